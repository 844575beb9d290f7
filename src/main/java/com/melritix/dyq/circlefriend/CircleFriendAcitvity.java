/*
 * Shows a feed of friends' posts fetched from a web service, where each row has a like button, a
 * popup menu to comment, forward or collect, an inline comment list and an image grid. Every
 * network request runs on a plain background thread and reports back to mHandler with a message
 * code, so that all view changes happen on the main thread. The comment flow shares state across
 * calls: a row listener stores the row in mPosition and opens the comment screen, and
 * onActivityResult later reads mPosition to post the text. MyAdaptor builds the rows from mList,
 * and mList is replaced only on the UI thread after a whole response has parsed.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.melritix.dyq.R;
import com.melritix.dyq.SimpleSampleActivity;
import com.melritix.dyq.SmileyParserX;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails;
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

public class CircleFriendAcitvity extends Activity implements OnClickListener {
	private static final String TAG = "CircleFriendAcitvity";
	private LoginUser mLoginUser;
	private String mUserId;
	private String mUserName;
	private ImageView mEditImageView, mCameraImageView;
	private View mView;
	private ListView mListView;
	private ArrayList<FriendMessage> mList = new ArrayList<FriendMessage>();// 好友消息列表
	public AsyncImageLoaderThumbnails mAsyncImageLoader;// 图片下载
	/**
	 * These are the what values that background threads send to mHandler, with one success and one
	 * failure code for each kind of request.
	 */
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int RELEASE_PINGLUN_FAIL = 1;
	protected static final int INIT_DATA_SUCESS = 2;
	protected static final int INIT_DATA_FAIL = 3;
	protected static final int ZAN_SUCESS = 4;
	protected static final int ZAN_FAIL = 5;
	protected static final int ZAN_CANCEL_SUCESS = 6;
	protected static final int ZAN_CANCEL_FAIL = 7;
	protected static final int SHOUCANG_CUCESS = 8;
	protected static final int SHOUCANG_FAIL = 9;
	private Button mZanButton;
	private ZanOnClickListener mZanOnClickListener;
	/**
	 * Holds the row index of the post that is being commented on or liked. A row listener sets it
	 * before the request, and releasePingLun and the RELEASE_PINGLUN_SUCESS case both read it, so
	 * only one pending comment target is tracked at a time.
	 */
	private Integer mPosition;
	private String mPingLun;
	private MyAdaptor mAdaptor;

	/**
	 * The handler is built while the activity is constructed on the main thread, so every case
	 * runs there. Each message first dismisses any progress dialog.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case RELEASE_PINGLUN_SUCESS:
				// Builds the new comment locally with blank ids, the user's own name and the text
				// kept in mPingLun. It is not reloaded from the server.
				Comment pinglun = new Comment("", "", 0, mUserName, mPingLun);
				// getView tags the comment list with the row position. findViewWithTag returns
				// null when that row has no view in the ListView at the moment, and the on-screen
				// update is then skipped.
				MyListView pinglunListView = (MyListView) mListView.findViewWithTag(mPosition);
				if (pinglunListView != null) {
					PingLunAdaptor adaptor = (PingLunAdaptor) pinglunListView.getAdapter();
					// add inserts the comment at index 0 of the adapter's own list and returns
					// that list. A fresh adapter over that list is then set on the view.
					pinglunListView.setAdapter(new PingLunAdaptor(adaptor.add(pinglun)));
					pinglunListView.setVisibility(View.VISIBLE);
					// getView tags the more button with -position-1 so its tag never equals a
					// comment list's tag. For example, row 0 gives -1 and row 3 gives -4.
					ImageButton imageButton = (ImageButton) mListView.findViewWithTag(-mPosition - 1);
					imageButton.setOnClickListener(new MoreOnClickListener(imageButton, adaptor, mPosition));

				}
				break;

			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(CircleFriendAcitvity.this, "评论失败!", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_SUCESS:
				Log.e(TAG, "----refresh-data----");
				// The first successful load creates the adapter; later loads only notify it.
				if (mAdaptor == null) {
					mAdaptor = new MyAdaptor();
					mListView.setAdapter(mAdaptor);
				} else {
					mAdaptor.notifyDataSetChanged();
				}
				DialogUtil.cancelProgressDialog();
				break;
			case INIT_DATA_FAIL:
				Toast.makeText(CircleFriendAcitvity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
				break;
			case SHOUCANG_CUCESS:
				Toast.makeText(CircleFriendAcitvity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
				break;
			case SHOUCANG_FAIL:
				Toast.makeText(CircleFriendAcitvity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logged-in user comes from the application-wide SysVars. initView runs before getData
		// so that mListView exists when INIT_DATA_SUCESS sets the adapter.
		setContentView(R.layout.circle_friend);
		mLoginUser = ((SysVars) getApplication()).loginUser;
		mUserId = mLoginUser.getLoginId();
		mUserName=mLoginUser.getMyName();
		mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);
		initView();
		getData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh flag lives in the shared application object and may be set elsewhere. It is
		// cleared once a reload has started, so the next resume does not reload again.
		if (((SysVars) getApplication()).isbRefresh()) {
			getData();
			((SysVars) getApplication()).setbRefresh(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "----------onActivityResult------resultCode---" + resultCode);
		// Result code 1 carries the comment text under "PINGLUN" for any request code, and the
		// text is posted for the row in mPosition. Request code 2 comes from the title buttons,
		// and a result code of 2 from there reloads the feed.
		if (resultCode == 1) {
			mPingLun = data.getStringExtra("PINGLUN");
			Log.e(TAG, "pinglun=" + mPingLun);
			releasePingLun(mPingLun);
		}
		if (requestCode == 2 && resultCode == 2) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 评论发布
	private void releasePingLun(final String pinglun) {
		DialogUtil.showProgressDialog(CircleFriendAcitvity.this, "评论发布中，请稍等....");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				FriendMessage friendMessage = mList.get(mPosition);
				map.put("userId", mUserId);
				map.put("contentId", friendMessage.getContentId());
				map.put("groupId", friendMessage.getGroupId());
				map.put("context", pinglun);
				map.put("commentUserId", mUserId);
				JSONObject response = WebServiceJava.getResponse(map, "commentMsg");
				try {
					if (response.getInt("Status") == 0) {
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

	/**
	 * Asks for the first page of ten posts (page index 0). If the response is null or has no
	 * Status, the exception lands in the catch and reports failure.
	 */
	private void getData() {
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map, "getMyFriendMsgList");
				try {
					// Only a Status of 1 counts as failure here. Any other value goes on to
					// parsing.
					if (jsonObject.getInt("Status") == 1) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						return;
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					e.printStackTrace();
					return;
				}
				// parseJsonData hands the new items to the UI thread, where they replace mList
				// before INIT_DATA_SUCESS arrives.
				parseJsonData(jsonObject);
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS);
			}
		}).start();
	}

	private void parseJsonData(JSONObject jsonObject) {
		// The items are read into a new list, which replaces mList on the UI thread only when the
		// whole response parsed; a parse error keeps the old list and reports a failure.
		final ArrayList<FriendMessage> list = new ArrayList<FriendMessage>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("Msg");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// Each post is built from its JSON object together with the current user's id.
				FriendMessage msg = new FriendMessage(obj, mUserId);
				list.add(msg);
			}
			Log.e(TAG, "mList.size=" + list.size());
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(INIT_DATA_FAIL);
			e.printStackTrace();
			return;
		}
		// Posting the swap to the handler means the adapter only ever reads mList on the UI
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				mList.addAll(list);
				if (mAdaptor != null) {
					mAdaptor.notifyDataSetChanged();
				}
			}
		});
	}

	private void initView() {
		mEditImageView = (ImageView) findViewById(R.id.circle_friend_title_edit);
		mCameraImageView = (ImageView) findViewById(R.id.circle_friend_title_camera);
		String iconType = mLoginUser.getIconType();
		// 加载用户头像
		if (mLoginUser.getIcon() != null) {
			// The head image path is the head folder plus the login id, a dot and the icon type.
			// For example, id 42 with type "jpg" gives the head folder plus "42.jpg".
			String spath = ConstantsMember.ImgHeadFilePath + mLoginUser.getLoginId() + "." + iconType;
			ImageLoader.getImageThumbnail(spath, 1, getApplicationContext());
		}
		mEditImageView.setOnClickListener(this);
		mCameraImageView.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.circle_friend_main_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_friend_title_edit:
			Log.e(TAG, "----------shuoshuo----------------------");
			Intent intent = new Intent(CircleFriendAcitvity.this, ShuoShuoReleaseActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.circle_friend_title_camera:
			Log.e(TAG, "----------拍照------------------");
			intent = new Intent(CircleFriendAcitvity.this, ShuoShuoReleaseActivity.class);
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds one row per entry of mList, and each row gets new listeners every time it is bound.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Inflates the layout only when no recycled view is given, and stores the looked-up
			// views in a Holder kept as the view's tag.
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = LayoutInflater.from(CircleFriendAcitvity.this);
				convertView = inflater.inflate(R.layout.circlefriend_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.circlefriend_friend_icon);
				holder.name = (TextView) convertView.findViewById(R.id.circlefriend_friend_name);
				holder.friendType = (TextView) convertView.findViewById(R.id.circlefriend_friend_type);
				holder.date = (TextView) convertView.findViewById(R.id.circlefriend_friend_date);
				holder.releaseType = (TextView) convertView.findViewById(R.id.circlefriend_friend_release_type);
				holder.releaseContent = (TextView) convertView.findViewById(R.id.circlefriend_friend_release_content);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.circlefriend_item_release_img_girdview);
				holder.zan = (TextView) convertView.findViewById(R.id.circlefriend_item_zan);
				holder.pingLunListView = (MyListView) convertView.findViewById(R.id.circlefriend_item_pinglun_listview);
				holder.left = (Button) convertView.findViewById(R.id.circlefriend_item_button_left);
				holder.right = (ImageButton) convertView.findViewById(R.id.circlefriend_item_button_right);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			FriendMessage friendMessage = mList.get(position);

			String iconUrl = formatImgURL(friendMessage.getIcon());
			// A locally saved head file for this friend, built as in getLoaclIconPath, is
			// preferred over downloading the icon.
			File file = new File(getLoaclIconPath(friendMessage));
			Bitmap bitmap;
			if (file.exists()) {
				iconUrl = file.getPath();
				holder.icon.setTag(iconUrl);
				Log.e(TAG, "icon_url=" + iconUrl);
				// The local file is decoded at 40 by 40 before it is shown.
				bitmap = ImageLoader.getImageThumbnail(iconUrl, 40, 40);
			} else {
				// The callback writes into this holder only while its icon is still tagged with
				// this URL, so a recycled row keeps its own icon.
				final String loadingUrl = iconUrl;
				holder.icon.setTag(loadingUrl);
				// If loadBitmap returns a bitmap right away, it is shown below. Otherwise the
				// callback fills in the icon later.
				bitmap = mAsyncImageLoader.loadBitmap(iconUrl, null, position, new AsyncImageLoaderThumbnails.ImageCallback() {
					public void imageLoaded(Object imageDrawable, String imageUrl, int position) {
						System.out.println("imageDrawable=" + imageDrawable);
						if (imageDrawable != null && loadingUrl.equals(holder.icon.getTag())) {
							holder.icon.setImageBitmap((Bitmap) imageDrawable);
						}
					}
				}, null);
			}
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}

			final String userid = friendMessage.getFriendId();
			final String username = friendMessage.getFriendName();
			final String userIcon = friendMessage.getIcon();
			final String groupname = friendMessage.getGroupName();

			// Tapping the icon opens CircleFriendIndexActivity. For the user's own post no extras
			// are sent; for a friend's post it passes the friend's id, name, icon and group and
			// sets the flags to 100.
			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleFriendAcitvity.this, CircleFriendIndexActivity.class);
					if (!userid.equals(mUserId)) {
						intent.putExtra("userid", userid);
						intent.putExtra("username", username);
						intent.putExtra("usericon", userIcon);
						intent.putExtra("groupname", groupname);
						intent.setFlags(100);
					}
					startActivity(intent);
				}
			});

			// A friend name equal to the text "null" blanks the name and group and keeps only the
			// date.
			if (!"null".equals(friendMessage.getFriendName())) {
				holder.name.setText(friendMessage.getFriendName());
				holder.date.setText(friendMessage.getPublishDate());
				String groupName = friendMessage.getGroupName();
				if (groupName != null && !"".equals(groupName)) {
					holder.friendType.setText("(" + groupName + ")");// 类型
				} else {
					holder.friendType.setText("");
				}
			} else {
				holder.date.setText(friendMessage.getPublishDate());
				holder.name.setText("");
				holder.friendType.setText("");
			}
			String type = friendMessage.getType();
			if (type != null && !"".equals(type)) {
				// Forward content is added to the type in brackets, so type "A" with forward
				// content "B" shows "A(B)".
				if (friendMessage.forwardContent != null && !friendMessage.forwardContent.equals("")) {
					type += "(" + friendMessage.forwardContent + ")";
				}
				holder.releaseType.setText(type);
				holder.releaseType.setVisibility(View.VISIBLE);
			} else {
				holder.releaseType.setVisibility(View.GONE);
			}

			holder.releaseContent.setText(friendMessage.getContent());
			// 图片列表
			ArrayList<String> list = friendMessage.getPics();
			MyGridViewApator apator = new MyGridViewApator(list);
			holder.gridView.setAdapter(apator);
			// A grid tap reads the raw path from the cell's image tag and turns backslashes into
			// slashes. It then keeps only the file name under "/sdcard/.tts/", so "up\x\p.jpg"
			// opens "/sdcard/.tts/p.jpg".
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					MyGridViewApator.Holder holder = (MyGridViewApator.Holder) view.getTag();
					String path = (String) holder.imageView.getTag();
					path = path.replace("\\", "/");
					File f = new File(path);
					path = "/sdcard/.tts/" + f.getName();
					Log.e(TAG, "path=" + path);
					Intent intent = new Intent(CircleFriendAcitvity.this, SimpleSampleActivity.class);
					intent.putExtra("imgPath", path);
					startActivity(intent);
				}
			});

			ArrayList<Comment> commets = friendMessage.getComments();
			PingLunAdaptor adaptor = new PingLunAdaptor(commets);
			// The comment list is hidden when the post has no comments.
			if (commets.size() == 0) {
				holder.pingLunListView.setVisibility(View.GONE);
			} else {
				holder.pingLunListView.setVisibility(View.VISIBLE);
			}
			Log.i("dddd", String.valueOf(commets.size()));
			holder.pingLunListView.setAdapter(adaptor);
			// The handler finds this comment list through this position tag after a comment is
			// posted.
			holder.pingLunListView.setTag(position);

			// Each bind makes a new MoreOnClickListener, and its constructor builds a new popup
			// window.
			holder.right.setOnClickListener(new MoreOnClickListener(holder.right, adaptor, position));
			holder.right.setTag(-position - 1);

			List<Love> loves = friendMessage.getLoves();
			if (friendMessage.isLove) {
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			} else {
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			}
			// The like count is shown with two leading spaces, so three loves show "  3". No loves
			// shows empty text.
			if(loves!=null&&loves.size()>0){
			holder.left.setText("  "+loves.size());
			} else {
			holder.left.setText("");
			}
			// Each setTag replaces the one before it, so the tag left on the button is the loves
			// list. undoZan compares against that list to tell whether a recycled button still
			// shows this post.
			holder.left.setTag("left" + position);
			holder.left.setTag("leftText" + position);
			holder.left.setTag(loves);
			holder.left.setOnClickListener(new ZanOnClickListener(friendMessage, holder.left));
			return convertView;
		}

		class Holder {
			ImageView icon;
			TextView name;
			TextView friendType;
			TextView date;
			TextView releaseType;
			TextView releaseContent;
			MyGridView gridView;
			TextView zan;
			MyListView pingLunListView;
			Button left;
			ImageButton right;
		}
	}

	private String getLoaclIconPath(FriendMessage friendMessage) {
		String serverIconPath = friendMessage.getIcon();
		// The local icon path reuses the extension from the server icon path, e.g. "a/b.png" with
		// friend id 7 gives the head folder plus "7.png"; an icon with no dot gives no extension.
		int dot = serverIconPath.lastIndexOf(".");
		return ConstantsMember.ImgHeadFilePath + friendMessage.getFriendId() + (dot < 0 ? "" : serverIconPath.substring(dot));
	}

	// 将相对路径补全为服务器地址
	private String formatImgURL(String url) {
		if (url.contains("\\")) {
			url = url.replace("\\", "/");
		}
		if (url != null && !url.startsWith("http://") && !url.contains("DCIM/Camera/")) {
			url = "http://www.school-circle.example/" + url;
		} else {
			Log.e(TAG, "format_url:" + url);
		}
		return url;
	}

	// 图片网格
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = LayoutInflater.from(CircleFriendAcitvity.this);
				convertView = inflater.inflate(R.layout.circlefriend_gridview_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.circlefriend_gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String path = (String) getItem(position);
			Bitmap bitmap;

			// The loader is given the full server URL, while the tag set further down keeps the
			// raw path.
			bitmap = mAsyncImageLoader.loadBitmap(formatImgURL(path), null, position, new AsyncImageLoaderThumbnails.ImageCallback() {
				public void imageLoaded(Object imageDrawable, String imageUrl, int position) {
					System.out.println("imageDrawable=" + imageDrawable);
					if (imageDrawable != null) {
						holder.imageView.setImageBitmap((Bitmap) imageDrawable);
					}
				}
			}, null);

			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.imageView.setImageResource(R.drawable.photo5);
			}
			// The grid's click handler reads this unformatted path and turns it into a local file
			// name.
			holder.imageView.setTag(path);
			return convertView;
		}

		class Holder {
			ImageView imageView;

		}
	}

	/**
	 * Shows each comment as one text row, and getItem returns the position rather than the
	 * comment.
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CircleFriendAcitvity.this).inflate(R.layout.pinglun_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.pinglun_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's text is the author's name, a colon and the content, run through
			// FaceUtil.getText and then SmileyParserX.replace.
			SmileyParserX parser = new SmileyParserX(CircleFriendAcitvity.this);
			Comment comment = list.get(position);
			if (comment != null) {
				parser.replace(FaceUtil.getText(comment.getContent()));
				holder.textView.setText(parser.replace(FaceUtil.getText(comment.getMyname() + ":" + comment.getContent())));
			}

			return convertView;
		}

		/**
		 * Puts the new comment at index 0 so it shows first, and returns the same list it changed.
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
	 * Gives each row a three-entry popup menu, built once in the constructor. Tapping the more
	 * button shows the menu below the button, and tapping it again dismisses it.
	 */
	class MoreOnClickListener implements OnClickListener {
		private List<Map<String, String>> moreList;
		private PopupWindow pwMyPopWindow;// popupWindow
		private ListView lvPopupList;// popupWindow中的ListView
		private ImageButton more;
		private int position;
		private PingLunAdaptor adaptor;

		public MoreOnClickListener(ImageButton more, PingLunAdaptor adaptor, int position) {
			this.more = more;
			this.position = position;
			this.adaptor = adaptor;
			// iniData must run first, because iniPopupWindow builds its SimpleAdapter over
			// moreList.
			iniData();
			iniPopupWindow();
		}

		@Override
		public void onClick(View v) {
			Log.e(TAG, "--------right------");
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭
			} else {

				pwMyPopWindow.showAsDropDown(more); // 显示在more按钮的下面
			}

		}

		private void iniPopupWindow() {
			View layout = ((LayoutInflater) CircleFriendAcitvity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_detail_popupwindow, null);
			lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
			pwMyPopWindow = new PopupWindow(layout);
			pwMyPopWindow.setFocusable(true);
			SimpleAdapter listAdapter = new SimpleAdapter(CircleFriendAcitvity.this, moreList, R.layout.list_item_popupwindow, new String[] { "share_key" }, new int[] { R.id.tv_list_item });
			lvPopupList.setAdapter(listAdapter);
			lvPopupList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pwMyPopWindow.dismiss();
					onClick(position);

				}

			});

			// The width comes from measuring the list with no constraint. The height adds each
			// item's measured height plus the divider height, then 30 more. For example, three
			// 40-pixel items with 1-pixel dividers give 123 + 30 = 153.
			lvPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth()); // 设置popupWindow的宽
			int totalHeight = 0;
			int len = listAdapter.getCount();
			int list_child_item_height = 0; // list中的item的高

			// 测量出适合于当前的listView的宽和高,获取ListView中的item的高度
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, lvPopupList);
				listItem.measure(0, 0);
				list_child_item_height = listItem.getMeasuredHeight() + lvPopupList.getDividerHeight();
				Log.w("ListView Child Height", "child height=" + list_child_item_height);
				totalHeight += list_child_item_height;
			}

			pwMyPopWindow.setHeight(totalHeight + 30);
			// With a background drawable set and outside touches enabled, a tap outside the popup
			// dismisses it.
			pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_bg_1));
			pwMyPopWindow.setOutsideTouchable(true);
		}

		private void iniData() {
			Map<String, String> map;
			moreList = new ArrayList<Map<String, String>>();
			map = new HashMap<String, String>();
			map.put("share_key", "评论");
			moreList.add(map);

			map = new HashMap<String, String>();
			map.put("share_key", "转发");
			moreList.add(map);

			map = new HashMap<String, String>();
			map.put("share_key", "收藏");
			moreList.add(map);

		}

		/**
		 * Entry 0 stores this row in mPosition and opens PingLunActivity, whose result code 1 then
		 * posts the comment. Entry 1 opens the forward screen with the post's content, date,
		 * content id and friend id. Entry 2 collects the post on a worker thread.
		 */
		private void onClick(int position) {
			switch (position) {
			case 0:// 评论
				mPosition = this.position;
				startActivityForResult(new Intent(CircleFriendAcitvity.this, PingLunActivity.class), 100);

				break;
			case 1:// 转发
				FriendMessage msg = mList.get(this.position);
				Intent intent = new Intent(CircleFriendAcitvity.this, ShuoShuoForwardActivity.class);
				intent.putExtra("FORWORD_CONTENT", msg.getContent());
				intent.putExtra("FORWORD_CONTENT_TIME",msg.getPublishDate()); 
				intent.putExtra("FORWORD_RSHUOSHUO_ID", msg.getContentId());
				intent.putExtra("FORWORD_USER_ID", msg.getFriendId());
				startActivityForResult(intent, 100);
				break;

			case 2:// 收藏
				new Thread(new Runnable() {

					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						// mList is read on the worker thread at the row index stored when the
						// listener was built.
						FriendMessage friendMessage = mList.get(MoreOnClickListener.this.position);
						map.put("userId", mUserId);
						map.put("groupId", friendMessage.getGroupId());
						map.put("content", friendMessage.getContent());
						map.put("collectedUserId", friendMessage.getFriendId());
						map.put("collectedContentId", friendMessage.getContentId());
						JSONObject response = WebServiceJava.getResponse(map, "collectionMsg");
						try {
							if (response.getInt("Status") == 0) {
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

				break;
			}
		}

	}

	/**
	 * Toggles a like optimistically by updating the button first and calling the server
	 * afterwards. If a like is not recorded, it is rolled back on the UI thread through undoZan; a
	 * failed cancel is not rolled back.
	 */
	class ZanOnClickListener implements OnClickListener {
		private int i = -1;
		private Button btnZan;
		private FriendMessage friendMessage;
		private int position;
		int zanNum;// 点赞数量

		public FriendMessage getFriendMessage() {
			return friendMessage;
		}

		public ZanOnClickListener(FriendMessage friendMessage, Button btnZan) {
			this.btnZan = btnZan;
			this.friendMessage = friendMessage;
			// The count starts at the post's current number of loves. The position is found with
			// indexOf, which gives -1 if the post is not in mList.
			zanNum = friendMessage.getLoves().size();
			this.position = mList.indexOf(friendMessage);
		}

		public int getZanNum() {
			return zanNum;
		}

		public void setZanNum(int zanNum) {
			this.zanNum = zanNum;
		}

		@Override
		public void onClick(View v) {
			Log.e(TAG, "--------left------");
			// Records the current like target in the activity's shared fields.
			mPosition = position;
			mZanButton = btnZan;
			mZanOnClickListener = this;
			if (!friendMessage.isLove) {
				v.setBackgroundResource(R.drawable.button_like_0);
				friendMessage.isLove = true;
				zanNum++;
				btnZan.setText("  " + zanNum);
				zan();
			} else {
				v.setBackgroundResource(R.drawable.button_like_0);
				friendMessage.isLove = false;
				zanNum--;
				if (zanNum > 0) {
					btnZan.setText("  " + zanNum);
				} else {
					btnZan.setText("");
				}
				cancelZan();
			}
			// The view takes no taps for 800 ms after each one, without blocking the UI thread.
			Utility.pauseTaps(v, 800);
		}

		/**
		 * Returns early if the post is already unliked, for example after a second tap. Otherwise
		 * it undoes the like and rewrites the button text only if the button is still tagged with
		 * this post's loves list.
		 */
		private void undoZan() {
			if (!friendMessage.isLove) {
				return;
			}
			friendMessage.isLove = false;
			zanNum--;
			if (btnZan.getTag() == friendMessage.getLoves()) {
				btnZan.setText(zanNum > 0 ? "  " + zanNum : "");
			}
		}

		// 赞
		private void zan() {

			new Thread(new Runnable() {

				@Override
				public void run() {
					boolean recorded = false;
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The post owner's id goes as userId, and the liking user goes as
						// commentUserId.
						map.put("userId", friendMessage.getFriendId());
						map.put("contentId", friendMessage.getContentId());
						map.put("groupId", friendMessage.getGroupId());
						map.put("commentUserId", mUserId);
						JSONObject result = WebServiceJava.getResponse(map, "loveMsg");
						if (result.getInt("Status") == 0) {
							recorded = true;
							// The server's CommentId is kept in loveId because cancelZan needs it
							// to remove the like.
							friendMessage.loveId = result.getInt("CommentId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!recorded) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								undoZan();
							}
						});
					}

				}
			}).start();

		}

		// 取消赞
		private void cancelZan() {
			// A cancel is sent only when a loveId of 1 or more is known. A like whose response has
			// not yet stored an id skips the server call, and a successful cancel resets loveId to
			// -1.
			if (friendMessage.loveId >= 1) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("userId", mUserId);
							map.put("contentId", friendMessage.getContentId());
							map.put("commentId", friendMessage.loveId);
							JSONObject result = WebServiceJava.getResponse(map, "cancelLoveMsg");
							if (result.getInt("Status") == 0) {
								friendMessage.loveId = -1;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}

		}
	}

}
