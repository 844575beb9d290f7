/*
 * Shows the teacher albums in a pull-to-refresh grid. onCreate reads a raw response string cached
 * in SharedPreferences and calls get_FileUrl. On a background thread, get_FileUrl parses that
 * cached string or, when it is empty, fetches a fresh one from WebService using the logged-in
 * user's school ID. The parsed id/name/url maps reach handleMessage on the UI thread, which
 * creates or updates an AlbumsAdapter, and a second message ends the refresh spinner. Tapping a
 * cell opens ViewPagerActivity for that album, and mHandler turns image-load errors passed through
 * the adapter into toasts.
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

public class WebSchoolTeacherAlbumsActivity extends Activity implements Handler.Callback {

	PullToRefreshGridView mPullRefreshGridView;
	GridView mGridView;

	SharedPreferences preferences;
	/**
	 * Backing data for the grid, replaced as a whole by handleMessage; the click listener indexes
	 * it by position, so it must stay the same list the adapter shows.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	protected static final String TAG = "WebSchoolTeacherAlbumsActivity";

	/**
	 * Raw response cached under "TeacherFileUrl"; while it is non-empty, get_FileUrl parses it
	 * instead of calling the server.
	 */
	String FileUrlStr;

	AlbumsAdapter adapter;
	Handler handler;

	SysVars sysVars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_school_teacher_albums);

		sysVars = ((SysVars) getApplication());
		handler = new Handler(this);
		preferences = this.getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		// The empty default sends a load with no cached response to the network.
		FileUrlStr = preferences.getString("TeacherFileUrl", "");

		findView();
		setListener();
		// First load; with a cached string the grid fills without a network call.
		get_FileUrl();
	}

	void findView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		FrameLayout.LayoutParams gp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(gp);
	}

	void setListener() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pulling down discards the cached list and reloads from the server
						FileUrlStr = "";
						get_FileUrl();
					}
				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position and indexes list directly, because the adapter is
				// given the same list.
				startActivity(new Intent(WebSchoolTeacherAlbumsActivity.this,
						ViewPagerActivity.class)
						.putExtra("title", list.get(arg2).get("name"))
						.putExtra("content", list.get(arg2).get("url")));
			}
		});
	}

	void get_FileUrl() {
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					if (!FileUrlStr.equals(""))
					{
						result = FileUrlStr;
						System.out.println("local");
					}
					else
					{
						// parseInt throws NumberFormatException for a non-numeric school ID, and
						// the catch below still ends the refresh.
						result = WebService.GetTeacher_Elegant(Integer
								.parseInt(sysVars.loginUser.getSchoolID()),10, 1);
					}

					Log.e(TAG, "result=" + result);

					// Only a non-empty response containing '#' is cached and parsed; anything else
					// just stops the spinner and leaves the grid as it was.
					if (!result.equals("")&&result.contains("#")) {
						SharedPreferences.Editor editor=preferences.edit();
						editor.putString("TeacherFileUrl", result);
						editor.commit();
						// Records are split on "$%^" and fields on "!@#": for
						// "7!@#Trip!@#a!@#b!@#img/1.jpg" the map is id "7", name "Trip" and url
						// "img/1.jpg", with fields 2 and 3 dropped. A record with fewer than five
						// fields throws, and the generic catch then ends the refresh without
						// posting a list.
						String[] item = result.split("\\$\\%\\^");
						ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
						for(int i=0;i<item.length;i++)
						{
							String[] detailList = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detailList[0]);
							map.put("name", detailList[1]);							
							map.put("url", detailList[4]);

							tempList.add(map);
						}
						
						// The list is built off the UI thread and handed over by message, so the
						// adapter and views are only touched on the thread that created handler.
						Message msg=new Message();
						msg.what=MSG_FOR_LOAD_IMAGE;
						msg.obj=tempList;
						handler.sendMessage(msg);
						
						// MSG_FOR_LOAD_IMAGE_COMPLETE ends the refresh spinner, which only needs to
						// happen after a network load, not after a cached one.
						if (FileUrlStr.equals("")) {
							handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
						}

					} else {
						handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
				}

			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// MSG_FOR_LOAD_IMAGE carries the parsed list, MSG_FOR_LOAD_IMAGE_COMPLETE ends
		// pull-to-refresh; returning false lets the handler fall through to its own handling.
		switch (msg.what) {
		case MSG_FOR_LOAD_IMAGE:
			if (msg.obj != null) {
				// A null payload keeps the previous list.
				list = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			// The adapter is built once, on the first load. It gets mGridView so its image
			// callback can find cells by tag, and mHandler for image errors.
			if (adapter == null) {
				adapter = new AlbumsAdapter(this, list, mGridView,mHandler);
				mGridView.setAdapter(adapter);
			}
			if (list != null) {
				// Needed on later loads: list now points to a new object while the adapter still
				// holds the old one.
				adapter.setList(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case MSG_FOR_LOAD_IMAGE_COMPLETE:
			mPullRefreshGridView.onRefreshComplete();
			break;
		}
		return false;
	}

	/**
	 * What codes posted by the worker in get_FileUrl and switched on in handleMessage.
	 */
	final int MSG_FOR_LOAD_IMAGE=1;
	final int MSG_FOR_LOAD_IMAGE_COMPLETE=2;
	final int MSG_FOR_LOAD_IMAGE_DETAIL=3;
	
	// Shows image loading errors reported by the adapter's image loader
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// mHandler is a field initializer, so it exists before onCreate builds the adapter.
			// Any code other than the two ImageUtil constants shows the generic load-failure
			// toast.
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
}
