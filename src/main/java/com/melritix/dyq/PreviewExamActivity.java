/*
 * Shows a read-only preview of an exam: its title, course, classes, scores, question and answer
 * directions, and two grids of attachments. The intent flags choose the data source. Flag 5 reads
 * loose extras from the task-creation screen. Flag 4 reads a HomeWorkBean from the released-task
 * list and sets the edit, delete, enter-score and view-score buttons from the user type and the
 * release type. Attachment images come from a local file or a cache folder; otherwise a background
 * thread downloads them and posts to handler, which rebuilds the grids. Deletion runs on a thread
 * and reports to mHandler, which returns the task id as result 50 and closes the screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.MyFileOnClickListener;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class PreviewExamActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Selects which attachment list and which cache folder ("ans" or "que") an AttachmentAdaptor
	 * or a download works with.
	 */
	private static final int ANSWER = 2;
	private static final int QUESTION = 1;
	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private TextView mClasses;
	private TextView mTitle;
	private TextView mCourse;
	private TextView mSubmitTime;
	private TextView mTotalScore;
	private TextView mNormalScore;
	private TextView mQueDirections;
	private TextView mAnsDirections;
	private Teacher_Class_GridView mQueGallery;
	private Teacher_Class_GridView mAnsGallery;
	private TextView mTitleTitle;
	private TextView mNormalScoreTitle;
	private TextView mLuScore;
	private AttachmentAdaptor mQueAdaptor;
	private AttachmentAdaptor mAnsAdaptor;
	/**
	 * Attachment names or relative server paths. The adaptors read these fields on every call, so
	 * code that replaces a list must do so before initAtt builds new adaptors.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	private TextView mBackButton;
	private String mUserType;
	private TextView mExamType;
	private LinearLayout relAnswerAttachment;
	private RelativeLayout relAnswerDirections;
	private HomeWorkBean mHomeWorkBean;// 从已发任务点击的时候的考试信息
	private TextView mEdit;
	private TextView mDelete;
	/**
	 * Set only in initViewByHomewokBean, so it has a value only on the flag-4 path; deleteData
	 * receives it.
	 */
	private String mTaskId;
	/**
	 * Its callback is this activity's handleMessage, which receives MSG_DOWN_FINISH from the
	 * download threads.
	 */
	Handler handler;
	private String mReleaseType;
	private static final String TAG = "PreviewExamActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.preview_exam);
		SysVars sysVars = (SysVars) this.getApplication();
		handler = new Handler(this);
		// Compared later against "老师", "学生" and "家长" to choose which buttons and answer sections
		// are shown.
		mUserType = sysVars.loginUser.getType();
		Log.e(TAG, "type=" + mUserType);
		// 从已发任务点击的时候的考试信息
		mHomeWorkBean = (HomeWorkBean) getIntent().getSerializableExtra(
				"workdata");
		// initView reads both the intent flags and mHomeWorkBean, so the bean must be assigned
		// first.
		initView();
		super.onCreate(savedInstanceState);

		// 返回
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		// This back button closes the screen without setting a result.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PreviewExamActivity.this.finish();
			}
		});

	}

	private void initView() {
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.preview_exam_title);
		mClasses = (TextView) findViewById(R.id.preview_exam_classes);
		mCourse = (TextView) findViewById(R.id.preview_exam_course);
		mSubmitTime = (TextView) findViewById(R.id.preview_exam_submit_time);
		mTotalScore = (TextView) findViewById(R.id.preview_exam_score_total);
		mNormalScore = (TextView) findViewById(R.id.preview_exam_score_normal);
		mQueDirections = (TextView) findViewById(R.id.preview_exam_question_directions_textview);
		mAnsDirections = (TextView) findViewById(R.id.preview_exam_answer_directions_textview);
		mQueGallery = (Teacher_Class_GridView) findViewById(R.id.preview_exam_attachment_question);
		mAnsGallery = (Teacher_Class_GridView) findViewById(R.id.preview_exam_attachment_answer);
		mTitleTitle = (TextView) findViewById(R.id.preview_exam_title_title);
		mNormalScoreTitle = (TextView) findViewById(R.id.preview_exam_score_normal_title);
		mLuScore = (TextView) findViewById(R.id.preview_exam_lu_sorce);
		mLuScore.setOnClickListener(this);
		mEdit = (TextView) findViewById(R.id.preview_exam_edit);
		mEdit.setOnClickListener(this);
		mDelete = (TextView) findViewById(R.id.preview_exam_delete);
		mDelete.setOnClickListener(this);
		mBackButton = (TextView) findViewById(R.id.preview_exam_back_button);
		mBackButton.setOnClickListener(this);
		mExamType = (TextView) findViewById(R.id.preview_exam_type);
		relAnswerAttachment = (LinearLayout) findViewById(R.id.preview_exam_attachment_answer_layout);
		relAnswerDirections = (RelativeLayout) findViewById(R.id.preview_exam_answer_directions_layout);

		// The intent flags act as a mode value. 5 means preview while creating a task; 4 means
		// opened from the released-task list. Any other value fills no fields and leaves every
		// button as the layout defines it.
		switch (getIntent().getFlags()) {
		case 5:// 新建任务进行跳转过来预览
			initViewByIntent(false);
			mLeftButton.setText("返回");
			mTitleTextview.setText("预览");
			mRightButton.setVisibility(View.GONE);
			mBackButton.setVisibility(View.GONE);
			mLuScore.setVisibility(View.GONE);
			mEdit.setVisibility(View.GONE);
			mDelete.setVisibility(View.GONE);
			break;
		case 4:// 已发任务跳转
			initViewByHomewokBean(mHomeWorkBean);
			mLeftButton.setText("返回");
			mRightButton.setText("查看成绩");
			// For teachers the release type decides the buttons. With "0", edit and delete are
			// shown and view-score and enter-score are hidden. With "1", enter-score and delete
			// are shown and edit is hidden. With "2", view-score and delete are shown and edit and
			// enter-score are hidden. Any other value leaves view-score and enter-score as the
			// layout defines them.
			if (mUserType.equals("老师")) {
				mBackButton.setVisibility(View.GONE);
				mEdit.setVisibility(View.VISIBLE);
				mDelete.setVisibility(View.VISIBLE);
				if (mHomeWorkBean.getReleaseType().equals("0")
						|| mHomeWorkBean.getReleaseType().equals("1")) {
					mRightButton.setVisibility(View.GONE);// 查看成绩的按钮
				}
				if (mHomeWorkBean.getReleaseType().equals("2")) {
					mRightButton.setVisibility(View.VISIBLE);
				}
				if (mHomeWorkBean.getReleaseType().equals("0")) {
					mLuScore.setVisibility(View.GONE);
				}
				if (mHomeWorkBean.getReleaseType().equals("1")) {
					mLuScore.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.GONE);
				}
				if (mHomeWorkBean.getReleaseType().equals("2")) {
					mLuScore.setVisibility(View.GONE);
					mEdit.setVisibility(View.GONE);
				}
			} else { // 非老师不显示录入成绩、编辑和删除
				// Non-teachers can only view scores, and only when the release type is "2".
				if (mHomeWorkBean.getReleaseType().equals("0")
						|| mHomeWorkBean.getReleaseType().equals("1")) {
					mRightButton.setVisibility(View.GONE);// 查看成绩的按钮
				}
				if (mHomeWorkBean.getReleaseType().equals("2")) {
					mRightButton.setVisibility(View.VISIBLE);
				}
				mBackButton.setVisibility(View.GONE);
				mLuScore.setVisibility(View.GONE);
				mEdit.setVisibility(View.GONE);
				mDelete.setVisibility(View.GONE);
			}
			break;
		}

	}

	// 全部的点击事件
	public void onClick(View view) {
		// 已发任务里面的消息
		HomeWorkBean homeWorkBean = (HomeWorkBean) this.getIntent()
				.getSerializableExtra("workdata");
		final Intent intent;
		final Bundle bundle;
		
		switch (view.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.title_bar_right:// 查看成绩
			// Teachers go to the score list with the class, full score, course and all original
			// extras. Everyone else gets the detail screen with only the exam id.
			if("老师".equals(mUserType)){
			 intent = new Intent(PreviewExamActivity.this,
					ExamScoreListActivity.class);
			intent.putExtra("EXAM_ID", homeWorkBean.getTaskID());
			intent.putExtra("CLASS_ID", homeWorkBean.getClassID());
			intent.putExtra("FULL_SCORE", homeWorkBean.getZScroes());
			intent.putExtra("COURSE_ID", homeWorkBean.getCourID());
			intent.putExtras(getIntent().getExtras());
			}else{//非老师看到的分数
				intent = new Intent(PreviewExamActivity.this,
						ExamScoreDetailAndCountActivity.class);
				intent.putExtra("EXAM_ID", homeWorkBean.getTaskID());
			}
			startActivity(intent);
			break;
		case R.id.preview_exam_lu_sorce:
			Log.e(TAG, "-----------------lu_sorce-----------");
			intent = new Intent(PreviewExamActivity.this,
					ReleaseScoreActivity.class);
			intent.putExtra("CLASS_ID", homeWorkBean.getClassID());
			intent.putExtra("EXAM_ID", homeWorkBean.getTaskID());
			intent.putExtra("FULL_SCORE", homeWorkBean.getZScroes());
			intent.putExtra("COURSE_ID", homeWorkBean.getCourID());
			// Request code 4 pairs with onActivityResult, which closes this screen when the result
			// code is also 4.
			startActivityForResult(intent, 4);
			break;
		case R.id.preview_exam_edit:// 编辑
			Log.e(TAG, "----------------edit------------");
			intent = new Intent(PreviewExamActivity.this,
					ExamEditActivity.class);
			// setFlags overwrites all intent flags with the value 1 instead of adding to them.
			intent.setFlags(1);
			bundle = new Bundle();
			bundle.putSerializable("HOMEWORK_EDIT_OBJECT", homeWorkBean);
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
			break;
		case R.id.preview_exam_delete:// 删除
			Log.e(TAG, "--------------delete--------------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("你确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Uses mTaskId, which only the flag-4 path sets.
							deleteData(mTaskId);
						}

					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			builder.create().show();
			break;
		case R.id.preview_exam_back_button:// 返回
			Log.e(TAG, "----------------back------------");
			this.finish();
			break;
		}
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * DELETE_CUSECC and DELETE_FAIL are codes for mHandler. MSG_DOWN_FINISH has the same value as
	 * DELETE_FAIL, but it goes to a different handler, so the two never meet.
	 */
	protected static final int DELETE_CUSECC = 0;
	protected static final int DELETE_FAIL = 1;
	final int MSG_DOWN_FINISH = 1;

	/**
	 * Shows a progress dialog, then calls the web service off the main thread. Every outcome the
	 * thread reaches posts one message to mHandler, and mHandler closes the dialog.
	 */
	private void deleteData(final String taskId) {
		// 删除接口

		DialogUtil.showProgressDialog(this, "正在删除....");
		new Thread(new Runnable() {
			public void run() {
				Log.e(TAG, "-----deleteData--------");
				// Throws NumberFormatException on a null or non-numeric id; in that case no message
				// is sent and the progress dialog stays open.
				int taskid = Integer.valueOf(taskId);
				Boolean result = false;
				try {
					result = WebService.deleteExam(taskid);
					if (result) {
						// 成功
						// 传递当前的taskid到列表
						Message msg = new Message();
						msg.obj = taskId;
						msg.what = DELETE_CUSECC;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(DELETE_FAIL);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(DELETE_FAIL);
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(DELETE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Built when the activity is constructed on the main thread, so its callback runs on the UI
	 * thread. It cancels the progress dialog before checking the message code, whether the delete
	 * succeeded or failed.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case DELETE_CUSECC: // 删除成功
				showMessage("删除成功");
				String taskid = (String) msg.obj;
				// 关闭当前的页面
				Intent intent = new Intent(PreviewExamActivity.this,
						ExamListActivity.class);
				intent.putExtra("taskid", taskid);
				// Result code 50 with a "taskid" extra tells the caller which exam was deleted.
				// The class named in this intent plays no part in delivering the result.
				setResult(50, intent);
				finish();
				break;
			case DELETE_FAIL: // 删除失败
				showMessage("删除失败");
				break;
			default:
				break;
			}

			return false;
		}
	});

	// 从外部跳转的时候初始化内容
	private void initViewByIntent(boolean isEdit) {
		Intent intent = getIntent();
		mTitle.setText(intent.getStringExtra("RELEASE_HOMEWORK_TITLE"));
		mCourse.setText(intent.getStringExtra("RELEASE_HOMEWORK_COURSE"));
		mSubmitTime.setText(intent
				.getStringExtra("RELEASE_HOMEWORK_SUBMITTIM"));
		mTotalScore.setText(intent
				.getStringExtra("RELEASE_HOMEWORK_TOTAL_SCORE"));
		mExamType.setText(intent.getStringExtra("RELEASE_HOMEWORK_EXAM_TYPE"));
		// 标准分
		String normal = intent.getStringExtra("RELEASE_HOMEWORK_STANDER_SCORE");
		Log.e(TAG, "标准分=" + normal);
		mNormalScore.setText(normal);

		mQueDirections.setText(Html2Text(intent
				.getStringExtra("RELEASE_HOMEWORK_QUE_DIR")));
		mAnsDirections.setText(Html2Text(intent
				.getStringExtra("RELEASE_HOMEWORK_ANS_DIR")));
		ArrayList<String> list = intent
				.getStringArrayListExtra("RELEASE_HOMEWORK_CLASS");
		String temp = "";
		for (String str : list) {
			temp += str + "\n";
		}
		mClasses.setText(temp);
		mQueAttachmentList = intent
				.getStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT");
		mAnsAttachmentList = intent
				.getStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT");

		initAtt();
	}

	// 从列表跳转过来
	public void initViewByHomewokBean(HomeWorkBean homeWorkBean) {
		mTaskId = homeWorkBean.getTaskID();
		mCourse.setText(homeWorkBean.getCourName());
		mTitle.setText(homeWorkBean.getTitle());
		mSubmitTime.setText(homeWorkBean.getDateSubmit());
		mNormalScore.setText(homeWorkBean.getExamPower() + "");
		mTotalScore.setText(homeWorkBean.getZScroes() + "");
		mQueDirections.setText(Html2Text(homeWorkBean.getQdescribe()));
		mAnsDirections.setText(Html2Text(homeWorkBean.getAdescribe()));
		mClasses.setText(homeWorkBean.getClassName());

		mExamType.setText(homeWorkBean.getExamType());
		// 问题附件
		String temp = "http://www.school-portal.example/";
		String path = homeWorkBean.getHomeworkImg_path();
		Log.e(TAG, "问题附件：" + path);
		initAttsList(path, temp, QUESTION);
		// 答案附件
		path = homeWorkBean.getAnswerImg_path();
		Log.e(TAG, "答案附件：" + path);
		initAttsList(path, temp, ANSWER);

		initAtt();
		mReleaseType = homeWorkBean.getReleaseType();
		// Students and parents see the answer attachments and directions only when their own flag
		// equals 1. Every other user type always sees them.
		if (mUserType.equals("学生")) {
			if (homeWorkBean.getAnswertostudent() == 1) {// 显示
				relAnswerAttachment.setVisibility(View.VISIBLE);
				relAnswerDirections.setVisibility(View.VISIBLE);
			} else {
				relAnswerAttachment.setVisibility(View.GONE);
				relAnswerDirections.setVisibility(View.GONE);
			}
		} else if (mUserType.equals("家长")) {
			if (homeWorkBean.getAnswertoparent() == 1) {// 显示
				relAnswerAttachment.setVisibility(View.VISIBLE);
				relAnswerDirections.setVisibility(View.VISIBLE);
			} else {
				relAnswerAttachment.setVisibility(View.GONE);
				relAnswerDirections.setVisibility(View.GONE);
			}
		} else {//老师端预览正常
			relAnswerAttachment.setVisibility(View.VISIBLE);
			relAnswerDirections.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * New adaptors are created on each call, so the grids refresh from whatever the two list
	 * fields hold right now. That is how a finished download shows up.
	 */
	private void initAtt() {
		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		mQueGallery.setAdapter(mQueAdaptor);
		mAnsGallery.setAdapter(mAnsAdaptor);
	}

	private void initAttsList(String str, String temp, int type) {
		if (str != null) {
			String[] queAtts = str.replace(temp, "").split("#");
			if (queAtts != null && queAtts.length > 0) {
				for (String s : queAtts) {
					Log.e(TAG, s);
					if (s != null && !s.equals("")) {
						if (!s.contains("@|@")) {
							continue;
						}
						if (type == QUESTION) {
							mQueAttachmentList.add(s.split("\\@\\|\\@")[1]);
						} else {
							mAnsAttachmentList.add(s.split("\\@\\|\\@")[1]);

						}
					}
				}
			}
		}
	}

	/**
	 * The three checks are independent ifs, so one result can match more than one of them.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在编辑完成考试返回之后跳转到预览界面的返回
		if (4 == requestCode && resultCode == 4) {
			this.finish();
		}
		// Result 5 reloads the fields and attachment lists from the returned bean.
		if (5 == resultCode && data != null) {
			mHomeWorkBean = (HomeWorkBean) data
					.getSerializableExtra("mHomeWorkBean");
			// Fresh lists are needed because initAttsList appends; keeping the old ones would list
			// every attachment twice.
			mQueAttachmentList = new ArrayList<String>();
			mAnsAttachmentList = new ArrayList<String>();
			initViewByHomewokBean(mHomeWorkBean);
		}
		// 老师端收到120结果时更新按钮显示
		if (120 == resultCode && mUserType.equals("老师")) {
			mBackButton.setVisibility(View.GONE);

			mDelete.setVisibility(View.VISIBLE);
			mLeftButton.setText("返回");

			mLuScore.setVisibility(View.GONE);
			mRightButton.setText("查看成绩");
			mRightButton.setVisibility(View.VISIBLE);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Strips markup for display: "&nbsp;" is removed rather than replaced with a space, then
	 * script and style blocks, complete tags, and finally any unclosed tag to the end of the text,
	 * e.g. "a<b>c</b>d<e" becomes "acd". Null input ends in the catch and gives "".
	 */
	public String Html2Text(String inputString) {
		String htmlStr = inputString; // 含html标签的字符串
		String textStr = "";
		Pattern p_script;
		Matcher m_script;
		Pattern p_style;
		Matcher m_style;
		Pattern p_html;
		Matcher m_html;
		Pattern p_html1;
		Matcher m_html1;

		try {
			// Here "[\\s\\S]" matches any character, including line breaks.
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
			String regNbsp = "&nbsp;";
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
			String regEx_html1 = "<[^>]+";
			Pattern p_nbsp = Pattern.compile(regNbsp, Pattern.CASE_INSENSITIVE);
			Matcher m_nbsp = p_nbsp.matcher(htmlStr);
			htmlStr = m_nbsp.replaceAll(""); // 过滤&nbsp;

			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); // 过滤script标签

			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); // 过滤style标签

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签

			p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
			m_html1 = p_html1.matcher(htmlStr);
			htmlStr = m_html1.replaceAll(""); // 过滤html标签

			textStr = htmlStr;

		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}

		return textStr;// 返回文本字符串
	}

	/**
	 * One instance per type. It reads the outer activity's list for that type directly rather than
	 * keeping its own copy.
	 */
	class AttachmentAdaptor extends BaseAdapter {
		int type = 0;

		public AttachmentAdaptor(int type) {
			this.type = type;
		}

		/**
		 * A type other than QUESTION or ANSWER gives 0 items.
		 */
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
		 * Reuses a recycled row through its Holder, then works out a display name, a cache path
		 * and the image source for the attachment.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();

				LayoutInflater layoutInflater = LayoutInflater
						.from(PreviewExamActivity.this);
				convertView = layoutInflater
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

				// path+name的形式
				String name = "";
				String path = "";
				String temp = "";
				switch (type) {
				case QUESTION:
					name = mQueAttachmentList.get(position);
					path = "/sdcard/.TTS/att/que/";
					break;
				case ANSWER:
					name = mAnsAttachmentList.get(position);
					path = "/sdcard/.TTS/att/ans/";
					break;
				default:
					break;
				}
				// Names longer than 18 characters are shortened to "exam", then characters 8 to
				// 15, then "....". For example, "abcdefghijklmnopqrst" becomes "examijklmnop....".
				temp = FileUtil.getNameFromPath(name);
				if (temp.length() > 18) {
					temp = "exam" + temp.substring(8, 16) + "....";
				}
				// The cache file name comes from the attachment with backslashes turned into
				// forward slashes. downLoadAttImg builds the same name, so a finished download is
				// found here next time.
				path += ImageUtil.getImageNameFromURL(name.replace("\\", "/"));
				Log.e(TAG, "name=" + name + "   path=" + path);
				holder.delete.setVisibility(View.GONE);// 隐藏删除按钮
				holder.name.setText(temp);
				// Images are looked up first at the attachment path itself (a file picked on this
				// device), then in the cache folder. Otherwise the image and its click listener
				// are cleared, so a recycled row does not keep showing the previous attachment,
				// and a download starts.
				if (FileUtil.isPic(name)) { // 是图片
					if (new File(name).exists()) { // 本地存在
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2,
								getApplicationContext());
						holder.main.setImageBitmap(bitmap);
						holder.main.setOnClickListener(new MyImgOnClickListener(
								name));
					} else if (new File(path).exists()) {
						Bitmap bitmap = ImageLoader.getImageThumbnail(path, 2,
								getApplicationContext());
						holder.main.setImageBitmap(bitmap);
						holder.main.setOnClickListener(new MyImgOnClickListener(
								path));
					} else {// 网络下载
						holder.main.setImageDrawable(null);
						holder.main.setOnClickListener(null);
						if (type == QUESTION) {
							// 下载图片
							downLoadAttImg(mQueAttachmentList.get(position),
									type);
						} else {
							// 下载图片
							downLoadAttImg(mAnsAttachmentList.get(position),
									type);
						}
					}

				} else {// 是文档
					// If neither file exists, the listener gets an empty path.
					String s = "";
					if (new File(name).exists()) {
						s = name;
					} else if (new File(path).exists()) {
						s = path;
					}
					holder.main.setOnClickListener(new MyFileOnClickListener(s,
							PreviewExamActivity.this));
					holder.main.setImageResource(FileUtil
							.getDrawableResourceId(name));
				}
			return convertView;
		}

		class Holder {
			ImageView upload;
			ImageView delete;
			ImageView main;
			TextView name;
		}

	}

	/**
	 * Opens the image viewer screen with the local file path passed as "imgPath".
	 */
	class MyImgOnClickListener implements View.OnClickListener {

		String path;

		public MyImgOnClickListener(String path) {
			this.path = path;
		}

		public void onClick(View v) {
			Log.e(TAG, "-------onClick----------");
			Intent intent = new Intent(PreviewExamActivity.this,
					SimpleSampleActivity.class);
			intent.putExtra("imgPath", path);
			startActivity(intent);
		}

	}

	/**
	 * Each call starts its own thread. Because the empty file is created first, later getView
	 * calls for the same attachment skip the download while the file exists.
	 */
	private void downLoadAttImg(final String url, final int type) {

		final String temp = "http://www.school-portal.example/" + url.replace("\\", "/");
		Log.e(TAG, "url=" + temp);
		new Thread(new Runnable() {
			public void run() {
				String imageName = ImageUtil.getImageNameFromURL(temp);
				File file = null;
				if (type == QUESTION) {
					file = new File("/sdcard/.TTS/att/que/" + imageName);
				} else {
					file = new File("/sdcard/.TTS/att/ans/" + imageName);
				}
				// The empty file is created before the download and removed again when the fetch
				// fails or the device is offline.
				if (!file.exists()) {// 如果文件不存在才进行下载
					try {
						file.getParentFile().mkdirs();
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 打开一个HttpURLConnection连接
					if (ImageUtil.isConnnected(PreviewExamActivity.this)) {
						try {
							// The whole URL is form-encoded, then '+', ':' and '/' are restored.
							// Only characters such as spaces and non-ASCII text stay escaped; for
							// example, "a b.jpg" becomes "a%20b.jpg".
							URL url = new URL(URLEncoder
									.encode(temp, "utf-8")
									.replaceAll("\\+", "%20")
									.replaceAll("%3A", ":")
									.replaceAll("%2F", "/"));
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setDoInput(true);
							con.connect();
							InputStream in = con.getInputStream();
							// 将内容写入文件
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(
										file.getPath());
								byte[] buffer = new byte[1024];

								int len;
								// Copies the body in 1 KB chunks until read returns -1 at end of
								// stream.
								while (true) {
									len = in.read(buffer);
									if (len == -1)
										break;
									out.write(buffer, 0, len);
								}
							} finally {
								// The nested finally closes the input stream even if closing the
								// output stream throws.
								try {
									if (out != null)
										out.close();
								} finally {
									in.close();
								}
							}
							// Only a complete copy reaches this line. handleMessage then calls
							// initAtt, so the grids rebind and getView finds the cached file.
							handler.sendEmptyMessage(MSG_DOWN_FINISH);

						} catch (Exception e) {
							e.printStackTrace();
							file.delete();
						}
					} else {
						file.delete();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread for handler. Returning false lets the handler's own handleMessage
	 * run as well.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DOWN_FINISH:
			initAtt();
			break;

		default:
			break;
		}
		return false;
	}

}
