/*
 * Runs the form for publishing a teaching resource: the user picks grade, course, version, origin
 * and viewing authority from drop-downs, attaches local files, then either publishes or
 * temporarily stores it. Grade, course and version options all come from one JSON reply (fetched
 * through the getCOMMONSP web service or passed in the intent), kept in jsonObjectResult and
 * filtered again each time a parent choice changes. Each drop-down is backed by a pair of lists,
 * ChoiceClass entries with label and id plus the plain labels shown in the popup, and the field
 * type records which drop-down is open. Publishing sends the form through the addResource web
 * service and then uploads the files by FTP, both queued on one single-thread executor, with
 * results returned to the UI thread through handler.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChoiceClass;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTReleaseResource extends Activity implements
		CCTAbstractSpinerAdapter.IOnItemSelectListener {
	/**
	 * Extra key under which addResource passes the number of files already attached.
	 */
	public static final String COUNT_SELECTED = "COUNT_SELECTED";
	private CCTSpinerPopWindow mSpinerPopWindow;
	private EditText edtitle, edcreator, edremark, edwebAddress;
	private TextView tvcourse, tvgrade, tvversion, tvisOrigin, tvauthority,
			tvuploadresource;
	private ImageButton btnBack;
	private Button btnRelease, btntemporary;
	private ListView listResource;
	private ResourceAdapter adapter;
	/**
	 * Absolute paths of attached files, in the order they were picked; read by the adapter, by
	 * ftpUpload and by releaseResource to build the fileList parameter.
	 */
	private ArrayList<String> filelist = new ArrayList<String>();
	private static final String TAG = "CCTReleaseResource";
	/**
	 * Each ChoiceClass list pairs with the String list of the same subject below: index i of one
	 * matches index i of the other, so a popup position can be mapped back to an id by label.
	 */
	private ArrayList<ChoiceClass> mCourseList = new ArrayList<ChoiceClass>();// 科目集合
	private ArrayList<ChoiceClass> mVersionList = new ArrayList<ChoiceClass>();// 版本集合
	private ArrayList<ChoiceClass> mGradeList = new ArrayList<ChoiceClass>();// 年级集合
	private ArrayList<ChoiceClass> mOriginList = new ArrayList<ChoiceClass>();// 资源属性集合
	private ArrayList<ChoiceClass> mAuthorityList = new ArrayList<ChoiceClass>();// 资源权限集合
	private List<String> courseList = new ArrayList<String>();// 科目集合
	private List<String> versionList = new ArrayList<String>();// 版本集合
	private List<String> gradeList = new ArrayList<String>();// 年级集合
	private List<String> originList = new ArrayList<String>();// 资源属性集合
	private List<String> authorityList = new ArrayList<String>();// 资源权限集合
	private SysVars mSysVars;
	/**
	 * what codes posted to handler by the worker threads; 0 is left when no case sets one.
	 */
	private static final int UPLOADSUCCESS = 2;// 成功
	private static final int UPLOADFAIL = 3;// 失败
	private static final int RELEASE_SUCCESS = 4;// 发布成功
	private static final int RELEASE_FAIL = 5;// 发布失败
	private static final int CONN_SUCESS = 6;// 服务器连接成功
	private static final int CONN_FAIL = 7;// 服务器连接失败
	private static final int SUCCESS = 8;// 获取年级课目版本资源权限数据成功
	private static final int FAIL = 9;// 获取年级课目版本资源权限数据失败
	/**
	 * Request code for the file picker, matched in onActivityResult.
	 */
	private static final int CCT = 20;// 过参
	/**
	 * Single worker thread, so the addResource call always runs before the FTP upload queued right
	 * after it.
	 */
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();
	private CCTFTP ftp;
	/**
	 * FTP folder for this user and day, set in initResourceData; also sent as filePath so the
	 * server record points where the files land.
	 */
	private String remotePath;
	private boolean mUploading = false;
	/**
	 * Which drop-down is open: 0 course, 1 version, 2 grade, 3 origin, 4 authority; set in onClick
	 * before the popup shows and read in onItemClick.
	 */
	private int type = -1;
	/**
	 * Whole getCOMMONSP reply, kept so onItemClick can rebuild course and version options without
	 * another request; null until initData succeeds.
	 */
	private JSONObject jsonObjectResult;
	/**
	 * Prefetched getCOMMONSP JSON from the caller; an empty string makes initData call the web
	 * service instead.
	 */
	private String resCOMMONSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cct_release_resource);
		mSysVars = ((SysVars) getApplication());
		resCOMMONSP = getIntent().getStringExtra("resCOMMONSP");
		// Views must exist before initData, whose SUCCESS message fills lists used by the popups;
		// initResourceData needs mSysVars for remotePath.
		initView();
		initData();
		initResourceData();
	}

	// 界面初始化
	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.Back_button);
		tvcourse = (TextView) findViewById(R.id.tvcourse);
		tvgrade = (TextView) findViewById(R.id.tvgrade);
		tvversion = (TextView) findViewById(R.id.tvversion);
		tvisOrigin = (TextView) findViewById(R.id.tvisOrigin);
		tvauthority = (TextView) findViewById(R.id.tvauthority);
		tvuploadresource = (TextView) findViewById(R.id.tvuploadresource);

		edtitle = (EditText) findViewById(R.id.edtitle);
		edcreator = (EditText) findViewById(R.id.edcreator);
		edremark = (EditText) findViewById(R.id.edremark);
		edwebAddress = (EditText) findViewById(R.id.edwebAddress);

		btnRelease = (Button) findViewById(R.id.btnRelease);
		btntemporary = (Button) findViewById(R.id.btntemporary);

		listResource = (ListView) findViewById(R.id.listResource);

		btnBack.setOnClickListener(new MyOnClickListener());
		tvuploadresource.setOnClickListener(new MyOnClickListener());
		btnRelease.setOnClickListener(new MyOnClickListener());
		btntemporary.setOnClickListener(new MyOnClickListener());
		tvcourse.setOnClickListener(new MyOnClickListener());
		tvgrade.setOnClickListener(new MyOnClickListener());
		tvversion.setOnClickListener(new MyOnClickListener());
		tvisOrigin.setOnClickListener(new MyOnClickListener());
		tvauthority.setOnClickListener(new MyOnClickListener());
	}

	// 初始化年级课目资源权限等数据
	private void initData() {
		// Network and JSON work runs off the UI thread; results reach the UI only through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Both branches parse the same reply shape and differ only in where the JSON text
				// comes from.
				if ("".equals(resCOMMONSP)) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userId", mSysVars.loginUser.getLoginId());
					map.put("schoolId", mSysVars.loginUser.getSchoolID());
					try {
						JSONObject object = WebServiceJava.getResponse(map,
								"getCOMMONSP");// 调用WebService
						String status = (String) object.get("Status");// 取得的数据结果或状态
						if ("0".equals(status)) {
							// The grade list is rebuilt from scratch with the 选择年级 placeholder at
							// index 0 and an empty id, which checkData and onItemClick treat as
							// "nothing chosen".
							mGradeList.clear();
							// 请选择年级
							ChoiceClass entity = new ChoiceClass();
							entity.setKey("选择年级");
							entity.setValue("");
							mGradeList.add(entity);

							msg.what = SUCCESS;
							// Stored before the loop so later filtering sees the full reply even
							// though only Grade rows are copied here.
							jsonObjectResult = object;
							JSONArray jsonArray = object
									.getJSONArray("deleteResource");
							// Only rows whose Hyperlink is Grade are taken now; Course rows are
							// filtered by ParentID when a grade is chosen, and BVersion rows when
							// a course is chosen.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.opt(i);
								String hyperlink = obj.getString("Hyperlink");// Grade表示年级；
								// Course表示课目；
								// BVersion表示版本
								if ("Grade".equals(hyperlink)) {
									String optionName = obj
											.getString("NameCHS");
									String optionID = obj.getString("TreeID");
									entity = new ChoiceClass();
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
					// Sent in every outcome so the progress dialog is dismissed; the handler turns
					// SUCCESS into popup labels.
					handler.sendMessage(msg);
				} else {
					try {
						// Parsed exactly as the web service reply is; any parse error or missing
						// key ends as FAIL.
						JSONObject object = new JSONObject(resCOMMONSP);
						String status = (String) object.get("Status");// 取得的数据结果或状态
						if ("0".equals(status)) {
							mGradeList.clear();
							// 请选择年级
							ChoiceClass entity = new ChoiceClass();
							entity.setKey("选择年级");
							entity.setValue("");
							mGradeList.add(entity);

							msg.what = SUCCESS;
							jsonObjectResult = object;
							JSONArray jsonArray = object
									.getJSONArray("deleteResource");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.opt(i);
								String hyperlink = obj.getString("Hyperlink");// Grade表示年级；
								// Course表示课目；
								// BVersion表示版本
								if ("Grade".equals(hyperlink)) {
									String optionName = obj
											.getString("NameCHS");
									String optionID = obj.getString("TreeID");
									entity = new ChoiceClass();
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
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	// 初始化资源属性、权限
	private void initResourceData() {
		// Origin options are fixed: placeholder, 转载 with id 0 and 原创 with id 1, so 原创 sits at
		// position 2, which onItemClick relies on.
		mOriginList.clear();
		originList.clear();
		ChoiceClass entity = new ChoiceClass();
		entity.setKey("请选择");
		entity.setValue("");
		mOriginList.add(entity);
		originList.add(entity.getKey());

		entity = new ChoiceClass();
		entity.setKey("转载");
		entity.setValue("0");
		mOriginList.add(entity);
		originList.add(entity.getKey());

		entity = new ChoiceClass();
		entity.setKey("原创");
		entity.setValue("1");
		mOriginList.add(entity);
		originList.add(entity.getKey());

		mAuthorityList.clear();
		authorityList.clear();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// With login id 1001 this gives /CCT_TEACHING_RESOURCE/1001/ followed by the eight-digit
		// yyyyMMdd day and a slash.
		remotePath = "/CCT_TEACHING_RESOURCE/"
				+ mSysVars.loginUser.getLoginId() + "/" + formatter.format(curDate) + "/";
		// i runs 1 to 5, giving ids A001001 through A001005 paired with the five labels; the list
		// has no placeholder entry.
		for (int i = 1; i < 6; i++) {
			entity = new ChoiceClass();
			String strkey = "";
			String strValue = "A00100" + i;
			switch (i) {
			case 1:
				strkey = "全校公开";
				break;

			case 2:
				strkey = "全区公开";
				break;
			case 3:
				strkey = "全市公开";
				break;
			case 4:
				strkey = "全省公开";
				break;
			case 5:
				strkey = "云级公开";
				break;
			default:
				break;
			}
			entity.setKey(strkey);
			entity.setValue(strValue);
			mAuthorityList.add(entity);
			authorityList.add(entity.getKey());
		}
	}

	// 添加资源，跳转到文件管理页面
	private void addResource() {

		// The picker is told how many files are already attached; its reply arrives in
		// onActivityResult under request code CCT.
		Intent intent = new Intent(this, FileManagerActivity.class);
		intent.putExtra(COUNT_SELECTED, filelist.size());
		startActivityForResult(intent, CCT);

	}

	// 上传资源，使用线程
	private synchronized void ftpUpload() {
		mUploading = true;
		mUploadService.execute(new Runnable() {
			@Override
			public void run() {

				// Server, account and port come from string resources; a non-numeric port throws
				// before connecting and is not caught.
				String serverip = getResources().getString(
						R.string.ftp_server_iP);
				String userid = getResources().getString(R.string.ftp_userid);
				String pwd = getResources().getString(R.string.ftp_password);
				int port = Integer.parseInt(getResources().getString(
						R.string.port));// 端口
				CCTFTP.UploadStatus status = CCTFTP.UploadStatus.Upload_New_File_Success;// 状态
				Message msg = handler.obtainMessage();
				CCTFTP myFtp = new CCTFTP();

				try {
					myFtp.connect(serverip, port, userid, pwd);
					// Each file goes to remotePath plus its bare name, so two attachments with the
					// same name share one remote target; only the status of the last upload is
					// kept.
					for (int i = 0; i < filelist.size(); i++) {
						File f = new File(filelist.get(i));
						status = myFtp.upload(filelist.get(i), remotePath
								+ f.getName());
					}
					// Any other final status leaves what at 0, so the handler only dismisses the
					// progress dialog.
					if (status == CCTFTP.UploadStatus.Upload_New_File_Success) {
						msg.what = UPLOADSUCCESS;
					}
					mUploading = false;
				} catch (Exception e) {
					status = CCTFTP.UploadStatus.Upload_New_File_Failed;
					msg.what = UPLOADFAIL;
					mUploading = false;
				}
				handler.sendMessage(msg);

			}
		});
	}

	// 发布资源
	private void releaseResource(final int isTempStore) {
		// The dialog stays up until the first message reaches handler, which cancels it for any
		// message.
		DialogUtil.showProgressDialog(this, "正在发布");
		mUploadService.execute(new Runnable() {

			@Override
			public void run() {
				// obj carries the action label, 发布 for isTempStore 0 and 暂存 otherwise, so the
				// toast reads e.g. 发布成功!.
				Message msg = handler.obtainMessage();
				if (isTempStore == 0) {
					msg.obj = "发布";
				} else {
					msg.obj = "暂存";
				}
				// Each id is looked up by matching the shown label against its ChoiceClass list;
				// if no label matches, the fixed default is sent. checkData has already rejected
				// the placeholder labels, whose empty ids parseInt could not read.
				int courseId = 1;
				for (int i = 0; i < mCourseList.size(); i++) {
					ChoiceClass entity = mCourseList.get(i);
					if (tvcourse.getText().equals(entity.getKey())) {
						courseId = Integer.parseInt(entity.getValue());
					}
				}

				int versionId = 16;
				for (int i = 0; i < mVersionList.size(); i++) {
					ChoiceClass entity = mVersionList.get(i);
					if (tvversion.getText().equals(entity.getKey())) {
						versionId = Integer.parseInt(entity.getValue());
					}
				}

				int gradeId = 491;
				for (int i = 0; i < mGradeList.size(); i++) {
					ChoiceClass entity = mGradeList.get(i);
					if (tvgrade.getText().equals(entity.getKey())) {
						gradeId = Integer.parseInt(entity.getValue());
					}
				}

				int schoolId = Integer
						.parseInt(mSysVars.loginUser.getSchoolID());// 获取学校id
				String title = edtitle.getText().toString();// 资源名称
				int isOrigin = 0;// 是否是原创
				for (int i = 0; i < mOriginList.size(); i++) {
					ChoiceClass entity = mOriginList.get(i);
					if (tvisOrigin.getText().equals(entity.getKey())) {
						isOrigin = Integer.parseInt(entity.getValue());
					}
				}

				// Falls back to A001005, the last authority entry, when the shown text matches
				// none.
				String authority = "A001005";
				for (int i = 0; i < mAuthorityList.size(); i++) {
					ChoiceClass entity = mAuthorityList.get(i);
					if (tvauthority.getText().equals(entity.getKey())) {
						authority = entity.getValue();
					}
				}

				String creator = edcreator.getText().toString();// 创建人
				int userID = Integer.parseInt(mSysVars.loginUser.getLoginId());// 创建者
				String remark = edremark.getText().toString();// 备注

				String webAddress = edwebAddress.getText().toString();// 公开地址

				// Files become name;name;size joined by #, e.g. a.doc and b.png give
				// a.doc;a.doc;s1#b.png;b.png;s2; the trailing # is cut afterwards, and no files
				// send an empty string.
				String fileLists = "";// 文件名;文件名;文件大小#文件名;文件名;文件大小
				if (filelist != null && filelist.size() > 0) {
					for (int i = 0; i < filelist.size(); i++) {
						File file = new File(filelist.get(i));
						String strFormetFileSize = CCTFileSizeUtil
								.getAutoFileOrFilesSize(filelist.get(i));
						String filenames = file.getName();
						fileLists += (filenames + ";" + filenames + ";"
								+ strFormetFileSize + "#");
					}

					fileLists = fileLists.substring(0, fileLists.length() - 1);
				}
				String filePath = remotePath;// 文件路径
				int score = 0;// 审核进度
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseId);
				map.put("versionId", versionId);
				map.put("gradeId", gradeId);
				map.put("schoolId", schoolId);
				map.put("title", title);
				map.put("isOrigin", isOrigin);
				map.put("author", creator);
				map.put("userID", userID);
				map.put("creator", userID);
				map.put("remark", remark);
				map.put("authority", authority);
				map.put("webAddress", webAddress);
				map.put("fileList", fileLists);
				map.put("filePath", filePath);
				map.put("score", score);
				map.put("isTempStore", isTempStore);

				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"addResource");// 调用WebService
					String status = (String) object.get("Status");// 取得的数据结果或状态
					if ("0".equals(status)) {
						msg.what = RELEASE_SUCCESS;
					} else {
						msg.what = RELEASE_FAIL;
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = RELEASE_FAIL;
				}
				// RELEASE_SUCCESS only when the reply Status is "0"; any exception, including a
				// missing Status key, gives RELEASE_FAIL.
				handler.sendMessage(msg);

			}
		});

	}

	// 发布，暂存时验证
	private boolean checkData() {
		// Checks run in form order and stop at the first unset field, so only one toast shows at a
		// time.
		if ("选择年级".equals(tvgrade.getText().toString())) {
			showMessage("请选择年级");
			return false;
		} else if ("选择科目".equals(tvcourse.getText().toString())) {
			showMessage("请选择科目");
			return false;
		} else if ("选择版本".equals(tvversion.getText().toString())) {
			showMessage("请选择版本");
			return false;
		} else if ("请选择".equals(tvisOrigin.getText().toString())) {
			showMessage("请选择资源属性");
			return false;
		} else if ("请选择".equals(tvauthority.getText().toString())) {
			showMessage("请选择观看权限");
			return false;
		} else {
			return true;
		}
	}

	// 显示下拉列表
	private void showSpinWindow(View v, List<String> list) {
		// A new popup is built on each click, anchored under and as wide as v; its selected
		// position is passed back to onItemClick as an index into list.
		mSpinerPopWindow = new CCTSpinerPopWindow(CCTReleaseResource.this);
		mSpinerPopWindow.refreshData(list, 0);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAsDropDown(v);
	}

	/**
	 * Current grade and course ids are read first from the labels already shown; the grade case
	 * below repeats its lookup after the new grade is set.
	 */
	public void onItemClick(int pos) {
		int courseId = -1;
		int gradeId = -1;
		int userId = Integer.parseInt(mSysVars.loginUser.getLoginId());// 获取用户id
		// A placeholder label keeps the id at -1, which then matches no NavigationCaption when
		// versions are filtered.
		if ("选择科目".equals(tvcourse.getText().toString())) {
			courseId = -1;
		} else {
			for (int i = 0; i < mCourseList.size(); i++) {
				if (mCourseList.get(i).getKey()
						.equals(tvcourse.getText().toString())) {
					courseId = Integer.parseInt(mCourseList.get(i).getValue());
					mCourseList.get(i).getValue();
				}
			}
		}
		String strGradeId = "";
		if ("选择年级".equals(tvgrade.getText().toString())) {
			gradeId = -1;
		} else {
			for (int i = 0; i < mGradeList.size(); i++) {
				if (mGradeList.get(i).getKey()
						.equals(tvgrade.getText().toString())) {
					gradeId = Integer.parseInt(mGradeList.get(i).getValue());
					strGradeId = mGradeList.get(i).getValue();
				}
			}
		}

		// Selecting a grade rebuilds the course options and selecting a course rebuilds the
		// version options; the other three cases only set text.
		switch (type) {
		case 0:
			tvcourse.setText(courseList.get(pos));

			if ("选择科目".equals(tvcourse.getText().toString())) {
				return;
			}

			for (int i = 0; i < mCourseList.size(); i++) {
				if (mCourseList.get(i).getKey()
						.equals(tvcourse.getText().toString())) {
					courseId = Integer.parseInt(mCourseList.get(i).getValue());
					mCourseList.get(i).getValue();
				}
			}
			mVersionList.clear();
			versionList.clear();
			// 请选择版本
			ChoiceClass entity = new ChoiceClass();
			entity.setKey("选择版本");
			entity.setValue("");
			mVersionList.add(entity);
			versionList.add(entity.getKey());
			// A BVersion row is kept only when its NavigationCaption equals
			// gradeId~courseId~TreeID; with grade 7 and course 12, row TreeID 30 needs caption
			// 7~12~30. With no grade chosen the key starts with -1 and only the placeholder
			// remains.
			if (jsonObjectResult != null) {
				try {
					JSONArray jsonArray = jsonObjectResult
							.getJSONArray("deleteResource");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						String hyperlink = obj.getString("Hyperlink");// Grade表示年级；
						String navigationCaption = obj
								.getString("NavigationCaption");
						// Course表示课目；BVersion表示版本
						if ("BVersion".equals(hyperlink)) {
							String optionName = obj.getString("NameCHS");
							String optionID = obj.getString("TreeID");
							String currNavigationCaption = gradeId + "~"
									+ courseId + "~" + optionID;
							if (currNavigationCaption
									.equals(navigationCaption)) {
								entity = new ChoiceClass();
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

			break;
		case 1:
			tvversion.setText(versionList.get(pos));
			break;
		case 2:
			// Choosing the grade placeholder returns before the course list is touched.
			tvgrade.setText(gradeList.get(pos));
			tvcourse.setText("选择科目");
			tvversion.setText("选择版本");
			mVersionList.clear();
			versionList.clear();

			if ("选择年级".equals(tvgrade.getText().toString())) {
				return;
			}

			for (int i = 0; i < mGradeList.size(); i++) {
				if (mGradeList.get(i).getKey()
						.equals(tvgrade.getText().toString())) {
					gradeId = Integer.parseInt(mGradeList.get(i).getValue());
					strGradeId = mGradeList.get(i).getValue();
				}
			}
			// Course options restart with the 选择科目 placeholder so checkData can detect that no
			// course was picked.
			mCourseList.clear();
			courseList.clear();
			// 请选择科目
			entity = new ChoiceClass();
			entity.setKey("选择科目");
			entity.setValue("");
			mCourseList.add(entity);
			courseList.add(entity.getKey());

			if (jsonObjectResult != null) {
				try {
					JSONArray jsonArray = jsonObjectResult
							.getJSONArray("deleteResource");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						String hyperlink = obj.getString("Hyperlink");// Grade表示年级；
						// Course表示课目；BVersion表示版本
						String parentID = obj.getString("ParentID");
						// Courses are the Course rows whose ParentID equals the chosen grade's
						// TreeID string.
						if (strGradeId.equals(parentID)
								&& "Course".equals(hyperlink)) {
							String optionName = obj.getString("NameCHS");
							String optionID = obj.getString("TreeID");
							entity = new ChoiceClass();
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

			break;
		case 3:
			// Position 2 is 原创, which fills the creator field with the user's nickname; any other
			// choice clears it.
			if (pos == 2) {
				edcreator.setText(mSysVars.loginUser.getNickName());
			} else {
				edcreator.setText("");
			}
			tvisOrigin.setText(originList.get(pos));
			break;
		case 4:
			tvauthority.setText(authorityList.get(pos));
			break;
		default:
			break;
		}

	}

	// 消息框显示
	private void showMessage(String msg) {
		Toast.makeText(CCTReleaseResource.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUploadService.shutdown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case CCT:
			// A null intent (e.g. the picker cancelled) adds nothing; otherwise the path in the
			// fujian extra is appended.
			if (data != null) {
				String path = data.getStringExtra("fujian");
				filelist.add(path);
				// The adapter is created on the first attachment and only refreshed after that.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ResourceAdapter();
					listResource.setAdapter(adapter);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One listener class serves every clickable view, dispatching on view id.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Back_button:
				finish();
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
			case R.id.tvisOrigin:
				type = 3;
				showSpinWindow(tvisOrigin, originList);
				break;
			case R.id.tvauthority:
				type = 4;
				showSpinWindow(tvauthority, authorityList);
				break;
			case R.id.tvuploadresource:
				addResource();
				break;
			case R.id.btnRelease:
				// Validation gates both actions; 0 publishes and 1 stores temporarily, and the
				// upload is queued after the release on the same executor.
				if (checkData()) {
					releaseResource(0);
					ftpUpload();
				}
				break;
			case R.id.btntemporary:
				if (checkData()) {
					releaseResource(1);
					ftpUpload();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Shows filelist with size and type icon, and removes an entry when its delete icon is tapped.
	 */
	private class ResourceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return filelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return filelist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			inflater = LayoutInflater.from(CCTReleaseResource.this);
			ViewHolder holder;

			// Recycled rows reuse their holder; only new rows inflate and look up child views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.cct_release_resource_item, null);
				holder.ivResourceIcon = (ImageView) convertView
						.findViewById(R.id.ivResourceIcon);
				holder.tvFilePath = (TextView) convertView
						.findViewById(R.id.tvFilePath);

				holder.imgDelete = (ImageView) convertView
						.findViewById(R.id.imgDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String strResourcePath = filelist.get(position);
			File file = new File(strResourcePath);
			String strFormetFileSize = CCTFileSizeUtil
					.getAutoFileOrFilesSize(strResourcePath);
			String filenames = file.getName();
			String resourceName = filenames + "(" + strFormetFileSize + ")";
			String newfilename = filenames.toLowerCase();
			// Icon is picked by extension anywhere in the lower-cased name after position 0, so a
			// name that starts with the extension falls through to the generic icon.
			if (newfilename.indexOf(".mp4") > 0
					|| newfilename.indexOf(".3gp") > 0
					|| newfilename.indexOf(".swf") > 0) {
				// 如果是视频
				holder.ivResourceIcon
						.setImageResource(R.drawable.cct_total_online_icon);
			} else if (newfilename.indexOf(".png") > 0
					|| newfilename.indexOf(".jpg") > 0
					|| newfilename.indexOf(".bmp") > 0
					|| newfilename.indexOf(".gif") > 0) {
				// 如果是图片
				holder.ivResourceIcon
						.setImageResource(R.drawable.cct_release_resource_file_img);
			} else {
				// 其他如office，txt等
				holder.ivResourceIcon
						.setImageResource(R.drawable.cct_release_resource_file_icon);
			}
			holder.tvFilePath.setText(resourceName);
			// The delete handler is re-bound on every getView, so the captured index always
			// matches the row's current position.
			final int index = position;
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					filelist.remove(index);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views through setTag to skip repeated findViewById.
	 */
	class ViewHolder {
		ImageView ivResourceIcon;
		TextView tvFilePath;
		ImageView imgDelete;
	}

	// 嵌套实现handler
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Created on the UI thread, so every message is handled there; each one first
			// dismisses any progress dialog.
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {

			case UPLOADSUCCESS:
				break;
			case UPLOADFAIL:
				showMessage("上传失败!");
				break;
			case FAIL:
				break;
			case RELEASE_SUCCESS:
				showMessage(String.valueOf(msg.obj) + "成功!");
				break;
			case RELEASE_FAIL:
				showMessage(String.valueOf(msg.obj) + "失败!");
				break;
			case SUCCESS:
				// initData fills only mGradeList, so in practice this appends grade labels to
				// gradeList; course and version labels are added in onItemClick.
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
			default:
				break;
			}
			return false;
		}
	});
}
