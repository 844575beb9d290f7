/*
 * Shows one exam's details for a parent or student: header fields come from the launching Intent,
 * and the marking scheme and this student's chosen answers come from two WebService calls. getAll
 * runs both calls on a worker thread and parses their delimited strings into HomeWorkBean lists.
 * It then posts message codes to a Handler that runs on the UI thread. handleMessage calls
 * ShowLayout to build one card per task with its option rows, then showAnswer to append the
 * comment card and colour the chosen rows. showAnswer relies on the inflater and row map that
 * ShowLayout creates, so the load message must be handled first.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.Examine_Parents;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Handler.Callback so that handleMessage runs on the thread that created the handler,
 * which is the UI thread in onCreate; the worker thread only sends message codes and never touches
 * views.
 */
public class Examine_Detail_Parents_Activity extends Activity implements Handler.Callback {

	protected static final String TAG = "Examine_Detail_Parents_Activity";
	private TextView tvTitle, tvName, tvScore, tvCourse, tvTeacher, tvClass,
			tvType, tvDate, tvEndDate;
	private ListView eListView;
	private LayoutInflater inflater = null;
	Examine_Parents examine;
	private String examineId, stuId;
	Handler handler;
	List<HomeWorkBean> homeWorkBeans = new ArrayList<HomeWorkBean>();
	List<HomeWorkBean> answerBeans = new ArrayList<HomeWorkBean>();
	private LinearLayout att_item_layout;
	/**
	 * Maps each task ID to that task's option-row views in option order; showAnswer finds a chosen
	 * option by its position in this list.
	 */
	private HashMap<String, ArrayList<View>> att_view_list;

	private ArrayList<View> att_item_list;
	/**
	 * Comment text picked out of the second service reply in getAll, then displayed by showAnswer.
	 */
	String py;
	/**
	 * Message codes for handleMessage: 1 builds the task cards and 2 adds the comment and marks
	 * the answers.
	 */
	final int MSG_FOR_LOAD_SUCCESS = 1;
	final int MSG_FOR_SHOW_ANSWER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_detail_select_parents);
		// The Handler is created here on the UI thread, so its callbacks run on the UI thread.
		handler = new Handler(this);

		examineId = getIntent().getStringExtra("examineId");
		stuId = getIntent().getStringExtra("stuId");

		findView();
		Log.e(TAG,
				"stuid=" + stuId + ";   name="
						+ getIntent().getStringExtra("stuName"));
		// 显示部分考试基础信息
		ShowTopData();
		// Runs after findView and ShowTopData, so the header views are filled before any network
		// data arrives.
		getAll();

	}

	private void getAll() {

		try {
			// Both service calls block, so they run off the UI thread; any exception is caught and
			// printed, and then no message is sent for the part that failed.
			new Thread(new Runnable() {
				public void run() {

					try {
						String result = WebService.getIdModel(examineId);
						Log.e(TAG, "result=" + result);
						String result2 = WebService.Get_StudentInfo(examineId,
								stuId);
						Log.e(TAG, "result2=" + result2);
						if (!result.equals("")) {
							String[] header_arrays = getResources()
									.getStringArray(R.array.JobRecord);
							// Records are separated by "$%^" and fields by commas; only fields 0,
							// 3, 4 and 6 are kept (task ID, title, score text and the option
							// list). A record with fewer than seven fields throws, which ends the
							// whole run.
							String[] JobRecord = result.split("\\$\\%\\^");
							homeWorkBeans.clear();
							for (int i = 0; i < JobRecord.length; i++) {
								String[] header_arrays_JobField = getResources()
										.getStringArray(R.array.JobField);
								String[] JobField = JobRecord[i].split("\\,");
								HomeWorkBean homeWorkBean = new HomeWorkBean();
								homeWorkBean.setTaskID(JobField[0]);
								homeWorkBean.setTitle(JobField[3]);
								homeWorkBean.setClassID(JobField[4]);
								homeWorkBean.setClassName(JobField[6]);
								homeWorkBeans.add(homeWorkBean);
							}
							// Sent before MSG_FOR_SHOW_ANSWER on the same handler, so ShowLayout
							// builds the rows before showAnswer looks them up.
							handler.sendEmptyMessage(MSG_FOR_LOAD_SUCCESS);
						} else {
							System.out.println("查无数据");
						}
						if (!result2.equals("")) {
							System.out.println("123123132132132132321");
							String[] header_arrays = getResources()
									.getStringArray(R.array.JobRecord);
							// The reply has two parts split on "&@": first the answers, separated
							// by '#', then the comment text.
							String[] JobRecord = result2.split("\\&\\@")[0]
									.split("\\#");
							String temp = result2.split("\\&\\@", -1)[1];
							Log.e(TAG, "评论：" + temp);
							// If the comment holds "-PINGLUN-", a parent login takes the text
							// after the marker and a student login the text before it. Any other
							// login type leaves py unchanged.
							if (temp.contains("-PINGLUN-")) {
								String type = ((SysVars) getApplication()).loginUser
										.getType();
								Log.e(TAG, "type=" + type);
								if (type.equals("家长")) {
									py = temp.split("-PINGLUN-", -1)[1];

								} else if (type.equals("学生")) {
									py = temp.split("-PINGLUN-")[0];
								}
							} else {
								py = temp;
							}

							answerBeans.clear();
							for (int i = 0; i < JobRecord.length; i++) {
								String[] header_arrays_JobField = getResources()
										.getStringArray(R.array.JobField);
								// Each answer is "taskId%key=choice". An answer is skipped unless
								// its second field splits into exactly two parts on '=' and the
								// value is not "NaN". For example, "T1%q=2" gives task ID "T1" and
								// title "2".
								String[] JobField = JobRecord[i].split("\\%");
								if (JobField[1].split("=").length != 2
										|| JobField[1].split("=")[1]
												.equals("NaN")) {

								} else {
									HomeWorkBean homeWorkBean = new HomeWorkBean();
									homeWorkBean.setTaskID(JobField[0]);
									homeWorkBean.setTitle(JobField[1]
											.split("=")[1]);
									answerBeans.add(homeWorkBean);
								}
							}
							handler.sendEmptyMessage(MSG_FOR_SHOW_ANSWER);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示界面内容
	 */

	void ShowLayout() {
		// The inflater and att_view_list are created here, not in onCreate, so showAnswer only
		// works after this method has run.
		inflater = LayoutInflater.from(this);
		att_item_layout = (LinearLayout) findViewById(R.id.attribute_item_layout);
		att_view_list = new HashMap<String, ArrayList<View>>();
		att_item_list = new ArrayList<View>();
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParam.setMargins(5, 10, 5, 0);
		try {

			if (homeWorkBeans.size() != 0) {

				for (int i = 0; i < homeWorkBeans.size(); i++) {

					View view = inflater
							.inflate(R.layout.check_model_item, null);
					LinearLayout rg = (LinearLayout) view
							.findViewById(R.id.attribute_group);
					TextView tv = (TextView) view
							.findViewById(R.id.item_title);
					TextView tvscore = (TextView) view
							.findViewById(R.id.item_score);
					tv.setText((i + 1) + "."
							+ homeWorkBeans.get(i).getTitle());
					// The task's classID field holds the score text from field 4 of the record, so
					// it fills the score view.
					tvscore.setText(homeWorkBeans.get(i).getClassID());

					ArrayList<View> att_map = new ArrayList<View>();

					// The option list is '#'-separated, and each option is "tag%content%score".
					// For example, "A%Good%5#B%Fair%3" gives two rows shown as "A." Good 5 and
					// "B." Fair 3.
					final int length = homeWorkBeans.get(i).getClassName()
							.split("\\#").length;
					String[] modelcontext = homeWorkBeans.get(i).getClassName()
							.split("\\#");

					System.out.println("----length---->" + length);

					for (int j = 0; j < length; j++) {
						View view_att = inflater.inflate(
								R.layout.check_model_item_attribute, null);

						view_att.setLayoutParams(layoutParam);

						TextView tv_att_check = (TextView) view_att
								.findViewById(R.id.attribute_tag);
						TextView tv_att_content = (TextView) view_att
								.findViewById(R.id.attribute_content);
						TextView tv_att_score = (TextView) view_att
								.findViewById(R.id.attribute_score);

						tv_att_check.setText((modelcontext[j].split("\\%")[0]
								.toString()) + ".");
						tv_att_content.setText(modelcontext[j].split("\\%")[1]
								.toString());
						tv_att_score.setText(modelcontext[j].split("\\%")[2]
								.toString());

						rg.addView(view_att);
						att_map.add(view_att);

						// The tag records "task##option" indexes, for example "0##1" for the
						// second option of the first task.
						view_att.setTag(i + "##" + j);

					}

					att_item_layout.addView(view);
					// Keyed by task ID; if two tasks share an ID, the later row list replaces the
					// earlier one.
					att_view_list.put(homeWorkBeans.get(i).getTaskID(), att_map);
					att_item_list.add(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示评语并标出已选的答案
	 */

	void showAnswer() {
		// The comment card reuses the task-card layout, with its score views hidden, and is
		// appended after all the task cards.
		if (inflater == null) {
			ShowLayout();
		}
		View py_answer = inflater.inflate(R.layout.check_model_item, null);
		LinearLayout rg = (LinearLayout) py_answer
				.findViewById(R.id.attribute_group);
		TextView tv = (TextView) py_answer.findViewById(R.id.item_title);
		tv.setText("评语");
		TextView tvscore = (TextView) py_answer.findViewById(R.id.item_score);
		tvscore.setVisibility(View.GONE);
		TextView tvFen = (TextView) py_answer.findViewById(R.id.item_fen);
		tvFen.setVisibility(View.GONE);
		TextView tvPy = new TextView(this);
		tvPy.setText(py);
		tvPy.setPadding(2, 2, 2, 30);
		tvPy.setTextColor(Color.BLACK);
		rg.addView(tvPy);
		att_item_layout.addView(py_answer);
		for (int i = 0; i < answerBeans.size(); i++) {

			ArrayList<View> list = att_view_list.get(answerBeans.get(i)
					.getTaskID());
			if (list == null) {
				continue;
			}

			// The stored choice is 1-based, so a title of "2" selects list index 1, which is the
			// second option row. A task ID with no entry in the map is skipped.
			LinearLayout answer = (LinearLayout) list.get(Integer
					.parseInt(answerBeans.get(i).getTitle()) - 1);
			TextView tv_att_check = (TextView) answer
					.findViewById(R.id.attribute_tag);
			TextView tv_att_content = (TextView) answer
					.findViewById(R.id.attribute_content);
			TextView tv_att_score = (TextView) answer
					.findViewById(R.id.attribute_score);
			TextView tv_att_score_fen = (TextView) answer
					.findViewById(R.id.attribute_fen);

			// Colours all four text views of the chosen row orange to mark the selected answer.
			tv_att_check.setTextColor(Color.rgb(243, 152, 0));
			tv_att_content.setTextColor(Color.rgb(243, 152, 0));
			tv_att_score.setTextColor(Color.rgb(243, 152, 0));
			tv_att_score_fen.setTextColor(Color.rgb(243, 152, 0));

		}

	}

	// 显示基础信息数据

	void ShowTopData() {
		Intent intent = getIntent();
		// The launching Intent must carry an Examine_Parents under "examine"; without it the next
		// line throws, because this runs inside onCreate.
		examine = (Examine_Parents) intent.getSerializableExtra("examine");
		tvTitle.setText(examine.getName());
		tvName.setText(intent.getStringExtra("stuName"));

		tvScore.setText(examine.getScore());
		tvCourse.setText(examine.getCourse());
		tvTeacher.setText(examine.getTeacher());
		tvClass.setText(examine.getClassStr());

		tvType.setText(examine.getType());
		tvDate.setText(examine.getDate());
		tvEndDate.setText(examine.getEndDate());

	}

	// 获取控件
	void findView() {

		tvTitle = (TextView) findViewById(R.id.examine_title);
		tvName = (TextView) findViewById(R.id.examine_detail_name);
		tvScore = (TextView) findViewById(R.id.examine_detail_score);
		tvCourse = (TextView) findViewById(R.id.examine_detail_course);
		tvTeacher = (TextView) findViewById(R.id.examine_detail_teacher);
		tvClass = (TextView) findViewById(R.id.examine_detail_class);

		tvType = (TextView) findViewById(R.id.examine_detail_type);
		tvDate = (TextView) findViewById(R.id.examine_detail_time);
		tvEndDate = (TextView) findViewById(R.id.examine_detail_end_time);

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_FOR_LOAD_SUCCESS:
			ShowLayout();
			break;
		// 显示他的答案
		case MSG_FOR_SHOW_ANSWER:
			showAnswer();
			break;
		}
		// Returning false reports that this callback did not fully handle the message.
		return false;
	}
}
