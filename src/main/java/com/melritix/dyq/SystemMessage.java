package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DataManager;

import java.util.ArrayList;

/**
 * The "公告" tab of TTS_Main: lists the system messages held in sysVars.sysMessage_List (friend
 * and group requests and their answers, records of "!@#" fields). Tapping one opens
 * Response_ApplyActivity with the record as "apply_info"; that screen removes the handled record
 * from system_msg_list and refreshes system_msg_adapter. New messages arrive through the "sys"
 * handler of DataManager.
 */
public class SystemMessage extends Activity implements Handler.Callback {

	private static final int MSG_UpDateUI_MSG = 200;

	public static ArrayList<String> system_msg_list;
	public static BaseAdapter system_msg_adapter;

	private SysVars sysVars;
	private ListView mListView;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_msg);

		sysVars = (SysVars) getApplication();
		mHandler = new Handler(this);

		// The screen keeps its own copy; the handled record is removed from both lists.
		system_msg_list = new ArrayList<String>(sysVars.sysMessage_List);
		system_msg_adapter = new SystemMsgAdapter();
		mListView = (ListView) findViewById(R.id.listViewSystemMsg);
		mListView.setAdapter(system_msg_adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SystemMessage.this, Response_ApplyActivity.class);
				intent.putExtra("apply_info", system_msg_list.get(position));
				startActivity(intent);
			}
		});

		DataManager.getInstance().setHandler_sys(mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The messages are seen now, so TTS_Main stops switching to this tab and marking it new.
		sysVars.isSysMsg = false;
		sysVars.haveNewSysMsg = false;
		refresh();
	}

	@Override
	protected void onDestroy() {
		DataManager.getInstance().setHandler_sys(null);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_UpDateUI_MSG) {
			refresh();
		}
		return false;
	}

	private void refresh() {
		system_msg_list.clear();
		system_msg_list.addAll(sysVars.sysMessage_List);
		system_msg_adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the text of one record the same way Response_ApplyActivity words it. Fields: 0 user
	 * id, 1 user name, 3 type, 5 group id, last field the message.
	 */
	private String getShowText(String record) {
		String[] fields = record.split("\\!\\@\\#");
		String userName = fields.length > 1 ? fields[1] : "";
		String type = fields.length > 3 ? fields[3] : "";
		String flockId = fields.length > 5 ? fields[5] : "";
		if (type.equals(ConstantsMember.COMMAND_ADD_FLOCK)) {
			return userName + "申请加入" + flockId + "号群";
		} else if (type.equals(ConstantsMember.COMMAND_ADD_FRIEND)) {
			return userName + "申请加你为好友";
		} else if (type.equals(ConstantsMember.COMMAND_ADDFLOCK_AGREE_REPLY)) {
			return userName + "同意你加入" + flockId + "号群";
		} else if (type.equals(ConstantsMember.COMMAND_ADDFLOCK_DISAGREE_REPLY)) {
			return userName + "拒绝你加入" + flockId + "号群";
		} else if (type.equals(ConstantsMember.COMMAND_ADDFRIEND_AGREE_REPLY)) {
			return userName + "同意加你为好友";
		} else if (type.equals(ConstantsMember.COMMAND_ADDFRIEND_DISAGREE_REPLY)) {
			return userName + "拒绝加你为好友";
		} else if (type.equals(ConstantsMember.COMMAND_CLASS_TRANSFER)) {
			return userName + "转让班级管理员给你";
		}
		return fields[fields.length - 1];
	}

	class SystemMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return system_msg_list.size();
		}

		@Override
		public Object getItem(int position) {
			return system_msg_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvMsg;
			if (convertView == null) {
				convertView = LayoutInflater.from(SystemMessage.this).inflate(
						R.layout.system_msg_item, null);
				tvMsg = (TextView) convertView.findViewById(R.id.tv_sysmsg);
				convertView.setTag(tvMsg);
			} else {
				tvMsg = (TextView) convertView.getTag();
			}
			tvMsg.setText(getShowText(system_msg_list.get(position)));
			return convertView;
		}
	}
}
