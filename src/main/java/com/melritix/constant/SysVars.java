/*
 * Application subclass that keeps process-wide state for the app, such as the logged-in user,
 * contact and group maps, chat and notice lists, timetable data and UI flags, as public fields
 * read and written directly by other classes. It also offers helpers that post chat notifications,
 * build the contact group headings for a user role, and test Wi-Fi, 2G and carrier status. A
 * lazily created chat service is held in chatSeverice: getService creates it on first use and
 * starts the Android service if it is not running. startConnet only logs in once that field is
 * set.
 */
package com.melritix.constant;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.BMapManager;
import com.melritix.bean.ChatMessages;
import com.melritix.bean.Flock;
import com.melritix.bean.FlockVip;
import com.melritix.bean.LoginUser;
import com.melritix.bean.StudentCard;
import com.melritix.bean.UserMessage;
import com.melritix.dyq.R;
import com.melritix.dyq.Response_ApplyActivity;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysVars extends Application {

	BMapManager bMapManager;

	public int webClassID;
	public boolean isSysMsg = false;

	public boolean reloadClassMate = false;
	public boolean reloadParnets = false;

	// 是否通知界面选择要发送公告的班级（公函，通告）
	public ArrayList<String> isClass = new ArrayList<String>();
	// 班级（部门）的ID和name（公函，通告）
	public ArrayList<String> departmentIds = new ArrayList<String>();
	public ArrayList<String> departmentNames = new ArrayList<String>();
	// 通告，公函是否已经发送
	// ture：可以重新发布，false:不允许重新发布
	public boolean noticRelease = false;
	// 学生成绩单
	public ArrayList<StudentCard> studentCardList = new ArrayList<StudentCard>();
	// 选择并保存的选项列表 checkbox 通知，公函的
	public ArrayList<String> checkedList = new ArrayList<String>();

	/**课程表的json，用于在跳转时获取*/
	public String classScheduleText="";
	/**是否有新的消息*/
	public boolean haveNewChatMsg = false;
	/**是否有新的系统通知*/
	public boolean haveNewSysMsg = false;

	public String filePicPath = "";
	public int filePicType;

	/**
	 * clickingId, clickingName and chatType are also overwritten by sendNotification with the
	 * first three fields of each notification's contents, so after a notification is posted they
	 * hold that notification's values.
	 */
	private String clickingId = "";
	private String clickingName = "";
	private String chatType = "";


	private String strClassName = "";
	private boolean bNewPhoto = false;
	private boolean bReinstall = false;

	private String facePath = "";//好友头像地址
	private boolean bRefresh = false;//利用这个值刷新界面
	/**
	 * All five counters start at 0 and are plain public ints with no synchronization.
	 */
	public int friendsTotal=0,classMateTotal=0,teachersTotal=0,parentTotal=0,childTotal=0;
	private boolean bCreateMina=false;
	private boolean bLogin = false;
	public String currentLogin = "";
	public boolean bConnected = false;

	public boolean isLogining = false;

	public String chat_serverice_host = "192.168.1.190";
	public int chat_serverice_port = 7005;
	public String friend_online = "";

	/**
	 * Built in the field initializer, so the pool exists as soon as the Application object is
	 * constructed. It allows at most 10 simultaneous streams on the system audio stream.
	 */
	public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	public String myPath = "";
	public UserMessage addFriend_Obj = new UserMessage();
	public Flock addFlock_obj = new Flock();
	public String addFriend_Flock_Str = "";
	public ArrayList<String> responseCode = new ArrayList<String>();
	public ArrayList<ChatMessages> chatList = new ArrayList<ChatMessages>();
	public ArrayList<String> sysMessage_List = new ArrayList<String>();//系统通知列表
	public ArrayList<String> ClassManageMessageList = new ArrayList<String>();//家校通列表
	/**
	 * Timetable keyed by an Integer, each entry a list of string-keyed row maps.
	 */
	public HashMap<Integer, List<Map<String, String>>> schedule_map = new HashMap<Integer, List<Map<String, String>>>();//课程表
	/**
	 * Holds -1 until an alarm id is assigned.
	 */
	public int startID = -1;//闹钟的id
	//登陆用户
	public LoginUser loginUser = new LoginUser();
	//用户自己的信息
	public HashMap<String, UserMessage> friends_Map = new HashMap<String, UserMessage>();
	public HashMap<String, Flock> flocks_Map = new HashMap<String, Flock>();
	public HashMap<String, Flock> groups_Map = new HashMap<String, Flock>();
	public HashMap<String, UserMessage> classMate_Map = new HashMap<String, UserMessage>();
	public HashMap<String, UserMessage> teachers_Map = new HashMap<String, UserMessage>();
	public HashMap<String, UserMessage> parents_Map = new HashMap<String, UserMessage>();
	public HashMap<String, UserMessage> children_Map = new HashMap<String, UserMessage>();
	public HashMap<String, ArrayList<UserMessage>> flockUsers_Map = new HashMap<String, ArrayList<UserMessage>>();
	public HashMap<String, ArrayList<FlockVip>> flockVip_Map = new HashMap<String, ArrayList<FlockVip>>();
	public HashMap<String, ArrayList<UserMessage>> groupUsers_Map = new HashMap<String, ArrayList<UserMessage>>();
	public HashMap<String, ArrayList<FlockVip>> groupVip_Map = new HashMap<String, ArrayList<FlockVip>>();
	/**
	 * Two-level map: the outer key selects a child, and the inner map holds that child's teachers
	 * by their own key.
	 */
	public HashMap<String, HashMap<String, UserMessage> > children_teachers_Map = new HashMap<String, HashMap<String, UserMessage>>();
	public ArrayList<String> GroupTypes = new ArrayList<String>();
	//id,name 的hashmap class
	public HashMap<String,String> class_map = new HashMap<String, String>();
	//课表 courese
	public HashMap<String,String> courses_map = new HashMap<String, String>();
	//year
	public HashMap<String,String> year_map = new HashMap<String, String>();
	//string为每个课表的ID（year_term）
	public HashMap<String,List<String>> class_courses_map = new HashMap<String, List<String>>();
	//classmates
	public HashMap< String, HashMap<String, UserMessage> > class_classmate = new HashMap<String, HashMap<String, UserMessage>>();
	//parents
	public HashMap< String, HashMap<String, UserMessage> > class_parents = new HashMap<String, HashMap<String, UserMessage>>();
	//临时存放陌生人
	public HashMap<String, UserMessage> tempStranger_Map = new HashMap<String, UserMessage>();
	/**
	 * These completion flags all start false, since they have no initializer.
	 */
	public boolean classMateReciveOver;
	public boolean teacherReciveOver;
	public boolean parentsReciveOver;
	public boolean childrenReciveOver;
	public boolean flockReciveOver;
	public boolean friendReciveOver;
	public boolean children_parentsReciveOver;
	public boolean children_teachersReciveOver;
	public boolean class_childrenReciveOver;
	/**
	 * Unlike the other collections this list has no initializer, so it is null until something
	 * assigns it.
	 */
	public ArrayList<ArrayList<UserMessage>> groupOfExpandList;

	public class dbThread extends Thread{

		public void run(){

		}
	}
	/**
	 * 发送notification
	 */
	public void sendNotification(String title, String contents, String msg,String activityName, String sourceClassName) {
		// 生成一个通知
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The notification icon is fixed to R.drawable.logo4, and the timestamp is the moment of
		// the call.
		Notification n = new Notification(R.drawable.logo4, title,
				System.currentTimeMillis());
		// FLAG_AUTO_CANCEL makes the notification dismiss itself when the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// 定义通知主体内容，用Intent来决定点击时打开的界面
		Intent i = new Intent();
		i.setClassName(getBaseContext(), activityName);

		// contents must hold at least three fields joined by the literal separator "!@#". An
		// optional fourth field is the flock type. For example "12!@#n!@#t" yields id "12", name
		// "n" and chat type "t". Fewer than three fields makes the indexing below throw
		// ArrayIndexOutOfBoundsException.
		String[] content = contents.split("\\!\\@\\#");
		i.putExtra("clickingId", content[0]);
		setClickingId(content[0]);
		i.putExtra("clickingName", content[1]);
		setClickingName(content[1]);
		i.putExtra("chatType", content[2]);
		setChatType(content[2]);
		if (content.length>=4) {
			i.putExtra("flockType", content[3]);
		}

		// Only the apply-response screen receives the whole unsplit contents string as apply_info.
		if (activityName.equals(Response_ApplyActivity.class.getName())) {
			i.putExtra("apply_info", contents);
		}

		// Any message containing an image tag is shown only as the 图片 placeholder in the
		// notification text.
		if (msg.contains("[img:")) {
			msg = "[图片]";
		}
		// NEW_TASK is needed because the activity is started from the Application context rather
		// than from an Activity. CLEAR_TOP reuses an existing instance of the target screen
		// instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The first field must parse as an int, or parseInt throws NumberFormatException. It is
		// both the PendingIntent request code and the notification id. A later notification with
		// the same id therefore replaces the earlier one, and FLAG_UPDATE_CURRENT swaps in the new
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), Integer.parseInt(content[0]), i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(getBaseContext(), title, msg, contentIntent);
		nm.notify(Integer.parseInt(content[0]), n);
	}
	/**
	 * 初始化聊天服务
	 */

	public void createrChatSeverice() {
		chatSeverice = new ChatSeverice();
	}
	/**
	 * 初始化群组资料
	 */
	public void initGroupsInfo(String type) {
		String friend_Type = "我的好友";
		String classMate_stuType = "我的同班同学";
		String teacher_stuType = "我的老师";
		String parent_stuType = "我的家长";
		String children_parType = "我的孩子";
		String teacher_parType = "孩子的老师";

		// The list is cleared first, so repeated calls never accumulate headings. The friends
		// heading always comes first. Students get four headings, parents three, and teachers or
		// any other role only the friends heading.
		GroupTypes.clear();
		if (type.equals("学生")) {
			GroupTypes.add(friend_Type);
			GroupTypes.add(classMate_stuType);
			GroupTypes.add(teacher_stuType);
			GroupTypes.add(parent_stuType);
		} else if (type.equals("老师")) {
			GroupTypes.add(friend_Type);
		} else if (type.equals("家长")) {
			GroupTypes.add(friend_Type);
			GroupTypes.add(children_parType);
			GroupTypes.add(teacher_parType);
		}  else {// 如果不是这三种身份的时候。
			GroupTypes.add(friend_Type);
		}
	}
	public BMapManager getBMapManager() {
		// The manager is created once and then reused until nullToBMapManager clears the field,
		// after which the next call builds a fresh one.
		if (bMapManager==null) {
			bMapManager = new BMapManager(this);
		}
		return bMapManager;
	}

	public void nullToBMapManager() {
		bMapManager = null;
	}

	public boolean isBWifiConnect() {
		boolean bIsWifiConnect = false;//默认wifi没有开启
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取wifi连接状态
		State wifiConnect = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// A CONNECTING state also counts as connected, so this can return true before Wi-Fi is
		// actually usable.
		if (wifiConnect == State.CONNECTING || wifiConnect == State.CONNECTED) {
			bIsWifiConnect = true;
		}
		return bIsWifiConnect;
	}

	/**判断是否为2G网络**/
	public boolean is2GConnect() {
		boolean bB2GConnect = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
		// Returns false when there is no active network. Otherwise only the subtype is checked,
		// and EDGE, GPRS or CDMA count as 2G.
		if (activeNetInfo != null && (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
					|| activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
			//NETWORK_TYPE_CDMA网络类型为CDMA
			bB2GConnect = true;
		}
		return bB2GConnect;
	}

	/**判断是否为中国移动或中国电信**/
	public boolean isCNET(){
	    boolean bIsCNET =false;
	    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String strIMSI = telephonyManager.getSubscriberId();
        // 没有SIM卡时IMSI为null
        if (strIMSI == null) {
            return bIsCNET;
        }

        //IMSI号前面3位460是国家，紧接着后面2位 00 02是中国移动，01是中国联通，03是中国电信。
        if (strIMSI.startsWith("46000"))
        { bIsCNET = true;
        }

        // The overall result is true only for the prefixes 46000, 46002 and 46003. The 46001
        // branch keeps the result false, and any other prefix leaves the initial false.
        if (strIMSI.startsWith("46002"))
        { bIsCNET = true;
        }
        if (strIMSI.startsWith("46001"))
        { bIsCNET = false;
        } else if (strIMSI.startsWith("46003"))
        { bIsCNET = true;
        }
        return bIsCNET;

    }

	/**判断服务是否开启*/
	public boolean isServiceRunning(String serviceName){
		boolean isRunning = false;

		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE sets no practical limit on how many running services are listed. The
		// loop compares fully qualified class names and stops at the first match.
		List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info:lists) {
			if (serviceName.equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;

	}

	/**
	 * 获取聊天服务
	 */
	public ChatSeverice getService(){
		// The ChatSeverice object is built on the first call. The Android service is then started
		// through ChatSeverice.getIntent() whenever it is not already running, even if the object
		// already existed.
		if(chatSeverice==null)
			createrChatSeverice();
		//判断是否启动了服务
		String ChatSevericeName = com.melritix.service.ChatSeverice.class.getName();
		if(!isServiceRunning(ChatSevericeName)){
			startService(ChatSeverice.getIntent());
		}
		return chatSeverice;
	}

	public void startConnet(String loginId){
		// Does nothing until chatSeverice has been set, so getService or createrChatSeverice must
		// run before a login can be sent.
		if (chatSeverice!= null) {
			chatSeverice.login(loginId);
		}
	}

	public void stopService(){
		// This no-argument overload stops the service by intent only when the field is set. It
		// leaves the field non-null, so a later getService reuses the same object.
		if(chatSeverice !=null){
			stopService(ChatSeverice.getIntent());
		}
	}

	/**
	 * Shared by getService, startConnet and stopService. It stays null until createrChatSeverice
	 * assigns it.
	 */
	public ChatSeverice chatSeverice;

	public String getFilePicPath() {
		return filePicPath;
	}
	public void setFilePicPath(String filePicPath) {
		this.filePicPath = filePicPath;
	}
	public int getFilePicType() {
		return filePicType;
	}
	public void setFilePicType(int filePicType) {
		this.filePicType = filePicType;
	}
	public String getClickingId() {
		return clickingId;
	}
	public void setClickingId(String clickingId) {
		this.clickingId = clickingId;
	}
	public String getClickingName() {
		return clickingName;
	}
	public void setClickingName(String clickingName) {
		this.clickingName = clickingName;
	}
	public String getChatType() {
		return chatType;
	}
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	public String getStrClassName() {
		return strClassName;
	}
	public void setStrClassName(String strClassName) {
		this.strClassName = strClassName;
	}
	public boolean isbNewPhoto() {
		return bNewPhoto;
	}
	public void setbNewPhoto(boolean bNewPhoto) {
		this.bNewPhoto = bNewPhoto;
	}
	public boolean isbReinstall() {
		return bReinstall;
	}
	public void setbReinstall(boolean bReinstall) {
		this.bReinstall = bReinstall;
	}
	public String getFacePath() {
		return facePath;
	}
	public void setFacePath(String facePath) {
		this.facePath = facePath;
	}
	public boolean isbRefresh() {
		return bRefresh;
	}
	public void setbRefresh(boolean bRefresh) {
		this.bRefresh = bRefresh;
	}
	public boolean isbCreateMina() {
		return bCreateMina;
	}
	public void setbCreateMina(boolean bCreateMina) {
		this.bCreateMina = bCreateMina;
	}
	public boolean isbLogin() {
		return bLogin;
	}
	public void setbLogin(boolean bLogin) {
		this.bLogin = bLogin;
	}


}
