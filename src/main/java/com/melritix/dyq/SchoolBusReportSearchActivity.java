/*
 * Collects three report filters and passes them to SchoolBusReportActivity as the string extras
 * "xl", "isOverSpeed" and "date" when the search button is tapped. The filters are a route chosen
 * from a spinner, an over-speed flag from two mutually exclusive checkboxes, and a date from a
 * picker dialog. initXl fetches the spinner's entries from a web-service call on a background
 * thread. It keeps the parsed ids and names in two parallel lists and loads the names into the
 * spinner on the UI thread. Each filter starts as an empty string, so a filter left untouched is
 * sent empty.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolBusReportSearchActivity extends Activity implements Handler.Callback{
	
	private SysVars sysVars;
	private Handler handler;
	private TextView tvDate;
	private Spinner bcSP;
	private CheckBox overSpeedTrue,overSpeedFalse;
	private ImageButton search;
	private String dateStr="";
	/**
	 * Holds "True", "False" or "0" once either checkbox has been toggled, and stays empty until
	 * then.
	 */
	private String overSpeedStr = "";
	private String xlStr = "";
	private List<String> bcList = new ArrayList<String>();
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE=1;//选择日期
	/**
	 * What-code posted by onDateSet so that handleMessage refreshes the date label.
	 */
	private final int MSG_WHAT_FOR_CHANGE_DATE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.schoolbus_report_search);
		
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		
		// findView must run before setListener, which dereferences the views it assigns.
		findView();
		setListener();
		initXl();
	}
	
	void findView(){
		tvDate = (TextView)findViewById(R.id.date);
		bcSP = (Spinner)findViewById(R.id.bc);
		overSpeedTrue = (CheckBox)findViewById(R.id.over_speed_true);
		overSpeedFalse = (CheckBox)findViewById(R.id.over_speed_false);
		search = (ImageButton)findViewById(R.id.search);
	}
	
	void setListener(){

		tvDate.setOnClickListener(new View.OnClickListener() {
			//日期选择
			@Override
			public void onClick(View v) {
				showDialog(DATE);
			}
		});
		
		overSpeedTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checking this box unchecks the other, the other box's listener runs inside
				// setChecked and writes "0". The assignment below runs afterwards, so the final
				// value is "True".
				if(isChecked){// 只能勾上一个
					if(overSpeedFalse.isChecked()){
						overSpeedFalse.setChecked(false);
					}
					overSpeedStr = "True";
				}else{
					overSpeedStr = "0";
				}
				
			}
		});
		
		overSpeedFalse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same ordering as the other box: the "0" written while unchecking overSpeedTrue
				// is overwritten with "False" right after.
				if(isChecked){// 只能勾上一个
					if(overSpeedTrue.isChecked()){
						overSpeedTrue.setChecked(false);
					}
					overSpeedStr = "False";
				}else{
					overSpeedStr = "0";
				}
			}
		});
		
		// Spinner position p maps to xlIdList entry p-1, so position 2 sends the second parsed id
		// and position 0 sends an empty string.
		bcSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the placeholder entry of the spinner
				xlStr = arg2 > 0 ? xlIdList.get(arg2 - 1) : "";
				if(xlStr.equals("选择线路")){
					xlStr = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("bc:"+xlStr+
						",isOverSpeed:"+overSpeedStr
						+",date:"+dateStr);
				// The extras are read from the fields at tap time, so whatever was last selected
				// is sent.
				Intent intent = new Intent(SchoolBusReportSearchActivity.this,SchoolBusReportActivity.class);
				intent.putExtra("xl", xlStr);
				intent.putExtra("isOverSpeed", overSpeedStr);
				intent.putExtra("date", dateStr);
				SchoolBusReportSearchActivity.this.startActivity(intent);
			}
		});
	}
	private List<String> xlIdList = new ArrayList<String>();
	private List<String> xlList = new ArrayList<String>();
	/**
	 * The network call runs off the UI thread. Both lists are filled on the worker thread and are
	 * read only inside the runOnUiThread block, which is posted after filling finishes.
	 */
	void initXl(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = WebService.getFlockListT_VehicleLineInfo(sysVars.loginUser.getSchoolID());
					System.err.println(result);
					if(result!="" && result.contains("$")){
						// Records are split on the literal "$%^" and fields on "!@#", with field 0
						// as the id and field 1 as the name. A record with fewer than two fields
						// is skipped, which keeps xlIdList and xlList the same length and
						// index-aligned.
						String[] temp = result.split("\\$\\%\\^");
						for(int i=0;i<temp.length;i++){
							String[] detail = temp[i].split("\\!\\@\\#");
							if(detail.length >= 2){
								xlIdList.add(detail[0]);
								xlList.add(detail[1]);
							}
						}
						SchoolBusReportSearchActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The placeholder is added first, so every adapter position sits
								// one above its list index.
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolBusReportSearchActivity.this,android.R.layout.simple_spinner_item);
								adapter.add("选择班次");
								for(int i=0;i<xlList.size();i++)
								adapter.add(xlList.get(i));
								bcSP.setAdapter(adapter);
							}
						});
					}
				} catch (Exception e) {
					// Any network or parse failure is only printed, and the spinner is left
					// without entries.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	//----------时间选择器---------//
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
            case DATE:
            	
                //初始化时间日期显示   
            	Date date = new Date();
                // Date.getYear counts from 1900, and getMonth is zero-based like the picker's
                // month, so the picker opens on today. showDialog reuses the dialog created on
                // first use, so later openings keep its last state.
                dialog=new DatePickerDialog(this, onDateSetListener, date.getYear() + 1900, date.getMonth(),date.getDate());   
                
            break;
            default:
                break;
            }
		return dialog;
	}
	
	/**
	 * Formats the date as year-MM-dd with zero padding; monthOfYear is zero-based, so monthOfYear
	 * 2 and dayOfMonth 5 give "-03-05" after the year. The label is then updated through the
	 * handler.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener(){
		
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {   
			//当DatePickerDialog关闭时，更新日期显示   
			dateStr=year+"-"+((monthOfYear+1)<10?"0"+(monthOfYear+1):(monthOfYear+1))+"-"+(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth);
			
			Message msg = new Message();
			msg.what = MSG_WHAT_FOR_CHANGE_DATE;
			handler.sendMessage(msg);
			
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		switch(msg.what){
		case MSG_WHAT_FOR_CHANGE_DATE:
			tvDate.setText(dateStr);
			break;
		}
		return false;
	}
}
