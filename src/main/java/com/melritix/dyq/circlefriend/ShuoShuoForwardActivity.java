/*
 * Shows a forwarded post with a note box and a group picker, then sends the forward to the web
 * service. onCreate builds the views from intent extras and starts a worker thread that fetches
 * the user's groups. The worker reports back through mHandler, which on success fills the popup
 * list and preselects the group named 我的好友. Tapping the right title button starts a second worker
 * that posts the note, the source post ids and mSelectedQuanZi. mHandler closes the screen only
 * when the server answers Status 0.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.EditTextWatcher;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于说说转发
 */
public class ShuoShuoForwardActivity extends Activity implements
		View.OnClickListener {

	protected static final String TAG = "ShuoShuoForwardActivity";
	private RelativeLayout mLayout;
	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private TextView mTypeTextview;
	private TextView mForwardContent;
	private TextView mNumTextview;
	private EditText mEditText;
	/**
	 * Groups in server order, filled by the loader thread before INIT_QUANZI_LIST_SUCESS is posted
	 * and then read by the adapter, the item click and the default pick, so popup row positions
	 * are indices into this list.
	 */
	private List<JSONObject> mQuanZiList = new ArrayList<JSONObject>();
	private PopupWindow mPopupWindow;
	/**
	 * Row index of the last picked group, -1 until a pick is made; it is only logged.
	 */
	private int mType = -1;
	/**
	 * groupId sent with the forward; null until the list loads, then the id of the 我的好友 group or
	 * of the last picked row.
	 */
	private String mSelectedQuanZi;

	/**
	 * Values of Message.what that the worker threads post to mHandler.
	 */
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	protected static final int INIT_QUANZI_LIST_SUCESS = 2;
	protected static final int INIT_QUANZI_LIST_FAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initView();
		initList();
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		setContentView(R.layout.shuoshuoforward);
		mLayout = (RelativeLayout) findViewById(R.id.circle_friend_shuoshuo_forward_layout);
		mLeftButton = (TextView) findViewById(R.id.circle_friend_title_bar_left);
		mRightButton = (TextView) findViewById(R.id.circle_friend_title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.circle_friend_title_bar_title);
		mTitleTextview.setText("");
		mTypeTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_forward_type);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mTypeTextview.setOnClickListener(this);

		mRightButton.setText("转发");

		mNumTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_forward_num);
		mEditText = (EditText) findViewById(R.id.circle_friend_shuoshuo_forward_xinde);
		// The watcher's updateNum callback writes whatever count it reports into the counter view.
		mEditText.addTextChangedListener(new EditTextWatcher(this, mEditText,
				60) {
			@Override
			public void updateNum(int num) {
				Log.e(TAG, "-------num--------" + num);
				mNumTextview.setText(num + "");
			}
		});

		mForwardContent = (TextView) findViewById(R.id.circle_friend_shuoshuo_forward_content);
		// Forwarded text, a line break, then the time extra run through Html.fromHtml; the
		// concatenation turns the whole result into a plain String.
		mForwardContent.setText(getIntent().getStringExtra("FORWORD_CONTENT")
				+ "\n"
				+ Html.fromHtml(getIntent().getStringExtra(
						"FORWORD_CONTENT_TIME")));
	}

	private void initList() {
		DialogUtil.showProgressDialog(this, "正在加载,请稍候 ...");
		// The network call runs off the main thread, and results come back only as messages, so
		// views are touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", ((SysVars) getApplication()).loginUser
						.getLoginId());
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getGroupName");
				try {
					// Status 0 counts as success; any other status or a JSON error posts
					// INIT_QUANZI_LIST_FAIL and leaves mPopupWindow null.
					if (jsonObject.getInt("Status") == 0) {
						JSONArray array = jsonObject.getJSONArray("Friends");
						int lenth = array.length();
						for (int i = 0; i < lenth; i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							mQuanZiList.add(obj);
						}
						mHandler.sendEmptyMessage(INIT_QUANZI_LIST_SUCESS);
					} else {
						mHandler.sendEmptyMessage(INIT_QUANZI_LIST_FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(INIT_QUANZI_LIST_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called only from the INIT_QUANZI_LIST_SUCESS branch, so the list is already filled when the
	 * adapter reads it.
	 */
	private void initPopupwindows() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
		ListView listView = (ListView) view
				.findViewById(R.id.circle_friend_pop_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mType = position;
				Log.e(TAG, "mType=" + mType);
				mPopupWindow.dismiss();
				// position equals the list index because the adapter serves mQuanZiList in order.
				JSONObject obj = mQuanZiList.get(position);
				mTypeTextview.setText(getQuanZiName(obj));
				mSelectedQuanZi = getQuanZiId(obj);
			}
		});
		MySimapleAdaptor adapter = new MySimapleAdaptor();
		listView.setAdapter(adapter);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with setOutsideTouchable(true) lets a touch outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	/**
	 * Returns null when the key is missing, because the JSONException is caught here.
	 */
	private String getQuanZiId(JSONObject obj) {
		String id = null;
		try {
			id = obj.getString("groupId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	private String getQuanZiName(JSONObject obj) {
		String name = null;
		try {
			name = obj.getString("groupName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_friend_title_bar_left:
			finish();
			break;
		case R.id.circle_friend_title_bar_right:
			forwordShuoShuo();
			break;
		case R.id.circle_friend_shuoshuo_forward_type:
			// 圈子列表加载失败时弹窗尚未创建
			if (mPopupWindow != null) {
				mPopupWindow.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every request field is read when the worker runs; groupId is whatever mSelectedQuanZi holds
	 * at that moment.
	 */
	private void forwordShuoShuo() {
		DialogUtil.showProgressDialog(this, "正在转发，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", ((SysVars) getApplication()).loginUser
						.getLoginId());
				map.put("context", mEditText.getText().toString());
				map.put("picPath", getIntent().getStringExtra("FORWORD_CONTENT_PIC_PATH"));
				map.put("sourceContentId", getIntent().getStringExtra("FORWORD_RSHUOSHUO_ID"));
				map.put("sourceUserId", getIntent().getStringExtra("FORWORD_USER_ID"));
				map.put("groupId", mSelectedQuanZi);
				
				JSONObject response = WebServiceJava.getResponse(map,
						"forwardMsg");
				try {
					if(response.getInt("Status") == 0){
						mHandler.sendEmptyMessage(SUCESS);
					}else{
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
				
			}
		}).start();

	}

	/**
	 * Created while the activity is built, so messages run on the main thread; each one first
	 * cancels the progress dialog shown by initList or forwordShuoShuo.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case FAIL:
				Toast.makeText(ShuoShuoForwardActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCESS:
				Toast.makeText(ShuoShuoForwardActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case INIT_QUANZI_LIST_FAIL:
				Toast.makeText(ShuoShuoForwardActivity.this, "圈子信息加载失败", Toast.LENGTH_SHORT).show();
				break;
			case INIT_QUANZI_LIST_SUCESS:
				Log.e(TAG, "-------INIT_QUANZI_LIST_SUCESS---------");
				initPopupwindows();
				// Preselects 我的好友; if several groups carry that name, the last one's id wins.
				mTypeTextview.setText("我的好友");
				for (JSONObject jsonObject : mQuanZiList) {
					if(getQuanZiName(jsonObject).equals("我的好友")){
						mSelectedQuanZi = getQuanZiId(jsonObject);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing by
			// default.
			return false;
		}
	});
	
	/**
	 * Lists group names in the popup, reusing rows through a Holder stored in the view tag.
	 */
	class MySimapleAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mQuanZiList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuanZiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						ShuoShuoForwardActivity.this).inflate(
						R.layout.pop_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.pop_list_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.textView.setText(getQuanZiName(mQuanZiList.get(position)));
			return convertView;
		}

		class Holder {
			TextView textView;
		}
	}
}
