/*
 * Shows a social feed screen with three header tabs: a user's posts, posts related to the user,
 * and the user's collections with their folders. Load and change requests run
 * WebServiceJava.getResponse on new worker threads, and most report back by sending a what code to
 * mHandler. The handler closes the progress dialog and, after a load, sets a fresh MyAdaptor or
 * CollectionAdaptor on the UI thread. Row listeners share state with the activity through
 * mPosition and mCollectionPosition, which must be set before the child screen whose result
 * onActivityResult handles is started. Folder menus index mCollectionFolderList, which the
 * collections tab fills before those menus can open.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.CollectKindData;
import com.melritix.bean.CollectedMessage;
import com.melritix.bean.CollectionFolder;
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
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the header image, the head icon and the three tab
 * labels; onClick tells them apart by view id.
 */
public class CircleFriendIndexActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "CircleFriendIndexActivity";

	/**
	 * These are the what codes carried by messages to mHandler, in success and failure pairs. A
	 * code with no case in the handler's switch only closes the progress dialog.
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

	protected static final int INIT_DATA_SUCESS_COLLECTION = 10;

	protected static final int INIT_DATA_FAIL_COLLECTION = 11;

	protected static final int COLLECTION_KIND_CREATE_FAIL = 12;

	protected static final int COLLECTION_KIND_CREATE_SUCESS = 13;

	protected static final int MOVE_TO_SUCESS = 14;

	protected static final int MOVE_TO_FAIL = 15;

	protected static final int COPY_TO_SUCESS = 16;

	protected static final int COPY_TO_FAIL = 17;

	protected static final int TURN_TO_SUCESS = 18;

	protected static final int TURN_TO_FAIL = 19;

	protected static final int CANCLE_SUCESS = 20;

	protected static final int CANCLE_FAIL = 21;

	/**
	 * Counts onResume calls. onResume refreshes only when the count is non-zero, because onCreate
	 * has already started the first load.
	 */
	private int IndexFlag = 0;

	private ListView mListView;

	/**
	 * Rows shown by MyAdaptor for the posts and related tabs. parseJsonData replaces its contents
	 * on the UI thread.
	 */
	private ArrayList<FriendMessage> mList = new ArrayList<FriendMessage>();

	/**
	 * Thumbnail loader used by all row adapters. onResume replaces it on every resume after the
	 * first.
	 */
	public AsyncImageLoaderThumbnails mAsyncImageLoader;

	/**
	 * Adapter currently set on mListView, either a MyAdaptor or a CollectionAdaptor. The handler
	 * creates a new one after each successful load instead of notifying the old one.
	 */
	private BaseAdapter mAdaptor;

	/**
	 * User whose posts and collections the load requests ask for: the userid extra when the intent
	 * flags are 100, otherwise the logged-in user's id.
	 */
	private String mUserId;

	private TextView mZanTextView;

	private TextView mLeftButton;

	private TextView mCenterButton;

	private TextView mRightButton;

	private View mLeftLine;

	private View mCenterLine;

	private View mRightLine;

	private ImageView mImageViewMore;

	private TextView mGroupName;

	/**
	 * Index in mCollectionList of the row whose edit screen was opened with request code 3.
	 */
	private int mCollectionPosition;

	/**
	 * Listener of the like button tapped last; each tap sets it.
	 */
	private ZanOnClickListener mZanOnClickListener;

	/**
	 * Index in mList of the post a comment targets. The comment menu entry and a like tap set it.
	 * releasePingLun reads it on its worker thread, and the success case uses it to find the row's
	 * views by tag.
	 */
	private Integer mPosition;

	/**
	 * Text of the comment returned by the comment screen. The success case of mHandler turns it
	 * into a local Comment, so the row updates without a reload.
	 */
	private String mPingLun;

	private RelativeLayout mMainLayout;

	private LoginUser mLoginUser;

	private ImageView mHeadImageView;

	private ImageView mHeadIcon;

	private TextView mNameTextView;

	private LinearLayout mLayout;

	private String mUserName;

	private String mUserIcon;

	/**
	 * Rows shown by CollectionAdaptor. Loaders clear it on the UI thread and fill it on their
	 * worker thread before sending the success code.
	 */
	private ArrayList<CollectedMessage> mCollectionList = new ArrayList<CollectedMessage>();

	/**
	 * Folders listed after the three fixed entries of the collections menu and in the copy/move
	 * dialog. It is filled by initDataCollection, by a newly created folder, or by the manager
	 * screen's result.
	 */
	private ArrayList<CollectionFolder> mCollectionFolderList = new ArrayList<CollectionFolder>();

	private View mCurrentLine;

	/**
	 * When true, the next tap on the right tab loads the collections; when false, the tap opens
	 * the folder menu instead. Taps on the other two tabs set it back to true.
	 */
	private boolean mFirst = true;

	/**
	 * Folder name shown on each collection row's left button while mCollentionType is
	 * TYPE_COLLECTION_PART.
	 */
	private String mCollentionFolderName;

	/**
	 * Chooses the label of a collection row's left button: the row's classType for
	 * TYPE_COLLECTION_ALL, or mCollentionFolderName when a single folder is listed.
	 */
	private int mCollentionType = TYPE_COLLECTION_ALL;

	/**
	 * Action codes passed to showCollectionKindDialog; its switch acts only on TYPE_COPY_TO and
	 * TYPE_MOTO_TO.
	 */
	private static final int TYPE_COPY_TO = 2;

	private static final int TYPE_MOTO_TO = 1;

	private static final int TYPE_TURN_TO = 3;

	private static final int TYPE_COLLECTION_ALL = 4;

	private static final int TYPE_COLLECTION_PART = 5;

	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.circle_friend_index);
		// The logged-in user comes from the application object. It supplies the ids sent with
		// comments, likes and folder requests.
		mLoginUser = ((SysVars) getApplication()).loginUser;
		// Camera output and crop input share this one uri, so a photo taken from showMenu is
		// cropped and read back from the same file.
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		// Intent flags of exactly 100 open another user's page. The name, icon and group come from
		// extras, and the tab bar at the bottom of the header is hidden.
		if (getIntent().getFlags() == 100) {
			mUserId = getIntent().getStringExtra("userid");
			initTitleView();
			mNameTextView.setText(getIntent().getStringExtra("username"));
			mLayout.setVisibility(View.GONE);
			String url = getIntent().getStringExtra("usericon");
			// The icon is looked for in the local cache directory by the file name of the given
			// url, so a usericon of x/y/a.jpg reads /sdcard/.tts/a.jpg. The logo is shown when no
			// thumbnail comes back.
			String imagePath = "/sdcard/.tts/"
					+ new File(url).getName();
			Log.e(TAG, "iconPath=" + imagePath);
			Bitmap bitmap = ImageLoader.getImageThumbnail(imagePath, 2,
					getApplicationContext());
			if (bitmap != null)
				mHeadIcon.setImageBitmap(bitmap);
			else
				mHeadIcon.setImageResource(R.drawable.logo);
			mGroupName.setText(getIntent().getStringExtra("groupname"));
		} else {
			// On the user's own page, the posts tab is marked, the head icon comes from the saved
			// file, and the group name is hidden.
			mUserId = mLoginUser.getLoginId();
			initTitleView();
			mNameTextView.setText(mLoginUser.getMyName());
			updateLine(mLeftLine);
			initHeadIcon();
			mGroupName.setVisibility(View.GONE);
		}
		// The loader must exist before getData, because the adapter created on success uses it in
		// getView.
		mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);
		getData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up every header and list view and sizes the header from the screen width. It must run
	 * before any of these fields is used, which is why both branches of onCreate call it first.
	 */
	private void initTitleView() {
		mLayout = (LinearLayout) findViewById(R.id.circle_friend_index_head_layout);
		mMainLayout = (RelativeLayout) findViewById(R.id.circle_friend_index_main_layout);
		mHeadImageView = (ImageView) findViewById(R.id.circle_friend_index_head_img);
		mHeadIcon = (ImageView) findViewById(R.id.circle_friend_index_head_cion);
		mNameTextView = (TextView) findViewById(R.id.circle_friend_index_head_name);
		mLeftButton = (TextView) findViewById(R.id.circle_friend_index_head_left);
		mCenterButton = (TextView) findViewById(R.id.circle_friend_index_head_center);
		mRightButton = (TextView) findViewById(R.id.circle_friend_index_head_right);
		mImageViewMore = (ImageView) findViewById(R.id.circle_friend_index_head_right_more);
		mGroupName = (TextView) findViewById(R.id.circle_friend_index_groupname);
		mLeftLine = findViewById(R.id.circle_friend_index_head_left_line);
		mCenterLine = findViewById(R.id.circle_friend_index_head_center_line);
		mRightLine = findViewById(R.id.circle_friend_index_head_right_line);

		mHeadImageView.setOnClickListener(this);
		mHeadIcon.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mCenterButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.circle_friend_index_listview);

		// All header sizes derive from the screen width. For a width of 1080, the image is
		// 1080*4/10-1 = 431 px high, the main layout 431+107 = 538, the icon 220 high and 215
		// wide, and the bottom layout 107-10 = 97.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = width * 4 / 10 - 1;
		ViewGroup.LayoutParams para = mHeadImageView.getLayoutParams();
		para.height = height;
		mHeadImageView.setLayoutParams(para);

		// 背景图片
		para = mMainLayout.getLayoutParams();
		para.height = height + height / 4;
		mMainLayout.setLayoutParams(para);

		// 用户头像
		para = mHeadIcon.getLayoutParams();
		para.height = height / 2 + 5;
		para.width = height / 2;
		mHeadIcon.setLayoutParams(para);

		// 底部Layout
		para = mLayout.getLayoutParams();
		para.height = height / 4 - 10;
		mLayout.setLayoutParams(para);

	}

	/**
	 * Hides all three tab underlines and then shows the given one, so exactly one tab looks
	 * selected.
	 */
	private void updateLine(View view) {
		mLeftLine.setVisibility(View.GONE);
		mCenterLine.setVisibility(View.GONE);
		mRightLine.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The cached icon file is named by login id and icon type, so id 7 with type png reads
	 * ImgHeadFilePath + 7.png. A user with no icon gets the logo.
	 */
	private void initHeadIcon() {
		String iconType = mLoginUser.getIconType();
		if (mLoginUser.getIcon() != null) {
			String spath = ConstantsMember.ImgHeadFilePath
					+ mLoginUser.getLoginId() + "." + iconType;
			Bitmap bm = ImageLoader.getImageThumbnail(spath, 1,
					getApplicationContext());
			mHeadIcon.setImageBitmap(bm);
		} else {
			mHeadIcon.setImageResource(R.drawable.logo);
		}
	}

	private Uri imageUri;

	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/.tts/temp.jpg";// 用于保存拍照图片的uri

	/**
	 * Dialog entries of showMenu; their order gives the which values 0, 1 and 2 handled there.
	 */
	private String[] mItems = { "拍照", "选择照片", "取消" };

	/**
	 * Offers a camera shot or a gallery pick for the header image, and both paths end in a 5:2
	 * crop. The gallery pick crops at 500x200 and returns the bitmap in the result's data extra.
	 * The camera shot is cropped at 250x100 by cropImageUri once onActivityResult sees
	 * TAKE_SMALL_PICTURE.
	 */
	private void showMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加照片");
		builder.setItems(mItems, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Log.e(TAG, "-------拍照------------");
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent1, TAKE_SMALL_PICTURE);

					break;
				case 1:
					Log.e(TAG, "-------选择图片------------");
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent2.setType("image/*");
					intent2.putExtra("crop", "true");
					intent2.putExtra("aspectX", 5);
					intent2.putExtra("aspectY", 2);
					intent2.putExtra("outputX", 500);
					intent2.putExtra("outputY", 200);
					intent2.putExtra("scale", true);
					intent2.putExtra("return-data", true);
					intent2.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent2.putExtra("noFaceDetection", true);
					startActivityForResult(intent2, CHOOSE_SMALL_PICTURE);
					break;
				case 2:
					Log.e(TAG, "------- 取消------------");
					break;
				}
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Handles header taps. The background only logs, the icon opens the settings screen, and the
	 * three tabs switch the list content. The left and centre tabs hide the more arrow and reload
	 * mList. The right tab loads collections on its first tap and opens the folder menu on later
	 * taps.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_friend_index_head_img:
			Log.e(TAG, "-------背景------------");
			break;
		case R.id.circle_friend_index_head_cion:
			Log.e(TAG, "-------头像------------");
			startActivity(new Intent(this, CircleFriendSettingsActivity.class));
			break;
		case R.id.circle_friend_index_head_left:
			Log.e(TAG, "-------动态------------");
			mImageViewMore.setVisibility(View.GONE);
			mFirst = true;
			updateLine(mLeftLine);
			getData();
			break;
		case R.id.circle_friend_index_head_center:
			Log.e(TAG, "-------与我相关------------");
			mImageViewMore.setVisibility(View.GONE);
			updateLine(mCenterLine);
			mFirst = true;
			initDataMine();
			break;
		case R.id.circle_friend_index_head_right:
			Log.e("sun111", "-------收藏------------");
			if (mFirst) {
				updateLine(mRightLine);
				initDataCollection();
				mFirst = false;
			} else {
				showPopwindowMenu(v);
			}
			break;
		}
	}

	/**
	 * Builds the folder menu on each call: three fixed entries, then one per folder in
	 * mCollectionFolderList order. A tap at position p of 3 or more therefore means folder p-3 in
	 * onClickForCollectionFolder.
	 */
	private void showPopwindowMenu(View view) {
		final List<Map<String, String>> moreList = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", "所有收藏");
		moreList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("share_key", "创建分类");
		moreList.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("share_key", "管理分类");
		moreList.add(map3);
		for (CollectionFolder folder : mCollectionFolderList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", folder.classifyName);
			moreList.add(map);
		}
		// 获取弹出菜单布局的视图
		View layout = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_detail_popupwindow, null);
		final ListView lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
		// 创建一个PopuWidow对象
		final PopupWindow pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);

		// 定义popupwindow中为列表的单个列表项item-------------------------
		final SimpleAdapter listAdapter = new SimpleAdapter(this, moreList,
				R.layout.list_item_popupwindow, new String[] { "share_key" },
				new int[] { R.id.tv_list_item });
		lvPopupList.setAdapter(listAdapter);
		// 为popupwindow中的列表添加单击时候的监听和逻辑实现----------------
		lvPopupList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						pwMyPopWindow.dismiss();
						onClickForCollectionFolder(position);
					}
				});

		// 测量PopupWindow中的列表的高度，以做到动态改变PopupWindow的高度------
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// The popup takes the width the list measures to with no constraint.
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		// 累加列表item的高度,以动态调整popuwindow的高度
		int totalHeightMargin = 0;
		// The height is the sum of each item's measured height plus one divider, plus 30 px. Five
		// items of 60 px with 1 px dividers give 5*61+30 = 335 px.
		int beiginHeightMargin = 30;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, lvPopupList);
			listItem.measure(0, 0);
			int list_child_item_height = listItem.getMeasuredHeight()
					+ lvPopupList.getDividerHeight();// 获取子项间分隔符的高度
			Log.w("ListView Child Height", "child height="
					+ list_child_item_height);
			totalHeightMargin += (list_child_item_height);
		}
		pwMyPopWindow.setHeight(totalHeightMargin + beiginHeightMargin);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.input_bg_1));
		// 设置好参数之后再show,相对View的偏移
		pwMyPopWindow.setOutsideTouchable(true);
		pwMyPopWindow.showAsDropDown(view);
	}

	/**
	 * Handles the folder menu: 0 reloads all collections, 1 asks for a new folder name, 2 opens
	 * the folder manager, and any higher position loads folder position-3.
	 */
	public void onClickForCollectionFolder(int position) {
		final int indexPosition = position;
		switch (indexPosition) {
		case 0:// 所有收藏
			Log.e(TAG, "-------所有-----------");
			initAllCollectionData();
			break;
		case 1:// '创建分类'
			Log.e(TAG, "--------创建分类----------");
			final AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			final EditText textEntryView = new EditText(this);
			builder.setTitle("请输入收藏夹名称："); // 提示框标题
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", // 提示框的两个按钮
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// A name that is empty after trimming closes the dialog without any
							// request.
							final String name = textEntryView.getText().toString().trim();
							if (!name.equals("")) {
								DialogUtil.showProgressDialog(CircleFriendIndexActivity.this, "分类创建中...");
								new Thread(new Runnable() {
									@Override
									public void run() {
										// addClassify gets the folder name with position 0 and an
										// empty type and password. A Status of 0 adds the returned
										// folder to mCollectionFolderList, so the next menu lists
										// it.
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("userId", mLoginUser.getLoginId());
										map.put("classifyName", name);
										map.put("position", "0");
										map.put("classifyType", "");
										map.put("passWord", "");
										JSONObject jsonObject = WebServiceJava.getResponse(map, "addClassify");
										try {
											if (jsonObject.getInt("Status") == 0) {
												CollectionFolder collectionFolder = new CollectionFolder(jsonObject);
												collectionFolder.classifyName = jsonObject.getString("classifyName");
												collectionFolder.classifyId = jsonObject.getString("classifyId");
												mCollectionFolderList.add(collectionFolder);
												mHandler.sendEmptyMessage(COLLECTION_KIND_CREATE_SUCESS);
											} else {
												mHandler.sendEmptyMessage(COLLECTION_KIND_CREATE_FAIL);
											}
										} catch (JSONException e) {
											mHandler.sendEmptyMessage(COLLECTION_KIND_CREATE_FAIL);
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					});

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});

			builder.create().show();// 让提示框显示
			break;
		case 2:// '管理分类'
			Log.e(TAG, "--------管理分类---------");

			// The folder list travels to the manager screen inside a CollectKindData extra.
			// Request code 2 lets onActivityResult take back the edited list.
			Intent intent = new Intent(this,
					CollectionKindManagerActivity.class);
			CollectKindData collectKindData = new CollectKindData();
			collectKindData.collectionFolders = mCollectionFolderList;
			intent.putExtra("COLLECTION_KINDS_DATA", collectKindData);
			startActivityForResult(intent, 2);

			break;
		default:

			// Positions past the three fixed entries map to folders, so position 3 is the first
			// folder. The folder name is kept for the rows' left buttons.
			CollectionFolder folder = mCollectionFolderList.get(indexPosition - 3);
			initDataCollectionFolder(folder.classifyId);
			mCollentionFolderName = folder.classifyName;
			break;
		}
	}

	/**
	 * The checks run in turn rather than as one switch. Result code 1, whatever the request code,
	 * publishes a comment; request and result 2 bring back folders; request and result 3 bring
	 * back an edit; RESULT_OK (-1) handles the three picture requests. Each branch tests a
	 * different result code, so at most one branch runs per result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e(TAG, "----------onActivityResult------resultCode---="
				+ resultCode);
		if (resultCode == 1) { // 发布评论返回来的结果
			mPingLun = data.getStringExtra("PINGLUN");
			Log.e(TAG, "pinglun=" + mPingLun);
			releasePingLun(mPingLun);

		}
		if (requestCode == 2 && resultCode == 2) {
			Log.e(TAG, "---------collectKindData------------");
			CollectKindData collectKindData = (CollectKindData) data
					.getSerializableExtra("COLLECTION_KINDS_DATA");
			// Whatever list the manager screen returned replaces the old one.
			mCollectionFolderList = collectKindData.collectionFolders;
		}

		// Writes the edited text into the row saved in mCollectionPosition, the row whose edit
		// was chosen.
		if (requestCode == 3 && resultCode == 3) {

			mCollectionList.get(mCollectionPosition).content = data
					.getStringExtra("content");
			mHandler.sendEmptyMessage(INIT_DATA_SUCESS_COLLECTION);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_SMALL_PICTURE:
				Log.i(TAG, "TAKE_SMALL_PICTURE: data = " + data);
				// The camera wrote the photo to imageUri. It is cropped in place at 250x100 and
				// comes back as CROP_SMALL_PICTURE.
				cropImageUri(imageUri, 250, 100, CROP_SMALL_PICTURE);
				break;
			case CHOOSE_SMALL_PICTURE:
				// The gallery crop returned the bitmap itself because its intent asked for
				// return-data true.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null)
					mHeadImageView.setImageBitmap(bitmap);
				break;
			case CROP_SMALL_PICTURE:
				// The crop wrote to imageUri, so the image is decoded from that file.
				if (imageUri != null) {
					Bitmap bitmap2 = decodeUriAsBitmap(imageUri);
					if (bitmap2 != null)
						mHeadImageView.setImageBitmap(bitmap2);
				} else
					Log.e(TAG, "CROP_SMALL_PICTURE: data = " + data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the image at uri. It falls back to the avatar_default resource when decoding gives
	 * null, when the file is missing, or when any other exception is thrown.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.avatar_default);
			}
		} catch (FileNotFoundException e) {
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.avatar_default);
			}
		} catch (Exception e) {
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.avatar_default);
			}
		}
		return bitmap;
	}

	/**
	 * Request codes for the picture flow. 6, 7 and 8 are apart from 2, 3 and 100, which are used
	 * for the other child screens.
	 */
	private static final int TAKE_SMALL_PICTURE = 6;// 拍照

	private static final int CHOOSE_SMALL_PICTURE = 7;// 选择图片

	private static final int CROP_SMALL_PICTURE = 8;// 裁剪

	/**
	 * Starts the system crop action on uri at a 5:2 ratio with the given output size. The result
	 * is written back to uri and not returned in the intent, so the CROP_SMALL_PICTURE branch
	 * decodes the file.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Publishes a comment on the post at mPosition through commentMsg on a worker thread. Status 0
	 * sends RELEASE_PINGLUN_SUCESS. Any other status or a JSON error falls through to
	 * RELEASE_PINGLUN_FAIL, and either message closes the progress dialog.
	 */
	private void releasePingLun(final String pinglun) {
		DialogUtil.showProgressDialog(this, "评论发布中，请稍等....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// mPosition is read here, off the UI thread, so it must still point at the post
				// whose comment menu opened the comment screen.
				FriendMessage friendMessage = mList.get(mPosition);

				map.put("userId", mLoginUser.getLoginId());
				map.put("contentId", friendMessage.getContentId());
				map.put("groupId", friendMessage.getGroupId());
				map.put("context", pinglun);
				map.put("commentUserId", mLoginUser.getLoginId());
				JSONObject response = WebServiceJava.getResponse(map,
						"commentMsg");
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
	 * Receives worker results on the thread that created the activity. Each message first closes
	 * the progress dialog, so a code with no case still ends the loading state.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case RELEASE_PINGLUN_SUCESS:
				// The new comment is shown at once. The row's comment list is found by its tag
				// mPosition and the more button by -mPosition-1, so row 0 uses tags 0 and -1 and
				// the two never clash. adaptor.add puts the comment first, a new adapter wraps the
				// same list, and the more button is rebound to it. When the row is off screen the
				// lookup gives null and nothing changes on screen.
				Comment comment = new Comment("", "", 0, mLoginUser.getMyName(), mPingLun);
				MyListView pinglunListView = (MyListView) mListView.findViewWithTag(mPosition);
				if (pinglunListView != null) {
					PingLunAdaptor adaptor = (PingLunAdaptor) pinglunListView.getAdapter();
					pinglunListView.setAdapter(new PingLunAdaptor(adaptor.add(comment)));
					ImageButton imageButton = (ImageButton) mListView.findViewWithTag(-mPosition - 1);
					imageButton.setOnClickListener(new MoreOnClickListener(imageButton, adaptor, mPosition));
				}
				break;
			case RELEASE_PINGLUN_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "评论失败!", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_SUCESS:
				// A fresh adapter is set instead of notifying the old one. The list reads mList,
				// which the runnable from parseJsonData has already filled, because that runnable
				// was posted earlier to the same queue.
				mAdaptor = new MyAdaptor();
				mListView.setAdapter(mAdaptor);
				break;
			case INIT_DATA_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
				break;
			case SHOUCANG_CUCESS:
				Toast.makeText(CircleFriendIndexActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
				break;
			case SHOUCANG_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_SUCESS_COLLECTION:
				// The arrow beside the right tab shows only while collections are listed; the left
				// and centre taps hide it.
				mImageViewMore.setVisibility(View.VISIBLE);
				mAdaptor = new CollectionAdaptor();
				mListView.setAdapter(mAdaptor);
				break;
			case INIT_DATA_FAIL_COLLECTION:
				Toast.makeText(CircleFriendIndexActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
				break;
			case COLLECTION_KIND_CREATE_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "分类创建失败!", Toast.LENGTH_SHORT).show();
				break;
			case COLLECTION_KIND_CREATE_SUCESS:
				Toast.makeText(CircleFriendIndexActivity.this, "分类创建成功!", Toast.LENGTH_SHORT).show();
				break;
			case MOVE_TO_SUCESS:
				// After a move, the whole collections tab reloads, folders included, so the row
				// shows its new folder.
				updateLine(mRightLine);
				initDataCollection();
				break;
			case MOVE_TO_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "移动失败!", Toast.LENGTH_SHORT).show();
				break;
			case CANCLE_SUCESS:
				// arg1 carries the row index given to cancel. The row is removed here on the UI
				// thread before a new adapter is set.
				mCollectionList.remove(msg.arg1);
				mAdaptor = new CollectionAdaptor();
				mListView.setAdapter(mAdaptor);
				break;
			case CANCLE_FAIL:
				Toast.makeText(CircleFriendIndexActivity.this, "取消失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	}

	);

	/**
	 * Binds mList rows to circlefriend_item views and recycles them through Holder. Each row wires
	 * its own picture grid, comment list, more button and like button, so these listeners are
	 * rebuilt on every bind.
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(CircleFriendIndexActivity.this).inflate(R.layout.circlefriend_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.circlefriend_friend_icon);
				holder.name = (TextView) convertView.findViewById(R.id.circlefriend_friend_name);
				holder.friendType = (TextView) convertView.findViewById(R.id.circlefriend_friend_type);
				holder.date = (TextView) convertView.findViewById(R.id.circlefriend_friend_date);
				holder.releaseType = (TextView) convertView.findViewById(R.id.circlefriend_friend_release_type);
				holder.releaseContent = (TextView) convertView.findViewById(R.id.circlefriend_friend_release_content);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.circlefriend_item_release_img_girdview);
				holder.zan = (TextView) convertView.findViewById(R.id.circlefriend_item_zan);
				holder.pingLunListView = (MyListView) convertView.findViewById(R.id.circlefriend_item_pinglun_listview);
				holder.left = (Button) convertView.findViewById(R.id.circlefriend_item_button_left);
				holder.right = (ImageButton) convertView.findViewById(R.id.circlefriend_item_button_right);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.zan.setVisibility(View.GONE);
			FriendMessage friendMessage = mList.get(position);
			// formatImgURL gives a downloadable url. It is replaced by the local path when
			// getLoaclIconPath finds a cached file.
			String iconUrl = formatImgURL(friendMessage.getIcon());

			//加载图片时：先判断本地是否存在该图片，有图片则加载本地图片，否则下载图片。
			File file = new File(getLoaclIconPath(friendMessage));
			Bitmap bitmap;
			if (file.exists()) {
				iconUrl = file.getPath();
				Log.e(TAG, "icon_url=" + iconUrl);
				bitmap = ImageLoader.getImageThumbnail(iconUrl, 40, 40);
			}else {
				final Holder holder1 = holder;
				// A missing file is fetched by the async loader, and the callback sets the icon on
				// the holder captured here when the image arrives. A null immediate result shows
				// the logo until then.
				bitmap = mAsyncImageLoader.loadBitmap(iconUrl, null, position,
						new AsyncImageLoaderThumbnails.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
								System.out
										.println("imageDrawable=" + imageDrawable);
								if (imageDrawable != null)
									holder1.icon.setImageBitmap((Bitmap) imageDrawable);
							}
						}, null);
			}
			

			if (bitmap != null)
				holder.icon.setImageBitmap(bitmap);
			else
				holder.icon.setImageResource(R.drawable.logo);
			
			
			holder.name.setText(friendMessage.myName);
			holder.date.setText(friendMessage.getPublishDate());
			holder.friendType.setText(friendMessage.getGroupName());

			String type = friendMessage.getType();
			if (type != null && !"".equals(type)) {
				holder.releaseType.setText(type);
				holder.releaseType.setVisibility(View.GONE);
			} else {
				holder.releaseType.setVisibility(View.GONE);
			}
			holder.releaseContent.setText(friendMessage.getContent());

			ArrayList<String> list = friendMessage.getPics();
			holder.gridView.setAdapter(new MyGridViewApator(list));
			// A picture tap opens the viewer on the local copy. The cell's tag holds the raw path;
			// backslashes become slashes and only the file name is kept, so up\img\a.jpg opens
			// /sdcard/.tts/a.jpg.
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							MyGridViewApator.Holder holder = (MyGridViewApator.Holder) view
									.getTag();
							String path = ((String) holder.imageView.getTag()).replace("\\",
									"/");
							File f = new File(path);
							String localPath = "/sdcard/.tts/" + f.getName();
							Log.e(TAG, "path=" + localPath);
							Intent intent = new Intent(CircleFriendIndexActivity.this,
									SimpleSampleActivity.class);
							intent.putExtra("imgPath", localPath);
							startActivity(intent);
						}
					});

			ArrayList<Comment> commets = friendMessage.getComments();
			PingLunAdaptor adaptor = new PingLunAdaptor(commets);
			holder.pingLunListView.setAdapter(adaptor);

			// Both tags let the handler find this row's views from mPosition after a comment is
			// published: the list gets the position and the more button gets -position-1.
			holder.pingLunListView.setTag(Integer.valueOf(position));
			holder.right.setOnClickListener(new MoreOnClickListener(
					holder.right, adaptor, position));

			holder.right.setTag(-position - 1);

			// The like count is written on the button, with two leading spaces, only when there is
			// at least one like.
			List<Love> loves = friendMessage.getLoves();
			if (friendMessage.isLove)
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			else
				holder.left.setBackgroundResource(R.drawable.button_like_0);
			if (loves != null && loves.size() > 0)
				holder.left.setText("  " + loves.size());
			holder.left.setTag("left" + position);
			holder.left.setTag("leftText" + position);
			holder.left.setTag(loves);
			// A new ZanOnClickListener per bind starts its own count from the post's current
			// likes.
			holder.left.setOnClickListener(new ZanOnClickListener(friendMessage, holder.left));

			return convertView;
		}

		/**
		 * View lookups cached in the row's tag, so recycled rows skip findViewById.
		 */
		class Holder {
			ImageView icon;
			TextView name;
			TextView friendType;
			TextView date;
			TextView releaseType;
			TextView releaseContent;
			MyGridView gridView;
			TextView zan;
			Button left;
			ImageButton right;
			MyListView pingLunListView;
		}
	}

	/**
	 * Toggles the like state of one post. The tap changes isLove and the shown count at once. It
	 * then sends the change to the server on a worker thread, without waiting for or reporting the
	 * result.
	 */
	class ZanOnClickListener implements View.OnClickListener {

		private int position;

		private int i = -1;

		private Button button;

		private FriendMessage friendMessage;

		/**
		 * Count shown on the button. It starts at the post's like count when the listener is made
		 * and moves by one per tap.
		 */
		int zanNum;

		public FriendMessage getFriendMessage() {
			return friendMessage;
		}

		public ZanOnClickListener(FriendMessage friendMessage, Button button) {
			this.button = button;
			this.friendMessage = friendMessage;
			zanNum = friendMessage.getLoves().size();
			// indexOf finds the first equal entry in mList, or -1 if the post is not there.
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
			// mPosition and mZanOnClickListener record the tapped post for the activity.
			mPosition = position;
			mZanOnClickListener = this;
			if (!friendMessage.isLove) {
				v.setBackgroundResource(R.drawable.button_like_0);
				friendMessage.isLove = true;
				// Liking raises the count and shows it with one leading space. Unliking lowers it
				// and shows a lone space at zero or below, so a single like becomes blank.
				zanNum++;
				button.setText(" " + zanNum);
				zan();

			} else {
				v.setBackgroundResource(R.drawable.button_like_0);
				friendMessage.isLove = false;
				zanNum--;
				if (zanNum > 0)
					button.setText(" " + zanNum);
				else
					button.setText(" ");
				cancelZan();
			}
			// The view takes no taps for 800 ms after each one, without blocking the UI thread.
			Utility.pauseTaps(v, 800);
		}

		/**
		 * 点赞
		 */
		private void zan() {
			// Sends loveMsg. On Status 0 the returned CommentId is kept as loveId, which cancelZan
			// needs to remove the like later.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("userId", friendMessage.getFriendId());
						map.put("contentId", friendMessage.getContentId());
						map.put("groupId", friendMessage.getGroupId());
						map.put("commentUserId", mLoginUser.getLoginId());
						JSONObject result = WebServiceJava.getResponse(map,
								"loveMsg");
						if (result.getInt("Status") == 0) {
							friendMessage.loveId = result.getInt("CommentId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		/**
		 * 取消点赞
		 */
		private void cancelZan() {
			// Only a like with a known id of 1 or more is removed on the server. If the tap comes
			// before zan's response has stored the id, the change stays local. On Status 0 the id
			// is reset to -1.
			if (friendMessage.loveId >= 1) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("userId", mLoginUser.getLoginId());
							map.put("contentId", friendMessage.getContentId());
							map.put("commentId", friendMessage.loveId);
							JSONObject result = WebServiceJava.getResponse(map,
									"cancelLoveMsg");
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

	/**
	 * Lists a post's comments, one text row each, over the list it is given; add writes to that
	 * same list.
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CircleFriendIndexActivity.this).inflate(
						R.layout.pinglun_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.pinglun_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows name:content. Face codes are converted by FaceUtil.getText and then
			// replaced by SmileyParserX. A null comment leaves the row's text unchanged.
			SmileyParserX parser = new SmileyParserX(CircleFriendIndexActivity.this);

			Comment comment = list.get(position);
			if (comment != null) {
				parser.replace(FaceUtil.getText(comment.getContent()));
				holder.textView.setText(parser.replace(FaceUtil.getText(comment.getMyname()
						+ ":" + comment.getContent())));
			}

			return convertView;
		}

		/**
		 * Inserts at index 0, so the newest comment comes first, and returns the same list for a
		 * new adapter.
		 */
		private ArrayList<Comment> add(Comment comment) {
			list.add(0, comment);
			return list;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * Drop-down menu for a post's more button with three entries: 0 opens the comment screen, 1
	 * opens the forward screen, and 2 collects the post. The popup is built once, in the
	 * constructor, and reused on each tap.
	 */
	class MoreOnClickListener implements View.OnClickListener {

		private ImageButton more;

		private int position;

		private List<Map<String, String>> moreList;

		private PingLunAdaptor adaptor;

		private PopupWindow pwMyPopWindow;

		private ListView lvPopupList;

		public MoreOnClickListener(ImageButton more, PingLunAdaptor adaptor, int position) {
			this.more = more;
			this.position = position;
			this.adaptor = adaptor;
			// iniData must run before iniPopupWindow, because the popup's adapter takes moreList.
			iniData();
			iniPopupWindow();
		}

		@Override
		public void onClick(View v) {
			Log.e(TAG, "--------right------");
			// A second tap on the button closes the popup it opened.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭
			} else {
				pwMyPopWindow.showAsDropDown(more);
			}
		}

		private void iniPopupWindow() {
			// 获取弹出菜单布局的视图
			View layout = ((LayoutInflater) CircleFriendIndexActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.task_detail_popupwindow, null);
			lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
			// 创建一个PopuWidow对象
			pwMyPopWindow = new PopupWindow(layout);
			pwMyPopWindow.setFocusable(true);

			// 定义popupwindow中为列表的单个列表项item-------------------------
			final SimpleAdapter listAdapter = new SimpleAdapter(CircleFriendIndexActivity.this,
					moreList, R.layout.list_item_popupwindow,
					new String[] { "share_key" },
					new int[] { R.id.tv_list_item });
			lvPopupList.setAdapter(listAdapter);
			// 为popupwindow中的列表添加单击时候的监听和逻辑实现----------------
			lvPopupList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							pwMyPopWindow.dismiss();
							// The int argument selects the private onClick(int) overload, not
							// onClick(View).
							onClick(position);
						}
					});

			// 测量PopupWindow中的列表的高度，以做到动态改变PopupWindow的高度------
			lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
			// 累加列表item的高度,以动态调整popuwindow的高度
			int totalHeightMargin = 0;
			// Same sizing as the folder menu: measured item heights plus dividers, plus 30 px.
			int beiginHeightMargin = 30;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, lvPopupList);
				listItem.measure(0, 0);
				int list_child_item_height = listItem.getMeasuredHeight()
						+ lvPopupList.getDividerHeight();// 获取子项间分隔符的高度
				Log.w("ListView Child Height", "child height="
						+ list_child_item_height);
				totalHeightMargin += (list_child_item_height);
			}
			pwMyPopWindow.setHeight(totalHeightMargin + beiginHeightMargin);
			pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.input_bg_1));
			pwMyPopWindow.setOutsideTouchable(true);
		}

		private void iniData() {
			moreList = new ArrayList<Map<String, String>>();
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("share_key", "评论");
			moreList.add(map1);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("share_key", "转发");
			moreList.add(map2);
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("share_key", "收藏");
			moreList.add(map3);
		}
		private void onClick(int position) {
			switch (position) {
			case 0:
				// mPosition is set before the comment screen opens. Its result code 1 then makes
				// onActivityResult publish the comment on this post.
				mPosition = this.position;
				startActivityForResult(new Intent(CircleFriendIndexActivity.this,
						PingLunActivity.class), 100);
				break;
			case 1:
				// The forward screen gets the post's content, date, content id, author id and
				// picture path.
				FriendMessage msg = mList.get(this.position);
				Intent intent=new Intent(CircleFriendIndexActivity.this, ShuoShuoForwardActivity.class);
				intent.putExtra("FORWORD_CONTENT",
						msg.getContent());
				intent.putExtra("FORWORD_CONTENT_TIME",
						msg.getPublishDate());
				intent.putExtra("FORWORD_RSHUOSHUO_ID",
						 msg.getContentId());
				intent.putExtra("FORWORD_USER_ID",
						msg.getFriendId());		
				intent.putExtra("FORWORD_CONTENT_PIC_PATH",
						msg.picPath);
				startActivityForResult(intent, 100);
				break;
			case 2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// collectionMsg collects the post with empty content under the author's
						// and post ids. Status 0 reports success; anything else, or a JSON error,
						// reports failure.
						Map<String, Object> map = new HashMap<String, Object>();
						FriendMessage friendMessage = mList
								.get(MoreOnClickListener.this.position);
						map.put("userId", mLoginUser.getLoginId());
						map.put("groupId", friendMessage.getGroupId());
						map.put("content", "");
						map.put("collectedUserId", friendMessage.getFriendId());
						map.put("collectedContentId",
								friendMessage.getContentId());
						JSONObject response = WebServiceJava.getResponse(map,
								"collectionMsg");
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

	private void getData() {
		// Clears the list before the request and tells the adapter, so the old rows disappear.
		mList.clear();
		if (mAdaptor != null) {
			mAdaptor.notifyDataSetChanged();
		}
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Asks getMyContent for page 0 with 10 posts of mUserId. Status 1 reports failure
				// without parsing; any other status goes on to parseJsonData.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyContent");
				if (null != jsonObject) {
					try {
						if (1 == jsonObject.getInt("Status")) {
							mHandler.sendEmptyMessage(INIT_DATA_FAIL);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// parseJsonData posts its list update before this success message is sent. Both go
				// to mHandler's queue in that order, so the new adapter sees the filled list.
				parseJsonData(jsonObject);
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS);
			}
		}).start();
	}

	/**
	 * Loads the related tab the same way as getData, but from getRelaMine, reusing mList,
	 * MyAdaptor and the same what codes.
	 */
	private void initDataMine() {
		mList.clear();
		if (mAdaptor != null) {
			mAdaptor.notifyDataSetChanged();
		}
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getRelaMine");
				try {
					if (1 == jsonObject.getInt("Status")) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				parseJsonData(jsonObject);
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS);
			}
		}).start();
	}

	/**
	 * Loads one folder's collections. The type is set first, so rows built afterwards show
	 * mCollentionFolderName. An empty Collection string [] sends success with no rows; a non-zero
	 * Status or a JSON error sends failure.
	 */
	private void initDataCollectionFolder(final String classifyId) {
		mCollentionType = TYPE_COLLECTION_PART;
		mCollectionList.clear();
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("classifyId", classifyId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyCollectionListByClassify");
				try {
					if (jsonObject.getInt("Status") == 0) {
						if (!jsonObject.getString("Collection").equals("[]")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("Collection");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								CollectedMessage msg = new CollectedMessage(
										obj);
								mCollectionList.add(msg);
							}
						}
						mHandler.sendEmptyMessage(INIT_DATA_SUCESS_COLLECTION);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Loads the collections tab in two steps on one worker thread: the collections (10, page 0)
	 * and then the folder list (30, page 0). Success is sent only after both succeed. A folder
	 * failure sends the fail code even though mCollectionList was already filled.
	 */
	private void initDataCollection() {
		mCollentionType = TYPE_COLLECTION_ALL;
		mCollectionList.clear();
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyCollectionList");
				try {
					if (1 == jsonObject.getInt("Status")) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
						return;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("Collection");
					if (!"[]".equals(jsonArray)) {
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							CollectedMessage msg = new CollectedMessage(obj);
							mCollectionList.add(msg);
						}
					}

					map.clear();
					map.put("userId", mUserId);
					map.put("pageSize", "30");
					map.put("pageIndex", "0");
					jsonObject = WebServiceJava.getResponse(map,
							"getClassifyList");
					// The folder list is cleared before the status check, so a failed folder
					// request leaves it empty.
					mCollectionFolderList.clear();
					if (jsonObject.getInt("Status") != 0) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
						return;
					}
					jsonArray = jsonObject.getJSONArray("Classify");
					if (!"[]".equals(jsonArray)) {
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							CollectionFolder msg = new CollectionFolder(obj);
							mCollectionFolderList.add(msg);
						}
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
					e.printStackTrace();
					return;
				}
				mHandler.sendEmptyMessage(INIT_DATA_SUCESS_COLLECTION);

			}
		}).start();
	}

	/**
	 * Reloads only the collections, for the all-collections menu entry; the folder list is kept.
	 */
	private void initAllCollectionData() {
		mCollentionType = TYPE_COLLECTION_ALL;
		mCollectionList.clear();
		DialogUtil.showProgressDialog(this, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mUserId);
				map.put("pageSize", "10");
				map.put("pageIndex", "0");
				JSONObject jsonObject = WebServiceJava.getResponse(map,
						"getMyCollectionList");
				try {
					if (1 == jsonObject.getInt("Status")) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
					} else {
						JSONArray jsonArray = jsonObject
								.getJSONArray("Collection");
						if (!"[]".equals(jsonArray)) {
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								CollectedMessage msg = new CollectedMessage(
										obj);
								mCollectionList.add(msg);
							}
						}
						mHandler.sendEmptyMessage(INIT_DATA_SUCESS_COLLECTION);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL_COLLECTION);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds FriendMessage rows from the Collection array into a local list, on the calling worker
	 * thread. A JSON error keeps the rows parsed before it.
	 */
	private void parseJsonData(JSONObject jsonObject) {
		JSONArray jsonArray;
		final ArrayList<FriendMessage> list = new ArrayList<FriendMessage>();
		try {
			jsonArray = jsonObject.getJSONArray("Collection");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				FriendMessage msg = new FriendMessage(obj, mLoginUser.getLoginId());
				list.add(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The rows replace the list on the UI thread, where the adapter reads it, so a result
		// replaces the list instead of adding to it.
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

	/**
	 * Writes the like summary. num 3 with name A gives A等3人觉得很赞, num 1 gives A觉得很赞, and 0 or less
	 * leaves the text unchanged.
	 */
	private void updateZanView(int num, String name, TextView textView) {
		if (num > 1) {
			textView.setText(name + "等" + num + "人觉得很赞");
		} else if (num == 1) {
			textView.setText(name + "觉得很赞");
		}
	}

	/**
	 * Shows a post's pictures in a grid, one cell per path in the list.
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(CircleFriendIndexActivity.this).inflate(
						R.layout.circlefriend_gridview_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.circlefriend_gridview_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String path = (String) getItem(position);
			final Holder holder1 = holder;
			// The async loader gets the formatted url. A null immediate result shows photo5 until
			// the callback sets the image.
			Bitmap bitmap = mAsyncImageLoader.loadBitmap(formatImgURL(path),
					null, position, new AsyncImageLoaderThumbnails.ImageCallback() {
						@Override
						public void imageLoaded(Object imageDrawable,
								String imageUrl, int position) {
							System.out
									.println("imageDrawable=" + imageDrawable);
							if (imageDrawable != null)
								holder1.imageView.setImageBitmap((Bitmap) imageDrawable);
						}
					}, null);
			if (bitmap != null)
				holder.imageView.setImageBitmap(bitmap);
			else
				holder.imageView.setImageResource(R.drawable.photo5);
			// The raw path is stored on the image view after binding, so the grid's item click can
			// rebuild the local file name.
			holder.imageView.setTag(path);
			return convertView;
		}

		class Holder {
			ImageView imageView;
		}
	}

	/**
	 * Binds mCollectionList rows to circle_friend_collection_item views. The picture grid gets an
	 * empty list, so collection rows show no pictures. The left button shows and opens the row's
	 * folder, and the right button opens the row menu.
	 */
	class CollectionAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mCollectionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollectionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(CircleFriendIndexActivity.this).inflate(
						R.layout.circle_friend_collection_item, null);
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
				holder.left = (TextView) convertView
						.findViewById(R.id.circlefriend_item_button_left);
				holder.right = (ImageButton) convertView
						.findViewById(R.id.circlefriend_item_button_right);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CollectedMessage collectedMessage = mCollectionList.get(position);
			String iconUrl = formatImgURL(collectedMessage.icon);

			//加载图片时：先判断本地是否存在该图片，有图片则加载本地图片，否则下载图片。
			String temp = collectedMessage.icon;
			// Same naming rule as getLoaclIconPath: friend id plus the extension of the icon path,
			// under ImgHeadFilePath; an icon with no '.' gives no extension.
			int dot = temp.lastIndexOf(".");
			// For friend id 9 and icon h/9.jpg, this gives ImgHeadFilePath + 9.jpg.
			temp = ConstantsMember.ImgHeadFilePath+collectedMessage.friendId + (dot < 0 ? "" : temp.substring(dot));
			File file = new File(temp);
			Bitmap bitmap;
			if (file.exists()) {
				iconUrl = file.getPath();
				Log.e(TAG, "icon_url=" + iconUrl);
				bitmap = ImageLoader.getImageThumbnail(iconUrl, 40, 40);
			} else {
				final Holder holder1 = holder;
				bitmap = mAsyncImageLoader.loadBitmap(iconUrl, null, position,
						new AsyncImageLoaderThumbnails.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
								System.out
										.println("imageDrawable=" + imageDrawable);
								if (imageDrawable != null)
									holder1.icon
											.setImageBitmap((Bitmap) imageDrawable);

							}
						}, null);
			}

			if (bitmap != null)
				holder.icon.setImageBitmap(bitmap);
			else
				holder.icon.setImageResource(R.drawable.logo);

			holder.name.setText(collectedMessage.nickName);
			holder.date.setText(collectedMessage.CollectedDate);
			holder.friendType.setText("(" + collectedMessage.groupName + ")");
			String type = collectedMessage.classType;
			holder.releaseType.setVisibility(View.GONE);
			holder.releaseContent.setText(collectedMessage.content);

			ArrayList<String> list = new ArrayList<String>();
			holder.gridView.setAdapter(new MyGridViewApator(list));
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							MyGridViewApator.Holder holder = (MyGridViewApator.Holder) view
									.getTag();
							String path = ((String) holder.imageView.getTag()).replace("\\",
									"/");
							File f = new File(path);
							String localPath = "/sdcard/.tts/" + f.getName();
							Log.e(TAG, "path=" + localPath);
							Intent intent = new Intent(CircleFriendIndexActivity.this,
									SimpleSampleActivity.class);
							intent.putExtra("imgPath", localPath);
							startActivity(intent);
						}
					});

			final String classifyId = collectedMessage.classifyId;
			final String classifyName = collectedMessage.classifyName;
			// The folder or type label is set first, and a null classifyName then overrides it.
			if (mCollentionType == TYPE_COLLECTION_ALL) {
				holder.left.setText(type);
			} else {
				holder.left.setText(mCollentionFolderName);
			}
			if (collectedMessage.classifyName == null)
				holder.left.setText("未分类");
			holder.left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, "--------------------------");
					// A tap loads the row's folder. Id 0 is named as the uncategorized folder;
					// other ids take the row's classifyName.
					initDataCollectionFolder(classifyId);
					if (classifyId.equals("0"))
						mCollentionFolderName = "未分类";
					else
						mCollentionFolderName = classifyName;
				}
			});
			// Each bind builds a new menu listener, with its own popup, tied to this row index.
			holder.right.setOnClickListener(new CollectionMoreListener(
					holder.right, position));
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
			TextView left;
			ImageButton right;
		}

		/**
		 * Row menu of a collection with five entries: 0 edit, 1 copy to, 2 move to, 3 forward, 4
		 * cancel. The entries act on mCollectionList at the index captured when the row was bound.
		 */
		class CollectionMoreListener implements View.OnClickListener {

			private int position;

			private List<Map<String, String>> moreList;

			private PopupWindow pwMyPopWindow;

			private ListView lvPopupList;

			private View mMenu;

			public CollectionMoreListener(View menu, int position) {
				this.position = position;
				mMenu = menu;
				initCollectionMenuData();
				initPopupWindowCollection();
			}

			private void initPopupWindowCollection() {
				// 获取弹出菜单布局的视图
				View layout = ((LayoutInflater) CircleFriendIndexActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.task_detail_popupwindow, null);
				lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
				// 创建一个PopuWidow对象
				pwMyPopWindow = new PopupWindow(layout);
				pwMyPopWindow.setFocusable(true);

				// 定义popupwindow中为列表的单个列表项item-------------------------
				final SimpleAdapter listAdapter = new SimpleAdapter(CircleFriendIndexActivity.this,
						moreList, R.layout.list_item_popupwindow,
						new String[] { "share_key" },
						new int[] { R.id.tv_list_item });
				lvPopupList.setAdapter(listAdapter);
				// 为popupwindow中的列表添加单击时候的监听和逻辑实现----------------
				lvPopupList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								pwMyPopWindow.dismiss();
								onClickPosition(position);
							}
						});

				// 测量PopupWindow中的列表的高度，以做到动态改变PopupWindow的高度------
				lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
				// 累加列表item的高度,以动态调整popuwindow的高度
				int totalHeightMargin = 0;
				int beiginHeightMargin = 30;
				for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
					View listItem = listAdapter.getView(i, null, lvPopupList);
					listItem.measure(0, 0);
					int list_child_item_height = listItem.getMeasuredHeight()
							+ lvPopupList.getDividerHeight();// 获取子项间分隔符的高度
					Log.w("ListView Child Height", "child height="
							+ list_child_item_height);
					totalHeightMargin += (list_child_item_height);
				}
				pwMyPopWindow.setHeight(totalHeightMargin + beiginHeightMargin);
				pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_bg_1));
				pwMyPopWindow.setOutsideTouchable(true);
			}

			private void onClickPosition(int position) {
				// The message is looked up when the menu is tapped, so it is whichever row is at
				// that index at that moment.
				CollectedMessage message = mCollectionList
						.get(this.position);
				switch (position) {
				case 0:// 编辑
					Log.e(TAG, "------编辑------");
					Intent intent = new Intent(CircleFriendIndexActivity.this,
							CollectionEditActivity.class);
					intent.putExtra("FORWORD_CONTENT",
							message.content);
					intent.putExtra("FORWORD_CONTENT_TIME",
							message.publishDate);
					intent.putExtra("FORWORD_RSHUOSHUO_ID",
							message.collectionId);
					intent.putExtra("FORWORD_USER_ID",
							message.friendId);
					// mCollectionPosition tells onActivityResult which row gets the edited text
					// when request 3 returns result 3.
					mCollectionPosition = this.position;
					startActivityForResult(intent, 3);
					break;
				case 1:// 复制到
					Log.e(TAG, "-----复制到-------");
					// Copy and move both let the user pick a folder from mCollectionFolderList
					// first.
					showCollectionKindDialog(message, TYPE_COPY_TO,
							this.position);
					break;
				case 2:// 移动到
					Log.e(TAG, "------移动到------");
					showCollectionKindDialog(message, TYPE_MOTO_TO,
							this.position);
					break;
				case 3:// 转发
					Log.e(TAG, "-----转发-------");
					// Forwarding starts with startActivity, so it brings no result back.
					Intent data = new Intent(CircleFriendIndexActivity.this, ShuoShuoForwardActivity.class);
					data.putExtra("FORWORD_CONTENT",
							message.content);
					data.putExtra("FORWORD_CONTENT_TIME",
							message.publishDate);
					data.putExtra("FORWORD_RSHUOSHUO_ID",
							message.collectionId);
					data.putExtra("FORWORD_USER_ID",
							message.friendId);
					data.putExtra("FORWORD_USER_ID",
							message.friendId);
					startActivity(data);
					break;
				case 4:// 取消收藏
					Log.e(TAG, "------取消收藏------");
					// cancel removes the row at this index once the server accepts the request.
					cancel(message, this.position);
					break;
				}
			}

			private void initCollectionMenuData() {
				moreList = new ArrayList<Map<String, String>>();
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("share_key", "编辑");
				moreList.add(map1);
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("share_key", "复制到");
				moreList.add(map2);
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("share_key", "移动到");
				moreList.add(map3);
				Map<String, String> map4 = new HashMap<String, String>();
				map4.put("share_key", "转发");
				moreList.add(map4);
				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("share_key", "取消收藏");
				moreList.add(map5);
			}

			@Override
			public void onClick(View v) {
				Log.e(TAG, "--------right------");
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();// 关闭
				} else {
					pwMyPopWindow.showAsDropDown(mMenu);
				}

			}
		}
	}

	private String formatImgURL(String url) {
		if (url != null && url.contains("\\"))
			url = url.replace("\\", "/");
		if (url != null && !url.startsWith("http://")
				&& !url.contains("DCIM/Camera/")) {
			url = "http://www.circle-app.example/" + url;
		}
		return url;
	}

	/**
	 * Lists folder names in mCollectionFolderList order, so the tapped index is also the folder's
	 * index. Only the move and copy types act; any other type closes the dialog without a request.
	 */
	private void showCollectionKindDialog(final CollectedMessage message,
			final int type, final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("列表选择框");
		String[] items = new String[mCollectionFolderList.size()];
		int i = 0;
		for (CollectionFolder folder : mCollectionFolderList) {
			items[i] = folder.classifyName;
			i++;
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e(TAG, "position=" + which);
				CollectionFolder collectionFolder = mCollectionFolderList
						.get(which);
				switch (type) {
				case TYPE_MOTO_TO:
					moveTo(message, collectionFolder, position);
					break;
				case TYPE_COPY_TO:
					copyTo(message, collectionFolder);
					break;
				}
			}
		});
		builder.create().show();

	}

	/**
	 * cutCollection moves the collected post into the folder. Success reloads the collections tab
	 * through MOVE_TO_SUCESS.
	 */
	private void moveTo(final CollectedMessage message,
			final CollectionFolder folder, int position) {
		DialogUtil.showProgressDialog(this, "正在移动...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mLoginUser.getLoginId());
				map.put("classifyId", folder.classifyId);
				map.put("collectedContentId", message.collectionId);
				map.put("collectedUserId", message.collectedUserId);
				map.put("content", message.content);
				map.put("groupId", message.groupid);
				JSONObject response = WebServiceJava.getResponse(map,
						"cutCollection");
				try {
					if (response.getInt("Status") == 0) {
						mHandler.sendEmptyMessage(MOVE_TO_SUCESS);
					} else {
						mHandler.sendEmptyMessage(MOVE_TO_FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(MOVE_TO_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * copyCollection copies the post into the folder. The COPY_TO codes have no case in mHandler,
	 * so they only close the progress dialog; the toast comes from showMessage.
	 */
	private void copyTo(final CollectedMessage message,
			final CollectionFolder folder) {
		DialogUtil.showProgressDialog(this, "正在复制...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "classifyId=" + folder.classifyId);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mLoginUser.getLoginId());
				map.put("classifyId", folder.classifyId);
				map.put("collectedContentId", message.collectionId);
				map.put("collectedUserId", message.collectedUserId);
				map.put("content", message.content);
				map.put("groupId", message.groupid);
				JSONObject response = WebServiceJava.getResponse(map,
						"copyCollection");
				try {
					if (response.getInt("Status") == 0) {
						mHandler.sendEmptyMessage(COPY_TO_SUCESS);
						showMessage("复制成功！");
					} else {
						mHandler.sendEmptyMessage(COPY_TO_FAIL);
						showMessage("复制失败！");
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(COPY_TO_FAIL);
					showMessage("复制失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showMessage(final String msg) {
		// Toasts here are asked for on a worker thread, so they are posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(CircleFriendIndexActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Sends a copyCollection request with empty fields and reports the outcome only by toast, with
	 * no progress dialog or handler message.
	 */
	private void turnTo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", mLoginUser.getLoginId());
				map.put("context", "");
				map.put("picPath", "");
				map.put("sourceContentId", "");
				map.put("groupId", "");
				map.put("sourceUserId", "");
				JSONObject response = WebServiceJava.getResponse(map,
						"copyCollection");
				try {
					if (response.getInt("Status") == 0) {
						showMessage("转发成功！");
					} else {
						showMessage("转发失败！");
					}
				} catch (JSONException e) {
					showMessage("转发失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs the cancel request off the UI thread. On success CANCLE_SUCESS removes the row at
	 * position (arg1) and rebuilds the adapter.
	 */
	private void cancel(final CollectedMessage message, final int position) {
		DialogUtil.showProgressDialog(this, "正在取消...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// Only the collection id is sent. Status 0 removes the row; anything else shows
				// the failure toast.
				map.put("collectionId", message.collectionId);
				JSONObject response = WebServiceJava.getResponse(map,
						"cancelCollection");
				try {
					if (response.getInt("Status") == 0) {
						// The row is removed on the UI thread by the handler, which rebuilds the
						// adapter at once.
						mHandler.obtainMessage(CANCLE_SUCESS, position, 0).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(CANCLE_FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(CANCLE_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The first resume follows onCreate and only counts. Later resumes, such as coming back from a
	 * child screen, return to the posts tab, close any progress dialog, reload the feed and head
	 * icon, and make a new image loader.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (IndexFlag != 0) {
			Log.e(TAG, " ----circle of friend is Resume-1--");
			mImageViewMore.setVisibility(View.GONE);
			mFirst = true;
			updateLine(mLeftLine);
			DialogUtil.cancelProgressDialog();
			getData();
			initHeadIcon();
			mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);
		}
		IndexFlag++;
		Log.e(TAG, " ----circle of friend is Resume-0--");
	}
	
	/**
	 * 取得保存本地图片的路径
	 * @param friendMessage 列表数据的对象
	 * @return 保存到本地的图片路径
	 */
	private String getLoaclIconPath(FriendMessage friendMessage) {
		String iconPath = friendMessage.getIcon();
		// The local icon name is the friend id plus the extension of the server icon path. Id 42
		// with icon "a/b.png" gives ImgHeadFilePath + "42.png"; an icon path with no '.' gives no
		// extension.
		int dot = iconPath.lastIndexOf(".");
		return ConstantsMember.ImgHeadFilePath+friendMessage.getFriendId() + (dot < 0 ? "" : iconPath.substring(dot));
	}
}
