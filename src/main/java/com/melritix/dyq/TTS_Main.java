/*
 * Hosts the signed-in user's main screen as five tabs and badges the session-record and notice
 * icons when new messages arrive. onCreate builds the tabs, loads the alert sound, restores the
 * per-user scan strings from preferences and registers a receiver for chat and system broadcasts.
 * Three polling thread classes call web services every three seconds: one for system notices, one
 * for group chat and one for private chat, and the two chat pollers store messages and reorder the
 * shared chat list in sysVars. Badge changes go through handler to handleMessage on the main
 * thread, and every loop ends once onDestroy sets quit.
 */
package com.melritix.dyq;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.melritix.bean.ChatMessages;
import com.melritix.bean.LoginUser;
import com.melritix.bean.UserMessage;
import com.melritix.constant.SysVars;
import com.melritix.dyq.circlefriend.CircleFriendAcitvity;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails;
import com.melritix.dyq.util.DataManager;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.dyq.util.WebService_Private_Chat;
import com.melritix.service.ChatMessagesService;
import com.melritix.service.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class TTS_Main extends TabActivity implements Handler.Callback{
	/**
	 * Raw notice records already announced, so the notice poller can skip a notice it has seen; it
	 * lives as long as this activity.
	 */
	private ArrayList<String> system_record_list;
	private Intent intent;
	private Intent communication_Intent;

	private LoginService loginService; // 登录服务

	private ChatMessagesService mChatMessagesService; // 聊天记录
	private ChatMessages chatMessages;

	ChatBroadcast broadcast;
	/**
	 * Code sent through DataManager to ask the talk list, the open talk room or the notice screen
	 * to reload; the same value is used for every target.
	 */
	private static final int MSG_UpDateUI_MSG = 200;
	/**
	 * Codes 1 to 4 are handled by handleMessage: 1 and 2 set or clear the badge on the
	 * session-record icon, and 3 and 4 do the same for the notice icon.
	 */
	final int MSG_FOR_NEW_MESSAGE = 1;
	final int MSG_FOR_NO_NEW_MESSAGE = 2;

	final int MSG_FOR_NEW_SYS_MESSAGE = 3;
	final int MSG_FOR_NO_NEW_SYS_MESSAGE = 4;

	private SysVars sysVars;

	private LoginUser loginUser; // 登陆用户信息
	private String loginID; // 登录用户ID

	static final int FIRST = Menu.FIRST;
	static final int SECOND = Menu.FIRST + 1;

	public TabHost mTabHost; // tabHost

	Timer timer;

	private SharedPreferences mSharedPreferences;
	private int onlineStatus = 0;

	private int tabsWidth = 45;

	private int tabsHeight = 120;

	private String resultInfo;

	public Handler handler;

	/**
	 * Volatile, so the write made in onDestroy on the main thread is seen by each polling loop; a
	 * loop checks it once per pass, so a thread can run up to one three-second sleep after the
	 * activity is destroyed.
	 */
	volatile boolean quit = false;
	/**
	 * num is the sample ID returned by load, which every play call needs.
	 */
	public SoundPool soundPool;
	public int num = 0;

	/**
	 * Reused by the notice poller for its refresh requests and cleared before each send, so no key
	 * from an earlier request remains.
	 */
	private Bundle _bundle = new Bundle();

	/**
	 * Order matters here: handler, soundPool, loginID, the message service and preferences are all
	 * set before the broadcast receiver is registered, because the receiver and the pollers read
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts a window feature request only before setContentView, so this call has to
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tts_main);
		sysVars = (SysVars) getApplication();
		// The handler is created on the main thread with this activity as its callback, so
		// messages sent from the receiver or from background threads run handleMessage on the UI
		// thread.
		handler = new Handler(this);
		loginUser = sysVars.loginUser;
		
		mTabHost = getTabHost();
		mTabHost.getTabWidget();

		// 初始化声音
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Allows up to 10 simultaneous streams on the system stream; load returns the sample ID at
        // once and decodes in the background.
        num = soundPool.load(this, R.raw.message, 1);

		loginID = loginUser.getLoginId();
		system_record_list = new ArrayList<String>();

		// The service is bound to loginID, so both chat threads insert into and read from this
		// user's records only.
		mChatMessagesService = new ChatMessagesService(this, loginID);
		
		// Scan strings are stored under keys ending in loginID, so each account on the device
		// keeps its own last-seen positions; a missing key gives an empty string, which the
		// pollers then fill from the contact and group maps.
		preferences = getSharedPreferences("chat_value", Context.MODE_PRIVATE);
		
		singleChatStr = preferences.getString("singleChatStr" + loginID, "");
		flockChatStr = preferences.getString("flockChatStr" + loginID, "");

		mAsyncImageLoader = new AsyncImageLoaderThumbnails(getApplicationContext());

		// Tabs are added in a fixed order, and each composeLayout call appends its icon to
		// imageList, so imageList index 0 to 4 means Tab1 to Tab5. onTabChanged, handleMessage and
		// ChatBroadcast depend on this order, with index 2 the session-record tab and 3 the notice
		// tab.
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab1")
				.setIndicator(
						composeLayout("联系人", getResources().getDrawable(
								R.drawable.tts_contacts_activate_img)))
				.setContent(new Intent(this, Communication_.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("Tab2")
				.setIndicator(
						composeLayout("群组", getResources().getDrawable(
								R.drawable.tts_qz)))
				.setContent(new Intent(this, Communication_Flock_.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab3")
				.setIndicator(
						composeLayout("会话记录", getResources().getDrawable(
								R.drawable.tts_record)))
				.setContent(
						new Intent(this, Communication_Recent_Contacts.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab4")
				.setIndicator(
						composeLayout("公告", getResources().getDrawable(

								R.drawable.tts_notice)))
				.setContent(new Intent(this, SystemMessage.class)));

		// 朋友圈
		mTabHost
				.addTab(mTabHost
						.newTabSpec("Tab5")
						.setIndicator(
								composeLayout("朋友圈", getResources().getDrawable(
										R.drawable.tts_pyq)))
						.setContent(
								new Intent(this, CircleFriendAcitvity.class)));

		mTabHost.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		  });

		// 注册聊天消息广播
		IntentFilter intentFilter = new IntentFilter();
		// ChatBroadcast.onReceive matches these two actions again by string, so any action added
		// here needs its own branch there.
		intentFilter.addAction("com.melritix.chat.chat_msg");
		intentFilter.addAction("com.melritix.chat.sys_msg");
		broadcast = new ChatBroadcast();
		registerReceiver(broadcast, intentFilter);

		// Every branch sets all five icons, giving the chosen tab its active image and the others
		// their plain one. This also replaces any badge set by handleMessage: choosing Tab3 shows
		// tts_record_activate at index 2 and tts_notice at index 3, even if the notice icon showed
		// tts_notice_new.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
						if (tabId.equals("Tab1")) {
							// 改变为选中
							imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tts_contacts_activate_img));
							imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tts_qz));
							imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record));
							imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice));
							imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tts_pyq));
						} else if (tabId.equals("Tab2")) {
							// 改变为选中
							imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tts_contacts_img));
							imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tts_qz_activate));
							imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record));
							imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice));
							imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tts_pyq));
						} else if (tabId.equals("Tab3")) {
							// 改变为选中
							imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tts_contacts_img));
							imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tts_qz));
							imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record_activate));
							imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice));
							imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tts_pyq));
						} else if (tabId.equals("Tab4")) {
							// 改变为选中
							imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tts_contacts_img));
							imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tts_qz));
							imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record));
							imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice_activate_img));
							imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tts_pyq));
						} else {
							// 改变为选中
							imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tts_contacts_img));
							imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tts_qz));
							imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record));
							imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice));
							imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tts_pyq_activate));
						}
					}
				}
		);

		// 初始化聊天列表
		if (sysVars.chatList.size() == 0) {
			// The chat list lives in the application object and outlasts this activity; it is
			// rebuilt from the database only when it is empty.
			initChatList();
		}

		// startID未设置时取数据库中的最大ID
		if (sysVars.startID == -1) {
			// A value of -1 marks startID as unset. initChatList makes the same check, so this
			// branch matters only when the chat list was already filled and initChatList was
			// skipped.
			sysVars.startID = mChatMessagesService.getMaxID();
		}
	}


	/**
	 * Returns a vertical layout holding only the icon, aligned to the bottom, and records the
	 * ImageView so that later code can swap its drawable.
	 */
	public View composeLayout(String label, Drawable drawable) {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		imageList.add(iv); //保存ImageView  
		iv.setImageDrawable(drawable);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.BOTTOM);
		layout.addView(iv, lp);
		return layout;

	}

	/**
	 * Installs an inflater factory that intercepts only the internal icon-menu item view and gives
	 * each such item a white background; for any other tag it returns null, so the inflater
	 * creates the view itself. LayoutInflater accepts one factory, so a second call on the same
	 * inflater throws.
	 */
	protected void setMenuBackground() {
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				if (name
						.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						LayoutInflater inflater = getLayoutInflater();
						final View view = inflater.createView(name, null, attrs);
						// The colour is set from a posted runnable, which runs on a later
						// main-loop pass after this createView call has returned.
						new Handler().post(new Runnable() {
							public void run() {
								view.setBackgroundColor(Color.parseColor("#ffffff"));
							}
						});
						return view;
					} catch (InflateException e) {
						// After either failure the method falls through to return null, so the
						// inflater uses its default path for that item.
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}


	/**
	 * Only the first key-down of a back press (repeat count 0) stops the service, and only when
	 * intent has been set; the event still goes to the superclass, so normal back handling
	 * continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && intent != null) {
			stopService(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化聊天列表
	 */
	public void initChatList() {
		// The old list object is emptied before the field is pointed at the new one, so any other
		// holder of the old reference sees an empty list.
		sysVars.chatList.clear();
		ArrayList<ChatMessages> mylist = new ArrayList<ChatMessages>();
		// 查询所有会话的最后一条记录
		mylist = mChatMessagesService.quaryAllLastTalk();

		if (sysVars.startID == -1) {
			sysVars.startID = mChatMessagesService.getMaxID();
		}

		// chatList now holds the last message of each conversation in the order quaryAllLastTalk
		// returns; the chat pollers later move entries to the front.
		sysVars.chatList = mylist;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each polling loop ends at its next check of this flag.
		quit = true;
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.releaseCashe();
		}
		soundPool.release();
	}

	/**
	 * Only sets badges. A chat broadcast badges the session-record tab unless it is showing (index
	 * 2), a system broadcast badges the notice tab unless index 3 is showing, and any other action
	 * is ignored.
	 */
	class ChatBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.melritix.chat.chat_msg")) {
				if (mTabHost.getCurrentTab() != 2) {
					handler.sendEmptyMessage(MSG_FOR_NEW_MESSAGE);
				}
			}else if (action.equals("com.melritix.chat.sys_msg")) {
				if (mTabHost.getCurrentTab() != 3) {
					handler.sendEmptyMessage(MSG_FOR_NEW_SYS_MESSAGE);
				}
			}
		}
	}


	private String result = "";
	/**
	 * Polls for system notices every three seconds until quit is set. A reply holds records joined
	 * by "$%^", and each record holds fields joined by "!@#". Each record not seen before is added
	 * to system_record_list and sysVars.sysMessage_List, plays the sound, badges the notice tab
	 * unless it is showing, and asks the notice screen to reload.
	 */
	class Read_System_MSG_Thread extends Thread {
		String[] systemMsg;
		String[] systemMsgRecord;

		public void run() {
			while (!quit) {

				try {
					result = "";
					// An empty reply means there is nothing new, and the pass ends in the sleep.
					result = WebService.read_System_New_Msg(loginID);


					if (!result.equals("")) {
						systemMsgRecord = getResources().getStringArray(R.array.System_Msg_Field);
						systemMsgRecord = result
								.split("\\$\\%\\^");

						for (int i = 0; i < systemMsgRecord.length; i++) {
							systemMsg = getResources().getStringArray(R.array.System_Msg);
							systemMsg = systemMsgRecord[i].split("\\!\\@\\#");
							boolean exist = false;

							// The empty-list test runs per record, so only the first record stored
							// while the list is empty skips the duplicate check. On a fresh list,
							// a reply holding records A, B, A adds A through the else branch, adds
							// B after comparing it with A, and drops the second A.
							if(system_record_list.size()!=0)
							{
								for(int j=0;j<system_record_list.size();j++)
								{
									String[] temp=system_record_list.get(j).split("\\!\\@\\#");
									// Two records count as the same notice when fields 0, 1 and 3
									// match, whatever the other fields hold. A record with fewer
									// than four fields throws here, and the loop's catch abandons
									// the rest of that reply.
									if(temp[0].equals(systemMsg[0])&&temp[1].equals(systemMsg[1])&&temp[3].equals(systemMsg[3]))
									{
										exist=true;
										break;
									}

								}

								if(!exist)
								{
									system_record_list.add(systemMsgRecord[i]);
									sysVars.sysMessage_List.add(systemMsgRecord[i]);
									// Unlike the chat pollers, this plays once per new notice, so
									// a reply with three new notices plays the sound three times.
									soundPool.play(num, 1, 1, 0, 0, 1);
									if (mTabHost.getCurrentTab() != 3) {
										handler.sendEmptyMessage(MSG_FOR_NEW_SYS_MESSAGE);
									}
									//通知系统消息界面刷新
									if (DataManager.getInstance().getHandler_sys() != null) {
										// A refresh is requested only when DataManager holds a
										// notice-screen handler.
										_bundle.clear();
										DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
									}
								}

							}else{
								system_record_list.add(systemMsgRecord[i]);
								sysVars.sysMessage_List.add(systemMsgRecord[i]);
								System.out.println("systemMsgRecord:"+systemMsgRecord[i]);
								soundPool.play(num, 1, 1, 0, 0, 1);
								if (mTabHost.getCurrentTab() != 3) {
									handler.sendEmptyMessage(MSG_FOR_NEW_SYS_MESSAGE);
								}
								//通知系统消息界面刷新
								if (DataManager.getInstance().getHandler_sys() != null) {
									_bundle.clear();
									DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
								}

							}

						}
					}
					// Polling interval for every loop, also after a failure.
					Thread.sleep(3000);

				} catch (Exception e) {
					// Any exception, such as a failed web call or a short record, abandons the
					// current pass. An interrupt during the sleep that follows is swallowed, so
					// only quit ends the loop.
					e.printStackTrace();
					try { Thread.sleep(3000); } catch (InterruptedException ie) { }
				}
			}
		}
	}

	private ArrayList<String> chatinfo_list;
	private String Result_MS = "";
	private String Result_MS_Flock = "";
	private boolean onlySound = true;
	/**
	 * Polls for group chat every three seconds. flockChatStr is a comma-separated list of
	 * "groupID#lastID" pairs. Each pass adds any group missing from sysVars.flocks_Map with a last
	 * ID of 0, saves the string and sends it to the scan service, whose reply names groups with
	 * news in field 2 of each record. For each such group the thread fetches the messages after
	 * the stored ID, stores every message not sent by this user and moves the stored ID forward.
	 */
	class ReceiveNewFlockMsgThread extends Thread {
		String[] Record;
		String[] Field;
		String[] SendFlockMsgRecord;
		String[] FlockFields;

		String Flock_Msg_Content = "";
		/**
		 * These fields shadow the activity's chatinfo_list, onlySound and _bundle, so this thread
		 * works on its own copies.
		 */
		ArrayList<String> chatinfo_list;
		boolean onlySound = true;
		ChatMessages chatMessages;
		Bundle _bundle = new Bundle();
		boolean isExist = false;
		@Override
		public void run() {
			while (!quit) {
				try {
					Result_MS_Flock = "";

					String temp;
					// Membership is tested with indexOf on the whole string, so a listed group is
					// not added again, and a group that has left the map stays listed. With
					// "12#57" and keys 12 and 34, the string becomes "12#57,34#0," and is trimmed
					// below to "12#57,34#0".
					for (Iterator iterator = sysVars.flocks_Map
							.keySet().iterator(); iterator.hasNext();) {
						temp = (String) iterator.next();
						if (flockChatStr.indexOf(temp) == -1) {
							flockChatStr = flockChatStr + temp
									+ "#0,";
						}
					}

					// Removing the trailing comma keeps the list well formed for the service and
					// for the per-record parsing below; an empty string is left as it is.
					if (flockChatStr.length() > 0
							&& flockChatStr.charAt(flockChatStr.length() - 1) == ',') {
						flockChatStr = flockChatStr.substring(0,
								flockChatStr.length() - 1);
					}

					// Saved before the scan, so groups added in this pass persist even when the
					// scan call fails.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("flockChatStr" + loginID, flockChatStr);
					editor.commit();
					Result_MS_Flock = WebService_Flock_Chat.ScanFlockNewChatMessage2013(loginID, flockChatStr);

					if (!Result_MS_Flock.equals("")) {
						onlySound = true;

						SendFlockMsgRecord = getResources().getStringArray(R.array.SendMsgUseIdRecord);
						SendFlockMsgRecord = Result_MS_Flock
								.split("\\$\\%\\^");
						int recordNum=SendFlockMsgRecord.length;
						for (int i = 0; i < recordNum; i++) {
							FlockFields = getResources().getStringArray(R.array.Field);
							FlockFields = SendFlockMsgRecord[i]
									.split("\\!\\@\\#");

							// Each record's field 2 is a group ID; the text before its first
							// occurrence in flockChatStr is kept so the entry can be rewritten in
							// place. indexOf matches substrings, so an ID that is a prefix of
							// another can hit the wrong entry; a record whose ID is absent from
							// the string is skipped.
							if (flockChatStr.indexOf(FlockFields[2]) == -1) {
								continue;
							}
							// Worked example with "12#0,34#57" and group 34: temp1 is "12#0,",
							// temp2 is "34#57", and temp3, the pair up to the next comma, is
							// "34#57", so "57" is passed as the last ID. The constants "0" and 5
							// are passed unchanged on every call.
							String temp1 = flockChatStr.substring(0,
									flockChatStr.indexOf(FlockFields[2]));
							String temp2 = flockChatStr.substring(flockChatStr
									.indexOf(FlockFields[2]));
							String temp3 = "";
							if (temp2.indexOf(",") == -1) {
								temp3 = temp2;
							} else {
								temp3 = temp2.substring(0,
										temp2.indexOf(","));
							}

							Flock_Msg_Content = WebService_Flock_Chat
									.ReadFlockChatMessage2013("0",FlockFields[2], 5,
											temp3.substring(temp3.indexOf("#") + 1));

							// For group IDs -100 and -200, or an empty reply, nothing is stored
							// and the stored ID does not move.
							if (!FlockFields[2].equals("-100") && !FlockFields[2].equals("-200") && !Flock_Msg_Content.equals("")) {
								Record = getResources().getStringArray(R.array.Record);
								Record = Flock_Msg_Content
										.split("\\$\\%\\^");
								chatinfo_list=new ArrayList<String>();
								for (int j = 0; j < Record.length; j++) {
									Field = getResources().getStringArray(R.array.Field);
									Field = Record[j]
											.split("\\!\\@\\#");
									// Only messages whose field 5 names this group are handled.
									// Field 4 is the sender, and fields 6 and 7 are stored below
									// as the text and the time.
									if (Field[5].equals(FlockFields[2])) {
										// A reply that holds just one message, sent by this user,
										// produces no sound or UI notice for this scan.
										if (Record.length == 1
												&& Field[4].equals(loginID)) {
											onlySound = false;
										}

										// Messages this user sent are neither stored nor
										// collected, and they do not move the stored ID.
										if (!Field[4].equals(loginID)) {
											// The stored ID becomes field 0 of this message and is
											// rewritten for each later message, so the last
											// message from another user wins. Continuing the
											// example, field 0 "60" turns the string into
											// "12#0,34#60"; the rest of the string is rebuilt from
											// temp1 and temp2, which were split before this loop.
											temp3 = temp3.substring(0, temp3
													.indexOf("#") + 1)
													+ Field[0];
											flockChatStr = temp1 + temp3
													+ (temp2.indexOf(",") == -1 ? ""
															: temp2.substring(temp2
																	.indexOf(",")));

											SharedPreferences.Editor editor2 = preferences.edit();
											editor2.putString("flockChatStr" + loginID, flockChatStr);
											editor2.commit();

											// 更新数据库
											chatMessages = new ChatMessages();
											chatMessages.setReceiverId(loginID);
											chatMessages.setSendId(Field[4]);
											chatMessages.setDateSet(Field[7]);

											chatMessages.setChatMessage(Field[6]);
											chatMessages.setFlockID(FlockFields[2]);

											// Writes both the message row and the group's
											// last-talk entry through the per-user service.
											mChatMessagesService.insert(chatMessages);
											mChatMessagesService.updataLastTalk_flock(chatMessages);

											System.out.println("Record[j]:" + Record[j]);
											chatinfo_list.add(Record[j]);

											// Locked on sysVars so the two chat pollers never
											// reorder chatList at once. The entry with the same
											// flock ID is replaced by the new message and moved to
											// the front; a group not yet listed is inserted at the
											// front, and an empty list just receives the entry.
											synchronized (sysVars) {
											if (sysVars.chatList.size() != 0) {
												isExist = false;
												for (int k = 0; k < sysVars.chatList.size(); k++) {

													if (FlockFields[2].equals(sysVars.chatList.get(k).getFlockID()) && sysVars.chatList.get(k).getFlockID() != null) {
														sysVars.chatList.remove(k);
														sysVars.chatList.add(0, chatMessages);
														isExist = true;
														break;
													}
												}

												if(!isExist)
												{
													sysVars.chatList.add(0, chatMessages);
												}
											} else {
												sysVars.chatList.add(chatMessages);
											}
											}


										}
									}
								}
								// onlySound is reset per scan, so one scan makes at most one sound and
								// one set of UI notices, however many records arrive. They follow the
								// group's records, so the open room gets all of them.
								if(onlySound && !chatinfo_list.isEmpty()){
									//铃声提醒
									soundPool.play(num, 1, 1, 0, 0, 1);
									onlySound = false;


									// Badges only when the session-record tab (index 2) is not
									// showing, the same rule ChatBroadcast uses.
									if (mTabHost.getCurrentTab() != 2) {
										handler.sendEmptyMessage(MSG_FOR_NEW_MESSAGE);
									}

									// The talk list gets an empty bundle and reloads.
									if (DataManager.getInstance().getHandler_talk()!=null) {
										_bundle.clear();
										DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
									}
									if (DataManager.getInstance().getHandler_talk_room()!=null) {
										_bundle.clear();
										// The open room receives the raw "!@#"-joined records
										// under the key "chatField".
										_bundle.putStringArrayList("chatField", chatinfo_list);
										DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
									}

								}
							}

						}
					}
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
					try { Thread.sleep(3000); } catch (InterruptedException ie) { }
				}
			}
		}
	}

	/**
	 * Shared by onCreate and both chat pollers; each poller reads and rewrites its string and
	 * saves it back under the same per-user key.
	 */
	SharedPreferences preferences;	
	private ArrayList<String> arrayList;
	String singleChatStr="";
	String flockChatStr="";
	/**
	 * Polls private chat every three seconds and alternates between a friend scan (type 0) and a
	 * stranger scan (type 1). singleChatStr uses the same "userID#lastID" comma list as the group
	 * poller, built from every contact, class and stranger map in sysVars. Replies are handled as
	 * in the group poller: messages from others are stored, moved to the front of chatList and
	 * announced once per scan.
	 */
	class ReceiveNewPrivateMsgThread extends Thread {
		String[] Record;
		String[] Field;
		String[] Fields;
		String[] SendMsgUseIdRecord;
		boolean isExist = false;
		String Msg_Content = "";
		
		/**
		 * Traced over both paths, this value flips on every pass: an empty reply flips it in the
		 * scan branch, and a non-empty reply flips it after processing, so friend and stranger
		 * scans alternate whatever they return. Processing reads type before the flip, so it
		 * always matches the scan that produced the reply.
		 */
		int type = 0; // 0好友 1陌生人
		ArrayList<String> chatinfo_list;
		boolean onlySound = true;
		ChatMessages chatMessages;
		Bundle _bundle = new Bundle();
		@Override
		public void run() {
			while (!quit) {
				try {
					Result_MS = "";
					if (type == 0) {

						String temp;
						for (Iterator iterator = sysVars.friends_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							if (singleChatStr.indexOf(temp) == -1) {
								singleChatStr = singleChatStr + temp
										+ "#0,";
							}
						}
						for (Iterator iterator = sysVars.parents_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							if (singleChatStr.indexOf(temp) == -1) {
								singleChatStr = singleChatStr + temp
										+ "#0,";
							}
						}
						// 将同班同学加入查询串
						for (Iterator iterator = sysVars.classMate_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							if (singleChatStr.indexOf(temp) == -1) {
								singleChatStr = singleChatStr + temp
										+ "#0,";
							}
						}
						// 将老师列表加入查询串
						for (Iterator iterator = sysVars.teachers_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							if (singleChatStr.indexOf(temp) == -1) {
								singleChatStr = singleChatStr + temp
										+ "#0,";
							}
						}

						// 将我的孩子列表加入查询串
						for (Iterator iterator = sysVars.children_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							if (singleChatStr.indexOf(temp) == -1) {
								singleChatStr = singleChatStr + temp
										+ "#0,";
							}
						}

						// Maps of maps: only the inner keys are added as user IDs. class_parents
						// and class_classmate below work the same way.
						for (Iterator iterator = sysVars.children_teachers_Map
								.keySet().iterator(); iterator.hasNext();) {
							temp = (String) iterator.next();
							HashMap<String, UserMessage> tempMap = sysVars.children_teachers_Map
									.get(temp);
							for (Iterator iterator2 = tempMap.keySet()
									.iterator(); iterator2.hasNext();) {
								String temp2 = (String) iterator2.next();
								if (singleChatStr.indexOf(temp2) == -1) {
									singleChatStr = singleChatStr + temp2
											+ "#0,";
								}
							}
						}
						
						//将家长列表加入查询串
						for(Iterator iterator = sysVars.class_parents.keySet().iterator();iterator.hasNext();){
							temp = (String) iterator.next();
							//通过classID获取他对应的集合
							HashMap<String, UserMessage> tempMap = sysVars.class_parents.get(temp);
							for(Iterator iterator2 = tempMap.keySet().iterator();iterator2.hasNext();){
								String temp2 = (String)iterator2.next();
								if (singleChatStr.indexOf(temp2) == -1) {
									singleChatStr = singleChatStr + temp2
											+ "#0,";
								}
								
							}
						}	
						
						//将班级同学列表加入查询串
						for(Iterator iterator = sysVars.class_classmate.keySet().iterator();iterator.hasNext();){
							temp = (String) iterator.next();
							//通过classID获取他对应的学生集合
							HashMap<String, UserMessage> tempMap = sysVars.class_classmate.get(temp);
							for(Iterator iterator2 = tempMap.keySet().iterator();iterator2.hasNext();){
								String temp2 = (String)iterator2.next();
								if (singleChatStr.indexOf(temp2) == -1) {
									singleChatStr = singleChatStr + temp2
											+ "#0,";
								}									
							}
						}	
						
						
						//将class_map中的ID加入查询串
						for(Iterator iterator = sysVars.class_map.keySet().iterator();iterator.hasNext();){
							// The inner while exhausts the iterator, so the outer body runs at
							// most once and every key is still visited.
							while (iterator.hasNext()) {
								temp = (String) iterator.next();
								if (singleChatStr.indexOf(temp) == -1) {
									singleChatStr = singleChatStr + temp
											+ "#0,";
								}									
							}
						}
						
						//将陌生人列表加入查询串
						for(Iterator iterator = sysVars.tempStranger_Map.keySet().iterator();iterator.hasNext();){
							while (iterator.hasNext()) {
								temp = (String) iterator.next();
								if (singleChatStr.indexOf(temp) == -1) {
									singleChatStr = singleChatStr + temp
											+ "#0,";
								}									
							}
						}
						

						if (singleChatStr.length() > 0
								&& singleChatStr.charAt(singleChatStr.length() - 1) == ',') {
							singleChatStr = singleChatStr.substring(0,
									singleChatStr.length() - 1);
						}

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("singleChatStr" + loginID, singleChatStr);
						editor.commit();

						// Only the friend scan sends singleChatStr; the stranger scan sends only
						// loginID.
						Result_MS = WebService_Private_Chat
								.ScanFriendNewChatMessage2013(loginID, singleChatStr);

						if (Result_MS.equals("")) {
							type = 1;
						}
					} else if (type == 1) {
						Result_MS = WebService_Private_Chat
								.ScanStrangerNewChatMessage(loginID);
						if (Result_MS.equals("")) {
							type = 0;
						}
					}

					if (!Result_MS.equals("")) {
						onlySound = true;

						SendMsgUseIdRecord = getResources().getStringArray(R.array.SendMsgUseIdRecord);
						SendMsgUseIdRecord = Result_MS
								.split("\\$\\%\\^");
						int recordNum=SendMsgUseIdRecord.length;
						for (int i = 0; i < recordNum; i++) {
							Fields = getResources().getStringArray(R.array.Field);
							Fields = SendMsgUseIdRecord[i]
									.split("\\!\\@\\#");							
							// A sender whose ID is not in singleChatStr is skipped, so a
							// stranger's messages are read only after a friend scan has added that
							// stranger from tempStranger_Map.
							if (singleChatStr.indexOf(Fields[0]) != -1) {
								String temp1 = singleChatStr.substring(0,
										singleChatStr.indexOf(Fields[0]));
								String temp2 = singleChatStr.substring(singleChatStr
										.indexOf(Fields[0]));

								String temp3 = "";
								if (temp2.indexOf(",") == -1) {
									temp3 = temp2;
								} else {
									temp3 = temp2.substring(0,
											temp2.indexOf(","));
								}

								// The friend read passes the stored last ID, the text after '#';
								// the stranger read passes no position.
								if (type == 0) {
									Msg_Content = WebService_Private_Chat.ReadFriendChatMessage2013
											(loginID,Fields[0], 0,
															temp3.substring(temp3.indexOf("#") + 1));
								} else if (type == 1) {
									Msg_Content = WebService_Private_Chat
											.ReadStrangerChatMessage(loginID,Fields[0]);
								}

								System.out.println("Msg_Content:" + Msg_Content);

								if (!Msg_Content.equals("")) {
									Record = getResources().getStringArray(R.array.Record);
									Record = Msg_Content
											.split("\\$\\%\\^");
									chatinfo_list=new ArrayList<String>();
									for (int j = 0; j < Record.length; j++) {
										Field = getResources().getStringArray(R.array.Field);
										Field = Record[j]
												.split("\\!\\@\\#");
										

										if (Record.length == 1
												&& Field[4].equals(loginID)) {
											onlySound = false;
										}

										if (!Field[4].equals(loginID)) {
											temp3 = temp3.substring(0, temp3
													.indexOf("#") + 1)
													+ Field[0];
											singleChatStr = temp1 + temp3
													+ (temp2.indexOf(",") == -1 ? ""
															: temp2.substring(temp2
																	.indexOf(",")));

											SharedPreferences.Editor editor = preferences.edit();
											editor.putString("singleChatStr" + loginID, singleChatStr);
											editor.commit();

											// 更新数据库
											chatMessages = new ChatMessages();
											// The receiver is taken from field 2 of the message,
											// not from loginID.
											chatMessages.setReceiverId(Field[2]);
											chatMessages.setSendId(Field[4]);
											chatMessages.setDateSet(Field[7]);

											chatMessages.setChatMessage(Field[6]);

											mChatMessagesService.insert(chatMessages);

											mChatMessagesService.updataLastTalk_pri(chatMessages);

											chatinfo_list.add(Record[j]);

											synchronized (sysVars) {
											if (sysVars.chatList.size() != 0) {
												isExist = false;
												for (int k = 0; k < sysVars.chatList.size(); k++) {

													// A private conversation matches when the sender is
													// the entry's sender or receiver and the entry has
													// no flock ID, so a group entry involving the same
													// user is never replaced.
													if ((Field[4].equals(sysVars.chatList.get(k).getSendId()) || Field[4].equals(sysVars.chatList.get(k).getReceiverId())) && sysVars.chatList.get(k).getFlockID() == null) {
														sysVars.chatList.remove(k);
														sysVars.chatList.add(0, chatMessages);
														isExist = true;
														break;
													}
												}

												if(!isExist)
												{
													sysVars.chatList.add(0, chatMessages);
												}
											} else {
												sysVars.chatList.add(chatMessages);
											}
											}
										}
									}

									// This runs inside the per-sender loop, but onlySound is
									// cleared after the first notice. Later senders in the same
									// reply are stored without another sound or refresh, and the
									// talk room receives only the first sender's records.
									if(onlySound){
										//铃声提醒
										soundPool.play(num, 1, 1, 0, 0, 1);
										onlySound = false;


										if (mTabHost.getCurrentTab() != 2) {
											handler.sendEmptyMessage(MSG_FOR_NEW_MESSAGE);
										}

										if (DataManager.getInstance().getHandler_talk()!=null) {
											_bundle.clear();
											DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
										}
										if (DataManager.getInstance().getHandler_talk_room()!=null) {
											_bundle.clear();
											_bundle.putStringArrayList("chatField", chatinfo_list);
											DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
										}

									}
								}
							}
						}

						// Flips the mode after a non-empty reply; the empty-reply branches above
						// do the same flip.
						if (type == 0) {
							type = 1;
						} else if (type == 1) {
							type = 0;
						}
					}
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
					try { Thread.sleep(3000); } catch (InterruptedException ie) { }
				}
			}
		}
	}

	/**
	 * composeLayout fills this list during onCreate, so it holds five icons before any tab change
	 * or message indexes it.
	 */
	private List<ImageView> imageList=new ArrayList <ImageView>();
	private List<ImageView> imageSelectList=new ArrayList <ImageView>();
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// While isSysMsg stays true, every resume opens the notice tab.
		if (sysVars.isSysMsg) {
			mTabHost.setCurrentTab(3);
		}

		// Flags in sysVars restore the badges, except on the tab that is showing.
		if (sysVars.haveNewChatMsg) {
			if (mTabHost.getCurrentTab() != 2) {
				handler.sendEmptyMessage(MSG_FOR_NEW_MESSAGE);
			}
		}
		if (sysVars.haveNewSysMsg) {
			if (mTabHost.getCurrentTab() != 3) {
				handler.sendEmptyMessage(MSG_FOR_NEW_SYS_MESSAGE);
			}
		}
	}
	
	/**
	 * Runs on the main thread. Index 2 is the session-record icon and 3 the notice icon, and codes
	 * other than these four are ignored. Returning false lets Handler also call its own
	 * handleMessage, which does nothing in a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case MSG_FOR_NEW_MESSAGE : //有新的聊天消息到来
			imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record_new));
			break;
		case MSG_FOR_NO_NEW_MESSAGE : //没有新的聊天消息到来
			imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tts_record));
			break;
		case MSG_FOR_NEW_SYS_MESSAGE : //有新的通知消息到来
			imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice_new));
			break;
		case MSG_FOR_NO_NEW_SYS_MESSAGE : //没有新的通知消息到来
			imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tts_notice));
			break;
		}

		return false;
	}
	private AsyncImageLoaderThumbnails mAsyncImageLoader;
	/**
	 * Shows a short toast for each image-loading result code: one message for the network-file
	 * code, one for the local-file code, and a generic failure message for any other code.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			// The local-file case has no break and falls into default, so two toasts are shown.
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在", Toast.LENGTH_SHORT).show();
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
}
