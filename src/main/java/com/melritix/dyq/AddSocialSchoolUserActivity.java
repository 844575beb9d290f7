/*
 * Lets the signed-in user apply to join a class of the school passed in the "schoolUser" extra.
 * onCreate shows the school, starts a background fetch of its classes, and fills the identity
 * spinner. Network calls run on worker threads that post result codes to mHandler on the main
 * thread; the handler always closes the progress dialog, then fills the class spinner or shows a
 * toast or dialog. When a submit succeeds, linkToChild also sends a type-46 chat message to the
 * user tied to the chosen class before the success dialog appears.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.SchoolClass;
import com.melritix.bean.SocialSchoolName;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请加入到班级
 *
 */
public class AddSocialSchoolUserActivity extends Activity {

	
	/**
	 * Only the value "0" changes anything: initView then hides the create-class link and disables
	 * the class spinner.
	 */
	String type;//0--广场上的  否则是我的关联上的
	SysVars sysVars;
	EditText editName,editPhone;
	Spinner s_Class,s_ShenFen;
	//学校信息如下：
	TextView  t_sName,t_saddress,t_Ssname,t_sNumber;
	//学员信息
	TextView  t_b_Saddress,t_b_Sname,t_b_SSname,t_CreateClass;
	
	//按键信息
	Button but_Sq,but_Fh;
	
	/**
	 * Read from the intent in onCreate; later steps call methods on it directly, so the extra must
	 * be present.
	 */
	SocialSchoolName socialSchoolName;
	
	
	
	/**
	 * Holds whichever request thread was started last; each request replaces the reference.
	 */
	private Thread mDataThread;
	protected static final String TAG = null;
	private HashMap<String, Object> classmap=new HashMap<String, Object>(); //班级ID对应班级名称
	/**
	 * Maps class name to the "userID" the server returns; linkToChild uses it to find who receives
	 * the message.
	 */
	private HashMap<String, Object> classmap0429=new HashMap<String, Object>();
	
	private HashMap<String, String> classmaps=new HashMap<String, String>(); //班级名称对应班级ID
	
	ProgressDialog mProgressDialog;
	
	String selectClassName;
	//当前选中的班级ID
	String selectClassID;

	/**
	 * Holds the identity spinner's text, which insertApplicationToClass compares with the literal
	 * labels.
	 */
	String strShenfen;

	SchoolClass sClass;
	/**
	 * Stays 0 until a submit; set to 1 for a student or 2 for a teacher, then sent as the third
	 * field of the link message.
	 */
	int isStudentorTeacher = 0;
	ArrayAdapter adapter2;
	LinearLayout layout_class;
	ChatSeverice chatseverice;
	
	/**
	 * Codes carried in Message.what from the worker threads to mHandler.
	 */
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int INIT_DATA_FAIL = 1;
	protected static final int MAP_DATA_FULL = 2;
	protected static final int SHOW_SHIBAI = 3;
	protected static final int SHOW_CHENGGONG = 4;
	protected static final int CHONGFUBANG = 5;
	protected static final int CREATE_CLASS = 6;
	protected static final int LOAD_CLASS_FAIL = 7;
	

	
	/**
	 * Created on the main thread during construction, so worker-thread messages are handled on the
	 * UI thread. This needs mProgressDialog to exist before any message arrives.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every code, including submit results, which never showed the dialog;
			// cancelling a dialog that is not showing is harmless.
			mProgressDialog.cancel();
			switch (msg.what) {
			// Code 0 means the class list loaded and was not empty, so the spinner can be built
			// from classmap.
			case RELEASE_PINGLUN_SUCESS:
				initClass();
				break;
			case SHOW_SHIBAI :
				Toast.makeText(AddSocialSchoolUserActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
				break;
			case SHOW_CHENGGONG: {
				// The success dialog has no other way to close: its OK button finishes the
				// activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(AddSocialSchoolUserActivity.this);
				LayoutInflater layout = LayoutInflater.from(AddSocialSchoolUserActivity.this);
				LinearLayout lay = (LinearLayout) layout.inflate(R.layout.alert_style, null);
				
				Button butOk = (Button) lay.findViewById(R.id.but_isok);
				butOk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AddSocialSchoolUserActivity.this.finish();
					}
				});
				builder.setView(lay);
				builder.create().show();
				}
				break;
			case INIT_DATA_FAIL :
				Toast.makeText(AddSocialSchoolUserActivity.this, "该学校没有班级！", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_CLASS_FAIL :
				Toast.makeText(AddSocialSchoolUserActivity.this, "班级加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case CHONGFUBANG:
				Toast.makeText(AddSocialSchoolUserActivity.this, "已绑定，无需重复绑定！", Toast.LENGTH_SHORT).show();
				break;
			default: 
				break;
			}
			
			return false;
		}
	});
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.societyperson_user);
		
		//获取信息
		type = getIntent().getStringExtra("type");
		

		initView();//加载ui界面
		sysVars = (SysVars)getApplication();
		chatseverice=sysVars.getService();
		/**
		 * 获取到要申请的学校信息
		 */
		socialSchoolName = (SocialSchoolName) getIntent().getSerializableExtra("schoolUser");
		
		// This order matters: the dialog must exist before getClassInfoBySchoolName shows it, and
		// the school extra must be read before the request uses it.
		initDiaolog();//初始化对话框
		getClassInfoBySchoolName();
		initSpinner();
		showSchoolUser();//显示学校信息并显示学员信息
		t_CreateClass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		//建立关联
		but_Sq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order, and only the first failure is reported. For the phone,
				// matchNum result 5 gives the 11-digit prompt and 4 the invalid-number prompt; any
				// other result counts as valid.
				if (editName.getText().toString().trim().equals("")) {
					Toast.makeText(AddSocialSchoolUserActivity.this, "姓名不能为空，请输入！", Toast.LENGTH_SHORT).show();
				}else if (new TelNumMatch(editPhone.getText().toString().trim()).matchNum() == 5) {
					Toast.makeText(AddSocialSchoolUserActivity.this, "请输入11位手机号！", 500).show();
				}else if (new TelNumMatch(editPhone.getText().toString().trim()).matchNum() == 4) {
					Toast.makeText(AddSocialSchoolUserActivity.this, "请输入正确手机号！", 500).show();
				}else {
					
					// No progress dialog is shown for the submit, but the handler still cancels it
					// when the result arrives.
					insertApplicationToClass();
					
				}
				
			}
		});
		
		
		t_CreateClass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**创建班级*/
				startActivityForResult(new Intent(AddSocialSchoolUserActivity.this, AddClassActivity.class)
				.putExtra("schoolClass", socialSchoolName), CREATE_CLASS);
				
			}
		});
		
		/**
		 * 返回
		 */
		but_Fh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddSocialSchoolUserActivity.this.finish();
			}
		});
		
		
	}
	//初始化用户创建对话框
void initDiaolog() {
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候！！！");
		mProgressDialog.setCancelable(true);
	}
	/**
	 * 展示数据
	 */
	void showSchoolUser() {
		
		if (socialSchoolName.getSchoolName().equals("")) {
			t_sName.setText("无");
		}else {
			t_sName.setText(Html.fromHtml(socialSchoolName.getSchoolName()));
		}
		
		if (socialSchoolName.getSchoolAddress().equals("")) {
			t_saddress.setText("无");
		}else {
			t_saddress.setText(Html.fromHtml(socialSchoolName.getSchoolAddress()));
		}
		
		if (socialSchoolName.getSchoolmaster().equals("")) {
			t_Ssname.setText("无");
		}else {
			t_Ssname.setText(Html.fromHtml(socialSchoolName.getSchoolmaster()));
		}
		
		t_sNumber.setText(sysVars.loginUser.getLoginId());
	
	}
		/**
		 * 申请加入班级
		 */
	private void insertApplicationToClass() {
		
		// The request and linkToChild both block on the network, so they run off the UI thread and
		// report back only through mHandler.
		mDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("schoolID", socialSchoolName.getSchoolID());
					map.put("classID", selectClassID);
					map.put("myName", editName.getText().toString());
					map.put("phone", editPhone.getText().toString());
					map.put("childName", 
							"");
					map.put("childID", classmap.get(classmap.get(selectClassID)));
					map.put("partID", 0);
					map.put("partStr", "");
					map.put("selfID", sysVars.loginUser.getLoginId());
					
					// The identity label sets both fields. For example, "学生" gives applicationType
					// 2 and role 1, and "老师" gives 1 and 2. A label matching none of the three
					// leaves applicationType out of the request.
					if (strShenfen.equals("老师")) {
						isStudentorTeacher = 2;
						map.put("applicationType", 1);
					}else if (strShenfen.equals("学生")) {
						isStudentorTeacher = 1;
						map.put("applicationType", 2);
					}else if (strShenfen.equals("")) {
						map.put("applicationType", 0);
					}
					
					String result = WebServiceJava.getAllResponse(map, "insertApplicationToClass");
					// The association message goes out only when the server reports
					// success.
					
					System.err.println("==添加学校用户========>"+ result);
					JSONObject jsonObject = new JSONObject(result);
					// Status 0 is success and 2 is an existing binding; any other status is
					// reported as a failure. If the JSON parse fails, a failure is posted too.
					if (jsonObject.getInt("Status") == 0) {
						// linkToChild finishes, and shows its own toast, before the success dialog
						// is queued.
						linkToChild();
						mHandler.sendEmptyMessage(SHOW_CHENGGONG);
					
					}else if (jsonObject.getInt("Status") == 2) {//当发送2的时候是重复绑定！表示已经绑定过！
						mHandler.sendEmptyMessage(CHONGFUBANG );
					}else {
						mHandler.sendEmptyMessage(SHOW_SHIBAI);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in the block, whether from the network, JSON parsing or an
					// unset field, ends as the generic failure toast.
					mHandler.sendEmptyMessage(SHOW_SHIBAI);
				}
			}
		});
		
		mDataThread.start();
		
		
		
		
	}
	/**
	 * 获取班级信息
	 */

	void getClassInfoBySchoolName() {
		// Shown on the UI thread before the worker starts; whichever message the worker posts
		// closes it.
		mProgressDialog.show();
		mDataThread = new Thread(new Runnable() {
		
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("schoolID", socialSchoolName.getSchoolID());
					map.put("schoolName", socialSchoolName.getSchoolName());
		
					String result = WebServiceJava.getAllResponse(map, "getClassInfoBySchoolName");
					//小孩信息
					System.err.println("==孩子信息========>"+ result);
					

					// The class list is read from the "getUserInfo" array of the response object;
					// a missing key throws and gives LOAD_CLASS_FAIL.
					JSONArray jsonarray  = new JSONObject(result).getJSONArray("getUserInfo");
					

					int lenth = jsonarray.length();
					if (lenth != 0) {
						Log.e(TAG, "lenth="+lenth);
						JSONObject obj;
						for(int i=0 ;i<lenth;i++){
							
							obj = jsonarray.getJSONObject(i);
							// The maps are not cleared between loads, so a reload after creating a
							// class adds to or overwrites earlier entries. If two classes share a
							// name, classmap0429 keeps the userID of the one read last.
							classmap.put((String)obj.get("classID"), (String)obj.get("ClassName"));
							classmap0429.put((String)obj.get("ClassName"),obj.get("userID"));//根据班级名字
							
						}
						
						// Only a non-empty list triggers initClass; an empty one shows the "no
						// classes" toast and leaves the spinner unchanged.
						mHandler.sendEmptyMessage(RELEASE_PINGLUN_SUCESS);

					}else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_CLASS_FAIL);
				}
			}
		});
						
		mDataThread.start();
		
		
	}
	/**
	 *  初始化班级
	 */
	private void initClass(){
				//班级列表
		ArrayAdapter<String> class_adapter=new  ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item);

		class_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (classmap.size() != 0) {
			// Spinner order follows HashMap key order, not the server's order.
			ArrayList<String> class_ids = new ArrayList<String>(this.classmap.keySet());
			for(int i=0;i<class_ids.size();i++){
				String class_id = class_ids.get(i);
				String class_name = (String) this.classmap.get(class_id);
				class_adapter.add(class_name);
				// classmaps reverses classmap so a selected name can be turned back into its ID.
				// For duplicate names, the last ID added wins.
				this.classmaps.put(class_name, class_id);
			}
		}
		s_Class.setAdapter(class_adapter);
	
		s_Class.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectClassName   = String.valueOf(s_Class.getSelectedItem());
				// Until the spinner reports a selection, selectClassID stays null and is sent as
				// such.
				selectClassID  = classmaps.get(s_Class.getSelectedItem());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		}
		);
		
	}
	
	
	/**
	 * 初始化身份
	 */
	void initSpinner() {
		// Items come from the R.array.shenfen resource; their text must match the literals checked
		// in insertApplicationToClass.
		adapter2 = ArrayAdapter.createFromResource(this, R.array.shenfen, android.R.layout.simple_spinner_item);
		
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_ShenFen.setAdapter(adapter2);
		s_ShenFen.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Also fires for the initial selection once the spinner is laid out, which gives
				// strShenfen its first value.
				strShenfen   = String.valueOf(s_ShenFen.getSelectedItem());
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		}
		);
	}
	

	void initView() {
		editName = (EditText) findViewById(R.id.s_e_myname);;
		editPhone = (EditText) findViewById(R.id.s_e_phone);
		s_Class = (Spinner) findViewById(R.id.spinner_class);
		s_ShenFen = (Spinner) findViewById(R.id.spinner_shenfen);
		//学校信息
		t_sName = (TextView) findViewById(R.id.s_schoolname);
		t_saddress = (TextView) findViewById(R.id.s_schooladdress);
		t_Ssname  = (TextView) findViewById(R.id.s_sname);
		t_sNumber = (TextView) findViewById(R.id.s_schoolnumber);
		//班级信息
		t_b_Saddress = (TextView) findViewById(R.id.t_s_ba);
		t_b_Sname = (TextView)findViewById(R.id.t_s_bn);
		t_b_SSname = (TextView)findViewById(R.id.t_s_bs);
		t_CreateClass = (TextView) findViewById(R.id.t_create_class);
		
		//按钮信息
		but_Sq = (Button) findViewById(R.id.s_but_jl);
		but_Fh = (Button) findViewById(R.id.s_but_fh);
		
		layout_class = (LinearLayout) findViewById(R.id.s_layoutclass);
		
		
		// type is read from the intent before initView runs, so this check sees the real value.
		if (type!= null && type.equals("0")) {
			t_CreateClass.setVisibility(View.INVISIBLE);
			s_Class.setEnabled(false);//不可点
		}
		
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 99 is the result code expected from AddClassActivity after it creates a class; only then
		// is the list fetched again.
		if (requestCode == CREATE_CLASS && resultCode == 99) {
			
			getClassInfoBySchoolName();
		}
		
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	 /**
	   * 关联消息
	   * 
	   * */
	  void linkToChild() {
		  HashMap<String , Object> store=new HashMap<String, Object>();
		  Log.i("CXJCXJ", "linkToChild started!");
		  
		  	String temstr_0429 ;
			// Every failure here is swallowed, including a login ID that is not an integer, so the
			// caller still posts the success dialog.
			try {
				  JSONObject maptrans = new JSONObject();
				  maptrans.put("sendUserId", Integer.parseInt(sysVars.loginUser.getLoginId()));
				  maptrans.put("msgType", 46);
				  // The message joins class ID, school ID and role with commas; for example, class
				  // "12", school 3 and a student give "12,3,1".
				  maptrans.put("msg", selectClassID + "," + socialSchoolName.getSchoolID() + "," + isStudentorTeacher);
				  maptrans.put("msgSize", 5);
				  maptrans.put("userName", editName.getText().toString());
				  Object receviceUserId = classmap0429.get(classmap.get(selectClassID));
				  // An unknown receiver is written as JSON null, so the key is always present in
				  // the message.
				  maptrans.put("receviceUserId", receviceUserId == null ? JSONObject.NULL : receviceUserId);
				  temstr_0429 = maptrans.toString();
				  Log.i("CXJ00428---", temstr_0429);
				  // Declared final so the UI-thread runnable below can read the send result.
				  final boolean sent=chatseverice.sendMsg(maptrans);
				  // 在工作线程中调用，提示需切回主线程显示
				  runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  if(sent){
							  Toast.makeText(getApplicationContext(), "关联消息已发送，等待对方确认", Toast.LENGTH_SHORT).show();
						  }else{
							  Toast.makeText(getApplicationContext(), "关联消息发送失败，请稍后重试...", Toast.LENGTH_SHORT).show();
						  }
					  }
				  });
		} catch (Exception e) {
			
		}
	  }
}
