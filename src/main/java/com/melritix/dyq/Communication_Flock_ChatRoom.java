/*
 * Runs the group chat room for one flock, whose id and name arrive as intent extras, and lists
 * messages held in FlockMessageListLatest through an inner BaseAdapter. Sending appends a message
 * locally, refreshes the list and stores it through FlockMessageService. A background thread polls
 * a web service every 3000 ms, parses the delimited records, appends messages from other senders,
 * plays a sound at most once per round and posts a handler message so the list refreshes on the UI
 * thread. Sender names and head images come from the SysVars maps, with a lookup by id as the last
 * resort, and the poll loop ends once quit is set.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.FlockMessage;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.service.FlockMessageService;
import com.melritix.service.UserMessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通信录---群列表---聊天室
 */
public class Communication_Flock_ChatRoom extends Activity{

	private TextView textViewCommunicationGroupChatRoomTitle;//聊天室主题
	private ListView listViewCommunicationGroupChatRoom;//聊天交流信息
	private EditText editTextCommunicationGroupChatRoom;
	private Button buttonCommunicationGroupChatRoomSendMessage;//发送文字信息
	
	/**
	 * Created in onCreate before the poll thread starts, so every refresh the handler triggers
	 * reaches an adapter that is already attached.
	 */
	private CommunicationGroupChatRoomListAdapter group_ChatRoom_listApdapter = null;//群
	//刷新列表消息
	private final int MSG_UPDATA_LIST_MSG = 330;
	
	private SharedPreferences mSharedPreferences;
	private FlockMessageService flockMessageService;
	private UserMessageService userMessageService;
	private String sender_id;
	
	/**
	 * Both the send button (UI thread) and the poll thread append to this list, and the adapter
	 * reads it by position for every row.
	 */
	ArrayList<FlockMessage> FlockMessageListLatest = null;
	
	private SoundPool soundPool;
	private SysVars sysVars;
	/**
	 * Selects which polled messages are kept and which member list in sysVars.flockUsers_Map the
	 * adapter searches for senders.
	 */
	private String flockIdOfClicking = "";//传过来的flockId
	private String flockNameOfClicking = "";//传过来的flock名字
	/**
	 * Volatile so the poll thread sees the write made on the UI thread by the back key or
	 * onDestroy.
	 */
	private volatile boolean quit = false;
	/**
	 * Reset to true at the start of each poll round that returns data and cleared after the first
	 * sound, so a burst of new messages plays only one sound.
	 */
	private boolean onlySound = true;
	private int soundId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Up to 10 streams on the system stream; soundId holds the sound id that the poll thread
		// plays for new messages.
		soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
		soundId = soundPool.load(this, R.raw.message, 1);
		
		setContentView(R.layout.communication_flock_chat_room_);
		// The application object holds the login user and the friend, classmate, teacher and flock
		// member maps used to resolve sender names.
		this.sysVars = ((SysVars) getApplication());
		
		textViewCommunicationGroupChatRoomTitle = (TextView)findViewById(R.id.textViewCommunicationFlockChatRoomTitle);
		listViewCommunicationGroupChatRoom = (ListView)findViewById(R.id.listViewCommunicationFlockChatRoom);
		editTextCommunicationGroupChatRoom = (EditText)findViewById(R.id.editTextCommunicationFlockChatRoom);
		buttonCommunicationGroupChatRoomSendMessage = (Button)findViewById(R.id.buttonCommunicationFlockChatRoomSendMessage);
		
		mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);
		// The login id is the sender of outgoing messages, the key passed to both services and the
		// poll queries, and the filter that drops the user's own messages from polled results.
		sender_id = sysVars.loginUser.getLoginId();
		flockIdOfClicking = getIntent().getStringExtra("flockIdOfClicking");//传过来的flockID
		flockNameOfClicking = getIntent().getStringExtra("flockNameOfClicking");//传过来的flock名字
		textViewCommunicationGroupChatRoomTitle.setText(flockNameOfClicking);

		userMessageService = new UserMessageService(this, sender_id);
		flockMessageService = new FlockMessageService(this, sender_id);
		
		FlockMessageListLatest = new ArrayList<FlockMessage>();
		
		group_ChatRoom_listApdapter = new CommunicationGroupChatRoomListAdapter(this);
		listViewCommunicationGroupChatRoom.setAdapter(group_ChatRoom_listApdapter);
		new ReceiveNewFlockMsgThread().start();

		// A single space, not empty text, so an untouched box still fails the trim check below and
		// shows the toast.
		editTextCommunicationGroupChatRoom.setText(" ");
		buttonCommunicationGroupChatRoomSendMessage.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				long t1 = System.currentTimeMillis();
				long temp = 0;
				String flockMessagesContant = editTextCommunicationGroupChatRoom.getText().toString();

				// Whitespace-only input such as "   " trims to length 0 and is rejected.
				if(flockMessagesContant.trim().length() > 0)//消息不为空
				{
					// The formatted time is stored both in the local list item and in the database
					// row, so both show the same timestamp string.
					SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String dateSet = f.format(new Date());
					
					FlockMessage flockMessage = new FlockMessage();
					flockMessage.setSendId(sender_id);
					flockMessage.setFlockMessage(flockMessagesContant);
					flockMessage.setDateSet(dateSet);
					
					// The message is shown before the insert, so it stays visible even if the
					// insert throws; the exception is only printed.
					FlockMessageListLatest.add(flockMessage);
					temp = System.currentTimeMillis();
					group_ChatRoom_listApdapter.notifyDataSetChanged();
					try {
						// The insert uses the flock id from the intent; the leading "0" is passed
						// through as given.
						flockMessageService.insertFlockMessage("0" , sender_id, flockIdOfClicking, flockMessagesContant, dateSet);
					} catch (Exception e) {
						e.printStackTrace();
					}
					editTextCommunicationGroupChatRoom.setText(" ");
				}
				else{
					Toast.makeText(getApplicationContext(), "不能发送空信息", Toast.LENGTH_SHORT).show();
				}
				long t11 = System.currentTimeMillis() - t1;
				long t2 = System.currentTimeMillis() - temp;
				System.out.println();
			}
		});
	}
	
	/**
	 * Builds each row from a FlockMessage, resolving the sender's name and head image on every
	 * getView call.
	 */
	private class CommunicationGroupChatRoomListAdapter extends BaseAdapter {

		private ViewHolder holder;
		private Context context;
		private LayoutInflater inflater;// 动态布局映射
		
		CommunicationGroupChatRoomListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return FlockMessageListLatest.size();
		}

		@Override
		public Object getItem(int position) {
			return FlockMessageListLatest.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(context);
			// Rows are recycled: a new layout and ViewHolder are made only when no convertView is
			// passed, otherwise the holder is read back from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.communication_flock_chat_room_item, null);
				holder = new ViewHolder();
				holder.imageViewGroupChatRoomHeadimg = (ImageView) convertView.findViewById(R.id.imageViewCommuFlockChatRoomItemHeadImg);
				holder.textViewGroupChatRoomSenderName = (TextView) convertView.findViewById(R.id.textViewCommunicationFlockChatRoomItemName);
				holder.textViewGroupChatRoomSenderTime = (TextView) convertView.findViewById(R.id.textViewCommunicationFlockChatRoomItemTime);
				holder.textViewGroupChatRoomSenderChatMessage = (TextView) convertView.findViewById(R.id.textViewCommunicationFlockChatRoomItemMessage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!FlockMessageListLatest.isEmpty()) {//消息不为空
				String SendId = FlockMessageListLatest.get(position).getSendId();//消息发送者ID

				String headImgUrl =null;
				String name = null;
				UserMessage userMessage = new UserMessage();
				String message_sendID = FlockMessageListLatest.get(position).getSendId();
				boolean isExist = false;
				// Linear search of this flock's member list; flockUsers_Map must hold an entry for
				// flockIdOfClicking or this loop throws a NullPointerException.
				for(int i=0;i<sysVars.flockUsers_Map.get(flockIdOfClicking).size();i++)
				{
					if(message_sendID.equals(sysVars.flockUsers_Map.get(flockIdOfClicking).get(i).getFriendID()))
					{
						userMessage = sysVars.flockUsers_Map.get(flockIdOfClicking).get(i);
						isExist = true;
						break;
					}
				}
				// getSenderInfo adds a local hit to the flock member list, so later rows from the
				// same sender are found by the loop above.
				if(!isExist)
					userMessage = getSenderInfo(message_sendID);

				if(userMessage!=null)
				{
					// For sender id "1001" and head image type "jpg" the path is ImgHeadFilePath
					// followed by "1001.jpg".
					headImgUrl = ConstantsMember.ImgHeadFilePath + message_sendID + "." + userMessage.getHeadImgType();
					name = userMessage.getMyName();
				}

				// When no bitmap loads, the image view keeps whatever image it already shows.
				if(headImgUrl != null)
				{
					Bitmap bitmap = ImageLoader.getImageThumbnail(headImgUrl, 1, Communication_Flock_ChatRoom.this);
					if(bitmap != null)
					{
						holder.imageViewGroupChatRoomHeadimg.setImageBitmap(bitmap);
					}
				}
				// For name N and id 7 the label reads "N(7)" after a space and two tabs; when no
				// user info was found the name part is "null".
				holder.textViewGroupChatRoomSenderName.setText(" \t\t " + name + "(" + SendId + ")" );
				holder.textViewGroupChatRoomSenderTime.setText(FlockMessageListLatest.get(position).getDateSet());
				holder.textViewGroupChatRoomSenderChatMessage.setText(FlockMessageListLatest.get(position).getFlockMessage());
			}
			return convertView;
		}
		/**
		 * Only for a student login are the local maps searched, in the order friends, classmates,
		 * teachers, and a hit is appended to this flock's member list. Any other type, or no local
		 * hit, falls back to ConstantsMethod.getPersonInfoById; if that throws, an empty
		 * UserMessage is returned, and a remote result is not cached.
		 */
		private  UserMessage getSenderInfo(String message_sendID) {
			boolean isExist =false;
			UserMessage userMessage = new UserMessage();
			// The login user's type must be non-null, since equals is called on it.
			String type = sysVars.loginUser.getType();
			//按登录用户类型查询
			if(type.equals("学生"))
			{
				//从好友中查询是否存在
				if(sysVars.friends_Map.keySet().contains(message_sendID))
				{
					userMessage = sysVars.friends_Map.get(message_sendID);
					sysVars.flockUsers_Map.get(flockIdOfClicking).add(userMessage);
					isExist = true;
				}
				//从同学中查询是否存在
				if(!isExist)
				{
					if(sysVars.classMate_Map.keySet().contains(message_sendID))
					{
						userMessage = sysVars.classMate_Map.get(message_sendID);
						sysVars.flockUsers_Map.get(flockIdOfClicking).add(userMessage);
						isExist = true;
					}
				}
				//从老师中查询是否存在
				if(!isExist)
				{
					if(sysVars.teachers_Map.keySet().contains(message_sendID))
					{
						userMessage = sysVars.teachers_Map.get(message_sendID);
						sysVars.flockUsers_Map.get(flockIdOfClicking).add(userMessage);
						isExist = true;
					}
				}
				if(!isExist)
				{
					if(sysVars.teachers_Map.keySet().contains(message_sendID))
					{
						userMessage = sysVars.teachers_Map.get(message_sendID);
						sysVars.flockUsers_Map.get(flockIdOfClicking).add(userMessage);
						isExist = true;
					}
				}
			}
			else if(type.equals("老师"))
			{

			}
			else if(type.equals("家长"))
			{

			}

			if(!isExist)
			{
				try {
					userMessage = ConstantsMethod.getPersonInfoById(message_sendID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return userMessage;
		}
	}

	//表项的底层部件对应for a list item
	static class ViewHolder {
		ImageView imageViewGroupChatRoomHeadimg;//头像
		TextView textViewGroupChatRoomSenderName;//发送者名字和id
		TextView textViewGroupChatRoomSenderTime;//时间
		TextView textViewGroupChatRoomSenderChatMessage;//聊天信息
	}

	@Override
	protected void onDestroy() {
		// Setting quit lets the poll thread exit after its current sleep; the sound pool is
		// released here.
		quit = true;
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
	         // Back returns result code 40 with the flock id in the intent so the caller learns
	         // which flock was closed, then finishes the activity.
	         case KeyEvent.KEYCODE_BACK: //注意很多如果重写了上面父类的按钮事件，一定都要记得在写完自己的逻辑后，也调用父类的方法。
	        	 quit = true;
					Intent it = new Intent();
					it.putExtra("flockIdOfClicking",flockIdOfClicking);
					setResult(40, it);
					finish();
		             break;
		}
		    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each round first fetches new-message notices for the login user, then for a notice about
	 * this flock reads that flock's messages and appends them.
	 */
	class ReceiveNewFlockMsgThread extends Thread{
		
		@Override
		public void run(){
			// The loop ends once quit is set, by the back key or when the activity is destroyed.
			while(!quit){
				long t1,t2;
				String dateSet ="";
				try {
					/**群消息**/
					t1 = System.currentTimeMillis();
					// An empty string means nothing new; otherwise records are separated by "$%^"
					// and fields within a record by "!@#".
					String Result_MS_Flock = WebService_Flock_Chat.ScanFlockNewChatMessage(sender_id);
					t2 = System.currentTimeMillis() - t1;
					
					if(!Result_MS_Flock.equals(""))
					{
						onlySound = true;
						getResources().getStringArray(R.array.SendMsgUseIdRecord);
						// Each delimiter character is escaped because split takes a regex, so the
						// split is on the literal three-character sequence.
						String SendFlockMsgRecord[] = Result_MS_Flock.split("\\$\\%\\^");
						int Sendconcent_Length = SendFlockMsgRecord.length;
						for(int i = 0; i < Sendconcent_Length; i++)
						{
							getResources().getStringArray(R.array.Field);
							String FlockFields[] = SendFlockMsgRecord[i].split("\\!\\@\\#");
							Log.v("===ChatService_Flock_NewMsg_Content===SendFlockMsgRecord["+i+"]===", SendFlockMsgRecord[i]);
							// In a notice record, field 2 is the flock id, so each record must
							// have at least three fields or the round ends in the catch block.
							String sendMsg_FlockId = FlockFields[2];//NewMsg FlockId
							if(sendMsg_FlockId.equals(flockIdOfClicking))
							{
								String Record[];
								String Field[];
								
								// In the returned message records, fields 4 to 7 are the sender
								// id, flock id, content and date, so each record needs at least
								// eight fields.
								String Flock_Msg_Content = WebService_Flock_Chat.ReadFlockChatMessage(sender_id, sendMsg_FlockId);
								if(!Flock_Msg_Content.equals(""))
								{
									getResources().getStringArray(R.array.Record);
									Record = Flock_Msg_Content.split("\\$\\%\\^");
									int record_Num = Record.length;
									for(int j = 0; j < record_Num; j++)
									{
										getResources().getStringArray(R.array.Field);
										Field = Record[j].split("\\!\\@\\#");
										String flockid = Field[5];
										if(flockid.equals(sendMsg_FlockId))
										{
											String send_id = Field[4];
											String messageContent = Field[6];
											dateSet = Field[7];
											// A round whose only record is the user's own message
											// clears onlySound, so no sound plays for that round.
											if(record_Num == 1 && send_id.equals(sender_id))//如果是自己发的信息 不要了
												onlySound = false;
											// Own messages are skipped because the send button
											// already added them to the list locally.
											if(!send_id.equals(sender_id))//自己发的消息不要了。
											{
												FlockMessage	flockchatMessage = new FlockMessage();
												flockchatMessage.setSendId(send_id);
												flockchatMessage.setFlockID(flockid);
												flockchatMessage.setDateSet(dateSet);
												flockchatMessage.setFlockMessage(messageContent);
												FlockMessageListLatest.add(flockchatMessage);
												if(onlySound)
												{
													soundPool.play(soundId, 1, 1, 0, 0, 1);
													onlySound = false;
												}
												if(record_Num > 0)
												{
													// The adapter is notified through the handler rather
													// than directly, since views must be changed on the
													// UI thread; one message is posted per appended
													// record.
													Message msg = new Message();
													msg.what = MSG_UPDATA_LIST_MSG;
													conmmunication_group_chatRoom_Handler.sendMessage(msg);
												}
												// Each appended message from another sender is also
												// stored locally through FlockMessageService.
												flockMessageService.insertFlock(flockchatMessage);
											}
										}
									}
								}
							}
						}
					}
					// The poll interval is 3000 ms, also after an exception ends the round early.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
					// An interruption during this sleep is ignored, so the loop keeps running
					// until quit is set.
					try { Thread.sleep(3000); } catch (InterruptedException ie) { }
				}
			}
		}
	}

	/**
	 * Created as a field while the activity is constructed on the UI thread, so it handles
	 * messages on that thread's looper.
	 */
	Handler conmmunication_group_chatRoom_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATA_LIST_MSG:
				// Redraws the rows from the current contents of FlockMessageListLatest, including
				// every message the poll thread appended since the last refresh.
				group_ChatRoom_listApdapter.notifyDataSetChanged();
				//刷新消息列表
			default:
				break;
			}
		};
	};

}
