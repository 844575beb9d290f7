/*
 * Shows an assessment template's questions as single-choice lists and, in mode 2, lets a teacher
 * pick one option per question and submit a student's answers and total score. The intent flags
 * pick the mode: 1 shows the template named by the assessId extra with the comment and submit rows
 * hidden, and 2 loads the template for the Examine passed as homework and scores the student given
 * by EstudentId. initData fetches the questions on a worker thread into homeWorkBeans and answers,
 * then posts to mHandler, whose main-thread callback builds the rows in ShowLayout. Submitting
 * runs cheakData, then saveData, which sends a second request and reports back through the same
 * handler.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Examine;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class Check_Model_Show extends Activity {

	/**
	 * Message codes handled by mHandler: 0 and 1 report the question load, and 2 and 3 report the
	 * save.
	 */
	public static final int SUCESS = 0;
	public static final int FAIL = 1;

	public static final int SAVE_SUCESS = 2;
	public static final int SAVE_FAIL = 3;

	private SysVars sysVars;
	private Button btnSubmit;
	private ImageButton btnBack;

	private TextView tvStudentName;
	private String assessID1;
	private String assName;
	private String assessID;

	private String studentId, studentName;
	private Examine examine;
	private LinearLayout lyCheckModel;
	private LayoutInflater inflater = null;
	/**
	 * Questions in server order; index i here is question number i + 1 in answers and
	 * answersOption.
	 */
	List<HomeWorkBean> homeWorkBeans = new ArrayList<HomeWorkBean>();
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	/**
	 * Maps each question number to a map from 1-based option position to that option's radio
	 * image, so a click can reset the image of the option chosen before.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, HashMap<Integer, ImageView>> answersOption = new HashMap<Integer, HashMap<Integer, ImageView>>();
	/**
	 * Maps each question number to the chosen 1-based option position, where 0 means none is
	 * chosen yet. initData puts one entry per question, so its size is the question count that
	 * cheakData and saveData loop over.
	 */
	HashMap<Integer, Integer> answers = new HashMap<Integer, Integer>();
	RelativeLayout rLayout;
	RelativeLayout rSumbit;
	private EditText dtcomment;
	ProgressDialog mProgressDialog;
	/**
	 * Sent unchanged as assessState with every save.
	 */
	private static int ASSESSSTATE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_model_new);
		// The intent's flags, not an extra, choose the mode; any value other than 1 or 2 loads
		// nothing and leaves the screen empty.
		flags = getIntent().getFlags();
		switch (flags) {
		case 1:
			ShowTopData(1);
			initData(1);
			break;
		case 2:
			ShowTopData(2);
			initData(2);
			break;
		default:
			break;

		}
	}

	int flags;

	/**
	 * Created on the main thread, so callbacks run there even though the messages come from the
	 * worker threads in initData and saveData.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				ShowLayout();
				break;
			case FAIL:
				// Mode 1 has nothing else to show, so the activity closes; mode 2 stays open with
				// only the toast.
				switch (flags) {
				case 1:
					showMessage("没有模板！！");
					finish();
					break;
				case 2:
					showMessage("没有模板！！");
					break;
				default:
					break;
				}
				break;
			case SAVE_SUCESS:
				DialogUtil.cancelProgressDialog();
				showMessage("保存成功");
				break;

			case SAVE_FAIL:
				DialogUtil.cancelProgressDialog();
				showMessage("保存失败");
				break;
			}
			return false;
		}
	});

	private void initView() {
		tvStudentName = (TextView) findViewById(R.id.tvStudentName);
		btnBack = (ImageButton) findViewById(R.id.Back_button);
		btnSubmit = (Button) findViewById(R.id.check_model_dijiao);
		lyCheckModel = (LinearLayout) findViewById(R.id.check_model_layout);
		rLayout = (RelativeLayout) findViewById(R.id.layout_comment);
		rSumbit = (RelativeLayout) findViewById(R.id.ckeck_model_sumbit);
		dtcomment=(EditText)findViewById(R.id.dtcomment);

		btnBack.setOnClickListener(new MyButtonClickListener());
		btnSubmit.setOnClickListener(new MyButtonClickListener());
	}

	// 获取顶部学生名等信息
	private void ShowTopData(int flage) {
		// Views are bound first because both cases write to tvStudentName and mode 1 hides rLayout
		// and rSumbit.
		initView();
		sysVars = ((SysVars) getApplication());
		Intent intent = getIntent();
		switch (flage) {
		case 1:
			assessID1 = getIntent().getStringExtra("assessId");
			assName = getIntent().getStringExtra("assessName");
			rLayout.setVisibility(View.GONE);
			rSumbit.setVisibility(View.GONE);
			tvStudentName.setText(assName);
			break;
		case 2:
			// Mode 2 needs the Examine here for the assess id, and later for the class and course
			// fields sent by saveData.
			examine = (Examine) intent.getSerializableExtra("homework");
			assessID = examine.getExamineid();
			studentId = intent.getStringExtra("EstudentId").toString();
			studentName = intent.getStringExtra("Ename").toString();
			tvStudentName.setText(studentName);
			break;
		default:
			break;
		}

	}

	private void initData(final int flage) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// The two modes keep the id in separate fields, assessID1 for mode 1 and assessID
				// for mode 2.
				if (flage == 1) {
					map.put("assessID", assessID1);
				} else {
					map.put("assessID", assessID);
				}
				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"getEAssessQuestionList");
					// Status "0" is success. Any other status, an empty question list, or any
					// exception (such as a missing key or a QuestionPosition that is not an
					// integer) ends in FAIL.
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						homeWorkBeans.clear();
						JSONArray jsonArray = object
								.getJSONArray("GetEAssessQuestionList");
						if (jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.opt(i);
								HomeWorkBean homeWorkBean = new HomeWorkBean();
								homeWorkBean.setTaskID(obj
										.getString("QuestionsID"));
								homeWorkBean.setTitle(obj
										.getString("QuestionsName"));
								homeWorkBean.setAnswerID(Integer.valueOf(obj
										.getString("QuestionPosition")));
								homeWorkBean.setQdescribe(obj
										.getString("QuestionDescribeAnswer"));
								homeWorkBean.setZScroes(obj
										.getString("Fraction"));
								homeWorkBeans.add(homeWorkBean);
								// Every question starts unanswered under number i + 1, the same
								// numbering ShowLayout uses.
								answers.put(i + 1, 0);
							}
							mHandler.sendEmptyMessage(SUCESS);
						} else {
							mHandler.sendEmptyMessage(FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示题目和选项
	private void ShowLayout() {
		inflater = LayoutInflater.from(this);
		if (homeWorkBeans.size() > 0) {
			for (int i = 0; i < homeWorkBeans.size(); i++) {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layoutParam.setMargins(5, 10, 20, 5);
				HomeWorkBean homeWorkBean = homeWorkBeans.get(i);
				TextView tv = new TextView(this);
				tv.setText((i + 1) + ". " + homeWorkBean.getTitle() + "?");
				tv.setLayoutParams(layoutParam);
				tv.setTextColor(getResources().getColor(
						R.color.check_model_tv_color));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				lyCheckModel.addView(tv);

				String sQPositionDes = homeWorkBean.getQdescribe();
				final HashMap<Integer, ImageView> hashMap = new HashMap<Integer, ImageView>();
				// The option description is a '#'-separated list of entries, each split on '%'
				// into id, text and score; for example "1%Yes%5#2%No%0" gives two rows showing Yes
				// 5分 and No 0分. An empty description gives a question with no option rows.
				if (!"".equals(sQPositionDes)) {
					String[] arrQPositionDes = sQPositionDes.split("\\#");
					if (arrQPositionDes != null && arrQPositionDes.length > 0) {
						for (int j = 0; j < arrQPositionDes.length; j++) {
							// Copied into finals so each click listener keeps its own question
							// number and option position.
							final int index = (i + 1);
							final int currOptin = j + 1;
							View view = inflater.inflate(
									R.layout.check_model_new_item, null);

							TextView tvQPositionDes = (TextView) view
									.findViewById(R.id.tvQPositionDes);
							TextView tvFraction = (TextView) view
									.findViewById(R.id.tvFraction);
							RelativeLayout relaQPosition = (RelativeLayout) view
									.findViewById(R.id.relaQPosition);
							final ImageView imRadiobutton = (ImageView) view
									.findViewById(R.id.imRadiobutton);
							relaQPosition.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Example: on question 3, tapping option 2 and then option 4
									// stores 2 and then 4. The second tap resets option 2's image
									// to check_radiobutton_bg2 before marking option 4 with
									// check_radiobutton_bg1. The previous value is read before it
									// is overwritten, and 0 means there is no earlier image to
									// reset.
									int answer = answers.get(index);
									answers.put(index, currOptin);
									if (answer != 0) {
										HashMap<Integer, ImageView> forwardOption = answersOption
												.get(index);
										ImageView forwardImg = forwardOption.get(answer);
										forwardImg.setImageResource(R.drawable.check_radiobutton_bg2);
									}
									imRadiobutton
											.setImageResource(R.drawable.check_radiobutton_bg1);
								}
							});
							String[] singleOption = arrQPositionDes[j].split("\\%");
							tvQPositionDes.setText(singleOption[1]);
							tvFraction.setText(singleOption[2] + "分");
							lyCheckModel.addView(view);
							// Keyed by the 1-based position j + 1, the same number the click
							// stores in answers, not by the entry's own id field.
							hashMap.put((j + 1), imRadiobutton);
						}
					}
				}
				// Stored even when empty, so every question number has an entry.
				answersOption.put((i + 1), hashMap);
				LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				lineLayoutParam.setMargins(0, 10, 0, 10);
				LinearLayout layout = new LinearLayout(this);
				layout.setBackgroundResource(R.drawable.homework_line_black);
				layout.setLayoutParams(lineLayoutParam);
				lyCheckModel.addView(layout);
			}
		}
	}

	/**
	 * Walks question numbers 1 to answers.size() and stops at the first unanswered one, naming it
	 * in a toast. With no questions loaded, the loop does not run and the result is true.
	 */
	private boolean cheakData() {
		boolean allAnswered = true;
		for (int i = 0; i < answers.size(); i++) {
			int index = i + 1;
			int value = answers.get(index);
			if (value == 0) {
				showMessage("第" + index + "题没有选择");
				allAnswered = false;
				break;
			}
		}
		return allAnswered;
	}

	private void saveData() {
		DialogUtil.showProgressDialog(this, "正在保存");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String answer = "";
				int score100 = 0;
				// Builds one entry per question, in question order, from the chosen position and
				// the score of the matching option.
				for (int i = 0; i < answers.size(); i++) {
					int index = i + 1;
					HomeWorkBean homeWorkBean = homeWorkBeans.get(i);
					String sQPositionDes = homeWorkBean.getQdescribe();
					String[] arrQPositionDes = sQPositionDes.split("\\#");
					int currOption = 0;
					if (arrQPositionDes != null && arrQPositionDes.length > 0) {
						for (int j = 0; j < arrQPositionDes.length; j++) {
							String[] singleOption = arrQPositionDes[j].split("\\%");
							// The chosen 1-based position is compared as text with each entry's
							// first field, and only an entry whose id equals that number adds its
							// score; with "1%Yes%5#2%No%0" and position 1, the question scores 5.
							// currOption holds that score, not the option id, and stays 0 when
							// nothing matches.
							if (answers.get(index).toString().equals(singleOption[0])) {
								score100 += Integer.valueOf(singleOption[2]);
								currOption = Integer.valueOf(singleOption[2]);
							}
						}
					}
					// Example: question id 17 with position 1 scoring 5 yields "17%1=1%5". Each
					// entry gets its own trailing '#', and Check_Model_View parses this same
					// layout back.
					String strAnswar = homeWorkBean.getTaskID() + "%" + "1"
							+ "=" + answers.get(index).toString() + "%"
							+ currOption;
					// QID%1=答案号%题目得分#
					answer = answer + strAnswar + "#";
				}

				Map<String, Object> map = new HashMap<String, Object>();
				// Uses fields set only by ShowTopData(2), because the submit row that leads here
				// is hidden in mode 1. The school and teacher come from the logged-in user on the
				// application object.
				map.put("schoolID", Integer.valueOf(sysVars.loginUser.getSchoolID()));
				map.put("assessID", Integer.valueOf(assessID));
				map.put("classID", Integer.valueOf(examine.getClassid()));
				map.put("className", examine.getClassname());
				map.put("studentID", studentId);
				map.put("studentName", studentName);
				map.put("courseID", examine.getCourseid());
				map.put("course", examine.getCoursename());
				map.put("teacherID", sysVars.loginUser.getLoginId());
				map.put("teacherName", sysVars.loginUser.getMyName());
				map.put("answer", answer);
				map.put("score100", score100);
				map.put("levelStr", "");
				map.put("comment", "");
				// The only free text sent with the save; levelStr and comment always go as empty
				// strings.
				map.put("commentToStudent", dtcomment.getText().toString());
				map.put("assessState", ASSESSSTATE);
				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"insertUpdateStudent");
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						// finish() is called straight after the success message is queued, so
						// the toast still shows.
						setResult(RESULT_OK);
						mHandler.sendEmptyMessage(SAVE_SUCESS);
						finish();
					} else {
						// A non-zero status keeps the screen open, so the teacher can submit
						// again.
						mHandler.sendEmptyMessage(SAVE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(SAVE_FAIL);
				}
			}
		}).start();
	}

	// 监听事件
	private class MyButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back and submit buttons get this listener, so any id other than Back_button
			// is the submit button.
			switch (v.getId()) {
			case R.id.Back_button:
				finish();
				break;

			default:
				if (cheakData()) {
					saveData();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		mService.shutdown();
		super.onDestroy();
	}
}
