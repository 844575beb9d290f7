/*
 * Runs a leave-request form: onCreate reads cached strings from the web_schoolValue preferences,
 * fills the student name and current time, and starts loading leave types on a separate thread.
 * Those types are parsed into qjiaList, and message 5 then builds the spinner on the main thread.
 * For users whose type is 家长, getSchoolId is queued on the single-thread executor before any
 * submission can be. addLeave queues validation and the insertLeaveNew web call on that same
 * executor. Each outcome posts a numbered message to mHandler, which shows a toast or resets the
 * form.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AddLeaveActivity extends Activity {
	protected static final String TAG = "AddLeaveActivity";
	private TextView butBlack;
	ImageButton butDetial;
	private EditText startDateTime;// 开始时间
	private EditText endDateTime;
	private EditText e_detial;// 原因
	private TextView tName;
	private Button butSumbit;// 提交
	/**
	 * Filled by getTyeps with one single-entry map per record, mapping a type id to its display
	 * name; initSpinner reads it on the main thread after message 5.
	 */
	List<HashMap<String, String>> qjiaList = new ArrayList<HashMap<String,String>>();
	/**
	 * Reverse lookup from display name to type id, filled by initSpinner; if two types share a
	 * name, the later id overwrites the earlier one.
	 */
	private HashMap<String, String> qjia_map = new HashMap<String, String>();
	 private Spinner  sSpin;
	private String studentName;
	 private String date;
	 String selectQjiaName;
	 /**
	  * Set only by the spinner's selection listener and sent as the pattern field, so it stays
	  * null until that listener first fires.
	  */
	 String selectQjiaID;
	 private SysVars sysVars;
	 SharedPreferences preferences;
	 String studentId;
	 /**
	  * Cached leave-type string and cached school id read in onCreate; an empty string means
	  * nothing is cached and the web service is asked instead.
	  */
	 String SpinnerStr,SchoolIdStr;
	 String SchoolId;
	/**
	 * Runs tasks one at a time in queue order, so a school-id lookup queued in onCreate finishes
	 * before any later submit task starts.
	 */
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message except 5 closes the progress dialog; 5 comes from loading the
			// types and not from a submit.
			if (msg.what != 5) {
				DialogUtil.cancelProgressDialog();
			}
			// Codes: 1 submit succeeded, 2 submit failed or threw, 3 times rejected, 4 an input
			// empty, 5 leave types parsed.
			switch (msg.what) {
			case 1:				
				Toast.makeText(AddLeaveActivity.this, "请假申请成功,请等待审核!",Toast.LENGTH_LONG)
						.show();
				// On success the text fields are cleared and their hints restored; the spinner
				// selection is left as it was.
				startDateTime.setText("");
				startDateTime.setHint("请输入开始时间");
				endDateTime.setText("");
				endDateTime.setHint("请输入结束时间");
				e_detial.setText("");
				e_detial.setHint("请输入请假原因");
				break;
			case 2:				
				Toast.makeText(AddLeaveActivity.this,"请假失败！", Toast.LENGTH_LONG).show();
				break;
			case 3:				
				Toast.makeText(AddLeaveActivity.this,"请选择正确请假时间！", Toast.LENGTH_LONG).show();
				break;
			case 4:				
				Toast.makeText(AddLeaveActivity.this, "时间或原因说明不能为空！",Toast.LENGTH_LONG).show();
				break;
			case 5:				
				initSpinner();
				break;
		
			default:
				break;
			};
			
			return false;

		}
	});
	
	/** 当Activity被加载到内存时会被调用 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leave);
		sysVars = (SysVars) getApplication();
		preferences = getSharedPreferences("web_schoolValue", MODE_PRIVATE); 
        SpinnerStr = preferences.getString("spinnerStr_100", "");
		// The key joins a fixed prefix with the classId extra, which is the key getSchoolId
		// writes, because for 家长 users studentId is that same extra.
		SchoolIdStr = preferences.getString("SchoolIdStrs_100" + getIntent().getStringExtra("classId"), "");
		if(sysVars.loginUser.getType().equals("家长")){
			 // Only this branch sets studentId, so for other users it remains null.
			 studentId = this.getIntent().getStringExtra("classId");
			 getSchoolId();		 
		}
		// initView must run first because initData and the listeners below use the views it looks
		// up.
		initView();
		initData();
		getTyeps();
		startDateTime.setOnClickListener(new StartDateTimeListener());
		endDateTime.setOnClickListener(new EndDateTimeListener());
		butSumbit.setOnClickListener(SumbitListener);
		butDetial.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens the leave list screen with the student id and name worked out above.
				startActivity(new Intent(AddLeaveActivity.this, LeaveActivity_Select.class).putExtra("studentId", studentId).putExtra("studentName", studentName).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
			}
		});
		
		butBlack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
		});
		
	}
//判断是否有问题时间为格式：yyyy/MM/dd HH:mm
		public static boolean isStartEndTimeOk(String laterTime,String earlierTime) { 
			boolean isOK=false;
			try {
			    SimpleDateFormat   sdf= new   SimpleDateFormat( "yyyy/MM/dd HH:mm" ); 
			    Calendar mycal = Calendar.getInstance();
			    mycal.clear();
			    Calendar mycalLimit = Calendar.getInstance();
			    mycalLimit.clear();
			    mycal.setTimeInMillis(sdf.parse(laterTime).getTime());
			    mycalLimit.setTimeInMillis(sdf.parse(earlierTime).getTime());
				// True when earlierTime is at or before laterTime, so callers pass the later time
				// first. An unparsable string makes it return false.
				if(mycalLimit.getTimeInMillis() <= mycal.getTimeInMillis()) {
					isOK=true; 				    
			    }
			}
			catch (ParseException e) {
			    e.printStackTrace(); 
			} 
			return isOK;
		}
		//判断是否有问题时间为格式：yyyy/MM/dd HH:mm
		public static boolean isTimeOk(String str) { 
			boolean isOK=false;
			try {
			    SimpleDateFormat   sdf= new   SimpleDateFormat( "yyyy/MM/dd HH:mm" ); 
			    Calendar mycal = Calendar.getInstance();
			    mycal.clear();
			    mycal.setTimeInMillis(sdf.parse(str).getTime());

			    // The limit is 00:00:01 today. A start of today 00:00 parses with zero seconds and
			    // fails by one second, while today 00:01 passes. Any earlier day fails, and
			    // unparsable text also returns false.
			    Calendar systemCal = getTodayTimeAt(0, 0, 1);
				if(mycal.getTimeInMillis() >= systemCal.getTimeInMillis()) {
					isOK=true; 				    
			    }
			}
			catch (ParseException e) {
			    e.printStackTrace(); 
			} 
			return isOK;
		}
		//获取几点的时间
		public static Calendar getTodayTimeAt(int hour,int minute,int second) {
			Calendar   cal   =   Calendar.getInstance();   
			Calendar now= Calendar.getInstance();
			// Clearing zeroes milliseconds and every other field before the set, so the result is
			// exactly the given time on the current date.
			cal.clear();
			int   year   =   now.get(Calendar.YEAR);   
			int   month   =   now.get(Calendar.MONTH);   
			int   day   =   now.get(Calendar.DAY_OF_MONTH); 
			cal.set(year, month, day, hour, minute, second); 
			return cal;

		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets already queued tasks finish but rejects new ones.
		mService.shutdown();
	}
     //提交请请
	   OnClickListener SumbitListener =new OnClickListener(){
		   public void onClick(View v) {
           	addLeave();
           }	   
	       };
	
     //提交请请后
	   void addLeave(){
		   final String detial = e_detial.getText().toString().trim();
		   final String startTime = startDateTime.getText().toString().trim();
		   final String endTime = endDateTime.getText().toString().trim();
		   // Closed by handleMessage when the background task posts its result.
		   DialogUtil.showProgressDialog(AddLeaveActivity.this, "正在提交！请稍候....");
		   mService.execute(new Runnable() {
				
				public void run() {
					try {
						// Views are read on the main thread before this task is queued. Every
						// outcome ends in a message, so the progress dialog is always closed in
						// handleMessage.
						if (detial.equals("") || startTime.equals("") || endTime.equals("")) {					
							mHandler.sendEmptyMessage(4);
						} else {
							try {									
								// Start must be today or later, and end must be no earlier than
								// start; endTime is passed first to fit isStartEndTimeOk's
								// later-then-earlier order. For example, start 08:00 and end 07:30
								// on the same day gives false and message 3.
								if (isTimeOk(startTime)&&isStartEndTimeOk(endTime,startTime)) {
												Map<String, Object> map = new HashMap<String, Object>();
												 // 家长 users send the chosen student and the cached
												 // SchoolId; other users send their own login and
												 // school ids, and their reason gets /#/ appended.
												 if (sysVars.loginUser.getType().equals("家长")){
												       map.put("studentID", studentId);
														map.put("schoolID", SchoolId);
														map.put("reason", detial );
												 }else{
														map.put("studentID", sysVars.loginUser.getLoginId());
														map.put("schoolID", sysVars.loginUser.getSchoolID());
														map.put("reason", detial + "/#/");
												 }												
												map.put("beginDate", startTime);
												map.put("endDate", endTime);
												map.put("pattern", selectQjiaID);								
												map.put("proposerID", sysVars.loginUser.getLoginId());

												// HLID and HLStatue are always sent as 0 for a new
												// request.
												map.put("HLID", 0);
												map.put("HLStatue", 0);
												String result = WebServiceJava.getAllResponse(map, "insertLeaveNew");

												JSONObject jsonobj = new JSONObject(result);

												// Only Status 0 counts as success. Any other value
												// gives message 2, and a non-JSON response or
												// missing Status throws into the catch, which also
												// sends 2.
												if (jsonobj.getInt("Status") == 0) {

													mHandler.sendEmptyMessage(1);

												} else {
													mHandler.sendEmptyMessage(2);

												}

									} else {
										mHandler.sendEmptyMessage(3);
									}
									
								} catch (Exception e) {
									mHandler.sendEmptyMessage(2);
									e.printStackTrace();
								}
							}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}
			});
		}
	
	  //Spinner必须要设置adapter
    void initSpinner(){
	    ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(AddLeaveActivity.this, android.R.layout.simple_spinner_item);
	    HashMap<String,String> typemap ;
	    type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Each map from getTyeps holds exactly one entry, so this adds one spinner item per parsed
		// record, in list order.
		if (qjiaList.size()!=0) {
			for (int i = 0; i < qjiaList.size(); i++) {
				typemap = qjiaList.get(i);
				ArrayList<String> type_set = new ArrayList<String>(typemap.keySet());
				for (int j = 0; j < type_set.size(); j++) {
					String type_id = type_set.get(j);
					String type_name = typemap.get(type_id);
					type_adapter.add(type_name);
					qjia_map.put(type_name, type_id);
				}
			}
			
		} 
		sSpin.setAdapter(type_adapter);
		sSpin.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectQjiaName= String.valueOf(sSpin.getSelectedItem());
				// The id is looked up by the selected item's text through qjia_map, not by
				// position.
				selectQjiaID= qjia_map.get(sSpin.getSelectedItem());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
    
	void initData(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		 // Minute-precision text in the same format the validators parse; it seeds both time
		 // fields and the picker dialogs.
		 date = sDateFormat.format(new Date());
		 startDateTime.setText(date);
		 endDateTime.setText(date);
		if(sysVars.loginUser.getType().equals("家长")){
				// 家长 users need a name extra in the launching intent.
				studentName = this.getIntent().getStringExtra("name").toString();
				tName.setText(studentName);
				System.out.println("==============000>"+getIntent().getStringExtra("id"));
		}else{
		   studentName =sysVars.loginUser.getMyName();
		   tName.setText(studentName);
		}
	}
	
	//获取学校ID
	void getSchoolId(){
		try {
		mService.execute(new Runnable() {
			public void run() {
		try {
			String homeWork_list_response;
			// The school id is cached per student, under SchoolIdStrs_100 and the student id.
			if(!SchoolIdStr.equals("")){
				homeWork_list_response=SchoolIdStr;
			} else {
				// Without a cached value the id is fetched from the web service; it is stored and
				// assigned only if the result is non-empty.
				homeWork_list_response =WebService.readSchoolID(studentId);
			}
			System.out.println("========学校id=================>"+homeWork_list_response);
			if (!homeWork_list_response.equals("")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("SchoolIdStrs_100" + studentId,homeWork_list_response);
				editor.commit();
				// SchoolId is set on the executor before any submission queued after it runs.
				SchoolId=homeWork_list_response;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			}
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取请假类型
	void getTyeps(){
		try {
		new Thread(new Runnable() {
			public void run() {
		try {
			String homeWork_list_response;
			// A non-empty cached string skips the web call entirely.
			if(!SpinnerStr.equals("")){
				homeWork_list_response=SpinnerStr;
				System.out.println("local");
			} else {
				homeWork_list_response =WebService.getPatternValue();
			}
			// Only a non-empty response containing # is cached and parsed; otherwise message 5 is
			// never sent and the spinner gets no adapter. For example, a!x#b!y yields two maps, a
			// to x and b to y.
			if (!homeWork_list_response.equals("")&&homeWork_list_response.contains("#")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("spinnerStr_100",homeWork_list_response);
				editor.commit();
                String[] JobRecord = getResources().getStringArray(R.array.JobRecord);
                // The record format is "id!name#id!name...". A record without '!' is skipped.
                JobRecord = homeWork_list_response.split("\\#");
                for (int i = 0; i < JobRecord.length; i++) {
                      String[] JobField = getResources().getStringArray(R.array.JobField);
                      JobField = JobRecord[i].split("\\!");
                      if (JobField.length < 2) continue;
                      HashMap<String,String> leixing_map = new HashMap<String,String>();
                      leixing_map.put(JobField[0], JobField[1]);
                      qjiaList.add(leixing_map);
				}	
                // Handled on the main thread, where initSpinner turns qjiaList into spinner items.
                mHandler.sendEmptyMessage(5);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			}
			}
		}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	void initView() {
		butBlack = (TextView) findViewById(R.id.back);
		butDetial = (ImageButton) findViewById(R.id.leaves_but);
		startDateTime = (EditText) findViewById(R.id.leave_begintime);
		endDateTime = (EditText) findViewById(R.id.leave_endtime);
		e_detial = (EditText) findViewById(R.id.leave_yyin);
		tName = (TextView) findViewById(R.id.leave_stuname);
	    sSpin = (Spinner) findViewById(R.id.levae_shiyou);
	    butSumbit = (Button) findViewById(R.id.leave_sumbit);

	}

	class StartDateTimeListener implements OnClickListener {

		public void onClick(View v) {
			// The dialog is built with date, the time captured in initData, and is given
			// startDateTime as its target field.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					AddLeaveActivity.this, date);
			dateTimePicKDialog.dateTimePicKDialog(startDateTime);
		}

	}

	class EndDateTimeListener implements OnClickListener {

		public void onClick(View v) {

			// Same as the start picker, but targets endDateTime.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					AddLeaveActivity.this, date);
			dateTimePicKDialog.dateTimePicKDialog(endDateTime);
		}

	}
}
