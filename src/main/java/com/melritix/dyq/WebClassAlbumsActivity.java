/*
 * Lists a class's photo albums in a pull-to-refresh grid, and a tap opens the album's images in
 * ViewPagerActivity. On create, the raw album string saved in SharedPreferences under "Albums_10_"
 * plus the class id is used if it is non-empty; otherwise a worker thread fetches it through
 * WebService. Either way the worker parses the string into maps and posts them to this activity's
 * own handleMessage on the main thread, which builds or refreshes AlbumsAdapter. Pulling down
 * clears the cached string, so that load always goes to the network. mHandler receives the
 * adapter's image-load errors.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AlbumsAdapter;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshGridView;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示该班级中的照片主要类
 */
public class WebClassAlbumsActivity extends Activity implements Handler.Callback {
	
	private static final String TAG = "WebClassAlbumsActivity";
	GridView mGridView;
	Handler handler;
	SysVars sysVars;
	PullToRefreshGridView mPullRefreshGridView;
	/** 适配器 */
	AlbumsAdapter adapter;
	/**
	 * One map per album with keys id, url, name and urls; each successful load replaces it, and
	 * grid clicks index it by position.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Message codes handled in handleMessage; only the worker in getClass_Blog_PhotoSort sends
	 * them.
	 */
	final int MSG_FOR_LOAD_IMAGE = 1;
	final int MSG_FOR_LOAD_IMAGE_COMPLETE = 2;
	final int MSG_FOR_LOAD_IMAGE_DETAIL = 3;
	final int MSG_UPDATE_SECESS = 4; // 成功更新数据
	/**
	 * Raw album string from the cache; while it is non-empty, a load reads it instead of calling
	 * the network.
	 */
	String FileUrlStr;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_class_albums);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		preferences = getSharedPreferences("web_classValue", MODE_PRIVATE);
		// The 10 in the key matches the 10 passed to GetClass_Blog_PhotoSort, and the worker
		// writes the same key after a good load; the empty default sends the first load to the
		// network.
		FileUrlStr = preferences.getString("Albums_10_" + sysVars.webClassID,
				"");
		// Views and listeners must exist before loading starts, since the handler touches
		// mGridView and mPullRefreshGridView.
		findView();
		setListener();
		getClass_Blog_PhotoSort();
	}

	void findView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid);
		// The click listener and adapter go on the inner GridView, not on the pull wrapper.
		mGridView = mPullRefreshGridView.getRefreshableView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(params);
	}

	void setListener() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Emptying the cached string makes this load call the network.
						FileUrlStr = "";
						getClass_Blog_PhotoSort();
					}

				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The "urls" value is split on "!", index 0 is skipped, and each later part
				// containing "." is taken as an image path with anything after "^" removed. For
				// "x!a/b.jpg^1!c/d.png" this builds "a/b_M.jpg#c/d_M.png#".
				String[] mCurrentImgUrl = list.get(arg2).get("urls").split("\\!");
				String FileUrl = "";
				for (int i = 1; i < mCurrentImgUrl.length; i++) {
					if (mCurrentImgUrl[i].contains(".")) {
						String mImgUrl = mCurrentImgUrl[i].split("\\^")[0];
						String mBigImgUrl = mImgUrl.substring(0,
								mImgUrl.lastIndexOf("."))
								+ "_M"
								+ mImgUrl.substring(mImgUrl.lastIndexOf("."));
						FileUrl += mBigImgUrl + "#";
					}
				}
				// The pager gets the album name and the '#'-joined list, which ends with a '#'.
				startActivity(new Intent(WebClassAlbumsActivity.this,
						ViewPagerActivity.class).putExtra("title",
						list.get(arg2).get("name")).putExtra("content", FileUrl));
			}
		});
	}

	void getClass_Blog_PhotoSort() {
		// The load runs off the UI thread, and each outcome reaches the UI only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = null;
					if (!FileUrlStr.equals("")) {
						result = FileUrlStr; // 本地
						System.out.println("local");
					} else {
						result = WebService.GetClass_Blog_PhotoSort(
								sysVars.webClassID, 10, 1); // 远程
					}
					System.out.println(result);
					Log.e(TAG, "result=" + result);
					// "NULL", null or empty results end the pull-down with the "no albums" toast.
					// A result without the "^$" separator also ends the pull-down with that
					// toast.
					if (result != null && !"NULL".equals(result) && !"".equals(result)) {
						if (result.equals("") || !result.contains("^$")) {
							handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
							return;
						} else {
							// 保存
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("Albums_10_" + sysVars.webClassID, result);
							editor.commit();
							// 开始解析并且存入列表中
							String[] items = result.split("\\^\\$");
							ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < items.length; i++) {
								// Each item must look like "id!url!name@urls". A missing part
								// throws ArrayIndexOutOfBoundsException, which the catch below
								// handles by ending the pull-down, so no list is posted.
								String[] photo = items[i].split("\\@");
								String[] show = photo[0].split("!");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", show[0]);
								map.put("url", show[1]);
								map.put("name", show[2]);
								map.put("urls", photo[1]);
								temp.add(map);
							}
							Message message = new Message();
							// The list is posted before MSG_UPDATE_SECESS, so the grid updates
							// before the refresh indicator is cleared.
							message.what = MSG_FOR_LOAD_IMAGE;
							message.obj = temp;
							handler.sendMessage(message);
							handler.sendEmptyMessage(MSG_UPDATE_SECESS);
						}
					} else {
						// 结束下拉
						handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
					}
				} catch (NumberFormatException e) {
					// Any failure, whether network or parse, ends the pull-down through the same
					// path as an empty result.
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
				}
			}
		}).start();
	}
	
	/**
	 * This handler is passed to AlbumsAdapter for image load errors. Negative codes pick the
	 * toast; ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND shows its own toast only.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// The adapter exists only after the first successful load, hence the null check.
			adapter.releaseCashe();
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread, because handler was built there in onCreate with this activity
		// as its callback.
		switch (msg.what) {
		case MSG_FOR_LOAD_IMAGE:
			// A null obj keeps the previous list.
			if (msg.obj != null)
				list = (ArrayList<HashMap<String, String>>) msg.obj;
			// The adapter is created on the first data only; later loads just swap its list.
			if (adapter == null) {
				adapter = new AlbumsAdapter(WebClassAlbumsActivity.this,list, mGridView, mHandler);
				mGridView.setAdapter(adapter);
			}
			if (list != null)
				adapter.setList(list);
			adapter.notifyDataSetChanged();
			break;
		case MSG_FOR_LOAD_IMAGE_COMPLETE:
			Log.e(TAG, "---------MSG_FOR_LOAD_IMAGE_COMPLETE-----xxx-----");
			mPullRefreshGridView.onRefreshComplete();
			// Every failure path reaches this toast, not just an empty album list, including
			// exceptions in the worker.
			Toast.makeText(this, "暂无相册", 500).show();
			break;
		case MSG_UPDATE_SECESS:
			// A successful load only clears the refresh indicator; the grid was already updated by
			// MSG_FOR_LOAD_IMAGE.
			mPullRefreshGridView.onRefreshComplete();
			break;
		default:
			break;
		}
		return false;
	}
}
