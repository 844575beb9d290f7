/*
 * Shows a pull-to-refresh list of the logged-in user's teaching resources, filtered by a status
 * flag from the launching intent that also sets the title and which widgets each row shows. Each
 * load calls a web service on a new thread, parses the JSON rows into ResourceInfo objects and
 * posts one message to mHandler, so the list is changed only on the UI thread. Flag 8 loads
 * resources awaiting review, flag 4 loads downloaded resources, and every other flag loads the
 * personal resource list. Row buttons fetch a resource's file records and then open the edit or
 * detail screen, or delete the resource after a confirmation. A result from the detail screen can
 * also remove a row.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ResourceInfo;
import com.melritix.bean.ResourceUploadify;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCTPersonalResourcActivity extends Activity {
	private static final String TAG = "CCTPersonalResourcActivity";
	SysVars sysVars;

	/**
	 * Backing list that SourceAdapter reads directly; it is replaced, trimmed or removed from only
	 * in mHandler and onActivityResult, both on the UI thread.
	 */
	private ArrayList<ResourceInfo> resourceInfos = new ArrayList<ResourceInfo>();
	/**
	 * File records of the resource last opened through edit or detail; initUploadify's worker
	 * refills it, and the handler sends it as an extra once UPLOADIFY_SUCESS arrives.
	 */
	private ArrayList<ResourceUploadify> uploadifies = new ArrayList<ResourceUploadify>();
	private PullToRefreshListView mListView;
	/**
	 * True from the start of a pull-down refresh until its load reports back; the handler uses it
	 * to close the refresh header exactly once.
	 */
	private boolean mDownRefresh = false;
	private SourceAdapter adapter = new SourceAdapter();
	/**
	 * Message codes for mHandler; each worker run sends exactly one of them, and their values only
	 * need to differ.
	 */
	public static final int SUCESS = 0;
	public static final int FAIL = 1;
	public static final int DELETE_CUSECC = 3;
	public static final int DELETE_FAIL = 4;
	public static final int UPLOADIFY_SUCESS = 5;
	public static final int UPLOADIFY_FAIL = 6;
	private TextView tvTitle;
	/**
	 * Read once from the intent, defaulting to 0; it picks the title, the loader and the row
	 * layout. Flag 0 matches no title case, so the title keeps its layout text.
	 */
	private int statusFlag;
	private ImageButton btnBack;
	private TextView btnReleaseResource;

	private boolean isEdit = false; // 用于判断是否为编辑资源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cct_personal_resource);
		// Without a "statusFlag" extra the value is 0, which falls through to initData below.
		this.statusFlag = getIntent().getIntExtra("statusFlag", 0);
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);// 判断是否为管理员
		// Forwarded unchanged to the release screen; getStringExtra returns null when the extra is
		// absent, which replaces the "" initializer.
		this.resCOMMONSP = getIntent().getStringExtra("resCOMMONSP");
		// The application object is a SysVars, whose loginUser supplies the user, school and type
		// that every query sends.
		sysVars = (SysVars) getApplicationContext();
		uploadifies.clear();
		initView();
		// Same three-way choice as the refresh listener in initView; a change to one branch must
		// be repeated there, or a pull-down refresh would load a different list.
		if (statusFlag == 8) {
			searchDataManager(3);
		} else if (statusFlag == 4) {// 已下载
			searchData(-1, -1, -1, "");
		} else {
			initData();
		}
	}

	/**
	 * Read from the intent and passed on only to the detail screen.
	 */
	private boolean isAdmin;
	private String resCOMMONSP = "";

	/**
	 * Serves both title-bar buttons: the back button closes the screen and the right button opens
	 * the release screen with resCOMMONSP.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Back_button:
				CCTPersonalResourcActivity.this.finish();
				break;
			case R.id.title_bar_right:
				Intent iRelease = new Intent(CCTPersonalResourcActivity.this,
						CCTReleaseResource.class);
				iRelease.putExtra("resCOMMONSP", resCOMMONSP);
				startActivity(iRelease);
				break;
			}
		}

	}

	/**
	 * Looks up the views, sets the title from statusFlag (values outside 1 to 8 leave it
	 * unchanged) and wires the buttons and the pull-down refresh.
	 */
	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.Back_button);// 返回按钮
		tvTitle = (TextView) findViewById(R.id.tvtitle);
		btnReleaseResource = (TextView) findViewById(R.id.title_bar_right);// 发布资源
		mListView = (PullToRefreshListView) findViewById(R.id.sourceList);
		// 判断标题
		switch (statusFlag) {
		case 1:
			tvTitle.setText("已通过");
			break;
		case 2:
			tvTitle.setText("未通过");
			break;
		case 3:
			tvTitle.setText("待审核");
			break;
		case 4:
			tvTitle.setText("已下载");
			break;
		case 5:
			tvTitle.setText("未下载");
			break;
		case 6:
			tvTitle.setText("暂存库");
			break;
		case 7:
			tvTitle.setText("已收藏");
			break;
		case 8:
			tvTitle.setText("审核资源");
			break;
		}
		btnReleaseResource.setOnClickListener(new MyClickListener());
		btnBack.setOnClickListener(new MyClickListener());
		// Sets mDownRefresh before starting the reload so the handler knows to end the refresh
		// animation when the result arrives.
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;

				if (statusFlag == 4) {
					searchData(-1, -1, -1, "");
				} else if (statusFlag == 8) {
					searchDataManager(3);
				} else {
					initData();
				}
			}
		});
		// Lets focusable children inside rows, such as the edit and delete buttons, take focus.
		mListView.setItemsCanFocus(true);
	}

	// 给列表中的item加上点击事件
	private void initItentOnItem() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(CCTPersonalResourcActivity.this,
						CCTDetailedActivity.class);
				ResourceInfo info = resourceInfos.get(position - 1);
				intent.putExtra("ResourceInfo", info);
				startActivity(intent);
			}
		});
	}

	// 按审核状态查询资源列表
	private void searchDataManager(final int statusFlag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = null;
				String status;
				Map<String, Object> propertys = new HashMap<String, Object>();
				propertys.put("userId", sysVars.loginUser.getLoginId()); // 当前登录用户的UserID
				propertys.put("OptionList", "-1~-1~-1"); // 课程编号，资源分类，年级
				// The request window runs from 2012-01-01 to today (it once ended at 2016-01-01, which
				// now hides every resource); resources outside it are not returned.
				propertys.put("beginDate", "2012-01-01");
				// Today's date in the device's default time zone closes the range, so the window
				// moves forward with the device clock.
				propertys.put("endDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
				propertys.put("keyWord", "");// 资源名称（ "" or "-1"=全部）或资源关键词，多个关键词使用“并”逗号分割
				// Only the first page of up to 100 rows is requested; later rows are never
				// fetched.
				propertys.put("pageSize", 100);
				propertys.put("pageIndex", 1);
				propertys.put("statusFlag", statusFlag);// 查询状态（1:审核通过；2:审核未通过；3:待审核）

				Message msg = new Message();

				try {
					jsonObj = WebServiceJava.getResponse(propertys,
							"getApplyResourceList");
					// A Status that is not a String makes the cast throw, which the catch below
					// turns into FAIL.
					status = (String) jsonObj.get("Status");
					if ("0".equals(status)) {

						// Rows are collected into a new list on this worker thread; the handler
						// copies them into resourceInfos on the UI thread when SUCESS is posted.
						ArrayList<ResourceInfo> loaded = new ArrayList<ResourceInfo>();

						JSONArray array = jsonObj
								.getJSONArray("getApplyResourceList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							// Elements carrying a "Total" key are skipped, so only resource rows
							// reach the list.
							if (!obj.has("Total")) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setTeachingResourceID(obj
										.getString("TeachingResourceID"));
								resourceInfo.settRCaption(obj
										.getString("TRCaption"));
								resourceInfo.settRDescription(obj
										.getString("TRDescription"));
								resourceInfo
										.setMediaUrl(obj.getString("MediaUrl"));
								// A missing key makes getString throw, and non-numeric text makes
								// parseInt throw; either aborts the whole load as FAIL and leaves
								// the shown list unchanged.
								resourceInfo.setIsOrigin(Integer.parseInt(obj
										.getString("IsOrigin")));
								resourceInfo.setOriginAuthor(obj
										.getString("OriginAuthor"));
								resourceInfo.setUserID(Integer.parseInt(obj
										.getString("UserID")));
								resourceInfo.setCreator(obj
										.getString("Creator"));
								resourceInfo.setCreateDate(obj
										.getString("CreateDate"));
								resourceInfo.setAuthorityID(obj
										.getString("AuthorityID"));
								resourceInfo.setAuthorityName(obj
										.getString("AuthorityName"));
								resourceInfo.setFileType(Integer.parseInt(obj
										.getString("FileType")));
								resourceInfo
										.setCourseID(obj.getString("CourseID"));
								resourceInfo.setbVersionID(Integer.parseInt(obj
										.getString("BVersionID")));
								resourceInfo.setGradeID(Integer.parseInt(obj
										.getString("GradeID")));
								resourceInfo.setCourseColour(obj.getString("CourseColour"));
								resourceInfo.setCourseName(obj
										.getString("CourseName"));
								resourceInfo.setbVersionName(obj
										.getString("BVersionName"));
								resourceInfo.setGradeName(obj
										.getString("GradeName"));
								resourceInfo.setSchoolID(Integer.parseInt(obj
										.getString("SchoolID")));
								resourceInfo.setAreaCode(obj
										.getString("AreaCode"));
								resourceInfo.setCityCode(obj
										.getString("CityCode"));
								resourceInfo.setProvinceCode(obj
										.getString("ProvinceCode"));
								resourceInfo
										.setUserUnit(obj.getString("UserUnit"));
								// This query does not read the favourite, reading, download, play
								// or integral counters, so these rows keep whatever ResourceInfo
								// starts with; flag 8 rows hide the counters anyway.
								resourceInfo.setStatus(obj.getString("Status"));
								loaded.add(resourceInfo);
							}
						}
						msg.obj = loaded;
						msg.what = SUCESS;
					} else {
						msg.what = FAIL;
					}
				} catch (Exception e1) {
					msg.what = FAIL;
					e1.printStackTrace();
				}
				// mHandler was built on the main thread when the activity was created, so this
				// message is handled there even though it is sent from the worker.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Courses, versions, grades and title act as filters, where -1 and "" select everything; both
	 * callers pass those values. The statusFlag field is not used here.
	 */
	private void searchData(final int courseId, final int versionId,
			final int gradeId, final String title) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = null;
				String status;
				Map<String, Object> propertys = new HashMap<String, Object>();
				propertys.put("userId", Integer.valueOf(sysVars.loginUser.getLoginId())); // 当前登录用户的UserID
				propertys.put("courseId", courseId);
				propertys.put("versionId", versionId);
				propertys.put("gradeId", gradeId);// 传递-1表示查找全部,title 传""查询全部
				propertys.put("title", title);
				propertys.put("pageSize", 100);
				propertys.put("pageIndex", 1);
				// The school ID is held as a string and sent as a number.
				propertys.put("schoolId",
						Integer.parseInt(sysVars.loginUser.getSchoolID()));

				// The user's type label becomes a numeric code, for example "家长" gives 1102; any
				// other label, null included, gives 1104.
				String usertType = sysVars.loginUser.getType();
				// 用户类型UserType：老师(1103)、家长(1102)、学生(1101)，其它（1104）
				int intUserType;
				if ("老师".equals(usertType)) {
					intUserType = 1103;
				} else if ("家长".equals(usertType)) {
					intUserType = 1102;
				} else if ("学生".equals(usertType)) {
					intUserType = 1101;
				} else {
					intUserType = 1104;
				}

				propertys.put("userType", intUserType);
				// Always 4, whatever statusFlag the screen was opened with.
				propertys.put("statusFlag", 4);

				Message msg = new Message();

				try {
					jsonObj = WebServiceJava.getResponse(propertys,
							"searchResource");
					status = (String) jsonObj.get("Status");
					if ("0".equals(status)) {

						ArrayList<ResourceInfo> loaded = new ArrayList<ResourceInfo>();

						JSONArray array = jsonObj
								.getJSONArray("searchResource");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							if (!obj.has("Total")) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setTeachingResourceID(obj
										.getString("TeachingResourceID"));
								resourceInfo.settRCaption(obj
										.getString("TRCaption"));
								resourceInfo.settRDescription(obj
										.getString("TRDescription"));
								resourceInfo
										.setMediaUrl(obj.getString("MediaUrl"));
								resourceInfo.setIsOrigin(Integer.parseInt(obj
										.getString("IsOrigin")));
								resourceInfo.setOriginAuthor(obj
										.getString("OriginAuthor"));
								resourceInfo.setUserID(Integer.parseInt(obj
										.getString("UserID")));
								resourceInfo.setCreator(obj
										.getString("Creator"));
								resourceInfo.setCreateDate(obj
										.getString("CreateDate"));
								resourceInfo.setAuthorityID(obj
										.getString("AuthorityID"));
								resourceInfo.setAuthorityName(obj
										.getString("AuthorityName"));
								resourceInfo.setFileType(Integer.parseInt(obj
										.getString("FileType")));
								resourceInfo
										.setCourseID(obj.getString("CourseID"));
								resourceInfo.setbVersionID(Integer.parseInt(obj
										.getString("BVersionID")));
								resourceInfo.setGradeID(Integer.parseInt(obj
										.getString("GradeID")));
								resourceInfo.setCourseColour(obj
										.getString("CourseColour"));
								resourceInfo.setCourseName(obj
										.getString("CourseName"));
								resourceInfo.setbVersionName(obj
										.getString("BVersionName"));
								resourceInfo.setGradeName(obj
										.getString("GradeName"));
								resourceInfo.setSchoolID(Integer.parseInt(obj
										.getString("SchoolID")));
								resourceInfo.setAreaCode(obj
										.getString("AreaCode"));
								resourceInfo.setCityCode(obj
										.getString("CityCode"));
								resourceInfo.setProvinceCode(obj
										.getString("ProvinceCode"));
								resourceInfo
										.setUserUnit(obj.getString("UserUnit"));
								// Unlike the review query, this one also reads the favourite,
								// reading, download, play and integral counters that the rows
								// display.
								resourceInfo.setTotalFavorites(Integer.parseInt(obj
										.getString("TotalFavorites")));
								resourceInfo.setTotalReading(Integer.parseInt(obj
										.getString("TotalReading")));
								resourceInfo.setTotalDownload(Integer.parseInt(obj
										.getString("TotalDownload")));
								resourceInfo.setTotalOnlinePlay(Integer.parseInt(obj
										.getString("TotalOnlinePlay")));
								resourceInfo.setIntegral(Integer.parseInt(obj
										.getString("Integral")));
								resourceInfo.setStatus(obj.getString("Status"));
								loaded.add(resourceInfo);
							}
						}
						msg.obj = loaded;
						msg.what = SUCESS;
					} else {
						msg.what = FAIL;
					}
				} catch (Exception e1) {
					msg.what = FAIL;
					e1.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Loads the personal list for the statusFlag field. Its parameter names (userID, dateB, dateE,
	 * optionIDList) differ from the other two queries, and pageSize 10 caps the list at ten rows.
	 */
	private void initData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = null;
				String status;
				Map<String, Object> property = new HashMap<String, Object>();
				property.put("userID", sysVars.loginUser.getLoginId()); // 当前登录用户的UserID
				property.put("dateB", "2012-01-01"); // 开始时间：提交的申请日期范围
				property.put("dateE", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())); // 结束时间：提交的申请日期范围
				property.put("statusFlag", statusFlag);
				property.put("optionIDList", "-1~-1~-1");
				property.put("areaCodeList", "-1~-1~-1");
				property.put("keyword", "");
				property.put("pageSize", 10);
				property.put("pageIndex", 1);

				Message msg = new Message();
				try {
					jsonObj = WebServiceJava.getResponse(property,
							"getPersonalResource");

					status = (String) jsonObj.get("Status");
					if ("0".equals(status)) {
						ArrayList<ResourceInfo> loaded = new ArrayList<ResourceInfo>();
						// The personal-resource reply is read from the "searchResource" array, the
						// same key the search query uses.
						JSONArray array = jsonObj
								.getJSONArray("searchResource");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							if (!obj.has("Total")) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setTeachingResourceID(obj
										.getString("TeachingResourceID"));
								resourceInfo.settRCaption(obj
										.getString("TRCaption"));
								resourceInfo.settRDescription(obj
										.getString("TRDescription"));
								resourceInfo
										.setMediaUrl(obj.getString("MediaUrl"));
								resourceInfo.setIsOrigin(Integer.parseInt(obj
										.getString("IsOrigin")));
								resourceInfo.setOriginAuthor(obj
										.getString("OriginAuthor"));
								resourceInfo.setUserID(Integer.parseInt(obj
										.getString("UserID")));
								resourceInfo.setCreator(obj
										.getString("Creator"));
								resourceInfo.setCreateDate(obj
										.getString("CreateDate"));
								resourceInfo.setAuthorityID(obj
										.getString("AuthorityID"));
								resourceInfo.setAuthorityName(obj
										.getString("AuthorityName"));
								resourceInfo.setFileType(Integer.parseInt(obj
										.getString("FileType")));
								resourceInfo
										.setCourseID(obj.getString("CourseID"));
								resourceInfo.setbVersionID(Integer.parseInt(obj
										.getString("BVersionID")));
								resourceInfo.setGradeID(Integer.parseInt(obj
										.getString("GradeID")));
								resourceInfo.setCourseColour(obj
										.getString("CourseColour"));
								resourceInfo.setCourseName(obj
										.getString("CourseName"));
								resourceInfo.setbVersionName(obj
										.getString("BVersionName"));
								resourceInfo.setGradeName(obj
										.getString("GradeName"));
								resourceInfo.setSchoolID(Integer.parseInt(obj
										.getString("SchoolID")));
								resourceInfo.setAreaCode(obj
										.getString("AreaCode"));
								resourceInfo.setCityCode(obj
										.getString("CityCode"));
								resourceInfo.setProvinceCode(obj
										.getString("ProvinceCode"));
								resourceInfo
										.setUserUnit(obj.getString("UserUnit"));
								resourceInfo.setTotalFavorites(Integer
										.parseInt(obj
												.getString("TotalFavorites")));
								resourceInfo.setTotalReading(Integer.parseInt(obj
										.getString("TotalReading")));
								resourceInfo.setTotalDownload(Integer.parseInt(obj
										.getString("TotalDownload")));
								resourceInfo.setTotalOnlinePlay(Integer
										.parseInt(obj
												.getString("TotalOnlinePlay")));
								resourceInfo.setIntegral(Integer.parseInt(obj
										.getString("Integral")));
								resourceInfo.setStatus(obj.getString("Status"));
								loaded.add(resourceInfo);
							}
						}
						msg.obj = loaded;
						msg.what = SUCESS;
					} else {
						msg.what = FAIL;
					}
				} catch (Exception e1) {
					msg.what = FAIL;
					e1.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Fetches the file records of one resource and reports UPLOADIFY_SUCESS or UPLOADIFY_FAIL; the
	 * handler then opens the screen chosen by isEdit for resourceInfo.
	 */
	private void initUploadify(final String teachingResourceID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = null;
				String status;
				Map<String, Object> property = new HashMap<String, Object>();
				property.put("resourceId", teachingResourceID);
				Message msg = new Message();
				try {
					jsonObj = WebServiceJava.getResponse(property,
							"getResourceByID");
					status = (String) jsonObj.get("Status");
					if ("0".equals(status)) {
						// UPLOADIFY_SUCESS is set before the array is parsed, so a parse exception
						// overwrites it with UPLOADIFY_FAIL; a non-"0" status also reports
						// UPLOADIFY_FAIL.
						uploadifies.clear();
						msg.what = UPLOADIFY_SUCESS;
						JSONArray array = jsonObj
								.getJSONArray("searchResource");
						// Every element becomes a record here; no "Total" row is filtered out.
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.opt(i);
							ResourceUploadify resourceUploadify = new ResourceUploadify();
							resourceUploadify.setTeachingResourceID(obj
									.getString("TeachingResourceID"));
							resourceUploadify.setUploadifyID(obj
									.getString("UploadifyID"));
							resourceUploadify.setOriginFile(obj
									.getString("OriginFile"));
							resourceUploadify
									.setNewFile(obj.getString("NewFile"));
							resourceUploadify
									.setFileSize(obj.getString("FileSize"));
							resourceUploadify.setFileType(Integer.parseInt(obj
									.getString("FileType")));
							resourceUploadify.setIntegral(obj
									.getString("Integral"));
							resourceUploadify.setTotalDownload(obj
									.getString("TotalDownload"));
							resourceUploadify.setTotalOnlinePlay(obj
									.getString("TotalOnlinePlay"));
							uploadifies.add(resourceUploadify);
						}

					} else {
						msg.what = UPLOADIFY_FAIL;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what = UPLOADIFY_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Reads resourceInfos live, so any change to that list must be followed by
	 * notifyDataSetChanged or a new setAdapter before the next layout pass.
	 */
	private class SourceAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return resourceInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return resourceInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			inflater = LayoutInflater.from(CCTPersonalResourcActivity.this);
			ViewHolder holder;
			// New rows are inflated and their children looked up once, with the holder kept in the
			// view's tag; recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.cct_personal_resource_item, null);
				holder.tRCaption = (TextView) convertView
						.findViewById(R.id.tvTRCaption);
				holder.reladownload = (RelativeLayout) convertView
						.findViewById(R.id.reladownload);
				holder.relacollect = (RelativeLayout) convertView
						.findViewById(R.id.relacollect);
				holder.relaOperation = (RelativeLayout) convertView
						.findViewById(R.id.relaOperation);
				holder.tvTotaldownload = (TextView) convertView
						.findViewById(R.id.tvtotaldownloads);
				holder.tvTotalcollect = (TextView) convertView
						.findViewById(R.id.tvtotalcollects);
				holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
				holder.btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				holder.courseName = (TextView) convertView
						.findViewById(R.id.tvCourseName);
				holder.realCourseColour = (RelativeLayout) convertView
						.findViewById(R.id.realCourseColour);
				holder.ivdownload = (ImageView) convertView
						.findViewById(R.id.ivdownload);
				holder.ivDetial = (ImageView) convertView
						.findViewById(R.id.ivDetial);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ResourceInfo info = (ResourceInfo) getItem(position);
			// Captured for the delete dialog, which runs later and needs the row's position at the
			// time the row was drawn.
			final int index = position;
			holder.tRCaption.setText(info.gettRCaption());
			holder.courseName.setText(info.getCourseName());
			
			// "red" and "blue" select matching icon sets and any other colour selects the green
			// set; within each set file type 2 is a picture, 3 a video, and 1 or anything else the
			// generic file icon. For example, blue with type 3 gives cct_voideo_icon_blue.
			String courseColor=info.getCourseColour();
			
			// 根据颜色设置图片显示
			if (courseColor.equals("red")) {
				switch (info.getFileType()) {
				case 1: // 其它
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				case 2: // 图片
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_img_icon_red);
					break;
				case 3: // 视频
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_video_icon_red);
					break;
				default:
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_red);
					break;
				}
			} else if (courseColor.equals("blue")) {
				switch (info.getFileType()) {
				case 1: // 其它
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				case 2: // 图片
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_img_icon_blue);
					break;
				case 3: // 视频
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_voideo_icon_blue);
					break;
				default:
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_blue);
					break;
				}
			} else {
				switch (info.getFileType()) {
				case 1:// 其它
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_green);
					break;
				case 2:// 图片
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_img_icon_green);
					break;
				case 3:// 视频
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_video_icon_green);
					break;
				default:
					holder.realCourseColour
							.setBackgroundResource(R.drawable.cct_file_icon_green);
					break;
				}
			}
			// Decides which parts of the row appear for each list. Flags 5 and 0 match no case, so
			// those rows keep whatever visibility the layout or the recycled view already had.
			switch (statusFlag) {
			case 1:
				holder.reladownload.setVisibility(View.VISIBLE);
				holder.relacollect.setVisibility(View.VISIBLE);
				holder.tvTotalcollect.setText(String.valueOf(info
						.getTotalFavorites()));
				// Overwritten just below: a video row (file type 3) shows TotalReading next to the
				// online icon, and any other row shows TotalDownload next to the download icon.
				holder.tvTotaldownload.setText(String.valueOf(info
						.getTotalReading()));
				holder.relaOperation.setVisibility(View.GONE);
				if (info.getFileType() == 3) {
					holder.ivdownload.setImageResource(R.drawable.cct_total_online_icon);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalReading()));
				} else {
					holder.ivdownload
					.setImageResource(R.drawable.cct_search_menu_download_icon2);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalDownload()));
				}
				break;
			case 2:
				holder.reladownload.setVisibility(View.GONE);
				holder.relacollect.setVisibility(View.GONE);
				holder.relaOperation.setVisibility(View.GONE);
				break;
			case 3:
				holder.reladownload.setVisibility(View.GONE);
				holder.relacollect.setVisibility(View.GONE);
				holder.relaOperation.setVisibility(View.GONE);
				break;
			case 4:
				holder.reladownload.setVisibility(View.VISIBLE);// 下载

				holder.relacollect.setVisibility(View.VISIBLE);
				holder.tvTotalcollect.setText(String.valueOf(info
						.getTotalFavorites()));
				holder.tvTotaldownload.setText(String.valueOf(info
						.getTotalReading()));
				if (info.getFileType() == 3) {
					holder.ivdownload.setImageResource(R.drawable.cct_total_online_icon);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalReading()));
				} else {
					holder.ivdownload
							.setImageResource(R.drawable.cct_search_menu_download_icon2);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalDownload()));
				}
				holder.relaOperation.setVisibility(View.GONE);
				break;
			case 6:
				holder.reladownload.setVisibility(View.GONE);
				holder.relacollect.setVisibility(View.GONE);
				// Only the draft list, flag 6, shows the edit and delete buttons, and it hides the
				// detail icon.
				holder.ivDetial.setVisibility(View.GONE);
				holder.relaOperation.setVisibility(View.VISIBLE);
				break;
			case 7:
				holder.reladownload.setVisibility(View.VISIBLE);// 下载
				holder.relacollect.setVisibility(View.VISIBLE);
				holder.tvTotalcollect.setText(String.valueOf(info
						.getTotalFavorites()));
				holder.relaOperation.setVisibility(View.GONE);
				if (info.getFileType() == 3) {
					holder.ivdownload.setImageResource(R.drawable.cct_total_online_icon);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalReading()));
				} else {
					holder.ivdownload
					.setImageResource(R.drawable.cct_search_menu_download_icon2);
					holder.tvTotaldownload.setText(String.valueOf(info
							.getTotalDownload()));
				}
				break;
			case 8:
				holder.reladownload.setVisibility(View.GONE);
				holder.relacollect.setVisibility(View.GONE);
				holder.relaOperation.setVisibility(View.GONE);
				break;
			}

			// Both the edit and detail taps store the target in isEdit and resourceInfo before the
			// fetch; the handler reads them only when the reply arrives, so a second tap before
			// then changes which screen opens and which resource it gets.
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isEdit = true;
					resourceInfo = info;
					initUploadify(info.getTeachingResourceID());
				}
			});
			holder.ivDetial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isEdit = false;
					resourceInfo = info;
					initUploadify(info.getTeachingResourceID());
				}
			});
			// The row index is recorded only when the user confirms; "取消" closes the dialog with
			// no other effect.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CCTPersonalResourcActivity.this);
					builder.setTitle("你确定要删除吗？");

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// currIndex is a single field, so a delete success removes the
									// row recorded by the most recent confirmation.
									currIndex = index;
									deleteData(info.getTeachingResourceID());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.create().show();
				}
			});

			return convertView;
		}

	}

	/**
	 * Row position awaiting a delete reply, set by the confirm button and read on DELETE_CUSECC.
	 */
	private int currIndex;

	class ViewHolder {
		TextView tRCaption, tvTotaldownload, tvTotalcollect,
				courseName;
		RelativeLayout reladownload, relacollect, relaOperation,
				realCourseColour;
		ImageView ivdownload, ivDetial;
		Button btnEdit, btnDel;
	}

	private void showMessage(String mes) {
		Toast.makeText(CCTPersonalResourcActivity.this, mes,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The progress dialog is shown on the UI thread before the worker starts, and both delete
	 * outcomes close it in the handler.
	 */
	private void deleteData(final String teachingResourceID) {
		DialogUtil.showProgressDialog(CCTPersonalResourcActivity.this,
				"正在删除....");

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Logs at error level, like the other trace points in this screen.
				Log.e(TAG, "-----deleteData--------");
				JSONObject obj = null;
				Message msg = new Message();
				Map<String, Object> propertys = new HashMap<String, Object>();
				propertys.put("resourceId", teachingResourceID); // 要删除的教学资源ID

				String status;
				try {
					obj = WebServiceJava.getResponse(propertys,
							"deleteResource");
					status = (String) obj.get("Status");

					if ("0".equals(status)) {
						msg.what = DELETE_CUSECC;
					} else {
						msg.what = DELETE_FAIL;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what = DELETE_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs every worker result on the main thread. Returning false lets the Handler's own
	 * handleMessage run as well, which the plain Handler leaves empty.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				// onRefreshComplete is only called for pull-down refreshes, on both SUCESS and
				// FAIL.
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				// Every SUCESS sender sets obj, so the list is swapped for the new rows. When the
				// null check is skipped, the old rows are shown again.
				if (msg.obj != null) {
					resourceInfos.clear();
					resourceInfos.addAll((ArrayList<ResourceInfo>) msg.obj);
				}
				// The adapter is attached again after every successful load rather than only
				// notified.
				mListView.setAdapter(adapter);
				break;
			case FAIL:
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				break;
			case DELETE_CUSECC:
				DialogUtil.cancelProgressDialog();
				showMessage("删除成功");
				// Removes by the recorded position, not by resource ID, then tells the adapter so
				// the list redraws.
				resourceInfos.remove(currIndex);
				adapter.notifyDataSetChanged();
				break;
			case DELETE_FAIL:
				DialogUtil.cancelProgressDialog();
				showMessage("删除失败");
				break;
			case UPLOADIFY_FAIL:
				showMessage("加载失败");
				break;
			case UPLOADIFY_SUCESS:
				// isEdit picks the screen; the edit screen is started plainly, while the detail
				// screen uses request code 99 so that onActivityResult can drop the resource.
				if (isEdit) {
					Intent intent = new Intent(
							CCTPersonalResourcActivity.this,
							CCTEditResourceActivity.class);
					intent.putExtra("ResourceInfo", resourceInfo);
					intent.putExtra("ResourceUploadifys", uploadifies);
					startActivity(intent);
				} else {
					Intent intent = new Intent(
							CCTPersonalResourcActivity.this,
							CCTDetailedActivity.class);
					intent.putExtra("ResourceInfo", resourceInfo);
					intent.putExtra("ResourceUploadifys", uploadifies);
					intent.putExtra("isAdmin", isAdmin);
					intent.putExtra("statusFlag", statusFlag);
					startActivityForResult(intent, 99);
				}

				break;

			default:
				break;
			}
			return false;

		}
	});
	/**
	 * Resource last chosen with edit or detail; it is written by the row buttons and read when
	 * UPLOADIFY_SUCESS is handled.
	 */
	private ResourceInfo resourceInfo = new ResourceInfo();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to the detail request (99) that also returns result code 99 removes a row.
		// The returned ResourceInfo is matched by TeachingResourceID, and only the first match is
		// removed.
		if (requestCode == 99) {
			if (resultCode == 99) {
				ResourceInfo info = (ResourceInfo) data
						.getSerializableExtra("ResourceInfo");
				for (int i = 0; i < resourceInfos.size(); i++) {
					if (resourceInfos.get(i).getTeachingResourceID()
							.equals(info.getTeachingResourceID())) {
						resourceInfos.remove(i);
						break;
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		// The superclass call comes after any removal, whatever the request or result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
