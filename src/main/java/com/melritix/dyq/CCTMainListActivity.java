/*
 * Shows a school's teaching resources in a pull-to-refresh list, with grade, course and version
 * filters and a pop-up menu that leads to other resource screens. Every server call runs on its
 * own new thread through WebServiceJava and reports back by posting a Message to mHandler, which
 * does the view updates on the main thread. initData loads the option tree that feeds the filter
 * dropdowns; picking an option in onItemClick narrows the dependent dropdown and reruns
 * searchData. Tapping a row fetches that resource's file entries with initUploadify before the
 * detail screen opens, and a result from that screen removes the row locally.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritix.bean.ChoiceClass;
import com.melritix.bean.ResourceInfo;
import com.melritix.bean.ResourceUploadify;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTMainListActivity extends Activity implements CCTAbstractSpinerAdapter.IOnItemSelectListener {

	/**
	 * Message codes posted by the worker threads and switched on in mHandler; each pair holds the
	 * outcome of one kind of request.
	 */
	public static final int SUCESS = 0;
	public static final int FAIL = 1;
	public static final int SEARCH_SUCESS = 2;
	public static final int SEARCH_FAIL = 3;
	public static final int UPLOADIFY_SUCESS = 4;
	public static final int UPLOADIFY_FAIL = 5;
	public static final int ROLE_SUCESS = 6;
	public static final int ROLE_FAIL = 7;

	private static final String TAG = "CCTSearchListActivity";
	
	private TextView tvcourse;
	private TextView tvversion;
	private TextView tvgrade;
	private TextView btnReleaseResource;

	private LinearLayout lybtnmenu;
	private LinearLayout linelayoutsearch;
	private LinearLayout linelayoutmenu;
	private LinearLayout linearlySearch;
	private LinearLayout verifyLayout;

	private PullToRefreshListView mListView;
	private View view;

	private RelativeLayout relathrongresource;
	private RelativeLayout relanothrongthresource;
	private RelativeLayout relapendingresource;
	private RelativeLayout reladownloadresource;
	private RelativeLayout relacollectresource;
	private RelativeLayout relatemporaryresource;
	private RelativeLayout rlVerify;

	private PopupWindow pop;
	private CCTSpinerPopWindow mSpinerPopWindow;
	/**
	 * Each ChoiceClass pairs display text (key) with a TreeID (value); the string lists below hold
	 * just the keys, in the same order, for the dropdowns, and when built the first entry of each
	 * is a placeholder with an empty value.
	 */
	private ArrayList<ChoiceClass> mCourseList = new ArrayList<ChoiceClass>();
	private ArrayList<ChoiceClass> mVersionList = new ArrayList<ChoiceClass>();
	private ArrayList<ChoiceClass> mGradeList = new ArrayList<ChoiceClass>();
	private List<String> courseList = new ArrayList<String>();
	private List<String> versionList = new ArrayList<String>();
	private List<String> gradeList = new ArrayList<String>();
	/**
	 * Full option tree from getCOMMONSP, kept so onItemClick can rebuild course and version
	 * choices without another request; null until that call returns Status "0".
	 */
	private JSONObject jsonObjectResult;
	private SysVars sysVars;

	private ArrayList<ResourceInfo> resourceInfos = new ArrayList<ResourceInfo>();
	private ArrayList<ResourceUploadify> uploadifies = new ArrayList<ResourceUploadify>();

	/**
	 * Set by the pull gesture so the SEARCH handlers know to end the refresh animation.
	 */
	private boolean mDownRefresh = false;
	/**
	 * Which dropdown is open: 0 course, 1 version, 2 grade, as set in MyOnClickListener before
	 * showSpinWindow; -1 until one is opened.
	 */
	private int type = -1;
	/**
	 * Filled in by isAdminByUserId and passed to the search, detail and review screens; false
	 * until that call succeeds.
	 */
	private boolean isAdmin = false;
	/**
	 * The row last tapped, kept until UPLOADIFY_SUCESS sends it to the detail screen.
	 */
	private ResourceInfo resourceInfo = new ResourceInfo();
	/**
	 * Raw JSON text of the getCOMMONSP response, handed on as an extra to screens launched from
	 * here; empty until initData's request returns a response.
	 */
	private String resCOMMONSP = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cct_main_list);
		sysVars = ((SysVars) this.getApplicationContext());
		// initView runs before the two requests start because their replies reach mHandler, which
		// touches the views and lists set up here. The first search has no filters (-1 each) and
		// an empty title; the login ID must be a numeric string, since parseInt throws otherwise.
		initView();
		initData();
		searchData(Integer.parseInt(sysVars.loginUser.getLoginId()), -1, -1, -1, "");
	}

	/**
	 * Called by the dropdown with the index pos picked. It first resolves the grade and course IDs
	 * from the texts currently shown, then applies the pick according to type, rebuilds the
	 * dependent list, resolves the version and reruns searchData with all three IDs and an empty
	 * title.
	 */
	@Override
	public void onItemClick(int pos) {
		int courseId = -1;
		int versionId = -1;
		int gradeId = -1;
		int userID = Integer.parseInt(sysVars.loginUser.getLoginId());

		// The placeholder entries carry an empty value, so the placeholder text is tested first;
		// Integer.parseInt("") would throw. Matching is by display text and the loop does not stop
		// at a hit, so with duplicate keys the last entry's ID wins.
		if ("选择科目".equals(tvcourse.getText().toString())) {
			courseId = -1;
		} else {
			for (int i = 0; i < mCourseList.size(); i++) {
				if (mCourseList.get(i).getKey().equals(tvcourse.getText().toString())) {
					courseId = Integer.parseInt(mCourseList.get(i).getValue());
					mCourseList.get(i).getValue();
				}
			}
		}
		// Kept as the raw TreeID string so case 2 can compare it with each entry's ParentID.
		String strGradeId = "";
		if ("选择年级".equals(tvgrade.getText().toString())) {
			gradeId = -1;
		} else {
			for (int i = 0; i < mGradeList.size(); i++) {
				if (mGradeList.get(i).getKey().equals(tvgrade.getText().toString())) {
					gradeId = Integer.parseInt(mGradeList.get(i).getValue());
					strGradeId = mGradeList.get(i).getValue();
				}
			}
		}
		switch (type) {
		case 0:
			// A course pick replaces the version list with the BVersion entries whose
			// NavigationCaption is grade~course~TreeID. For example grade 12 and course 34 match
			// an entry with TreeID 56 only if its caption is exactly "12~34~56"; with no grade
			// chosen the prefix is "-1~".
			tvcourse.setText(courseList.get(pos));
			if ("选择科目".equals(tvcourse.getText().toString())) {
				courseId = -1;

			} else {

				for (int i = 0; i < mCourseList.size(); i++) {
					if (mCourseList.get(i).getKey().equals(tvcourse.getText().toString())) {
						courseId = Integer.parseInt(mCourseList.get(i).getValue());
						mCourseList.get(i).getValue();
					}
				}
				mVersionList.clear();
				versionList.clear();
				ChoiceClass c = new ChoiceClass();
				c.setKey("选择版本");
				c.setValue("");
				mVersionList.add(c);
				versionList.add(c.getKey());
				if (jsonObjectResult != null) {
					try {
						// getJSONArray throws if the key is missing, and getString throws on an
						// entry without one of the fields; either way the catch leaves the list
						// holding whatever was added before the failure.
						JSONArray jsonArray = jsonObjectResult.getJSONArray("deleteResource");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							String hyperlink = obj.getString("Hyperlink");
							String navigationCaption = obj.getString("NavigationCaption");
							if ("BVersion".equals(hyperlink)) {
								String optionName = obj.getString("NameCHS");
								String optionID = obj.getString("TreeID");
								String currNavigationCaption =  String.valueOf(gradeId) + "~" + String.valueOf(courseId) + "~" + optionID;
								if (currNavigationCaption.equals(navigationCaption)) {
									ChoiceClass entity = new ChoiceClass();
									entity.setKey(optionName);
									entity.setValue(optionID);
									mVersionList.add(entity);
									versionList.add(optionName);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 1:
			// A version pick changes no other list; versionId is resolved after the switch.
			tvversion.setText(versionList.get(pos));
			break;
		case 2:
			// A grade pick replaces the course list with the Course entries whose ParentID equals
			// the picked grade's TreeID. The courseId sent below is still the one resolved above
			// from tvcourse's current text.
			tvgrade.setText(gradeList.get(pos));
			if ("选择年级".equals(tvgrade.getText().toString())) {
				gradeId = -1;

			} else {
				for (int i = 0; i < mGradeList.size(); i++) {
					if (mGradeList.get(i).getKey().equals(tvgrade.getText().toString())) {
						gradeId = Integer.parseInt(mGradeList.get(i).getValue());
						strGradeId = mGradeList.get(i).getValue();
					}
				}
				mCourseList.clear();
				courseList.clear();
				ChoiceClass c = new ChoiceClass();
				c.setKey("选择科目");
				c.setValue("");
				mCourseList.add(c);
				courseList.add(c.getKey());
				if (jsonObjectResult != null) {
					try {
						JSONArray jsonArray = jsonObjectResult.getJSONArray("deleteResource");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							String hyperlink = obj.getString("Hyperlink");
							String parentID = obj.getString("ParentID");
							if (strGradeId.equals(parentID) && "Course".equals(hyperlink)) {
								String optionName = obj.getString("NameCHS");
								String optionID = obj.getString("TreeID");
								ChoiceClass entity = new ChoiceClass();
								entity.setKey(optionName);
								entity.setValue(optionID);
								mCourseList.add(entity);
								courseList.add(optionName);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}

		// Resolved after the switch so a version picked just now is found; versionId stays -1 when
		// no key matches.
		if ("选择版本".equals(tvversion.getText().toString())) {
			versionId = -1;
		} else {
			for (int i = 0; i < mVersionList.size(); i++) {
				if (mVersionList.get(i).getKey().equals(tvversion.getText().toString())) {
					versionId = Integer.parseInt(mVersionList.get(i).getValue());
				}
			}
		}
		searchData(userID, courseId, versionId, gradeId, "");
	}

	/**
	 * The pop-up menu's views come from a separately inflated cct_search_menu layout kept in view,
	 * so they are looked up on it rather than on the activity; showPopupWindow later displays that
	 * same view.
	 */
	private void initView() {
		lybtnmenu = (LinearLayout) findViewById(R.id.lybtnmenu);
		view = getLayoutInflater().inflate(R.layout.cct_search_menu, null);
		verifyLayout = (LinearLayout) view.findViewById(R.id.verify_layout);
		linelayoutmenu = (LinearLayout) view.findViewById(R.id.linelayoutmenu);
		linelayoutsearch = (LinearLayout) findViewById(R.id.linelayoutsearch);
		linearlySearch = (LinearLayout) findViewById(R.id.linearlySearch);

		tvcourse = (TextView) findViewById(R.id.tvcourse);
		tvversion = (TextView) findViewById(R.id.tvversion);
		tvgrade = (TextView) findViewById(R.id.tvgrade);

		mListView = (PullToRefreshListView) findViewById(R.id.sourceList);

		relathrongresource = (RelativeLayout) view.findViewById(R.id.relathrongresource);
		relanothrongthresource = (RelativeLayout) view.findViewById(R.id.relanothrongthresource);
		relapendingresource = (RelativeLayout) view.findViewById(R.id.relapendingresource);
		reladownloadresource = (RelativeLayout) view.findViewById(R.id.reladownloadresource);
		relacollectresource = (RelativeLayout) view.findViewById(R.id.relacollectresource);
		relatemporaryresource = (RelativeLayout) view.findViewById(R.id.relatemporaryresource);
		rlVerify = (RelativeLayout) view.findViewById(R.id.verify_resource);

		lybtnmenu.setOnClickListener(new MyOnClickListener());
		linelayoutmenu.setOnClickListener(new MyOnClickListener());
		// Each clickable view gets its own MyOnClickListener instance, which tells the views apart
		// by ID.
		linearlySearch.setOnClickListener(new MyOnClickListener());

		tvcourse.setOnClickListener(new MyOnClickListener());
		tvversion.setOnClickListener(new MyOnClickListener());
		tvgrade.setOnClickListener(new MyOnClickListener());

		btnReleaseResource = (TextView) findViewById(R.id.title_bar_right);

		relathrongresource.setOnClickListener(new MyOnClickListener());
		relanothrongthresource.setOnClickListener(new MyOnClickListener());
		relapendingresource.setOnClickListener(new MyOnClickListener());
		reladownloadresource.setOnClickListener(new MyOnClickListener());
		relacollectresource.setOnClickListener(new MyOnClickListener());
		relatemporaryresource.setOnClickListener(new MyOnClickListener());
		rlVerify.setOnClickListener(new MyOnClickListener());

		btnReleaseResource.setOnClickListener(new MyOnClickListener());

		// A pull refresh searches with no filters, whatever the dropdowns show, and sets
		// mDownRefresh so the reply ends the refresh animation.
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;
				searchData(Integer.parseInt(sysVars.loginUser.getLoginId()), -1, -1, -1, "");

			}
		});
		mListView.setItemsCanFocus(true);
		initItentOnItem();
	}

	/**
	 * Builds a new dropdown on each call, filled from list, as wide as the anchor v and shown
	 * below it; picks come back to onItemClick through this activity as the listener.
	 */
	private void showSpinWindow(View v, List<String> list) {
		mSpinerPopWindow = new CCTSpinerPopWindow(this);
		mSpinerPopWindow.refreshData(list, 0);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAsDropDown(v);
	}

	/**
	 * Handles clicks for both the activity's views and the pop-up menu's rows. A fresh Intent to
	 * CCTPersonalResourcActivity is made on every click, but only the menu rows start it, each
	 * with its own statusFlag.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CCTMainListActivity.this, CCTPersonalResourcActivity.class);
			intent.putExtra("resCOMMONSP", resCOMMONSP);
			switch (v.getId()) {
			case R.id.title_bar_right:
				Intent iRelease = new Intent(CCTMainListActivity.this, CCTReleaseResource.class);
				iRelease.putExtra("resCOMMONSP", resCOMMONSP);
				startActivity(iRelease);
				break;
			case R.id.tvgrade:
				type = 2;
				showSpinWindow(tvgrade, gradeList);
				break;
			case R.id.tvcourse:
				type = 0;
				showSpinWindow(tvcourse, courseList);
				break;
			case R.id.tvversion:
				type = 1;
				showSpinWindow(tvversion, versionList);
				break;
			case R.id.linearlySearch:
				Intent i = new Intent(CCTMainListActivity.this, CCTSearchListActivity.class);
				i.putExtra("isAdmin", isAdmin);
				i.putExtra("resCOMMONSP", resCOMMONSP);
				startActivity(i);
				break;
			// The menu button's listener is removed until the admin check answers, so repeated
			// taps do not start more requests; both ROLE cases in mHandler put it back.
			case R.id.lybtnmenu:
				lybtnmenu.setOnClickListener(null);
				isAdminByUserId();
				break;
			case R.id.verify_resource:
				intent.putExtra("statusFlag", 8);
				intent.putExtra("isAdmin", isAdmin);
				startActivity(intent);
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
			// Tapping the menu's background row closes the pop-up; this view is only on screen
			// after showPopupWindow has set pop.
			case R.id.linelayoutmenu:
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs searchResource on a new thread and posts SEARCH_SUCESS with a fresh list of rows, or
	 * SEARCH_FAIL. The message is sent in every case, so a pending refresh animation ends. Filters
	 * of -1 are sent as given, and the request asks for page 1 with a page size of 100.
	 */
	@SuppressWarnings("unchecked")
	private void searchData(final int userID, final int courseId, final int versionId, final int gradeId, final String title) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userID);
				map.put("courseId", courseId);
				map.put("versionId", versionId);
				map.put("gradeId", gradeId);
				map.put("title", title);
				map.put("pageSize", 100);
				map.put("pageIndex", 1);
				map.put("schoolId", Integer.parseInt(sysVars.loginUser.getSchoolID()));
				String usertType = sysVars.loginUser.getType();
				int intUserType = 0;
				// The login user's type text is mapped to one of four codes; any text not matched,
				// including null, gets 1104.
				if("老师".equals(usertType)){
					intUserType = 1103;
				}else if("家长".equals(usertType)){
					intUserType = 1102;
				}else if("学生".equals(usertType)){
					intUserType = 1101;
				}else{
					intUserType = 1104;
				}
				map.put("userType", intUserType);
				Message msg = new Message();
				try {
					JSONObject object = WebServiceJava.getResponse(map, "searchResource");
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						// The rows are collected into a new list on this worker thread. It is
						// handed over, and the adapter rebuilt, on the main thread when
						// SEARCH_SUCESS arrives.
						final ArrayList<ResourceInfo> results = new ArrayList<ResourceInfo>();
						
						JSONArray jsonArray = object.getJSONArray("searchResource");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							// Rows carrying a Total field are skipped, so only resource rows reach
							// the list.
							if (obj.has("Total")) {
							} else {
								ResourceInfo info = new ResourceInfo();
								info.setTeachingResourceID(obj.getString("TeachingResourceID"));
								info.settRCaption(obj.getString("TRCaption"));
								info.settRDescription(obj.getString("TRDescription"));
								info.setMediaUrl(obj.getString("MediaUrl"));
								// Numeric fields arrive as strings and go through parseInt; a
								// missing field or non-numeric text throws, and the catch turns
								// the whole search into SEARCH_FAIL, leaving the shown list
								// unchanged.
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
								results.add(info);
							}
						}

						msg.what = SEARCH_SUCESS;
						msg.obj = results;
					} else {
						msg.what = SEARCH_FAIL;
					}
				} catch (Exception e) {
					msg.what = SEARCH_FAIL;
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Fetches getCOMMONSP, keeps its text in resCOMMONSP and the object in jsonObjectResult, and
	 * fills mGradeList with the placeholder plus every Grade entry; SUCESS then copies the keys to
	 * the dropdown lists. FAIL has no case in mHandler, so on failure the dropdowns stay as they
	 * were.
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", sysVars.loginUser.getLoginId());
				map.put("schoolId", sysVars.loginUser.getSchoolID());
				Message msg = new Message();
				try {
					JSONObject object = WebServiceJava.getResponse(map, "getCOMMONSP");
					// Stored before the status check, so screens opened later receive the response
					// text even when Status is not "0".
					resCOMMONSP = object.toString();
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						mGradeList.clear();
						ChoiceClass c = new ChoiceClass();
						c.setKey("选择年级");
						c.setValue("");
						mGradeList.add(c);
						msg.what = SUCESS;
						jsonObjectResult = object;
						JSONArray jsonArray = object.getJSONArray("deleteResource");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							String hyperlink = obj.getString("Hyperlink");
							if ("Grade".equals(hyperlink)) {
								String optionName = obj.getString("NameCHS");
								String optionID = obj.getString("TreeID");
								ChoiceClass entity = new ChoiceClass();
								entity.setKey(optionName);
								entity.setValue(optionID);
								mGradeList.add(entity);
							}
						}
					} else {
						msg.what = FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FAIL;
				}

				mHandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Loads the file entries for one resource by ID into uploadifies and posts UPLOADIFY_SUCESS,
	 * which opens the detail screen; UPLOADIFY_FAIL has no case in mHandler, so a failed load
	 * opens nothing.
	 */
	@SuppressWarnings("unchecked")
	private void initUploadify(final String teachingResourceID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("resourceId", teachingResourceID);
				Message msg = new Message();
				try {
					JSONObject object = WebServiceJava.getResponse(map, "getResourceByID");
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						// Cleared once the status is good, so entries from an earlier resource are
						// not sent along with this one.
						uploadifies.clear();
						msg.what = UPLOADIFY_SUCESS;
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

							uploadifies.add(uploadify);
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

	/**
	 * List positions are one ahead of resourceInfos, so position 1 is the first resource. The
	 * tapped row is stored in resourceInfo before the fetch starts, because the handler reads it
	 * when the entries arrive.
	 */
	private void initItentOnItem() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				ResourceInfo info = resourceInfos.get(position - 1);
				resourceInfo = info;
				initUploadify(info.getTeachingResourceID());
			}
		});
	}

	/**
	 * Asks isAdminByUserIdSchoolId about the user; an isAdmin value of "0" sets the flag true and
	 * any other value false. On a failed call the flag keeps its earlier value, and both outcomes
	 * still open the menu.
	 */
	@SuppressWarnings("unchecked")
	private void isAdminByUserId() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", Integer.parseInt(sysVars.loginUser.getLoginId()));
				map.put("schoolId", Integer.parseInt(sysVars.loginUser.getSchoolID()));
				Message msg = new Message();
				try {
					JSONObject object = WebServiceJava.getResponse(map, "isAdminByUserIdSchoolId");
					String status = (String) object.get("Status");
					if ("0".equals(status)) {
						msg.what = ROLE_SUCESS;
						String strIsAdmin = (String) object.get("isAdmin");
						if ("0".equals(strIsAdmin))
							isAdmin = true;
						else
							isAdmin = false;
					} else {
						msg.what = ROLE_FAIL;
					}
				} catch (Exception e) {
					msg.what = ROLE_FAIL;
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Shows the menu layout at full size, anchored under the search bar with the given x and y
	 * offsets; a new PopupWindow replaces pop each time.
	 */
	private void showPopupWindow(int xoff, int yoff) {
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.showAsDropDown(linelayoutsearch, xoff, yoff);
	}

	/**
	 * Built while the activity is constructed on the main thread, so its callback runs there;
	 * changes to views and to resourceInfos after a request go through here. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				// The worker's new list replaces resourceInfos, and a new adapter over it replaces
				// the old one.
				resourceInfos = (ArrayList<ResourceInfo>) msg.obj;
				mListView.setAdapter(new SourceAdapter(resourceInfos));
				break;
			case SEARCH_FAIL:
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				break;
			case UPLOADIFY_SUCESS:
				// Request code 99 ties the reply to onActivityResult.
				Intent intent = new Intent(CCTMainListActivity.this, CCTDetailedActivity.class);
				intent.putExtra("ResourceInfo", resourceInfo);
				intent.putExtra("ResourceUploadifys", uploadifies);
				intent.putExtra("isAdmin", isAdmin);
				startActivityForResult(intent, 99);
				break;
			case SUCESS:
				// Copies the keys of each ChoiceClass list into the string list its dropdown
				// shows, in the same order, so a dropdown index maps back to an entry through its
				// key.
				if (mCourseList != null && mCourseList.size() > 0) {
					for (int i = 0; i < mCourseList.size(); i++) {
						courseList.add(mCourseList.get(i).getKey());
					}
				}
				if (mVersionList != null && mVersionList.size() > 0) {
					for (int i = 0; i < mVersionList.size(); i++) {
						versionList.add(mVersionList.get(i).getKey());
					}
				}
				if (mGradeList != null && mGradeList.size() > 0) {
					for (int i = 0; i < mGradeList.size(); i++) {
						gradeList.add(mGradeList.get(i).getKey());
					}
				}
				break;
			// Success and failure do the same: restore the menu button, show the review row only
			// for admins, and open the pop-up.
			case ROLE_SUCESS:
				lybtnmenu.setOnClickListener(new MyOnClickListener());
				if (isAdmin)
					verifyLayout.setVisibility(View.VISIBLE);
				else
					verifyLayout.setVisibility(View.GONE);
				showPopupWindow(-126, 5);
				break;
			case ROLE_FAIL:
				lybtnmenu.setOnClickListener(new MyOnClickListener());
				if (isAdmin)
					verifyLayout.setVisibility(View.VISIBLE);
				else
					verifyLayout.setVisibility(View.GONE);
				showPopupWindow(-126, 5);
				break;
			}
			return false;
		}

	});

	/**
	 * Adapter over one list of resources; item IDs are simply the positions.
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
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			this.inflater = LayoutInflater.from(CCTMainListActivity.this);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cct_main_list_item, null);
				holder.creator = (TextView) convertView.findViewById(R.id.tvCreator);
				holder.tRCaption = (TextView) convertView.findViewById(R.id.tvTRCaption);
				holder.userUnit = (TextView) convertView.findViewById(R.id.tvUserUnit);
				holder.courseName = (TextView) convertView.findViewById(R.id.tvCourseName);

				holder.realCourseColour = (RelativeLayout) convertView.findViewById(R.id.realCourseColour);
				// The text each view has right after inflation is stored as its tag and used as a
				// prefix. A recycled row keeps the tag, so the prefix is not appended twice: a
				// view inflated as "Creator: " with creator "Li" shows "Creator: Li" on every
				// reuse.
				holder.creator.setTag(holder.creator.getText().toString());
				holder.userUnit.setTag(holder.userUnit.getText().toString());

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResourceInfo info = (ResourceInfo) getItem(position);
			// The creator and unit texts are appended to the text the view had when inflated.
			holder.creator.setText((String) holder.creator.getTag() + info.getCreator());
			holder.tRCaption.setText(info.gettRCaption());
			holder.userUnit.setText((String) holder.userUnit.getTag() + info.getUserUnit());
			holder.courseName.setText(info.getCourseName());

			// The icon depends on two values: courseColour red or blue picks that colour set and
			// any other value falls back to green; file type 1, 2 or 3 picks file, image or video,
			// and any other type uses the file icon. For example blue with type 3 gets
			// cct_voideo_icon_blue.
			String courseColor = info.getCourseColour();
			if (courseColor.equals("red")) {
				switch (info.getFileType()) {
				case 1://文件
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				case 2://图片
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_red);
					break;
				case 3://视频
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_video_icon_red);
					break;
				default:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				}

			} else if (courseColor.equals("blue")) {
				switch (info.getFileType()) {
				case 1://文件
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				case 2://图片
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_blue);
					break;
				case 3://视频
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_voideo_icon_blue);
					break;
				default:
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				}

			} else {
				switch (info.getFileType()) {
				case 1://文件
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_green);
					break;
				case 2://图片
					holder.realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_green);
					break;
				case 3://视频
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
	 * Caches one row's views in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView creator;
		TextView tRCaption;
		TextView userUnit;
		TextView courseName;

		RelativeLayout realCourseColour;
	}

	/**
	 * The detail screen opened with request code 99 answers with result code 99 and the
	 * ResourceInfo it was shown; the first row with the same TeachingResourceID is removed and the
	 * list gets a new adapter. Other request or result codes change nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99) {
			if (resultCode == 99) {
				ResourceInfo info = (ResourceInfo) data.getSerializableExtra("ResourceInfo");
				for (int i = 0; i < resourceInfos.size(); i++) {
					if (resourceInfos.get(i).getTeachingResourceID().equals(info.getTeachingResourceID())) {
						resourceInfos.remove(i);
						break;
					}
				}

				if (mListView != null) {
					mListView.setAdapter(new SourceAdapter(resourceInfos));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
