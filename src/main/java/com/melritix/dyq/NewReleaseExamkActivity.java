/*
 * Lets a teacher compose an exam notice and either publish it (checkState 1) or store it as a
 * draft (checkState 0) for one or more classes. Course, exam type, classes, optional students, a
 * due date, a full score, descriptions and up to three question and three answer attachments are
 * collected through spinners, pickers and other screens. Those screens report back through
 * onActivityResult. Release runs on the single-thread executor: it uploads both attachment lists,
 * then calls addTestInfo once per class and sends push messages. Worker results return to the UI
 * thread through mHandler, while date-picker results go through `handler` to this activity's own
 * handleMessage.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布考试，学生作业，家长作业都公用此类
 * 
 */
public class NewReleaseExamkActivity extends Activity implements
		View.OnClickListener,Handler.Callback {
	
	/**
	 * These codes serve several roles. QUESTION and ANSWER tag which attachment list an adapter,
	 * upload or handler message refers to, and they are also the request and expected result codes
	 * for the file manager. The other values are request codes or Message.what codes.
	 */
	private final static int QUESTION = 1;
	private final static int ANSWER = 2;
	private final static int TAKE_PIC_QUE = 3;
	private final static int TAKE_PIC_ANS = 4;
	private final static int CHOSE_PIC_QUE = 5;
	private final static int CHOSE_PIC_ANS = 6;
	private final static int RELEASE_SUCESS = 7;
	private final static int RELEASE_FAIL = 8;
	private final static int DELETE_SUCESS = 9;
	private final static int DELETE_FAIL = 10;
	private final static int UPLOAD_SUCESS = 11;
	private final static int UPLOAD_FAIL = 12;
	private final static int EDIT_SECESS = 13;
	private final static int EDIT_FAIL = 14;
	private final static int RELEASE_FINISH=15;//发布完成
	/**
	 * DATE is the dialog id passed to showDialog. UPDATE_DATE and DEFAULT_DATE are sent to
	 * `handler` and handled by this activity's handleMessage, not by mHandler.
	 */
	private final static int DATE=20;
	private final static int UPDATE_DATE=21;
	private final static int DEFAULT_DATE=22;
	private final static int UPLOAD_FILE_FAIL=16;//上传附件失败,无法发布
	private final static int LOAD_EXAM_TYPE_SUCESS = 17;//考试类别查询成功
	private final static int LOAD_EXAM_TYPE_FAIL = 18;//考试类别查询失败
	/**
	 * Extra key that tells a picker how many attachments the list already holds, so it knows how
	 * many more are allowed.
	 */
	public static final String COUNT_SELECTED = "COUNT_SELECTED";//选中文件数目

	private static final String TAG = "ReleaseHomeworkActivity";

	// Views
	private EditText mQueDirections;
	private EditText mAnsDirections;
	private EditText mSubmitTime;
	private Teacher_Class_GridView mQueGallery;
	private Teacher_Class_GridView mAnsGallery;
	private Button btnSelectClass;
	private Button btnSelectStudent;
	private ImageView btnBack;
	private Button btnRelease;
	private Button btnTemporary;
	private RelativeLayout relToParent;
	private RelativeLayout relToStudent;
	private EditText fullScore;


	public CheckBox mCurrentCheckBox;

	private HomeWorkBean mHomeWorkBean;
	private String mUserId;
	private String mUserSchoolId;
	TextView tvClass;
	/**
	 * mClassesMap maps class name to class id and mClassesNameMap maps id back to name. Two
	 * classes with the same name would collapse into one entry of mClassesMap.
	 */
	private ArrayList<String> mClassesList = new ArrayList<String>();
	private ArrayList<String> mClassesListSelected = new ArrayList<String>();
	private HashMap<String, String> mClassesMap = new HashMap<String, String>();
	private HashMap<String, String> mClassesNameMap = new HashMap<String, String>();
	private String[] mClassNames;

	/**
	 * After initCourseData this holds course ids taken from courses_map, not display names.
	 */
	private ArrayList<String> mCoursesList = new ArrayList<String>();
	private Spinner mCourseSpinner;
	private Spinner mExamTypeSpinner;
	/**
	 * Maps course display name to course id. The course spinner listener uses it to resolve the
	 * selected name.
	 */
	private HashMap<String, String> mCourseMap = new HashMap<String, String>();

	private String mSelectCourseId;
	private String mSelectCourse;
	/**
	 * Stays null until the exam-type spinner reports a selection, and it is sent as examCycle.
	 */
	private Integer mSelectExamTypeId;
	private String mSelectExamType = "";


	/**
	 * Local file paths shown in the two grids. Nothing outside the click handlers stops more than
	 * three entries being added.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();

	/**
	 * Server paths returned by uploads. getPath pairs them with the local lists by index, so both
	 * must stay the same length and order.
	 */
	private ArrayList<String> mUpQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mUpAnsAttachmentList = new ArrayList<String>();

	private ImageView mParentsCheckBox;
	private ImageView mStudentCheckBox;

	/**
	 * A single thread runs uploads, deletions and the release job one after another, in the order
	 * they are submitted.
	 */
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();

	private AttachmentAdaptor mQueAdaptor;
	private AttachmentAdaptor mAnsAdaptor;
	
	private ImageView mQueFileButton;
	private ImageView mQueCameraButton;
	private ImageView mQuePicButton;
	private ImageView mAnsFileButton;
	private ImageView mAnsCameraButton;
	private ImageView mAnsPicButton;

	/**
	 * Set by uploadFile while a background upload runs. releaseHomework refuses to start while it
	 * is true.
	 */
	private boolean mUploading = false;
	/**
	 * Upload status for each local path: true means uploading, false means failed, and no entry
	 * means idle. getView reads it to pick the badge.
	 */
	private HashMap<String, Boolean> mUploadingSet = new HashMap<String, Boolean>();

	private Handler handler;
	private String dateStr="";
	/**
	 * classNames is the comma-separated list of chosen class names, and "" means none are chosen.
	 * classIds is rebuilt with a trailing comma each time the student screen is opened.
	 */
	private String classNames="",classIds="";
	/**
	 * Starts at the moment of construction; initView later moves it forward one day to produce the
	 * default due date.
	 */
	private Date submitDate=new Date();//提交日期
	/**
	 * Each flag is 0 or 1 and toggled by its row. releaseHomework combines the two into
	 * showStatPic.
	 */
	private int toParent = 0;
	private int toStudent = 0;
	/**
	 * The student selections returned per class. hashMapStudent is keyed by class id,
	 * hashMapStudentId by classId+"_stu" (comma-separated student ids), and hashMapStudentName by
	 * classId+"_stuname".
	 */
	HashMap<String, String> hashMapStudent=new HashMap<String, String>();
	HashMap<String, String> hashMapStudentId=new HashMap<String, String>();
	HashMap<String, String> hashMapStudentName=new HashMap<String, String>();
	/**
	 * Maps an exam-type spinner position to the server optionId shown at that position.
	 */
	private HashMap<Integer,Integer> mExamTypeMap = new HashMap<Integer,Integer>();
	/**
	 * 1 means publish and 0 means draft. It is sent as examStatus, controls whether push messages
	 * go out, and chooses the toast text.
	 */
	private int checkState;//保存状态
	private SysVars mSysVars; // 系统变量
	private ImageView imgToParent;
	private ImageView imgToStudent;
	/**
	 * One ChoiceClass per class that teaches the selected course. It is rebuilt on every course
	 * selection and passed to the class-selection screen.
	 */
	private ArrayList<ChoiceClass> classList = new ArrayList<ChoiceClass>();
	private SharedPreferences preferences;
	/**
	 * Written by the loader thread, then read on the UI thread once LOAD_EXAM_TYPE_SUCESS arrives.
	 */
	private JSONArray mExamTypeJsonArray;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.new_release_exam);
		mSysVars = (SysVars) getApplication();
		handler=new Handler(this);
		mUserId=mSysVars.loginUser.getLoginId();
		mUserSchoolId=mSysVars.loginUser.getSchoolID();
		preferences=getSharedPreferences("HomeworkStudentList", MODE_PRIVATE);
		initView();
		// 加载班级钱先清除缓存
		initClassesData();
		super.onCreate(savedInstanceState);
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		// Back_button also gets `this` as its listener in initView. Setting a listener here
		// replaces that one, so a tap simply finishes the activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Sets a new adapter instead of notifying the old one, so every grid cell is built again from
	 * the current list.
	 */
	private void loadQueAttachmentView() {
		Log.e(TAG, "--------loadQueAttachmentView--------------");
		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mQueGallery.setAdapter(mQueAdaptor);
	}

	private void loadAnsAttachmentView() {
		Log.e(TAG, "--------loadAnsAttachmentView--------------");
		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		mAnsGallery.setAdapter(mAnsAdaptor);
	}

	/**
	 * Debug helper that logs each element between start and end markers.
	 */
	private void printlist(ArrayList<String> list) {
		Log.e(TAG, "--------start----------");
		for (int i = 0; i < list.size(); i++) {
			Log.e(TAG, list.get(i));
		}
		Log.e(TAG, "--------end----------");
	}

	/**
	 * Adds one checkbox for the class name at `position`. The CheckboxListener attached to it
	 * keeps only one class checked at a time.
	 */
	private void addClass(TableRow row, ArrayList<String> list, int position) {
		String classname = list.get(position);
		CheckBox checkBox = new CheckBox(this);
		checkBox.setOnCheckedChangeListener(new CheckboxListener(checkBox, classname));
		checkBox.setText(classname);
		checkBox.setTextColor(getResources().getColor(R.color.black));
		row.addView(checkBox);
	}

	/**
	 * Rebuilds the three class collections from mSysVars.class_map. For example, {"12":"Class 1"}
	 * gives list ["Class 1"], name→id {"Class 1":"12"} and id→name {"12":"Class 1"}. It always
	 * returns -1.
	 */
	private int initClassesData() {
		this.mClassesList.clear();
		this.mClassesMap.clear();
		this.mClassesNameMap.clear();
		int position = -1;
		ArrayList<String> classID_set = new ArrayList<String>(
				mSysVars.class_map.keySet());// 取出 t_class_map里的classid
		for (int i = 0; i < mSysVars.class_map.keySet().size(); i++) {
			String classid = classID_set.get(i);// 根据classid获得 classname
			String class_name = mSysVars.class_map.get(classid);
			this.mClassesList.add(class_name);
			this.mClassesMap.put(class_name, classid);
			this.mClassesNameMap.put(classid, class_name);
		}
		return position;
	}

	/**
	 * Fills the course spinner through initCourseData. On each selection it resolves the course id
	 * and rebuilds classList from class_courses_map, which maps a course name to class ids,
	 * turning each id into a name via mClassesNameMap.
	 */
	private void initCourseView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initCourseData(adapter);
		printlist(mCoursesList);
		mCourseSpinner.setAdapter(adapter);
		mCourseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				mSelectCourse = (String) mCourseSpinner.getSelectedItem();
				mSelectCourseId = mCourseMap.get(mSelectCourse);
				Log.e(TAG, "科目=" + mSelectCourse + ";  科目id=" + mSelectCourseId);

				// Clearing here drops the previous course's classes and their choice flags before
				// the new list is built.
				classList.clear();

				HashMap<String, List<String>> hashMapCourses = mSysVars.class_courses_map;

				// When the course has no entry in class_courses_map, classList stays empty and the
				// class screen will have nothing to offer.
				if(!hashMapCourses.isEmpty() && hashMapCourses.containsKey(mSelectCourse)) {

					ArrayList<String> courseList = (ArrayList<String>) hashMapCourses.get(mSelectCourse);

					for (int i = 0; i < courseList.size(); i++) {
						ChoiceClass entity = new ChoiceClass();
						// An id that is missing from class_map gives a null name here.
						entity.setValue(mClassesNameMap.get(courseList.get(i)));
						entity.setIsChoice(false);
						classList.add(entity);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Returns early with an empty adapter when there are no courses. Otherwise it adds each course
	 * name to the adapter and records name→id. For example, {"5":"Math"} adds "Math" and maps
	 * "Math"→"5".
	 */
	private void initCourseData(ArrayAdapter<String> adapter) {
		this.mCourseMap.clear();
		this.mCoursesList.clear();
		if (mSysVars.courses_map.keySet().size() == 0) {
			return;
		}

		ArrayList<String> courses_set = new ArrayList<String>(mSysVars.courses_map.keySet());// 取出课程id
		this.mCoursesList = courses_set;
		for (int i = 0; i < courses_set.size(); i++) {
			String courses_id = courses_set.get(i);// 根据课程id获得课程名
			String courses_name = mSysVars.courses_map.get(courses_id);
			adapter.add(courses_name);
			this.mCourseMap.put(courses_name, courses_id);
		}
	}

	private void initView() {

		mQueDirections = (EditText) findViewById(R.id.release_homework_question_directions_edittext);
		mAnsDirections = (EditText) findViewById(R.id.release_homework_answer_directions_edittext);
		mSubmitTime = (EditText) findViewById(R.id.release_homework_submit_time);
		fullScore = (EditText) findViewById(R.id.release_homework_submit_full_score);
		// Default full score. releaseHomework parses this text with Integer.parseInt.
		fullScore.setText("100");
		//控件不可聚焦
		mSubmitTime.setFocusable(false);
		mSubmitTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE);
			}
		});

		tvClass = (TextView) findViewById(R.id.class_text);
		mParentsCheckBox = (ImageView) findViewById(R.id.release_homework_to_parents);
		mStudentCheckBox = (ImageView) findViewById(R.id.release_homework_to_student);
		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_answer);
		mQueGallery.setOnItemClickListener(mQusAttachmentItemClickListener);
		mAnsGallery.setOnItemClickListener(mAnsAttachmentItemClickListener);

		btnSelectClass = (Button) findViewById(R.id.btnSelectClass);
		btnSelectStudent = (Button) findViewById(R.id.btnSelectStudent);
		btnBack = (ImageView) findViewById(R.id.Back_button);
		btnRelease= (Button) findViewById(R.id.btnRelease);
		btnTemporary= (Button) findViewById(R.id.btnTemporary);
		relToParent= (RelativeLayout) findViewById(R.id.relToParent);
		relToStudent= (RelativeLayout) findViewById(R.id.relToStudent);
		mQueFileButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_file);
		mQueCameraButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_camera);
		mQuePicButton = (ImageView) findViewById(R.id.release_homework_add_attachment_quetion_pic);
		mAnsFileButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_file);
		mAnsCameraButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_camera);
		mAnsPicButton = (ImageView) findViewById(R.id.release_homework_add_attachment_answer_pic);
		imgToParent = (ImageView) findViewById(R.id.release_homework_to_parents);
		imgToStudent = (ImageView) findViewById(R.id.release_homework_to_student);


		// With exactly one class the choice is implied. The select button is hidden and classNames
		// is preset to that class name, so isSomeOneEmpty passes the class check.
		if(mSysVars.class_map.size() == 1) {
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
		// Parents start selected, and the icon is set to match.
		toParent = 1;
		imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
		
		mCourseSpinner = (Spinner) findViewById(R.id.release_homework_course);//科目选择框
		mExamTypeSpinner=(Spinner) findViewById(R.id.release_exam_type);
		
		// The default due date is the current time plus 86,400,000 ms (one day), shown as
		// yyyy-MM-dd.
		submitDate.setTime(System.currentTimeMillis()+1000*60*60*24);
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		mSubmitTime.setText(df.format(submitDate));

		
		initCourseView();
		// Starts the background load of exam types. Its result later fills the exam-type spinner
		// through mHandler.
		initExamType();
	}

	/** 初始化附件列表 path */
	private void initAttsList(String path,String temp,int type) {
		// Parses a stored attachment string of the form name@|@serverPath#name@|@serverPath into
		// both the local and server lists of the given type, after removing `temp` from it. For
		// example, "a@|@/u/a#b@|@/u/b" gives ["/u/a","/u/b"] in both lists. Entries without "@|@"
		// are skipped.
		switch (type) {
		case QUESTION:
			mQueAttachmentList.clear();
			mUpQueAttachmentList.clear();
			break;
		case ANSWER:
			mAnsAttachmentList.clear();
			mUpAnsAttachmentList.clear();
			break;
		default:
			break;
		}
		if (path != null) {
			String[] queAtts = path.replace(temp,"").split("#");
			if(queAtts!=null && queAtts.length>0){
				for (String str : queAtts) {
					Log.e(TAG, str);
					if(str!=null && !str.equals("") && str.contains("@|@")){
						str=str.split("\\@\\|\\@")[1];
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
	}

	/**
	 * Grid adapter whose type (QUESTION or ANSWER) selects which local list it reads. Any other
	 * type gives a count of 0 and null items.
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
		 * Builds a cell only when convertView is null. Names longer than 18 characters keep their
		 * first 16 plus "....", so a 20-character name shows as 20 characters. Image files that
		 * exist on disk show a thumbnail; everything else shows an icon chosen by FileUtil. The
		 * badge reflects mUploadingSet.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e(TAG, "---------getView----------");
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = LayoutInflater.from(NewReleaseExamkActivity.this).inflate(
						R.layout.attachment_item, null);
				holder.upload = (ImageView) convertView
						.findViewById(R.id.attachment_item_upload);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.attachment_item_delete);
				holder.main = (ImageView) convertView
						.findViewById(R.id.attachment_item_main);
				holder.name = (TextView) convertView
						.findViewById(R.id.attachment_item_name);
				String name = "";
				switch (type) {
				case QUESTION:
					name = mQueAttachmentList.get(position);
					break;
				case ANSWER:
					name = mAnsAttachmentList.get(position);
					break;
				default:
					break;
				}
				String str = FileUtil.getNameFromPath(name);
				if (str.length() > 18) {
					str = str.substring(0, 16) + "....";
				}
				Log.e(TAG, "name=" + name + ";   str=" + str);
				holder.name.setText(str);

				if (FileUtil.isPic(name)) {
					if (new File(name).exists()) {
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2,
								getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					} else {
						holder.main.setImageResource(FileUtil
								.getDrawableResourceId(name));
					}
				} else {
					holder.main.setImageResource(FileUtil
							.getDrawableResourceId(name));
				}

				if (mUploadingSet.containsKey(name)) {
					holder.upload.setVisibility(View.VISIBLE);
					boolean isUploading = mUploadingSet.get(name);
					if (isUploading) {
						holder.upload
								.setImageResource(R.drawable.attachment_uploading);
					} else {
						holder.upload
								.setImageResource(R.drawable.attachment_uploading_fail);
					}
				} else {
					holder.upload.setImageDrawable(null);
					holder.upload.setVisibility(View.INVISIBLE);
				}
			} else {
				Holder holder = (Holder) convertView.getTag();
			}
			return convertView;
		}

		class Holder {
			TextView name;
			ImageView delete;
			ImageView upload;
			ImageView main;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Release and draft both go through isSomeOneEmpty first. They differ only in the
		// checkState they set before releaseHomework.
		switch (v.getId()) {

			case R.id.title_bar_left:// 预览
				Log.e(TAG, "------preview_button-------");
				if (!isSomeOneEmpty()) {
					previewHomework();
				}
				break;
			case R.id.title_bar_right:
				Log.e(TAG, "------release_button-------");
				if (!isSomeOneEmpty()) {
					releaseHomework();
				}
				break;
			case R.id.btnRelease:
				Log.e(TAG, "------btnRelease-------");
				if (!isSomeOneEmpty()) {
					checkState=1;
					releaseHomework();
				}
				break;
			case R.id.btnSelectStudent://选择学生,针对家长作业
				// The student screen needs at least one class. Without one, a toast is shown and
				// nothing is launched.
				if("".equals(classNames)) {
					showMessage("请先选择班级");
					break;
				}
				Intent intent = new Intent(NewReleaseExamkActivity.this, HomeworkStudentList.class);

				// Builds classIds and passes each class's earlier selections, or "", so the list
				// screen can preselect. With classNames "A,B" and ids 3 and 7, classIds becomes
				// "3,7,", and extras 3_stu, 3, 3_stuname, 7_stu and so on are added. The classIDs
				// extra drops the trailing comma.
				String[] arrClassName = classNames.split(",");
				classIds="";
				for (int i = 0; i < arrClassName.length; i++) {
					String cId = mClassesMap.get(arrClassName[i]);
					classIds=classIds+cId+",";
					if(hashMapStudentId.isEmpty()) {

						intent.putExtra(cId+"_stu","");
					} else {

						if(hashMapStudentId.containsKey(cId+"_stu")) {

							intent.putExtra(cId+"_stu",hashMapStudentId.get(cId+"_stu"));
						} else {

							intent.putExtra(cId+"_stu","");
						}
					}

					if(hashMapStudent.isEmpty()) {

						intent.putExtra(cId,"");
					} else {

						if(hashMapStudent.containsKey(cId)) {

							intent.putExtra(cId,hashMapStudent.get(cId));
						} else {

							intent.putExtra(cId,"");
						}
					}

					if(hashMapStudentName.isEmpty()) {

						intent.putExtra(cId+"_stuname","");
					} else {

						if(hashMapStudentName.containsKey(cId+"_stuname")) {

							intent.putExtra(cId+"_stuname",hashMapStudentName.get(cId+"_stuname"));
						} else {

							intent.putExtra(cId+"_stuname","");
						}
					}
				}

				intent.putExtra("schoolID",mUserSchoolId);
				intent.putExtra("classIDs",classIds.substring(0, classIds.length()-1));
				intent.putExtra("classNames", classNames);
				intent.putExtra("requestCode", 51);
				startActivityForResult(intent, 51);
				break;
			case R.id.btnTemporary:
				Log.e(TAG, "------btnTemporary-------");
				if (!isSomeOneEmpty()) {
					checkState = 0;
					releaseHomework();
				}
				break;

			case R.id.release_homework_add_attachment_quetion_file:
				// Each list accepts a new file, gallery picture or photo only while it holds fewer
				// than 3 entries.
				if (mQueAttachmentList.size() >= 3) {
					showMessage();
				} else {
					addAtts(QUESTION);
				}
				break;
			case R.id.release_homework_add_attachment_quetion_pic:
				if (mQueAttachmentList.size() >= 3) {
					showMessage();
				} else {
					chosePicture(QUESTION);
				}
				break;
			case R.id.release_homework_add_attachment_quetion_camera:
				if (mQueAttachmentList.size() >= 3) {
					showMessage();
				} else {
					takePicture(QUESTION);
				}
				break;
			case R.id.release_homework_add_attachment_answer_file:
				if (mAnsAttachmentList.size() >= 3) {
					showMessage();
				} else {
					addAtts(ANSWER);
				}
				break;
			case R.id.release_homework_add_attachment_answer_pic:
				if (mAnsAttachmentList.size() >= 3) {
					showMessage();
				} else {
					chosePicture(ANSWER);
				}
				break;
			case R.id.release_homework_add_attachment_answer_camera:
				if (mAnsAttachmentList.size() >= 3) {
					showMessage();
				} else {
					takePicture(ANSWER);
				}
				break;
			case R.id.btnSelectClass://筛选班级
				 Intent intent1 = new Intent(NewReleaseExamkActivity.this, HomeworkClassList.class);
				// Marks every classList item whose name appears in classNames, so the class screen
				// opens with the current choices checked. Its result comes back as request 50.
				if(!"".equals(classNames)) {
					String[] arrClassName1 = classNames.split(",");

					for (int i = 0; i < arrClassName1.length; i++) {

						for(ChoiceClass item:classList) {

							if(item.getValue().equals(arrClassName1[i])) {
								item.setIsChoice(true);
							}
						}
					}
				} else {

					for(ChoiceClass item : classList) {
						item.setIsChoice(false);
					}
				}

				intent1.putExtra("classList", classList);
				intent1.putExtra("classnames",classNames);
				startActivityForResult(intent1, 50);
				break;
			case R.id.relToParent://家长作业
				// Toggles the flag between 0 and 1 and swaps the icon to match. The student row
				// below works the same way.
				if(toParent == 0) {
					toParent = 1;
					imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
					Log.e("toParent", "1");
					Log.e("imgToParent", "R.drawable.homework_cb_icon2");
				} else {
					imgToParent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
					toParent = 0;
					Log.e("toParent", "0");
					Log.e("imgToParent", "R.drawable.homework_cb_icon1");
				}
				break;
			case R.id.relToStudent://学生作业
				if(toStudent == 0) {
					toStudent = 1;
					imgToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon2));
					Log.e("toStudent", "1");
					Log.e("imgToStudent", "R.drawable.homework_cb_icon2");
				} else {
					toStudent = 0;
					imgToStudent.setImageDrawable(getResources().getDrawable(R.drawable.homework_cb_icon1));
					Log.e("toStudent", "0");
					Log.e("imgToStudent", "R.drawable.homework_cb_icon1");
				}
				break;
			default:
				break;
		}
	}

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
	 * Sends the current form to the preview screen. The class list sent is mClassesListSelected,
	 * which only CheckboxListener fills.
	 */
	private void previewHomework() {
		Intent intent = new Intent(NewReleaseExamkActivity.this,
				PreviewHomeworkActivity.class);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_CLASS",
				mClassesListSelected);//传班级值
		intent.putExtra("RELEASE_HOMEWORK_COURSE", mSelectCourse);//传课程值
		intent.putExtra("RELEASE_HOMEWORK_SUBMITTIM", getString(mSubmitTime));
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT",
				mQueAttachmentList);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT",
				mAnsAttachmentList);
		intent.putExtra("RELEASE_HOMEWORK_QUE_DIR", getString(mQueDirections));
		intent.putExtra("RELEASE_HOMEWORK_ANS_DIR", getString(mAnsDirections));
		intent.setFlags(ANSWER);
		startActivity(intent);
	}

	/** 上传附件后按班级发布考试 */
	private void releaseHomework() {
		// A release is refused while uploadFile is running. Otherwise the work runs on the upload
		// executor behind a progress dialog that any mHandler message dismisses.
		if (mUploading) {
			showMessage("附件上传中，请稍候再发布!");
		} else {
			DialogUtil.showProgressDialog(NewReleaseExamkActivity.this, "正在发布");
			mUploadService.execute(new Runnable() {
				@Override
				public void run() {
					// The answer upload is tried only if the question upload succeeds. Either
					// failure sends UPLOAD_FILE_FAIL (16) and no class is published.
					if (!upload(mQueAttachmentList, QUESTION)
							|| !upload(mAnsAttachmentList, ANSWER)) {
						mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
						return;
					}

					String[] arrClassName = classNames.split(",");
					String time = getString(mSubmitTime);
					String QuestionDescribe = getString(mQueDirections);
					// The title is course name, exam type and question description joined with no
					// separator. For example, "Math"+"Midterm"+"" gives "MathMidterm".
					String title=mSelectCourse+mSelectExamType+QuestionDescribe;
					int courseId = Integer.parseInt(mSelectCourseId);
					// Must run after upload has refilled the server lists, because getPath pairs
					// local names with server paths by index.
					String byteQuestions = getPath(mQueAttachmentList,mUpQueAttachmentList);
					String byteAnswer = getPath(mAnsAttachmentList,mUpAnsAttachmentList);
					String AnswerDescribe = getString(mAnsDirections);
					Message msg=mHandler.obtainMessage();
					msg.obj=title;
					try {
						int FullScore=Integer.parseInt(fullScore.getText().toString());
						boolean failed = false;
						// One addTestInfo call per chosen class name. The students value is the id
						// list stored under classId+"_stu", or null if students were never chosen.
						for (int i = 0; i < arrClassName.length; i++) {

							String classId = mClassesMap.get(arrClassName[i]);
							String students=hashMapStudentId.get(classId+"_stu");
							int classid=Integer.parseInt(classId);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("grade", 0);
							map.put("classIdList", classid);
							map.put("teacherId", Integer.parseInt(mUserId));
							map.put("examCycle", mSelectExamTypeId);
							map.put("examCycleStr", mSelectExamType);
							map.put("title", title);
							map.put("datePlan", time);
							map.put("courseId", courseId);
							map.put("questions", byteQuestions);
							map.put("answer", byteAnswer);
							map.put("fullScore", FullScore);
							map.put("examStatus", checkState);
							map.put("questionDescribe", QuestionDescribe);
							map.put("answerDescribe", AnswerDescribe);
							int showStatPic=0;
							// Maps the audience flags to showStatPic: student only is 2, parent
							// only is 1, both is 0, and neither is 3.
							if(toParent==0&&toStudent==1){//学生
								showStatPic=2;
							}else if(toParent==1&&toStudent==0){//家长
								showStatPic=1;
							}else if(toParent==1&&toStudent==1){//师生
								showStatPic=0;
							}else if(toParent==0&&toStudent==0){//无
								showStatPic=3;
							}
							map.put("showStatPic", showStatPic);
							map.put("students", students);
							JSONObject object = WebServiceJava.getResponse(map,
									"addTestInfo");
							String status = (String) object.get("Status");
							String examId = (String) object.get("ids");
							// Status "0" means the server accepted the exam, and "ids" carries the
							// new exam id for the push payload.
							if ("0".equals(status)) {
								msg.what = RELEASE_SUCESS;
								String selStudents="";
								if(!hashMapStudentId.isEmpty() && hashMapStudentId.containsKey(classId+"_stu")) {

									selStudents = hashMapStudentId.get(classId+"_stu");
								}

								JSONObject jsonObjectMsg = new JSONObject();
								jsonObjectMsg.put("msg", title);
								jsonObjectMsg.put("examId",examId);

								// Drafts send no push. With no students chosen, one message of
								// type "29" goes to the whole class; otherwise one MSG_TEST_PERSON
								// message goes to each selected student id.
								if(checkState != 0) {
									//向app发送消息推送
									if ("".equals(selStudents)) {

										JSONObject dataMap = new JSONObject();
										dataMap.put("userId", mSysVars.loginUser.getLoginId());
										dataMap.put("msgType", "29");
										dataMap.put("msgSize", 6);
										dataMap.put("userName", mSysVars.loginUser.getMyName());
										dataMap.put("classId", classId);
										dataMap.put("msg", jsonObjectMsg);
										sendNotification(dataMap);
									} else {
										String[] arrSelStudents = selStudents.split(",");
										for (int j = 0; j < arrSelStudents.length; j++) {
											JSONObject dataMap = new JSONObject();
											dataMap.put("sendUserId", mSysVars.loginUser.getLoginId());
											dataMap.put("msgType", ConstantsMember.MSG_TEST_PERSON);
											dataMap.put("msgSize", 6);
											dataMap.put("userName", mSysVars.loginUser.getMyName());
											dataMap.put("receviceUserId", arrSelStudents[j]);
											dataMap.put("msg", jsonObjectMsg);
											sendNotification(dataMap);
										}
									}
								}
							} else {
								msg.what = RELEASE_FAIL;
								failed = true;
							}
						}
						//全部发布完成
						msg.what = failed ? RELEASE_FAIL : RELEASE_FINISH;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = RELEASE_FAIL;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 将bitmap转换成Base64位字符串
	 * @param bm
	 * @return
	 */
	public static String bitmapToString(Bitmap bm) {
		// Compresses as JPEG at quality 80 and returns Base64 text with Base64.DEFAULT line
		// breaks.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 向输出流里写入数据(将bitmap转成字节数据
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);// 转成Base64形式
	}

	private boolean upload(ArrayList<String> list, int type) {
		// Clears the server list for this type, then uploads each local file as a Base64 JPEG of a
		// thumbnail made at scale 5. A null result or the first exception stops the loop and
		// returns false.
		boolean flag=true;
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
		for (String path : list) {
			String filename = FileUtil.getNameFromPath(path);
			Log.e(TAG, "---uploadFile--->" + path+"   filename)"+filename);
			Log.e(TAG, "---uploadFile--->" + filename);
			//压缩
			Bitmap bitmap = ImageLoader.getImageThumbnail(path,5,getApplicationContext());
			String content=bitmap != null ? bitmapToString(bitmap) : FileUtil.getBase64Content(path);
			try {			
				String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
				
				Log.e(TAG, " 附件：result=" + result);
				if (result != null) {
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
				} else {
					flag=false;
					break;
				}
			} catch (Exception e) {
				flag=false;
				e.printStackTrace();
				break;
			}
			
		}
		return flag;
	}

	private void sendNotification(final JSONObject dataMap) {
		// Each push runs on its own thread, so the release loop does not wait for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mSysVars.getService().sendMsg(dataMap);
			}
		}).start();
	}
	
	private String getPath(List<String> listName,List<String> listUpPath){
		// Joins local file names and server paths as name@|@path separated by "#", then drops the
		// final "#". For example, names n1 and n2 with paths u1 and u2 give "n1@|@u1#n2@|@u2". An
		// empty list gives "". listUpPath must have at least as many entries as listName.
		Log.e(TAG, "附件本地路径count="+listName.size()+";附件上传路径count="+listUpPath.size());
		String temp="";
		int len = listName.size();
		if(len!=0){
			for (int i = 0; i < len; i++) {
				String fileName = FileUtil.getNameFromPath(listName.get(i));
				Log.e(TAG, "fileName="+fileName+";  uppath="+listUpPath.get(i));
				temp += fileName+"@|@"+listUpPath.get(i)+"#";
			}
			Log.e(TAG, "temp="+temp);
			temp=temp.substring(0, temp.length()-1);
			return temp;
		}else{
			return temp;
		}
	}

	/**
	 * Trimmed text of the field, used for descriptions and the due date.
	 */
	private String getString(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Opens the system image picker. The request code and flags both carry CHOSE_PIC_QUE or
	 * CHOSE_PIC_ANS, and the current count goes under COUNT_SELECTED.
	 */
	private void chosePicture(int type) {
		// 打开手机中的相册
		Intent intent = new Intent("android.intent.action.PICK",
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if(type==ANSWER){
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mAnsAttachmentList.size()); // 设置选择的照片数量
			startActivityForResult(intent.setFlags(CHOSE_PIC_ANS), CHOSE_PIC_ANS);
		}else{
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mQueAttachmentList.size()); // 设置选择的照片数量
			startActivityForResult(intent.setFlags(CHOSE_PIC_QUE), CHOSE_PIC_QUE);
		}

	}

	/**
	 * Opens the Photograph screen. onActivityResult accepts its answer only when the result code
	 * equals the request code (TAKE_PIC_QUE or TAKE_PIC_ANS), and it reads the path from
	 * "homework_path".
	 */
	private void takePicture(int type) {
		Intent intent=new Intent(NewReleaseExamkActivity.this,Photograph.class);
		intent.putExtra("className", "com.melritix.dyq.ReleaseHomeworkActivity");
		if(type==ANSWER){
			intent.putExtra("fileType", TAKE_PIC_ANS);
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mAnsAttachmentList.size()); // 设置选择的照片数量
			startActivityForResult(intent.setFlags(TAKE_PIC_ANS), TAKE_PIC_ANS);
		}else{
			intent.putExtra("fileType", TAKE_PIC_QUE);
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mQueAttachmentList.size()); // 设置选择的照片数量
			startActivityForResult(intent.setFlags(TAKE_PIC_QUE), TAKE_PIC_QUE);
		}
	}

	

	private void showMessage() {
		showMessage("附件已达到上限，请删除后再添加！");
	}

	/**
	 * 点击添加附件事件
	 * @param type
	 */
	private void addAtts(int type) {
		// Opens FileManagerActivity. The result code must come back as 1 (QUESTION) or 2 (ANSWER),
		// with the chosen path under "fujian".
		Intent intent = new Intent(this, FileManagerActivity.class);
		if (type == ANSWER) {
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mAnsAttachmentList.size())
					.setFlags(ANSWER);//设置标记来区分哪里点击的
			startActivityForResult(intent, ANSWER);
		} else {
			intent.putExtra(NewReleaseExamkActivity.COUNT_SELECTED, mQueAttachmentList.size())
					.setFlags(QUESTION);
			startActivityForResult(intent, QUESTION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For file and photo pickers the picker's result code must equal the expected type code,
		// not RESULT_OK. Gallery picks require RESULT_OK, and their helper is called with 5 or 6
		// on both sides, so the check always passes.
		switch (requestCode) {
		case QUESTION:
			loadQueAttachment(resultCode, QUESTION, data, "fujian");
			break;
		case ANSWER:
			loadAnsAttachment(resultCode, ANSWER, data, "fujian");
			break;
		case TAKE_PIC_QUE:
			loadQueAttachment(resultCode, TAKE_PIC_QUE, data, "homework_path");
			break;

		case TAKE_PIC_ANS:
			loadAnsAttachment(resultCode, TAKE_PIC_ANS, data, "homework_path");	
			break;
		case CHOSE_PIC_QUE:
			//得到选择照片时的请求信息  
            if (requestCode == CHOSE_PIC_QUE && resultCode == Activity.RESULT_OK &&  null !=data ) {  
                // Resolves the content Uri to a file path by reading the MediaStore DATA column of
                // the first row.
                Uri selectedImage = data.getData();  
                String[] filePathColumns = {MediaStore.Images.Media.DATA};  
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);  
                c.moveToFirst();  
                loadQueAttachment(5, 5, c.getString(c.getColumnIndex(filePathColumns[0])), "fujian");
                c.close();  
            }  
			break;
		case CHOSE_PIC_ANS:
			 if (requestCode == CHOSE_PIC_ANS && resultCode == Activity.RESULT_OK && null != data) {  
		            Uri selectedANSImage = data.getData();  
		            String[] filePathANSColumns = {MediaStore.Images.Media.DATA};  
		            Cursor cANS = getContentResolver().query(selectedANSImage, filePathANSColumns, null, null, null);  
		            cANS.moveToFirst();  
		            loadAnsAttachment(6, 6, cANS.getString(cANS.getColumnIndex(filePathANSColumns[0])), "fujian");
		            cANS.close();  
		        }
			break;
		case 50: //班级选择页面传值回来
			// The returned "classnames" ends with a comma, which is stripped:
			// "A,B," becomes "A,B". Matching classList items are then marked as chosen.
			if(50 == requestCode && Activity.RESULT_OK == resultCode && null != data) {

				String result = data.getStringExtra("classnames");

				if(!"".equals(result)) {
					result = result.substring(0,result.length()-1);
					classNames = result;
					String[] selectClassName = result.split(",");
					for(int i = 0; i < selectClassName.length; i++) {

						for(ChoiceClass item : classList) {

							if(selectClassName[i].equals(item.getValue())){
								item.setIsChoice(true);
							}
						}
					}
				} else {
					classNames="";
				}
			}
			break;
		case 51: //学生选择页面传值回来
			if(51 == requestCode && null != data) {
				// Splits classIds, which ends with a comma. String.split drops the trailing empty
				// string, so "3,7," gives ["3","7"], and each id's three extras are stored under
				// its keys.
				String[] arrClassId=classIds.split(",");

				for (int i = 0; i < arrClassId.length; i++) {
					String students=data.getStringExtra(arrClassId[i]);
					
					hashMapStudent.put(arrClassId[i], data.getStringExtra(arrClassId[i]));
					hashMapStudentId.put(arrClassId[i]+"_stu", data.getStringExtra(arrClassId[i]+"_stu"));
					
					hashMapStudentName.put(arrClassId[i]+"_stuname",data.getStringExtra(arrClassId[i]+"_stuname"));
					
					Log.e(TAG, arrClassId[i]+"="+students);
					Log.e(TAG, arrClassId[i]+"_stuname="+data.getStringExtra(arrClassId[i]+"_stuname"));
				}
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载答案附件
	 * @param resultCode
	 * @param resultCode2
	 * @param data
	 * @param key：附件key 可能是“homework_path”或"fujian"
	 */
	private void loadAnsAttachment(int resultCode, int resultCode2, Intent data,String key) {
		// Adds the returned path only when the result code matches the expected code, then
		// rebuilds the answer grid.
		if (resultCode == resultCode2) {
			String path = data.getStringExtra(key);
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}

	/**
	 * 加载题目附件
	 * @param resultCode
	 * @param resultCode2
	 * @param data
	 */
	private void loadQueAttachment(int resultCode, int resultCode2, Intent data,String key) {
		// Same code check as the answer version, but here the grid adapter is reset before the
		// path is appended to the list.
		if (resultCode == resultCode2) {
			String path = data.getStringExtra(key);
			loadQueAttachmentView();
			mQueAttachmentList.add(path);
		}
	}
	
	/**
	 * Used by gallery picks, where the path comes from MediaStore rather than an intent extra.
	 */
	private void loadQueAttachment(int resultCode, int resultCode2, String path,String key) {
		if (resultCode == resultCode2) {
			loadQueAttachmentView();
			mQueAttachmentList.add(path);
		}
	}
	
	private void loadAnsAttachment(int resultCode, int resultCode2, String path,String key) {
		if (resultCode == resultCode2) {
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Marks the path as uploading and uploads the whole file's Base64 content on the executor. On
	 * success it appends the server path, clears the flags and sends UPLOAD_SUCESS. On failure the
	 * path is marked false, which shows the failed badge, and UPLOAD_FAIL is sent. Both messages
	 * carry the path and type.
	 */
	private synchronized void uploadFile(final String path, final int type) {
		mUploading = true;
		mUploadingSet.put(path, true);
		mUploadService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String filename = FileUtil.getNameFromPath(path);
					Log.e(TAG, "---uploadFile--->" + path);
					Log.e(TAG, "---uploadFile--->" + filename);

					String content = FileUtil.getBase64Content(path);
					
					String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
					Log.e(TAG, "result=" + result);
					if (result != null) {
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
	 * Deletes a server file on the executor behind a progress dialog. The position and type travel
	 * in arg1 and arg2, so the handler can remove that index from both lists.
	 */
	private void deleteAttachment(final String path, final int position,
			final int type) {
		DialogUtil.showProgressDialog(NewReleaseExamkActivity.this, "正在删除附件,请稍候....");
		mUploadService.execute(new Runnable() {

			@Override
			public void run() {
				boolean result = WebService.deleteFile(path);
				Message msg = mHandler.obtainMessage();
				msg.arg1 = position;
				msg.arg2 = type;
				if (result) {
					msg.what = DELETE_SUCESS;
				} else {
					msg.what = DELETE_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there.
	 * Every message first dismisses any progress dialog.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case DELETE_SUCESS:
				// Removes the same index from the server and local lists, which relies on both
				// lists having the same order.
				int position = msg.arg1;
				int type = msg.arg2;
				switch (type) {
				case QUESTION:
					mUpQueAttachmentList.remove(position);
					mQueAttachmentList.remove(position);
					break;
				case ANSWER:
					mUpAnsAttachmentList.remove(position);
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
			case UPLOAD_SUCESS:
				refreshAttachmentList(msg.arg1);
				break;
			case UPLOAD_FAIL:
				showMessage("考试更新失败，请重试！");
				refreshAttachmentList(msg.arg1);
				break;
			// Result code 5 tells the caller a release or draft finished. The toast wording
			// depends on checkState.
			case RELEASE_FINISH:
				if(checkState==1) {
					showMessage(msg.obj+"的考试发布成功");
				} else {
					showMessage(msg.obj+"的考试暂存成功");
				}
				setResult(5);
				finish();
				break;
			case RELEASE_SUCESS:
				showMessage(msg.obj+"的考试发布成功");
				setResult(5);
				finish();
				break;
			case RELEASE_FAIL:
				showMessage(msg.obj+"的考试发布失败");
				break;
			case EDIT_SECESS:
				showMessage("考试已更新！");
				setResult(4);
				finish();
				break;
			case UPLOAD_FILE_FAIL:
				showMessage("附件上传失败,请重新发布!");
				break;
			case LOAD_EXAM_TYPE_SUCESS:
				initExamTypeView();
				break;
			case LOAD_EXAM_TYPE_FAIL:
				showMessage("考试类别加载失败!");
				break;
			default:
				break;
			}
			return false;
		}
	});


	private AdapterView.OnItemClickListener mQusAttachmentItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 点击即移除该附件
			mQueAttachmentList.remove(position);
			loadQueAttachmentView();
		}
	};

	private AdapterView.OnItemClickListener mAnsAttachmentItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 点击即移除该附件
			mAnsAttachmentList.remove(position);
			loadAnsAttachmentView();
		}
	};

	/**
	 * Keeps at most one class checked. The previously checked box is unchecked, and
	 * mClassesListSelected is reset to hold just this class, or nothing when it is unchecked.
	 */
	class CheckboxListener implements CompoundButton.OnCheckedChangeListener {

		String classname;
		CheckBox checkBox;

		public CheckboxListener(CheckBox checkBox, String classname) {
			this.classname = classname;
			this.checkBox = checkBox;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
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
	 * Returns true and shows a toast for the first missing item: a course (placeholder or blank),
	 * a class, or either an attachment or a question description. The description check does not
	 * trim.
	 */
	private boolean isSomeOneEmpty() {
		if (mCourseSpinner.getSelectedItem().toString().equals("请选择科目")||"".equals(mCourseSpinner.getSelectedItem().toString().trim())) {
			showMessage("请选择科目");
		} else if ("".equals(classNames)) {//班级名称
			showMessage("请选择班级");
		} else if (mQueAttachmentList.size()<1
				&&"".equals(mQueDirections.getText().toString())) {
			showMessage("请选择考试附件或添加考试说明");
		} else {
			return false;
		}
		return true;
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Accepts only days after today. Today at 23:59:59 is compared with the chosen day at 00:00,
     * so picking tomorrow passes and picking today fails. Month and day are zero-padded:
     * monthOfYear 2 with day 5 gives "-03-05".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		   Date startDate=new Date();
		   startDate.setHours(23);
		   startDate.setMinutes(59);
		   startDate.setSeconds(59);
		   Date endDate=new Date(year-1900,monthOfYear,dayOfMonth);
		   if(startDate.before(endDate)){
				//结束时间大于开始时间
				dateStr=year+"-"+(monthOfYear+1<10?"0"+(monthOfYear+1):(monthOfYear+1))+"-"+(dayOfMonth<10? "0"+dayOfMonth:dayOfMonth);
				handler.sendEmptyMessage(UPDATE_DATE);
			}else{
				handler.sendEmptyMessage(DEFAULT_DATE);
			}
	   }
	};
	 @Override
	  protected Dialog onCreateDialog(int id) {
	      Date date = new Date();
	      switch (id) {
	      case DATE:  
	         return new DatePickerDialog(this, dateSetListener,  
	        		 date.getYear()+1900, date.getMonth(), date.getDate()+1);  
	      }
	      return null;
	   }
	 
	 @Override
	 public boolean handleMessage(Message msg) {
		 switch (msg.what) {
		// Shows the accepted date string in the due-date field.
		case UPDATE_DATE:
			mSubmitTime.setText(dateStr);			
			break;
		case DEFAULT_DATE:
			// The chosen date was rejected, so the field goes back to tomorrow. The local
			// submitDate shadows the field, which keeps its earlier value.
			Toast.makeText(this, "需提前1天发布", 3*1000).show();
			Date submitDate=new Date();
			submitDate.setTime(submitDate.getTime()+1000*60*60*24);
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			mSubmitTime.setText(df.format(submitDate));
			break;
		default:
			break;
		}
		return false;
	 }
	 
	 /** 初始化考试类别 */
	 private void initExamType(){
		 DialogUtil.showProgressDialog(NewReleaseExamkActivity.this, "加载中，请稍候...");
		 new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("optionId", 34);
					JSONObject jsonObject = WebServiceJava.getResponse(map,"getParamGroupListByOption");
					try {
		    			if (jsonObject == null || jsonObject.getInt("Status")!=0) {
		    				mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
		    			} else {
		    				mExamTypeJsonArray = jsonObject.getJSONArray("Group");
			    			mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_SUCESS);
		    			}		    			
		    		} catch (final JSONException e) {
		    			e.printStackTrace();
		    			mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
		    		}
				}
			}).start();
	 }

	 /**
	  * Builds the exam-type spinner from the loaded array, recording position→optionId so a
	  * selection can be turned back into an id.
	  */
	 private void initExamTypeView(){
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 mExamTypeMap.clear();
		 int len =mExamTypeJsonArray.length();
		 JSONArray jsonArray = mExamTypeJsonArray;
		 for (int i = 0; i < len; i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
				try {
					mExamTypeMap.put(i, obj.getInt("optionId"));
					adapter.add(obj.getString("optionName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}
		 mExamTypeSpinner.setAdapter(adapter);
		 mExamTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Sets both the id sent as examCycle and the name sent as examCycleStr and used in
				// the title.
				mSelectExamTypeId = mExamTypeMap.get(position);
				mSelectExamType = (String) mExamTypeSpinner.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	 }

	@Override
	protected void onDestroy() {
		mUploadService.shutdown();
		super.onDestroy();
	}
}
