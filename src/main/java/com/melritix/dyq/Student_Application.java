/*
 * Acts as the student's home screen: it shows a grid of feature tiles, starts the class and school
 * notice service, and on first login waits in the background for contact and group data to be
 * cached. The loaders store data in a SharedPreferences file named by the login id and in the
 * local database through the service classes. Each loader sets its own completion flag on the
 * shared SysVars object, and checkDownLoadOver watches those flags together with loadFailed. Grid
 * taps are routed by each tile's tag to other activities, and the grid adapter is rebuilt on
 * handler messages, on some activity results and on orientation changes.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melritix.bean.Lessons;
import com.melritix.bean.Parents;
import com.melritix.bean.Student;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.Student_Gridview_Adapter;
import com.melritix.dyq.util.WebService;
import com.melritix.flock.Common;
import com.melritix.flock.StudentLoginFlockService;
import com.melritix.service.FlockVipService;
import com.melritix.service.LessonsService;
import com.melritix.service.LessonsService_Private;
import com.melritix.service.ParentsService;
import com.melritix.service.ParentsService_Private;
import com.melritix.service.StudentService;
import com.melritix.service.StudentService_Private;
import com.melritix.service.UserFriendsService;
import com.melritix.service.UserMessageService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Student_Application extends HomeMenuActivity
{
	private ProgressDialog myDialog;
	private Intent noticeServiceIntent=new Intent(); //启动通知服务的intent,作为成员变量,便于在适合时机结束通知服务
	
	private Bundle bund=new Bundle();// 简单方便地用于在Activity之间传递数据
	private Intent intent;
	private GridView gridview;//放置GridView控件
	private Student_Gridview_Adapter myStudend_App_Adapter;

	

	private DisplayMetrics metric;//壹个描述普通显示器信息的结构体
	private int screenWidth=0;//屏幕的宽度
	private boolean screenIsOrientation=false;//判断屏幕方向是横向,还是竖向,默认false为竖向
	private int columCount=0;

	private SysVars sysVars;

	private final int MSG_UPDATA_CLASS_MSG=110;
	private final int MSG_UPDATA_School_MSG=111;
	private SharedPreferences Preferences_UserList;
	private SharedPreferences Preferences_Userinfo;
	private String Login_Id="";
	private String Login_School_Id="";
	private String Login_Class_Id="";
	/**
	 * Written by loader threads and read by the checkDownLoadOver loop; volatile lets a failure
	 * set on one thread be seen by the waiting thread.
	 */
	private volatile boolean loadFailed;
	public static boolean isFirstLogin;	//判断是否为第一次登录,true时为第一次,初始化,进度条伴随

	// 收到班级或学校消息时刷新Gridview
	Handler myHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Both update codes do the same thing: a new adapter, built with the current width and
			// column count, replaces the one on the grid.
			switch(msg.what)
			{
			case MSG_UPDATA_CLASS_MSG:
			case MSG_UPDATA_School_MSG:
				myStudend_App_Adapter=new Student_Gridview_Adapter(Student_Application.this,screenWidth,columCount);
				gridview.setAdapter(myStudend_App_Adapter);
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);

		mContext=this;
		init();
		initTitle(true);

		// The preferences file is named by the login id taken from the application object, so it
		// is the user's own file.
		Preferences_Userinfo = getSharedPreferences(((SysVars) getApplication()).loginUser.getLoginId(), MODE_PRIVATE);
		//通知服务
		noticeServiceIntent.setAction("com.melritix.dyq.ClassAndSchoolNoticeService");

		// This is the same application object used just above; that line had to cast
		// getApplication itself because this field was still null then.
		sysVars = (SysVars) getApplication();
		//启动通知服务
		startService(noticeServiceIntent);
		// Registering here lets the exit dialog in onKeyDown close this activity together with the
		// others.
		ExitActivity.getInstance().addActivity(Student_Application.this); // 添加Activity
		Login_Id=sysVars.loginUser.getLoginId();
		Login_School_Id=sysVars.loginUser.getSchoolID();
		// The class id is read from the preferences that SignIn_Student writes, and is empty when
		// it has never been stored.
		Login_Class_Id=Preferences_Userinfo.getString("classID", "");
		Preferences_Userinfo.getString("schoolID", null);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i("ssss", "msg");
			}
		}).start();
		// This sets the static isFirstLogin field, which the grid click for item 7 relies on.
		isFirstLogin=Preferences_Userinfo.getBoolean("isFirstLogin",false);
		
		// The waiting thread stops when all five SysVars flags are true or when loadFailed turns
		// true.
		if(isFirstLogin)//第一次登录,则后台等待各项数据下载完成
		{
			checkDownLoadOver co=new checkDownLoadOver();
			co.start();
		}
		setupView();
		initListener(new GridviewClick());//添加监听器
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * 下载好友,班级同学,老师,家长以及群信息,初始化存储到本地
	 */
	void Loading_OutOf_Friends_DataBase_To_Native()
	{
		// All five flags are cleared before the loaders start. checkDownLoadOver waits until every
		// one is true again, or until a loader that throws sets loadFailed.
		isFirstLogin=Preferences_Userinfo.getBoolean("isFirstLogin", false);
		sysVars.flockReciveOver=false;
		sysVars.friendReciveOver=false;
		sysVars.classMateReciveOver=false;
		sysVars.teacherReciveOver=false;
		sysVars.parentsReciveOver=false;
		loadFailed=false;
		try
		{
			// The class loader only starts four threads and returns at once, so their failures
			// reach loadFailed, not this catch. Only the group download runs on this thread and
			// can throw here.
			InsertClassTeacherAndMateIntoNativeDataBase();
		InsertFlockInfoToNativeDataBase();
			
		} 
		
		catch (Exception e1)
		{
			e1.printStackTrace();
			loadFailed=true;
			Intent data=new Intent();
			data.putExtra("isException",true);
			data.putExtra("Back_String","请求失败请稍候再试！");
			// Result code 20 with isException and Back_String tells the caller why this screen
			// closed.
			setResult(20,data);
			finish();
		}
	}

	/**
	 * 获得群列表信息,保存至本地配置中
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void InsertFlockInfoToNativeDataBase() throws IOException, XmlPullParserException
	{
		String flocksInfo=Preferences_Userinfo.getString("flocksInfo", "");
		// A non-empty cached value means the groups were fetched before, so only the done flag is
		// set.
		if(flocksInfo.equals(""))
		{
			String[] flocks_id=Common.GetAllFlockIdlist(Preferences_Userinfo,Login_Id);
		
			if(flocks_id!=null)
			{
				
				for(int i=0;i<flocks_id.length;i++)
				{
					// These two ids are skipped without a download.
					if(flocks_id[i].equals("-100")||flocks_id[i].equals("-200"))
					{
						
					}else
					{
						String res=Common.DownLoadFlockInfo(sysVars,Login_Id, flocks_id[i]);
						if(!res.equals(""))
						{
							// Each non-empty response gets a trailing separator: responses A and B
							// give "A$%^B$%^". Empty responses add nothing.
							flocksInfo+= res+"$%^";
						}
					}
				}
				// The first-login mark is cleared on both branches, whether or not the id list was
				// null.
				Preferences_Userinfo.edit().putString("flocksInfo", flocksInfo).commit();
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false).commit();
			}else
			{
				Preferences_Userinfo.edit().putString("flocksInfo","").commit();
				Preferences_Userinfo.edit().putBoolean("isFirstLogin", false).commit();
			}
			sysVars.flockReciveOver=true;
		}else
		{
			sysVars.flockReciveOver=true;
		}
		
	}

	/**
	 * 获得好友列表,同学,家长,老师等信息后,初始化数据到本地数据库.
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public void InsertClassTeacherAndMateIntoNativeDataBase() throws IOException, XmlPullParserException
	{
		// Each of the four threads below runs on its own and sets its own SysVars flag only on
		// success; an exception sets loadFailed instead. This method returns as soon as they are
		// started.
		new Thread(new Runnable()//获取好友列表
		{
			@Override
			public void run()
			{
				try
				{
					ConstantsMethod.GetFriends(sysVars,Login_Id,Preferences_Userinfo,isFirstLogin);
					sysVars.friendReciveOver=true;
				}catch(Exception e){
					e.printStackTrace();
					loadFailed=true;
				}
			}
		}).start();
		new Thread(new Runnable()//获取班级成员列表
		{
			@Override
			public void run()
			{
				try
				{
					long startTime=System.currentTimeMillis();
					// A list cached by an earlier run is reused, and the server is asked only when
					// the stored string is empty; the result is written back either way. The
					// teacher and parent threads follow the same pattern with their own keys.
					String res=Preferences_Userinfo.getString("classMate", "");
					if(res.equals(""))
					{
						// Login_Class_Id comes from the stored class id read in onCreate.
						res=StudentLoginFlockService.quaryClassmate(sysVars,Login_School_Id, Login_Class_Id);
					}
					
					Preferences_Userinfo.edit().putString("classMate", res).commit();
					// The label tells initStudentLoginInfo which kind of contact the list holds;
					// the teacher and parent threads pass their own labels.
					StudentLoginFlockService.initStudentLoginInfo(sysVars, res,"同学",isFirstLogin);
					long overTime=System.currentTimeMillis();
					long deletvalue=overTime-startTime;
					sysVars.classMateReciveOver=true;
				} catch (Exception e)
				{
					e.printStackTrace();
					loadFailed=true;
				}
				
			}
		}).start();
		
		new Thread(new Runnable() //获取老师列表
		{
			@Override
			public void run()
			{
				try
				{
					String res=Preferences_Userinfo.getString("myTeacher", "");
					if(res.equals(""))
					{
						res=StudentLoginFlockService.quaryTeacher(Login_Id);
					}
					Preferences_Userinfo.edit().putString("myTeacher", res).commit();
					StudentLoginFlockService.initStudentLoginInfo(sysVars, res,"老师",isFirstLogin);
					sysVars.teacherReciveOver=true;
				} catch (Exception e)
				{
					e.printStackTrace();
					loadFailed=true;
				}
			}
		}).start();
		
		new Thread(new Runnable()//获取家长列表
		{
			@Override
			public void run()
			{
				try
				{
					String res=Preferences_Userinfo.getString("myParent", "");
					if(res.equals(""))
					{
					     res=StudentLoginFlockService.quaryParent(Login_Id);
					}
					Preferences_Userinfo.edit().putString("myParent", res).commit();
					StudentLoginFlockService.initStudentLoginInfo(sysVars,res,"家长",isFirstLogin);
					sysVars.parentsReciveOver=true;
				} catch (Exception e)
				{
					e.printStackTrace();
					loadFailed=true;
				}
			}
		}).start();
	}
	
	/**
	 * 获得家长列表信息,初始化数据到本地
	 * @throws Exception 
	 */
	public long InsertParentsToNativeDataBase() throws Exception
	{
		// Holds the id of the last student handled, which is also the return value; it stays 0
		// when the class list is empty.
		int stu_num=0;
		StudentService studentService=new StudentService(this,Login_Id);
		StudentService_Private studentService_Private=new StudentService_Private(this,Login_Id);
		UserFriendsService userFriendsService=new UserFriendsService(this,Login_Id);
		StudentLoginFlockService studentLoginFlockService=new StudentLoginFlockService();
		ParentsService parentsService=new ParentsService(this,Login_Id);
		ParentsService_Private parentsService_Private=new ParentsService_Private
				(this,Login_Id);
		//插入老师信息
		LessonsService lessonsService=new LessonsService(this,Login_Id);
		LessonsService_Private lessonsService_Private=new LessonsService_Private(this,Login_Id);
		List<Lessons> lessons_list=lessonsService.queryLessonsInfoList();
		for(Lessons teaCh:lessons_list)
		{
			// A teacher's details are fetched, and the lesson is copied to the private table, only
			// when no personal record exists yet.
			if(!userFriendsService.personalInfoIsExist(teaCh.getTeacherID()))
			{
				new SavePersonalInfoThread(teaCh.getTeacherID()).start();
				lessonsService_Private.insertLessons(teaCh);
			}
		}
		List<Student> list_student=studentService.queryClassMatesInfoList();
		for(Student stu:list_student) //得到本班的每壹个同学
		{
			stu_num=stu.getStudentID();
			if(!userFriendsService.personalInfoIsExist(stu_num))
			{
				new SavePersonalInfoThread(stu_num).start();
				studentService_Private.insertStudent(stu);
			}
				// The class id comes from each student's own record, so every parent link carries
				// that student's class.
				int ClassId=stu.getClassID();

				// 下载家长信息
				List<String> parentIds=null;
				// The ids are handed on through the login user's parents list, which is emptied first.
				sysVars.loginUser.setParentsID_list(new ArrayList<String>());
				// The list is reset before this call and read back after it, so the ids read are
				// the ones placed there during the call, not a previous student's.
				studentLoginFlockService.GetClassmate_Parents_Id(sysVars, stu_num+"");
				parentIds=sysVars.loginUser.getParentsID_list();
				for(int j=0;j<parentIds.size();j++)
				{
					int parentID=0;;
					Parents parents=new Parents(); //得到其父母
					String parentsID=parentIds.get(j);
					// A null or empty id leaves parentID at 0, and a parent record with id 0 is
					// still stored.
					if(parentsID!=null&& !parentsID.equals(""))
					{
						    parentID=Integer.parseInt(parentsID);
					}
					parents.setParentsID(parentID);
				parents.setStudentID(stu_num);
				parents.setClassID(ClassId);
				// Every parent link goes into the main table. The private copy and the detail
				// download happen only for people with no personal record.
				parentsService.insertParents(parents);  //存在本地数据库家长表中



				if(!userFriendsService.personalInfoIsExist(parentID))
				{
					new SavePersonalInfoThread(parentID).start();
					parentsService_Private.insertParents(parents); //存在本地数据库家长_private表中

				}
			}
		}
		FlockVipService flockVIpService=new FlockVipService(this,Login_Id);
		List<String> vipList=new ArrayList<String>();
		vipList=flockVIpService.queryAllFlockVipId();
		for(String vipId:vipList)
		{
		    // Integer.valueOf throws NumberFormatException for a non-numeric id, which ends this
		    // method with that exception.
		    new SavePersonalInfoThread(Integer.valueOf(vipId)).start();
		}
		return stu_num;
	}
	
	/**
	 *把下载到的好友数据\老师数据\班级同学数据导入到本地数据库，头像下载到本地。 
	 * @param user_Id
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public synchronized void Save_Personal_information_into_native_db(String user_Id) throws IOException,
			XmlPullParserException
	{
		// The method is synchronized on the activity, so the detail threads started for many
		// people run it one at a time. A null response, or one equal to "anyType{}", is treated as
		// no data.
		String personalInfo=WebService.getPersonal_Info("read_u_user","http://service.example/read_u_user",user_Id);
		if(personalInfo!=null&&!personalInfo.equals("anyType{}"))
		{
			String[] Admin_Infos=this.getResources().getStringArray(R.array.FriendsRecord);
			// Records are separated by "$%^" and fields by "!@#". Records with fewer than 15
			// fields (index 14 is the avatar) are skipped.
			String[] PersonalRecord=personalInfo.split("\\$\\%\\^");
			int RdNum=PersonalRecord.length;
			for(int k=0;k<RdNum;k++)
			{
				String[] Admin_Fields=this.getResources().getStringArray(R.array.FriendsField);
				String PersonalField[]=PersonalRecord[k].split("\\!\\@\\#");
				if(PersonalField.length<15) continue;
				String userID_c=PersonalField[0];
				String loginName_c=PersonalField[1];
				String userType_c=PersonalField[3];
				String userTypeStr_c=PersonalField[4];
				String DateSet_c=PersonalField[5];
				String DateLast_c=PersonalField[6];
				String myName_c=PersonalField[11];
				String Nickname_c=PersonalField[12];
				String Signature_c=PersonalField[13];
				// The avatar address is a fixed host prefix followed by field 14.
				String Avatar_path_c="http://www.files.example/"+PersonalField[14];
	
				String flag="";

				// A new service is opened for each record and closed after its single insert.
				UserMessageService userMessageService=new UserMessageService(this,Login_Id);
				UserMessage userMessage=new UserMessage(); //封装用户信息实体
				userMessage.setFriendID(userID_c);//好友ID
				userMessage.setUserType(userType_c);
				userMessage.setUserTypeStr(userTypeStr_c);
				userMessage.setDateSet(DateSet_c);
				userMessage.setDateLast(DateLast_c);
				userMessage.setMyName(myName_c);
				userMessage.setNickName(Nickname_c);
				userMessage.setSignature(Signature_c);
				userMessage.setHeadImgUrl(Avatar_path_c);
				userMessage.setFlag(flag);
				userMessageService.insertUserMessage(userMessage);//插入到本地数据表中
				if(userMessageService!=null)
				{
					userMessageService.close();
				}
				// The image download is passed the requested user_Id, not the record's own id in
				// field 0.
				ConstantsMethod.downLoadImg(user_Id, Avatar_path_c);//下载图片
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Results 50 and 51 both rebuild the grid adapter; any other code only reaches super.
		switch(resultCode)
		{
		case 50:
			// 更新好友列表
			myStudend_App_Adapter=new Student_Gridview_Adapter(this,screenWidth,columCount);
			gridview.setAdapter(myStudend_App_Adapter);
			break;
		case 51:
			// 更新好友列表
			myStudend_App_Adapter=new Student_Gridview_Adapter(this,screenWidth,columCount);
			gridview.setAdapter(myStudend_App_Adapter);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{//screenIsOrientation这个变量 奇正,横,偶反方向竖

		// The flag flips on every call instead of reading newConfig. With a width of 480, the
		// first flip gives 720 and 5 columns; the next turns 720 back into 480 with 3 columns.
		screenIsOrientation=!screenIsOrientation;
		if(screenIsOrientation)
		{
			screenWidth=(int)(screenWidth*1.5);
			columCount=5;
		}
		else
		{
			screenWidth=(int)(screenWidth/1.5);
			columCount=3;
		}
		// The column count is set before the new adapter is built, so the grid and the adapter use
		// the same count.
		gridview.setNumColumns(columCount);
		gridview.setAdapter(new Student_Gridview_Adapter(this,screenWidth,
				columCount));
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// The dialog appears only on the first back press, not on key repeats. Other events are
		// passed to super.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					// Exit stops the notice service with the intent that onCreate started it with,
					// logs out the chat service when one is present, and then closes every
					// activity registered with ExitActivity, this one included.
					stopService(noticeServiceIntent);
					if(sysVars.chatSeverice!=null)
					{
						sysVars.chatSeverice.logout();
					}
					sysVars.stopService();
					ExitActivity.getInstance().exit();
				}
			});
			builder.setNegativeButton("取消",null);
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * 获取学生所在的学校和班级,保存到本地配置中
	 */
	private void SignIn_Student() throws NumberFormatException, IOException, XmlPullParserException
	{
		// Only the first record is used: for "x!@#S!@#C$%^..." the school id is S and the class id
		// is C. A record with fewer than three fields throws ArrayIndexOutOfBoundsException before
		// anything is saved.
		String SchoolFields=WebService.getSchoolIdAndClassIdOfstudent(Login_Id);
		String[] SchoolField=SchoolFields.split("\\$\\%\\^")[0].split("\\!\\@\\#");
		sysVars.loginUser.setSchoolID(SchoolField[1]);
		ArrayList<String> classid=new ArrayList<String>();
		classid.add(SchoolField[2]);
		sysVars.loginUser.setClassID_list(classid);
		// The classID stored here is the value that onCreate reads into Login_Class_Id.
		Preferences_Userinfo.edit().putString("SchoolFields", SchoolFields).commit();
		Preferences_Userinfo.edit().putString("schoolID", SchoolField[1]).commit();
		Preferences_Userinfo.edit().putString("classID", SchoolField[2]).commit();
		Preferences_Userinfo.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
	}
	
	/**
	 * 监听Gridview 点击事件
	 */
	class GridviewClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View convertView,
				int position,long id)
		{
			// Tiles are told apart by the Integer tag set on each cell view, not by their
			// position; a tag with no case does nothing.
			int tag=(Integer)convertView.getTag();
			switch(tag)
			{
				case 0:
					startActivity(new Intent(Student_Application.this,ClassScheduleActivity.class));
					break;
				case 1:
					startActivity(new Intent(Student_Application.this,AddLeaveActivity.class));
					break;
				case 3:
					startActivity(new Intent(Student_Application.this,ExamListActivity.class));
					break;
				case 5:
					startActivity(new Intent(Student_Application.this,WebSchoolMainActivity.class));
					break;
				case 7:
					String notice = "连接服务器中...";
					// Only the first tap after a first login shows the longer notice, because the
					// flag is cleared here in memory.
					if (isFirstLogin)
					{
						notice = "初次使用时间稍长，请稍等...";
						isFirstLogin = false;
					}
					// The dialog can be cancelled; checkThread opens TTS_Main and then dismisses
					// it.
					myDialog=ProgressDialog.show(Student_Application.this,notice,
							"努力初始化中,请稍候...",true,true);
					checkThread ct=new checkThread();
					ct.start();
					break;
				case 8:
					startActivity(new Intent(Student_Application.this,WebClassChooseClassActivity.class).putExtra("type","s"));
					break;
				case 10:
					startActivity(new Intent(Student_Application.this,Blog_TabhostActivity.class));
					break;
				case 14:
					startActivity(new Intent(Student_Application.this,OrderingActivity.class));
					break;
				case 17:
					startActivity(new Intent(Student_Application.this,SchoolBusBcStationActivity.class));
					break;
				case 19:
					Intent intent = new Intent(Student_Application.this,HomeworkListActivity.class);
					startActivity(intent);
					break;
				case 21:
					startActivity(new Intent(Student_Application.this,ExamineActivity_Select_Parents.class));
					break;
				case 22:
					startActivity(new Intent(Student_Application.this,FurtherReadingActivity.class));
					break;

				case 25:
					 startActivity(new Intent (Student_Application.this, AnnouncementActivity.class));
				    	break;
				case 41:
					// Other schools get a toast instead. The page address is built from the login,
					// class and school ids and opened with ACTION_VIEW.
					if(sysVars.loginUser.getSchoolID().equals("1002"))
					{
						Uri uri=Uri.parse(ConstantsMethod.Get_Consumption_URL(Login_Id,Login_Class_Id,Login_School_Id));
						startActivity(new Intent(Intent.ACTION_VIEW,uri));
					}
					else
					{
						Toast.makeText(Student_Application.this,"该模块还未开放",Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 把下载到的好友数据&班级同学数据导入到本地数据库，头像下载到本地。
	 */
	class SavePersonalInfoThread extends Thread
	{
		/**
		 * Id of the person whose details this thread downloads.
		 */
		private int person_Id;
		SavePersonalInfoThread(int person_Id)
		{
			this.person_Id=person_Id;
		}
		
		@Override
		public void run()
		{
			try
			{
				// Each failure type maps to its own message, but all of them set result 20 and
				// finish the activity from this background thread.
				Save_Personal_information_into_native_db(person_Id+"");
			} catch (SQLException e1)
			{
				e1.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException",true);
				data.putExtra("Back_String","数据异常，下载数据失败！");
				setResult(20,data);
				finish();
			} catch (NumberFormatException e1)
			{
				e1.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException",true);
				data.putExtra("Back_String","请求失败请稍候再试！");
				setResult(20,data);
				finish();
			} catch (IOException e1)
			{
				e1.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException",true);
				data.putExtra("Back_String","无法连接服务器，请检查网络后重试！");
				setResult(20,data);
				finish();
			} catch (XmlPullParserException e1)
			{
				e1.printStackTrace();
				Intent data=new Intent();
				data.putExtra("isException",true);
				data.putExtra("Back_String","网络连接异常，请重试！");
				setResult(20,data);
				finish();
			}
		}
	}
	
	/**
	 * 后台检测好友、群、同学、老师、家长数据下载完毕情况
	 */
	class checkDownLoadOver extends Thread
	{
		@Override
		public void run()
		{
			boolean go=true;
			// A loader failure ends the wait without writing the user list.
			while(go&&!loadFailed)
			{
				// This is a busy-wait with no sleep. It keeps spinning until all five flags are
				// true and then records the user in the "userlist" preferences, or until a loader
				// fails.
				if(sysVars.friendReciveOver&&sysVars.flockReciveOver&&sysVars.classMateReciveOver&&sysVars.teacherReciveOver&&sysVars.parentsReciveOver)
				{
					go=false;
					Preferences_UserList=getSharedPreferences("userlist",MODE_PRIVATE);
					// The login id is used as both the key and the value.
					Preferences_UserList.edit().putString(Login_Id, Login_Id).commit();
				}
			}
		}
	}
	
	class checkThread extends Thread{
		@Override
		public void run() {
			// The loop body runs exactly once, because go is cleared at the start of the first
			// pass.
			boolean go = true;
			while(go){
				go = false;
				Intent intent = new Intent();
				 intent.setClass(Student_Application.this,TTS_Main.class);
				 startActivity(intent);
				 Log.i("debug", "this");
				 myDialog.dismiss();
			}
		}
	}
	
}
