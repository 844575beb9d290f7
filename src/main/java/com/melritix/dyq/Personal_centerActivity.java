/*
 * Loads the current user's classes into the left list and shows school search results in the right
 * list. onCreate starts getClassesbyId on a worker thread, which fetches the user's class ids,
 * joins them into the comma-separated classIds2, and only then starts getGroupInfoById on a second
 * thread, which fetches class details and posts them as MSG_WHAT_FOR_MYZONELIST1. The search
 * button starts getSchoolInfoBySchoolName, which posts matches as MSG_SEARCH_SCHOOL. handleMessage
 * runs on the main thread and binds each list to its adapter; tapping a class opens its detail
 * screen as admin or member. The threads share classIds2, tmplist and mProgressDialog through
 * fields.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.MyClasses;
import com.melritix.bean.SocialSchoolName;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.PersonalCenterSchSerchAdapter;
import com.melritix.dyq.adater.PersonalCenter_List1Adapter;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 我的空间首页面，各种联网获取信息，都放在这个页面上
 * 
 * **/
public class Personal_centerActivity extends Activity implements Handler.Callback{
	
	protected static final String TAG = "Dev_debug0410";
	
	/**
	 * Built by getClassesbyId and read by getGroupInfoById; it starts empty and ids are appended,
	 * so it is complete only once getClassesbyId strips the trailing comma.
	 */
	private String classIds2 ="";
	
	// 整个Activity的全局变量
	private ListView myzonelist1,myzonelist2; // 左右两个ListView
	private TextView selectSchool;
	private EditText edText;
	private MyClasses intentClass;
	/**
	 * Filled on the worker thread in getGroupInfoById, and that same list object is handed to the
	 * handler for the left list.
	 */
	private ArrayList<MyClasses> tmplist; // 存放班级列表
	private PersonalCenter_List1Adapter mPCadapter1; //自定义的View容器1
	private PersonalCenterSchSerchAdapter mPCadapter2; //自定义的View容器2
	private String Login_Id; // 当前用户ID
	private SysVars sysVars; // SysVars.java存放着当前登陆用户对象
	
	ProgressDialog mProgressDialog; //ProgressDialog 加载数据时的进度条
	Thread mDataThread; //用于数据加载的线程
	Handler mHandler;//用于接收从上述线程中传来的message
	
	//常量申明区
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	/**
	 * Of these codes handleMessage acts only on MSG_WHAT_FOR_MYZONELIST1 and MSG_SEARCH_SCHOOL;
	 * INIT_DATA_FAIL and MSG_SEARCH_CLASSES are sent but fall to the default case.
	 */
	protected static final int RELEASE_PINGLUN_FAIL = 1;
	protected static final int INIT_DATA_SUCESS = 2;
	protected static final int INIT_DATA_FAIL = 3;
	protected static final int MSG_WHAT_FOR_SEARCH_NULL = 4;
	protected static final int MSG_WHAT_FOR_MYZONELIST1= 6; //用于接收来自线程数据的邮箱
	protected static final int MSG_SEARCH_CLASSES = 7; //用于接收来自线程数据的邮箱
	protected static final int MSG_SEARCH_SCHOOL = 5; //用于接收来自线程数据的邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
									
		// 变量的初始化赋值
		myzonelist1 = (ListView) findViewById(R.id.myzoneList1); //左侧列表框
		myzonelist2 = (ListView) findViewById(R.id.myzoneList2); //右侧列表框
		selectSchool = (TextView) findViewById(R.id.searchbutton); //searchbar搜索按钮
		edText = (EditText) findViewById(R.id.editText1);//searchbar搜索文本框
		tmplist = new ArrayList<MyClasses>();
		// 返回键的事件处理
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取当前登陆用户对象
		sysVars = (SysVars)getApplication();	
		// Builds the dialog object that getGroupInfoById dismisses from its worker thread.
		initDialog();//初始化ProgressDialog加载框
		// 根据该用户ID，向服务器端发送webservice，进行联网请求数据
		Login_Id = sysVars.loginUser.getLoginId();
		// 接下来再注册一个handle方法，处理myzonelist1和myzonelist2的消息
		mHandler = new Handler(Personal_centerActivity.this);
		getClassesbyId();//联网并通过handle与线程异步处理
		
		// 为学校查询按钮注册单击监听器
		selectSchool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A name that is blank after trimming is rejected with a toast; otherwise a new
				// dialog object is built for each search.
				if(!edText.getText().toString().trim().equals("")){
					initDialog();
					getSchoolInfoBySchoolName();
				}else{
					Toast.makeText(Personal_centerActivity.this, "学校名称不能为空，请输入！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		//键盘一直不被弹出
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/** 
     * 分线程加载班级列表信息 
     */ 
	private void getGroupInfoById() {
		mDataThread=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();//一个集合
					
					sysVars.loginUser.getClassID_list(); 
					// Only a non-empty id string is sent, as userID (parsed to int) plus classes,
					// e.g. "3,8".
					if (classIds2!=null && classIds2!="" && !classIds2.equals("")) {
							map.put("userID", Integer.parseInt(Login_Id));
							map.put("classes", classIds2);							
							String individualCenter = WebServiceJava.getAllResponse(map,"individualCenter");
							Log.i(TAG, individualCenter.toString());
							System.err.println("==学校信息========>"+individualCenter);
					
					// 用result对象获取JSONArray对象建议用JSONObject对象获取  方法{result："键值"}
					JSONObject result = new JSONObject(individualCenter);
					
					JSONArray jsonArray = result.getJSONArray("individualCenter");
					  
					int lenth = jsonArray.length();
					Log.e(TAG, "lenth="+lenth);
					// Rows are parsed only when the "individualCenter" array has at least one
					// element.
					if(jsonArray!=null && jsonArray.length() != 0 && jsonArray!=
							null && !jsonArray.equals("{}")){
						
						 if(lenth!=0) {
							for (int i = 0; i < lenth; i++) {
								JSONObject obj=jsonArray.getJSONObject(i);
								MyClasses mClass = new MyClasses(); // 模型
								mClass.mAdminName = obj.getString("AdminName");
								mClass.mAdminID = obj.getString("AdminID");
								mClass.mAddress = obj.getString("Address");
								mClass.mSchoolName = obj.getString("SchoolName");
								mClass.mDateSet = obj.getString("DateSet");
								mClass.mClassName = obj.getString("ClassName");
								mClass.mAddress = obj.getString("Address");
								mClass.mSchoolID = obj.getString("SchoolID");
							    // classID is read as an int, while every other field is read as a
							    // string.
							    mClass.mClassID = obj.getInt("classID");							    
								// Rows go into the shared tmplist, so a second call would append
								// to the rows already there.
								tmplist.add(mClass);
							}
							
							// 给handler发消息
					        Message message = new Message();
							message.what = MSG_WHAT_FOR_MYZONELIST1;
							message.obj = tmplist;
					        mHandler.sendMessage(message);
					        // 将进度条按钮消除掉
					        mProgressDialog.dismiss();
						}else{
							mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						}
					} else {
						mProgressDialog.dismiss();
						// Prepares a Looper on this worker thread, because constructing a Toast
						// requires one.
						Looper.prepare();
						Toast.makeText(getApplicationContext(),"班级信息加载出错", Toast.LENGTH_SHORT).show();
					}
						
					} else {
						Looper.prepare();
						Toast.makeText(Personal_centerActivity.this, "学校名称不能为空，请输入！",Toast.LENGTH_SHORT).show(); 
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
					
		});
		
		mDataThread.start();
	}
    
    /**
	 * 初始化progressDialog
	 */
	void initDialog(){
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候！！！");
		mProgressDialog.setCancelable(true);
	}

    /**
     * 分线程加载学校信息--根据学校名称 
     */ 
		private void getSchoolInfoBySchoolName() {
			mDataThread=new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> map = new HashMap<String, Object>();//一个集合
						
						// Sends the raw search text with the user id and asks for page index 0
						// with page size 10.
						map.put("schoolName", edText.getText().toString());
						map.put("selfID", Login_Id);
						map.put("pageSize", 10);
						map.put("pageIndex", 0);						
						String schoolInfoBySchoolName = WebServiceJava.getAllResponse(map,"getSchoolInfoBySchoolName");						
						System.err.println("==学校信息========>"+schoolInfoBySchoolName);
				
				// 用result对象获取JSONArray对象建议用JSONObject对象获取  方法{result："键值"}
				JSONObject result = new JSONObject(schoolInfoBySchoolName);
				
				JSONArray jsonArray = result.getJSONArray("getSchoolInfo");
				  
				// OBJECTIVE: 获取JSONArray对象中元素的个数
				int lenth = jsonArray.length();
				Log.e(TAG, "lenth="+lenth);
				if(lenth!=0) {
					 // 声明一个新数组存放获得的school信息
					ArrayList<SocialSchoolName> schoolList = new ArrayList<SocialSchoolName>();
					for (int i = 0; i < lenth; i++) {
						
						JSONObject obj=jsonArray.getJSONObject(i);
						
						// Each JSON element of "getSchoolInfo" becomes one SocialSchoolName for
						// the right list.
						SocialSchoolName sSName = new SocialSchoolName(obj);
						schoolList.add(sSName);	
					}
					
					
					// 给handler发消息
			        Message message = new Message();
					message.what = MSG_SEARCH_SCHOOL;
			        message.obj = schoolList;
			        mHandler.sendMessage(message);
				}else{
					
					// An empty search result sends INIT_DATA_FAIL, which handleMessage ignores, so
					// the right list keeps its previous contents.
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
				}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			});
			
			mDataThread.start();
		}
		
		private void getClassesbyId() {
			mDataThread=new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> map = new HashMap<String, Object>();//一个集合
						
						// A non-numeric login id makes parseInt throw; the catch below prints it
						// and no class list is loaded.
						map.put("userId", Integer.parseInt(Login_Id));
						String classesbyId = WebServiceJava.getAllResponse(map,"getUserClasses");						
						System.err.println("==班级列表========>"+classesbyId);
				
				// 用result对象获取JSONArray对象建议用JSONObject对象获取  方法{result："键值"}
				JSONObject result = new JSONObject(classesbyId);
				
				JSONArray jsonArray = result.getJSONArray("getUserClasses");
				
				// OBJECTIVE: 获取JSONArray对象中元素的个数
				int lenth = jsonArray.length();
				Log.e(TAG, "Classes length is "+lenth);
				if(lenth!=0) {
					for (int i = 0; i < lenth; i++) {
						
						JSONObject obj=jsonArray.getJSONObject(i);
						
						// Each id is followed by a comma, e.g. ids 3 and 8 give "3,8,", and the
						// substring after the loop drops the last comma to give "3,8".
						classIds2 += obj.getString("classID") + ",";
						
						Log.e(TAG, "Classes IDs are "+classIds2);
					}
					
					classIds2 = classIds2.substring(0, classIds2.length()-1); // get rid of the last ","
					
					// The details request starts only after classIds2 is complete, which orders
					// the two network calls.
					getGroupInfoById();	// 构建了class字符串化了
					
					// 给handler发消息
			        Message message = new Message();
					// This message falls to handleMessage's default case.
					message.what = MSG_SEARCH_CLASSES;
			        message.obj = classIds2;
			        mHandler.sendMessage(message);
				}else{
					
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
				}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			});
			
			mDataThread.start();
		}
		
    /************************************************************
	 * 描述：接收消息邮箱对应的handleMessage方法
	 * 参数：@param msg消息实例
	 * 返回：true
	 ************************************************************/
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		// Binds the class rows to the left list and installs its click listener each time the
		// message arrives.
		case MSG_WHAT_FOR_MYZONELIST1: // 如果是myzonelist 1的数据 
			ArrayList<MyClasses> mlist = (ArrayList<MyClasses>) msg.obj;
			mPCadapter1 = new PersonalCenter_List1Adapter(this, mlist,Login_Id);
			myzonelist1.setAdapter(mPCadapter1);
			mPCadapter1.notifyDataSetChanged();
			
			// 为左侧列表框设置单击事件监听器
			myzonelist1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// 获取该条目的实体类信息
					MyClasses myclass = mlist.get(pos);
					// 获得intent 跳转到班级详细信息界面
					Intent intent = new Intent(Personal_centerActivity.this,
							PersonCentDetai_AdminActivity.class);
					   intent.putExtra("schoolname", myclass.getmSchoolName());
					   intent.putExtra("address", myclass.getmAddress());
					   intent.putExtra("class", myclass.getmClassName());
					   intent.putExtra("AdminID", myclass.getmAdminID());
					   intent.putExtra("AdminName", myclass.getmAdminName());
					   intent.putExtra("createTime", myclass.getmDateSet());
					   
					   // classID is passed as an int extra, while schoolID is a string.
					   intent.putExtra("classID", myclass.getmClassID());
					   intent.putExtra("schoolID", myclass.getmSchoolID());
					   
					
					   Log.i("Dev0414PM", myclass.getmClassID()+"");
					   
							// The user is the admin when the class's admin id matches the login
							// id, ignoring case; any other id opens the screen as a member.
							if (myclass.getmAdminID().equalsIgnoreCase(Login_Id)) {
								intent.putExtra("admin_or_member", "admin");
							} else {
								intent.putExtra("admin_or_member", "member");
							}						
					startActivity(intent);
				}
			});
			
			break;
			
		case MSG_SEARCH_SCHOOL:// 如果是myzonelist 2的数据
			@SuppressWarnings("unchecked")
			ArrayList<SocialSchoolName> sList = (ArrayList<SocialSchoolName>) msg.obj;
			mPCadapter2 = new PersonalCenterSchSerchAdapter(this, sList);
			
			myzonelist2.setAdapter(mPCadapter2);
			mPCadapter2.notifyDataSetChanged();
			break;
				
		default:
			break;
		}
		// Returning true marks every message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
	


}
