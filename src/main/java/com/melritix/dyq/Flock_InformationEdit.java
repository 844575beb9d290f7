/*
 * Runs a group's settings screen, which needs flockID, flockName, flockSlogan and flockHost extras
 * in the launching intent. Its buttons pass the group fields on to FlockInfo or Show_Flock_Vips,
 * clear the group's local chat history through ChatMessagesService, or send a quit request through
 * the chat service on a background thread. A quit is finished by the
 * "com.melritix.chat.group.create" receiver, which is registered in onCreate and unregistered in
 * onDestroy. MyHandler also sends that broadcast after a "true" result, and flock_biz_Task posts
 * its web-service result to whatever handler setHandler gave it. Shared state lives in the SysVars
 * application object, mainly flocks_Map.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.service.ChatMessagesService;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Flock_InformationEdit extends Activity {
	private String userid;
	private String[] times;// 群聊记录保存时限选项
	
	/**
	 * Wraps dropDownData, which onCreate fills with the R.array.Times strings, in spinner item and
	 * dropdown layouts.
	 */
	private ArrayAdapter<String> adpater;
	private List<String> dropDownData;
	
	private String loginID;//用户名
	private SysVars sysVars;

	private TextView back;//返回选项
	private MyHandler myhandler;//线程控制器
	
	ChatSeverice chatSeverice;
	private ArrayList<String> result;
	
	private String flockID;//群ID
	private String flockName;//群名
	private String flockSlogan;//群宣言
	private String flockHost;//群主
	private TextView textViewCommunicationChatRoomTitle;//文本框，用以显示群名
	private ChatMessagesService mChatMessagesService;

	BroadcastReceiver broadcast;//消息广播接受器
	/**
	 * Matches only the group action added in onCreate, so the receiver reacts to that one
	 * broadcast.
	 */
	IntentFilter intentFilter = new IntentFilter();
	private SharedPreferences Preferences_Userinfo;
	private String selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flock_information_edit);

		sysVars = (SysVars) getApplicationContext();
		// If the application returns no service here, the quit thread's sendMsg call throws inside
		// its try block, and the user sees the failure toast.
		chatSeverice = sysVars.getService();

		Button selectInfo = (Button) findViewById(R.id.flockSelectInfo);
		Button chatRecord = (Button) findViewById(R.id.flockChatRecord);
		Button buttonFlockVips = (Button) findViewById(R.id.buttonFlockVips);
		Button button_quit_flock = (Button) findViewById(R.id.button_quit_flock);
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				Flock_InformationEdit.this.finish();
			}
		});
		Button button_deleteChatMessage_flock = (Button) findViewById(R.id.deleteChatRecord_flock);
		textViewCommunicationChatRoomTitle = (TextView) findViewById(R.id.textViewCommunicationChatRoomTitle);
		myhandler = new MyHandler();
		// Falls back to null when the "infonem" preferences hold no "userid" entry.
		userid = getSharedPreferences("infonem", MODE_PRIVATE).getString("userid", null);
		result = new ArrayList<String>();

		sysVars = (SysVars) getApplication();
		loginID = sysVars.loginUser.getLoginId();

		// 初始化消息服务
		mChatMessagesService = new ChatMessagesService(this, loginID);
		
		// Preferences are kept in a file named after the login ID, so each account has its own
		// settings.
		Preferences_Userinfo = getSharedPreferences(loginID, MODE_PRIVATE);
		
		// 获取群信息
		Intent intent = getIntent();
		// getExtras returns null when the intent has no extras, so this screen must always be
		// started with the four group keys.
		Bundle bundle = intent.getExtras();
		flockID = bundle.getString("flockID");
		flockName = bundle.getString("flockName");
		flockSlogan = bundle.getString("flockSlogan");
		flockHost = bundle.getString("flockHost");

		loginID = sysVars.loginUser.getLoginId();
		textViewCommunicationChatRoomTitle.setText(flockName);// 显示群名
		
		// 查看群信息
		selectInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends all four group fields so FlockInfo can show them without another lookup.
				Intent intent = new Intent();
				Bundle value = new Bundle();
				// 传递群信息
				value.putString("flockID", flockID);
				value.putString("flockName", flockName);
				value.putString("flockSlogan", flockSlogan);
				value.putString("flockHost", flockHost);
				intent.putExtras(value);
				// 转向群信息界面（FlockInfo）
				intent.setClass(Flock_InformationEdit.this, FlockInfo.class);
				startActivity(intent);
			}
		});
		
		// 查看群聊记录
		chatRecord.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		//查看群注册用户
		buttonFlockVips.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle value = new Bundle();
				// Only the ID and the name are passed, because the member list screen is given
				// nothing else.
				value.putString("flockID", flockID);
				value.putString("flockName", flockName);
				intent.putExtras(value);
				intent.setClass(Flock_InformationEdit.this,Show_Flock_Vips.class);
				startActivity(intent);
			}
		});
		
		// 退出该群
		button_quit_flock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast receiver below closes the dialog on a quit; if sendMsg returns false
				// or throws, it is closed here with a failure message.
				DialogUtil.showProgressDialog(Flock_InformationEdit.this, "正在退出群,请稍候...");
				// The send runs off the UI thread, and the progress dialog stays up until either
				// the broadcast receiver or the failure path below closes it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("msg", "");
							jsonObject.put("userId", sysVars.loginUser.getLoginId());
							jsonObject.put("groupId", flockID);
							jsonObject.put("userName", sysVars.loginUser.getNickName());
							// MSG_EXIT_GROUP_NEW is the quit request sent over the chat service; on
							// success the group is removed from the local map at once, before any
							// server reply.
							jsonObject.put("msgType", ConstantsMember.MSG_EXIT_GROUP_NEW);
							if (chatSeverice.sendMsg(jsonObject)) {
								// 从本地删除群信息
								sysVars.flocks_Map.remove(flockID);
								// Returning skips the failure toast, so on success only the
								// receiver closes the dialog and leaves the screen.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when sendMsg returns false or any step throws; the dialog and
						// toast are UI objects, so they are handled on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								DialogUtil.cancelProgressDialog();
								Toast.makeText(Flock_InformationEdit.this, "退出群失败！", 500).show();
							}
						});
					}
				}).start();
			}
		});
		
		// 清空群聊记录
		button_deleteChatMessage_flock.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The service's return value of -1 signals failure, and any other value is
				// reported as a successful delete.
				if (mChatMessagesService.deleteFlockChatMessage(flockID) == -1)
					Toast.makeText(Flock_InformationEdit.this, "群聊记录删除失败!", 500)
							.show();
				else
					Toast.makeText(Flock_InformationEdit.this, "记录已删除!", 500)
							.show();
			}
		});
		
		times = getResources().getStringArray(R.array.Times);
		dropDownData = new ArrayList<String>();
		// Copies the array entries into the list in their original order, so the adapter lists
		// them as the resource defines them.
		for (int i = 0; i < times.length; i++) {
			dropDownData.add(times[i]);
		}
		adpater = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dropDownData);
		adpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// MyHandler sends the same action after a successful quit, so both quit paths end in this
		// receiver.
		intentFilter.addAction("com.melritix.chat.group.create");
		broadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "com.melritix.chat.group.create" broadcast, from any sender, closes the dialog
				// and finishes this screen as a completed quit.
				DialogUtil.cancelProgressDialog();
				Toast.makeText(Flock_InformationEdit.this, "已退出该群", Toast.LENGTH_LONG).show();
				Flock_InformationEdit.this.finish();
			}
		};
		// Kept registered for the activity's whole life; onDestroy removes it.
		registerReceiver(broadcast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}

	/**
	 * Handles only what 1, with msg.obj as the quit result: "true" drops the group from
	 * flocks_Map, refreshes Communication_, rebuilds the group list and broadcasts; "host" shows a
	 * toast; any other value only rebuilds the list.
	 */
	class MyHandler extends Handler {//退出群线程控制器
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj must not be null, because toString is called on it before any check.
				String res = msg.obj.toString();
				if (res.equals("true")) {
					sysVars.flocks_Map.remove(flockID);

					Message masg = new Message();
					masg.what = Communication_.MSG_UpDateUI_MSG;
					// MSG_UpDateUI_MSG asks the Communication_ screen to refresh; its handler must already
					// exist or this throws.
					Communication_.myhandler.sendMessage(masg);
					
					Toast.makeText(Flock_InformationEdit.this, "退出群成功！", 500).show();
					
					Communication_Flock_.communication_Flock_List = new ArrayList<>(sysVars.flocks_Map.values());
					
				} else if (res.equals("true")) {
					Toast.makeText(Flock_InformationEdit.this, "退出群失败！", 500).show();
				} else if (res.equals("host")) {
					Toast.makeText(Flock_InformationEdit.this, "您是群主！暂时无法退出！", 500).show();
				}
				
				// Rebuilds the shared list as a new snapshot of flocks_Map values, so a removed
				// group disappears, and then notifies the shared adapter, which must already
				// exist.
				Communication_Flock_.communication_Flock_List = new ArrayList<>(sysVars.flocks_Map.values());
				
				Communication_Flock_.mCommunication_Flock_ListAdapter.notifyDataSetChanged();
	
				// The broadcast also reaches this activity's own receiver, which shows a toast and
				// finishes the screen, so finish is requested twice.
				if (res.equals("true")) {
					Intent intent = new Intent();
					intent.setAction("com.melritix.chat.group.create");
					Flock_InformationEdit.this.sendBroadcast(intent);
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Runs one web-service job in the background and hands its string result to mHandler;
	 * setHandler must be called before execute, or onPostExecute fails on a null handler.
	 */
	class flock_biz_Task extends AsyncTask<String, String, String> {//异步处理类
		private ProgressDialog dialog;
		private Context mContext;
		private Handler mHandler;
		private int bizType;

		public flock_biz_Task(Context context, int Type) {
			mContext = context;
			bizType = Type;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				switch (bizType) {
				case 1: // 退出群线程
					// A group owner never reaches the web service; "host" is returned so that
					// MyHandler shows the owner message.
					if (!loginID.equals(flockHost))// 判断是否为群主
						result = WebService_Flock_Chat
								.quitFlock(params[0], params[1]);
					else
						result = "host";
					break;
				}

			} catch (Exception e) {
				Log.v("Add_TTS_FlockOrFriend", e.toString());
			}
			// An exception or an unknown bizType returns "", which matches neither "true" nor
			// "host" in MyHandler.
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("数据处理中……");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			Message msg = mHandler.obtainMessage();
			// For any other bizType, msg.what stays at its default 0.
			if (bizType == 1) {
				msg.what = 1;
			}
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		public void setHandler(Handler _handler) {
			mHandler = _handler;
		}

	}

}
