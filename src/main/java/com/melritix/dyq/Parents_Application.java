/*
 * Shows a parent's home screen: a grid of modules whose clicks, handled by GridviewClick, open
 * feature screens, most of them only when the logged-in user has at least one child record. On
 * creation it starts a background service, registers with ExitActivity and, when the per-user flag
 * isFirstLogin is set, runs checkDownLoadOver, which waits for four completion flags in sysVars.
 * Loading_OutOf_Friends_DataBase_To_Native resets those flags. It then starts three threads for
 * friends, children and teachers and loads flock info on the calling thread, and each step sets
 * its flag when it finishes. Raw server text is cached in the per-user preferences, so a later run
 * reads the cache instead of the network. One module installs a bundled plugin APK through a
 * worker thread and the Handler.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.Parents_GridView_Adapter;
import com.melritix.dyq.util.WebService;
import com.melritix.flock.Common;
import com.melritix.flock.ParentsLoginFlockService;
import com.melritix.service.UserMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * sysVars, Login_Id and mContext are not declared here, so they come from HomeMenuActivity;
 * sysVars carries the shared completion flags and the logged-in user's children and class lists.
 */
public class Parents_Application extends HomeMenuActivity {
	private Intent intent;
	/**
	 * The same Intent is used to start the service in onCreate and to stop it on exit, so
	 * stopService matches the action that was started.
	 */
	private Intent serviceIntent=new Intent();
	private ProgressDialog myDialog;
	/**
	 * Preferences file named after Login_Id, so each account keeps its own cache (flocksInfo,
	 * childInfo, teacherInfo) and its own isFirstLogin flag.
	 */
	private SharedPreferences Preferences_Userinfo;
	private boolean screenIsOrientation=false;
	private SharedPreferences Preferences_UserList;	
	private final int MSG_UPDATA_School_MSG=110;
	private final int MSG_UPDATA_CLASS_MSG=111;
	private Parents_GridView_Adapter parents_GridView_Adapter=null;
	private String Login_School_Id="";
	private ArrayList<String> Login_Class_Id=new ArrayList<String>();
	private boolean isFirstLogin;
	private String login_class="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws once content has been added to
		// the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		mContext = this;
		init(); 
		initTitle(true);  
		// Opened after init() and initTitle(), so Login_Id must already be set by then for the
		// file name to be right.
		Preferences_Userinfo = getSharedPreferences(Login_Id, Context.MODE_PRIVATE);				 
		serviceIntent.setAction("com.melritix.dyq.CallWebService");		
		startService(serviceIntent);		 
		ExitActivity.getInstance().addActivity(this);
	    new Thread(new Runnable() 
	    {
		    @Override
		    public void run() {
		    	Log.i("ssss", "msg");
		    }
       }).start(); 
	    // Defaults to false, so a preferences file without this key never starts the completion
	    // watcher.
	    isFirstLogin=Preferences_Userinfo.getBoolean("isFirstLogin", false);
	    if(isFirstLogin)
		{
			// Only waits; the flags it polls are set by the loading methods below, which must run
			// for it to ever finish.
			checkDownLoadOver download_check=new checkDownLoadOver();
			download_check.start();
		}
	    setupView(); // 装载应用模块和标题图标
		initListener(new GridviewClick());
	} 
	    
    void Loading_OutOf_Friends_DataBase_To_Native()
	{
    	// Re-read here because InsertFlockInfoToNativeDataBase and SignIn_Parents write this key,
    	// and the worker threads pass the value on to the parsers.
    	isFirstLogin=Preferences_Userinfo.getBoolean("isFirstLogin", false);
    	// All four flags are cleared before any work starts, so checkDownLoadOver cannot see
    	// completion left over from an earlier run.
    	sysVars.flockReciveOver=false;
		sysVars.friendReciveOver=false;
        sysVars.childrenReciveOver=false;
        sysVars.children_teachersReciveOver=false;
			try {
				// Returns as soon as its three threads are started, so the flock download below
				// runs at the same time as them, on the caller's thread.
				InsertInfoOfParentsLogin();					
				InsertFlockInfoToNativeDataBase(); 				
			} catch (Exception e1) {
				e1.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "数据异常，下载数据失败！");
				setResult(22, data);				
				finish();
			}
	}
	
	public void InsertFlockInfoToNativeDataBase() throws IOException, XmlPullParserException
	{
		String flocks_info="";
		
		String read_flocks_responce=Preferences_Userinfo.getString("flocksInfo","");
		// An empty string means nothing is cached, and that also covers an earlier download that
		// produced no flocks, which is then fetched again next time.
		if(read_flocks_responce.equals(""))
		{
			final String[] flocks_id=Common.GetAllFlockIdlist(Preferences_Userinfo, Login_Id);
			if(flocks_id==null)
			{
				// With no flock list, the empty cache is stored and isFirstLogin is cleared, so
				// the first-login setup is not repeated.
				Preferences_Userinfo.edit().putString("flocksInfo","").commit();
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false).commit();
			}
			else
			{
				for(int i=0;i<flocks_id.length;i++)
				{
					// IDs "-100" and "-200" are skipped and never downloaded; empty replies are
					// dropped too, and every kept reply is followed by the "$%^" record separator.
					if((!flocks_id[i].equals("-100"))&&(!flocks_id[i].equals("-200")))
					{
						String res=Common.DownLoadFlockInfo(sysVars,Login_Id, flocks_id[i]);
						if(!res.equals(""))
							flocks_info=flocks_info+res+"$%^";
					}
				}
				// Example: IDs {"7","-100","9"} giving "A" and "B" are stored as "A$%^B$%^"; a
				// later call sees non-empty text and only sets the flag.
				Preferences_Userinfo.edit().putString("flocksInfo",flocks_info).commit();
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false).commit();
			}
			// Set on both branches, and only after the preferences are committed, so the watcher
			// sees the cached data.
			sysVars.flockReciveOver=true;
			
		}
		else
		{
				sysVars.flockReciveOver=true;
		}
			
	}
	
	public void InsertInfoOfParentsLogin()
	{
        new Thread(new Runnable() 
        {
		   @Override
		   public void run() {
			   
			   try {
				  ConstantsMethod.GetFriends(sysVars, Login_Id, Preferences_Userinfo,isFirstLogin);
				  // The flag is set in the catch block as well, so a failed fetch still lets
				  // checkDownLoadOver end.
				  sysVars.friendReciveOver=true;	
				  
			   } catch (Exception e) {
				e.printStackTrace();
				sysVars.friendReciveOver=true;
			}			
		  }
       }).start();
        new Thread(new Runnable() 
        {
		   @Override
		   public void run() {
			   
			   try {
				  // Child records come only from the cache written by SignIn_Parents; when it is
				  // empty, nothing is parsed and the flag is still set.
				  String read_classID_response=Preferences_Userinfo.getString("childInfo","");
				  if(read_classID_response.equals(""))
					  read_classID_response=Preferences_Userinfo.getString("childInfo","");
				  if(!read_classID_response.equals(""))
					  ParentsLoginFlockService.initParentLoginInfo(sysVars, read_classID_response, "学生", isFirstLogin);
				  sysVars.childrenReciveOver=true;
				  
			   } catch (Exception e) {
				e.printStackTrace();
				sysVars.childrenReciveOver=true;
			}			
		  }
       }).start();
        new Thread(new Runnable() 
        {
		   @Override
		   public void run() {
			   
			   try {
				  // Teachers are fetched from the server only when nothing is cached, and the
				  // result, even an empty one, is written back before parsing.
				  String res=Preferences_Userinfo.getString("teacherInfo","");
				  if(res.equals(""))
					  res=ParentsLoginFlockService.getTeacher_ByParent(Login_Id);
				  Preferences_Userinfo.edit().putString("teacherInfo",res).commit();
				  if(!res.equals(""))
					  ParentsLoginFlockService.initParentLoginInfo(sysVars, res, "老师", isFirstLogin);
				  sysVars.children_teachersReciveOver=true;
				  
			   } catch (Exception e) {
				e.printStackTrace();
				sysVars.children_teachersReciveOver=true;
			}			
		  }
       }).start();
	}
	
	/**
	 * synchronized serialises calls on this activity, so two SavePersonalInfoThread runs never
	 * insert rows at the same time.
	 */
	public synchronized void Save_Personal_information_into_native_db(String user_Id) throws IOException, XmlPullParserException
	{
		
		String personalInfo = WebService.getPersonal_Info("read_u_user","http://webservice.example/read_u_user",user_Id);	
		// A null reply or the literal "anyType{}" is taken to mean there is no data, and nothing
		// is stored.
		if(personalInfo==null||personalInfo.equals("anyType{}"))
			return;
		String FriendsField_personal[] = getResources().getStringArray(R.array.FriendsRecord);		
		// Records are split on "$%^" and fields on "!@#"; each record needs at least 15 fields, or
		// reading index 14 throws ArrayIndexOutOfBoundsException, which the callers do not catch.
		String[] PersonalRecord = personalInfo.split("\\$\\%\\^");		
		int RdNum = PersonalRecord.length;
		
		for(int k=0; k<RdNum; k++)
		{
			
			String[] FriendsField = getResources().getStringArray(R.array.FriendsField);
			String[] PersonalField = PersonalRecord[k].split("\\!\\@\\#");
			String userID_c = PersonalField[0];
		    String userName_c = PersonalField[1];
		    String userType_c = PersonalField[3];
		    String userTypeStr_c = PersonalField[4];
		    String DateSet_c = PersonalField[5];	        	    
		    String DateLast_c = PersonalField[6];	        	    
		    String myName_c=PersonalField[11];
		    String Nickname_c=PersonalField[12];
		    String Signature_c=PersonalField[13];
		    // The stored avatar URL is the media host prefix plus field 14, so field 14 must be a
		    // relative path.
		    String Avatar_path_c="http://www.media-host.example/"+PersonalField[14];
			String flag="";		                
    		// A new service is opened for each record and closed right after its insert, so no
    		// database handle is kept between records.
    		UserMessageService userMessageService = new UserMessageService(this, Login_Id);  		
    		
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
    		
    		if (null != userMessageService) {
    			userMessageService.close();
    		}
    		// The image is keyed by the user_Id that was requested, not by the record's own field
    		// 0.
    		ConstantsMethod.downLoadImg(user_Id,Avatar_path_c);			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void SignIn_Parents() throws NumberFormatException, IOException, XmlPullParserException
	{
		// Reads the parent's children from the server; records are split on "$%^" and fields on
		// "!@#", the same format as the other loaders.
		String child_info=WebService.getchildrenId_parents(Login_Id);
		getResources().getStringArray(R.array.ChildUserIdRecord);
		String[] ChildUserIdRecord = child_info.split("\\$\\%\\^");
		ArrayList<String> childrenInfo=new ArrayList<String>();
		ArrayList<String> classid=new ArrayList<String>();
		for(int i=0; i<ChildUserIdRecord.length; i++)
		{
			String ChildUserIdField = ChildUserIdRecord[i];
			// The whole record text is stored, because GridviewClick later splits it again for the
			// child's ID and name.
			childrenInfo.add(ChildUserIdField);
			String[] childFields=ChildUserIdRecord[i].split("\\!\\@\\#");
			try {
				// A record with fewer than six fields is logged and skipped here, so classid can
				// be shorter than childrenInfo and the two lists may not line up.
				classid.add(childFields[5]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sysVars.loginUser.setClassID_list(classid);
		sysVars.loginUser.setChildren_list(childrenInfo);
		// The raw text is cached under childInfo, which the children thread in
		// InsertInfoOfParentsLogin parses later.
		Preferences_Userinfo.edit().putString("childInfo",child_info).commit();
		Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
	}
	
	class GridviewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			ArrayList<String> childrenList=sysVars.loginUser.getChildren_list();
			// The tag must be an Integer set on each grid cell; small numbers and drawable IDs
			// share the switch, and any key not listed falls to "not open yet".
			int key=(Integer)view.getTag();
			switch (key) {
			case 0:// 点击班级课程表
				if(childrenList==null||childrenList.size()==0)
					Toast.makeText(Parents_Application.this, "没有找到您的孩子的信息", Toast.LENGTH_LONG).show();
				else
					startActivity(new Intent(Parents_Application.this,ClassScheduleActivity.class));
				break;
			case 1://家长申请请假
				if(childrenList==null||childrenList.size()==0)
					Toast.makeText(Parents_Application.this, "没有找到您的孩子的信息", Toast.LENGTH_LONG).show();
				else if(sysVars.loginUser.getChildren_list().size()>1)
					startActivity(new Intent(Parents_Application.this, LeaveDialogActivity.class).putExtra("type", "p"));
				else if(sysVars.loginUser.getChildren_list().size()==1)
				{
					String[] detail=sysVars.loginUser.getChildren_list().get(0).split("\\!\\@\\#");
					// Field 0 of the child record goes out as "classId" and field 1 as "name"; a
					// record without a "!@#" separator throws here.
					startActivity(new Intent(Parents_Application.this,AddLeaveActivity.class).putExtra("classId",detail[0]).putExtra("name", detail[1]));
				}
				break;
			case 2://作业管理				
				if(childrenList==null||childrenList.size()==0)
					Toast.makeText(Parents_Application.this, "没有找到您的孩子的信息", Toast.LENGTH_LONG).show();
				else
				{
					Intent intent=new Intent(Parents_Application.this,HomeworkListActivity.class);
					startActivity(intent);
				}
				break;	
			case 3:
				if(childrenList==null||childrenList.size()==0)
					Toast.makeText(Parents_Application.this, "没有找到您的孩子的信息", Toast.LENGTH_LONG).show();
				else
					startActivity(new Intent(Parents_Application.this,ExamListActivity.class));
				break;
			case 5://更多功能
				startActivity(new Intent(Parents_Application.this, WebSchoolMainActivity.class));
				break;
			case 7:
			{
				String notice;
				if(isFirstLogin)
					notice="初次使用时间稍长，请稍等...";
				else
					notice="连接服务器中...";
				// The dialog can be cancelled; checkThread dismisses it once TTS_Main has been
				// started.
				myDialog=ProgressDialog.show(Parents_Application.this, notice, "努力加载中,请稍候...", true, true);
				checkThread ct=new checkThread();
				ct.start();
				break;
			}
			case 8://家长意见反馈
				if(childrenList==null||childrenList.size()==0)
					Toast.makeText(Parents_Application.this, "没有找到您的孩子的信息", Toast.LENGTH_LONG).show();
				else
					startActivity(new Intent(Parents_Application.this, WebClassChooseClassActivity.class).putExtra("type", "p"));
				break;
			case 10:	
				startActivity(new Intent(Parents_Application.this,Blog_TabhostActivity.class));
				break;
			case 11://学生精品
				startActivity(new Intent(Parents_Application.this,CoursewareActivity.class));
				break;
			case 12:
				startActivity(new Intent(Parents_Application.this,
						AttenceActivit.class));	
				break;
			case 14: // 在线食堂
				startActivity(new Intent(Parents_Application.this,OrderingActivity.class));
				break;
			case 16:
			{
				// The plugin is found by package name; NameNotFoundException leaves packageInfo
				// null, which leads to the install prompt.
				String pkg="com.ipcplay";
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(pkg, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (packageInfo == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Parents_Application.this);
					builder.setTitle("打开平安校园需要安装插件，是否要安装？");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							DialogUtil.showProgressDialog(
									Parents_Application.this, "正在复制文件，请稍等...");
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// The APK is copied from the app's assets into its private
										// files directory 1 KB at a time, overwriting any older
										// copy.
										File file=getFileStreamPath("ipcplay.apk");
										int lenth=0;
										byte[] buffer=new byte[1024];
										InputStream in = getResources().getAssets().open("ipcplay.apk");
										try {
											FileOutputStream outputStream=new FileOutputStream(file, false);	
											try {
												while ((lenth = in.read(buffer))!=-1) {
													outputStream.write(buffer,0,lenth);
												}
												outputStream.flush();
											} finally {
												outputStream.close();
											}
										} finally {
											in.close();
										}
										// Made readable by everyone so that the package installer,
										// which runs as another app, can open the file.
										file.setReadable(true, false);
										// Handing off to the Handler gets the installer launch and
										// dialog dismissal back on the UI thread.
										handler.sendEmptyMessage(333);
									} catch (IOException e) {
										e.printStackTrace();
										// On a copy failure the progress dialog is closed and
										// nothing is installed.
										DialogUtil.cancelProgressDialog();
									}
								}
							}).start();
						}
					});
					builder.setNegativeButton("取消",
		                    new DialogInterface.OnClickListener() 
		                    {	                        
		                        @Override
		                        public void onClick(DialogInterface dialog, int whichButton) 
		                        {
		                            
		                        }
		                    });
					builder.create().show();
				} else {
					Intent mIntent = new Intent();
					// Opens the plugin's activity by its explicit component name, so only that
					// installed package is targeted.
					ComponentName comp = new ComponentName(pkg,"com.ipcplay.padUiActivity");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);
				}
				break;
			}
			case 17:// 校车管理
				startActivity(new Intent(Parents_Application.this,SchoolBusBcStationActivity.class));	 	
				break;
			case 18:
				startActivity(new Intent(Parents_Application.this,ExamineActivity_Select_Parents.class));
				break;
			case 22://阅读中心
				startActivity(new Intent(Parents_Application.this,FurtherReadingActivity.class));
				break;
			case 25:				
				startActivity(new Intent(Parents_Application.this, AnnouncementActivity.class));
				break;				
			case R.drawable.consumption:
				Toast.makeText(Parents_Application.this, "该模块还未开放", Toast.LENGTH_LONG).show();
				break;				
			case R.drawable.hzzy:
				Toast.makeText(Parents_Application.this, "该模块还未开放", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(Parents_Application.this, "该模块还未开放", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	}
	
	class SavePersonalInfoThread extends Thread
	{
		/**
		 * The numeric ID is turned into a String when the thread runs, for example 42 becomes
		 * "42".
		 */
		private int person_Id;
		SavePersonalInfoThread(int p_Id)
		{
			this.person_Id=p_Id;
		}
		@Override
		public void run()
		{
			try {
				// Each failure type maps to its own user message, but all of them return result
				// code 22 with isException set and then finish this activity.
				Save_Personal_information_into_native_db(person_Id+"");
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "请求失败请稍候再试！");
				setResult(22, data);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "无法连接服务器，请检查网络后重试！");
				setResult(22, data);
				finish();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException", true);
				data.putExtra("Back_String", "网络连接异常，请重试！");
				setResult(22, data);
				finish();
			}
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is caught, since event repeats are ignored; returning true
		// consumes the key so the activity does not close before the user confirms.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Shutdown order: stop the started service, log out the chat service if one
					// exists, stop the sysVars services, then close through ExitActivity, where
					// onCreate registered this activity.
					stopService(serviceIntent);
					if (sysVars.chatSeverice != null)
						sysVars.chatSeverice.logout();
					sysVars.stopService();
					ExitActivity.getInstance().exit();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	       super.onConfigurationChanged(newConfig); 
	     }
    
	   /**
	    * Created with the activity, so it is bound to the main looper and handleMessage runs on
	    * the UI thread, even for message 333 sent by the copy thread.
	    */
	   Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what){
				case 333:
					DialogUtil.cancelProgressDialog();
					Log.e("HomeMenuActivity", "------1-----");
					Intent intent=new Intent(Intent.ACTION_VIEW);
					Log.e("HomeMenuActivity", "-----2------");
					File file=getFileStreamPath("ipcplay.apk");
					Uri upUri=Uri.fromFile(file);
					// The file Uri with the APK MIME type makes the system installer handle the
					// file copied by case 16.
					intent.setDataAndType(upUri, "application/vnd.android.package-archive");
					startActivity(intent);
					Log.e("HomeMenuActivity", "-----3------");
					break;
				}
			}
		};
		
		class checkThread extends Thread
		{
			@Override
			public void run(){
			Intent intent = new Intent();
			intent.setClass(Parents_Application.this, TTS_Main.class);
			// Starts TTS_Main from this worker thread and then closes the dialog that case 7
			// opened.
			startActivity(intent);
			Log.i("debug", "this");
			myDialog.dismiss();
			}

		}		
		
		class checkDownLoadOver extends Thread
		{
			@Override
			public void run(){
				// Busy-polls with no sleep until all four flags are true; because every loader
				// sets its flag on failure as well, the loop ends once each loader has run.
				boolean go=true;
				while(go)
				{
				   if(sysVars.friendReciveOver&&sysVars.flockReciveOver&&sysVars.childrenReciveOver&&sysVars.children_teachersReciveOver)
				   {
					   Preferences_UserList = getSharedPreferences("userlist", Context.MODE_PRIVATE);				     	    
			    	   // Records Login_Id in the shared "userlist" preferences, with the ID as
			    	   // both key and value, only after every loader has finished.
			    	   Preferences_UserList.edit().putString(Login_Id,Login_Id).commit();
			    	   go=false;
				   }   
			       
				}  

			}

		}
}
