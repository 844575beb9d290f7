/*
 * Shows two short lists of school posts, each loaded on its own background thread and posted back
 * to the main thread through a Handler that this activity also serves. On start, each list comes
 * from the raw string saved in preferences under the login id, or from the web service when
 * nothing is saved. A pull-to-refresh clears the in-memory strings so both lists are fetched
 * again. Each thread posts either a parsed list plus a success message or a no-data message, and
 * both paths set a per-list flag. The refresh indicator closes only once both flags are set.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.NoticeAdapter;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class WebSchoolLifeActivity extends Activity implements Callback {

	protected static final String TAG = "WebSchoolLifeActivity";

	LinearLayout title1, title2;
	ListView lifeListView, cornerListView;
	/**
	 * Both lists start empty and are replaced by the list each worker thread posts. Item clicks
	 * index into them by row position.
	 */
	ArrayList<HashMap<String, String>> lifeList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> cornerList = new ArrayList<HashMap<String, String>>();
	NoticeAdapter lifeAdapter, cornerAdapter;

	ScrollView scrollView;
	WindowManager wm;
	Handler handler;
	SysVars sysVars;

	/**
	 * These are message codes handled in handleMessage. The two _UPDATE codes mean a list had no
	 * usable data, and they still count as that list's answer.
	 */
	final int MSG_FOR_SCHOOL_LIFE = 1;
	final int MSG_FOR_TEACHER_DT = 2;
	final int MSG_FOR_SCHOOL_LIFE_UPDATE = 3;
	final int MSG_FOR_TEACHER_DT_UPDATE = 4;
	final int NO_DATA = 5;

	final int MSG_UPDATE_SUCESS = 6;
	
	/**
	 * Each flag is set when its list reports either success or no data. onRefresh needs both flags
	 * set before it closes the indicator.
	 */
	boolean lifeUpdate = false;
	boolean cornerUpdate = false;
	
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	LayoutInflater inflater;
	View view;

	LinearLayout lifeMore, cornerMore;

	SharedPreferences preferences;
	/**
	 * These hold the raw strings saved from the last successful fetch, keyed per login id. A
	 * non-empty value is used instead of a web service call.
	 */
	String lifeStr, cornerStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_scroll);

		sysVars = (SysVars) this.getApplication();

		wm = this.getWindowManager();

		// The handler is built here on the UI thread, so messages sent from the worker threads run
		// on the main thread through handleMessage.
		handler = new Handler(this);

		preferences = getSharedPreferences("web_schoolValue",
				Context.MODE_PRIVATE);
		lifeStr = preferences.getString(
				"life_" + sysVars.loginUser.getLoginId(), "");
		cornerStr = preferences.getString(
				"corner_" + sysVars.loginUser.getLoginId(), "");

		
		inflater = LayoutInflater.from(WebSchoolLifeActivity.this);
		mPullRefreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// The list layout is inflated into the refreshable scroll view, so findView looks up
		// children in view, not in the activity content.
		view = inflater.inflate(R.layout.web_school_life, null);
		mScrollView.addView(view);
		
		findView();
		setListener();

		// Both loads start in parallel. Their order of completion does not matter because
		// onRefresh waits on both flags.
		getSchool_life();
		getTeacher_Dt();

	}

	void findView() {
		scrollView = (ScrollView) view.findViewById(R.id.layout);

		title1 = (LinearLayout) view.findViewById(R.id.title1);
		title2 = (LinearLayout) view.findViewById(R.id.title2);

		lifeListView = (ListView) view.findViewById(R.id.life);
		cornerListView = (ListView) view.findViewById(R.id.corner);

		// Each list gets half of about three quarters of the screen height. For an 800-pixel
		// display, 800*0.749 is 599.2, which is cast to 599 and then halved to 299 by integer
		// division. One params object is shared by both lists.
		int h = (int) ((wm.getDefaultDisplay().getHeight()*0.749)) / 2;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, h);
		lifeListView.setLayoutParams(params);
		cornerListView.setLayoutParams(params);

		lifeMore = (LinearLayout) view.findViewById(R.id.life_more);
		cornerMore = (LinearLayout) view.findViewById(R.id.corner_more);

	}

	void setListener() {

		lifeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked row position, used as an index into lifeList, which is the
				// same list the adapter shows.
				startActivity(new Intent(WebSchoolLifeActivity.this,
						WebSchoolDetailActivity.class).putExtra("title",
						lifeList.get(arg2).get("title")).putExtra("content",
						lifeList.get(arg2).get("content")));

			}
		});

		cornerListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(WebSchoolLifeActivity.this,
						WebSchoolDetailActivity.class).putExtra("title",
						cornerList.get(arg2).get("title")).putExtra("content",
						cornerList.get(arg2).get("content")));

			}
		});

		lifeMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list screen receives only a title extra.
				startActivity(new Intent(WebSchoolLifeActivity.this,
						WebSchoolListActivity.class).putExtra("title", "校园生活"));
			}
		});

		cornerMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolLifeActivity.this,
						WebSchoolListActivity.class).putExtra("title", "教师园地"));
			}
		});
		
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// clear the cached results so both lists are fetched again
				lifeStr="";
				cornerStr = "";
				
				// The flags were reset by the previous completion, so the indicator stays open
				// until both new loads report.
				getSchool_life();
				getTeacher_Dt();
			}
		});

	}

	void getSchool_life() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {


					String result = "";
					// A saved string skips the network. Otherwise the school id must parse as an
					// int, or the NumberFormatException branch reports no data.
					if (!lifeStr.equals("")) {
						result = lifeStr;
					} else {
						result = WebService.GetSchool_life(Integer
								.parseInt(sysVars.loginUser.getSchoolID()), 10,
								1);
					}
					
					Log.e(TAG, "校园生活：result=" + result);

					// The literal reply "NULL" is treated the same as an empty or missing reply.
					if (result == null || "NULL".equals(result)
							|| "".equals(result)) {
						handler.sendEmptyMessage(MSG_FOR_SCHOOL_LIFE_UPDATE);
					} else if (!result.equals("")&&result.contains("#")) {
						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

						// The raw reply is saved before parsing, so a reply that later throws
						// while parsing stays saved and is read again on the next start.
						Editor editor = preferences.edit();
						editor.putString(
								"life_" + sysVars.loginUser.getLoginId(),
								result);
						editor.commit();

						// Items are separated by "$%^" and fields within an item by "!@#", so an
						// item with fewer than four fields throws here and is reported as no data
						// by the catch below.
						String item[] = result.split("\\$\\%\\^");

						// For "7!@#A!@#x!@#B$%^8!@#C!@#y!@#D" the loop builds two maps; the first
						// holds id 7, title A, date x and content B.
						for (int i = 0; i < item.length; i++) {
							String detail[] = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("title", detail[1]);
							map.put("date", detail[2]);
							map.put("content", detail[3]);
							temp.add(map);
						}

						// The list is posted before the success message, so handleMessage fills
						// the adapter before onRefresh checks the flags.
						Message message = new Message();
						message.what = MSG_FOR_SCHOOL_LIFE;
						message.obj = temp;
						handler.sendMessage(message);
						// The flag is set on this worker thread and read by onRefresh on the main
						// thread once the message below arrives.
						lifeUpdate = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						handler.sendEmptyMessage(MSG_FOR_SCHOOL_LIFE_UPDATE);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_SCHOOL_LIFE_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_SCHOOL_LIFE_UPDATE);
				}
			}
		}).start();

	}

	void getTeacher_Dt() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String result = "";
					// A non-empty saved corner string is used as is; only an empty one triggers a
					// web service call.
					if (!cornerStr.equals("")) {
						result = cornerStr;
					} else {
						result = WebService.GetTeacher_Dt(Integer
								.parseInt(sysVars.loginUser.getSchoolID()), 10,
								1);
					}
					
					Log.e(TAG, "教师园地：result=" + result);

					if (result == null || "NULL".equals(result)
							|| "".equals(result)) {
						handler.sendEmptyMessage(MSG_FOR_TEACHER_DT_UPDATE);
					} else if (!result.equals("")&&result.contains("#")) {

						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

						Editor editor = preferences.edit();
						editor.putString(
								"corner_" + sysVars.loginUser.getLoginId(),
								result);
						editor.commit();

						// This uses the same item and field separators as the life list.
						String item[] = result.split("\\$\\%\\^");

						for (int i = 0; i < item.length; i++) {
							String detail[] = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("title", detail[1]);
							map.put("date", detail[2]);
							// Here each item needs at least five fields. Content comes from the
							// fifth field and the fourth is not stored, so fewer fields throw and
							// end in the no-data message.
							map.put("content", detail[4]);
							temp.add(map);
						}

						Message message = new Message();
						message.what = MSG_FOR_TEACHER_DT;
						message.obj = temp;
						handler.sendMessage(message);
						
						cornerUpdate = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);

					} else {
						// A result without "#" shows a toast and counts as a report for this list.
						handler.sendEmptyMessage(MSG_FOR_TEACHER_DT_UPDATE);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_TEACHER_DT_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_TEACHER_DT_UPDATE);
				}
			}
		}).start();

	}

	/**
	 * Returning false lets the Handler run its own handleMessage after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case MSG_FOR_SCHOOL_LIFE:
			if (msg.obj != null) {
				lifeList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			// The adapter is created on the first list message only. Later refreshes swap the data
			// through setList and setCount on the same adapter.
			if (lifeAdapter == null) {
				lifeAdapter = new NoticeAdapter(this, lifeList);
				lifeListView.setAdapter(lifeAdapter);
			}
			if (lifeList != null) {
				lifeAdapter.setList(lifeList);
			}
			// The count is set from the new list size so the adapter shows every parsed item.
			lifeAdapter.setCount(lifeList.size());
			lifeAdapter.notifyDataSetChanged();
			break;
		case MSG_FOR_TEACHER_DT:
			if (msg.obj != null) {
				cornerList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			if (cornerAdapter == null) {
				cornerAdapter = new NoticeAdapter(this, cornerList);
				cornerListView.setAdapter(cornerAdapter);
			}
			if (cornerList != null) {
				cornerAdapter.setList(cornerList);
			}
			cornerAdapter.setCount(cornerList.size());
			cornerAdapter.notifyDataSetChanged();
			break;
		case MSG_FOR_SCHOOL_LIFE_UPDATE:
			lifeUpdate = true;
			// A no-data report still marks this list as answered, so the indicator can close even
			// when a load fails.
			Toast.makeText(WebSchoolLifeActivity.this, "校园生活无数据", 100).show();
			onRefresh();
			
			break;
		case MSG_FOR_TEACHER_DT_UPDATE:
			cornerUpdate = true;
			Toast.makeText(WebSchoolLifeActivity.this, "教师园地无数据", 100).show();
			onRefresh();
			
			break;
		case NO_DATA:
			Toast.makeText(WebSchoolLifeActivity.this, "无数据", 100).show();
			
			break;
		case MSG_UPDATE_SUCESS:
			// The list message for the same load was queued first, so its data is already shown
			// when this check runs.
			onRefresh();
			break;
		default:
			break;
		}

		return false;
	}
	
	// finishes the pull-to-refresh only once both lists have reported back
	private void onRefresh() {
		if (lifeUpdate&&cornerUpdate) {
			mPullRefreshScrollView.onRefreshComplete();
						
			// Resetting both flags makes the next pull wait for two fresh reports.
			lifeUpdate = false;
			cornerUpdate = false;
		}
	}

}
