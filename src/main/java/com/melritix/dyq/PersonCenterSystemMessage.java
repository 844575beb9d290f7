/*
 * Lists the class-management notices held by the application-wide SysVars object. onCreate copies
 * the stored message strings, parses each one into a JSONObject and posts the parsed list to a
 * Handler on the main thread. handleMessage then binds that list to the list view through
 * ClassManageNoticeAdapter.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.melbelia.loadwebimage.ClassManageNoticeAdapter;
import com.melritix.constant.SysVars;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterSystemMessage extends Activity implements Handler.Callback {
	private ArrayList<String> classmanage_msg_list;

	ListView noticeMessage_lv;

	private SysVars sysVars;

	private IntentFilter intentFilter;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_system_msg);

		sysVars = (SysVars) getApplication();
		mHandler = new Handler(this);

		// Copying the shared list means later changes in SysVars do not affect the loop below.
		// Strings that are not valid JSON are skipped, so the result may be shorter than the
		// source.
		classmanage_msg_list = new ArrayList<String>(sysVars.ClassManageMessageList);
		noticeMessage_lv = (ListView) findViewById(R.id.listViewClassmanage);
		Log.i("XCJ", classmanage_msg_list.toString());
		ArrayList<JSONObject> tmplist = new ArrayList<JSONObject>();
		JSONObject jsonObject = null;
		for (String classMsg : classmanage_msg_list) {
			try {
				jsonObject = new JSONObject(classMsg);
				Log.i("XCJ00001", jsonObject.toString());
				tmplist.add(jsonObject);
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
		}
		Message message = new Message();
		int MSG_CONTECT_INFO = 1;
		message.what = MSG_CONTECT_INFO;
		message.obj = tmplist;
		// The main looper delivers this message after onCreate returns, so the adapter is attached
		// once the view is in place.
		mHandler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		list = (ArrayList<JSONObject>) msg.obj;
		ClassManageNoticeAdapter myadapter = new ClassManageNoticeAdapter(this, null, list);
		noticeMessage_lv.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();

		// Returning false lets the Handler's own handleMessage run as well; msg.what is not
		// checked.
		return false;
	}

}
