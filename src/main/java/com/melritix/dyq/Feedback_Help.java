/*
 * Shows a help screen with a button to open the feedback form and a back button, and loads the
 * current user's first page of friend messages from a remote service into mList. Network calls for
 * loading, commenting and collecting run on new threads and report a message code to mHandler,
 * which dismisses the progress dialog and shows a toast. MyAdaptor turns mList entries into rows,
 * with nested adapters for each message's images and comments, a like toggle, and a popup offering
 * comment, forward and collect. mPosition is shared state: the popup's first entry or a like tap
 * sets it, and onActivityResult uses it to pick the message a returned comment is posted to.
 */
package com.melritix.dyq;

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
 * Activity that also acts as the click listener for the edit and search image views registered in
 * initView.
 */
public class Feedback_Help extends Activity implements OnClickListener {
	private static final String TAG = "CircleFriendAcitvity";
	private ListView mListView;
	private LoginUser mLoginUser;
	private ImageView mIconImageView;
	private ImageView mCameraImageView;
	private String mUserId;
	private String mUserName;
	private MyAdaptor mAdaptor;
	private View mView;
	private ImageView mEditImageView;

	/**
	 * Message codes sent to mHandler; the ten values 0 to 9 are distinct so each maps to one
	 * switch branch.
	 */
	protected static final int SHOUCANG_CUCESS = 8;
	protected static final int SHOUCANG_FAIL = 9;
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int RELEASE_PINGLUN_FAIL = 1;
	protected static final int INIT_DATA_SUCESS = 2;
	protected static final int INIT_DATA_FAIL = 3;
	protected static final int ZAN_SUCESS = 4;
	protected static final int ZAN_FAIL = 5;
	protected static final int ZAN_CANCEL_SUCESS = 6;
	protected static final int ZAN_CANCEL_FAIL = 7;
	private String mPingLun;
	/**
	 * Index into mList of the message a new comment belongs to; it stays null until a popup or
	 * like tap sets it, and releasePingLun unboxes it, so it must be set before a comment result
	 * arrives.
	 */
	private Integer mPosition;
	private ZanOnClickListener mZanOnClickListener;
	private TextView mZanTextView;

	/**
	 * Cleared and refilled by parseJsonData on a worker thread and read by the adapters by index.
	 */
	private ArrayList<FriendMessage> mList = new ArrayList<FriendMessage>();
	public AsyncImageLoaderThumbnails mAsyncImageLoader;
	/**
	 * Created during activity construction, so messages are handled on the thread that built the
	 * activity. Every message first dismisses the progress dialog, which is why codes with no
	 * branch, such as RELEASE_PINGLUN_SUCESS, still end the loading state. Returning false lets
	 * Handler run its own handleMessage afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SHOUCANG_CUCESS:
				Toast.makeText(Feedback_Help.this, "收藏成功!", Toast.LENGTH_SHORT)
						.show();
				break;
			case SHOUCANG_FAIL:
				Toast.makeText(Feedback_Help.this, "收藏失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(Feedback_Help.this, "评论失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			// A successful load only logs here; the rows are read from mList by MyAdaptor.
			case INIT_DATA_SUCESS:
				Log.e(TAG, "----refresh-data----");

				break;
			case INIT_DATA_FAIL:
				Toast.makeText(Feedback_Help.this, "获取数据失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_help);

		// Relies on the application object being SysVars with a logged-in user already stored; the
		// id and name are cached for all later requests.
		mLoginUser = ((SysVars) this.getApplication()).loginUser;
		mUserId = mLoginUser.getLoginId();
		mUserName = mLoginUser.getMyName();
		final Button feedback=(Button) findViewById(R.id.feedback);
		final Button Back_home=(Button) findViewById(R.id.Back_home);

		mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);
		initView();
		// The first load starts here, before the button listeners are set, and shows a progress
		// dialog that mHandler dismisses.
		getData();

		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Feedback_Help.this,Feedback.class);
				startActivity(intent);
				
			}
		});
		Back_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application-wide refresh flag lets another screen ask for a reload; clearing it
		// after getData stops every later resume from reloading again.
		if (((SysVars) this.getApplication()).isbRefresh()) {
			getData();
			((SysVars) this.getApplication()).setbRefresh(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e(TAG, "----------onActivityResult------resultCode---"
				+ resultCode);
		// Result code 1 means a comment text came back under "PINGLUN"; it is posted for the
		// message at mPosition whatever the request code was.
		if (resultCode == 1) {
			mPingLun = data.getStringExtra("PINGLUN");
			Log.e(TAG, "pinglun=" + mPingLun);
			releasePingLun(mPingLun);
		}

		// Request code 2 is the one onClick uses for ShuoShuoReleaseActivity, so a result code 2
		// from it reloads the list.
		if (requestCode == 2 && resultCode == 2) {
			getData();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布评论
	 * 
	 * @param pinglun
	 */
	private void releasePingLun(final String pinglun) {
		DialogUtil.showProgressDialog(this, "评论发布中，请稍等....");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				FriendMessage mFriendMessage = mList.get(mPosition);
				map.put("userId", mUserId);
				map.put("contentId", mFriendMessage.getContentId());
				map.put("groupId", mFriendMessage.getGroupId());
				map.put("context", pinglun);
				map.put("commentUserId", mUserId);
				JSONObject response = WebServiceJava.getResponse(map,
						"commentMsg");
				int status = -1;
				try {
					status = response.getInt("Status");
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

	/**
	 * Asks "getMyFriendMsgList" for page 0 with 10 entries. A Status of 1 or any exception,
	 * including a missing response, reports INIT_DATA_FAIL and skips parsing; every other status
	 * is parsed and reported as success, so for example Status 0 leads to parseJsonData then
	 * INIT_DATA_SUCESS.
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

				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyFriendMsgList");

				int status = -1;
				try {
					status = jsonObject.getInt("Status");
					if (status == 1) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						return;
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					e.printStackTrace(); 
					return;
				}

				parseJsonData(jsonObject);
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS);

			}
		}).start();

	}

	/**
	 * Rebuilds mList from the "Msg" array, one FriendMessage per element built with the current
	 * user's id. Clearing first makes each load replace the list rather than append. If an element
	 * fails to parse, the entries added before it stay and the rest are dropped.
	 */
	private void parseJsonData(JSONObject jsonObject) {
		mList.clear();

		try {
			JSONArray jsonArray = jsonObject.getJSONArray("Msg");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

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

		String iconType = mLoginUser.getIconType();
		
		if (mLoginUser.getIcon() != null) {

			// The head-image path is the configured folder, the login id and the icon type, for
			// example an id "42" with type "jpg" gives the folder followed by "42.jpg".
			String spath = ConstantsMember.ImgHeadFilePath + mLoginUser.getLoginId()
					+ "." + iconType;
			ImageLoader.getImageThumbnail(spath,1,
					getApplicationContext());
		}

		mEditImageView.setOnClickListener(this);
		mCameraImageView.setOnClickListener(this);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back_home:
			finish();
			break;
		case R.id.feedback:
			Log.e(TAG, "----------feedback----------------------");
			Intent intent = new Intent(this, ShuoShuoReleaseActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.go_search:
			Log.e(TAG, "----------icon----------------------");
			Toast.makeText(this, "检查问题完成,没有相关内容，请重新输入！",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * One row per mList entry; the item id is simply the position.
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
			// A new row is inflated once and its subviews are cached in a Holder stored as the
			// view's tag, so recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(Feedback_Help.this).inflate(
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

			Bitmap bitmap = null;
			String icon_url = friendMessage.getIcon();

			icon_url = formatImgURL(icon_url);

			// A head image already saved locally under the friend's id is preferred and decoded as
			// a 40 by 40 thumbnail; otherwise the async loader is asked for the formatted URL. Its
			// callback sets the bitmap into this row's icon once loading finishes, while a bitmap
			// returned at once is set straight below.
			File file = new File(getLoaclIconPath(friendMessage));
			if (file.exists()) {
				icon_url = file.getPath();
				Log.e(TAG, "icon_url=" + icon_url);
				bitmap = ImageLoader.getImageThumbnail(icon_url, 40, 40);
			} else {

				bitmap = mAsyncImageLoader.loadBitmap(icon_url, null, position,
						new AsyncImageLoaderThumbnails.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
								System.out.println("imageDrawable="
										+ imageDrawable);
								if (imageDrawable != null) {
									holder.icon
											.setImageBitmap(((Bitmap) imageDrawable));
								}
							}
						}, null);

			}

			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}

			String friend_id = friendMessage.getFriendId();
			String friend_name = friendMessage.getFriendName();
			String icon = friendMessage.getIcon();
			String groupName = friendMessage.getGroupName();
			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// The literal text "null" is treated as no name: the date is still shown but name and
			// group are blanked, so a recycled row keeps no old values.
			if (!"null".equals(friendMessage.getFriendName())) {
				holder.name.setText(friendMessage.getFriendName());
				holder.date.setText(friendMessage.getPublishDate());
				String group = friendMessage.getGroupName();
				if (group != null && !"".equals(group)) {
					holder.friendType.setText("(" + group + ")");
				} else {
					holder.friendType.setText("");
				}

			} else {
				holder.date.setText(friendMessage.getPublishDate());
				holder.name.setText("");
				holder.friendType.setText("");
			}

			String type = friendMessage.getType();

			// The type label gets the forwarded content in parentheses, for example type "A" and
			// forwarded content "B" show "A(B)"; with no type the label is hidden.
			if (type != null && !"".equals(type)) {
				if ((friendMessage.forwardContent != null && !friendMessage.forwardContent
						.equals(""))) {
					type = type + "(" + friendMessage.forwardContent + ")";
				}

				holder.releaseType.setText(type);
				holder.releaseType.setVisibility(View.VISIBLE);
			} else {
				holder.releaseType.setVisibility(View.GONE);
			}

			holder.releaseContent.setText(friendMessage.getContent());

			ArrayList<String> pics = friendMessage.getPics();
			holder.gridView.setAdapter(new MyGridViewApator(pics));

			// Reads the path that MyGridViewApator stored as the tapped image's tag, turns
			// backslashes into slashes and keeps only the file name. For example "img\a.jpg"
			// becomes "img/a.jpg", then "a.jpg", and the viewer opens "/sdcard/.tts/a.jpg".
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int arg2, long arg3) {

					MyGridViewApator.Holder holder = (MyGridViewApator.Holder) view
							.getTag();
					String path = (String) holder.imageView.getTag();
					path = path.replace("\\", "/");
					String name = "";
					File f = new File(path);
					name = f.getName();
					String temp = "/sdcard/.tts/" + name;
					Log.e(TAG, "path=" + temp);
					Intent intent = new Intent(Feedback_Help.this,
							SimpleSampleActivity.class);
					intent.putExtra("imgPath", temp);
					startActivity(intent);
				}
			});

			// Each row gets a new comment adapter over the message's comments, and the comment
			// list is tagged with the row's position.
			ArrayList<Comment> commets = friendMessage.getComments();
			PingLunAdaptor adaptor = new PingLunAdaptor(commets);
			holder.pingLunListView.setAdapter(adaptor);
			holder.pingLunListView.setTag(Integer.valueOf(position));

			// A new listener, and with it a new popup, is built every time the row is bound, so it
			// always points at this row's position and comment adapter.
			holder.right
					.setOnClickListener(new MoreOnClickListener(holder.right,
							adaptor, position));
			// The tag maps position p to -p - 1, so position 0 gives -1 and position 3 gives -4.
			holder.right.setTag(Integer.valueOf(-position - 1));

			List<Love> loves = friendMessage.getLoves();
			// The like button background follows the message's isLove flag, so recycled rows show
			// the right state.
			if (friendMessage.isLove) {
				holder.left.setBackgroundResource(R.drawable.button_like_1);
			} else {
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			}

			// The count text is only shown when there is at least one love; a row with no loves
			// has it cleared.
			if (loves != null && loves.size() > 0) {
				holder.zan.setText(loves.size() + "人觉得很赞！");
			} else {
				holder.zan.setText("");
			}
			holder.left.setTag("left" + position);
			holder.left.setTag("leftText" + position);
			holder.left.setTag(loves);

			// The like listener keeps this message and the row's count text, and updates both when
			// tapped.
			holder.left.setOnClickListener(new ZanOnClickListener(
					friendMessage, holder.zan));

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
			Button left;
			ImageButton right;
			TextView zan;
			MyListView pingLunListView;
		}

	}
	

		
	/**
	 * Builds the local head-image path from the configured folder, the friend's id and the
	 * extension after the last dot in the icon path, for example friend "7" with icon "a/b.png"
	 * gives the folder followed by "7.png".
	 */
	private String getLoaclIconPath(FriendMessage friendMessage) {
		String local_icon_path = "";
		// An icon path with no '.' gives no extension.
		String icon_path = friendMessage.getIcon();
		int dot = icon_path.lastIndexOf(".");
		local_icon_path = ConstantsMember.ImgHeadFilePath
				+ friendMessage.getFriendId()
				+ (dot < 0 ? "" : icon_path.substring(dot));
		return local_icon_path;
	}

	private String formatImgURL(String icon_url) {
		String format_url;
		String http = "http://www.photo-host.example/";
		if (icon_url.contains("\\")) {
			format_url = icon_url.replace("\\", "/");
		} else {
			format_url = icon_url;
		}
		if (format_url == null || format_url.startsWith("http://")
				|| format_url.contains("DCIM/Camera/")) {
			Log.e(TAG, "format_url:" + format_url);
		} else {
			format_url = http + format_url;
		}
		return format_url;
	}

	/**
	 * One grid cell per image path of a message.
	 */
	class MyGridViewApator extends BaseAdapter {
		private List<String> list;

		public MyGridViewApator(List<String> list) {
			super();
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
				convertView = LayoutInflater.from(Feedback_Help.this).inflate(
						R.layout.circlefriend_gridview_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.circlefriend_gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The async loader gets the formatted URL, but the tag set below keeps the raw path
			// for the click handler in MyAdaptor. The final copy of the holder lets the callback
			// set the image once loading finishes; until then the photo5 placeholder is shown.
			String path = (String) getItem(position);
			final Holder imageHolder = holder;
			Bitmap bitmap = mAsyncImageLoader.loadBitmap(formatImgURL(path), null, position,
					new AsyncImageLoaderThumbnails.ImageCallback() {
						@Override
						public void imageLoaded(Object imageDrawable,
								String imageUrl, int position) {
							System.out.println("imageDrawable="
									+ imageDrawable);
							if (imageDrawable != null) {
								imageHolder.imageView
										.setImageBitmap(((Bitmap) imageDrawable));
							}
						}
					}, null);

			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.imageView.setImageResource(R.drawable.photo5);
			}

			holder.imageView.setTag(path);
			return convertView;
		}

		class Holder {
			ImageView imageView;
		}
	}



	/**
	 * Popup menu behind a row's "more" button. Its three entries at indexes 0, 1 and 2 (comment,
	 * forward, collect) map to the cases of onClick(int).
	 */
	class MoreOnClickListener implements OnClickListener {
		private List<Map<String, String>> moreList;
		private ListView lvPopupList;
		private PopupWindow pwMyPopWindow;
		private ImageButton more;
		private int position;
		private PingLunAdaptor adaptor;

		public MoreOnClickListener(ImageButton more, PingLunAdaptor adaptor,
				int position) {
			super();
			this.more = more;
			this.position = position;
			this.adaptor = adaptor;
			// iniData must run first because the popup's adapter is built from moreList.
			iniData();
			iniPopupWindow();
		}

		@Override
		public void onClick(View v) {
			Log.e(TAG, "--------right------");
			// Each tap toggles the popup, showing it below the button or dismissing it.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭
			} else {
				pwMyPopWindow.showAsDropDown(more);// 显示
			}
		}

		/**
		 * A PopupWindow does not size itself, so width and height are set from measured content.
		 * Measuring with 0, 0 passes unspecified specs, letting the views report their natural
		 * size.
		 */
		private void iniPopupWindow() {
			LayoutInflater inflater = (LayoutInflater) Feedback_Help.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.task_detail_popupwindow,
					null);
			lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);

			pwMyPopWindow = new PopupWindow(layout);
			pwMyPopWindow.setFocusable(true);

			SimpleAdapter listAdapter = new SimpleAdapter(Feedback_Help.this,
					moreList, R.layout.list_item_popupwindow,
					new String[] { "share_key" },
					new int[] { R.id.tv_list_item });
			lvPopupList.setAdapter(listAdapter);

			lvPopupList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					pwMyPopWindow.dismiss();// 关闭
					onClick(position);
				}
			});

			lvPopupList.measure(0, 0);
			pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());

			View list_item;
			// Height is the sum of each item's measured height plus the divider, plus 30 pixels;
			// for example three 40-pixel items with a 1-pixel divider give 123 + 30 = 153.
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				list_item = listAdapter.getView(i, null, lvPopupList);
				list_item.measure(0, 0); // 计算子项View 的宽高
				int list_child_item_height = list_item.getMeasuredHeight()
						+ lvPopupList.getDividerHeight();
				Log.w("ListView Child Height", "child height="
						+ list_child_item_height);
				totalHeight += list_child_item_height;
			}
			pwMyPopWindow.setHeight(totalHeight + 30);

			// 需要设置一下此参数，点击外边可消失
			pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.input_bg_1));
			// 设置点击窗口外边窗口消失
			pwMyPopWindow.setOutsideTouchable(true);
		}

		private void iniData() {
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

		/**
		 * The argument is the menu entry index, while this.position is the row index in mList.
		 * Entry 0 only records the row in mPosition so a returned comment targets this message.
		 */
		private void onClick(int position) {
			switch (position) {
			case 0:
				mPosition = this.position;
				break;
			case 1:
				// Forwarding passes the message's content, date, content id and author id as
				// extras and starts with request code 100. onActivityResult checks no request code
				// for result 1, so a returned comment there is still posted for mPosition.
				FriendMessage msg = mList.get(this.position);
				Intent intent = new Intent(Feedback_Help.this,
						Feedback_Help.class);
				intent.putExtra("FORWORD_CONTENT", msg.getContent());
				intent.putExtra("FORWORD_CONTENT_TIME", msg.getPublishDate());
				intent.putExtra("FORWORD_RSHUOSHUO_ID", msg.getContentId());
				intent.putExtra("FORWORD_USER_ID", msg.getFriendId());

				startActivityForResult(intent, 100);

				break;
			case 2:
				// Collecting sends the current user, group, content, author id and content id.
				// Only Status 0 reports success; a JSON error or any other status reports
				// SHOUCANG_FAIL.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						FriendMessage mFriendMessage = mList.get(MoreOnClickListener.this.position);
						map.put("userId", mUserId);
						map.put("groupId", mFriendMessage.getGroupId());
						map.put("content", mFriendMessage.getContent());
						map.put("collectedUserId", mFriendMessage.getFriendId());
						map.put("collectedContentId",
								mFriendMessage.getContentId());

						JSONObject response = WebServiceJava.getResponse(map,
								"collectionMsg");
						int status = -1;
						try {
							status = response.getInt("Status");
							if (status == 0) {

								mHandler.sendEmptyMessage(SHOUCANG_CUCESS);

								return;
							}

						} catch (JSONException e) {
							mHandler.sendEmptyMessage(SHOUCANG_FAIL);
							e.printStackTrace();
							return;
						}
						mHandler.sendEmptyMessage(SHOUCANG_FAIL);
					}
				}).start();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * One row per comment of a message, each shown as the commenter's name, a colon and the
	 * content.
	 */
	class PingLunAdaptor extends BaseAdapter {
		private ArrayList<Comment> list;

		public PingLunAdaptor(ArrayList<Comment> list) {
			super();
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
				convertView = LayoutInflater.from(Feedback_Help.this).inflate(
						R.layout.pinglun_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.pinglun_item_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The text is passed through FaceUtil.getText and SmileyParserX.replace before it is
			// set, and a new parser is created for every row bound.
			SmileyParserX parser = new SmileyParserX(Feedback_Help.this);
			Comment comment = list.get(position);
			if (comment != null) {
				parser.replace(FaceUtil.getText(comment.getContent()));

				holder.textView
						.setText(parser.replace(
								FaceUtil.getText(comment.getMyname() + ":"
										+ comment.getContent())));

			}

			return convertView;
		}

		/**
		 * Inserts at the head so the newest comment is shown first, and returns the adapter's
		 * list.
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
	 * Like toggle for one message. It keeps a local count that starts at the number of loves and
	 * is changed optimistically on each tap, while the server calls run in the background.
	 */
	class ZanOnClickListener implements OnClickListener {
		private TextView textView;
		private FriendMessage friendMessage;
		private int position;

		public FriendMessage getFriendMessage() {
			return friendMessage;
		}

		public int getZanNum() {
			return zanNum;
		}

		public void setZanNum(int zanNum) {
			this.zanNum = zanNum;
		}

		public ZanOnClickListener(FriendMessage friendMessage, TextView textView) {
			super();

			this.textView = textView;
			this.friendMessage = friendMessage;
			zanNum = friendMessage.getLoves().size();
			// indexOf gives the message's index in mList, or -1 if it is not there; onClick copies
			// it into mPosition.
			this.position = mList.indexOf(friendMessage);
		}

		private int i = -1;
		int zanNum;

		@Override
		public void onClick(View view) {
			Log.e(TAG, "--------left------");
			// Records this message, its text view and this listener in the activity's shared
			// fields.
			mPosition = position;
			mZanTextView = textView;
			mZanOnClickListener = this;
			// For example with 2 loves and not yet liked, a tap makes it 3, shows "3人觉得很赞" and
			// calls zan(); the next tap makes it 2 again and calls cancelZan(). Dropping from 1 to
			// 0 hides the count text.
			if (!friendMessage.isLove) {
				view.setBackgroundResource(R.drawable.button_like_1);
				friendMessage.isLove = true;
				zanNum++;
				textView.setVisibility(View.VISIBLE);
				textView.setText(zanNum + "人觉得很赞");
				zan();
			} else {
				view.setBackgroundResource(R.drawable.button_like_0);
				friendMessage.isLove = false;
				zanNum--;
				if (zanNum > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(zanNum + "人觉得很赞");
				} else {
					textView.setVisibility(View.GONE);
				}
				cancelZan();
			}

			// The view takes no taps for 800 ms after each one, without blocking the UI thread.
			Utility.pauseTaps(view, 800);
		}

		/**
		 * Sends the message's author as userId and the current user as commentUserId. On Status 0
		 * the returned CommentId is stored in loveId, which cancelZan needs to undo the like.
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
							friendMessage.loveId = result.getInt("CommentId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		private void cancelZan() {
			// No cancel request is sent while loveId is below 1, for example when the like request
			// has not yet stored an id; on success loveId is reset to -1.
			if (friendMessage.loveId >= 1) {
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
