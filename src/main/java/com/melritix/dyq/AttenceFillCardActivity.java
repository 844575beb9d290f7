/*
 * Lets a user submit a make-up attendance record for one student's day, or a record of the other
 * type, to a web service. The record and the date arrive as intent extras. initView shows the
 * recorded in and out times, and setListener wires the buttons, the radio buttons and the two time
 * views. The time pickers check a chosen time against the clock and against the other time, store
 * it in inTimeString or outTimeString, and send a message that handleMessage turns into view text.
 * fillCard validates the form, then sends the request on a background thread whose outcome comes
 * back to the main thread through the same handler.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melritix.bean.StudentAttence;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补卡
 */
public class AttenceFillCardActivity extends Activity implements Handler.Callback{

	/**
	 * IN_TIME and OUT_TIME are dialog ids passed to showDialog and switched on in onCreateDialog;
	 * the other three are Message.what codes read by handleMessage.
	 */
	final int IN_TIME=1;
	final int OUT_TIME=2;
	final int MSG_WHAT_FOR_CHANGE_TIME=3;
	final int SUCCESS=4;
	final int NO_DATA=5;
	
	/**
	 * Current in and out times as "H:mm". They start as the trimmed recorded times, are replaced
	 * by picker choices, and each picker compares its choice against the other string.
	 */
	String inTimeString="";
	String outTimeString="";
	
	/**
	 * Sent unchanged as startTime when the other-type radio button is checked.
	 */
	private String dateStr;
	
	TextView tvInTime;
	TextView tvOutTime;
	RadioButton fillCard;
	RadioButton Other;
	EditText etReason;
	ImageButton ibOk;
	ImageButton ibCancel;
	
	Handler handler;
	/**
	 * Must carry non-null in and out times, because initView trims them and the listeners compare
	 * them with "".
	 */
	StudentAttence attence;
	SysVars sysVars;
	
	/**
	 * Kept in fields so the checked-change listener can detach these handlers and later reattach
	 * the same instances.
	 */
	View.OnClickListener inTimeClick;
	View.OnClickListener outTimeClick;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application object is cast to SysVars, so the login user and school id are read from
		// app-wide state.
		setContentView(R.layout.attence_fill_card);		
		sysVars=(SysVars)getApplicationContext();
		handler=new Handler(this);
		attence=(StudentAttence)getIntent().getSerializableExtra("attence");
		dateStr=getIntent().getStringExtra("dateStr");
		// initView must run before setListener, which attaches listeners to the views that
		// initView finds.
		initView();
		setListener();
	}
	
	 void initView(){
		tvInTime=(TextView)findViewById(R.id.in_time);
		tvInTime.setText(attence.getInTime());
		inTimeString=attence.getInTime().trim();
		tvOutTime=(TextView)findViewById(R.id.out_time);
		tvOutTime.setText(attence.getOutTime());
		outTimeString=attence.getOutTime().trim();
		fillCard=(RadioButton)findViewById(R.id.fill_card);
		Other=(RadioButton)findViewById(R.id.other);
		etReason=(EditText)findViewById(R.id.reason);
		ibOk=(ImageButton)findViewById(R.id.btn_ok);
		ibCancel=(ImageButton)findViewById(R.id.btn_cancel);
		// When both times are already recorded there is nothing to fill in, so the other-type
		// option is preselected.
		if(!attence.getInTime().equals("")&&!attence.getOutTime().equals("")){
			Other.setChecked(true);
		}
	}
	
	 void setListener(){
		ibOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fillCard();
			}
		});
		ibCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inTimeClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only when the record has no in time, so a recorded time cannot
				// be changed here; the same rule applies to the out time below.
				if(attence.getInTime().equals(""))showDialog(IN_TIME);
			}
		};
		tvInTime.setOnClickListener(inTimeClick);
		outTimeClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(attence.getOutTime().equals(""))showDialog(OUT_TIME);
			}
		};
		tvOutTime.setOnClickListener(outTimeClick);
		Other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While the other-type option is checked, neither time view can be clicked;
				// unchecking restores the saved listeners.
				if(isChecked){
					tvInTime.setOnClickListener(null);
					tvInTime.setEnabled(false);
					tvOutTime.setOnClickListener(null);
					tvOutTime.setEnabled(false);
				}else{
					tvInTime.setOnClickListener(inTimeClick);
					tvInTime.setEnabled(true);
					tvOutTime.setOnClickListener(outTimeClick);
					tvOutTime.setEnabled(true);
				}
			}
		});
	}
	 
	 void fillCard(){
		// The checks apply only to the fill-card option. They block submission when the in time is
		// empty, and when the record already has an in time but no out time was picked. An in time
		// picked with no out time passes, and endTime is then sent as "".
		if(fillCard.isChecked()
				&&tvOutTime.getText().toString().equals("")
				&&tvInTime.getText().toString().equals(""))
			Toast.makeText(this, "请选择到校时间", Toast.LENGTH_LONG).show();
		else if(fillCard.isChecked()&&!tvOutTime.getText().toString().equals("")&&tvInTime.getText().toString().equals(""))
			Toast.makeText(this, "请选择到校时间", Toast.LENGTH_LONG).show();
		else if(fillCard.isChecked()&&!attence.getInTime().equals("")&&tvOutTime.getText().toString().equals(""))
			Toast.makeText(this, "请选择离校时间", Toast.LENGTH_LONG).show();
		else{
			// The network call runs off the main thread; each result is reported by sending
			// SUCCESS or NO_DATA to the handler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						Map<String, Object> map=new HashMap<String, Object>();
						if(fillCard.isChecked()){
							// A school id that is not numeric throws NumberFormatException, which
							// the catch below reports as NO_DATA.
							map.put("schoolID",Integer.parseInt(sysVars.loginUser.getSchoolID()));
							map.put("userId",attence.getStudentID());
							// Produces "yyyy-MM-dd H:mm:00", for example a date plus "8:30" gives
							// "… 8:30:00".
							map.put("startTime",attence.getDate()+" "+tvInTime.getText().toString()+":00");
							// An empty out time is sent as an empty string rather than being left
							// out of the map.
							if(!tvOutTime.getText().toString().equals(""))
								map.put("endTime",attence.getDate()+" "+tvOutTime.getText().toString()+":00");
							else map.put("endTime","");
							map.put("reason", etReason.getText().toString());
							map.put("type", 0);
							map.put("TID", attence.getTID());
						}else{
							// This branch sends only the date passed in with the intent as
							// startTime, with type 1 and an empty endTime.
							map.put("schoolID",Integer.parseInt(sysVars.loginUser.getSchoolID()));
							map.put("userId",attence.getStudentID());
							map.put("startTime",dateStr);
							map.put("endTime","");
							map.put("reason", etReason.getText().toString());
							map.put("type", 1);
							map.put("TID", attence.getTID());
						}
						String result=WebServiceJava.getAllResponse(map, "addRecord");
						// A Status of 1 is treated as failure; any other status counts as success.
						if(new JSONObject(result).getInt("Status")==1)
							handler.sendEmptyMessage(NO_DATA);
						else	handler.sendEmptyMessage(SUCCESS);
					}catch (Exception e) {
						// Network, JSON and parsing errors all end as the same failure message.
						handler.sendEmptyMessage(NO_DATA);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	 @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		// The picker starts at the current hour and minute in 24-hour mode. The activity reuses
		// the dialog it creates for an id, so later openings keep that first starting time.
		Date date=new Date();
		switch(id){
			case IN_TIME:
				dialog=new TimePickerDialog(this, inTimeSetListener, date.getHours(), date.getMinutes(), true);
			break;
			case OUT_TIME:
				dialog=new TimePickerDialog(this, outTimeSetListener, date.getHours(), date.getMinutes(), true);
		}
			 
		 // An unknown id returns null.
		 return dialog;
	 }
	 
	 @Override
	public boolean handleMessage(Message msg) {
		 switch(msg.what){
		 	case SUCCESS:
				// RESULT_OK tells the calling activity that the record was added.
				setResult(RESULT_OK);
				finish();
		 	break;
			case MSG_WHAT_FOR_CHANGE_TIME:
				// Both strings are written back to the views, but only when they are non-empty, so
				// an unset time keeps its current text.
				if(!inTimeString.equals(""))tvInTime.setText(inTimeString);
				if(!outTimeString.equals(""))tvOutTime.setText(outTimeString);
				break;
			case NO_DATA:
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
		 }
		 // NO_DATA shows a message and leaves the screen open.
		 return false;
	 }
	 
	 /**
	  * Accepts a time only when the record's date is not in the future. For today, the time must
	  * also not be later than now: at 10:15, 10:15 is accepted and 10:20 is rejected. If an out
	  * time exists, the in time must be earlier: against "17:30", 17:29 passes.
	  */
	 TimePickerDialog.OnTimeSetListener inTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
			
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Date date=new Date();
			// The parsed date is midnight of the record's day, so today and earlier days pass, and
			// later days fall through to the rejection toast.
			if(stringToDate(attence.getDate()).before(date)){
				if(attence.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(date))){
					if((hourOfDay==date.getHours()&&minute<=date.getMinutes())||hourOfDay<date.getHours()){
						if(!outTimeString.equals("")){
							String[] tempTime=outTimeString.split(":");
							// The in time must be strictly earlier than the out time, recorded
							// or picked; an equal time is rejected.
							if(hourOfDay<Integer.parseInt(tempTime[0])||(hourOfDay==Integer.parseInt(tempTime[0])&&minute<Integer.parseInt(tempTime[1]))){
								// Minutes are zero-padded, so 8:05 is stored as "8:05". The
								// split and parse below read it correctly.
								inTimeString=hourOfDay+":"
										+(minute<10?"0"+minute:minute);
									Message msg=new Message();
									msg.what=MSG_WHAT_FOR_CHANGE_TIME;
									handler.sendMessage(msg);
							}else Toast.makeText(AttenceFillCardActivity.this, "只能设置离校时间以前的时间", Toast.LENGTH_LONG).show();
						}else{
							inTimeString=hourOfDay+":"
									+(minute<10?"0"+minute:minute);
								Message msg=new Message();
								msg.what=MSG_WHAT_FOR_CHANGE_TIME;
								handler.sendMessage(msg);
						}
					}else Toast.makeText(AttenceFillCardActivity.this, "只能设置当前时间以前的时间", Toast.LENGTH_LONG).show();
				}else{
					// For a past day, only the order relative to the out time is checked.
					if(!outTimeString.equals("")){
						String[] tempTime=outTimeString.split(":");
						if(hourOfDay<Integer.parseInt(tempTime[0])||(hourOfDay==Integer.parseInt(tempTime[0])&&minute<Integer.parseInt(tempTime[1]))){
							inTimeString=hourOfDay+":"
									+(minute<10?"0"+minute:minute);
								Message msg=new Message();
								msg.what=MSG_WHAT_FOR_CHANGE_TIME;
								handler.sendMessage(msg);
						}else Toast.makeText(AttenceFillCardActivity.this, "只能设置离校时间以前的时间", Toast.LENGTH_LONG).show();
					}else{
						inTimeString=hourOfDay+":"
								+(minute<10?"0"+minute:minute);
							Message msg=new Message();
							msg.what=MSG_WHAT_FOR_CHANGE_TIME;
							handler.sendMessage(msg);
					}
				}
			}else Toast.makeText(AttenceFillCardActivity.this, "只能设置当前时间以前的时间", Toast.LENGTH_LONG).show();
		} 
	 };
	 
	 /**
	  * Mirrors the in-time rules, except that the out time must be strictly later than
	  * inTimeString. With in "8:05", the split gives minute 5, so 8:05 is rejected and 8:06 is
	  * accepted.
	  */
	 TimePickerDialog.OnTimeSetListener outTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Date date=new Date();
				if(stringToDate(attence.getDate()).before(date)){
					if(attence.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(date))){
						if((hourOfDay==date.getHours()&&minute<=date.getMinutes())||hourOfDay<date.getHours()){
							if(!inTimeString.equals("")){
								String[] tempTime=inTimeString.split(":");
								if(hourOfDay>Integer.parseInt(tempTime[0])||(hourOfDay==Integer.parseInt(tempTime[0])&&minute>Integer.parseInt(tempTime[1]))){
									outTimeString=hourOfDay+":"
											+(minute<10?"0"+minute:minute);
										Message msg=new Message();
										msg.what=MSG_WHAT_FOR_CHANGE_TIME;
										handler.sendMessage(msg);
								}else Toast.makeText(AttenceFillCardActivity.this, "只能设置进校时间以后的时间", Toast.LENGTH_LONG).show();
							}else{
								outTimeString=hourOfDay+":"
										+(minute<10?"0"+minute:minute);
									Message msg=new Message();
									msg.what=MSG_WHAT_FOR_CHANGE_TIME;
									handler.sendMessage(msg);
							}
						}else Toast.makeText(AttenceFillCardActivity.this, "只能设置当前时间以前的时间", Toast.LENGTH_LONG).show();
					}else{
						// For a past day, only the order relative to the in time is checked.
						if(!inTimeString.equals("")){
							String[] tempTime=inTimeString.split(":");
							if(hourOfDay>Integer.parseInt(tempTime[0])||(hourOfDay==Integer.parseInt(tempTime[0])&&minute>Integer.parseInt(tempTime[1]))){
								outTimeString=hourOfDay+":"
										+(minute<10?"0"+minute:minute);
									Message msg=new Message();
									msg.what=MSG_WHAT_FOR_CHANGE_TIME;
									handler.sendMessage(msg);
							}else Toast.makeText(AttenceFillCardActivity.this, "只能设置进校时间以后的时间", Toast.LENGTH_LONG).show();
						}else{
							outTimeString=hourOfDay+":"
									+(minute<10?"0"+minute:minute);
								Message msg=new Message();
								msg.what=MSG_WHAT_FOR_CHANGE_TIME;
								handler.sendMessage(msg);
						}
					}
				}else Toast.makeText(AttenceFillCardActivity.this, "只能设置当前时间以前的时间", Toast.LENGTH_LONG).show();
			} 
		 };
		 
		 /**
		  * Returns midnight of a "yyyy-MM-dd" date. The parse result is discarded and its failure
		  * is only printed. java.sql.Date.valueOf still throws IllegalArgumentException for text
		  * that is not in that form.
		  */
		 public static Date stringToDate(String dateText){  
				DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");   
				try {   
					dateFormat.parse(dateText);
				} catch (Exception e) {   
					e.printStackTrace();
				}   
				return java.sql.Date.valueOf(dateText);   
		} 
}
