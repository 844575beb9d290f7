/*
 * Lists, for one class, the members the server returns under a fixed check state. onCreate reads
 * school, class and admin details from the intent and starts one background thread that builds a
 * ClassMembers list and a matching array of avatar URLs. The thread hands the list to
 * handleMessage through mMembermanageHandler, which gives it, with the URLs and the class, school
 * and admin IDs, to Request_toverify_LazyAdapter; an empty reply or any error shows the
 * empty-state text instead.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melbelia.loadwebimage.Request_toverify_LazyAdapter;
import com.melritix.bean.ClassMembers;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批关联申请
 * 
 * 
 */
public class Request_to_verify_Activity extends Activity implements
		Handler.Callback {
	// 消息码
	protected static final int MSG_CONTECT_LIST = 0x00000;
	protected static final int INIT_CONTECT_FAIL = 0x00001;

	/**
	 * Set from the intent in onCreate; getStringExtra returns null for an absent extra, so the
	 * empty defaults are replaced either way. Later code reads only currentclassID, mschoolID and
	 * AdminID.
	 */
	private String schoolname, address, classname, AdminID, AdminName, createT,
			currentclassID = "", mschoolID = "";
	protected Handler mMembermanageHandler;

	private ListView memberManageList;
	private Thread mDataThread;
	/**
	 * 班级成员列表
	 */

	private ArrayList<ClassMembers> contectList;

	private TextView norequesttv;

	/**
	 * Written by the worker thread before its message is sent and read in handleMessage; index i
	 * matches entry i of the member list, pairing each member with its avatar.
	 */
	private String[] imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.request_to_verify);
		schoolname = getIntent().getStringExtra("schoolname");
		address = getIntent().getStringExtra("address");
		classname = getIntent().getStringExtra("classname");
		AdminID = getIntent().getStringExtra("AdminID");
		AdminName = getIntent().getStringExtra("AdminName");
		createT = getIntent().getStringExtra("createT");
		currentclassID = getIntent().getStringExtra("classID");
		mschoolID = getIntent().getStringExtra("schoolID");
		Log.i("CXJ0415AM", currentclassID + "");

		// The activity is its own callback, so results arrive in handleMessage on the main thread.
		mMembermanageHandler = new Handler(this);
		memberManageList = (ListView) findViewById(R.id.request_to_verify);
		norequesttv = (TextView) findViewById(R.id.pc_request_to_verifyTv);
		getContectsInfoBySchoolName();
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void getContectsInfoBySchoolName() {
		mDataThread = new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// This throws NumberFormatException when the intent has no classID, and the
					// catch below then shows the empty-state text.
					map.put("classId", Integer.parseInt(currentclassID));
					map.put("checkState", "1201");
					// Requests one page, size 10 at index 0; nothing in this class asks for later
					// pages.
					map.put("pageSize", 10);
					map.put("pageIndex", 0);
					// 调接口，传入地址，开始上传
					String result = WebServiceJava.getAllResponse(map,
							"getClassStudentAndTeacher");
					Log.i("CXJ0415AM", result);
					System.err.println("==联系人信息========>" + result);

					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject
							.getJSONArray("getClassStudentAndTeacher");
					int length = jsonArray.length();
					// Sized before the empty check, so an empty reply still replaces imageUrls
					// with a zero-length array.
					imageUrls = new String[length];
					if (length != 0) {
						ArrayList<ClassMembers> tmplist = new ArrayList<ClassMembers>();

						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ClassMembers classMembers = new ClassMembers(obj);
							tmplist.add(classMembers);
							// Each URL is a fixed prefix plus the entry's Icon; an Icon that isn't
							// a JSON string makes the cast throw, and the whole list falls to
							// INIT_CONTECT_FAIL.
							imageUrls[i] = "http://www.images.example/"
									+ (String) obj.get("Icon");
							Log.i("CXJ0415PM", i + "");

						}
						// The list is built off the main thread and passed whole in message.obj,
						// so the adapter only receives a complete list.
						Message message = new Message();
						message.what = MSG_CONTECT_LIST;
						message.obj = tmplist;
						mMembermanageHandler.sendMessage(message);

					} else {
						mMembermanageHandler
								.sendEmptyMessage(INIT_CONTECT_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mMembermanageHandler.sendEmptyMessage(INIT_CONTECT_FAIL);
				}

			}
		});
		mDataThread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONTECT_LIST:

			ArrayList<ClassMembers> sList = ((ArrayList<ClassMembers>) msg.obj);
			contectList = ((ArrayList<ClassMembers>) msg.obj);
			Log.i("CXJ0415PM", sList.toString());
			// A new adapter is made for each result, carrying the class, school and admin IDs it
			// needs alongside the members and URLs.
			Request_toverify_LazyAdapter myadapter = new Request_toverify_LazyAdapter(
					Request_to_verify_Activity.this, imageUrls, sList,
					currentclassID, mschoolID, AdminID);

			memberManageList.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();

			break;
		case INIT_CONTECT_FAIL:
			// The empty-state text is only ever made visible here, since the fetch runs once per
			// onCreate.
			norequesttv.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		return false;
	}

}
