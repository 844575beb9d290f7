/*
 * Shows a student's exam results, with one spinner choosing the student and another choosing a
 * course. The chosen student's courses are fetched on a background thread, then the course spinner
 * is built on the UI thread. Choosing "全部" right after a student change fetches that student's
 * results from the web service, while other course choices filter the last fetched results in
 * memory. Worker threads reach the UI only through the Handler, whose handleMessage dispatches on
 * three message codes. mBakList keeps the full fetched set and list holds what the adapter shows,
 * so filtering never needs another request.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.bean.Examine_Parents;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.ExamineActivity_Select_ParentsAdapter;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考试结果查询
 */
public class ExamineActivity_Select_Parents extends Activity implements Callback {

	private static final String TAG = "ExamineActivity_Select_Parents";

	SysVars sysVars;
	PullToRefreshListView listView;
	private ExamineActivity_Select_ParentsAdapter mAdapter;
	/**
	 * Full result set from the last network load; course filtering reads from it and never changes
	 * it.
	 */
	List<Examine_Parents> mBakList;
	/**
	 * Records currently shown; the adapter is handed this list on each refresh.
	 */
	List<Examine_Parents> list;
	Spinner spName, spCourse;
	Handler handler;
	/**
	 * Message codes posted by the worker threads and dispatched in handleMessage.
	 */
	final int MSG_FOR_LOAD_SUCCESS = 1, MSG_FOR_LOAD_COURSE_SUCCESS = 2, MSG_FOR_LOAD_FAIL = 3;
	String stuId, stuName, courseId;
	/** 名单集合 */
	List<String> id = new ArrayList<String>(), name = new ArrayList<String>();
	/**
	 * cid and cname are parallel: the course at index i has id cid.get(i) and name cname.get(i).
	 */
	List<String> cid = new ArrayList<String>(), cname = new ArrayList<String>(); // 课程
	/**
	 * Maps each course name shown in the course spinner to its id.
	 */
	HashMap<String, String> kemumap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_select_parents);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		findView();
		mBakList = new ArrayList<Examine_Parents>();
		list = new ArrayList<Examine_Parents>();
		setListener();
		// Runs last because it may start the course request, whose reply needs the handler, the
		// views and both lists set up above.
		initNameSpinner();
	}

	/**
	 * 初始化姓名spinner
	 */
	void initNameSpinner() {
		// Only the "学生" and "家长" types fill the name spinner; any other type leaves both spinners
		// empty and starts no request.
		String type = sysVars.loginUser.getType();
		if (type.equals("学生")) {
			Log.e(TAG, "id:" + sysVars.loginUser.getLoginId());

			id.add(sysVars.loginUser.getLoginId());
			name.add(sysVars.loginUser.getNickName());

			stuName = sysVars.loginUser.getNickName();
			// 创建一个ArrayAdapter对象，为第二个Spinner的内容，以下为Spinner的下拉样式
			ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			for (String str : name) {
				nameAdapter.add(str);
			}
			nameAdapter
					.setDropDownViewResource(android.R.layout.select_dialog_item);
			spName.setAdapter(nameAdapter); // 绑定第二个Spinner对象

			// A student sees only themselves, so there is no selection listener and the course
			// load starts at once for index 0.
			stuId = id.get(0);
			Log.e(TAG, "------stuId------id:" + stuId);
			initCourse();
		} else if (type.equals("家长")) {
			for (int i = 0; i < sysVars.loginUser.getChildren_list().size(); i++) {
				// Each child entry holds the id and name separated by "!@#"; for an entry
				// "7!@#Name", id gets "7" and name gets "Name".
				String[] detail = sysVars.loginUser.getChildren_list().get(i)
						.split("\\!\\@\\#");
				id.add(detail[0]);
				name.add(detail[1]);
			}

			// 创建一个ArrayAdapter对象，为第二个Spinner的内容，以下为Spinner的下拉样式
			ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			for (String str : name) {
				nameAdapter.add(str);
			}
			nameAdapter
					.setDropDownViewResource(android.R.layout.select_dialog_item);
			spName.setAdapter(nameAdapter); // 绑定第二个Spinner对象

			spName.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The spinner position indexes id and name together because both were filled
					// in the same loop order.
					stuId = id.get(arg2);
					stuName = name.get(arg2);
					// Raising mFlag makes the next "全部" choice fetch this child's results anew
					// instead of reusing the previous child's cached list.
					mFlag = true;
					initCourse();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	void initCourseSpinner() {
		// 创建一个ArrayAdapter对象，第二个Spinner的内容，以下为Spinner的下拉样式
		ArrayAdapter<String> courses_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		courses_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// "全部" is always position 0, ahead of the courses in the order the service returned them.
		courses_adapter.add("全部");
		for (int i = 0; i < cname.size(); i++) {
			String courses_id = cid.get(i);
			String courses_name = cname.get(i);
			courses_adapter.add(courses_name);
			kemumap.put(courses_name, courses_id);
		}
		spCourse.setAdapter(courses_adapter); // 绑定第二个Spinner对象
		spCourse.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "---------onItemSelected-----------");
				String temp = (String) spCourse.getSelectedItem();
				Log.e(TAG, "temp=" + temp);
				// Choosing "全部" while mFlag is up sets courseId to "0", which goes to the service
				// as the course id, and loads from the network. Later choices of "全部" only restore
				// the full cached set.
				if (temp.equals("全部")) {
					if (mFlag) {
						mFlag = false;
						courseId = "0";
						initData();
					} else {
						list.clear();
						list.addAll(mBakList);
						handler.sendEmptyMessage(MSG_FOR_LOAD_SUCCESS);
					}
				} else {
					getCourseList(temp);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});// 绑定下拉列表事件
	}

	/**
	 * Matches each record's course name against the spinner text, so it relies on the names in the
	 * results matching those from the course list exactly.
	 */
	private void getCourseList(String courseName) {
		Log.e(TAG, "-------initData--from--list-----courseId=" + courseName);
		list.clear();
		for (Examine_Parents e : mBakList) {
			if (e.getCourse().equals(courseName)) {
				list.add(e);
			}
		}
		// The message carries no obj, so handleMessage keeps this filtered list and leaves
		// mBakList untouched.
		handler.sendEmptyMessage(MSG_FOR_LOAD_SUCCESS);
	}

	void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.examine_editModeList);
		spName = (Spinner) findViewById(R.id.examine_spinner_name);
		spCourse = (Spinner) findViewById(R.id.examine_spinner_courses);
	}

	void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e(TAG, "stuName=" + stuName);
				// The clicked position is reduced by one before indexing list, so position 1 opens
				// the first record.
				startActivity(new Intent(ExamineActivity_Select_Parents.this,
						Examine_Detail_Parents_Activity.class)
						.putExtra("examine", list.get(arg2 - 1))
						.putExtra("stuName", stuName)
						.putExtra("stuId", stuId)
						.putExtra("examineId", list.get(arg2 - 1).getId()));
			}
		});
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull reloads with whatever stuId and courseId are current.
				initData();
			}
		});
	}

	private boolean mFlag = true; // 全部选项只在初始化的时候调用

	/**
	 * Parses the reply into records split on "$%^", each with nine comma-separated fields: id,
	 * name, course, score, teacher, class, type, start and end date. Records with any other field
	 * count are dropped.
	 */
	void initData() {
		Log.e(TAG, "-------initData--from--net-----");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// parseInt throws on a non-numeric stuId or courseId; the catch below turns
					// that, like any service error, into MSG_FOR_LOAD_FAIL.
					String result = WebService.Get_Student_E_AssessInfo(
							Integer.parseInt(stuId),
							Integer.parseInt(courseId));
					Log.e(TAG, "--课程--result=" + result);
					// An empty reply, or one without "$", posts an empty list: this child has no
					// results.
					if (!result.equals("") && result.contains("$")) {
						ArrayList<Examine_Parents> tempList = new ArrayList<Examine_Parents>();
						String[] temp = result.split("\\$\\%\\^");
						for (int i = 0; i < temp.length; i++) {
							String[] detail = temp[i].split(",");
							if (detail.length == 9) {
								Examine_Parents examine_Parents = new Examine_Parents();
								examine_Parents.setId(detail[0]);
								examine_Parents.setName(detail[1]);
								examine_Parents.setCourse(detail[2]);
								examine_Parents.setScore(detail[3]);
								examine_Parents.setTeacher(detail[4]);
								examine_Parents.setClassStr(detail[5]);
								examine_Parents.setType(detail[6]);
								// Keeps only the text before the first space and turns slashes
								// into dashes.
								examine_Parents.setDate(detail[7].split(" ")[0]
										.replace("/", "-"));
								examine_Parents.setEndDate(detail[8]
										.split(" ")[0].replace("/", "-"));
								tempList.add(examine_Parents);
							}
						}
						// The UI thread copies these records into mBakList when it receives them.

						Message message = new Message();
						message.what = MSG_FOR_LOAD_SUCCESS;
						message.obj = tempList;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = MSG_FOR_LOAD_SUCCESS;
						message.obj = new ArrayList<Examine_Parents>();
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Loads the course list for stuId. A reply that is empty or lacks "$" posts nothing, so the
	 * course spinner keeps its previous contents.
	 */
	void initCourse() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "------initCourse--------");
				String result;
				try {
					result = WebService.Get_StudentID_Course(Integer
							.parseInt(stuId));
					Log.e(TAG, "result=" + result);
					if (!result.equals("") && result.contains("$")) {
						// Each course record is "id,name…". The entries in cid and cname are
						// replaced on every call.
						cid.clear();
						cname.clear();
						String[] temp = result.split("\\$\\%\\^");
						for (int i = 0; i < temp.length; i++) {
							// A record without a comma makes detail[1] throw, which lands in the
							// catch and posts MSG_FOR_LOAD_FAIL.
							String[] detail = temp[i].split(",");
							cid.add(detail[0]);
							cname.add(detail[1]);
						}
						handler.sendEmptyMessage(MSG_FOR_LOAD_COURSE_SUCCESS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_FAIL);
				}
			}
		}).start();
	}

	/**
	 * The adapter is created once and afterwards only receives the current list reference before
	 * being told to redraw.
	 */
	void refresh() {
		if (mAdapter == null) {
			mAdapter = new ExamineActivity_Select_ParentsAdapter(this, list);
			listView.setAdapter(mAdapter);
		}
		if (list != null) {
			mAdapter.setList(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_LOAD_SUCCESS:
			if (msg.obj != null) {
				// Only network loads attach an obj. The list reference is replaced and mBakList
				// refilled as a separate copy, so later filtering can clear list without touching
				// the cache.
				list = (ArrayList<Examine_Parents>) msg.obj;
				mBakList.clear();
				mBakList.addAll(list);
			}
			refresh();
			// Ends the pull-to-refresh indicator whether the load came from a pull or from a
			// spinner choice.
			listView.onRefreshComplete();
			break;
		case MSG_FOR_LOAD_COURSE_SUCCESS:
			initCourseSpinner();
			break;
		case MSG_FOR_LOAD_FAIL:
			listView.onRefreshComplete();
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
}
