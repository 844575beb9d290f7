/*
 * Builds a two-page, swipeable home screen of icon grids for the logged-in user's role and
 * edition, and lets the user move icons between a default menu and a preview menu. init() expects
 * mContext to be set, and it must run before setupView(), which inflates both pages and builds
 * adapters from per-user XML in SharedPreferences or, on first use, from MenuConstants arrays.
 * initListener() needs the grids that setupView() creates, and keeps two separate default lists in
 * step as icons move. Each move is saved on a background thread. Decoded icon bitmaps are cached
 * in a static map shared by every instance. A broadcast action finishes the activity.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.constant.SysVars;
import com.melritix.dyq.menu.MenuConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplicationActivity extends Activity {
	// 主菜单更换,包括默认菜单(可增加,可删除),预览菜单(可增加,可删除),付费菜单(仅个别种类有)
	// 主菜单GridView
	protected GridView mainGridView;
	// 默认菜单GridView
	protected GridView gridview1;
	// 预览菜单GridView
	protected GridView gridview2;
	// 付费菜单GridView
	protected GridView gridview3;
	// 基础菜单的数量,删除基础菜单时有用
	protected int mDefaultCount;
	// 创建activity的变量参数
	protected Context mContext;
	// 获取当前用户的唯一id
	protected String Login_Id = "";
	// 设备的分辨率
	protected DisplayMetrics metric;
	// 屏幕的宽度
	protected int screenWidth = 0;
	// 菜单的版本类别
	protected int mVersionType;
	// 用户选择的版本信息来源显示
	protected LinearLayout mTitleLayout;
	/**
	 * Filled by initTitle: the left view shows the user type and the right view shows the edition
	 * name.
	 */
	protected TextView mTitleLeft;
	protected TextView mTitleRight;
	// 用户的类别（教师|家长|学生）
	protected int nRoleType;
	// 保存用户资料的SharedPreferences
	protected SharedPreferences mPreferences;
	// 保存默认菜单的SharedPreferences
	protected SharedPreferences mPreferencesDefault;
	// 保存预览版本菜单的SharedPreferences
	protected SharedPreferences mPreferencesPreview;
	// 主页面的ViewPager
	protected ViewPager mainPage;
	// ViewPagerAdapter
	protected ViewPagerAdapter viewAdapter;
	// 定义点数组
	protected ImageView[] dots;
	// 记录当前选中位置
	protected int currentIndex;
	// ViewPager的页面
	protected List<View> mListViews;

	// 保存对象的XStream
	protected XStream mXStream;
	// 系统信息SysVars对象
	protected SysVars sysVars;
	// 用户类型的字符串
	protected String mUserType;
	// 用于保存图片的Map
	private static Map<String, Bitmap> lsBitMap = new HashMap<String, Bitmap>();
	// 活动
	protected Map mpActivity = null;
	// ApplicationActivity的广播，用来结束activity
	BroadcastReceiver broadcast;
	// Broadcast的过滤器对象
	IntentFilter intentFilter = new IntentFilter();

	private static final String TAG = "ApplicationActivity";
	protected LayoutInflater mInflater;
	protected PreviewAdaptor mPreviewAdapter;
	// 付费菜单的Adapter
	protected PreviewAdaptor mPayForAdapter;
	// 基础菜单的Adapter
	protected DefaultAdaptor mDefaultAdapter_1;
	// 基础菜单的Adapter
	protected DefaultAdaptor mDefaultAdapter_2;

	/**
	 * Sets up preferences, screen width, role and title views, which the page builders and
	 * adapters read later.
	 */
	protected void init() {
		mXStream = new XStream(new DomDriver());
		// SharedPreferences
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPreferencesDefault = getSharedPreferences("VERSION_LIST_DEFAULT_MENU", MODE_PRIVATE);
		mPreferencesPreview = getSharedPreferences("VERSION_LIST_PREVIEW_MENU", MODE_PRIVATE);
		// 获取用户选择版本
		mVersionType = getIntent().getIntExtra("VERSION_TYPE_FROM_INTENT", 1);
		metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		sysVars = (SysVars) getApplication();
		// Integer.valueOf throws NumberFormatException if the role code is not numeric.
		nRoleType = Integer.valueOf(sysVars.loginUser.getRoleCode());
		// Any other role code is treated as teacher, so the later role branches always match one
		// of the three.
		if (nRoleType != MenuConstants.ROLE_TEACHER && nRoleType != MenuConstants.ROLE_PARENT
				&& nRoleType != MenuConstants.ROLE_STUDENT) {
			nRoleType = MenuConstants.ROLE_TEACHER;
		}
		Login_Id = sysVars.loginUser.getLoginId();
		mUserType = sysVars.loginUser.getType();
		Log.e(TAG, "UserType=" + mUserType);
		mInflater = getLayoutInflater();
		mTitleLayout = (LinearLayout) findViewById(R.id.main_page_title_layout);
		mTitleLeft = (TextView) findViewById(R.id.main_page_title_left);
		mTitleRight = (TextView) findViewById(R.id.main_page_title_right);
		// Must follow the role normalisation, because the count is chosen from nRoleType.
		initDefaultCount();

	}

	/**
	 * Each of the three roles gives 6, so after init the first six positions of the page-2 default
	 * grid cannot be removed.
	 */
	protected void initDefaultCount() {
		if (nRoleType == MenuConstants.ROLE_TEACHER) {
			mDefaultCount = 6;
		} else if (nRoleType == MenuConstants.ROLE_PARENT) {
			mDefaultCount = 6;
		} else if (nRoleType == MenuConstants.ROLE_STUDENT) {
			mDefaultCount = 6;
		}
	}

	/**
	 * The adapter holds mListViews by reference, so adding pages after constructing it still shows
	 * them; initDots must follow both adds because it sizes the dot array from the page count.
	 */
	public void setupView() {
		// 初始化ViewPager
		mListViews = new ArrayList<View>();
		mainPage = (ViewPager) findViewById(R.id.mainPage);
		viewAdapter = new ViewPagerAdapter(mListViews);
		// 添加page_1
		mListViews.add(mInflater.inflate(R.layout.application_page_1, null));
		initPage_1(mListViews.get(0));
		// 添加page_2
		mListViews.add(mInflater.inflate(R.layout.page_2, null));
		initPage_2(mListViews.get(1));
		// 初始化点
		initDots();
		mainPage.setAdapter(viewAdapter);
	}

	protected void initPage_1(View view) {
		mainGridView = (GridView) view.findViewById(R.id.mainGridView);
		mainGridView.setNumColumns(3);
		// Three columns, each cell screenWidth / 3 pixels square, for example 1080 / 3 = 360.
		mDefaultAdapter_1 = new DefaultAdaptor(getDefaultListByUserType(), 3);
		mainGridView.setAdapter(mDefaultAdapter_1);
		// Opens ApplicationDialogActivity when the FIRST_LOGIN flag is missing or false, or when
		// the stored user differs from Login_Id; the code here never writes those keys.
		if (!mPreferences.getBoolean("FIRST_LOGIN", false)
				|| !mPreferences.getString("FIRST_LOGIN_USER", "-1").equals(Login_Id)) {
			startActivity(new Intent(this, ApplicationDialogActivity.class));
		}
	}

	protected void initPage_2(View view) {
		gridview1 = (GridView) view.findViewById(R.id.page_2_gridView_1);
		// A second, separate list is loaded here, so the two default adapters hold distinct lists
		// with the same order, kept in step by the listeners.
		mDefaultAdapter_2 = new DefaultAdaptor(getDefaultListByUserType(), 5);
		gridview1.setAdapter(mDefaultAdapter_2);
		gridview2 = (GridView) view.findViewById(R.id.page_2_gridView_2);
		mPreviewAdapter = new PreviewAdaptor(getPreviewListByUserType());
		gridview2.setAdapter(mPreviewAdapter);
		// 加载付费应用（教育局，教务员，校长除外）
		// 增强版没有增值服务图标
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.page_2_more_preview);
		// The pay-for block is hidden for teachers, for that login id, or for that user type, and
		// also for edition 3; gridview3 then stays null, which initListener checks.
		if (nRoleType == MenuConstants.ROLE_TEACHER || "10051".equals(Login_Id) || "校长".equals(mUserType)) {
			//隐藏布局
			layout.setVisibility(View.GONE);
		} else {
			if (mVersionType == 3) {
				//隐藏布局
				layout.setVisibility(View.GONE);
			} else {
				gridview3 = (GridView) view.findViewById(R.id.page_2_gridView_3);
				mPayForAdapter = new PreviewAdaptor(getPayForListByUserType());
				gridview3.setAdapter(mPayForAdapter);
			}
		}

	}

	// 初始化dots, 加两个点（page_1,page_2）
	protected void initDots() {
		// The dot layout must already have at least as many ImageView children as there are pages;
		// the disabled dot marks the current page.
		LinearLayout dotImg = (LinearLayout) findViewById(R.id.dotImg);
		dots = new ImageView[mListViews.size()];
		for (int i = 0; i < mListViews.size(); i++) {
			dots[i] = (ImageView) dotImg.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setTag(Integer.valueOf(i));
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	/**
	 * Must be called after setupView, since it attaches listeners to the pager and grids created
	 * there.
	 */
	protected void initListener(AdapterView.OnItemClickListener mainGridviewListener) {
		mainPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int positon) {
				// Ignores positions outside the page range before indexing the dot array.
				if (0 <= positon && positon <= mListViews.size() - 1) {
					if (currentIndex != positon) {
						// Swaps dot states; moving from page 0 to page 1 disables dot 1 and
						// enables dot 0.
						dots[positon].setEnabled(false);
						dots[currentIndex].setEnabled(true);
						currentIndex = positon;
					}
				}
			}
		});
		/**
		 * page1的点击事件
		 */
		mainGridView.setOnItemClickListener(mainGridviewListener);
		/**
		 * page2的点击事件
		 */
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions below mDefaultCount are fixed; with a count of 6, taps on positions 0
				// to 5 only show a toast.
				if (arg2 < mDefaultCount) {
					/**
					 * 基础模块，不能删除！
					 */
					Toast.makeText(mContext, "基础模块，不能删除！", Toast.LENGTH_SHORT).show();
				} else {
					// The tag is the menu index that the adapters' getView stores on each icon.
					Integer resId = (Integer) arg1.getTag();
					if (mDefaultAdapter_1.defaultList.contains(resId)) {
						// Removes by position from both default lists, which relies on both lists
						// having the same order; the save then snapshots adapter 1's list.
						mDefaultAdapter_1.removeItem(arg2);
						mDefaultAdapter_2.removeItem(arg2);
						saveDeaultDataToLocal();
					}
					// An icon removed from the defaults is added to the preview list only if it is
					// not already there, so it is not duplicated.
					if (!mPreviewAdapter.previewList.contains(resId)) {
						mPreviewAdapter.addItem(resId);
						savePreviewDataToLocal();
					}
				}

			}
		});
		/**
		 * 预览模块的点击事件，【增加操作】
		 */
		gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Integer resId = (Integer) arg1.getTag();
				if (arg1.getTag(resId) != null) {
					startActivity(new Intent(mContext, DialogActivity.class));
				} else {
					// Moves the tapped icon out of the preview list and appends it to both default
					// lists, then saves each list that changed.
					if (mPreviewAdapter.previewList.contains(resId)) {
						mPreviewAdapter.removeItem(arg2);
						savePreviewDataToLocal();
					}
					if (!mDefaultAdapter_1.defaultList.contains(resId)) {
						mDefaultAdapter_1.addItem(resId);
						mDefaultAdapter_2.addItem(resId);
						saveDeaultDataToLocal();
					}
				}
			}

		});
		// Null when the pay-for block was hidden, so no listener is attached.
		if (gridview3 != null) {
			gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Every pay-for tap opens DialogActivity; nothing is moved.
					startActivity(new Intent(mContext, DialogActivity.class));
				}

			});
		}
	}

	/**
	 * Counts default-menu saves; a separate counter is used for the preview menu so that a save of
	 * one list never cancels a save of the other.
	 */
	private final AtomicInteger mDefaultSaveSeq = new AtomicInteger();

	private void saveDeaultDataToLocal(final ArrayList<Integer> list) {
		saveMenuToLocal(list, mPreferencesDefault, "VERSION_LIST_DEFAULT_MENU_", mDefaultSaveSeq);
	}

	/**
	 * Writes on a new thread so the UI is not blocked; the list is copied first, and a save
	 * overtaken by a newer one of the same list (same saveSeq, which also serves as its lock) is
	 * skipped so the newest list is the one stored.
	 */
	private void saveMenuToLocal(ArrayList<Integer> list, final SharedPreferences preferences,
			final String keyPrefix, final AtomicInteger saveSeq) {
		// The copy is taken on the caller's thread, so edits made after this call do not change
		// what is written.
		final ArrayList<Integer> snapshot = new ArrayList<Integer>(list);
		// If three saves are requested quickly and get numbers 1, 2 and 3, any thread that runs
		// after number 3 was issued returns early, so the last request is the one stored.
		final int seq = saveSeq.incrementAndGet();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on the counter runs writers for the same list one at a time, so the
				// check and the commit are not interleaved.
				synchronized (saveSeq) {
					if (seq != saveSeq.get()) {
						return;
					}
					// 保存版本信息到SharedPreferences
					SharedPreferences.Editor editor = preferences.edit();
					// 保存XML
					try {
						// Produces the XML that getDefaultMenu and getCustMenu read back with
						// fromXML.
						String xmlStr = mXStream.toXML(snapshot);
						// The key is login id plus the home's role (nRoleType, as read back), so each
						// user and role keeps a separate menu.
						editor.putString(keyPrefix + sysVars.loginUser.getLoginId()
								+ "_" + nRoleType, xmlStr);
						// commit() writes synchronously, which blocks only this background thread.
						editor.commit();
					} catch (ConcurrentModificationException ex) {

					}
				}
			}

		}).start();
	}

	private ArrayList<Integer> getDefaultListByUserType() {
		return getDefaultMenu(nRoleType);
	}

	/**
	 * 获取默认图标，删除的图标会转移到预览版之中
	 */
	private ArrayList<Integer> getDefaultMenu(int nRoleType) {
		// 先从Preferences中查找
		ArrayList<Integer> list = null;
		// The key is built in the same way as the save key, so each login id and role reads its
		// own list.
		String xmlStr = mPreferencesDefault.getString("VERSION_LIST_DEFAULT_MENU_"
				+ sysVars.loginUser.getLoginId() + "_" + nRoleType, null);
		// XML为空，则读取default值进行初始化，然后保存XML
		if (xmlStr == null) {
			// First use: builds the list from MenuConstants for the role, then saves it so later
			// launches read the saved list instead.
			list = new ArrayList<Integer>();
			if (nRoleType == MenuConstants.ROLE_TEACHER) {
				// 加载默认菜单
				if (Login_Id.equals("10051") || "校长".equals(sysVars.loginUser.getSchoolMaster())) {
					for (int i = 0; i < MenuConstants.img_master_default.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_master_default[i]));
					}
				} else {
					for (int i = 0; i < MenuConstants.img_teacher_default.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_teacher_default[i]));
					}
				}
			} else if (nRoleType == MenuConstants.ROLE_PARENT) {
				// 加载默认菜单
				for (int i = 0; i < MenuConstants.img_parent_default.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_parent_default[i]));
				}
			} else if (nRoleType == MenuConstants.ROLE_STUDENT) {
				// 加载默认菜单
				for (int i = 0; i < MenuConstants.img_stundent_default.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_stundent_default[i]));
				}
			}
			saveDeaultDataToLocal(list);
		} else {
			// A saved list does not include icons added to MenuConstants after it was written,
			// hence the check below.
			list = (ArrayList<Integer>) mXStream.fromXML(xmlStr);
			// 此处是为了判断更新后的应用设置图标的Res_id是否在保存的default_v集合中
			// 如果添加了新图标是无法再新建的，需要在代码中插入
			if (!list.contains(25)) {
				// Appended at the end in memory only; it is persisted the next time this list is
				// saved.
				list.add(25);
			}
		}

		return list;
	}

	private ArrayList<Integer> getPreviewListByUserType() {
		return getCustMenu(nRoleType, mVersionType);
	}

	/**
	 * Follows the same load-or-initialise pattern, but the key includes only the role; once a list
	 * is saved, a later change of edition does not change it.
	 */
	private ArrayList<Integer> getCustMenu(int nRoleType, int verType) {
		ArrayList<Integer> list = null;
		String xmlStr = mPreferencesPreview.getString("VERSION_LIST_PREVIEW_MENU_"
				+ sysVars.loginUser.getLoginId() + "_" + nRoleType, null);
		// XML为空，则读取default值进行初始化，然后保存XML
		if (xmlStr == null) {
			list = new ArrayList<Integer>();
			if (nRoleType == MenuConstants.ROLE_TEACHER) {
				// 教育局，教务员，校长图标的特殊处理
				if ("10051".equals(Login_Id) || "校长".equals(sysVars.loginUser.getSchoolMaster())) {
					for (int i = 0; i < MenuConstants.img_master_teacher.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_master_teacher[i]));
					}
				} else {
					// 加载默认菜单
					for (int i = 0; i < MenuConstants.img_teacher.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_teacher[i]));
					}
				}
			} else if (nRoleType == MenuConstants.ROLE_PARENT) {
				// For parents and students, an edition other than 1 to 3 leaves the list empty,
				// and that empty list is still saved.
				switch (verType) {
				case 1:
					for (int i = 0; i < MenuConstants.img_parent_1.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_parent_1[i]));
					}
					break;
				case 2:
					for (int i = 0; i < MenuConstants.img_parent_2.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_parent_2[i]));
					}
					break;
				case 3:
					for (int i = 0; i < MenuConstants.img_parent_3.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_parent_3[i]));
					}
					break;
				}
			} else if (nRoleType == MenuConstants.ROLE_STUDENT) {
				switch (verType) {
				case 1:
					for (int i = 0; i < MenuConstants.img_stundent_1.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_stundent_1[i]));
					}
					break;
				case 2:
					for (int i = 0; i < MenuConstants.img_stundent_2.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_stundent_2[i]));
					}
					break;
				case 3:
					for (int i = 0; i < MenuConstants.img_stundent_3.length; i++) {
						list.add(Integer.valueOf(MenuConstants.img_stundent_3[i]));
					}
					break;
				}
			}
			savePreviewDataToLocal(list);
		} else {
			list = (ArrayList<Integer>) mXStream.fromXML(xmlStr);
		}
		return list;
	}

	/**
	 * 付费功能的Icon，增强版没有付费图标
	 *
	 * @param nRoleType
	 * @param verType
	 * @return
	 */
	private ArrayList<Integer> getPayForMenu(int nRoleType, int verType) {
		// 教育局，教务员，校长图标的特殊处理
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Rebuilt on every call and never persisted; for the login id "10051" the list is empty.
		if (nRoleType == MenuConstants.ROLE_TEACHER) {
			// 加载默认菜单
			if (!"10051".equals(Login_Id)) {
				for (int i = 0; i < MenuConstants.img_teacher.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_teacher[i]));
				}
			} else {
				return list;
			}
		} else if (nRoleType == MenuConstants.ROLE_PARENT) {
			// Only editions 1 and 2 have pay-for arrays, so edition 3 or any other value gives an
			// empty list.
			switch (verType) {
			case 1:
				for (int i = 0; i < MenuConstants.img_pay_for_parent_1.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_pay_for_parent_1[i]));
				}
				break;
			case 2:
				for (int i = 0; i < MenuConstants.img_pay_for_parent_2.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_pay_for_parent_2[i]));
				}
				break;
			}
		} else if (nRoleType == MenuConstants.ROLE_STUDENT) {
			switch (verType) {
			case 1:
				for (int i = 0; i < MenuConstants.img_pay_for_stundent_1.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_pay_for_stundent_1[i]));
				}
				break;
			case 2:
				for (int i = 0; i < MenuConstants.img_pay_for_stundent_2.length; i++) {
					list.add(Integer.valueOf(MenuConstants.img_pay_for_stundent_2[i]));
				}
				break;
			}
		}
		return list;

	}

	private void savePreviewDataToLocal() {
		// Saves whatever the preview adapter currently holds, since the adapter keeps its list by
		// reference.
		savePreviewDataToLocal(mPreviewAdapter.previewList);
	}

	private final AtomicInteger mPreviewSaveSeq = new AtomicInteger();

	private void savePreviewDataToLocal(final ArrayList<Integer> list) {
		saveMenuToLocal(list, mPreferencesPreview, "VERSION_LIST_PREVIEW_MENU_", mPreviewSaveSeq);
	}

	/**
	 * Returns true when the stored user or version is missing or differs from the current one; for
	 * example, a stored VERSION_TYPE of 2 while mVersionType is 3 gives true.
	 */
	public boolean isFirst(SharedPreferences preferences, String xml) {
		String userID = preferences.getString("VERSION_USER", null);
		int versionType = preferences.getInt("VERSION_TYPE", -1);
		Log.e(TAG, "保存的USER_ID=" + userID + ";  登录用户ID=" + Login_Id);
		Log.e(TAG, "保存的versionType=" + versionType + ";  登录用户versionType=" + mVersionType);
		return userID == null || versionType == -1 || xml == null || !userID.equals(Login_Id)
				|| versionType != mVersionType || xml == null;
	}

	private ArrayList<Integer> getPayForListByUserType() {
		return getPayForMenu(nRoleType, mVersionType);
	}

	private void saveDeaultDataToLocal() {
		saveDeaultDataToLocal(mDefaultAdapter_1.defaultList);
	}

	/**
	 * Shows the preview or pay-for icons; addItem and removeItem change the same list that the
	 * save methods snapshot.
	 */
	class PreviewAdaptor extends BaseAdapter {
		ArrayList<Integer> previewList;

		public PreviewAdaptor(ArrayList<Integer> previewList) {
			this.previewList = previewList;
		}

		@Override
		public int getCount() {
			return previewList.size();
		}

		@Override
		public Object getItem(int i) {
			return previewList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Builds a new view on each call; each cell is screenWidth / 5 pixels square, for
			// example 1080 / 5 = 216.
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 5, screenWidth / 5));
			img.setPadding(8, 8, 8, 8);
			// Each list value is an index into MenuConstants.menuName, which gives the asset file
			// name of the icon.
			int nIndex = previewList.get(i);
			Bitmap bmp = null;
			String fileName = MenuConstants.menuName[nIndex];
			// The static cache is keyed by file name and shared by both adapter types, so each
			// asset is decoded once per process.
			bmp = lsBitMap.get(fileName);
			if (bmp == null) {
				AssetManager am = sysVars.getApplicationContext().getAssets();
				try {
					InputStream in = am.open(fileName);
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						// The inner finally block closes the stream even if decoding throws.
						in.close();
					}
					img.setImageBitmap(bmp);
					img.setTag(Integer.valueOf(nIndex));
					lsBitMap.put(fileName, bmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				img.setImageBitmap(bmp);
				img.setTag(Integer.valueOf(nIndex));
			}
			return img;
		}

		public void addItem(Integer resId) {
			previewList.add(resId);
			notifyDataSetChanged();
		}

		public void removeItem(int num) {
			// remove(int) removes by position, not by value; callers pass the clicked grid
			// position.
			previewList.remove(num);
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows default icons; the column count sets the cell size, so the same class serves the
	 * 3-column and 5-column grids.
	 */
	class DefaultAdaptor extends BaseAdapter {
		ArrayList<Integer> defaultList;
		int columCount;

		public DefaultAdaptor(ArrayList<Integer> defaultList, int columCount) {
			this.defaultList = defaultList;
			this.columCount = columCount;
		}

		@Override
		public int getCount() {
			return defaultList.size();
		}

		@Override
		public Object getItem(int i) {
			return defaultList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(mContext);
			// For example, 5 columns on a 1080-pixel screen gives 216-pixel cells.
			img.setLayoutParams(new AbsListView.LayoutParams(screenWidth / columCount, screenWidth / columCount));
			img.setPadding(8, 8, 8, 8);
			int nIndex = defaultList.get(i);
			Bitmap bmp = null;
			String fileName = MenuConstants.menuName[nIndex];
			bmp = lsBitMap.get(fileName);
			if (bmp == null) {
				AssetManager am = sysVars.getApplicationContext().getAssets();
				try {
					InputStream in = am.open(fileName);
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					img.setImageBitmap(bmp);
					img.setTag(Integer.valueOf(nIndex));
					lsBitMap.put(fileName, bmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				img.setImageBitmap(bmp);
				img.setTag(Integer.valueOf(nIndex));
				if (bmp.isRecycled()) {
					bmp.recycle();
					System.gc();
				}
			}
			return img;
		}

		public void addItem(Integer resId) {
			defaultList.add(resId);
			notifyDataSetChanged();
		}

		public void removeItem(int num) {
			// Removes by position, like PreviewAdaptor.removeItem.
			defaultList.remove(num);
			notifyDataSetChanged();
		}
	}

	/**
	 * Makes the title bar visible and shows the edition name only when isShow is true; otherwise
	 * the right text is cleared.
	 */
	protected void initTitle(boolean isShow) {
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleLeft.setText(getTitleName());
		if (isShow) {
			mTitleRight.setText(getVersion());
		} else {
			mTitleRight.setText("");
		}
	}

	private String getTitleName() {
		// String.valueOf turns a null user type into the text "null" rather than throwing.
		return new StringBuilder(String.valueOf(mUserType)).append("应用").toString();
	}

	private String getVersion() {
		String str = null;
		// Any value other than 1 to 3 shows the same name as edition 1.
		switch (mVersionType) {
		case 1:
			str = "普及版";
			break;
		case 2:
			str = "标准版";
			break;
		case 3:
			str = "增强版";
			break;
		default:
			str = "普及版";
		}
		return str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册一个广播用于推出activity，接收到广播后直接调用finish()推出即可
		intentFilter.addAction("com.melritix.close.activity");
		// Any broadcast carrying this action finishes the activity; onDestroy unregisters the
		// receiver.
		broadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(broadcast, intentFilter);

	}

	@Override
	protected void onDestroy() {
		// Skips unregistering if onCreate never created the receiver.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}

}
