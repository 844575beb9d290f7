/*
 * Shows one system message about a friend or group request, a reply to one, or a class-admin
 * transfer, and lets the user answer or acknowledge it. onCreate takes the SysVars application
 * object and its chat service. initResponse_ApplyActivity then splits the "apply_info" intent
 * extra into fields and, by type, shows either the agree/refuse layout (initReply) or the
 * acknowledge layout (initConfirm). The shared click listener sends a reply through the chat
 * service or confirms through a web service call, removes the matching entry from the
 * system-message lists, and finishes. Accepting a friend also starts a background thread that
 * fetches and stores the friend's profile and then posts DISMISS_PROGRESS to RHandler.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
 * 系统消息枚举
 * -10		申请加为好友
 * -11		好友申请同意确认
 * -12		好友申请拒绝
 * -20		申请加入群
 * -21		加入群申请同意确认
 * -22		加入群申请拒绝
 * -25		转让班级管理员
 * 
 * */
public class Response_ApplyActivity extends Activity
{
	/**
	 * Message code posted by the friend-info thread to RHandler, which dismisses the dialog on the
	 * main thread.
	 */
	private static final int DISMISS_PROGRESS = 100;//取消进度条
	/** call of service,send msg,change presence */
	private ChatSeverice chatSeverice;
	/** 全局变量 */
	private SysVars sysVars;	
	/**
	 * Preference file named after the login ID (opened in initResponse_ApplyActivity); the confirm
	 * branches and the friend-info thread append to its "flocksInfo" and "friends" strings.
	 */
	private SharedPreferences Preferences_Userinfo;//共享属性表――用户信息少量重要信息
	private TextView apply_info;//申请人信息显示栏
	private String apply_Message;//附加信息
	private String apply_show;//隐私权限
	private String apply_userID;//申请者ID
	private String apply_userName;//申请者姓名
	private String apply_type;//申请类型
	private String apply_flockID;//加入群的群号
	
	private EditText refuse_message;
	private TextView tvMsg;
	private LinearLayout msgLayout;
	private Button apply_agree_btn;//同意
	private Button apply_disagree_btn;//拒绝按钮
	private Button reply_confirm_btn;//已拒绝，已同意的确认按钮
	
	
	private String loginID;//登录ID
	private ProgressDialog progressDialog = null;
	/**
	 * The raw extra is kept whole because system-message entries are found and removed by equals
	 * against this exact string.
	 */
	private String apply;
	private UserMessage frinedMessage;
	private String msg;
	
	//局部Handler，用来关闭进度条
	private RHandler handler ;
	/**
	 * sysVars must be set before init, because init reads sysVars.loginUser to get the login ID.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.response_apply_layout );
		
		sysVars = (SysVars) this.getApplication();
		chatSeverice = sysVars.chatSeverice;
		
		initResponse_ApplyActivity();
	}
	public void initResponse_ApplyActivity()
	{
		//申请信息
		apply_info = (TextView) findViewById(R.id.apply_info );
		tvMsg = (TextView)findViewById(R.id.msg);
		//同意
		apply_agree_btn = (Button)findViewById(R.id.apply_agree);
		//拒绝
		apply_disagree_btn = (Button) findViewById(R.id.apply_disagree);
		//确认
		reply_confirm_btn = (Button) findViewById(R.id.reply_confirm);
		
		apply_agree_btn.setOnClickListener(clickListener);
		apply_disagree_btn.setOnClickListener(clickListener);
		reply_confirm_btn.setOnClickListener(clickListener);
		
		refuse_message = (EditText)findViewById(R.id.apply_refuse_message);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		// The dialog is created once here but shown only when a friend request is accepted;
		// RHandler or onDestroy dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("正在添加...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		
		// Built on the UI thread during onCreate, so the no-argument Handler binds to the main
		// looper and messages posted from the worker thread run on the main thread.
		handler = new RHandler();
		//获取申请信息
		apply = getIntent().getStringExtra("apply_info");
		//格式：申请者ID!@#申请者姓名!@#时间!@#申请类型!@#附加信息!@#群号!@#...，最后一段为显示的消息
		String[] applys = apply.split("\\!\\@\\#");
		apply_userID = applys[0];
		apply_userName = applys[1];
		apply_type = applys[3];
		apply_flockID = applys[5];
		// Field 4 of the extra is never read; the extra text shown for friend requests comes from
		// the last field instead.
		apply_Message = "";
		msg = applys[applys.length-1];
		loginID = sysVars.loginUser.getLoginId();
		Preferences_Userinfo = getSharedPreferences(loginID, Context.MODE_PRIVATE);
		
		// COMMAND_ADD_FLOCK and COMMAND_ADD_FRIEND need a decision and show agree/refuse; all
		// other known types are notices that only need acknowledging. Any other type leaves the
		// layout's default button visibility.
		if(apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK))
		{
			apply_info.setText(apply_userName + "申请加入"+apply_flockID+"号群" );
			initReply();
		}
		else if(apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND))
		{
			apply_info.setText(apply_userName + "申请加你为好友" );
			msgLayout.setVisibility(View.VISIBLE);
			tvMsg.setText(msg);
			initReply();
		}
		else if(apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY) )
		{
			apply_info.setText(apply_userName + "同意你加入"+apply_flockID+"号群" );
			initConfirm();
		}
		else if(apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY)  )
		{
			apply_info.setText(apply_userName + "拒绝你加入"+apply_flockID+"号群" );
			initConfirm();
		}
		else if(apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY))
		{
			apply_info.setText(apply_userName + "同意加你为好友" );
			initConfirm();
		}
		else if(apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY))
		{
			apply_info.setText(apply_userName + "拒绝加你为好友" );
			initConfirm();
		}
		else if(apply_type.equalsIgnoreCase(ConstantsMember.COMMAND_CLASS_TRANSFER))
		{
			apply_info.setText(apply_userName + "转让班级管理员给你" );
			initConfirm();
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog keeps its window from staying attached to the
		// destroyed activity.
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 初始化回复状态
	 */
	public void initReply()
	{
		// Decision mode: the refuse text box and both decision buttons are shown, and the
		// acknowledge button is hidden.
		refuse_message.setVisibility(View.VISIBLE);
		reply_confirm_btn.setVisibility(View.GONE);
		apply_agree_btn.setVisibility(View.VISIBLE);
		apply_disagree_btn.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化确认状态
	 */
	public void initConfirm()
	{
		// Acknowledge mode is the inverse of initReply: only the confirm button stays visible.
		refuse_message.setVisibility(View.GONE);
		reply_confirm_btn.setVisibility(View.VISIBLE);
		apply_agree_btn.setVisibility(View.GONE);
		apply_disagree_btn.setVisibility(View.GONE);
	}
	
	/** 
	 * 设置监听
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try {
				if (v.equals(apply_agree_btn))//同意按钮
				{
					if(apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND))//申请加为好友
					{
						try {
							// The only place the dialog is shown; the friend-info thread closes it
							// through the handler.
							progressDialog.show();
							// MSG_CONFIRM_FRIEND accepts a friend request; the refuse text is not
							// sent on accept.
							chatSeverice
							.sendMsg(Response_ApplyActivity.this,
									sysVars.loginUser
											.getLoginId(),
											apply_userID, "", ConstantsMember.MSG_CONFIRM_FRIEND,
											sysVars.loginUser.getMyName(),
									"");
					// finish() runs right after the thread starts, so the thread and its
					// DISMISS_PROGRESS message can outlive the visible screen.
					AskAndAddFriendInfoThread friendInfoThread=new AskAndAddFriendInfoThread();//后台线程，请求好友的信息
					friendInfoThread.start();
					
					refuse_message.setText("");
					// The cleanup removes this message from both lists, by value from
					// sysVars.sysMessage_List and by index from the on-screen list, then refreshes
					// the adapter. The null and size checks run on every pass, so a missing list
					// skips the loop.
					for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
					{
						if(apply.equals(SystemMessage.system_msg_list.get(i)))
						{
							sysVars.sysMessage_List.remove(apply);
							SystemMessage.system_msg_list.remove(i);
							SystemMessage.system_msg_adapter.notifyDataSetChanged();
						}
					}
					
					finish();
				
					
							
						} catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					else if(apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK))
					{
						// The typed text is read but not sent with a group accept.
						String refuseText = refuse_message.getText().toString();
					if(refuseText.equals(""))
					{
					}
					// MSG_CONFIRM_GROUP accepts a group join request; the group ID goes in the
					// last argument.
					chatSeverice
							.sendMsg(Response_ApplyActivity.this,
									sysVars.loginUser
											.getLoginId(),
									apply_userID, "", ConstantsMember.MSG_CONFIRM_GROUP,
									sysVars.loginUser.getMyName(),
									apply_flockID);
					refuse_message.setText("");
					for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
					{
						if(apply.equals(SystemMessage.system_msg_list.get(i)))
						{
							sysVars.sysMessage_List.remove(apply);
							SystemMessage.system_msg_list.remove(i);
							SystemMessage.system_msg_adapter.notifyDataSetChanged();
						}
					}
					
					finish();
				}
			}
			else if(v.equals(apply_disagree_btn))//拒绝按钮
			{
				if(apply_type.equals(ConstantsMember.COMMAND_ADD_FRIEND))//拒绝加为好友
				{
					String refuseText = refuse_message.getText().toString();
					// MSG_REJECT_FRIEND refuses a friend request and is the only reply that
					// carries the typed refuse text.
					chatSeverice
					.sendMsg(Response_ApplyActivity.this,
							sysVars.loginUser
									.getLoginId(),
									apply_userID, refuseText, ConstantsMember.MSG_REJECT_FRIEND,
									sysVars.loginUser.getMyName(),
							"");
					
					refuse_message.setText("");
					for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
					{
						if(apply.equals(SystemMessage.system_msg_list.get(i)))
						{
							sysVars.sysMessage_List.remove(apply);
							SystemMessage.system_msg_list.remove(i);
							SystemMessage.system_msg_adapter.notifyDataSetChanged();
						}
					}
					
					finish();
				}
				else if(apply_type.equals(ConstantsMember.COMMAND_ADD_FLOCK))
				{
					String refuseText = refuse_message.getText().toString();
					if(refuseText.equals(""))
					{
					}
					// MSG_REJECT_GROUP refuses a group join request; the typed text is not sent.
					chatSeverice
							.sendMsg(Response_ApplyActivity.this,
									sysVars.loginUser
											.getLoginId(),
									apply_userID, "", ConstantsMember.MSG_REJECT_GROUP,
									sysVars.loginUser.getMyName(),
									apply_flockID);
					refuse_message.setText("");
					for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
					{
						if(apply.equals(SystemMessage.system_msg_list.get(i)))
						{
							sysVars.sysMessage_List.remove(apply);
							SystemMessage.system_msg_list.remove(i);
							SystemMessage.system_msg_adapter.notifyDataSetChanged();
						}
					}
					
					finish();
				}
			}
			else if(v.equals(reply_confirm_btn))//确认按钮
			{
				//加入群申请同意的确认
				if(apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY))
				{
					// The web call gets the login ID and group ID. Only the exact reply "true"
					// removes the message, records the group and finishes; any other reply leaves
					// the screen open.
					String isSuccess = WebService_Flock_Chat.addFlock_confirm_agree(loginID,
							apply_flockID, ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY);
					if (isSuccess.equals("true"))
					{						
						refuse_message.setText("");
						for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
						{
							if(apply.equals(SystemMessage.system_msg_list.get(i)))
							{
								sysVars.sysMessage_List.remove(apply);
								SystemMessage.system_msg_list.remove(i);
								SystemMessage.system_msg_adapter.notifyDataSetChanged();
							}
						}
						// If "flocksInfo" was never saved, getString returns an empty string and the
						// stored value starts with the new group.
						String flocks = Preferences_Userinfo.getString("flocksInfo", "");
						// sysVars.addFriend_Flock_Str is appended with no separator added here,
						// unlike the "friends" value, which is terminated with "$%^".
						Preferences_Userinfo.edit().putString("flocksInfo",flocks+sysVars.addFriend_Flock_Str).commit();//保存到共享属性表
						// sysVars.addFlock_obj must be set here; if it is null, getFlockID throws
						// and the outer catch only logs it, after the message has already been
						// removed.
						Flock flock = sysVars.addFlock_obj;
						sysVars.flocks_Map.put(flock.getFlockID(), flock);
						// The group is added to the flock screen's static list only when that list
						// exists.
						if(Communication_Flock_.communication_Flock_List!=null){
							Communication_Flock_.communication_Flock_List.add(flock);
						}
						// The adapter is only told of the change when it exists.
						if (Communication_Flock_.mCommunication_Flock_ListAdapter != null) {
							Communication_Flock_.mCommunication_Flock_ListAdapter.notifyDataSetChanged();
						}
						finish();
					}
				}
				//被加好友同意成功的确认
				else if(apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY))
				{
					
					
					// Unlike the group branches, both outcomes end in finish(): success stores the
					// friend, and any other reply shows a failure toast.
					String result=WebService_Private_Chat.ask_For_Adding_Friend_Agree_Show_Yes(apply_userID, loginID, ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY);
					if(result.equals("true")){	
					// sysVars.addFriend_Obj must be non-null, or getFriendID throws into the outer
					// catch before anything is saved.
					UserMessage uMessage=sysVars.addFriend_Obj;
					sysVars.friends_Map.put(uMessage.getFriendID(), uMessage);				    	
		                   
						// A missing "friends" value is read as an empty string; each record
						// is ended with "$%^", the separator used when splitting records back out.
						String friendsInfo = Preferences_Userinfo.getString("friends", "");
						friendsInfo=friendsInfo+sysVars.addFriend_Flock_Str+"$%^";
					Preferences_Userinfo.edit().putString("friends",friendsInfo ).commit();//保存到共享属性表
					// Reset to empty once it has been written to preferences.
					sysVars.addFriend_Flock_Str = "";
					//发送消息到个人通信头像列表界面
					Message msg = new Message();
					// MSG_UpDateUI_MSG asks the contacts screen to refresh; skipped when that screen has
					// no handler.
					msg.what = Communication_.MSG_UpDateUI_MSG;
					if(Communication_.myhandler!=null)
					{
						Communication_.myhandler.sendMessage(msg);
					}
					Toast.makeText(v.getContext(), "好友添加成功！", 500).show();
					//清除列表对应信息
					for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
					{
						if(apply.equals(SystemMessage.system_msg_list.get(i)))
						{
							sysVars.sysMessage_List.remove(apply);
							SystemMessage.system_msg_list.remove(i);
							SystemMessage.system_msg_adapter.notifyDataSetChanged();
						}
					}
					
					}
					else
					{
					Toast.makeText(v.getContext(), "确认失败", 500).show();	
					}
					finish();

				}
				//加入群申请拒绝的确认
				else if(apply_type.equals(ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY))
				{
					// This call passes the applicant ID, not the login ID, together with the group
					// ID.
					String isSuccess = WebService_Flock_Chat.addFlock_confirm_disagree(
							apply_userID, apply_flockID, ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY);
					if (isSuccess.equals("true"))
					{						
						refuse_message.setText("");
						for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
						{
							if(apply.equals(SystemMessage.system_msg_list.get(i)))
							{
								sysVars.sysMessage_List.remove(apply);
								SystemMessage.system_msg_list.remove(i);
								SystemMessage.system_msg_adapter.notifyDataSetChanged();
							}
						}
						finish();
					}
				}
				//被加好友申请拒绝的确认
				else if(apply_type.equals(ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY))
				{
					// As with the group refusal, only a "true" reply removes the message and
					// finishes.
					String result=WebService_Private_Chat.ask_For_Adding_Friend_Agree_Show_No(apply_userID, loginID, ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY);
					if(result.equals("true")){						
						refuse_message.setText("");
						for(int i=0;SystemMessage.system_msg_list!=null&&i<SystemMessage.system_msg_list.size();i++)
						{
							if(apply.equals(SystemMessage.system_msg_list.get(i)))
							{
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
				Log.i("Add_TTS_FlockOrFriend",e.toString());
			}
		}
		// Runs the profile query off the main thread. It writes sysVars.friends_Map and the
		// preference file from the background and reports back only through handler.
		class AskAndAddFriendInfoThread extends Thread{
			
		    public AskAndAddFriendInfoThread() {
		        
		    }

		    @Override
		    public void run() {
		    	//查询新好友的个人信息并更新
		    	String personalInfo=ConstantsMethod.Query_Personal_information_from_public_db(apply_userID);
		    	UserMessage userMessage = new UserMessage();
		    	String friendInfo = "";
		    	// A null or "anyType{}" reply skips parsing and saving. userMessage then stays
		    	// empty, but the avatar download is still tried and DISMISS_PROGRESS is still
		    	// posted.
		    	if (personalInfo != null && !personalInfo.equals("anyType{}"))
				{ 
					Response_ApplyActivity.this
							.getResources().getStringArray(R.array.FriendsRecord);
					//ID!@#用户名!@#密码!@#用户类型!@#用户类型描述!@#购买时间!@#到期时间!@#城市!@#地区!@#区域!@#性别!@#姓名!@#昵称!@#签名!@#头像路径
					String[] PersonalRecord = personalInfo.split("\\$\\%\\^");

					int RdNum = PersonalRecord.length;
					for (int k = 0; k < RdNum; k++) {
						String[] PersonalField = Response_ApplyActivity.this.getResources().getStringArray(R.array.FriendsField);
						PersonalField = PersonalRecord[k].split("\\!\\@\\#");
						// Each step prepends, so one record builds ID, real name, nickname,
						// signature, avatar, type description. Example:
						// "u1!@#Ann!@#an!@#hi!@#a.png!@#std!@#", where the last "!@#" comes from
						// the initial empty string.
						friendInfo = PersonalField[4]+"!@#"+friendInfo;
						friendInfo = PersonalField[14]+"!@#"+friendInfo;
						friendInfo = PersonalField[13]+"!@#"+friendInfo;
						friendInfo = PersonalField[12]+"!@#"+friendInfo;
						friendInfo = PersonalField[11]+"!@#"+friendInfo;
						friendInfo = PersonalField[0]+"!@#"+friendInfo;
						String userID_c=PersonalField[0];
						String userName=PersonalField[1];
						String userType_c = PersonalField[3];// 用户类型
						String userTypeStr_c = PersonalField[4];// 用户类型描述
						String DateSet_c = PersonalField[5];// 开始有效期
						String DateLast_c = PersonalField[6];// 结束有效期
						String myName_c = PersonalField[11];// 真实姓名
						String Nickname_c = PersonalField[12];// 昵称
						String Signature_c = PersonalField[13];// 签名
						String Avatar_path_c = "http://www.avatar-host.example/" + PersonalField[14];// 头像
						String flag = "";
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
						
						// The image type is the text after the last dot: "a.png" gives "png", and
						// a name with no dot is used whole.
						String[] temp = PersonalField[14].split("\\.");
						userMessage.setHeadImgType(temp[temp.length - 1]);
						sysVars.friends_Map.put(userID_c, userMessage);

					}
				
					// The new friend is always saved to preferences; the contacts screen's handler
					// is only told when it exists.
					String friendsInfo = Preferences_Userinfo.getString("friends", "");

					// The built string is appended and terminated with "$%^", the same separator
					// used above to split records.
					Preferences_Userinfo.edit().putString("friends",
							friendsInfo + friendInfo + "$%^").commit();// 保存到共享属性表
					// The contacts screen is asked to refresh only when its static handler exists.
					if (Communication_.myhandler != null) {
						Message msg = new Message();
						msg.what = Communication_.MSG_UpDateUI_MSG;
						Communication_.myhandler.sendMessage(msg);
					}
				}
		    	try {
		    		// Uses the ID and URL left in userMessage by the last record parsed. Both
		    		// catches only print, so the dismiss message below is still sent.
		    		ConstantsMethod.downLoadImg(userMessage.getFriendID(), userMessage.getHeadImgUrl());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// 消除进度条
				Message msg = new Message();
				msg.what = DISMISS_PROGRESS;
				handler.sendMessage(msg);
			}

		}
		
	};
	/**
	 * Acts only on DISMISS_PROGRESS and ignores every other code.
	 */
	class RHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog if it is still showing, shows a success toast and finishes the
			// activity, which finish() at the accept branch may already have done.
			super.handleMessage(msg);
			switch (msg.what)
			{
				case DISMISS_PROGRESS:
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					Toast.makeText(Response_ApplyActivity.this, "添加成功", Toast.LENGTH_LONG).show();
					Response_ApplyActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}
}
