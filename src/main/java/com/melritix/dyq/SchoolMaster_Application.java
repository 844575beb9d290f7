/*
 * Teacher home screen: a grid of feature tiles whose taps are routed, by each tapped view's
 * integer tag, to another activity, a "not yet open" toast, the chat flow or a video-plugin
 * install flow. On creation it reads the logged-in user from the application object and opens a
 * SharedPreferences file named after the login id. If that file's isFirstLogin flag is true, a
 * watcher thread waits for four SysVars completion flags and then records the user in the shared
 * "userlist" preferences. The loader method clears those flags, then sets three of them from
 * worker threads and the fourth from the group download. The back key asks for confirmation before
 * logging out of chat, stopping the service and closing every activity registered with
 * ExitActivity.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.flock.Common;
import com.melritix.flock.TeacherLoginFlockService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 *@功  能: 教师端，主页面 
 */
public class SchoolMaster_Application extends HomeMenuActivity {
	/**
	 * sysVars and mSysVars hold the same application object, and Login_Id/mLoginId and
	 * Preferences_Userinfo/mUserInfoPreferences are filled from the same source, so any change to
	 * how the user is loaded must keep each pair in step.
	 */
	private SysVars sysVars;
	private String Login_Id = "";
	private SharedPreferences Preferences_UserList;
	private SharedPreferences Preferences_Userinfo;
	/**
	 * Copied from the preferences flag of the same name; it picks the chat progress text and is
	 * passed to every member loader.
	 */
	private boolean isFirstLogin ;  	//判断是否为第一次登录
	/**
	 * Created when the chat tile is tapped and dismissed by checkThread once the chat activity has
	 * been started.
	 */
	private ProgressDialog myDialog;
	/**************************前台展示*************************/
	/**
	 * mGridView：主界面功能列表
	 */
	private GridView mGridView;
	private BaseAdapter mAdapter;
	/**
	 * 获得本地用户账户，即本地登录主帐号
	 */
	private SysVars mSysVars;
	private String mLoginId;
	private SharedPreferences mUserInfoPreferences;
	// 获取用户所在学校ID
	private String mUserSchoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		mContext = this;
		init();
		initTitle(false);
		
		// The cast requires the manifest's application class to be SysVars, and loginUser must
		// already be set by the login flow, or these calls fail.
		mSysVars = (SysVars) getApplication();
		mLoginId = mSysVars.loginUser.getLoginId();
		mUserInfoPreferences = getSharedPreferences(mLoginId, MODE_PRIVATE);
		mUserSchoolId = mSysVars.loginUser.getSchoolID();

		// Registering here lets ExitActivity.exit(), called from the back-key dialog, close this
		// screen together with the others.
		ExitActivity.getInstance().addActivity(SchoolMaster_Application.this);
		sysVars = (SysVars) getApplication();
		// 把当前的 Login_id 取出来
		Login_Id = sysVars.loginUser.getLoginId();
		// 获取 本地用户的Preferences 以用户id为Tag
		Preferences_Userinfo = getSharedPreferences(Login_Id, MODE_PRIVATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("ssss", "msg");
			}
		}).start();
		isFirstLogin = Preferences_Userinfo.getBoolean("isFirstLogin",false);
		
		// Reads the same key again; the watcher below is started only when the flag is true, so on
		// later launches, after the group download has cleared it, no watcher runs.
		Boolean isFirstLogin_loader_over = Preferences_Userinfo.getBoolean("isFirstLogin", false);
		if (isFirstLogin_loader_over) {
			checkDownLoadOver co = new checkDownLoadOver();
			co.start();
		} 
		/**************************前台展示*************************/
		setupView();
		/**
		 * 设置GridView项的监听
		 */
		initListener(new GridviewClick());
	}

	// 加载所有好友给本地静态存储DB
	void Loading_OutOf_Friends_DataBase_To_Native() {
		isFirstLogin = Preferences_Userinfo.getBoolean("isFirstLogin", false);
		// All four flags are cleared before any loader starts, so a running watcher waits for this
		// round instead of seeing results from an earlier one.
		sysVars.flockReciveOver = false;
		sysVars.friendReciveOver = false;
		sysVars.children_parentsReciveOver = false;
		sysVars.class_childrenReciveOver = false;
		try {
			// 称加载班级group.
			new Thread(new Runnable() {

				public void run() {
					try {
						// An empty string means nothing is cached, so the list is fetched from the
						// server; the result is written back even when it is still empty, and it
						// is parsed only when non-empty.
						String result = Preferences_Userinfo.getString(
								"class_student", "");
						// 如果SP里面没有记录，则去服务器下载。
						if (result.equals("")) {
							result = TeacherLoginFlockService
									.getClass_ClassMate(sysVars);
						}
						// 存储下载到本地的相关class 学生信息。
						Preferences_Userinfo.edit()
								.putString("class_student", result).commit();
						if (!result.equals("")) {
							TeacherLoginFlockService.initClass_Mumber(sysVars,
									result, "学生", isFirstLogin);
						}
						// Set even when the download came back empty, but not when an exception is
						// thrown above; in that case the flag stays false and the watcher keeps
						// waiting.
						sysVars.class_childrenReciveOver = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

			// 加载家长。
			new Thread(new Runnable() {

				public void run() {
					try {
						String result = Preferences_Userinfo.getString(
								"class_parents", "");
						if (result.equals("")) {
							result = TeacherLoginFlockService
									.getClass_parents(sysVars);
						}
						Preferences_Userinfo.edit()
								.putString("class_parents", result).commit();
						// The inner try keeps a parse failure from blocking the flag, so
						// children_parentsReciveOver becomes true as long as the fetch and save
						// succeeded.
						try {
							if (!result.equals("")) {
								TeacherLoginFlockService.initClass_Mumber(
										sysVars, result, "家长", isFirstLogin);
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

			// 加载personal.
			new Thread(new Runnable() {

				public void run() {
					try {
						// Friend loading and caching happen inside ConstantsMethod.GetFriends; the
						// flag is set only when that call returns without throwing.
						ConstantsMethod.GetFriends(sysVars, Login_Id,
								Preferences_Userinfo, isFirstLogin);
						sysVars.friendReciveOver = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// Runs on the calling thread, after the three workers have started, so any network
			// download here blocks the caller.
			InsertFlockInfoToNativeDataBase();

		} catch (Exception e1) {
			e1.printStackTrace();
			Intent intent = new Intent();
			intent.putExtra("isException", true);
			intent.putExtra("Back_String", "数据异常，下载数据失败！");
			this.setResult(21, intent);
			this.finish();
			return;
		}

	}

	/**
	 * Downloads each group's details once per user, caches them under "flocksInfo", clears
	 * isFirstLogin, and always ends by setting flockReciveOver unless an exception escapes.
	 */
	public void InsertFlockInfoToNativeDataBase() throws IOException,
			XmlPullParserException {
		String flocksInfo = Preferences_Userinfo.getString("flocksInfo", "");
		if (flocksInfo.equals("")) {
			String[] flocks_id = Common.GetAllFlockIdlist(
					Preferences_Userinfo, Login_Id);
			if (flocks_id != null) {
				// The two special ids are skipped and empty results are dropped; for example, ids
				// ["-100","7","9"] returning "a" and "" give flocksInfo "a$%^", each kept entry
				// being followed by the separator.
				for (int i = 0; i < flocks_id.length; i++) {
					if (flocks_id[i].equals("-100")
							|| flocks_id[i].equals("-200")) {
						continue;
					}
					String res = Common.DownLoadFlockInfo(sysVars, Login_Id,
							flocks_id[i]);
					if (!res.equals("")) {
						flocksInfo += res + "$%^";
					}
				}
				// 存储下载到本地的群组信息。
				Preferences_Userinfo.edit()
						.putString("flocksInfo", flocksInfo).commit();
				// Clearing the flag here means later launches skip the userlist watcher and pass
				// false to the member loaders.
				Preferences_Userinfo.edit()
						.putBoolean("isFirstLogin", false).commit();

			} else {
				// 没有群组时存储空的群组信息。
				Preferences_Userinfo.edit().putString("flocksInfo", "")
						.commit();
				Preferences_Userinfo.edit()
						.putBoolean("isFirstLogin", false).commit();
			}
			sysVars.flockReciveOver = true;
		} else {
			sysVars.flockReciveOver = true;
		}
	}

	// 判断是否有班级,全局方法
	private boolean isTakeClass() {
		boolean isPass = true;
		// An empty class_map means the teacher has no class; the dialog is shown and the caller
		// must not open the module.
		if (sysVars.class_map.keySet().size() == 0) {
			showWithoutClassDialog();
			isPass = false;
		}
		return isPass;
	}

	private void showWithoutClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("对不起，您目前不带班级,暂时不能进入该模块!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}

	// 按返回键时确认是否退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 reacts only to the first press, so holding the key does
		// not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			// 为dialog设置确定按钮
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// chatSeverice is null when no chat session was started, so logout is skipped
					// in that case.
					if (sysVars.chatSeverice != null) {
						sysVars.chatSeverice.logout();
					}
					sysVars.stopService();
					// 加载的界面退出
					ExitActivity.getInstance().exit();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 主界面功能列表项点击事件
	 */
	class GridviewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is unboxed, so every tile view must carry an Integer tag; labels are a mix
			// of small numbers and drawable resource ids, and a tag matching none of them shows
			// the "not yet open" toast.
			switch ((Integer) view.getTag()) {
			// 跳转到【发布新闻】
			case 0:
				startActivity(new Intent(mContext, MenuChoseActivity.class).putExtra("which", 1));
				break;
			// 跳转到【请假】
			case 1:
				startActivity(new Intent(SchoolMaster_Application.this,
							LeaveActivity_Select.class));
				break;
			// 跳转到【作业】
			case 2:
				Intent homework_intent = new Intent(SchoolMaster_Application.this,
								HomeworkListActivity.class);
				startActivity(homework_intent);
				break;
			// 跳转到【考试】
			case 3:
				// The exam list needs at least one class; otherwise isTakeClass shows a dialog and
				// nothing is started.
				if (isTakeClass()) {
					startActivity(new Intent(SchoolMaster_Application.this,
							ExamListActivity.class));
				}
				break;
			// 跳转到【消费记录】
			case R.drawable.consumption:
				Toast.makeText(SchoolMaster_Application.this, "该模块还未开放",
						Toast.LENGTH_LONG).show();
				break;
			// 跳转到【校讯通】
			case 5:
				startActivity(new Intent(SchoolMaster_Application.this,
						WebSchoolMainActivity.class));
				break;
			// 跳转到【好窗自由】
			case R.drawable.hzzy:
				Toast.makeText(SchoolMaster_Application.this, "该模块还未开放",
						Toast.LENGTH_LONG).show();
				break;
			// 跳转到【网络备课】
			case 11:
				startActivity(new Intent(SchoolMaster_Application.this,
							CoursewareActivity.class));
				break;
			// 跳转到【家园博客】
			case 10:
				startActivity(new Intent(SchoolMaster_Application.this,
						Blog_TabhostActivity.class));
				
				break;
			// 跳转到【我的通信】(聊天)
			case 7:
				String notice;
				if(isFirstLogin){
					notice = "初次使用时间稍长，请稍等...";
				}else{
					notice = "连接服务器中...";
				}
				myDialog = ProgressDialog.show(SchoolMaster_Application.this, notice, "努力加载中,请稍候...",
						true, true);
				// The activity is started from a separate thread, which then dismisses the
				// progress dialog shown just above.
				checkThread ct = new checkThread();
				ct.start();
				break;
			// 跳转到班级选择页面
			case 8:
				startActivity(new Intent(SchoolMaster_Application.this,
								WebClassChooseClassActivity.class).putExtra("type", "p"));
				break;
			// 跳转到【规范养成】
			case 18:
				startActivity(new Intent(SchoolMaster_Application.this,
						MenuChoseActivity.class).putExtra("which", 2));
				break;
			// 跳转到【在线点餐】
			case 14:
				startActivity(new Intent(SchoolMaster_Application.this,
						OrderingActivity.class));
				break;
			// 跳转到【考勤查询】
			case 12:
				startActivity(new Intent(SchoolMaster_Application.this, AttenceActivit.class));
				break;
			// 跳转到【校车实时查询】
			case 17:
				startActivity(new Intent(SchoolMaster_Application.this, SchoolBusBcStationActivity.class));
				
				break;
			
			/**
			 * 点击跳转到平安校园视频监控页 
			 */	
			case 16:
				{
					String pkg = "com.ipcplay";
					PackageInfo packageInfo = null;
					try {
						// When the package is not installed, the exception leaves packageInfo
						// null, which leads to the install prompt.
						packageInfo = SchoolMaster_Application.this.getPackageManager().getPackageInfo(pkg, 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if(packageInfo == null){
						AlertDialog.Builder builder1 = new AlertDialog.Builder(SchoolMaster_Application.this);
						builder1.setTitle("打开平安校园需要安装插件，是否要安装？");
						builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								DialogUtil.showProgressDialog(SchoolMaster_Application.this, "正在复制文件，请稍等...");
								new Thread(new Runnable() {
									
									public void run() {
										try {
											// The bundled asset is copied in 1024-byte chunks into
											// the app's private files directory, overwriting any
											// earlier copy, then made world-readable so the system
											// installer can open it; message 333 starts the
											// install.
											File file = getFileStreamPath("ipcplay.apk");
											byte [] buffer = new byte [1024];
											InputStream in = getResources().getAssets().open("ipcplay.apk");
											FileOutputStream outputStream = new FileOutputStream(file, false);
											try {
												while(true){
													int lenth = in.read(buffer);
													if(lenth == -1){
														break;
													}
													outputStream.write(buffer, 0, lenth);
												}
											} finally {
												outputStream.close();
												in.close();
											}
											file.setReadable(true, false);
											handler.sendEmptyMessage(333);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
						builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder1.create().show();
					}else{
						Intent mIntent = new Intent();                  
		                // The plugin's screen is launched by explicit component: the package name
		                // with ".padUiActivity" appended.
		                ComponentName comp = new ComponentName(pkg, pkg + ".padUiActivity");                  
		                mIntent.setComponent(comp);   
		                mIntent.setAction("android.intent.action.VIEW");  		                    
					    startActivity(mIntent); 	
					}
				}
				break;
			// 跳转到【延伸阅读】
			case 22:
				startActivity(new Intent(SchoolMaster_Application.this,
						FurtherReadingActivity.class));
				break;		
			// 未开放的功能
			default:
				Toast.makeText(SchoolMaster_Application.this, "该模块还未开放",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	/**
	 * 插件复制完成后启动安装
	 */
		Handler handler = new Handler(){
		
		// Message 333 comes only from the asset-copy thread; the handler closes the copy dialog
		// and opens the copied file with the APK MIME type so the installer takes over.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 333:
				DialogUtil.cancelProgressDialog();
				Log.e("HomeMenuActivity", "------1-----");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Log.e("HomeMenuActivity", "-----2------");
				intent.setDataAndType(Uri.fromFile(getFileStreamPath("ipcplay.apk")), "application/vnd.android.package-archive");
				startActivity(intent);
				Log.e("HomeMenuActivity", "-----3------");
				break;
			}
		};
	};
	

	/**
	 * Spins without sleeping until all four load flags are true, then stores the login id as both
	 * key and value in "userlist" and exits; if a flag never turns true, it keeps running.
	 */
	class checkDownLoadOver extends Thread {

		@Override
		public void run() {
			boolean go = true;
			while (go) {
				if (sysVars.friendReciveOver && sysVars.flockReciveOver
						&& sysVars.children_parentsReciveOver
						&& sysVars.class_childrenReciveOver) {
					Preferences_UserList = getSharedPreferences("userlist",
							MODE_PRIVATE);
					Preferences_UserList.edit()
							.putString(Login_Id, Login_Id).commit();
					go = false;
				}
			}
		}
	}

	/**
	 * Opens the chat activity (TTS_Main) and then dismisses myDialog, which must already have been
	 * assigned by the chat tile.
	 */
	class checkThread extends Thread {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(SchoolMaster_Application.this, TTS_Main.class);
			startActivity(intent);
			Log.i("debug", "this");
			myDialog.dismiss();
		}
	}

}
