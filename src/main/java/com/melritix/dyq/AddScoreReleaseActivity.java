/*
 * Builds and publishes a class score report. Exam types and the user's grades and classes load on
 * background threads. The user sets a date range, taps match to load the exam list from a per-user
 * XStream cache or from the network, and picks exams in a dialog. Scores for each student are then
 * fetched and listed. Save first creates the report, then uploads every row, and release publishes
 * the saved report. Workers report back through one Handler with integer codes, while listeners
 * write the shared fields (classId, dates, examIDs, itemList, reportID) that the workers read.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.bean.HomeWorkBean;
import com.melritix.bean.ScoreReleaseBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.MatchExamAdapter;
import com.melritix.dyq.adater.MatchExamDialogAdapter;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类： AddScoreReleaseActivity
 * @描述： 新增成绩单发布
 */

public class AddScoreReleaseActivity extends Activity implements Handler.Callback {

	private Button save;// 保存按钮
	private Spinner spGrade;// 年纪
	private Spinner spClass;// 班级
	private Spinner mExamTypeSpinner;// 考试类型
	private TextView tvBeginDate;// 开始时间
	private TextView tvEndDate;// 结束时间
	private LinearLayout match;// 匹配
	private EditText etTitle;// 成绩单标题
	private TextView tvTpye;// 考试类型
	private TextView mTitleTextview;
	private TextView mLeftButton;
	private TextView mRightButton;
	// 年纪
	private ArrayList<String> gradeId = new ArrayList<String>();
	// 年纪名称
	private ArrayList<String> gradeName = new ArrayList<String>();
	// 年纪下班级
	private HashMap<String, String> classIdName = new HashMap<String, String>();
	// 班级
	private ArrayAdapter<String> classAdapter;
	/**
	 * Application object cast to SysVars; it supplies class_map (class id to class name) and
	 * loginUser for every request.
	 */
	private SysVars sysVars;
	/**
	 * Private preferences file that holds the cached exam list and the login id it was written
	 * for.
	 */
	private SharedPreferences mPreferences;
	private XStream mXStream;
	// handler
	Handler handler;
	// 布局
	View DialogView;
	// dialog
	AlertDialog.Builder builder;
	// alertdialog
	AlertDialog alertDialog;
	LayoutInflater inflater;
	ListView examList;
	/**
	 * Rebuilt each time the exam-choice dialog opens; its getResult and getResultName replace
	 * examIDs and examNames.
	 */
	MatchExamDialogAdapter matchExamAdapter;

	// 常量
	private final int LOAD_EXAM_TYPE_SUCESS = 1;
	private final int LOAD_EXAM_TYPE_FAIL = 2;
	/**
	 * START_DATE and END_DATE are the dialog ids passed to showDialog and switched on in
	 * onCreateDialog; the other constants are Handler what codes.
	 */
	private final int START_DATE = 3;
	private final int END_DATE = 4;
	private final int UPDATE_START_DATE = 5;
	private final int UPDATE_END_DATE = 6;
	private final int GRADE_LOAD_SUCCESS = 7;
	private final int GRADE_LOAD_FAIL = 8;
	/**
	 * Sent in arg1 of a SUCESS message to mark where the list came from; handleMessage treats both
	 * sources the same.
	 */
	private final int LOCAL = 9;
	private final int NET = 10;
	private final int SUCESS = 11;
	private final int FAIL = 12;
	private final int LOAD_EXAM_SCORE_SUCESS = 13;
	private final int LOAD_EXAM_SCORE_FAIL = 14;
	private final int SAVE_EXAM_SCORE_SUCESS = 15;
	private final int SAVE_EXAM_SCORE_FAIL = 16;
	private final int RELEASE_EXAM_SCORE_SUCESS = 17;
	private final int RELEASE_EXAM_SCORE_FAIL = 18;
	private final int SHOW = 19;
	private final int LOAD_EXAM_SCORE_EMPTY = 20;

	// 开始时间
	private String startDateStr = "";
	// 结束时间
	private String endDateStr = "";
	// 班级id
	private String classId = "";
	// 年级
	private String gradeID = "";
	// 考试id
	private ArrayList<String> examIDs = new ArrayList<String>();
	// 考试名称
	private HashMap<String, String> examNames = new HashMap<String, String>();
	/**
	 * Option id of the selected exam-type row, looked up in mExamTypeMap by spinner position.
	 */
	private Integer mSelectExamTypeId;
	/**
	 * Written by the exam-type worker thread and read on the main thread in initExamTypeView after
	 * LOAD_EXAM_TYPE_SUCESS arrives.
	 */
	private JSONArray mExamTypeJsonArray;
	private HashMap<Integer, Integer> mExamTypeMap = new HashMap<Integer, Integer>();
	/**
	 * Selected exam-type name; it is sent as ExamCycleStr and must equal a HomeWorkBean's exam
	 * type for that exam to match.
	 */
	private String mSelectExamType = "";
	private final String CURRENT_TEACHER = "CURRENT_TEACHER";
	private final String EXAM_LIST_KEY = "EXAM_LIST_KEY";
	/**
	 * Filled by the network thread through initHomeWorkBean, then passed by reference in the
	 * SUCESS message.
	 */
	public ArrayList<HomeWorkBean> mTempList = new ArrayList<HomeWorkBean>();
	/**
	 * Last exam list received on the main thread; it is kept when a SUCESS message carries a null
	 * list.
	 */
	public ArrayList<HomeWorkBean> mHomeWorkBeanList = new ArrayList<HomeWorkBean>();
	// 匹配结果列表
	public ArrayList<HomeWorkBean> matchList = new ArrayList<HomeWorkBean>();
	// 成绩单列表
	ArrayList<ScoreReleaseBean> itemList = new ArrayList<ScoreReleaseBean>();
	// 成绩单列表
	MatchExamAdapter examAdapter;
	// 列表
	ListView studentList;
	/**
	 * Set from the addReportList reply; releaseScore refuses to run while it is null or 0.
	 */
	private Integer reportID;
	/**
	 * Class ids of the selected grade, in the same order as the rows of the class spinner.
	 */
	String[] classIds;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_score_release);
		sysVars = (SysVars) getApplicationContext();
		// Created on the main thread, so handleMessage runs on the UI thread for messages sent
		// from any worker.
		handler = new Handler(this);
		mPreferences = getSharedPreferences("exam_messages", Context.MODE_PRIVATE);
		mXStream = new XStream(new DomDriver());
		mXStream.allowTypes(new Class[] { HomeWorkBean.class }); // the cached list (XStream 1.4.18+ reads only allowed types)
		inflater = LayoutInflater.from(this);
		// initView starts both network loads before the listeners are attached.
		initView();
		setListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		etTitle = (EditText) findViewById(R.id.title);
		spGrade = (Spinner) findViewById(R.id.grade);
		spClass = (Spinner) findViewById(R.id.class_text);
		mExamTypeSpinner = (Spinner) findViewById(R.id.type);
		tvBeginDate = (TextView) findViewById(R.id.begin_date);
		tvEndDate = (TextView) findViewById(R.id.end_date);
		studentList = (ListView) findViewById(R.id.student_list);
		match = (LinearLayout) findViewById(R.id.match);
		save = (Button) findViewById(R.id.save);
		mTitleTextview.setText("发布成绩单");
		mLeftButton.setVisibility(View.INVISIBLE);
		mRightButton.setText("全部发布");
		// Both dates default to today in yyyy-MM-dd, the form the date listeners split on "-" and
		// stringToDate parses.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		startDateStr = formatter.format(new Date());
		endDateStr = formatter.format(new Date());
		tvBeginDate.setText(startDateStr);
		tvEndDate.setText(endDateStr);
		// Both calls return at once; their results reach the spinners through handleMessage.
		initExamType();
		getGradeByClassID();

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tvBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog hands the id to onCreateDialog, which picks the listener for the
				// start or end date.
				showDialog(START_DATE);
			}
		});
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_DATE);
			}
		});
		match.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Match reads the cached exam list, or fetches it, then opens the exam-choice
				// dialog from handleMessage.
				initDataFromLocal();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addReport();
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				releaseScore();
			}
		});
	}

	/**
	 * 获取年级班级
	 */
	private void getGradeByClassID() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化学校地班级信息
				String classIDs = "";
				// Joins the class_map keys with commas, for example keys 12 and 15 give "12,15,"
				// before trimming.
				Iterator it = sysVars.class_map.keySet().iterator();
				String key;
				while (it.hasNext()) {
					key = (String) it.next();
					classIDs += key + ",";
				}
				// Drops the trailing comma, so "12,15," becomes "12,15". This needs at least one
				// key: with none, length()-1 is -1 and substring throws.
				classIDs = classIDs.substring(0, classIDs.length() - 1);
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("classIDS", classIDs);
				JSONObject response = WebServiceJava.getResponse(paramsMap, "getGradeByClassID");
				try {
					// This call counts any Status other than 1 as success, while the other
					// requests here test for 0.
					if (response.getInt("Status") != 1) {
						JSONArray jsonArray = response.getJSONArray("gradeandclass");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							gradeId.add(json.getString("gradeID"));
							gradeName.add(json.getString("GradeStr"));
							// Maps each gradeID to its comma-separated class id string, which
							// initGradeTypeView splits.
							classIdName.put(json.getString("gradeID"), json.getString("classid"));
						}
						// The lists are filled on this worker thread, and the spinner is built
						// only after this message is handled.
						handler.sendEmptyMessage(GRADE_LOAD_SUCCESS);
					} else {
						handler.sendEmptyMessage(GRADE_LOAD_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GRADE_LOAD_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	private void initExamType() {
		// The progress dialog is closed by handleMessage, which cancels it on every message.
		DialogUtil.showProgressDialog(this, "加载中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("optionId", 34);
				JSONObject response = WebServiceJava.getResponse(paramsMap, "getParamGroupListByOption");
				try {
					if (response != null && response.getInt("Status") == 0) {
						mExamTypeJsonArray = response.getJSONArray("Group");
						handler.sendEmptyMessage(LOAD_EXAM_TYPE_SUCESS);
					} else {
						handler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 获取考试信息
	 */
	private void initExamScore(){
		// Going through the handler makes handleMessage cancel any open progress dialog and then
		// show a new one.
		handler.sendEmptyMessage(SHOW);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tempExamIDs = "";
				// Joins the chosen exam ids, for example 3 and 7 give "3,7" after the trailing
				// comma is cut.
				for (int i = 0; i < examIDs.size(); i++) {
					tempExamIDs += examIDs.get(i) + ",";
				}
				if(!tempExamIDs.equals("")){
					tempExamIDs = tempExamIDs.substring(0, tempExamIDs.length() - 1);
				}
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				// Only the single currently selected class is queried.
				paramsMap.put("classIDS", classId);
				paramsMap.put("testIds", tempExamIDs);
				JSONObject response = WebServiceJava.getResponse(paramsMap, "getStudentsTest");
				try {
					if (response.getInt("Status") == 0) {
						// The list is replaced on the main thread only after a successful response.
						// A failure keeps the rows from the previous match.
						final ArrayList<ScoreReleaseBean> newItems = new ArrayList<ScoreReleaseBean>();
						JSONArray jsonArray = response.getJSONArray("getStudentsTest");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							ArrayList<String> courses = new ArrayList<String>();
							ArrayList<String> urls = new ArrayList<String>();
							ArrayList<String> scores = new ArrayList<String>();
							String testRecord = json.getString("testRecord");
							// A student with no record gets one placeholder entry per chosen exam,
							// for example ids "3,7" give "3,,0;7,,0;".
							if(testRecord==null||testRecord.equals("")||testRecord.equals("null")){
								testRecord = "";
								String[] tempId = tempExamIDs.split(",");
								for (int k = 0; k < tempId.length; k++) {
									testRecord += tempId[k] + ",,0;";
								}
							}
							// Records are "examId,url,score" joined by ";". For "3,a.jpg,90;7,,80"
							// the courses are the names for 3 and 7, the urls "a.jpg" and "", and
							// the scores "90" and "80". split drops trailing empty parts, so
							// "3,,0" becomes ["3"] and falls back to url "" and score "0".
							String[] testRecords = testRecord.split(";");
							for (int j = 0; j < testRecords.length; j++) {
								// Course names come from examNames, so an id that is not among the
								// chosen exams gives a null course.
								courses.add(examNames.get(testRecords[j].split(",")[0]));
								urls.add(testRecords[j].split(",").length>1 ? testRecords[j].split(",")[1] : "");
								scores.add(testRecords[j].split(",").length>2 ? testRecords[j].split(",")[2] : "0");
							}
							int total = 0;
							for (int j = 0; j < scores.size(); j++) {
								// Scores must be integer strings. Non-integer text throws
								// NumberFormatException, which is reported as a load failure.
								// The example above totals 170.
								total += Integer.parseInt(scores.get(j));
							}
							ScoreReleaseBean bean = new ScoreReleaseBean();
							bean.setStudentId(json.getInt("StudentID"));
							bean.setName(json.getString("myName"));
							bean.setTotalScore(total + "");
							// Each new row starts with status 0, an empty remark and a fixed
							// title; the dates are those in effect when the load ran.
							bean.setStatus(0);
							bean.setClassId(json.getInt("ClassID"));
							bean.setCourses(courses);
							bean.setScores(scores);
							bean.setUrls(urls);
							bean.setRemark("");
							bean.setTitle("临时成绩单");
							bean.setBeginDate(startDateStr);
							bean.setEndDate(endDateStr);
							newItems.add(bean);
						}
						handler.obtainMessage(LOAD_EXAM_SCORE_SUCESS, newItems).sendToTarget();
					} else {
						handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * 加载考试类型
	 */
	private void initExamTypeView() {
		// 考试类型数据加载到spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddScoreReleaseActivity.this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Cleared so that positions from an earlier load do not remain.
		mExamTypeMap.clear();
		JSONArray array = mExamTypeJsonArray;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject obj = (JSONObject) array.opt(i);
			try {
				int optionId = obj.getInt("optionId");
				String optionName = obj.getString("optionName");
				// Keyed by array index so the selection listener can turn a spinner position into
				// an optionId.
				mExamTypeMap.put(i, optionId);
				adapter.add(optionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mExamTypeSpinner.setAdapter(adapter);
		// Preselects the first name so matching and saving have a type before the user touches the
		// spinner; an empty group makes getItem(0) throw.
		mSelectExamType = adapter.getItem(0);
		// 为spinner添加选择监听事件
		mExamTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						mSelectExamTypeId = mExamTypeMap.get(arg2);
						mSelectExamType = (String) mExamTypeSpinner.getSelectedItem();
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}
	
	/**
	 * 加载年级班级
	 */
	private void initGradeTypeView() {
		// 年级数据加载到spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddScoreReleaseActivity.this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// gradeName and gradeId were filled in the same order, so a spinner position indexes both.
		for (int i = 0; i < gradeName.size(); i++) {
			adapter.add(gradeName.get(i));
		}
		spGrade.setAdapter(adapter);
		// 为spinner添加选择监听事件
		spGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				gradeID = gradeId.get(position);
				// The grade's class string is split, for example "21,22" gives ["21","22"].
				classIds = classIdName.get(gradeId.get(position)).split(",");
				// The class adapter is created once and then cleared and refilled for each grade.
				if (classAdapter == null) {
					classAdapter = new ArrayAdapter<String>(AddScoreReleaseActivity.this, android.R.layout.simple_spinner_item);
					spClass.setAdapter(classAdapter);
				}
				classAdapter.clear();
				for (int i = 0; i < classIds.length; i++) {
					// Class names come from class_map, so row i of the class spinner stands for
					// classIds[i].
					classAdapter.add(sysVars.class_map.get(classIds[i]));
				}
				classAdapter.notifyDataSetChanged();
				// classId follows the first class of the new grade until the class spinner reports
				// a selection.
				classId = classIds[0];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes classIds, which was filled in the same order as the
				// adapter.
				classId = classIds[arg2];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 添加成绩单
	 */
	void addReport() {
		if (etTitle.getText().toString().equals("")) {
			showMessage("成绩单标题不能为空");
		} else if (itemList.size() == 0) {
			showMessage("匹配成绩后才能发布成绩单");
		} else {
			DialogUtil.showProgressDialog(this, "保存中，请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					String courseList = "";
					// Quotes the first student's course names, for example Math and Art give
					// "Math","Art" after the trailing comma is cut.
					for (int i = 0; itemList.size()>0 && i < itemList.get(0).getCourses().size(); i++) {
						courseList += "\"" + itemList.get(0).getCourses().get(i) + "\",";
					}
					if(!courseList.equals("")){
						courseList = courseList.substring(0, courseList.length() - 1);
					}
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("gradeID", gradeID);
					paramsMap.put("classID", classId);
					paramsMap.put("schoolID", sysVars.loginUser.getSchoolID());
					paramsMap.put("beginDate", startDateStr);
					paramsMap.put("endDate", endDateStr);
					paramsMap.put("title", etTitle.getText().toString());
					paramsMap.put("author", sysVars.loginUser.getLoginId());
					paramsMap.put("courseList", courseList);
					paramsMap.put("ExamCycleStr", mSelectExamType);
					JSONObject response = WebServiceJava.getResponse(paramsMap, "addReportList");
					try {
						if (response.getInt("Status") == 0) {
							// Stored before the scores are uploaded, so releaseScore is allowed
							// even when the score upload later fails.
							reportID = response.getInt("reportID");
							// saveScore starts its own thread and this one ends; the progress
							// dialog stays until a reply message arrives.
							saveScore(reportID);
						} else {
							handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
					}
				}
			}).start();
		}
	}

	/**
	 * 保存成绩单
	 * @param id
	 */
	void saveScore(final int id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Takes the rows from examAdapter and reassigns itemList to that list before
				// building the upload.
				itemList = examAdapter.getList();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < itemList.size(); i++) {
					JSONObject json = new JSONObject();
					try {
						// Each row is sent with id 0; a row whose JSON fails to build is left out
						// of the array.
						json.put("id", 0);
						json.put("studentId", itemList.get(i).getStudentId());
						json.put("name", itemList.get(i).getName());
						json.put("scores", itemList.get(i).getScore());
						json.put("totalScore", itemList.get(i).getTotalScore());
						json.put("attachments", itemList.get(i).getAttachments());
						json.put("remark", itemList.get(i).getRemark());
						json.put("status", itemList.get(i).getStatus());
						jsonArray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("classId", classId);
				// examId carries the report id returned by addReportList.
				paramsMap.put("examId", id);
				paramsMap.put("reports", jsonArray.toString());
				JSONObject response = WebServiceJava.getResponse(paramsMap, "addAllScores");
				try {
					if (response.getInt("Status") == 0) {
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_SUCESS);
					} else {
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 发布成绩单
	 */
	void releaseScore() {
		if (etTitle.getText().toString().equals("")) {
			showMessage("成绩单标题不能为空");
		} else if (reportID == null || reportID == 0) {
			showMessage("请先保存成绩单");
		} else {
			DialogUtil.showProgressDialog(this, "发布中，请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					// Publishes the saved report for the currently selected class.
					paramsMap.put("examId", reportID);
					paramsMap.put("classId", classId);
					JSONObject response = WebServiceJava.getResponse(paramsMap, "releaseAll");
					try {
						if (response.getInt("Status") == 0) {
							handler.sendEmptyMessage(RELEASE_EXAM_SCORE_SUCESS);
						} else {
							handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
					}
				}
			}).start();
		}
	}

	private void initDataFromLocal() {
		// With no stored owner the default "" fails the check, so the list is fetched from the
		// network.
		String currentTeacherID = mPreferences.getString(CURRENT_TEACHER, "");
		// The cache is used only when it was written for the current login. For any other user
		// the list is loaded from the network.
		if (currentTeacherID.equals(sysVars.loginUser.getLoginId())) {
			String result = mPreferences.getString(EXAM_LIST_KEY, null);
			if (result != null && !"".equals(result)) {
				@SuppressWarnings("unchecked")
				ArrayList<HomeWorkBean> list = (ArrayList<HomeWorkBean>) mXStream.fromXML(result);
				// Even on the main thread the list goes through the handler, so the exam dialog is
				// always opened from handleMessage.
				sendMessage(list, LOCAL);
			} else {
				initDataFromNet();
			}
		} else {
			initDataFromNet();
		}
	}

	private void initDataFromNet() {
		new Thread(new Runnable() {
			public void run() {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// mTempList is shared with initHomeWorkBean, which appends the parsed exams to it.
				mTempList.clear();
				// The branch depends on the login type text for a student, a teacher or a parent;
				// any other type sends an empty list.
				if (sysVars.loginUser.getType().equals("学生")) {
					ArrayList<String> classId_list = sysVars.loginUser.getClassID_list();
					// A student uses only the first class id, parsed as an int to test that a
					// class is assigned.
					int classId = Integer.parseInt(classId_list.get(0));
					if (classId > 0) {
						// A failed fetch has already sent FAIL, so the thread returns without
						// sending a list.
						if (!initHomework(classId_list.get(0), "0", "2012-01-01", sdf.format(date), 100, 8))
							return;
					} else {
						// With no class assigned, the empty list is cached for this user and sent,
						// so the dialog opens with no exams.
						saveToLocal(mTempList);
						sendMessage(mTempList, NET);
						// The Toast is posted to the UI thread, and this thread returns.
						showMessage("该学生未尚未分配班级");
						return;
					}
				} else if (sysVars.loginUser.getType().equals("老师")) {
					// A teacher is queried by login id with class "0" over the same range, from
					// the fixed start day to today.
					if (!initHomework("0", sysVars.loginUser.getLoginId(), "2012-01-01", sdf.format(date), 100, 0))
						return;
				} else if (sysVars.loginUser.getType().equals("家长")) {
					ArrayList<String> classId_list = sysVars.loginUser.getClassID_list();
					// A parent's classes are fetched one after another into the same list; the
					// first class id of 0 or less stops the loop.
					for (int i = 0; i < classId_list.size(); i++) {
						int classId = Integer.parseInt(classId_list.get(i));
						if (classId > 0) {
							if (!initHomework(classId + "", "0", "2012-01-01", sdf.format(date), 100, 8))
								return;
						} else {
							saveToLocal(mTempList);
							sendMessage(mTempList, NET);
							showMessage("该学生未尚未分配班级");
							return;
						}
					}
				}

				// Sends the collected list; handleMessage copies it into mHomeWorkBeanList.
				sendMessage(mTempList, NET);
			}

		}).start();
	}

	private boolean initHomework(String classId, String T_Id, String DatePlan, String DatePlan2, int topNum, int visiable) {
		boolean success = false;
		String result = null;
		try {
			// Any exception here, including a malformed record in initHomeWorkBean, sends FAIL and
			// returns false.
			result = WebService.showExam(classId, T_Id, DatePlan, DatePlan2, 100);
			initHomeWorkBean(result);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FAIL);
		}
		return success;
	}

	private void initHomeWorkBean(String result) {
		// Nothing is added when result is null, empty, or any trailing part of "NULL", because
		// endsWith is called on the literal.
		if (result == null || "NULL".endsWith(result) || "".equals(result))
			;
		else {// 解析获取的考试记录并加入临时列表
			String[] JobRecord = getResources().getStringArray(R.array.JobRecord);
			// Records are split on the literal "$%^", and this replaces the resource array read
			// just above.
			JobRecord = result.split("\\$\\%\\^");
			for (int i = 0; i < JobRecord.length; i++) {
				String[] JobFieldName = getResources().getStringArray(R.array.JobField);
				// Fields are split on the literal "!@#" with limit -1, so trailing empty fields
				// stay and indices up to 15 exist for a 16-field record.
				JobFieldName = JobRecord[i].split("\\!\\@\\#", -1);
				HomeWorkBean homeWorkBean = new HomeWorkBean();
				homeWorkBean.setClassID(JobFieldName[1]);
				homeWorkBean.setTaskID(JobFieldName[2]);
				homeWorkBean.setClassName(JobFieldName[3]);
				homeWorkBean.setTitle(JobFieldName[0]);
				// Keeps only the text before the first space, the day part that stringToDate
				// parses during matching.
				homeWorkBean.setDateSubmit(JobFieldName[5].split(" ")[0]);
				homeWorkBean.setCourName(JobFieldName[6]);
				homeWorkBean.setHomeworkImg_path(JobFieldName[8]);
				homeWorkBean.setAnswerImg_path(JobFieldName[9]);
				homeWorkBean.setQdescribe(JobFieldName[10]);
				homeWorkBean.setAdescribe(JobFieldName[11]);
				homeWorkBean.setZScroes(JobFieldName[12]);
				homeWorkBean.setExamPower(JobFieldName[13]);
				homeWorkBean.setExamType(JobFieldName[14]);
				homeWorkBean.setReleaseType(JobFieldName[15]);
				mTempList.add(homeWorkBean);
			}
		}
	}

	private void saveToLocal(final List<HomeWorkBean> list) {
		new Thread(new Runnable() {
			public void run() {
				// The list and its owner's login id are written together, so initDataFromLocal
				// uses the cache only for that user.
				SharedPreferences.Editor editor = mPreferences.edit();
				String xml = null;
				try {
					xml = mXStream.toXML(list);
					editor.putString(EXAM_LIST_KEY, xml);
					editor.putString(CURRENT_TEACHER, sysVars.loginUser.getLoginId());
					editor.commit();
				} catch (ConcurrentModificationException e) {
				}
			}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// getYear plus 1900 and the zero-based getMonth match DatePickerDialog's arguments, so the
		// picker opens on today.
		Date date = new Date();
		Dialog d = null;
		switch (id) {
		case START_DATE:
			d = new DatePickerDialog(this, startDateSetListener, date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		case END_DATE:
			d = new DatePickerDialog(this, endDateSetListener, date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		}
		return d;
	}

	/**
	 * 开始时间
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// With no end date set, any start date is accepted.
			if (endDateStr.equals("")) {
				// Months and days are zero-padded, for example monthOfYear 2 and dayOfMonth 5 give
				// "-03-05".
				startDateStr = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
						+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
				Message msg = new Message();
				msg.what = UPDATE_START_DATE;
				handler.sendMessage(msg);
			} else {
				String[] dateTemp = endDateStr.split("-");
				// Rebuilds the end date with the Date(year-1900, month-1, day) constructor so that
				// it is comparable with the picked date.
				Date endDate = new Date(Integer.parseInt(dateTemp[0]) - 1900, Integer.parseInt(dateTemp[1]) - 1, Integer.parseInt(dateTemp[2]));
				Date startDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				// The test is strict, so a start on the same day as the end is rejected.
				if (startDate.before(endDate)) {
					startDateStr = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
							+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
					Message msg = new Message();
					msg.what = UPDATE_START_DATE;
					handler.sendMessage(msg);
				} else {
					Toast.makeText(AddScoreReleaseActivity.this, "必须早于结束时间", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * 结束时间
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// With no start date set, any end date is accepted.
			if (startDateStr.equals("")) {
				endDateStr = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
						+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
				Message msg = new Message();
				msg.what = UPDATE_START_DATE;
				handler.sendMessage(msg);
			} else {
				String[] dateTemp = startDateStr.split("-");
				Date startDate = new Date(Integer.parseInt(dateTemp[0]) - 1900, Integer.parseInt(dateTemp[1]) - 1, Integer.parseInt(dateTemp[2]));
				Date endDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				// The test is strict, so an end on the same day as the start is rejected.
				if (startDate.before(endDate)) {
					endDateStr = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
							+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
					Message msg = new Message();
					msg.what = UPDATE_START_DATE;
					handler.sendMessage(msg);
				} else {
					Toast.makeText(AddScoreReleaseActivity.this, "必须晚于开始时间", Toast.LENGTH_LONG).show();
				}
			}
			// Sent on every pick, so the end label is refreshed even when the pick was rejected
			// and the value did not change.
			Message msg = new Message();
			msg.what = UPDATE_END_DATE;
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("NewApi") @Override
	public boolean handleMessage(Message msg) {
		// Every message closes the progress dialog first; SHOW then opens it again.
		DialogUtil.cancelProgressDialog();
		switch (msg.what) {
		case LOAD_EXAM_TYPE_SUCESS:
			initExamTypeView();
			break;
		case LOAD_EXAM_TYPE_FAIL:
			showMessage("考试类型加载失败!");
			break;
		case UPDATE_START_DATE:
			tvBeginDate.setText(startDateStr);
			break;
		case UPDATE_END_DATE:
			tvEndDate.setText(endDateStr);
			break;
		case GRADE_LOAD_SUCCESS:
			initGradeTypeView();
			break;
		case GRADE_LOAD_FAIL:
			showMessage("年级加载失败!");
			break;
		case SUCESS:
			// A null list keeps the previously loaded exams.
			if (msg.obj != null) {
				mHomeWorkBeanList.clear();
				mHomeWorkBeanList.addAll((ArrayList<HomeWorkBean>) msg.obj);
			}
			matchList.clear();
			for (int i = 0; i < mHomeWorkBeanList.size(); i++) {
				// An exam matches when its class id equals the selected classId and its exam type
				// equals the selected type name.
				if (mHomeWorkBeanList.get(i).getClassID().equals(classId) && mHomeWorkBeanList.get(i).getExamType().equals(mSelectExamType)) {
					Date examDate = stringToDate(mHomeWorkBeanList.get(i).getDateSubmit());
					Date startDate = stringToDate(startDateStr);
					Date endDate = stringToDate(endDateStr);
					// Both bounds are exclusive, so exams dated on the start or end day are left
					// out; with the default range of today to today nothing matches.
					if (examDate.after(startDate) && examDate.before(endDate)) {
						matchList.add(mHomeWorkBeanList.get(i));
					}
				}
			}
			DialogView = inflater.inflate(R.layout.match_exam, null);
			examList = (ListView) DialogView.findViewById(R.id.exam_list);
			matchExamAdapter = new MatchExamDialogAdapter(this, matchList, examIDs);
			examList.setAdapter(matchExamAdapter);
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择考试");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog's choices replace examIDs and examNames; scores load only when at
					// least one exam was picked.
					examIDs = matchExamAdapter.getResult();
					examNames = matchExamAdapter.getResultName();
					System.out.println("examIDs:"+examIDs);
					if(examIDs.size()>0)
						initExamScore();
				}
			});
			alertDialog = builder.create();
			alertDialog.setView(DialogView);
			alertDialog.show();
			break;
		case FAIL:
			showMessage("数据加载失败或者网络异常,请检查！");
			break;
		case LOAD_EXAM_SCORE_SUCESS:
			// Closes the exam dialog whether or not the score load succeeded.
			if(alertDialog!=null) alertDialog.dismiss();
			itemList.clear();
			itemList.addAll((ArrayList<ScoreReleaseBean>) msg.obj);
			// The adapter is created once on itemList; later loads refill that same list in place
			// and notify it.
			if (examAdapter == null) {
				examAdapter = new MatchExamAdapter(this, itemList);
				studentList.setAdapter(examAdapter);
			}
			examAdapter.notifyDataSetChanged();
			break;
		case LOAD_EXAM_SCORE_FAIL:
			if(alertDialog!=null) alertDialog.dismiss();
			showMessage("考试信息加载失败!");
			break;
		case LOAD_EXAM_SCORE_EMPTY:
			showMessage("所选考试没有成绩!");
			break;
		case SAVE_EXAM_SCORE_SUCESS:
			// Result code 99 is returned to the calling activity after a save or a release.
			setResult(99);
			examAdapter.setReportID(reportID);
			showMessage("成绩单保存成功!");
			break;
		case SAVE_EXAM_SCORE_FAIL:
			showMessage("成绩单保存成失败!");
			break;
		case RELEASE_EXAM_SCORE_SUCESS:
			showMessage("成绩单发布成功!");
			setResult(99);
			break;
		case RELEASE_EXAM_SCORE_FAIL:
			showMessage("成绩单发布成失败!");
			break;
		case SHOW:
			DialogUtil.showProgressDialog(this, "加载中，请稍候...");
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}
	// 字符串转日期
	public static Date stringToDate(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The parse result is discarded, and a failure is only printed.
			sdf.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Slashes become dashes for java.sql.Date.valueOf, which throws IllegalArgumentException
		// on text not in yyyy-[m]m-[d]d form.
		return java.sql.Date.valueOf(dateString.replace("/", "-"));
	}
	/**
	 * 显示信息
	 * @param msg
	 */
	/** Shows the toast on the UI thread, also when asked from a worker thread. */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(AddScoreReleaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void sendMessage(Object list, int flag) {
		// Taken from the message pool; what is always SUCESS, and arg1 tells LOCAL from NET.
		Message msg = handler.obtainMessage();
		msg.what = SUCESS;
		msg.obj = list;
		msg.arg1 = flag;
		handler.sendMessage(msg);
	}
}
