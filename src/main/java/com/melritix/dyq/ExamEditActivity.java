/*
 * Edits an existing exam that arrives as a serialized HomeWorkBean in the launching intent, and
 * saves or publishes the changes. The screen shows the bean's title, scores, date and type as
 * read-only fields, its class as one checked, disabled checkbox and its course in a disabled
 * spinner. Only the two directions and the question and answer attachment lists can change;
 * attachments come from a file manager, the gallery or a camera screen. On save or publish, a
 * single-thread executor uploads local files, joins "name@|@serverPath" entries with '#', and
 * posts updateTestInfo through WebServiceJava. Results return through mHandler on the UI thread,
 * which closes the progress dialog and, on success, finishes with result code 5.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ExamEditActivity extends Activity implements View.OnClickListener {
	private static final String TAG="ExamEditActivity";
	public  static final String COUNT_SELECTED="COUNT_SELECTED";
	/**
	 * QUESTION and ANSWER are both list-type tags and request codes: addAtts starts the file
	 * manager with them, and onActivityResult matches against these cases.
	 */
	private static final int QUESTION=1;
	private static final int ANSWER=2;
	/**
	 * The camera and gallery codes serve as request codes, and the camera screen must also return
	 * them as its result code for the attachment to be accepted.
	 */
	private static final int TAKE_PIC_QUE=3;
	private static final int TAKE_PIC_ANS=4;
	private static final int CHOSE_PIC_QUE=5;
	private static final int CHOSE_PIC_ANS=6;
	
	/**
	 * These are the 'what' values that worker threads post to mHandler; the handler's switch has
	 * no case for the others, so it only closes the progress dialog for them.
	 */
	private static final int RELEASE_SUCESS=7;
	private static final int RELEASE_FAIL=8;
	private static final int DELETE_SUCESS=9;
	private static final int DELETE_FAIL=10;
	private static final int UPLOAD_SUCESS=11;
	private static final int UPLOAD_FAIL=12;
	private static final int EDIT_SECESS=13;
	private static final int EDIT_FAIL=14;
	private static final int RELEASE_FINISH=15;
	private static final int UPLOAD_FILE_FAIL=16;
	/**界面元素*/
	private EditText mTitle, mSubmitTime,mTotalScore,mNormalScore,mQueDirections,mAnsDirections,mExamType;
	private TextView mReleaseButton,mPreviewButton,mScoreButton,mChosenname,courseName;
	private TextView mQueFileButton,mQueCameraButton,mQuePicButton;
	private TextView mAnsFileButton,mAnsCameraButton,mAnsPicButton;
	private Spinner mCourseSpinner;
	private Teacher_Class_GridView mQueGallery,mAnsGallery;
	private TableLayout mClassTableLayout;
	private AttachmentAdaptor mQueAdaptor,mAnsAdaptor;
	/**系统参数*/
	private SysVars mSysVars;
	/**班级集合*/
	private ArrayList<String> mClassesList=new ArrayList<String>();
	/**
	 * Holds the names of the checked classes. releaseExam sends the id of the first entry as
	 * classId, so isSomeOneEmpty requires at least one.
	 */
	private ArrayList<String> mClassesListSelected=new ArrayList<String>();
	/**
	 * Maps a class name back to its id, the reverse of SysVars.class_map; if two ids share a name,
	 * the later one in iteration order wins.
	 */
	private HashMap<String,String> mClassesMap=new HashMap<String,String>();
	/**课程集合*/
	private ArrayList<String> mCoursesList=new ArrayList<String>();
	/**
	 * Maps a course name to its id, filled in initCourseData in the same pass that fills the
	 * spinner adapter.
	 */
	private HashMap<String,String> mCourseMap=new HashMap<String,String>();
	/**附件*/
	private ArrayList<String> mQueAttachmentList=new ArrayList<String>();
	/**
	 * Each entry is either a local file path added in this session or a server path parsed from
	 * the bean; onClick caps each list at five entries.
	 */
	private ArrayList<String> mAnsAttachmentList=new ArrayList<String>();
	/**上传的附件*/
	private ArrayList<String> mUpQueAttachmentList=new ArrayList<String>();
	/**
	 * Server paths written by upload(), in the same order as the matching attachment list, so
	 * getPath can pair them by index.
	 */
	private ArrayList<String> mUpAnsAttachmentList=new ArrayList<String>();
	/** 上传单线程服务*/
	private ExecutorService mUploadService=Executors.newSingleThreadExecutor();
	/**
	 * Set by uploadFile while a background upload runs; releaseExam refuses to start while it is
	 * true.
	 */
	private boolean mUploading=false;
	/**
	 * Path to upload state: true while uploading, false after a failure, and removed on success;
	 * the adapter picks the row badge from it.
	 */
	private HashMap<String,Boolean> mUploadingSet=new HashMap<String,Boolean>();
	/**用户id*/
	private String mUserId,mUserSchoolId;
	/**
	 * Read from the intent in initData, updated in releaseExam, and sent back to the caller in the
	 * RELEASE_SUCESS result.
	 */
	private HomeWorkBean mHomeWorkBean;
	/**当前点击状态，0代表暂存，1代表发布*/
	private int checkState=0;
	/**当前选择科目*/
	private String mSelectCourse,mSelectCourseId;

	/**
	 * The layout and the SysVars login values are set up before initView, because initView looks
	 * up views and reads mSysVars.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.exam_edit);
		mSysVars=((SysVars)getApplication());
		mUserId=mSysVars.loginUser.getLoginId();
		mUserSchoolId=mSysVars.loginUser.getSchoolID();
		initView();
		super.onCreate(savedInstanceState);
		Log.i("DevLog", mClassesListSelected.toString());
		ImageButton btnb=(ImageButton) this.findViewById(R.id.Back_button);
		btnb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExamEditActivity.this.finish();
			}
		});
	}

	/**
	*
	* 初始化班级选择框
	*/
	private void initClassesView() {

	// Adds one TableRow per class, each holding a single checkbox built by addClass.
	initClassesData();

	printlist(mClassesList);

	ArrayList<String> list = mClassesList;
	int lenth = list.size();

	for (int i = 0; i < lenth; i++) {
		TableRow row = new TableRow(ExamEditActivity.this);
		addClass(row, list, i);
		mClassTableLayout.addView(row);
		}
	}
	/**
	 * A new adapter is created on every refresh rather than notifying the old one, so every row is
	 * rebuilt from the current list.
	 */
	private void loadQueAttachmentView() {
		Log.e(TAG, "--------loadQueAttachmentView--------------");
		mQueAdaptor=new AttachmentAdaptor(QUESTION);
		mQueGallery.setAdapter(mQueAdaptor);
	
	}
	private void loadAnsAttachmentView() {
		Log.e(TAG, "--------loadAnsAttachmentView--------------");
		mAnsAdaptor=new AttachmentAdaptor(ANSWER);
		mAnsGallery.setAdapter(mAnsAdaptor);
	
	}
	/**
	* 打印数组
	* @param list
	*/
	private void printlist(ArrayList<String> list) {
	// Debug helper that logs each entry between start and end markers.
	Log.e(TAG, "--------start----------");
	for (int i = 0; i < list.size(); i++) {
	Log.e(TAG, list.get(i));
	}
	Log.e(TAG, "--------end----------");
	}
	/**
	* 添加班级复选框
	* @param row
	* @param list
	* @param position
	*/
	private void addClass(TableRow row, ArrayList<String> list, int position) {
	// Only the class whose name equals the bean's class name is checked and added to the
	// selection. Every box is disabled, so the selection cannot change on this screen.
	String classname = list.get(position);

	CheckBox checkBox = new CheckBox(ExamEditActivity.this);
	checkBox.setText(classname);
	
	if (classname.equals(mHomeWorkBean.getClassName())) {
			checkBox.setChecked(true);
			mClassesListSelected.add(classname);
	}
	checkBox.setEnabled(false);
	checkBox.setTextColor(getResources().getColor(R.color.black));
	row.addView(checkBox);		
	}
	/**
	 * 初始化班级数据
	 */
	private int initClassesData(){

		// Rebuilds the class name list and name-to-id map in the key order of class_map. Returns
		// the index of the bean's class, or -1 if none matches.
		mClassesList.clear();
		mClassesMap.clear();
		int position=-1;
		ArrayList<String> classID_set=new ArrayList<String>(mSysVars.class_map.keySet());
		for(int i=0;i<mSysVars.class_map.keySet().size();i++){
			String classid=classID_set.get(i);
			String class_name=mSysVars.class_map.get(classid);
			mClassesList.add(class_name);
			mClassesMap.put(class_name, classid);
			if(mHomeWorkBean.getClassName().equals(class_name)){
				position=i;
			}
		}
		return position;
	}
	/**
	 * 初始化科目选择框
	 */
	private void initCourseView(){
		// The selection listener keeps mSelectCourse and mSelectCourseId in step with the spinner,
		// and previewHomework and the success message read them. The bean's course is selected
		// only when initCourseData finds it; otherwise the spinner keeps its first item.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int position=initCourseData(adapter);
		printlist(mCoursesList);
		mCourseSpinner.setAdapter(adapter);
		mCourseSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectCourse=(String) mCourseSpinner.getSelectedItem();  
				mSelectCourseId=mCourseMap.get(mSelectCourse);
				Log.e(TAG, "科目="+mSelectCourse+";  科目id="+mSelectCourseId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		if(position!=-1){
			mCourseSpinner.setSelection(position);
		}
	}
	/**
	 * 初始化科目Spinner
	 */
	private int initCourseData(ArrayAdapter<String>adapter){
		// mCoursesList is replaced by the copied key set, so it holds course ids, not names. The
		// adapter receives the names in the same order. Returns the index of the bean's course
		// name, or -1 when it is absent or courses_map is empty.
		mCourseMap.clear();
		mCoursesList.clear();
		int position=-1;
		if(mSysVars.courses_map.keySet().size()!=0){
			ArrayList<String> courses_set=new ArrayList<String>(mSysVars.courses_map.keySet());
			mCoursesList=courses_set;
			for(int i=0;i<courses_set.size();i++){
				String courses_id=courses_set.get(i);
				String courses_name=mSysVars.courses_map.get(courses_id);
				adapter.add(courses_name);
				mCourseMap.put(courses_name, courses_id);
				if(courses_name.equals((mHomeWorkBean.getCourName()))){
					position=i;
				}
			}
		}
		return position;
	}
	/**
	* 初始界面UI
	*/
	private void initView() {
		// Binds every view and listener, then loads the bean and builds the course and class
		// pickers.
		mTitle = (EditText) findViewById(R.id.release_exam_title);
		
		mTotalScore=(EditText)findViewById(R.id.release_homework_score_total);
		mNormalScore=(EditText)findViewById(R.id.release_homework_score_normal);
		
		mQueDirections=(EditText)findViewById(R.id.release_homework_question_directions_edittext);
		mAnsDirections=(EditText)findViewById(R.id.release_homework_answer_directions_edittext);
		mSubmitTime = (EditText) findViewById(R.id.release_homework_submit_time);
	    mChosenname=(TextView)findViewById(R.id.chosenclassName);
		courseName =(TextView)findViewById(R.id.course_name);
		
		mReleaseButton = (TextView) findViewById(R.id.release_homework_release_button);
		mPreviewButton = (TextView) findViewById(R.id.release_homework_preview_button);
		mScoreButton = (TextView) findViewById(R.id.release_homework_score_button);
		mReleaseButton.setOnClickListener(this);
		mPreviewButton.setOnClickListener(this);
		mScoreButton.setOnClickListener(this);
		
		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_answer);
		mQueGallery.setOnItemClickListener(mQusAttachmentItemClickListener);
		mAnsGallery.setOnItemClickListener(mAnsAttachmentItemClickListener);
		
		mQueFileButton=(TextView)findViewById(R.id.release_homework_add_attachment_quetion_file);
		mQueCameraButton=(TextView)findViewById(R.id.release_homework_add_attachment_quetion_camera);
		mQuePicButton=(TextView)findViewById(R.id.release_homework_add_attachment_quetion_pic);
		
		mAnsFileButton=(TextView)findViewById(R.id.release_homework_add_attachment_answer_file);
		mAnsCameraButton=(TextView)findViewById(R.id.release_homework_add_attachment_answer_camera);
		mAnsPicButton=(TextView)findViewById(R.id.release_homework_add_attachment_answer_pic);
		
		mQueFileButton.setOnClickListener(this);
		mQueCameraButton.setOnClickListener(this);
		mQuePicButton.setOnClickListener(this);
		
		mAnsFileButton.setOnClickListener(this);
		mAnsCameraButton.setOnClickListener(this);
		mAnsPicButton.setOnClickListener(this);
		
		mClassTableLayout = (TableLayout) findViewById(R.id.release_homework_classes);
		mCourseSpinner=(Spinner)findViewById(R.id.release_homework_course);
		mExamType=(EditText)findViewById(R.id.release_homework_type);
		mExamType.setEnabled(false);
		// Defaults the submit date to tomorrow (86400000 ms is 24 hours). initData then overwrites
		// it with the bean's date.
		Date de=new Date();
		de.setTime(System.currentTimeMillis()+86400000L);
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		mSubmitTime.setText(df.format(de));
		
		// initData must run first, because initCourseView and initClassesView compare against
		// mHomeWorkBean, which it sets. The spinner is disabled afterwards so the course stays
		// fixed.
		initData();
		initCourseView();
		initClassesView();
		mCourseSpinner.setEnabled(false);
		
		refreshAttachmentList(QUESTION);
		refreshAttachmentList(ANSWER);
		// Strips the brackets from List.toString: ["Class A", "Class B"] gives "Class A, Class B",
		// and an empty list's "[]" gives "".
		mChosenname.setText(mClassesListSelected.toString().substring(1,mClassesListSelected.toString().length()-1));
		courseName.setText(mHomeWorkBean.getCourName());
	}
	@SuppressLint("NewApi")
	public void initData() {
		// The bean arrives under the extra "HOMEWORK_EDIT_OBJECT". Title, date and both scores are
		// shown but disabled; only the directions stay editable.
		mHomeWorkBean=(HomeWorkBean) getIntent().getSerializableExtra("HOMEWORK_EDIT_OBJECT");
		
		mTitle.setText(mHomeWorkBean.getTitle());
		mSubmitTime.setText(mHomeWorkBean.getDateSubmit());
		mTotalScore.setText(mHomeWorkBean.getZScroes()+"");
		mNormalScore.setText(mHomeWorkBean.getExamPower()+"");
		mExamType.setText(mHomeWorkBean.getExamType());
        mTitle.setEnabled(false);
        mSubmitTime.setEnabled(false);
        mTotalScore.setEnabled(false);
        mNormalScore.setEnabled(false);
		mQueDirections.setText(mHomeWorkBean.getQdescribe());
		mAnsDirections.setText(mHomeWorkBean.getAdescribe());
		
		mSubmitTime.setText(mHomeWorkBean.getDateSubmit());
		// A fixed server prefix is removed from each stored path before the attachment lists are
		// parsed.
		String temp="http://www.school.example/";
		String path=mHomeWorkBean.getHomeworkImg_path();
		Log.e(TAG, "问题附件："+path);
		initAttsList(path,temp,QUESTION);
		
		path=mHomeWorkBean.getAnswerImg_path();
		Log.e(TAG, "答案附件："+path);
		initAttsList(path,temp,ANSWER);
	}

	private void initAttsList(String path, String temp, int type) {
		String[] queAtts;
		if(path!=null){
			queAtts=path.replace(temp,"").split("#");
			if(queAtts!=null && queAtts.length>0){
				for(String str:queAtts){
					Log.e(TAG, str);
					if(str!=null && !str.equals("") && str.contains("@|@")){
						// The separator is escaped because split takes a regular expression, where
						// '|' means alternation.
						str=str.split("\\@\\|\\@")[1];
						if(type==QUESTION){
							mQueAttachmentList.add(str);	
						}else {
							mAnsAttachmentList.add(str);
						}
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Each add button first checks the five-attachment cap for its list. Preview leaves
		// checkState alone; release sets it to 1 (publish), and the score button sets it to 0
		// (save), before the same releaseExam runs.
		switch (v.getId()) {
		case R.id.release_homework_add_attachment_quetion_file:
			if(mQueAttachmentList.size()>=5){
				showMessage();
			}else {
				addAtts(QUESTION);	
			}
			break;
		case R.id.release_homework_add_attachment_quetion_pic:
			if(mQueAttachmentList.size()>=5){
				showMessage();
			}else {
				chosePicture(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_quetion_camera:
			if(mQueAttachmentList.size()>=5){
				showMessage();
			}else {
				takePicture(QUESTION);	
			}
			break;
		case R.id.release_homework_add_attachment_answer_file:
			if(mAnsAttachmentList.size()>=5){
				showMessage();
			}else {
				addAtts(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_pic:
			if(mAnsAttachmentList.size()>=5){
				showMessage();
			}else {
				chosePicture(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_camera:
			if(mAnsAttachmentList.size()>=5){
				showMessage();
			}else {
			   takePicture(ANSWER);	
			}
			break;
		case R.id.release_homework_preview_button:
			Log.e(TAG, "------preview_button-------");
			if(!isSomeOneEmpty()) {
				previewHomework();
			}
			break;
		case R.id.release_homework_release_button:
			Log.e(TAG, "------release_button-------");
			if(!isSomeOneEmpty()) {
				checkState=1;
				releaseExam();
			}
			break;
		case R.id.release_homework_score_button:
			Log.e(TAG, "------score_button-------");
			if(!isSomeOneEmpty()) {
				checkState=0;
				releaseExam();
			}
			break;
		default:
				break;
		}
	}
	/**
	 * Rebuilds the gallery adapter for the list named by type; other values do nothing.
	 */
	private void refreshAttachmentList(int type) {
		switch (type) {
		case QUESTION:
			loadQueAttachmentView();
			break;
		case ANSWER:
			loadAnsAttachmentView();
			break;
		default:
			break;
		}
	}

	/**
	 * 预览作业界面
	 */
	private void previewHomework() {
		// Sends the current field values and both attachment lists to PreviewExamActivity; the
		// course comes from the spinner listener's mSelectCourse.
		Intent intent=new Intent(ExamEditActivity.this,PreviewExamActivity.class);
		intent.putExtra("RELEASE_HOMEWORK_TITLE", getString(mTitle));
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_CLASS", mClassesListSelected);
		intent.putExtra("RELEASE_HOMEWORK_COURSE", mSelectCourse);
		intent.putExtra("RELEASE_HOMEWORK_SUBMITTIM", getString(mSubmitTime));
		intent.putExtra("RELEASE_HOMEWORK_TOTAL_SCORE", getString(mTotalScore));
		String temp=getString(mNormalScore);
		Log.e(TAG, "权重="+temp);
		intent.putExtra("RELEASE_HOMEWORK_STANDER_SCORE", temp);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT", mQueAttachmentList);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT", mAnsAttachmentList);
		intent.putExtra("RELEASE_HOMEWORK_QUE_DIR", getString(mQueDirections));
		intent.putExtra("RELEASE_HOMEWORK_ANS_DIR", getString(mAnsDirections));
		intent.setFlags(5);
		this.startActivity(intent);
	}
	
    /**
     * 上传试卷信息
     */
	private void releaseExam() {
		// Refuses to run while a background upload is in progress. Otherwise it shows a progress
		// dialog and queues the whole save on the executor, so the dialog stays up until mHandler
		// receives a result.
		if(mUploading){
			showMessage("附件上传中，请稍候再发布!");
		}else{
			final String currState=(checkState==1)?"发布":"暂存";
			DialogUtil.showProgressDialog(this, "正在"+currState);
			mUploadService.execute(new Runnable(){
				@Override
				public void run(){
					// The && short-circuits: answer files are not uploaded if the question upload
					// fails, and UPLOAD_FILE_FAIL is sent instead.
					if(upload(mQueAttachmentList,QUESTION)&& upload(mAnsAttachmentList,ANSWER) ){
						final String time=getString(mSubmitTime);
						mHomeWorkBean.setDateSubmit(time);
						
						   final    String QuestionDescribe=getString(mQueDirections);
						   mHomeWorkBean.setQdescribe(QuestionDescribe);
						   // The title is rebuilt as course name + exam type + question
						   // directions. For example, "Math" + "Midterm" + "Chapter 3" gives
						   // "MathMidtermChapter 3". It is also passed to the handler as msg.obj
						   // for the toast.
						   final	String title=mHomeWorkBean.getCourName()+mHomeWorkBean.getExamType()+QuestionDescribe;
						   mHomeWorkBean.setTitle(title);
						   final int courseId=Integer.parseInt(mHomeWorkBean.getCourID());
						   // Uses the server lists that upload() just filled, so each entry
						   // carries a server path rather than a local one.
						   final String byteQuestions=getPath(mQueAttachmentList,mUpQueAttachmentList);
						   final String byteAnswer=getPath(mAnsAttachmentList,mUpAnsAttachmentList);
						   mHomeWorkBean.setHomeworkImg_path(byteQuestions);
						   mHomeWorkBean.setAnswerImg_path(byteAnswer);
						   final String AnswerDescribe=getString(mAnsDirections);
						   mHomeWorkBean.setAdescribe(AnswerDescribe);
						   final	int FullScore=100;
						   final	int StandardScore=0;
						   final int AnswerToStudent=0;
						   final int AnswerToParent=1;
						   final Message msg=mHandler.obtainMessage();
						   msg.obj=title;
						   try{
							   Map<String,Object> map=new HashMap<String, Object>();
							   map.put("grade", 0);
							   // Only the first selected class is sent as classId.
							   map.put("classId", mClassesMap.get(mClassesListSelected.get(0)));
							   map.put("teacherId", Integer.parseInt(mUserId));
							   map.put("testID", mHomeWorkBean.getTaskID());
							   map.put("examCycle", null);
							   map.put("examCycleStr", mHomeWorkBean.getExamType() );
							   map.put("title", title);
							   map.put("datePlan",time);
							   map.put("courseId", courseId);
							   map.put("questions", byteQuestions);
							   map.put("answer", byteAnswer);
							   map.put("fullScore", FullScore);
							   map.put("examStatus",checkState);
							   map.put("questionDescribe",QuestionDescribe);
							   map.put("answerDescribe", AnswerDescribe);
							   map.put("showStatPic", 0);
							   map.put("students", mHomeWorkBean.getStudents());
							   // The service reports success only when the "Status" field equals
							   // the string "0"; any other value produces RELEASE_FAIL.
							   JSONObject object = WebServiceJava.getResponse(map,"updateTestInfo");
							   String status=(String) object.get("Status");
						    if("0".equals(status)){
						    	msg.what=RELEASE_SUCESS;
								JSONObject msg1=new JSONObject();
								msg1.put("title", title);
								msg1.put("courseName", mSelectCourse);
								msg1.put("dateSubmit", getString(mSubmitTime));
								msg1.put("fullScore", FullScore);
								msg1.put("standardScore", StandardScore);
								msg1.put("questions", byteQuestions);
								msg1.put("answer", byteAnswer);
								msg1.put("questionDescribe", getString(mQueDirections));
								msg1.put("answerDescribe", getString(mAnsDirections));
								msg1.put("answerToParent", AnswerToParent);
								msg1.put("answerToStudent", AnswerToStudent);
								msg1.put("teacherId",Integer.parseInt(mUserId));

							JSONObject dataMap=new JSONObject();
							dataMap.put("userId", mSysVars.loginUser.getLoginId());
							dataMap.put("msgSize", 6);
							dataMap.put("userName", mSysVars.loginUser.getMyName());// 用户名称
							dataMap.put("msgType", 22);
								Log.e(TAG, "----------msg------"+msg1.toString());
							dataMap.put("msg", msg1);
							dataMap.put("classId", mClassesMap.get(mClassesListSelected.get(0)));

						}else{
								msg.what=RELEASE_FAIL;
						}
						
						// Sent after the request whether it succeeded or failed. Exceptions from
						// the request or JSON handling send RELEASE_FAIL from the catch block,
						// with the title still in obj.
						mHandler.sendMessage(msg);
				
					}catch(Exception e){
							msg.what=RELEASE_FAIL;
							mHandler.sendMessage(msg);
						e.printStackTrace();
					}
					}
					else{
						mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
						
					}
				}
			});
		}
	}
	/**
	 * 将附件路径集合转换成字符串
	 * @param listName
	 * @param listUpPath
	 * @return
	 */
	private String getPath(List<String> listName, List<String> listUpPath) {
		// Pairs the i-th local file name with the i-th uploaded path, so listUpPath must be at
		// least as long as listName. For example, ["/sd/a.jpg"] with ["srv/x.jpg"] gives
		// "a.jpg@|@srv/x.jpg", the file name being whatever FileUtil.getNameFromPath returns. An
		// empty list gives "".
		Log.e(TAG, "附件本地路径count="+listName.size()+";附件上传路径count="+listUpPath.size());
		
		String temp="";
		int len=listName.size();
		if(len!=0){
			for(int i=0;i<len;i++){
				String fileName=FileUtil.getNameFromPath(listName.get(i));
				Log.e(TAG, "fileName="+fileName+";  uppath="+listUpPath.get(i));
				temp=temp+ fileName+"@|@"+listUpPath.get(i)+"#";
			}
			Log.e(TAG, "temp="+temp);
			// Removes the trailing '#' that the loop leaves after the last entry.
			temp=temp.substring(0, temp.length() -1);
		}
		return temp;
	}
	
	/**
	 * 获得指定控件字符串
	 * @return
	 */
	private String getString(EditText editText) {
		// Trims surrounding whitespace, so blank fields read as "".
		return editText.getText().toString().trim();
	}
	/**
	 * 获取班级Ids
	 * @return
	 */
	private String getClassIDS() {
		// Joins the ids of the selected classes with '#'. It needs at least one selected class,
		// because the last character is cut off unconditionally.
		String temp="";
		for(String className:mClassesListSelected){
			temp=temp+mClassesMap.get(className)+"#";
		}
		return temp.substring(0, temp.length() -1);
	}

	/**
	 * Opens the system image picker. The result returns under CHOSE_PIC_QUE or CHOSE_PIC_ANS, and
	 * the current count travels as COUNT_SELECTED.
	 */
	private void chosePicture(int type) {
		Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if(type==ANSWER){
			intent.putExtra("COUNT_SELECTED", mAnsAttachmentList.size());
			startActivityForResult(intent.setFlags(6),CHOSE_PIC_ANS);
		}else{
			intent.putExtra("COUNT_SELECTED", mQueAttachmentList.size());
			startActivityForResult(intent.setFlags(5),CHOSE_PIC_QUE);
		}
		
	}
	/**
	 * Opens the Photograph screen with this activity's class name, the file type and the current
	 * count. The returned path is read from the "homework_path" extra.
	 */
	private void takePicture(int type) {
		Intent intent=new Intent(ExamEditActivity.this,Photograph.class);
		intent.putExtra("className", "com.melritix.dyq.ExamEditActivity");
		if(type==ANSWER){
			intent.putExtra("fileType", TAKE_PIC_ANS);
			intent.putExtra("COUNT_SELECTED", mAnsAttachmentList.size());
			intent.putExtra("id", TAKE_PIC_ANS);
			startActivityForResult(intent.setFlags(4),TAKE_PIC_ANS);
		}else{
			intent.putExtra("fileType", TAKE_PIC_QUE);
			intent.putExtra("COUNT_SELECTED", mQueAttachmentList.size());
			intent.putExtra("id", TAKE_PIC_QUE);
			startActivityForResult(intent.setFlags(3),TAKE_PIC_QUE);
		}

	}
	private void showMessage(){
		showMessage("附件已达到上限，请删除后再添加！");
	}

	/**
	 * The request code is QUESTION or ANSWER, so the file manager's result is routed to the
	 * matching list in onActivityResult.
	 */
	private void addAtts(int type) {
		
		Intent intent=new Intent(this,FileManagerActivity.class);

		if(type==ANSWER){
			intent.putExtra("COUNT_SELECTED", mAnsAttachmentList.size()).setFlags(2);
			startActivityForResult(intent, ANSWER);
		}else{
			intent.putExtra("COUNT_SELECTED", mQueAttachmentList.size()).setFlags(1);
			startActivityForResult(intent, QUESTION);
		}
		
	}
	/**
	 * File manager and camera results carry the path in an extra and are accepted only when
	 * resultCode equals the expected code. Gallery results instead need RESULT_OK, and their
	 * content Uri is resolved to a file path through the MediaStore DATA column. That path is then
	 * passed with the code duplicated, so the equality check inside loadQueAttachment and
	 * loadAnsAttachment always passes.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		switch(requestCode){
		case QUESTION:
			loadQueAttachment(resultCode,QUESTION,data,"fujian");
			break;
		case ANSWER:
			loadAnsAttachment(resultCode,ANSWER,data,"fujian");
			break;
		case TAKE_PIC_QUE:
			loadQueAttachment(resultCode,TAKE_PIC_QUE,data,"homework_path");
			break;
		case TAKE_PIC_ANS:
			loadAnsAttachment(resultCode,TAKE_PIC_ANS,data,"homework_path");
			break;
		case CHOSE_PIC_QUE:
			if (requestCode == CHOSE_PIC_QUE && resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumns={MediaStore.Images.Media.DATA};
				Cursor c =getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				loadQueAttachment(CHOSE_PIC_QUE,CHOSE_PIC_QUE,c.getString(c.getColumnIndex(filePathColumns[0])),"fujian");
				c.close();
			} 
			break;
		case CHOSE_PIC_ANS:
			if (requestCode == CHOSE_PIC_ANS && resultCode == RESULT_OK && data != null) {
				Uri selectedANSImage = data.getData();
				String[] filePathANSColumns={MediaStore.Images.Media.DATA};
				Cursor cANS =getContentResolver().query(selectedANSImage, filePathANSColumns, null, null, null);
				cANS.moveToFirst();
				loadAnsAttachment(CHOSE_PIC_ANS,CHOSE_PIC_ANS,cANS.getString(cANS.getColumnIndex(filePathANSColumns[0])),"fujian");
				cANS.close();
			} 
			break;
	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		mUploadService.shutdown();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	/**
	 * 加载答案附件
	 * @param resultCode
	 * @param resultCode2
	 * @param data
	 * @param key
	 */
	private void loadAnsAttachment(int resultCode, int resultCode2,
			final Intent data,String key) {
		// Adds the path from the extra named by key only when the child returned the expected
		// code. A cancel (result code 0) never equals 1 to 4, so it is ignored.
		if(resultCode==resultCode2){
			final String path=data.getStringExtra(key);
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}
	/**
	 * 加载问题附件
	 * @param resultCode
	 * @param resultCode2
	 * @param path
	 * @param key
	 */
	private void loadQueAttachment(int resultCode, int resultCode2,
			String path,String key) {
		// Adds a path already resolved by the caller, then rebuilds the question gallery.
		if(resultCode==resultCode2){
			mQueAttachmentList.add(path);		
			loadQueAttachmentView();
		}
	}
	/**
	 * 加载答案附件
	 * @param resultCode
	 * @param resultCode2
	 * @param path
	 * @param key
	 */
	private void loadAnsAttachment(int resultCode, int resultCode2,
			String path,String key) {
		// Same as the question variant, but for the answer list and gallery.
		if(resultCode==resultCode2){
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}
	/**
	 * 加载问题附件
	 * @param resultCode
	 * @param resultCode2
	 * @param data
	 * @param key
	 */
	private void loadQueAttachment(int resultCode, int resultCode2,
			final Intent data,String key) {
		// Reads the path from the extra named by key only when the child returned the expected
		// code.
		if(resultCode==resultCode2){
			final String path=data.getStringExtra(key);
			mQueAttachmentList.add(path);		
			loadQueAttachmentView();
		}
	}
	/**
	 * 上传文件
	 * @param list
	 * @param type
	 * @return
	 */
	private boolean upload(ArrayList<String> list, int type) {
		// Clears the server list for the given type, then walks the attachments in order. Files
		// that exist on the device are sent base64-encoded and replaced by the returned server
		// path; anything else is kept as an existing server path. It returns false at the first
		// null result or exception, leaving the server list partly filled. An empty list returns
		// true.
		boolean isSuccess=false;

		switch (type) {
		case QUESTION:
			mUpQueAttachmentList.clear();
			break;
		case ANSWER:
			mUpAnsAttachmentList.clear();
			break;
		}
		for(String path:list){
			if(!isServerFilePath(path)){
				String filename=FileUtil.getNameFromPath(path);
				Log.e(TAG,"---uploadFile--->"+path+"   filename)"+filename);
				String content=FileUtil.getBase64Content(path);
				try {
					String result=WebService.uploadFile(FileUtil.getNameFromPath(path), content,1);
					Log.e(TAG," 附件：result="+result);
					if(result!=null){
						switch (type) {
						case QUESTION:
							mUpQueAttachmentList.add(result);
							break;
						case ANSWER:
							mUpAnsAttachmentList.add(result);
							break;
						}
					}else{
						isSuccess=false;
						return isSuccess;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					isSuccess=false;
					return isSuccess;
				}
			}else{
				switch (type) {
				case QUESTION:
					mUpQueAttachmentList.add(path);
					break;
				case ANSWER:
					mUpAnsAttachmentList.add(path);
					break;
				}
			}
			
		}
		isSuccess=true;
		return isSuccess;
	}
	/**
	 * 检测是否是服务器路径
	 * @param path
	 * @return
	 */
	private boolean isServerFilePath(String path) {
		// Any path with no file on the device counts as a server path, including a local file
		// removed after it was picked.
		return !new File(path).exists();
	}
	/**
	 * 上传附件
	 * @param path
	 * @param type
	 */
	private synchronized void uploadFile(final String path,final int type) {
		// Marks the path as uploading and queues the upload on the shared executor. On success it
		// appends the server path and clears the mark; on failure it marks the path false so the
		// row shows the failure badge. mUploading is a single flag, cleared by whichever upload
		// ends.
		mUploading=true;
		mUploadingSet.put(path, true);
		mUploadService.execute(new Runnable(){
			public void run() {
			try {
				
				
				String filename=FileUtil.getNameFromPath(path);
				Log.e(TAG,"---uploadFile--->"+path);
				Log.e(TAG,"---uploadFile--->"+filename);
				String content=FileUtil.getBase64Content(path);
				String result=WebService.uploadFile(FileUtil.getNameFromPath(path), content,1);
				Log.e(TAG,"result="+result);
				if(result!=null){
					switch (type) {
					case QUESTION:
						mUpQueAttachmentList.add(result);
						break;
					case ANSWER:
						mUpAnsAttachmentList.add(result);
						break;
					}
				}
			
			mUploading=false;

			mUploadingSet.remove(path);
			
			Message msg=mHandler.obtainMessage();
			msg.what=UPLOAD_SUCESS;
			msg.obj=path;
			msg.arg1=type;
			mHandler.sendMessage(msg);
					
			} catch (Exception e) {
				mUploading=false;
				
				mUploadingSet.put(path, false);
				
				Message msg=mHandler.obtainMessage();
				msg.what=UPLOAD_FAIL;
				msg.arg1=type;
				msg.obj=path;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	});	
	}
	/**
	 * 删除附件
	 * @param path
	 * @param position
	 * @param type
	 */
	private void deleteAttachment(final String path,final int position,final int type) {
		// Deletes the file on the server in the background. The handler removes the entry at the
		// given position from the list of the given type only after a true result.
		DialogUtil.showProgressDialog(this, "正在删除附件,请稍候....");
		mUploadService.execute(new Runnable(){
			@Override
			public void run() {
				boolean result=false;
				result= WebService.deleteFile(path);
				Message msg=mHandler.obtainMessage();
				msg.arg1=position;
				msg.arg2=type;
				if(result){
					msg.what=DELETE_SUCESS;
					
				}else{
					msg.what=DELETE_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 判断是否有条件为空
	 * @return
	 */
	private boolean isSomeOneEmpty() {
		// Checks the fields in order and toasts the first one that fails. The last check needs
		// either a question attachment or question directions; the directions are not trimmed
		// there, so spaces alone pass.
		if(mCourseSpinner.getSelectedItem().toString().equals("请选择科目") || 
				"".equals(mCourseSpinner.getSelectedItem().toString().trim())){
			showMessage("请选择科目");
			return true;
		}
		
		if(mTitle.getText()==null || "".equals(mTitle.getText().toString().trim())){
			showMessage("请输入考试标题");
			return true;
		}
		
		
		if(mTotalScore.getText().toString().trim().equals("")){
			
			showMessage("请输入满分值");
			return true;
		}
		
		
		if(mNormalScore.getText().toString().trim().equals("")){
			
			showMessage("请输入标准分");
			return true;
		}
		
		if(mClassesListSelected.size()==0){
			showMessage("请选择班级");
			return true;
		}
		
		if(mQueAttachmentList.size()<1 && "".equals(mQueDirections.getText().toString())){
			showMessage("请选择考试附件或添加考试说明");
			return true;
		}
		

		return false;
	}
	/**
	 * Shows a short toast in this activity.
	 */
	private void showMessage(String msg) {
		Toast.makeText(ExamEditActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created at field initialization on the main thread, so its callbacks run on the UI thread.
	 * It closes the progress dialog for every message before branching. Returning false lets the
	 * Handler's own handleMessage run too.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch(msg.what){
			case RELEASE_SUCESS:
				// checkState still holds the value set by the button that started the request, so
				// it picks the "saved" or "published" wording.
				if(checkState==0){
					showMessage((String)msg.obj+"的考试暂存成功");	
				}else{
					showMessage((String)msg.obj+"的考试发布成功");
				}
				// Returns the updated bean to the caller under "mHomeWorkBean" with result code 5,
				// then closes the screen.
				Intent intent=new Intent(ExamEditActivity.this,PreviewExamActivity.class);
				intent.putExtra("mHomeWorkBean",mHomeWorkBean);
				ExamEditActivity.this.setResult(5,intent);
				finish();
				break;
			case RELEASE_FAIL:
				if(checkState==0){
					showMessage((String)msg.obj+"的考试暂存失败");	
				}else{
					showMessage((String)msg.obj+"的考试发布失败");
				}
				break;
			case DELETE_SUCESS:
				// deleteAttachment packs position into arg1 and type into arg2.
				int position=msg.arg1;
				int type=msg.arg2;
				switch(type){
				case QUESTION:
					mQueAttachmentList.remove(position);
					break;
				case ANSWER:
					mAnsAttachmentList.remove(position);
					break;
				}
				refreshAttachmentList(type);
				showMessage("删除成功");
				break;
			case DELETE_FAIL:
				showMessage("删除失败");
				break;
			case UPLOAD_SUCESS:
				// Upload messages carry the list type in arg1 so only that gallery is rebuilt.
				refreshAttachmentList(msg.arg1);
				break;
			case UPLOAD_FAIL:
				
				showMessage("考试更新失败，请重试！");
				refreshAttachmentList(msg.arg1);
				break;
			case UPLOAD_FILE_FAIL:
				showMessage("附件上传失败");
				break;
			case EDIT_SECESS:
				showMessage("考试已更新！");
				setResult(4);
				
				finish();
				break;
		
			}
			return false;
		}
	});
	
	/**
	 * Tapping a question attachment removes it from the local list only; no server delete is made,
	 * and getPath and upload simply no longer see it.
	 */
	private AdapterView.OnItemClickListener mQusAttachmentItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mQueAttachmentList.remove(position);
			loadQueAttachmentView();
		
		}
	};
	/**
	 * Same as the question listener, but removes from the answer list.
	 */
	private AdapterView.OnItemClickListener mAnsAttachmentItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAnsAttachmentList.remove(position);
			loadAnsAttachmentView();
			
		}
	};
	

	/**
	 * Adapter for one gallery, showing the question or answer list according to type. It reads the
	 * live list on every call, so a new instance always reflects the current contents.
	 */
	class AttachmentAdaptor extends BaseAdapter{
		int type=QUESTION;
		
		public AttachmentAdaptor(int type) {
			this.type=type;
		}
		
		/**
		 * Returns the size of the list selected by type, or 0 for any other type.
		 */
		public int getCount() {
			int lenth=0;
			switch (type) {
			case QUESTION:
				lenth=mQueAttachmentList.size();
				break;
			case ANSWER:
				lenth=mAnsAttachmentList.size();
				break;
			default:
				break;
			}
			return lenth;
		}
		
		/**
		 * Returns the stored path at position, or null for an unknown type.
		 */
		public Object getItem(int position) {
			Object o = null;
			switch (type) {
			case QUESTION:
				o=mQueAttachmentList.get(position);
				break;
			case ANSWER:
				o=mAnsAttachmentList.get(position);
				break;
			default:
				break;
			}
			return o;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A row is built only when convertView is null; every row, new or recycled, is filled for
		 * its position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "---------getView----------");
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ExamEditActivity.this).inflate(R.layout.attachment_item, null);
				
				holder.upload=(ImageView)convertView.findViewById(R.id.attachment_item_upload);
				holder.delete=(ImageView)convertView.findViewById(R.id.attachment_item_delete);
				holder.main=(ImageView)convertView.findViewById(R.id.attachment_item_main);
				holder.name=(TextView)convertView.findViewById(R.id.attachment_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
				String name="";
				String temp="";
				switch (type) {
				case QUESTION:
					name=mQueAttachmentList.get(position);
					// Folder where a cached copy of a server picture is looked for; the file name
					// comes from ImageUtil.getImageNameFromURL on the path with backslashes turned
					// into slashes.
					temp="/sdcard/.TTS/att/que/";
					break;
				case ANSWER:
					name=mAnsAttachmentList.get(position);
					temp="/sdcard/.TTS/att/ans/";
					break;
				}
				String str=FileUtil.getNameFromPath(name);
				temp=temp+ImageUtil.getImageNameFromURL(name.replace("\\", "/"));
				// Long names are shortened. For example, "abcdefghijklmnopqrst.jpg" (24
				// characters) becomes "exam" + characters 8 to 15, "ijklmnop", + "....", giving
				// "examijklmnop....".
				if(str.length()>18){
					 str="exam"+str.substring(8, 16)+"....";
				}
				Log.e(TAG, "name="+name+";   str="+str);
				holder.name.setText(str);
					// Pictures on the device show a thumbnail directly. A server picture shows its
					// cached copy if present, and only that copy opens the large view on tap.
					// Everything else shows the type icon from FileUtil.getDrawableResourceId.
					holder.main.setOnClickListener(null);
					holder.main.setClickable(false);
					if(FileUtil.isPic(name)){
						if(new File(name).exists()){
							Bitmap bitmap=ImageLoader.getImageThumbnail(name,2,ExamEditActivity.this.getApplicationContext());
							holder.main.setImageBitmap(bitmap);
						}else{
							if(new File(temp).exists()){
								Bitmap bitmap=ImageLoader.getImageThumbnail(temp,2,ExamEditActivity.this.getApplicationContext());
								holder.main.setImageBitmap(bitmap);
								holder.main.setOnClickListener(new MyImgOnClickListener(temp));
							}else{
								holder.main.setImageResource(FileUtil.getDrawableResourceId(name));	
							}
						}
					}else{
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
					}
					
					
					// The badge is shown only for paths in mUploadingSet: uploading while true,
					// failed while false. Otherwise it is hidden.
					if(mUploadingSet.containsKey(name)){
						holder.upload.setVisibility(View.VISIBLE);
						boolean isUploading=mUploadingSet.get(name);
						if(isUploading){
							holder.upload.setImageResource(R.drawable.attachment_uploading);
						}else{
							holder.upload.setImageResource(R.drawable.attachment_uploading_fail);
						}
					}else{
						holder.upload.setImageDrawable(null);
						holder.upload.setVisibility(View.INVISIBLE);
					}
				
				
			return convertView;
		}
		
		
		/**
		 * View holder for an attachment row's badge, delete icon, thumbnail and name.
		 */
		class Holder {
			ImageView upload,delete,main;
			TextView name;
		}
	
	}
	/**
	 * Opens SimpleSampleActivity with the image path passed as "imgPath".
	 */
	class MyImgOnClickListener implements View.OnClickListener{//设置内部类，实现点击问题大图的监听
		
		String path="";
		public MyImgOnClickListener(String path) {
			this.path=path;
		}
		
		@Override
		public void onClick(View v) {
			Log.e(TAG, "-------onClick----------");
			Intent i=new Intent(ExamEditActivity.this,SimpleSampleActivity.class);
			i.putExtra("imgPath", this.path);
			ExamEditActivity.this.startActivity(i);

		}
		
	}
}
