/*
 * Receives JSON text pushed over a MINA socket session and turns each message into local storage,
 * shared in-memory state and user alerts. messageReceived parses the text, unwraps an offline
 * batch into single objects and hands each one to msgHandler. msgHandler branches on msgType: chat
 * messages are saved through ChatMessagesService, moved to the front of sysVars.chatList and
 * announced by broadcast, DataManager handler messages, a sound and a notification. Friend, group
 * and class events append to lists in SysVars, and contact or group listings fill SysVars maps
 * through the parse helpers. Voice messages hold back their alerts until downloadVoice has saved
 * the audio on its own thread, which reads the same chatinfo_list and _bundle fields that
 * msgHandler refills.
 */
package com.melritix.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.melritix.bean.ChatMessages;
import com.melritix.bean.Flock;
import com.melritix.bean.FlockVip;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.AnnouncementActivity;
import com.melritix.dyq.Communication_ChatRoom;
import com.melritix.dyq.PersonCenterTransAdmin_SystemMessage;
import com.melritix.dyq.R;
import com.melritix.dyq.TTS_Main;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DataManager;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.WebService_Private_Chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides only messageReceived and exceptionCaught; every other session event keeps the
 * IoHandlerAdapter default, which does nothing.
 */
public class ChatClientHandler extends IoHandlerAdapter {
	/**
	 * Used for the remote host address of each incoming message and for errors passed to
	 * exceptionCaught.
	 */
	private static Logger logger = Logger.getLogger(ChatClientHandler.class);
	
	/**
	 * Application-wide state object: it carries chatList, the contact and group maps, the sound
	 * pool and login flags, and it sends every broadcast and notification issued here.
	 */
	private SysVars sysVars;
	/**
	 * Cleared and refilled with a single "!@#"-joined row when a chat message arrives, then handed
	 * to the talk room handler under the "chatField" key.
	 */
	private ArrayList<String> chatinfo_list;
	
	private final int MSG_FOR_NEW_MESSAGE = 1;
	private final int MSG_FOR_NO_NEW_MESSAGE = 2;
	
	private final int MSG_FOR_NEW_SYS_MESSAGE = 3;
	private final int MSG_FOR_NO_NEW_SYS_MESSAGE = 4;
	/**
	 * The "what" code for every DataManager.sentMessage call in this class, whether the target is
	 * the talk, talk_room or sys handler.
	 */
	private final int MSG_UpDateUI_MSG = 200;

	/**
	 * One Bundle shared by all handler sends, including those from the download thread. It is
	 * cleared before each use so a "chatField" list left from a chat update does not ride along
	 * with a talk or sys refresh.
	 */
	private Bundle _bundle = new Bundle();
	/**
	 * Sound id returned by soundPool.load in either constructor; every alert plays it at full
	 * volume with no loop.
	 */
	private int messageSoundId = 0;
	/**
	 * Set only by the constructor that takes an explicit user id.
	 */
	private AsyncImageLoader mAsyncImageLoader;
	
	/*
	 * 聊天数据库操作类
	 */
	private ChatMessagesService mChatMessagesService;
	
	/*
	 * 数据类
	 */
	private ChatMessages chatMessages;
	
	/**
	 * Set while chatList is scanned for each chat message; true once an existing conversation
	 * entry has been replaced by the new message.
	 */
	private boolean isExist;
	
	/**
	 * Takes SysVars and the user id from the caller. It also loads the alert sound and creates the
	 * image loader, which the other constructor does not.
	 */
	public ChatClientHandler(final Context context,
			SysVars sysVars, String userId) {
		this.sysVars = sysVars;
		mChatMessagesService = new ChatMessagesService(sysVars,
				userId);
		chatinfo_list = new ArrayList<String>();

		// soundPool.load returns an id straight away with priority 1; the alert sound is played
		// later through that id.
		messageSoundId = sysVars.soundPool.load(sysVars, R.raw.message, 1);
		mAsyncImageLoader = new AsyncImageLoader(sysVars);
	}

	/**
	 * Casts the application context to SysVars, so the Application class must be SysVars or this
	 * throws ClassCastException. loginUser must already be set because its id names the message
	 * store.
	 */
	public ChatClientHandler(final Context context) {
		sysVars = (SysVars) context.getApplicationContext();
		
		mChatMessagesService = new ChatMessagesService(sysVars,
				sysVars.loginUser.getLoginId());
		chatinfo_list = new ArrayList<String>();
		messageSoundId = sysVars.soundPool.load(sysVars, R.raw.message, 1);
	}

	/**
	 * Three cases decide the path. A text holding a non-empty "msgOffline" array is split and each
	 * element goes to msgHandler. A text without "msgOffline" that is not "{}" either goes to
	 * PushMessageManager when isFlag matches or goes to msgHandler. Everything else lands in the
	 * final branch.
	 */
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {

		// The decoded MINA message is read as text and printed before it is parsed.
		String msg = message.toString();
		System.out.println("客户端接收到的信息为：" + msg);
		// The remote address is cast to InetSocketAddress, which holds for socket sessions, and
		// its host is logged for every message.
		InetSocketAddress insocket = (InetSocketAddress) session
				.getRemoteAddress();
		logger.info(insocket.getAddress().getHostAddress());
		// Parsed once before the branches; text that is not a JSON object throws JSONException out
		// of this method, since the parsing here is outside msgHandler's catch.
		JSONObject ojb = new JSONObject(msg.toString());
		// getString on an array returns its JSON text, so an empty batch reads as "[]". That text
		// fails this test and, because it still contains "msgOffline", the next one too, so it
		// ends in the final branch just like "{}".
		if (msg.toString().contains("msgOffline")
				&& ojb.getString("msgOffline").equals("[]") == false) {
			JSONObject jsonbject = new JSONObject(msg.toString());
			JSONArray offlineMessages = jsonbject.getJSONArray("msgOffline");
			// Elements are handled in array order. msgHandler catches its own exceptions, so one
			// malformed element does not stop the ones after it.
			for (int i = 0; i < offlineMessages.length(); i++) {
				JSONObject object = (JSONObject) offlineMessages.get(i);
				msgHandler(object);
			}
		} else if (msg.toString().contains("msgOffline") == false && !msg.equals("{}")) {
			JSONObject jsonbject = new JSONObject(msg.toString());
			// getInt also accepts a numeric string; a missing or non-numeric msgType throws here,
			// outside msgHandler's catch.
			int type = jsonbject.getInt("msgType");
			if (isFlag(type)) {
				PushMessageManager.sendNotification(sysVars, type, jsonbject);
			} else {
				msgHandler(ojb);
			}
		} else {
			// Runs only while bLogin is true. It sends the connect broadcast, sets bCreateMina and
			// clears bLogin, so later "{}" texts do nothing until bLogin is set again.
			if (sysVars.isbLogin()) {
				Intent intent = new Intent();
				intent.setAction("com.melritix.connet");
				this.sysVars.sendBroadcast(intent);
				sysVars.setbCreateMina(true);
				sysVars.setbLogin(false);
			}
		}
	}
	
	/**
	 * Nine codes go straight to PushMessageManager: 20 through 27 and 29. For example 28 gives
	 * false and falls through to msgHandler's other branches.
	 */
	private boolean isFlag(int type) {
		return (type==20||type==22||type==21||type==23||type==26||type==25
				||type==24||type==27||type==29);
	}
	
	/**
	 * The type is compared, in order, against the ConstantsMember values, and the first match
	 * wins. Any type that matches none, and is not class, school or department, reaches the
	 * exit-group branch; those three reach the announcement branch. Every exception is printed and
	 * swallowed, so a failing step skips the steps after it in that branch.
	 */
	public void msgHandler(JSONObject ojb) {
		try {
			int type = ojb.getInt("msgType");
			if (isFlag(type)) {
				PushMessageManager.sendNotification(sysVars, type, ojb);
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_SEND)) {// 处理个人聊天消息
				// Built from the server keys receviceUserId, sendUserId, msg and currentDate,
				// spelled exactly as the server sends them.
				chatMessages = new ChatMessages();
				chatMessages.setReceiverId(ojb
						.getString("receviceUserId"));
				chatMessages.setSendId(ojb.getString("sendUserId"));
				chatMessages.setChatMessage(ojb.getString("msg"));
				chatMessages.setDateSet(ojb
						.getString("currentDate"));
				/*
				 * 插入本地数据库
				 */
				int id = (int) mChatMessagesService
						.insert(chatMessages);
				// insert returns a long row id, cast to int and kept on the message so the
				// last-talk update and chatList refer to the stored row.
				chatMessages.setId(id);
				mChatMessagesService.updataLastTalk_pri(chatMessages);
				if (sysVars.chatList.size() != 0) {
					isExist = false;
					// Example: "hi" from u7 at time t, with login id me, gives
					// "0!@#1!@#me!@#!@#u7!@#0!@#hi!@#t!@#0!@#!@#0!@#0!@#0!@#$%^"; this row is what
					// the talk room handler receives.
					String chat = 0 + "!@#"
							+ 1 + "!@#" + sysVars.loginUser.getLoginId() + "!@#"
							+ "!@#" + chatMessages.getSendId() + "!@#"
							+ 0 + "!@#"
							+ chatMessages.getChatMessage()
							+ "!@#" + chatMessages.getDateSet() + "!@#"
							+ 0 + "!@#" + "!@#" + 0 + "!@#"
							+ 0 + "!@#" + 0 + "!@#" + "$%^";
					chatinfo_list.clear();
					chatinfo_list.add(chat);
					// Finds the private conversation with this sender, where the sender is either
					// party and FlockID is null, removes it and puts the new message at index 0.
					// It breaks straight after the removal, so the shifted indexes are never read.
					// Example: [A(group, sender u7), B(private u7)] becomes [new, A].
					for (int k = 0; k < sysVars.chatList.size(); k++) {
						if (chatMessages.getSendId().equals(
								sysVars.chatList.get(k).getSendId())
								|| chatMessages.getSendId().equals(
										sysVars.chatList.get(k)
												.getReceiverId())) {
							if (sysVars.chatList.get(k).getFlockID() == null) {
								sysVars.chatList.remove(k);
								sysVars.chatList.add(0, chatMessages);
								isExist = true;
								break;
							}
						}
					}
					// With no matching private entry the message opens a new conversation at the
					// front.
					if (isExist == false) {
						sysVars.chatList.add(0, chatMessages);
					}
				} else {
					// An empty list just receives the message, which is then also at index 0.
					sysVars.chatList.add(chatMessages);
				}
				// 包含语音消息
				if (chatMessages.getChatMessage().contains("[voc:")) {
					// Example: "hey[voc:rec/a.amr]x" gives "[voc:rec/a.amr]x", then
					// "[voc:rec/a.amr]", then "rec/a.amr". The first ":" is the one in "[voc:", so
					// colons inside the URL survive. Without a "]" the last substring throws and
					// msgHandler's catch skips the alerts, though the message is already stored.
					String voiceDirUrl = chatMessages.getChatMessage()
							.substring(
									chatMessages.getChatMessage().indexOf(
											"[voc:"));
					String voiceStr = voiceDirUrl.substring(0,
							voiceDirUrl.indexOf("]") + 1);
					String voiceUrl = voiceStr.substring(voiceStr
							.indexOf(":") + 1, voiceStr.length() - 1);
					// A voice message is not announced here; downloadVoice sends the alerts once
					// the audio is saved, with isGroup false and "0" as the group id.
					downloadVoice(voiceUrl, ojb.getString("userName"), false,"0");
				} else {
					// A text message is announced at once. Each DataManager handler is told only
					// when it is registered, and the shared bundle is cleared before each send.
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.chat_msg");
					sysVars.sendBroadcast(intent);
					if(DataManager.getInstance().getHandler_talk() != null){
						_bundle.clear();
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
					}
					if(DataManager.getInstance().getHandler_talk_room() != null){
						_bundle.clear();
						_bundle.putStringArrayList(
								"chatField",
								chatinfo_list);
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
					}
					sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
					
					// Example extras: sender u7 named Li gives "u7!@#Li!@#pri". The "pri" tag
					// separates private chats from the "flock" form used by group alerts.
					String extras = chatMessages.getSendId() + "!@#"
							+ ojb.getString("userName") + "!@#pri";
					sysVars.sendNotification(
							ojb.getString("userName"),
							extras,
							chatMessages.getChatMessage(),
							Communication_ChatRoom.class.getName(),
							getClass().getSimpleName());
				}

			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_GROUP)) {// 处理群聊天消息
				// Group messages take the sender from "userId", not "sendUserId", and the receiver
				// is always the logged-in user. They are stored unread.
				chatMessages = new ChatMessages();
				chatMessages.setReceiverId(sysVars.loginUser.getLoginId());
				chatMessages.setSendId(ojb.getString("userId"));
				chatMessages.setDateSet(ojb
						.getString("currentDate"));
				chatMessages.setChatMessage(ojb.getString("msg"));
				chatMessages.setFlockID(ojb.getString("groupId"));
				chatMessages.setRead(false);
				chatMessages.setGroup(false);
				if (ojb.getString("msgType").equals(ConstantsMember.MSG_DISCUSS_MSG)) {
					chatMessages.setGroup(true);
				}
				int id = (int) mChatMessagesService
						.insert(chatMessages);
				chatMessages.setId(id);
				mChatMessagesService.updataLastTalk_flock(chatMessages);
				// Example: sender u7, group g1, text hi, time t gives
				// "0!@#0!@#0!@#!@#u7!@#g1!@#hi!@#t!@#0!@#!@#0!@#0!@#0!@#". This row is built
				// whether or not chatList is empty.
				String chat_flock = 0 + "!@#" + 0 + "!@#" + 0 + "!@#" + "!@#"
						+ chatMessages.getSendId() + "!@#"
						+ chatMessages.getFlockID() + "!@#"
						+ chatMessages.getChatMessage() + "!@#"
						+ chatMessages.getDateSet() + "!@#" + 0 + "!@#"
						+ "!@#" + 0 + "!@#" + 0 + "!@#" + 0 + "!@#";
				chatinfo_list.clear();
				chatinfo_list.add(chat_flock);
				if (sysVars.chatList.size() != 0) {
					isExist = false;
					// Keeps one entry per group at the front of chatList. The comparison is on the
					// new message's FlockID, so private entries with a null FlockID never match.
					// The break after the removal again keeps the shifted indexes unused.
					for (int k = 0; k < sysVars.chatList.size(); k++) {
						if (chatMessages.getFlockID().equals(
								sysVars.chatList.get(k).getFlockID())) {
							if (sysVars.chatList.get(k).getFlockID() != null) {
								sysVars.chatList.remove(k);
								sysVars.chatList.add(0, chatMessages);
								isExist = true;
								break;
							}
						}
					}
					if (isExist == false) {
						sysVars.chatList.add(0, chatMessages);
					}
				} else {
					sysVars.chatList.add(chatMessages);
				}

				// 包含语音消息
				if (chatMessages.getChatMessage().contains("[voc:")) {
					String voiceDirUrl = chatMessages.getChatMessage()
							.substring(
									chatMessages.getChatMessage().indexOf(
											"[voc:"));
					String voiceStr = voiceDirUrl.substring(0,
							voiceDirUrl.indexOf("]") + 1);
					String voiceUrl = voiceStr.substring(voiceStr
							.indexOf(":") + 1, voiceStr.length() - 1);
					// The voice alert for a group names the group through the groupId key.
					downloadVoice(voiceUrl, ojb.getString("userName"), true,ojb.getString("groupId"));
				} else {
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.chat_msg");
					sysVars.sendBroadcast(intent);
					if(DataManager.getInstance().getHandler_talk() != null){
						_bundle.clear();
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
					}
					if(DataManager.getInstance().getHandler_talk_room() != null){
						_bundle.clear();
						_bundle.putStringArrayList(
								"chatField",
								chatinfo_list);
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
					}
					sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
					
					// Example extras: group g1, sender Li gives "g1!@#Li!@#flock".
					String extras = ojb.getString("groupId") + "!@#"
							+ ojb.getString("userName") + "!@#flock";
					sysVars.sendNotification(
							ojb.getString("userName"),
							extras,
							chatMessages.getChatMessage(),
							Communication_ChatRoom.class.getName(),
							getClass().getSimpleName());
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_ADD_FRIEND)) {// 处理加好友申请信息
				// A friend request is recorded in this order: userId, userName, 1, -10,
				// friendIcon, 0, currentDate, msg. Entries are only appended, so a repeated
				// request adds a second row.
				String sysMsg_list = ojb.getString("userId") + "!@#" + ojb.getString("userName")
						+ "!@#" + 1 + "!@#" + -10 + "!@#" + ojb.getString("friendIcon") + "!@#" + 0
						+ "!@#" + ojb.getString("currentDate") + "!@#"
						+ ojb.getString("msg");
				// sysMessage_List is read elsewhere; isSysMsg is set below so a pending system
				// message is flagged, and the notification opens TTS_Main with this row as its
				// extras.
				sysVars.sysMessage_List.add(sysMsg_list);
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				this.sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("好友申请", sysMsg_list, ojb.getString("userName")
						+ "申请加您为好友", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_CHANGE_CLASS_ADMIN)) {
				// msgType and receviceUserId are joined with no separator. Example: type T,
				// receiver u9, name Li, text m gives "Tu9!@#Li!@#1!@#-10!@#0!@#0!@#m". This string
				// is used only as notification extras; the list keeps the whole JSON text.
				String systeMessage = ojb.getString("msgType") + ojb.getString("receviceUserId") + "!@#"
						+ ojb.getString("userName")
						+ "!@#" + 1 + "!@#" + -10 + "!@#" + 0 + "!@#" + 0 + "!@#"
						+ ojb.getString("msg");
				// Unlike the friend branches, these three class branches send no DataManager sys
				// update and do not set isSysMsg.
				sysVars.ClassManageMessageList.add(ojb.toString());
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("管理员转让", systeMessage, ojb
						.getString("userName")
						+ "转让班级管理员", PersonCenterTransAdmin_SystemMessage.class
						.getName(), getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals("43")) {
				String systeMessage = ojb.getString("msgType") + ojb.getString("receviceUserId") + "!@#"
						+ ojb.getString("userName")
						+ "!@#" + 1 + "!@#" + -10 + "!@#" + 0 + "!@#" + 0 + "!@#"
						+ ojb.getString("msg");
				sysVars.ClassManageMessageList.add(ojb.toString());
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("家长关联请求", systeMessage, ojb
						.getString("userName")
						+ "家长关联小孩", PersonCenterTransAdmin_SystemMessage.class
						.getName(), getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_RALEX_CLASS)) {
				String systeMessage = ojb.getString("msgType") + ojb.getString("receviceUserId") + "!@#"
						+ ojb.getString("userName")
						+ "!@#" + 1 + "!@#" + -10 + "!@#" + 0 + "!@#" + 0 + "!@#"
						+ ojb.getString("msg");
				sysVars.ClassManageMessageList.add(ojb.toString());
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("关联班级请求", systeMessage, ojb
						.getString("userName")
						+ "社会人士关联班级", PersonCenterTransAdmin_SystemMessage.class
						.getName(), getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_CONFIRM_FRIEND)) {// 同意加好友信息
				// The accepted-request row uses status 1 and code -11 and carries no icon, date or
				// text.
				String sysMsg_list = ojb.getString("userId") + "!@#" + ojb.getString("userName")
						+ "!@#" + 1 + "!@#" + -11 + "!@#" + 0 + "!@#" + 0 + "!@#";
				sysVars.sysMessage_List.add(sysMsg_list);
				// The friend is added locally only when this web service call returns the text
				// "true". A null result throws at equals and the catch skips every alert below.
				String agree = WebService_Private_Chat
						.ask_For_Adding_Friend_Agree_Show_Yes(
								ojb.getString("userId"),
								sysVars.loginUser.getLoginId(), ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY);
				if (agree.equals("true")) {
					UserMessage uMessage = new UserMessage();
					uMessage.setMyName(ojb.getString("userName"));
					uMessage.setFriendID(ojb.getString("userId"));
					uMessage.setNickName(ojb.getString("userName"));
					uMessage.setSignature("");
					// The head image URL arrives in "msg". Its type is the text after the last
					// dot: "a/b.png" gives "png", and a URL with no dot gives the whole string.
					String headImeURL = ojb.getString("msg");
					uMessage.setHeadImgUrl(headImeURL);
					uMessage
							.setHeadImgType(headImeURL.substring(headImeURL
									.lastIndexOf(".") + 1));
					sysVars.friends_Map.put(uMessage.getFriendID(), uMessage);
					// Preferences are named by the login id. The stored "friends" text has
					// addFriend_Flock_Str and a "$%^" terminator appended, and that field is then
					// emptied so the same text cannot be appended twice; commit writes
					// synchronously.
					SharedPreferences Preferences_Userinfo = sysVars
							.getSharedPreferences(sysVars.loginUser.getLoginId(),
									sysVars.MODE_PRIVATE);
					String user = Preferences_Userinfo.getString("friends", "");
					String friends_str_1 = user + sysVars.addFriend_Flock_Str + "$%^";
					Preferences_Userinfo.edit().putString("friends", friends_str_1)
							.commit();
					sysVars.addFriend_Flock_Str = "";
					Message msg=new Message();
					msg.what = MSG_UpDateUI_MSG;
					
				}
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("好友同意", sysMsg_list, ojb.getString("userName")
						+ "已成为您的好友", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_REJECT_FRIEND)) {// 拒绝加好友信息
				// The rejection row uses status 2 and code -12 and leaves the icon, date and text
				// fields empty.
				String sysMsg_list = ojb.getString("userId") + "!@#" + ojb.getString("userName")
						+ "!@#" + 2 + "!@#" + -12 + "!@#" + 0 + "!@#" + 0 + "!@#";
				sysVars.sysMessage_List.add(sysMsg_list);
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("好友拒绝", sysMsg_list, ojb.getString("userName")
						+ "拒绝您的好友申请", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_CONFIRM_GROUP)) {
				// The group approval row leaves the name field empty and puts the group id in the
				// sixth field; the notification text still uses userName.
				String sys_list = ojb.getString("userId") + "!@#" + "!@#" + 1 + "!@#" + -21 + "!@#" + 0
						+ "!@#" + ojb.getString("groupId") + "!@#";
				sysVars.sysMessage_List.add(sys_list);
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("群同意", sys_list, ojb.getString("userName")
						+ "群同意您的加入申请", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_REJECT_GROUP)) {
				// Same layout as the approval row, with status 2 and code -22.
				String sys_list = ojb.getString("userId") + "!@#" + "!@#" + 2 + "!@#" + -22 + "!@#" + 0
						+ "!@#" + ojb.getString("groupId") + "!@#";
				sysVars.sysMessage_List.add(sys_list);
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("群拒绝", sys_list, ojb.getString("userName")
						+ "群拒绝您的加入申请", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_JOIN_GROUP)) {
				// The invitation row carries name, status 3, code -20, an empty fifth field, then
				// group id, date and text.
				String sys_list = ojb.getString("userId") + "!@#" + ojb.getString("userName")
						+ "!@#" + 3 + "!@#" + -20 + "!@#" + "!@#" + ojb.getString("groupId") + "!@#"
						+ ojb.getString("currentDate") + "!@#"
						+ ojb.getString("msg");
				sysVars.sysMessage_List.add(sys_list);
				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.sys_msg");
				sysVars.sendBroadcast(intent);
				if(DataManager.getInstance().getHandler_sys() != null){
					_bundle.clear();
					DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "sys");
				}
				sysVars.isSysMsg = true;
				sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
				sysVars.sendNotification("群邀请", sys_list, ojb.getString("userName")
						+ "群邀请您进入该群", TTS_Main.class.getName(),
						getClass().getSimpleName());
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_FRIEND_ONLINE)) {
				// "msg" holds JSON text with a "friend" array. Example: ids a and b give
				// "a-!@#$%^b-!@#$%^", and an empty array gives "". The whole friend_online value
				// is replaced; any parse error is swallowed, and then no broadcast is sent.
				String fri_list_1 = "";
				try {
					JSONObject jsonbject1 = new JSONObject(ojb.getString("msg"));
					JSONArray friends = jsonbject1.getJSONArray("friend");
					for (int i = 0; i < friends.length(); i++) {
						JSONObject object = (JSONObject) friends.get(i);
						String fri_list = object.getString("friendId")
								+ "-!@#$%^";
						fri_list_1 += fri_list;
					}
					sysVars.friend_online = fri_list_1;
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.online");
					sysVars.sendBroadcast(intent);
				} catch (Exception ee) {
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_LOGIN_USRE)){
				// the user's database is named by his id (LoginActivity's loginUser), not by the
				// account he typed, which may be his login name
				if ("0".equals(ojb.getString("Status")))
					mChatMessagesService = new ChatMessagesService(sysVars, ojb.getJSONArray("User").getJSONObject(0).getString("userId"));
				// The full response is broadcast as the "User" extra whatever the Status, so the
				// receiver decides success or failure.
				Intent intent = new Intent();
				intent.setAction("com.melritix.process.login");
				intent.putExtra("User", ojb.toString());
				sysVars.sendBroadcast(intent);
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_LOGIN_FRIENDS)){
				//获取所有好友
				String strStatus = ojb.getString("Status");
				// Only Status "1" skips parsing; a missing Status throws and is caught. The list
				// is parsed from getString, which works whether the server sends the array itself
				// or its text.
				if (!"1".equals(strStatus)) {
					JSONArray friendsObject = new JSONArray(ojb.getString("friends"));
				
					parseFriends(friendsObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_USER_CLASSMATE)){
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray classMateObject = new JSONArray(ojb.getString("classMate"));
					parseClassMateByStudentId(classMateObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_USER_TEACHER)){
				//获取班级老师
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray teachersObject = new JSONArray(ojb.getString("teachers"));
					parseTeacherByStudentId(teachersObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_USER_PARENT)){
				//获取班级家长
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray parentsObject = new JSONArray(ojb.getString("parents"));
					parseParentsByStudentId(parentsObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_PARENT_BY_CLASS)){
				//根据老师id查找班级及家长
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray parentssObject = new JSONArray(ojb.getString("classes"));
					parseParnetsByTeacherId(parentssObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_STUDENT_BY_CLASS)){
				//根据老师id查找班级及班级人员
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray classObject = new JSONArray(ojb.getString("classes"));
					parseClassMateByTeacherId(classObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_TEACHER_BY_PARENTID)){
				//根据家长id查找老师
				String strStatus = ojb.getString("Status");
				if (!"1".equals(strStatus)) {
					JSONArray teacherObject = new JSONArray(ojb.getString("classes"));
					parseTeacherByParentId(teacherObject);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_USER_FLOCKS)){
				//获取群和群用户的信息
				String strStatus = ojb.getString("Status");
				// The group.create broadcast follows the parse, so listeners see the filled maps.
				if (!"1".equals(strStatus)) {
					JSONArray friendsObject = new JSONArray(ojb.getString("flocks"));
				
					parseFlocksInfo(friendsObject);
					
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.group.create");
					sysVars.sendBroadcast(intent);
				}
			} else if (ojb.getString("msgType").equals(ConstantsMember.MSG_DISCUSS_ADD_MEMBER)||
					ojb.getString("msgType").equals(ConstantsMember.MSG_DISCUSS_CREATED)) {
				// 获取群和群人员
 				ArrayList<FlockVip> aUserMessage = new ArrayList<FlockVip>();
 				ArrayList<UserMessage> userMessages = new ArrayList<UserMessage>();
 				// A discussion is stored in groups_Map, groupVip_Map and groupUsers_Map, separate
 				// from the flock maps that parseFlocksInfo fills. Its owner is sendUserId, its
 				// slogan is empty and its type is "group".
 				Flock flock = new Flock();
 				String flockId = ojb.getString("groupId");
 				flock.setFlockID(flockId);
 				flock.setUserID(ojb.getString("sendUserId"));
 				flock.setFlockName(ojb.getString("groupName"));
 				flock.setSlogan("");//公告
 				flock.setDateSet(ojb.getString("currentDate"));
 				flock.setType("group");//标识
 				//更新内存
 				JSONArray jGroupArray = null;
 				try {
 					// "msg" is expected to hold the member array as JSON text; if it does not
 					// parse, jGroupArray stays null and only an empty list is stored.
 					jGroupArray = new JSONArray(ojb.getString("msg"));//群用户信息
 				} catch (Exception cc) {}
 				if (jGroupArray != null && jGroupArray.length() != 0) {
 					// The members already known stay; the loop below adds the new ones.
 					if (sysVars.groupVip_Map.get(flockId) != null) {
 						aUserMessage.addAll(sysVars.groupVip_Map.get(flockId));
 					}
 					if (sysVars.groupUsers_Map.get(flockId) != null) {
 						userMessages.addAll(sysVars.groupUsers_Map.get(flockId));
 					}
 					for (int j = 0; j < jGroupArray.length(); j++) {
 						/*
 						 * 存储群内成员信息
 						 */
 						JSONObject objUser = jGroupArray.getJSONObject(j);
 						// Each incoming user is checked only against the members stored before
 						// this message. Example: stored [u1, u2] and incoming [u2, u3] gives [u1,
 						// u2, u3].
 						boolean isHas=false;
 						for(int i=0; sysVars.groupUsers_Map.size()>0 && sysVars.groupUsers_Map.get(flockId) != null
 								&& i<sysVars.groupUsers_Map.get(flockId).size(); i++){
 							if(sysVars.groupUsers_Map.get(flockId).get(i).getFriendID().equals(objUser.getString("userId"))){
 								isHas=true;
 								break;
 							}
 						}
 						
 						if(!isHas){
 							FlockVip flockVip = new FlockVip();
 							flockVip.setUserID(objUser.getString("userId"));
 							flockVip.setFlockID(flockId);
 							flockVip.setNickName(objUser.getString("userName"));
 							aUserMessage.add(flockVip);
 							
 							/*
 							 * 群成员链表
 							 */
 							UserMessage userMessage = new UserMessage();
 							userMessage.setFriendID(objUser.getString("userId"));
 							userMessage.setHeadImgUrl(objUser.getString("userIcon"));
 							userMessage.setMyName(objUser.getString("userName"));
 							userMessage.setNickName(objUser.getString("userName"));
 							userMessages.add(userMessage);
 						}
 					}
 					
 					// Both maps are replaced by the merged lists, so the stored order is old
 					// members first, then new ones.
 					sysVars.groupVip_Map.put(flockId, aUserMessage);
 					sysVars.groupUsers_Map.put(flockId, userMessages);
 				} else {
 					// With no member data the empty list is stored under the "" key, and the lists
 					// already kept for this group are left as they are.
 					sysVars.groupVip_Map.put("", aUserMessage);
 				}
 				// groups_Map is overwritten on each event, so name and date follow the latest
 				// message.
 				sysVars.groups_Map.put(flockId, flock);
 				
 				/*
 				 * 群数据缓存文件 增删改 
 				 */
 				SharedPreferences groupList = sysVars.getSharedPreferences("groupList" + sysVars.loginUser.getLoginId(), sysVars.MODE_PRIVATE);
 				String groups = groupList.getString("group", "");
 				SharedPreferences.Editor editor = groupList.edit();
 				String[] group = groups.split("@@");
				boolean hasGroup = false;
				for (int i = 0; i < group.length; i++) {
					if (!group[i].equals("") && new JSONObject(group[i]).getString("groupId").equals(flockId)) {
						group[i] = ojb.toString();
						hasGroup = true;
					}
				}
 				// On a match every piece is rewritten with a trailing "@@": ["", "{A'}"] becomes
 				// "@@{A'}@@". split drops trailing empty pieces, so this form reads back the same
 				// way.
 				if (hasGroup) {//包含该群 信息
					String newGroup = "";
					for (int i = 0; i < group.length; i++) {
						newGroup += group[i] + "@@";
					}
 						editor.putString("group", newGroup);
 				} else {
 					editor.putString("group", groups + "@@" + ojb.toString());
 				}
 				editor.commit();
 				Intent intent = new Intent();
				intent.setAction("com.melritix.chat.group.create");
				this.sysVars.sendBroadcast(intent);
				
				// Only an added-member event raises a notification; a newly created discussion
				// refreshes the lists silently. Extras take the form
				// "groupId!@#groupName!@#flock!@#group".
				if (ojb.getString("msgType").equals(ConstantsMember.MSG_DISCUSS_ADD_MEMBER)) {
					String extras = flockId + "!@#" + ojb.getString("groupName") + "!@#flock"
								+ "!@#group";
					sysVars.sendNotification(ojb.getString("groupName"), extras, ojb.getString("userName") + "邀请您进入了讨论组：" + ojb.getString("groupName"),
							Communication_ChatRoom.class.getName(), getClass().getSimpleName());
				}
			}  else if (ojb.getString("msgType").equals(ConstantsMember.MSG_DISCUSS_MSG)) {// 处理群聊天消息
				// Discussion messages take the sender from "sendUserId" and are flagged as group;
				// storage, the chatList move and the row format match the group branch.
				chatMessages = new ChatMessages();
				chatMessages.setReceiverId(sysVars.loginUser.getLoginId());
				chatMessages.setSendId(ojb.getString("sendUserId"));
				chatMessages.setDateSet(ojb
						.getString("currentDate"));
				chatMessages.setChatMessage(ojb.getString("msg"));
				chatMessages.setFlockID(ojb.getString("groupId"));
				chatMessages.setRead(false);
				chatMessages.setGroup(true);

				int id = (int) mChatMessagesService
						.insert(chatMessages);
				chatMessages.setId(id);
				mChatMessagesService.updataLastTalk_flock(chatMessages);
				String chat_flock = 0 + "!@#" + 0 + "!@#" + 0 + "!@#" + "!@#"
						+ chatMessages.getSendId() + "!@#"
						+ chatMessages.getFlockID() + "!@#"
						+ chatMessages.getChatMessage() + "!@#"
						+ chatMessages.getDateSet() + "!@#" + 0 + "!@#"
						+ "!@#" + 0 + "!@#" + 0 + "!@#" + 0 + "!@#";
				chatinfo_list.clear();
				chatinfo_list.add(chat_flock);
				if (sysVars.chatList.size() != 0) {
					isExist = false;
					for (int k = 0; k < sysVars.chatList.size(); k++) {
						if (chatMessages.getFlockID().equals(
								sysVars.chatList.get(k).getFlockID())) {
							if (sysVars.chatList.get(k).getFlockID() != null) {
								sysVars.chatList.remove(k);
								sysVars.chatList.add(0, chatMessages);
								isExist = true;
								break;
							}
						}
					}
					if (isExist == false) {
						sysVars.chatList.add(0, chatMessages);
					}
				} else {
					sysVars.chatList.add(chatMessages);
				}

				// 包含语音消息
				if (chatMessages.getChatMessage().contains("[voc:")) {
					String voiceDirUrl = chatMessages.getChatMessage()
							.substring(
									chatMessages.getChatMessage().indexOf(
											"[voc:"));
					String voiceStr = voiceDirUrl.substring(0,
							voiceDirUrl.indexOf("]") + 1);
					String voiceUrl = voiceStr.substring(voiceStr
							.indexOf(":") + 1, voiceStr.length() - 1);
					downloadVoice(voiceUrl, ojb.getString("userName"), true,ojb.getString("groupId"));
				} else {
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.chat_msg");
					sysVars.sendBroadcast(intent);
					if(DataManager.getInstance().getHandler_talk() != null){
						_bundle.clear();
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
					}
					if(DataManager.getInstance().getHandler_talk_room() != null){
						_bundle.clear();
						_bundle.putStringArrayList(
								"chatField",
								chatinfo_list);
						DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
					}
					sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
					
					// The extra "!@#group" suffix marks a discussion chat in the notification
					// extras.
					String extras = ojb.getString("groupId") + "!@#"
							+ ojb.getString("userName") + "!@#flock" + "!@#group";
					sysVars.sendNotification(
							ojb.getString("userName"),
							extras,
							chatMessages.getChatMessage(),
							Communication_ChatRoom.class.getName(),
							getClass().getSimpleName());
				}
			} else if (!ojb.getString("msgType").equals(ConstantsMember.MSG_CLASS)&& !ojb
					.getString("msgType").equals(ConstantsMember.MSG_SCHOOL)&& !ojb
					.getString("msgType").equals(ConstantsMember.MSG_DEPARTMENT)) {
				if (ojb
						.getString("msgType")
						.equals(ConstantsMember.MSG_EXIT_GROUP_NEW)) {
					// 删除群
					if (ojb.getString("msg").equals("1")) {
						sysVars.flocks_Map.remove(ojb
								.getString("groupId"));
						Intent intent = new Intent();
						intent.setAction("com.melritix.chat.group.create");
						sysVars.sendBroadcast(intent);
					} else {
						if (ojb.getString("sendUserId")
								.equals(sysVars.loginUser.getLoginId())) {
							// 自己操作
							sysVars.flocks_Map.remove(ojb
									.getString("groupId"));
							Intent intent = new Intent();
							intent.setAction("com.melritix.chat.group.create");
							sysVars.sendBroadcast(intent);
						}
					}
				}
			} else {
				// 公告消息
				try {
					// Status "1" ends processing with no alert. A missing Status or sendUserId
					// throws inside this try and is ignored, so the announcement is still raised.
					if (ojb.getString("Status").equals("1")) {
						return;
					}
					// An announcement sent by this user only triggers the announcement broadcast,
					// with no push notification.
					if (ojb.getString("sendUserId").equals(sysVars.loginUser.getLoginId())) {
						Intent intent = new Intent();
						intent.setAction("com.melritix.announcement");
						sysVars.sendBroadcast(intent);
						return;
					}
				} catch (Exception cc) {}
				// Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be used once;
				// it opens AnnouncementActivity.
				Intent intent = new Intent(sysVars, AnnouncementActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(sysVars, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				PushMessageManager.send(sysVars, "您有新的消息!", "公告",
						ojb.getString("msg"), pendingIntent, ojb.getInt("msgType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a SocketException both Toast calls run; any other Throwable is logged and shows the
	 * second one only.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		if (cause instanceof SocketException) {
			SocketException e = (SocketException) cause;
			Toast.makeText(sysVars, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
		}
		logger.error("exception", cause);
		Toast.makeText(sysVars, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Fills friends_Map keyed by userId and skips the logged-in user. A repeated id overwrites the
	 * earlier entry. The try wraps the whole loop, so a missing key stops the rest of the array
	 * while entries already added stay.
	 */
	private void parseFriends(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String friendId = obj.getString("userId");
					if (friendId.equals(sysVars.loginUser.getLoginId())) {
						continue;
					}
					UserMessage ub = new UserMessage();
					ub.setMyName(obj.getString("myName"));
					ub.setFriendID(friendId);
					ub.setNickName(obj.getString("nickName"));
					ub.setSignature(obj.getString("signature"));
					String headImeURL = obj.getString("icon");
					ub.setHeadImgUrl(headImeURL);
					// The image type is the text after the last dot of "icon", read the same way
					// as in the friend approval branch.
					ub.setHeadImgType(obj.getString("icon").substring(obj.getString("icon").lastIndexOf(".") + 1));
					
					sysVars.friends_Map.put(friendId, ub);
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Each element holds a "teacher" array as JSON text. All teachers go into one flat
	 * teachers_Map, which parseTeacherByStudentId also writes, so a teacher seen in both keeps the
	 * later entry.
	 */
	private void parseTeacherByParentId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, UserMessage> aUserMessage = new HashMap<String, UserMessage>();
					JSONObject obj = jArray.getJSONObject(i);
					obj.getString("studentId");
					JSONArray jGroupArray = new JSONArray(obj.getString("teacher"));
					if (jGroupArray != null && jGroupArray.length() != 0) {
						for (int j = 0; j < jGroupArray.length(); j++) {
							
							JSONObject obj1 = jGroupArray.getJSONObject(j);
							UserMessage ub = new UserMessage();
							String userId = obj1.getString("userId");
							if (userId.equals(sysVars.loginUser.getLoginId())) {
								continue;
							}
							ub.setMyName(obj1.getString("myName"));
							ub.setFriendID(userId);
							ub.setNickName(obj1.getString("nickName"));
							ub.setSignature(obj1.getString("signature"));
							String headImeURL = obj1.getString("icon");
							ub.setHeadImgUrl(headImeURL);
							ub.setHeadImgType(obj1.getString("icon").substring(obj1.getString("icon").lastIndexOf(".") + 1));
							sysVars.teachers_Map.put(userId, ub);
						}
						
					} else {
						// For an element with no teachers an empty map is stored under the "" key
						// of class_classmate.
						sysVars.class_classmate.put("", aUserMessage);
					}
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * For each flock, the member lists are built from "flockUser" and replace any earlier lists
	 * for that id. flocks_Map is set even when the member list is missing or does not parse; in
	 * that case the empty list goes under the "" key.
	 */
	private void parseFlocksInfo(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					ArrayList<FlockVip> aUserMessage = new ArrayList<FlockVip>();
					
					ArrayList<UserMessage> userMessages = new ArrayList<UserMessage>();
					Flock flock = new Flock();
					JSONObject obj = jArray.getJSONObject(i);
					String flockId = obj.getString("flockId");
					flock.setFlockID(flockId);
					flock.setUserID(obj.getString("userId"));
					flock.setFlockName(obj.getString("groupName"));
					flock.setSlogan(obj.getString("slogan"));
					flock.setDateSet(obj.getString("dateSet"));		
					JSONArray jGroupArray = null;
					try {
						jGroupArray = new JSONArray(obj.getString("flockUser"));
					} catch (Exception cc) {}
					if (jGroupArray != null && jGroupArray.length() != 0) {
						for (int j = 0; j < jGroupArray.length(); j++) {							
							FlockVip flockVip = new FlockVip();
							JSONObject objUser = jGroupArray.getJSONObject(j);
							flockVip.setUserID(objUser.getString("userId"));
							flockVip.setFlockID(flockId);
							// Members here carry only id and nickName; myName is filled from
							// nickName as well.
							flockVip.setNickName(objUser.getString("nickName"));
							aUserMessage.add(flockVip);
							
							UserMessage userMessage = new UserMessage();
							userMessage.setFriendID(objUser.getString("userId"));
							userMessage.setMyName(objUser.getString("nickName"));
							userMessage.setNickName(objUser.getString("nickName"));
							userMessages.add(userMessage);
						}
						sysVars.flockVip_Map.put(flockId, aUserMessage);
						sysVars.flockUsers_Map.put(flockId, userMessages);
					} else {
						sysVars.flockVip_Map.put("", aUserMessage);
					}
					
					sysVars.flocks_Map.put(flockId, flock);
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as parseFriends, but keyed by "parentsId" and stored in parents_Map.
	 */
	private void parseParentsByStudentId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String parentsId = obj.getString("parentsId");
					if (parentsId.equals(sysVars.loginUser.getLoginId())) {
						continue;
					}
					UserMessage ub = new UserMessage();
					ub.setMyName(obj.getString("myName"));
					ub.setFriendID(parentsId);
					ub.setNickName(obj.getString("nickName"));
					ub.setSignature(obj.getString("signature"));
					String headImeURL = obj.getString("icon");
					ub.setHeadImgUrl(headImeURL);
					ub.setHeadImgType(obj.getString("icon").substring(obj.getString("icon").lastIndexOf(".") + 1));
					
					sysVars.parents_Map.put(parentsId, ub);
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as parseFriends, stored in teachers_Map; a missing key stops the rest of the
	 * array.
	 */
	private void parseTeacherByStudentId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String teacherId = obj.getString("userId");
					if (teacherId.equals(sysVars.loginUser.getLoginId())) {
						continue;
					}
					UserMessage ub = new UserMessage();
					ub.setMyName(obj.getString("myName"));
					ub.setFriendID(teacherId);
					ub.setNickName(obj.getString("nickName"));
					ub.setSignature(obj.getString("signature"));
					String headImeURL = obj.getString("icon");
					ub.setHeadImgUrl(headImeURL);
					ub.setHeadImgType(obj.getString("icon").substring(obj.getString("icon").lastIndexOf(".") + 1));
					
					sysVars.teachers_Map.put(teacherId, ub);
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as parseFriends, stored in classMate_Map.
	 */
	private void parseClassMateByStudentId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String classMateId = obj.getString("userId");
					if (classMateId.equals(sysVars.loginUser.getLoginId())) {
						continue;
					}
					UserMessage ub = new UserMessage();
					ub.setMyName(obj.getString("myName"));
					ub.setFriendID(classMateId);
					ub.setNickName(obj.getString("nickName"));
					ub.setSignature(obj.getString("signature"));
					String headImeURL = obj.getString("icon");
					ub.setHeadImgUrl(headImeURL);
					ub.setHeadImgType(obj.getString("icon").substring(obj.getString("icon").lastIndexOf(".") + 1));
					
					sysVars.classMate_Map.put(classMateId, ub);
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Students are merged into the map already stored for each classId, so students from earlier
	 * responses stay. On an exception reloadClassMate is set. Classes handled before the failure
	 * stay stored, and additions to a map that was already stored are kept as well.
	 */
	private void parseClassMateByTeacherId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, UserMessage> aUserMessage;
					new Flock();
					JSONObject obj = jArray.getJSONObject(i);
					String classId = obj.getString("classId");
					aUserMessage = sysVars.class_classmate.get(classId);
					if (aUserMessage == null) {
						aUserMessage = new HashMap<String, UserMessage>();
					}
					
					JSONArray jGroupArray = new JSONArray(obj.getString("students"));
					if (jGroupArray != null && jGroupArray.length() != 0) {						
						for (int j = 0; j < jGroupArray.length(); j++) {
							JSONObject obj1 = jGroupArray.getJSONObject(j);
							UserMessage ub = new UserMessage();
							String userId = obj1.getString("userId");
							if (userId.equals(sysVars.loginUser.getLoginId())) {
								continue;
							}
							ub.setMyName(obj1.getString("myName"));
							ub.setFriendID(userId);
							// nickName is filled from myName, not from a nickName key.
							ub.setNickName(obj1.getString("myName"));
							// Signatures longer than five characters are cut: "abcdefg" becomes
							// "abcde...", while "abcde" stays as is.
							ub.setSignature(obj1.getString("signature").length()>5 ? obj1.getString("signature").substring(0,5)+"...":obj1.getString("signature"));
							String headImeURL = obj1.getString("icon");
							ub.setHeadImgUrl(headImeURL);
							ub.setHeadImgType(obj1.getString("icon").substring(obj1.getString("icon").lastIndexOf(".") + 1));
							aUserMessage.put(userId, ub);
						}
						
					} else {
						// With no students the map is also stored under "", and it is still stored
						// under its classId just below.
						sysVars.class_classmate.put("", aUserMessage);
					}
					
					sysVars.class_classmate.put(classId, aUserMessage);
				}
			} catch (Exception ce) {
			    sysVars.reloadClassMate = true;
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Same merge pattern as parseClassMateByTeacherId, reading the "parents" array into
	 * class_parents; a failure sets reloadParnets.
	 */
	private void parseParnetsByTeacherId(JSONArray jArray) {
		if (jArray.length() != 0) {
			try {
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, UserMessage>  aUserMessage;
					new Flock();
					JSONObject obj = jArray.getJSONObject(i);
					String classId = obj.getString("classId");
					obj.getString("className");
					aUserMessage = sysVars.class_parents.get(classId);
					if (aUserMessage == null) {
						aUserMessage = new HashMap<String, UserMessage>();
					}
					JSONArray jGroupArray = new JSONArray(obj.getString("parents"));
					if (jGroupArray != null && jGroupArray.length() != 0) {
						for (int j = 0; j < jGroupArray.length(); j++) {
							JSONObject obj1 = jGroupArray.getJSONObject(j);
							UserMessage ub = new UserMessage();
							String userId = obj1.getString("userId");
							if (userId.equals(sysVars.loginUser.getLoginId())) {
								continue;
							}
							ub.setMyName(obj1.getString("myName"));
							ub.setFriendID(userId);
							ub.setNickName(obj1.getString("myName"));
							ub.setSignature(obj1.getString("signature").length()>5 ? obj1.getString("signature").substring(0,5)+"...":obj1.getString("signature"));
							String headImeURL = obj1.getString("icon");
							ub.setHeadImgUrl(headImeURL);
							ub.setHeadImgType(obj1.getString("icon").substring(obj1.getString("icon").lastIndexOf(".") + 1));
							aUserMessage.put(userId, ub);
						}
						
					} else {
						sysVars.class_parents.put("", aUserMessage);
					}
					
					sysVars.class_parents.put(classId, aUserMessage);
				}
			} catch (Exception ce) {
			    sysVars.reloadParnets = true;
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Canonical paths resolve "." and ".." and symbolic links before the prefix test. The trailing
	 * separator stops a sibling folder from passing: for dir "/a/Rec" the file "/a/RecX/f" is
	 * rejected because "/a/Rec/" is not its prefix. A canonicalisation failure throws IOException,
	 * which run catches.
	 */
	private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Downloads on a new thread so the MINA thread is not blocked, then sends the same alerts the
	 * text path sends, with a fixed voice text. If anything fails no alert is sent, though the
	 * message is already stored and in chatList.
	 */
	void downloadVoice(final String url,final String name,final boolean isGroup,final String groupId ) {
		// The sender is read now, before the next message replaces chatMessages.
		final String sendId = chatMessages.getSendId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With mounted external storage a fixed folder on the SD card is used; otherwise a
				// folder under the app's data path, named after the package.
				boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				File dirFile = null;
				String packageName = sysVars.getPackageName();
				String iRecAudioDir = packageName + "/cach/RecAudio/";
				if (hasSDCard) {
					iRecAudioDir = "/sdcard/.TTS/RecAudio/";
				} else {
					iRecAudioDir = "/data/data/" + iRecAudioDir;
				}
				dirFile = new File(iRecAudioDir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				
				URL downUrl;
				try {
					downUrl = new URL(url);
					// The saved name comes from the URL; a name that resolves outside the folder
					// makes the method return with no file and no alert.
					File file = new File(dirFile,FileUtil.getNameFromPath(url));//获取保存的文件名字			
					if (!isInsideDir(dirFile, file)) {
						return;
					}
					URLConnection conn = downUrl.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();//获取流
					FileOutputStream fos = new FileOutputStream(file);
					// Copies in 1024-byte chunks until read returns -1, writing only the bytes
					// actually read each time.
					byte[] buf = new byte[1024];
					int numread;
					for(;;){
						numread = is.read(buf);
						if(numread == -1){
							break;
						}
						fos.write(buf, 0, numread);
					}
					// 下载完成后通知
					if (!isGroup) {
						Intent intent = new Intent();
						intent.setAction("com.melritix.chat.chat_msg");
						sysVars.sendBroadcast(intent);
						if(DataManager.getInstance().getHandler_talk() != null){
							// _bundle and chatinfo_list are read from this thread at the moment of
							// sending, so they may already hold a row from a later message.
							_bundle.clear();
							DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
						}
						if(DataManager.getInstance().getHandler_talk_room() != null){
							_bundle.clear();
							_bundle.putStringArrayList(
									"chatField",
									chatinfo_list);
							DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
						}
						sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
						// Example extras: sender u7, name Li gives "u7!@#Li!@#pri", matching the
						// text path.
						String extras = sendId + "!@#"
								+ name + "!@#pri";
						sysVars.sendNotification(
								name,
								extras,
								"传来一段语音",
								Communication_ChatRoom.class.getName(),
								getClass().getSimpleName());
					} else {
						Intent intent = new Intent();
						intent.setAction("com.melritix.chat.chat_msg");
						sysVars.sendBroadcast(intent);
						if(DataManager.getInstance().getHandler_talk() != null){
							_bundle.clear();
							DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk");
						}
						if(DataManager.getInstance().getHandler_talk_room() != null){
							_bundle.clear();
							_bundle.putStringArrayList(
									"chatField",
									chatinfo_list);
							DataManager.getInstance().sentMessage(MSG_UpDateUI_MSG, _bundle, "talk_room");
						}
						sysVars.soundPool.play(messageSoundId, 1, 1, 0, 0, 1);
						// The same "groupId!@#name!@#flock" form serves both group and discussion
						// voice messages.
						String extras = groupId + "!@#"
								+ name + "!@#flock";
						sysVars.sendNotification(
								name,
								extras,
								"传来一段语音",
								Communication_ChatRoom.class.getName(),
								getClass().getSimpleName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}).start();
	}
}
