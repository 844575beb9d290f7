/*
 * Home menu screen for a teacher account: each grid tile, identified by an Integer tag on its
 * view, opens a feature screen, sometimes only after checking that the teacher has classes, and
 * tile 7 first loads student and parent lists from a JSON web service before opening the TTS_Main
 * screen. Other methods pull class, course, flock, friend and personal data from web services,
 * split records on "$%^" and fields on "!@#", and cache both raw responses in a per-user
 * SharedPreferences file and parsed maps on the shared sysVars object. Background threads report
 * completion through boolean flags on sysVars, and the polling threads checkDownLoadOver and
 * checkThread loop until those flags let them continue. The back key asks for confirmation, then
 * stops services and ends the process.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melritix.bean.ClassIdAndName;
import com.melritix.bean.Flock;
import com.melritix.bean.Parents;
import com.melritix.bean.Student;
import com.melritix.bean.Teacher;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.card.StudentCardActivity;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.flock.Common;
import com.melritix.flock.StudentLoginFlockService;
import com.melritix.flock.TeacherLoginFlockService;
import com.melritix.service.FlockVipService;
import com.melritix.service.LessonsService;
import com.melritix.service.ParentsService;
import com.melritix.service.ParentsService_Private;
import com.melritix.service.StudentService;
import com.melritix.service.StudentService_Private;
import com.melritix.service.TeacherService;
import com.melritix.service.UserFriendsService;
import com.melritix.service.UserMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Teacher_Application_2 extends HomeMenuActivity {
	/**
	 * Set to true at the end of insertClassAndParents; the wait loops in this class read the
	 * sysVars flag of the same name, not this field.
	 */
	private boolean friendReciveOver;
	private boolean flockReciveOver;
	/**
	 * Per-user preferences file named after Login_Id; it caches raw web responses such as
	 * class_student, class_parents, flocksInfo, classInfo and courseInfo, plus the isFirstLogin
	 * flag.
	 */
	private SharedPreferences Preferences_Userinfo;
	/**
	 * Opened only by checkDownLoadOver, which records the login id in the shared "userlist" file
	 * once all downloads have finished.
	 */
	private SharedPreferences Preferences_UserList;

	/**
	 * Carries only an action; the same object is started in onCreate and passed to stopService
	 * when the user confirms exit, so both calls refer to the same service.
	 */
	private Intent serviceIntent = new Intent();
	/**
	 * Shown when tile 7 is tapped and dismissed by checkThread whether the load succeeds or fails.
	 */
	private ProgressDialog myDialog;
	/** Set when a student or parent list request fails, so checkThread stops waiting. */
	private volatile boolean loadFailed;
	private Bundle bund = new Bundle();

	private boolean screenIsOrientation = false;
	private final int MSG_UPDATA_School_MSG = 111;
	/**
	 * Copied from sysVars.loginUser in onCreate.
	 */
	private String Login_School_Id = "";
	private Intent intent;
	private String Login_Class_Id = "";
    /**
     * Read from preferences in onCreate and in Loading_OutOf_Friends_DataBase_To_Native; tile 7
     * clears it in memory so the longer first-use notice appears only once per activity instance.
     */
    private boolean isFirstLogin;
    
	/**
	 * Created as a field initializer while the activity is built on the main thread, so messages
	 * sent from the asset-copy thread are handled on the UI thread, where starting an activity and
	 * closing dialogs is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after the plugin APK has been copied; closes the copy progress dialog and hands
			// the copied file to the system package installer.
			case 333:
				DialogUtil.cancelProgressDialog();
				Log.e("HomeMenuActivity", "------1-----");
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				Log.e("HomeMenuActivity", "-----2------");
		        // getFileStreamPath resolves the name inside the app's private files directory,
		        // the same place the copy thread wrote it; the MIME type makes Android route the
		        // view intent to the installer.
		        intent.setDataAndType(Uri.fromFile(getFileStreamPath("ipcplay.apk")), "application/vnd.android.package-archive");
		        startActivity(intent);
				Log.e("HomeMenuActivity", "-----3------");

				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("HomeMenuActivity",
				"============================================================== begin"
						+ new Date().toString());
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// window features are applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		mContext = this;
		init();
		initTitle(false);
		// The preferences file name is Login_Id, so every cached value below is kept separately
		// for each logged-in user.
		Preferences_Userinfo = getSharedPreferences(Login_Id, Context.MODE_PRIVATE);
		Login_School_Id = sysVars.loginUser.getSchoolID();
		serviceIntent.setAction("com.melritix.dyq.CallWebService");
		startService(serviceIntent);
		ExitActivity.getInstance().addActivity(this);

		// 开启一条线程进行后台工作

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("ssss", "msg");
			}
		}).start();

		// Defaults to false when the key was never written, so the download wait thread starts
		// only when an earlier step stored true.
		isFirstLogin = Preferences_Userinfo
				.getBoolean("isFirstLogin", false);
		// 首次登录时等待数据下载完成
		if (isFirstLogin) {
			// Polls the four sysVars receive flags and records this user in the userlist
			// preferences once all of them are true.
			checkDownLoadOver co = new checkDownLoadOver();
			co.start();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start();
		setupView();
		// Tile taps go to GridviewClick, which switches on the Integer tag of the tapped view.
		initListener(new GridviewClick());
		Log.e("HomeMenuActivity",
				"============================================================== end1"
						+ new Date().toString());
	}

	/**
	 * Resets the four sysVars receive flags, then fills class students, class parents and friends
	 * on three separate threads while flock info is downloaded on the calling thread. Each thread
	 * sets its flag only after its work succeeds; an exception there is just printed and leaves
	 * the flag false, so checkDownLoadOver keeps waiting. Only an exception from the flock
	 * download reaches the outer catch, which finishes the activity with result code 21.
	 */
	void Loading_OutOf_Friends_DataBase_To_Native() {
		 isFirstLogin = Preferences_Userinfo
				.getBoolean("isFirstLogin", false);
		// Cleared before the threads start so a waiter cannot see true values left over from an
		// earlier load.
		sysVars.flockReciveOver = false;
		sysVars.friendReciveOver = false;
		sysVars.children_parentsReciveOver = false;
		sysVars.class_childrenReciveOver = false;
		try {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Uses the cached response when present and calls the web service only
						// when the cached value is the empty string, storing the fetched result
						// for next time.
						String result = Preferences_Userinfo.getString(
								"class_student", "");
						if (result.equals("")) {
							result = TeacherLoginFlockService
									.getClass_ClassMate(sysVars);
							Preferences_Userinfo.edit()
									.putString("class_student", result)
									.commit();
						}

						// An empty response skips parsing but still marks the step done below;
						// "学生" marks these entries as students.
						if (!result.equals("")) {
							TeacherLoginFlockService.initClass_Mumber(sysVars,
									result, "学生", isFirstLogin);
						}
						// Reached only if neither the fetch nor the parse threw.
						sysVars.class_childrenReciveOver = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String result = Preferences_Userinfo.getString(
								"class_parents", "");
						if (result.equals("")) {
							result = TeacherLoginFlockService
									.getClass_parents(sysVars);
							Preferences_Userinfo.edit()
									.putString("class_parents", result).commit();
						}
						// This inner catch swallows parse errors, so children_parentsReciveOver
						// becomes true even when the parents response could not be applied; "家长"
						// marks these entries as parents.
						try {
							if (!result.equals("")) {
								TeacherLoginFlockService.initClass_Mumber(
										sysVars, result, "家长",
										isFirstLogin);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						sysVars.children_parentsReciveOver = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
					// Friends are loaded by ConstantsMethod using the same preferences and
					// first-login flag; the flag is set only if this call returns normally.
					ConstantsMethod.GetFriends(sysVars,
							Login_Id, Preferences_Userinfo,
							isFirstLogin);
					sysVars.friendReciveOver = true;
					}catch (Exception e) {
						e.printStackTrace();
						
					}
				}
			}).start();
			// Runs on the calling thread, so its IOException or XmlPullParserException reaches the
			// catch below.
			InsertFlockInfoToNativeDataBase();
		} catch (Exception e1) {
			e1.printStackTrace();
			// Result code 21 with isException and Back_String tells the starting activity why this
			// screen closed.
			Intent data = new Intent();
			data.putExtra("isException", true);
			data.putExtra("Back_String", "数据异常，下载数据失败！");
			setResult(21, data);
			finish();

		}
	}

	// 下载群信息并保存到本地配置
	public void InsertFlockInfoToNativeDataBase() throws IOException,
			XmlPullParserException {
		// A non-empty cached flocksInfo means the download already happened, so only the flag is
		// set.
		String flocksInfo = Preferences_Userinfo.getString("flocksInfo", "");
		if (flocksInfo.equals("")) {
			String[] flocks_id = Common.GetAllFlockIdlist(
					Preferences_Userinfo, Login_Id);
			if (flocks_id != null) {
				for (int i = 0; i < flocks_id.length; i++) {
					// These two ids are skipped and never downloaded.
					if (flocks_id[i].equals("-100")
							|| flocks_id[i].equals("-200"))
						continue;
					String res = Common.DownLoadFlockInfo(sysVars, Login_Id,
							flocks_id[i]);
					if (!res.equals("")) {

						// Each response is followed by the separator, so two flocks returning A
						// and B give "A$%^B$%^", with a trailing separator.
						flocksInfo = flocksInfo + res + "$%^";

					}
				}
				// isFirstLogin is cleared in both branches, so later launches skip the wait in
				// onCreate.
				Preferences_Userinfo.edit()
						.putString("flocksInfo", flocksInfo).commit();
				Preferences_Userinfo.edit()
						.putBoolean("isFirstLogin", false).commit();
			} else {
				Preferences_Userinfo.edit().putString("flocksInfo", "")
						.commit();
				Preferences_Userinfo.edit()
						.putBoolean("isFirstLogin", false).commit();

			}
			// Set on every path that does not throw, including when there are no flock ids.
			sysVars.flockReciveOver = true;
		} else {
			sysVars.flockReciveOver = true;
		}
	}

	/**
	 * Writes teacher, student and parent rows into the local database services and starts
	 * SavePersonalInfoThread downloads for people not yet stored, plus every flock VIP. Returns
	 * Login_Id as an int; a non-numeric Login_Id throws NumberFormatException before any row is
	 * written.
	 */
	public long insertClassAndParents() throws Exception{
		int schoolid=0;
		UserFriendsService userFriendsService = new UserFriendsService(this,Login_Id);
		LessonsService lessonsService = new LessonsService(this,Login_Id);
		StudentService studentService = new StudentService(this,Login_Id);
		StudentService_Private studentService_private = new StudentService_Private(this,Login_Id);
		ParentsService parentsService = new ParentsService(this,Login_Id);
		ParentsService_Private parentsService_private = new ParentsService_Private(this,Login_Id);
		new StudentLoginFlockService();
		int userid=Integer.parseInt(Login_Id);
		TeacherLoginFlockService teacherFlockService = new TeacherLoginFlockService();
		List<String> ClassListR = new ArrayList<String>();
		List<ClassIdAndName> ClassIdList = teacherFlockService.GetLessonsClassId(Login_Id);
		// One teacher row is inserted per class entry; the school id is fetched again on each
		// pass, and an empty or null id leaves schoolid at its last value, starting from 0.
		for (int i=0;i<ClassIdList.size();i++){
				String lessonsClassID =ClassIdList.get(i).getClassId(); 
				int classID=0;
				
				if(lessonsClassID != null && ! lessonsClassID.equals(""))
					classID=Integer.parseInt(lessonsClassID);
				
				TeacherService teacherService = new TeacherService(this,Login_Id);
				Teacher teacher = new Teacher();
				//获得学校ID
				String schoolID=teacherFlockService.GetSchoolIdByTeacherId(Login_Id);
				if(schoolID != null && ! schoolID.equals(""))
					schoolid=Integer.parseInt(schoolID);
				
				teacher.setTeacherID(userid);
				teacher.setSchoolID(schoolid);
				teacherService.insertStudent(teacher);
		  
		  }
		// Students are read back from the local database, not from the web response.
		List<Student> classmateList =studentService.queryClassMatesInfoList();
        for(Student stu:classmateList){	 
        	int stu_num = stu.getStudentID();
        	// Only students without a stored personal record get a download thread and a private
        	// copy.
        	if(!userFriendsService.personalInfoIsExist(stu_num)){
				new SavePersonalInfoThread(stu_num).start();
				studentService_private.insertStudent(stu);
        	}
			int classiid = stu.getClassID();
			List<String> parentIds = null;
			String studID="";
			//获得一个学生的家长ID
			sysVars.loginUser.setParentsID_list(new ArrayList<String>());
			StudentLoginFlockService.GetClassmate_Parents_Id(sysVars,studID+stu_num);
			parentIds = sysVars.loginUser.getParentsID_list();
			// One Parents object is reused for every parent of this student, and its fields are
			// overwritten on each pass before insertParents.
			Parents parents = new Parents();
			for(int j=0;j<parentIds.size(); j++){
				int parentID = 0;
				String parentsID = parentIds.get(j);
				if(parentsID != null && ! parentsID.equals(""))
					parentID=Integer.parseInt(parentsID);
				parents.setParentsID(parentID);
				parents.setStudentID(stu_num);
				
				
				
				parents.setClassID(classiid);
				parentsService.insertParents(parents);
				// The existence check uses the student number, not the parent id, to decide
				// whether to download the parent's personal info.
				if(!userFriendsService.personalInfoIsExist(stu_num)){
					new SavePersonalInfoThread(parentID).start();
					
					parentsService_private.insertParents(parents);
                }
				
				
			}
			
		}
        FlockVipService flockVIpService = new FlockVipService(this,Login_Id);
        List<String> flockVipIdList = new ArrayList<String>();
        // Every VIP id gets a download thread; Integer.valueOf throws on a non-numeric id.
        flockVipIdList=flockVIpService.queryAllFlockVipId();
        for(String vipId : flockVipIdList){
        	
        	new SavePersonalInfoThread(Integer.valueOf(vipId)).start();
        	
        }
        
        friendReciveOver=true;
        
       
        
        
        return userid;
	}
	
	// 将个人信息存储到本地数据库。
	public synchronized void Save_Personal_information_into_native_db(
			String user_Id) throws IOException, XmlPullParserException {
		String[] PersonalField;
		String[] PersonalRecord;
		int RdNum;
		// Synchronized on the activity, so the many SavePersonalInfoThread instances run this one
		// at a time. A null response or the literal "anyType{}" means nothing to store.
		String personalInfo = WebService.getPersonal_Info("read_u_user",
				"http://service.example/read_u_user", user_Id);
		if (null == personalInfo || personalInfo.equals("anyType{}"))
			return;
		String[] FriendsRecord = getResources().getStringArray(
				R.array.FriendsRecord);
		// Each record is split into fields on "!@#" and must hold at least 15 fields, because
		// indexes up to 14 are read; a shorter record throws ArrayIndexOutOfBoundsException out of
		// the loop.
		PersonalRecord = personalInfo.split("\\$\\%\\^");
		RdNum = PersonalRecord.length;
		for (int k = 0; k < RdNum; k++) {
			String[] FriendsField = getResources().getStringArray(
					R.array.FriendsField);
			PersonalField = PersonalRecord[k].split("\\!\\@\\#");

			String userID_c = PersonalField[0];
			String field1 = PersonalField[1];
			String userType_c = PersonalField[3];
			String field4 = PersonalField[4];
			String DateSet_c = PersonalField[5];
			String DateLast_c = PersonalField[6];
			String myName_c = PersonalField[11];
			String Nickname_c = PersonalField[12];
			String Signature_c = PersonalField[13];
			// Field 14 is a relative path; a fixed base URL is prefixed so the stored value is a
			// full address.
			String Avatar_path_c = "http://www.school-app.example/"
					+ PersonalField[14];
			String flag = "";

			UserMessageService userMessageService = new UserMessageService(
					Teacher_Application_2.this,Login_Id);
			UserMessage userMessage = new UserMessage();
			userMessage.setFriendID(userID_c);
			userMessage.setUserType(userType_c);
			userMessage.setDateSet(DateSet_c);
			userMessage.setDateLast(DateLast_c);
			userMessage.setMyName(myName_c);
			userMessage.setNickName(Nickname_c);
			userMessage.setSignature(Signature_c);
			userMessage.setHeadImgUrl(Avatar_path_c);
			userMessage.setFlag(flag);

			// A new service is opened and closed for each record, so no database handle stays open
			// between records.
			userMessageService.insertUserMessage(userMessage);
			if (userMessageService != null) {
				userMessageService.close();
				userMessageService = null;
			}
			//缓存头像
			ConstantsMethod.downLoadImg(user_Id, Avatar_path_c);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request codes are handled here; results only reach the parent implementation.
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 reacts only to the first key-down event, so holding Back does not
		// stack dialogs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stops the web service, logs out of chat if a chat service exists and
							// stops sysVars services before System.exit ends the process.
							stopService(serviceIntent);
							if(sysVars.chatSeverice!=null){
								sysVars.chatSeverice.logout();
							}
							sysVars.stopService();
							System.exit(0);
							System.out.println("==========================");
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 教师请求班级下的学生列表
	 */
	void getStudentListByTeacherID() {
		// Fetches {"classes":[{"classId","students":[{userId,myName,nickName,signature,icon}]}]}
		// on a new thread and merges each class's students into sysVars.class_classmate, keyed by
		// user id. Any exception, including malformed JSON or a missing key, sets reloadClassMate
		// back to true and loadFailed to true, which makes checkThread stop waiting.
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("teacherID", sysVars.loginUser.getLoginId());
				String result = WebServiceJava
						.getAllResponse(map, "getStudentListByTeacherID");
				try {
					JSONObject object = new JSONObject(result);
					JSONArray classObject = new JSONArray(object
							.getString("classes"));
					if (classObject.length() != 0) {
						for (int i = 0; i < classObject.length(); i++) {
							Flock aflock = new Flock();
							JSONObject obj = classObject.getJSONObject(i);
							String classId = obj.getString("classId");
							// Merges into an existing map for the class, so entries from earlier
							// loads stay unless the same user id is received again.
							HashMap<String, UserMessage> aUserMessage = sysVars.class_classmate
									.get(classId);
							if (aUserMessage == null)
								aUserMessage = new HashMap<String, UserMessage>();
							JSONArray jGroupArray = new JSONArray(obj
									.getString("students"));
							if (jGroupArray != null
									&& jGroupArray.length() != 0) {
								for (int j = 0; j < jGroupArray.length(); j++) {
									JSONObject obj1 = jGroupArray
											.getJSONObject(j);
									UserMessage userMessage = new UserMessage();
									String userId = obj1.getString("userId");
									// The logged-in user is left out of the class's list.
									if(!userId.equals(sysVars.loginUser.getLoginId())){
										userMessage.setMyName(obj1.getString("myName"));
										userMessage.setFriendID(userId);
										userMessage.setNickName(obj1
												.getString("nickName"));
										userMessage.setSignature(obj1
												.getString("signature"));
										String headImeURL = obj1.getString("icon");
										userMessage.setHeadImgUrl(headImeURL);
										// The image type is the text after the last dot, e.g.
										// "img/a.png" gives "png"; with no dot, lastIndexOf
										// returns -1, so the whole icon string is used.
										userMessage.setHeadImgType(obj1.getString("icon").substring(
												obj1.getString("icon").lastIndexOf(".")+1));
										aUserMessage.put(userId, userMessage);
									}
								}
							}else{
								// A class with no students also stores its map under the empty
								// key, in addition to its own class id below.
								sysVars.class_classmate.put("", aUserMessage);
							}
							sysVars.class_classmate.put(classId, aUserMessage);
						}
						// Cleared only when at least one class came back; with an empty classes
						// array neither reloadClassMate nor loadFailed changes.
						sysVars.reloadClassMate = false;
					}
				} catch (Exception ce) {
					sysVars.reloadClassMate = true;
					loadFailed = true;
					ce.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 教师请求班级下的家长列表
	 */
	void getParentListByTeacherID() {
		// Same flow as getStudentListByTeacherID, reading each class's "parents" array into
		// sysVars.class_parents and driving the reloadParnets flag instead.
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("teacherID", sysVars.loginUser.getLoginId());
				String result = WebServiceJava.getAllResponse(map,
						"getParentListByTeacherID");
				try {
					JSONObject object = new JSONObject(result);
					JSONArray classObject = new JSONArray(object
							.getString("classes"));
					if (classObject.length() != 0) {
						for (int i = 0; i < classObject.length(); i++) {
							Flock aflock = new Flock();
							JSONObject obj = classObject.getJSONObject(i);
							String classId = obj.getString("classId");
							HashMap<String, UserMessage> aUserMessage = sysVars.class_parents
									.get(classId);
							if (aUserMessage == null)
								aUserMessage = new HashMap<String, UserMessage>();
							JSONArray jGroupArray = new JSONArray(obj
									.getString("parents"));
							if (jGroupArray != null
									&& jGroupArray.length() != 0) {
								for (int j = 0; j < jGroupArray.length(); j++) {
									JSONObject obj1 = jGroupArray
											.getJSONObject(j);
									UserMessage userMessage = new UserMessage();
									String userId = obj1.getString("userId");
									if(!userId.equals(sysVars.loginUser.getLoginId())){
										userMessage.setMyName(obj1.getString("myName"));
										userMessage.setFriendID(userId);
										userMessage.setNickName(obj1
												.getString("nickName"));
										userMessage.setSignature(obj1
												.getString("signature"));
										String headImeURL = obj1.getString("icon");
										userMessage.setHeadImgUrl(headImeURL);
										userMessage.setHeadImgType(obj1.getString("icon").substring(
												obj1.getString("icon").lastIndexOf(".")+1));
										aUserMessage.put(userId, userMessage);
									}
								}
							}else{
								sysVars.class_parents.put("", aUserMessage);
							}
							sysVars.class_parents.put(classId, aUserMessage);
						}
						sysVars.reloadParnets = false;
					}
				} catch (Exception ce) {
					// A failure marks the parents list for reload and sets loadFailed so
					// checkThread shows the network error toast.
					sysVars.reloadParnets = true;
					loadFailed = true;
					ce.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns false and shows the no-class dialog when sysVars.class_map is empty; any key at all
	 * counts as having a class.
	 */
	private boolean isTakeClass() {
		boolean hasClass = true;
		// 判断班级
		if (sysVars.class_map.keySet().size() == 0) {
			hasClass = false;
			showWithoutClassDialog();
			return hasClass;
		}
		return hasClass;
	}

	/**
	 * Information-only dialog; its button just closes it.
	 */
	private void showWithoutClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("对不起，您目前不带班级,暂时不能进入该模块!");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});
		builder.create().show();
	}

	/**
	 * 教师登录成功 获得班级信息和科目信息
	 * 
	 * @throws NumberFormatException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void SignIn_Teacher() throws NumberFormatException, IOException,
			XmlPullParserException {
		String[] SchoolField;
		String[] SchoolRecord;
		// The response's first record supplies the school id from field 1, stored on the login
		// user and in preferences along with the raw response; an empty or short response throws
		// ArrayIndexOutOfBoundsException before the class and course loads run.
		String teacher_schoolid = WebService.getschoolid_teacher(Login_Id);
		String[] SchoolFieldT = getResources().getStringArray(
				R.array.SchoolRecord);
		SchoolRecord = teacher_schoolid.split("\\$\\%\\^");
		String[] SchoolField1 = getResources().getStringArray(
				R.array.SchoolField);
		SchoolField = SchoolRecord[0].split("\\!\\@\\#");
		sysVars.loginUser.setSchoolID(SchoolField[1]);
		Preferences_Userinfo.edit()
				.putString("teacher_schoolid", teacher_schoolid).commit();
		Preferences_Userinfo.edit()
				.putString("schoolID", SchoolField[1])
				.commit();
		// 加载老师班级信息
		loadTeacherClassesInfoFromNet();
		// 加载老师的科目信息
		loadTeacherCourseInfoFromNet();
	}

	// 加载老师班级信息
	private void loadTeacherClassesInfoFromNet() {
		try {
			String[] class_infos;
			String[] class_info;
			// Each record is "id!@#name", filled into class_map and the login user's class id
			// list; the raw response is cached even when empty.
			String read_classID_response = WebService.readClassID(Login_Id);

			if (!read_classID_response.equals("")) {
				class_infos = read_classID_response.split("\\$\\%\\^");
				ArrayList<String> classid_list = new ArrayList<String>();
				for (int i = 0; i < class_infos.length; i++) {
					class_info = class_infos[i].split("\\!\\@\\#");
					sysVars.class_map.put(class_info[0], class_info[1]);
					classid_list.add(class_info[0]);
				}
				sysVars.loginUser.setClassID_list(classid_list);
			}
			Preferences_Userinfo.edit()
					.putString("classInfo", read_classID_response).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	// 加载老师的科目信息
	private void loadTeacherCourseInfoFromNet() {
		try {
			// Each record is "id!@#name" into courses_map; a record without a separator throws
			// ArrayIndexOutOfBoundsException, which these catch blocks do not handle.
			String kemu_response = WebService.readCourseID(Login_Id);

			if (!kemu_response.equals("")) {
				String[] courses = kemu_response.split("\\$\\%\\^");
				for (int j = 0; j < courses.length; j++) {
					String[] courses_info = courses[j].split("\\!\\@\\#");
					sysVars.courses_map.put(courses_info[0], courses_info[1]);
				}
			}
			Preferences_Userinfo.edit()
					.putString("courseInfo", kemu_response).commit();
			// Writes back the in-memory first-login flag together with the course cache.
			Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin)
					.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Registered on each resume, so a FINISH_ACTIVITY broadcast closes this screen while it is
		// visible.
		registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
		super.onResume();
	}

	/**
	 * Any broadcast matching the filter finishes the activity; the intent contents are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Teacher_Application_2.this.finish();

		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ACTIVITY");
		return intentFilter;
	}

	/**
	 * Loops without sleeping until all four sysVars receive flags are true, then stores Login_Id
	 * under itself in the shared userlist file; if a flag never becomes true, the loop never ends.
	 */
	class 	checkDownLoadOver extends Thread{
		@Override
		public void run() {
			boolean go=true;
			while(go){
				if(sysVars.friendReciveOver  && sysVars.flockReciveOver
						&&sysVars.children_parentsReciveOver&&sysVars.class_childrenReciveOver){
					Preferences_UserList = getSharedPreferences("userlist",Context.MODE_PRIVATE);
					Preferences_UserList.edit().putString(Login_Id, Login_Id).commit();
					go=false;
				}
			}
		}
	}
	/**
	 * Downloads and stores one person's info; each of the three exceptions named below ends the
	 * activity with result code 21 and its own message.
	 */
	class SavePersonalInfoThread extends Thread {
		private int person_Id;

		SavePersonalInfoThread(int person_Id) {
			this.person_Id = person_Id;
		}

		public void run() {
			try {
				Save_Personal_information_into_native_db(person_Id + "");
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "请求失败请稍候再试！");
				setResult(21, data);
				finish();
			} catch (IOException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "无法连接服务器，请检查网络后重试！");
				setResult(21, data);
				finish();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "网络连接异常，请重试！");
				setResult(21, data);
				finish();
			}

		}

	}
	// 检测数据是否全部拉取
	class checkThread extends Thread {
		@Override
		public void run() {
			// Waits while either list is still marked for reload, unless a request has failed;
			// when neither list needs a reload, it goes straight on to open TTS_Main.
			while((sysVars.reloadParnets||sysVars.reloadClassMate)&&!loadFailed){

			}
			// On failure the progress dialog closes and the toast is posted to the UI thread;
			// TTS_Main is not opened.
			if (loadFailed) {
				myDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "无法连接服务器，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			Intent intent = new Intent();
			intent.setClass(Teacher_Application_2.this, TTS_Main.class);
			Teacher_Application_2.this.startActivity(intent);
			Log.i("debug", "this");
			myDialog.dismiss();
		}

	}

	/**
	 * Tags 9, 15, 18 to 21, 23, 24 and anything above 25 fall to the default "not open yet" toast;
	 * a view with no tag throws NullPointerException when the tag is unboxed for the switch.
	 */
	class GridviewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			Integer resId = (Integer) view.getTag();
			switch (resId) {
			// 课程表
			case 0:
				// Class-based features first check class_map and show the no-class dialog instead
				// of opening.
				if (isTakeClass()) {
					Intent intent = new Intent();
					intent.setClass(mContext, ClassScheduleActivity.class);
					startActivity(intent);
				}
				break;

			// 电子请假
			case 1:
				startActivity(new Intent(Teacher_Application_2.this,
						LeaveActivity_Select.class));
				break;
			// 作业
			case 2:
				// A teacher whose part string contains either code opens the homework lead screen
				// without the class check; everyone else needs at least one class to reach the
				// homework list.
				if (sysVars.loginUser.getType().equals("老师")
						&& (sysVars.loginUser.getPart().indexOf("2801") >= 0 || sysVars.loginUser
								.getPart().indexOf("2802") >= 0)) {
					startActivity(new Intent(Teacher_Application_2.this,
							HomeWorkLeadActivity.class));
				} else {
					if (isTakeClass()) {
						 Intent intent =new
							 Intent(Teacher_Application_2.this,HomeworkListActivity.class);
						Teacher_Application_2.this.startActivity(intent);
					}
				}
				break;
			// 本期考试
			case 3:
				if (isTakeClass()) {
					startActivity(new Intent(Teacher_Application_2.this,
							ExamListActivity.class));
				}
				break;
			// 校园通信录
			case 4:
				startActivity(new Intent(Teacher_Application_2.this,
							SchoolAddressAllActivity.class));
				break;

			// 统招报名
			case 5:
				startActivity(new Intent(Teacher_Application_2.this,
						WebSchoolMainActivity.class));
				break;
			// 学生IC卡
			case 6:
				startActivity(new Intent(Teacher_Application_2.this,
						StudentCardActivity.class));
				break;
			// 加载学生和家长列表后进入主界面
			case 7:
				// The notice uses the first-use wording only while isFirstLogin is true, then
				// clears the flag in memory.
				String notice = "";
				if (isFirstLogin) {
					notice = "初次使用时间稍长，请稍等...";
					isFirstLogin = false;
				} else {
					notice = "连接服务器中...";
				}
				myDialog = ProgressDialog.show(Teacher_Application_2.this, notice, "努力加载中,请稍候...", true,
						true);
				// Cleared before the requests start so a failure from an earlier tap cannot end
				// this wait at once.
				loadFailed = false;
				// Each list is requested only when its reload flag is set, so lists that loaded
				// successfully before are not fetched again.
				if(sysVars.reloadClassMate)
					getStudentListByTeacherID();
				if(sysVars.reloadParnets)
				getParentListByTeacherID();
				// Polls the reload flags and opens TTS_Main or shows the error once the requests
				// settle.
				checkThread ct = new checkThread();
				ct.start();
				break;
			// 老师留言
				case 8:
				   startActivity(new Intent(Teacher_Application_2.this,
						   WebClassChooseClassActivity.class).putExtra("type", "t"));
				break;
			
			// 教学视频
			case 11:
				startActivity(new Intent(Teacher_Application_2.this,
						CCTMainListActivity.class));
				break;
		
			// 电子点名
			case 12:
				startActivity(new Intent(Teacher_Application_2.this,
						AttenceActivit.class));
				break;
			// 电子考核
			case 13:
				if (isTakeClass()) {
					startActivity(new Intent(Teacher_Application_2.this,ExamineActivity_Select.class));
					}
				break;
			//行政审批
			case 14:
				startActivity(new Intent(Teacher_Application_2.this,
						OrderingActivity.class));
				break;
			// 平安校园
			case 16:
				
				String pkg = "com.ipcplay";
				PackageInfo packageInfo = null;
				try {
					// getPackageInfo throws NameNotFoundException when the plugin is not
					// installed, leaving packageInfo null and selecting the install path.
					packageInfo = getPackageManager().getPackageInfo(pkg, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (packageInfo == null) {
					// 未安装插件时提示从资源中复制并安装
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Teacher_Application_2.this);
					builder.setTitle("打开平安校园需要安装插件，是否要安装？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									DialogUtil.showProgressDialog(Teacher_Application_2.this, 
											"正在复制文件，请稍等...");
									new Thread(new Runnable() {

										@Override
										public void run() {

											try {
												// Copies the bundled APK from assets into the
												// private files directory, replacing any earlier
												// copy because append is false.
												File file = getFileStreamPath("ipcplay.apk");
												byte buffer[] = new byte[1024];
												InputStream in = getResources().getAssets().open("ipcplay.apk");
												try {
													FileOutputStream outputStream = new FileOutputStream(file, false);
													try {
														int lenth = 0;
														// Reads in 1024-byte chunks until read returns -1,
														// writing only the bytes actually read.
														while ((lenth = in.read(buffer)) != -1) {
															outputStream.write(buffer, 0, lenth);
														}
														outputStream.flush();
													} finally {
														outputStream.close();
													}
												} finally {
													in.close();
												}
												// Readable by all users so the package installer,
												// running in another process, can open the file.
												file.setReadable(true, false);
												// Handled by case 333, which closes the progress
												// dialog and starts the install; after an
												// IOException no message is sent, so that dialog
												// stays open.
												handler.sendEmptyMessage(333);

											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					builder.create().show();
				} else {
					// The plugin is installed, so its activity is opened directly by package and
					// class name.
					Intent mIntent = new Intent();
					ComponentName comp = new ComponentName(pkg,
							"com.ipcplay.padUiActivity");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);
				}
				break;
			// 校园公交
			case 17:
				 Intent intent = new Intent(); 
				 intent.setClass(Teacher_Application_2.this, SchoolBusBcStationActivity.class);
				 startActivity(intent);
				break;
				// 拓展阅读
			case 22:
				startActivity(new Intent(Teacher_Application_2.this, FurtherReadingActivity.class));
				break;
	        //教师博客
			case 10:
				startActivity(new Intent(Teacher_Application_2.this, Blog_TabhostActivity.class));
				break;
			// 教委公告
			case 25:
				startActivity(new Intent(Teacher_Application_2.this,
						AnnouncementActivity.class));
				break;
			// Tags without a case show this toast instead of opening a screen.
			default:
				Toast.makeText(mContext, "该模块还未开放", Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

}
