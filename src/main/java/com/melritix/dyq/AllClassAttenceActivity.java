/*
 * Shows attendance totals per class for the user's school over four periods, switched by tab
 * buttons and reloaded by pull-to-refresh. Each load runs GetUser_checkSuo_Leader on a worker
 * thread, which parses the web service reply into AttenceCount rows. It posts them to mHandler
 * with the tab in arg1 and the load kind in what. The handler drops replies for a tab that is no
 * longer selected, swaps in the new list and calls refresh to rebind the adapter. Tapping a row
 * opens AttenceActivit for that class and the current period.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.melritix.bean.AttenceCount;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AllClassAttenceAdapter;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

public class AllClassAttenceActivity extends Activity implements OnClickListener, OnItemClickListener {

	protected static final String TAG = "AllClassAttenceActivity";

	private PullToRefreshListView mListView;
	private ProgressDialog mProgressDialog;
	private AllClassAttenceAdapter mAdapter;
	private List<AttenceCount> mAttenceCountsList = new ArrayList<AttenceCount>();
	
	/**
	 * Holds a shallow copy of the current list, taken just before each non-empty reply is parsed.
	 */
	private List<AttenceCount> mCloneAttenceCountsList = new ArrayList<AttenceCount>();

	private Button mTodayButton;
	private Button mWeekButton;
	private Button mMonthButton;
	private Button mTermButton;
	/**
	 * These values are sent to the web service as the period type and come back in arg1 to tag
	 * each reply.
	 */
	private final int TAB_TODAY = 1;
	private final int TAB_WEEK = 2;
	private final int TAB_MONTH = 3;
	private final int TAB_TERM = 4;

	private int mCurrentTap;
	private Button mCurrentButton;

	SysVars sysVars;
	/**
	 * Message codes. TYPE_DOWN_REFRESH also closes the pull-to-refresh header.
	 */
	private final static int TYPE_DOWN_REFRESH = 5;
	private final static int TYPE_REFRESH = 6;
	private int mSize = 5;
	private Handler mHandler;

	public AllClassAttenceActivity() {
		// Built in the constructor so that it exists before onCreate starts the first load.
		mHandler = new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				Log.e("AllClassAttenceActivity", "--------handleMessage-------------");
				// Stale replies are ignored. For example, if Week is tapped while a Today load is
				// running, the Today reply has arg1 1 against mCurrentTap 2 and is dropped, but a
				// pull-refresh header is still closed.
				if (msg.arg1 != mCurrentTap) {
					if (msg.what == TYPE_DOWN_REFRESH) {
						mListView.onRefreshComplete();
					}
					return false;
				}
				// A null obj comes only from the exception path. The old list is then kept and
				// redrawn.
				if (null == msg.obj) {
					Toast.makeText(AllClassAttenceActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				switch (msg.what) {
				case TYPE_DOWN_REFRESH:
					if (null != msg.obj) {
						mAttenceCountsList = (ArrayList<AttenceCount>) msg.obj;
					}
					mProgressDialog.cancel();
					mListView.onRefreshComplete();
					refresh();

					break;
				case TYPE_REFRESH:
					if (null != msg.obj) {
						mAttenceCountsList = (ArrayList<AttenceCount>) msg.obj;
					}
					mProgressDialog.cancel();
					refresh();
					break;
				}
				return false;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_class_attence);
		sysVars = (SysVars) getApplication();
		initView();
		initDiaolog();
		mProgressDialog.show();

		getData(TAB_TODAY, TYPE_REFRESH);

	}

	void GetUser_checkSuo_Leader(final int type, final int flag) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The school id is parsed from the login user. A non-numeric id throws and is
					// reported through the catch as a null result.
					String results = WebService.GetUser_checkSuo_Leader(Integer.parseInt(sysVars.loginUser.getSchoolID()), type, 10, 1);
					System.out.println(results);
					
					List<AttenceCount> attenceCountsList = new ArrayList<AttenceCount>();

					// An empty reply sends an empty list, so the rows of the previous period are
					// cleared.
					if (!results.equals("")) {
						mCloneAttenceCountsList = (List<AttenceCount>) ((ArrayList<AttenceCount>)mAttenceCountsList).clone();
						// Records are split on "&&" and fields on "^". Fields 2 to 5 become the
						// four totals, for example "3^A^1^2^3^4" gives {1,2,3,4}. A record with
						// fewer than six fields throws and ends in the catch.
						String item[] = results.split("\\&&");
						for (int i = 0; i < item.length; i++) {
							String detail[] = item[i].split("\\^");

							String totals[] = {detail[2], detail[3], detail[4], detail[5]};

							attenceCountsList.add(new AttenceCount(totals, detail[1], detail[0]));
						}

						Message message = new Message();
						message.what = flag;
						message.arg1 = type;
						message.obj = attenceCountsList;
						mHandler.sendMessage(message);
					} else {
						System.out.println("====无数据=====");
						// An empty list is sent with the same what and arg1 tagging as a parsed
						// reply.
						mHandler.obtainMessage(flag, type, 0, attenceCountsList).sendToTarget();

					}
				} catch (Exception e) {
					Log.e(TAG, "GetUser_checkSuo_Leader failed", e);
					// obj is left null, which makes the handler show the failure toast.
					mHandler.obtainMessage(flag, type, 0).sendToTarget();
				}
			}
		}).start();

	}

	private void initDiaolog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候");
		mProgressDialog.setCancelable(true);
	}

	private void refreshTitleButton(Button tabButton) {
		// The previous tab is reset before the new one is highlighted. mCurrentButton must already
		// be set, which initView does.
		mCurrentButton.setBackgroundColor(getResources().getColor(R.color.attence_detail_title_background));
		mCurrentButton.setTextColor(Color.BLACK);
		mCurrentButton = tabButton;
		mCurrentButton.setBackgroundColor(getResources().getColor(R.color.attence_background));
		mCurrentButton.setTextColor(Color.WHITE);

	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.all_class_attence_Listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				mProgressDialog.show();
				// Reloads the tab that is already selected, using TYPE_DOWN_REFRESH so the handler
				// closes the header.
				getData(mCurrentTap, TYPE_DOWN_REFRESH);
			}
		});
		mTodayButton = (Button) findViewById(R.id.all_class_attence_today);
		mWeekButton = (Button) findViewById(R.id.all_class_attence_week);
		mMonthButton = (Button) findViewById(R.id.all_class_attence_month);
		mTermButton = (Button) findViewById(R.id.all_class_attence_term);

		mTodayButton.setOnClickListener(this);
		mWeekButton.setOnClickListener(this);
		mMonthButton.setOnClickListener(this);
		mTermButton.setOnClickListener(this);

		// Today starts selected, matching the first getData call in onCreate.
		mCurrentButton = mTodayButton;
		mCurrentTap = TAB_TODAY;
		mCurrentButton.setBackgroundColor(getResources().getColor(R.color.attence_background));
		mCurrentButton.setTextColor(Color.WHITE);

		initTitleButton(mWeekButton);
		initTitleButton(mMonthButton);
		initTitleButton(mTermButton);
	}

	private void initTitleButton(Button tabButton) {
		tabButton.setBackgroundColor(getResources().getColor(R.color.attence_detail_title_background));
		tabButton.setTextColor(Color.BLACK);
	}

	@SuppressWarnings("unchecked")
	private void getData(int type, final int flag) {
		GetUser_checkSuo_Leader(type, flag);

	}

	private void refresh() {
		// The first call creates the adapter around the list. Later calls hand the new list to
		// setList and redraw.
		if (mAdapter == null) {
			mAdapter = new AllClassAttenceAdapter(this, mAttenceCountsList);
			mListView.setAdapter(mAdapter);
		} else {
			if (null != mAttenceCountsList) {
				mAdapter.setList(mAttenceCountsList);
			} else {
				mAttenceCountsList.clear();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The spinner is shown before the tab switch and cancelled by the handler once the
		// matching reply arrives.
		mProgressDialog.show();
		switch (v.getId()) {
		case R.id.all_class_attence_today:
			mSize = 10;
			mCurrentTap = TAB_TODAY;
			refreshTitleButton(mTodayButton);
			getData(TAB_TODAY, TYPE_REFRESH);
			break;
		case R.id.all_class_attence_week:
			mSize = 30;
			mCurrentTap = TAB_WEEK;
			refreshTitleButton(mWeekButton);
			getData(TAB_WEEK, TYPE_REFRESH);
			break;
		case R.id.all_class_attence_month:
			mSize = 40;
			mCurrentTap = TAB_MONTH;
			refreshTitleButton(mMonthButton);
			getData(TAB_MONTH, TYPE_REFRESH);
			break;

		case R.id.all_class_attence_term:
			mSize = 80;
			mCurrentTap = TAB_TERM;
			refreshTitleButton(mTermButton);
			getData(TAB_TERM, TYPE_REFRESH);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = new Intent(this, AttenceActivit.class);
		intent.putExtra("schoolId", Integer.parseInt(sysVars.loginUser.getSchoolID()));
		intent.putExtra("teacherId", 0);
		intent.putExtra("type", mCurrentTap);
		 // The row is taken from position - 1 of the current list, so position 1 opens the first
		 // row. teacherId is fixed at 0.
		 intent.putExtra("classId", Integer.parseInt(mAttenceCountsList.get(position - 1).classId));
		startActivity(intent);

	}
}
