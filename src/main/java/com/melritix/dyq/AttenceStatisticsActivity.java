/*
 * Shows a school's attendance totals for a chosen class over a chosen date range, with expected
 * and actual check-in and check-out counts. The start date, end date and class are picked through
 * dialogs, and each new choice triggers a fresh query to the "getTheSchoolStatistics" web service
 * on a background thread. The worker thread never touches the views. It posts SUCCESS or FAIL
 * messages tagged with a request sequence number, and the main thread applies only the reply to
 * the latest request, so slower, older replies are dropped.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so every message posted to handler is processed in
 * handleMessage on the main thread.
 */
public class AttenceStatisticsActivity extends Activity implements Handler.Callback{
	
	LinearLayout layout;
	SysVars sysVars;
	TextView tvBack,tvStartDate,tvEndDate,tvClass,tvShowStart,tvShowEnd,tvRealIn,tvNoIn,tvRealOut,tvNoOut;
	ProgressBar pbIn,pbOut;
	/**
	 * Built in onCreate before initView, which must happen first because initDialog starts a
	 * request whose replies are posted here.
	 */
	Handler handler;
	AlertDialog.Builder classDialog;

	/**
	 * START_DATE and END_DATE are dialog ids for showDialog, and the others are message codes; the
	 * values stay distinct so the two uses cannot be confused.
	 */
	final int START_DATE = 1;
	final int END_DATE = 2;
	final int UPDATE_START_DATE = 3;
	final int UPDATE_END_DATE = 4;
	final int SUCCESS=5;
	final int FAIL=6;
	
	/**
	 * Dates are kept as zero-padded yyyy-MM-dd strings, because they are sent to the service as-is
	 * and split back into numbers for comparison.
	 */
	String startDateStr = "";
	String endDateStr = "";
	
	/** 班级id和班级名 **/
	List<String> classID = new ArrayList<String>();
	/**
	 * Parallel lists: index i of classID and of name describe the same class, in the key order of
	 * sysVars.class_map.
	 */
	List<String> name = new ArrayList<String>();

	/** 当前班级id **/
	String classId;
	
	int shouldInNumber,actualInNumber,shouldOutNumber,actualOutNumber;
	
	/** 最近一次请求的序号 **/
	int requestSeq;
	
	/**
	 * Accepts the picked start date if no end date is set, or if the start of that day comes
	 * before the last second of the end day; otherwise it shows a toast and keeps the old value.
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, 
						int dayOfMonth) {
					if(endDateStr.equals("")){
						// DatePicker months are 0-based, so monthOfYear 2 with dayOfMonth 7
						// becomes "-03-07".
						startDateStr = year+"-"+(monthOfYear+1 < 10 ? "0"+(monthOfYear+1) : (monthOfYear+1))
								+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth);
						Message msg = new Message();
						msg.what = UPDATE_START_DATE;
						handler.sendMessage(msg);
					}else{
						// The deprecated Date constructor takes years since 1900 and a 0-based
						// month, hence the -1900 and -1.
						String endDate_str[] = endDateStr.split("-");
						Date endDate = new Date(Integer.parseInt(endDate_str[0])-1900,
								Integer.parseInt(endDate_str[1])-1,
								Integer.parseInt(endDate_str[2]));
						endDate.setHours(23);
						endDate.setMinutes(59);
						endDate.setSeconds(59);
						/** startDate早于endDate 满足条件 **/
						Date startDate = new Date(year-1900, monthOfYear, dayOfMonth);
						startDate.setHours(0);
						startDate.setMinutes(0);
						startDate.setSeconds(0);
						// Using 00:00:00 for the start and 23:59:59 for the end lets a start on
						// the same day as the end pass, while a later start fails.
						if(startDate.before(endDate)){
							startDateStr = year+"-"+(monthOfYear+1 < 10 ? "0"+(monthOfYear+1) : (monthOfYear+1))
									+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth);
							Message msg = new Message();
							msg.what = UPDATE_START_DATE;
							handler.sendMessage(msg);
						}else{
							Toast.makeText(AttenceStatisticsActivity.this, "必须早于结束时间", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
	/**
	 * Mirrors the start listener, but checks that the end of the picked day comes after the start
	 * of the current start day.
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, 
						int dayOfMonth) {
					if(startDateStr.equals("")){
						endDateStr = year+"-"+(monthOfYear+1 < 10 ? "0"+(monthOfYear+1) : (monthOfYear+1))
								+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth);
						// An accepted end date is reported with UPDATE_START_DATE, which re-sets
						// the start label and starts a request.
						Message startDateMsg = new Message();
						startDateMsg.what = UPDATE_START_DATE;
						handler.sendMessage(startDateMsg);
					}else{
						String startDate_str[] = startDateStr.split("-");
						Date startDate = new Date(Integer.parseInt(startDate_str[0])-1900,
								Integer.parseInt(startDate_str[1])-1,
								Integer.parseInt(startDate_str[2]));
						startDate.setHours(0);
						startDate.setMinutes(0);
						startDate.setSeconds(0);
						/** startDate早于endDate 满足条件 **/
						Date endDate = new Date(year-1900, monthOfYear, dayOfMonth);
						endDate.setHours(23);
						endDate.setMinutes(59);
						endDate.setSeconds(59);
						if(startDate.before(endDate)){
							endDateStr = year+"-"+(monthOfYear+1 < 10 ? "0"+(monthOfYear+1) : (monthOfYear+1))
									+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth);
							Message endDateMsg = new Message();
							endDateMsg.what = UPDATE_START_DATE;
							handler.sendMessage(endDateMsg);
						}else{
							Toast.makeText(AttenceStatisticsActivity.this, "必须晚于开始时间", Toast.LENGTH_LONG).show();
						}
					}
					// Sent even when the date was rejected. The end label is refreshed and a
					// second request starts, so requestSeq moves past the one posted above and
					// only this later reply is shown.
					Message msg = new Message();
					msg.what = UPDATE_END_DATE;
					handler.sendMessage(msg);
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attence_statistics);
		
		// The application object holds the logged-in user and class_map, which are read by
		// initDialog and by the worker thread.
		sysVars=(SysVars) getApplicationContext();
		handler = new Handler(this);
		initView();
		setListener();
	}

	/**
	 * 初始化view
	 */
	void initView(){
		layout = (LinearLayout) findViewById(R.id.class_layout);
		tvBack = (TextView) findViewById(R.id.back);
		tvStartDate = (TextView) findViewById(R.id.start_date);
		tvEndDate = (TextView) findViewById(R.id.end_date);
		// Both dates default to today, so neither string is empty after initView and the
		// empty-string branches in the listeners only apply if this changes.
		startDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		endDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		tvStartDate.setText(startDateStr);
		tvEndDate.setText(endDateStr);
		tvClass = (TextView) findViewById(R.id.tv_class);
		tvShowStart = (TextView) findViewById(R.id.show_start);
		tvShowEnd = (TextView) findViewById(R.id.show_end);
		tvRealIn = (TextView) findViewById(R.id.real_in);
		tvNoIn = (TextView) findViewById(R.id.no_in);
		tvRealOut = (TextView) findViewById(R.id.real_out);
		tvNoOut = (TextView) findViewById(R.id.no_out);
		pbIn = (ProgressBar) findViewById(R.id.pb_in);
		pbOut = (ProgressBar) findViewById(R.id.pb_out);
		initDialog();
		
		// initDialog runs first and sets classId to the first class when one exists, so this hides
		// the class row only when no class was found.
		if(classId==null || "".equals(classId) || "0".equals(classId)){
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置点击监听
	 */
	void setListener(){
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_DATE);
			}
		});
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_DATE);
			}
		});
		tvClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates a new dialog from the builder on each tap.
				classDialog.show().setCanceledOnTouchOutside(false);
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化班级dialog
	 */
	void initDialog(){
		// Rebuilt only in onCreate, so classes added to class_map later do not appear until the
		// activity is recreated.
		for(String key : sysVars.class_map.keySet()){
			classID.add(key);
			name.add(sysVars.class_map.get(key));
		}
		// With no classes, the dialog lists a single placeholder entry that only dismisses; no
		// request is triggered from it.
		if(name.size()==0){
			classDialog = new AlertDialog.Builder(AttenceStatisticsActivity.this)
			.setTitle("请选择班级:")
			.setItems(new String[]{"您还没有班级"},new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
					}
					return false;
				}
	        });
		}else{
			// Preselects the first class so the initial request at the end of this method has a
			// class to query.
			classId = classID.get(0);
			tvClass.setText(name.get(0));

			classDialog = new AlertDialog.Builder(AttenceStatisticsActivity.this)
			.setTitle("请选择班级:")
			.setItems(name.toArray(new String[0]),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking a class immediately queries that class with the current dates.
					classId = classID.get(which);
					tvClass.setText(name.get(which));
					getTheSchoolStatistics();
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
					}
					return false;
				}
	        });
		}
		getTheSchoolStatistics();
	}

	/**
	 * 获取学校考勤统计
	 */
	void getTheSchoolStatistics(){
		// Incremented on the main thread, as are all calls here. The captured seq lets
		// handleMessage tell whether a reply is still the newest one.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("schoolID", Integer.parseInt(sysVars.loginUser.getSchoolID()));
					// A missing class is sent as "0", which also makes the classId check in
					// initView hide the class row.
					if(classId==null || "".equals(classId)){
						classId="0";
					}
					map.put("classID", classId);
					map.put("startTime", startDateStr);
					map.put("endTime", endDateStr);
					
					String result=WebServiceJava.getAllResponse(map, "getTheSchoolStatistics");
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					// A Status of 1 is treated as failure. Any parse error or network exception
					// falls through to the catch block, which also posts FAIL.
					if(status==1){
						handler.obtainMessage(FAIL, seq, 0).sendToTarget();
					}else{
						if(!result.equals("")){
							JSONArray jsonTotal = new JSONArray();
							jsonTotal = jsonObject.getJSONArray("total");
							int length = jsonTotal.length();
							int[] counts = new int[4];
							// Each element overwrites counts, so only the last entry of "total" is
							// used. An empty array leaves all four counters at 0.
							for(int i=0;i<length;i++){
								JSONObject obj = jsonTotal.getJSONObject(i);
								counts[0] = obj.getInt("shouldInNumber");
								counts[1] = obj.getInt("actualInNumber");
								counts[2] = obj.getInt("shouldOutNumber");
								counts[3] = obj.getInt("actualOutNumber");
								
							}
							// The counters are handed to the main thread with this message and
							// stored there only if it belongs to the latest request.
							handler.obtainMessage(SUCCESS, seq, 0, counts).sendToTarget();
						}else{
							handler.obtainMessage(FAIL, seq, 0).sendToTarget();
						}
					}
				}catch(Exception e){
					handler.obtainMessage(FAIL, seq, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Date date=new Date();
		switch (id) {
		// showDialog calls onCreateDialog only the first time for each id, so each picker opens on
		// the date shown when it was first created.
		case START_DATE:
			dialog = new DatePickerDialog(this, startDateSetListener, date.getYear()+1900, date.getMonth(), 
					date.getDate());
			break;
		case END_DATE:
			dialog = new DatePickerDialog(this, endDateSetListener, date.getYear()+1900, date.getMonth(), 
					date.getDate());
			break;
		default:
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_START_DATE:
			tvStartDate.setText(startDateStr);
			if(startDateStr.equals("") || endDateStr.equals("")){
				return false;
			}else{
				getTheSchoolStatistics();
			}
			break;
		case UPDATE_END_DATE:
			tvEndDate.setText(endDateStr);
			if(startDateStr.equals("") || endDateStr.equals("")){
				return false;
			}else{
				getTheSchoolStatistics();
			}
			break;
		case SUCCESS:
			// Replies from superseded requests are ignored, so switching class quickly cannot
			// leave stale numbers on screen.
			if(msg.arg1 != requestSeq){
				break;
			}
			int[] counts = (int[]) msg.obj;
			shouldInNumber = counts[0];
			actualInNumber = counts[1];
			shouldOutNumber = counts[2];
			actualOutNumber = counts[3];
			pbIn.setSecondaryProgress(0);
			pbOut.setSecondaryProgress(0);
			// The bar max is the expected count and the progress is the actual count. For example,
			// 40 expected and 35 actual check-ins fill the bar to 35/40 and show 5 missing.
			pbIn.setMax(shouldInNumber);
			pbIn.setProgress(actualInNumber);
			pbOut.setMax(shouldOutNumber);
			pbOut.setProgress(actualOutNumber);
			tvRealIn.setText(actualInNumber+"");
			tvNoIn.setText((shouldInNumber-actualInNumber)+"");
			tvRealOut.setText(actualOutNumber+"");
			tvNoOut.setText((shouldOutNumber-actualOutNumber)+"");
			tvShowStart.setText(startDateStr);
			tvShowEnd.setText(endDateStr);
			break;
		case FAIL:
			// Like SUCCESS, a failure clears the numbers and shows a toast only if it belongs to
			// the latest request.
			if(msg.arg1 == requestSeq){
				pbIn.setProgress(0);
				pbOut.setProgress(0);
				tvRealIn.setText("");
				tvNoIn.setText("");
				tvRealOut.setText("");
				tvNoOut.setText("");
				tvShowStart.setText("");
				tvShowEnd.setText("");
				Toast.makeText(this, "获取考勤统计失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}
	
}
