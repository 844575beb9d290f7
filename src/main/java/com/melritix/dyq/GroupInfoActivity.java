/*
 * Shows a group's name and its members in a grid. onCreate reads the group id and name from the
 * launching intent and binds the views. Each onResume looks up that id's member list in the
 * application-wide groupUsers_Map and calls refresh, so initView must have bound memberGridView
 * before the first resume.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melritix.bean.UserMessage;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.GroupInfoAdapter;

import java.util.ArrayList;

/**
 * 群资料：显示群名称和群成员
 * */

public class GroupInfoActivity extends Activity {
	TextView tvTitle; // 标题
	ArrayList<UserMessage> list;

	String groupId;
	String groupName;
	GridView memberGridView;
	SysVars sysVars;

	GroupInfoAdapter groupInfoAdapter;
	TextView tvName; // 群名称
	TextView tvBack; //返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_info);
		sysVars = (SysVars) this.getApplicationContext();
		groupId = this.getIntent().getStringExtra("flockID");
		groupName = this.getIntent().getStringExtra("flockName");
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	void initView() {
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(groupName);
		tvName = (TextView) findViewById(R.id.group_name);
		tvName.setText(groupName);
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		memberGridView = (GridView) findViewById(R.id.member);

	}

	/**
	 * The adapter is built only on the first call, from the list held at that moment, and is then
	 * attached to the grid. Every later call only asks it to redraw.
	 */
	void refresh() {
		if (groupInfoAdapter == null) {
			groupInfoAdapter = new GroupInfoAdapter(GroupInfoActivity.this,
					list, groupId, groupName);
			memberGridView.setAdapter(groupInfoAdapter);
		}
		groupInfoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		list = sysVars.groupUsers_Map.get(groupId);
		// 刷新界面
		this.refresh();
	}
}
