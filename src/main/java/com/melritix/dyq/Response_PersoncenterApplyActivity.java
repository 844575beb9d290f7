/*
 * Shows one friend or group request message and lets the user answer it. The message arrives as
 * the "apply_info" extra, an "!@#"-separated string, and its fourth field picks the layout.
 * Incoming requests get agree and refuse buttons, which send a reply through the shared
 * ChatSeverice. Replies to the user's own requests get a single confirm button, which calls a web
 * service and on "true" updates shared state: SysVars maps, the per-user preferences, and other
 * screens' static lists and handlers. Accepting a friend also starts AskAndAddFriendInfoThread,
 * which stores the new friend's profile, downloads the avatar and posts DISMISS_PROGRESS to
 * RHandler on the UI thread.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Flock;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.dyq.util.WebService_Private_Chat;
import com.melritix.service.ChatSeverice;

/**
 * The activity works only through fields set in initResponse_ApplyActivity, so that method must
 * run before any button can be clicked.
 */
public class Response_PersoncenterApplyActivity extends Activity {

	private TextView apply_info;
	private TextView tvMsg;
	/**
	 * The unsplit message string is kept because entries in the system message lists are found by
	 * comparing them with it.
	 */
	private String apply;
	private String apply_type;
	private String apply_userID;
	private String apply_userName;
	private String apply_flockID;
	private String apply_Message;
	private String apply_show;
	private String msg;
	private Button apply_agree_btn;
	private Button apply_disagree_btn;
	private Button reply_confirm_btn;
	private EditText refuse_message;
	private LinearLayout msgLayout;
	private SysVars sysVars;
	private String loginID;
	private UserMessage frinedMessage;
	private ChatSeverice chatSeverice;
	/**
	 * The dialog is shown only when a friend request is accepted; RHandler or onDestroy dismisses
	 * it.
	 */
	private ProgressDialog progressDialog = null;
	private static final int DISMISS_PROGRESS = 100;
	private SharedPreferences Preferences_Userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.response_apply_layout);
		// The application object must be a SysVars, or this cast throws ClassCastException.
		sysVars = (SysVars) getApplication();
		chatSeverice = sysVars.chatSeverice;
		initResponse_ApplyActivity();

	}

	/**
	 * 控件初始化
	 */
	public void initResponse_ApplyActivity() {
		apply_info = (TextView) findViewById(R.id.apply_info);
		tvMsg = (TextView) findViewById(R.id.msg);
		apply_agree_btn = (Button) findViewById(R.id.apply_agree);
		apply_disagree_btn = (Button) findViewById(R.id.apply_disagree);
		reply_confirm_btn = (Button) findViewById(R.id.reply_confirm);
		apply_agree_btn.setOnClickListener(clickListener);
		apply_disagree_btn.setOnClickListener(clickListener);
		reply_confirm_btn.setOnClickListener(clickListener);
		refuse_message = (EditText) findViewById(R.id.apply_refuse_message);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("正在添加...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		// The handler is created here, on the main thread, so messages the background thread sends
		// to it are handled on the UI thread; it must exist before that thread can be started.
		handler = new RHandler();
		// 获取申请信息，解析后供其他功能使用
		apply = getIntent().getStringExtra("apply_info");
		// The delimiter characters are escaped because split takes a regex. For example,
		// "u1!@#Ann!@#x!@#t!@#y!@#42!@#hi" gives userID "u1", name "Ann", type "t", group ID "42"
		// and msg "hi". Fewer than six fields throws ArrayIndexOutOfBoundsException.
		String[] applys = apply.split("\\!\\@\\#");
		apply_userID = applys[0];
		apply_userName = applys[1]; // 申请人的name

		apply_type = applys[3];
		apply_flockID = applys[5];
		apply_Message = "";
		// The message text is always taken as the last field, so with exactly six fields it is the
		// same as the group ID.
		msg = applys[applys.length - 1];
		loginID = sysVars.loginUser.getLoginId();
		// The preferences file is named after the login ID, so each account keeps its own
		// "friends" and "flocksInfo" entries.
		Preferences_Userinfo = getSharedPreferences(loginID, MODE_PRIVATE);
		// 申请加人群的回复
		if (apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK)) {
			apply_info.setText(apply_userName + "申请加入" + apply_flockID + "号群");
			initReply();
		}
		// 申请加好的回复
		else if (apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND)) {
			apply_info.setText(apply_userName + "申请加你为好友");
			msgLayout.setVisibility(View.VISIBLE);
			tvMsg.setText(msg);
			initReply();
		}
		// 同意加群
		else if (apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY)) {
			apply_info.setText(apply_userName + "同意你加入" + apply_flockID + "号群");
			initConfirm();
		}
		// 拒绝加群
		else if (apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY)) {
			apply_info.setText(apply_userName + "拒绝你加入" + apply_flockID + "号群");
			initConfirm();
		}
		// 同意加好友的回复
		else if (apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY)) {
			apply_info.setText(apply_userName + "同意加你为好友");
			initConfirm();
		}
		// 拒绝加好友的回复
		else if (apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY)) {
			apply_info.setText(apply_userName + "拒绝加你为好友");
			initConfirm();
		}
	}

	@Override
	protected void onDestroy() {

		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed before the superclass runs.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 控件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception thrown in a branch is only logged, and the screen stays open because
			// finish is skipped.
			try {

				if (v.equals(apply_agree_btn)) {
					
					// 判断同意的是加好友还是加群
					if (apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND)) {
						try {
								// The dialog appears before the reply is sent. The activity
								// finishes right after the loop below, while the background thread
								// goes on to fetch the profile and later posts DISMISS_PROGRESS.
								progressDialog.show();
								// The reply carries the current user's ID and name and is
								// addressed to the requester's ID.
								chatSeverice.sendMsg(
										Response_PersoncenterApplyActivity.this,
										sysVars.loginUser.getLoginId(),
										apply_userID, "", ConstantsMember.MSG_CONFIRM_FRIEND,
										sysVars.loginUser.getMyName(), "");
								AskAndAddFriendInfoThread askAndAddFriendInfoThread=new AskAndAddFriendInfoThread();
								askAndAddFriendInfoThread.start();
								
								// 清空编辑框
								refuse_message.setText("");
								// The list entry equal to the raw message is removed from both the
								// SystemMessage list and sysVars.sysMessage_List, and the adapter
								// is refreshed. The null check lets this run when that list has
								// not been created.
								for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
										.size(); i++) {
									if (apply.equals(SystemMessage.system_msg_list.get(i))) {
										sysVars.sysMessage_List.remove(apply);
										SystemMessage.system_msg_list.remove(i);
										SystemMessage.system_msg_adapter.notifyDataSetChanged();
									}
								}

								finish();

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK)) {
						// TODO 填写验证信息时检测验证信息是否完整。
						if (refuse_message.getText().toString().equals("")) {

						}
						// Code MSG_CONFIRM_GROUP is sent to accept a group request and
						// MSG_REJECT_GROUP to refuse one; these carry the group ID, while the
						// friend codes MSG_CONFIRM_FRIEND and MSG_REJECT_FRIEND send an empty
						// string.
						chatSeverice.sendMsg(Response_PersoncenterApplyActivity.this,
								sysVars.loginUser.getLoginId(), apply_userID,
								"", ConstantsMember.MSG_CONFIRM_GROUP, sysVars.loginUser.getMyName(),
								apply_flockID);
						// 清空编辑框
						refuse_message.setText("");
						for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
								.size(); i++) {
							if (apply.equals(SystemMessage.system_msg_list.get(i))) {
								sysVars.sysMessage_List.remove(apply);
								SystemMessage.system_msg_list.remove(i);
								SystemMessage.system_msg_adapter.notifyDataSetChanged();
							}
						}

						finish();

					}
				}

				else if (v.equals(apply_disagree_btn)) {
					if (apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND)) {
						// 拒绝加好友时发送拒绝原因，拒绝原因可以为空
						String sdata = "";
						// The refusal text from the edit box is sent as the message body and may
						// be empty.
						sdata = refuse_message.getText().toString();

						chatSeverice.sendMsg(Response_PersoncenterApplyActivity.this,
								sysVars.loginUser.getLoginId(), apply_userID,
								sdata, ConstantsMember.MSG_REJECT_FRIEND, sysVars.loginUser.getMyName(), "");

						refuse_message.setText("");
						for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
								.size(); i++) {
							if (apply.equals(SystemMessage.system_msg_list.get(i))) {
								sysVars.sysMessage_List.remove(apply);
								SystemMessage.system_msg_list.remove(i);
								SystemMessage.system_msg_adapter.notifyDataSetChanged();
							}
						}
						finish();
					} else if (apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK)) {
						if (refuse_message.getText().toString().equals("")) {

						}
						// A group refusal sends an empty body, so any text typed in the note field
						// is not sent.
						chatSeverice.sendMsg(Response_PersoncenterApplyActivity.this,
								sysVars.loginUser.getLoginId(), apply_userID,
								"", ConstantsMember.MSG_REJECT_GROUP, sysVars.loginUser.getMyName(),
								apply_flockID);
						// 清除编辑框
						refuse_message.setText("");
						for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
								.size(); i++) {
							if (apply.equals(SystemMessage.system_msg_list.get(i))) {
								sysVars.sysMessage_List.remove(apply);
								SystemMessage.system_msg_list.remove(i);
								SystemMessage.system_msg_adapter.notifyDataSetChanged();
							}
						}
						finish();

					}
				}
				// 添加好友或群时回复显示内容
				// 群-20/好友-10
				// 同意-21/好友-11 拒绝-22/好友-12
				else if (v.equals(reply_confirm_btn)) {
					if (apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY)) {
						// The current user's login ID and the group ID are sent to the server. A
						// result other than "true" leaves the lists, preferences and screen
						// unchanged.
						String result =WebService_Flock_Chat.addFlock_confirm_agree(loginID, apply_flockID,ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY);
						if (result.equals("true")) {
							
							// 清空编辑框
							refuse_message.setText("");
							for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
									.size(); i++) {
								if (apply.equals(SystemMessage.system_msg_list.get(i))) {
									sysVars.sysMessage_List.remove(apply);
									SystemMessage.system_msg_list.remove(i);
									SystemMessage.system_msg_adapter.notifyDataSetChanged();
								}
							}

							// 群加入成功之后要更新用户的群数据
							String flocksInfo_Str =Preferences_Userinfo.getString("flocksInfo", "");
							
							Preferences_Userinfo.edit().putString("flocksInfo", flocksInfo_Str+sysVars.addFriend_Flock_Str).commit();
							// The flock object comes from sysVars.addFlock_obj, so it must be set
							// before this confirm. If it is null, the preferences have already
							// been written when the outer catch logs the exception.
							Flock flock=sysVars.addFlock_obj;
							// The map is keyed by group ID, so an entry with the same ID is
							// replaced.
							sysVars. flocks_Map.put(flock.getFlockID(), flock);
							// The group is added to the communication screen's list only when that
							// list exists.
							if (Communication_Flock_.communication_Flock_List!=null)
							{
								Communication_Flock_.communication_Flock_List.add(flock);
							}
							// The adapter is only told of the change when it exists.
							if (Communication_Flock_.mCommunication_Flock_ListAdapter!=null)
							{
								Communication_Flock_.mCommunication_Flock_ListAdapter.notifyDataSetChanged();
							}
	

							finish();

						}
					}
					// 同意加好友
					else if (apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY)) {
						// The requester's ID is passed before the current user's ID here, the
						// reverse of the group agree call.
						String result = WebService_Private_Chat
								.ask_For_Adding_Friend_Agree_Show_Yes(
										apply_userID, loginID, ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY);
						if (result.equals("true")) {
								// sysVars.addFriend_Obj is put into friends_Map under its friend
								// ID, which replaces any earlier entry.
								UserMessage uMessage = sysVars.addFriend_Obj;
								sysVars. friends_Map.put(uMessage.getFriendID(), uMessage);
								// The pending friend string is appended with a "$%^" record
								// separator. For example, stored "A$%^" and pending "B" give
								// "A$%^B$%^".
								String friendsInfo = Preferences_Userinfo.getString("friends", "") + sysVars.addFriend_Flock_Str+"$%^";
								Preferences_Userinfo.edit().putString("friends", friendsInfo).commit();
								// Clearing the pending string keeps a later confirm from appending
								// the same record again.
								sysVars.addFriend_Flock_Str="";
								 Message msg=new Message();
								 // MSG_UpDateUI_MSG is the message code the chat screen's handler is sent after
								 // the friends data changes.
								 msg.what=Communication_.MSG_UpDateUI_MSG;
								// The handler is null when the chat screen has not been created;
								// the message is then dropped.
								if (Communication_.myhandler!=null)
								{
									Communication_.myhandler.sendMessage(msg);
								}

							Toast.makeText(v.getContext(), "好友添加成功！", 500).show();
							// 将消息队列中的加好友的申请信息去掉
							for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
									.size(); i++) {
								if (apply.equals(SystemMessage.system_msg_list.get(i))) {
									sysVars.sysMessage_List.remove(apply);
									SystemMessage.system_msg_list.remove(i);
									SystemMessage.system_msg_adapter.notifyDataSetChanged();
								}
							}

						} else {
							Toast.makeText(v.getContext(), "确认失败", 500).show();
						}
						// For COMMAND_ADDFRIEND_AGREE_REPLY the screen closes whether or not
						// the server accepted. The other confirm types stay open on failure.
						finish();
					}
					// 拒绝加群
					else if (apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY)) {
						// The group refusal confirm sends the requester's ID, not the login ID,
						// together with the group ID.
						String result =WebService_Flock_Chat.addFlock_confirm_disagree(apply_userID, apply_flockID,ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY);
						if (result.equals("true")) {
							// 清空编辑框
							refuse_message.setText("");
							for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
									.size(); i++) {
								if (apply.equals(SystemMessage.system_msg_list.get(i))) {
									sysVars.sysMessage_List.remove(apply);
									SystemMessage.system_msg_list.remove(i);
									SystemMessage.system_msg_adapter.notifyDataSetChanged();
								}
							}
							finish();
						}

					}
					// 拒绝加好友
					else if (apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY)) {
						// Unlike the agree path, a failed refusal confirm shows no toast and
						// leaves the screen open.
						String result = WebService_Private_Chat
								.ask_For_Adding_Friend_Agree_Show_No(
										apply_userID, loginID, ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY);
						if (result.equals("true")) {
							// 清空编辑框
							refuse_message.setText("");
							for (int i = 0; SystemMessage.system_msg_list!=null&&i < SystemMessage.system_msg_list
									.size(); i++) {
								if (apply.equals(SystemMessage.system_msg_list.get(i))) {
									sysVars.sysMessage_List.remove(apply);
									SystemMessage.system_msg_list.remove(i);
									SystemMessage.system_msg_adapter.notifyDataSetChanged();
								}
							}
							finish();
						}

					}
				}

			} catch (Exception e) {
				// The exception text is logged under this tag with nothing shown to the user.
				Log.i("Add_TTS_FlockOrFriend", e.toString());
			}

		}

	};

	/**
	 * 初始化界面--回复
	 */
	public void initReply() {
		// Incoming requests (COMMAND_ADD_FRIEND, COMMAND_ADD_FLOCK) show the note field with
		// agree and refuse buttons.
		refuse_message.setVisibility(View.VISIBLE);
		reply_confirm_btn.setVisibility(View.GONE);
		apply_agree_btn.setVisibility(View.VISIBLE);
		apply_disagree_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化界面--确认
	 */
	public void initConfirm() {
		// This layout is used for replies to the user's own requests: only the confirm button is
		// visible, and there is no note field.
		refuse_message.setVisibility(View.GONE);
		reply_confirm_btn.setVisibility(View.VISIBLE);
		apply_agree_btn.setVisibility(View.GONE);
		apply_disagree_btn.setVisibility(View.GONE);
	}

	/**
	 * Only DISMISS_PROGRESS is handled; other message codes fall through the switch and do
	 * nothing.
	 */
	class RHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DISMISS_PROGRESS:
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(Response_PersoncenterApplyActivity.this,
						"添加成功", Toast.LENGTH_LONG).show();
				Response_PersoncenterApplyActivity.this.finish();

				break;

			}
		}
	}

	/**
	 * The field is assigned in initResponse_ApplyActivity; Java allows it to be declared after the
	 * code that uses it.
	 */
	private RHandler handler;

	/**
	 * 查询新好友的资料，保存并下载头像
	 */
	class AskAndAddFriendInfoThread extends Thread
	{
		/**
		 * The network query and image download run off the UI thread; the run ends by posting
		 * DISMISS_PROGRESS.
		 */
		@Override
		public void run() {
			String friendInfo="";
			// A null result or the text "anyType{}" skips parsing, so the avatar download is then
			// called with the fields of an unfilled UserMessage.
			String personalInfo = ConstantsMethod.Query_Personal_information_from_public_db(apply_userID);
			UserMessage userMessage = new UserMessage();
			
			if (personalInfo != null && !personalInfo.equals("anyType{}")) {
				String[] PersonalRecord = getResources().getStringArray(
						R.array.FriendsRecord);
				// Records are separated by "$%^" and fields by "!@#", both escaped for the regex.
				PersonalRecord = personalInfo.split("\\$\\%\\^");
				int RdNum = PersonalRecord.length;
				for (int k = 0; k < RdNum; k++) {
					String[] PersonalField = getResources().getStringArray(
							R.array.FriendsField);
					PersonalField = PersonalRecord[k].split("\\!\\@\\#");

					// Each line prepends a field, so after these six lines the string starts with
					// fields 0, 11, 12, 13, 14 and 4 in that order. For example,
					// "id!@#name!@#nick!@#sig!@#a.png!@#type!@#" for one record. Indexes up to 14
					// need at least fifteen fields.
					friendInfo = PersonalField[4]+"!@#"+friendInfo;
					friendInfo =PersonalField[14]+"!@#"+friendInfo;
					friendInfo =PersonalField[13]+"!@#"+friendInfo;
					friendInfo =PersonalField[12]+"!@#"+friendInfo;
					friendInfo =PersonalField[11]+"!@#"+friendInfo;
					friendInfo = PersonalField[0]+"!@#"+friendInfo;
					
					String userID_c = PersonalField[0]; //ID
					String s = PersonalField[1];
					String userType_c = PersonalField[3];
					String userTypeStr_c = PersonalField[4];
					String DateSet_c = PersonalField[5]; // 用户账户创建日期
					String DateLast_c = PersonalField[6]; // 用户账号上次登录日期
					String myName_c = PersonalField[11]; // 名字
					String Nickname_c = PersonalField[12]; // 昵称
					String Signature_c =  PersonalField[13];// 签名
					// The avatar URL is a fixed prefix followed by field 14.
					String Avatar_path_c =  "http://www.avatar-host.example/"+PersonalField[14]; // 头像URL

  
					String flag="";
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
                    // The image type is the text after the last dot: "a.b.png" gives "png", and a
                    // name without a dot is used whole.
                    String[] temp =PersonalField[14].split("\\.");
                    userMessage.setHeadImgType(temp[temp.length - 1]);
                    // The same userMessage object is filled for every record, so after the loop it
                    // holds the last record's values, and those values drive the avatar download.
                    sysVars.friends_Map.put(userID_c, userMessage);
                    						
				}
				// The friends list is always written to preferences; the chat screen's handler
				// is only told when it exists.
				// If no "friends" entry exists yet, the stored value starts empty.
				String friendsInfo = Preferences_Userinfo.getString("friends", "") + friendInfo+"$%^";
				// commit writes synchronously, which is acceptable here because this code runs on
				// the background thread.
				Preferences_Userinfo.edit().putString("friends", friendsInfo).commit();
				if (Communication_.myhandler!=null)
				{
					Message msg=new Message();
					msg.what=Communication_.MSG_UpDateUI_MSG;
					Communication_.myhandler.sendMessage(msg);
				}
				
			}
			
			try {
				// Download failures are caught so the thread still reaches the DISMISS_PROGRESS
				// message below.
				ConstantsMethod.downLoadImg(userMessage.getFriendID(),
						userMessage.getHeadImgUrl());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posting to handler lets the dialog, toast and finish run on the UI thread.
			Message msg=new Message();
			msg.what=DISMISS_PROGRESS;
			handler.sendMessage(msg);

			
		}
		
	}
}
