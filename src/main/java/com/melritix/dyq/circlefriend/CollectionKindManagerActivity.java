/*
 * Lets the user delete collection categories one at a time from a list passed in by the starting
 * Intent, and hands the updated list back on leaving. Tapping a row opens a confirmation dialog.
 * Confirming sends a "deleteClassify" web request on a background thread, and the outcome comes
 * back as a message to mHandler on the main thread. There the row is removed and the adapter
 * refreshed. mCollectionFolders is the shared list: the adapter reads it, the handler shrinks it,
 * and onBackPressed wraps it in a new CollectKindData returned with result code 2.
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

import com.melritix.bean.CollectKindData;
import com.melritix.bean.CollectionFolder;
import com.melritix.dyq.R;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionKindManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "CollectionKindManagerActivity";
	/**
	 * Message codes for mHandler; the worker thread sends one of these two values in msg.what.
	 */
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private ListView mListView;
	private CollectKindData mCollectKindData;
	private ArrayList<CollectionFolder> mCollectionFolders = new ArrayList<CollectionFolder>();
	private MyAdaptor myAdaptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.collection_kind_manager);
		initTitleBar();
		// The caller must supply a CollectKindData under this key, because the next line reads
		// from it directly.
		mCollectKindData = (CollectKindData) getIntent().getSerializableExtra(
				"COLLECTION_KINDS_DATA");
		// The adapter and the returned result use this same list object, so every removal in
		// mHandler is what the caller gets back.
		mCollectionFolders = mCollectKindData.collectionFolders;
		mListView = (ListView) findViewById(R.id.collection_kind_manager_listview);
		myAdaptor = new MyAdaptor();
		mListView.setAdapter(myAdaptor);
		mListView.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
	}

	private void initTitleBar() {
		mLeftButton = (TextView) findViewById(R.id.title_bar_left);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.title_bar_title);
		mLeftButton.setOnClickListener(this);
		// Only the back button is used on this screen, so the right-hand title button is hidden.
		mRightButton.setVisibility(View.INVISIBLE);
		mTitleTextview.setText("分类管理");
		mLeftButton.setText("返回");
	}

	@Override
	public void onClick(View v) {
		// Only the left title button has this listener, so it goes through onBackPressed and sets
		// the result the same way as the hardware back key.
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		final CollectionFolder folder = mCollectionFolders.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除"
				+ folder.classifyName
				+ "分组么吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row tapped is captured here, and its entry is carried through to the
				// success message, so the handler knows which entry to drop.
				deleteCollectionKind(folder, position);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 删除分类
	 * 
	 * @param folder
	 * @param position
	 */
	private void deleteCollectionKind(final CollectionFolder folder,
			final int position) {
		// The web call runs off the main thread, and its result reaches the UI only through
		// mHandler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classifyId", folder.classifyId);
				JSONObject mJsonObject = WebServiceJava.getResponse(map,
						"deleteClassify");
				try {
					// Status 0 means the server deleted the category. Any other status is a
					// failure. A missing key throws JSONException and is also reported as a
					// failure.
					if (mJsonObject.getInt("Status") == 0) {
						Message msg = new Message();
						msg.what = SUCESS;
						// arg1 carries the row index for logging, and obj carries the entry
						// itself, which the handler removes from the list.
						msg.arg1 = position;
						msg.obj = folder;
						mHandler.sendMessage(msg);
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

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				Log.e(TAG, "position=" + msg.arg1);
				mCollectionFolders.remove(msg.obj);
				myAdaptor.notifyDataSetChanged();
				Toast.makeText(CollectionKindManagerActivity.this, "分类删除成功！",
						Toast.LENGTH_SHORT).show();
				break;

			case FAIL:
				Toast.makeText(CollectionKindManagerActivity.this, "分类删除失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {
		Log.e(TAG, "------onDestroy--------");
		Intent intent = new Intent();
		CollectKindData mCollectKindData = new CollectKindData();
		mCollectKindData.collectionFolders = mCollectionFolders;
		intent.putExtra("COLLECTION_KINDS_DATA", mCollectKindData);
		// Result code 2, with the list under the same key it arrived with, so the caller reads it
		// back the same way.
		setResult(2, intent);
		super.onBackPressed();
	}

	class MyAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mCollectionFolders.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollectionFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			View mView = getLayoutInflater().inflate(R.layout.textview_item,
					null);
			TextView mTextView = (TextView) mView
					.findViewById(R.id.textview_item);
			mTextView.setText(mCollectionFolders.get(position).classifyName);
			return mView;
		}

	}

}
