/*
 * Logs a user in on a background thread, then loads that user's cached or downloaded profile,
 * contacts and school data into the shared application state and opens the home screen for the
 * user's role. onCreate reads the credentials and option flags from the launching intent and opens
 * two preference files: a shared user list, and one named after the login id. login() then calls
 * checkPassword(), which asks the login web service and, on success, passes the raw response to
 * Loading_Friends_DataBase_To_Native. For a returning user that method restores data from the
 * per-user preferences. For a first login it goes through Judg_login_information to a SignIn_*
 * method that fetches and caches the data. Either way it starts the next activity and finishes
 * this one; failures go back to the caller as result code 10 with a "Back_String" message, or
 * appear as a toast through mHandler.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.melritix.bean.LoginUser;
import com.melritix.bean.UserMessage;
import com.melritix.bean.VehicLeLineInfo;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.LocatUtil;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebService_Private_Chat;
import com.melritix.dyq.util.WebService_School_Car;
import com.melritix.flock.Common;
import com.melritix.flock.ParentsLoginFlockService;
import com.melritix.flock.StudentLoginFlockService;
import com.melritix.flock.TeacherLoginFlockService;
import com.melritix.service.LoginService;
import com.melritix.service.UserMessageService;
import com.melritix.service.VehicLeLineInfoService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 登入加载数据界面
 */
@SuppressLint("NewApi")
public class Login_Loading_database extends Activity {

	/**
	 * Shared file "userlist". Its "userlist" key holds the recent-login list as "@@"-terminated
	 * records whose fields are joined by "##".
	 */
	private SharedPreferences Preferences_UserList; // 存贮登录用户
	/**
	 * Per-user file named after Login_Id. It caches the server responses (friends, flocks, class,
	 * course, school and child data) so a returning login can skip those web calls.
	 */
	private SharedPreferences Preferences_Userinfo; // 存储用户信息

	/**
	 * Used only by Save_lander_information_into_native_db to insert the LoginUser row.
	 */
	private LoginService loginService;

	// 进行网络调用的URL地址和命名空间
	static public final String school_bus = "http://service.example/read_school_car_line";

	// 进行网络调用的方法名
	static public final String school_bus_method = "read_school_car_line";

	// 进行网络调用的URL地址和命名空间
	static public final String login_soapAction = "http://service.example/read_school_car_login";

	// 进行网络调用的方法名
	static public final String login_method = "read_school_car_login";

	/**
	 * One intent shared by every launch path. It carries the VERSION_TYPE_FROM_INTENT extra set
	 * during loading into whichever home activity is started.
	 */
	private Intent intent;

	private int TeacherLogin_ClassId = 7;

	private String Login_Id = "";

	private String Login_Pwd = "";

	private boolean RememberPwdisChecked = false;

	private boolean autoLogin = false;

	private boolean openSound = false;

	private boolean openShake = false;

	/**
	 * Set once in onCreate and never changed afterwards. It chooses between the cache-restore path
	 * and the first-login download path, and it is also passed to the flock and friend
	 * initialisers.
	 */
	private boolean isFirstLogin;

	Intent chatIntent;

	private ImageView Loaading_Img;

	/**
	 * Application-wide state; loginUser, class_map and courses_map are filled here for the
	 * activities started next.
	 */
	private SysVars sysVars;
	/**
	 * Result returned to the caller whenever loading fails: result code 10 with a "Back_String"
	 * message.
	 */
	private Intent Result_Login_Loading_Intent;

	/**
	 * Message codes for mHandler. Both only change the title; any other `what` value, such as the
	 * 0 used for errors, shows a toast and closes the screen.
	 */
	private static final int LOADING_DATA = 0x7a;

	private static final int NET_EXCEPTION = 0x7b;
	
	private Button button;
	
	/**
	 * 调试日志的文件夹
	 */
	public static final String DEBUG_FILE_PATH = "/mnt/sdcard/log/";
	private static final String TAG = "Login_Loading_database";
	private ArrayList<Long> testtime;
	
	/**
	 * The handler is built while the activity is constructed on the main thread, so it binds to
	 * the main looper. That lets the worker threads change the title and show toasts through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_DATA:
				setTitle("正在初始化，请稍候...");
				break;
			case NET_EXCEPTION:
				setTitle("网络异常，正在重连...");
				break;
			// Reached by the messages sent with what = 0: a rejected password, or the third failed
			// network attempt. msg.obj must be the String to show.
			default:
				Toast.makeText(Login_Loading_database.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});
	
	/**
	 * Sets up the spinner and the state that login() depends on, then starts logging in right
	 * away; there is no user interaction on this screen.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_loading_database);
	
		// The application object is cast to SysVars, so the app must declare SysVars as its
		// Application class or this cast throws.
		sysVars = (SysVars) this.getApplicationContext();
		Result_Login_Loading_Intent = new Intent();
		loginService = new LoginService(Login_Loading_database.this);
		LocatUtil.startLog(DEBUG_FILE_PATH, "mylog");
		intent = new Intent();
		// 获取登录界面的账号密码
		Login_Id = getIntent().getStringExtra("LoginId");
		Login_Pwd = getIntent().getStringExtra("LoginPwd");
		RememberPwdisChecked = getIntent().getBooleanExtra("RememberPwdIsChecked", false);
		autoLogin = getIntent().getBooleanExtra("AutoLogin", false);
		openSound = getIntent().getBooleanExtra("openSound", false);
		openShake = getIntent().getBooleanExtra("openShake", false);
		Loaading_Img = (ImageView) findViewById(R.id.imageViewLoginLoadingDatabase);
		Animation roateAnimation = AnimationUtils.loadAnimation(this, R.anim.login_img_rotate);
		roateAnimation.setInterpolator(new LinearInterpolator());
		Loaading_Img.setAnimation(roateAnimation);
		
		// The per-user file is opened after Login_Id has been read from the intent, because its
		// name is the login id.
		Preferences_UserList = getSharedPreferences("userlist", Activity.MODE_PRIVATE);
		Preferences_Userinfo = getSharedPreferences(Login_Id, Activity.MODE_PRIVATE);
		
		// Looks up a string stored under the login id itself in the user-list file. If none is
		// there, the login is treated as a first login.
		String isExist = Preferences_UserList.getString(Login_Id, null);
		if(isExist == null){
			isFirstLogin = true;
		}else{
			isFirstLogin = false;
		}
		setTitle("正在登录中，请稍候...");
		login();
	}
	
	/**
	 * Runs the whole login and loading sequence off the main thread. It waits 1 s and then calls
	 * checkPassword; a status of 1 means a network failure and triggers the retry loop below.
	 */
	private void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 延时
					Thread.currentThread().sleep(1000);
					int nResult = checkPassword();
					// Retry loop example: attempts at i = 0 and i = 1 each call checkPassword
					// again. The loop returns as soon as one of them yields anything other than 1,
					// and otherwise sleeps 2 s. At i = 2, after three failed calls in all, it
					// gives up.
					if(nResult == 1){
						for(int i = 0; i < 3; i++){
							if(i < 2){
								if (checkPassword() != 1){
									return;
								}
								Thread.currentThread().sleep(2*1000);
							}else{
								finish();
								// what = 0 matches neither handler case, so the default branch
								// shows this text as a toast and calls finish.
								mHandler.sendMessage(mHandler.obtainMessage(0, "网络异常，请检查网络... "));
							}
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * Returns 0 when the server rejects the credentials, 2 when they are accepted and loading has
	 * run, and 1 when any exception escapes. Only status 1 causes login() to retry.
	 */
	private int checkPassword() {
		int status = 0;
		try {
			Log.e(TAG, "-------------loginResult---------asdasdasd------>" + new Date().toString());
			String result = WebService.getLogin("login_u_user_New", "http://service.example/login_u_user_New", Login_Id, Login_Pwd);
			// The response is divided into sections by "$#$". Section 0 is the flag ("False" on
			// rejection) and section 2 carries the message or the user's fields.
			String[] loginResult = result.split("\\$\\#\\$");
			Log.e(TAG, "-------------loginResult-------asdasdasdasdasdasd------->" + new Date().toString());
			// On rejection, the server's message from section 2 plus a prompt to re-enter is shown
			// as a toast, and the screen closes.
			if (loginResult[0].equals("False")) {
				Message msg  = mHandler.obtainMessage(0,loginResult[2]+"请重新输入！");

				mHandler.sendMessage(msg);
			} else {
				// Loading runs here on the same worker thread. Loading_Friends_DataBase_To_Native
				// catches its own exceptions, so they do not turn into status 1.
				mHandler.sendEmptyMessage(LOADING_DATA);
				Loading_Friends_DataBase_To_Native(result);
				status = 2;
			}
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(NET_EXCEPTION);
			status = 1;
		}
		return status;
	}
	
	/**
	 * Turns the login response into shared state and starts the home activity. Each failure ends
	 * this screen with result 10 and a message chosen by the exception type.
	 */
	void Loading_Friends_DataBase_To_Native(String result) {
		try {
			Log.e(TAG, "==============================================================" + new Date().toString());
			// Fields of section 2, split by "!@#". Indices 3, 4, 13, 23, 24, 25 and 26 must exist,
			// or the general catch reports a login data error.
			String[] msg = result.split("\\$\\#\\$")[2].split("\\!\\@\\#");
			
			sysVars.loginUser.setSchoolID(msg[25]);
			sysVars.loginUser.setSchoolName(msg[23]);
			sysVars.loginUser.setSignature(msg[13]);
			sysVars.loginUser.setClassName(msg[24]);
			sysVars.loginUser.setRoleCode(msg[3]);
			sysVars.loginUser.setSchoolMaster(msg[4]);
			
			// The version type from field 26 travels with the shared intent into whichever home
			// activity is started.
			intent.putExtra("VERSION_TYPE_FROM_INTENT", msg[26]);
			if (!result.equals("")) {
				getResources().getStringArray(R.array.PersonalRecord);
				// The entire response, not just section 2, is split here by "$%^" and then by
				// "!@#". Exactly one record is required; any other count ends with the
				// already-logged-in message.
				String[] PersonalRecord = result.split("\\$\\%\\^");
				if (PersonalRecord.length == 1) {
					getResources().getStringArray(R.array.PersonalField);
					// In this field array, index 4 is the role name ("学生" student, "老师" teacher,
					// "家长" parent, "社会人士" social user), and index 14 is the avatar file name,
					// which must contain a dot.
					String[] PersonalField = PersonalRecord[0].split("\\!\\@\\#");
					setsysVars_loginUser(Login_Id, Login_Pwd, PersonalField);

					// 将登入用户添加到SharedPreferences中
					if(!isFirstLogin){
						// The stored list is rewritten with the current account placed last and
						// the flags it was just given.
						String str_ulist = Preferences_UserList.getString("userlist", null);
						ArrayList<String> tempString = new ArrayList<String>();
						// The record keeps the password only when "remember password" is checked.
						// Its third field is the avatar name's text after the first dot.
						String nowLogin = Login_Id + "##" + (RememberPwdisChecked ? Login_Pwd : "") + "##" + (PersonalField[14].split("\\."))[1] + "##"
								+ RememberPwdisChecked + "##" + autoLogin + "##" + openSound + "##" + openShake + "@@";

						boolean exist = false;
						if (str_ulist != null) {
							// Records whose first "##" field is not this login id are kept in
							// order; finding a match sets exist.
							String[] ulist = str_ulist.split("@@");
							String newUList = "";
							for (int i = 0; i < ulist.length; i++) {
								String[] userlogin = ulist[i].split("##");
								if (Login_Id.equals(userlogin[0])) {
									exist = true;
								} else {
									tempString.add(ulist[i]);
								}

							}
							// Example list "a@@b@@c@@". Logging in as b keeps a and c and gives
							// "a@@c@@b@@". Logging in as d, which is absent, drops the first entry
							// and gives "b@@c@@d@@".
							if (exist) {
								int arrlength = tempString.size();
								for (int i = 0; i < arrlength; i++)
									newUList += tempString.get(i) + "@@";
							} else {
								int arrlength = tempString.size();
								for (int i = 1; i < arrlength; i++)
									newUList += tempString.get(i) + "@@";
							}
							newUList += nowLogin;
							// Written only when a list already exists; a missing list is left
							// unwritten on this path.
							Preferences_UserList.edit().putString("userlist", newUList).commit();
						}
						
						// Everything from here on comes from the per-user preferences filled
						// during earlier logins; no web service is called except the teacher
						// loaders below, and only when their cache key is empty.
						String friendsInfo = Preferences_Userinfo.getString("friends", null);
						ConstantsMethod.initFriendData(sysVars,friendsInfo,isFirstLogin);
						
						String flocksInfo = Preferences_Userinfo.getString("flocksInfo", null);
						
						if(flocksInfo != null && !"".equals(flocksInfo)){
							String[] flockInfo = flocksInfo.split("\\$\\%\\^");
							for(int i = 0; i < flockInfo.length; i++){
								Common.initFlockInfo(sysVars, flockInfo[i]);
							}
						}
						// Replaces the school id taken from field 25 with the cached value, which
						// can be null if it was never stored.
						sysVars.loginUser.setSchoolID(Preferences_Userinfo.getString("schoolID", null));
						if(PersonalField[4].equals("学生")) {
							String classmate = Preferences_Userinfo.getString("classMate", "");
							if (!classmate.equals("")) {
								StudentLoginFlockService.initStudentLoginInfo(sysVars, classmate, "学生", isFirstLogin);
							}
							
							String myTeacher = Preferences_Userinfo.getString("myTeacher", "");
							if (!myTeacher.equals("")) {
								StudentLoginFlockService.initStudentLoginInfo(sysVars, myTeacher, "老师", isFirstLogin);
							}
							String myParent = Preferences_Userinfo.getString("myParent", "");
							if (!myParent.equals("")) {
								StudentLoginFlockService.initStudentLoginInfo(sysVars, myParent, "家长", isFirstLogin);
							}
							
							// Students have a single class, restored from the cached "classID".
							String classID = Preferences_Userinfo.getString("classID", null);
							ArrayList<String> classid = new ArrayList<String>();
							classid.add(classID);
							sysVars.loginUser.setClassID_list(classid);
							
							// The request code 20 is passed here, and finish follows immediately
							// after.
							intent.setClass(Login_Loading_database.this, Student_Application.class);
							startActivityForResult(intent, 20);
							finish();
						} else if(PersonalField[4].equals("老师")) {
							
							String class_classmate = Preferences_Userinfo.getString("class_student", "");
							if (!class_classmate.equals("")) {
								TeacherLoginFlockService.initClass_Mumber(sysVars, class_classmate, "学生",isFirstLogin);
							}
							String class_parent = Preferences_Userinfo.getString("class_parents", "");
							if (!class_parent.equals("")) {
								TeacherLoginFlockService.initClass_Mumber(sysVars, class_parent, "家长",isFirstLogin);
							}
							
							// The Net loaders read their cache key first and call the web service
							// only when it is empty; they also write the key back. The Local
							// loaders then read that key with a null default, so they must run
							// after the Net loaders.
							loadTeacherClassesInfoFromNet();
							loadTeacherCourseInfoFromNet();
							
							loadTeacherClassesInfoFromLoacl();
							loadTeacherCourseInfoFromLocal();
							
							// This one hard-coded account is routed to the principal screen
							// instead of the teacher screen.
							if (Login_Id.equals("10051")) {
								intent.setClass(Login_Loading_database.this, SchoolMaster_Application.class);
							} else {
								intent.setClass(Login_Loading_database.this, Teacher_Application_2.class);
							}
							startActivityForResult(intent, 20);
							finish();
						} else if(PersonalField[4].equals("家长")) {
							String child_info = Preferences_Userinfo.getString("childInfo", "");
							Log.e(TAG, "--------child_info-------" + child_info);
							if (!child_info.equals("")) {
								ParentsLoginFlockService.initParentLoginInfo(sysVars, child_info, "学生",isFirstLogin);
							}
							String teacherInfo = Preferences_Userinfo.getString("teacherInfo", "");
							if (!teacherInfo.equals("")) {
								ParentsLoginFlockService.initParentLoginInfo(sysVars, teacherInfo, "老师",isFirstLogin);
							}
							
							// If childInfo was empty, this gives one empty record. The record has
							// no field 5, so it is skipped.
							String[] ChildUserIdRecord = child_info.split("\\$\\%\\^");
							ArrayList<String> classid = new ArrayList<String>();
							ArrayList<String> childrenInfo=new ArrayList<String>();
							for (int i = 0; i < ChildUserIdRecord.length; i++) {
								String ChildUserIdField = ChildUserIdRecord[i];
								String[] childFields = ChildUserIdRecord[i].split("\\!\\@\\#");
								// A child record without field 5 is left out of both lists,
								// because the add to the children list comes after the class id
								// add that throws.
								try {
									classid.add(childFields[5]);
									childrenInfo.add(ChildUserIdField);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							sysVars.loginUser.setClassID_list(classid);
							sysVars.loginUser.setChildren_list(childrenInfo);
							
							// The school id is resolved from field 0 of the first child. Any
							// failure, including an empty child list, is logged and the school id
							// keeps its earlier value.
							try {
								String temp = sysVars.loginUser.getChildren_list().get(0);
								String[] detail = temp.split("\\!\\@\\#");
								String schoolid = WebService.readSchoolID(detail[0]);
								sysVars.loginUser.setSchoolID(schoolid);
							}catch (Exception e) {
								e.printStackTrace();
							}
							intent.setClass(this, Parents_Application.class);
							startActivityForResult(intent, 20);
							finish();
						} else if(PersonalField[4].equals("社会人士")) {
							intent.setClass(this, Social_Application.class);
							startActivityForResult(intent, 23);
							finish();
						}
					}
					// 首次登入，需要获取相关信息
					else{
						// 获取头像
						sysVars.setFacePath("http://files.example/" + PersonalField[14]);
						// First-login path: the list is trimmed, this account is appended, and the
						// role-specific SignIn method then downloads and caches the data.
						String userlist = Preferences_UserList.getString("userlist", null);
						userlist = userlist == null ? "" : userlist;
						String[] utemp = userlist.split("@@");
						// Example: "a@@b@@c@@d@@" splits into four entries and becomes "b@@c@@".
						// With fewer than three entries the list is kept as it is.
						if (utemp.length >= 3) {
							userlist = utemp[1] + "@@" + utemp[2]+"@@";
						}

						// temp[1] is the text after the first dot of the avatar name; a name with
						// no dot throws here and is reported as a login data error.
						String[] temp = PersonalField[14].split("\\.");
						userlist = userlist + Login_Id + "##" + (RememberPwdisChecked ? Login_Pwd : "") + "##" + temp[1] + "##" + RememberPwdisChecked + "##" + autoLogin
								+ "##" + openSound + "##" + openShake + "@@";
						Preferences_UserList.edit().putString("userlist", userlist).commit();
						Judg_login_information(PersonalField[4]);
					}
				} else {
					// Result 10 with this text: the response split by "$%^" did not give exactly
					// one record.
					Result_Login_Loading_Intent.putExtra("Back_String", "该帐号已经登陆，请先退出");
					setResult(10, Result_Login_Loading_Intent);
					finish();
				}
			} else {// 查询异常，密码错误
				// Reached only when the response string is empty.
				Result_Login_Loading_Intent.putExtra("Back_String", "账号或密码错误");
				setResult(10, Result_Login_Loading_Intent);
				finish();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "数据异常，下载数据失败！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "请求失败请稍候再试！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "无法连接服务器，请检查网络后重试！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "网络连接异常，请重试！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		}catch (Exception e) {
			// Catches anything else, such as a missing field index or a null cached value.
			Result_Login_Loading_Intent.putExtra("Back_String", "登录数据错误！");
			setResult(10, Result_Login_Loading_Intent);
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * True when a database file named after the current Login_Id exists in the app's database
	 * directory.
	 */
	public boolean databaseExist() {
		File database = getApplicationContext().getDatabasePath(Login_Id);

		return database.exists();
	}

	/*
	 * 学生登入
	 */

	private void SignIn_Student(Intent It, String Userid) throws NumberFormatException, IOException, XmlPullParserException {

		// The cached response is reused when present; otherwise the web service is called with
		// Login_Id and the result is cached below.
		String SchoolFields="";
		if(Preferences_Userinfo.getString("SchoolFields", "").equals("")){
			SchoolFields = WebService.getSchoolIdAndClassIdOfstudent(Login_Id);
		}else{
			SchoolFields = Preferences_Userinfo.getString("SchoolFields", "");
		}
		
		// Only the first "$%^" record is used: field 1 is the school id and field 2 the single
		// class id.
		String[] SchoolRecord = SchoolFields.split("\\$\\%\\^");
		String[] SchoolField = SchoolRecord[0].split("\\!\\@\\#");
		
		sysVars.loginUser.setSchoolID(SchoolField[1]);
		ArrayList<String> classid = new ArrayList<String>();
		classid.add(SchoolField[2]);
		sysVars.loginUser.setClassID_list(classid);
		
		Preferences_Userinfo.edit().putString("SchoolFields", SchoolFields).commit();
		Preferences_Userinfo.edit().putString("schoolID", SchoolField[1]).commit();
		Preferences_Userinfo.edit().putString("classID", SchoolField[2]).commit();
		// Persisted so that later screens can read whether this was a first login.
		Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();

		// Request code 20; the screen finishes right after starting it.
		It.setClass(this, Student_Application.class);
		startActivityForResult(It, 20);
		finish();
	}

	/*
	 * 老师登入
	 */

	private void SignIn_Teacher(Intent It, String Userid)throws NumberFormatException, IOException, XmlPullParserException {
		
		// Cache-or-fetch, as for students, with the teacher's own key "teacher_schoolid".
		String teacher_schoolid="";
		if(Preferences_Userinfo.getString("teacher_schoolid", "").equals("")){
			teacher_schoolid=WebService.getschoolid_teacher(Login_Id);
		}else{
			teacher_schoolid = Preferences_Userinfo.getString("teacher_schoolid", "");
		}
		
		getResources().getStringArray(R.array.SchoolRecord);
		String[] SchoolRecord = teacher_schoolid.split("\\$\\%\\^");
		getResources().getStringArray(R.array.SchoolField);
		String[] SchoolField = SchoolRecord[0].split("\\!\\@\\#");
		
		// Field 1 of the first record becomes the school id, and it is also saved under the shared
		// "schoolID" key that the returning-user path reads.
		sysVars.loginUser.setSchoolID(SchoolField[1]);
		Preferences_Userinfo.edit().putString("teacher_schoolid", teacher_schoolid).commit();
		Preferences_Userinfo.edit().putString("schoolID", SchoolField[1]).commit();
		
		// These fill class_map, courses_map and the class id list, and cache their responses for
		// the returning-user path.
		loadTeacherClassesInfoFromNet();
		loadTeacherCourseInfoFromNet();
		if (Login_Id.equals("10051")) {
			It.setClass(this, SchoolMaster_Application.class);
		} else {
			It.setClass(this, Teacher_Application_2.class);
		}
		// Uses request code 21 here, while the returning-user teacher path uses 20.
		startActivityForResult(It, 21);
		Log.e(TAG, "============================================================== end" + new Date().toString());
		finish();
	}

	/*
	 * 家长登入
	 */

	private void SignIn_Parents(Intent It, String Userid) throws NumberFormatException, IOException, XmlPullParserException {

		// Fetched by the Userid argument rather than Login_Id; the two are the same at the only
		// caller.
		String child_info="";
		if(Preferences_Userinfo.getString("childInfo", "").equals("")){
			child_info = WebService.getchildrenId_parents(Userid);
			
		}else{
			child_info = Preferences_Userinfo.getString("childInfo", "");
		}
		
		getResources().getStringArray(R.array.ChildUserIdRecord);
		String[] ChildUserIdRecord = child_info.split("\\$\\%\\^");
		
		// Unlike the returning-user path, every record goes into the children list, even one
		// without a class id.
		ArrayList<String> childrenInfo=new ArrayList<String>();
		ArrayList<String> classid = new ArrayList<String>();
		for (int i = 0; i < ChildUserIdRecord.length; i++) {
			String ChildUserIdField = ChildUserIdRecord[i];
			childrenInfo.add(ChildUserIdField);
			Log.e(TAG, "ChildUserIdRecord[i]=" + ChildUserIdRecord[i]);
			String[] childFields = ChildUserIdRecord[i].split("\\!\\@\\#");
			// A record without field 5 throws only inside this try, so the loop goes on with the
			// next child.
			try {
				classid.add(childFields[5]);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		sysVars.loginUser.setClassID_list(classid);
		sysVars.loginUser.setChildren_list(childrenInfo);
		
		// Same school lookup as the returning-user parent path: first child's field 0, with
		// failures only logged.
		try {
			String temp = sysVars.loginUser.getChildren_list().get(0);
			String[] detail = temp.split("\\!\\@\\#");
			String schoolid = WebService.readSchoolID(detail[0]);
			sysVars.loginUser.setSchoolID(schoolid);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Caching the raw child response lets the next login restore the children without a web
		// call.
		Preferences_Userinfo.edit().putString("childInfo", child_info).commit();
		Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
		It.setClass(this, Parents_Application.class);
		// Request code 22.
		startActivityForResult(It, 22);
		Log.e(TAG, "==============================================================" + new Date().toString());
		finish();
	}

	/*
	 * 社会人士登入
	 */

	public void SignIn_social_contacts(Intent It, String Userid) throws NumberFormatException, IOException, XmlPullParserException {
		// The flag is stored only when it is true; it is never written as false on this path.
		if(isFirstLogin){
			Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
		}
		It.setClass(this, Social_Application.class);
		startActivityForResult(It, 23);
		finish();
	}

	/**
	 * Sends the role name from field 4 to its SignIn method. An unmatched role does nothing, so
	 * the screen then stays open with its spinner.
	 */
	private void Judg_login_information(String loginType) throws Exception {
		Log.e(TAG, "loginType=" + loginType);
		// 根据权限判断用户的具体身份
		if (loginType.equals("学生")) {
			// 学生登入
			SignIn_Student(intent, Login_Id);

		} else if (loginType.equals("老师")) {
			// 老师登入
			Log.e(TAG, "Login_Id=" + Login_Id);
			SignIn_Teacher(intent, Login_Id);
		} else if (loginType.equals("家长")) {
			// 家长登入
			SignIn_Parents(intent, Login_Id);
		} else if (loginType.equals("社会人士")) {
			// 社会人士登入
			SignIn_social_contacts(intent, Login_Id);
		} else if (loginType.equals("校长")) {
			// 校长登入
			startActivity(new Intent(this, SchoolMaster_Application.class));
			finish();
		}
	}

	/**
	 * Builds a LoginUser from a "!@#"-separated profile and inserts it through loginService. It
	 * returns 1 when "remember password" is checked and 0 otherwise.
	 */
	private long Save_lander_information_into_native_db(String pinformation) {
		getResources().getStringArray(R.array.PersonalField);
		String[] PersonalField = pinformation.split("\\!\\@\\#");

		/* 用户 */
		String loginId_Value = PersonalField[0];
		String Type = PersonalField[4];
		String myname = PersonalField[11];
		String Nickname = PersonalField[12];
		String Signature = PersonalField[13];
		String Icon = "http://files.example/" + PersonalField[14];

		int reate = 0;
		if (RememberPwdisChecked) {
			reate = 1;
		}

		LoginUser loginUser = new LoginUser();

		loginUser.setMyName(myname);
		loginUser.setNickName(Nickname);
		loginUser.setSignature(Signature);
		loginUser.setIcon(Icon);
		loginUser.setReate(reate);

		// When the server's id differs from the typed one, the server id becomes the login id. The
		// typed id is kept as the other id, and Login_Id is overwritten, which changes every later
		// preference and database lookup by id.
		if (loginId_Value.equals(Login_Id)) {
			loginUser.setLoginId(Login_Id);
			loginUser.setOtherLoginId(Login_Id);
		} else {
			loginUser.setLoginId(loginId_Value);
			loginUser.setOtherLoginId(Login_Id);
			Login_Id = loginId_Value;
		}
		loginUser.setPassword(Login_Pwd);
		loginUser.setType(Type);
		loginService.insertLoginUser(loginUser);

		return reate;
	}

	/**
	 * Downloads the friend list, caches it under "friends" for the returning-user path, and loads
	 * it into sysVars. A null response leaves both unchanged.
	 */
	public void GetFriendsId() throws Exception {
		String infor = WebService_Private_Chat.getFriendsId("read_userID_Friends", "http://service.example/read_userID_Friends", Login_Id);
		if (infor != null) {
			Preferences_Userinfo.edit().putString("friends", infor).commit();
			ConstantsMethod.initFriendData(sysVars,infor,isFirstLogin);
		}
	}

	public void getSchoolBus(int userID) throws NumberFormatException, IOException, XmlPullParserException {
		String resultBus = WebService_School_Car.readerLine(school_bus, school_bus_method, userID);
		// An empty reply or "anyType{}" means no bus lines, and nothing is stored.
		if (resultBus.equals("") || resultBus.equals("anyType{}")) {
		} else {
			getResources().getStringArray(R.array.PersonalRecord);
			String[] PerswonalRecord = resultBus.split("\\$\\%\\^");

			int recordNum = PerswonalRecord.length;

			for (int i = 0; i < recordNum; i++) {// 逐条处理记录

				getResources().getStringArray(R.array.PersonalField);
				// Each "$%^" record needs six "!@#" fields. Fields 0 and 5 must be integers, or
				// the NumberFormatException goes to the caller.
				String[] schoolBus = PerswonalRecord[i].split("\\!\\@\\#");

				/* 校车线路 */
				String VehicleLineID = schoolBus[0];
				String VehicleLineCode = schoolBus[1];
				String VehicleLineStart = schoolBus[2];
				String VehicleLineEnd = schoolBus[3];
				String VehicleLineDirection = schoolBus[4];
				String VehicleID = schoolBus[5];
				// A new per-user service is created for each record and never closed here.
				VehicLeLineInfoService vehicLeLineInfoService = new VehicLeLineInfoService(this,
						Login_Id);
				VehicLeLineInfo vehicLeLineInfo = new VehicLeLineInfo();
				int vehicleLineID = Integer.parseInt(VehicleLineID);
				vehicLeLineInfo.setVehicleLineID(vehicleLineID);
				vehicLeLineInfo.setVehicleLineCode(VehicleLineCode);
				vehicLeLineInfo.setVehicleLineStart(VehicleLineStart);
				vehicLeLineInfo.setVehicleLineEnd(VehicleLineEnd);
				vehicLeLineInfo.setVehicleLineDirection(VehicleLineDirection);
				int vehicleID = Integer.parseInt(VehicleID);
				vehicLeLineInfo.setVehicleID(vehicleID);

				vehicLeLineInfoService.insertVehicLeLineInfo(vehicLeLineInfo);

			}
		}
	}

	/**
	 * Synchronized so that several SavePersonalInfoThread instances running at once write profiles
	 * one at a time. Failures end the screen with result 10, except an interrupted sleep, which is
	 * only logged.
	 */
	public synchronized void Save_Personal_information_into_native_db(String user_Id) {
		try {// 保存用户信息至本地数据库
			String personalInfo="";
			// Cache-or-fetch on "personalInfo". A cached value is written back unchanged below.
			if(Preferences_Userinfo.getString("personalInfo", "").equals("")){
				personalInfo = WebService.getPersonal_Info("read_u_user", "http://service.example/read_u_user", user_Id);
			}else{
				personalInfo = Preferences_Userinfo.getString("personalInfo", "");
			}
			
			if (personalInfo != null) {
				Preferences_Userinfo.edit().putString("personalInfo", personalInfo).commit();
				// "anyType{}" is treated as an empty reply: it is cached, but no records are
				// processed.
				if (!personalInfo.equals("anyType{}")) {

					getResources().getStringArray(R.array.FriendsRecord);
					// Each "$%^" record is one profile whose "!@#" fields need indices 0 through
					// 14.
					String[] PersonalRecord = personalInfo.split("\\$\\%\\^");

					int RdNum = PersonalRecord.length;

					for (int k = 0; k < RdNum; k++) {// 逐条处理记录
						getResources().getStringArray(R.array.FriendsField);
						String[] PersonalField = PersonalRecord[k].split("\\!\\@\\#");

						/* 用户个人信息 */
						String userID_c = PersonalField[0];
						String s = PersonalField[1];
						String userType_c = PersonalField[3];
						String userTypeStr_c = PersonalField[4];
						String DateSet_c = PersonalField[5];
						String DateLast_c = PersonalField[6];
						String myName_c = PersonalField[11];
						String Nickname_c = PersonalField[12];
						String Signature_c = PersonalField[13];
						String Avatar_path_c = "http://files.example/" + PersonalField[14];
						String flag = "";

						// A per-user service is opened for each record, receives one insert, waits
						// 100 ms, and is closed before the avatar download.
						UserMessageService userMessageService = new UserMessageService(Login_Loading_database.this,Login_Id);
						UserMessage userMessage = new UserMessage();
						userMessage.setFriendID(userID_c);
						userMessage.setUserType(userType_c);
						userMessage.setUserTypeStr(userTypeStr_c);
						userMessage.setDateSet(DateSet_c);
						userMessage.setDateLast(DateLast_c);
						userMessage.setMyName(myName_c);
						userMessage.setNickName(Nickname_c);
						userMessage.setSignature(Signature_c);
						userMessage.setHeadImgUrl(Avatar_path_c);
						userMessage.setFlag(flag);
						userMessageService.insertUserMessage(userMessage);
						Thread.currentThread().sleep(100);
						if(userMessageService != null){
							userMessageService.close();
						}
						// 下载头像
						ConstantsMethod.downLoadImg(user_Id, Avatar_path_c);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "数据异常，下载数据失败！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "请求失败请稍候再试！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "无法连接服务器，请检查网络后重试！");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Result_Login_Loading_Intent.putExtra("Back_String", "网络连接异常，请重试！---login_loading");
			setResult(10, Result_Login_Loading_Intent);
			finish();
		} catch (InterruptedException e) {
			// Only logged, so an interruption cuts the loop short without ending the screen.
			e.printStackTrace();
		}
	}
	
	/*
	 * 在线程中保存个人信息
	 */
	class SavePersonalInfoThread extends Thread {
		/**
		 * Numeric id, converted to a string when run() calls the synchronized save.
		 */
		private int person_Id;
		
		SavePersonalInfoThread(int person_Id) {
			this.person_Id = person_Id;
		}

		@Override
		public void run() {
			Save_Personal_information_into_native_db(person_Id + "");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the child's result code, not on the request code, so codes 20 to 23 set by
		// the started activity all lead to the same error check.
		switch (resultCode) {
		case 20:// 学生
			Back_Last_Activity_By_Exception(data);
			break;
		case 21:// 老师
			Back_Last_Activity_By_Exception(data);
			break;

		case 22:// 家长用户异常返回
			Back_Last_Activity_By_Exception(data);
			break;

		case 23:// 社会人士用户异常返回
			Back_Last_Activity_By_Exception(data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 若下一个Activity因异常返回，则带着错误信息结束本界面
	private void Back_Last_Activity_By_Exception(Intent data) {
		// Dereferences data, so this assumes the child returned an intent. Nothing happens unless
		// that intent sets isException to true.
		boolean isException = data.getBooleanExtra("isException", false);

		// Forwards the child's message to this screen's caller using the same result code 10 as
		// the local failures.
		if (isException) {
			String back_String = data.getStringExtra("Back_String");

			Result_Login_Loading_Intent.putExtra("Back_String", back_String);
			setResult(10, Result_Login_Loading_Intent);
			finish();
		}
	}

	/**
	 * 保存登录用户信息到sysVars
	 */
	private void setsysVars_loginUser(String loginID, String pwd, String[] userInfo) {
		// userInfo must hold at least 15 fields. The pwd argument is not read; the stored password
		// comes from field 2.
		sysVars.loginUser.setLoginId(loginID);
		sysVars.loginUser.setMyName(userInfo[11]);
		sysVars.loginUser.setType(userInfo[4]);
		sysVars.loginUser.setNickName(userInfo[12]);
		sysVars.loginUser.setSignature(userInfo[13]);
		sysVars.loginUser.setIcon("http://files.example/" + userInfo[14]);
		sysVars.loginUser.setPassword(userInfo[2]);
		// Icon type is the text after the last dot, e.g. "face.big.png" gives "png", while the
		// user-list record uses the text after the first dot ("big").
		String temp[] = userInfo[14].split("\\.");
		sysVars.loginUser.setIconType(temp[temp.length - 1]);
	}

	/**
	 * Reads "classInfo" with a null default; a missing key throws, so this depends on
	 * loadTeacherClassesInfoFromNet having written it.
	 */
	private void loadTeacherClassesInfoFromLoacl() {
		String read_classID_response = Preferences_Userinfo.getString("classInfo", null);
		// For each "$%^" record, field 0 is the class id and field 1 its name; the id list
		// replaces the one on loginUser.
		if (!(read_classID_response.equals(""))) {
			String[] class_infos = read_classID_response.split("\\$\\%\\^");
			ArrayList<String> classid_list = new ArrayList<String>();
			for (int i = 0; i < class_infos.length; i++) {
				String[] class_info = class_infos[i].split("\\!\\@\\#");
				sysVars.class_map.put(class_info[0], class_info[1]);
				classid_list.add(class_info[0]);
			}
			sysVars.loginUser.setClassID_list(classid_list);
		}
	}

	/**
	 * Cache-or-fetch on "courseInfo". Only IO and XML parse errors are caught, and on those the
	 * key is not written.
	 */
	private void loadTeacherCourseInfoFromNet() {
		try {
			String kemu_response="";
			if(Preferences_Userinfo.getString("courseInfo", "").equals("")){
				kemu_response = WebService.readCourseID(Login_Id);
			}else{
				kemu_response = Preferences_Userinfo.getString("courseInfo", "");
			}
			// For each record, field 0 is the course id and field 1 its name; a record with fewer
			// than two fields throws out of this method.
			if (!(kemu_response.equals(""))) {
				String[] courses = kemu_response.split("\\$\\%\\^");
				for (int j = 0; j < courses.length; j++) {
					String[] courses_info = courses[j].split("\\!\\@\\#");
					sysVars.courses_map.put(courses_info[0], courses_info[1]);
				}
			}
			// Always written, even when empty, so that the local loader finds a value.
			Preferences_Userinfo.edit().putString("courseInfo", kemu_response).commit();
			Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads "courseInfo" with a null default, so it depends on loadTeacherCourseInfoFromNet having
	 * stored the key first.
	 */
	private void loadTeacherCourseInfoFromLocal(){
		String kemu_response = Preferences_Userinfo.getString("courseInfo",null);
		// Refills courses_map from the cache; any key already added by the Net loader is simply
		// overwritten with the same value.
		if (!(kemu_response.equals(""))) {
			String[] courses = kemu_response.split("\\$\\%\\^");
			for (int j = 0; j < courses.length; j++) {
				String[] courses_info = courses[j].split("\\!\\@\\#");
				sysVars.courses_map.put(courses_info[0], courses_info[1]);
			}
		}
	}

	/**
	 * Cache-or-fetch on "classInfo". It fills class_map and the class id list, and then caches the
	 * response.
	 */
	private void loadTeacherClassesInfoFromNet() {
		try {
			String read_classID_response="";
			if(Preferences_Userinfo.getString("classInfo", "").equals("")){
				read_classID_response = WebService.readClassID(Login_Id);
			}else{
				read_classID_response = Preferences_Userinfo.getString("classInfo", "");
			}
			// An empty response leaves the class map and class id list unchanged but is still
			// cached below.
			if (!(read_classID_response.equals(""))) {
				String[] class_infos = read_classID_response.split("\\$\\%\\^");
				ArrayList<String> classid_list = new ArrayList<String>();
				for (int i = 0; i < class_infos.length; i++) {
					String[] class_info = class_infos[i].split("\\!\\@\\#");
					sysVars.class_map.put(class_info[0], class_info[1]);
					classid_list.add(class_info[0]);
				}
				sysVars.loginUser.setClassID_list(classid_list);
			}
			// Written even when empty so that loadTeacherClassesInfoFromLoacl does not read a
			// null.
			Preferences_Userinfo.edit().putString("classInfo", read_classID_response).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

}
