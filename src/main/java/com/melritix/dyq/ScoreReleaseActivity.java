/*
 * Shows one class's score sheet for one report and lets a teacher build, save and release it.
 * onCreate reads the report's details from the launching Intent, and a worker thread then loads
 * the saved rows through "getScores". Tapping the match area loads an exam list from the
 * preference cache or the network and filters it in a dialog. The exams picked there drive
 * "getStudentsTest" to rebuild the rows. Every worker thread reports back by sending a message
 * code to handler, and handleMessage then updates the list or shows a toast on the main thread.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreReleaseActivity extends Activity implements Handler.Callback {
	private SharedPreferences mPreferences;
	private XStream mXStream;
	Handler handler;
	private SysVars sysVars;
	
	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private TextView tvBeginDate;// 开始日期
	private TextView tvEndDate;// 结束日期
	private HashMap<Integer, Integer> mExamTypeMap = new HashMap<Integer, Integer>(); // key:索引，value(位置).
	private TextView mExamTypeSpinner;// 考试类型
	
	private TextView tvTpye;
	private JSONArray mExamTypeJsonArray;
	private String mSelectExamType = "";

	/**
	 * Codes shared by onCreateDialog (START_DATE, END_DATE as dialog ids) and handleMessage (the
	 * rest as Message.what); handleMessage switches on them, so each value must stay distinct.
	 * LOCAL and NET travel in arg1.
	 */
	private final int LOAD_EXAM_TYPE_SUCESS = 0x0001;
	private final int LOAD_EXAM_TYPE_FAIL = 0x0002;
	private final int START_DATE = 3;
	private final int END_DATE = 4;
	private final int UPDATE_START_DATE = 5;
	private final int UPDATE_END_DATE = 6;
	private final int GRADE_LOAD_SUCCESS = 7;
	private final int GRADE_LOAD_FAIL = 8;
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
	private final int LOAD_EXAM_SCORE_EMPTY = 19;
	
	private Integer mSelectExamTypeId;
	
	/**
	 * Dates as "yyyy-MM-dd" text; the date listeners write them zero-padded, and stringToDate must
	 * be able to read them back when exams are filtered.
	 */
	private String startDateStr = "";
	private String endDateStr = "";
	/**
	 * The class id is kept as text; getScores runs Integer.parseInt on it, so it must be numeric
	 * there, and handleMessage compares exam class ids to it as strings.
	 */
	private String classId="";
	private String gradeID="";
	
	/**
	 * Ids of the exams picked in the match dialog, replaced on each confirm. examNames maps an
	 * exam id to its name and turns the first field of each test record into a course name.
	 */
	private ArrayList<String> examIDs = new ArrayList<String>();
	private HashMap<String, String> examNames = new HashMap<String, String>();
	private ArrayList<String> gradeId = new ArrayList<String>();
	private ArrayList<String> gradeName = new ArrayList<String>();
	private HashMap<String, String> classIdName = new HashMap<String, String>();
	private TextView spGrade;
	private TextView spClass;
	private TextView etTitle;
	
	// 班级考试对话框
	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	MatchExamDialogAdapter matchExamAdapter;
	LayoutInflater inflater;
	View DialogView;
	ListView examList;

	ArrayAdapter<String> classAdapter;
	String[] classIds;
	
	ListView studentList;
    
    private Button save;
    /**
     * A status of 1 makes the sheet read-only: save and release are hidden and their listeners
     * cleared. The value is also handed to the adapter.
     */
    private int status;
    
    /**
     * Parsed from the Intent's "reportID" string. addReport replaces it with the id the server
     * returns, and releaseScore refuses null or 0.
     */
    private Integer reportID;
    /**
     * Preference keys: the cached exam list as XStream XML, and the login id of the user it was
     * cached for.
     */
    private final String CURRENT_TEACHER = "CURRENT_TEACHER";
	private final String EXAM_LIST_KEY = "EXAM_LIST_KEY";
	/**
	 * mTempList is filled by the network worker, mHomeWorkBeanList holds the last list delivered
	 * to the handler, and matchList is the filtered part shown in the match dialog.
	 */
	public ArrayList<HomeWorkBean> mTempList = new ArrayList<HomeWorkBean>();
	public ArrayList<HomeWorkBean> mHomeWorkBeanList = new ArrayList<HomeWorkBean>();
	public ArrayList<HomeWorkBean> matchList = new ArrayList<HomeWorkBean>();
	
	private LinearLayout match;
	
	/**
	 * itemList holds the rows on screen and is the list handed to MatchExamAdapter when it is
	 * created. itemList2 is a shallow copy of the rows loaded by getScores, kept so that rebuilt
	 * rows can reuse their ids.
	 */
	ArrayList<ScoreReleaseBean> itemList = new ArrayList<ScoreReleaseBean>();
	ArrayList<ScoreReleaseBean> itemList2 = new ArrayList<ScoreReleaseBean>();
	
	MatchExamAdapter examAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_release);
		
		// The application object must be a SysVars, or this cast throws; the login user and its
		// ids are read from it throughout.
		sysVars = (SysVars) getApplicationContext();
		
		// Built on the main thread with this activity as the callback, so messages sent from the
		// worker threads are handled on the UI thread.
		handler = new Handler(this);
		mPreferences = getSharedPreferences("exam_messages", Activity.MODE_PRIVATE);
		mXStream = new XStream(new DomDriver());
		mXStream.allowTypes(new Class[] { HomeWorkBean.class }); // the cached list (XStream 1.4.18+ reads only allowed types)
		inflater = LayoutInflater.from(ScoreReleaseActivity.this);

		// initView must run before getScores, because the load thread reads reportID and classId,
		// which initView sets from the Intent.
		initView();
		
		getScores();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView(){
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		etTitle = (TextView) findViewById(R.id.title);
		spGrade = (TextView) findViewById(R.id.grade);
		spClass = (TextView) findViewById(R.id.class_text);
		
		mExamTypeSpinner = (TextView) findViewById(R.id.type);
		tvBeginDate = (TextView) findViewById(R.id.begin_date);
		tvEndDate = (TextView) findViewById(R.id.end_date);
        tvTpye = (TextView) findViewById(R.id.type);
	    
        studentList = (ListView) findViewById(R.id.student_list);
        
        match = (LinearLayout) findViewById(R.id.match);
        
        save = (Button) findViewById(R.id.save);
		
		mTitleTextview.setText("发布成绩单");
		mLeftButton.setVisibility(View.INVISIBLE);
		
		mRightButton.setText("全部发布");
		
		startDateStr = getIntent().getStringExtra("beginDate");
		endDateStr = getIntent().getStringExtra("endDate");
		
		tvBeginDate.setText(startDateStr);
		tvEndDate.setText(endDateStr);
		
		etTitle.setText(getIntent().getStringExtra("title"));
		classId = getIntent().getStringExtra("classId");
		spClass.setText(getIntent().getStringExtra("classStr"));
		spGrade.setText(getIntent().getStringExtra("grade"));
		mSelectExamType = getIntent().getStringExtra("examType");
		mExamTypeSpinner.setText(mSelectExamType);
		
		// The launching Intent must carry "reportID" as a numeric string; a missing or non-numeric
		// extra makes parseInt throw here.
		reportID = Integer.parseInt(getIntent().getStringExtra("reportID"));
		status = getIntent().getIntExtra("status", 0);
		tvTpye.setText(getIntent().getStringExtra("examType"));
		
		if(status == 1){
			save.setOnClickListener(null);
	        save.setBackgroundDrawable(getResources().getDrawable(R.drawable.sroce_save2_bg));
	        save.setVisibility(View.GONE);
			mRightButton.setOnClickListener(null);
			mRightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sroce_save2_bg));
			mRightButton.setVisibility(View.GONE);
		}else{
			setListener();
		}
	}
	
	private void setListener(){
		// The save button saves under the current reportID directly. The right title button
		// releases the whole sheet.
		match.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDataFromLocal();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveScore(reportID);
			}
		});
		
		mRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				releaseScore();
			}
		});
	}
	

	private void initExamScore() {
		DialogUtil.showProgressDialog(ScoreReleaseActivity.this, "加载中，请稍候...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tempExamIDs = "";
				// The ids are joined with commas and the trailing comma removed: ["12","15"] gives
				// "12,15," and then "12,15".
				for(int i = 0; i < examIDs.size(); i++){
					tempExamIDs += examIDs.get(i) + ",";
				}
				if(!tempExamIDs.equals("")){
					tempExamIDs = tempExamIDs.substring(0, tempExamIDs.length() - 1);
				}
				Map <String, Object> map = new HashMap<String, Object>();
				map.put("classIDS", classId);
				map.put("testIds", tempExamIDs);
				
				JSONObject jsonObject = WebServiceJava.getResponse(map, "getStudentsTest");
				try{
					if(jsonObject.getInt("Status") == 0){
						// The students are parsed into a new list, which replaces itemList's rows
						// on the UI thread once all are read; a load that stops partway leaves the
						// shown list as it was.
						final ArrayList<ScoreReleaseBean> loaded = new ArrayList<ScoreReleaseBean>();
						JSONArray jsonArray = jsonObject.getJSONArray("getStudentsTest");
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject object = (JSONObject) jsonArray.get(i);
							ArrayList<String> courses = new ArrayList<String>();
							ArrayList<String> urls = new ArrayList<String>();
							ArrayList<String> scores = new ArrayList<String>();
							
							String testRecord = object.getString("testRecord");
							// A single student with no test record ends the whole load with the
							// "no scores" message.
							if(testRecord == null || testRecord.equals("") || testRecord.equals("null")){
								handler.sendEmptyMessage(LOAD_EXAM_SCORE_EMPTY);
								return;
							}
							// Records are split on ";" and fields on ",". Each record needs at
							// least an id and a url; a missing score counts as "0".
							// "12,a.jpg,80;15,b.jpg" gives courses [name of 12, name of 15],
							// scores ["80","0"] and total 80. An id that is not in examNames
							// yields a null course.
							String[] testRecords = testRecord.split(";");
							for(int j = 0; j < testRecords.length; j++){
								courses.add(examNames.get(testRecords[j].split(",")[0]));
								urls.add(testRecords[j].split(",")[1]);
								scores.add(testRecords[j].split(",").length > 2 ? testRecords[j].split(",")[2] : "0");
							}
							
							int total = 0;
							for(int j = 0; j < scores.size(); j++){
								// Scores must be whole numbers. A value like "85.5" makes parseInt
								// throw NumberFormatException, which is reported as a load failure.
								total += Integer.parseInt(scores.get(j));
							}
							ScoreReleaseBean scoreReleaseBean = new ScoreReleaseBean();
							scoreReleaseBean.setStudentId(object.getInt("StudentID"));
							scoreReleaseBean.setName(object.getString("myName"));
							scoreReleaseBean.setTotalScore(String.valueOf(total));
							scoreReleaseBean.setStatus(0);
							scoreReleaseBean.setClassId(object.getInt("ClassID"));
							scoreReleaseBean.setCourses(courses);
							scoreReleaseBean.setScores(scores);
							scoreReleaseBean.setUrls(urls);
							scoreReleaseBean.setRemark("");
							scoreReleaseBean.setTitle(getIntent().getStringExtra("title"));
							scoreReleaseBean.setBeginDate(startDateStr);
							scoreReleaseBean.setEndDate(endDateStr);
							scoreReleaseBean.setClassName(getIntent().getStringExtra("classStr"));
							// Reuses the id that getScores loaded for the same student, so
							// saveScore sends it with the row. A student not found in itemList2
							// keeps whatever id the bean starts with.
							for(int j = 0; j < itemList2.size(); j++){
								if(itemList2.get(j).getStudentId() == scoreReleaseBean.getStudentId()){
									scoreReleaseBean.setId(itemList2.get(j).getId());
									break;
								}
							}
							loaded.add(scoreReleaseBean);
						}
						// The swap runs on the UI thread, so the adapter's list never changes
						// under it while it draws.
						runOnUiThread(new Runnable() {
							public void run() {
								itemList.clear();
								itemList.addAll(loaded);
								handler.sendEmptyMessage(LOAD_EXAM_SCORE_SUCESS);
							}
						});
						return;
					}else{
						handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					}
				}catch(JSONException e){
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					return;
				}catch(NumberFormatException e){
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					return;
				}
				
			}
		}).start();
	}
	
	void addReport(){
		if(etTitle.getText().toString().equals("")){
			showMessage("成绩单标题不能为空");
		}else{
			DialogUtil.showProgressDialog(this, "保存中，请稍候...");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String courseList = "";
					// Course names come from the first row only, each quoted and joined by commas:
					// [Math, Art] gives "\"Math\",\"Art\"". The list is empty when there are no
					// rows.
					for(int i = 0; itemList.size() > 0 && i < itemList.get(0).getCourses().size(); i++){
						courseList += "\"" + itemList.get(0).getCourses().get(i) + "\",";
					}
					if(!courseList.equals("")){
						courseList = courseList.substring(0, courseList.length() -  1);
					}
					Map <String, Object> map = new HashMap<String, Object>();
					map.put("gradeID", gradeID);
					map.put("classID", classId);
					map.put("schoolID", sysVars.loginUser.getSchoolID());
					map.put("beginDate", startDateStr);
					map.put("endDate", endDateStr);
					map.put("title", etTitle.getText().toString());
					map.put("author", sysVars.loginUser.getLoginId());
					map.put("courseList", courseList);
					JSONObject jsonObject = WebServiceJava.getResponse(map, "addReportList");
					try {
						if(jsonObject.getInt("Status") == 0){
							// The new report id is stored before saveScore starts its own thread.
							// The progress dialog stays open until that save sends its message.
							reportID = jsonObject.getInt("reportID");
							saveScore(reportID);
						}else{
							handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
						}
					}catch(JSONException e){
						e.printStackTrace();
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
					}
				}
			}).start();
		}
	}
	
	/**
	 * examAdapter exists only after a LOAD_EXAM_SCORE_SUCESS message; before that the save fails.
	 * The id is sent to the server as examId.
	 */
	void saveScore(final int id){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(examAdapter == null){
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
						return;
					}
					// Takes the adapter's list, so edits made through the adapter are what gets
					// sent, and that list becomes itemList.
					itemList = examAdapter.getList();
					JSONArray array = new JSONArray();
					for(int i = 0; i < itemList.size(); i++){
						JSONObject object = new JSONObject();
						// A row whose put throws is left out of the array, because array.put comes
						// after all the puts.
						try{
							object.put("id", itemList.get(i).getId());
							object.put("studentId", itemList.get(i).getStudentId());
							object.put("name", itemList.get(i).getName());
							object.put("scores", itemList.get(i).getScore());
							object.put("totalScore", itemList.get(i).getTotalScore());
							object.put("attachments", itemList.get(i).getAttachments());
							object.put("remark", itemList.get(i).getRemark());
							object.put("status", itemList.get(i).getStatus());
							array.put(object);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					Map <String, Object> map = new HashMap<String, Object>();
					map.put("classId", classId);
					map.put("examId", id);
					// The rows are sent as one JSON text string rather than as an array value.
					map.put("reports", array.toString());
					JSONObject response = WebServiceJava.getResponse(map, "addAllScores");
					try{
						if(response.getInt("Status") == 0){
							handler.sendEmptyMessage(SAVE_EXAM_SCORE_SUCESS);
						}else{
							handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
						}
					}catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
					}
				}
			}).start();
	}
	
	void getScores(){
		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Map <String, Object> map = new HashMap<String, Object>();
				// Asks only for the first page with a page size of 100. Rows are appended to
				// itemList on this worker thread without clearing it first.
				map.put("examId", reportID);
				map.put("classID", classId);
				map.put("pageSize", 100);
				map.put("pageIndex", 0);
				
				JSONObject jsonObject = WebServiceJava.getResponse(map, "getScores");
				
				try{
					if(jsonObject.getInt("Status") == 0){
						JSONArray jsonArray = jsonObject.getJSONArray("SCORES");
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject object = (JSONObject) jsonArray.get(i);
							ScoreReleaseBean scoreReleaseBean = new ScoreReleaseBean();
							scoreReleaseBean.setId(object.getInt("id"));
							scoreReleaseBean.setStudentId(object.getInt("StudentID"));
							scoreReleaseBean.setName(object.getString("myName"));
							scoreReleaseBean.setTotalScore(object.getString("totalScore"));
							scoreReleaseBean.setStatus(object.getInt("status"));
							scoreReleaseBean.setClassId(Integer.parseInt(classId));
							scoreReleaseBean.setScore(object.getString("scores"));
							scoreReleaseBean.setAttachments(object.getString("attachments"));
							scoreReleaseBean.setRemark(object.getString("remark"));
							scoreReleaseBean.setTitle(getIntent().getStringExtra("title"));
							scoreReleaseBean.setBeginDate(startDateStr);
							scoreReleaseBean.setEndDate(endDateStr);
							scoreReleaseBean.setClassName(getIntent().getStringExtra("classStr"));
							itemList.add(scoreReleaseBean);
						}
						// ArrayList.clone copies the list but not the beans, so itemList2 shares
						// its ScoreReleaseBean objects with itemList.
						itemList2 = (ArrayList<ScoreReleaseBean>) itemList.clone();
						handler.sendEmptyMessage(LOAD_EXAM_SCORE_SUCESS);
						return;
					}else{
						handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					}
				}catch(JSONException e){
					handler.sendEmptyMessage(LOAD_EXAM_SCORE_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	void releaseScore(){
		if(etTitle.getText().toString().equals("")){
			showMessage("成绩单标题不能为空");
		}else{
			// Both checks run on the UI thread before any thread starts, so a blank title or an
			// unsaved sheet never reaches "releaseAll".
			if(reportID == null || reportID == 0){
				showMessage("请先保存成绩单");
				return;
			}else{
				DialogUtil.showProgressDialog(this, "发布中，请稍候...");
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Map <String, Object> map = new HashMap<String, Object>();
						map.put("examId", reportID);
						map.put("classId", classId);
						JSONObject response = WebServiceJava.getResponse(map, "releaseAll");
						try{
							if(response.getInt("Status") == 0){
								handler.sendEmptyMessage(RELEASE_EXAM_SCORE_SUCESS);
							}else{
								handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
							}
						}catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * The cached exam list is used only when it was written for the user now logged in. For any
	 * other user the list is loaded from the network.
	 */
	private void initDataFromLocal(){
		String currentTeacherID = mPreferences.getString(CURRENT_TEACHER, "");
		if (currentTeacherID.equals(sysVars.loginUser.getLoginId())){
			// 本地缓存属于当前用户
			String result = mPreferences.getString(EXAM_LIST_KEY, null);
			// A missing or empty cached string falls back to the network just as a user mismatch
			// does.
			if ((result != null) && (!"".equals(result))){
				@SuppressWarnings("unchecked")
				ArrayList<HomeWorkBean> list = (ArrayList<HomeWorkBean>) mXStream.fromXML(result);
				sendMessage(list, LOCAL);
			}else{
				initDataFromNet();
			}
		}else{
			initDataFromNet();
		}
	}
	
	private void initDataFromNet() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// mTempList is cleared and refilled on this worker thread. Each branch fetches
				// exams from the fixed start date up to today, formatted "yyyy-MM-dd".
				mTempList.clear();
				if (sysVars.loginUser.getType().equals("学生")){
					ArrayList<String> classId_list = sysVars.loginUser.getClassID_list();
					// Students use only their first class id. A class id of 0 or less caches and
					// delivers an empty list instead of fetching.
					int classId = Integer.parseInt(classId_list.get(0));
					if (classId <=0){
						saveToLocal(mTempList);
						sendMessage(mTempList,NET);
						// The Toast is posted to the UI thread, and this thread returns.
						showMessage("该学生未尚未分配班级");
						return;
					}else{
						if (!initHomework(classId_list.get(0), "0",
								"2012-01-01", format.format(date), 100,
								8))
							return;
					}
					
				}else if (sysVars.loginUser.getType().equals("老师")){
					
					// When initHomework fails it has already sent FAIL, so each branch returns
					// without delivering a list.
					if (!initHomework("0", sysVars.loginUser.getLoginId(),
							"2012-01-01", format.format(date), 100,
							0)){
						return;
					}
				}else if (sysVars.loginUser.getType().equals("家长")){
					ArrayList<String> classId_list = sysVars.loginUser.getClassID_list();
					// Parents fetch every class in turn, each appending to mTempList. The first
					// class id of 0 or less stops the loop with an empty-class message.
					for (int i = 0; i < classId_list.size(); i++) {
						int classId = Integer.parseInt(classId_list.get(i));
						if (classId <=0){
							saveToLocal(mTempList);
							sendMessage(mTempList,NET);
							showMessage("该学生未尚未分配班级");
							return;
						}else{
							if (!initHomework(classId + "", "0",
									"2012-01-01", format.format(date), 100,
									8))
								return;
						}
								
					}
					
				}
				sendMessage(mTempList,NET);
				
			}
		}).start();
		
		

	}

	/**
	 * Any exception from the request or from parsing is reported to the handler as FAIL and turned
	 * into false. Records parsed before the failure stay in mTempList.
	 */
	private boolean initHomework(String classId, String T_Id,
			String DatePlan, String DatePlan2, int topNum, int visiable) {
		boolean flag = true;
		// 根据班级号、日期和简介条数获得内容
		try {
			String result = WebService.showExam(classId, T_Id,
					DatePlan, DatePlan2, 100);
			initHomeWorkBean(result);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FAIL);
			flag = false;
		}

		return flag;
	}
	
	private void initHomeWorkBean(String result) {
		// Nothing is added when result is null, empty, or any ending of "NULL" such as "NULL" or
		// "LL".
		if (result == null || "NULL".endsWith(result) || "".equals(result))
			return;
		String[] JobRecord = getResources().getStringArray(R.array.JobRecord);
		// Records are split on the literal "$%^" and fields on "!@#". The limit of -1 keeps
		// trailing empty fields, so the indexes up to 15 stay in place. A record with fewer than
		// 16 fields throws, and initHomework reports that as FAIL.
		JobRecord = result.split("\\$\\%\\^");
		for (int i = 0; i < JobRecord.length; i++) {
			String[] JobField = getResources().getStringArray(R.array.JobField);
			JobField = JobRecord[i].split("\\!\\@\\#" , -1);
			HomeWorkBean homeWorkBean = new HomeWorkBean();
			homeWorkBean.setClassID(JobField[1]);
			homeWorkBean.setTaskID(JobField[2]);
			homeWorkBean.setClassName(JobField[3]);
			homeWorkBean.setTitle(JobField[0]);
			// Only the part before the first space is kept, so "2013-05-02 00:00:00" becomes
			// "2013-05-02", which stringToDate can read.
			homeWorkBean.setDateSubmit(JobField[5].split(" ")[0]);
			homeWorkBean.setCourName(JobField[6]);
			homeWorkBean.setHomeworkImg_path(JobField[8]);
			homeWorkBean.setAnswerImg_path(JobField[9]);
			homeWorkBean.setQdescribe(JobField[10]);
			homeWorkBean.setAdescribe(JobField[11]);
			homeWorkBean.setZScroes(JobField[12]);
			homeWorkBean.setExamPower(JobField[13]);
			homeWorkBean.setExamType(JobField[14]);
			homeWorkBean.setReleaseType(JobField[15]);
			mTempList.add(homeWorkBean);
		}
	}
	private void saveToLocal(final List<HomeWorkBean> list){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The write runs on its own thread and uses commit. If the list changes while
				// XStream reads it, the ConcurrentModificationException drops the write and leaves
				// the old cache as it was. The owner id is written with the list so that
				// initDataFromLocal can match it.
				SharedPreferences.Editor editor = mPreferences.edit();
				try{
					String xml = mXStream.toXML(list);
					editor.putString(EXAM_LIST_KEY, xml);
					editor.putString(CURRENT_TEACHER, sysVars.loginUser.getLoginId());
					editor.commit();
				}catch(ConcurrentModificationException e){
				}
			}
		}).start();
	}

	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (endDateStr.equals("")){
				// DatePicker months count from zero and are padded to two digits: 2014, month 2,
				// day 5 gives "2014-03-05".
				startDateStr = year + "-" + (((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
						+ "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
				Message msg = new Message();
				msg.what = UPDATE_START_DATE;
				handler.sendMessage(msg);
			}else{
				String[] dateTemp = endDateStr.split("-");
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month, so the stored text is converted back to match the picker's values.
				Date endDate = new Date(Integer.parseInt(dateTemp[0]) - 1900, Integer.parseInt(dateTemp[1]) - 1,Integer.parseInt(dateTemp[2]));
				Date startDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				// Only a strictly earlier start is accepted; a start equal to the end date is
				// rejected with a toast.
				if(startDate.before(endDate)){
					startDateStr = year + "-" + (((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
							+ "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
					Message msg = new Message();
					msg.what = UPDATE_START_DATE;
					handler.sendMessage(msg);
				}else{
					Toast.makeText(ScoreReleaseActivity.this, "必须早于结束时间", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (startDateStr.equals("")){
				endDateStr = year + "-" + (((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
						+ "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
				Message msg = new Message();
				msg.what = UPDATE_START_DATE;
				handler.sendMessage(msg);
			}else{
				String[] dateTemp = startDateStr.split("-");
				Date startDate = new Date(Integer.parseInt(dateTemp[0]) - 1900, Integer.parseInt(dateTemp[1]) - 1,Integer.parseInt(dateTemp[2]));
				Date endDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				if(startDate.before(endDate)){
					endDateStr = year + "-" + (((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
							+ "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
					Message msg = new Message();
					msg.what = UPDATE_START_DATE;
					handler.sendMessage(msg);
				}else{
					Toast.makeText(ScoreReleaseActivity.this, "必须晚于开始时间", Toast.LENGTH_LONG).show();
				}
			}
			// This message is sent in every case, so on rejection the end label is redrawn with
			// the unchanged value.
			Message msg = new Message();
			msg.what = UPDATE_END_DATE;
			handler.sendMessage(msg);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open on today's date; any other id yields a null dialog.
		Date date = new Date();
		Dialog dialog = null;
		switch (id) {
		case START_DATE:
			dialog = new DatePickerDialog(this, startDateSetListener,
					date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		case END_DATE:
			dialog = new DatePickerDialog(this, endDateSetListener,
					date.getYear() + 1900, date.getMonth(), date.getDate());
			break;
		default:
			break;
		}
		return dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is closed for every message, date updates included, before the code
		// is handled.
		DialogUtil.cancelProgressDialog();
		switch (msg.what) {
		case UPDATE_START_DATE:
			tvBeginDate.setText(startDateStr);
			break;

		case UPDATE_END_DATE:
			tvEndDate.setText(endDateStr);
			break;
			
		case FAIL:
			showMessage("数据加载失败或者网络异常,请检查！");
			break;
			
		case SUCESS:
			// A null obj keeps the previous list, and the filter below runs on that.
			if (msg.obj != null) {
				mHomeWorkBeanList.clear();
				mHomeWorkBeanList.addAll((ArrayList<HomeWorkBean>)msg.obj);
			}
			matchList.clear();
			for(int i = 0; i < mHomeWorkBeanList.size(); i++){
				// An exam matches when its class id and exam type equal this sheet's and its date
				// lies strictly between the start and end. With 2014-03-01 to 2014-03-31, exams
				// dated on either bound are left out.
				if(mHomeWorkBeanList.get(i).getClassID().equals(classId) && mHomeWorkBeanList.get(i).getExamType().equals(mSelectExamType)){
					Date examDate = stringToDate(mHomeWorkBeanList.get(i).getDateSubmit());
					Date startDate = stringToDate(startDateStr);
					Date endDate = stringToDate(endDateStr);
					if(examDate.after(startDate) && examDate.before(endDate)){
						matchList.add(mHomeWorkBeanList.get(i));
					}
				}
			}
			// A new view, adapter and dialog are built on each delivery. The current examIDs are
			// passed to the adapter.
			DialogView = inflater.inflate(R.layout.match_exam, null);
			examList = (ListView)DialogView.findViewById(R.id.exam_list);
			matchExamAdapter = new MatchExamDialogAdapter(this, matchList, examIDs);
			examList.setAdapter(matchExamAdapter);
			builder = new AlertDialog.Builder(ScoreReleaseActivity.this);
			builder.setTitle("请选择考试");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					examIDs = matchExamAdapter.getResult();
					examNames = matchExamAdapter.getResultName();
					System.out.println("examIDs:" + examIDs);
					// Scores are loaded only when at least one exam is chosen; an empty pick just
					// closes the dialog.
					if(examIDs.size() > 0){
						initExamScore();
					}
					dialog.dismiss();
				}
			});
			alertDialog = builder.create();
			alertDialog.setView(DialogView);
			alertDialog.show();
			break;
			
		case LOAD_EXAM_TYPE_FAIL:
			showMessage("考试类型加载失败!");
			break;
			
		case GRADE_LOAD_FAIL:
			showMessage("年级加载失败!");
			break;

		case LOAD_EXAM_SCORE_SUCESS:
			// The adapter is created once, on the first successful load, over the current
			// itemList. Later loads only call notifyDataSetChanged.
			if(examAdapter == null){
				examAdapter = new MatchExamAdapter(ScoreReleaseActivity.this, itemList);
				examAdapter.setClassId(classId);
				examAdapter.setReportID(reportID);
				examAdapter.setStatus(status);
				studentList.setAdapter(examAdapter);
			}
			examAdapter.notifyDataSetChanged();
			break;
			
		case LOAD_EXAM_SCORE_FAIL:
			showMessage("考试信息加载失败!");
			break;
			
		case SAVE_EXAM_SCORE_SUCESS:
			// Result code 99 is set on a save or release success, so the launching screen receives
			// it when this one finishes.
			setResult(99);
			showMessage("成绩单保存成功!");
			break;
			
		case SAVE_EXAM_SCORE_FAIL:
			showMessage("成绩单保存成失败!");
			break;
			
		case RELEASE_EXAM_SCORE_SUCESS:
			setResult(99);
			showMessage("成绩单发布成功!");
			break;
			
		case RELEASE_EXAM_SCORE_FAIL:
			showMessage("成绩单发布成失败!");
			break;
			
		case LOAD_EXAM_SCORE_EMPTY:
			showMessage("所选考试没有成绩!");
			break;
		default:
			break;

		}
		return false;
	}

	/** Shows the toast on the UI thread, also when asked from a worker thread. */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ScoreReleaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void sendMessage(Object list, int flag ){
		// obtainMessage reuses a pooled Message. arg1 records whether the list came from the cache
		// (LOCAL) or the network (NET).
		Message msg = handler.obtainMessage();
		msg.what = SUCESS;
		msg.obj = list;
		msg.arg1 = flag;
		handler.sendMessage(msg);
	}
	
    public static Date stringToDate(String str) {
        DateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The parse here only logs on failure. The returned value comes from
            // java.sql.Date.valueOf after "/" is replaced by "-": "2014/03/05" gives 2014-03-05. A
            // string that is not in that form makes valueOf throw IllegalArgumentException.
            sd.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(str.replace("/", "-"));
    }
    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries an edited row under "scoreBean". It replaces each row with the
		// same class, student and exam id, and the others are copied as they are.
		switch (resultCode) {
		case 2:
			ScoreReleaseBean scoreReleaseBean = (ScoreReleaseBean) data.getSerializableExtra("scoreBean");	
			ArrayList<ScoreReleaseBean> changList = new ArrayList<ScoreReleaseBean>();
			for(ScoreReleaseBean item : itemList){
				if(item.getClassId() == scoreReleaseBean.getClassId() 
						&& item.getStudentId() == scoreReleaseBean.getStudentId()
						&& item.getExamId() == scoreReleaseBean.getExamId()){
					changList.add(scoreReleaseBean);
				}else{
					changList.add(item);
				}
			}
			// The rebuilt list goes to the adapter, and itemList still refers to the old one. The
			// adapter must already exist when this result arrives.
			examAdapter.setList(changList);
			examAdapter.notifyDataSetChanged();
			
			break;
		}
	}
}
