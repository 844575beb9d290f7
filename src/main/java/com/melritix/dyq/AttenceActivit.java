/*
 * Shows one day's attendance records in a list and reloads them whenever the date, class or
 * card-type filter changes. The user's type and part decide the mode: a per-class summary loaded
 * by getDataByMaster and shown through AttenceMasterAdapter, or a per-student list loaded by
 * getData and shown through the inner AsyncListImageAdaperNew. Each load runs the web-service call
 * and JSON parsing on a new thread, then posts the result to mHandler on the main thread, which
 * closes the progress dialog and swaps the adapter's list. The fields dateStr, classId and
 * cardType are set by dialogs on the main thread and read by those loader threads. The name search
 * filters the per-student list locally without a network call.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Attence;
import com.melritix.bean.AttenceByMaster;
import com.melritix.bean.AttenceCount;
import com.melritix.bean.StudentAttence;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AttenceMasterAdapter;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.ViewCache;
import com.melritix.dyq.util.WebServiceJava;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the Handler.Callback for the field handler, which only reacts to date
 * changes; load results go through the separate mHandler.
 */
public class AttenceActivit extends Activity implements OnItemClickListener,Callback {
	private static final String TAG = "AttenceActivit";
	//初始化异常
	private static final int EXCEPTION=0x0005;
	//无数据
	private static final int NO_DATA=0x0001;
	/**
	 * Carries the parsed per-student list from getData to mHandler in msg.obj.
	 */
	private static final int MSG_WHAT_FOR_SUCCESS=0x0004;
	//数据装载完毕
	private static final int MSG_WHAT_FOR_SUCCESS_MASTER=0x0008;
	//改变日期
	private static final  int MSG_WHAT_FOR_CHANGE_DATE=0x0003;
	/**
	 * Posted after the search button has filled searchList, so mHandler shows the filtered rows.
	 */
	private static final  int MSG_WHAT_FOR_SEARCH=0x0006;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE = 2;
    /**
     * Posted when the search box is empty, so mHandler puts the full mAttenceList back into the
     * adapter.
     */
    private static final int MSG_WHAT_FOR_SEARCH_NULL = 7;
	private ListView mExceptionAtterceListview = null;
	   
	/**
	 * Replaced as a whole by each successful getData result, and used as the source list by the
	 * name search.
	 */
	private List<StudentAttence> mAttenceList = new ArrayList<StudentAttence>();
	private Thread mDataThread;
	private SysVars mSysVars;
	ProgressDialog mProgressDialog;
	
	private AsyncListImageAdaperNew mAsyncListImageAdaper;
	
	Builder classDialog;
	Builder typeDialog;
	private TextView tvBack;
	private TextView tvDate;
	private TextView tvCardType;
	private TextView tvClass;
	ImageButton btSearch;
	EditText etName;
	/**
	 * dateStr, classId and cardType are written on the main thread by the pickers and read by the
	 * loader threads when they build request parameters.
	 */
	String dateStr;
	String classId;
	int cardType;
	Button btStatistics;
	LinearLayout menuLayout;
	LinearLayout topLayout;
	LinearLayout top2Layout;
	private List<StudentAttence> searchList= new ArrayList<StudentAttence>();
	/**
	 * Holds the per-class rows from getDataByMaster; onItemClick reads it by list position.
	 */
	private ArrayList<AttenceByMaster> masterList=new ArrayList<AttenceByMaster>();
	AttenceMasterAdapter masterAdapter;
	/**
	 * Taken from the getDataByMaster response and passed on to AttenceMasterAdapter and to
	 * AttenceItemActivity.
	 */
	String attendanceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "-------onCreate----------");
		this.setContentView(R.layout.attence_main);
		mSysVars = (SysVars)getApplication();
		
		// Created on the main thread, so handleMessage below runs there even when onDateSet posts
		// to it.
		handler=new Handler(this);
		
		initView();
        // setListener also runs initDialog, which sets classId to the first class, so the check
        // below finds classId null only when class_map is empty.
        setListener();
		
		
		mExceptionAtterceListview = (ListView)findViewById(R.id.exception_attence);
		mExceptionAtterceListview.setOnItemClickListener(this);
		//初始化进度对话框
        initDiaolog();

        if(classId==null||"".equals(classId)){
        	tvClass.setVisibility(View.GONE);
        }
		String teacherPart=mSysVars.loginUser.getPart();
		// Picks the mode: a teacher whose part contains PART_SCHOOL_MASTER gets per-class data
		// with the menu and top bar swapped for top2; part "2801" gets per-class data with the
		// layout unchanged; everyone else gets the per-student list.
		if ("老师".equals(mSysVars.loginUser.getType())
				&&!"".equals(teacherPart)
				&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0) {
			menuLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			top2Layout.setVisibility(View.VISIBLE);
			getDataByMaster();
			
		}else if(mSysVars.loginUser.getPart().equals("2801")){
			//按班主任获取
			getDataByMaster();
		}else{
			getData();
		}
		super.onCreate(savedInstanceState);
	}
	void initView(){

		tvBack=(TextView) findViewById(R.id.back);

		tvDate=(TextView) findViewById(R.id.attence_date);
		// Starts on today's date in yyyy-MM-dd, the same format onDateSet builds, so dateStr
		// matches the label from the first load.
		tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		dateStr=tvDate.getText().toString();
		tvCardType=(TextView) findViewById(R.id.attence_card_type);
		tvClass=(TextView) findViewById(R.id.attence_class_id);
		btSearch=(ImageButton) findViewById(R.id.search);
		etName=(EditText) findViewById(R.id.attence_name);
		btStatistics=(Button) findViewById(R.id.statistics);
		menuLayout=(LinearLayout) findViewById(R.id.menu);
		topLayout=(LinearLayout) findViewById(R.id.top);
		top2Layout=(LinearLayout) findViewById(R.id.top2);
		// Parents get no statistics button and no class picker.
		if(mSysVars.loginUser.getType().equals("家长")){
			btStatistics.setVisibility(View.GONE);
			tvClass.setVisibility(View.GONE);
		}
	}
	void setListener(){
		initDialog();
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE);
			}
		});
		tvClass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				classDialog.show().setCanceledOnTouchOutside(false);
			}
		});
		tvCardType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typeDialog.show().setCanceledOnTouchOutside(false);
			}
		});
		btSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared first, so results from an earlier search do not stay in the list.
				searchList.clear();
				if(!etName.getText().toString().equals("")){
				for(int i=0;i<mAttenceList.size();i++){
					// Case-sensitive substring match on the name: a query of "Ming" keeps "Li
					// Ming" but not "li ming".
					if(mAttenceList.get(i).getMyName().contains(etName.getText().toString())){
						searchList.add(mAttenceList.get(i));
					}
				}
				mHandler.sendEmptyMessage(MSG_WHAT_FOR_SEARCH);
				}else{
					mHandler.sendEmptyMessage(MSG_WHAT_FOR_SEARCH_NULL);
				}
			}
		});
		btStatistics.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AttenceActivit.this, AttenceStatisticsActivity.class));
			}
		});
	}
	   
	   List<String> classID=new ArrayList<String>();
	   List<String> name=new ArrayList<String>();
	   List<String> sutdentId=new ArrayList<String>();
	   void initDialog(){
		   // Both lists are filled in the same loop, so name.get(i) is the label for
		   // classID.get(i), which the item callback below depends on.
		   for(String key:mSysVars.class_map.keySet()){
			   classID.add(key);
			   name.add(mSysVars.class_map.get(key));
		   }
		   
		  
		   // With no classes, the picker shows one placeholder item and classId stays null.
		   if(name.size()==0){
				 classDialog = new AlertDialog.Builder(this)
				.setTitle("请选择班级:").setItems(new String[]{"您还没有班级"},new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
						}
						return false;  //默认为false
					}
				});
		   }else{
			   // The first class becomes the default selection before the user opens the picker.
			   classId=classID.get(0);
		   tvClass.setText(name.get(0));
		   classDialog = new AlertDialog.Builder(this)
			.setTitle("请选择班级:").setItems(name.toArray(new String[0]),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					classId=classID.get(which);
					tvClass.setText(name.get(which));
					// This reload, and the one in the type picker, tests only part "2801", not the
					// PART_SCHOOL_MASTER rule used in onCreate.
					if(mSysVars.loginUser.getPart().equals("2801")){
						 //按班主任获取
						getDataByMaster();
					}else{
						getData();
					}
				}
			}).setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
					}
					return false;  //默认为false
				}
			});
		   }
		  
		   // The chosen index becomes cardType, which getData sends as "type": 0 for all, 1 for
		   // not yet at school, 2 for already at school.
		   final String[] type={"所有","未到校","已到校"};
		   tvCardType.setText(type[0]);
		   cardType=0;
		   typeDialog = new AlertDialog.Builder(this)
		   .setTitle("请选择类型:").setItems(type,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvCardType.setText(type[which]);
					cardType=which;
					if(mSysVars.loginUser.getPart().equals("2801")){
						 //按班主任获取
						getDataByMaster();
					}else{
						getData();
					}
					
				}
			}).setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
					}
					return false;  //默认为false
				}
			});
	   }
	   /**
	    * Builds a message JSON with fixed text in every field and sends it through mSysVars'
	    * service on a background thread; a JSONException is only printed.
	    */
	   private void sendNotification(){
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						JSONObject msg = new JSONObject();
						msg.put("msg", "您家孩子已经到学校了！");
						msg.put("date", "data");
						msg.put("status", "status");
						msg.put("userId", "userId");
						msg.put("username", "username");
						msg.put("inOrOut", "inOrOut");
						JSONObject jsonmsg = new JSONObject();
						jsonmsg.put("userId", "10235");
						// msgSize is 6, the number of keys put into the inner msg object above.
						jsonmsg.put("msgSize", 6);
						jsonmsg.put("userName", mSysVars.loginUser.getMyName());
						jsonmsg.put("msgType", 20);
						jsonmsg.put("msg", msg);
						mSysVars.getService().sendMsg(jsonmsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			}).start();
			
		
	   }
	   
	   /**
	    * Cancelable so the user can close it with back; mHandler cancels it on every message it
	    * handles.
	    */
	   void initDiaolog(){
		   mProgressDialog =new ProgressDialog(this);
			mProgressDialog.setTitle("读取中....");
			mProgressDialog.setMessage("正在加载数据，请稍候");
			mProgressDialog.setCancelable(true);
	   }
	   
	   /**
	    * Loads per-class attendance for the whole school on a new thread and posts
	    * MSG_WHAT_FOR_SUCCESS_MASTER, NO_DATA, or EXCEPTION for any thrown error, including JSON
	    * errors.
	    */
	   private void getDataByMaster(){
		   
		   
		   mProgressDialog.show();
		   new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> parms = new HashMap<String, Object>();
						//请求参数
						parms.put("classID", 0);
						parms.put("schoolId", mSysVars.loginUser.getSchoolID());
						parms.put("gradeID", 0);
						parms.put("currTime", dateStr);
						//获取考勤表
						String result = WebServiceJava.getAllResponse(parms,"getEveryClassEveryDayAttendance");
						Log.e("AttenceActivit", ":result="+result);
						JSONObject obj=new JSONObject(result);
						// A Status of 1 reports no data; any other status must come with
						// attendanceType and the array, or getString/getJSONArray throws and the
						// catch posts EXCEPTION.
						if (obj.getInt("Status") == 1) {
							// 失败或者服务端发生异常
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							if(!result.equals("")){
							// Written on this worker thread and read later on the main thread by
							// mHandler and onItemClick.
							attendanceType=obj.getString("attendanceType");
							JSONArray array=new JSONArray();
							array=obj.getJSONArray("getEveryClassEveryDayAttendance");	
							int lenth = array.length();
							Log.e(TAG, "lenth="+lenth);
							ArrayList<AttenceByMaster> tmplist=new ArrayList<AttenceByMaster>();
							for (int i = 0; i < lenth; i++) {
								JSONObject item = array.getJSONObject(i);
								AttenceByMaster attence=new AttenceByMaster(item);
								tmplist.add(attence);
								
							}
							Log.e(TAG, "mList.size="+tmplist.size());
							//成功
							Message msg = new Message();
							msg.what = MSG_WHAT_FOR_SUCCESS_MASTER;
							// The new list travels in msg.obj, so the shared field is only
							// replaced on the main thread.
							msg.obj = tmplist;
							mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(NO_DATA);
							}
							Log.e(TAG, "result="+result);
						}
						
					} catch (Exception e) {
						mHandler.sendEmptyMessage(EXCEPTION);
						e.printStackTrace();
					}
				}
			}).start();
	   }
	   
	    /**
	     * Created when the activity is constructed, so its callback runs on the main thread; it is
	     * the single place where loaded lists reach the ListView.
	     */
	    private Handler mHandler = new Handler(new Handler.Callback() {
		 @Override
			public boolean handleMessage(Message msg){

				// Cancelling first means every result, error or search closes the progress dialog.
				mProgressDialog.cancel();
				switch (msg.what) {
				case NO_DATA:
					Toast.makeText(AttenceActivit.this, "查无数据", Toast.LENGTH_SHORT).show();
					// The list is hidden after an empty or failed load; refreshListview makes it
					// visible again on the next success.
					viewInvisible();
					break;
				case MSG_WHAT_FOR_SUCCESS:
					if(msg.obj!=null){
					mAttenceList = (ArrayList<StudentAttence>)msg.obj;	
					}
					refreshListview();
					break;
				case EXCEPTION:
					Toast.makeText(AttenceActivit.this, "数据初始化异常，请重试", Toast.LENGTH_SHORT).show();
					viewInvisible();
					break;
				case MSG_WHAT_FOR_SEARCH:
					// A search can be the first thing to build the per-student adapter, so it
					// creates one if needed before swapping the list.
					if(mAsyncListImageAdaper==null){
						 mAsyncListImageAdaper=new AsyncListImageAdaperNew(AttenceActivit.this,searchList);
						 mExceptionAtterceListview.setAdapter(mAsyncListImageAdaper);
					}
					mAsyncListImageAdaper.setList( searchList);
					mAsyncListImageAdaper.notifyDataSetChanged();
					break;
				case MSG_WHAT_FOR_SEARCH_NULL:
					if(mAsyncListImageAdaper==null){
						 mAsyncListImageAdaper=new AsyncListImageAdaperNew(AttenceActivit.this,mAttenceList);
						 mExceptionAtterceListview.setAdapter(mAsyncListImageAdaper);
					}
					mAsyncListImageAdaper.setList( mAttenceList);
					mAsyncListImageAdaper.notifyDataSetChanged();
					break;
				case MSG_WHAT_FOR_SUCCESS_MASTER://老师
					if(msg.obj!=null){
					masterList = (ArrayList<AttenceByMaster>)msg.obj;	
					}else{
						if(masterList!=null){
						masterList.clear();
						}
					}
					// The adapter is created once with the attendanceType known at that time;
					// later loads only replace its list.
					if(masterAdapter==null){
						masterAdapter=new AttenceMasterAdapter(AttenceActivit.this, masterList,attendanceType);
						mExceptionAtterceListview.setAdapter(masterAdapter);
					}
					masterAdapter.setList(masterList);
					masterAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				return false;

			}
		});

		/**
		 * Loads the per-student list on a new thread; the request and the JSON array key depend on
		 * whether the user is a parent or a teacher.
		 */
		private void getData() {
			
			mProgressDialog.show();
			mDataThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							
							Map<String, Object> parms = new HashMap<String, Object>();
							String result="";
							String userTtype = mSysVars.loginUser.getType();
							if(userTtype.equals("家长")){
								//家长,请求参数
								parms.put("parentId", Integer.parseInt(mSysVars.loginUser.getLoginId())); 
								parms.put("dateTime", dateStr);
								result = WebServiceJava.getAllResponse(parms,"getChildAttendance");
							}else if(userTtype.equals("老师")){
								 parms.put("schoolId", Integer.parseInt(mSysVars.loginUser.getSchoolID())); //学校ID 
							     // The "0" default is written back to the field, so later loads
							     // keep sending class 0 until the picker sets a real id.
							     if(classId==null||"".equals(classId)){
							    	 classId="0";
							     }
							     
								 parms.put("classId", Integer.parseInt(classId));
								 parms.put("dateTime", dateStr); //时间 
								 // Only page 0 with up to 100 rows is requested, so a class with
								 // more students shows the first 100.
								 parms.put("pageSize", 100);
								 parms.put("pageIndex", 0);
								 parms.put("type", cardType);
								 
								 parms.put("userId", Integer.parseInt(mSysVars.loginUser.getLoginId()));
								 //获取考勤表
								 result = WebServiceJava.getAllResponse(parms,"getStudentsAttendanceNew");
							}
							
							Log.e("AttenceActivit", ":result="+result);
							// For a user type that is neither parent nor teacher, result stays ""
							// and parsing it throws JSONException, which becomes EXCEPTION.
							JSONObject obj=new JSONObject(result);
							if (obj.getInt("Status") == 1) {
								// 失败或者服务端发生异常
								mHandler.sendEmptyMessage(NO_DATA);
							} else {
								if(!result.equals("")){
								JSONArray array=new JSONArray();
								
								if(userTtype.equals("老师")){
									// Teachers read the key "getStudentsAttendance" even though
									// the request method is "getStudentsAttendanceNew".
									array=obj.getJSONArray("getStudentsAttendance");
								}else if(userTtype.equals("家长")){
									array=obj.getJSONArray("getChildAttendance");
								}
									
								int lenth = array.length();
								Log.e(TAG, "lenth="+lenth);
								ArrayList<StudentAttence> tmplist=new ArrayList<StudentAttence>();
								for (int i = 0; i < lenth; i++) {
									JSONObject item = array.getJSONObject(i);
									StudentAttence attence=new StudentAttence(item);
									// Each record is tagged with the date it was requested for,
									// which the detail and fill-card screens receive.
									attence.setDate(dateStr);
									tmplist.add(attence);
								}
								Log.e(TAG, "mList.size="+tmplist.size());
								//成功
								Message msg = new Message();
								msg.what = MSG_WHAT_FOR_SUCCESS;
								msg.obj = tmplist;
								mHandler.sendMessage(msg);
								}else{
									mHandler.sendEmptyMessage(NO_DATA);
								}
								Log.e(TAG, "result="+result);
							}
							
						} catch (Exception e) {
							mHandler.sendEmptyMessage(EXCEPTION);
							e.printStackTrace();
						}
					}
				});
			mDataThread.start();
		}
		/** 
		 * 解析考勤列表串数据 
		 * @param attences 考勤列表串
		 * @param type 类型
		 * @return 考勤列表
		 */  
		private List<Attence> getAllAttenceListFromResult(String attences,int type){
			Log.e(TAG, "考勤列表信息："+attences);
			// Records are separated by the literal "#$%" and fields by commas: "a,b#$%c,d" gives
			// two Attence objects built from [a, b] and [c, d].
			String  attencelist[]=attences.split("\\#\\$\\%");
			int lenth=attencelist.length;
			List<Attence> list=new ArrayList<Attence>();
			for(int i=0;i<lenth;i++){
				list.add(new Attence(attencelist[i].split(","), type));
			}
			return list;
		}
		/** 
		 * 返回统计结果 
		 * @param attenceCountResult 考勤统计串
		 * @return 统计结果
		 */  
		private AttenceCount getAttenceCountListFromResult(String attenceCountResult){
			Log.e(TAG, "考勤统计信息:"+attenceCountResult);
			// Items are split on "-" and each is reduced to its value: "1%^12-2%^3" becomes ["12",
			// "3"] before AttenceCount is built.
			String  attenceCount[]=attenceCountResult.split("-");
			int lenth=attenceCount.length;
			for(int i=0;i<lenth;i++){
				attenceCount[i]=getNumber(attenceCount[i]);
			}
			return new AttenceCount(attenceCount);
		}
		/** 
		 * 获取序号后面的数值
		 * @param str 统计项
		 * @return 数值
		 */  
		private String getNumber(String str){
			Log.e(TAG, "统计："+str);
			// Returns the part after the first "%^"; an item without that separator makes s[1]
			// throw ArrayIndexOutOfBoundsException.
			String s[]=str.split("\\%\\^");
			return s[1];
		} 

		private void viewInvisible(){
			mExceptionAtterceListview.setVisibility(View.INVISIBLE);

		}
		private void viewVisible(){
			mExceptionAtterceListview.setVisibility(View.VISIBLE);

		}
		void refreshListview(){
			// Shown again first, because NO_DATA and EXCEPTION leave the list invisible.
			viewVisible();
			// The first successful load binds the adapter to mAttenceList; later loads swap the
			// list and notify.
			if(mAsyncListImageAdaper==null){
				mAsyncListImageAdaper=new AsyncListImageAdaperNew(AttenceActivit.this,mAttenceList);
				mExceptionAtterceListview.setAdapter(mAsyncListImageAdaper);
			}else{
				if(mAttenceList!=null){
					mAsyncListImageAdaper.setList(mAttenceList);
				}else{
					mAttenceList.clear();
				}
				mAsyncListImageAdaper.notifyDataSetChanged();
				
			}
		}
		 /**
		  * Reloads with the same mode rule used in onCreate, so per-class users get
		  * getDataByMaster and others getData.
		  */
		 public void refresh(String className){
		    	String teacherPart=mSysVars.loginUser.getPart();
		    	if(("老师".equals(mSysVars.loginUser.getType())
		    			&&!"".equals(teacherPart)
		    			&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0) || teacherPart.equals("2801")){
					//按班主任获取
					getDataByMaster();
				}else{
					getData();
				}
		}



@Override
public void onItemClick(AdapterView<?> parent, View contentview, int position,
		long id) {
	String teacherPart=mSysVars.loginUser.getPart();
	// Because && binds tighter than ||, this reads as (teacher with PART_SCHOOL_MASTER) or part
	// "2801", the same rule as refresh.
	if ("老师".equals(mSysVars.loginUser.getType())
			&&!"".equals(teacherPart)
			&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0 || teacherPart.equals("2801")) {
		//按班主任模式
		startActivity(new Intent(this, AttenceItemActivity.class).putExtra("masterList", masterList.get(position)).putExtra("type", attendanceType).putExtra("dateStr", dateStr));
		
	}else{
		Intent intent=new Intent(this,AttenceDetailActivity.class);
		// The row comes from the adapter rather than mAttenceList, so a click on a filtered search
		// result opens the right student.
		StudentAttence attence=(StudentAttence) mAsyncListImageAdaper.getItem(position);
		intent.putExtra("userId", attence.getStudentID());
		intent.putExtra("name", attence.getMyName());
		intent.putExtra("dateStr", dateStr);
		String userTtype = mSysVars.loginUser.getType();
		if(userTtype.equals("家长")){
			intent.putExtra("classStr", mSysVars.loginUser.getClassName());
		}else if(userTtype.equals("老师")){
			// Teachers send the class label from the picker; parents send the class name stored on
			// their login.
			intent.putExtra("classStr", tvClass.getText().toString());
		}
		startActivity(intent);
	}
}

@Override
protected void onDestroy() {
	// The per-student adapter exists only after a per-student load or a search, hence the null
	// check.
	if(mAsyncListImageAdaper!=null)
		mAsyncListImageAdaper.releaseCashe();
	super.onDestroy();
	
}


class Holder {
	TextView id;
	TextView name;
	TextView status;
	TextView date;
	TextView icon;
}
/**
 * Inner, non-static adapter, so its click handler can read the activity's current dateStr.
 */
public class AsyncListImageAdaperNew extends BaseAdapter {
	private AsyncImageLoader asyncImageLoader;
	private static final String TAG = "AsyncListImageAdaper";

	private AttenceActivit context;
	private List<StudentAttence> attences;

	public AsyncListImageAdaperNew(AttenceActivit context, List<StudentAttence> attenceListData) {
		this.context = context;
		this.attences = attenceListData;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	public void setList(List<StudentAttence> attenceListData){
		this.attences=attenceListData;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int index=position;
		ViewCache viewCache;
		if (convertView == null) {
			// Rows are inflated once and reused; the ViewCache tag keeps the view lookups for
			// recycled rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.attence_main_item,null);
			viewCache=new ViewCache(convertView);
			convertView.setTag(viewCache);
		}else{
			viewCache=(ViewCache) convertView.getTag();
		}
		StudentAttence attence=attences.get(position);
		// Even positions get the lighter background and odd ones the blue tint, giving striped
		// rows.
		if(position%2==0){
			viewCache.getBg().setBackgroundColor(Color.parseColor("#f6f6f6"));
		}else{
			viewCache.getBg().setBackgroundColor(Color.parseColor("#eaf4f9"));
		}
	
		 viewCache.getName().setText(attence.getMyName().trim());
		 viewCache.getName().setGravity(Gravity.CENTER);
		 viewCache.getInTime().setText(attences.get(position).getInTime());
		 viewCache.getOutTime().setText(attences.get(position).getOutTime());
		 // A reason whose text is "null" is shown as an empty cell.
		 viewCache.getMsg().setText(attences.get(position).getOtherReason().equals("null")?"":attences.get(position).getOtherReason());
		 viewCache.getMsg().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is what onActivityResult checks to reload the list after a card
				// is filled in.
				Intent intent=new Intent(context,AttenceFillCardActivity.class);
				intent.putExtra("attence", attences.get(index));
				intent.putExtra("dateStr", dateStr);
				context.startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}

	public void releaseCashe() {
		asyncImageLoader.releaseCashe();
	}


	@Override
	public int getCount() {
		return attences.size();
	}

	@Override
	public Object getItem(int position) {
		return attences.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0; clicks are resolved by position instead.
		return 0;
	}


}
@Override
protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;

	switch (id) {
	case DATE:
		
		// Date.getYear counts from 1900, so 1900 is added; getMonth is already zero-based, as
		// DatePickerDialog expects.
		Date date = new Date();
		// The picker starts at the current date, not at the selected dateStr; showDialog creates
		// it once and reuses it afterwards.
		dialog = new DatePickerDialog(this, onDateSetListener,
				1900 + date.getYear(), date.getMonth(), date.getDate());
		break;
	}
	return dialog;
}
DatePickerDialog.OnDateSetListener onDateSetListener = new OnDateSetListener() {


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Month and day are zero-padded: monthOfYear 2 and dayOfMonth 7 give year + "-03-07",
		// matching the yyyy-MM-dd label.
		dateStr=year+"-"+(monthOfYear+1<10?("0"+(monthOfYear+1)):(monthOfYear+1))+"-"+(dayOfMonth<10?("0"+dayOfMonth):dayOfMonth);
		Message msg=new Message();
		msg.what=MSG_WHAT_FOR_CHANGE_DATE;
		// Goes through handler, so the label update and the reload run on the main thread in
		// handleMessage.
		handler.sendMessage(msg);
	}
};
Handler handler;
@Override
public boolean handleMessage(Message msg) {
	
	switch (msg.what) {
	// The only message this callback handles; it updates the label and then reloads with the
	// shared mode rule.
	case MSG_WHAT_FOR_CHANGE_DATE:
		tvDate.setText(dateStr);
			String teacherPart=mSysVars.loginUser.getPart();
			if(("老师".equals(mSysVars.loginUser.getType())
					&&!"".equals(teacherPart)
					&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0) || teacherPart.equals("2801")){
				//按班主任获取
				getDataByMaster();
			}else{
				getData();
			}
		break;
	default:
		break;
	}
	
	return false;
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Reloads only when the fill-card screen started with request code 1 reports RESULT_OK.
	if(requestCode==1&&resultCode==RESULT_OK){
		String teacherPart=mSysVars.loginUser.getPart();
		if(("老师".equals(mSysVars.loginUser.getType())
				&&!"".equals(teacherPart)
				&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0) || teacherPart.equals("2801")){
			//按班主任获取
			getDataByMaster();
		}else{
			getData();
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
}


}
