/*
 * Shows the signed-in user's contacts as an expandable, pull-to-refresh list whose groups depend
 * on the login type: students, teachers ("老师") and parents ("家长") each get their own set of
 * groups. initialize() builds the group lists from maps held on the SysVars application object,
 * and MyExpandableListAdapter reads those lists by position. Message 1 on handler parses the
 * online-friend records in sysVars.friend_online, moves online members to the front of each group
 * and counts them per group. It is posted from onResume, from the online broadcast, after a group
 * tap and by the polling timer. Pulling the list down re-fetches school, class, course and member
 * data for the login type into sysVars and a per-user preferences file. The static myhandler lets
 * other components ask for a rebuild (200) or a head-image update (201).
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshExpandableListView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.flock.Common;
import com.melritix.flock.TeacherLoginFlockService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人组件
 */
public class Communication_ extends Activity implements Handler.Callback {

	private PullToRefreshExpandableListView mExpandableListView = null;
	private MyExpandableListAdapter mExpandableListAdapter = null;
	private LayoutInflater inflater = null;
	private ArrayList<String> groupNameOfExpandList = null;// 大组名
	/**
	 * initialize() refills this list and publishes the same object as sysVars.groupOfExpandList;
	 * message 1 reorders members inside it, and the adapter reads it directly.
	 */
	private ArrayList<ArrayList<UserMessage>> groupOfExpandList = null;// 各组成员，以大组的形式表示
	/**
	 * Friend IDs with unread messages; get_GroupNum_And_ChildNum_From_SenderId matches group
	 * members against this list.
	 */
	private ArrayList<String> allSenderIdListNewMSG = null;
	private Bitmap[][] bitmapSet;
	/**
	 * It is static so other components can post MSG_UpDateUI_MSG or MSG_UpDateImgHead_MSG.
	 * onCreate creates it on the main thread, so its messages run on the main looper, and each new
	 * activity instance replaces the earlier one.
	 */
	public static Communication_Handler myhandler;
	private String resultInfo, ImgHeadFilePath;
	/**
	 * Short user IDs of online friends, rebuilt by message 1. getChildView uses it to choose a
	 * colour head image over a grayscale one.
	 */
	private ArrayList<String> result_;
	private ChatService_Private_NewMsg_Signal.MyBinder private_signal_binder;
	/**
	 * Each entry is {group position, child position, numeric friend ID}. getGroupView colours a
	 * group name orange when any entry's first value equals that group's position.
	 */
	private ArrayList<int[]> New_MSG_GroupAndChildNum_List;
	private SharedPreferences mSharedPreferences = null;
	private String LoginType = "";
	private String Login_Id;
	/**
	 * Message codes for Communication_Handler: 200 rebuilds the groups and 201 puts a bitmap on an
	 * ImageView.
	 */
	static final int MSG_UpDateUI_MSG = 200;
	private final int MSG_UpDateImgHead_MSG = 201;
	private SharedPreferences Preferences_Userinfo;
	private int SpreadGroupNum = 0;
	private int GroupNum = -1;
	private int ChildNum = -1;
	private int groupID;
	private Intent intent;
	private SysVars sysVars;
	/**
	 * True only while the list is flinging; the scroll listener sets it and clears it on every
	 * other scroll state.
	 */
	private boolean isScoll = false;
	Timer timer;

	private boolean quit = false;
	TextView tvCreate;
	// 用于记录是否完成了同步数据的查询；
	private boolean isStuOver_tea = false, isParOver_tea = false, isFriOver_tea = false, isFlockOver_tea = false;
	// 全局变量，用于存放联系人列表中在线好友个数
	private ArrayList<String> onlineList = new ArrayList<String>();

	/**
	 * Handler whose callback is this activity's handleMessage; only message 1 is acted on there.
	 */
	public Handler handler;

	/**
	 * Order matters here: sysVars, LoginType and Login_Id must be set before initialize() reads
	 * them. The group lists must also be filled before setAdapter, because the adapter indexes
	 * them directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);

		LoginType = sysVars.loginUser.getType();
		Login_Id = sysVars.loginUser.getLoginId();
		// Per-user preferences file named by the login ID; the pull-to-refresh sync writes its raw
		// responses here.
		Preferences_Userinfo = getSharedPreferences(Login_Id, MODE_PRIVATE);
		mExpandableListView = (PullToRefreshExpandableListView) this.findViewById(R.id.expandableListView);
		tvCreate = (TextView) findViewById(R.id.create);
		tvCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_First = new Intent();
				intent_First.setClass(Communication_.this, Add_TTS_Friend.class);
				startActivity(intent_First);
			}
		});
		inflater = LayoutInflater.from(this);
		groupOfExpandList = new ArrayList<ArrayList<UserMessage>>();
		groupNameOfExpandList = new ArrayList<String>();
		allSenderIdListNewMSG = new ArrayList<String>();
		New_MSG_GroupAndChildNum_List = new ArrayList<int[]>();
		// Replaces the static handler, so external posts reach this instance from now on.
		myhandler = new Communication_Handler();
		result_ = new ArrayList<String>();
		initialize();

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melritix.chat.online");
		// The receiver is kept in a field so onDestroy can unregister it. Each broadcast with this
		// action posts message 1.
		broadcast = new ChatBroadcast();
		registerReceiver(broadcast, intentFilter);

		// 设置cacheHint为透明，因为默认背景色是黑色，这样在滑动时以免出现黑影
		mExpandableListView.setCacheColorHint(Color.TRANSPARENT);

		mExpandableListAdapter = new MyExpandableListAdapter();
		mExpandableListView.setAdapter(mExpandableListAdapter);
		// 设置分割线
		mExpandableListView.setDivider(getResources().getDrawable(R.drawable.tts_list_divider));
		// 设置大组展开指示图标
		mExpandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.tts_group_arrow));

		// 下拉刷新，重新同步数据
		mExpandableListView.setonRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The background step only waits one second. The WebService calls below run in
				// onPostExecute on the main thread, while the teacher branch hands four more loads
				// to separate threads. onRefreshComplete at the end stops the pull indicator
				// whether or not the sync succeeded.
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							Thread.sleep(1 * 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						try {
							// Records are separated by "$%^" and fields by "!@#". Field 1 of the
							// first record is the teacher's school ID, stored both on loginUser
							// and in preferences. A response without that field throws and ends in
							// the toast below.
							if (LoginType.equals("老师")) {
								String teacher_schoolid = WebService.getschoolid_teacher(Login_Id);
								String[] Record = getResources().getStringArray(R.array.SchoolRecord);
								String[] SchoolRecord = teacher_schoolid.split("\\$\\%\\^");
								String[] Field = getResources().getStringArray(R.array.SchoolField);
								String[] SchoolField = SchoolRecord[0].split("\\!\\@\\#");
								sysVars.loginUser.setSchoolID(SchoolField[1]);
								Preferences_Userinfo.edit().putString("schoolID", SchoolField[1]).commit();
								// 存放老师所在班级的信息
								String read_classID_response = WebService.readClassID(Login_Id);
								if (!read_classID_response.equals("")) {
									// 存放老师所在班级ID的集合
									String[] class_infos = read_classID_response.split("\\$\\%\\^");
									ArrayList<String> classid_list = new ArrayList<String>();
									for (int i = 0; i < class_infos.length; i++) {
										String[] class_info = class_infos[i].split("\\!\\@\\#");
										sysVars.class_map.put(class_info[0], class_info[1]);
										classid_list.add(class_info[0]);
									}
									sysVars.loginUser.setClassID_list(classid_list);
								}
								Preferences_Userinfo.edit().putString("classInfo", read_classID_response).commit();
								// 存放老师所教课程的信息
								String kemu_response = WebService.readCourseID(Login_Id);
								if (!kemu_response.equals("")) {
									// Course records use the same two-field layout and fill
									// courses_map keyed by course ID; the raw response is saved
									// even when empty.
									String[] courses = kemu_response.split("\\$\\%\\^");
									for (int j = 0; j < courses.length; j++) {
										String[] courses_info = courses[j].split("\\!\\@\\#");
										sysVars.courses_map.put(courses_info[0], courses_info[1]);
									}
								}
								Preferences_Userinfo.edit().putString("courseInfo", kemu_response).commit();
								// The four threads run in parallel with no ordering between them.
								// Each sets its completion flag only after its work returns
								// without an exception, so a failed load leaves its flag false.
								new Thread(new Runnable() {							
									@Override
									public void run() {
										try {
											// 取得组群-同学对应信息
											String result = TeacherLoginFlockService.getClass_ClassMate(Communication_.this);
											// The class-student response is stored even when
											// empty; members are loaded only from a non-empty one.
											Preferences_Userinfo.edit().putString("class_student", result).commit();
											if(!result.equals("")){
												TeacherLoginFlockService.initClass_Mumber(Communication_.this, result, "学生",true);
											}
											isStuOver_tea=true;
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							
								new Thread(new Runnable() {
								
									@Override
									public void run() {
										try {
											// 取得全部绑定班级家长信息 
											String result = TeacherLoginFlockService.getClass_parents(Communication_.this);
											Preferences_Userinfo.edit().putString("class_parents", result).commit();
											// This inner try lets isParOver_tea still be set when
											// loading parent members fails, as long as the fetch
											// itself succeeded.
											try {
												if (!result.equals("")) {
													TeacherLoginFlockService.initClass_Mumber(Communication_.this, result, "家长",true);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											isParOver_tea=true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
											
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											// 取得好友信息
											ConstantsMethod.GetFriends(Communication_.this, Login_Id, Preferences_Userinfo,true);
											isFriOver_tea=true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
								
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {

											String[] flocks_id = Common.GetAllFlockIdlist(Preferences_Userinfo, Login_Id);
											String flocksInfo = "";
											if (flocks_id != null) {
												for (int i = 0; i < flocks_id.length; i++) {
													// Flock IDs "-100" and "-200" are skipped. Each
													// non-empty download is appended with a trailing
													// "$%^", so downloads "a" and "b" give "a$%^b$%^". A
													// null ID list stores an empty string.
													if (!flocks_id[i].equals("-100") && !flocks_id[i].equals("-200")) {
														String res = Common.DownLoadFlockInfo(
																Communication_.this,
																Login_Id,
																flocks_id[i]);
														if (!res.equals("")) {
															flocksInfo += res+ "$%^";
														}
													}
												}
												Preferences_Userinfo.edit().putString("flocksInfo", flocksInfo).commit();
											} else {
												Preferences_Userinfo.edit().putString("flocksInfo", "").commit();
											}
											isFlockOver_tea=true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();

							} else if (LoginType.equals("学生")) {
								// 存放学生以及班级的信息
								String response = WebService.getSchoolIdAndClassIdOfstudent(Login_Id);
								// For a student, field 1 of the first record is the school ID and
								// field 2 the only class ID. Both go on loginUser and into
								// preferences.
								String[] SIdRecord = response.split("\\$\\%\\^");
								String[] SIdField = SIdRecord[0].split("\\!\\@\\#");
								sysVars.loginUser.setSchoolID(SIdField[1]);
								ArrayList<String> classid = new ArrayList<String>();
								classid.add(SIdField[2]);
								sysVars.loginUser.setClassID_list(classid);
								Preferences_Userinfo.edit().putString("schoolID", SIdField[1]).commit();
								Preferences_Userinfo.edit().putString("classID", SIdField[2]).commit();

							} else if (LoginType.equals("家长")) {
								String child_info = WebService.getchildrenId_parents(Login_Id);
								String[] ChildUserIdRecord = getResources()
										.getStringArray(R.array.ChildUserIdRecord);
								String[] ChildUserIdInformations = child_info
										.split("\\$\\%\\^");
								ArrayList<String> childrenInfo = new ArrayList<String>();
								ArrayList<String> classid =new ArrayList<String>();
								// For a parent, each record is one child. The whole record joins
								// the children list and its field 5 joins the class list, so two
								// children give two class IDs, duplicates included.
								for (int i = 0; i < ChildUserIdInformations.length; i++) {
									String ChildUserIdField = ChildUserIdInformations[i];
									childrenInfo.add(ChildUserIdField);
									String[] child = ChildUserIdInformations[i].split("\\!\\@\\#");
									// 存放孩子所在班级ID的集合
									classid.add(child[5]);
								}
								sysVars.loginUser.setClassID_list(classid);
								sysVars.loginUser.setChildren_list(childrenInfo);
								Preferences_Userinfo.edit().putString("childInfo", child_info).commit();
							}// 家长结束
						} catch (Exception e) {
							// Any exception in the branches above shows this toast. Values already
							// committed to preferences or sysVars before the failure stay in
							// place.
							Toast.makeText(Communication_.this, "同步数据出错!", 200).show();
						}
						mExpandableListView.onRefreshComplete();
					}

				}.execute("");
			}// onRefresh结束
		});

		// 判斷頁面是否在滾動
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only SCROLL_STATE_FLING counts as scrolling; idle and touch scrolling both clear
				// the flag.
				if (scrollState == SCROLL_STATE_FLING) {
					isScoll = true;
				} else {
					isScoll = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		// 小组点击监听
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// Records the tapped group, then opens the chat room in private mode
						// ("pri") with the member's ID and name, using request code 100. Returning
						// false keeps the list's default child-click handling.
						SpreadGroupNum = groupPosition;
						Intent intent = new Intent();
						intent.putExtra("clickingId", groupOfExpandList
								.get(groupPosition).get(childPosition)
								.getFriendID());
						intent.putExtra("clickingName", groupOfExpandList
								.get(groupPosition).get(childPosition)
								.getMyName());
						intent.putExtra("chatType", "pri");
						intent.setClass(Communication_.this,
								Communication_ChatRoom.class);
						startActivityForResult(intent, 100);
						return false;
					}

				});

		// 大组点击监听
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Moves online members of the tapped group to the front using the online
						// records already in resultInfo. Unlike message 1, it takes the first five
						// characters of each ID without looking for '-'. An ID shorter than five
						// characters throws, and the catch skips the reorder.
						groupID = groupPosition;
						try {
							if (resultInfo != null) {
								String[] Record = getResources().getStringArray(
										R.array.OnlineFriendRecord);
								String[] OnlineFriendRecord = resultInfo
										.split("\\$\\%\\^");
								int recordNum = OnlineFriendRecord.length;
								result_ = new ArrayList<String>();
								String[] Field = getResources().getStringArray(
										R.array.OnlineFriendField);
								for (int i = 0; i < recordNum; i++) {
									String[] fields = OnlineFriendRecord[i]
											.split("\\!\\@\\#");
									String onlineFriend = fields[0];
									String newStr = onlineFriend.substring(0,5);

									if (result_.contains(newStr) == false) {
										result_.add(newStr);
									}
								}
								ArrayList<UserMessage> child = new ArrayList<UserMessage>();
								ArrayList<UserMessage> child1 = groupOfExpandList
										.get(groupID);
								ArrayList<UserMessage> arra = new ArrayList<UserMessage>();
								for (int j = 0; j < child1.size(); j++) {
									for (int k = 0; k < result_.size(); k++) {

										if (result_.get(k).equals(
												child1.get(j).getFriendID())) {
											UserMessage t = child1.get(j);
											// Removing at j and inserting at 0 shifts the earlier
											// members up by one. Index j+1 therefore still points
											// at the next unvisited member, so no one is skipped
											// or visited twice.
											groupOfExpandList.get(groupID)
													.remove(j);
											groupOfExpandList.get(groupID).add(
													0, t);
											break;

										}
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ArrayList<UserMessage> child = new ArrayList<UserMessage>();
						ArrayList<UserMessage> child1 = groupOfExpandList
								.get(groupID);
						// Builds a list such as [{'userId':'7'},{'userId':'9'}] from the group's
						// member IDs; an empty group leaves just "[".
						String value = "[";
						for (int j = 0; j < child1.size(); j++) {
							value += "{'userId':'" + child1.get(j).getFriendID()
									+ "'}";
							if (j == child1.size() - 1) {
								value += "]";
							} else {
								value += ",";
							}
						}
						// Message 1 then recomputes ordering and online counts for all groups.
						// Returning false lets the list expand or collapse the group as usual.
						handler.sendEmptyMessage(1);
						return false;
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For one group, returns {groupPosition, member index, friend ID as int} for each member whose
	 * ID is in allSenderIdListNewMSG; GroupNum and ChildNum keep the last match. Example: a group
	 * at position 2 with IDs [5,8,9] and senders {8} gives one entry {2,1,8}. A non-numeric friend
	 * ID makes parseInt throw NumberFormatException.
	 */
	ArrayList<int[]> get_GroupNum_And_ChildNum_From_SenderId(int groupPosition,
			ArrayList<UserMessage> All_Id_List_of_this_group) {
		ArrayList<int[]> List_new_MSG_GroupAndChildNum = new ArrayList<int[]>();
		for (int i = 0; i < All_Id_List_of_this_group.size(); i++) {
			UserMessage um = All_Id_List_of_this_group.get(i);
			if (allSenderIdListNewMSG.contains(um.getFriendID())) {
				GroupNum = groupPosition;
				ChildNum = All_Id_List_of_this_group.indexOf(um);
				int[] GroupAndChidNum = { GroupNum, ChildNum,Integer.parseInt(um.getFriendID()) };
				List_new_MSG_GroupAndChildNum.add(GroupAndChidNum);
			}
		}
		return List_new_MSG_GroupAndChildNum;
	}

	// 对联系人页面进行初始化
	void initialize() {

		// Every login type starts with the friends group. groupNameOfExpandList becomes the very
		// list object held in sysVars.GroupTypes, so the teacher branch's added names are appended
		// there too.
		groupOfExpandList.clear();
		sysVars.initGroupsInfo(LoginType);
		groupNameOfExpandList = sysVars.GroupTypes;
		if (LoginType.equals("学生")) {
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.classMate_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.teachers_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.parents_Map.values()));

		} else if (LoginType.equals("老师")) {
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			// 存放老师所在班级信息的HashMap
			HashMap<String, String> classmap = sysVars.class_map;
			// 取得老师所在班级的ID
			Object[] classid_array = classmap.keySet().toArray();
			// Each class ID adds two names and two groups, students then parents, in the same
			// iteration. Names and groups therefore line up even though HashMap key order is
			// unspecified. With two classes the list holds five groups: friends plus two per
			// class.
			for (int i = 0; i < classid_array.length; i++) {
				groupNameOfExpandList.add(classmap.get(classid_array[i]) + "的学生");
				// 根据班级ID取得班级的学生HashMap
				HashMap<String, UserMessage> map_stu = sysVars.class_classmate.get(classid_array[i]);
				// An empty or missing class map adds an empty group under its name, so names and
				// groups stay in step.
				if (map_stu != null && !map_stu.isEmpty()) {
					groupOfExpandList.add(new ArrayList<UserMessage>(map_stu.values()));
				} else {
					groupOfExpandList.add(new ArrayList<UserMessage>());
				}
				groupNameOfExpandList.add(classmap.get(classid_array[i]) + "的家长");
				// 根据班级ID取得班级的家长HashMap
				HashMap<String, UserMessage> map_par = sysVars.class_parents.get(classid_array[i]);
				if (map_par != null && !map_par.isEmpty()) {
					groupOfExpandList.add(new ArrayList<UserMessage>(map_par.values()));
				} else {
					groupOfExpandList.add(new ArrayList<UserMessage>());
				}
			}

		} else if (LoginType.equals("家长")) {

			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.children_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.teachers_Map.values()));
		} else {
			groupOfExpandList.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
		}
		// Publishes the list object itself, so later reorders by message 1 are visible through
		// sysVars as well.
		sysVars.groupOfExpandList = groupOfExpandList;
	}

	// Activity销毁时执行
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further polling posts to this activity. The receiver
		// registered in onCreate is unregistered here.
		quit = true;
		if (timer != null) {
			timer.cancel();
		}
		 if (broadcast != null) {
			 unregisterReceiver(broadcast);
		 }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground recomputes online ordering and counts from
		// sysVars.friend_online.
		handler.sendEmptyMessage(1);
	}

	// 每隔30秒检查一次用户在线状态
	void refresh(final String value) {

		// Cancels any earlier timer, then polls getFriendByUser for the given ID right away and
		// every 30 000 ms on the timer's own thread. On Status "0" it clears result_ and appends
		// each online user to resultInfo as "userId-!@#$%^". That text splits into a record
		// "userId-!@#" whose field 0 ends with '-', the shape message 1 expects. Other statuses
		// and exceptions leave things as they are until the next tick.
		if (timer != null)
			timer.cancel();// 停止任务
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("friendId", value);
				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"getFriendByUser");
					String status = object.get("Status").toString();
					Log.e(Communication_.this.getClass().getName(), "status=" + status);
					if (status.equals("0")) {
						result_.clear();
						JSONArray jsonArray = object.getJSONArray("Friends");
						int lenth = jsonArray.length();
						for (int i = 0; i < lenth; i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							System.out.println(obj.getString("userId") + ":"
									+ obj.getString("online"));
							if (obj.getString("online").equals("true")) {
								resultInfo += obj.getString("userId")
										+ "-!@#$%^";
							}
						}
						handler.sendEmptyMessage(1);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		timer = new Timer();
		timer.schedule(task, 0, 30 * 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Case 1 reads the online records from sysVars.friend_online. The short ID is the text of
		// field 0 before its first '-', or its first five characters when there is no '-':
		// "12345-a" and "12345" both give "12345". A shorter ID with no '-' throws, and the catch
		// skips the rest of the update.
		switch (msg.what) {
		// 更新联系人列表中在线好友用户状态
		case 1:
			try {
				resultInfo = sysVars.friend_online;
				if (resultInfo != null) {
					String[] Record = getResources()
							.getStringArray(R.array.OnlineFriendRecord);
					// 待处理的数据
					String[] OnlineFriendRecord = resultInfo.split("\\$\\%\\^");
					int recordNum = OnlineFriendRecord.length;
					int onlineNum = 0;
					result_ = new ArrayList<String>();
					for (int i = 0; i < recordNum; i++) {
						String[] Field = getResources().getStringArray(R.array.OnlineFriendField);
						String[] fields = OnlineFriendRecord[i].split("\\!\\@\\#");
						String onlineFriend = fields[0];// fields[0]:userId
						System.out.println("OnlineFriendField:" + resultInfo);
						int indexn = onlineFriend.indexOf("-");
						int len = 5;
						if (indexn != -1)
							len = indexn;
						String newStr = onlineFriend.substring(0, len);
						if (result_.contains(newStr) == false) {
							result_.add(newStr);
						}
					}
					ArrayList<UserMessage> child;
					child = new ArrayList<UserMessage>();
					// 遍历所有分组
					for (int k = 0; k < groupOfExpandList.size(); k++) {
						// 遍历单独分组
						ArrayList<UserMessage> child1 = groupOfExpandList
								.get(k);
						for (int j = 0; j < child1.size(); j++) {
							for (int i = 0; i < result_.size(); i++) {
								// 将相同用户ID的对象从该分组取出置于首位
								if (result_.get(i).equals(
										child1.get(j).getFriendID())) {
									UserMessage t = child1.get(j);
									groupOfExpandList.get(k).remove(j);
									groupOfExpandList.get(k).add(0, t);
									onlineNum++;
									break;
								}
							}
						}
						// onlineList is filled with one "0" per group on the first getGroupView
						// call; any group beyond its size gets a "0" entry here before set(k).
						while (onlineList.size() <= k) {
							onlineList.add("0");
						}
						// The count is stored as text at the group's index for getGroupView, and
						// onlineNum restarts at zero for the next group.
						onlineList.set(k, new String(onlineNum + ""));
						onlineNum = 0;
					}
				}
				// The adapter is redrawn even when friend_online is null; in that case only
				// ordering and counts are left unchanged.
				if (mExpandableListAdapter != null)
					mExpandableListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	// 自定义listView的Adapter继承BaseExpandableListAdapter
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private UserMessage message;
		/**
		 * A single loader serves all rows; its callback redraws the whole list when an image
		 * arrives, so the saved file is then found.
		 */
		AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(sysVars);
		// 返回某个组的子元素
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupOfExpandList.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// IDs are plain positions and hasStableIds returns false, since message 1 reorders
			// members.
			return (long) childPosition;
		}

		/**
		 * The local head path is the head-image directory, plus the friend ID, plus the extension
		 * of the head URL. When that file is missing, a download is started to save under the same
		 * name, and the row is drawn meanwhile through the grayscale helper. Friends whose ID is
		 * in result_ get a colour thumbnail instead. The chosen bitmap is given corners of radius
		 * 10.
		 */
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.communication_item_child, null);
			}
			LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.context_bg);
			ImageView imageViewItemHead = (ImageView) convertView
					.findViewById(R.id.imageViewItemHead);
			TextView textViewNameAndNickname = (TextView) convertView
					.findViewById(R.id.textViewItemNameAndNickname);
			TextView textViewSignature = (TextView) convertView
					.findViewById(R.id.textViewItemSignature);
			ImageView imageViewItemInfo = (ImageView) convertView
					.findViewById(R.id.imageViewItemInfo);
			String spath = ConstantsMember.ImgHeadFilePath
					+ groupOfExpandList.get(groupPosition).get(childPosition)
							.getFriendID()
					+ FileUtil
							.getTypeFromPath(groupOfExpandList
									.get(groupPosition).get(childPosition)
									.getHeadImgUrl());
			// 找到本地图片
			File file = new File(spath);
			// This field is overwritten by every row drawn; the click listener below looks its
			// member up again by position.
			message = groupOfExpandList.get(groupPosition).get(childPosition);
			if (!file.exists()) {
				mAsyncImageLoader.loadBitmap("http://www.campus-portal.example/"
						+ groupOfExpandList.get(groupPosition).get(childPosition)
								.getHeadImgUrl(), "DownloadPhoto", 0,new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Object imageDrawable,
							String imageUrl, int position) {
						mExpandableListAdapter.notifyDataSetChanged();
					}
				}, null, groupOfExpandList.get(groupPosition)
						.get(childPosition).getFriendID()
						+ FileUtil.getTypeFromPath(groupOfExpandList
								.get(groupPosition).get(childPosition)
								.getHeadImgUrl()));
			}
			Bitmap bitmap = ConstantsMethod.GetGrayscaleBitmapFromFilePath(spath,sysVars);
	
			for (int i = 0; i < result_.size(); i++) {
				if (result_.get(i).equals(message.getFriendID())) {
					bitmap = ImageLoader.getImageThumbnail(spath, 1,getApplicationContext());
					break;
				}
			}
			// 加载用户头像
			imageViewItemHead.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
			// 用户名
			textViewNameAndNickname.setText(message.getMyName() + "("+ message.getNickName() + ")");
			// 用户名
			textViewNameAndNickname.setText(message.getMyName() + "("+ message.getNickName() + ")");
			// 签名
			textViewSignature.setText(message.getSignature());
			textViewSignature.setTextColor(getResources().getColor(R.color.black));
			// Opens InformationEdit with the member's profile fields as strings, including the
			// group position as text.
			imageViewItemHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击头像查看资料
					Intent it = new Intent();
					Bundle value = new Bundle();
					UserMessage message = groupOfExpandList.get(
							groupPosition).get(childPosition);
					value.putString("groupPosition", groupPosition
							+ "");
					value.putString("friendID", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getFriendID());
					value.putString("friendHeadImgUrl",
							groupOfExpandList.get(groupPosition)
									.get(childPosition).getHeadImgUrl());
					value.putString("userType", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getUserType());
					value.putString("userTypeStr", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getUserTypeStr());
					value.putString("myName", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getMyName());
					value.putString("nickName", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getNickName());
					value.putString("signature", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getSignature());
					value.putString("imgType", groupOfExpandList.get(
							groupPosition).get(childPosition)
							.getHeadImgType());
					it.putExtras(value);
					it.setClass(Communication_.this, InformationEdit.class);
					Communication_.this.startActivity(it);
				}
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// 每个大组的个数
			return groupOfExpandList.get(groupPosition).size();
		}

		// 返回给定位置的分组的数据
		public Object getGroup(int groupPosition) {
			return groupOfExpandList.get(groupPosition);
		}

		// 大组个数
		public int getGroupCount() {
			return groupOfExpandList.size();
		}

		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		// 自定义大组view
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The group name turns orange when New_MSG_GroupAndChildNum_List has an entry for this
			// position and black otherwise. The online count comes from onlineList and the total
			// from the group size.
			boolean This_Group_Contain_New_MSG = false;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.communication_item_flock, null);
			}
			for (int i = 0; i < New_MSG_GroupAndChildNum_List.size(); i++) {
				if (New_MSG_GroupAndChildNum_List.get(i)[0] == groupPosition) {
					This_Group_Contain_New_MSG = true;
				}
			}
			LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.context_bg);
			TextView go_invite = (TextView) convertView.findViewById(R.id.g_tv);
			// 设置组名及字体颜色
			go_invite.setText(groupNameOfExpandList.get(groupPosition).toString());
			go_invite.setTextColor(getResources().getColor(android.R.color.black));
			// The first draw seeds one "0" per group, so counts show before message 1 has run.
			if (onlineList.size() == 0) {
				for (int i = 0; i < groupOfExpandList.size(); i++) {
					onlineList.add("0");
				}
			}
			TextView tvOl = (TextView) convertView.findViewById(R.id.ol_count);
			try {
				// A position past the end of onlineList throws here, and the catch shows "0"
				// instead.
				tvOl.setText(onlineList.get(groupPosition));
			} catch (Exception e) {
				tvOl.setText("0");
				e.printStackTrace();
			}

			TextView tvSum = (TextView) convertView.findViewById(R.id.sum_count);
			tvSum.setText(groupOfExpandList.get(groupPosition).size() + "");
			if (This_Group_Contain_New_MSG) {
				go_invite.setTextColor(getResources().getColor(R.color.orange));
			} else {
				go_invite.setTextColor(getResources().getColor(android.R.color.black));
			}

			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Every child is selectable, which lets the child click listener open the chat room.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * 更新好友在线状态的broadcast
	 */
	ChatBroadcast broadcast;

	class ChatBroadcast extends BroadcastReceiver {

		/**
		 * Only the online-status action is handled; it posts message 1 on the activity's handler.
		 */
		public void onReceive(Context context, Intent intent) {
			String receiver_action = intent.getAction();
			if (receiver_action.equals("com.melritix.chat.online")) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	class Communication_Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200 rebuilds all groups from the sysVars maps and then redraws the list.
			case MSG_UpDateUI_MSG:
				initialize();
				mExpandableListAdapter.notifyDataSetChanged();
				break;
			case MSG_UpDateImgHead_MSG:
				// 201 expects msg.obj to be a MsgContent; any other type throws
				// ClassCastException. The bitmap goes straight onto that ImageView before the list
				// redraws.
				MsgContent msgContent = new MsgContent();
				msgContent = (MsgContent) msg.obj;
				ImageView imageView = msgContent.imageView;
				Bitmap bitmap = msgContent.bitmap;
				imageView.setImageBitmap(bitmap);
				mExpandableListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pairs an ImageView with the bitmap it should show, carried as msg.obj for
	 * MSG_UpDateImgHead_MSG.
	 */
	public class MsgContent {
		ImageView imageView;
		Bitmap bitmap;
	}

}
