/*
 * Shows a two-tab screen of flocks and groups read from the application-wide SysVars maps, each
 * tab with its own ListView and a tip shown when its list is empty. Tapping the flock or group
 * header switches tabs, and the create text toggles that tab's top menu, whose buttons open the
 * creation or join screens. Tapping an item opens the chat room with its id, name and type as
 * extras. When the service connection or the new-message receiver fires, the flock ids that have
 * new messages are merged into FlockIdListOfHavingNewMSG and a Handler message refreshes the flock
 * adapter. A "com.melritix.chat.group.create" broadcast rebuilds both lists and adapters, and a
 * chat result of 40 clears the returned flock id from that list.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.Flock;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.Communication_Group_ListAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Communication_Flock_ extends Activity {
	private ListView listView_Flock = null;
	private ListView listView_Group;

	/**
	 * Cast of the Application object; it supplies flocks_Map, groups_Map and loginUser to onCreate
	 * and to the group-create broadcast.
	 */
	private SysVars sysVars;//全局变量

	/**
	 * Static, so it is shared by every instance of this activity and replaced by each onCreate and
	 * each group-create broadcast.
	 */
	static ArrayList<Flock> communication_Flock_List = null;
	private ArrayList<Flock> communication_group_List = null;

	/**
	 * Static like the list it shows; the handler and onActivityResult check it for null before
	 * notifying.
	 */
	static Communication_Flock_ListAdapter mCommunication_Flock_ListAdapter = null;
	private Communication_Group_ListAdapter group_ListAdapter = null;

	private ArrayList<String> result;

	/**
	 * Ids of flocks with new messages, kept free of duplicates by the contains checks before each
	 * add; created empty in onCreate and reset to empty by the group-create broadcast.
	 */
	private ArrayList<String> FlockIdListOfHavingNewMSG;


	/**
	 * Message code 300, matched only in myHandler's switch.
	 */
	private final int MSG_UpDateUI_MSG = 300;

	private String LoginType = "";//登录类型
	private String login_Id = "";//登录Id
	
	private Intent intent;

	AlertDialog.Builder createDialog;

	//动态广播接收有新消息的群组id
	private ChatService_Flock_NewMsg_Signal.MyBinder new_msg_flock_binder;
	private ChatService_Flock_NewMsg_Signal_Receiver chatService_Flock_NewMsg_Signal_Receiver;
	IntentFilter intentFilter = new IntentFilter();
	BroadcastReceiver broadcast;
	/**
	 * 动态广播接收器接收群组新消息
	 */
	private class ChatService_Flock_NewMsg_Signal_Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent2) {
			ArrayList<String> receiverListNewMSG = new ArrayList<String>();
			// Needs new_msg_flock_binder to have been set by onServiceConnected; the binder
			// returns its whole id list each time, not just the newest ids.
			receiverListNewMSG = new_msg_flock_binder.getFlockIdList_NewMsg();

			// Only ids not already present are appended, e.g. current [a] and binder [a, b] give
			// [a, b].
			for (int i = 0; i < receiverListNewMSG.size(); i++) {
				if (!FlockIdListOfHavingNewMSG.contains(receiverListNewMSG.get(i))) {
					FlockIdListOfHavingNewMSG.add(receiverListNewMSG.get(i));
				}
			}
			// The refresh goes through myHandler rather than notifying the adapter here, so the
			// adapter update runs on the handler's thread.
			Message msg= new Message();
			msg.what = MSG_UpDateUI_MSG;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 服务连接对象
	 */
	private ServiceConnection conn = new ServiceConnection() {

		// Nothing is cleared on disconnect, so new_msg_flock_binder keeps its last value.
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the bound service returns a
			// ChatService_Flock_NewMsg_Signal.MyBinder; any other binder throws
			// ClassCastException.
			new_msg_flock_binder = (ChatService_Flock_NewMsg_Signal.MyBinder)service;

			ArrayList<String> receiverListNewMSG = new ArrayList<String>();
			receiverListNewMSG = new_msg_flock_binder.getFlockIdList_NewMsg();

			// Same merge as the receiver, so ids the service already holds at bind time are
			// flagged straight away.
			for (int i = 0; i < receiverListNewMSG.size(); i++) {
				if (!FlockIdListOfHavingNewMSG.contains(receiverListNewMSG.get(i))) {
					FlockIdListOfHavingNewMSG.add(receiverListNewMSG.get(i));
				}
			}
			Message msg= new Message();
			msg.what = MSG_UpDateUI_MSG;
			myHandler.sendMessage(msg);
		}
	};

	/**
	 * Created without an explicit Looper, so it is tied to the thread that builds the activity,
	 * and handleMessage runs there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case MSG_UpDateUI_MSG:
				//使适配器更新显示
				if (mCommunication_Flock_ListAdapter != null) {
					mCommunication_Flock_ListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	TextView tvCreate;
	TextView tvFlock;
	TextView tvGroup;

	LinearLayout flockLaypout;
	LinearLayout groupLayout;
	
	TextView tvTips;
	TextView tvTips2;
	
	LinearLayout topMenuFlock;
	LinearLayout topMenuGroup;
	
	ImageButton ibCreateGroup;
	ImageButton ibAddGroup;
	ImageButton ibCreateFlock;
	ImageButton ibAddFlock;

	/**
	 * Index of the colour step used by spark; it cycles through 0 to 3.
	 */
	private int whitch_color = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.communication_flock_);

		// Works only if SysVars is the app's Application class; otherwise this cast throws.
		sysVars = (SysVars) getApplication();

		listView_Flock = (ListView) findViewById(R.id.listViewCommunicationFlock);
		listView_Group = (ListView) findViewById(R.id.listViewCommunicationGroup);
		
		tvTips = (TextView) findViewById(R.id.tips);
		tvTips2 = (TextView) findViewById(R.id.tips2);

		tvCreate = (TextView) findViewById(R.id.create);
		tvFlock = (TextView) findViewById(R.id.flock);
		tvGroup = (TextView) findViewById(R.id.group);
		
		flockLaypout = (LinearLayout) findViewById(R.id.flock_layout);
		groupLayout = (LinearLayout) findViewById(R.id.group_layout);
		
		topMenuFlock = (LinearLayout) findViewById(R.id.top_menu_flock);
		topMenuGroup = (LinearLayout) findViewById(R.id.top_menu_group);
		
		ibCreateGroup = (ImageButton) findViewById(R.id.create_group);
		ibAddGroup = (ImageButton) findViewById(R.id.add_group);
		ibCreateFlock = (ImageButton) findViewById(R.id.create_flock);
		ibAddFlock = (ImageButton) findViewById(R.id.add_flock);
		
		tvFlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the flock tab and swaps the header backgrounds and text colours so the
				// flock header appears selected.
				flockLaypout.setVisibility(View.VISIBLE);
				groupLayout.setVisibility(View.GONE);
				
				tvFlock.setBackgroundResource(R.drawable.tts_group_top_menu_left_down);
				tvFlock.setTextColor(Color.parseColor("#ffffff"));
				
				tvGroup.setBackgroundResource(R.drawable.tts_group_top_menu_right);
				tvGroup.setTextColor(Color.parseColor("#6c6c6c"));
			}
		});
		
		tvGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				groupLayout.setVisibility(View.VISIBLE);
				flockLaypout.setVisibility(View.GONE);
				
				tvFlock.setBackgroundResource(R.drawable.tts_group_top_menu_left);
				tvFlock.setTextColor(Color.parseColor("#6c6c6c"));
				
				tvGroup.setBackgroundResource(R.drawable.tts_group_top_menu_right_down);
				tvGroup.setTextColor(Color.parseColor("#ffffff"));
			}
		});
		
		ibCreateGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every screen started for a result uses request code 100; onActivityResult looks
				// only at the result code.
				Intent intent = new Intent();
				intent.setClass(Communication_Flock_.this, FlockCreateAcivity.class);
				intent.putExtra("type", "group");
				startActivityForResult(intent, 100);
			}
		});
	
		ibAddFlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入添加群组窗口
				Intent intent_Second = new Intent();
				// Started with startActivity, so returning from it never reaches onActivityResult.
				intent_Second.putExtra("add_type", "flock");
				intent_Second.setClass(Communication_Flock_.this, Add_TTS_Flock.class);
				startActivity(intent_Second);
			}
		});

		ibCreateFlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Communication_Flock_.this, FlockCreateAcivity.class);
				intent.putExtra("type", "flock");
				startActivityForResult(intent, 100);
			}
		});
		
		tvCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the top menu of whichever tab is visible and switches the icon between
				// cancel and create to match.
				if (groupLayout.getVisibility() == View.VISIBLE) {
					if (topMenuGroup.getVisibility() == View.GONE) {
						topMenuGroup.setVisibility(View.VISIBLE);
						tvCreate.setBackgroundResource(R.drawable.tts_group_cancel);
					}else{
						topMenuGroup.setVisibility(View.GONE);
						tvCreate.setBackgroundResource(R.drawable.tts_group_create);
					}
				}else{
					if (topMenuFlock.getVisibility() == View.GONE) {
						topMenuFlock.setVisibility(View.VISIBLE);
						tvCreate.setBackgroundResource(R.drawable.tts_group_cancel);
					}else{
						topMenuFlock.setVisibility(View.GONE);
						tvCreate.setBackgroundResource(R.drawable.tts_group_create);
					}
				}
			}
		});

		// The lists are snapshots of the map values in map iteration order; later map changes
		// appear only after the group-create broadcast rebuilds them.
		communication_Flock_List = new ArrayList<Flock>(sysVars.flocks_Map.values());
		communication_group_List = new ArrayList<Flock>(sysVars.groups_Map.values());
		
		// Here only the tip is toggled; the broadcast handler below also hides or shows the
		// ListView.
		if (communication_Flock_List.size() == 0) {
			tvTips.setVisibility(View.VISIBLE);
		}else{
			tvTips.setVisibility(View.GONE);
		}
		
		if (communication_group_List.size() == 0) {
			tvTips2.setVisibility(View.VISIBLE);
		}else{
			tvTips2.setVisibility(View.GONE);
		}

		FlockIdListOfHavingNewMSG = new ArrayList<String>();

		// Requires sysVars.loginUser to be non-null.
		LoginType = sysVars.loginUser.getType();
		login_Id = sysVars.loginUser.getLoginId();

		// Each adapter holds the same list object that the item click handlers index, so a row
		// position matches a list entry.
		mCommunication_Flock_ListAdapter = new Communication_Flock_ListAdapter(this, communication_Flock_List);
		group_ListAdapter = new Communication_Group_ListAdapter(this, communication_group_List);
		//为listiew绑定adapter
		listView_Flock.setAdapter(mCommunication_Flock_ListAdapter);
		listView_Group.setAdapter(group_ListAdapter);
		//点击ListView中某条item中的事件
		listView_Flock.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//点击Flock条目，进入相应的群聊天界面
				String flockIdOfClicking = communication_Flock_List.get(arg2).getFlockID();
				String flockNameOfClicking = communication_Flock_List.get(arg2).getFlockName();
				Intent intent = new Intent();
				intent.putExtra("clickingId", flockIdOfClicking);
				intent.putExtra("clickingName", flockNameOfClicking);
				intent.putExtra("chatType", "flock");
				intent.setClass(Communication_Flock_.this, Communication_ChatRoom.class);

				startActivityForResult(intent, 100);

			}
		});
		listView_Group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//点击Flock条目，进入相应的群聊天界面
				String flockIdOfClicking = communication_group_List.get(arg2).getFlockID();
				String flockNameOfClicking = communication_group_List.get(arg2).getFlockName();
				Intent intent = new Intent();
				intent.putExtra("clickingId", flockIdOfClicking);
				intent.putExtra("clickingName", flockNameOfClicking);
				// Group items also send chatType "flock"; the extra flockType "group" is what
				// marks them as groups.
				intent.putExtra("chatType", "flock");
				intent.putExtra("flockType", "group");
				intent.setClass(Communication_Flock_.this, Communication_ChatRoom.class);

				startActivityForResult(intent, 100);
			}
		});
		
		// The filter has only the group-create action; the receiver is registered at the end of
		// onCreate and unregistered in onDestroy.
		intentFilter.addAction("com.melritix.chat.group.create");
		
		broadcast = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Rebuilds both snapshots from the maps. New adapters are created because the old
				// ones still point at the previous list objects, so notifying them would not show
				// the new entries.
				communication_Flock_List = new ArrayList<Flock>(sysVars.flocks_Map.values());
				communication_group_List = new ArrayList<Flock>(sysVars.groups_Map.values());
				
				if (communication_Flock_List.size() == 0) {
					tvTips.setVisibility(View.VISIBLE);
					listView_Flock.setVisibility(View.GONE);
				}else{
					tvTips.setVisibility(View.GONE);
					listView_Flock.setVisibility(View.VISIBLE);
				}
				
				if (communication_group_List.size() == 0) {
					tvTips2.setVisibility(View.VISIBLE);
					listView_Group.setVisibility(View.GONE);
				}else{
					tvTips2.setVisibility(View.GONE);
					listView_Group.setVisibility(View.VISIBLE);
				}

				// Replaces the flag list with an empty one, dropping any new-message ids collected
				// so far.
				FlockIdListOfHavingNewMSG = new ArrayList<String>();

				LoginType = sysVars.loginUser.getType();
				login_Id = sysVars.loginUser.getLoginId();

				mCommunication_Flock_ListAdapter = new Communication_Flock_ListAdapter(Communication_Flock_.this, communication_Flock_List);
				listView_Flock.setAdapter(mCommunication_Flock_ListAdapter);
				group_ListAdapter = new Communication_Group_ListAdapter(Communication_Flock_.this, communication_group_List);
				listView_Group.setAdapter(group_ListAdapter);
			}
		};
		
		registerReceiver(broadcast, intentFilter);

	}

	@Override
	protected void onDestroy() {
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}

	// 响应按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press closes an open top menu and consumes the key; otherwise the
		// activity finishes and the event still goes to super. Other keys go straight to super.
		switch (keyCode) {

		case  KeyEvent.KEYCODE_BACK: //返回按钮
			if (topMenuGroup.getVisibility() == View.VISIBLE || topMenuFlock.getVisibility() == View.VISIBLE) {
				topMenuGroup.setVisibility(View.GONE);
				topMenuFlock.setVisibility(View.GONE);
				tvCreate.setBackgroundResource(R.drawable.tts_group_create);
				
				return true;
			} else {
				finish();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 40 is handled, and it needs data carrying flockIdOfClicking; other results
		// are ignored.
		switch (resultCode) {

		case 40://从聊天窗口返回，返回点击时的群组id和result为40
			String flockIdOfClicking = data.getStringExtra("flockIdOfClicking");
			// remove(Object) drops one occurrence, and adds never duplicate an id, so the first
			// pass removes it and later passes find nothing; e.g. [a, b] with b returned gives
			// [a].
			for (int i = 0; i < FlockIdListOfHavingNewMSG.size(); i++) {
				if (FlockIdListOfHavingNewMSG.contains(flockIdOfClicking)) {
					FlockIdListOfHavingNewMSG.remove(flockIdOfClicking);//若Id存在，则从list中移除
				}
			}
			//使适配器更新显示
			if (mCommunication_Flock_ListAdapter != null) {
				mCommunication_Flock_ListAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Adapter over the flock list it was given; getItemId returns the row position.
	 */
	public class Communication_Flock_ListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<Flock> communication_Flock_List;

		private Communication_Flock_ListAdapter(Context context, ArrayList<Flock> communication_Flock_List) {

			this.context = context;
			this.communication_Flock_List = communication_Flock_List;

		}

		@Override
		public int getCount() {
			return communication_Flock_List.size();
		}

		@Override
		public Object getItem(int position) {
			return communication_Flock_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled convertView is reused as it is; new rows are inflated with a null parent.
			inflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.communication_flock_listview_item, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.context_bg);
			ImageView itemGroupImg = (ImageView) convertView.findViewById(R.id.imageViewItemFlockImg);
			TextView itemGroupName = (TextView) convertView.findViewById(R.id.textViewItemFlockName);
			TextView itemGroupSignature = (TextView) convertView.findViewById(R.id.textViewItemFlockSignature);
			ImageView itemGroupButtonImg = (ImageView) convertView.findViewById(R.id.flockImageViewItemInfo);

			// Every row shows the default logo no matter which flock it is.
			itemGroupImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_default));//群组头像
			itemGroupName.setText(communication_Flock_List.get(position).getFlockName());//群名称
			itemGroupSignature.setText(communication_Flock_List.get(position).getSlogan());//群签名

			// A new listener is set on each bind and captures this bind's position, so a recycled
			// row opens the flock it now shows.
			itemGroupButtonImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String flockID = communication_Flock_List.get(position).getFlockID();
					String flockName = communication_Flock_List.get(position).getFlockName();
					String flockSlogan = communication_Flock_List.get(position).getSlogan();
					// The flock's getUserID value is passed as flockHost.
					String flockHost = communication_Flock_List.get(position).getUserID();

					Intent intent = new Intent();
					Bundle value = new Bundle();
					value.putString("flockID", flockID);
					value.putString("flockName", flockName);
					value.putString("flockSlogan", flockSlogan);
					value.putString("flockHost", flockHost);
					intent.putExtras(value);
					intent.setClass(Communication_Flock_.this, Flock_InformationEdit.class);
					startActivity(intent);
				}
			});


			return convertView;
		}
	}

	/**
	 * Each call starts a new Timer that first fires after 1 ms and then every 500 ms, giving
	 * lightseagreen, green, deepskyblue, violet and then repeating every 2 s. whitch_color is one
	 * shared field, so timers started by separate calls advance the same cycle.
	 */
	public void spark(TextView sparkView){
		Timer timer=new Timer();
		TimerTask sparkTask=new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the colour change is posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (whitch_color == 0) {
							whitch_color = 1;
							sparkView.setTextColor(getResources().getColor(R.color.lightseagreen));
						}else if (whitch_color == 1) {
							whitch_color = 2;
							sparkView.setTextColor(getResources().getColor(R.color.green));
						}else if (whitch_color == 2) {
							whitch_color = 3;
							sparkView.setTextColor(getResources().getColor(R.color.deepskyblue));
						}else {
							whitch_color = 0;
							sparkView.setTextColor(getResources().getColor(R.color.violet));
						}
					}
				});
			}
		};
		timer.schedule(sparkTask,1, 500);	
	}
	
	@Override
	protected void onResume() {
		// Collapses both top menus and resets the create icon whenever the screen comes back into
		// view, including on return from a launched screen.
		topMenuGroup.setVisibility(View.GONE);
		topMenuFlock.setVisibility(View.GONE);
		tvCreate.setBackgroundResource(R.drawable.tts_group_create);
		
		super.onResume();
	}

}
