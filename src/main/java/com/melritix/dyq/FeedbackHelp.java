/*
 * Shows a list of friend posts fetched from a web service, each row with an icon, text, a picture
 * grid, comments, a like button and a popup menu for comment, forward and collect. getData fetches
 * on a worker thread, parseJsonData refills the shared mList in place, and mHandler then builds or
 * refreshes MyAdaptor on the main thread. Each network call runs on its own thread and reports
 * through a mHandler message code, and mHandler dismisses the progress dialog before handling each
 * one. The comment flow spans two steps: a popup or like click first stores the row index in
 * mPosition, and a later activity result with code 1 posts the comment for that row.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Comment;
import com.melritix.bean.FriendMessage;
import com.melritix.bean.LoginUser;
import com.melritix.bean.Love;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.circlefriend.ShuoShuoReleaseActivity;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails.ImageCallback;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FaceUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.MyGridView;
import com.melritix.dyq.util.MyListView;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.dyq.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈帮助
 * 
 */
public class FeedbackHelp extends Activity implements OnClickListener {

	private static final String TAG = "CircleFriendAcitvity";
	private LoginUser mLoginUser;
	private String mUserId;
	private String mUserName;
	private ListView mListView;
	/**
	 * Rows shown by MyAdaptor; the same instance is cleared and refilled by parseJsonData on a
	 * worker thread, which is why a reload only needs notifyDataSetChanged.
	 */
	private ArrayList<FriendMessage> mList = new ArrayList<FriendMessage>();
	private MyAdaptor mAdaptor;
	/**
	 * Message codes that worker threads send to mHandler; each network outcome has its own value,
	 * and several are handled by doing nothing.
	 */
	protected static final int INIT_DATA_SUCESS = 2;
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int RELEASE_PINGLUN_FAIL = 1;
	protected static final int INIT_DATA_FAIL = 3;
	protected static final int ZAN_SUCESS = 4;
	protected static final int ZAN_FAIL = 5;
	protected static final int ZAN_CANCEL_SUCESS = 6;
	protected static final int ZAN_CANCEL_FAIL = 7;
	protected static final int SHOUCANG_CUCESS = 8;
	protected static final int SHOUCANG_FAIL = 9;

	private ImageView mEditImageView;
	private ImageView mCameraImageView;
	private View mView;
	/**
	 * Index into mList of the row picked by the last "comment" popup item or like click;
	 * releasePingLun reads it, so it must be set before a comment result arrives.
	 */
	private Integer mPosition;
	private String mPingLun;
	private TextView mZanTextView;
	private ZanOnClickListener mZanOnClickListener;
	private ImageView mIconImageView;
	/**
	 * Shared by the row adapter and the picture grid adapter; loadBitmap either returns a cached
	 * bitmap at once or returns null and delivers the bitmap later through the callback.
	 */
	public AsyncImageLoaderThumbnails mAsyncImageLoader; // 异步加载图片;

	/**
	 * handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message first dismisses the progress dialog that getData or releasePingLun
			// opened, so each worker ends by sending a message.
			DialogUtil.cancelProgressDialog();

			switch (msg.what) {
			case INIT_DATA_SUCESS:
				Log.e(TAG, "----refresh-data----");
				// The first successful load creates and attaches the adapter; later loads reuse it
				// because mList is the same list refilled in place.
				if (mAdaptor == null) {
					mAdaptor = new MyAdaptor();
					mListView.setAdapter(mAdaptor);
				} else {
					mAdaptor.notifyDataSetChanged();
				}
				break;
			case INIT_DATA_FAIL:
				Toast.makeText(FeedbackHelp.this, "获取数据失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case RELEASE_PINGLUN_SUCESS:
				break;
			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(FeedbackHelp.this, "评论失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case ZAN_SUCESS:
				break;
			case ZAN_FAIL:
				break;
			case ZAN_CANCEL_SUCESS:
				break;
			case ZAN_CANCEL_FAIL:
				break;
			case SHOUCANG_CUCESS: {
				Toast.makeText(FeedbackHelp.this, "收藏成功!", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case SHOUCANG_FAIL: {
				Toast.makeText(FeedbackHelp.this, "收藏失败!", Toast.LENGTH_SHORT)
						.show();
			}
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_help);
		
		// The logged-in user comes from the application object and is dereferenced right away, so
		// it must already be set when this screen opens.
		mLoginUser = ((SysVars) getApplication()).loginUser;
		mUserId = mLoginUser.getLoginId();
		mUserName = mLoginUser.getMyName();
		
		Button feedback = (Button) findViewById(R.id.feedback);
		// The loader must exist before getData starts, because the adapter built when the data
		// arrives uses it for every icon and picture.
		mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);

	
		// initView reads mLoginUser, so it has to run after the login fields are filled.
		initView();

		getData();

		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedbackHelp.this,
						com.melritix.dyq.Feedback.class);
				startActivity(intent);
			}
		});
		
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		SysVars mSysVars = (SysVars) getApplication();
		// Reloads only when another screen has set the app-wide refresh flag, then clears it so
		// later resumes do not reload again.
		if (mSysVars.isbRefresh()) {
			getData();

			mSysVars.setbRefresh(false);
		}

	}

	/*
	 * @see
	 * android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "----------onActivityResult------resultCode---" + resultCode);
		// Any request that ends with result code 1 is treated as carrying comment text under
		// "PINGLUN", which is posted for the row in mPosition; data must be non-null here.
		if (resultCode == 1) {
			this.mPingLun = data.getStringExtra("PINGLUN");
			Log.e(TAG, "pinglun=" + mPingLun);
			releasePingLun(mPingLun);
		}
		// Request code 2 is the release screen opened from the title icons; its result code 2
		// triggers a reload of the list.
		if (requestCode == 2 && resultCode == 2) {
			getData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 评论
	 */
	private void releasePingLun(final String pinglun) {
		// The dialog stays up until the worker sends either RELEASE_PINGLUN_SUCESS or
		// RELEASE_PINGLUN_FAIL to mHandler.
		DialogUtil.showProgressDialog(this, "评论发布中，请稍等....");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// mPosition is read on the worker thread, so the row must still exist in mList at
				// that point.
				FriendMessage friendMessage = mList.get(mPosition);
				map.put("userId", mUserId);
				map.put("contentId", friendMessage.getContentId());
				map.put("groupId", friendMessage.getGroupId());
				map.put("context", pinglun);
				map.put("commentUserId", mUserId);

				JSONObject response = WebServiceJava.getResponse(map,
						"commentMsg");

				try {
					// Only Status 0 counts as success; any other status, or a missing Status key
					// caught as JSONException, ends in RELEASE_PINGLUN_FAIL.
					int status = response.getInt("Status");

					if (status == 0) {
						mHandler.sendEmptyMessage(RELEASE_PINGLUN_SUCESS);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(RELEASE_PINGLUN_FAIL);

			}
		}).start();

	}

	private void getData() {
		DialogUtil.showProgressDialog(this, "正在加载数据...");

		new Thread(new Runnable() {

			@Override
			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("userId", mUserId);
				// Requests page 0 with a page size of 10, and no later page is requested anywhere
				// in this activity.
				map.put("pageSize", "10");
				map.put("pageIndex", "0");

				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyFriendMsgList");

				try {
					// Status 1 means failure, and any exception while reading Status also fails;
					// every other status, for example 0, goes on to parsing.
					if (jsonObject.getInt("Status") == 1) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);

						return;
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					e.printStackTrace();
					return;
				}

				// Parsing mutates mList on this worker thread before the handler tells the
				// adapter, so the list must not be changed elsewhere meanwhile.
				parseJsonData(jsonObject);
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS);
			}
		}).start();

	}

	private void parseJsonData(JSONObject jsonObject) {
		// Clearing first makes a reload replace the rows instead of appending; if "Msg" is missing
		// the list ends up empty, yet INIT_DATA_SUCESS is still sent and an empty list is shown.
		mList.clear();

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("Msg");

			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// Each post is built with the current user id, which FriendMessage receives along
				// with the raw JSON object.
				FriendMessage msg = new FriendMessage(obj, mUserId);
				mList.add(msg);
			}

			Log.e(TAG, "mList.size=" + mList.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {

		mEditImageView = (ImageView) findViewById(R.id.circle_friend_title_edit);
		mCameraImageView = (ImageView) findViewById(R.id.go_search);
		mListView = (ListView) findViewById(R.id.circle_friend_main_listview);

		// --------------------------------------------------------------------------
		String picName = mLoginUser.getIconType();
		if (mLoginUser.getIcon() != null) {
			// Builds the local head icon path from the login id and icon type, for example login
			// id 7 with type "png" gives ImgHeadFilePath + "7.png".
			String spath = ConstantsMember.ImgHeadFilePath + mLoginUser.getLoginId() + "."
							+ picName;
			ImageLoader.getImageThumbnail(spath, 1, getApplicationContext());
		}
		
			
		// ---------------------------------------------------------------------------
		mEditImageView.setOnClickListener(this);
		mCameraImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both title icons open the same release screen with request code 2, which matches the
		// reload check in onActivityResult.
		switch (v.getId()) {
		case R.id.circle_friend_title_edit: {
			Log.e(TAG, "----------shuoshuo----------------------");
			Intent intent = new Intent(FeedbackHelp.this,
					ShuoShuoReleaseActivity.class);
			startActivityForResult(intent, 2);
		}
			break;
		case R.id.go_search: {
			Log.e(TAG, "----------shuoshuo----------------------");
			Intent intent = new Intent(FeedbackHelp.this,
					ShuoShuoReleaseActivity.class);
			startActivityForResult(intent, 2);
		}
			break;
		}
	}

	/**
	 * 获取本地头像路径
	 */
	private String getLoaclIconPath(FriendMessage friendMessage) {
		// The post's icon must be non-null, since lastIndexOf is called on it directly.
		String serverIconPath = friendMessage.getIcon();
		// The extension is taken from the remote icon name, so "a/b/pic.png" for friend 7 maps to
		// ".../7.png"; an icon name with no dot gives no extension.
		int dot = serverIconPath.lastIndexOf(".");
		return ConstantsMember.ImgHeadFilePath
				+ friendMessage.getFriendId() + (dot < 0 ? "" : serverIconPath.substring(dot));
	}

	/**
	 * 格式化图片路径
	 */
	private String formatImgURL(String url) {

		String format_url = url;

		// url must be non-null, because contains is called on it before the later null check.
		if (format_url.contains("\\")) {
			format_url = format_url.replace("\\", "/");
		}

		if (format_url != null && !format_url.startsWith("http://")
				&& !format_url.contains("DCIM/Camera/")) {
			format_url = "http://www.photo-server.example/" + format_url;
		} else {
			Log.e(TAG, "format_url:" + format_url);
		}

		return format_url;
	}

	/**
	 * Binds each FriendMessage into a circlefriend_item row, reusing inflated rows through a
	 * Holder kept in the view tag.
	 */
	class MyAdaptor extends BaseAdapter {

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Child views are looked up once per inflated row and cached in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(FeedbackHelp.this).inflate(
						R.layout.circlefriend_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.circlefriend_friend_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.circlefriend_friend_name);
				holder.friendType = (TextView) convertView
						.findViewById(R.id.circlefriend_friend_type);
				holder.date = (TextView) convertView
						.findViewById(R.id.circlefriend_friend_date);
				holder.releaseType = (TextView) convertView
						.findViewById(R.id.circlefriend_friend_release_type);
				holder.releaseContent = (TextView) convertView
						.findViewById(R.id.circlefriend_friend_release_content);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.circlefriend_item_release_img_girdview);
				holder.zan = (TextView) convertView
						.findViewById(R.id.circlefriend_item_zan);
				holder.pingLunListView = (MyListView) convertView
						.findViewById(R.id.circlefriend_item_pinglun_listview);
				holder.left = (Button) convertView
						.findViewById(R.id.circlefriend_item_button_left);
				holder.right = (ImageButton) convertView
						.findViewById(R.id.circlefriend_item_button_right);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			FriendMessage friendMessage = mList.get(position);

			String iconUrl = formatImgURL(friendMessage.getIcon());
			// A cached local icon file takes priority over the network; only when it is missing is
			// the formatted URL handed to the async loader.
			File file = new File(getLoaclIconPath(friendMessage));
			Bitmap bitmap = null;
			if (file.exists()) {
				iconUrl = file.getPath();
				Log.e(TAG, "icon_url=" + iconUrl);
				// The local file is decoded as a 40 by 40 thumbnail.
				bitmap = ImageLoader.getImageThumbnail(iconUrl, 40, 40);
			} else {
				// The callback sets the bitmap on the holder captured here, which belongs to the
				// row view being bound now.
				final Holder iconHolder = holder;
				bitmap = mAsyncImageLoader.loadBitmap(iconUrl, null, position,
						new ImageCallback() {

							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
								System.out.println("imageDrawable="
										+ imageDrawable);
								if (imageDrawable != null) {
									iconHolder.icon
											.setImageBitmap((Bitmap) imageDrawable);
								}

							}
						}, null);
			}

			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}

			String idname = friendMessage.getFriendId();

			String friendName = friendMessage.getFriendName(); // 朋友名

			String icon = friendMessage.getIcon();

			String groupName = friendMessage.getGroupName(); // 分组名

			holder.icon.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
				}
			});

			// A friend name equal to the text "null" counts as absent; then name and group are
			// blanked and only the date is shown.
			if (!"null".equals(friendMessage.getFriendName())) {
				holder.name.setText(friendMessage.getFriendName());
				holder.date.setText(friendMessage.getPublishDate());
				String groupName1 = friendMessage.getGroupName();
				// A non-empty group is shown in parentheses, so a group "G" displays as "(G)".
				if (groupName1 != null && !"".equals(groupName1)) {
					holder.friendType.setText("(" + groupName1 + ")");
				} else {
					holder.friendType.setText("");
				}

			} else {
				holder.date.setText(friendMessage.getPublishDate());
				holder.name.setText("");
				holder.friendType.setText("");
			}

			String releaseType = friendMessage.getType();

			// The type line is shown only when non-empty; forward content is appended in
			// parentheses, so type "T" with forward content "F" displays "T(F)".
			if (releaseType != null && !"".equals(releaseType)) {
				if (friendMessage.forwardContent != null
						&& !friendMessage.forwardContent.equals("")) {
					releaseType += "(" + friendMessage.forwardContent + ")";
				}
				holder.releaseType.setText(releaseType);
				holder.releaseType.setVisibility(View.VISIBLE);
			} else {
				holder.releaseType.setVisibility(View.GONE);
			}

			holder.releaseContent.setText(friendMessage.getContent());

			ArrayList<String> list = friendMessage.getPics();
			// A fresh grid adapter is created on each bind, holding this post's picture list.
			holder.gridView.setAdapter(new MyGridViewApator(list));

			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {

					MyGridViewApator.Holder holder = (MyGridViewApator.Holder) view
							.getTag();

					// 直接使用本地缓存目录中的图片显示
					String path = (String) holder.imageView.getTag();
					path = path.replace("\\", "/");
					File f = new File(path);
					// Only the file name is kept and looked up in the local cache folder, so
					// "a\b\c.jpg" becomes "/sdcard/.tts/c.jpg".
					String localPicPath = "/sdcard/.tts/" + f.getName();
					
					Log.e(TAG, "path=" + localPicPath);

					Intent intent = new Intent(FeedbackHelp.this,
							SimpleSampleActivity.class);
					intent.putExtra("imgPath", localPicPath);
					startActivity(intent);

				
				}
			});

			ArrayList<Comment> commets = friendMessage.getComments();
			
			// The same comment adapter is also given to MoreOnClickListener for this row.
			PingLunAdaptor adaptor = new PingLunAdaptor(commets);
			holder.pingLunListView.setAdapter(adaptor);
			holder.pingLunListView.setTag(position);

			// A new listener is built on every bind, and its constructor builds the popup right
			// away.
			holder.right.setOnClickListener(new MoreOnClickListener(
					holder.right, adaptor, position));
			// The tag is minus (position + 1), so row 0 gets -1 and row 3 gets -4, and the value
			// is always negative.
			holder.right.setTag(position * -1 - 1);

			List<Love> loves = friendMessage.getLoves();
			// The like button drawable follows the post's isLove flag, which ZanOnClickListener
			// flips on click.
			if (friendMessage.isLove) {
				holder.left.setBackgroundResource(R.drawable.button_like_1);
			} else {
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			}

			if (loves != null && loves.size() > 0) {
				// The count text is only shown when there is at least one love; a row with no
				// loves has it cleared.
				holder.zan.setText(loves.size() + "人觉得很赞！");
			} else {
				holder.zan.setText("");
			}
			// Each setTag replaces the previous one, so after these three calls the tag holds only
			// the loves list.
			holder.left.setTag("left" + position);
			holder.left.setTag("leftText" + position);
			holder.left.setTag(loves);

			// A new like listener per bind starts its count from the current loves size.
			holder.left.setOnClickListener(new ZanOnClickListener(
					friendMessage, holder.zan));

			return convertView;
		}

		/**
		 * Caches the child views of one inflated row.
		 */
		class Holder {
			ImageView icon;
			TextView name;
			TextView friendType;
			TextView date;
			TextView releaseType;
			TextView releaseContent;
			MyGridView gridView;
			Button left;
			ImageButton right;
			MyListView pingLunListView;
			TextView zan;
		}
	}

	/**
	 * Shows a post's picture paths as thumbnails; the list passed in must be non-null since
	 * getCount reads its size.
	 */
	class MyGridViewApator extends BaseAdapter {
		private List<String> list;

		public MyGridViewApator(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(FeedbackHelp.this).inflate(
						R.layout.circlefriend_gridview_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.circlefriend_gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String path = (String) getItem(position);
			final Holder imageHolder = holder;
			
			// The path is formatted into a URL before loading; until the callback delivers a
			// bitmap, the cell shows the photo5 placeholder.
			Bitmap bitmap = mAsyncImageLoader.loadBitmap(formatImgURL(path),
					null, position, new ImageCallback() {

						@Override
						public void imageLoaded(Object imageDrawable,
								String imageUrl, int position) {
							System.out.println("imageDrawable=" + imageDrawable);
							if (imageDrawable != null) {
								imageHolder.imageView
										.setImageBitmap((Bitmap) imageDrawable);
							}

						}
					}, null);
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.imageView.setImageResource(R.drawable.photo5);
			}

			// The unformatted path is kept in the tag because the grid click handler in MyAdaptor
			// reads it to build the local cache path.
			holder.imageView.setTag(path);

			return convertView;
		}

		class Holder {
			ImageView imageView;
		}
	}

	/**
	 * Shows a post's comments; getItem returns the position itself rather than the Comment.
	 */
	class PingLunAdaptor extends BaseAdapter {
		private ArrayList<Comment> list;

		public PingLunAdaptor(ArrayList<Comment> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(FeedbackHelp.this).inflate(
						R.layout.pinglun_item, null);

				holder.textView = (TextView) convertView
						.findViewById(R.id.pinglun_item_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SmileyParserX parse = new SmileyParserX(FeedbackHelp.this);
			
			Comment comment = list.get(position);
			if (comment != null) {
				parse.replace(FaceUtil.getText(comment.getContent()));
				// Each row displays "name:content", passed through FaceUtil.getText and then
				// SmileyParserX.replace before being set on the text view.
				holder.textView.setText(parse.replace(FaceUtil.getText(comment.getMyname() + ":" + comment.getContent())));
			}

			return convertView;
		}

		/**
		 * Inserts at index 0 so the newest comment comes first and returns the same list; it does
		 * not notify the adapter, so the caller must do that.
		 */
		private ArrayList<Comment> add(Comment comment) {
			Log.e(TAG, "---add-----1-------list.lenth=" + list.size());
			list.add(0, comment);
			Log.e(TAG, "----add----2-------list.lenth=" + list.size());
			return list;
		}

		class ViewHolder {
			TextView textView;

		}
	}

	/**
	 * More OnClickListener
	 */
	class MoreOnClickListener implements OnClickListener {
		private ImageButton more; // 更多按钮
		private List<Map<String, String>> moreList; // 更多数据列表，用来装载"更多"标签下的数据
		private PopupWindow pwMyPopWindow;// popupwindow
		private ListView lvPopupList;// popupwindow中的ListView
		/**
		 * Row index captured when the row was bound, used by every menu action.
		 */
		private int position;
		private PingLunAdaptor adaptor;

		public MoreOnClickListener(ImageButton more, PingLunAdaptor adaptor,
				int position) {
			this.more = more;
			this.position = position;
			this.adaptor = adaptor;
			// iniData must run first, because the popup's SimpleAdapter is built from moreList.
			iniData();
			iniPopupWindow();
		}

		@Override
		public void onClick(View v) {
			Log.e(TAG, "--------right------");
			// Each click on the more button toggles the popup: it is shown below the button or
			// dismissed if already open.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();
			} else {
				pwMyPopWindow.showAsDropDown(more);
			}
		}

		/**
		 * 初始化PopupWindow
		 */
		private void iniPopupWindow() {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(
					R.layout.task_detail_popupwindow, null);
			lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
			pwMyPopWindow = new PopupWindow(layout);
			// A focusable popup receives the touches while it is open.
			pwMyPopWindow.setFocusable(true);

			SimpleAdapter listAdapter = new SimpleAdapter(FeedbackHelp.this,
					moreList, R.layout.list_item_popupwindow,
					new String[] { "share_key" },
					new int[] { R.id.tv_list_item });

			lvPopupList.setAdapter(listAdapter);
			lvPopupList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					pwMyPopWindow.dismiss();
					// The popup is dismissed first, then the item index (0, 1 or 2) goes to the
					// private onClick(int) overload.
					onClick(position);

				}
			});
			// //////////////////////////////////////////////////////////////////////////////////
			lvPopupList.measure(0, 0);
			pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
			
			int totalHeight = 0;
			int len = listAdapter.getCount();
			// The height is the sum of each item's measured height plus the divider, plus 30;
			// three 40-pixel items with a 1-pixel divider give 123 + 30 = 153.
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, lvPopupList);
				listItem.measure(0, 0); // 计算子项View 的宽高
				int list_child_item_height = listItem.getMeasuredHeight() + lvPopupList.getDividerHeight(); 
																												
				Log.w("ListView Child Height", "child height=" + list_child_item_height);
				totalHeight += list_child_item_height; // 统计所有子项的总高度
			}
			
			pwMyPopWindow
					.setHeight(totalHeight + 30);
			// //////////////////////////////////////////////////////////////////////////////////

			pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_bg_1));
			pwMyPopWindow.setOutsideTouchable(true);
		}

		/**
		 * 初始化需要填充的数据
		 */
		private void iniData() {
			// Three entries in a fixed order, comment, forward and collect, whose indices 0, 1 and
			// 2 match the cases in onClick(int).
			moreList = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", "评论");
			moreList.add(map);
			map = new HashMap<String, String>();
			map.put("share_key", "转发");
			moreList.add(map);
			map = new HashMap<String, String>();
			map.put("share_key", "收藏");
			moreList.add(map);

		}

		private void onClick(int position) {
			switch (position) {
			case 0: {
				// "Comment" only records the row in mPosition; the text is posted later, when an
				// activity result with code 1 reaches onActivityResult.
				FeedbackHelp.this.mPosition = this.position;
			}
				break;
			case 1: {
				FriendMessage msg = mList.get(this.position);
				Intent intent = new Intent(FeedbackHelp.this,
						com.melritix.dyq.circlefriend.ShuoShuoForwardActivity.class);
				// Forwarding passes the content, publish date, content id and author id to the
				// forward screen, using request code 100.
				intent.putExtra("FORWORD_CONTENT", msg.getContent());
				intent.putExtra("FORWORD_CONTENT_TIME", msg.getPublishDate());
				intent.putExtra("FORWORD_RSHUOSHUO_ID", msg.getContentId());
				intent.putExtra("FORWORD_USER_ID", msg.getFriendId());
				startActivityForResult(intent, 100);
			}
				break;
			case 2: {
				// Collecting opens no progress dialog; mHandler's cancel call finds nothing to
				// dismiss.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						FriendMessage friendMessage = mList.get(MoreOnClickListener.this.position);
						map.put("userId", mUserId);
						map.put("groupId", friendMessage.getGroupId());
						map.put("content", friendMessage.getContent());
						map.put("collectedUserId", friendMessage.getFriendId());
						map.put("collectedContentId",
								friendMessage.getContentId());

						JSONObject response = WebServiceJava.getResponse(map,
								"collectionMsg");

						try {
							int status = response.getInt("Status");

							// Status 0 means success and any other status means failure; a JSON
							// error also sends SHOUCANG_FAIL.
							if (status == 0) {
								mHandler.sendEmptyMessage(SHOUCANG_CUCESS);
							} else {
								mHandler.sendEmptyMessage(SHOUCANG_FAIL);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(SHOUCANG_FAIL);
							e.printStackTrace();
						}

					}
				}).start();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the like state of one post: the UI changes at once and the matching server call runs
	 * in the background.
	 */
	class ZanOnClickListener implements OnClickListener {
		private FriendMessage friendMessage;
		private TextView textView;
		private int position;
		private int i = -1;
		/**
		 * Local count that starts from the loves size and is changed by each click without reading
		 * the server again.
		 */
		int zanNum;

		public FriendMessage getFriendMessage() {
			return friendMessage;
		}

		public ZanOnClickListener(FriendMessage friendMessage, TextView textView) {
			this.textView = textView;
			this.friendMessage = friendMessage;
			// getLoves must be non-null here, although getView checks it for null before use.
			this.zanNum = friendMessage.getLoves().size();
			// indexOf finds the first element equal to this post in mList.
			this.position = mList.indexOf(friendMessage);
		}

		public int getZanNum() {
			return zanNum;
		}

		public void setZanNum(int zanNum) {
			this.zanNum = zanNum;
		}

		@Override
		public void onClick(final View view) {
			Log.e(TAG, "--------left------");
			// Publishes this click's row index, count text and listener to the activity fields.
			FeedbackHelp.this.mPosition = this.position;
			FeedbackHelp.this.mZanTextView = this.textView;
			FeedbackHelp.this.mZanOnClickListener = this;
			// isLove and the count text change before the request runs; with 2 loves a like shows
			// "3人觉得很赞", and an unlike from 1 hides the text.
			if (!friendMessage.isLove) {
				view.setBackgroundResource(R.drawable.button_like_1);
				friendMessage.isLove = true;
				zanNum++;
				textView.setVisibility(View.VISIBLE);

				this.textView.setText(zanNum + "人觉得很赞");
				zan();

			} else {
				view.setBackgroundResource(R.drawable.button_like_0);

				friendMessage.isLove = false;
				zanNum--;
				if (zanNum > 0) {
					textView.setVisibility(View.VISIBLE);
					this.textView.setText(zanNum + "人觉得很赞");
				} else {
					textView.setVisibility(View.GONE);
				}
				cancelZan();
			}

			Utility.pauseTaps(view, 800);

		}

		/**
		 * Sends the post author as userId and the current user as commentUserId; on Status 0 the
		 * returned CommentId is stored in loveId, which cancelZan needs.
		 */
		private void zan() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("userId", friendMessage.getFriendId());
						map.put("contentId", friendMessage.getContentId());
						map.put("groupId", friendMessage.getGroupId());
						map.put("commentUserId", mUserId);

						JSONObject result = WebServiceJava.getResponse(map,
								"loveMsg");

						int status = result.getInt("Status");

						if (status == 0) {
							ZanOnClickListener.this.friendMessage.loveId = result
									.getInt("CommentId");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();

		}

		private void cancelZan() {

			// With no positive like id known, no cancel request is sent; an unlike made before
			// zan's reply arrives therefore sends nothing.
			if (friendMessage.loveId < 1)
				return;

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("userId", mUserId);
						map.put("contentId", friendMessage.getContentId());
						map.put("commentId", friendMessage.loveId);

						JSONObject result = WebServiceJava.getResponse(map,
								"cancelLoveMsg");

						int status = result.getInt("Status");

						if (status == 0) {

							// On success loveId is reset to -1, so a repeated cancel is skipped by
							// the check above.
							ZanOnClickListener.this.friendMessage.loveId = -1;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();

		}

	}
}
