/*
 * Loads the user's circles from the "getGroupMember" web service and shows each as a name with its
 * member count. A tap opens QuanZiUpdateActivity and the title bar opens QuanZiCreateAcivity; both
 * return through onActivityResult, which reloads the list. A long press asks to delete the circle
 * if the user owns it, or to leave it otherwise. Network calls run on worker threads and report to
 * mHandler, which owns every change to mArrayList and the adapter on the main thread.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.QuanZi;
import com.melritix.bean.QuanZiFriend;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiListActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener{
	private TextView mLeft;
	private TextView mRight;
	private ListView mListView;
	/**
	 * Replaced on each successful load and shrunk on each delete; clicks and the adapter index
	 * into it by list position.
	 */
	private ArrayList<QuanZi> mArrayList;
	private MyAdaptor mAdaptor;
	private SysVars sysVars;
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	protected static final int DELETE_SUCESS = 2;
	protected static final int DELETE_FAIL = 3;
	protected static final String TAG = null;
	/**
	 * Closes the progress dialog for every message, whatever its kind.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SUCESS:
				mArrayList = (ArrayList<QuanZi>) msg.obj;
				// The first load creates the adapter and attaches the click listeners. Later loads
				// only notify the existing adapter, which reads the new mArrayList through the
				// field.
				if (mAdaptor == null) {
					mAdaptor = new MyAdaptor();
					mListView.setAdapter(mAdaptor);
					mListView.setOnItemClickListener(QuanZiListActivity.this);
					mListView.setOnItemLongClickListener(QuanZiListActivity.this);
				} else {
					mAdaptor.notifyDataSetChanged();
				}
				break;
			case FAIL:
				Toast.makeText(QuanZiListActivity.this, "圈子信息初始化失败", Toast.LENGTH_SHORT).show();
				break;
			case DELETE_SUCESS:
				// arg1 is the list position the user confirmed. After removing it, the adapter and
				// listeners are set up again from scratch.
				mArrayList.remove(msg.arg1);
				mAdaptor = new MyAdaptor();
				mListView.setAdapter(mAdaptor);
				mListView.setOnItemClickListener(QuanZiListActivity.this);
				mListView.setOnItemLongClickListener(QuanZiListActivity.this);
				break;
			case DELETE_FAIL:
				Toast.makeText(QuanZiListActivity.this, "圈子删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.quanzi_list);
		mLeft = (TextView) findViewById(R.id.title_bar_left);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.quanzi_list);
		sysVars = (SysVars) getApplication();
		getData();
		super.onCreate(savedInstanceState);
	}
	private void getData() {
		// The thread fills a new list and SUCESS hands it to the field on the UI thread; the
		// current adapter reads mArrayList through the field, so it sees the new list then.
		final ArrayList<QuanZi> list = new ArrayList<QuanZi>();
		DialogUtil.showProgressDialog(this, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", ((SysVars)getApplication()).loginUser.getLoginId());
				JSONObject jsonObject = WebServiceJava.getResponse(params,"getGroupMember");
				try {
					// Here a Status of 0 means success and anything else is FAIL; a missing key
					// anywhere in the reply throws JSONException, which also ends in FAIL.
					if (jsonObject.getInt("Status")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("Msg");
						int length = jsonArray.length();
						Log.e(TAG, "lenth="+length);
						for (int i = 0; i < length; i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							QuanZi quanZi = new QuanZi();
							quanZi.position = object.getString("position");
							quanZi.groupId = object.getString("groupId");
							quanZi.groupName = object.getString("groupName");
							quanZi.userId = object.getString("userid");
							quanZi.Total = object.getString("Total");
							String jsonString = object.getString("Friends");
							ArrayList<QuanZiFriend> tempList = new ArrayList<QuanZiFriend>();
							ArrayList<String> noDeleadFriendId = new ArrayList<String>();
							// An empty "[]" friend list skips parsing, leaving the circle with no
							// friends and a Total of "0".
							if (jsonString!=null&&!jsonString.equals("[]")) {
								JSONArray jsonArray2 = object.getJSONArray("Friends");
								int lenth2 = jsonArray2.length();
								for (int j = 0; j < lenth2; j++) {
									JSONObject object2 = jsonArray2.getJSONObject(j);
									QuanZiFriend friend = new QuanZiFriend();
									friend.groupId = object2.getString("groupId");
									friend.remarkName = object2.getString("remarkName");
									friend.userId = object2.getString("userId");
									friend.friendName = object2.getString("friendName");
									friend.friendId = object2.getString("friendId");
									// Repeated friend ids are dropped, keeping the first entry,
									// e.g. ids a, b, a keep two friends.
									if (!noDeleadFriendId.contains(friend.friendId)) {
										tempList.add(friend);
										noDeleadFriendId.add(friend.friendId);
									} 
								}
							}
							quanZi.friends = tempList;
							// The server's Total is overwritten with the count after dropping
							// repeats, so the a, b, a example shows "[2]".
							quanZi.Total = String.valueOf(tempList.size());
							list.add(quanZi);
						}
						mHandler.obtainMessage(SUCESS, list).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			Log.e(TAG, "-------创建圈子-------");
			Intent intent1 = new Intent(this,QuanZiCreateAcivity.class);
			startActivityForResult(intent1, 2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after every return, whatever the request code (1 update, 2 create) or result
		// code.
		getData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		QuanZi quanZi = mArrayList.get(position);
		Intent intent = new Intent(QuanZiListActivity.this, QuanZiUpdateActivity.class);
		intent.putExtra("QUANZI_DATA", quanZi);
		startActivityForResult(intent, 1);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		String quanziname = mArrayList.get(position).groupName;
		// The circle named "我的好友" never gets the delete dialog; the press is still consumed.
		if (!"我的好友".equals(quanziname)) {
			showDeleteDialog(position);
		}
		// Returning true consumes the press, so no normal click follows.
		return true;
	}
	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		boolean bOnwer;
		QuanZi group = mArrayList.get(position);
		// Ownership decides both the dialog text and, through isOwner, which web service
		// deleteQuanzi calls.
		if (sysVars.loginUser.getLoginId().equals(group.userId)) {
			builder.setMessage("要删除\""+group.groupName+"\"这个圈子么？");
			bOnwer=true;
		} else {
			builder.setMessage("要退群\""+group.groupName+"\"这个圈子么？");
			bOnwer=false;
		}
		builder.setTitle("提示");
		final boolean isOwner = bOnwer;
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteQuanzi(position,isOwner);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}});
		builder.create().show();
	}
	
	/**
	 * Owners delete the circle with "deleteGroup"; others leave it with "exitGroup", which also
	 * needs the user id. Both read the circle from mArrayList by position on the worker thread.
	 */
	private void deleteQuanzi(final int position,final boolean bOwner) {
		if (bOwner) {
			DialogUtil.showProgressDialog(this, "正在删除，请稍候...");
		} else {
			DialogUtil.showProgressDialog(this, "正在退群，请稍候...");
		}
		new Thread(new Runnable() {
			JSONObject jsonObject = null;
			@Override
			public void run() {
				if (bOwner) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("groupId", mArrayList.get(position).groupId);
					jsonObject = WebServiceJava.getResponse(params,"deleteGroup");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("groupId", mArrayList.get(position).groupId);
					params.put("userId",sysVars.loginUser.getLoginId());
					jsonObject = WebServiceJava.getResponse(params,"exitGroup");
				}
				try {
					// Status 0 is success for both calls; any other status or a missing Status is
					// DELETE_FAIL and the list stays as it is.
					if (jsonObject.getInt("Status")==0) {
						// The handler removes the circle (arg1) on the UI thread and rebuilds the
						// adapter.
						mHandler.obtainMessage(DELETE_SUCESS, position, 0).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(DELETE_FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(DELETE_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}
	class MyAdaptor extends BaseAdapter {
		@Override
		public int getCount() {
			return mArrayList.size();
		}
		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView==null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.quanzi_list_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.quanzi_list_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Text size is set on every bind, so recycled rows always show the same size.
			holder.textView.setTextSize(20);
			QuanZi quanZi = mArrayList.get(position);
			// Shows the name and the deduplicated count, e.g. "同学    [3]".
			holder.textView.setText(quanZi.groupName+"    ["+ quanZi.Total+ "]");
			return convertView;
		}
		class Holder{
			TextView textView;
		}
	}
}
