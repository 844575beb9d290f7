/*
 * Shows homework in a pull-to-refresh list for the logged-in teacher, student or parent, and lets
 * teachers switch between a published and an unpublished list, then edit, delete or publish
 * entries. Loading runs a "getHomework" request on a worker thread that fills mTempList, caches it
 * as XStream XML in SharedPreferences and posts a copy to mHandler. On the UI thread, mHandler
 * copies the posted list into mHomeWorkBeanList, which the adapter reads, and starts attachment
 * image downloads. Parents must first pick a child in chooseChild, whose class and student IDs
 * later reloads reuse. Delete and publish also run on worker threads and report back through
 * mHandler with their own message codes, and publishing also sends notifications to students.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 显示题目列表信息
 */
public class HomeworkListActivity extends Activity implements
		android.view.View.OnClickListener {

	private static final String TAG = "HomeworkListActivity";
	/**
	 * FAIL, SUCESS, DELETE_CUSECC, DELETE_FAIL, RELEASE_FAIL and RELEASE_SUCESS are the message
	 * codes mHandler switches on. REQUEST_EDIT is a request code and REQUEST_RELEASE a result code
	 * used with startActivityForResult. QUESTION and ANSWER only choose which attachment list
	 * initAttsList fills.
	 */
	public static final int FAIL = 1;
	public static final int SUCESS = 0;
	public static final int DELETE_CUSECC = 2;
	public static final int DELETE_FAIL = 3;
	public static final int REQUEST_EDIT = 4;
	public static final int REQUEST_RELEASE = 5; // 发布
	public static final int QUESTION = 6;
	public static final int ANSWER = 7;
	public static final int RELEASE_FAIL = 8;
	public static final int RELEASE_SUCESS = 9;
	/**
	 * Inside the adapter the name ViewHolder is used as a type, so it resolves to the inner class
	 * there and not to this String field.
	 */
	protected static final String ViewHolder = null;
	private PullToRefreshListView mListView;
	private SharedPreferences mPreferences;
	/**
	 * Holds the ID of the user whose list was cached last; initDataFromLocal reads the cached XML
	 * only when this matches mUserId, so one user never sees another user's cached list.
	 */
	private static final String CURRENT_TEACHER = "CURRENT_TEACHER";
	private TextView mTitle;
	LinearLayout btnRight;
	private Button btnPublished;
	private Button btnRelease;
	private LinearLayout layoutTab;
	/**
	 * Scratch lists that initAtt clears and refills for one homework at a time; the download loop
	 * in mHandler must read them before its next call to initAtt.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	/** 存放当前用户本地数据的key */
	private final String EXAM_LIST_KEY = "HOMEWORK_LIST_KEY";
	private String mUserId;
	private String mUserType; // 用户类型
	/** 与XML映射的工具类 */
	private XStream mXStream;
	/** 展示发布作业的List */
	public ArrayList<HomeWorkBean> mHomeWorkBeanList = new ArrayList<HomeWorkBean>();
	/** 存放当前用户的从网络获取的数据 */
	public ArrayList<HomeWorkBean> mTempList = new ArrayList<HomeWorkBean>();
	/**
	 * Replaced by a new adapter on every SUCESS message and null until the first one arrives; the
	 * delete, publish and activity-result paths call notifyDataSetChanged on it.
	 */
	private HomeworkListAdaptor mAdapter;
	/** 下拉刷新标识 */
	private boolean mDownRefresh = false;

	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	private ProgressDialog mDeleteDialog;
	private HashMap<Integer, View> mViewMap = new HashMap<Integer, View>();

	private SysVars mSysVars;
	/**
	 * Three parallel lists filled by chooseChild, one entry per distinct child: the same index in
	 * each gives that child's class ID, name and student ID.
	 */
	List<String> classID = new ArrayList<String>();
	List<String> name = new ArrayList<String>();
	List<String> sutdentId = new ArrayList<String>();
	/**
	 * The chosen child's class and student IDs; initDataFromNet reads them for parent reloads, so
	 * they must be set by chooseChild before a parent refreshes.
	 */
	String classId;
	String sutdentID;
	AlertDialog.Builder dialog;
	/**
	 * Either 0 or 1, set by the two tab buttons; it is sent as isPublish in each request and
	 * decides which buttons getView shows on each row.
	 */
	private int IS_PUBLISH =0;
	 /**
	  * Shown in place of the list when a load fails or returns no homework; mHandler switches
	  * visibility between this view and mListView.
	  */
	 private RelativeLayout relaNullDateListe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homework);
		mSysVars = (SysVars) getApplication();
		mUserId = mSysVars.loginUser.getLoginId();
		mUserType = mSysVars.loginUser.getType();

		// initTitle reads mUserType, so the user fields must be read from SysVars before it runs.
		initTitle();
		initViewAndListener();
		// Preferences and XStream are created before any load, because initDataFromLocal and
		// saveToLocal both use them.
		mPreferences = getSharedPreferences("homework_messages", Context.MODE_PRIVATE);
	
		mXStream = new XStream(new DomDriver()); // 采用默认生成xml解析器
		mXStream.allowTypes(new Class[] { HomeWorkBean.class }); // the cached list (XStream 1.4.18+ reads only allowed types)

		// Parents get no cached list at start and must choose a child first; other users see the
		// cached list at once and then get the network result.
		if("家长".equals(mUserType)){
			chooseChild();
		}else{
			initDataFromLocal();
			initDataFromNet();
		}
	
		super.onCreate(savedInstanceState);
	}

	/***
	 * 初始化title
	 */
	private void initTitle() {

		btnPublished = (Button) findViewById(R.id.btnPublished);
		btnRelease = (Button) findViewById(R.id.btnRelease);
		btnRight = (LinearLayout) findViewById(R.id.title_bar_right);
		layoutTab = (LinearLayout) findViewById(R.id.tab_layout);
		relaNullDateListe = (RelativeLayout) findViewById(R.id.relaNullDateListe);
		btnPublished.setOnClickListener(this);
		btnRelease.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// Only user types other than parent and student see the publish tabs and the title-bar
		// button that opens the release screen.
		if ("家长".equals(mUserType)) {
			layoutTab.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			
		}else if ("学生".equals(mUserType)) {
			layoutTab.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			
		} else {
			layoutTab.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 从本地获得备用数据
	 */
	private void initDataFromLocal() {
		// A cache written for another user is ignored, and the screen then stays empty until the
		// network load posts its result.
		String currentTeacherID = mPreferences.getString(CURRENT_TEACHER, "");
		if (currentTeacherID.equals(mUserId)) {
			String result = mPreferences.getString(EXAM_LIST_KEY, null); // xml数据
			Log.e(TAG, "------local-----xml=" + result);
			if (result != null && !"".equals(result)) {

				// 还原数据
				@SuppressWarnings("unchecked")
				ArrayList<HomeWorkBean> list = (ArrayList<HomeWorkBean>) mXStream
						.fromXML(result);
				// The restored list goes through the same SUCESS path as network data, so the UI
				// code does not need to know where the list came from.
				sendMessage(list);

			}
		}
	}


	/**
	 * 本地缓存数据
	 */
	private void saveToLocal(final List<HomeWorkBean> list) { 
		Log.e(TAG, "-------saveToLocal------------");

		// The list is copied on the caller's thread, so the writer thread serializes a snapshot
		// even if the next load clears mTempList in the meantime.
		final ArrayList<HomeWorkBean> tempList = new ArrayList<HomeWorkBean>();
		tempList.addAll(list);
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences.Editor editor = mPreferences.edit();
				try {
					String xml = mXStream.toXML(tempList);
					editor.putString(EXAM_LIST_KEY, xml);
					editor.putString(CURRENT_TEACHER, mUserId);
					// The list and the owner ID are committed together in one edit, so the cache
					// always matches CURRENT_TEACHER. If serialization throws, nothing is
					// committed and the previous cache stays.
					editor.commit();
				} catch (ConcurrentModificationException e) {
				}

			}
		}).start();
	}

	/**
	 * 从网络获得数据
	 */
	
	private void initDataFromNet() {
		// 根据用户类型（老师、学生或者家长）获取作业列表
		new Thread(new Runnable() {

			@Override
			public void run() {
				// mTempList is shared by every load, so one load runs at a time. It is cleared
				// here, and again inside initHomework when the status is "0".
				synchronized (mTempList) {
					mTempList.clear();
					// For students only the first class ID is used, and classId_list must hold at
					// least one entry.
					if (mUserType.equals("学生")) {
						ArrayList<String> classId_list = mSysVars.loginUser
								.getClassID_list();
						int classId = Integer.parseInt(classId_list.get(0));

						// 如果获取到的班级id不大于0，直接发送空列表并提示，不再执行下面
						if (classId <= 0) {
							sendMessage(mTempList);
							// The Toast is posted to the UI thread from this worker thread.
							showMessage("该学生未进入任何班级");
						} else {
							// The student request passes teacher ID 0 and the login ID as student
							// ID. On false, initHomework has already posted FAIL, so nothing is
							// cached or posted here.
							if (initHomework(
									0,
									classId_list.get(0),
									"2011-01-01",
									IS_PUBLISH,
									Integer.parseInt(mSysVars.loginUser.getLoginId()))) {
								saveToLocal(mTempList);
								sendMessage(mTempList);
							}
						}
					} else if (mUserType.equals("老师")) {
						// The teacher request passes the teacher's own ID with an empty class ID
						// and student ID 0.
						if (initHomework(Integer.parseInt(mUserId), "", "2011-01-01",
								IS_PUBLISH, 0)) {
							saveToLocal(mTempList);
							sendMessage(mTempList);
						}
					} else if (mUserType.equals("家长")) {
						ArrayList<String> classId_list = mSysVars.loginUser
								.getClassID_list();

					
						// The class check reads the logged-in parent's own class list, not the
						// chosen child's. When its first entry is 0 or lower, an empty list is
						// cached and shown. Otherwise the request uses the classId and sutdentID
						// saved by chooseChild.
						if (classId_list != null && classId_list.size() > 0
								&& (Integer.parseInt(classId_list.get(0)) <= 0)) {
							saveToLocal(mTempList);
							sendMessage(mTempList);
							showMessage("该学生未进入任何班级");
						} else if (initHomework(0, classId, "2011-01-01",
								IS_PUBLISH, Integer.parseInt(sutdentID))) {
							saveToLocal(mTempList);
							sendMessage(mTempList);
						}

				
					}
				}

			}
		}).start();
	}


	/**
	 * Collects the parent's children and then loads homework for one of them. With no child, a
	 * dialog appears that closes the screen. With one child, the load runs at once on the calling
	 * thread. With several children, a picker appears and the load runs when one is chosen.
	 */
	private void chooseChild() {
		if ("家长".equals(mUserType)) {
		
			ArrayList<String> chidlList =mSysVars.loginUser.getChildren_list();
		
			for (int i = 0; i < chidlList.size(); i++) {
				// Each child record is split on the literal "!@#"; field 0 is taken as the student
				// ID, field 1 as the name and field 5 as the class ID.
				String[] detail = mSysVars.loginUser.getChildren_list().get(i)
						.split("\\!\\@\\#");// 分隔符中的特殊字符需要加转义字符\
				
				// A record whose student ID is already in sutdentId is skipped, so a repeated
				// child appears only once in the picker.
				boolean isHave =false;
				for (int j = 0; j < sutdentId.size(); j++) {
					if ( sutdentId.get(j).equals(detail[0])){
						isHave=true;
				}
				
				}
				 
				if(!isHave){

						classID.add(detail[5]);
						name.add(detail[1]);
						sutdentId.add(detail[0]);
				}

			}
				if (name.size() == 0) {
				
					dialog = new AlertDialog.Builder(this)
							.setTitle("请选择班级:")
							.setItems(
									new String[] { "没有找到您的孩子的信息" },
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											HomeworkListActivity.this.finish();

										}

									})
							.setNegativeButton(
									"确定",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											HomeworkListActivity.this.finish();
										}

									})
							.setOnKeyListener(
									new android.content.DialogInterface.OnKeyListener() {

										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											if (keyCode == KeyEvent.KEYCODE_BACK) {
												dialog.dismiss();
												HomeworkListActivity.this
														.finish();
											}
											// Returning false lets the dialog also handle the key
											// in its usual way after the screen has been asked to
											// finish.
											return false;
										}
									});
					dialog.show();
					return;
				} else if (name.size() == 1) {
					// Saving the only child's IDs here lets later pull-to-refresh reloads run for
					// that child without asking again.
					classId = classID.get(0);
					sutdentID = sutdentId.get(0);
					
					if (initHomework(0, classID.get(0), "2011-01-01", IS_PUBLISH,
							Integer.parseInt(sutdentId.get(0)))) {
						saveToLocal(mTempList);
						sendMessage(mTempList);
					}
		
				} else if (name.size() > 1) {
					
					dialog = new AlertDialog.Builder(this)
							.setTitle("请选择孩子:")
							.setItems(
									name.toArray(new String[] {}),
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// which indexes the three parallel lists. For example,
											// choosing the second name takes index 1 from classID
											// and sutdentId, and later refreshes reuse those
											// values.
											classId = classID.get(which);
											sutdentID = sutdentId.get(which);
								
											if (initHomework(
													0,
													classId,
													"2011-01-01",	
													IS_PUBLISH,
													Integer.parseInt(sutdentID))) {
												saveToLocal(mTempList);
												sendMessage(mTempList);
											}

										}

									})
							.setOnKeyListener(
									new android.content.DialogInterface.OnKeyListener() {

										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											if (keyCode == KeyEvent.KEYCODE_BACK) {
												dialog.dismiss();
												HomeworkListActivity.this
														.finish();
											}
											return false;
										}
									});
					// Touching outside the dialog does not close it, so the parent has to pick a
					// child or press back, which closes the screen.
					dialog.show().setCanceledOnTouchOutside(false);

				}
		}
	}

	/**
	 * Posts a SUCESS message that mHandler applies on the UI thread; the argument must be a List
	 * of HomeWorkBean, or the cast below throws.
	 */
	private void sendMessage(Object list) {
		Log.e(TAG, "-------sendMessage------------");

		Message msg = mHandler.obtainMessage();
		msg.what = SUCESS;
		// A copy goes out, since a later load clears and refills mTempList.
		msg.obj = new ArrayList<HomeWorkBean>((List<HomeWorkBean>) list);
		mHandler.sendMessage(msg);
	}

	

	/**
	 * Calls "getHomework" with the given filters. When Status is "0", it replaces mTempList with
	 * one bean per array entry. Any other status leaves mTempList as it was and still returns
	 * true. Any exception, whether a network error, a missing JSON key or a wrong type, posts FAIL
	 * and returns false.
	 */
	private boolean initHomework(int teacherId, String classId, String DatePlan,
			int isPublish, int studentid) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherID", teacherId);
		map.put("classIDs ", classId);
		map.put("beginDate", DatePlan);
		map.put("studentID",studentid);
		map.put("isPublish", isPublish);
	
		JSONObject object;
		try {
	

			object = WebServiceJava.getResponse(map, "getHomework");
			// Status is cast to String, so a non-string value throws ClassCastException, which the
			// catch below turns into FAIL.
			String status = (String) object.get("Status");
			if ("0".equals(status)) {
				
				// The list is cleared only after a successful status, so a failed request keeps
				// whatever the caller left in mTempList.
				mTempList.clear();
				JSONArray jsonArray = object.getJSONArray("getHomework");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.opt(i);
					HomeWorkBean homeWorkBean = new HomeWorkBean();
					homeWorkBean.setTeacherID(obj.getString("TeacherID"));
					homeWorkBean.setClassID(obj.getString("classID"));
					homeWorkBean.setTaskID(obj.getString("taskID"));
					homeWorkBean.setClassName(obj.getString("ClassName"));
					homeWorkBean.setTitle(obj.getString("Title"));
					// Full and standard scores are fixed at 100 and 0 instead of being read from
					// the response; ReleaseHomework later sends these values to the server.
					homeWorkBean.setFullscore(100);
					homeWorkBean.setStandardscore(0);
					homeWorkBean.setDateSet(obj.getString("DateSet"));
					homeWorkBean.setDateSubmit(obj.getString("DateSubmit"));
					homeWorkBean.setCourID(obj.getString("CourseID"));
					homeWorkBean.setCourName(obj.getString("Course"));
					homeWorkBean.setHomeworkImg_path(obj.getString("questions"));
					homeWorkBean.setAnswerImg_path(obj.getString("answer"));
					homeWorkBean.setQdescribe(obj.getString("qDescribe"));
					homeWorkBean.setAdescribe(obj.getString("aDescribe"));
					homeWorkBean.setAnswertostudent(obj.getInt("AnswerToStudent"));
					homeWorkBean.setAnswertoparent(obj.getInt("AnswerToParent"));
					homeWorkBean.setAnswerID(obj.getInt("AnswerID"));
					homeWorkBean.setStudents(obj.getString("students"));//适用的学生ID
					homeWorkBean.setAnswerURL(obj.getString("answerUrl"));
					mTempList.add(homeWorkBean);
				}
				
			}

			return true;
		}catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL);
			return false;
		}
	}


	/**
	 * Built during construction on the UI thread, so the handler uses the main looper, and every
	 * branch below may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A failed load also ends any running pull-to-refresh and shows the empty view instead
			// of the list.
			case FAIL:
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				relaNullDateListe.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				showMessage("数据加载失败或者网络异常,请检查！");
				break;
			case SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				if (mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				if (msg.obj != null) {
					Log.e(TAG, "-------msg.obj!=null------------");
					mHomeWorkBeanList.clear();
					ArrayList<HomeWorkBean> arrayList = (ArrayList<HomeWorkBean>) msg.obj;
			        // An empty result shows the empty view, and a non-empty one shows the list.
			        // For example, a list of zero beans hides mListView.
			        if(arrayList!=null && arrayList.size()>0){
			        	relaNullDateListe.setVisibility(View.GONE);
			        	mListView.setVisibility(View.VISIBLE);
			        }else{
			        	relaNullDateListe.setVisibility(View.VISIBLE);
			        	mListView.setVisibility(View.GONE);
			        }
					mHomeWorkBeanList.addAll((ArrayList<HomeWorkBean>) msg.obj);

				}
				Log.e(TAG, "mAdapter=" + mAdapter);
				// A fresh adapter is set instead of notifying the old one, which also resets the
				// list's scroll position.
				mAdapter = new HomeworkListAdaptor();
				mListView.setAdapter(mAdapter);
				// Attachment downloads run off the UI thread. For each bean, initAtt refills the
				// two URL lists, and each URL starts its own download thread with type 1 for
				// questions and 2 for answers. The catch stops the remaining beans on the first
				// exception.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							for (HomeWorkBean homeWorkBean : mHomeWorkBeanList) {
								// 获取作业图片
								initAtt(homeWorkBean);
								for (String url : mQueAttachmentList) {
									downLoadAttImg(url, 1);
								}
								for (String url : mAnsAttachmentList) {
									downLoadAttImg(url, 2);
								}
							
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;

			// The progress dialog was opened by deleteData. msg.obj carries the deleted task ID,
			// and every row with that ID is removed from the shown list.
			case DELETE_CUSECC:
				DialogUtil.cancelProgressDialog();

				showMessage("删除成功");
				String taskid = (String) msg.obj;
				for (int i = 0; i < mHomeWorkBeanList.size(); i++) {
					HomeWorkBean item = mHomeWorkBeanList.get(i);
					if (item.getTaskID().equals(taskid)) {
						mHomeWorkBeanList.remove(i);
					}
				}

				mAdapter.notifyDataSetChanged();
				break;
			case DELETE_FAIL:
				DialogUtil.cancelProgressDialog();
				showMessage("删除失败");
				break;
			// After publishing, the item leaves the current unpublished list; it shows up under
			// the published tab on that tab's next load.
			case RELEASE_SUCESS:
				DialogUtil.cancelProgressDialog();
				showMessage("发布成功");
				String reTaskid = (String) msg.obj;
				for (int i = 0; i < mHomeWorkBeanList.size(); i++) {
					HomeWorkBean item = mHomeWorkBeanList.get(i);
					if (item.getTaskID().equals(reTaskid)) {
						mHomeWorkBeanList.remove(i);
					}
				}

				mAdapter.notifyDataSetChanged();
				
				break;
			case RELEASE_FAIL:
				DialogUtil.cancelProgressDialog();
				showMessage("发布失败");
				break;
			}
			// Returning false means the Handler's own handleMessage also runs after this callback.
			return false;
		}
	});

	public void downLoadAttImg(final String url, final int type) {
		// Backslashes in the stored path become slashes and the server base is put in front, so
		// "img\q1.jpg" becomes the base followed by "img/q1.jpg".
		final String temp = "http://www.homework-server.example/" + url.replace("\\", "/");
		Log.e(TAG, "url=" + temp);
		new Thread(new Runnable() {

			@Override
			public void run() {
				ImageUtil.downLoadAttImg(HomeworkListActivity.this, temp, type);

			}
		}).start();

	}

	/** Shows the toast on the UI thread, also when asked from a worker thread. */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(HomeworkListActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A pull-down sets mDownRefresh so the next SUCESS or FAIL message ends the refresh animation,
	 * and then reloads using the current IS_PUBLISH and, for parents, the saved child.
	 */
	private void initViewAndListener() {
		mListView = (PullToRefreshListView) findViewById(R.id.editModeList);
		mListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e(TAG, "------onRefresh----------");
						mDownRefresh = true;
						initDataFromNet();
					}
				});
		// This lets the buttons inside each row take focus and receive their own clicks.
		mListView.setItemsCanFocus(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The release screen is opened with request code 100; onActivityResult reloads the list
		// when it returns REQUEST_RELEASE.
		case R.id.title_bar_right:
			// 跳转到发布作业界面
			Log.e(TAG, "---------release--------");
			Intent intent = new Intent();
			intent.setClass(this, ReleaseHomeworkActivity.class);
			startActivityForResult(intent, 100);

			break;
		// This tab sets IS_PUBLISH to 1, which is the list whose rows get edit, delete and publish
		// buttons.
		case R.id.btnRelease:
			// 设置按钮样式
			btnRelease.setBackgroundResource(R.drawable.homework_yellow2);
			btnPublished.setBackgroundResource(R.drawable.homework_white2);
			btnRelease.setTextColor(Color.WHITE);
			btnPublished.setTextColor(Color.BLACK);
			IS_PUBLISH = 1;
			initDataFromNet();
			break;
		// This tab sets IS_PUBLISH to 0, which is the list whose rows get history and detail
		// buttons.
		case R.id.btnPublished:
			// 设置按钮样式
			btnPublished.setBackgroundResource(R.drawable.homework_yellow1);
			btnRelease.setBackgroundResource(R.drawable.homework_white1);
			btnPublished.setTextColor(Color.WHITE);
			btnRelease.setTextColor(Color.BLACK);
			IS_PUBLISH = 0;
			initDataFromNet();
	
			break;

		}

	}

	private void initAtt(HomeWorkBean homeWorkBean) {

		// Both lists are cleared first, so after this call they hold only this bean's question and
		// answer URLs.
		mQueAttachmentList.clear();
		mAnsAttachmentList.clear();
		String path = homeWorkBean.getHomeworkImg_path();
		Log.e(TAG, "问题附件：" + path);
		String temp = "http://www.homework-server.example/";
		initAttsList(path, temp, QUESTION);
		path = homeWorkBean.getAnswerImg_path();
		Log.e(TAG, "答案附件：" + path);
		initAttsList(path, temp, ANSWER);

	}

	private void initAttsList(String path, String temp, int type) {
		if (path != null) {

			String[] queAtts = path.replace(temp, "").split("#");
			if (queAtts != null && queAtts.length > 0) {
				for (String str : queAtts) {
					Log.e(TAG, str);
					if (str != null && !str.equals("") && str.contains("@|@")) {

						if (type == QUESTION) {
							mQueAttachmentList.add(str.split("\\@\\|\\@")[1]);
						} else {
							mAnsAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}
					}
				}
			}

		}

	}

	private void hideView() {
	}

	/**
	 * 起始Activity重写该方法才能接收activity回传的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "------------onActivityResult-----------------");
		// The release screen was opened with request code 100. On REQUEST_RELEASE the current tab
		// keeps its highlighted style and the list is reloaded.
		if (requestCode == 100 && resultCode == REQUEST_RELEASE) {
			//设置按钮样式
			if(IS_PUBLISH == 0){
				btnPublished.setBackgroundResource(R.drawable.homework_yellow1);
				btnRelease.setBackgroundResource(R.drawable.homework_white1);
				btnPublished.setTextColor(Color.WHITE);
				btnRelease.setTextColor(Color.BLACK);
				
			}else{
			    btnRelease.setBackgroundResource(R.drawable.homework_yellow2);
				btnPublished.setBackgroundResource(R.drawable.homework_white2);
				btnRelease.setTextColor(Color.WHITE);
				btnPublished.setTextColor(Color.BLACK);
			
			}

			initDataFromNet();
		}
			// Request code 50 comes from the preview screen started in getView; result 99 asks for
			// a full reload.
			if (requestCode == 50 && resultCode == 99) {
				initDataFromNet();
		}

		// When the preview screen returns data, the row whose task ID matches the "taskid" extra
		// is removed at once. This runs in addition to any reload above.
		if (50 == requestCode && data != null) {
			String taskid = data.getStringExtra("taskid");
			for (int i = 0; i < mHomeWorkBeanList.size(); i++) {

				HomeWorkBean item = mHomeWorkBeanList.get(i);

				if (item.getTaskID().equals(taskid)) {
					mHomeWorkBeanList.remove(i);
				}

			}
			mAdapter.notifyDataSetChanged();

		}
		// The edited bean returns in the "mHomeWorkBean" extra. The return stops the method after
		// this branch.
		if (REQUEST_EDIT == requestCode && data != null) {
			HomeWorkBean entity = (HomeWorkBean) data
					.getSerializableExtra("mHomeWorkBean");

			int checkstate = entity.getCheckState();

			// A checkState of 1202, the same value ReleaseHomework sends as checkstate, removes
			// the item from this list. Any other state removes the old copy and appends the edited
			// bean at the end.
			if (checkstate == 1202) {
				for (int i = 0; i < mHomeWorkBeanList.size(); i++) {
					HomeWorkBean item = mHomeWorkBeanList.get(i);
					if (item.getTaskID().equals(entity.getTaskID())) {
						mHomeWorkBeanList.remove(i);
					}
				}
				mAdapter.notifyDataSetChanged();

			} else {
				for (int j = 0; j < mHomeWorkBeanList.size(); j++) {
					HomeWorkBean item = mHomeWorkBeanList.get(j);
					if (item.getTaskID().equals(entity.getTaskID())) {
						mHomeWorkBeanList.remove(j);
					}
				}
				mHomeWorkBeanList.add(entity);
				mAdapter.notifyDataSetChanged();
			}
			return;
		}

	}

	/**
	 * 发送删除服务请求
	 */
	private void deleteData(final String strTaskId) {
		// The progress dialog opened here is closed by mHandler on either DELETE_CUSECC or
		// DELETE_FAIL.
		DialogUtil.showProgressDialog(this, "正在删除....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 通过调用WebService发送删除请求
				Log.e(TAG, "-----deleteData--------");
				int taskid;
				try {
					// The task ID must be numeric, because the delete call takes an int.
					taskid = Integer.valueOf(strTaskId);
				
					Boolean result = WebService.deleteJob(taskid);
				
					if (result) {

						Message msg = new Message();
						// The task ID string goes back with the message so mHandler can find and
						// remove the matching row.
						msg.obj = strTaskId;
						msg.what = DELETE_CUSECC;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(DELETE_FAIL);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(DELETE_FAIL);
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(DELETE_FAIL);
				}

			}
		}).start();
	}
	
	/**
	 * Sends the bean to "updateHomeWorkNew" with checkstate 1202. When Status is "0", it notifies
	 * the students and then posts RELEASE_SUCESS with the task ID; any other status, or any
	 * exception, posts RELEASE_FAIL, which closes the progress dialog.
	 */
	private void ReleaseHomework(final HomeWorkBean homework) {
		DialogUtil.showProgressDialog(this, "正在发布....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 通过调用WebService发送发布请求
				Map<String, Object> map = new HashMap<String, Object>();
				// Class, teacher, course and task IDs are parsed as ints; a non-numeric value
				// throws, and the catch below reports RELEASE_FAIL.
				map.put("classId", Integer.parseInt(homework.getClassID()));
				map.put("teacherId", Integer.parseInt(homework.getTeacherID()));
				map.put("courseId", Integer.parseInt(homework.getCourID()));
				map.put("title", homework.getTitle());
				map.put("question", null);
				map.put("answer", null);
				map.put("fullScore", homework.getFullscore());
				map.put("standardScore", homework.getStandardscore());
				map.put("answerSum", 0);
				map.put("noAnswerSum", 0);
				map.put("dateSubmit", homework.getDateSubmit());
				map.put("answerToStudent", homework.getAnswertostudent());
				map.put("answerToParenet", homework.getAnswertoparent());
				map.put("questionDesc", homework.getQdescribe());
				map.put("answerDesc", homework.getAdescribe());
				map.put("homeWorkId", Integer.parseInt(homework.getTaskID()));
				map.put("students", homework.getStudents());
				map.put("checkstate", 1202);
			
				JSONObject object;
				try {
					object = WebServiceJava.getResponse(map,
							"updateHomeWorkNew");
					String status=(String) object.get("Status");
						// Any status but "0" is a failed publish.
						if("0".equals(status)){
							Log.e(TAG, "-----发布成功--------");
							Message msg = new Message();
							msg.what = RELEASE_SUCESS;
							msg.obj = homework.getTaskID();
							
							// 通知学生
										JSONObject msg_2 = new JSONObject();
										// One notification payload describing the homework is
										// built once and attached to every message sent below.
										msg_2.put("homeworkId",
												homework.getTaskID());
										msg_2.put("taskId",
												homework.getTaskID());
										msg_2.put("title",
												homework.getTitle());
										msg_2.put("className",
												homework.getClassName());
										msg_2.put("courseName",
												homework.getClassName());
										msg_2.put("dateSubmit",
												homework.getDateSubmit());
										msg_2.put("fullScore",
												homework.getFullscore());
										msg_2.put("standardScore", 0);
										msg_2.put("questions",
												homework.getHomeworkImg_path());
										msg_2.put("answer",
												homework.getAnswerImg_path());
										msg_2.put("questionDescribe",
												homework.getQdescribe());
										msg_2.put("answerDescribe",
												homework.getAnswerImg_path());
										msg_2.put("answerToParent",
												homework.getAnswertoparent());
										msg_2.put("answerToStudent",
												homework.getAnswertostudent());
										msg_2.put("teacherId", Integer.parseInt(mUserId));
										String students = homework.getStudents();
										// With an empty students string, the homework goes to the
										// whole class. All users of type 1 in the class are
										// fetched in one page, each gets a personal message, and
										// then one class message with msgType 22 is sent.
										if ("".equals(students)) {
											Map<String, Object> map1 = new HashMap<String, Object>();
											map1.put("schoolID", mSysVars.loginUser.getSchoolID());
											map1.put("gradeID", 0);
											map1.put("classID", Integer.parseInt(homework.getClassID()));
											map1.put("userType", 1);
											// A page size of Integer.MAX_VALUE with page index 0
											// asks for every matching user in a single response.
											map1.put("pageSize", Integer.MAX_VALUE);
											map1.put("pageIndex", 0);
											
												
											JSONObject userObj = WebServiceJava.getResponse(map1,
													"getUsers");
											JSONArray jsonUserArray = userObj.getJSONArray("getUsers");
											int lenth = jsonUserArray.length();
											for (int j = 0; j < lenth; j++) {
												JSONObject obj = (JSONObject) jsonUserArray.opt(j);
												JSONObject dataMap = new JSONObject();
												dataMap.put("sendUserId", mUserId);
												dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
												dataMap.put("userName", mSysVars.loginUser.getMyName());
												dataMap.put("receviceUserId", obj.getString("userID"));
												dataMap.put("msg", msg_2);
												sendNotification(dataMap);
											}
											JSONObject dataMap = new JSONObject();
											dataMap.put("userId", mSysVars.loginUser
													.getLoginId());// 标志用户id
											dataMap.put("msgSize", 6);
											dataMap.put("userName", mSysVars.loginUser.getMyName());
											dataMap.put("msgType", 22);
											Log.e(TAG, "----------msg------" + msg_2.toString());
											dataMap.put("msg", msg_2);
											dataMap.put("classId", homework.getClassID() + "");
											sendNotification(dataMap);

										} else {// 发选定
											// Otherwise students is read as ";"-separated
											// "name(id)" entries. For example, "A(12);B(34)" gives
											// studentIds "12,34,", which splits into "12" and
											// "34", one message each. An entry without "(" is
											// skipped, and one without ")" adds no ID.
											String[] arrStudent = students.split(";");
											String studentIds = "";
											String studentName = "";
											for (int i = 0; i < arrStudent.length; i++) {
												String strStudemt = arrStudent[i];
												if (strStudemt.indexOf("(") >= 0) {
													studentName = studentName
															+ strStudemt.substring(0, strStudemt.indexOf("("))
															+ ",";
													if (strStudemt.indexOf(")") >= 0) {
														studentIds = studentIds
																+ strStudemt.substring(
																		strStudemt.indexOf("(") + 1,
																		strStudemt.indexOf(")")) + ",";
													}
												}

											}
											String[] arrSelStudents = studentIds.split(",");
											for (int j = 0; j < arrSelStudents.length; j++) {
												JSONObject dataMap = new JSONObject();
												dataMap.put("sendUserId", mUserId);
												dataMap.put("msgType", ConstantsMember.MSG_HOMEWORK_PERSON);
												dataMap.put("userName", mSysVars.loginUser.getMyName());
												dataMap.put("receviceUserId", arrSelStudents[j]);
												dataMap.put("msg", msg_2);
												sendNotification(dataMap);
											}
										}
									
					
								
							// RELEASE_SUCESS is posted only after every notification step has run
							// without throwing.
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(RELEASE_FAIL);
						}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(RELEASE_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 通知学生作业已发布、答案已发布的接口
	 */
	private void sendNotification(final JSONObject dataMap) {

		// Each notification is sent on its own thread through the service held by SysVars, so a
		// slow send does not hold up the publish thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mSysVars.getService().sendMsg(dataMap);
			}
		}).start();
	}

	


	/**
	 * Reads mHomeWorkBeanList directly, so any change to that list must be followed by
	 * notifyDataSetChanged on the UI thread; the row position also serves as the item ID.
	 */
	class HomeworkListAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mHomeWorkBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHomeWorkBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			ViewHolder holder;
			// A row view is inflated and its children are looked up only once; recycled rows get
			// their holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.homework_list, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.homework_title);
				holder.kemuText = (ImageView) convertView
						.findViewById(R.id.homework_kemu);
				holder.classNameText = (TextView) convertView
						.findViewById(R.id.homework_class);
				holder.dateSubmitText = (TextView) convertView
						.findViewById(R.id.homework_submit);
				holder.detailed = (TextView) convertView
						.findViewById(R.id.tvdetailed);
				holder.publish = (Button) convertView
						.findViewById(R.id.btnpublish);

				holder.edit = (Button) convertView.findViewById(R.id.btnedit);
				holder.delhomework = (Button) convertView
						.findViewById(R.id.btndelete);
				holder.history = (Button) convertView
						.findViewById(R.id.btnHistory);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HomeWorkBean homeWorkBean = (HomeWorkBean) getItem(position);
			// Listeners are set again on every call, so a recycled row's buttons act on the
			// position the row shows now.
			final int index = position;
			if (mHomeWorkBeanList.size() > 0) {

				Drawable drawable;

				// Known course names get their own icon, and any other name, including null, gets
				// the generic icon.
				if ("数学".equals(homeWorkBean.getCourName())) {
					drawable = getResources().getDrawable(
							R.drawable.homework_shuxue_icon);
				} else if ("语文".equals(homeWorkBean.getCourName())) {
					drawable = getResources().getDrawable(
							R.drawable.homework_yuwen_icon);
				} else if ("英语".equals(homeWorkBean.getCourName())) {
					drawable = getResources().getDrawable(
							R.drawable.homework_english_icon);
				} else if ("活动".equals(homeWorkBean.getCourName())) {
					drawable = getResources().getDrawable(
							R.drawable.homework_activity_icon);
				} else if ("美术".equals(homeWorkBean.getCourName())) {
					drawable = getResources().getDrawable(
							R.drawable.homework_art_icon);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.homework_other_icon);
				}

				holder.kemuText.setImageDrawable(drawable);
				holder.classNameText.setText(homeWorkBean.getClassName());
				holder.dateSubmitText.setText(homeWorkBean.getDateSubmit());

				String title;
				// Titles of 16 or more characters are cut to their first 15, so a 20-character
				// title shows 15 characters while a 15-character title is shown whole.
				if (homeWorkBean.getTitle().length() >= 16) {
					title = homeWorkBean.getTitle().substring(0, 15);
				} else {
					title = homeWorkBean.getTitle();
				}
				holder.titleText.setText(title);
			}
			holder.detailed.setVisibility(View.GONE);

			// IS_PUBLISH为0时隐藏发布、编辑按钮，显示历史和详情按钮；为1时设置编辑、删除、发布按钮的事件
			if (IS_PUBLISH == 0) {
				// In the published list, the delete button is relabeled and opens the preview
				// screen, and the history button is shown.
				holder.publish.setVisibility(View.GONE);
				holder.edit.setVisibility(View.GONE);
				holder.history.setVisibility(View.VISIBLE);
				holder.delhomework.setText("详情");

				// History opens HomeworkHistory with the row's class and course IDs.
				holder.history
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e(TAG, "------onItemClick--------position="+ position);
								Intent i = new Intent(HomeworkListActivity.this,
										HomeworkHistory.class);
								HomeWorkBean WorkBean = mHomeWorkBeanList
										.get(index);
			
								i.putExtra("classId", WorkBean.getClassID());
								i.putExtra("courseId", WorkBean.getCourID());
								i.setFlags(3);
								startActivity(i);
								Log.e(TAG, "家长classId"+WorkBean.getClassID());
								
							}
						});
				holder.delhomework
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
					
						
							Intent i = new Intent(HomeworkListActivity.this,
									PreviewHomeworkActivity.class);
							HomeWorkBean WorkBean = mHomeWorkBeanList
									.get(index);
		
							// The preview is started with request code 50, so its result comes
							// back to onActivityResult for the reload or row removal.
							i.putExtra("workdata", WorkBean);
							i.putExtra("source", "HomeworkListActivity");
							startActivityForResult(i, 50);

					}
				});

			} else if (IS_PUBLISH == 1) {

				// Only teachers can open the editor; for other user types the edit button does
				// nothing. The result returns under REQUEST_EDIT.
				holder.edit.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "----------------right------------");

					if (mUserType.equals("老师")) {
							Intent intent = new Intent(
									HomeworkListActivity.this,
									HomeworkEditActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("HOMEWORK_EDIT_OBJECT",
									mHomeWorkBeanList.get(index));
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUEST_EDIT);

						}

					}

				});
				// Deleting first asks for confirmation; only the positive button calls deleteData
				// with the row's task ID.
				holder.delhomework.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.e(TAG, "--------------left--------------");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeworkListActivity.this);
						builder.setTitle("你确定要删除吗？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

										deleteData(mHomeWorkBeanList.get(index)
												.getTaskID());
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});
						builder.create().show();
					}
				});

				// Publish sends the row's bean to ReleaseHomework, which removes the row on
				// success through RELEASE_SUCESS.
				holder.publish.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "----------------发布------------");
						ReleaseHomework(mHomeWorkBeanList.get(index));

					}
				});

			}

			return convertView;

		}

		/**
		 * Holds a row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {

			TextView titleText;
			ImageView kemuText;
			TextView dateSubmitText;
			TextView classNameText;
			Button delhomework;
			TextView detailed;
			Button publish;
			Button edit;
			Button history;

		}
	}

}
