/*
 * Lets a teacher edit an existing homework record from the launching intent and submit the update.
 * The record fills the description fields, the answer-visibility toggles, the student list and two
 * attachment lists. Each attachment list holds local file paths or server paths, and each grid
 * adapter reads its list directly. Releasing runs on a single-thread executor: local files are
 * uploaded, the returned server paths are joined into "name@|@path#..." strings, the
 * updateHomeWorkNew service is called and notifications are sent. The outcome then reaches the UI
 * thread through mHandler. The release and temporary buttons must set checkstate before
 * releaseHomework, because both the request and the result toast read it.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkEditActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "HomeworkEditActivity";
	/**
	 * QUESTION and ANSWER select which attachment list an operation targets. They are also the
	 * request codes for the file manager, so its results come back as 1 and 2.
	 */
	private final static int QUESTION = 1;
	private final static int ANSWER = 2;
	/**
	 * Request codes 3 to 6 cover camera and gallery results, and onActivityResult dispatches on
	 * them. The picture methods also pass the same value as intent flags.
	 */
	private final static int TAKE_PIC_QUE = 3;
	private final static int TAKE_PIC_ANS = 4;
	private final static int CHOSE_PIC_QUE = 5;
	private final static int CHOSE_PIC_ANS = 6;
	public final static String COUNT_SELECTED = "COUNT_SELECTED";
	/**
	 * Codes 7 to 16 are message codes that the worker runnables post to mHandler, which acts on
	 * them on the UI thread.
	 */
	private final static int RELEASE_SUCESS = 7;
	private final static int RELEASE_FAIL = 8;
	private final static int DELETE_SUCESS = 9;
	private final static int DELETE_FAIL = 10;
	private final static int UPLOAD_SUCESS = 11;
	private final static int UPLOAD_FAIL = 12;
	private final static int EDIT_SECESS = 13;
	private final static int EDIT_FAIL = 14;
	private final static int RELEASE_FINISH = 15;
	private final static int UPLOAD_FILE_FAIL = 16;
	
	private Spinner mCourseSpinner;
	/**
	 * initClassesData fills these from the global class map. mClassesMap maps a class name to its
	 * id, and getClassIDS uses it to turn selected names into ids.
	 */
	private ArrayList <String> mClassesList = new ArrayList<String>();
	private ArrayList <String> mClassesListSelected = new ArrayList<String>();
	private HashMap <String,String> mClassesMap = new HashMap<String,String>();
	/**
	 * mCourseMap maps a course name to its id. The spinner listener uses it to resolve
	 * mSelectCourseId from the chosen name.
	 */
	private ArrayList <String> mCoursesList = new ArrayList<String>();
	private HashMap <String,String> mCourseMap = new HashMap<String,String>();
	private EditText mQueDirections;
	private EditText mAnsDirections;
	private EditText mSubmitTime;
	private Teacher_Class_GridView mQueGallery;
	private Teacher_Class_GridView mAnsGallery;

	private AttachmentAdaptor mQueAdaptor;
	private AttachmentAdaptor mAnsAdaptor;
	private ImageView mQueFileButton;
	private ImageView mQueCameraButton;
	private ImageView mQuePicButton;
	private ImageView mAnsFileButton;
	private ImageView mAnsCameraButton;
	private ImageView mAnsPicButton;
	private ImageView imgAnToParent;
	private ImageView imgAnToStudent;
	/**
	 * Position i in each list is position i in its grid. Entries are absolute local paths for
	 * newly added files, or server paths parsed from the record.
	 */
	private ArrayList <String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList <String> mAnsAttachmentList = new ArrayList<String>();
	/**
	 * upload fills these in the same order as the source lists, so getPath can pair entry i of
	 * both lists.
	 */
	private ArrayList <String> mUpQueAttachmentList = new ArrayList<String>();
	private ArrayList <String> mUpAnsAttachmentList =  new ArrayList<String>();
	/**
	 * The single worker thread runs uploads, deletes and the release call one after another, never
	 * in parallel.
	 */
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();
	/**
	 * uploadFile sets mUploading, and releaseHomework refuses to run while it is true.
	 * mUploadingSet maps a path to true while it uploads and to false after a failure, and the
	 * adapter reads it to pick the badge icon.
	 */
	private boolean mUploading = false;
	private HashMap <String,Boolean> mUploadingSet = new HashMap<String,Boolean>();
	private String mUserId;
	private String mUserSchoolId;
	private SysVars mSysVars;
	
	private String mSelectCourse;
	private String mSelectCourseId;
	/**
	 * These flags are 0 or 1. The two toggle rows flip them, and the release request sends them as
	 * answerToParenet and answerToStudent.
	 */
	private int  ansToParent=0;
	private int  ansToStudent=0;
	private HomeWorkBean mHomeWorkBean;
	/**
	 * These three maps cache the last student-list result under three keys: the class id, the
	 * class id plus "_stu", and the class id plus "_stuname". They stay empty until the student
	 * list activity returns.
	 */
	HashMap<String, String> hashMapStudent=new  HashMap<String, String>();
	HashMap<String, String> hashMapStudentId=new  HashMap<String, String>();
	HashMap<String, String> hashMapStudentName=new  HashMap<String, String>();
	private TextView txtClassName;
	
     private  Button btnSelectStudent; 
     private  Button btnRelease; 
     private  Button btnTemporary; 
     /**
      * checkstate is 1202 for release and 1203 for temporary save. The request, the notification
      * branch and the result toasts all read it.
      */
     private  int checkstate;
	private RelativeLayout relEditToParent;
	private RelativeLayout relEditToStudent;
	private ImageButton btnBack;
	
	/**
	 * The content view and the login ids must be ready before initView, because initView looks up
	 * views and fills them from the intent's record.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.edit_homework);
		mSysVars =((SysVars)getApplication());
		mUserId = mSysVars.loginUser.getLoginId();
		mUserSchoolId = mSysVars.loginUser.getSchoolID();
		initView();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mUploadService.shutdown();
		super.onDestroy();
	}





	/**
	 * A new adapter is built on each call instead of notifying the old one, so the grid re-reads
	 * the whole list. Every add and remove is shown this way.
	 */
	private void loadQueAttachmentView(){
		Log.e(TAG, "--------loadQueAttachmentView--------------");

		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mQueGallery.setAdapter(mQueAdaptor);
	}
	private void loadAnsAttachmentView(){
		Log.e(TAG, "--------loadAnsAttachmentView--------------");

		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		mAnsGallery.setAdapter(mAnsAdaptor);
	}
	/**
	 * Logs each entry of a list between start and end markers, for debugging only.
	 */
	private void printlist(ArrayList <String> list){
		Log.e(TAG, "--------start----------");
		for (int i = 0; i < list.size(); i++) {
			Log.e(TAG, list.get(i));
		}
		Log.e(TAG, "--------end----------");
	}
	
	/**
	 * Rebuilds the class name list and map from the global class map and returns the index of the
	 * record's class name, or -1 if absent. For example, keys iterating as 7 then 9 with names "A"
	 * and "B", and a record class of "B", give 1.
	 */
	private int initClassesData(){
		mClassesList.clear();
		
		mClassesMap.clear();
		int position = -1;
		// The key set is copied into a list so indexes are stable. Their order is the map's
		// iteration order, so the returned position only holds for mClassesList.
		ArrayList<String> classID_set = new ArrayList<String>(mSysVars.class_map.keySet());
		for (int i = 0; i < mSysVars.class_map.keySet().size(); i++) {
			String classid = classID_set.get(i);
			String class_name = mSysVars.class_map.get(classid);
			mClassesList.add(class_name);
			mClassesMap.put(class_name, classid);
			if(mHomeWorkBean.getClassName().equals(class_name))position=i;
		}
		return position;
	}

	/**
	 * Fills the course spinner and preselects the record's course. The listener is the only code
	 * that sets mSelectCourse and mSelectCourseId, and mSelectCourse is later sent as courseName
	 * in the notification payload.
	 */
	private void initCourseView(){

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int position = initCourseData(adapter);
		printlist(mCoursesList);
		mCourseSpinner.setAdapter(adapter);
		mCourseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mSelectCourse = (String) mCourseSpinner.getSelectedItem();
				mSelectCourseId=mCourseMap.get(mSelectCourse);
				Log.e(TAG, "科目="+mSelectCourse+";  科目id="+mSelectCourseId);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		if(position!=-1){
			mCourseSpinner.setSelection(position);
		}
	}
	/**
	 * Returns -1 when there are no courses. Otherwise course names are added to the adapter in
	 * key-set order, and the index of the record's course name is returned. After this call
	 * mCoursesList refers to the list of course ids, not names.
	 */
	private int initCourseData(ArrayAdapter<String> adapter){
		mCourseMap.clear();
		mCoursesList.clear();
		int position = -1;
		if(mSysVars.courses_map.keySet().size()==0){
			return position;
		}
		ArrayList<String> courses_set = new ArrayList<String>(mSysVars.courses_map.keySet());
		mCoursesList = courses_set;
		for (int i = 0; i < courses_set.size(); i++) {
			String courses_id = courses_set.get(i);
			String courses_name = mSysVars.courses_map.get(courses_id);
			adapter.add(courses_name);
			mCourseMap.put(courses_name, courses_id);
			if(courses_name.equals(mHomeWorkBean.getCourName()))position=i;

		}
		return position;
	}

	/**
	 * Looks up every view and routes all button clicks to onClick. It then loads the record and
	 * builds the spinner and grids.
	 */
	private void initView(){
		txtClassName=(TextView) findViewById(R.id.txtClassName);
		mQueDirections = (EditText) findViewById(R.id.edit_homework_question_directions_edittext);
		mAnsDirections = (EditText) findViewById(R.id.edit_homework_answer_directions_edittext);
		mSubmitTime = (EditText) findViewById(R.id.edit_homework_submit_time);
		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.edit_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.edit_homework_attachment_answer);

		mQueGallery.setOnItemClickListener(mQusAttachmentItemClickListener);
		mAnsGallery.setOnItemClickListener(mAnsAttachmentItemClickListener);

		mQueFileButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_quetion_file);
		mQueCameraButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_quetion_camera);
		mQuePicButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_quetion_pic);
		mAnsFileButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_answer_file);
		mAnsCameraButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_answer_camera);
		mAnsPicButton = (ImageView) findViewById(R.id.edit_homework_add_attachment_answer_pic);
		relEditToParent=(RelativeLayout)findViewById(R.id.relEditToParent);
		relEditToStudent=(RelativeLayout)findViewById(R.id.relEditToStudent);
		imgAnToParent=(ImageView)findViewById(R.id.edit_homework_to_parents);
		imgAnToStudent=(ImageView)findViewById(R.id.edit_homework_to_student);

		btnBack=(ImageButton)findViewById(R.id.Back_button);
		btnTemporary=(Button)findViewById(R.id.btnTemporary);
		btnRelease=(Button)findViewById(R.id.btnRelease);
		btnSelectStudent=(Button)findViewById(R.id.btnSelectStudent);
		
		mQueFileButton.setOnClickListener(this);
		mQueCameraButton.setOnClickListener(this);
		mQuePicButton.setOnClickListener(this);
		mAnsFileButton.setOnClickListener(this);
		mAnsCameraButton.setOnClickListener(this);
		mAnsPicButton.setOnClickListener(this);
		relEditToParent.setOnClickListener(this);
		relEditToStudent.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnTemporary.setOnClickListener(this);
		btnRelease.setOnClickListener(this);
		btnSelectStudent.setOnClickListener(this);

		mCourseSpinner = (Spinner) findViewById(R.id.edit_homework_course);
		
		// initData must run first, because initCourseView and the attachment grids read
		// mHomeWorkBean and the attachment lists that it fills.
		initData();
		initCourseView();
		refreshAttachmentList(QUESTION);
		refreshAttachmentList(ANSWER);
		//屏蔽提交时间和科目选择
		mSubmitTime.setEnabled(false);
		mCourseSpinner.setEnabled(false);
		
		// The toggle flags start from the saved record. Only a value of 1 swaps in the icon2
		// drawable, which the toggle code also uses for the "on" state.
		ansToParent=mHomeWorkBean.getAnswertoparent();
		ansToStudent=mHomeWorkBean.getAnswertostudent();
		
		if(mHomeWorkBean.getAnswertoparent()==1){
			imgAnToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
		}
		
		if(mHomeWorkBean.getAnswertostudent()==1){
			imgAnToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
		}
	}


	/**
	 * Reads the record from the "HOMEWORK_EDIT_OBJECT" extra. SimpleDateFormat.parse stops once
	 * the pattern is matched, so extra trailing text such as seconds is dropped and the field
	 * shows minute precision. If parsing fails, the field stays empty and only a stack trace is
	 * printed.
	 */
	public void initData() {
		
		mHomeWorkBean=(HomeWorkBean)this.getIntent().getSerializableExtra("HOMEWORK_EDIT_OBJECT"); 
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
			Date d;
			try {
				d = sdf.parse(mHomeWorkBean.getDateSubmit());
				mSubmitTime.setText(sdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mQueDirections.setText(mHomeWorkBean.getQdescribe());
			mAnsDirections.setText(mHomeWorkBean.getAdescribe());
			txtClassName.setText(mHomeWorkBean.getClassName());

			// The server prefix is stripped from the stored attachment strings before they are
			// split, so the lists hold server-relative paths.
			String temp = "http://www.homework-server.example/";
			String path = mHomeWorkBean.getHomeworkImg_path();
			Log.e(TAG, "问题附件："+path);
			initAttsList(path,temp, QUESTION);
			path = mHomeWorkBean.getAnswerImg_path();
			Log.e(TAG, "答案附件："+path);
		
			initAttsList(path, temp, ANSWER);
			Log.e(TAG, "-----------------------------");
			for (String str : mQueAttachmentList) {
				Log.e(TAG, str);
			}
			Log.e(TAG, "-----------------------------");
			for (String str : mAnsAttachmentList) {
				Log.e(TAG, str);
			}
			Log.e(TAG, "-----------------------------");
		
	}
	private void initAttsList(String path, String temp, int type) {
		switch (type) {
		case QUESTION:
			mQueAttachmentList.clear();
			break;
		case ANSWER:
			mAnsAttachmentList.clear();
			break;
		default:
			break;
		}
		if(path==null){
			return;
		}else{
			// String.split never returns null, and an empty input gives one empty entry that the
			// loop skips.
			String  queAtts []  = path.replace(temp, "").split("#");
			if(queAtts == null || queAtts.length <= 0){
				return;
			}else{
				String str = "";
				for (String string : queAtts) {
					Log.e(TAG, string);
					if(string==null||string.equals("")){
						continue;
					}
					if (string.contains("@|@")) {

						// The marker characters are escaped because split takes a regex. Index 1
						// is the text between the first and any second marker.
						str = string.split("\\@\\|\\@")[1];
					
						if(type==QUESTION){
							mQueAttachmentList.add(str);
						}else{
							mAnsAttachmentList.add(str);
						}
					}
					
				}
			}
		}
	}
	/**
	 * Handles every click wired in initView. Attachment additions are capped at five per list, and
	 * the toggle rows flip their flag and icon together.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			Log.e(TAG, "------preview_button-------");
			if(isSomeOneEmpty()){
				return;
			}
			break;
		case R.id.title_bar_right:
			Log.e(TAG,"------release_button-------");
			if(isSomeOneEmpty()==false){
				releaseHomework();
			}
			break;
		case R.id.Back_button:
			finish();
			break;
		case R.id.btnRelease:{
			// checkstate must be assigned before releaseHomework, because the worker thread reads
			// it when it builds the request and chooses the notification branch.
			checkstate=1202;
			//发布作业
			releaseHomework();
			break;}
		case R.id.btnTemporary:{
			checkstate=1203;
			//暂存作业
			releaseHomework();
			break;}
		case R.id.btnSelectStudent:
			
			
			// An empty class id means no class is known, so the student list cannot be opened.
			if("".equals(mHomeWorkBean.getClassID())){
				showMessage("请先选择班级");
				return;
			}
			
			
			Intent intent = new Intent(this, HomeworkStudentList.class);
			String cId=mHomeWorkBean.getClassID();
			// If the student list has returned before, its cached values are passed back.
			// Otherwise the values are derived from the record's students string.
			if(!hashMapStudent.isEmpty() && hashMapStudent.size()>0){
				
				if(hashMapStudentId.containsKey(cId+"_stu")){
					intent.putExtra(cId+"_stu", hashMapStudentId.get(cId+"_stu"));
				}
				else{
					intent.putExtra(cId+"_stu", "");
				}
				
				if(hashMapStudent.containsKey(cId)){
					intent.putExtra(cId, hashMapStudent.get(cId));
				}
				else{
					intent.putExtra(cId, "");
				}
				
				if(hashMapStudentName.containsKey(cId+"_stuname")){
					intent.putExtra(cId+"_stuname", hashMapStudentName.get(cId+"_stuname"));
				}
				else{
					intent.putExtra(cId+"_stuname", "");
				}
			}
			else{
				
				// The students string has the form "Name(id);Name(id)". For example, "A(12);B(15)"
				// builds names "A,B," and ids "12,15," before the trailing commas are trimmed.
				String students=mHomeWorkBean.getStudents();
				String studentIds="";
				String studentName="";

				if(students!=null &&!"".equals(students)){
					String [] arrStudent=students.split(";");
					for(int i=0;i<arrStudent.length;i++){
						String strStudemt=arrStudent[i];
						if(strStudemt.indexOf("(")>=0){

							studentName=studentName+strStudemt.substring(0, strStudemt.indexOf("("))+",";

							if(strStudemt.indexOf(")")>=0){
							studentIds=studentIds+strStudemt.substring(strStudemt.indexOf("(")+1, strStudemt.indexOf(")"))+",";
							}
						}
					}
					
					//去掉最后一个","
					studentIds=studentIds.substring(0, studentIds.length()-1);
					studentName=studentName.substring(0, studentName.length()-1);

					intent.putExtra(cId+"_stu", studentIds);
					intent.putExtra(cId, mHomeWorkBean.getStudents());
					intent.putExtra(cId+"_stuname", studentName);
				}
			}
			
			
			// Request code 60 is also passed as an extra. onActivityResult matches it to store the
			// selection.
			intent.putExtra("schoolID", mUserSchoolId);
			intent.putExtra("classIDs",mHomeWorkBean.getClassID());
			intent.putExtra("classNames", mHomeWorkBean.getClassName());

			intent.putExtra("requestCode", 60);
			
			startActivityForResult(intent, 60);
			break;
		case R.id.edit_homework_add_attachment_quetion_file:
			// Each list holds at most five attachments. At that size a limit toast is shown and no
			// picker is opened.
			if(mQueAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			addAtts(QUESTION);
			break;
		case R.id.edit_homework_add_attachment_quetion_pic:
			if(mQueAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			chosePicture(QUESTION);
			break;
		case R.id.edit_homework_add_attachment_quetion_camera:
			if(mQueAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			takePicture(QUESTION);
			break;
		case R.id.edit_homework_add_attachment_answer_file:
			if(mAnsAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			addAtts(ANSWER);
			break;
		case R.id.edit_homework_add_attachment_answer_pic:
			if(mAnsAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			chosePicture(ANSWER);
			break;
		case R.id.edit_homework_add_attachment_answer_camera:
			if(mAnsAttachmentList.size() >= 5){
				showMessage();
				return;
			}
			takePicture(ANSWER);
			break;
			
		case R.id.relEditToParent:
			// Flips the flag between 0 and 1 and switches the icon to match.
			if(ansToParent==0){
				ansToParent=1;
				imgAnToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
			}
			else{
				ansToParent=0;
				imgAnToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
			}
			break;	
			
		case R.id.relEditToStudent:
			if(ansToStudent==0){
				ansToStudent=1;
				imgAnToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
			}
			else{
				ansToStudent=0;
				imgAnToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
			}
			break;	
			
		default:
			break;
		}
	}
	/**
	 * Rebuilds the adapter for the given list type, and ignores any other value.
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
	 * Refuses to run while a single-file upload is pending. Otherwise it shows a progress dialog
	 * and queues the whole release on the worker thread. Because of &&, the answer upload is
	 * skipped if the question upload fails, and only UPLOAD_FILE_FAIL is posted.
	 */
	private void releaseHomework(){
		if(mUploading == true){
			showMessage("附件上传中，请稍候再发布!");
		}
		else{
			DialogUtil.showProgressDialog(HomeworkEditActivity.this, "正在更新....");
			mUploadService.execute(new Runnable() {
				public void run() {
					if(upload(mQueAttachmentList, QUESTION)&&
							upload(mAnsAttachmentList, ANSWER)){
					// Each local name is paired with the server path that upload recorded for it
					// at the same index.
					String byteQuestions=getPath(mQueAttachmentList, mUpQueAttachmentList);
					String byteAnswer=getPath(mAnsAttachmentList, mUpAnsAttachmentList);
					String QuestionDescribe = getString(mQueDirections);
					String AnswerDescribe = getString(mAnsDirections);
					// The title joins course name, submit time and question description. For
					// example, "Math", time T and "Read ch 2" give "MathTRead ch 2".
					String title = mHomeWorkBean.getCourName()+mSubmitTime.getText().toString()+QuestionDescribe;
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("classId",Integer.parseInt(mHomeWorkBean.getClassID()));
					map.put("teacherId",Integer.parseInt(mHomeWorkBean.getTeacherID()));
					map.put("courseId",Integer.parseInt(mHomeWorkBean.getCourID()));
					
					map.put("title",title);
					// The bean is updated alongside the request map, so the record handed back to
					// HomeworkListActivity reflects the edit.
					mHomeWorkBean.setTitle(title);
					map.put("question",byteQuestions);
					mHomeWorkBean.setHomeworkImg_path(byteQuestions);
					map.put("answer", byteAnswer);
					mHomeWorkBean.setAnswerImg_path(byteAnswer);
					map.put("fullScore",mHomeWorkBean.getFullscore());
					map.put("standardScore",mHomeWorkBean.getStandardscore());
					map.put("answerSum", 0);
					map.put("noAnswerSum", 0);
					map.put("dateSubmit", mHomeWorkBean.getDateSubmit());
					map.put("answerToStudent", ansToStudent);
					mHomeWorkBean.setAnswertostudent(ansToStudent);
					map.put("answerToParenet", ansToParent);
					mHomeWorkBean.setAnswertoparent(ansToParent);
					map.put("questionDesc", QuestionDescribe);
					mHomeWorkBean.setQdescribe(QuestionDescribe);
					map.put("answerDesc", AnswerDescribe);
					mHomeWorkBean.setAdescribe(AnswerDescribe);
					map.put("homeWorkId", Integer.parseInt(mHomeWorkBean.getTaskID()));
					map.put("students", mHomeWorkBean.getStudents());
					map.put("checkstate", checkstate);
					
					mHomeWorkBean.setCheckState(checkstate);
					
					// The message is obtained before the call so the catch block can reuse it,
					// with the title still attached.
					Message msg = mHandler.obtainMessage();
					msg.obj = title;
					
					try {
						JSONObject object = WebServiceJava.getResponse(map, "updateHomeWorkNew");
						String Status = (String) object.get("Status");
						// Only a Status of "0" leads to notifications and the RELEASE_SUCESS
						// message.
						if ("0".equals(Status)) {
							Log.e(TAG, "-----更新成功--------");
							msg.what=RELEASE_SUCESS;
							
							// This payload is shared by every notification sent below.
							JSONObject msg_2=new JSONObject();
							msg_2.put("homeworkId",mHomeWorkBean.getTaskID());
							msg_2.put("taskId",mHomeWorkBean.getTaskID());
							msg_2.put("title",title);
							msg_2.put("className",mHomeWorkBean.getClassName());
							msg_2.put("courseName",mSelectCourse);
							msg_2.put("dateSubmit",getString(mSubmitTime));
							msg_2.put("fullScore",mHomeWorkBean.getFullscore());
							msg_2.put("standardScore",0);
							msg_2.put("questions",byteQuestions);
							msg_2.put("answer",byteAnswer);
							msg_2.put("questionDescribe",getString(mQueDirections));
							msg_2.put("answerDescribe",getString(mAnsDirections));
							msg_2.put("answerToParent",mHomeWorkBean.getAnswertoparent());
							msg_2.put("answerToStudent", mHomeWorkBean.getAnswertostudent());
							msg_2.put("teacherId", Integer.parseInt(mUserId));

							String students=mHomeWorkBean.getStudents();
							
							// Notifications are sent only for a release (1202), never for a
							// temporary save.
							if(checkstate==1202){	
								
								// An empty students string means the whole class. All users of the
								// class with userType 1 are fetched in one page, each gets a
								// MSG_HOMEWORK_PERSON message, and then one MSG_HOMEWORK_NOTIFY
								// message is sent for the class id.
								if("".equals(students)){
									
									Map<String,Object> map1=new HashMap<String,Object>();
									Integer userType=1;
									Integer pageSize = Integer.MAX_VALUE; 
									Integer pageIndex=0;
									
									map1.put("schoolID", mSysVars.loginUser.getSchoolID());
									map1.put("gradeID", 0);
									map1.put("classID", Integer.parseInt(mHomeWorkBean.getClassID()));
									map1.put("userType", userType);
									map1.put("pageSize", pageSize);
									map1.put("pageIndex",pageIndex);
									
									JSONObject userObj=WebServiceJava.getResponse(map1, "getUsers");
									JSONArray jsonUserArray=userObj.getJSONArray("getUsers");
									
									int lenth= jsonUserArray.length();
									for(int j=0;j<lenth;j++){
									    JSONObject obj = (JSONObject) jsonUserArray.opt(j);
									
									JSONObject dataMap=new JSONObject();
									dataMap.put("sendUserId", mUserId);
									dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
									dataMap.put("userName", mSysVars.loginUser.getMyName());
									dataMap.put("receviceUserId", obj.getString("userID"));
									dataMap.put("msg", msg_2);

									sendNotification(dataMap);
									}
								JSONObject dataMap=new JSONObject();
								dataMap.put("userId", mSysVars.loginUser.getLoginId());
								dataMap.put("msgSize", 6);
								dataMap.put("userName",mSysVars.loginUser.getMyName());
								dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_NOTIFY);
								Log.e(TAG, "----------msg------"+msg_2.toString());
								dataMap.put("msg", msg_2);
								dataMap.put("classId",mHomeWorkBean.getClassID()+"");
								sendNotification(dataMap);
								}	
								else{
									// With an explicit list, ids are parsed from "Name(id)"
									// entries as in onClick, and each id gets its own
									// MSG_HOMEWORK_PERSON message.
									String [] arrStudent=students.split(";");
									String studentName="";
									String studentIds="";
									for(int i=0;i<arrStudent.length;i++){
										String strStudemt=arrStudent[i];
										if(strStudemt.indexOf("(")>=0){

											studentName=studentName+strStudemt.substring(0, strStudemt.indexOf("("))+",";

											if(strStudemt.indexOf(")")>=0){
											studentIds=studentIds+strStudemt.substring(strStudemt.indexOf("(")+1, strStudemt.indexOf(")"))+",";
											}
										}
									}
									String [] arrSelStudents=studentIds.split(",");
									for(int j=0;j<arrSelStudents.length;j++){
									
									JSONObject dataMap=new JSONObject();
									dataMap.put("sendUserId", mUserId);
									dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
									dataMap.put("userName", mSysVars.loginUser.getMyName());
									dataMap.put("receviceUserId", arrSelStudents[j]);
									dataMap.put("msg", msg_2);
									
									sendNotification(dataMap);
									}
								}
								
							}
							
							
							// Success is posted once every notification thread has started. The
							// handler does not wait for those threads to finish.
							mHandler.sendMessage(msg);
						} else {
							msg.what=RELEASE_FAIL;
							mHandler.sendMessage(msg);
						}
						
					} catch (Exception e) {
						// Network and JSON errors from the update end here, and the failure toast
						// names the title. Errors after a saved update still report success.
						if(msg.what!=RELEASE_SUCESS){
							msg.what=RELEASE_FAIL;
						}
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
	 * Each notification runs on its own new thread, so sends run in parallel and their results are
	 * never checked.
	 */
	private void sendNotification(final JSONObject dataMap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mSysVars.getService().sendMsg(dataMap);
			}
		}).start();
	}
	
	private String getPath(List<String> listName,List<String> listUpPath){
		Log.e(TAG, "附件本地路径count="+listName.size()+";附件上传路径count="+listUpPath.size());

		String temp = "";
		int len=listName.size();
		if(len==0){
			return temp;
		}
		for(int i=0;i<len;i++){
			String fileName=FileUtil.getNameFromPath(listName.get(i));
			Log.e(TAG, "fileName="+fileName+";  uppath="+listUpPath.get(i));
			temp += fileName+"@|@"+listUpPath.get(i)+"#";
		}
		Log.e(TAG, "temp="+temp);
		// Drops the trailing '#' that the loop leaves after the last pair.
		temp = temp.substring(0, temp.length()-1);
		return temp;
	}
	private String getString(EditText editText) {
		return editText.getText().toString().trim();
	}
	/**
	 * Maps each selected class name to its id and joins them with '#'. For example, names A and B
	 * mapped to 7 and 9 give "7#9".
	 */
	private String getClassIDS(){
		String temp = "";
		for (String className : mClassesListSelected) {
			temp += mClassesMap.get(className)+"#";
		}
		return temp.substring(0, temp.length()-1);
	}
	/**
	 * Opens the system image picker. The current attachment count goes under COUNT_SELECTED, and
	 * the request code picks which list receives the result.
	 */
	private void chosePicture(int type) {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if(type==ANSWER){
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());
			startActivityForResult(intent.setFlags(CHOSE_PIC_ANS), CHOSE_PIC_ANS);
		}else{
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(intent.setFlags(CHOSE_PIC_QUE), CHOSE_PIC_QUE);
		}
	}
	/**
	 * Opens the in-app camera screen with the current count. Its result returns under TAKE_PIC_QUE
	 * or TAKE_PIC_ANS.
	 */
	private void takePicture(int type) {
		Intent intent = new Intent(this, Photograph.class);
		if(type==ANSWER){
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());
			startActivityForResult(intent.setFlags(TAKE_PIC_ANS), TAKE_PIC_ANS);
		}else{
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(intent.setFlags(TAKE_PIC_QUE), TAKE_PIC_QUE);
		}
	}
	private void showMessage() {
		showMessage("附件已达到上限，请删除后再添加！");
	}
	/**
	 * Opens the file manager with request code 1 or 2, matching QUESTION or ANSWER, so the result
	 * routes to the right list.
	 */
	private void addAtts(int type) {
		Intent intent = new Intent(this,FileManagerActivity.class);
		if(type==ANSWER){
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size()).setFlags(ANSWER);
			startActivityForResult(intent, ANSWER);
		}else{
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size()).setFlags(QUESTION);
			startActivityForResult(intent, QUESTION);
		}
	}
	/**
	 * File manager and camera results are accepted only when resultCode equals the request code,
	 * with the path in "fujian" or "homework_path". Gallery results need RESULT_OK, and their
	 * content Uri is turned into a file path through the MediaStore DATA column.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case QUESTION:
			loadQueAttachment(resultCode, requestCode, data, "fujian");
			break;
		case ANSWER:
			loadAnsAttachment(resultCode, requestCode, data, "fujian");
			break;
		case TAKE_PIC_QUE:
			loadQueAttachment(resultCode, TAKE_PIC_QUE, data, "homework_path");
			break;
		case TAKE_PIC_ANS:
			loadAnsAttachment(resultCode, TAKE_PIC_ANS, data, "homework_path");
			break;
		case CHOSE_PIC_QUE:
			if(requestCode == CHOSE_PIC_QUE && resultCode == RESULT_OK && null != data) {    
				Uri selectedImage = data.getData();    
				String[] filePathColumns={MediaStore.Images.Media.DATA};    
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null,null, null);    
				c.moveToFirst();    
				// CHOSE_PIC_QUE is passed as both codes so the overload's equality check passes,
				// because RESULT_OK was already checked above.
				loadQueAttachment(CHOSE_PIC_QUE, CHOSE_PIC_QUE, c.getString(c.getColumnIndex(filePathColumns[0])), "fujian");    
				c.close();    
			}
			break;
		case CHOSE_PIC_ANS:
			if(requestCode == CHOSE_PIC_ANS && resultCode == RESULT_OK && null != data) {
				Uri selectedANSImage = data.getData();
				String[] filePathANSColumns = { MediaStore.Images.Media.DATA };
				Cursor cANS = getContentResolver().query(selectedANSImage, filePathANSColumns, null, null, null);
				cANS.moveToFirst();
				loadAnsAttachment(CHOSE_PIC_ANS, CHOSE_PIC_ANS, cANS.getString(cANS.getColumnIndex(filePathANSColumns[0])), "fujian");
				cANS.close();
			}
			break;
		case 60:

			// Stores the three returned extras in the caches that onClick reads next time. The
			// class id extra becomes the record's new students string.
			if (60 == requestCode && null != data) {
				String id=mHomeWorkBean.getClassID();
				String students=data.getStringExtra(mHomeWorkBean.getClassID());
				
				hashMapStudent.put(id,data.getStringExtra(id));
				hashMapStudentId.put(id+"_stu",data.getStringExtra(id+"_stu"));
				hashMapStudentName.put(id+"_stuname",data.getStringExtra(id+"_stuname"));

				mHomeWorkBean.setStudents(students);
				Log.e(TAG, mHomeWorkBean.getClassID()+"="+students);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Appends the returned path to the answer list and rebuilds the grid. The overloads differ
	 * only in whether the path comes from an intent extra or is already resolved.
	 */
	private void loadAnsAttachment(int resultCode, int code, Intent data, String key) {
		if(resultCode == code){
			String path = data.getStringExtra(key);
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}
	private void loadAnsAttachment(int resultCode, int code, String path, String key) {
		if(resultCode == code){
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}
	/**
	 * Both question overloads append the path and rebuild the grid only when the two codes match.
	 */
	private void loadQueAttachment(int resultCode, int code,  Intent data, String key){
		if(resultCode == code){
			String path = data.getStringExtra(key);
			mQueAttachmentList.add(path);
			loadQueAttachmentView();
		}
	}
	private void loadQueAttachment(int resultCode, int code,  String path, String key){
		if(resultCode == code){
			mQueAttachmentList.add(path);
			loadQueAttachmentView();
		}
	}

	/**
	 * Created on the UI thread, so every message is handled there. Each message first closes any
	 * progress dialog. On success the updated record is returned with result code 4 and the screen
	 * finishes.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case RELEASE_SUCESS:
				if(checkstate==1202){
					showMessage(msg.obj+"的作业发布成功");
				}else{
					showMessage(msg.obj+"的作业暂存成功");
				}
				Intent intentR=new Intent(HomeworkEditActivity.this,HomeworkListActivity.class);
				intentR.putExtra("mHomeWorkBean", mHomeWorkBean);
				HomeworkEditActivity.this.setResult(4, intentR);
				HomeworkEditActivity.this.finish();
				break;
			case RELEASE_FAIL:
				if(checkstate==1202){
					showMessage(msg.obj+"的作业发布失败");
				}else{
					showMessage(msg.obj+"的作业暂存失败");
				}
				break;
			// arg1 is the list index and arg2 the list type, as set by deleteAttachment, and the
			// grid is rebuilt afterwards.
			case DELETE_SUCESS:
				int position = msg.arg1;
				int type = msg.arg2;
				switch (type) {
				case QUESTION:
					mQueAttachmentList.remove(position);
					break;
				case ANSWER:
					mAnsAttachmentList.remove(position);
					break;
				default:
					break;
				}
				refreshAttachmentList(type);
				showMessage("删除成功");
				break;
			case DELETE_FAIL:
				showMessage("删除失败");
				break;
			// For upload messages, arg1 carries the list type, so only that grid is rebuilt to
			// show the new badge state.
			case UPLOAD_SUCESS:
				refreshAttachmentList(msg.arg1);
				break;
			case UPLOAD_FAIL:
				showMessage("作业更新失败，请重试！");
				refreshAttachmentList(msg.arg1);
				break;
			case EDIT_SECESS:
				showMessage("作业已更新！");
				HomeworkEditActivity.this.setResult(4);
				HomeworkEditActivity.this.finish();
				break;
				
			case UPLOAD_FILE_FAIL:
				showMessage("附件上传失败！");
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Reads the activity's live lists by type and keeps no copy. A list should only change on the
	 * UI thread, followed by refreshAttachmentList.
	 */
	class AttachmentAdaptor extends BaseAdapter {
		int type;

		public AttachmentAdaptor(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			int lenth = 0;
			switch (type) {
			case QUESTION:
				lenth = mQueAttachmentList.size();
				break;
			case ANSWER:
				lenth = mAnsAttachmentList.size();
				break;
			default:
				break;
			}
			return lenth;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			switch (type) {
			case QUESTION:
				o = mQueAttachmentList.get(position);
				break;
			case ANSWER:
				o = mAnsAttachmentList.get(position);
				break;

			default:
				break;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A newly inflated item is filled from its attachment. A picture uses the local file as
		 * its thumbnail, then a cached copy under the que or ans folder, then a type icon. Names
		 * over 18 characters are cut to 16 plus "....", so a 20-character name keeps its first 16.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "---------getView----------");
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = LayoutInflater.from(HomeworkEditActivity.this).inflate(R.layout.attachment_item, null);
				holder.upload =(ImageView) convertView.findViewById(R.id.attachment_item_upload);
				holder.delete = (ImageView) convertView.findViewById(R.id.attachment_item_delete);
				holder.main = (ImageView) convertView.findViewById(R.id.attachment_item_main);
				holder.name = (TextView) convertView.findViewById(R.id.attachment_item_name);
				String  name = "";
				String temp = "";
				switch (type) {
				case QUESTION:
					name = mQueAttachmentList.get(position);
					temp = "/sdcard/.TTS/att/que/";
					break;
				case ANSWER:
					name = mAnsAttachmentList.get(position);
					temp = "/sdcard/.TTS/att/ans/";
					break;
				default:
					break;
				}
				temp += ImageUtil.getImageNameFromURL(name.replace("\\", "/"));
				String str = FileUtil.getNameFromPath(name);
				if(str.length() > 18){
					str = str.substring(0, 16)+"....";
				}
				Log.e(TAG, "name="+name+";   str="+str);
				Log.e(TAG, "name="+name+"   path="+temp);

				holder.name.setText(str);
				if (FileUtil.isPic(name)) {
					if(new File(name).exists()){
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					}else{
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
					}
					if(new File(name).exists()){
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					}else if(new File(temp).exists()){
						Bitmap bitmap = ImageLoader.getImageThumbnail(temp, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					}else {
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
					}
				} else {
					holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
				}
				// Paths in mUploadingSet show the uploading or failed badge, and every other path
				// hides the badge.
				if(mUploadingSet.containsKey(name)){
					holder.upload.setVisibility(View.VISIBLE);
					boolean isUploading = mUploadingSet.get(name);
					if(isUploading){
						holder.upload.setImageResource(R.drawable.attachment_uploading);
					}else{
						holder.upload.setImageResource(R.drawable.attachment_uploading_fail);
					}
				}else{
					holder.upload.setImageDrawable(null);
					holder.upload.setVisibility(View.INVISIBLE);
				}
			} else {
				Holder holder = (Holder) convertView.getTag();
				return getView(position, null, parent);
			}
			return convertView;
		}

		class Holder {
			TextView name;
			ImageView main;
			ImageView upload;
			ImageView delete;
		}
	}
	/**
	 * Tapping an item removes it from the list at once, with no server call, and rebuilds the
	 * grid.
	 */
	private AdapterView.OnItemClickListener mQusAttachmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mQueAttachmentList.remove(position);
			loadQueAttachmentView();
		}
	};
	private AdapterView.OnItemClickListener mAnsAttachmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			mAnsAttachmentList.remove(position);
			loadAnsAttachmentView();
		}
	};
	/**
	 * Keeps a checkbox and class name, and its change callback does nothing.
	 */
	class CheckboxListener implements CompoundButton.OnCheckedChangeListener{
		String classname;
		CheckBox checkBox;
		
		public CheckboxListener(CheckBox checkBox,  String classname){
			super();
			this.classname = classname;
			this.checkBox = checkBox;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	}
	/**
	 * Rebuilds the server-path list for the type. A path with no local file is kept as is. Each
	 * local picture is uploaded as a scale-5 thumbnail encoded as JPEG 80 in Base64, and any other
	 * file as its whole Base64 content. The first null
	 * result or exception returns false and leaves the server list partial.
	 */
	private boolean upload(ArrayList<String> list, int type) {
		boolean result = true;
		switch (type) {
		case QUESTION:
			mUpQueAttachmentList.clear();
			break;
		case ANSWER:
			mUpAnsAttachmentList.clear();
			break;
		default:
			break;
		}
		
		// For example, ["/sd/a.jpg", "up/b.doc"] produces [serverResultForA, "up/b.doc"], which
		// keeps the index order that getPath relies on.
		for (String path : list) {
			if(isServerFilePath(path)){
				switch (type) {
				case QUESTION:
					mUpQueAttachmentList.add(path);
					break;
				case ANSWER:
					mUpAnsAttachmentList.add(path);
					break;
				default:
					break;
				}
				continue;
			}
			String filename = FileUtil.getNameFromPath(path);
			Log.e(TAG, "---uploadFile--->"+path+"   filename)"+filename);
			Bitmap bitmap = ImageLoader.getImageThumbnail(path, 5, getApplicationContext());
			String content;
			String result_temp;
			try {
				content = bitmap != null ? bitmapToString(bitmap) : FileUtil.getBase64Content(path);
				result_temp = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
				Log.e(TAG, " 附件："+ "result="+result_temp);
				if(result_temp!=null){
					switch (type) {
					case QUESTION:
						mUpQueAttachmentList.add(result_temp);
						break;
					case ANSWER:
						mUpAnsAttachmentList.add(result_temp);
						break;
					default:
						break;
					}
					continue;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
		}
		return result;
	}
	
	/**
	 * Any path with no existing local file counts as a server path, including a local file that
	 * was deleted after being added.
	 */
	private boolean isServerFilePath(String path) {
		boolean result = false;
		File file = new File(path);
		if(file.exists()){
			result = false;
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * 上传文件
	 * @param path 文件绝对路径
	 * @param type 附件类型
	 */
	private synchronized void uploadFile(final String path, final int type){
		// The flag and badge are set before queueing, so a release tapped in between is refused.
		// This path sends the whole file as Base64, not a thumbnail. A failure leaves the path
		// mapped to false, so the failed badge stays.
		mUploading = true;
		mUploadingSet.put(path, true);
		mUploadService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String filename = FileUtil.getNameFromPath(path);
					Log.e(TAG, "---uploadFile--->"+path);
					Log.e(TAG, "---uploadFile--->"+filename);
					String content = FileUtil.getBase64Content(path);
					String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
					Log.e(TAG, "result="+result);
					if(result!=null){
						switch (type) {
						case QUESTION:
							mUpQueAttachmentList.add(result);
							break;
						case ANSWER:
							mUpAnsAttachmentList.add(result);
							break;
						default:
							break;
						}
					}
					mUploading = false;
					mUploadingSet.remove(path);
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_SUCESS;
					msg.obj = path;
					msg.arg1 = type;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mUploading = false;
					mUploadingSet.put(path, false);
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_FAIL;
					msg.arg1 = type;
					msg.obj = path;
					mHandler.sendMessage(msg);
					
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 删除文件
	 * @param path 文件路径
	 * @param position 附件位置
	 * @param type 附件类型
	 */
	private void deleteAttachment(final String path, final int position, final int type){
		// Deletes on the server from the worker thread, then reports back with the list position
		// and type so the handler removes the right entry.
		DialogUtil.showProgressDialog(HomeworkEditActivity.this, "正在删除附件,请稍候....");
		mUploadService.execute(new Runnable() {
			@Override
			public void run() {
				boolean result = WebService.deleteFile(path);
				Message msg = mHandler.obtainMessage();
				msg.arg1 = position;
				msg.arg2 = type;
				if(result){
					msg.what = DELETE_SUCESS;
				}else{
					msg.what = DELETE_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	private void deleteAttachment(final int position, final int type){

		// The local-only variant posts DELETE_SUCESS directly, so the removal takes the same
		// handler path as a server delete.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = position;
		msg.arg2 = type;
		msg.what=DELETE_SUCESS;
		mHandler.sendMessage(msg);

	}
	/**
	 * 判断信息是否填写完：科目必选，问题附件和作业说明至少填一个
	 * @return
	 */
	private boolean isSomeOneEmpty() {
		// Returns true when something is missing, and shows a toast only for the first missing
		// item. The description check does not trim, so text of only spaces counts as filled in.
		boolean result = true;
		
		if(mCourseSpinner.getSelectedItem().toString().equals("请选择科目")||"".equals(mCourseSpinner.getSelectedItem().toString().trim())){
			showMessage("请选择科目");
		} else if((mQueAttachmentList == null || mQueAttachmentList.size() < 1) && "".equals(mQueDirections.getText().toString())){
			showMessage("请选择作业附件或添加作业说明");

		} else{
			result = false;
		}
		return result;
	}
	
	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 将图片转化成Base64字符串
	 * 
	 * @param bm
	 * @return
	 */
	public static String bitmapToString(Bitmap bm) {
		// Compresses at JPEG quality 80. Base64.DEFAULT wraps lines every 76 characters, and this
		// string is what WebService.uploadFile receives.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
