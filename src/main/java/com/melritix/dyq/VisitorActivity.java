/*
 * Lists the visitors of the logged-in user in a pull-to-refresh list. getVisitor runs on a worker
 * thread and uses the response string saved in SharedPreferences for this login ID, or fetches a
 * new one when none is saved. It parses the string into Visitor objects and posts them to
 * handleMessage, which fills the adapter. A pull-to-refresh empties the saved string first, so the
 * next load always goes to the network.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.melritix.bean.Visitor;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.VisitorAdater;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 *我的访客
 */
public class VisitorActivity extends Activity implements Callback {

	private SysVars sysVars;
	private PullToRefreshListView viListView;

	private int oldPosition;
	String loginId;
	private VisitorAdater visitorAdapter;
	Handler handler;
	SharedPreferences blogpreferences;
	String visitor_list_responseStr;
	private List<Visitor> visitors = new ArrayList<Visitor>();
	private static final String TAG = "VisitorActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visitor);
		handler = new Handler(this);

		sysVars = (SysVars) getApplication();
		loginId = sysVars.loginUser.getLoginId();
		blogpreferences = getSharedPreferences("homeworkValue",
				Context.MODE_PRIVATE);
		// The empty default means no saved copy, and that makes getVisitor call the web service.
		visitor_list_responseStr = blogpreferences.getString(
				"visitor_list_response" + sysVars.loginUser.getLoginId(), "");
		// viListView must be found before the listener is attached and before handleMessage can
		// touch it.
		initView();
		getVisitor();
		viListView.setonRefreshListener(new ExamRefreshListener());

	}

	/**
	 * 下拉刷新
	 */
	class ExamRefreshListener implements PullToRefreshListView.OnRefreshListener {
		public void onRefresh() {
			// Clearing the saved string forces the following load to use the network.
			visitor_list_responseStr = "";
			getVisitor();
		}
	}

	/**
	 * 获取最新访客
	 */
	void getVisitor() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = null;
					if (visitor_list_responseStr.equals("")) {
						Log.e(TAG, "----------访----net--");
						result = WebService.getblogNew(Integer.parseInt(loginId));
					} else {
						Log.e(TAG, "----------访----local--");
						result = visitor_list_responseStr;
					}
					Log.e(TAG, "访客：result=" + result);
					// null, "", "NULL" and "anyType{}" all count as no data and post code 2.
					if (result != null && !"NULL".equals(result)
							&& !"".equals(result) && !"anyType{}".equals(result)) {

						if (result != "") {

							// Every usable result, network or saved, is written back under the
							// per-login key for the next launch.
							SharedPreferences.Editor editor = blogpreferences.edit();
							editor.putString("visitor_list_response"
									+ sysVars.loginUser.getLoginId(), result);
							editor.commit();

							String[] JobRecord = getResources().getStringArray(
									R.array.JobRecord);
							// Records are separated by "$%^" and fields by "!@#". For example,
							// "7!@#t!@#title!@#img!@#5!@#text" yields one Visitor. A record
							// without exactly 6 fields is dropped.
							JobRecord = result.split("\\$\\%\\^");
							ArrayList<Visitor> newVisitors = new ArrayList<Visitor>();
							for (int i = 0; i < JobRecord.length; i++) {
								String[] JobField = getResources()
										.getStringArray(R.array.JobField);
								JobField = JobRecord[i]
										.split("\\!\\@\\#");
								if (JobField.length == 6) {
									Visitor visitor = new Visitor();

									visitor.setId(JobField[0]);
									visitor.setVtime(JobField[1]);
									visitor.setVtitle(JobField[2]);
									visitor.setVimage(JobField[3]);
									visitor.setVrenqi(JobField[4]);
									visitor.setVcontext(JobField[5]);

									newVisitors.add(visitor);

								}
							}
							// Code 1 is posted even when every record was dropped, which leaves an
							// empty list on screen.
							Message message = new Message();
							message.what = 1;
							message.obj = newVisitors;
							handler.sendMessage(message);

						}

					} else {
						handler.sendEmptyMessage(2);

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a non-numeric loginId, ends in the "no visitor data"
					// toast.
					handler.sendEmptyMessage(2);
				}
			}

		}).start();

	}

	void initView() {

		viListView = (PullToRefreshListView) findViewById(R.id.visitorlist);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 1:

			if (msg.obj != null) {
				visitors = (ArrayList<Visitor>) msg.obj;
			}
			// The adapter is created once, and later loads only replace its list.
			if (visitorAdapter == null) {
				visitorAdapter = new VisitorAdater(this, visitors, viListView);
				viListView.setAdapter(visitorAdapter);

			}
			if (visitors != null) {
				visitorAdapter.setList(visitors);
			}

			visitorAdapter.notifyDataSetChanged();
			// Both paths end the refresh so the pull-to-refresh header is reset.
			viListView.onRefreshComplete();

			break;
		case 2:
			Toast.makeText(this, "无访客数据", Toast.LENGTH_SHORT).show();
			viListView.onRefreshComplete();

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Same values as the what codes 1 and 2 that handleMessage handles.
	 */
	final int MSG_FOR_LOAD_IMAGE = 1;
	final int MSG_FOR_LOAD_IMAGE_COMPLETE = 2;

}
