/*
 * Shows a user's homework history as a pull-to-refresh list. On start it shows a list cached in
 * SharedPreferences as XStream XML, then loads a fresh list on a worker thread through web-service
 * calls chosen by user type and intent flags. Each load fills the shared mTempList, saves a copy
 * back to the cache and posts a copy to mHandler as a SUCESS message. On the UI thread the handler
 * replaces mHomeWorkBeanList, rebuilds the adapter and starts attachment image downloads. Pulling
 * the list down and coming back from the preview screen both run the network load again.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkHistory extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "HomeworkListActivity";
	
	/**
	 * Relative attachment paths for one bean at a time. initAtt refills both lists for each bean,
	 * and the download thread reads them while holding the lock on mQueAttachmentList.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	
	private PullToRefreshListView mListView;
	private HomeworkListAdaptor mAdapter;
	private SysVars mSysVars; 
	private ProgressDialog mDeleteDialog;
	private SharedPreferences mPreferences;
	private XStream mXStream;
	private RelativeLayout relaNullDateListe;
	
	private static final String CURRENT_TEACHER = "CURRENT_TEACHER";
	private final String EXAM_LIST_KEY = "HOMEWORK_LIST_KEY";
	/**
	 * The rows on screen. The handler, the adapter and onItemClick use it only on the UI thread.
	 */
	public ArrayList<HomeWorkBean> mHomeWorkBeanList = new ArrayList<HomeWorkBean>();
	/**
	 * Filled by worker threads during a network load and cleared when each load starts. Only
	 * copies of it leave the worker thread.
	 */
	public ArrayList<HomeWorkBean> mTempList = new ArrayList<HomeWorkBean>();
	private String mUserId;
	private String mUserType;
	
	/**
	 * Set by pull-to-refresh so that the next SUCESS or FAIL message ends the refresh animation
	 * and clears the flag.
	 */
	private boolean mDownRefresh = false;
	private boolean mIsLongClick = false;
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	private HashMap<Integer, View> mViewMap = new HashMap<Integer, View>();
	
	protected static final String ViewHolder = null;
	/**
	 * Values for Message.what handled by mHandler. QUESTION and ANSWER tell initAttsList which
	 * attachment list to fill.
	 */
	public static final int SUCESS = 0;
	public static final int FAIL = 1;
	public static final int DELETE_CUSECC = 2;
	public static final int DELETE_FAIL = 3;
	public static final int REQUEST_EDIT = 4;
	public static final int REQUEST_RELEASE = 5;
	public static final int QUESTION = 6;
	public static final int ANSWER = 7;
	
	/**
	 * Class and course of the list, read from the intent extras in onCreate and sent with each
	 * request.
	 */
	private String currClassId = "0";
	private int currCourseId = 0;
	
	private ImageView btnBack;


	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on the
	 * main looper. Worker threads may post to it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case SUCESS:
				Log.e(TAG, "-------SUCESS------------");
				if(mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				if(msg.obj != null) {
					Log.e(TAG, "-------msg.obj!=null------------");
					// The old rows are dropped only when a list arrives. With a null obj the old
					// rows stay and the adapter is still rebuilt.
					mHomeWorkBeanList.clear();
					ArrayList<HomeWorkBean> list =(ArrayList<HomeWorkBean>)msg.obj;
					// An empty list shows the empty-state layout and hides the list view.
					// Otherwise the reverse happens.
					if(list!=null&&list.size()>0){
						relaNullDateListe.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						relaNullDateListe.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					mHomeWorkBeanList.addAll((ArrayList<HomeWorkBean>)msg.obj);
					
				}
				Log.e(TAG, "mAdapter="+mAdapter);
				// A new adapter is made for every SUCESS, so both the cached and the network
				// result redraw the rows from the start.
				mAdapter = new HomeworkListAdaptor();
				mListView.setAdapter(mAdapter);
				// Attachment downloads run off the UI thread, over a copy of mHomeWorkBeanList
				// that a later SUCESS message cannot clear, one download thread at a time.
				final ArrayList<HomeWorkBean> beans = new ArrayList<HomeWorkBean>(mHomeWorkBeanList);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// initAtt clears the two shared attachment lists for every bean. This lock
						// keeps two download passes, from loads close together, from refilling
						// them while the other pass is reading them.
						synchronized (mQueAttachmentList) {
						try {
							for (HomeWorkBean homeWorkBean:beans)
							{
								initAtt(homeWorkBean);
								for (String url: mQueAttachmentList)
								{
									// Flag 1 marks a question image and 2 an answer image. The
									// flag is passed unchanged to ImageUtil.
									downLoadAttImg(url,1);
								}
								for (String url: mAnsAttachmentList)
								{
									downLoadAttImg(url,2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}
				}).start();
				break;
				
			case FAIL:
				if(mDownRefresh) {
					mListView.onRefreshComplete();
					mDownRefresh = false;
				}
				relaNullDateListe.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				showMessage("数据加载失败或者网络异常,请检查！");
				break;
				
			case DELETE_CUSECC:
				if(mDeleteDialog.isShowing()) {
					mDeleteDialog.dismiss();
				}
				showMessage("删除成功");
				// The adapter reads mHomeWorkBeanList directly, so notifying redraws whatever that
				// list holds now, without a reload.
				mAdapter.notifyDataSetChanged();
				break;
				
			case DELETE_FAIL:
				if(mDeleteDialog.isShowing()) {
					mDeleteDialog.dismiss();
				}
				showMessage("删除失败");
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which a plain
			// Handler leaves empty.
			return false;
		}
	});    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homework_list_history);
		mSysVars = ((SysVars)getApplication());
		mUserId = mSysVars.loginUser.getLoginId();
		mUserType = mSysVars.loginUser.getType();
		//调用到这个类的classId
		currClassId = this.getIntent().getStringExtra("classId");
		// The courseId extra must be a decimal string. If it is missing or not a number, parseInt
		// throws and onCreate stops.
		currCourseId = Integer.parseInt(getIntent().getStringExtra("courseId"));
		
		initViewAndListener();
		mPreferences = getSharedPreferences("homework_messages", MODE_PRIVATE);
	    mXStream = new XStream(new DomDriver());
	    mXStream.allowTypes(new Class[] { HomeWorkBean.class }); // the cached list (XStream 1.4.18+ reads only allowed types)
	    
	    // The intent flags act as a mode. Value 1 means a teacher views another teacher's
	    // homework, so teacherId and gradeId are read. The same flags are passed on to the preview
	    // intent.
	    flags = getIntent().getFlags();
	    switch(flags)
	    {
	    	case 1:
	    		teacherID = getIntent().getStringExtra("teacherId");
	    		gradeID=getIntent().getStringExtra("gradeId");
	    		break;
	    		default:
	    			break;
	    }
	    
		// The cache is read first so that rows appear before the network answers. Both paths post
		// SUCESS, and the later message replaces the earlier rows.
		initDataFromLocal();
		initDataFromNet();
		
		btnBack = (ImageView) findViewById(R.id.Back_button); // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish(); // 点击后直接返回
            }
        });
		
		super.onCreate(savedInstanceState);
	}
	
	private void initDataFromLocal() {
		// The cache is used only if the id stored with it in saveToLocal equals the logged-in user
		// id, so one user never sees another user's list.
		String currentTeacherID = mPreferences.getString(CURRENT_TEACHER, "");
		if(currentTeacherID.equals(mUserId)) {
			String result = mPreferences.getString(EXAM_LIST_KEY,null);
			Log.e(TAG, "------local-----xml="+result);
			if(result != null && !"".equals(result)) {
				// Reads back the ArrayList that saveToLocal wrote. mXStream allows HomeWorkBean in
				// onCreate.
				ArrayList<HomeWorkBean> list = (ArrayList<HomeWorkBean>) mXStream.fromXML(result);
				sendMessage(list);
			}
		}
	}
	
	private void initDataFromNet(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The list is cleared first, so a branch that adds nothing sends an empty list.
				mTempList.clear();
				
				if(mUserType.equals("学生")){
					// Only the sign of the first class id is tested. The request itself uses
					// currClassId from the intent.
					int classId = Integer.parseInt(mSysVars.loginUser.getClassID_list().get(0));
					if (classId>0)
					{
						if(initHomework(currClassId,Integer.parseInt(mSysVars.loginUser.getLoginId()),currCourseId)){
							saveToLocal(mTempList);
							sendMessage(mTempList);
						}
					}else{
					    // A student with no class gets an empty cached list and the empty-state
					    // layout, plus a toast saying the student has joined no class.
					    saveToLocal(mTempList);
						sendMessage(mTempList);
						// The Toast is posted to the UI thread from this worker thread.
						showMessage("该学生未进入任何班级");
					}
				}else if (mUserType.equals("老师")) {
					 // For a teacher, flag 1 queries the teacher and grade from the intent. Any
					 // other value queries the user's own homework with grade "0". On failure FAIL
					 // has already been sent, so the method returns without saving.
					 switch(flags)
					 {
					 	case 1:
					 		//切换教室，进入 每条作业 完成情况
							 
							if(!initHomework(mSysVars.loginUser.getSchoolID(), mUserId, teacherID,currClassId,currCourseId,gradeID,50,1)){
								return;
							} 
							break;
						default:
							//选择教室，初始化 作业列表 信息
							if(!initHomework(mSysVars.loginUser.getSchoolID(), mUserId,mUserId,currClassId,currCourseId,"0",50,1)){
								return;
							}
					 }
					saveToLocal(mTempList);
					sendMessage(mTempList);
				}else if(mUserType.equals("家长")){
					// A parent's own id is sent as the student id. A user type matching none of
					// the three literals sends nothing, and the cached rows stay.
					if(initHomework(currClassId, Integer.parseInt(mUserId),currCourseId)){
						saveToLocal(mTempList);
						sendMessage(mTempList);
					}
				}
			}
			
		}).start(); 
	}
	
	/**
	 * Always posts SUCESS, carrying a List of HomeWorkBean.
	 */
	private void sendMessage(Object list) { 
		 Log.e(TAG,"-------sendMessage------------");
		Message msg = mHandler.obtainMessage();
		msg.what = SUCESS;
		// A copy goes out, since a later load clears and refills mTempList.
		msg.obj = new ArrayList<HomeWorkBean>((List<HomeWorkBean>) list);
		mHandler.sendMessage(msg); // 获得成功，发送消息
	}
	
	/**
	 * The copy is made on the calling thread. The XML and the user id are written together on a
	 * new thread so the cache check in initDataFromLocal can pair them. A
	 * ConcurrentModificationException while building the XML skips the write.
	 */
	private void saveToLocal(List<HomeWorkBean> list) {
		 Log.e(TAG,"-------saveToLocal------------");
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
					editor.commit();
				} catch (ConcurrentModificationException e) {
					
				}
			}
		}).start();
	}
	String teacherID;
	String gradeID;
	int flags;
	String clId;
	AlertDialog.Builder dialog;
	List<String> classID = new ArrayList<String>();
	List<String> name = new ArrayList<String>();
	List<String> sutdentId = new ArrayList<String>();
	int courseId = 0;
	
	/**
	 * Page size 50 and page index 1 come from the teacher branch. A call that fails (an empty
	 * result) or an answer that does not parse sends FAIL and returns false.
	 */
	private boolean initHomework(String schoolid,String studentid,String teacherid,String classid, int courseid, String grade, int pageSize, int pageIndex) { 
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("schoolId",schoolid);
			data.put("userId", studentid);
			data.put("teacherId ", teacherid);
			data.put("classId", classid);
			data.put("courseId", courseid);
			data.put("gradeId ", grade);
			data.put("pageSize", pageSize);
			data.put("pageIndex", pageIndex);
			// The answer is parsed into mTempList. An empty or unparsable answer throws
			// JSONException, which the catch below turns into FAIL.
			String result=WebServiceJava.getAllResponse(data, "getHomeworkLieBiao");	
			Log.e(TAG, "result="+result);
			initHomeWorkBeanList(result);
				
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads all of a student's homework in one page (page size Integer.MAX_VALUE, index 0). Any
	 * Status other than "0" returns true and leaves mTempList unchanged. For example, Status "1"
	 * after the clear in run saves and shows an empty list.
	 */
	private boolean initHomework(String classid, int studentid, int courseid) { 
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("classId", classid);
		data.put("studentID ", studentid);
		data.put("courseId ", courseid);
		data.put("pageSize", Integer.MAX_VALUE);
		data.put("pageIndex", 0);
		try{
			
			JSONObject obj = WebServiceJava.getResponse(data, "getStudentsHomeWorkByStudentID");
			// The cast needs Status to be a JSON string. A number there throws ClassCastException,
			// which the catch turns into FAIL.
			String status = (String)obj.get("Status");
			
			if("0".equals(status)){
				mTempList.clear();
				JSONArray jsonArray = obj.getJSONArray("getStudentsHomeWorkByStudentID");
				
				for(int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject object = (JSONObject) jsonArray.opt(i);
					HomeWorkBean homeWorkBean = new HomeWorkBean();
					homeWorkBean.setTeacherID(object.getString("TeacherID"));
					homeWorkBean.setClassID(object.getString("classID"));
					homeWorkBean.setTaskID(object.getString("taskID"));
					homeWorkBean.setClassName(object.getString("ClassName"));
					homeWorkBean.setTitle(object.getString("Title"));
					// Full score 100 and standard score 0 are fixed values here, not read from the
					// answer.
					homeWorkBean.setFullscore(100);
					homeWorkBean.setStandardscore(0);
					homeWorkBean.setDateSet(object.getString("DateSet"));
					homeWorkBean.setDateSubmit(object.getString("DateSubmit"));
					homeWorkBean.setCourID(object.getString("CourseID"));
					homeWorkBean.setCourName(object.getString("Course"));
					homeWorkBean.setHomeworkImg_path(object.getString("Questions"));
					homeWorkBean.setAnswerImg_path(object.getString("answer"));
					homeWorkBean.setQdescribe(object.getString("QuestionDescribe"));
					homeWorkBean.setAdescribe(object.getString("AnswerDescribe"));
					homeWorkBean.setAnswertostudent(object.getInt("AnswerToStudent"));
					homeWorkBean.setAnswertoparent(object.getInt("AnswerToParent"));
					homeWorkBean.setAnswerID(object.getInt("taskID"));
					homeWorkBean.setStudents(object.getString("students"));
					homeWorkBean.setAnswerID(object.getInt("AnswerID"));
					homeWorkBean.setAnswerURL(object.getString("answerUrl"));
					
					mTempList.add(homeWorkBean);
				}
			}else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL);
			return false;
		}
		
		
		return true;
	}
	
	
	/**
	 * Turns the getHomeworkLieBiao array into beans in mTempList. A missing key throws
	 * JSONException part way through, and it is rethrown. Beans already added stay in mTempList,
	 * but the caller then returns false and neither saves nor sends them.
	 */
	private void initHomeWorkBeanList(String result) throws JSONException {
		// getAllResponse answers "" when the call fails; other empty strings reach the JSON parser
		// and fail there.
		if(result==null||result=="") throw new JSONException("no answer");
		mTempList.clear();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray=object.getJSONArray("getHomeworkLieBiao");
			int length =jsonArray.length();
			if (length!=0)
			{
				for (int i = 0; i < length; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					HomeWorkBean homeWorkBean = new HomeWorkBean();
					homeWorkBean.setTeacherID(obj.getString("teacherId"));
					homeWorkBean.setClassID(obj.getString("classId"));
					homeWorkBean.setTaskID(obj.getString("taskid"));
					homeWorkBean.setClassName(obj.getString("className"));
					homeWorkBean.setTitle(obj.getString("title"));
					homeWorkBean.setDateSet(obj.getString("dateset"));
					homeWorkBean.setDateSubmit(obj.getString("dateSubmit"));
					homeWorkBean.setCourID(obj.getString("courseId"));
					homeWorkBean.setCourName(obj.getString("course"));
					homeWorkBean.setHomeworkImg_path(obj.getString("questions"));
					homeWorkBean.setAnswerImg_path(obj.getString("answer"));
					homeWorkBean.setQdescribe(obj.getString("qDescribe"));
					homeWorkBean.setAdescribe(obj.getString("aDescribe"));
					homeWorkBean.setAnswertostudent(obj.getInt("answerToStudent"));
					homeWorkBean.setAnswertoparent(obj.getInt("answerToParent"));
					homeWorkBean.setAnswerURL(obj.getString("answerUrl"));
					mTempList.add(homeWorkBean);
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Backslashes become slashes, and the path is appended to the fixed site prefix. For example,
	 * img\a.jpg becomes the prefix followed by img/a.jpg. Each image gets its own thread.
	 */
	public void downLoadAttImg(final String path, final int flag) {
		String temp = "http://www.homework-site.example/" + path.replace("\\", "/");
		Log.e(TAG, "url="+temp);
		final String url = temp;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ImageUtil.downLoadAttImg(HomeworkHistory.this,url,flag);
			}
		}).start();
	}
	
	/** Shows the toast on the UI thread, also when asked from a worker thread. */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(HomeworkHistory.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void initViewAndListener() {
		mListView = (PullToRefreshListView) findViewById(R.id.editModeList);
		relaNullDateListe=(RelativeLayout) findViewById(R.id.relaNullDateListe);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				 Log.e(TAG,"------onRefresh----------");
				 // The flag is set before the load so that its SUCESS or FAIL message can end the
				 // refresh animation.
				 mDownRefresh = true;
				 initDataFromNet();
			}
		});
		mListView.setItemsCanFocus(true);
	}
	/**
	 * Reads mHomeWorkBeanList directly, so row positions are indices into that list.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			LayoutInflater inflater= LayoutInflater.from(getApplicationContext());
			
			// A row view is inflated only when there is none to recycle. Its holder is stored as
			// the tag and reused on later calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.homework_list, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.homework_title);

				holder.kemuText = (ImageView) convertView.findViewById(R.id.homework_kemu);
				holder.classNameText = (TextView) convertView.findViewById(R.id.homework_class);
				holder.dateSubmitText = (TextView) convertView.findViewById(R.id.homework_submit);
				holder.detailed = (TextView)convertView.findViewById(R.id.tvdetailed);
				holder.publish = (Button)convertView.findViewById(R.id.btnpublish);
				holder.edit=(Button)convertView.findViewById(R.id.btnedit);
				holder.detailed=(Button)convertView.findViewById(R.id.btndelete);
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Hides the publish and edit buttons and the view last bound to detailed, which is
			// btndelete. Rows in this history show only the icon, class, date and title.
			holder.publish.setVisibility(View.GONE);
			holder.edit.setVisibility(View.GONE);
			holder.detailed.setVisibility(View.GONE);
			
			HomeWorkBean homeWorkBean = (HomeWorkBean) getItem(position); 
			
			if(mHomeWorkBeanList.size() > 0) {
				
                Drawable drawable;
                // The icon is chosen by the exact course-name literal. A name matching none of the
                // five, including null, gets the other icon.
                if ("数学".equals(homeWorkBean.getCourName()))
                {
                	drawable = getResources().getDrawable(R.drawable.homework_shuxue_icon);
                	
                }else if ("语文".equals(homeWorkBean.getCourName()))
                {
                	drawable = getResources().getDrawable(R.drawable.homework_yuwen_icon);
                }else if("英语".equals(homeWorkBean.getCourName()))
                {
                	drawable = getResources().getDrawable(R.drawable.homework_english_icon);
                }else if("活动".equals(homeWorkBean.getCourName()))
                {
                	drawable = getResources().getDrawable(R.drawable.homework_activity_icon);
                }else if("美术".equals(homeWorkBean.getCourName()))
                {
                	drawable = getResources().getDrawable(R.drawable.homework_art_icon);
                }else
                {
                	drawable = getResources().getDrawable(R.drawable.homework_other_icon);
                }
				holder.kemuText.setImageDrawable(drawable);
				holder.classNameText.setText(homeWorkBean.getClassName());
				holder.dateSubmitText.setText(homeWorkBean.getDateSubmit());
				String str = null;
				// Titles of 16 or more characters are cut to their first 15. A 20-character title
				// shows characters 0 to 14, and a 15-character title shows whole.
				if (homeWorkBean.getTitle().length() >=16)
				{
					str =homeWorkBean.getTitle().substring(0, 15);
				}else
				{
					str = homeWorkBean.getTitle();
				}
				holder.titleText.setText(str);
				
			}
			
			return convertView;
		}
		class ViewHolder {
			TextView titleText;
			ImageView kemuText;
			TextView classNameText;
			TextView dateSubmitText;
			TextView detailed;
			Button publish;
			Button edit;
			Button delhomework;
		}
	}

	/**
	 * Both lists are cleared first, so after each call they hold only this bean's question and
	 * answer attachments. Callers must finish reading them before the next call.
	 */
	private void initAtt(HomeWorkBean homeWorkBean) {
		mQueAttachmentList.clear();
		mAnsAttachmentList.clear();
		
		String path = homeWorkBean.getHomeworkImg_path();
		Log.e(TAG, "问题附件："+path);
		String temp = "http://www.homework-site.example/";
		initAttsList(path, temp,QUESTION);
		
		path = homeWorkBean.getAnswerImg_path();
		Log.e(TAG, "答案附件："+path);
		initAttsList(path, temp,ANSWER);

	}

	private void initAttsList(String path, String temp,int type) {
		if(path != null) {
			// Each "#"-separated piece that contains "@|@" adds its part after the first
			// separator. For example, a@|@x\1.jpg#b@|@x\2.jpg adds x\1.jpg and x\2.jpg. A piece
			// that ends right after the separator has no element 1 and throws, which ends the
			// download thread's whole loop.
			String queAtts[] = path.replace(temp, "").split("#");
			if(queAtts != null && queAtts.length > 0) {
				for(String str : queAtts) {
					Log.e(TAG, str);
					if(str != null && !str.equals("") && str.contains("@|@")) {
						if(type == QUESTION) {
							mQueAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}else{
							mAnsAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}
					}
				}
			}
		}
	}

	
	private void hideView() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG, "------onItemClick--------position="+position);
		Intent i = new Intent(HomeworkHistory.this, PreviewHomeworkActivity.class);
    	// Click positions are one ahead of list indices here, so position 1 opens bean 0.
    	HomeWorkBean WorkBean = mHomeWorkBeanList.get(position - 1);
    	i.putExtra("workdata",WorkBean);
    	i.putExtra("source", "HomeworkHistory");
    	i.setFlags(flags);
        // Request code 50. onActivityResult reloads from the network whatever the request or
        // result code.
        startActivityForResult(i,50);
        
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 Log.e(TAG,"------------onActivityResult-----------------");
		 
		 initDataFromNet();
	}
	

	@Override
	protected void onDestroy() {
		mExecutorService.shutdown();
		super.onDestroy();
	}
}
