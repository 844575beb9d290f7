/*
 * Shows the signed-in user's recent conversations as a list backed by the shared chat list held on
 * the application object. Each row shows a name, an avatar and a shortened last message. Tapping a
 * row opens Communication_ChatRoom with the partner or flock id, a display name and a chat type as
 * extras. A long press asks to delete the conversation through ChatMessagesService and removes it
 * from the list when that succeeds. The activity registers its Handler with DataManager so that a
 * message with what 200 re-reads the shared list and refreshes the adapter, and onDestroy
 * unregisters it only while it is still the registered one.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChatMessages;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DataManager;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.service.ChatMessagesService;
import com.melritix.service.LoginService;

import java.util.ArrayList;

public class Communication_Recent_Contacts extends Activity
{
   //msg.what=200
	private static final int MSG_UpDateUI_MSG = 200;
	private SharedPreferences mySharedPreferences = null;
	private ChatMessagesService mChatMessagesService;
	private ListItemAdapter listItemAdapter = null;
	/**
	 * Points at the same list object as sysVars.chatList rather than a copy, so removals here also
	 * change the application-wide list.
	 */
	private ArrayList<ChatMessages> chatlist;
	private ListView listView;
	private LoginService loginService;
    private UserMessage message;
    private SysVars sysVars;
    /**
     * Login id of the current user, used to tell which side of a private message is the other
     * party.
     */
    private String userID;
    /*****************************************************************
    * 功         能：  页面初始化操作
    * @param savedInstanceState 
    *****************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_recent_contacts);
		
		sysVars=((SysVars)getApplication());
		// getLoginId is called on sysVars.loginUser directly, so onCreate throws if no login user
		// is set.
		userID=sysVars.loginUser.getLoginId();
		listView = (ListView) findViewById(R.id.listviewcommunication_recent);
		mChatMessagesService = new ChatMessagesService(
				Communication_Recent_Contacts.this, userID);
		chatlist = sysVars.chatList;
		listItemAdapter = new ListItemAdapter();
		listView.setAdapter(listItemAdapter);
		//注册handler
		DataManager.getInstance().setHandler_talk(myHandler);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				ChatMessages chatMessages = chatlist.get(position);
				Intent it = new Intent();
				
				// A null flock id marks a private chat; the partner is whichever of sender and
				// receiver is not the current user, e.g. if "u1" sent to "u2" and userID is "u1",
				// talkID becomes "u2".
				if(chatMessages.getFlockID()==null)
				{
					String talkID=chatMessages.getSendId();
					if (userID.equals(talkID))
					{
						talkID=chatMessages.getReceiverId();
					}
					it.putExtra("clickingId", talkID);
					UserMessage ub=ConstantsMethod.getUserMessageByID(sysVars, talkID);
					String chatName=ub.getMyName();
					it.putExtra("clickingName", chatName);
					it.putExtra("chatType","pri");
				}else{
					it.putExtra("clickingId",chatMessages.getFlockID());
					String chatName;
					// A non-group flock is looked up in flocks_Map, a group in groups_Map with an
					// extra "flockType" of "group"; a missing map entry throws here, unlike in
					// getView, which falls back to a generic name.
					if (!chatMessages.isGroup())
					{
					  chatName=sysVars.flocks_Map.get(chatMessages.getFlockID()).getFlockName();
					}else{
					  chatName=sysVars.groups_Map.get(chatMessages.getFlockID()).getFlockName();
					  it.putExtra("flockType", "group");
					}
					it.putExtra("clickingName", chatName);
					it.putExtra("chatType","flock");
				}
				it.setClass(Communication_Recent_Contacts.this,
						Communication_ChatRoom.class);
				startActivity(it);
			}
		});
		//聊天条目删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id)
			{
				// Returning true below consumes the long press, so onItemClick is not also
				// delivered for it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Communication_Recent_Contacts.this); 
				builder.setTitle("提示");
				builder.setMessage("删除该会话!");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{

							}

						});
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								try
								{
									// position was captured as final when the long press happened
									// and is used later when the user confirms.
									ChatMessages cMessage = chatlist
											.get(position);
									mChatMessagesService
											.deleteLastTalk(cMessage);
									// The list changes only when the service result is not -1;
									// otherwise a failure toast is shown.
									if (mChatMessagesService
											.deleteLastTalk(cMessage) != -1)
									{
										chatlist.remove(position);
										listItemAdapter.notifyDataSetChanged();
									}else{
										Toast.makeText(Communication_Recent_Contacts.this, "会话删除失败!", 500).show();
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
				builder.create().show();
				return true;
			}
		});
		
	}

	/**************************************************************
	* 功  能：初始化会话列表
	 ***************************************************************/
	private ArrayList<ChatMessages> initchatList()
	{
		return null;
	}

	/**************************************************************
	* 功  能：接受handler更新UI
	 ***************************************************************/
	Handler myHandler = new Handler()
	{
		private Bundle bundle;

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_UpDateUI_MSG:
				// Re-reads the reference in case sysVars.chatList now points to a different list
				// object.
				chatlist = sysVars.chatList;
				listItemAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Setting the adapter again makes the ListView rebuild its rows from chatlist when the
		// user comes back to this screen.
		listView.setAdapter(listItemAdapter);
	}

	class ViewHolder
	{
		ImageView imgChatDialog;
		TextView textViewChatDialogTop;
		TextView textViewChatDialogBottom;
		
	}
	/*****************************************************************
	* 功         能：  list成员Adapter内部类(实现填充)
	 *****************************************************************/
	class ListItemAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		@Override
		public int getCount()
		{
			// Follows whatever list chatlist currently points to, so a reassignment in
			// handleMessage changes the count.
			return chatlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return chatlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			System.out.println("");
			String chatName;
			String message;
			// Each call inflates a fresh row and discards convertView; an empty list or a null
			// entry yields a null row.
			if (chatlist.size() > 0)
			{
				ChatMessages chatMessage = chatlist.get(position);
				String talkID;
				if (chatMessage != null)
				{
					// Stays empty for flock chats, which selects the default_flock image further
					// down.
					String imgPath="";
					talkID = chatMessage.getSendId();//默认为发送者头像
					if(chatMessage.getFlockID()==null)
					{//私聊
						if (userID.equals(talkID))
						{
							talkID=chatMessage.getReceiverId();
						}
						UserMessage ub=ConstantsMethod.getUserMessageByID(sysVars, talkID);
						chatName=ub.getMyName();
						//头像处理,从本地filepath中导入图片
						String imgtype=ub.getHeadImgType();
						// Builds the avatar path from the head image folder, the partner id and
						// the image type, e.g. folder + "u2" + "." + "png".
						imgPath=ConstantsMember.ImgHeadFilePath+talkID+"."+imgtype;
					}else{//flock
						// If the flock or group lookup fails, the row falls back to a generic name
						// for a flock or a group instead of throwing.
						try {
							if (!chatMessage.isGroup())
							{
                              chatName=sysVars.flocks_Map.get(chatMessage.getFlockID()).getFlockName();
								
							}else{
							  chatName=sysVars.groups_Map.get(chatMessage.getFlockID()).getFlockName();
							}
						} catch (Exception e) {
							if (!chatMessage.isGroup())
							{
								chatName="群";
							}else{
								chatName="讨论组";
							}
							e.printStackTrace();
						}
						
					}
					inflater=LayoutInflater.from(Communication_Recent_Contacts.this);
					convertView = inflater.inflate(R.layout.communication_recent_contacts_item, null);
					LinearLayout contextBg=(LinearLayout) convertView.findViewById(R.id.context_bg);
					// Alternates row backgrounds: even positions such as 0 and 2 are light grey,
					// odd ones blue-grey.
					if (position % 2 == 0)
					{
						contextBg.setBackgroundColor(Color.parseColor("#F6F6F6"));
					}else{
						contextBg.setBackgroundColor(Color.parseColor("#D9E2F2"));
					}
					ImageView imgChatDialog = (ImageView) convertView
							.findViewById(R.id.imageViewItemFlockImg);
					TextView textViewChatDialogTop = (TextView) convertView
							.findViewById(R.id.textViewItemFlockName);
					TextView textViewChatDialogBottom = (TextView) convertView
							.findViewById(R.id.textViewItemFlockSignature);
					if (imgPath.equals(""))
					{
						imgChatDialog
								.setBackgroundResource(R.drawable.default_flock);
					}else{
						Bitmap bitmap = ImageLoader.getImageThumbnail(imgPath,
								1, Communication_Recent_Contacts.this);
						imgChatDialog.setImageBitmap(ImageUtil
								.getRoundedCornerBitmap(bitmap, 10.0F));
					}
					textViewChatDialogTop.setText(chatName);
					message = chatMessage.getChatMessage();
					
					// Replaces the first image token and any identical copies: "hi [img:a.jpg] x"
					// gives temp "[img:a.jpg] x", temp2 "[img:a.jpg]" and message "hi [图片] x".
					if (message.contains("[img:"))
					{
						String temp = message.substring(message
								.indexOf("[img:"));
						String temp2 = temp.substring(0,
								temp.indexOf("]") + 1);
						message = message.replace(temp2,"[图片]");
					}
					// Same step for voice tokens, run after the image step so both kinds of token
					// can be replaced in one preview.
					if (message.contains("[voc:"))
					{
						String temp = message.substring(message
								.indexOf("[voc:"));
						String temp2 = temp.substring(0,
								temp.indexOf("]") + 1);
						message = message.replace(temp2,"[语音]");
					}
					// Keeps the first 17 characters and appends "...", so a 20-character preview
					// shows 17 characters plus the ellipsis.
					if (message.length() > 17)
					{
						message = message.substring(0, 17) + "...";
					}
					textViewChatDialogBottom.setText(message);
				}else{convertView=null;}
			}else{convertView=null;}
			return convertView;
		}
		
	}

	@Override
	protected void onDestroy()
	{
		// A newer list screen may have set its own handler already; that one stays.
		if (DataManager.getInstance().getHandler_talk() == myHandler) {
			DataManager.getInstance().setHandler_talk(null);
		}
		// Drops any refresh messages still queued, so none runs against this activity after it is
		// destroyed.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
}
