/*
 * Loads the score distribution for one exam and draws it as a chart. onCreate takes EXAM_ID from
 * the intent and starts a thread that calls the "getCaluScore" web method and stores the JSON in
 * mResult. The thread then posts a message, and mHandler runs initView on the main thread.
 * initView reads the first entry of the "Score" array and adds an ExamineMap built from its five
 * counts to the layout.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.LinearLayout;

import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScoreCountActivity extends Activity {

	public static final int WIDTH = 280;
	public static final int HEIGHT = 250;
	private String mExamId;
	private LinearLayout layout;
	/**
	 * Written by the worker thread and read by initView only after the handler message arrives, so
	 * the read always follows the write.
	 */
	private JSONObject mResult;

	ExamineMap view;

	Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			initView();
			// Returning false lets Handler's own handleMessage run as well; on a plain Handler
			// that does nothing.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_count_dialog);
		layout = ((LinearLayout)findViewById(R.id.configLayout));
		mExamId = getIntent().getStringExtra("EXAM_ID");
		
		// The request runs on a background thread; mHandler was created on the main thread, so
		// initView runs there. The request finishes before the message is queued.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("testId", mExamId);
				mResult = WebServiceJava.getResponse(map, "getCaluScore");
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void initView() {
		try {
			// Only the first element of "Score" is used; the remaining elements are ignored.
			JSONArray jsonArray = mResult.getJSONArray("Score");
			JSONObject obj = (JSONObject) jsonArray.opt(0);
			// Counts are placed from a5 down to a1, so for a5=2, a4=5, a3=9, a2=3, a1=1 the chart
			// gets {2,5,9,3,1}.
			int[] nums = { obj.getInt("a5"), obj.getInt("a4"), obj.getInt("a3"),
					obj.getInt("a2"), obj.getInt("a1") };
			view = new ExamineMap(this, nums);
			layout.addView(view);
		} catch (JSONException e) {
			// On a missing key the chart is simply not added and the layout stays empty.
			e.printStackTrace();
		}
	}
}
