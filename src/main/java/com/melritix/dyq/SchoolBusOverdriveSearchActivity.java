/*
 * Lets the user pick a date and a shift, then opens the overspeed list filtered by them. initXl
 * fetches the school's shifts on a background thread into parallel id and name lists, then fills
 * the spinner with a prompt item followed by the names. The date picker writes dateStr and posts a
 * message so that handleMessage shows it, and the spinner listener maps the chosen item to xlStr.
 * The search button passes both strings as the "xl" and "date" extras; empty values make the list
 * screen fall back to shift "0" and the current date.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolBusOverdriveSearchActivity extends Activity implements Callback{

	private TextView tvDate;
	private Spinner bcSP;
	private String dateStr = "";
	private String xlStr = "";
	private Handler handler;
	private ImageButton search;
	private SysVars sysVars;
	/**
	 * Dialog id passed to showDialog and handled in onCreateDialog.
	 */
	private final int DATE = 1;
	/**
	 * Message code that tells handleMessage to show the chosen date.
	 */
	private final int MSG_WHAT_FOR_CHANGE_DATE = 2;
	private List<String> bcList = new ArrayList<String>();
	/**
	 * Shift ids in server order; spinner position p > 0 maps to index p - 1.
	 */
	private List<String> xlIdList = new ArrayList<String>();
	private List<String> xlList = new ArrayList<String>();//班次名称列表，和xlIdList一一对应
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sysVars = (SysVars) getApplication();
		setContentView(R.layout.schoolbus_overdrive_records_search);
		handler = new Handler(this);
		findView();
		setListener();
		initXl();
	}
	
	void findView(){
		tvDate = (TextView) findViewById(R.id.date);
		bcSP = (Spinner) findViewById(R.id.bc);
		search = (ImageButton) findViewById(R.id.search);
	}
	
	void setListener(){
		tvDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE);
			}
		});
		bcSP.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项是"选择班次"提示项，其后各项与xlIdList一一对应
				xlStr = position == 0 ? "" : xlIdList.get(position - 1);
				if(xlStr.equals("选择线路")){
					xlStr = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }});
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.err.println("xl:" + xlStr + ",date:" + dateStr);
				Intent intent = new Intent(SchoolBusOverdriveSearchActivity.this, SchoolBusOverdriveActivity.class);
				intent.putExtra("xl", xlStr);
				intent.putExtra("date", dateStr);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE:
			Date date = new Date();
			// Date counts years from 1900 and months from 0, which matches DatePickerDialog's
			// 0-based month, so the picker opens at today.
			dialog = new DatePickerDialog(this, onDateSetListener, date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		}
		return dialog;
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The month is shifted to 1-based and both month and day are padded to two digits;
			// monthOfYear 2 and dayOfMonth 5 give "-03-05".
			dateStr = year + "-" + ((monthOfYear + 1)<10?("0"+(monthOfYear + 1)):(monthOfYear + 1)) + "-" + (dayOfMonth < 10?("0"+dayOfMonth):dayOfMonth);
			Message msg = new Message();
			msg.what = MSG_WHAT_FOR_CHANGE_DATE;
			// The handler was built on the main thread in onCreate, so tvDate is updated there
			// through handleMessage.
			handler.sendMessage(msg);
		}};
		
	void initXl(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = WebService.getFlockListT_VehicleLineInfo(sysVars.loginUser.getSchoolID());
					System.err.println(result);
					// Entries are split on "$%^" and fields on "!@#"; entries with fewer than two
					// fields are skipped, so the id and name lists stay aligned.
					if(result != "" && result.contains("$")){
						bcList.clear();
						String[] temp = result.split("\\$\\%\\^");
						String[] detail = null;
						for (int i = 0; i < temp.length; i++) {
							detail = temp[i].split("\\!\\@\\#");
							if(detail.length >= 2){
								xlIdList.add(detail[0]);
								xlList.add(detail[1]);
							}
						}
						// The adapter is built on the UI thread with the prompt item at position
						// 0, matching the offset used by the spinner listener.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolBusOverdriveSearchActivity.this, android.R.layout.simple_spinner_item);
								adapter.add("选择班次");
								for(int i=0; i<xlList.size(); i++){
									adapter.add(xlList.get(i));
								}
								bcSP.setAdapter(adapter);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_FOR_CHANGE_DATE:
			tvDate.setText(dateStr);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	
}
