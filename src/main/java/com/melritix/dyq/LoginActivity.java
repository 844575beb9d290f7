/*
 * Runs the login screen. It keeps a short history of accounts, logs in through the chat service
 * held by the shared SysVars application object, and, on a successful reply, fills that object
 * with the user's profile, groups and role data before opening the screen for the user's role.
 * Pressing login either starts a connection or sends a login request directly. Replies and
 * connection events come back as broadcasts to the receiver registered in onCreate, which calls
 * parseData on success. When WiFi is connected, a background thread also fetches an update
 * description, and loginHandler brings its result back to the main thread to offer a download. A
 * downloaded package is installed only if its signature matches.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Flock;
import com.melritix.bean.FlockVip;
import com.melritix.bean.UpdataInfo;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.menu.MenuConstants;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;
import com.melritix.service.LoginService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LoginActivity extends Activity {

	private EditText inAccount;
	private EditText inPassword;
	private ImageButton loginButton; 	/** 登录按钮 */
	private ImageButton forgetPwdButton;/** 忘记密码 按钮*/
	private Button registerButton;   	/** 用户注册按钮*/
	private CheckBox checkBoxRememberPwd;/**记住密码选择框*/
	
	private ImageView userlogin_list_load;	/** 下拉*/
	private InputMethodManager imm;
	private ListView mylistview;
	/**
	 * Saved account records, newest first. Each record is
	 * "account##password##iconType##remember##autoLogin##sound##shake". The password field is
	 * empty when remember was off. Index 0 is what the list shows and what onCreate uses to
	 * prefill the form.
	 */
	private ArrayList<String> myUserlogin;
	
	private EditText inputName112;		/**手机验证*/
	private SharedPreferences Preferences_UserList;
	private SQLiteDatabase db;

	/**
	 * These three values are the Message.what codes sent to loginHandler. The handler has no case
	 * for GET_UNDATAINFO_ERROR, so a failed version check shows nothing to the user.
	 */
	private final int GET_UNDATAINFO_ERROR = 100;
	private final int DOWN_ERROR = 200;
	private final int UPDATA_CLIENT = 300;
	private String apk_path = "http://www.server.example/Updata.xml";
	/**
	 * A single instance is filled in place by getUpdataInfo on the update thread. showUpdataDialog
	 * and downLoadApk later read it on other threads.
	 */
	private UpdataInfo info;
	private loginHandler handler;
	private SysVars sysVars;
	private SharedPreferences preferences;
	private SharedPreferences mPreferencesDefault;
	private SharedPreferences mPreferencesPreview;
	/**
	 * Reused by parseData: it gets the role screen's class set and is started with request code
	 * 20.
	 */
	private Intent intent;
	private ArrayAdapter<String> adpater;
	private userloginAdapter myadpater;
	private ArrayList<String> login_IdAndPasswd_List = null;
	/**
	 * Copied from the checkbox when login is pressed. parseData uses it later to decide whether
	 * the password goes into the saved record. The next three flags are written into each new
	 * record; nothing in this class changes them from false.
	 */
	private boolean RememberPwdisChecked = false; // 记住密码选择状态
	private boolean autoLogin = false; // 自动登录选择
	private boolean openSound = false; // 声音开关
	private boolean openShake = false; // 震动开关
	private clickListener_Login clickListener;
	private LoginService loginService;	/** 提交登录 */
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * True while broadcast is registered. Every register and unregister in this class checks and
	 * updates it, because Android throws IllegalArgumentException when a receiver that is not
	 * registered gets unregistered.
	 */
	private boolean isReg = false;
	ChatSeverice chatSeverice; // 定义一个服务
	BroadcastReceiver broadcast;
	/**
	 * Receives its five actions in onCreate and is reused when the login button re-registers the
	 * receiver after a back press removed it.
	 */
	IntentFilter intentFilter = new IntentFilter(); // 用于服务间通信

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login);
		//初始化imm，用于隐藏输入框
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Created before the update thread can start, so getUpdataInfo always has an object to
		// fill.
		info = new UpdataInfo();
		intent = new Intent();
		sysVars = (SysVars) getApplication();
		mAsyncImageLoader = new AsyncImageLoader(sysVars);
		mPreferencesDefault = getSharedPreferences("VERSION_LIST_DEFAULT_MENU", Activity.MODE_PRIVATE);
		mPreferencesPreview = getSharedPreferences("VERSION_LIST_PREVIEW_MENU", Activity.MODE_PRIVATE);
		//每天清除日程安排
		preferences = sysVars.getSharedPreferences(
				"schedule"+sysVars.loginUser.getLoginId(), Activity.MODE_PRIVATE);   
		Date date = new Date();
		int day = preferences.getInt("day", 0);
		// Date.getDay() is the day of the week (0 to 6), not the date. "msg" is emptied on the
		// first launch whose weekday differs from the stored one. On a fresh install the stored
		// default 0 equals Sunday, so nothing is cleared if that first launch is on a Sunday.
		if (day != date.getDay()) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("msg", "");
			editor.putInt("day", date.getDay());
			editor.commit();
		} 

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消所有通知
		nm.cancelAll();


		//用户登录图标（帐户、密码、记住密码、登录、用户注册、历史帐户下拉列表、历史帐户列表等）
		inAccount = (EditText) findViewById(R.id.inputName);
		inPassword = (EditText) findViewById(R.id.inputPwd);
		loginButton = (ImageButton) findViewById(R.id.denglu);
		registerButton = (Button) findViewById(R.id.Register_btn);
		checkBoxRememberPwd = (CheckBox) findViewById(R.id.checkBoxRememberPwd);
		handler = new loginHandler();
		userlogin_list_load = (ImageView)findViewById(R.id.userlogin_list_load);
		mylistview = (ListView)findViewById(R.id.userlist_data);
		myUserlogin = new ArrayList<String>();
		// Must run before the prefill further down and before the item listener is used, because
		// both read myUserlogin.
		initUserLoginListView();		//更新用户列表
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Field 0 is the account, 1 the saved password and 3 the remember flag as the text
				// "true" or "false".
				String []loginUser =  myUserlogin.get(arg2).split("##");
				//初始化历史账号
				inAccount.setText(loginUser[0]);
				if("true".equals(loginUser[3])){
					checkBoxRememberPwd.setChecked(true);
					inPassword.setText(loginUser[1]);
				}else{
					checkBoxRememberPwd.setChecked(false);
					inPassword.setText("");
				}

				// Picking an entry collapses the dropdown and puts back the "open" arrow image,
				// the same pair of steps used by onTouchEvent and the toggle button.
				mylistview.setVisibility(ListView.GONE);
				Bitmap bm =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.userlogin_list_flag_open));  
				userlogin_list_load.setImageBitmap(bm);

			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		});
		


		loginService = new LoginService(this);
		//给控件注册事件
		clickListener = new clickListener_Login();
		inAccount.setOnClickListener(clickListener);
		inPassword.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		userlogin_list_load.setOnClickListener(clickListener);


		/*
		 * 如果wifi已打开，就开启检查系统更新
		 */
		if (sysVars.isBWifiConnect()) {
			LoginActivity.checkVersion_to_updata_thread check_version_to_updata_thread = new checkVersion_to_updata_thread();
			check_version_to_updata_thread.start();

		} 


		/*
		 * 初始化历史账号以及密码
		 */
			myUserlogin.size();
			// Because initUserLoginListView stores records newest first, the form opens with the
			// account used most recently. The password is filled only when that record had
			// remember set.
			if(myUserlogin.size()>0){
				String[] lastLogin = myUserlogin.get(0).split("##");
				inAccount.setText(lastLogin[0]);
				if("true".equals(lastLogin[3])){
					inPassword.setText(lastLogin[1]);
					checkBoxRememberPwd.setChecked(true);
				}else{
					inPassword.setText("");
					checkBoxRememberPwd.setChecked(false);

				}


			}
		//监听聊天服务的相关信息
		chatSeverice = sysVars.getService();
		intentFilter.addAction("com.melritix.connet");
		intentFilter.addAction("com.melritix.process.login");
		intentFilter.addAction("com.melritix.process.nonet");
		intentFilter.addAction("com.melritix.connet.error");
		intentFilter.addAction("com.melritix.reconnet");
		// Registered with no handler thread, so onReceive runs on the main thread and can touch
		// views directly. It also cannot run while a click handler of this activity is still
		// executing.
		broadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, Intent intent) {
				String action = intent.getAction();
				//网络已连接
				if (action.equals("com.melritix.connet")) {
					// 发送登录信息
					sendLoginRequest();
					//登录通知
				} else if (action.equals("com.melritix.process.login")) {
					DialogUtil.cancelProgressDialog();
					String strUser = intent.getStringExtra("User");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strUser.toString());
						// Status "1" means the server refused. Any other status closes other open
						// screens through the close broadcast, records the typed password on the
						// login user and hands the whole reply to parseData.
						if (jsonObject.getString("Status").equals("1")) {
							Toast.makeText(LoginActivity.this,
									jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							sysVars.setbLogin(false);
						} else {
							Intent i = new Intent();
							i.setAction("com.melritix.close.activity");
							sysVars.sendBroadcast(i);
							JSONObject js = new JSONObject(strUser);
							sysVars.loginUser.setPassword(inPassword.getText().toString());
							parseData(js);
						}
						// Reached on both Status branches. If the JSON cannot be parsed, the catch
						// skips this line and isLogining stays true.
						sysVars.isLogining = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//网络已断开，检查网络
				} else if (action.equals("com.melritix.process.nonet")) {
					DialogUtil.cancelProgressDialog();
					Toast.makeText(getApplicationContext(),
							"网络已关闭，请确认...!", Toast.LENGTH_LONG).show();
					//登录异常
				} else if (action.equals("com.melritix.connet.error")) {
					DialogUtil.cancelProgressDialog();
					Toast.makeText(getApplicationContext(),
							"无法连接服务器，请检查...!", Toast.LENGTH_LONG).show();
				} else if (action.equals("com.melritix.reconnet")) {
					DialogUtil.cancelProgressDialog();
					// "times" is the attempt count reported by the sender. For example, times=3
					// shows "attempt 4". At 10 or more the screen gives up with a failure toast
					// and starts no new connection.
					int nTime = intent.getIntExtra("times", 0);
					if (nTime >= 10) {
						Toast.makeText(getApplicationContext(),
								"登录失败，无法连接服务器", Toast.LENGTH_LONG).show();
					} else {
						String strMsg = String.format("正在重连%d次，请稍等！！", nTime +1);							
						DialogUtil.showProgressDialog(LoginActivity.this, strMsg);
						// Backing out of the progress dialog during a login unregisters the
						// receiver, so later replies for that attempt are ignored. The login
						// button registers it again.
						DialogUtil.getProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
						    @Override 
						    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
						    	System.out.println("onKey");
						        if(keyCode == KeyEvent.KEYCODE_BACK){
						        	if(broadcast != null && sysVars.isLogining && isReg){
						        		LoginActivity.this.unregisterReceiver(broadcast);
						        		isReg = false;
						        		}
						        }
						        return false; 
						    } });
						// Each retry opens a new connection for the typed account. The "connet"
						// broadcast then triggers sendLoginRequest.
						sysVars.startConnet(inAccount.getText().toString());
						sysVars.setbLogin(true);
					}
				}
			}
		};
		// Registered once here. isReg lets the back-key handlers, the login button and onDestroy
		// keep register and unregister calls paired.
		LoginActivity.this.registerReceiver(broadcast, intentFilter);
		isReg = true;
	}


	@Override
	protected void onDestroy() {
		// Skipped when a back press during login already unregistered the receiver; otherwise
		// unregistering would throw.
		if(broadcast != null && isReg){
			LoginActivity.this.unregisterReceiver(broadcast);	
		}

		super.onDestroy();
	}



	/**
	 * 重载的事件处理方法，让输入法隐藏
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only the press-down of a touch on the activity's own background counts. The keyboard is
		// hidden and the dropdown collapsed only when some view has focus and a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// onTouch事件 
			System.out.println("down");
			if (this.getCurrentFocus() !=null) {
				System.out.println("down");
				if (this.getCurrentFocus().getWindowToken() != null) {
					//利用InputMethodManager类型对象，来隐藏输入键盘
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);	

					if(mylistview.getVisibility()!=mylistview.GONE){

						mylistview.setVisibility(mylistview.GONE);
						Bitmap bm =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.userlogin_list_flag_open));  
						userlogin_list_load.setImageBitmap(bm);
					}
				}
			}
		}

		return super.onTouchEvent(event);
	}
	

	/*
	 * 获取当前程序的版本号	
	 */
	private int getVersionCode() throws Exception {
		// 获取packageManager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Compared in checkVersion_to_updata_thread against the integer read from the update
		// file's version tag.
		return packInfo.versionCode;
	}



	/*
	 * 解析XML文件，获取新版本的版本号，apk路径，版本描述信息
	 */
	public UpdataInfo getUpdataInfo(InputStream is) throws Exception {

		// Walks the pull events and copies the text of every version, url and description start
		// tag into the shared info object. Other tags are ignored, and a repeated tag overwrites
		// the earlier value. The returned object is the same info instance, not a new one.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if("version".equals(parser.getName())){
					info.setVersion(parser.nextText());
				}else if("url".equals(parser.getName())){
					info.setUrl(parser.nextText());
				}else if("description".equals(parser.getName())){
					info.setDescription(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	/*
	 * 弹出是否更新的对话框
	 */
	protected void showUpdataDialog() {
		// The description from the update file is the dialog text. Confirming starts downLoadApk,
		// and cancelling only closes the dialog.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);	
		builer.setTitle("版本升级");
		builer.setMessage(info.getDescription());
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();

			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/*
	 * 从服务器下载apk
	 */
	protected void downLoadApk() {
		// The horizontal progress bar is updated by getFileFromServer from the download thread.
		// Every path through run ends by dismissing it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");		
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					File file = getFileFromServer(info.getUrl(), pd);
					// A null file means external storage was not mounted. The dialog is then
					// closed without any error message.
					if (file != null) {
						if (isSignedAsInstalledPackage(file)) {
							installApk(file);
						} else {
							file.delete();
							Message msg = new Message();
							msg.what = DOWN_ERROR;
							handler.sendMessage(msg);
						}
					}
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					pd.dismiss(); //结束掉进度条对话框
				}
			}

		}.start();
	}

	/*
	 * 校验下载的apk与当前程序包名及签名一致
	 */
	private boolean isSignedAsInstalledPackage(File file) throws Exception {
		// A package is rejected when it cannot be read, carries no signatures, or declares a
		// package name other than this app's.
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo ownInfo = packageManager.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the signature arrays element by element in order, so the download
		// must be signed with exactly the same certificates as the installed app.
		return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
	}

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception{	
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.getContentLength();
			//获取到文件的大小 
			pd.setMax(conn.getContentLength());			
			InputStream is = conn.getInputStream();

			FileOutputStream fos = null;
			try {
				// Always the same file name in the storage root, so each download overwrites the
				// previous one.
				File file = new File(Environment.getExternalStorageDirectory(), "TTS.apk");
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len ;
				int total=0;
				// Copies in chunks of up to 1024 bytes and reports the running total. For example,
				// chunks of 1024 and 300 bytes set progress to 1024 and then 1324.
				while((len =bis.read(buffer))!=-1){
					fos.write(buffer, 0, len);
					total+= len;
					//获取当前下载量
					pd.setProgress(total);
				}
				return file;
			} finally {
				if (fos != null) {
					fos.close();
				}
				is.close();
				conn.disconnect();
			}
		}
		else{
			
			return null;
		}
	}	


	protected void unInstallApk(File file) {
		Uri packageURI = Uri.parse("package:com.melritix.dyq");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);


	}


	/*
	 * 安装apk	
	 */

	protected void installApk(File file) {
		// Both menu preference files are cleared and committed before the system installer screen
		// is opened.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");		
		SharedPreferences.Editor editor = mPreferencesDefault.edit(); 
		editor.clear();//更新了新版本,默认全部打开
		editor.commit();
		SharedPreferences.Editor editor1 = mPreferencesPreview.edit(); 
		editor1.clear();//更新了新版本,默认全部打开
		editor1.commit();
		startActivity(intent);
	}


	protected void openApk(File file) {
		Intent intent = new Intent();  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
		intent.setAction(Intent.ACTION_VIEW);    
		intent.setDataAndType(Uri.fromFile(file),   
				"application/vnd.android.package-archive");    
		startActivity(intent);  
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch looks at resultCode, not requestCode. A result of 10 from any started screen
		// shows its "Back_String" text and then ends the whole process with System.exit(0).
		switch (resultCode) {
		case 10:
			String ShowMsg = data.getStringExtra("Back_String");
			Toast.makeText(LoginActivity.this, ShowMsg, Toast.LENGTH_LONG).show();	
			
			System.exit(0);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event, not auto-repeats, stops the shared service and closes the
		// screens tracked by ExitActivity. The key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			sysVars.stopService();		//登录界面退出时，关闭服务,
			ExitActivity.getInstance().exit();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断是否存在该数据库，如果存在即返回 true,不存在则返回false
	 * 数据库名取自输入框中的用户ID
	 */
	public boolean databaseExist(){
		// Looks for a database file named after the account text. Opening it read-only fails when
		// it is absent, and any exception counts as "not found". A database that opens is closed
		// at once.
		boolean result = true;      //默认数据库已存在

		try {

			db = SQLiteDatabase.openDatabase(getDatabasePath(inAccount.getText().toString()).toString(), null, 
					SQLiteDatabase.OPEN_READONLY);

			db.close();

		} catch (Exception e) {

			result = false;

		}

		return result;

	}


	/**
	 * 判断输入框用户名和密码是不是为空
	 */

	private boolean Judgment_Input(String useID, String password) {

		boolean Name_Password_Not_NUll = true;

		// The caller trims both values, so input made only of spaces counts as empty. The
		// non-short-circuit | evaluates both checks.
		if (useID.equals("") | password.equals("")) {
			Toast.makeText(LoginActivity.this, "账号或密码不能为空！", 5).show();
			Name_Password_Not_NUll = false;
		}

		return Name_Password_Not_NUll;
	}

	

	public void initUserLoginListView(){
		// The "userlist" preference holds records joined by "@@" in order from oldest to newest,
		// usually with a trailing "@@". split drops the trailing empty piece. For example,
		// "a##..@@b##..@@" gives two records.
		Preferences_UserList = getSharedPreferences("userlist", Activity.MODE_PRIVATE);
		String str_ulist= Preferences_UserList.getString("userlist",null);
		myUserlogin.clear();
		if(str_ulist!=null && !"".equals(str_ulist)){
			String[] ulist = str_ulist.split("@@");
			// Walking backwards reverses the order, so the record saved last becomes index 0.
			for (int i = ulist.length-1; i >= 0; i--) {
				myUserlogin.add(ulist[i]);
			}
			
			/*
			 * 默认最多显示3条数据
			 */
			myadpater = new userloginAdapter();
			mylistview.setAdapter(myadpater);
			// Row 0 is inflated and measured once, and its height is used for every row.
			View listItem = myadpater.getView(0, null, null); 
			listItem.measure(0, 0);     
			int itemHeight = listItem.getMeasuredHeight();    
			int dividerHeight = mylistview.getDividerHeight();
			int count = myadpater.getCount();
			ViewGroup.LayoutParams params = mylistview.getLayoutParams();  
			// The dropdown shows at most three rows. For example, with rows 60 px high and 2 px
			// dividers, five records give 60*3+2*2 = 184 and two records give 60*2+1*2 = 122.
			if (count>=3) {         
	            params.height = itemHeight*3+dividerHeight*2;      

	        } else {  
	        	params.height = itemHeight*count+(count-1)*dividerHeight;    
	        } 
			 mylistview.setLayoutParams(params);  
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets records written by parseData appear when the user returns
		// to this screen.
		initUserLoginListView();		//更新用户列表
	}
	
	/**
	 * Builds one UserMessage per element from friendId, myName, nickName, signature, headImgUrl
	 * and headImgType. It starts an image download whose callback does nothing, and stores the
	 * entry in sysVars.classMate_Map. An exception ends the loop silently and keeps the entries
	 * already stored.
	 */
	private void parseFriends(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				// Keeps the text after the last dot: "img/a.png" gives "png". With no dot,
				// lastIndexOf returns -1, so substring(0) keeps the whole string.
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				// The key is friendId, so a later entry with the same id replaces an earlier one.
				// The other contact parsers below write into the same map.
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same steps and target map as parseFriends.
	 */
	private void parseFlocksInfo(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取老师详细信息，并加入到对象中
	 * 
	 * @param jArray
	 */
	private void parseTeacher(JSONArray jArray) {
		// Same steps and target map as parseFriends, applied to the teacher array.
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same steps and target map as parseFriends.
	 */
	private void parseParents(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same steps and target map as parseFriends.
	 */
	private void parseClassMate(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Same steps and target map as parseFriends.
	 */
	private void parseClassmateForTeacher(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);

				
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	
	
	/**
	 * Same steps and target map as parseFriends.
	 */
	private void parseClassParentsForTeacher(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	private void parseCourseForTeacher_old(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {

			// Maps each courseId to its course name and appends the courseId to the list stored
			// under the row's "classid" in class_courses_map.
			for (int j = 0; j < jArray.length(); j++) { // 班级数遍历
				JSONObject obj = (JSONObject) jArray.get(j);

				sysVars.courses_map.put(
						obj.getString("courseId"),
						obj.getString("course"));
				List<String> idList = sysVars.class_courses_map.get(obj
						.getString("classid")); // 根据班级classid获取班级列表
				if (idList == null) {
					idList = new ArrayList<String>();
					idList.add(obj.getString("courseId"));
				} else {
					idList.add(obj.getString("courseId"));
				}
				sysVars.class_courses_map.put(obj.getString("classid"), idList);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Here class_courses_map is keyed by course name, not class. For example, rows (math, class
	 * c1, id 7), (math, c2, id 9) and (art, c1, id 3) give courses_map 7→math and 3→art, and
	 * class_courses_map math→[c1, c2] and art→[c1].
	 */
	private void parseCourseForTeacher(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			ArrayList<String> courseList = new ArrayList<String>();
			ArrayList<String> courseIdList = new ArrayList<String>();
			// 给科目去重复
			for (int j = 0; j < jArray.length(); j++) {
				JSONObject obj = (JSONObject) jArray.get(j);
				// Only the first row of each course name keeps its courseId. Later duplicates add
				// no id to courses_map.
				if (!courseList.contains(obj.getString("course"))) {
					courseList.add(obj.getString("course"));
					courseIdList.add(obj.getString("courseId"));
				}
			}
			for (int j = 0; j < courseList.size(); j++) {
				String strCourse = courseList.get(j);
				String strCourseId = courseIdList.get(j);
				sysVars.courses_map.put(strCourseId, strCourse);
				List<String> idList = sysVars.class_courses_map.get(strCourse); // 根据科目获取班级列表
				// A list already stored under this course name is kept unchanged and put back.
				// Class ids are gathered from all rows only when no list exists yet.
				if (idList == null) {
					idList = new ArrayList<String>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = (JSONObject) jArray.get(i);
						if (strCourse.equals(obj.getString("course"))) {
							idList.add(obj.getString("classid"));
						}
					}
				}
				sysVars.class_courses_map.put(strCourse, idList);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Records each class name under its id and collects the ids in reply order. When several rows
	 * have lead == 1, the last one sets the lead class.
	 */
	private void parseClasssForTeacher(JSONArray jArray) {
		ArrayList<String> lsClass = new ArrayList<String>();
		if (jArray.length() == 0)
			return;
		try {

			for (int j = 0; j < jArray.length(); j++) { // 班级数遍历
				JSONObject obj = (JSONObject) jArray.get(j);
				String classId = obj.getString("classId");
				sysVars.class_map.put(classId,
						obj.getString("className"));
				lsClass.add(classId);
				if (obj.getInt("lead") == 1) {
					sysVars.loginUser.setlead(true);
					sysVars.loginUser.setLeadClassId(classId);
					sysVars.loginUser.setLeadClassName(obj.getString("className"));
				}
			}

			// Reached only when every row parsed. Otherwise the catch leaves the user's previous
			// class list in place.
			sysVars.loginUser.setClassID_list(lsClass);
		} catch (Exception e) {

		}
	}

	private void parseChildsForParent(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			String childInfo = "";
			ArrayList<String> lsClass = new ArrayList<String>();
			ArrayList<String> lsChildren = new ArrayList<String>();
			// For each child this stores a UserMessage in children_Map and a "!@#"-joined text
			// record: studentId, myName, nickName, signature, icon, classId. The class list gets
			// one entry per child, repeats included.
			for (int i = 0; i < jArray.length(); i++) { // 孩子数遍历
				JSONObject obj = jArray.getJSONObject(i);
				String classId = obj.getString("classId");
				String friendId = obj.getString("studentId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				String headImeURL = obj.getString("icon");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("icon")
						.substring(
								obj.getString("icon").lastIndexOf(".") + 1));
				lsClass.add(classId);
				childInfo += friendId + "!@#" + obj.getString("myName") + "!@#"
						+ obj.getString("nickName") + "!@#"
						+ obj.getString("signature") + "!@#" + headImeURL + "!@#"
						+ classId;
				lsChildren.add(childInfo);
				childInfo = "";
				sysVars.children_Map.put(friendId, ub);
			}
			// Both lists are set only after all children parsed. A failure part way leaves the
			// previous lists in place.
			sysVars.loginUser.setChildren_list(lsChildren);
			sysVars.loginUser.setClassID_list(lsClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseTeacherForParent(JSONArray jArray) {
		if (jArray.length() == 0)
			return;
		try {
			// Same steps and target map as parseFriends.
			for (int i = 0; i < jArray.length(); i++) {
				String headImeURL = "";
				JSONObject obj = jArray.getJSONObject(i);
				String friendId = obj.getString("friendId");

				UserMessage ub = new UserMessage();
				ub.setMyName(obj.getString("myName"));
				ub.setFriendID(friendId);
				ub.setNickName(obj.getString("nickName"));
				ub.setSignature(obj.getString("signature"));
				headImeURL = obj.getString("headImgUrl");
				ub.setHeadImgUrl(headImeURL);
				ub.setHeadImgType(obj.getString("headImgType")
						.substring(
								obj.getString("headImgType").lastIndexOf(".") + 1));
				// 异步线程下载图片
				mAsyncImageLoader.loadBitmap(headImeURL,
						"DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
							}
						}, null);
				sysVars.classMate_Map.put(friendId, ub);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 解析登录返回的用户信息，保存历史账号，并按角色跳转到对应界面
	 * @param obj
	 */
	private void parseData(JSONObject obj){
		
		// The reply's "User" is a JSON array in text form whose first element is the profile.
		// "UserInfo" is a JSON object in text form holding roles, classes, courses and children.
		// Any exception below stops the method and shows the failure toast, and whatever was
		// already copied into sysVars stays.
		try {
			/*
			 * 与服务器保持联系,参数为登录的用户ID
			 */
			JSONArray jsonResult = new JSONArray(obj.getString("User"));
			JSONObject userObj = (JSONObject) jsonResult.get(0);
			// The icon is read from an upper-cased copy of the profile, so the key is looked up as
			// "ICON" whatever its case in the reply.
			String strJson = userObj.toString().toUpperCase();
			sysVars.loginUser.setSchoolID(userObj.getString("schoolId"));
			sysVars.loginUser.setSchoolName(userObj.getString("schoolname"));
			sysVars.loginUser.setSignature(userObj.getString("signature"));
			sysVars.loginUser.setClassName(userObj.getString("classname"));
			sysVars.loginUser.setRoleCode(userObj.getString("userType"));
			sysVars.loginUser.setSchoolMaster(userObj.getString("partstr"));
			sysVars.loginUser.setLoginId(userObj.getString("userId"));
			sysVars.loginUser.setMyName(userObj.getString("myName"));
			sysVars.loginUser.setNickName(userObj.getString("nickName"));
			sysVars.loginUser.setType(userObj.getString("userTypeStr"));
			sysVars.loginUser.setPart(userObj.getString("part"));
			sysVars.loginUser.setSmsState(userObj.getString("smsstate"));
			sysVars.loginUser.setApplySms(userObj.getInt("applySms"));
			// asked once the user is set: what the server sends back is filed under his id
			sysVars.chatSeverice.getMsg(userObj.getString("userId"));
			JSONObject jsonObject = new JSONObject(obj.getString("UserInfo"));
			// 角色
			JSONArray jsonArray = jsonObject.getJSONArray("role");
			HashMap<String, String> map = new HashMap<String, String>();
			// Each role entry is itself JSON text. The resulting map goes from typeName to
			// userType.
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject object = new JSONObject(jsonArray.getString(j));
				map.put(object.getString("typeName"),
						object.getString("userType"));
			}
			sysVars.loginUser.setRoleMap(map);
			JSONObject userObj1 = new JSONObject(strJson);
			sysVars.loginUser.setIcon(userObj1.getString("ICON"));
			sysVars.loginUser.setIconType(FileUtil.getTypeFromPath(
					sysVars.loginUser.getIcon()).replace(".", ""));
			mAsyncImageLoader.loadBitmap("http://www.server.example/"
					+ sysVars.loginUser.getIcon(),
					"DownloadPhoto", 0,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Object imageDrawable,
								String imageUrl, int position) {
						}
					}, null, sysVars.loginUser.getLoginId() + "."
							+ sysVars.loginUser.getIconType());
			sysVars.loginUser.setVersionNo(userObj.getString("versionNo"));
			
			
			// A userType that is not a whole number throws here, before the history is saved or
			// any screen opens.
			int roleType = Integer.valueOf(userObj.getString("userType"));
			
			/*
			 * 对历史数据的存储
			 */
			String userlist = Preferences_UserList.getString("userlist", null);
			if(userlist==null){ 
				userlist="";
			}
			String [] utemp = userlist.split("@@");

				// Prefixing "@@" makes the match start at a record boundary, and appending "##"
				// makes it end at the account field. For example, account "12" does not match a
				// record for "123".
				if(("@@" + userlist).contains("@@" + inAccount.getText().toString() + "##")){
					int index=0;
				for (int i = 0; i < utemp.length; i++) {
						if(utemp[i].startsWith(inAccount.getText().toString() + "##"))
						{
							index=i;
							break;
						}
					}
				
				String temp = utemp[index]+"@@";
				// Removes the old record and closes the gap. For example, with "a..@@b..@@" and
				// account b, "@@a..@@b..@@" becomes "@@a..@@", and substring(2) gives "a..@@".
				userlist= ("@@" + userlist).replace("@@" + temp, "@@").substring(2);
				
				String [] strings = utemp[index].split("##");
				// Only the remember flag and the password are refreshed. The icon type and the
				// three switch fields keep their saved values, and the rebuilt record goes to the
				// end as the newest.
				strings[3]=RememberPwdisChecked+"";
				strings[1] = RememberPwdisChecked ? inPassword.getText().toString() : ""; 
				String tempString = "";
				for (int j = 0; j < strings.length; j++) {
					
					if(j==strings.length-1){
						tempString += strings[j];
					}else{
						tempString += strings[j]+"##";
					}
				}
				userlist+=tempString+"@@";
				
				}else if(utemp.length>=3){
					
					// Treated as full at three or more records: the oldest record, index 0, is
					// dropped. For example, "a@@b@@c@@" becomes "b@@c@@", and the new account is
					// appended as the third record.
					userlist=utemp[1]+"@@"+utemp[2]+"@@";
				
				userlist+=inAccount.getText().toString()+"##"+(RememberPwdisChecked ? inPassword.getText().toString() : "")+"##"
						+sysVars.loginUser.getIconType()+"##"+RememberPwdisChecked+"##"+ autoLogin+"##"+openSound+"##"+openShake+"@@";
				}else{
					userlist+=inAccount.getText().toString()+"##"+(RememberPwdisChecked ? inPassword.getText().toString() : "")+"##"
						+sysVars.loginUser.getIconType()+"##"+RememberPwdisChecked+"##"+ autoLogin+"##"+openSound+"##"+openShake+"@@";
				}
			
				// Written before the role screen opens, so the dropdown shows this account first
				// on the next visit.
				Preferences_UserList.edit().putString("userlist", userlist).commit();

				// 获取群组信息
				SharedPreferences groupList = sysVars.getSharedPreferences(
						"groupList" + sysVars.loginUser.getLoginId(), Activity.MODE_PRIVATE);
				// The stored text is a list of group JSON objects separated by "@@". Empty pieces,
				// including the one produced by an empty preference, are skipped.
				String groupStr = groupList.getString("group", "");
				String[] groups = groupStr.split("@@");
				for (int i = 0; i < groups.length; i++) {
					if (groups[i].equals("")) {
						continue;
					}
					ArrayList<FlockVip> groupVip = new ArrayList<FlockVip>();
					ArrayList<UserMessage> groupMessages = new ArrayList<UserMessage>();
					Flock group = new Flock();

					JSONObject ojb = new JSONObject(groups[i]);
					String groupId = ojb.getString("groupId");
					group.setFlockID(groupId);
					group.setUserID(ojb.getString("sendUserId"));
					group.setFlockName(ojb.getString("groupName"));
					group.setSlogan("");
					group.setDateSet(ojb.getString("currentDate"));
					group.setType("group");
					JSONArray jGroupArray = null;
					// A missing or malformed member list is treated as an empty group instead of
					// failing the whole login.
					try {
						jGroupArray = new JSONArray(ojb.getString("msg"));
					} catch (Exception e) {
						jGroupArray = null;
					}
					int j;
					// groupVip_Map gets an entry for every group, but groupUsers_Map only for
					// groups that have members.
					if (jGroupArray == null || jGroupArray.length() == 0) {
						sysVars.groupVip_Map.put(groupId, groupVip);

					} else {
						for (j = 0; j < jGroupArray.length(); j++) {
							FlockVip flockVip = new FlockVip();
							JSONObject objUser = jGroupArray.getJSONObject(j);
							flockVip.setUserID(objUser.getString("userId"));
							flockVip.setFlockID(groupId);
							flockVip.setNickName(objUser.getString("userName"));
							groupVip.add(flockVip);
							UserMessage userMessage = new UserMessage();
							userMessage.setFriendID(objUser.getString("userId"));
							userMessage
									.setHeadImgUrl(objUser.getString("userIcon"));
							userMessage.setMyName(objUser.getString("userName"));
							userMessage
									.setNickName(objUser.getString("userName"));
							groupMessages.add(userMessage);
						}
						sysVars.groupVip_Map.put(groupId, groupVip);
						sysVars.groupUsers_Map.put(groupId, groupMessages);
					}
					sysVars.groups_Map.put(groupId, group);
				}

				if (roleType == MenuConstants.ROLE_STUDENT) {
					sysVars.loginUser.setType("学生");
					sysVars.loginUser.setlead(false);
					JSONObject jsClass = new JSONObject(obj.getString("UserInfo"));
					String classId;
					try {
						// The first class in "classes" is the student's class. When it is missing
						// or unreadable, "-1" is stored so the class list still has one entry.
						JSONObject job = (JSONObject) new JSONArray(
								jsClass.getString("classes")).get(0);
						classId = job.getString("classId");
					} catch (Exception e) {
						e.printStackTrace();
						classId="-1";
					}
					ArrayList<String> classid = new ArrayList<String>();
					classid.add(classId);
					sysVars.loginUser.setClassID_list(classid);
					intent.setClass(LoginActivity.this, Student_Application.class);
					startActivityForResult(intent, 20);

				} else if (roleType == MenuConstants.ROLE_PARENT) {
					sysVars.loginUser.setType("家长");
					sysVars.loginUser.setlead(false);
					JSONObject jsChilds = new JSONObject(obj.getString("UserInfo"));
					JSONArray arChilds = new JSONArray(jsChilds.getString("childs"));
					parseChildsForParent(arChilds);
					intent.setClass(LoginActivity.this, Parents_Application.class);
					startActivityForResult(intent, 20);
				} else {
					// Starts its own thread, so the notice lists may still be loading when the
					// teacher screen opens.
					getSendDepNotices();
					sysVars.loginUser.setType("老师");
					JSONObject UserInfo = new JSONObject(obj.getString("UserInfo"));
					// 科目
					if (UserInfo.getString("course") != null
							&& !"".equals(UserInfo.getString("course"))) {
						// Course and class arrays are parsed only when the reply carries non-empty
						// text for them. getString throws if a key is absent, and the outer catch
						// handles that.
						JSONArray arCourse = new JSONArray(UserInfo.getString("course"));
						parseCourseForTeacher(arCourse);
					}
					// 班级
					if (UserInfo.getString("classes") != null
							&& !"".equals(UserInfo.getString("classes"))) {
						JSONArray arCourse = new JSONArray(UserInfo.getString("classes"));
						parseClasssForTeacher(arCourse);
					}
					intent.setClass(LoginActivity.this, Teacher_Application_2.class);
					startActivityForResult(intent, 20);
				}
				// Saved under the server's userId. sendLoginRequest looks it up by the typed
				// account, so the next login sends the change-role message only when the two are
				// equal.
				android.content.SharedPreferences.Editor editor = Preferences_UserList
						.edit();
				editor.putString(
						"roleType_" + sysVars.loginUser.getLoginId(),
						userObj.getString("userType"));
				editor.commit();
			
		} catch (Exception  e1) {
			e1.printStackTrace();
			Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	private void sendLoginRequest() {

		// Used by both login paths: directly from the button when the connection already exists,
		// and from the receiver once a new connection reports "connet".
		MsgVo vo = new MsgVo();
		vo.setbFirstLogin(false);
		String roleType = Preferences_UserList.getString(
				"roleType_" + inAccount.getText().toString(), "");
		// A role saved by an earlier parseData turns the request into a change-role message
		// carrying that role. Otherwise a plain login message is sent.
		if (!roleType.equals("")) {
			vo.setMsgType(Integer.valueOf(ConstantsMember.MSG_CHANGE_ROLE));
			vo.setRoleType(roleType);
		} else {
			vo.setMsgType(Integer.valueOf(ConstantsMember.MSG_LOGIN_USRE));
		}
		vo.setMsg("");
		vo.setPassWord(inPassword.getText().toString());
		vo.setUserName("");
		vo.setUserId(inAccount.getText().toString());
		vo.setLoginType(0);
		vo.setMsgSize("6");
		sysVars.chatSeverice.sengLoginRequest(vo);
	}
	
	/** 控件注册事件监听 */
	private class clickListener_Login implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.LinearLayoutInner:

				// Hides the keyboard and collapses the dropdown, like onTouchEvent does for the
				// activity background.
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);	
		
				if(mylistview.getVisibility()!=mylistview.GONE){

					mylistview.setVisibility(mylistview.GONE);
					Bitmap bm =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.userlogin_list_flag_open));  
					userlogin_list_load.setImageBitmap(bm);
				}
				break;

			// Tapping either input clears it. Tapping the account field also clears the password,
			// so a saved password is never paired with a newly typed account.
			case R.id.inputName:
				inAccount.setText("");
				inPassword.setText("");
				break;
				
				
			case R.id.userlogin_list_load:

				// With no saved records the arrow does nothing. Otherwise it toggles the dropdown
				// and swaps between the open and close images.
				if(myUserlogin.size()>0){

					if(mylistview.getVisibility()==mylistview.GONE){
						mylistview.setVisibility(mylistview.VISIBLE);
						Bitmap bm =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.userlogin_list_flag_close));  
						userlogin_list_load.setImageBitmap(bm);

					}else{
						
						mylistview.setVisibility(mylistview.GONE);
						Bitmap bm =BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.userlogin_list_flag_open));  
						userlogin_list_load.setImageBitmap(bm);

					}
				}
				break;			
				
				
			case R.id.inputPwd:
				inPassword.setText("");
				break;

			case R.id.denglu:

				// Class member lists are emptied before each attempt, so nothing from a previous
				// user stays.
				sysVars.class_classmate.clear();		//启动后，未更新时班级成员清空
				sysVars.class_parents.clear();
				sysVars.isLogining = true;
				// A back press on an earlier login dialog may have unregistered the receiver. It
				// must be registered again before the request goes out, or the reply broadcast
				// would be missed.
				if(!isReg){
					LoginActivity.this.registerReceiver(broadcast, intentFilter);
					isReg =true;
				}
	
				boolean Name_Password_Not_NUll = Judgment_Input(inAccount
						.getText().toString().trim(), inPassword.getText()
						.toString().trim());
				if (Name_Password_Not_NUll) {
					Intent intent = new Intent();
					Log.e("test",
							"登录ID=" + inAccount.getText().toString());
					chatSeverice.nTimes = 0;
					DialogUtil.showProgressDialog(LoginActivity.this,
							"正在登录，请稍等！！");
					// Same back-key behaviour as the reconnect dialog in onCreate.
					DialogUtil.getProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
					    @Override 
					    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
					    	System.out.println("onKey");
					        if(keyCode == KeyEvent.KEYCODE_BACK){
					        	if(broadcast != null && sysVars.isLogining && isReg){
					        		LoginActivity.this.unregisterReceiver(broadcast);
					        		isReg=false;
					        		}
					        }
					        return false; 
					    } });
					
					// Without a connection, startConnet opens one and the request is sent later
					// from the "connet" broadcast. With one already open, the request goes out
					// now.
					if(!sysVars.isbCreateMina()){
						sysVars.startConnet(inAccount.getText().toString());
						sysVars.setbLogin(true);
					}else {
						sendLoginRequest();
					}
					sysVars.currentLogin=inAccount.getText().toString();
					intent.putExtra("LoginId", inAccount.getText().toString());
					intent.putExtra("LoginPwd", inPassword.getText().toString());
					intent.putExtra("RememberPwdIsChecked",
							checkBoxRememberPwd.isChecked());
					// Taken after the request is sent but before any reply can be handled, because
					// the receiver runs on the main thread only after this click returns.
					RememberPwdisChecked = checkBoxRememberPwd.isChecked();



				}
				break;
					
		
			default:
				break;
			}

		}
	}

	/*
	 * handler处理 版本信息对话框
	 */
	class loginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created in onCreate, so these cases run on the main thread even when the message
			// comes from the update or download thread. Codes without a case are ignored.
			switch (msg.what) {

			case UPDATA_CLIENT:
				showUpdataDialog();				
				break;
			
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				break;
			
			}
		}
	}

	/*
	 * 检查当前是否有更新 
	 * 如果有更新，则弹出下载对话框
	 */
	class checkVersion_to_updata_thread extends Thread {
		@Override
		public void run() {

			try {
				// Downloads the update description. The stream is closed even when parsing fails.
				URL url = new URL(apk_path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				InputStream is = conn.getInputStream();
				try {
					info = getUpdataInfo(is); //解析Xml文件。
				} finally {
					is.close();
				}
				// Only a strictly higher version offers the update. For example, version 12
				// against an installed code of 11 shows the dialog, and 11 does not. A non-numeric
				// version throws and goes to the catch.
				if (Integer.parseInt(info.getVersion()) > getVersionCode()) {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);

				}
			} catch (Exception e) {				
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);				
				e.printStackTrace();
			}
			super.run();
		}
	}


	/*
	 * 显示登录用户信息
	 */
	class userloginAdapter extends BaseAdapter { 

		
		private LayoutInflater  inflater; 

		@Override
		public int getCount() {
			// Reads myUserlogin directly, so callers must refill that list before asking the
			// ListView to redraw.
			return myUserlogin.size();
		}

		@Override
		public Object getItem(int arg0) {
			return myUserlogin.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			inflater = LayoutInflater.from(LoginActivity.this);
		    // Reuses a recycled row when one is given and inflates a new one only otherwise.
		    if (convertView == null) {  
		    	convertView=inflater.inflate(R.layout.userlogin_item, null);  
		    	}  
		    ImageView imghead=(ImageView)convertView.findViewById(R.id.userlogin_headimg);
		    TextView accountNumber=(TextView)convertView.findViewById(R.id.userlogin_id);
			String []temp =  myUserlogin.get(arg0).split("##");

			// The head image file is named after the account plus the icon type stored in field 2.
			// For example, record "123##..##png##.." loads "123.png" under
			// ConstantsMember.ImgHeadFilePath.
			String spath = ConstantsMember.ImgHeadFilePath+temp[0]+"."+temp[2];
			Bitmap bitmap = ImageLoader.getImageThumbnail(spath,1,LoginActivity.this);
		    imghead.setImageBitmap(bitmap);
		    accountNumber.setText(temp[0]);
			return convertView;
		}
	}
	/*
	 * 获取部门通知
	 */
	void getSendDepNotices() {
		// Calls the web service on a new thread with the logged-in user's id, the school id and
		// the teacher role code. It fills three department lists in sysVars that stay
		// index-aligned.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userID", sysVars.loginUser.getLoginId());
				map.put("schoolID", sysVars.loginUser.getSchoolID());
				map.put("userType", ConstantsMember.ROLE_TEACHER);
				String result = WebServiceJava.getAllResponse(map,"getSendDepNotices");
				try {
					JSONObject object = new JSONObject(result);
					// Only Status 0 replaces the lists. Any other status, or a reply that cannot
					// be parsed, leaves the previous lists and noticRelease unchanged.
					if(object.getInt("Status")==0){
						sysVars.departmentIds.clear();
						sysVars.departmentNames.clear();
						sysVars.isClass.clear();
						JSONArray jsonArray = object.getJSONArray("getSendDepNotices");
						// Set to true when at least one department comes back. This method never
						// sets it back to false.
						if(jsonArray.length()>0){
							sysVars.noticRelease = true;
						}
						for (int i=0;i<jsonArray.length();i++){
							JSONObject object2 = jsonArray.getJSONObject(i);
							try {
								// Only entries with DepType "2" are kept. getString throws when an
								// entry has no DepType, which sends that entry to the fallback
								// below.
								if(object2.getString("DepType").equals("2")){
									sysVars.isClass.add(object2.getString("DepType"));
									sysVars.departmentIds.add(object2.getString("DepID"));
									sysVars.departmentNames.add(object2.getString("DepName"));

								}
							} catch (Exception e) {
								// 没有部门类型时按职位判断
								try {
										// For entries without a type, any CurrentPosition other
										// than "1" keeps the entry and records "1" in isClass.
										if(!object2.getString("CurrentPosition").equals("1")){
											sysVars.isClass.add("1");
											sysVars.departmentIds.add(object2.getString("DepID"));
											sysVars.departmentNames.add(object2.getString("DepName"));

										}
									
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								
							}
							
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
