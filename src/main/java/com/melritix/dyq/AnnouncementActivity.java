/*
 * Shows the logged-in user's notices in three tabs (passed, awaiting and rejected), filled from a
 * single web-service call. getNotice runs on a worker thread, parses the JSON reply into Notice
 * objects and posts the list to the main-thread Handler. handleMessage splits that list by audit
 * state into the three show lists, which are shared with adapters created on the first reply. Tab
 * clicks swap which list or the empty-state view is visible, and the orange text of the chosen tab
 * also records which tab is selected. A detail screen returning 99 moves one notice locally, while
 * a release screen returning 100 causes a full refetch.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritix.bean.Notice;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AnnouncementListAdapter;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends Activity implements Handler.Callback {

	LinearLayout btnRelease;
	TextView btnBack, tvPass, tvPassLine, tvAwait, tvAwaitLine, tvUnpass, tvUnpassLine;
	ListView passListView, awaitListView, unpassListView;
	AnnouncementListAdapter passListAdapter, awaitListAdapter, unpassListAdapter;
	/**
	 * These lists are created once and never reassigned, only cleared and refilled, because the
	 * adapters built in handleMessage hold references to these same objects.
	 */
	ArrayList<Notice> showListPass = new ArrayList<Notice>(),
			showListAwait = new ArrayList<Notice>(),
			showListUnpass = new ArrayList<Notice>();
	LinearLayout topMenu;

	SysVars sysVars;
	Handler handler;
	
	/**
	 * getNotice sends only MSG_PASS_NOTICE_SUCCESS, and handleMessage acts only on that code.
	 */
	final int MSG_PASS_NOTICE_SUCCESS = 1, MSG_GET_NOTICE_FAIL = 2;
	BroadcastReceiver broadcast;
	IntentFilter intentFilter = new IntentFilter();
	private LinearLayout unpassLayout;
	private RelativeLayout relaNullDateListe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		// The application object is the shared SysVars whose loginUser supplies the type, part,
		// role and ids that initView and getNotice read.
		sysVars = (SysVars) getApplicationContext();
		// With this activity as callback, messages posted from the fetch thread are delivered to
		// handleMessage on the thread that created the handler, here the UI thread.
		handler = new Handler(this);
		
		initView();
		
		
		// This is the first load; its results reach the screen later through handleMessage.
		getNotice();
		
		// The receiver refetches notices whenever the "com.melritix.reconnet" broadcast arrives. It is
		// registered for the lifetime of the activity and unregistered in onDestroy.
		intentFilter.addAction("com.melritix.reconnet");
		broadcast = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				getNotice();
			}
		};
		registerReceiver(broadcast, intentFilter);
	}

	void initView(){
		btnRelease = (LinearLayout) findViewById(R.id.release);
		btnBack = (TextView) findViewById(R.id.back);
		tvPass = (TextView) findViewById(R.id.pass);
		tvPassLine = (TextView) findViewById(R.id.pass_line);
		tvAwait = (TextView) findViewById(R.id.await);
		tvAwaitLine = (TextView) findViewById(R.id.await_line);
		tvUnpass = (TextView) findViewById(R.id.unpass);
		tvUnpassLine = (TextView) findViewById(R.id.unpass_line);
		passListView = (ListView) findViewById(R.id.pass_list);
		awaitListView = (ListView) findViewById(R.id.await_list);
		unpassListView = (ListView) findViewById(R.id.unpass_list);
		topMenu = (LinearLayout) findViewById(R.id.top_menu);
		unpassLayout = (LinearLayout) findViewById(R.id.unpass_layout);
		relaNullDateListe=(RelativeLayout)findViewById(R.id.relaNullDateListe);
		String part = "";
		part = sysVars.loginUser.getPart();
		// The release button and top menu are made visible only when the user type equals this
		// fixed string and the non-empty part contains the school-master or class-teacher code.
		// For example, a part holding only the class-teacher code still qualifies. Otherwise both
		// keep the visibility set by the layout.
		if("\u8001\u5e08".equals(sysVars.loginUser.getType())&&!"".equals(part)&&
				(part.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0||part.indexOf(ConstantsMember.PART_CLASS_TEACHER)>= 0 )){
			btnRelease.setVisibility(View.VISIBLE);
			topMenu.setVisibility(View.VISIBLE);
		}
		setListener();
	}

	void setListener(){
		// The three tab handlers share one pattern. The chosen list is shown only if it has items,
		// otherwise the shared empty-state view is shown. The other two lists are hidden, and the
		// chosen tab gets the current underline and orange #f87500 text, which handleMessage later
		// reads to find the selected tab.
		tvPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(showListPass!=null&&showListPass.size() > 0){
					relaNullDateListe.setVisibility(View.GONE);
					passListView.setVisibility(View.VISIBLE);
				}else{
					relaNullDateListe.setVisibility(View.VISIBLE);
					passListView.setVisibility(View.GONE);
				}
				awaitListView.setVisibility(View.GONE);
				unpassListView.setVisibility(View.GONE);
				
				tvPassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_current));
				tvAwaitLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				tvUnpassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				
				tvPass.setTextColor(Color.parseColor("#f87500"));
				tvAwait.setTextColor(Color.parseColor("#3c3c3c"));
				tvUnpass.setTextColor(Color.parseColor("#3c3c3c"));
			}
		});
		tvAwait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passListView.setVisibility(View.GONE);
				unpassListView.setVisibility(View.GONE);
				if(showListAwait!=null&&showListAwait.size() > 0){
					relaNullDateListe.setVisibility(View.GONE);
					awaitListView.setVisibility(View.VISIBLE);
				}else{
					relaNullDateListe.setVisibility(View.VISIBLE);
					awaitListView.setVisibility(View.GONE);
				}
				
				tvAwaitLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_current));
				tvPassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				tvUnpassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				
				tvAwait.setTextColor(Color.parseColor("#f87500"));
				tvPass.setTextColor(Color.parseColor("#3c3c3c"));
				tvUnpass.setTextColor(Color.parseColor("#3c3c3c"));
			}
		});
		tvUnpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passListView.setVisibility(View.GONE);
				awaitListView.setVisibility(View.GONE);
				
				tvUnpassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_current));
				tvAwaitLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				tvPassLine.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_line2));
				
				tvUnpass.setTextColor(Color.parseColor("#f87500"));
				tvPass.setTextColor(Color.parseColor("#3c3c3c"));
				tvAwait.setTextColor(Color.parseColor("#3c3c3c"));
				
				if(showListUnpass!=null&&showListUnpass.size() > 0){
					relaNullDateListe.setVisibility(View.GONE);
					unpassListView.setVisibility(View.VISIBLE);
				}else{
					relaNullDateListe.setVisibility(View.VISIBLE);
					unpassListView.setVisibility(View.GONE);
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 pairs with the onActivityResult branch that refetches when this
				// screen returns result 100.
				startActivityForResult(new Intent(AnnouncementActivity.this,
						AnnouncementReleaseActivity.class), 100);
			}
		});
		passListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes directly into showListPass, the same list the pass adapter
				// displays, so the clicked row and the notice passed on match.
				startActivity(new Intent(AnnouncementActivity.this,
						AnnouncementDetailActivity.class).putExtra("notice", showListPass.get(position)));
			}
		});

		awaitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AnnouncementActivity.this,
						AnnouncementDetailActivity.class).putExtra("notice", showListAwait.get(position));
				intent.setFlags(99);
				// Request code 99 pairs with the onActivityResult branch that moves a reviewed
				// notice out of the awaiting list when the detail screen returns result 99.
				startActivityForResult(intent, 99);
			}
		});
		unpassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent(AnnouncementActivity.this,
						AnnouncementDetailActivity.class).putExtra("notice", showListUnpass.get(position)));
			}
		});

		
	}
	
	void getNotice(){
		// The network call runs off the main thread. Every view change happens afterwards in
		// handleMessage, reached through handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", sysVars.loginUser.getLoginId());
				params.put("schoolId", sysVars.loginUser.getSchoolID());
				
				// These query values are fixed: classId 0, isCheck 5, and only the first page,
				// with a page size of 100, is requested.
				params.put("classId", 0);
				params.put("isCheck", 5);
				String part = "";
				part = sysVars.loginUser.getPart();
				// userType is chosen in order: school master gives 1, then role code teacher gives
				// 4, parent 2 and student 3. A user with the fixed type whose part lacks the
				// school-master code falls through to the role checks. If nothing matches, no
				// userType is sent.
				if("\u8001\u5e08".equals(sysVars.loginUser.getType())&&!"".equals(part)&&
						part.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0){
					params.put("userType", 1);
				}else if(sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_TEACHER)){
					params.put("userType", 4);
				}else if(sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_PARENT)){
					params.put("userType", 2);
				}else if(sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_STUDENT)){
					params.put("userType", 3);
				}
				params.put("pageSize", 100);
				params.put("pageIndex", 1);
				
				String result = WebServiceJava.getAllResponse(params, "getNotice");
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					int status = jo.getInt("Status");
					// Only status 0 produces a message. Any other status, or a JSON error on any
					// single item, sends nothing and leaves the lists with their previous
					// contents, because the exception leaves the loop before the send.
					if(status == 0){
						JSONArray ja = jo.getJSONArray("getNotice");
						ArrayList<Notice> list = new ArrayList<Notice>();
						for(int i = 0;i < ja.length();i++){
							Notice notice = new Notice();
							JSONObject jo1 = ja.getJSONObject(i);
							notice.setId(jo1.getString("id"));
							notice.setTitle(jo1.getString("title"));
							notice.setContent(jo1.getString("content"));
							notice.setIsCheck(jo1.getInt("isCheck"));
							notice.setDate(jo1.getString("date"));
							notice.setUserId(jo1.getInt("userId"));
							notice.setUserName(jo1.getString("userName"));
							notice.setType(jo1.getInt("type"));
							notice.setAuditState(jo1.getInt("auditState"));
							notice.setChassId(jo1.getInt("classId"));
							notice.setReceiveUserId(jo1.getInt("receiveUserId"));
							notice.setReceiveUserName(jo1.getString("receiveUserName"));
							notice.setDepartmentId(jo1.getInt("departmentId"));
							notice.setClassName(jo1.getString("className"));
							notice.setDepartmentName(jo1.getString("departmentName"));
							list.add(notice);
						}
						Message msg = new Message();
						msg.what = MSG_PASS_NOTICE_SUCCESS;
						msg.obj = list;
						// The list is handed to the main thread by reference; this thread does not
						// touch it after sending.
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case MSG_PASS_NOTICE_SUCCESS:
			if(msg.obj != null){
				
				// The lists are cleared and refilled in place so the adapters already bound to
				// them see the new data. A notice whose audit state matches none of the branches
				// below lands in no tab.
				showListAwait.clear();
				showListPass.clear();
				showListUnpass.clear();
				ArrayList<Notice> temp = (ArrayList<Notice>) msg.obj;
				for(int i = 0;i < temp.size();i++){
					// audit state: 0 awaiting, 1 or 3 passed, 2 rejected
					if(temp.get(i).getAuditState()== 0){
						showListAwait.add(temp.get(i));
					}else if(temp.get(i).getAuditState()== 1||temp.get(i).getAuditState() == 3){
						showListPass.add(temp.get(i));
					}else if(temp.get(i).getAuditState()== 2){
						showListUnpass.add(temp.get(i));
					}
				}
			}
			// After a refresh the selected tab's visibility is recomputed. The selected tab is
			// the one whose text carries the highlight color.
			if(tvAwait.getCurrentTextColor() == Color.parseColor("#f87500")){
				awaitListView.setVisibility(showListAwait.size() > 0 ? View.VISIBLE : View.GONE);
				relaNullDateListe.setVisibility(showListAwait.size() > 0 ? View.GONE : View.VISIBLE);
			}else if(tvUnpass.getCurrentTextColor() == Color.parseColor("#f87500")){
				unpassListView.setVisibility(showListUnpass.size() > 0 ? View.VISIBLE : View.GONE);
				relaNullDateListe.setVisibility(showListUnpass.size() > 0 ? View.GONE : View.VISIBLE);
			}else if(showListPass!=null&&showListPass.size() > 0){
				passListView.setVisibility(View.VISIBLE);
				relaNullDateListe.setVisibility(View.GONE);
			}else{
				passListView.setVisibility(View.GONE);
				relaNullDateListe.setVisibility(View.VISIBLE);
			}
			// Adapters are built only on the first successful reply and stay bound to the same
			// lists; later replies only notify them.
			if(passListAdapter == null){
				passListAdapter = new AnnouncementListAdapter(AnnouncementActivity.this, showListPass);
				passListView.setAdapter(passListAdapter);
			}
			if(awaitListAdapter == null){
				awaitListAdapter = new AnnouncementListAdapter(AnnouncementActivity.this, showListAwait);
				awaitListView.setAdapter(awaitListAdapter);
			}
			if(unpassListAdapter == null){
				unpassListAdapter = new AnnouncementListAdapter(AnnouncementActivity.this, showListUnpass);
				unpassListView.setAdapter(unpassListAdapter);
			}
			passListAdapter.notifyDataSetChanged();
			awaitListAdapter.notifyDataSetChanged();
			unpassListAdapter.notifyDataSetChanged();
			
			break;
		}
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing for a plain Handler.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 99 comes from the awaiting-review detail. The returned notice is put at the top
		// of the passed list only if its audit state is 1, and the first awaiting notice with the
		// same id is removed. For example, awaiting [A, B] with B returned in state 1 gives passed
		// [B, ...] and awaiting [A]. A returned state of 2 is not added to the rejected list until
		// the next fetch.
		if(resultCode == 99 && requestCode == 99){
			Notice n = (Notice) data.getSerializableExtra("notice");
			if(n.getAuditState()== 1){
				showListPass.add(0, n);
			}
			for(int i = 0;i < showListAwait.size();i ++){
				if(showListAwait.get(i).getId().equals(n.getId())){
					showListAwait.remove(i);
					break;
				}
			}
			passListAdapter.notifyDataSetChanged();
			awaitListAdapter.notifyDataSetChanged();
		}
		
		// A result of 100 from the release screen triggers a full refetch rather than a local
		// update.
		if(resultCode == 100 && requestCode == 100){
			getNotice();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// This removes the receiver registered in onCreate, so reconnect broadcasts no longer
		// start fetches for this finished activity.
		if(broadcast != null){
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}
}
