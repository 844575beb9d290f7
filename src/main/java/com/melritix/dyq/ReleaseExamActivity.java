/*
 * Collects an exam form (one class, a course, an exam type, a title, full and standard scores, a
 * due date, directions and up to five question and five answer attachments) and sends it to the
 * school web services. `initView` wires the widgets, fills classes and courses from the `SysVars`
 * maps, and starts a background fetch of exam types. Attachment paths come back from picker
 * activities through `onActivityResult` and are shown by rebuilding an `AttachmentAdaptor`. The
 * release, score and save buttons validate the form, then on the single-thread `mUploadService`
 * upload each attachment, encode the name/upload pairs and submit. Worker outcomes return as
 * messages to `mHandler`, while date-picker messages go to `handler`.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.photograph.PhotoSelectActivity;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.io.IOException;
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
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for every form button. It is also the `Handler.Callback` behind
 * `handler`, which only carries date-picker results; worker-thread results go to the separate
 * `mHandler`.
 */
public class ReleaseExamActivity extends Activity implements OnClickListener , Handler.Callback{

	/**
	 * Intent extra key that sends the current size of the target attachment list to the file,
	 * photo and camera activities.
	 */
	public static final String COUNT_SELECTED ="COUNT_SELECTED";
	private static final String TAG = "ReleaseExamActivity";
	/**
	 * Message codes for the save path, handled in `mHandler`.
	 */
	protected static final int SAVE_SUC = 30;
	protected static final int SAVE_FAL = 31;
	protected static final int SAVE_FINISH = 32;
	/**
	 * Class display names, in the iteration order of `SysVars.class_map` keys; one checkbox row is
	 * built per entry.
	 */
	private ArrayList<String> mClassesList = new ArrayList<String>();
	private TableLayout mClassTableLayout;
	/**
	 * The checkbox touched last; `CheckboxListener` unchecks it before another is taken, which
	 * keeps the class choice single.
	 */
	public CheckBox mCurrentCheckBox;
	/**
	 * Holds zero or one class name, because `CheckboxListener` clears it before adding.
	 */
	private ArrayList<String> mClassesListSelected = new ArrayList<String>();
	/**
	 * Maps a class display name back to its id. If two classes share a name, the later id wins.
	 */
	private HashMap<String, String> mClassesMap = new HashMap<String, String>();
	private Spinner mCourseSpinner;
	/**
	 * Replaced by the course id list in `initCourseData`; it is only logged.
	 */
	private ArrayList<String> mCoursesList = new ArrayList<String>();
	private String mSelectCourse;
	private String mSelectCourseId;
	/**
	 * Maps a course name shown in the spinner back to its id, which is read when a course is
	 * picked.
	 */
	private HashMap<String, String> mCourseMap = new HashMap<String, String>();
	private JSONArray mExamTypeJsonArray;
	private Spinner mExamTypeSpinner;
	/**
	 * Maps an exam-type spinner position to the `optionId` of the JSON entry at that index.
	 */
	private HashMap<Integer, Integer> mExamTypeMap = new HashMap<Integer, Integer>();
	private Integer mSelectExamTypeId;

	private EditText mTitle;
	private EditText mTotalScore;
	private EditText mNormalScore;
	private EditText mSubmitTime;
	private EditText mQueDirections;
	private EditText mAnsDirections;
	private TextView mPreviewButton;
	private TextView mScoreButton;
	private TextView mReleaseButton;


	private TextView mQueFileButton;
	private TextView mQueCameraButton;
	private TextView mQuePicButton;
	private TextView mAnsFileButton;
	private TextView mAnsCameraButton;
	private TextView mAnsPicButton;

	private Teacher_Class_GridView mQueGallery;
	private AttachmentAdaptor mQueAdaptor;
	private Teacher_Class_GridView mAnsGallery;
	private AttachmentAdaptor mAnsAdaptor;

	/**
	 * Local paths of the attachments chosen by the user, in the order they were added; the grids
	 * and the limit of five read these lists.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	/**
	 * Server results of uploading the local files. `upload` rebuilds them at submit time, and
	 * `getPath` pairs entry i here with entry i of the local list.
	 */
	private ArrayList<String> mUpQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mUpAnsAttachmentList = new ArrayList<String>();

	/**
	 * These values also serve as the file-manager request codes and as the `AttachmentAdaptor`
	 * type.
	 */
	private static final int QUESTION = 1;
	private static final int ANSWER = 2;

	/**
	 * Passed as `msgWhat` into `releaseHomework` to choose what `mHandler` does after a successful
	 * submit: finish, or go on to score entry.
	 */
	private static final int RELEASE_FINISH = 15;
	private static final int RELEASE_SCORE = 16;
	private static final int UPLOAD_SUCESS  = 11;

	private static final int UPLOAD_FAIL  = 12;
	private static final int DELETE_SUCESS  = 9;
	private static final int DELETE_FAIL  = 10;
	private static final int RELEASE_FAIL  = 8;
	private static final int RELEASE_SUCESS  = 7;
	private static final int EDIT_SECESS = 13;
	private static final int EDIT_FAIL = 14;
	/**
	 * Camera request codes; `onActivityResult` accepts a camera result only when its result code
	 * equals the same value.
	 */
	private static final int TAKE_PIC_ANS = 4;
	private static final int TAKE_PIC_QUE = 6;
	/**
	 * A single worker runs uploads, submits, saves and deletions one at a time, in the order they
	 * were queued.
	 */
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();
	/**
	 * Upload state per local path: true while uploading, false after a failure, absent after
	 * success; the adapter reads it to draw the status badge.
	 */
	private boolean mUploading = false;
	private HashMap<String, Boolean> mUploadingSet = new HashMap<String, Boolean>();
	/**
	 * Built during field initialisation on the thread that creates the activity, so its callback
	 * runs there. Every message first closes the progress dialog opened before the background
	 * work.
	 */
	private Handler mHandler = new Handler(
			new Handler.Callback() {

				public boolean handleMessage(Message msg) {
					DialogUtil.cancelProgressDialog();
					switch (msg.what) {
					case RELEASE_FAIL:
						showMessage(msg.obj+"的考试发布失败");
						break;
					case UPLOAD_FAIL:
						showMessage("考试信息更新失败，请重试！");
						// Rebuilding the grid redraws the failed badge from `mUploadingSet`.
						refreshAttachmentList(msg.arg1);
						break;
					case UPLOAD_SUCESS:
						refreshAttachmentList(msg.arg1);
						break;
					// Removes the same index from the local and uploaded lists, so the two stay
					// aligned for `getPath`.
					case DELETE_SUCESS:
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
					// `arg1` holds the exam id returned by the submit. Score entry opens for the
					// first (and only) selected class, then this screen closes.
					case RELEASE_SCORE:
						Intent intent = new Intent(ReleaseExamActivity.this,
								ReleaseScoreActivity.class);
						intent.putExtra("CLASS_ID", mClassesMap.get(mClassesListSelected.get(0)));
						intent.putExtra("EXAM_ID", msg.arg1+"");
						intent.putExtra("FULL_SCORE", getString(mTotalScore));
						intent.putExtra("COURSE_ID", mSelectCourseId);
						startActivity(intent);
						ReleaseExamActivity.this.finish();
						break;
					case LOAD_EXAM_TYPE_SUCESS:
						initExamTypeView();
						break;
					case LOAD_EXAM_TYPE_FAIL:
						showMessage("考试类型加载失败!");
						break;
					case UPLOAD_FILE_FAIL:
						showMessage("文件上传失败，请重新发布!");
						break;
					case SAVE_FINISH:
						showMessage(msg.obj + "考试保存成功");
						// Reports a result code to the calling activity before closing.
						setResult(5);
						ReleaseExamActivity.this.finish();
						break;
					case SAVE_FAL:
						showMessage(msg.obj + "考试保存失败");
						break;
					case RELEASE_FINISH:
						showMessage(msg.obj+"的考试发布成功");
						setResult(5);
						ReleaseExamActivity.this.finish();
						break;
					case EDIT_SECESS:
						showMessage("考试信息已更新！");
						setResult(4);
						ReleaseExamActivity.this.finish();
						break;
					default:
						break;
					} 
					// Returning false lets the `Handler` also run its own `handleMessage`.
					return false;
				}

			});

	private SysVars mSysVars;
	/**
	 * Request codes for the photo picker, one per attachment list.
	 */
	private static final int CHOSE_PIC_QUE = 5;
	private static final int CHOSE_PIC_ANS = 23;
	/**
	 * Tapping a question thumbnail removes only the local path. `upload` rebuilds the uploaded
	 * list from the local one before submit.
	 */
	private AdapterView.OnItemClickListener mQusAttachmentItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			mQueAttachmentList.remove(position);
			loadQueAttachmentView();
		}
	};

	/**
	 * Tapping an answer thumbnail removes only the local path, mirroring the question handler.
	 */
	private AdapterView.OnItemClickListener mAnsAttachmentItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			mAnsAttachmentList.remove(position);
			loadAnsAttachmentView();
		}
	};

	private String mSelectExamType = "";
	private String mUserId;
	private String mUserSchoolId;

	/**
	 * The login user's id and school id come from the `SysVars` application object and are sent
	 * with every submit. `handler` must exist before the date dialog can post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.release_exam);
		mSysVars = (SysVars) getApplication();
		handler = new Handler(this);
		mUserId = mSysVars.loginUser.getLoginId();
		mUserSchoolId = mSysVars.loginUser.getSchoolID();
		initView();
		super.onCreate(savedInstanceState);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	
	/**
	 * Puts each class in its own `TableRow`, so the checkboxes stack one per row.
	 */
	private void initClassesView() {
		initClassesData();
		printlist(mClassesList);
		
		ArrayList<String> list = mClassesList;
		int lenth = list.size();
		for (int i = 0; i < lenth; i++) {
			TableRow row = new TableRow(this);
			addClass(row, list,i);
			mClassTableLayout.addView(row);
		}
	}

	
	/**
	 * A fresh adapter is set after each list change, and it reads the live `mQueAttachmentList`.
	 */
	private void loadQueAttachmentView() {
		Log.e("ReleaseExamActivity", "--------loadQueAttachmentView--------------");
		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mQueGallery.setAdapter(mQueAdaptor);
	}
	/**
	 * Same as the question grid, for the answer list.
	 */
	private void loadAnsAttachmentView() {
		Log.e("ReleaseExamActivity", "--------loadAnsAttachmentView--------------");
		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		mAnsGallery.setAdapter(mAnsAdaptor);
	}
	private void printlist(ArrayList<String> list) {
		Log.e("ReleaseExamActivity", "--------start----------");
		for(int i=0; i<list.size();i++){
			Log.e("ReleaseExamActivity", list.get(i));
		}
		Log.e("ReleaseExamActivity", "--------end----------");
	}

	/**
	 * Each checkbox gets its own listener that carries the class name to add on selection.
	 */
	private void addClass(TableRow row, ArrayList<String> list,int position) {
		String classname = list.get(position);
		CheckBox checkBox = new CheckBox(this);
		checkBox.setOnCheckedChangeListener(new CheckboxListener(checkBox,
				classname));
		checkBox.setText(classname);
		checkBox.setTextColor(getResources().getColor(R.color.black));
		row.addView(checkBox);
	}

	/**
	 * Keeps at most one class checked. For example, with A checked, checking B first unchecks A;
	 * A's listener then runs with false and clears the list. B's listener then sets
	 * `mCurrentCheckBox` to B, clears the list and adds B, so the result is [B]. Unchecking A
	 * directly leaves the list empty.
	 */
	class CheckboxListener implements OnCheckedChangeListener {

		String classname;
		CheckBox checkBox;

		public CheckboxListener(CheckBox checkBox, String classname) {
			this.classname = classname;
			this.checkBox = checkBox;

		}

		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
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
	 * Rebuilds both the name list and the name-to-id map from `SysVars.class_map` on every call.
	 */
	private void initClassesData() {
		mClassesList.clear();
		mClassesMap.clear();
		ArrayList<String> classID_set = new ArrayList<String>(mSysVars.class_map.keySet());
		for (int i = 0; i < mSysVars.class_map.keySet().size(); i++) {
			String classid = classID_set.get(i);
			String class_name = mSysVars.class_map.get(classid);
			mClassesList.add(class_name);
			mClassesMap.put(class_name, classid);
		}
	}

	/**
	 * The spinner listener keeps `mSelectCourse` and `mSelectCourseId` in step with the current
	 * choice. They stay null until the spinner reports a selection.
	 */
	private void initCourseView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initCourseData(adapter);
		printlist(mCoursesList);
		mCourseSpinner.setAdapter(adapter);
		mCourseSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						mSelectCourse = (String) mCourseSpinner
								.getSelectedItem();
						mSelectCourseId = mCourseMap.get(mSelectCourse);
						Log.e("ReleaseExamActivity", 
								"科目="+mSelectCourse+";  科目id="+ mSelectCourseId);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	/**
	 * With an empty `courses_map`, it returns with the adapter empty and both course fields
	 * cleared.
	 */
	private void initCourseData(ArrayAdapter<String> adapter){
		mCourseMap.clear();
		mCoursesList.clear();
		if (mSysVars.courses_map.keySet().size()==0) {
			return;
		}
			ArrayList<String> courses_set = new ArrayList<String>(mSysVars.courses_map.keySet());
			mCoursesList = courses_set;
			for (int i = 0; i < courses_set.size(); i++) {
				String courses_id = courses_set.get(i);
				String courses_name = mSysVars.courses_map.get(courses_id);
				adapter.add(courses_name);
				mCourseMap.put(courses_name, courses_id);
			}
	}
	private void initView() {
		mTitle = (EditText) findViewById(R.id.release_homework_title);
		mTotalScore = (EditText) findViewById(R.id.release_homework_score_total);
		mNormalScore = (EditText) findViewById(R.id.release_homework_score_normal);
		mQueDirections = (EditText) findViewById(R.id.release_homework_question_directions_edittext);
		mAnsDirections = (EditText) findViewById(R.id.release_homework_answer_directions_edittext);
		mSubmitTime = (EditText) findViewById(R.id.release_homework_submit_time);
		// Not focusable, so a tap opens the date dialog instead of the keyboard.
		mSubmitTime.setFocusable(false);
		mSubmitTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE);
			}
		});

		mReleaseButton = (TextView) findViewById(R.id.release_homework_release_button);
		mPreviewButton = (TextView) findViewById(R.id.release_homework_save_button);
		mScoreButton = (TextView) findViewById(R.id.release_homework_score_button);

		mReleaseButton.setOnClickListener(this);
		mPreviewButton.setOnClickListener(this);
		mScoreButton.setOnClickListener(this);

		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.release_homework_attachment_answer);

		mQueGallery.setOnItemClickListener(mQusAttachmentItemClickListener);
		mAnsGallery.setOnItemClickListener(mAnsAttachmentItemClickListener);

		mQueFileButton = (TextView) findViewById(R.id.release_homework_add_attachment_quetion_file);
		mQueCameraButton = (TextView) findViewById(R.id.release_homework_add_attachment_quetion_camera);
		mQuePicButton = (TextView) findViewById(R.id.release_homework_add_attachment_quetion_pic);
		mAnsFileButton = (TextView) findViewById(R.id.release_homework_add_attachment_answer_file);
		mAnsCameraButton = (TextView) findViewById(R.id.release_homework_add_attachment_answer_camera);
		mAnsPicButton = (TextView) findViewById(R.id.release_homework_add_attachment_answer_pic);

		mQueFileButton.setOnClickListener(this);
		mQueCameraButton.setOnClickListener(this);
		mQuePicButton.setOnClickListener(this);
		mAnsFileButton.setOnClickListener(this);
		mAnsCameraButton.setOnClickListener(this);
		mAnsPicButton.setOnClickListener(this);
		mClassTableLayout = (TableLayout) findViewById(R.id.release_homework_classes);
		mCourseSpinner = (Spinner) findViewById(R.id.release_homework_course);
		mExamTypeSpinner = (Spinner) findViewById(R.id.release_exam_type);
		
		// The default due date is now plus 86,400,000 ms, one day ahead, written as yyyy-MM-dd.
		Date de = new Date();
		de.setTime(System.currentTimeMillis()+24*60*60*1000);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		mSubmitTime.setText(df.format(de));

		// Classes and courses load at once from memory, while exam types arrive later through
		// `LOAD_EXAM_TYPE_SUCESS`.
		initClassesView();
		initCourseView();
		initExamType();
		}

	@Override
	protected void onDestroy() {
		DialogUtil.cancelProgressDialog();
		mUploadService.shutdown();
		super.onDestroy();
	}


	/**
	 * Runs on the handler thread after the fetch thread stored `mExamTypeJsonArray`. An entry that
	 * throws `JSONException` is logged and left out of the spinner.
	 */
	private void initExamTypeView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mExamTypeMap.clear();
		JSONArray array = mExamTypeJsonArray;
        int len = array.length();
        
		for (int i = 0; i < len; i++) {
			JSONObject obj = (JSONObject) array.opt(i);
			try {
				mExamTypeMap.put(i,obj.getInt("optionId"));
				adapter.add(obj.getString("optionName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mExamTypeSpinner.setAdapter(adapter);
		mExamTypeSpinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// The position is looked up in `mExamTypeMap`, so the stored id always matches the
				// row chosen.
				mSelectExamTypeId = mExamTypeMap.get(position);
				mSelectExamType = (String) mExamTypeSpinner
						.getSelectedItem();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	
	}
	/**
	 * Fetches the exam-type group on a plain thread. A `Status` of 0 stores the `Group` array and
	 * signals success, and a JSON parse error signals failure.
	 */
	private void initExamType(){
		DialogUtil.showProgressDialog(this, "加载中，请稍候...");
		new Thread(new Runnable() {
			public void run() {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("optionId", 34);
				JSONObject jsonObject = WebServiceJava.getResponse(map, "getParamGroupListByOption");
				if (jsonObject == null) {
					mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
					return;
				}
				try {
					int status = jsonObject.getInt("Status");
					if (status==0) {
						mExamTypeJsonArray = jsonObject.getJSONArray("Group");
						mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_SUCESS);
					} else {
						mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_EXAM_TYPE_FAIL);
				}
				
			}
		}).start();
		
	}
	private void initAttsList(String path, String temp, int type) {
		if (path != null) {
			String[] queAtts = path.replace(temp, "").split("#");
			if (queAtts != null && queAtts.length > 0) {
				for (String str : queAtts) {
					Log.e("ReleaseExamActivity", str);
					if (str != null && !str.equals("") && str.contains("@|@") ) {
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
	}

	/**
	 * Each add button first checks that its list holds fewer than five entries; at five it only
	 * shows the limit toast.
	 */
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_homework_add_attachment_quetion_file:
			if (mQueAttachmentList.size() >= 5) {
				showMessage();
			} else {
				addAtts(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_quetion_pic:
			if (mQueAttachmentList.size() >= 5) {
				showMessage();
			} else {
				chosePicture(QUESTION);
			}
			break;
		case R.id.release_homework_add_attachment_quetion_camera:
			if (mQueAttachmentList.size() >= 5) {
				showMessage();
			} else {
				takePicture(QUESTION);
			}
			
			break;
		case R.id.release_homework_add_attachment_answer_file:
			if (mAnsAttachmentList.size() >= 5) {
				showMessage();
			} else {
				addAtts(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_pic:
			if (mAnsAttachmentList.size() >= 5) {
				showMessage();
			} else {
				chosePicture(ANSWER);
			}
			break;
		case R.id.release_homework_add_attachment_answer_camera:
			if (mAnsAttachmentList.size() >= 5) {
				showMessage();
			} else {
				takePicture(ANSWER);
			}
			break;
		// Release and score share the same submit path and differ only in the message sent after
		// success.
		case R.id.release_homework_release_button:
			Log.e(TAG, "------release_button-------");
			if (!isSomeOneEmpty()) {
				releaseHomework(RELEASE_FINISH);
			}
			
			break;
		case R.id.release_homework_score_button:
			Log.e(TAG, "------score_button-------");
			if (!isSomeOneEmpty()) {
				releaseHomework(RELEASE_SCORE);
			}
			
			break;
		// Save first runs the same form validation as release.
		case R.id.release_homework_save_button:
			Log.e(TAG, "------save_button-------");
			if (!isSomeOneEmpty()) {
				savehomework(SAVE_FINISH);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Types other than `QUESTION` and `ANSWER` are ignored.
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
	 * Hands every form value and both local attachment lists to `PreviewExamActivity` as extras.
	 */
	private void previewHomework() {
		Intent intent = new Intent(this, PreviewExamActivity.class);
		intent.putExtra("RELEASE_HOMEWORK_TITLE", getString(mTitle));
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_CLASS",
				mClassesListSelected);
		intent.putExtra("RELEASE_HOMEWORK_COURSE", mSelectCourse);
		intent.putExtra("RELEASE_HOMEWORK_SUBMITTIM",
				getString(mSubmitTime));
		intent.putExtra("RELEASE_HOMEWORK_TOTAL_SCORE",
				getString(mTotalScore));
		String temp = getString(mNormalScore);
		Log.e(TAG, "权重="+temp);
		intent.putExtra("RELEASE_HOMEWORK_STANDER_SCORE",
				temp);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT",
				mQueAttachmentList);
		intent.putStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT",
				mAnsAttachmentList);
		intent.putExtra("RELEASE_HOMEWORK_QUE_DIR", getString(mQueDirections));
		intent.putExtra("RELEASE_HOMEWORK_ANS_DIR", getString(mAnsDirections));
		intent.putExtra("RELEASE_HOMEWORK_EXAM_TYPE", mSelectExamType);
		intent.setFlags(5);
		startActivity(intent);
	}

	/**
	 * On the worker, answers are uploaded only if all question uploads succeed, because `&&`
	 * short-circuits. Any upload exception posts `UPLOAD_FILE_FAIL`. After that the form is read,
	 * both attachment strings are built, and the exam is submitted for the first selected class
	 * only.
	 */
	private void releaseHomework(final int msgWhat) {
		DialogUtil.showProgressDialog(this, "正在发布");
		mUploadService.execute(new Runnable() {
			public void run() {
				if (upload(mQueAttachmentList, QUESTION)
						&& upload(mAnsAttachmentList, ANSWER)) {
					getClassIDS();
					String title = getString(mTitle);
					String byteQuestions = getPath(mQueAttachmentList, mUpQueAttachmentList);
					String byteAnswer = getPath(mAnsAttachmentList, mUpAnsAttachmentList);
					String time = getString(mSubmitTime);
					String QuestionDescribe = getString(mQueDirections);
					String AnswerDescribe = getString(mAnsDirections);
					String FullScore = getString(mTotalScore);
					String StandardScore = getString(mNormalScore);
					try {
						
						System.out.println("mClassesListSelected:"+mClassesListSelected.size());
						String className = mClassesListSelected.get(0);
						String classId = mClassesMap.get(className);
					
						String  result = WebService.submitExam(mUserSchoolId,classId,
												mSelectCourseId,
												mUserId, title, time,
												FullScore, StandardScore,
												byteQuestions, byteAnswer, 
												QuestionDescribe, AnswerDescribe, mSelectExamTypeId);
						Log.e(TAG, "result="+result);
						Message msg = mHandler.obtainMessage();
						// A null result is reported as `RELEASE_FAIL`. Otherwise the result text
						// is read as the new exam id, and `msg.obj` carries the class name used in
						// the toast.
						if (result == null) {
							msg.what = RELEASE_FAIL;
						}else {
							msg.what = msgWhat;
							msg.obj = className;
							msg.arg1 = Integer.parseInt(result);
						}
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						mHandler.sendEmptyMessage(RELEASE_FAIL);
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						mHandler.sendEmptyMessage(RELEASE_FAIL);
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
				}
			}

		});
	}
	
	/**
	 * Uses the same upload and encoding steps as `releaseHomework`, then posts a map to
	 * `addTestInfo` through `WebServiceJava`. The outcome is posted to `mHandler`.
	 */
	private void savehomework(final int msgWhat) {
		DialogUtil.showProgressDialog(this, "正在保存");
		mUploadService.execute(new Runnable() {
			public void run() {
				if (upload(mQueAttachmentList, QUESTION)
						&& upload(mAnsAttachmentList, ANSWER)) {
					getClassIDS();
					String title = getString(mTitle);
					String byteQuestions = getPath(mQueAttachmentList, mUpQueAttachmentList);
					String byteAnswer = getPath(mAnsAttachmentList, mUpAnsAttachmentList);
					String time = getString(mSubmitTime);
					String QuestionDescribe = getString(mQueDirections);
					String AnswerDescribe = getString(mAnsDirections);
					String FullScore = getString(mTotalScore);
					String StandardScore = getString(mNormalScore);
					
					Map<String, Object> maptemp = new HashMap<String, Object>();
					System.out.println("mClassesListSelected:"+mClassesListSelected.size());
					String className = mClassesListSelected.get(0);
					String classId = mClassesMap.get(className);
					
					Map<String, Object> map = new HashMap<String, Object>();
					maptemp.put("grade", 0);
					maptemp.put("classIdList", classId);
					// `mUserId`, `mSelectCourseId` and the full score must be integer strings;
					// `Integer.parseInt` throws on anything else.
					maptemp.put("teacherId", Integer.parseInt(mUserId));
					maptemp.put("examCycle", mSelectExamTypeId);
					maptemp.put("examCycleStr", mSelectExamType);
					maptemp.put("title", title);
					maptemp.put("datePlan", time);
					maptemp.put("courseId", Integer.parseInt(mSelectCourseId));
					maptemp.put("questions", byteQuestions);
					maptemp.put("answer", byteAnswer);
					maptemp.put("fullScore", Integer.parseInt(FullScore));
					maptemp.put("examStatus", 0);
					maptemp.put("questionDescribe", QuestionDescribe);
					maptemp.put("answerDescribe", AnswerDescribe);
					maptemp.put("showStatPic", 0);
					
					maptemp.put("students", null);
					String result = WebServiceJava.getAllResponse(maptemp, "addTestInfo");
					System.err.println("==保存考试========>" + result);

					JSONObject json;
					Message msg = mHandler.obtainMessage();
					msg.what = SAVE_FAL;
					msg.obj = className;
					try {
						// The reply must be JSON with a `Status` field. "0" counts as saved; any
						// other value, a null reply or a parse error counts as failed.
						if (result != null) {
							json = new JSONObject(result);
							String status = json.getString("Status");
							Log.e("CXJ0513PMDEBUG", "result=" + result);
							if ("0".equals(status)) {
								msg.what = msgWhat;
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
				}
			}

		});
	}

	/**
	 * Clears the matching uploaded list, then uploads each local file in order as Base64 content
	 * and appends each non-null result. The first exception stops the loop and returns false. An
	 * empty list returns true after the clear.
	 */
	private boolean upload(ArrayList<String> list, int type) {
		boolean isSucess = true;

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
			Log.e("ReleaseExamActivity", "---uploadFile--->"+  path+"   filename)"+ filename);
			Log.e("ReleaseExamActivity", "---uploadFile--->"+  filename);
			String content = FileUtil.getBase64Content(path);
			try {
				String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
				Log.e("ReleaseExamActivity", " 附件：result=" + result);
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
					isSucess = false;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSucess = false;
				break;
			}
		}
		return isSucess;
	}

	private String getPath(List<String> listName, List<String> listUpPath) {
		Log.e(TAG, "附件本地路径count="+ listName.size()+";附件上传路径count="+ listUpPath.size());
		String temp =null;
		int len = listName.size();
		if (len != 0) {
			for (int i = 0; i < len; i++) {
				String fileName = FileUtil.getNameFromPath(listName.get(i));
				Log.e(TAG, "fileName="+fileName+";  uppath="+listUpPath.get(i));
				temp = (temp == null ? "" : temp) + fileName
						+ "@|@" + listUpPath.get(i) + "#";
			}
			Log.e(TAG, "temp="+temp);
			temp = temp.substring(0, temp.length()
					- 1);
			return temp;
		}
		return temp;
		
	}

	private String getString(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Joins the ids of the selected classes with '#' and drops the trailing separator.
	 */
	private String getClassIDS() {
		String temp = null;
		for (String className : mClassesListSelected) {
			temp =temp+ mClassesMap.get(className) + "#";
		}
		return temp.substring(0, temp.length() - 1);
	}

	/**
	 * The request code is also used as the intent flag value, and the current count lets the
	 * picker know how many entries are taken.
	 */
	private void chosePicture(int type) {
		Intent intent = new Intent(this, PhotoSelectActivity.class);
		if (type == ANSWER) {
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());
			startActivityForResult(intent.setFlags(CHOSE_PIC_ANS), CHOSE_PIC_ANS);
		}else {
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(intent.setFlags(CHOSE_PIC_QUE), CHOSE_PIC_QUE);
		}
		
	}

	/**
	 * Tells the camera activity which class called it and which list the photo is for. The request
	 * code decides which branch of `onActivityResult` takes the result.
	 */
	private void takePicture(int type) {
		Intent intent = new Intent(this, Photograph_Exam.class);
		intent.putExtra("className", "com.melritix.dyq.ReleaseExamActivity");
		if (type == ANSWER) {
			intent.putExtra("fileType", TAKE_PIC_ANS);
			intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size());
			startActivityForResult(intent.putExtra("id", TAKE_PIC_ANS)
					.setFlags(TAKE_PIC_ANS), TAKE_PIC_ANS);
		}else {
			intent.putExtra("fileType", TAKE_PIC_QUE);
			intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size());
			startActivityForResult(intent.putExtra("id", 3)
					.setFlags(TAKE_PIC_QUE), TAKE_PIC_QUE);
		}
		
	}

	private void showMessage() {
		showMessage("附件已达到上限，请删除后再添加！");
	}

	/**
	 * The file manager returns under request code `ANSWER` or `QUESTION`, and the same value is
	 * set as the flag.
	 */
	private void addAtts(int type) {
		Intent intent = new Intent(this, FileManagerActivity.class);
		if (type == ANSWER) {
			startActivityForResult(intent.putExtra(COUNT_SELECTED, mAnsAttachmentList.size()).setFlags(ANSWER), ANSWER);
		}else {
			startActivityForResult(intent.putExtra(COUNT_SELECTED, mQueAttachmentList.size()).setFlags(QUESTION), QUESTION);
		}
	}

	// 接受文件管理器返回的附件路径
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The file manager and photo picker return the path under "fujian", and the camera returns
		// it under "homework_path". Cancelled results do not match any of these codes, so they are
		// ignored.
		switch (requestCode) {
		case QUESTION:
			loadQueAttachment(resultCode, QUESTION, data, "fujian");
			break;
		case ANSWER:
			loadAnsAttachment(resultCode, ANSWER, data, "fujian");
			break;
			
		case TAKE_PIC_ANS:
			loadAnsAttachment(resultCode, TAKE_PIC_ANS, data, "homework_path");
			break;
		case CHOSE_PIC_QUE:
			loadQueAttachment(resultCode, CHOSE_PIC_QUE, data, "fujian");
			break;
		case TAKE_PIC_QUE:
			loadQueAttachment(resultCode, TAKE_PIC_QUE, data, "homework_path");
			break;
		case CHOSE_PIC_ANS:
			loadAnsAttachment(resultCode, CHOSE_PIC_ANS, data, "fujian");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The result is used only when its code equals the expected one. The path is then appended and
	 * the answer grid rebuilt.
	 */
	private void loadAnsAttachment(int resultCode, int resultCode2,
			Intent data, String key) {
		if (resultCode == resultCode2) {
			String path = data.getStringExtra(key);
			mAnsAttachmentList.add(path);
			loadAnsAttachmentView();
		}
	}

	/**
	 * Same as `loadAnsAttachment`, for the question list.
	 */
	private void loadQueAttachment(int resultCode, int resultCode2,
			Intent data, String key) {
		if (resultCode == resultCode2) {
			String path = data.getStringExtra(key);
			mQueAttachmentList.add(path);
			loadQueAttachmentView();
		}
	}

	/**
	 * `synchronized` covers only marking the path and queueing the job; the upload itself runs on
	 * the worker. Success removes the path from `mUploadingSet` and adds the result to the
	 * uploaded list. Failure marks the path false. Both outcomes post a message that rebuilds that
	 * grid.
	 */
	private synchronized void uploadFile(final String path, final int type) {
		mUploading = true;
		mUploadingSet.put(path, true);
		mUploadService.execute(new Runnable() {
			public void run() {
				try {
					String filename = FileUtil.getNameFromPath(path);
					Log.e("ReleaseExamActivity", "---uploadFile--->"+  path);
					Log.e("ReleaseExamActivity", "---uploadFile--->"+  filename);
					String content = FileUtil.getBase64Content(path);
					String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
					Log.e("ReleaseExamActivity", "result=" + result);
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
	 * Asks the server to delete the file, then posts the position and type. On success `mHandler`
	 * removes that index from both lists.
	 */
	private void deleteAttachment(final String path, final int position,
			final int type) {
		DialogUtil.showProgressDialog(this, "正在删除附件,请稍候....");
		mUploadService.execute(new Runnable() {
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
	 * One adapter class serves both grids, and `type` picks which local list backs it.
	 */
	class AttachmentAdaptor extends BaseAdapter {
		class Holder {
			ImageView upload;
			ImageView main;
			TextView name;
			ImageView delete;
		}

		int type;

		public AttachmentAdaptor(int type) {
			this.type = type;
		}

		public int getCount() {
			int lenth =0;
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

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates the item layout and binds the name, icon and upload badge for the path at
		 * `position`.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("ReleaseExamActivity", "---------getView----------");
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ReleaseExamActivity.this)
						.inflate(R.layout.attachment_item, null);
				holder.upload = (ImageView) convertView
						.findViewById(R.id.attachment_item_upload);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.attachment_item_delete);
				holder.main = (ImageView) convertView
						.findViewById(R.id.attachment_item_main);
				holder.name = (TextView) convertView
						.findViewById(R.id.attachment_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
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
				// Names longer than 18 characters are cut to their first 16 characters plus
				// "....". For example, a 25-character name shows as 20 characters.
				if (str.length() > 18) {
					str = str.substring(0, 16) + "....";
				}
				
				Log.e("ReleaseExamActivity", "name="+ name+";   str="+str);
				holder.name.setText(str);
				// Picture paths that exist on disk get a generated thumbnail; other paths get an
				// icon chosen by `FileUtil` from the path.
				if (FileUtil.isPic(name)) {
					if (new File(name).exists()) {
						Bitmap bitmap = ImageLoader.getImageThumbnail(name,
								2,
								ReleaseExamActivity.this.getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					}else {
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
					}
				} else {
					holder.main.setImageResource(FileUtil
							.getDrawableResourceId(name));
				}

				// The badge shows in-progress or failed state while the path is tracked in
				// `mUploadingSet`, and is hidden otherwise.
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
					holder.upload.setVisibility(android.view.View.INVISIBLE);
				}

			return convertView;
		}

	}

	/**
	 * Checks the fields in order and stops at the first problem, showing its toast and returning
	 * true. The last rule needs either a question attachment or question directions. Those
	 * directions are not trimmed, so spaces alone pass.
	 */
	private boolean isSomeOneEmpty() {
		if (mCourseSpinner.getSelectedItem() == null || mCourseSpinner.getSelectedItem().toString().equals("请选择科目")
				|| "".equals(mCourseSpinner.getSelectedItem().toString().trim())) {
			showMessage("请选择科目");
			return true;
		}else if (mTitle.getText()==null || "".equals(mTitle.getText().toString().trim())) {
			showMessage("请输入考试标题");
			return true;
		}else if (mTotalScore.getText().toString().trim().equals("")) {
			showMessage("请输入满分值");
			return true;
		}else if (mNormalScore.getText().toString().trim().equals("")) {
			showMessage("请输入标准分");
			return true;
		}else if (mClassesListSelected.size() == 0) {
			showMessage("请选择班级");
			return true;
		}else if (mQueAttachmentList.size() < 1 
				&& "".equals(mQueDirections.getText().toString())) {
			showMessage("请选择作业附件或添加作业说明");
			return true;
		}else {
			return false;
		}
	}
	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	// Toasts requested from worker threads have to be shown on the UI thread
	private void showMessageOnUiThread(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				showMessage(msg);
			}
		});
	}

	/**
	 * Message codes handled in `mHandler`, declared after the code that uses them.
	 */
	private static final int UPLOAD_FILE_FAIL = 19;
	private static final int LOAD_EXAM_TYPE_FAIL = 18;
	private static final int LOAD_EXAM_TYPE_SUCESS = 17;
	
	
	private static final int DATE = 20;
	/**
	 * Accepts a date only if its midnight is after today at 23:59:59, so today is refused and
	 * tomorrow is the earliest allowed. The month is zero-based, so monthOfYear 2 becomes "03",
	 * and single-digit days are zero-padded.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			Date startDate = new Date();
			startDate.setHours(23);
			startDate.setMinutes(59);
			startDate.setSeconds(59);
			Date endDate = new Date(year-1900, monthOfYear, dayOfMonth);
			if (startDate.before(endDate)) {
				dateStr = year+"-"+((monthOfYear+1)<10?("0"+(monthOfYear+1)):(monthOfYear+1))+"-"
						+(dayOfMonth<10?("0"+(dayOfMonth)):(dayOfMonth));
				// The formatted date is stored in `dateStr`, and the field is set from
				// `handleMessage` on the handler thread.
				handler.sendEmptyMessage(UPDATE_DATE);
			}else{
				handler.sendEmptyMessage(DEFAULT_DATE);
			}
			
		}
	};
	private static final int UPDATE_DATE = 21;
	private Handler handler;
	private static final int DEFAULT_DATE = 22;
	private String dateStr = "";
	/**
	 * The picker opens with day-of-month plus one selected.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Date date = new Date();
		Dialog dialog = null;
		switch (id){
		case DATE:
			dialog = new DatePickerDialog(this, dateSetListener,
					date.getYear() + 1900, date.getMonth(), date.getDate()+1);
			break;
		default:
			break;
		}
		return dialog;
	}
	/**
	 * Handles date messages for `handler`. A valid pick writes `dateStr` to the field, and an
	 * early pick shows the one-day-ahead notice and resets the field to now plus one day.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_DATE:
			mSubmitTime.setText(dateStr);
			break;
		case DEFAULT_DATE:
			Toast.makeText(ReleaseExamActivity.this,"需提前1天发布", Toast.LENGTH_LONG).show();
			Date de = new Date();
			de.setTime(System.currentTimeMillis()+24*60*60*1000);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			mSubmitTime.setText(df.format(de));
			break;

		default:
			break;
		}
		return false;
	}
}
