/*
 * Shows a weekly class timetable for the logged-in teacher, student or parent, one day at a time,
 * with up to ten periods per day, inside the header view of a pull-to-refresh list. On start it
 * parses a cached schedule string from preferences. It then fetches a fresh one on a worker thread
 * through WebService.getCourse and caches it again after a successful parse. Parsing fills seven
 * per-day lists that are published in the application's schedule_map, keyed by Calendar day
 * number. Every load result is posted to mHandler, which on the UI thread dismisses progress, ends
 * a pull refresh and redraws the selected day. Class teachers can also send a timetable change
 * notice through the chat service; notices are appended in per-user preferences and reloaded on
 * resume or on a schedule broadcast.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;
import com.melritix.service.ChatSeverice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click listener for the seven day tabs, and as the Callback of handler, which only
 * reloads the notice text.
 */
public class ClassScheduleActivity extends Activity implements OnClickListener,Callback {
	protected static final String TAG ="ClassScheduleActivity";  
	/**
	 * Used both as the preferences file name and as the key of the raw schedule string inside that
	 * file.
	 */
	private final String CLASS_SCHEDE = "CLASS_SCHEDE";
	/**
	 * Written with the login id on each save; initData reads it but does not use the value.
	 */
	private final String CURRENT_USER = "CURRENT_USER";
	private PullToRefreshListView pullListView ;
	private TextView mWeekOne;
	private TextView mWeekTwo;
	private TextView mWeekThree;
	private TextView mWeekFour;
	private TextView mWeekFive;
	private TextView mWeekSix;
	private TextView mWeekSevern;
	/**
	 * The highlighted day tab; refresh(int, TextView) moves the highlight from it to the tapped
	 * tab.
	 */
	private TextView mCurrentTextView;
	private ProgressDialog pDialog;
	private String teacherID;
	/**
	 * Stays "0" until the worker thread sets it; it is parsed with Integer.parseInt, so it must
	 * hold digits.
	 */
	private String classID = "0";
	private String type;
	private String schoolID;
	private SharedPreferences mPreferences;
	/**
	 * Per-day lists in Monday-to-Sunday order. The same list objects are put into schedule_map, so
	 * clear() also empties what the map holds.
	 */
	private List<Map<String,String>> list_One = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_two = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_three = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_four = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_five = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_six = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list_seven = new ArrayList<Map<String,String>>();
	/**
	 * Calendar.DAY_OF_WEEK value of the day shown, 1 for Sunday up to 7 for Saturday; every load
	 * result redraws this day.
	 */
	private int mDefaultDay;
    private SysVars sysVars;
    private TextView txt_one_class,txt_one_course;
    private TextView txt_two_class,txt_two_course;
    private TextView txt_three_class,txt_three_course;
    private TextView txt_four_class,txt_four_course;
    private TextView txt_five_class,txt_five_course;
    private TextView txt_six_class,txt_six_course;
    private TextView txt_seven_class,txt_seven_course;
    private TextView txt_eight_class,txt_eight_course;
    private TextView txt_nine_class,txt_nine_course;
    private TextView txt_ten_class,txt_ten_course;
    /**
     * Bound to this activity's handleMessage, where what 1 means reload the notices. This differs
     * from mHandler, where 1 is NO_DATA.
     */
    private Handler handler;
    private ChatBroadcast broadcast;
    private ChatSeverice chatSeverice;
    /**
     * Per-login preferences holding the sent notices under "msg" and the weekday of the last send
     * under "day".
     */
    SharedPreferences preferences;
    /**
     * Result codes posted to mHandler by the local and network loads.
     */
    private static final int NO_DATA = 1;
	private static final int SUCCESS = 2;
	private static final int FAIL = 3;
	/**
	 * True while a pull-to-refresh waits for a result.
	 */
	private boolean mDownRefresh = false;
	/**
	 * False after a failed network load; while false, refresh(int) only blanks the views.
	 */
	private boolean mCanOnClick = true;
	private Button btnNotice;
    LayoutInflater inflater ;
    /**
     * Header view from one_course_select. It holds the ten period rows and the notice text, so
     * those views are looked up in it rather than in the content layout.
     */
    View view;
    private TextView tvNotice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.class_schedu);
		sysVars = (SysVars) getApplication();
		chatSeverice = sysVars.chatSeverice;
		// Keyed by login id, so each account keeps its own notices.
		preferences = sysVars.getSharedPreferences("schedule"+sysVars.loginUser.getLoginId(), Context.MODE_PRIVATE);
		handler = new Handler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melritix.class.schedule");
		inflater = LayoutInflater.from(this);
		// Inflated before initView, which looks up the period and notice views inside it.
		view = inflater.inflate(R.layout.one_course_select, null);
		broadcast = new ChatBroadcast();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcast, intentFilter);
		// initView must run first: it creates pDialog, which initData shows.
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes touches that reach the activity on to the list, so the pull gesture sees them.
        pullListView.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

	private void initData() {
		// Dismissed by the first mHandler message. The cached load posts one at once, so the
		// dialog usually closes before the network answers.
		pDialog.show();
		if (null == mPreferences) {
			mPreferences = getSharedPreferences(CLASS_SCHEDE, MODE_PRIVATE);			
		}
		Calendar c = Calendar.getInstance();
		// The default day follows the GMT+8 zone rather than the device's zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		 mDefaultDay = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is always 1 to 7, and getTextView maps each of these to a tab.
		mCurrentTextView = getTextView(mDefaultDay);
		mCurrentTextView.setBackgroundResource(R.drawable.bottom_back);
		teacherID = sysVars.loginUser.getLoginId().toString();
		type = sysVars.loginUser.getType().toString();
		mPreferences.getString(CURRENT_USER, null);
			// The cache is shown first so something appears at once; the network result then
			// replaces the lists and the cache.
			initDataFromLocal();
			initDataFromNet();
	}
	/**
	 * 从本地获取课表
	 */
	private void initDataFromLocal() {
		// An empty default is treated the same as an empty cache and posts NO_DATA.
		String result = mPreferences.getString(CLASS_SCHEDE, "");
		Log.e(TAG, "local:result="+result);
		if (null != result && !result.equals("")) {
			if (initData(result)) {
				mHandler.sendEmptyMessage(SUCCESS);
			}else{
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}else{
			mHandler.sendEmptyMessage(NO_DATA);
			
		}
	}

	private void showMessage(String msg){
		
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 从网络获取课表
	 */
	private void initDataFromNet() {
		// Runs the network calls off the UI thread; all view changes go through mHandler or
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> list = sysVars.loginUser.getClassID_list();
				// Only the last entry of the class id list is kept in classID; an empty list
				// leaves it "0", no class.
				for (int i = 0; i < list.size(); i++) {
					classID = list.get(i).toString();
				}
				// Types are compared by their Chinese values for teacher, student and parent. A
				// login of any other type posts nothing from this thread.
				if (type.equals("老师")) {		
                    schoolID = sysVars.loginUser.getSchoolID().toString();
					try {
						// Teachers fetch by teacher id and school id with class id "0"; students
						// and parents fetch by class id with the other two set to "0".
						String result = WebService.getCourse("0", teacherID, schoolID);
						if (null != result && !"".equals(result)) {
							if (initData(result)) {
								mHandler.sendEmptyMessage(SUCCESS);
								// The reply is saved only after it parses, so a reply that fails
								// to parse leaves the older cache in place.
								saveToLocal(result);
							}else{
								mHandler.sendEmptyMessage(NO_DATA);
							}
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(FAIL);
						e.printStackTrace();
					}
				}else if(type.equals("学生")){
					// A class id of zero or less means no class is assigned: an empty cache is
					// written and a toast shown; the toast is posted to the UI thread.
					if(Integer.parseInt(classID)<=0){
					    // Redraws the current day from the lists already loaded. Saving "" makes
					    // the next start post NO_DATA from the cache.
					    mHandler.sendEmptyMessage(SUCCESS);
						saveToLocal("");
					    runOnUiThread(new Runnable() {
					    	public void run() {
					    		Toast.makeText(ClassScheduleActivity.this, "尚未分班",Toast.LENGTH_SHORT).show();
					    	}
					    });
					}else{
						try {
							String result = WebService.getCourse(classID, "0", "0");
							if (null != result && !"".equals(result)) {
								if (initData(result)) {
									mHandler.sendEmptyMessage(SUCCESS);
									saveToLocal(result);
								}else{
									mHandler.sendEmptyMessage(NO_DATA);
								}
							}else{
								mHandler.sendEmptyMessage(NO_DATA);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(FAIL);
							e.printStackTrace();
						}
					}
				}else if(type.equals("家长")){
					// The else below pairs with this class id check, not with the type test. So a
					// parent whose class id is zero or less gets the empty cache and the same
					// toast as a student with no class.
					if(Integer.parseInt(classID)>0){
					// Each child entry is split on "!@#": index 0 is matched as the student id, 1
					// is the name shown and 5 is the class id used. The three lists are fields
					// that outlive one call, so the id check keeps repeated refreshes from adding
					// a child twice.
					for (int i = 0; i < sysVars.loginUser.getChildren_list().size(); i++) {
						String[] detail = sysVars.loginUser.getChildren_list().get(i).split("\\!\\@\\#");
						boolean isHave = false;
						for (int j = 0; j < sutdentId.size(); j++) {
							if(sutdentId.get(j).equals(detail[0]))
								isHave = true;
						}
						if(!isHave){
							classIDs.add(detail[5]);
							name.add(detail[1]);
							sutdentId.add(detail[0]);
						}
					}
					
					// With exactly one child, the fetch uses classID, the last entry of the
					// login's class id list.
					if (name.size() == 1) {
						try {
							String result = WebService.getCourse(classID, "0", "0");
							if (null != result && !"".equals(result)) {
								if (initData(result)) {
									mHandler.sendEmptyMessage(SUCCESS);
									saveToLocal(result);
								}else{
									mHandler.sendEmptyMessage(NO_DATA);
								}
							}else{
								mHandler.sendEmptyMessage(NO_DATA);
							}
						} catch (IOException e) {
							mHandler.sendEmptyMessage(FAIL);
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							mHandler.sendEmptyMessage(FAIL);
							e.printStackTrace();
						}
					}else if (name.size()>1) {
						// The picker lists the child names. The chosen index selects the class id
						// at the same position in classIDs, since both lists are appended
						// together.
						AlertDialog.Builder dialog = new Builder(ClassScheduleActivity.this).setTitle("请选择孩子:").setItems(name.toArray(new String[0]), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {

								try {
									// Runs on this worker thread's looper, so the network call
									// stays off the UI thread.
									String result = WebService.getCourse(classIDs.get(which), "0", "0");
									if (null != result && !"".equals(result)) {
										if (initData(result)) {
											mHandler.sendEmptyMessage(SUCCESS);
											saveToLocal(result);
										}else{
											mHandler.sendEmptyMessage(NO_DATA);
										}
									}else{
										mHandler.sendEmptyMessage(NO_DATA);
									}
								} catch (IOException e) {
									mHandler.sendEmptyMessage(FAIL);
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									mHandler.sendEmptyMessage(FAIL);
									e.printStackTrace();
								}
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Leaving the picker with the back key redraws the current
								// day from whatever is already loaded.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									Message msg = mHandler.obtainMessage();
									msg.what = SUCCESS;
									mHandler.sendMessage(msg);
								}
								// Returning false lets the dialog's own key handling continue.
								return false;
							}
						}).setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// Quitting ends the Looper.loop below, so the worker thread
								// finishes once the dialog closes, whether by a choice or the back
								// key.
								Looper.myLooper().quit();
							}
						});
						// The dialog is built on this worker thread, so it needs its own looper;
						// loop keeps the thread alive to serve the dialog until it is dismissed.
						Looper.prepare();
						dialog.show().setCanceledOnTouchOutside(false);
						
						Looper.loop();
					}
				}else{
					// Reached only by a parent whose class id is zero or less, as noted at the
					// class id check.
					mHandler.sendEmptyMessage(SUCCESS);
					saveToLocal("");
				    runOnUiThread(new Runnable() {
				    	public void run() {
				    		Toast.makeText(ClassScheduleActivity.this, "尚未分班",Toast.LENGTH_SHORT).show();
				    	}
				    });
				}

				}

				
			}
			
		}).start();
	}
	/**
	 * teacherID holds the login id for every type, so CURRENT_USER records whoever saved the
	 * cache.
	 */
	private void saveToLocal(String result) {
		Editor editor = mPreferences.edit();
		editor.putString(CLASS_SCHEDE, result);
		editor.putString(CURRENT_USER, teacherID);
		// commit writes synchronously; it is called from the worker thread.
		editor.commit();
	}
	
	/**
	 * Synchronized on the activity, like initData, so a redraw on the UI thread never reads the
	 * day lists while the worker thread clears and refills them.
	 */
	private synchronized void refresh(int currentWeekDay) {
		clearView();
		// After a failed network load mCanOnClick stays false until a later load answers, so
		// day switches in between only blank the views.
		if (!mCanOnClick) {
			return;
		}
		// Keys are 1 to 7 as in Calendar; the map has no entry for the day before the first
		// successful parse.
		List<Map<String, String>> list = sysVars.schedule_map.get(currentWeekDay);
		if (list==null) {	
			return;
		}
		int lenth = list.size();

		for (int i = 0; i < lenth; i++) {
				Map<String, String> map = list.get(i);
				
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String str = iter.next().toString();
					Log.e(TAG, "str="+str);
					Log.e(TAG, "map.get(Str)="+map.get(str));
					// Each map has one entry: the period "1" to "10" mapped to the "left,right"
					// text built by getCourse. For example, {"3" -> "A,B"} sets period three's
					// class text to A and its course text to B. Keys outside 1 to 10 are ignored,
					// and a comma inside a field cuts that field short.
					String[] CourseClass = (map.get(str)).split(",");
					Log.e(TAG, "refresh_data="+map.get(str));
					String clazz = CourseClass[0];
					String course = CourseClass[1];
					Log.e(TAG, clazz);
					Log.e(TAG, course);
					if (str.equals("1")) {
						txt_one_class.setText(clazz);
						txt_one_course.setText(course);
					}else if (str.equals("2")) {
						txt_two_class.setText(clazz);
						txt_two_course.setText(course);
					}else if (str.equals("3")) {
						txt_three_class.setText(clazz);
						txt_three_course.setText(course);
					}else if (str.equals("4")) {
						txt_four_class.setText(clazz);
						txt_four_course.setText(course);
					}else if (str.equals("5")) {
						txt_five_class.setText(clazz);
						txt_five_course.setText(course);
					}else if (str.equals("6")) {
						txt_six_class.setText(clazz);
						txt_six_course.setText(course);
					}else if (str.equals("7")) {
						txt_seven_class.setText(clazz);
						txt_seven_course.setText(course);
					}else if (str.equals("8")) {
						txt_eight_class.setText(clazz);
						txt_eight_course.setText(course);
					}else if (str.equals("9")) {
						txt_nine_class.setText(clazz);
						txt_nine_course.setText(course);
					}else if (str.equals("10")) {
						txt_ten_class.setText(clazz);
						txt_ten_course.setText(course);
					}
				}
		}
		
	}

	/**
	 * Parses a reply of the form header, then "$#$", then records joined by "$%^", each record
	 * holding fields joined by "!@#". It returns false only when no "$#$" part follows the header.
	 */
	public synchronized boolean initData(String result) {
		boolean success = true;
		// Empties the lists the map already holds, so a reply that fails to parse also blanks the
		// day on the next redraw.
		clear();
		// For example, "h$#$r1$%^r2" gives two parts and then two records. "h$#$" gives one part,
		// since split drops trailing empty strings, so the result is false.
		String[] parts = result.split("\\$\\#\\$");
		if (parts.length>=2) {
			String[] records = parts[1].split("\\$\\%\\^");
			for (int i = 0; i < records.length; i++) {
				
				// Field 3 is the weekday name and field 4 the period; getCourse picks the display
				// fields.
				String[] fields = records[i].split("\\!\\@\\#");
				Map<String, String> map = getCourse(fields);
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				list.add(map);
				// The names run from Monday to Sunday; a record with any other weekday text is
				// dropped.
				if (fields[3].toString().equals("星期一")) {
					
					list_One.add(map);
				}else if(fields[3].toString().equals("星期二")){
					
					list_two.add(map);
				}else if(fields[3].toString().equals("星期三")){
					
					list_three.add(map);
				}else if(fields[3].toString().equals("星期四")){
					
					list_four.add(map);
				}else if(fields[3].toString().equals("星期五")){
					
					list_five.add(map);
				}else if(fields[3].toString().equals("星期六")){
					
					list_six.add(map);
				}else if(fields[3].toString().equals("星期日")){
				
					list_seven.add(map);
				}
			}
			
			// Calendar numbering applies: Sunday is 1, Monday 2, through Saturday 7, matching
			// mDefaultDay and onClick.
			sysVars.schedule_map.put(2, list_One);
			sysVars.schedule_map.put(3, list_two);
			sysVars.schedule_map.put(4, list_three);
			sysVars.schedule_map.put(5, list_four);
			sysVars.schedule_map.put(6, list_five);
			sysVars.schedule_map.put(7, list_six);
			sysVars.schedule_map.put(1, list_seven);
		}else{
			success = false;
		}
		return success;
	}
	
	/**
	 * Builds a one-entry map from period to the two texts shown for it. Teachers see fields 1 and
	 * 7; other types see fields 7 and 9.
	 */
	private Map<String, String> getCourse(String[] fields) {
		Map<String, String> periodCourse = new HashMap<String, String>();
		if (type.equals("老师")) {
			periodCourse.put(fields[4], fields[1]+","+fields[7]);
		}else{
			periodCourse.put(fields[4], fields[7]+","+fields[9]);
		}
		
		return periodCourse;
	}
	/**
	 * The children's class ids, names and student ids, filled in the parent branch and kept across
	 * refreshes.
	 */
	List<String> classIDs = new ArrayList<String>();
	
	List<String> name = new ArrayList<String>();
	List<String> sutdentId = new ArrayList<String>();
	private void initView() {
		btnNotice = (Button) findViewById(R.id.noticeBtn);
		String teacherPart = sysVars.loginUser.getPart();
		// The notice button shows only for a teacher whose part string contains
		// PART_CLASS_TEACHER.
		if ("老师".equals(sysVars.loginUser.getType()) && 
				!"".equals(teacherPart) && teacherPart.indexOf(ConstantsMember.PART_CLASS_TEACHER)>=0) {
			btnNotice.setVisibility(View.VISIBLE);
		}else {
			btnNotice.setVisibility(View.GONE);
		}
		tvNotice = (TextView) view.findViewById(R.id.notice);
		// Notices are stored as one string joined by "!@#" and shown one per line.
		String value = preferences.getString("msg", "");	
		tvNotice.setText(value.replace("!@#", "\n"));
		btnNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View textEntryView = LayoutInflater.from(ClassScheduleActivity.this).inflate(R.layout.notice_dialog, null);
				final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
				Builder builder = new AlertDialog.Builder(ClassScheduleActivity.this);
				builder.setCancelable(false);
				builder.setTitle("调课通知");
				builder.setView(textEntryView);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String classID = "";
						// Builds a comma-separated class id list, skipping ids already in it.
						for (int i = 0; sysVars.loginUser.getClassID_list()!=null && i < sysVars.loginUser.getClassID_list().size(); i++) {
								// Wrapping both sides in commas keeps "1" from matching inside
								// "12". For example, ["12","15","12"] gives "12,15".
								if (("," + classID + ",").indexOf("," + sysVars.loginUser.getClassID_list().get(i) + ",")==-1) {
									if (!classID.equals("")) {
										classID +=",";
									}
									classID += sysVars.loginUser.getClassID_list().get(i);
								}
						}
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("sendUserId", sysVars.loginUser.getLoginId());
							jsonObject.put("msgType", 24);
							jsonObject.put("msg",edtInput.getText().toString());
							jsonObject.put("msgSize",5);
							jsonObject.put("userName",sysVars.loginUser.getMyName());
							jsonObject.put("classId",classID);
							// The notice goes out through the chat service; the numeric values 24
							// and 5 are passed as they stand.
							chatSeverice.sendMsg(jsonObject);
							Editor editor = preferences.edit();
							String value = preferences.getString("msg", "");	
							// Date.getDay gives 0 for Sunday up to 6 for Saturday, in the default
							// time zone.
							editor.putInt("day", new Date().getDay());
								// A new notice is appended after "!@#", so earlier ones are kept.
								if (!value.equals("")) {
									editor.putString("msg", value+"!@#"+edtInput.getText().toString());
								}else{
									editor.putString("msg", edtInput.getText().toString());
								}
								
							editor.commit();
							// Re-read after the commit so the header shows every stored notice.
							value = preferences.getString("msg", "");
							tvNotice.setText(value.replace("!@#", "\n"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
				builder.show();
			}
		});
		
		mWeekOne = (TextView)findViewById(R.id.class_schedu_week_one);
		mWeekTwo = (TextView)findViewById(R.id.class_schedu_week_two);
		mWeekThree = (TextView)findViewById(R.id.class_schedu_week_three);
		mWeekFour = (TextView)findViewById(R.id.class_schedu_week_four);
		mWeekFive = (TextView)findViewById(R.id.class_schedu_week_five);
		mWeekSix = (TextView)findViewById(R.id.class_schedu_week_six);
		mWeekSevern = (TextView)findViewById(R.id.class_schedu_week_severn);
	
		mWeekOne.setOnClickListener(this);
		mWeekTwo.setOnClickListener(this);
		mWeekThree.setOnClickListener(this);
		mWeekFour.setOnClickListener(this);
		mWeekFive.setOnClickListener(this);
		mWeekSix.setOnClickListener(this);
		mWeekSevern.setOnClickListener(this);

		txt_one_class = (TextView) view.findViewById(R.id.one_course_class);
		txt_one_course = (TextView) view.findViewById(R.id.one_course_course);
		txt_two_class = (TextView) view.findViewById(R.id.two_course_class);
		txt_two_course = (TextView) view.findViewById(R.id.two_course_course);
		txt_three_class = (TextView) view.findViewById(R.id.three_course_class);
		txt_three_course = (TextView) view.findViewById(R.id.three_course_course);
		txt_four_class = (TextView) view.findViewById(R.id.four_course_class);
		txt_four_course = (TextView) view.findViewById(R.id.four_course_course);
		txt_five_class = (TextView) view.findViewById(R.id.five_course_class);
		txt_five_course = (TextView) view.findViewById(R.id.five_course_course);
		txt_six_class = (TextView) view.findViewById(R.id.six_course_class);
		txt_six_course = (TextView) view.findViewById(R.id.six_course_course);
		txt_seven_class = (TextView) view.findViewById(R.id.seven_course_class);
		txt_seven_course = (TextView) view.findViewById(R.id.seven_course_course);
		txt_eight_class = (TextView) view.findViewById(R.id.eight_course_class);
		txt_eight_course = (TextView) view.findViewById(R.id.eight_course_course);
		txt_nine_class = (TextView) view.findViewById(R.id.nine_course_class);
		txt_nine_course = (TextView) view.findViewById(R.id.nine_course_course);
		txt_ten_class = (TextView) view.findViewById(R.id.ten_course_class);
		txt_ten_course = (TextView) view.findViewById(R.id.ten_course_course);
		
		pullListView = (PullToRefreshListView) this.findViewById(R.id.course_ModeList_);
		pullListView.addHeaderView(view);
		pullListView.setonRefreshListener(new PullListViewListener());
		// With a count of 0, the list shows only the header view and serves as the pull-to-refresh
		// container; getView is never asked for a row.
		pullListView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 0;
			}
		});
		// Created here and shown in initData, which is why initView runs first.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("数据加载中...");
	}
	
	class PullListViewListener implements OnRefreshListener{

		@Override
		public void onRefresh() {
			Log.e(TAG, "--------------onRefresh--------------");
			// Set before the fetch so that mHandler ends the refresh when the result arrives.
			mDownRefresh = true;
			// For parents with several children, each pull shows the picker again.
			initDataFromNet();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Maps each tab to its Calendar day number: the Monday tab is 2 and the Sunday tab is 1.
		switch (v.getId()) {
		case R.id.class_schedu_week_one:
			refresh(2,mWeekOne);
			break;
		case R.id.class_schedu_week_two:
			refresh(3,mWeekTwo);
			break;
		case R.id.class_schedu_week_three:
			refresh(4,mWeekThree);
			break;
		case R.id.class_schedu_week_four:
			refresh(5,mWeekFour);
			break;
		case R.id.class_schedu_week_five:
			refresh(6,mWeekFive);
			break;
		case R.id.class_schedu_week_six:
			refresh(7,mWeekSix);
			break;
		
		case R.id.class_schedu_week_severn:
			refresh(1,mWeekSevern);
			break;

		default:
			break;
		}
	}
	
	private void refresh(int weekday , TextView textView){
		
		Log.e(TAG, "--------"+weekday+"----------");
		// Saved so that later load results redraw this day rather than today.
		mDefaultDay = weekday;
		// The old tab loses its highlight before mCurrentTextView moves to the new one.
		mCurrentTextView.setBackgroundResource(R.drawable.tabhost1);
		refresh(weekday);
		mCurrentTextView = textView;
		mCurrentTextView.setBackgroundResource(R.drawable.bottom_back);
	}
	
	/**
	 * Inverse of the onClick mapping; numbers outside 1 to 7 return null.
	 */
	private TextView getTextView(int weekDay){
		TextView textView = null;
		switch (weekDay) {
		case 1:	
			textView = mWeekSevern;//星期天
			break;
		case 2:		
			textView = mWeekOne;//星期一
			break;
		case 3:	
			textView = mWeekTwo;
			break;
		case 4:			
			textView = mWeekThree;
			break;
		case 5:
			textView = mWeekFour;
			break;
		case 6:
			textView = mWeekFive;
			break;
		case 7:
			textView = mWeekSix;//星期六
			break;
		default:
			break;
		}
		
		return textView;
	}
	
	/**
	 * Empties all twenty texts so that periods missing from the new day do not keep the old day's
	 * values.
	 */
	private void clearView(){
		txt_one_course.setText("");
		txt_two_course.setText("");
		txt_three_course.setText("");
		txt_four_course.setText("");
		txt_five_course.setText("");
		txt_six_course.setText("");
		txt_seven_course.setText("");
		txt_eight_course.setText("");
		txt_nine_course.setText("");
		txt_ten_course.setText("");
		txt_one_class.setText("");
		txt_two_class.setText("");
		txt_three_class.setText("");
		txt_four_class.setText("");
		txt_five_class.setText("");
		txt_six_class.setText("");
		txt_seven_class.setText("");
		txt_eight_class.setText("");
		txt_nine_class.setText("");
		txt_ten_class.setText("");
	}
	/**
	 * Empties the seven day lists before a parse refills them.
	 */
	private void clear(){
		list_One.clear();
		list_two.clear();
		list_three.clear();
		list_four.clear();
		list_five.clear();
		list_six.clear();
		list_seven.clear();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Here what 1 means reload the notices; onResume and ChatBroadcast post it.
		case 1:
			String value = preferences.getString("msg", "");	
			tvNotice.setText(value.replace("!@#", "\n"));
			break;

		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if (broadcast!=null) {
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloads the notices each time the screen returns, picking up any saved while it was
		// away.
		handler.sendEmptyMessage(1);
		super.onResume();
	}

	class ChatBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action; the check repeats it.
			if (intent.getAction().equals("com.melritix.class.schedule")) {
				handler.sendEmptyMessage(1);
			}
		}
		
	}
    /** 课程表数据刷新 */
    private Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Any result also completes a pull-to-refresh, or the list header stays in its
            // refreshing state.
            if (mDownRefresh) {
                pullListView.onRefreshComplete();
                mDownRefresh = false;
            }
            
            switch (msg.what) {
                case NO_DATA:
                    // A later answer re-enables redraws after a FAIL.
                    mCanOnClick = true;
                    showMessage("暂无课程表数据");
                    refresh(mDefaultDay);
                    break;
                
                case SUCCESS:
                    mCanOnClick = true;
                    refresh(mDefaultDay);
                    break;
                case FAIL:
                    showMessage("课程表数据获取失败，请检查网络后，刷新");
                    // FAIL leaves the views as they are and blocks redraws on day switches until a
                    // later load answers.
                    mCanOnClick = false;
                    break;
                }
            return false;
            }
        });
    
}
