/*
 * Shows one exam's scores for the logged-in parent or student, together with a distribution chart.
 * initDate shows a progress dialog and starts a thread that picks the web method from the user
 * type, parses each score into mScoresList, and then fetches the "getCaluScore" counts into mNums.
 * The thread reports back through mHandler on the main thread. Message 1 builds the chart and the
 * list adapter, 2 shows a "not yet released" toast, and 0 only closes the dialog. The adapter
 * shows every score read-only.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * 成绩统计和成绩详细
 * */
public class ExamScoreDetailAndCountActivity extends Activity implements
		OnClickListener {
	private static final String TAG = "ExamScoreDetailAndCountActivity";
	private TextView mLeftButton;
	private TextView mTitleTextview;
	private TextView mRightButton;

	public static final int TYPE_SCORE = 0;
	public static final int TYPE_PINGYU = 1;

	/**
	 * Cleared at the start of initDate, filled by parseScoreFromResult on the worker thread, and
	 * read by the adapter only after message 1 is handled.
	 */
	private ArrayList<StudentScore> mScoresList = new ArrayList<StudentScore>();
	private ReleaseScoreAdaptor mAdaptor;

	private String mExamId;

	private ListView mListView;
	private LinearLayout mLayout;
	private ExamineMap mView;
	/**
	 * Set only when all five counts parse; if it stays null the worker sends message 0, so the
	 * chart code never sees null.
	 */
	private int[] mNums;

	private Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message closes the progress dialog first, including 0, which does nothing
			// else.
			DialogUtil.cancelProgressDialog();
			Log.e(TAG, "-----handleMessage------");
			switch (msg.what) {
			case 1:
				mView = new ExamineMap(ExamScoreDetailAndCountActivity.this,
						mNums);
				for (int i = 0; i < mNums.length; i++) {
					Log.e(TAG, mNums[i] + "");
				}
				mLayout.addView(mView);

				mAdaptor = new ReleaseScoreAdaptor();
				mListView.setAdapter(mAdaptor);
				// Called after setAdapter so the helper works on the rows the new adapter
				// supplies.
				Utility.setListViewHeightBasedOnChildren(mListView);
				break;
			case 2:
				Toast.makeText(ExamScoreDetailAndCountActivity.this, "成绩尚未发布",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.score_detial_and_count);
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		mLeftButton.setOnClickListener(this);
		mTitleTextview.setText("成绩详情");
		mRightButton.setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.check_score_list);
		// Must be assigned before initDate, because the worker thread reads loginUser from it.
		mSysVars = (SysVars) this.getApplication();
		mLayout = (LinearLayout) findViewById(R.id.score_count_layout);
		initDate();
		super.onCreate(savedInstanceState);
	}

	private SysVars mSysVars;

	private void initDate() {
		DialogUtil.showProgressDialog(ExamScoreDetailAndCountActivity.this,
				"正在加载数据,请稍等....");
		mScoresList.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				mExamId = getIntent().getStringExtra("EXAM_ID");
				if (mExamId == null) {
					// A missing EXAM_ID is sent to the server as "0".
					mExamId = "0";
				}
				String userId = mSysVars.loginUser.getLoginId();
				map.put("parentId", userId);
				// By default the request is a parent request keyed by parentId. For type "学生" the
				// map is cleared and rebuilt with studentId, and getScoreByStudentIdAndTestId is
				// called instead.
				String type = mSysVars.loginUser.getType();
				String method = "getScoreByParentIdAndTestId";
				if ("学生".equals(type)) {
					map.clear();
					map.put("studentId", userId);
					method = "getScoreByStudentIdAndTestId";
				}
				map.put("testId", mExamId);
				JSONObject object = WebServiceJava.getResponse(map, method);
				try {
					// A missing Status or Score key throws JSONException, which sends message 0
					// and only closes the dialog.
					String status = (String) object.get("Status");
					Log.e(TAG, "status=" + status);
					JSONArray jsonArray = object.getJSONArray("Score");
					System.out.println("jsonArray=" + jsonArray.toString());
					// An empty array is detected by its text "[]". It sends message 2, and no
					// count request is made.
					if (("[]").equals(jsonArray.toString())) {
						// 没有成绩信息
						mHandler.sendEmptyMessage(2);
					} else {
						// 有成绩信息
						parseScoreFromResult(jsonArray);
						// 统计图数据
						map.clear();
						// The map is cleared first so the count request sends only testId.
						map.put("testId", mExamId);
						object = WebServiceJava.getResponse(map, "getCaluScore");
						jsonArray = object.getJSONArray("Score");
						parseCountFromResult(jsonArray);
						// Message 1 is sent only when the counts parsed; otherwise 0 just
						// dismisses the dialog.
						mHandler.sendEmptyMessage(mNums != null ? 1 : 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private void parseCountFromResult(JSONArray jsonArray) {
		// Only the first element of the array holds the counts.
		JSONObject obj = (JSONObject) jsonArray.opt(0);
		try {
			// Ordered a5 first, so counts a1=1, a2=3, a3=9, a4=5, a5=2 become {2,5,9,3,1}, the
			// same order ExamScoreCountActivity uses.
			int[] nums = { obj.getInt("a5"), obj.getInt("a4"), obj.getInt("a3"),
					obj.getInt("a2"), obj.getInt("a1") };
			mNums = nums;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseScoreFromResult(JSONArray jsonArray) {
		int lenth = jsonArray.length();
		for (int i = 0; i < lenth; i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			StudentScore score = new StudentScore();
			score.setExamId(null);
			// Num is the 1-based position in the response; the third entry gets "3" even when
			// earlier entries were skipped.
			score.setNum((i + 1) + "");
			try {
				score.setPingYu(obj.getString("Comment"));
				score.setStudentId(obj.getString("studentid"));
				score.setStudentName(obj.getString("myname"));
				score.setScore(obj.getString("Fraction"));
				score.setStanderScore(obj.getString("standardScore"));

				// An entry is added only if all five fields read successfully; a missing key skips
				// that student, and the adapter numbers rows by list position anyway.
				mScoresList.add(score);
				Log.e(TAG, "   standardScore=" + obj.getString("standardScore")
						+ "   Comment=" + obj.getString("Comment")
						+ "   ScoredAnswer=" + obj.getString("ScoredAnswer")
						+ "   Fraction=" + obj.getString("Fraction")
						+ "   studentid=" + obj.getString("studentid")
						+ "   myname=" + obj.getString("myname"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the left title button registers this listener, so any click here closes the screen.
		finish();
	}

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
			// The holder is created only for a newly inflated row; a recycled row brings its
			// holder back through the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						ExamScoreDetailAndCountActivity.this).inflate(
						R.layout.release_score_item, null);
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
			StudentScore score = mScoresList.get(position);
			// The row number comes from the position, not from the parsed Num.
			holder.xuhao.setText((position + 1) + "");
			holder.name.setText(score.getStudentName());
			holder.ID.setText(score.getStudentId());
			String temp = score.getScore();
			// An empty score or standard score clears the text, so a recycled row does not keep
			// another student's.
			if (temp != null && !temp.equals("")) {
				holder.score.setText(temp);
			} else {
				holder.score.setText("");
			}
			temp = score.getStanderScore();
			if (temp != null && !temp.equals("")) {
				holder.standerscore.setText(temp);
			} else {
				holder.standerscore.setText("");
			}
			// getString returns the text "null" for a JSON null, so that value is cleared along
			// with a real null.
			if (score.getPingYu() != null && !"null".equals(score.getPingYu())) {
				holder.pingyu.setText(score.getPingYu());
			} else {
				holder.pingyu.setText("");
			}

			// The same fixed label is set on every row.
			holder.upload.setText("上传");

			// All three edit fields are disabled, so scores and comments are shown read-only.
			holder.score.setEnabled(false);
			holder.standerscore.setEnabled(false);
			holder.pingyu.setEnabled(false);
			return convertView;
		}

		/**
		 * Caches the row's views so a recycled row skips the findViewById lookups.
		 */
		class Holder {
			TextView xuhao;
			TextView name;
			TextView ID;
			EditText score;
			EditText standerscore;
			EditText pingyu;
			TextView upload;
		}

	}

}
