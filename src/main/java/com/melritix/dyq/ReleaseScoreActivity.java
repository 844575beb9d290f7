/*
 * Lets a teacher enter a score and a comment for each student in one exam, then either save them
 * or save and publish them. initDate fetches the score list on a new thread and posts message 1,
 * so mHandler installs ReleaseScoreAdaptor. Each row's Watchers write typed text back into
 * mScoresList and into three maps keyed by student id, and the adapter reads those maps first when
 * it rebinds a row. The save and release buttons run checkDate and set statue, then saveOrRelease
 * sends one add or update call per student on a new thread; a release also sends a publish call
 * and a notice. Results come back through mHandler, which closes the progress dialog and then
 * either leaves the screen or shows a failure notice.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.StudentScore;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.Utility;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师考试后，对考试试题进行批改录入成绩
 * 
 */
public class ReleaseScoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code sent only after every save and publish call succeeds. The handler also receives
	 * 1 when the list has loaded and 2 on any failure.
	 */
	protected static final int FINISH = 0;
	/**
	 * Watcher types: TYPE_PINGYU watches a comment field and TYPE_SCORE watches a score field.
	 */
	public static final int TYPE_PINGYU = 1;
	public static final int TYPE_SCORE = 0;
	private TextView mSaveButton;
	private TextView mReleaseButton;
	private TextView mCancelButton;
	private ListView mListView;
	private ReleaseScoreAdaptor mAdaptor;
	private ArrayList<StudentScore> mScoresList = new ArrayList<StudentScore>();
	private SysVars mSysVars;
	private String mLessonId;
	private String mExamId;
	private final static String TAG = "ReleaseScoreActivity";
	private SharedPreferences mPreferences;
	/**
	 * Full mark of the exam, replaced in onCreate by the FULL_SCORE extra. It caps typed scores
	 * and is the divisor for every standard score.
	 */
	private int mFullScore = 100;
	ScrollView scrollView;
	/**
	 * Text typed in each row's score field, keyed by student id. getView shows it before the
	 * loaded score, so edits survive row recycling. checkDate uses its keys to tell a typed 0 from
	 * a loaded one.
	 */
	HashMap<String, String> scoreMap = new HashMap<String, String>();
	/**
	 * Standard score derived for each student id after typing, shown read-only in that student's
	 * row.
	 */
	HashMap<String, String> standerdScoreMap = new HashMap<String, String>();
	/**
	 * Comment text typed for each student id. getView shows it before the loaded comment when a
	 * row is rebound.
	 */
	HashMap<String, String> pingyuMap = new HashMap<String, String>();
	/**
	 * 状态，保存时：只保存数据，退出界面 发布时：1，保存数据；2，发布成绩通知
	 */
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.release_score);

		mListView = (ListView) findViewById(R.id.release_score_listview);
		mSaveButton = (TextView) findViewById(R.id.release_score_save_button);
		mReleaseButton = (TextView) findViewById(R.id.release_score_release_button);
		mCancelButton = (TextView) findViewById(R.id.release_score_back_button);
		scrollView = (ScrollView) findViewById(R.id.sl);
		mSaveButton.setOnClickListener(this);
		mReleaseButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		mSysVars = (SysVars) getApplication();
		// The FULL_SCORE extra must hold an integer string, because Integer.parseInt throws on
		// null or non-numeric text.
		mFullScore = Integer.parseInt(getIntent().getStringExtra("FULL_SCORE"));
		mSysVars.loginUser.getLoginId();
		// Starts the background load. The list stays empty until message 1 arrives.
		initDate();
		super.onCreate(savedInstanceState);
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Shows a progress dialog, empties mScoresList and fetches the score list on a new thread, so
	 * the web call does not run on the UI thread.
	 */
	private void initDate() {
		DialogUtil.showProgressDialog(ReleaseScoreActivity.this, "正在加载数据,请稍等....");
		mScoresList.clear();
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				mExamId = getIntent().getStringExtra("EXAM_ID");
				mLessonId = getIntent().getStringExtra("COURSE_ID");
				// A missing EXAM_ID extra becomes "0". That value is also sent as testId when
				// saving and publishing.
				if (mExamId == null) {
					mExamId = "0";
				}
				map.put("testId", mExamId);
				map.put("courseId ", mLessonId);
				map.put("tearchId", mSysVars.loginUser.getLoginId());
				map.put("classId", getIntent().getStringExtra("CLASS_ID"));
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getTestScoreList");
				try {
					String status = (String) jsonObject.get("Status");
					Log.e(TAG, "status=" + status);
					JSONArray jsonArray = jsonObject.getJSONArray("Score");
					int lenth = jsonArray.length();
					// Each JSON entry becomes one StudentScore whose row number is its index plus
					// one, so the third entry gets "3".
					for (int i = 0; i < lenth; i++) {
						JSONObject jSon = (JSONObject) jsonArray.opt(i);
						StudentScore studentScore = new StudentScore();
						studentScore.setExamId(null);
						studentScore.setNum(String.valueOf(i + 1));
						studentScore.setPingYu(jSon.getString("Comment"));
						studentScore.setStudentId(jSon.getString("studentid"));
						studentScore.setStudentName(jSon.getString("myname"));
						studentScore.setScore(jSon.getString("Fraction"));
						studentScore.setStanderScore(jSon

						.getString("standardScore"));

						studentScore.setAnswerId(jSon.getString("answerid"));
						mScoresList.add(studentScore);
						Log.e(TAG,
								"answerid=" + jSon.getString("answerid")
										+ "     standardScore="
										+ jSon.getString("standardScore")
										+ "     Comment="
										+ jSon.getString("Comment")
										+ "    ScoredAnswer="
										+ jSon.getString("ScoredAnswer")
										+ "   Fraction="
										+ jSon.getString("Fraction")
										+ "    studentid="
										+ jSon.getString("studentid")
										+ "myname=" + jSon.getString("myname"));
					}
					// Message 1 is posted only after the whole array has been parsed. A JSON error
					// posts message 2, which closes the progress dialog and shows a notice.
					mHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	/**
	 * Binds mScoresList to rows that hold editable score and comment fields and a read-only
	 * standard score field.
	 */
	class ReleaseScoreAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mScoresList.size();
		}

		@Override
		public Object getItem(int position) {
			return mScoresList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ReleaseScoreActivity.this)
						.inflate(R.layout.release_score_item, null);
				holder.xuhao = (TextView) convertView
						.findViewById(R.id.release_score_item_num);
				holder.name = (TextView) convertView
						.findViewById(R.id.release_score_item_name);
				holder.ID = (TextView) convertView
						.findViewById(R.id.release_score_item_id);
				holder.score = (EditText) convertView
						.findViewById(R.id.release_score_item_score);
				holder.standerscore = (EditText) convertView
						.findViewById(R.id.release_score_item_stander_score);
				holder.pingyu = (EditText) convertView
						.findViewById(R.id.release_score_item_pingyu);
				holder.upload = (TextView) convertView
						.findViewById(R.id.release_score_item_att);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Watchers from the previous binding are detached before setText. Otherwise, filling a
			// recycled row would write into the maps under the previous student's id.
			if (holder.scoreWatcher != null) {
				holder.score.removeTextChangedListener(holder.scoreWatcher);
				holder.pingyu.removeTextChangedListener(holder.pingyuWatcher);
			}
			StudentScore data = mScoresList.get(position);
			holder.xuhao.setText(String.valueOf(position + 1));
			holder.name.setText(data.getStudentName());
			holder.ID.setText(data.getStudentId());
			String temp = data.getScore();
			// A value typed earlier for this student wins over the loaded one. A loaded score that
			// is empty or "0" shows as a blank field.
			if (scoreMap.get(data.getStudentId()) != null) {
				holder.score.setText(scoreMap.get(data.getStudentId()));
			} else {
				if (temp != null && !temp.equals("") && !"0".equals(temp)) {
					holder.score.setText(temp);

				} else {
					holder.score.setText("");
				}
			}

			temp = data.getStanderScore();
			if (standerdScoreMap.get(data.getStudentId()) != null) {
				holder.standerscore.setText(standerdScoreMap.get(data
						.getStudentId()));
			} else {
				if (temp != null && !temp.equals("") && !"0".equals(temp)) {
					holder.standerscore.setText(temp);
				} else {
					holder.standerscore.setText("");
				}
			}
			// Only the score Watcher changes this field, and it enables the field briefly to set
			// the derived value.
			holder.standerscore.setEnabled(false);

			if (pingyuMap.get(data.getStudentId()) != null) {
				holder.pingyu.setText(pingyuMap.get(data.getStudentId()));
			} else {
				// A missing comment, or the text "null", shows blank. Other comments go through
				// Html.fromHtml, so any markup in them is rendered instead of shown as tags.
				if (data.getPingYu() != null&& !"null".equals( data.getPingYu())) {
					holder.pingyu.setText(Html.fromHtml( data.getPingYu()));
				} else {
					holder.pingyu.setText("");
				}
			}

			// TYPE_SCORE watches the score field and updates its read-only standard score view.
			// TYPE_PINGYU watches the comment field and needs no views.
			holder.scoreWatcher = new Watcher(TYPE_SCORE, holder.score,
					holder.standerscore, position, data.getStudentId());
			holder.pingyuWatcher = new Watcher(TYPE_PINGYU, null, null, position,
					data.getStudentId());
			holder.score.addTextChangedListener(holder.scoreWatcher);
			holder.pingyu.addTextChangedListener(holder.pingyuWatcher);
			holder.upload.setText("上传");
			return convertView;
		}

		class Holder {
			TextView xuhao;
			TextView name;
			TextView ID;
			EditText score;
			EditText standerscore;
			EditText pingyu;
			TextView upload;
			Watcher scoreWatcher;
			Watcher pingyuWatcher;

		}

	}

	/**
	 * 编辑框输入监听
	 * 
	 */

	class Watcher implements TextWatcher {
		/**
		 * Whole field text captured in onTextChanged and read in afterTextChanged.
		 */
		private CharSequence temp;// 当前的文本
		private int type;
		private int position;
		String id;
		private EditText scoreEditTextview;
		private EditText standerScoreView;
		private int selectionStart;
		private int selectionEnd;

		public Watcher(int type, EditText scoreEditTextview,
				EditText standerScoreView, int position, String id) {
			super();
			this.type = type;
			this.position = position;
			this.standerScoreView = standerScoreView;
			this.scoreEditTextview = scoreEditTextview;
			this.id = id;

		}

		/**
		 * 编辑框的内容发生改变之后的回调方法
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Passes the text recorded by onTextChanged. That callback runs before
			// afterTextChanged on every edit, so temp is set here.
			update(type, id, temp.toString(), s);
		}

		/**
		 * 编辑框内容改变以前会执行该方法
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		};

		/**
		 * 编辑框内容改变的时候会执行该方法
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		/**
		 * 根据编辑框内容更新对应学生的成绩或评语
		 * 
		 * @param type
		 *            控件类型，TYPE_SCORE为成绩，TYPE_PINGYU为评语
		 */
		public void update(int type, String id, String str, Editable s) {
			// Finds the student by id with a linear scan. The id comes from the row bound in
			// getView.
			StudentScore scores = null;
			for (int i = 0; i < mScoresList.size(); i++) {
				if (mScoresList.get(i).getStudentId().equals(id)) {
					scores = mScoresList.get(i);
					break;
				}
			}
			switch (type) {
			case TYPE_SCORE:
				String itemScore = str.toString().trim();
				String standerScore;
				if (itemScore != null && !itemScore.isEmpty()) {
					// A non-empty score is stored as typed. Integer.parseInt needs whole-number
					// text.
					scores.setScore(itemScore);
					int temp = Integer.parseInt(itemScore);
					// 光标起始位置
					selectionStart = scoreEditTextview.getSelectionStart();
					// 光标结束位置
					selectionEnd = scoreEditTextview.getSelectionEnd();
					// If the score exceeds the full mark and the cursor sits at position 0, the
					// field is replaced with the full mark. Otherwise the character before the
					// cursor is deleted, the cursor is restored and a notice is shown, and the
					// break leaves the switch before the standard score and maps are updated.
					if (temp > mFullScore) {
						if (selectionStart == 0 && selectionEnd == 0) {
							scoreEditTextview
									.setText(String.valueOf(mFullScore));
						} else {
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionStart;
							scoreEditTextview.setText(s);
							scoreEditTextview.setSelection(tempSelection);
							Toast.makeText(ReleaseScoreActivity.this,
									"满分为" + mFullScore + "分！", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
					// Scales the score to 100 with integer division, which truncates. 45 out of a
					// full 150 gives 4500 / 150 = 30, and 7 out of 30 gives 700 / 30 = 23.
					standerScore = String.valueOf(temp * 100 / mFullScore);
				} else {
					// Clearing the field clears both the score and the standard score, so
					// checkDate will then report this student.
					standerScore = "";
					scores.setScore("");
				}
				Log.e(TAG, "标准分=" + standerScore);
				scores.setStanderScore(standerScore);
				// The field is enabled only around setText, so it stays read-only to the user.
				standerScoreView.setEnabled(true);
				standerScoreView.setText(standerScore);
				standerScoreView.setEnabled(false);
				// Both maps are keyed by student id, so rebinding any row restores these values.
				scoreMap.put(id, s.toString());
				standerdScoreMap.put(id, standerScore);

				break;
			case TYPE_PINGYU:
				// The student's comment changes only for non-null text, while pingyuMap always
				// records the latest text.
				if (str != null && str != "") {
					scores.setPingYu(str);
				}
				pingyuMap.put(id, str);
				break;

			}
		}
	}

	/**
	 * Save and release both validate first. statue records which button was used, so the handler's
	 * FINISH branch knows whether to go back or return a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_score_back_button:
			onBackPressed();
			break;
		case R.id.release_score_save_button:
			// 查看所有列表是否有成绩没录入，如果有则提示“xxx成绩没有录入”，如果没有则全部录入到数据库
			if (checkDate()) {
				statue = 0;
				DialogUtil.showProgressDialog(ReleaseScoreActivity.this,
						"正在保存成绩,请稍等...");
				saveOrRelease(false);
			}
			break;
		case R.id.release_score_release_button:
			// 查看所有列表是否有成绩没录入，如果有则提示“xxx成绩没有录入”，如果没有则全部录入到数据库
			if (checkDate()) {
				statue = 1;
				DialogUtil.showProgressDialog(ReleaseScoreActivity.this,
						"正在发布成绩,请稍等...");
				saveOrRelease(true);
			}
			break;
		}
	}

	/**
	 * Runs on the main thread, and every message first closes the progress dialog. Returning false
	 * lets the Handler's own handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			Log.e(TAG, "-----handleMessage------");
			switch (msg.what) {
			case FINISH:
				// After a release, the screen returns result code 120 with extra statue 1 to the
				// caller before finishing.
				if (statue == 0) {
					onBackPressed();
				} else {
					Intent myIntent = new Intent(ReleaseScoreActivity.this,
							PreviewExamActivity.class);
					myIntent.putExtra("statue", 1);
					setResult(120, myIntent);
					finish();
				}
				break;
			case 1:
				// The adapter is created only here, after the loading thread has filled
				// mScoresList.
				mAdaptor = new ReleaseScoreAdaptor();
				mListView.setAdapter(mAdaptor);
				Utility.setListViewHeightBasedOnChildren(mListView);
				// Posting queues the scroll behind the layout changes just made, so the scroll
				// applies to the resized content.
				scrollView.post(runnable);
				break;
			case 2:
				Toast.makeText(ReleaseScoreActivity.this, "操作失败,请重试",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			return false;
		}
	});
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Scrolls the outer view back to near the top once the list has been filled.
			scrollView.scrollTo(1, 1);
		}
	};

	/**
	 * Returns true only when every student has a score.
	 */
	private boolean checkDate() {
		boolean result = true;
		for (int i = 0; i < mScoresList.size(); i++) {
			StudentScore stu = mScoresList.get(i);
			// An empty score, or a "0" from the server that was not typed here, counts as not
			// entered. Only the first such student is reported, and nothing is sent.
			if ("".equals(stu.getScore())
					|| ("0".equals(stu.getScore()) && !scoreMap.containsKey(stu.getStudentId()))) {
				Toast.makeText(ReleaseScoreActivity.this,
						stu.getStudentName() + "成绩没有录入", Toast.LENGTH_LONG)
						.show();
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * optInt also converts a string Status such as "0", and any other value counts as failure.
	 */
	private boolean isFailed(JSONObject json) {
		// getResponse gives an empty object when the call fails, so a missing Status is a failure.
		return json == null || json.optInt("Status", -1) != 0;
	}

	/**
	 * 保存或发布，flag为false时只保存；flag为true时保存并发布
	 */
	private void saveOrRelease(boolean flag) {
		// All calls run one after another on a single new thread and report only through mHandler.
		// The thread sends message 2 on the first failure and FINISH at the end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// 更新成绩数据库
				for (StudentScore score : mScoresList) {
					// One map is reused, so it is cleared for each student and again before
					// publishing.
					map.clear();
					map.put("comment", score.getPingYu());
					map.put("scoredAnswer", "");
					map.put("fraction", score.getScore());
					map.put("standardScore", score.getStanderScore());
					// An answerId of "0" marks a student with no stored score, so addScore is
					// called with studentId and testId. Otherwise updateScore is called with the
					// answerId.
					if (score.getAnswerId().equals("0")) {
						// add
						Log.e(TAG, "--------add---------");
						map.put("studentId", score.getStudentId());
						map.put("testId", mExamId);// examid
						// Stopping at the first failure leaves the scores already sent stored on
						// the server, and later students are not sent.
						if (isFailed(WebServiceJava.getResponse(map, "addScore"))) {
							mHandler.sendEmptyMessage(2);
							return;
						}
					} else {
						Log.e(TAG, "--------update---------");
						// update
						map.put("answerId", score.getAnswerId());
						if (isFailed(WebServiceJava.getResponse(map, "updateScore"))) {
							mHandler.sendEmptyMessage(2);
							return;
						}
					}
				}
				// 是否发布成绩
				if (flag) {
					// Publishing runs only after every student's score call has succeeded.
					map.clear();
					map.put("testId", mExamId);// examid
					JSONObject json = WebServiceJava.getResponse(map,
							"delopyScore");
					try {
						// The score notice goes to parents only when the publish call reports
						// Status 0. A failed publish posts message 2 and keeps the screen open.
						if (json != null && json.getInt("Status") == 0) {
							JSONObject msg = new JSONObject();
							msg.put("examId", mExamId);
							msg.put("msg", "您家孩子的成绩发布啦!");
							String classId= getIntent().getStringExtra("CLASS_ID");
							Log.e(TAG, "msg="+msg.toString());
							// The notice carries the exam id and the message as a JSON string,
							// together with the sender's login id and name and the class id from
							// the launching intent.
							mSysVars.getService().sendMsgForExam(
									mSysVars.loginUser.getLoginId(),
									21,
									msg.toString(), "1",
									mSysVars.loginUser.getMyName(), classId);
						} else {
							mHandler.sendEmptyMessage(2);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
						return;
					}
				}

				// FINISH is sent only after every save and publish call succeeded. The
				// handler then uses statue to choose between a plain back and
				// returning result 120.
				mHandler.sendEmptyMessage(FINISH);

			}
		}).start();
	}
}
