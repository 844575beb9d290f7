/*
 * Shows a role-dependent screen of exam lists and score lists for the logged-in user. Worker
 * threads call the web services and post Messages to mHandler, which runs on the main thread and
 * refills the lists and adapters. Exams are shown first from an XStream XML cache in
 * SharedPreferences (arg1 LOCAL) and then from the network (arg1 NET). The handler splits them by
 * release type between two pull-to-refresh lists; the first NET result is re-cached and starts
 * attachment image downloads. Scores come from a teacher query or a per-student query, and a
 * parent must pick a child first.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.bean.HomeWorkBean;
import com.melritix.bean.ScoreBean;
import com.melritix.bean.ScoreReleaseBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.ScoreAdapter;
import com.melritix.dyq.adater.ScoreStudentAdapter;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click listener for the title-bar buttons and as the item listener for both exam
 * lists. All list data is changed on the main thread in mHandler, except mTempList, which is built
 * by the network thread.
 */
public class ExamListActivity extends Activity implements OnClickListener,OnItemClickListener{
	
	private static final String TAG = "ExamListActivity";
	/**
	 * Message codes read by mHandler. SUCESS carries a HomeWorkBean list and uses arg1 to say
	 * whether it came from LOCAL or NET. QUESTION and ANSWER are not message codes; initAttsList
	 * uses them to pick the target attachment list.
	 */
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	protected static final int DELETE_CUSECC = 2;//删除成功的标记
	protected static final int DELETE_FAIL = 3;//删除失败的标记
	protected static final int QUESTION = 4;//查看题目
	protected static final int ANSWER = 5;//查看答案
	protected static final int NET = 6;//网络加载成功
	private static final int LOCAL = 7;//加载本地数据成功
	private static final int SCORE_SUCCESS = 8;
	private static final int SCORE_FIAL = 9;
	private static final int SCORERELEASE = 10;
	/**
	 * Preference key for the XML of the cached exam list. CURRENT_TEACHER stores the user id the
	 * cache was written for, and initDataFromLocal checks it so one user never sees another user's
	 * cached list.
	 */
	private final String EXAM_LIST_KEY = "EXAM_LIST_KEY";
	private static final String CURRENT_TEACHER = "CURRENT_TEACHER";
	private TextView mTitleTextview;//收发主标题
	private TextView mLeftButton;//收发返回按钮
	private ExamListAdaptor mAdapter;
	private ExamListAdaptor mAdapter1;
	private TextView mRightButton;
	private TextView mRightButtontext;
	/**
	 * Full list from the last SUCESS message. The handler rebuilds mHomeWorkBeanList1 (release
	 * types "1" and "2", shown in mListView) and mHomeWorkBeanList0 (release type "0", shown in
	 * mListView1) from it. mTempList is filled by the network thread and posted as is.
	 */
	public ArrayList<HomeWorkBean> mHomeWorkBeanList = new ArrayList<HomeWorkBean>();
	public ArrayList<HomeWorkBean> mHomeWorkBeanList1 = new ArrayList<HomeWorkBean>();
	public ArrayList<HomeWorkBean> mHomeWorkBeanList0 = new ArrayList<HomeWorkBean>();
	public ArrayList<HomeWorkBean> mTempList = new ArrayList<HomeWorkBean>();
	private PullToRefreshListView mListView;
	private PullToRefreshListView mListView1;
	private PullToRefreshListView scoreListView;
	private String mUserId;
	private String mUserType;
	private ProgressDialog mDeleteDialog;
	private SharedPreferences mPreferences;
	/**
	 * Set by either pull-to-refresh listener and cleared in SUCESS once both refresh headers are
	 * told to finish.
	 */
	private boolean mDownRefresh = false;
	private SysVars mSysVars;
	private XStream mXStream;
	/**
	 * Refilled by initAtt for one bean at a time and read straight afterwards by the download
	 * loop.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	/**
	 * Becomes true on the first NET result, so later network reloads in this instance are neither
	 * cached again nor re-downloaded.
	 */
	private boolean mFlag = false;
	Button search,examLayout,examLayout1,scoreLayout;
	EditText searchKey;
	LinearLayout teacherLayout,studentLayout;
	LinearLayout examListLayout,examListLayout1,examListLayout123,scoreListLayout;
	ImageView exam_Layout_bt,exam_Layout1_bt,score_Layout_bt;
	private RelativeLayout relaNullDateListe;
	/**
	 * Three index-aligned lists filled by chooseChild: class id, child name and student id at the
	 * same index describe one child.
	 */
	List<String>classID=new ArrayList<String>();
	List<String>name=new ArrayList<String>();
	List<String>sutdentId=new ArrayList<String>();
	AlertDialog.Builder dialog;
	AlertDialog.Builder releaseDialog;
	/**
	 * Student id and class id of the child a parent chose; used by initScoreDateStudent and the
	 * parent branch of initDataFromNet.
	 */
	String sutdentID;
	String classId;
	/**
	 * 1 selects the tab backed by mHomeWorkBeanList1, 0 the one backed by mHomeWorkBeanList0;
	 * onItemClick reads it to choose the list. Being static, it is shared by every instance and
	 * keeps its last value between openings.
	 */
	private static int statusofrelease=1;
	ScoreAdapter scoreAdapter;
	ScoreStudentAdapter scoreStudentAdapter;
	/**
	 * scoreList gathers fetched scores; sub_scoreList also receives the 语文 rows of the teacher
	 * fetch; showScoreList is what the score adapters display and what score item clicks index
	 * into.
	 */
	ArrayList<ScoreBean> scoreList=new ArrayList<ScoreBean>();
	ArrayList<ScoreBean> sub_scoreList=new ArrayList<ScoreBean>();
	ArrayList<ScoreBean> showScoreList=new ArrayList<ScoreBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam_list);
		mRightButton = (TextView) findViewById(R.id.title_bar_right);
		mRightButtontext=(TextView)findViewById(R.id.title_bar_right_text);
		mRightButton.setOnClickListener(this);
		mRightButtontext.setOnClickListener(this);
		// Relies on the application object being SysVars with loginUser already set; every role
		// check below reads mUserType taken from it.
		mSysVars=(SysVars)getApplication();
		mUserId = mSysVars.loginUser.getLoginId();
        mUserType = mSysVars.loginUser.getType();  
        //家长端选择孩子的操作
        chooseChild();
		// For a parent with one child, chooseChild has already started the score fetch. Its
		// SCORE_SUCCESS message is only handled after onCreate returns, when the views bound here
		// exist.
		initViewAndListener();
		ImageButton backButton=(ImageButton)findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		// Preferences and XStream must exist before initDataFromLocal reads the cache.
		mPreferences = getSharedPreferences("exam_messages", MODE_PRIVATE);
		mXStream = new XStream(new DomDriver());
		mXStream.allowTypes(new Class[] { HomeWorkBean.class }); // the cached list (XStream 1.4.18+ reads only allowed types)
		if(!"老师".equals(mUserType)){
			mRightButton.setVisibility(View.INVISIBLE);// 非老师隐藏发布按钮
			mRightButtontext.setVisibility(View.INVISIBLE);
		}
		// Cache first, then network: the cached list is shown while the network thread runs, and
		// the NET result later replaces it through the same SUCESS path.
		initDataFromLocal();
		initDataFromNet();
		//获取成绩信息
		if("老师".equals(mUserType)){
			initScoreDate();
		   }else if("学生".equals(mUserType)){
			initScoreDateStudent();
		   }
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Teacher score load on a worker thread: requests up to 100 exam subjects, page 0, with
	 * classID 0. It rebuilds scoreList on Status 0 and posts either SCORE_SUCCESS with scoreList
	 * itself or SCORE_FIAL. A JSON error is only printed, and no message is posted.
	 */
	void initScoreDate(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HashMap<String,Object> params=new HashMap<String,Object>();
				// Expects a numeric login id; parseInt throws on anything else.
				params.put("teacherID",Integer.parseInt(mSysVars.loginUser.getLoginId()));
				params.put("classID",0);
				params.put("pageSize", 100);
				params.put("pageIndex",0);
				String result=WebServiceJava.getAllResponse(params, "getExamSubjects");
				System.out.println("result="+result);
					JSONObject object;
					try {
						object = new JSONObject(result);
						int Status=object.getInt("Status");
						if (Status==0) {
							// scoreList is cleared before refilling, but sub_scoreList is not, so
							// its 语文 rows build up over repeated loads.
							scoreList.clear();
							JSONArray jsonArray=object.getJSONArray("examSubjects");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								ScoreBean scoreBean=new ScoreBean(jsonObject);
								if (jsonObject.getString("courseList").equalsIgnoreCase("语文")) {
									sub_scoreList.add(scoreBean);
									scoreList.add(scoreBean);
								}else{
									scoreList.add(scoreBean);
								}
								
							}
							
							Message message=new Message();
							message.what=SCORE_SUCCESS;
							message.obj=scoreList;
							mHandler.sendMessage(message);
						}else{
							mHandler.sendEmptyMessage(SCORE_FIAL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				

			}
		}).start();
	}
	/**
	 * Per-student score load on a worker thread. A student uses their own id and first class id; a
	 * parent uses sutdentID and classId chosen in chooseChild; other types send neither key.
	 * scoreList is not cleared here, so each call adds its rows to those already held.
	 */
	void initScoreDateStudent(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HashMap<String,Object> params=new HashMap<String,Object>();
				String myId = "";
				if (mUserType.equals("学生")) {
					params.put("studentId",Integer.parseInt(mUserId));
					myId = mUserId;
					params.put("classID",Integer.parseInt(mSysVars.loginUser.getClassID_list().get(0)));
					}else if(mUserType.equals("家长")){
						params.put("studentId",Integer.parseInt(sutdentID));
						myId = sutdentID;
						params.put("classID",Integer.parseInt(classId));
					}
				params.put("pageSize", 100);
				params.put("pageIndex",0);
				String result=WebServiceJava.getAllResponse(params, "getScoresByStudentID");
				System.out.println("result="+result);
					JSONObject object;
					try {
						object = new JSONObject(result);
						int Status=object.getInt("Status");
						if (Status==0) {
							JSONArray jsonArray=object.getJSONArray("ScoresByStudentID");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								ScoreBean scoreBean=new ScoreBean();
								scoreBean.setReportID(jsonObject.getString("reportID"));
								scoreBean.setClassID(jsonObject.getString("classID"));
								// Keeps only the text before the first space, so a date with a
								// time part loses the time.
								scoreBean.setBeginDate(jsonObject.getString("beginDate").split(" ")[0]);
								scoreBean.setEndDate(jsonObject.getString("endDate").split(" ")[0]);
								scoreBean.setTitle(jsonObject.getString("title"));
								scoreBean.setStatus(jsonObject.getInt("status"));
								scoreBean.setCourseList(jsonObject.getString("scores"));
								// Several ScoreBean fields are reused for other data: gradeID
								// holds the student id, gradeStr the student name, ahthorDate the
								// total score, courseList the scores text. The score item click
								// reads them back under the same mapping.
								scoreBean.setGradeID(myId);
								scoreBean.setGradeStr(jsonObject.getString("name"));//gradeStr
								scoreBean.setAhthorDate(jsonObject.getString("totalScore"));
								scoreBean.setAuthor(jsonObject.getString("techerName"));
								scoreBean.setClassName(jsonObject.getString("ClassName"));
								scoreBean.setSchoolID(Integer.parseInt(jsonObject.getString("author")));//默认用这个字段保存教师id
								scoreBean.setExamCycleStr(jsonObject.getString("remark"));//默认存放的是评语
								scoreList.add(scoreBean);
								
							}
							
							Message message=new Message();
							message.what=SCORE_SUCCESS;
							message.obj=scoreList;
							mHandler.sendMessage(message);
						}else{
							mHandler.sendEmptyMessage(SCORE_FIAL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				
			}
		}).start();
	}
	/**
	 * 获取本地缓存
	 */
	private void initDataFromLocal(){
		// The cache is used only when it was written for the current user id. Deserialization runs
		// on the UI thread, and the handler sees the posted LOCAL message after onCreate returns.
		String currentTeacherID = mPreferences.getString(CURRENT_TEACHER, "");//获取当前老师id
		if(currentTeacherID.equals(mUserId)){
			String result = mPreferences.getString(EXAM_LIST_KEY, null);
			if(result != null && !"".equals(result)){
				ArrayList<HomeWorkBean> list = (ArrayList<HomeWorkBean>)mXStream.fromXML(result);
				ArrayList<HomeWorkBean> templist = new ArrayList<HomeWorkBean>(list);
				sendMessage(list, LOCAL);//本地数有数据直接发送到handler执行
			}
		}

	}
	/**
	 * 从网络加载数据
	 */
	private void initDataFromNet() {
		// Network exam load on a worker thread. It clears the shared mTempList, fills it through
		// initHomework for the role, and posts it as NET. The date range runs from a fixed start
		// to today in yyyy-MM-dd form. A false result from initHomework means FAIL was already
		// posted, so the thread returns without a SUCESS.
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				int toNum = 8;
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				mTempList.clear();
				if (mUserType.equals("学生")) {
					ArrayList<String> classId_List = mSysVars.loginUser.getClassID_list();
					int ClassId = Integer.parseInt(classId_List.get(0));
					// A class id of 0 or less means no class: an empty list is cached and posted
					// so the screen shows the empty view, and a notice is shown.
					if(ClassId > 0){
						if(!initHomework(classId_List.get(0), "0", "2012-01-01", sdf.format(date),100, toNum)){
							return;
						}
					}else{
						saveToLocal(mTempList);
						sendMessage(mTempList, NET);//保证成功后获取本地数据
						// The Toast is posted to the UI thread, and this thread returns.
						showMessage("该学生未尚未分配班级");
					    return;
					}
				}else if(mUserType.equals("老师")){
					// Teachers query by their own id with class "0".
					if(!initHomework("0", mUserId, "2012-01-01", sdf.format(date),100, 0)){
						return;
					}
				}else if(mUserType.equals("家长")){
					ArrayList<String> classId_List = mSysVars.loginUser.getClassID_list();
					// The class check reads the login user's first class id, but the request uses
					// classId, the child chosen in chooseChild.
					int classID = Integer.parseInt(classId_List.get(0));
					if(classID > 0){
						if(!initHomework(classId+"", "0", "2012-01-01", sdf.format(date),100, toNum)){
							return;
						}
					}else{
						saveToLocal(mTempList);
						sendMessage(mTempList, NET);//保证成功后获取本地数据
						showMessage("该学生未尚未分配班级");
					    return;
					}
				}
				// Posts mTempList itself, not a copy; the handler copies it into mHomeWorkBeanList
				// with addAll, and a later initDataFromNet clears mTempList again.
				sendMessage(mTempList, NET);
			}
		}).start();
	}
	/**
	 * 发送消息
	 * @param materialBeanList
	 */
	private void sendMessage(Object materialBeanList,int flag){
		Log.e(TAG, "-------sendMessage------------");
		Message msg =mHandler.obtainMessage();
		msg.what = SUCESS;
		msg.obj = materialBeanList;
		msg.arg1 = flag;	
		mHandler.sendMessage(msg);
	}
	/**
	 * 把从网络（服务器）拿到的数据，缓存到本地
	 */
	private void saveToLocal(final List<HomeWorkBean> list){
		Log.e(TAG, "-------saveToLocal------------");
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = mPreferences.edit();
				try{
					String xml = mXStream.toXML(list);
					editor.putString(EXAM_LIST_KEY, xml);
					editor.putString(CURRENT_TEACHER, mUserId);
					editor.commit();
				}catch(ConcurrentModificationException e){
				}
			}
		}).start();
	}
	/**
	 * Shows the progress dialog on the UI thread, then deletes on a worker. The index refers to
	 * mHomeWorkBeanList, the full list. On success the bean is removed, the remaining list is
	 * re-cached and DELETE_CUSECC is posted; a false result posts DELETE_FAIL. IO and parse errors
	 * are only printed, and no message is posted for them.
	 */
	private void deleteData(final int index){
		mDeleteDialog = new ProgressDialog(this);
		mDeleteDialog.setMessage("正在删除....");
		mDeleteDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "-----deleteData--------");
				int taskid = Integer.valueOf(mHomeWorkBeanList.get(index).getTaskID());
				try {
					Boolean result =WebService.deleteExam(taskid);
					if(result){
						mHomeWorkBeanList.remove(index);
						saveToLocal(mHomeWorkBeanList);
						mHandler.sendEmptyMessage(DELETE_CUSECC);
					}else{
						mHandler.sendEmptyMessage(DELETE_FAIL);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 显示删除提示框
	 * @param view
	 */
	private void showDeleteItemDialog(final View view) {
		// The view's tag must be an Integer position; cancel also hides that view.
		final int position = (Integer) view.getTag();//获取点击的该HomeWorkBeanList
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("要删除作业？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				view.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteData(position);
			}
		});
		builder.create().show();
	}
	/**
	 * 从服务器上获取班级考试信息
	 * @param classId
	 * @param T_Id
	 * @param DatePlan
	 * @param DatePlan2
	 * @param classType
	 * @param toNum
	 * @return
	 */
	private boolean initHomework(String classId, String T_Id,String DatePlan, String DatePlan2,int classType, int toNum){
		// Fetches the raw exam text and parses it into mTempList. Any exception, including a
		// record with too few fields, posts FAIL and returns false so the caller stops.
		boolean result = true;
		try {
			String result1 = WebService.showExam(classId, T_Id, DatePlan,DatePlan2,100);
			Log.e(TAG, "result=" + result1);
			initHomeWorkBean(result1);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL);
			result = false;
		}
		return result;
	}
	@SuppressWarnings("unused")
	private void initHomeWorkBean(String result) {

		// Skips null, empty, and any text that "NULL" ends with, such as NULL itself.
		if (result != null && !"NULL".endsWith(result) && !"".equals(result)) {
			String[] Materirecord = getResources().getStringArray(R.array.JobRecord);
			// Records are separated by "$%^" and fields by "!@#". The limit of -1 keeps trailing
			// empty fields, so the fixed indexes below stay valid when the last fields are blank.
			String[] Materirecord1 = result.split("\\$\\%\\^");
			for (int i = 0; i < Materirecord1.length; i++) {
				String[] MaterirecordField = getResources().getStringArray(R.array.JobField);
				String[] MaterirecordField1 = Materirecord1[i].split("\\!\\@\\#", -1);
				HomeWorkBean homeWorkBean = new HomeWorkBean();
				// Field layout read here: 0 title, 1 class id, 2 task id, 3 class name, 5 submit
				// time, 6 course name, 8 and 9 question and answer image paths, 10 and 11 their
				// descriptions, 12 to 15 score, power, exam type, release type, 17 answer
				// visibility, 18 student ids. A record needs at least 19 fields.
				homeWorkBean.setClassID(MaterirecordField1[1]);
				homeWorkBean.setTaskID(MaterirecordField1[2]);
				homeWorkBean.setClassName(MaterirecordField1[3]);
				homeWorkBean.setTitle(MaterirecordField1[0]);
				homeWorkBean.setDateSubmit(MaterirecordField1[5].split(" ")[0]);
				homeWorkBean.setCourName(MaterirecordField1[6]);
				homeWorkBean.setHomeworkImg_path(MaterirecordField1[8]);
				homeWorkBean.setAnswerImg_path(MaterirecordField1[9]);
				homeWorkBean.setQdescribe(MaterirecordField1[10]);
				homeWorkBean.setAdescribe(MaterirecordField1[11]);
				homeWorkBean.setZScroes(MaterirecordField1[12]);
				homeWorkBean.setExamPower(MaterirecordField1[13]);
				homeWorkBean.setExamType(MaterirecordField1[14]);
				homeWorkBean.setReleaseType(MaterirecordField1[15]);
				// Maps the visibility code to two flags: "0" gives student 1 and parent 1, "1"
				// gives student 0 and parent 1, "2" gives student 1 and parent 0; any other value,
				// or empty, gives both 0.
				String ad=MaterirecordField1[17];//是否发布给家长和学生
				if(!"".equals(ad)){
					if("0".equals(ad)){
						homeWorkBean.setAnswertostudent(1);
						homeWorkBean.setAnswertoparent(1);
					}else if("1".equals(ad)){
						homeWorkBean.setAnswertostudent(0);
						homeWorkBean.setAnswertoparent(1);
					}else if("2".equals(ad)){
						homeWorkBean.setAnswertostudent(1);
						homeWorkBean.setAnswertoparent(0);
					}else {
						homeWorkBean.setAnswertostudent(0);
						homeWorkBean.setAnswertoparent(0);
					}
				}else {
					homeWorkBean.setAnswertostudent(0);
					homeWorkBean.setAnswertoparent(0);
				}
				
				if(mUserType.equals("学生")){
					// A student keeps a record aimed at everyone (empty field 18) or one whose id
					// text contains theirs. This is a substring test, so an id of 12 also matches
					// the text 123.
					if(MaterirecordField1[18].equals("")||MaterirecordField1[18].contains(mUserId)){
						mTempList.add(homeWorkBean);
					}
				}else if(mUserType.equals("家长")){
					//判断第18位的studentid是否是家长的子女，是则显示，否则不显示
					boolean isHave = false;
					// A parent keeps a record when field 18 is empty or contains the first "!@#"
					// field of any child entry; the loop stops at the first match.
					String studentid = MaterirecordField1[18];
					if(!studentid.equals("")){
						for(int j = 0;j<mSysVars.loginUser.getChildren_list().size();j++){
							String[] cd_list = mSysVars.loginUser.getChildren_list().get(j).split("\\!\\@\\#");
							if(studentid.contains(cd_list[0])){
								isHave = true;
								break;
							}
						}
						if(isHave){
							mTempList.add(homeWorkBean);
						}
					}else{
						mTempList.add(homeWorkBean);
					}
				}else{
					// Teachers and any other type keep every record.
					mTempList.add(homeWorkBean);
				}

			}
		}

	}
	/**
	 * For each bean in mHomeWorkBeanList, fills the attachment lists and starts one download
	 * thread per URL: type 1 for question images, 2 for answer images. Any exception ends the
	 * whole loop.
	 */
	private void downLoadAttImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					for (HomeWorkBean homeWorkBean : mHomeWorkBeanList) {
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
	}
	private void downLoadAttImg(String url, final int type) {
		String temp_str = "http://www.school.example/";
		// Prefixes the fixed base address and turns backslashes into slashes, so a path a\b.jpg
		// becomes the base followed by a/b.jpg.
		final String flilname_url_str = temp_str + url.replace("\\", "/");
		Log.e(TAG, "url=" + flilname_url_str);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageUtil.downLoadAttImg(ExamListActivity.this,flilname_url_str, type);
			}
		}).start();
	}
	/**
	 * 处理附件截串
	 * 
	 * @param homeWorkBean
	 */
	private void initAtt(HomeWorkBean homeWorkBean) {
		// Clears both lists first, so after the call they hold only this bean's attachments. A
		// failure is printed and leaves whatever was added before it.
		try {
			mQueAttachmentList.clear();
			mAnsAttachmentList.clear();
			String queStr = homeWorkBean.getHomeworkImg_path();
			String temp_str = "http://www.school.example/";
			initAttsList(queStr, temp_str, QUESTION);// 处理成题目的附件列表
			String ansStr = homeWorkBean.getAnswerImg_path();
			initAttsList(ansStr, temp_str, ANSWER);// 处理成答案的附件列表
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initAttsList(String attsStr,String temp_str,int type){
		if(attsStr != null){
			// Strips the base address, splits on "#", and keeps the part after "@|@" of each entry
			// that has one. For example, x@|@p/q.jpg#y@|@r.jpg gives p/q.jpg and r.jpg, while
			// entries without "@|@" are dropped.
			String[] tempImgStr = attsStr.replace(temp_str, "").split("#");
			if(tempImgStr != null && tempImgStr.length > 0){
				for(String str : tempImgStr){
					if(str != null && !str.equals("") && str.contains("@|@")){
						// Any type other than QUESTION goes to the answer list.
						if(type == QUESTION){
							mQueAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}else{
							mAnsAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}
					}
				}
			}
		}
	}
	
	/** Shows the toast on the UI thread, also when asked from a worker thread. */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ExamListActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Parent only. Each child entry splits on "!@#" into student id (0), name (1) and class id
	 * (5), and repeated student ids are skipped. No children shows a dialog that closes the
	 * screen; one child is selected at once and its scores loaded; several children show a picker.
	 */
	private void chooseChild(){
		if("家长".equals(mUserType)){
			for(int i = 0;i<mSysVars.loginUser.getChildren_list().size();i++){
				String children_list[] = mSysVars.loginUser.getChildren_list().get(i).split("\\!\\@\\#");
				boolean isHave = false;
				for(int j = 0;j<sutdentId.size();j++){
					if(sutdentId.get(j).equals(children_list[0])){
						isHave = true;
						break;
					}
				}
				if(!isHave){
					classID.add(children_list[5]);// ****班级Id*****
					name.add(children_list[1]);// ****姓名*****
					sutdentId.add(children_list[0]);// ****学生的Id*****
				}
			}
			if(name.size() == 0){//如果没有孩子信息，则提示“没有找到您的孩子”
				// Both the single item and the button dismiss the dialog and finish the activity,
				// since nothing can be shown without a child.
				dialog =
						new AlertDialog.Builder(this)
						.setTitle("请选择班级:")
						.setItems(new String[]{"没有找到您的孩子的信息"}, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								finish();
							}
						})
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								}
							}).setOnKeyListener(new OnKeyListener() {//返回键关闭并退出
								@Override
				                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				                    // The back key closes the dialog and the screen. Returning
				                    // false leaves the key to the dialog's default handling as
				                    // well.
				                    if (keyCode == KeyEvent.KEYCODE_BACK) {
				                        dialog.dismiss();
				                        finish();
				                    }
				                    return false;
				                }
						});
				dialog.show();
			}else if(name.size() == 1){//如果只有一个孩子
				// The selection is made before initDataFromNet runs in onCreate, so the parent
				// exam query has a class id.
				classId=classID.get(0);
				sutdentID=sutdentId.get(0);
				initScoreDateStudent();
			}else if(name.size() > 1){
				dialog =
						new AlertDialog.Builder(this)
						.setTitle("请选择孩子:")
						.setItems(name.toArray(new String[0]), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The chosen index is valid in all three aligned lists. Both
								// scores and exams are reloaded for that child.
								classId=classID.get(which);
								sutdentID=sutdentId.get(which);
								initScoreDateStudent();
								initDataFromNet();

							}
						}) .setOnKeyListener(new OnKeyListener() {//返回键关闭并退出
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                    if (keyCode == KeyEvent.KEYCODE_BACK) {
	                        dialog.dismiss();
	                        finish();
	                    }
	                    return false;
	                }
			});
				// The picker can't be dismissed by touching outside, so a parent must pick a child
				// or leave with back.
				dialog.show().setCanceledOnTouchOutside(false);;//点击外部区域不可取消
			}
		}
	}
	private void initViewAndListener(){
		relaNullDateListe = (RelativeLayout) findViewById(R.id.relaNullDateListe);
		examLayout = (Button) findViewById(R.id.exam_layout);
		examLayout1 = (Button) findViewById(R.id.exam_layout1);
		scoreLayout = (Button) findViewById(R.id.score_layout);
		exam_Layout_bt = (ImageView) findViewById(R.id.exam_layout_bt);
		exam_Layout1_bt = (ImageView) findViewById(R.id.exam_layout1_bt);
		score_Layout_bt = (ImageView) findViewById(R.id.score_layout_bt);
		examListLayout = (LinearLayout) findViewById(R.id.exam_list);
		examListLayout123 = (LinearLayout) findViewById(R.id.unreleased_liner);
		examListLayout1=(LinearLayout)findViewById(R.id.exam_list1);
		scoreListLayout=(LinearLayout)findViewById(R.id.score_list);
		searchKey = (EditText) findViewById(R.id.search_key);
		search = (Button) findViewById(R.id.search);
		teacherLayout = (LinearLayout) findViewById(R.id.teacher);
		studentLayout = (LinearLayout) findViewById(R.id.student);
		// Teachers get the teacher tab layout; everyone else gets the student layout without the
		// unreleased-exam container.
		if("老师".equals(mUserType)){
			teacherLayout.setVisibility(View.VISIBLE);
			studentLayout.setVisibility(View.GONE);
		}else{
			examListLayout123.setVisibility(View.GONE);
			teacherLayout.setVisibility(View.GONE);
			studentLayout.setVisibility(View.VISIBLE);
		}
		
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filters the full scoreList by title substring, and an empty key keeps every row.
				// It posts a new list, so scoreList itself is unchanged and only showScoreList,
				// which the handler refills, is narrowed.
				ArrayList<ScoreBean> tempList=new ArrayList<ScoreBean>();
				
				for (int i = 0; i < scoreList.size(); i++) {
					if (scoreList.get(i).getTitle().contains(searchKey.getText().toString()) || searchKey.getText().toString().equals("")) {
						tempList.add(scoreList.get(i));
					}
				}
				Message message=new Message();
				message.what=SCORE_SUCCESS;
				message.obj=tempList;
				mHandler.sendMessage(message);
			}
		});
		examLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab handler sets which container is visible and highlights its own tab and
				// marker. Only the two exam tabs change statusofrelease; the score tab leaves it
				// as it was.
				statusofrelease=1;
				examListLayout.setVisibility(View.VISIBLE);
				examListLayout1.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.GONE);
				examLayout.setTextColor(Color.parseColor("#EEC900"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#EEC900"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout1.setTextColor(Color.parseColor("#000000"));
				scoreLayout.setTextColor(Color.parseColor("#000000"));
				}
			});
		examLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statusofrelease=0;
				examListLayout1.setVisibility(View.VISIBLE);
				examListLayout.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.GONE);
				examLayout1.setTextColor(Color.parseColor("#EEC900"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#EEC900"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout.setTextColor(Color.parseColor("#000000"));
				scoreLayout.setTextColor(Color.parseColor("#000000"));
				}
			});
		scoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreLayout.setTextColor(Color.parseColor("#EEC900"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#EEC900"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout.setTextColor(Color.parseColor("#000000"));
				examLayout1.setTextColor(Color.parseColor("#000000"));
				examListLayout.setVisibility(View.GONE);
				examListLayout1.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.VISIBLE);
				}
			});
		
		mListView = (PullToRefreshListView) findViewById(R.id.exam_editModeList);
		mListView1 = (PullToRefreshListView) findViewById(R.id.exam_editModeList1);
		scoreListView = (PullToRefreshListView) findViewById(R.id.score_editModeList);
		// Both exam lists share onItemClick, and both refresh listeners run the same full network
		// reload.
		mListView.setOnItemClickListener(this);
		mListView1.setOnItemClickListener(this);
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;
				initDataFromNet();
			}
		});
		mListView1.setonRefreshListener(new OnRefreshListener(){

			@Override
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;
				initDataFromNet();				
			}			
		});
		
		scoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are offset by one, so row 1 maps to showScoreList index 0. Teachers
				// open the release screen for a result (SCORERELEASE); others open the detail
				// screen with a ScoreReleaseBean rebuilt from the reused ScoreBean fields.
				if (mUserType.equals("老师")) {
					Intent intent=new Intent(ExamListActivity.this,ScoreReleaseActivity.class);
					intent.putExtra("title",showScoreList.get(arg2-1).getTitle());
					intent.putExtra("grade",showScoreList.get(arg2-1).getGradeStr());
					intent.putExtra("classStr",showScoreList.get(arg2-1).getClassName());
					intent.putExtra("classId",showScoreList.get(arg2-1).getClassID());
					intent.putExtra("examType",showScoreList.get(arg2-1).getExamCycleStr());
					intent.putExtra("beginDate",showScoreList.get(arg2-1).getBeginDate());
					intent.putExtra("endDate",showScoreList.get(arg2-1).getEndDate());
					intent.putExtra("reportID",showScoreList.get(arg2-1).getReportID());
					intent.putExtra("status",showScoreList.get(arg2-1).getStatus());
					
					startActivityForResult(intent, SCORERELEASE);
				}else{
					Intent intent=new Intent(ExamListActivity.this,ScoreReleaseDetailActivity.class);
					ScoreReleaseBean bean=new ScoreReleaseBean();
					bean.setTitle(showScoreList.get(arg2-1).getTitle());
					bean.setBeginDate(showScoreList.get(arg2-1).getBeginDate());
					bean.setEndDate(showScoreList.get(arg2-1).getEndDate());
					bean.setName(showScoreList.get(arg2-1).getGradeStr());
					// gradeID holds the student id here and must be numeric for parseInt.
					bean.setStudentId(Integer.parseInt(showScoreList.get(arg2-1).getGradeID()));
					bean.setRemark(showScoreList.get(arg2-1).getExamCycleStr());
					bean.setTotalScore(showScoreList.get(arg2-1).getAhthorDate());
					bean.setClassName(showScoreList.get(arg2-1).getClassName());
					bean.setScore(showScoreList.get(arg2-1).getCourseList());
					bean.setTeacherId(showScoreList.get(arg2-1).getSchoolID()+"");
					bean.setTeacherName(showScoreList.get(arg2-1).getAuthor());
					intent.putExtra("status",showScoreList.get(arg2-1).getStatus());
					intent.putExtra("classId",showScoreList.get(arg2-1).getClassID());
					intent.putExtra("reportID",showScoreList.get(arg2-1).getReportID());
					intent.putExtra("scoreBean",bean);
					startActivity(intent);
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				/**下拉刷新**/
				if(mDownRefresh){
					// Both exam lists are told to finish refreshing, whichever one started it.
					mListView.onRefreshComplete();
					mListView1.onRefreshComplete();
					mDownRefresh = false;
				}
				if (msg.obj != null) {
					Log.e(TAG, "-------msg.obj!=null------------");
					// All three lists are cleared and refilled in place, because the adapters hold
					// these same list objects.
					mHomeWorkBeanList.clear();
					mHomeWorkBeanList0.clear();
					mHomeWorkBeanList1.clear();
					ArrayList<HomeWorkBean> templist = (ArrayList<HomeWorkBean>) msg.obj;
					mHomeWorkBeanList.addAll((ArrayList<HomeWorkBean>) msg.obj);
					for(HomeWorkBean examitem:mHomeWorkBeanList){
						String releaseType=examitem.getReleaseType();
						// Release types "1" and "2" go to mHomeWorkBeanList1 and "0" to
						// mHomeWorkBeanList0; any other value stays only in the full list.
						if(releaseType.equals("1")){
							mHomeWorkBeanList1.add(examitem);
						}else if(releaseType.equals("0")){
							mHomeWorkBeanList0.add(examitem);
						}else if(releaseType.equals("2")){
							mHomeWorkBeanList1.add(examitem);
						}
					}
					// Only the first NET result is cached and triggers image downloads; LOCAL
					// results never do.
					if(msg.arg1 == NET && !mFlag){
						mFlag = true;
						saveToLocal((ArrayList<HomeWorkBean>) msg.obj);//把从网络拿的数据缓存到本地
						downLoadAttImg();
					}
				}else{
					relaNullDateListe.setVisibility(View.VISIBLE);
				}
				// Both checks set the same view, so the mHomeWorkBeanList0 check runs last and
				// decides whether the empty view stays.
				if (mHomeWorkBeanList1.size()<=0) {
					relaNullDateListe.setVisibility(View.VISIBLE);
				}else{
					relaNullDateListe.setVisibility(View.GONE);
				}
				if (mHomeWorkBeanList0.size()<=0) {
					relaNullDateListe.setVisibility(View.VISIBLE);
				}else{
					relaNullDateListe.setVisibility(View.GONE);
				}
				// Adapters are created once over the two sublists; later messages only need a
				// change notification.
				if (mAdapter == null) {
					Log.e(TAG, "mAdapter="+String.valueOf(mAdapter));
					mAdapter = new ExamListAdaptor(mHomeWorkBeanList1);
					mAdapter1= new ExamListAdaptor(mHomeWorkBeanList0);
					mListView.setAdapter(mAdapter);
					mListView1.setAdapter(mAdapter1);
				} else {
					Log.e(TAG, "mAdapter="+String.valueOf(mAdapter));
					mAdapter.notifyDataSetChanged();
					mAdapter1.notifyDataSetChanged();
				}
				break;
			case FAIL:
				// Hides both exam containers, so only the empty view and the notice remain.
				relaNullDateListe.setVisibility(View.VISIBLE);
				examListLayout1.setVisibility(View.GONE);
				examListLayout.setVisibility(View.GONE);
				showMessage("数据加载失败或者网络异常,请检查！");
				break;
			case DELETE_CUSECC:
				// mDeleteDialog is assigned in deleteData before its thread starts, so it exists
				// when this message arrives.
				if (mDeleteDialog.isShowing()) {
					mDeleteDialog.dismiss();
				}
				showMessage("删除成功");
				mAdapter.notifyDataSetChanged();
				break;
			case DELETE_FAIL:
				if (mDeleteDialog.isShowing()) {
					mDeleteDialog.dismiss();
				}
				showMessage("删除失败");
				break;
			case SCORE_SUCCESS:{
				// Copies the posted list into showScoreList. The empty view follows whether that
				// list has rows, so a search with no match also shows it.
				if(msg.obj!=null){
					Log.e(TAG, "-------msg.obj!=null------------");
					showScoreList.clear();
					ArrayList<ScoreBean> templist = (ArrayList<ScoreBean>) msg.obj;
					if(templist!=null&&templist.size()>0){
						relaNullDateListe.setVisibility(View.GONE);
					}else{
						relaNullDateListe.setVisibility(View.VISIBLE);
					}
					showScoreList.addAll((ArrayList<ScoreBean>) msg.obj);
				}if (mUserType.equals("老师")) {
					// Teachers get ScoreAdapter, everyone else ScoreStudentAdapter; each is
					// created once over showScoreList and then only notified.
					if (scoreAdapter == null) {
						scoreAdapter= new ScoreAdapter(ExamListActivity.this, showScoreList);
						scoreListView.setAdapter(scoreAdapter);
					} 
					scoreAdapter.notifyDataSetChanged();
				}else{
					if (scoreStudentAdapter == null) {
						scoreStudentAdapter= new ScoreStudentAdapter(ExamListActivity.this, showScoreList);
						scoreListView.setAdapter(scoreStudentAdapter);
					} 
					scoreStudentAdapter.notifyDataSetChanged();
				}
				}break;
				case SCORE_FIAL:{
					// Hides the score container as well as showing the failure notice.
					relaNullDateListe.setVisibility(View.VISIBLE);
					scoreListLayout.setVisibility(View.GONE);
					showMessage("数据加载失败或者网络异常,请检查！");
				}break;
			}
			return false;
		}
	});

	/**************************************** Click Listener *********************************************************/
	@Override
	public void onClick(View v) {
		Log.e(TAG,"---------onClick--------");
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		// A teacher whose part contains the class-teacher marker chooses between releasing an exam
		// (request 100) and releasing scores (SCORERELEASE). Every other case opens the exam
		// release screen directly with request 100.
		case R.id.title_bar_right:
			String part=mSysVars.loginUser.getPart();
			if("老师".equals(mSysVars.loginUser.getType()))
			{
				if(!"".equals(part)) 
				{
			
				if(part.indexOf                (ConstantsMember.PART_CLASS_TEACHER)>=0)//判断是否为班主任
				{
					String[] value ={"发布考试","发布成绩"};
					releaseDialog = 
							new AlertDialog.Builder(this)
							.setTitle("请选择:")
							.setItems(value, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									if (which == 0) {
										Intent intent = new Intent();
										intent.setClass(ExamListActivity.this,NewReleaseExamkActivity.class);
										intent.addFlags(2);
										startActivityForResult(intent, 100);
									}else{
										Intent intent = new Intent();
										intent.setClass(ExamListActivity.this,AddScoreReleaseActivity.class);
										startActivityForResult(intent, SCORERELEASE);
									}
								}
							}).setOnKeyListener(new OnKeyListener() {//返回键关闭对话框
								@Override
				                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				                    if (keyCode == KeyEvent.KEYCODE_BACK) {
				                        dialog.dismiss();
				                    }
				                    return false;
				                }
						});;
						releaseDialog.show().setCanceledOnTouchOutside(false);//点击外部区域不可取消
				}else{
					Intent intent = new Intent();
					intent.setClass(this,NewReleaseExamkActivity.class);
					intent.addFlags(2);
					startActivityForResult(intent, 100);
				}
				}else{
					Intent intent = new Intent();
					intent.setClass(this,NewReleaseExamkActivity.class);
					intent.addFlags(2);
					startActivityForResult(intent, 100);
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(this,NewReleaseExamkActivity.class);
				intent.addFlags(2);
				startActivityForResult(intent, 100);
			}
			
			break;
			
			case R.id.title_bar_right_text:
				Intent intent = new Intent();
				intent.setClass(this,NewReleaseExamkActivity.class);
				intent.addFlags(2);
				startActivityForResult(intent, 100);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
		Log.e(TAG,"------onItemClick-------xx------");
		Intent intent=new Intent(this,PreviewExamActivity.class); 
		HomeWorkBean WorkBean = null;
		if(statusofrelease==1){
			WorkBean = mHomeWorkBeanList1.get(position-1);
		}else if(statusofrelease==0){
			WorkBean = mHomeWorkBeanList0.get(position-1);
		}
		Log.e(TAG,WorkBean.getZScroes());
		WorkBean.setCourID(getCourseIdFromCourseName(WorkBean.getCourName()));
		intent.putExtra("workdata", WorkBean);
		intent.setFlags(4);							
		startActivityForResult(intent,101);
		}
		
		/**
		 * Linear search of courses_map for the first key whose value equals the name. It returns
		 * null for a null name, an empty map or no match; with duplicate names, the key met first
		 * in keySet order wins.
		 */
		public String getCourseIdFromCourseName(String cname)
		{
			String retCourseId=null;
			if(cname==null)
			{
				Log.e(TAG, "课程名为null");
				return retCourseId;
			}
			if(mSysVars.courses_map.keySet().size()!=0)
			{
				ArrayList<String> keySet=new ArrayList<String>(mSysVars.courses_map.keySet());
				for(int i=0;i<keySet.size();i++)
				{
					String key=keySet.get(i);
					String name=mSysVars.courses_map.get(key);
					if(cname.equals(name))
					{
						retCourseId=key;
						return retCourseId;
					}
				}
			}
			return retCourseId;
		}
	/*************************************** 	 Adapter 	**************************************************************************/
	class ExamListAdaptor extends BaseAdapter{//分发列表

		private ArrayList<HomeWorkBean> tempHomeWorkBeanList;//分发列表

		ExamListAdaptor(ArrayList<HomeWorkBean> HomeWorkBeanList) {
			tempHomeWorkBeanList = HomeWorkBeanList;
		}
		@Override
		public int getCount() {
			return tempHomeWorkBeanList.size();
		}
		@Override
		public Object getItem(int position) {
			return tempHomeWorkBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.exam_list_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.homework_title);
				holder.kemuText = (TextView) convertView.findViewById(R.id.homework_kemu);
				holder.classNameText = (TextView) convertView.findViewById(R.id.homework_class);
				holder.dateSubmitText = (TextView) convertView
						.findViewById(R.id.homework_submit123);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position % 2 == 0){
				convertView.setBackgroundColor(Color.parseColor("#fcfcfd"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#fcfcfd"));
			}
			HomeWorkBean homeWorkBean = (HomeWorkBean) this.getItem(position);
			if (tempHomeWorkBeanList.size()>0) {
			holder.kemuText.setText(homeWorkBean.getCourName());
			holder.classNameText.setText("类型：" + homeWorkBean.getExamType());
			holder.dateSubmitText.setText("时间：" + homeWorkBean.getDateSubmit());
			// The title view shows the class name, and its background is picked by course name:
			// 语文, 数学 and 英语 each have their own drawable, and any other course uses the shared
			// icon.
			holder.titleText.setText(homeWorkBean.getClassName());
			if(homeWorkBean.getCourName().equalsIgnoreCase("语文")){
				holder.titleText.setBackgroundResource(R.drawable.examlist_chinese);
			}else if(homeWorkBean.getCourName().equalsIgnoreCase("数学")){
				holder.titleText.setBackgroundResource(R.drawable.examlist_math);
			}else if(homeWorkBean.getCourName().equalsIgnoreCase("英语")){
				holder.titleText.setBackgroundResource(R.drawable.examlist_eng);
			}else{
				holder.titleText.setBackgroundResource(R.drawable.othercorse_icon);
			}
		}

			return convertView;
		}
		
		/**
		 * Caches the four text views of one row so they are looked up only when the row is
		 * inflated.
		 */
		class ViewHolder {
			TextView titleText;
			TextView classNameText;
			TextView dateSubmitText;
			TextView kemuText;
		}
	}
/**************************************** 	       OnActivityResult 	***********************************************************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This reload follows the score screens started with SCORERELEASE.
		if (requestCode==SCORERELEASE&&resultCode==99) {
			// initScoreDate clears and rebuilds scoreList for the teacher.
			initScoreDate();
		}
		// Result code 50 with a taskid extra removes that task from all three exam lists and
		// refreshes the adapters.
		if(50 == resultCode && data != null){
			String taskid = data.getStringExtra("taskid");
			for(int i=0;i<mHomeWorkBeanList1.size();i++){
				HomeWorkBean item = mHomeWorkBeanList1.get(i);
				if(item.getTaskID().equals(taskid)) {
					mHomeWorkBeanList1.remove(i);
				}
			}
			for(int i=0;i<mHomeWorkBeanList.size();i++){
				HomeWorkBean item = mHomeWorkBeanList.get(i);
				if(item.getTaskID().equals(taskid)) {
					mHomeWorkBeanList.remove(i);
				}
			}
			for(int i=0;i<mHomeWorkBeanList0.size();i++){
				HomeWorkBean item = mHomeWorkBeanList0.get(i);
				if(item.getTaskID().equals(taskid)) {
					mHomeWorkBeanList0.remove(i);
				}
			}
			mAdapter.notifyDataSetChanged();
			mAdapter1.notifyDataSetChanged();
			if (scoreAdapter != null) {
				scoreAdapter.notifyDataSetChanged();
			}
		}
		// Every returning screen triggers a full network reload of the exam list, whatever its
		// result code.
		initDataFromNet();
		// The adapters exist once a load has answered; a failed first load leaves them null.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mAdapter1.notifyDataSetChanged();
		}
		if (mUserType.equals("老师") && scoreAdapter != null) {
			scoreAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "------------onActivityResult-----------------");
	}

    

}
