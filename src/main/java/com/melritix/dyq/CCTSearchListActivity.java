/*
 * Runs a resource search screen: a search tap or a pull-to-refresh sends the login user's school,
 * a numeric user type, the typed title and fixed filters to the searchResource web call on a
 * worker thread, and mHandler receives the parsed rows on the main thread to fill the
 * PullToRefreshListView. Tapping a row stores it in resourceInfo and fetches its files with
 * getResourceByID, after which the handler opens the detail screen with request code 99; a result
 * of 99 takes that resource out of the list. A popup menu opens the personal resource screen with
 * a statusFlag chosen by the tapped row. Worker threads touch no views and pass results only
 * through Message objects.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ResourceInfo;
import com.melritix.bean.ResourceUploadify;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The worker threads started by initSearch read userID, courseId, versionId, gradeId, title and
 * sysVars when they run, while the UI thread writes them; each request therefore uses whatever
 * values are set when its map is built.
 */
public class CCTSearchListActivity extends Activity {

	private static final String TAG = "CCTSearchListActivity";
	private SysVars sysVars;
	private LinearLayout lybtnmenu, linelayoutmenu, linelayoutsearch, verifyLayout;

	private RelativeLayout relacollectresource, rlVerify, relathrongresource, relanothrongthresource, relapendingresource,
			reladownloadresource, relatemporaryresource;
	private EditText etsearchkeyword;
	private ImageButton btnBack;
	private TextView btnReleaseResource;
	private ImageView ivbtnSearch;
	private View view;
	private PopupWindow pop;
	private PullToRefreshListView mListView;

	/**
	 * The adapter is always built from this list, so a position in the list view maps straight to
	 * an index here; the handler replaces it on each successful search and onActivityResult
	 * removes entries from it.
	 */
	private ArrayList<ResourceInfo> resourceInfos = new ArrayList<ResourceInfo>();
	private ArrayList<ResourceUploadify> uploadifies = new ArrayList<ResourceUploadify>();
	/**
	 * Holds the last tapped row; the UPLOADIFY_SUCESS branch sends it to the detail screen.
	 */
	private ResourceInfo resourceInfo = new ResourceInfo();
	/**
	 * Set only by a pull-to-refresh, so the handler closes the refresh header only for searches
	 * that opened it; a search tap leaves the header alone.
	 */
	private boolean mDownRefresh = false;
	private int userID;
	/**
	 * These three stay -1 after initData, and nothing in this class changes them, so every search
	 * sends -1 for each.
	 */
	private int courseId;
	private int versionId;
	private int gradeId;
	/**
	 * Null until the search button is first tapped, so a pull-to-refresh before that puts a null
	 * title in the request map.
	 */
	private String title;
	private String resCOMMONSP;
	private boolean isAdmin = false;

	/**
	 * The four codes are distinct, which lets one handler tell search results from file results.
	 */
	public static final int SUCESS = 0x00;
	public static final int FAIL = 0x01;
	public static final int UPLOADIFY_SUCESS = 3;
	public static final int UPLOADIFY_FAIL = 4;

	/**
	 * The Handler is created with the activity, so its callback runs on the main thread's looper;
	 * that is why views may be changed in it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				// The obj is the list that initSearch built on the worker thread; from here on
				// only the main thread uses it.
				resourceInfos = (ArrayList<ResourceInfo>) msg.obj;
				mListView.setAdapter(new SourceAdapter(resourceInfos));
				break;
			case UPLOADIFY_SUCESS:
				Intent intent = new Intent(CCTSearchListActivity.this, CCTDetailedActivity.class);
				// The resource is read when the message is handled, so it is the row tapped most
				// recently. The files are the ones carried by this message.
				uploadifies = (ArrayList<ResourceUploadify>) msg.obj;
				intent.putExtra("ResourceInfo", resourceInfo);
				intent.putExtra("ResourceUploadifys", uploadifies);
				// Request code 99 is the one onActivityResult checks before removing a resource.
				startActivityForResult(intent,99);
				break;
			case FAIL:
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				// falls through
			case UPLOADIFY_FAIL:
				Toast.makeText(CCTSearchListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well, and that does
			// nothing here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cct_search_list);
		// The application object is cast to SysVars; its loginUser supplies the user ID, school ID
		// and type used by the searches.
		sysVars = (SysVars) getApplicationContext();
		resCOMMONSP = getIntent().getStringExtra("resCOMMONSP");
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		initView();
		// No search starts here, so the list stays empty until the user searches or pulls down.
		initData();
	}

	private void initData() {
		// The login ID must be numeric, or parseInt throws while the activity is being created.
		userID = Integer.parseInt(sysVars.loginUser.getLoginId());
		courseId = -1;
		versionId = -1;
		gradeId = -1;
	}

	private void initView() {

		// The menu view is inflated once with no parent and reused as the content of each popup
		// that showPopupWindow creates.
		view = getLayoutInflater().inflate(R.layout.cct_search_menu, null);
		verifyLayout = (LinearLayout) view.findViewById(R.id.verify_layout);
		// Rows in the popup menu are looked up on view, while the search bar, back button, list
		// and title bar are looked up on the activity layout.
		lybtnmenu = (LinearLayout) findViewById(R.id.lybtnmenu);
		linelayoutsearch = (LinearLayout) findViewById(R.id.linelayoutsearch);
		linelayoutmenu = (LinearLayout) view.findViewById(R.id.linelayoutmenu);
		relathrongresource = (RelativeLayout) view.findViewById(R.id.relathrongresource);
		relanothrongthresource = (RelativeLayout) view.findViewById(R.id.relanothrongthresource);
		relapendingresource = (RelativeLayout) view.findViewById(R.id.relapendingresource);
		reladownloadresource = (RelativeLayout) view.findViewById(R.id.reladownloadresource);
		relacollectresource = (RelativeLayout) view.findViewById(R.id.relacollectresource);
		relatemporaryresource = (RelativeLayout) view.findViewById(R.id.relatemporaryresource);
		rlVerify = (RelativeLayout) view.findViewById(R.id.verify_resource);

		etsearchkeyword = (EditText) findViewById(R.id.etsearchkeyword);
		ivbtnSearch = (ImageView) findViewById(R.id.ivbtnSearch);

		btnBack = (ImageButton) findViewById(R.id.Back_button);
		mListView = (PullToRefreshListView) findViewById(R.id.sourceList);

		btnReleaseResource = (TextView) findViewById(R.id.title_bar_right);

		// Each view gets its own listener object, but the listener keeps no state and picks its
		// action only by view ID.
		lybtnmenu.setOnClickListener(new MyOnClickListener());
		linelayoutmenu.setOnClickListener(new MyOnClickListener());
		relathrongresource.setOnClickListener(new MyOnClickListener());
		relanothrongthresource.setOnClickListener(new MyOnClickListener());
		relapendingresource.setOnClickListener(new MyOnClickListener());
		reladownloadresource.setOnClickListener(new MyOnClickListener());
		relacollectresource.setOnClickListener(new MyOnClickListener());
		relatemporaryresource.setOnClickListener(new MyOnClickListener());
		rlVerify.setOnClickListener(new MyOnClickListener());

		ivbtnSearch.setOnClickListener(new MyOnClickListener());
		btnBack.setOnClickListener(new MyOnClickListener());
		btnReleaseResource.setOnClickListener(new MyOnClickListener());
		
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				// The flag is set before the search starts, so the handler closes the header
				// whether SUCESS or FAIL arrives.
				mDownRefresh = true;
				initSearch();
			}
		});
		mListView.setItemsCanFocus(true);
		initItentOnItem();

	}

	private void initItentOnItem() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is shifted by one because of the pull-to-refresh header
				ResourceInfo info = resourceInfos.get(position - 1);
				resourceInfo = info;
				initUploadify(info.getTeachingResourceID());
			}
		});
	}

	private void showPopupWindow(int offsetx, int offsety) {
		// A new PopupWindow is built on every menu tap and replaces pop, so a later tap on
		// linelayoutmenu dismisses the newest one.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup hangs below the search bar, shifted 126 pixels left and 5 down, as passed by
		// the menu case.
		pop.showAsDropDown(linelayoutsearch,offsetx,offsety);
	}

	/**
	 * Fetches only the first page of 10 results. The results are gathered in a new list on this
	 * worker thread and handed to mHandler, which replaces resourceInfos when SUCESS is handled.
	 */
	private void initSearch() {
		new Thread(new Runnable() {

			public void run() {
				// Each value is boxed into the map and sent by name to the searchResource call.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userID);
				map.put("courseId", courseId);
				map.put("versionId", versionId);
				map.put("gradeId", gradeId);
				map.put("title", title);
				map.put("schoolId", Integer.parseInt(sysVars.loginUser.getSchoolID()));
				// The login type string picks the code: the three strings below give 1103, 1102
				// and 1101, and any other value, including null, leaves 1104.
				int intUserType = 1104;
				String usertType = sysVars.loginUser.getType();
				if ("老师".equals(usertType)) {
					intUserType = 1103;
				} else if ("家长".equals(usertType)) {
					intUserType = 1102;
				} else if ("学生".equals(usertType)) {
					intUserType = 1101;
				} else {
					intUserType = 1104;
				}
				map.put("userType", intUserType);
				// Page size and index are fixed, so at most the first page is ever requested, and
				// a new search or refresh replaces the list rather than adding to it.
				map.put("pageSize", 10);
				map.put("pageIndex", 1);

				Message msg = new Message();

				try {
					JSONObject object = WebServiceJava.getResponse(map, "searchResource");
					// Status is cast to String, so a Status that is not a string throws and the
					// catch sends FAIL.
					String status = (String) object.get("Status");

					if ("0".equals(status)) {
						// Results are gathered in a new list and handed over only with SUCESS,
						// so a failed search leaves the earlier results in place.
						ArrayList<ResourceInfo> newInfos = new ArrayList<ResourceInfo>();
						JSONArray jsonArray = object.getJSONArray("searchResource");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							// Entries carrying a Total key are skipped and become no row; for
							// example, 11 entries with one Total give 10 rows.
							if (!obj.has("Total")) {
								ResourceInfo info = new ResourceInfo();
								// Every key is read with getString and most numbers with parseInt,
								// so one missing key or non-numeric value throws. The catch then
								// reports FAIL and the partly filled list is dropped.
								info.setTeachingResourceID(obj.getString("TeachingResourceID"));
								info.settRCaption(obj.getString("TRCaption"));
								info.settRDescription(obj.getString("TRDescription"));
								info.setMediaUrl(obj.getString("MediaUrl"));
								info.setIsOrigin(Integer.parseInt(obj.getString("IsOrigin")));
								info.setOriginAuthor(obj.getString("OriginAuthor"));
								info.setUserID(Integer.parseInt(obj.getString("UserID")));
								info.setCreator(obj.getString("Creator"));
								info.setCreateDate(obj.getString("CreateDate"));
								info.setAuthorityID(obj.getString("AuthorityID"));
								info.setAuthorityName(obj.getString("AuthorityName"));
								info.setFileType(Integer.parseInt(obj.getString("FileType")));
								info.setCourseID(obj.getString("CourseID"));
								info.setbVersionID(Integer.parseInt(obj.getString("BVersionID")));
								info.setGradeID(Integer.parseInt(obj.getString("GradeID")));
								info.setCourseColour(obj.getString("CourseColour"));
								info.setCourseName(obj.getString("CourseName"));
								info.setbVersionName(obj.getString("BVersionName"));
								info.setGradeName(obj.getString("GradeName"));
								info.setSchoolID(Integer.parseInt(obj.getString("SchoolID")));
								info.setAreaCode(obj.getString("AreaCode"));
								info.setCityCode(obj.getString("CityCode"));
								info.setProvinceCode(obj.getString("ProvinceCode"));
								info.setUserUnit(obj.getString("UserUnit"));
								info.setTotalFavorites(Integer.parseInt(obj.getString("TotalFavorites")));
								info.setTotalReading(Integer.parseInt(obj.getString("TotalReading")));
								info.setTotalDownload(Integer.parseInt(obj.getString("TotalDownload")));
								info.setTotalOnlinePlay(Integer.parseInt(obj.getString("TotalOnlinePlay")));
								info.setIntegral(Integer.parseInt(obj.getString("Integral")));
								info.setStatus(obj.getString("Status"));
								newInfos.add(info);
							}
						}
						msg.obj = newInfos;
						msg.what = SUCESS;
					} else {
						// FAIL closes an open refresh header and shows an error.
						msg.what = FAIL;
					}
				} catch (Exception ex) {
					msg.what = FAIL;
					ex.printStackTrace();
				}
				// Sent in every case, so the handler always hears back once for each search.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void initUploadify(final String teachingResourceID) {

		new Thread(new Runnable() {

			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();

				// The ID is sent as the string read from the tapped row.
				map.put("resourceId", teachingResourceID);

				Message msg = new Message();

				try {
					JSONObject object = WebServiceJava.getResponse(map, "getResourceByID");
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						// The list is attached before parsing; on UPLOADIFY_FAIL the handler
						// ignores obj, so a partly filled list is never used.
						ArrayList<ResourceUploadify> files = new ArrayList<ResourceUploadify>();
						msg.obj = files;
						// msg.what is set before parsing, so a parse failure part way through
						// still sends UPLOADIFY_FAIL from the catch. A non-"0" status also sends
						// UPLOADIFY_FAIL.
						msg.what = UPLOADIFY_SUCESS;
						// The file entries come under the same searchResource key as the search
						// results, one ResourceUploadify for each entry in array order.
						JSONArray jsonArray = object.getJSONArray("searchResource");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							ResourceUploadify uploadify = new ResourceUploadify();
							uploadify.setTeachingResourceID(obj.getString("TeachingResourceID"));
							uploadify.setUploadifyID(obj.getString("UploadifyID"));
							uploadify.setOriginFile(obj.getString("OriginFile"));
							uploadify.setNewFile(obj.getString("NewFile"));
							uploadify.setFileSize(obj.getString("FileSize"));
							uploadify.setFileType(Integer.parseInt(obj.getString("FileType")));
							uploadify.setIntegral(obj.getString("Integral"));
							uploadify.setTotalDownload(obj.getString("TotalDownload"));
							uploadify.setTotalOnlinePlay(obj.getString("TotalOnlinePlay"));
							files.add(uploadify);
						}
					} else {
						msg.what = UPLOADIFY_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = UPLOADIFY_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 99 from the request started in the handler changes the list; other
		// codes fall straight through to the superclass.
		if (requestCode == 99 && resultCode == 99) {
			ResourceInfo ri = (ResourceInfo) data.getSerializableExtra("ResourceInfo");
			for (int i = 0; i < resourceInfos.size(); i++) {
				// Only the first entry with a matching ID is removed, then the loop stops.
				if (resourceInfos.get(i).getTeachingResourceID().equals(ri.getTeachingResourceID())) {
					resourceInfos.remove(i);
					break;
				}
			}
			if (mListView != null) {
				// A new adapter is built from the edited list so the removed row disappears and
				// positions stay in step with resourceInfos.
				mListView.setAdapter(new SourceAdapter(resourceInfos));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows one row per ResourceInfo in the list it was given; the activity builds a new adapter
	 * whenever that list changes.
	 */
	private class SourceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ResourceInfo> list;

		public SourceAdapter(ArrayList<ResourceInfo> list) {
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
			// Positions stand in as IDs, so an ID changes when a row above is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = LayoutInflater.from(CCTSearchListActivity.this);
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cct_main_list_item, null);
				holder.creator = (TextView) convertView.findViewById(R.id.tvCreator);
				holder.tRCaption = (TextView) convertView.findViewById(R.id.tvTRCaption);
				holder.userUnit = (TextView) convertView.findViewById(R.id.tvUserUnit);
				holder.courseName = (TextView) convertView.findViewById(R.id.tvCourseName);
				holder.realCourseColour = (RelativeLayout) convertView.findViewById(R.id.realCourseColour);
				// The tag keeps the layout's text from inflate time; rows are reused, but the text
				// set later never reaches the tag, so the prefix does not pile up.
				holder.creator.setTag(holder.creator.getText().toString());
				holder.userUnit.setTag(holder.userUnit.getText().toString());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResourceInfo info = (ResourceInfo) getItem(position);
			// The new text follows the text the layout gave the TextView, kept in its tag when
			// the row was inflated.
			holder.creator.setText(holder.creator.getTag() + info.getCreator());
			holder.tRCaption.setText(info.gettRCaption());
			holder.userUnit.setText(holder.userUnit.getTag() + info.getUserUnit());
			holder.courseName.setText(info.getCourseName());

			// Colour picks the icon set: "red" and "blue" each have their own, and any other value
			// uses the green set. File types 1, 2 and 3 pick the file, image and video icons, and
			// any other type uses the file icon; for example, "blue" with type 3 gives the blue
			// video icon, and "yellow" with type 5 gives the green file icon.
			String courseColor = info.getCourseColour();
			if (courseColor.equals("red")) {
				switch (info.getFileType()) {
				case 1:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				case 2:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_red);
					break;
				case 3:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_video_icon_red);
					break;
				default:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				}
			} else if (courseColor.equals("blue")) {
				switch (info.getFileType()) {
				case 1:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				case 2:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_blue);
					break;
				case 3:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_voideo_icon_blue);
					break;
				default:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				}
			} else {
				switch (info.getFileType()) {
				case 1:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_green);
					break;
				case 2:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_green);
					break;
				case 3:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_video_icon_green);
					break;
				default:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_green);
					break;
				}
			}
			return convertView;
		}
	}

	/**
	 * Every click builds the personal resource intent with resCOMMONSP first, though only the
	 * menu-row cases start it.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The statusFlag values 1, 2, 3, 4, 7 and 6 go with the menu rows in the order below,
			// and 8 with the verify row, which also forwards isAdmin.
			Intent intent = new Intent(CCTSearchListActivity.this, CCTPersonalResourcActivity.class);
			intent.putExtra("resCOMMONSP", resCOMMONSP);
			switch (v.getId()) {
			case R.id.verify_resource:
				intent.putExtra("statusFlag", 8);
				intent.putExtra("isAdmin", isAdmin);
				startActivity(intent);
				break;
			case R.id.lybtnmenu:
				lybtnmenu.setOnClickListener(new MyOnClickListener());

				// The verify row is shown or hidden just before the popup opens, so it follows the
				// isAdmin flag passed to this activity.
				if (isAdmin) {
					verifyLayout.setVisibility(View.VISIBLE);
				} else {
					verifyLayout.setVisibility(View.GONE);
				}
				// These offsets are the ones showPopupWindow passes to showAsDropDown.
				showPopupWindow(-126,5);
				break;
			case R.id.relathrongresource:
				intent.putExtra("statusFlag", 1);
				startActivity(intent);
				break;
			case R.id.relanothrongthresource:
				intent.putExtra("statusFlag", 2);
				startActivity(intent);
				break;
			case R.id.relapendingresource:
				intent.putExtra("statusFlag", 3);
				startActivity(intent);
				break;
			case R.id.reladownloadresource:
				intent.putExtra("statusFlag", 4);
				startActivity(intent);
				break;
			case R.id.relacollectresource:
				intent.putExtra("statusFlag", 7);
				startActivity(intent);
				break;
			case R.id.relatemporaryresource:
				intent.putExtra("statusFlag", 6);
				startActivity(intent);

				break;
			case R.id.ivbtnSearch:
				// The keyword is copied into title here, and the worker thread reads it when it
				// builds its request.
				title = etsearchkeyword.getText().toString();
				initSearch();
				break;
			case R.id.Back_button:
				CCTSearchListActivity.this.finish();
				break;
			case R.id.title_bar_right:
				Intent iRelease = new Intent(CCTSearchListActivity.this, CCTReleaseResource.class);
				iRelease.putExtra("resCOMMONSP", resCOMMONSP);
				startActivity(iRelease);
				break;
			case R.id.linelayoutmenu:
				// linelayoutmenu sits in the popup's view, so this closes the popup that the menu
				// button opened.
				pop.dismiss();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Keeps the row's views after one lookup per inflated row, so getView only sets text and
	 * backgrounds on reuse.
	 */
	class ViewHolder {
		TextView creator;
		TextView tRCaption;
		TextView userUnit;
		TextView courseName;
		RelativeLayout realCourseColour;
	}

}
