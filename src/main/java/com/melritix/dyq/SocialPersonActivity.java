/*
 * Searches for schools by name through a web service and shows the matches in a list, with buttons
 * that open school, class and child-linking screens. Each search runs on a new background thread
 * that builds a JSON list and posts a message to mHandler, which updates the views on the main
 * thread. The thread and handler share sList, sAdater and the progress dialog. onCreate must
 * create the views and dialog before the first search and listener setup touch them.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melritix.bean.SocialSchoolName;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.SocialAdater;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialPersonActivity extends Activity {
	/**
	 * Codes the loader thread posts to mHandler; the loader sends only RELEASE_PINGLUN_SUCESS,
	 * RELEASE_PINGLUN_FAIL and INIT_DATA_FAIL.
	 */
	protected static final int RELEASE_PINGLUN_SUCESS	= 0;
	protected static final int RELEASE_PINGLUN_FAIL		= 1;
	protected static final int INIT_DATA_SUCESS			= 2;
	protected static final int INIT_DATA_FAIL			= 3;
	protected static final int MSG_WHAT_FOR_SEARCH_NULL = 4;
	protected static final int MSG_WHAT_FOR_SEARCH 	    = 5;	
	protected static final int MSG_WHAT_FOR_SUCCESS 	= 6;
	protected static final String TAG							= null;
	EditText edText;
	ListView solist;
	Button selectSchool;
	Button glStudent;
	Button but_CreateSchool;
	Button but_CreateClass;
	/**
	 * layout and layoutlist are toggled as a pair: layoutlist when a search returns schools,
	 * layout when it returns none.
	 */
	LinearLayout layout;
	LinearLayout layoutlist;
	SysVars sysVars;
	Thread mDataThread;
	/**
	 * Replaced by the handler on each non-empty result; item clicks index into it.
	 */
	ArrayList<SocialSchoolName> sList;
	ProgressDialog mProgressDialog;
	
	SocialAdater sAdater;
	String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.societyperson);
		initView();
		// initView runs first because setListener needs the views, and initDiaolog runs before
		// getSchoolInfoBySchoolName because that calls show() on the dialog.
		sysVars = (SysVars) this.getApplication();
		userId = sysVars.loginUser.getLoginId();
		initDiaolog();
		// The first load uses whatever text the search box holds when the screen opens, with no
		// empty-name check.
		getSchoolInfoBySchoolName();
		setListener();
	}

	void setListener() {
		selectSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed only for this check, so whitespace-only input is refused, but the query
				// sends the untrimmed text.
				if (!edText.getText().toString().trim().equals("")) {

					getSchoolInfoBySchoolName();

				} else {
					Toast.makeText(SocialPersonActivity.this, "学校名称不能为空，请输入！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		glStudent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SocialPersonActivity.this, RelevanceChildActivity.class));
			}
		});
		solist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Item positions match sList because the adapter is fed that same list.
				if (sList.size() != 0) {
					startActivity(new Intent(SocialPersonActivity.this, AddSocialSchoolUserActivity.class).putExtra("schoolUser", sList.get(position)).setFlags(1));
				}
			}
		});
		
		but_CreateSchool.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SocialPersonActivity.this,CreateSchoolActvity.class));
				
			}
		});
		
		but_CreateClass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SocialPersonActivity.this,CreateClassActivity.class));
				
			}
		});
	}

	void initDiaolog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候！！！");
		// Cancelable lets the user dismiss with Back; the loader thread keeps running and its
		// message still reaches the handler.
		mProgressDialog.setCancelable(true);
	}
	/**
	 * Runs on the main thread, so views can be touched here. Every message closes the progress
	 * dialog first. Only RELEASE_PINGLUN_SUCESS, RELEASE_PINGLUN_FAIL and INIT_DATA_FAIL are
	 * handled; other codes just close the dialog.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mProgressDialog.cancel();
			switch (msg.what) {

			case RELEASE_PINGLUN_SUCESS:
				layout.setVisibility(View.GONE);
				layoutlist.setVisibility(View.VISIBLE);
				// A null payload keeps the previous sList instead of clearing it.
				if (msg.obj != null) {
					sList = (ArrayList<SocialSchoolName>) msg.obj;
				}
				// The adapter is built on the first success and reused afterwards.
				if (sAdater == null) {
					sAdater = new SocialAdater(SocialPersonActivity.this, sList);
					solist.setAdapter(sAdater);
				}
				if (sList != null) {
					sAdater.setList(sList);
				} else {
					sAdater.setList(new ArrayList<SocialSchoolName>());
					sysVars.studentCardList.clear();
				}

				sAdater.notifyDataSetChanged();
				break;
			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(SocialPersonActivity.this, "加载数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_FAIL:
				layout.setVisibility(View.VISIBLE);
				layoutlist.setVisibility(View.GONE);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	void initView() {
		edText = (EditText) findViewById(R.id.s_school_name);
		solist = (ListView) findViewById(R.id.societyList);
		selectSchool = (Button) findViewById(R.id.society_but);
		glStudent = (Button) findViewById(R.id.society_stu_but);
		but_CreateSchool = (Button) findViewById(R.id.s_s_schooluser);
		but_CreateClass = (Button) findViewById(R.id.s_s_classuser);
		layout = (LinearLayout) findViewById(R.id.layout_shengq);
		layoutlist = (LinearLayout) findViewById(R.id.layout_list);
	}

	private void getSchoolInfoBySchoolName() {
		mProgressDialog.show();

		// Network work stays off the main thread; each search starts a new thread and overwrites
		// mDataThread.
		mDataThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("schoolName", edText.getText().toString());
					map.put("selfID", userId);
					// Fixed paging values: page index 0 with page size 10 on every search.
					map.put("pageSize", 10);
					map.put("pageIndex", 0);
					String result = WebServiceJava.getAllResponse(map, "getSchoolInfoBySchoolName");
					System.err.println("==学校信息========>" + result);
					JSONObject jSonObject = new JSONObject(result);

					// getJSONArray throws if the key is absent, which lands in the catch and posts
					// RELEASE_PINGLUN_FAIL.
					JSONArray jsonArray = jSonObject.getJSONArray("getSchoolInfo");
					int lenth = jsonArray.length();
					Log.e(TAG, "lenth=" + lenth);
					// An empty array posts INIT_DATA_FAIL, which hides the list and shows the
					// other layout.
					if (lenth != 0) {
						JSONObject obj;
						ArrayList<SocialSchoolName> tmplist = new ArrayList<SocialSchoolName>();
						for (int i = 0; i < lenth; i++) {
							obj = jsonArray.getJSONObject(i);

							// Each array element is converted by the SocialSchoolName constructor.
							SocialSchoolName social = new SocialSchoolName(obj);

							tmplist.add(social);
						}
						Message message = new Message();
						message.what = RELEASE_PINGLUN_SUCESS;
						message.obj = tmplist;

						mHandler.sendMessage(message);
					} else {

						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, whether the request, the JSON parsing or an element conversion,
					// only shows a toast. The list and layouts stay as they were.
					mHandler.sendEmptyMessage(RELEASE_PINGLUN_FAIL);
				}
			}
		});
		mDataThread.start();
	}
}
