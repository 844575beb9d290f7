/*
 * Shows one student's attendance for a date, taking the user id, name, class and date string from
 * the launching intent. getData calls the "getStudentAttendance" web service on a worker thread
 * and parses its JSON into AttenceDetail objects. It posts the result to mHandler, which runs on
 * the main thread, dismisses the progress dialog and fills the list or shows a toast. Picking a
 * date in the DATE dialog rewrites dateStr and sends a message that triggers a new fetch.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.AttenceDetail;
import com.melritix.dyq.adater.AttenceDetailAdapter;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttenceDetailActivity extends Activity {
	private static final String TAG = "AttenceDetailActivity";
	int userId;
	String name, classStr, dateStr;
	private TextView tvName, tvClass, tvDateString, tvTitle, tvDate, tvOther, tvBack;
	private List<AttenceDetail> mList = new ArrayList<AttenceDetail>();
	private ListView mListView;
	private AttenceDetailAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes shared between the worker thread and mHandler; DATE is also the dialog id
	 * passed to showDialog.
	 */
	protected static final int EXCEPTION = 0, DATE = 1;
	private static final int NO_DATA = 3, MSG_WHAT_FOR_SUCCESS = 4;
	private static final int MSG_WHAT_FOR_CHANGE_DATE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.attence_detail);
		userId = getIntent().getIntExtra("userId", 0);
		name = getIntent().getStringExtra("name");
		classStr = getIntent().getStringExtra("classStr");
		dateStr = getIntent().getStringExtra("dateStr");
		
		// initView must run before getData because the handler writes to tvOther and the list
		// adapter, and initDiaolog must run first because getData shows the dialog.
		initView();
		initDiaolog();
		getData();
		
		super.onCreate(savedInstanceState);
	}
	
	void initDiaolog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取ing");
		mProgressDialog.setMessage("正在加载数据，请稍候");
		mProgressDialog.setCancelable(true);
	}

	private void getData() {
		// Shown on the calling thread; every message that mHandler handles dismisses it.
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userId", userId);
					map.put("dateTime", dateStr);

					String result = WebServiceJava.getAllResponse(map,
							"getStudentAttendance");
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					// A Status of 1 means the server has no attendance for this student and date.
					if (jsonObject.getInt("Status") == 1) {
						mHandler.sendEmptyMessage(NO_DATA);
					} else {
						if (result != "") {
							JSONArray jsobjects = new JSONArray();
							// Each object in the "prence" array becomes one AttenceDetail row, in
							// array order.
							jsobjects = jsonObject.getJSONArray("prence");
							int length = jsobjects.length();
							Log.e(TAG, "lenth=" + length);
							ArrayList<AttenceDetail> tmplist = new ArrayList<AttenceDetail>();
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsobjects.getJSONObject(i);
								AttenceDetail attence = new AttenceDetail(obj);
								tmplist.add(attence);
							}
							Message message = new Message();
							message.what = MSG_WHAT_FOR_SUCCESS;
							message.obj = tmplist;
							
							// Only the OtherReason of the first "absent" entry is forwarded, under
							// the key "other"; with no entries, the message carries no such key.
							jsobjects = new JSONArray();
							jsobjects = jsonObject.getJSONArray("absent");
							if (jsobjects.length() > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("other", jsobjects.getJSONObject(0).getString("OtherReason"));
								message.setData(bundle);
							}
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(EXCEPTION);
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Splits on "_" and keeps the text after the first "#" of each piece, so "a#1_b#2" gives
	 * {"1","2"}. A piece with nothing after its first "#" throws ArrayIndexOutOfBoundsException.
	 */
	String[] getData(String data) {
		String[] temp = data.split("_");
		int lenth = temp.length;
		String[] mydata = new String[lenth];
		for (int i = 0; i < lenth; i++) {
			mydata[i] = temp[i].split("#")[1];
		}
		return mydata;
	}

	void print(String[] temp) {
		for (int i = 0; i < temp.length; i++) {
			System.out.println(temp[i]);
		}
	}

	// 初始化页面显示参数
	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvClass = (TextView) findViewById(R.id.tv_class);
		tvDateString = (TextView) findViewById(R.id.tv_date);
		tvTitle = (TextView) findViewById(R.id.title); 
		tvTitle.setText(name + "在校情况");
		tvName.setText(name);
		tvClass.setText(classStr);
		tvDateString.setText(dateStr);
		tvOther = (TextView) findViewById(R.id.other);
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttenceDetailActivity.this.finish();		}
		});
		mListView = (ListView) findViewById(R.id.attence_list);
		mAdapter = new AttenceDetailAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	// 设置监听器
	void setListener() {
		// showDialog(DATE) leads to onCreateDialog below.
		tvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE:
			// getYear counts from 1900 and getMonth is zero-based, which is the month form
			// DatePickerDialog expects, so the picker opens on today.
			Date date = new Date();
			dialog = new DatePickerDialog(this, onDateSetListener,
					date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Builds year-MM-dd with zero padding; monthOfYear 2 and dayOfMonth 5 give "-03-05"
			// after the year.
			dateStr = year
					+ "-"
					+ ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1))
					+ "-"
					+ ((dayOfMonth) < 10 ? "0" + dayOfMonth : (dayOfMonth));
			Message msg = new Message();
			msg.what = MSG_WHAT_FOR_CHANGE_DATE;
			mHandler.sendMessage(msg);

		}
	};

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			// Shows the new date and fetches again with the updated dateStr.
			case MSG_WHAT_FOR_CHANGE_DATE:
				tvDate.setText(dateStr);
				getData();
				break;
			case MSG_WHAT_FOR_SUCCESS:
				if (msg.obj != null) {
					// Replaces the activity's list with the one built on the worker thread, then
					// hands it to the adapter and redraws.
					mList = (ArrayList<AttenceDetail>) msg.obj;
				}
				if (mAdapter == null) {
					mAdapter = new AttenceDetailAdapter(AttenceDetailActivity.this, mList);
					mListView.setAdapter(mAdapter);
				}
				if (mList != null) {
					mAdapter.setList(mList);
				} else {
					mList.clear();
				}
				mAdapter.notifyDataSetChanged();
				// With no absent entry, the bundle has no "other" key and getString returns null.
				if (msg.getData() != null) {
					tvOther.setText(msg.getData().getString("other"));
				}
				break;
			case EXCEPTION:
				Toast.makeText(AttenceDetailActivity.this,
						"数据格式不正确或网络访问错误，请重试", Toast.LENGTH_SHORT).show();
				break;
			case NO_DATA:
				Toast.makeText(AttenceDetailActivity.this, "该生暂无数据",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage also run, which does nothing here.
			return false;
		}
	});
}
