/*
 * Lets a teacher compose a homework and either publish it or save it for later. The teacher picks
 * a course in the spinner, target classes and optionally students through other activities, a
 * submit time, question and answer text, and up to three attachments per side from files, the
 * gallery or the camera. Class and course lookups come from maps on the SysVars application
 * object. Picker activities report back through onActivityResult, which fills the attachment lists
 * and the per-class student maps. Release runs on a single-thread executor: attachments upload
 * first, then one addHomeWorkNew request goes out per selected class and, when publishing, a
 * notification per recipient. Outcomes are posted to mHandler on the UI thread, which dismisses
 * the progress dialog, shows a toast and finishes with a result code.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChoiceClass;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All buttons and tappable rows share the onClick below. The Handler.Callback side serves only the
 * date messages sent to the `handler` field; release and upload outcomes go to the separate
 * mHandler.
 */
public class ReleaseHomeworkActivity extends Activity implements OnClickListener,Handler.Callback {

	private static final String TAG = "ReleaseHomeworkActivity";
	private RelativeLayout relToParent,relToStudent;
	private ImageView btnBack;//返回按钮
	private ImageView imgToParent,imgToStudent;
	TextView tvClass;
	private Button btnSelectClass;//选择班级
	private Button btnSelectStudent;//选择学生
	private Button btnRelease;//发布作业
	private Button btnTemporary;//暂存作业
	
	/**
	 * Request codes for the camera and gallery pickers. onActivityResult also dispatches on
	 * QUESTION (1), ANSWER (2), 50 and 51, so any new code must differ from all of these.
	 */
	private static final int TAKE_PIC_QUE = 3;
	private static final int TAKE_PIC_ANS = 4;
	private static final int CHOSE_PIC_QUE = 5;
	private static final int CHOSE_PIC_ANS = 6;
	/**
	 * Message codes for handleMessage at the end of the class, which acts only on UPDATE_DATE and
	 * DEFAULT_DATE.
	 */
	private static final int DATE=20;//请选择时间
	private static final int UPDATE_DATE=21;//修改时间
	private static final int DEFAULT_DATE=22;//作业时间大于1天

	private Handler handler;
	/**
	 * Message codes consumed by mHandler. Every one of them first dismisses the progress dialog
	 * that releaseHomework opens.
	 */
	private static final int RELEASE_SUCESS = 7;
	private static final int RELEASE_FAIL = 8;
	private static final int DELETE_SUCESS = 9;
	private static final int DELETE_FAIL = 10;
	private static final int UPLOAD_SUCESS = 11;
	private static final int UPLOAD_FAIL = 12;
	private static final int EDIT_SECESS = 13;
	private static final int EDIT_FAIL = 14;
	private static final int RELEASE_FINISH = 15;
	private static final int UPLOAD_FILE_FAIL = 16;


	private ImageView mQueFileButton;
	private ImageView mQueCameraButton;
	private ImageView mQuePicButton;
	private ImageView mAnsFileButton;
	private ImageView mAnsCameraButton;
	private ImageView mAnsPicButton;

	private EditText mQueDirections;
	private EditText mAnsDirections;
	private EditText mSubmitTime;
	private Teacher_Class_GridView mQueGallery;
	private Teacher_Class_GridView mAnsGallery;
	private ImageView mParentsCheckBox,mStudentCheckBox;
	public CheckBox mCurrentCheckBox;
	public static final int CAMERA = 1;
	private Spinner mCourseSpinner;


	private SysVars mSysVars;
	private String mUserId;
	private String mUserSchoolId;

	private String[] mClassNames;
	/**
	 * The class maps are kept in both directions. mClassesMap turns the comma-separated classNames
	 * back into ids for requests and intent extras. mClassesNameMap turns the class ids in
	 * class_courses_map into display names.
	 */
	private ArrayList<String> mClassesList = new ArrayList<String>();//班级名字
	private ArrayList<String> mClassesListSelected = new ArrayList<String>();
	private HashMap<String, String> mClassesMap = new HashMap<String, String>();//班级名+班级id
	private HashMap<String, String> mClassesNameMap = new HashMap<String, String>();//班级id+班级名
	private ArrayList<String> mCoursesList = new ArrayList<String>();//科目名字
	private HashMap<String, String> mCourseMap = new HashMap<String, String>();//科目名字+科目id
	private String mSelectCourse;
	private String mSelectCourseId;

	/**
	 * Local paths of chosen attachments, in the order added; the gallery adapters display these
	 * lists.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();//问题附件列表：拍照、相册、文件
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();//答案附件列表：拍照、相册、文件
	/**
	 * Values returned by WebService.uploadFile, one per uploaded local path. getPath pairs them
	 * with the local lists by index, so the two lists of a side must stay the same length and
	 * order.
	 */
	private ArrayList<String> mUpQueAttachmentList = new ArrayList<String>();;//问题附件列表
	private ArrayList<String> mUpAnsAttachmentList = new ArrayList<String>();;//答案附件列表：拍照、相册、文件

	/**
	 * A single worker thread, so release jobs and uploadFile jobs run one at a time in the order
	 * they were submitted.
	 */
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();//文件上传处理
	private boolean mUploading = false;
	/**
	 * Maps a local path to true while its upload runs and to false after a failed upload; the
	 * entry is removed on success. getView reads it to choose the status icon.
	 */
	private HashMap<String, Boolean> mUploadingSet = new HashMap<String,Boolean>();

	private AttachmentAdaptor mQueAdaptor;
	private AttachmentAdaptor mAnsAdaptor;

	/**
	 * Selects which pair of attachment lists an operation touches. These values are also the
	 * request codes for FileManagerActivity.
	 */
	private static final int QUESTION = 1;
	private static final int ANSWER = 2;
	private String dateStr = "";
	/**
	 * classNames holds the chosen class names, comma-separated with no trailing comma; "" means
	 * none. classIds is rebuilt with a trailing comma each time the student picker opens, and
	 * onActivityResult case 51 splits it.
	 */
	private String classNames = "";
	private String classIds = "";


	private Date de=new Date();
	/**
	 * 0/1 flags sent as answerToParenet/answerToStudent. initView switches toParent on, so parents
	 * are targeted by default.
	 */
	private int toParent = 0;
	private int toStudent = 0;
	/**
	 * Per-class student selections returned by HomeworkStudentList, keyed by class id, class id +
	 * "_stu" and class id + "_stuname". They are handed back to the picker when it reopens so
	 * earlier choices survive.
	 */
	HashMap<String, String> hashMapStudent = new HashMap<String, String>();
	HashMap<String, String> hashMapStudentId = new HashMap<String, String>();
	HashMap<String, String> hashMapStudentName = new HashMap<String, String>();
	ArrayList<String> list = new ArrayList<String>();
	private String date;
	/**
	 * 1202 means publish and 1203 means temporary save. The value is sent to the server and
	 * decides the progress text, the toast wording and whether notifications are sent. It must be
	 * set before releaseHomework runs.
	 */
	private int checkState;
	public static final String COUNT_SELECTED="COUNT_SELECTED";
	private HomeWorkBean mHomeWorkBean;

	/**
	 * One ChoiceClass per class that teaches the selected course. It is rebuilt on every spinner
	 * selection and passed to HomeworkClassList.
	 */
	private ArrayList<ChoiceClass> classList = new ArrayList<ChoiceClass>();
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle arg0) {
		// The application object and login ids must be set before initView, because initView reads
		// mSysVars.class_map to decide whether to hide the class button.
		setContentView(R.layout.release_homework);

		mSysVars = (SysVars) getApplication();
		handler = new Handler(this);

		mUserId = mSysVars.loginUser.getLoginId();
		mUserSchoolId = mSysVars.loginUser.getSchoolID();
		preferences = getSharedPreferences("HomeworkStudentList", Activity.MODE_PRIVATE);

		initView();
		// Fills the class name/id maps. The spinner's selection callback, which reads
		// mClassesNameMap, arrives only after layout, so the maps are ready by then.
		initClassesData();
		super.onCreate(arg0);
	}

	//问题附件
	private void loadQueAttachmentView() {
		Log.e(TAG,"--------loadQueAttachmentView--------------");
		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mQueGallery.setAdapter(mQueAdaptor);
	}

	//答案附件
	private void loadAnsAttachmentView() {
		Log.e(TAG,"--------loadAnsAttachmentView--------------");
		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		mAnsGallery.setAdapter(mAnsAdaptor);
	}

	/**
	 * Debug helper that logs each entry of the list between start and end markers.
	 */
	private void printlist(ArrayList<String> list) {
		Log.e(TAG,"--------start----------");
		for(int i=0;i<list.size();i++){
			Log.e(TAG,list.get(i));
		}
		Log.e(TAG,"--------end----------");
	}

	/**
	 * Builds one class checkbox for the given row. CheckboxListener keeps at most one such box
	 * checked at a time.
	 */
	private void addClass(TableRow row, ArrayList<String> list, int position) {
		String classname = list.get(position);		
		CheckBox checkBox = new CheckBox(ReleaseHomeworkActivity.this);
		checkBox.setOnCheckedChangeListener(new CheckboxListener(checkBox, classname));
		checkBox.setText(classname);
		checkBox.setTextColor(getResources().getColor(R.color.black));
		row.addView(checkBox);
	}
	/**
	 * Rebuilds the three class collections from mSysVars.class_map. The key set is copied into a
	 * list so the keys can be read by index.
	 */
	private int initClassesData(){
		mClassesList.clear();
		mClassesMap.clear();
		mClassesNameMap.clear();
		int position = -1;
		//获取班级
		ArrayList<String> classID_set = new ArrayList<String>( mSysVars.class_map.keySet());
		for(int i = 0;i<mSysVars.class_map.keySet().size();i++){
			String classid = classID_set.get(i);
			String class_name = mSysVars.class_map.get(classid);
			mClassesList.add(class_name);
			mClassesMap.put(class_name, classid);
			mClassesNameMap.put(classid, class_name);

		}
		return position;
	}

	/**
	 * Fills the course spinner from mSysVars.courses_map. Each selection rebuilds classList from
	 * the classes that teach that course.
	 */
	private void initCourseView() {
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		//设置样式
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载数据		
		initCourseData(adapter2);
		printlist(mCoursesList);
		//加载适配器
		mCourseSpinner.setAdapter(adapter2);
		//响应点击事件
		mCourseSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				// The course is found by its display name, not by position. If two courses share a
				// name, mCourseMap keeps only the id written last.
				mSelectCourse = (String) mCourseSpinner.getSelectedItem();
				mSelectCourseId = mCourseMap.get(mSelectCourse);
				Log.e(TAG,"科目="+mSelectCourse+";  科目id=" + mSelectCourseId);
				classList.clear();
				// class_courses_map is keyed by course name and holds class ids. For example, a
				// course mapped to ["12","15"] yields two unchecked ChoiceClass entries named
				// after classes 12 and 15. A course with no entry leaves classList empty.
				HashMap<String,List<String>> hashMapCourses = mSysVars.class_courses_map;
				if (!hashMapCourses.isEmpty()) {
					if (hashMapCourses.containsKey(mSelectCourse)) {
						ArrayList<String> list = (ArrayList<String>) hashMapCourses.get(mSelectCourse);
						for (int i = 0; i < list.size(); i++) {
							ChoiceClass entity = new ChoiceClass();
							entity.setValue(mClassesNameMap.get(list.get(i)));
							entity.setIsChoice(false);
							classList.add(entity);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Adds course names to the adapter in key-set order and records name to id. After this,
	 * mCoursesList holds the course ids rather than names, so printlist logs ids.
	 */
	private void initCourseData(ArrayAdapter<String> adapter2) {
		mCourseMap.clear();
		mCoursesList.clear();
		if(mSysVars.courses_map.keySet().size() != 0){
			ArrayList<String> courses_set = new ArrayList<String>( mSysVars.courses_map.keySet());
			mCoursesList = courses_set;
			for(int i = 0;i<courses_set.size();i++){
				String courses_id = courses_set.get(i);
				String courses_name = mSysVars.courses_map.get(courses_id);
				adapter2.add(courses_name);
				mCourseMap.put(courses_name, courses_id);
			}
		}

	}

	private void initView() {

		mQueDirections = (EditText) findViewById(R.id.release_homework_question_directions_edittext);
		mAnsDirections = (EditText) findViewById(R.id.release_homework_answer_directions_edittext);

		//提交时间
		mSubmitTime = (EditText) findViewById(R.id.release_homework_submit_time);
		// Not focusable, so a tap opens the date-time picker instead of the keyboard.
		mSubmitTime.setFocusable(false);	
		mSubmitTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts at the default time in `date` and writes the chosen time into
				// mSubmitTime.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ReleaseHomeworkActivity.this, date);
				dateTimePicKDialog.dateTimePicKDialogOther(mSubmitTime,getApplicationContext());
			}

		});
		//选择家长或学生
		mParentsCheckBox = (ImageView) findViewById(R.id.release_homework_to_parents);
		mStudentCheckBox = (ImageView) findViewById(R.id.release_homework_to_student);

		//附件
		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_answer);
		mQueGallery.setOnItemClickListener(mQusAttachmentItemClickListener);
		mAnsGallery.setOnItemClickListener(mAnsAttachmentItemClickListener);
		//选择班级
		btnSelectClass = (Button) findViewById(R.id.btnSelectClass);
		//选择学生
		btnSelectStudent = (Button) findViewById(R.id.btnSelectStudent);
		//返回
		btnBack = (ImageView) findViewById(R.id.Back_button);
		//发布作业
		btnRelease = (Button) findViewById(R.id.btnRelease);
		//暂存作业
		btnTemporary = (Button) findViewById(R.id.btnTemporary);
		//发布对象选择家长或学生
		relToParent = (RelativeLayout) findViewById(R.id.relToParent);
		relToStudent = (RelativeLayout) findViewById(R.id.relToStudent);

		//问题附件
		mQueFileButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_file);
		mQueCameraButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_camera);
		mQuePicButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_pic);

		//答案附件
		mAnsFileButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_file);
		mAnsCameraButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_camera);
		mAnsPicButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_pic);

		imgToParent = (ImageView) findViewById(R.id.release_homework_to_parents);
		imgToStudent = (ImageView) findViewById(R.id.release_homework_to_student);
		tvClass = (TextView) findViewById(R.id.class_text);

		// A teacher with exactly one class never sees the class picker. classNames is preset to
		// that class, so the class check in isSomeOneEmpty passes and the student picker can open
		// straight away.
		if (mSysVars.class_map.size() == 1) {
			btnSelectClass.setVisibility(View.GONE);
			classNames = mSysVars.class_map.get(mSysVars.class_map.keySet().iterator().next());
			tvClass.setText(classNames);
			tvClass.setVisibility(View.VISIBLE);
		}

		btnSelectClass.setOnClickListener(this);
		btnSelectStudent.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRelease.setOnClickListener(this);
		btnTemporary.setOnClickListener(this);
		mQueFileButton.setOnClickListener(this);
		mQueCameraButton.setOnClickListener(this);
		mQuePicButton.setOnClickListener(this);
		mAnsFileButton.setOnClickListener(this);
		mAnsCameraButton.setOnClickListener(this);
		mAnsPicButton.setOnClickListener(this);
		relToParent.setOnClickListener(this);
		relToStudent.setOnClickListener(this);


		mCourseSpinner = (Spinner) findViewById(R.id.release_homework_course);



		// The default submit time is now plus 86,400,000 ms (24 hours), formatted as "yyyy-MM-dd
		// HH:mm". A form opened at 14:05 shows 14:05 on the next day.
		de.setTime(System.currentTimeMillis()+24*60*60*1000);
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");

		date = df.format(de);
		mSubmitTime.setText(date);
		toParent = 1;  
		// homework_cb_icon2 is the checked look and homework_cb_icon1 the unchecked one. The
		// relToParent and relToStudent handlers keep the same convention.
		imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
		initCourseView();
	}

	private void initAttsList(String path, String temp, int type) {

		switch (type) {
		case QUESTION:
			mQueAttachmentList.clear();
			mUpQueAttachmentList.clear();
			break;

		case ANSWER:
			mAnsAttachmentList.clear();
			mUpAnsAttachmentList.clear();
			break;
		}

		if (path != null) {
			String[] queAtts= path.replace(temp, "").split("#");
			if (queAtts == null || queAtts.length < 1) {
				return;
			}
			for (String str :queAtts) {
				Log.e(TAG, str);
				if (str == null || str.equals("")) {
					continue;
				}
				if (str.contains("@|@")) {
					str = str.split("\\@\\|\\@")[1];
					if (type == QUESTION) {
						mQueAttachmentList.add(str);
						mUpQueAttachmentList.add(str);
					} else {
						mAnsAttachmentList.add(str);
						mUpAnsAttachmentList.add(str);

					}
				}
			}
		}
	}

	/**
	 * Dispatches every registered button by view id. The release paths first run isSomeOneEmpty,
	 * which shows its own toast and stops the action when a required field is missing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_bar_left://作业预览
			Log.e(TAG, "------preview_button-------");
			//检查其中某些是否为空
			if(! isSomeOneEmpty()){
				previewHomework();
			}
			break;

		case R.id.title_bar_right://发布作业
			Log.e(TAG, "------release_button-------");
			if(! isSomeOneEmpty()){
				releaseHomework();
			}

			break;
		case R.id.Back_button:
			finish();
			break;
		case R.id.btnRelease:
			Log.e(TAG, "------btnRelease-------");
			if(! isSomeOneEmpty()){
				// checkState is set before releaseHomework because the worker thread and mHandler
				// both read it.
				checkState = 1202;
				releaseHomework();
			}
			break;
		case R.id.btnSelectStudent:
			// The student picker needs at least one class, because it is driven by the ids of the
			// selected classes.
			if ("".equals(classNames)) {
				showMessage("请先选择班级");
			} else {
				Intent intent = new Intent(this, HomeworkStudentList.class);
				String[] arrClassName = classNames.split(",");
				// For each selected class, the earlier choices are passed under the keys id +
				// "_stu", id and id + "_stuname", or "" when none exist. With classes named "Class
				// 1,Class 2" and ids 12 and 15, classIds becomes "12,15," and the extras are
				// 12_stu, 12, 12_stuname, 15_stu, and so on.
				classIds = "";
				for (int i = 0; i < arrClassName.length; i++) {
					String cId = mClassesMap.get(arrClassName[i]);
					classIds = classIds + cId + ",";
					if (hashMapStudentId.isEmpty()) {
						intent.putExtra(cId + "_stu", "");
					} else {
						if (hashMapStudentId.containsKey(cId + "_stu")) {
							intent.putExtra(cId + "_stu", hashMapStudentId.get(cId + "_stu"));
						} else {
							intent.putExtra(cId + "_stu", "");
						}
					}

					if (hashMapStudent.isEmpty()) {
						intent.putExtra(cId, "");
					} else {
						if (hashMapStudent.containsKey(cId)) {
							intent.putExtra(cId, hashMapStudent.get(cId));
						} else {
							intent.putExtra(cId, "");
						}
					}
					if (hashMapStudentName.isEmpty()) {
						intent.putExtra(cId + "_stuname", "");
					} else {
						if (hashMapStudentName.containsKey(cId + "_stuname")) {
							intent.putExtra(cId + "_stuname", hashMapStudentName.get(cId + "_stuname"));
						} else {
							intent.putExtra(cId + "_stuname", "");
						}
					}
				}
				intent.putExtra("schoolID", mUserSchoolId);
				// classNames is non-empty here, so the loop ran at least once and classIds ends
				// with a comma. Trimming one character therefore sends "12,15".
				intent.putExtra("classIDs", classIds.substring(0, classIds.length() - 1));//得到班级ids，去掉结尾的逗号
				intent.putExtra("classNames", classNames);
				intent.putExtra("requestCode", 51);
				startActivityForResult(intent, 51);
			}
			break;
		case R.id.btnTemporary:
			Log.e(TAG, "------btnTemporary-------");
			if(! isSomeOneEmpty()){
				checkState = 1203;
				releaseHomework();
			}
			break;
		case R.id.release_homework_add_attachment_quetion_file:
			// Each side is capped at three attachments. The current count is also passed to the
			// pickers as COUNT_SELECTED.
			if(mQueAttachmentList.size()>=3){
				showMessage();
			}else{
				addAtts(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_quetion_pic:
			if(mQueAttachmentList.size()>=3){
				showMessage();
			}else{
				chosePicture(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_quetion_camera:
			if(mQueAttachmentList.size()>=3){
				showMessage();
			}else{
				takePicture(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_answer_file:
			if(mAnsAttachmentList.size()>=3){
				showMessage();
			}else{
				addAtts(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_pic:
			if(mAnsAttachmentList.size()>=3){
				showMessage();
			}else{
				chosePicture(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_camera:
			if(mAnsAttachmentList.size()>=3){
				showMessage();
			}else{
				takePicture(ANSWER);
			}
			break;
		case R.id.btnSelectClass:
			// Marks each classList entry whose name is in classNames as chosen, or clears every
			// mark when nothing is selected. The list then goes to HomeworkClassList, whose answer
			// returns as request code 50. Marks of classes that were deselected earlier are cleared
			// first.
			Intent intent = new Intent(this, HomeworkClassList.class);				
			if(!"".equals(classNames)){
				for (ChoiceClass item : classList) {
					item.setIsChoice(false);
				}
				String[] arrClassName = classNames.split(",");
				for (int i = 0; i < arrClassName.length; i++) {
					for (ChoiceClass item : classList) {
						if (item.getValue().equals(arrClassName[i])) {
							item.setIsChoice(true);
						}
					}
				}
			} else {
				for (ChoiceClass item : classList) {
					item.setIsChoice(false);
				}
			}
			intent.putExtra("classList", classList);
			intent.putExtra("classnames", classNames);
			startActivityForResult(intent, 50); 
			break;
		case R.id.relToParent:
			// Flips the flag and its icon together so the UI and the value sent to the server
			// agree.
			if(toParent == 0){
				toParent = 1;           
				imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2)); 
			}else{ 
				imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
				toParent = 0;  
			}
			Log.e("toParent", toParent+"");  
			if (toParent == 0) {
				Log.e("imgToParent", "R.drawable.homework_cb_icon1");
			} else {
				Log.e("imgToParent", "R.drawable.homework_cb_icon2");
			}
			break;
		case R.id.relToStudent:
			if(toStudent == 0){
				toStudent = 1;            
				imgToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
			}else{
				toStudent = 0;
				imgToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
			}
			Log.e("toStudent", toStudent+"");
			if (toStudent == 0) {
				Log.e("imgToStudent", "R.drawable.homework_cb_icon1");
			} else {
				Log.e("imgToStudent", "R.drawable.homework_cb_icon2");
			}
			break;
		}
	}

	//SharedPreferences 数据保存（键值对）
	public void saveStudents(String key, String value) {  
		Editor edit = preferences.edit(); //使用preferences.edit 返回editor  
		edit.putString(key, value);  // editor 增加键值对  
		edit.commit();				// 一定不要忘记commit()  
	}

	/**
	 * Rebuilds the adapter of the given side so its gallery shows the current list.
	 */
	private void refreshAttachmentList(int type) {
		switch(type) {
		case QUESTION:
			loadQueAttachmentView();
			break;
		case ANSWER:
			loadAnsAttachmentView();
			break;
		}		
	}

	/**
	 * The class list sent to the preview is mClassesListSelected, which only CheckboxListener
	 * fills, not the comma-separated classNames used for release.
	 */
	private void previewHomework() {
		//跳转，传递值
		Intent intent = new Intent(this, PreviewHomeworkActivity.class);
		//将数据打包，传到下一个页面
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_CLASS", mClassesListSelected);//班级
		intent.putExtra("RELEASE_HOMEWORK_COURSE", mSelectCourse);//科目
		intent.putExtra("RELEASE_HOMEWORK_SUBMITTIM", getString(mSubmitTime));//提交时间

		intent.putStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT", mQueAttachmentList);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT", mAnsAttachmentList);

		intent.putExtra("RELEASE_HOMEWORK_QUE_DIR", getString(mQueDirections));//问题说明
		intent.putExtra("RELEASE_HOMEWORK_ANS_DIR", getString(mAnsDirections));
		intent.setFlags(2);
		startActivity(intent);
	}

	/**
	 * Refuses to start while mUploading is set. Otherwise it shows a progress dialog and queues
	 * the whole upload-and-release job on mUploadService. The dialog stays up until mHandler
	 * receives any message.
	 */
	private void releaseHomework() {
		if (mUploading){
			showMessage("附件上传中，请稍候再发布!");
		} else {
			if (checkState == 1203) {
				DialogUtil.showProgressDialog(ReleaseHomeworkActivity.this,"暂存中");
			} else {
				DialogUtil.showProgressDialog(ReleaseHomeworkActivity.this,"正在发布");
			}

			Runnable uploadRunnable = new Runnable(){
				@Override
				public void run() {				
					// Answer attachments upload only if every question attachment uploaded; `&&`
					// stops at the first failure. A failure on either side posts UPLOAD_FILE_FAIL
					// and sends nothing to the server.
					if (upload(mQueAttachmentList, QUESTION) && upload(mAnsAttachmentList, ANSWER)){
						//发布作业
						String[] arrClassName = classNames.split(",");
						String time = getString(mSubmitTime);
						String QuestionDescribe = getString(mQueDirections);
						// The title is the course name, the submit time and the question text run
						// together, e.g. "Math" + "<time>" + "Read chapter 3".
						String title = mSelectCourse + time + QuestionDescribe;
						int courseId = Integer.parseInt(mSelectCourseId); // 课程id
						// Both attachment strings are built once and reused for every class and
						// every notification.
						String byteQuestions =getPath(mQueAttachmentList, mUpQueAttachmentList); // 问题附件
						String byteAnswer = getPath(mAnsAttachmentList, mUpAnsAttachmentList); // 答案附件
						String AnswerDescribe = getString(mAnsDirections);
						int FullScore = 100; // 满分
						int StandardScore = 0; // 及格
						int AnswerToStudent = toStudent; // 是否回复学生
						int AnswerToParent = toParent; // 是否回复家长
						// One Message carries the title for the whole loop; mHandler puts it into
						// the toast text.
						Message msg = mHandler.obtainMessage(); // 发布成功后，向消息机制上报数据
						msg.obj = title;
						try {
							// One addHomeWorkNew request per selected class. `students` is the
							// value the student picker returned for that class, or null if it was
							// never opened for it.
							for (int i = 0; i < arrClassName.length; i++) {
								String cId = mClassesMap.get(arrClassName[i]);
								String students = hashMapStudent.get(cId);
								int classid = Integer.parseInt(cId);
								Map<String, Object> map = new HashMap<String, Object>();

								map.put("classId", classid);
								map.put("teacherId", mUserId);
								map.put("courseId", courseId);
								map.put("title", title);
								map.put("question", byteQuestions);
								map.put("answer", byteAnswer);
								map.put("fullScore", FullScore);// ---
								map.put("standardScore", StandardScore);// ---
								map.put("answerSum", 0);
								map.put("noAnswerSum", 0);
								// The picker text has no seconds ("yyyy-MM-dd HH:mm"), so ":00" is
								// appended for the request.
								map.put("dateSubmit", time + ":00");// ---
								map.put("answerToStudent", toStudent);// ---
								map.put("answerToParenet", toParent);// ---
								map.put("questionDesc", QuestionDescribe);// ---
								map.put("answerDesc", AnswerDescribe);// ---
								map.put("checkState",checkState);
								map.put("students",students);
								JSONObject object = WebServiceJava.getResponse(map,
										"addHomeWorkNew");
								// A Status of "0" is treated as success. TaskId becomes both
								// homeworkId and taskId in the notification payload.
								String status = (String) object.get("Status");
								int taskId = object.getInt("TaskId");

								if ("0".equals(status)) {
									if (msg.what != RELEASE_FAIL) {
										msg.what = RELEASE_SUCESS;
									}
									JSONObject homeworkMsg = new JSONObject();
									homeworkMsg.put("homeworkId", taskId);// 作业id
									homeworkMsg.put("taskId", taskId);
									homeworkMsg.put("title", title);
									homeworkMsg.put("className", arrClassName[i]);
									homeworkMsg.put("courseName", mSelectCourse);
									homeworkMsg.put("dateSubmit", getString(mSubmitTime));
									homeworkMsg.put("fullScore", FullScore);
									homeworkMsg.put("standardScore", 0);
									homeworkMsg.put("questions", byteQuestions);
									homeworkMsg.put("answer", byteAnswer);
									homeworkMsg.put("questionDescribe",
											getString(mQueDirections));
									homeworkMsg.put("answerDescribe",
											getString(mAnsDirections));
									homeworkMsg.put("answerToParent", AnswerToParent);
									homeworkMsg.put("answerToStudent", AnswerToStudent);
									homeworkMsg.put("teacherId", Integer.parseInt(mUserId));// 老师id
									// Notifications go out only when publishing; a temporary save
									// (1203) stores the homework without telling anyone.
									if (checkState == 1202) {
										String selStudents = "";
										if (!hashMapStudentId.isEmpty()) {
											if (hashMapStudentId.containsKey(cId + "_stu")) {
												selStudents = hashMapStudentId.get(cId + "_stu");
											}
										}
										// With no explicit student choice, every user of userType
										// 1 in the class is fetched. pageSize Integer.MAX_VALUE
										// with pageIndex 0 puts them all on one page, and each one
										// is notified.
										if ("".equals(selStudents)) {//选择了班级未选择学生
											Map<String, Object> map1 = new HashMap<String, Object>();
											Integer userType = 1;
											Integer pageSize = Integer.MAX_VALUE;
											Integer pageIndex = 0;
											map1.put("schoolID",mSysVars.loginUser.getSchoolID());
											map1.put("gradeID", 0);
											map1.put("classID", classid);
											map1.put("userType", userType);
											map1.put("pageSize", pageSize);
											map1.put("pageIndex", pageIndex);
											JSONObject userObj = WebServiceJava.getResponse(map1,"getUsers");
											JSONArray jsonUserArray = userObj.getJSONArray("getUsers");
											int lenth1 = jsonUserArray.length();
											for (int j = 0; j < lenth1; j++) {
												JSONObject obj = (JSONObject) jsonUserArray.opt(j);
												JSONObject dataMap = new JSONObject();
												dataMap.put("sendUserId", mUserId);
												dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
												dataMap.put("userName",mSysVars.loginUser.getMyName());
												dataMap.put("receviceUserId", obj.getString("userID"));
												dataMap.put("msg", homeworkMsg);
												// Each notification is sent on its own thread (see
												// sendNotification), so the loop does not wait for
												// delivery.
												sendNotification(dataMap);// 广播
											}
										} else {//选择了班级，同时选择了学生
											// Explicit choices are stored as comma-separated user
											// ids under class id + "_stu"; each id gets its own
											// notification.
											String[] arrSelStudents = selStudents.split(",");
											for (int j = 0; j < arrSelStudents.length; j++) {
												JSONObject dataMap = new JSONObject();
												dataMap.put("sendUserId", mUserId);
												dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
												dataMap.put("userName",mSysVars.loginUser.getMyName());
												dataMap.put("receviceUserId", arrSelStudents[j]);
												dataMap.put("msg", homeworkMsg);
												sendNotification(dataMap);// 广播
											}
										}
									}
								} else {
									msg.what = RELEASE_FAIL;
								}
							}
							if (msg.what != RELEASE_FAIL) {
								msg.what = RELEASE_FINISH;
							}
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							msg.what = RELEASE_FAIL;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
					}
				}
			};

			mUploadService.execute(uploadRunnable);
		}
	}

	/*
	 * 图像转成base64字符串
	 * */

	public static String bitmapToString(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bm.compress(CompressFormat.JPEG, 80, baos);

		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}


	/**
	 * Clears the server list for the type (1 question, 2 answer), then uploads each local path in
	 * order. Every path, image or not, is sent as a Base64 JPEG of the thumbnail that ImageLoader
	 * builds with argument 5. Non-null results are appended in the same order. The first exception
	 * or null result stops the loop and makes the method return false.
	 */
	private boolean upload(ArrayList<String> list, int type) {
		boolean ret = true;
		switch(type){
		case QUESTION:
			mUpQueAttachmentList.clear();
			break;
		case ANSWER:
			mUpAnsAttachmentList.clear();
			break;
		}
		Iterator<String> pathIterator = list.iterator();
		while(pathIterator.hasNext()){
			String path = null;
			String filename = null;
			path=pathIterator.next();
			filename = FileUtil.getNameFromPath(path);
			Log.e(TAG,"---uploadFile--->"+path+"   filename)"+filename);
			Log.e(TAG,"---uploadFile--->"+filename);
			Bitmap bitmap = ImageLoader.getImageThumbnail(path, 5, getApplicationContext());
			String content = bitmap != null ? bitmapToString(bitmap) : FileUtil.getBase64Content(path);
			try {
				String result = WebService.uploadFile(FileUtil.getNameFromPath(path),content,1);
				Log.e(TAG," 附件：result="+result);
				if(result != null ){
					switch(type){
					case QUESTION:
						mUpQueAttachmentList.add(result);
						break;
					case ANSWER:
						mUpAnsAttachmentList.add(result);
						break;

					}
				} else {
					ret = false;
					break;
				}

			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
				break;
			}
		}


		return ret;
	}

	/**
	 * Starts a fresh thread per message so the release worker is not held up. The sends are not
	 * ordered with respect to one another.
	 */
	private void sendNotification(final JSONObject dataMap){
		Thread thread = new Thread(new Runnable() {					
			@Override
			public void run() {
				mSysVars.getService().sendMsg(dataMap);
			}
		});
		thread.start();
	}

	private String getPath(List<String> listName,List<String> listUpPath){
		Log.e(TAG,"附件本地路径count="+listName.size()+";附件上传路径count="+listUpPath.size());
		String temp= "";
		int len = listName.size();

		if (len != 0){
			for(int i=0;i<len;i++) {
				String fileName = FileUtil.getNameFromPath(listName.get(i));
				Log.e(TAG,"fileName="+fileName+";  uppath="+listUpPath.get(i));
				temp = temp + fileName +"@|@"+(listUpPath.get(i)) +"#";
			}
			Log.e(TAG,"temp="+temp);
			temp = temp.substring(0, temp.length()-1);
		} else {
			temp = "";
		}
		return temp;
	}

	/**
	 * Gallery adapter over mQueAttachmentList or mAnsAttachmentList, chosen by `type`. The views
	 * build a new adapter on every change instead of notifying this one.
	 */
	class AttachmentAdaptor extends BaseAdapter {
		int type;
		public AttachmentAdaptor(int type){
			this.type = type;
		}
		@Override
		public int getCount() {
			int lenth = 0;
			switch(type){
			case QUESTION:
				lenth = mQueAttachmentList.size();
				break;
			case ANSWER:
				lenth = mAnsAttachmentList.size();
				break;
			}
			return lenth;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			switch(type){
			case QUESTION:
				o = mQueAttachmentList.get(position);
				break;
			case ANSWER:
				o = mAnsAttachmentList.get(position);
				break;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated and bound from the list entry at `position`, using the chosen list
		 * and mUploadingSet.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			Log.e(TAG,"---------getView----------");
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ReleaseHomeworkActivity.this).inflate(R.layout.attachment_item, null);

				holder.upload = (ImageView) convertView.findViewById(R.id.attachment_item_upload); //上传
				holder.delete = (ImageView) convertView.findViewById(R.id.attachment_item_delete); //删除
				holder.main = (ImageView) convertView.findViewById(R.id.attachment_item_main);  //图像
				holder.name = (TextView)  convertView.findViewById(R.id.attachment_item_name); //名字
				String name = "";
				switch(type){
				case QUESTION:
					name = mQueAttachmentList.get(position);
					break;
				case ANSWER:
					name = mAnsAttachmentList.get(position);
					break;
				}
				String str = FileUtil.getNameFromPath(name);
				// Names longer than 18 characters show their first 16 followed by "....", so a
				// 20-character name shows 16 characters plus the dots.
				if(str.length() > 18)
					str = str.substring(0, 16)+"....";
				Log.e(TAG,"name="+name+";   str="+str);
				holder.name.setText(str);
				// An image that exists on local storage gets a thumbnail (argument 2). A missing
				// file or a non-image shows the type icon from FileUtil.
				if (FileUtil.isPic(name)) {//图片
					if (new File(name).exists()) {
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);	
					} else {
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
					}
				} else {
					holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
				}

				// The upload icon is visible only for paths in mUploadingSet: the in-progress icon
				// for true and the failure icon for false.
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
				return getView(position, null, parent);
			}

			return convertView;
		}

		class Holder {
			ImageView upload;
			ImageView delete;
			ImageView main;
			TextView  name;
		}

	} //附件 list 

	/**
	 * Trimmed text of a field; every value sent to the server or the preview goes through this.
	 */
	private String getString(EditText editText) {
		return editText.getText().toString().trim();
	}
	/**
	 * Opens the system gallery. The result returns under CHOSE_PIC_ANS or CHOSE_PIC_QUE, and
	 * onActivityResult turns the returned Uri into a file path.
	 */
	private void chosePicture(int type){
		Intent getAlbum = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if(type == ANSWER){
			getAlbum.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());		
			startActivityForResult(getAlbum.setFlags(CHOSE_PIC_ANS),CHOSE_PIC_ANS);
		}else{
			getAlbum.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(getAlbum.setFlags(CHOSE_PIC_QUE),CHOSE_PIC_QUE);
		}
	}
	
	/**
	 * Opens Photograph with this class name and the request code as fileType. onActivityResult
	 * reads the new photo's path from the "homework_path" extra.
	 */
	private void takePicture(int type){
		Intent take=new Intent(this, Photograph.class);
		take.putExtra("className","com.melritix.dyq.ReleaseHomeworkActivity");
		if(type == ANSWER){
			take.putExtra("fileType", TAKE_PIC_ANS);		
			take.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());
			
			startActivityForResult(take.setFlags(TAKE_PIC_ANS), TAKE_PIC_ANS);
			
		}else{
			take.putExtra("fileType", TAKE_PIC_QUE);	
			take.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(take.setFlags(TAKE_PIC_QUE), TAKE_PIC_QUE);
		}
	}

	private void showMessage(){
		showMessage("附件已达到上限，请删除后再添加！");
	}

	/**
	 * Opens FileManagerActivity with request code ANSWER or QUESTION. The chosen path comes back
	 * in the "fujian" extra.
	 */
	private void addAtts(int type) {
		Intent intent = new Intent(ReleaseHomeworkActivity.this,FileManagerActivity.class);
		if(type == ANSWER){
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size()).setFlags(ANSWER);
			startActivityForResult(intent, ANSWER);
		}else{
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size()).setFlags(QUESTION);
			startActivityForResult(intent, QUESTION);
		}

	}


	/**
	 * For file and camera results, the load helpers add the attachment only when resultCode equals
	 * the request code. Those pickers must therefore return their request code as the result code,
	 * not RESULT_OK. Gallery results are checked against RESULT_OK here, and the helpers then
	 * receive equal codes so the path is always added.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
		case ANSWER://添加文件到答案附件
			loadAnsAttachment(resultCode,ANSWER,data,"fujian");
			break;
		case QUESTION://添加文件到问题附件
			loadQueAttachment(resultCode,QUESTION,data,"fujian");
			break;
		case TAKE_PIC_QUE://拍照到问题附件
			loadQueAttachment(resultCode,TAKE_PIC_QUE,data,"homework_path");
			break;
		case TAKE_PIC_ANS://拍照到答案附件
			loadAnsAttachment(resultCode,TAKE_PIC_ANS,data,"homework_path");
			break;

		case CHOSE_PIC_ANS://从图库到答案附件
			if (requestCode == CHOSE_PIC_ANS) {
				if (resultCode == RESULT_OK && data != null){

					Uri selectedANSImage = data.getData();
					String[] filePathANSColumns = {MediaStore.Images.Media.DATA};
					// Resolves the picked content Uri to a file path by reading the MediaStore
					// DATA column of the first row.
					Cursor cANS = getContentResolver().query(selectedANSImage, filePathANSColumns, null, null, null);
					cANS.moveToFirst();
					int columnIndex = cANS.getColumnIndex(filePathANSColumns[0]);
					String picturePath = cANS.getString(columnIndex);
					loadAnsAttachment(CHOSE_PIC_ANS,CHOSE_PIC_ANS, picturePath,"fujian");
					cANS.close();
				}
			} 
			break;
		case CHOSE_PIC_QUE://从图库到问题附件
			if (requestCode == CHOSE_PIC_QUE) {
				if (resultCode == RESULT_OK && data != null){
					Uri selectedImage = data.getData();
					String[] filePathColumns = {MediaStore.Images.Media.DATA};  
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);  
					c.moveToFirst();  
					int columnIndex = c.getColumnIndex(filePathColumns[0]);  
					String picturePath = c.getString(columnIndex);  
					loadQueAttachment(CHOSE_PIC_QUE,CHOSE_PIC_QUE,picturePath,"fujian");

					c.close();  
				}
			}
			break;
		case 50:
			if ((50 == requestCode) && (data != null)) {
				// HomeworkClassList returns names with a trailing comma, which is removed: "Class
				// 1,Class 2," becomes "Class 1,Class 2". An empty string clears the selection. A
				// null intent, as when the picker is left without a result, keeps the previous
				// selection.
				String result = data.getStringExtra("classnames");		
				if (!"".equals(result)) {
					result = result.substring(0, result.length() - 1);
					classNames = result;

					String[] selectClassName = result.split(",");
					for (int i = 0; i < selectClassName.length; i++) {
						for (ChoiceClass item : classList) {
							if (selectClassName[i].equals(item.getValue())) {
								item.setIsChoice(true);
							}
						}
					}

				}
				else {
					classNames = "";
				}
			}
			break;
		case 51:
			if ((51 == requestCode) && (data != null)) {
				// classIds is the list built when the picker was opened. The three values for each
				// of those classes overwrite any earlier ones, and classes not in that list keep
				// what they had.
				String[] arrClassId = classIds.split(",");
				for (int i = 0; i < arrClassId.length; i++) {
					String students = data.getStringExtra(arrClassId[i]);
					hashMapStudent.put(arrClassId[i], data.getStringExtra(arrClassId[i]));
					hashMapStudentId.put(arrClassId[i] + "_stu", data.getStringExtra(arrClassId[i] + "_stu"));
					hashMapStudentName.put(arrClassId[i] + "_stuname", data.getStringExtra(arrClassId[i] + "_stuname"));
					Log.e(TAG,arrClassId[i]+"="+students);
					Log.e(TAG,arrClassId[i]+"_stuname="+data.getStringExtra(arrClassId[i] + "_stuname"));
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gallery variant: adds the resolved path directly. The `file` argument is not used here.
	 */
	private void loadAnsAttachment(int resultCode,int resultCode2,String picturePath,String file) {
		if(resultCode == resultCode2){
			mAnsAttachmentList.add(picturePath);
			loadAnsAttachmentView();
		}
	}
	/**
	 * File and camera variant: reads the path from the intent extra named by `file` ("fujian" or
	 * "homework_path").
	 */
	private void loadAnsAttachment(int resultCode,int resultCode2,Intent data,String file){
		if(resultCode == resultCode2){
			String path = data.getStringExtra(file);
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}

	/**
	 * Same check as the answer variants, applied to the question list.
	 */
	private void loadQueAttachment(int resultCode,int resultCode2,String picturePath,String file) {
		if(resultCode == resultCode2){
			mQueAttachmentList.add(picturePath);
			loadQueAttachmentView();
		}
	}
	private void loadQueAttachment(int resultCode,int resultCode2,Intent data,String file){
		if(resultCode == resultCode2){
			String path = data.getStringExtra(file);
			mQueAttachmentList.add(path);
			loadQueAttachmentView();
		}
	}

	//发布、删除、上传结果的处理
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case RELEASE_SUCESS://作业发布成功
			{
				if (checkState == 1202) {
					showMessage(msg.obj + "的作业发布成功");
				} else {
					showMessage(msg.obj + "的作业暂存成功");
				}

				String[] arrClassName = classNames.split(",");
				for (int i = 0; i < arrClassName.length; i++) {
					String cId = mClassesMap.get(arrClassName[i]);
					//清空选择的学生
					saveStudents(cId, "");
					saveStudents(cId + "_stu", "");
				}
				// Result code 5 reports a release or save to the calling activity; EDIT_SECESS
				// uses 4 instead.
				setResult(5);
				finish();
				break;
			}
			case RELEASE_FAIL:
				if (checkState == 1202) {
					showMessage(msg.obj + "的作业发布失败");
				} else {
					showMessage(msg.obj + "的作业暂存失败");
				}
				break;
			case DELETE_SUCESS:
			{
				// arg1 is the index and arg2 the side. The same index is removed from the server
				// and local lists so they stay paired for getPath.
				int position = msg.arg1;
				int type = msg.arg2;
				switch(type) {
				case QUESTION:
					mUpQueAttachmentList.remove(position);
					mQueAttachmentList.remove(position);
					break;
				case ANSWER:
					mUpAnsAttachmentList.remove(position);
					mAnsAttachmentList.remove(position);
					break;
				}
				refreshAttachmentList(type);
				showMessage("删除成功");
				break;
			}
			case DELETE_FAIL:
				showMessage("删除失败");
				break;
			case UPLOAD_SUCESS:
				// arg1 carries the side, so only that gallery is rebuilt to update its status
				// icon.
				refreshAttachmentList(msg.arg1);
				break;
			case UPLOAD_FAIL:
				showMessage("作业更新失败，请重试！");
				refreshAttachmentList(msg.arg1);
				break;
			case EDIT_SECESS:
				showMessage("作业已更新！");
				setResult(4);
				finish();
				break;
			case RELEASE_FINISH:
				if (checkState == 1202) {
					showMessage(msg.obj + "的作业发布成功");
				} else {
					showMessage(msg.obj + "的作业暂存成功");
				}
				setResult(5);
				finish();
				break;
			case UPLOAD_FILE_FAIL:
				showMessage("附件上传失败,请重新发布!");
				break;
			}
			return false;
		}
	});

	/**
	 * A tap removes the attachment from the local list right away, without confirmation, and
	 * rebuilds the gallery. The server list needs no change because upload() rebuilds it from the
	 * local list at release time.
	 */
	private AdapterView.OnItemClickListener mQusAttachmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//XXX:是否删除的提示
			mQueAttachmentList.remove(position);
			loadQueAttachmentView();
		}
	};
	private AdapterView.OnItemClickListener mAnsAttachmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAnsAttachmentList.remove(position);
			//XXX:是否删除的提示
			loadAnsAttachmentView();
		}
	};

			@Override
			protected void onResume() {
				super.onResume();
			}

	/**
	 * Keeps at most one class checkbox checked. Unchecking the previous box re-enters this
	 * listener for that box, which clears mClassesListSelected. The outer call then records the
	 * new box. Trace: A is checked, giving [A]. Checking B unchecks A, which gives [], then B is
	 * added, giving [B].
	 */
	class CheckboxListener implements OnCheckedChangeListener {	
		String classname;
		CheckBox checkBox;
		public CheckboxListener(CheckBox checkBox, String classname) {
			this.classname = classname;
			this.checkBox = checkBox;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mCurrentCheckBox != null) {
				mCurrentCheckBox.setChecked(false);
			}
			mCurrentCheckBox = checkBox;
			mCurrentCheckBox.setChecked(isChecked);
			mClassesListSelected.clear();
			if (isChecked) {
				mClassesListSelected.add(classname);
			}
			printlist(mClassesListSelected);
		}
	}	

	/**
	 * Marks the path as uploading and queues the upload on the same single-thread executor as
	 * releaseHomework. On success the server result is appended to the side's list, the path
	 * leaves mUploadingSet and UPLOAD_SUCESS is posted. On failure the path is kept with false so
	 * getView shows the failure icon, and UPLOAD_FAIL is posted. mUploading is a single flag
	 * shared by all queued uploads.
	 */
	private synchronized void uploadFile(final String path,final int type){
		mUploading = true;
		mUploadingSet.put(path, true);

		Runnable uploadRunnable = new Runnable(){
			@Override
			public void run(){
				try {
					String filename = FileUtil.getNameFromPath(path);
					Log.e(TAG,"---uploadFile--->"+path);
					Log.e(TAG,"---uploadFile--->"+filename);
					String content = FileUtil.getBase64Content(path);
					String result = WebService.uploadFile(FileUtil.getNameFromPath(path),content,1);
					Log.e(TAG,"result="+result);
					if(result != null ){
						switch(type){
						case QUESTION:
							mUpQueAttachmentList.add(result);
							break;
						case ANSWER:
							mUpAnsAttachmentList.add(result);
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
		};

		mUploadService.execute(uploadRunnable);

	}


	/**
	 * Returns true and shows a toast when a required part is missing, checked in this order. First
	 * the course, where the placeholder item or a blank name counts as missing. Then the class
	 * selection. Then the question content, where a question attachment or non-empty question text
	 * is enough. It returns false when the form may be sent.
	 */
	private boolean isSomeOneEmpty() {
		boolean ret = true;
		if (mCourseSpinner.getSelectedItem() == null || mCourseSpinner.getSelectedItem().toString().equals("请选择科目")
				|| "".equals(mCourseSpinner.getSelectedItem().toString().trim())) {
			showMessage("请选择科目");
		} else if ("".equals(classNames)) {
			showMessage("请选择班级");
		}
		else if (mQueAttachmentList == null || mQueAttachmentList.size() < 1) {
			if ("".equals(mQueDirections.getText().toString())) {
				showMessage("请选择作业附件或添加作业说明");
			} else {
				ret = false;
			}
		}else {
			ret = false;
		}
		return ret;
	}	

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Callback for the `handler` field. UPDATE_DATE copies dateStr into the submit-time field.
	 * DEFAULT_DATE warns that the homework must be issued a day ahead and resets the field to now
	 * plus 24 hours in the same format as initView. Returning false leaves the message to the
	 * handler's own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_DATE:
			mSubmitTime.setText(dateStr);
			break;
		case DEFAULT_DATE:
			Toast.makeText(this, "需提前1天发布", Toast.LENGTH_LONG).show();

			Date de=new Date();
			de.setTime(System.currentTimeMillis()+24*60*60*1000);
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");

			mSubmitTime.setText(df.format(de));
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		mUploadService.shutdown();
		super.onDestroy();
	}
}
