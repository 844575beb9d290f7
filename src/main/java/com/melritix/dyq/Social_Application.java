/*
 * Shows a two-page screen in a ViewFlipper: a grid of feature entries, and a page for searching
 * schools by name with buttons to create a school or class. onCreate inflates both pages, sizes
 * the grid at 3 columns in portrait and 5 in landscape, and, when the per-user isFirstLogin
 * preference is set, starts a thread that waits on the friend and flock download flags kept in
 * SysVars. The school search runs on a worker thread and reports back through mHandler using the
 * message codes declared below, which switch between the result list and the apply-for-school
 * layout. Horizontal flings of more than 120 pixels move between the pages, and the back key asks
 * before exiting.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melritix.bean.SocialSchoolName;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.SocialAdater;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.Social_GridView_Adapter;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.flock.Common;
import com.melritix.service.UserMessageService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gesture callbacks come from detector, which onTouchEvent feeds; only onFling acts, and the other
 * callbacks return false or do nothing.
 */
public class Social_Application extends Activity implements
		GestureDetector.OnGestureListener {
	/**
	 * Holds gView at index 0 and sView at index 1, in the order onCreate adds them; onFling
	 * depends on these indices.
	 */
	private ViewFlipper flipper;
	View gView;
	/**
	 * Assigned only inside checkDownLoadOver, once both downloads report done.
	 */
	private SharedPreferences Preferences_UserList;
	View sView;
	private Intent serviceIntent = new Intent();
	private Intent intent;
	/**
	 * Opened under the login id, so each user has a separate file holding isFirstLogin and
	 * flocksInfo.
	 */
	private SharedPreferences Preferences_Userinfo;
	/**
	 * Created by grid item 1 and dismissed by checkThread.
	 */
	private ProgressDialog myDialog;
	private GestureDetector detector;

	private DisplayMetrics metric;
	/**
	 * Width in pixels handed to the grid adapter together with columCount.
	 */
	private int screenWidth = 0;

	/**
	 * 当前屏幕是否为纵向,横向为true,纵向为false;
	 */
	private boolean screenIsOrientation = false;
	/**
	 * 3 in portrait and 5 in landscape, as set in onCreate and onConfigurationChanged.
	 */
	private int columCount = 0;
	private GridView gridview;
	private final int MSG_UPDATA_School_MSG = 110;
	private final int MSG_UPDATA_CLASS_MSG = 111;
	private Social_GridView_Adapter social_GridView_Adapter = null;
	/**
	 * Read from SysVars in onCreate and used as the preferences file name, the selfID request
	 * value and the key stored in the userlist preferences.
	 */
	private String Login_Id = "";
	private String Login_School_Id = "";
	private boolean isFirstLogin;
	protected static final String TAG = null;
	/**
	 * These codes are the what values mHandler switches on, so they must stay distinct from one
	 * another.
	 */
	protected static final int INIT_DATA_SUCESS = 2;
	protected static final int INIT_DATA_FAIL = 3;
	protected static final int MSG_WHAT_FOR_SEARCH_NULL = 4;
	protected static final int MSG_WHAT_FOR_SEARCH = 5;
	protected static final int MSG_WHAT_FOR_SUCCESS = 6;
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int RELEASE_PINGLUN_FAIL = 1;
	private SysVars sysVars; // 全局参数
	EditText edText;
	Button selectSchool;
	Button glStudent;
	SocialAdater sAdater;
	ListView solist;
	/**
	 * Latest search results; only replaced when a success message carries a list, and the list
	 * click listener indexes into it by position.
	 */
	ArrayList<SocialSchoolName> sList;
	Thread mDataThread;
	/**
	 * Built again by initDiaolog before each search; mHandler cancels it on every message.
	 */
	ProgressDialog mProgressDialog;
	Button but_CreateSchool; // 创建学校
	Button but_CreateClass; // 创建班级

	LinearLayout layout; // 申请学校的页面布局
	LinearLayout layoutlist; // 显示学校列表的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.viewflipper);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);
		// The application object must be a SysVars, otherwise this cast throws.
		sysVars = (SysVars) getApplication();
		Login_Id = sysVars.loginUser.getLoginId();
		Preferences_Userinfo = getSharedPreferences(Login_Id,
				Context.MODE_PRIVATE);
		// The activity itself is the listener, so the gesture callbacks below receive what
		// onTouchEvent forwards.
		detector = new GestureDetector(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		gView = inflater.inflate(R.layout.social_layout, null);
		sView = inflater.inflate(R.layout.societyperson, null);
		// Adding gView first makes it the page shown at start and the one onFling treats as index
		// 0.
		flipper.addView(gView);
		flipper.addView(sView);
		// Must run after both pages are inflated, because it looks views up inside them; gridview
		// is used just below.
		initView();
		// 获取屏幕的宽度

		metric = new DisplayMetrics();
		// The metrics are kept in a field so onConfigurationChanged can measure again into the
		// same object.
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		// For example, a portrait start gives columCount 3, and the adapter is built for 3 columns
		// across screenWidth.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenIsOrientation = false;
			columCount = 3;

		} else {

			screenIsOrientation = true;
			columCount = 5;
		}
		social_GridView_Adapter = new Social_GridView_Adapter(this, screenWidth,
				columCount);

		gridview.setNumColumns(columCount);
		gridview.setAdapter(social_GridView_Adapter);

		gridview.setOnItemClickListener(new GridviewClick());

		// This thread only writes one log line and ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("ssss", "msg");
			}
		}).start();

		// This sets the field isFirstLogin, which the grid click for item 1 relies on.
		isFirstLogin = Preferences_Userinfo.getBoolean("isFirstLogin",
				false);
		// Both SysVars flags are read by checkDownLoadOver, which records the user only after each
		// of them is true.
		if (isFirstLogin) {
			// 如果是第一次登录 需要开启线程等待数据下载数据完成保存到用户列表
			checkDownLoadOver co = new checkDownLoadOver();
			co.start();
		}
		// Comes after initView, since every listener is attached to a view found there.
		setListener();
	}

	/**
	 * The grid comes from the grid page, and every other view comes from the search page.
	 */
	void initView() {
		gridview = (GridView) gView.findViewById(R.id.gridView04);
		edText = (EditText) sView.findViewById(R.id.s_school_name);
		solist = (ListView) sView.findViewById(R.id.societyList);
		selectSchool = (Button) sView.findViewById(R.id.society_but);
		glStudent = (Button) sView.findViewById(R.id.society_stu_but);
		but_CreateSchool = (Button) sView.findViewById(R.id.s_s_schooluser);
		but_CreateClass = (Button) sView.findViewById(R.id.s_s_classuser);
		layout = (LinearLayout) sView.findViewById(R.id.layout_shengq);
		layoutlist = (LinearLayout) sView.findViewById(R.id.layout_list);
	}

	/**
	 * Cancelable true lets the user close the dialog with the back key while a search runs.
	 */
	void initDiaolog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候！！！");
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Built without a Looper argument, so it uses the looper of the thread creating the activity,
	 * and handleMessage runs on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Every code closes the dialog first; the search button creates it through initDiaolog
			// before any message can be sent.
			mProgressDialog.cancel();

			switch (msg.what) {
			// A non-empty result hides the apply layout and shows the list.
			case RELEASE_PINGLUN_SUCESS:
				layout.setVisibility(View.GONE);
				layoutlist.setVisibility(View.VISIBLE);
				// A success message with no list keeps the previous sList.
				if (msg.obj != null) {
					sList = (ArrayList<SocialSchoolName>) msg.obj;
				}
				// The adapter is created on the first success and reused afterwards.
				if (sAdater == null) {
					sAdater = new SocialAdater(Social_Application.this, sList);
					solist.setAdapter(sAdater);
				}
				// With no list at all the view is given an empty list, and the shared
				// studentCardList is cleared too.
				if (sList != null) {
					sAdater.setList(sList);
				} else {
					sAdater.setList(new ArrayList<SocialSchoolName>());
					sysVars.studentCardList.clear();
				}
				sAdater.notifyDataSetChanged();
				break;
			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(Social_Application.this, "请求失败请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_SUCESS:

				break;
			// No matching school: the apply layout with the create-school and create-class buttons
			// is shown instead of the list.
			case INIT_DATA_FAIL:
				layout.setVisibility(View.VISIBLE);
				layoutlist.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// because it is not overridden.
			return false;

		}
	});

	void setListener() {
		selectSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so a name of only spaces is refused with the toast.
				if (!edText.getText().toString().trim().equals("")) {
					// The dialog must exist before the search, because getSchoolInfoBySchoolName
					// shows it at once.
					initDiaolog();
					getSchoolInfoBySchoolName();
				} else {
					Toast.makeText(Social_Application.this, "学校名称不能为空，请输入！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		glStudent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Social_Application.this,
						RelevanceChildActivity.class));
			}
		});

		solist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes sList directly, so it has to be the same list the adapter is
				// showing.
				if (sList.size() != 0) {
					// Passes the whole SocialSchoolName as "schoolUser" and its school ID as
					// "type".
					startActivity(new Intent(Social_Application.this,
							AddSocialSchoolUserActivity.class).putExtra(
							"schoolUser", sList.get(position)).putExtra("type",
							sList.get(position).getSchoolID()).setFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
			}
		});
		but_CreateSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建学校
				startActivity(new Intent(Social_Application.this,
						CreateSchoolActvity.class));
			}
		});

		but_CreateClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建班级
				startActivity(new Intent(Social_Application.this,
						CreateClassActivity.class));
			}
		});
	}

	/**
	 * Runs the search off the UI thread and asks for page 0 with 10 rows per page. An empty
	 * "getSchoolInfo" array shows the apply layout through INIT_DATA_FAIL. A thrown exception
	 * sends RELEASE_PINGLUN_FAIL, which closes the progress dialog.
	 */
	private void getSchoolInfoBySchoolName() {
		mProgressDialog.show();
		mDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("schoolName", edText.getText().toString());

					map.put("selfID", Login_Id);
					map.put("pageSize", 10);
					map.put("pageIndex", 0);
					String result = WebServiceJava.getAllResponse(map,
							"getSchoolInfoBySchoolName");
					System.err.println("==学校信息========>" + result);
					// A reply without a "getSchoolInfo" array throws here, and the catch below
					// turns that into RELEASE_PINGLUN_FAIL.
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.getJSONArray("getSchoolInfo");
					int length = jsonArray.length();
					Log.e(TAG, "lenth=" + length);
					if (length != 0) {
						SocialSchoolName social = null;
						ArrayList<SocialSchoolName> tmplist = new ArrayList<SocialSchoolName>();
						// Each array element becomes one SocialSchoolName through its JSONObject
						// constructor.
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							social = new SocialSchoolName(obj);
							tmplist.add(social);
						}
						// The list goes to the UI thread as the message object, where mHandler
						// takes it as the new sList.
						Message message = new Message();
						message.what = RELEASE_PINGLUN_SUCESS;
						message.obj = tmplist;
						mHandler.sendMessage(message);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(RELEASE_PINGLUN_FAIL);
				}
			}
		});
		mDataThread.start();
	}

	/**
	 * 从好友数据库读取好友信息到应用程序中
	 */
	void Loading_OutOf_Friends_DataBase_To_Native() {

		// Read again here so the friend download receives the current stored value.
		isFirstLogin = Preferences_Userinfo.getBoolean("isFirstLogin", false);
		// Both flags are reset before the downloads start, so checkDownLoadOver waits for this run
		// to finish.
		sysVars.flockReciveOver = false;
		sysVars.friendReciveOver = false;
		try {

			// Starts its own thread and returns at once; the flock download that follows runs on
			// the calling thread.
			InsertInfoOfParentsLogin();

			InsertFlockInfoToNativeDataBase();

		} catch (Exception e1) {
			// On failure the activity finishes with result code 22, setting isException and a
			// message for the caller.
			e1.printStackTrace();
			Intent data = new Intent();
			data.putExtra("isException", true);
			data.putExtra("Back_String", "数据异常，下载数据失败！");
			setResult(22, data);
			finish();
		}
	}

	public void InsertFlockInfoToNativeDataBase() throws IOException,
			XmlPullParserException {
		// An empty stored flocksInfo means the flocks have not been downloaded yet; otherwise only
		// the flag is set.
		String flocksInfo = Preferences_Userinfo.getString("flocksInfo", "");
		if (flocksInfo.equals("")) {

			String[] flocks_id = Common.GetAllFlockIdlist(Preferences_Userinfo,
					Login_Id);
			if (flocks_id != null) {
				for (int i = 0; i < flocks_id.length; i++) {

					// 过滤掉-100和-200占位行条目
					if (flocks_id[i].equals("-100") == false
							&& flocks_id[i].equals("-200") == false) {
						String res = Common.DownLoadFlockInfo(sysVars, Login_Id,
								flocks_id[i]);
						// Each non-empty reply is appended followed by "$%^"; for example, replies
						// A and B give "A$%^B$%^".
						if (res.equals("") == false)
							flocksInfo += res + "$%^";
					}
				}
				// 把整个群组拼接多条为字符串保存在XML文件中
				Preferences_Userinfo.edit().putString("flocksInfo", flocksInfo)
						.commit();// 存入SharedPreferences
				// Clearing isFirstLogin makes later starts of this activity skip the waiting
				// thread.
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false)
						.commit();// 存入SharedPreferences
			} else {
				// With no flock ids an empty string is stored, and because empty is the trigger,
				// the next call downloads again.
				Preferences_Userinfo.edit().putString("flocksInfo", "")
						.commit();// 存入SharedPreferences
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false)
						.commit();// 存入SharedPreferences
			}
			// The flag is set only after the preferences are committed, so the waiting thread sees
			// saved data.
			sysVars.flockReciveOver = true;
		} else {

			sysVars.flockReciveOver = true;
		}
	}

	/**
	 * 在后台线程中下载好友信息
	 */
	public void InsertInfoOfParentsLogin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Uses the isFirstLogin field as the caller last read it.
					ConstantsMethod.GetFriends(sysVars, Login_Id,
							Preferences_Userinfo, isFirstLogin);
					// Set only when GetFriends returns without throwing; after an exception the
					// flag stays false.
					sysVars.friendReciveOver = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Each of the three failure types finishes the activity with result code 22 and its own
	 * message.
	 */
	class SavePersonalInfoThread extends Thread {
		private int person_Id;
		SavePersonalInfoThread(int id){
			this.person_Id=id;
		}
		@Override
		public void run() {
			try {
				
				// Appending an empty string turns the int id into its decimal text.
				Save_Personal_information_into_native_db(this.person_Id
						+ "");
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "请求失败请稍候再试！");
				setResult(22, data);
				finish();
			} catch (IOException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "无法连接服务器，请检查网络后重试！");
				setResult(22, data);
				finish();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				Intent data = new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "网络连接异常，请重试！");
				setResult(22, data);
				finish();
			}
		}

	}

	/***
	 * 获取用户信息并存入本地数据库，同时下载头像
	 */
	public synchronized void Save_Personal_information_into_native_db(
			String user_Id) throws IOException, XmlPullParserException {
		// Synchronized on the activity, so concurrent SavePersonalInfoThreads run this one at a
		// time.
		String personalInfo = WebService.getPersonal_Info("read_u_user",
				"http://service.example/read_u_user", user_Id);
		// Nothing is stored when the reply is null or the literal anyType{}.
		if (personalInfo != null && !personalInfo.equals("anyType{}")) {
			String[] arrays_friendrecord = getResources().getStringArray(
					R.array.FriendsRecord);
			// Records are split on "$%^" and fields on "!@#"; the symbols are escaped because
			// split takes a regular expression.
			String[] PersonalRecord = personalInfo.split("\\$\\%\\^");

			int RdNum = PersonalRecord.length;
			for (int k = 0; k < RdNum; k++) {

				String[] arrays_friendFiled = getResources().getStringArray(
						R.array.FriendsField);
				String[] PersonalField = PersonalRecord[k]
						.split("\\!\\@\\#");

				// A record needs at least 15 fields, since indices up to 14 are read.
				String userID_c = PersonalField[0];
				String userName_c = PersonalField[1];

				String userType_c = PersonalField[3];
				String userTypeStr_c = PersonalField[4];
				String DateSet_c = PersonalField[5];
				String DateLast_c = PersonalField[6];
				// 内部名字
				String myName_c = PersonalField[11];
				String Nickname_c = PersonalField[12];
				String Signature_c = PersonalField[13];
				// 图像路径
				String Avatar_path_c = "http://www.server.example/"
						+ PersonalField[14];
				String flag = "";
				// A new service is opened for each record and closed right after its insert.
				UserMessageService userMessageService = new UserMessageService(
						this, Login_Id);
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

				if (userMessageService != null)
					userMessageService.close();
				// The avatar is downloaded under the requested user_Id.
				ConstantsMethod.downLoadImg(user_Id, Avatar_path_c);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result codes 50 and 51 both rebuild the grid adapter with the current width and column
		// count; other codes change nothing.
		switch (resultCode) {
		case 50:
			social_GridView_Adapter = new Social_GridView_Adapter(this,
					screenWidth, columCount);
			gridview.setAdapter(social_GridView_Adapter);
			break;
		case 51:
			social_GridView_Adapter = new Social_GridView_Adapter(this,
					screenWidth, columCount);
			gridview.setAdapter(social_GridView_Adapter);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks the two SysVars flags again and again, and when both are true records Login_Id as key
	 * and value in the "userlist" preferences.
	 */
	class checkDownLoadOver extends Thread {
		@Override
		public void run() {
			boolean go = true;
			while (go) {
				if (sysVars.friendReciveOver && sysVars.flockReciveOver) {
					Preferences_UserList = getSharedPreferences("userlist", Context.MODE_PRIVATE);
					Preferences_UserList.edit().putString(Login_Id, Login_Id)
							.commit();
					go = false;
				}
			}
		}
	}

	/**
	 * Relies on myDialog being set by grid item 1 before this thread is started.
	 */
	class checkThread extends Thread {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(Social_Application.this, TTS_Main.class);
			startActivity(intent);
			Log.i("debug", "this");

			myDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 asks only once for a held key. The back key is consumed here,
		// so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// `serviceIntent` is an empty Intent that is never filled in.
							stopService(serviceIntent);
							ExitActivity.getInstance().exit();

						}
					});
			// A null listener means Cancel only closes the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Position 0 opens Blog_TabhostActivity and position 1 shows a progress dialog and starts
	 * checkThread; other positions do nothing.
	 */
	class GridviewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					Social_Application.this);
			switch (arg2) {
			case 0:

				Social_Application.this.startActivity(new Intent(
						Social_Application.this, Blog_TabhostActivity.class));
				break;
			case 1:
				String waitHint = "";
				// This reads the field, which is set in onCreate.
				if (isFirstLogin) {
					waitHint = "初次使用时间稍长，请稍等...";
				} else {
					waitHint = "连接服务器中...";
				}
				// Indeterminate and cancelable, with the first-login hint as its title.
				myDialog = ProgressDialog.show(Social_Application.this,
						waitHint, "努力加载中,请稍候...", true, true);

				checkThread ct = new checkThread();
				ct.start();
				break;
			}
		}
	}

	/**
	 * Android calls this only for changes the manifest declares as handled; other changes recreate
	 * the activity, and onCreate picks the columns again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The flag is read from newConfig, so it stays in step for any configuration change.
		screenIsOrientation = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
		// screenWidth is measured again from the display.
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		if (screenIsOrientation) {
			columCount = 5;
		} else {
			columCount = 3;
		}
		gridview.setNumColumns(columCount);
		// A new adapter is built with the current width and column count.
		social_GridView_Adapter = new Social_GridView_Adapter(this, screenWidth,
				columCount);
		gridview.setAdapter(social_GridView_Adapter);
		// The superclass call comes after the grid is rebuilt.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the activity receives goes to the gesture detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward fling, for example from x 400 to x 250, is a difference of 150, which is over
		// 120, so the next page slides in unless the last page is already shown.
		if (e1.getX() - e2.getX() > 120) {
			if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				this.flipper.showNext();
				return true;
			}
		} else if (e1.getX() - e2.getX() < -120) {
			// A rightward fling of more than 120 pixels goes back a page unless the first page is
			// already shown.
			if (flipper.getDisplayedChild() > 0) {
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				this.flipper.showPrevious();
				return true;
			}
		}
		// Flings that are too short, or that go past either end, are not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
