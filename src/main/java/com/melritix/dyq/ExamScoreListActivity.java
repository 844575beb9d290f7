/*
 * Shows a teacher the list of student scores for one exam. onCreate wires the title bar and starts
 * loading only when a FULL_SCORE extra is present. initDate fetches the scores on a worker thread
 * through WebServiceJava and fills mScoresList, then messages mHandler. mHandler dismisses the
 * progress dialog on the main thread and, on success, attaches a ReleaseScoreAdaptor that reads
 * mScoresList directly. The right title button opens ExamScoreCountActivity for the same exam.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.StudentScore;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 教师查看发布的成绩的列表
 * </pre>
 */
public class ExamScoreListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ExamScoreListActivity";
	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private ListView mListView;
	private ReleaseScoreAdaptor mAdaptor;
	private SysVars mSysVars;
	/**
	 * Set on the worker thread from the EXAM_ID extra, or "0" when that extra is missing. onClick
	 * forwards it, so it stays null if no load was started.
	 */
	private String mExamId;

	/**
	 * Written by the worker thread and read by the adapter, which is only created after the loop
	 * has finished and message 1 has arrived.
	 */
	private ArrayList<StudentScore> mScoresList = new ArrayList<StudentScore>();
	/**
	 * Replaced by the parsed FULL_SCORE extra, e.g. "150" gives 150. A non-numeric value makes
	 * parseInt throw NumberFormatException.
	 */
	private int mFullScore = 100;
	public final static int TYPE_SCORE = 0;
	public final static int TYPE_PINGYU = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.score_list);
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mTitleTextview.setText("成绩列表");
		mRightButton.setText("柱状图");
		mListView = (ListView) findViewById(R.id.check_score_list);
		mSysVars = (SysVars) getApplication();
		String temp = getIntent().getStringExtra("FULL_SCORE");
		// Without FULL_SCORE no request is made and no adapter is set, so the list stays empty.
		if (temp != null) {
			mFullScore = Integer.parseInt(temp);
			initDate();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		DialogUtil.showProgressDialog(ExamScoreListActivity.this, "正在加载数据,请稍等....");
		// Cleared before the thread starts, so a repeated load does not append to earlier results.
		mScoresList.clear();
		// The web call runs off the main thread, and its result reaches the UI only through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				mExamId = getIntent().getStringExtra("EXAM_ID");
				if (mExamId == null) {
					mExamId = "0";
				}
				map.put("testId", mExamId);
				map.put("courseId ", "0");
				map.put("tearchId", mSysVars.loginUser.getLoginId());
				// CLASS_ID is passed as read, so the map may hold null for it.
				map.put("classId", getIntent().getStringExtra("CLASS_ID"));
				JSONObject object = WebServiceJava.getResponse(map,
						"getTestScoreList");
				try {
					String status = (String) object.get("Status");
					Log.e(TAG, "status=" + status);
					JSONArray jsonArray = object.getJSONArray("Score");
					int lenth = jsonArray.length();
					for (int i = 0; i < lenth; i++) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						StudentScore  score =new StudentScore();
						score.setExamId(null);
						// Num is the 1-based position as text: i = 0 gives "1".
						score.setNum(i+1+"");
						score.setPingYu(obj.getString("Comment"));
						// getString throws JSONException for a missing key. That ends the loop,
						// but entries already added stay in mScoresList.
						score.setStudentId(obj.getString("studentid"));
						score.setStudentName(obj.getString("myname"));
						score.setScore(obj.getString("Fraction"));
						score.setStanderScore(obj.getString("standardScore"));
						score.setAnswerId(obj.getString("answerid"));
						mScoresList.add(score);
						
						Log.e("ABC20140601","answerid="+obj.getString("answerid")
								+"     standardScore="+obj.getString("standardScore") 
								+"     Comment="+obj.getString("Comment") 
								+"    ScoredAnswer="+obj.getString("ScoredAnswer") 
								+"   Fraction="+obj.getString("Fraction") 
								+"    studentid="+obj.getString("studentid") 
								+"myname="+obj.getString("myname") 
								);
					}
					// This runs only when every element parsed. On a JSONException message 0 is
					// sent instead, which only dismisses the progress dialog.
					mHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so its callback runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message dismisses the dialog; only message 1 fills the list.
			DialogUtil.cancelProgressDialog();
			Log.e(TAG, "-----handleMessage------");
			switch (msg.what) {
			case 1:
				mAdaptor = new ReleaseScoreAdaptor();
				mListView.setAdapter(mAdaptor);
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.title_bar_right:
			Log.e(TAG, "--------score_count--------");
			// The chart screen gets only the exam id, not the class or full score.
			Intent intent = new Intent(ExamScoreListActivity.this, ExamScoreCountActivity.class);
			intent.putExtra("EXAM_ID", mExamId);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Backs the ListView with mScoresList and uses the row position as the item id.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when there is none to recycle. Its three TextViews are
			// cached in a Holder stored as the view tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ExamScoreListActivity.this)
						.inflate(R.layout.check_score_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.check_score_item_name);
				holder.score = (TextView) convertView
						.findViewById(R.id.check_score_item_score);
				holder.pingyu = (TextView) convertView
						.findViewById(R.id.check_score_item_pingyu);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			StudentScore score = mScoresList.get(position);
			holder.name.setText(score.getStudentName());
			String temp = score.getScore();
			// A null or empty score clears the text, so a recycled row does not keep the
			// score from another student.
			if (temp != null && !temp.equals("")) {
				holder.score.setText(temp);
			} else {
				holder.score.setText("");
			}
			// org.json's getString returns the text "null" for a JSON null, so both that and a
			// real null clear the comment. Other comments are rendered as HTML.
			if (score.getPingYu() == null || "null".equals(score.getPingYu()))
				holder.pingyu.setText("");
			else
				holder.pingyu.setText(Html.fromHtml(score.getPingYu()));
			return convertView;
		}

		class Holder {
			TextView name;
			TextView score;
			TextView pingyu;
		}
	}

}
