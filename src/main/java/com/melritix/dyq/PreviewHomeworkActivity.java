/*
 * Shows one homework assignment, passed in as a serialized HomeWorkBean under "workdata", and lets
 * a student send back answer attachments for it. onCreate and onNewIntent both run
 * processExtraData, which binds views, fills three attachment lists from '#'-separated server
 * paths and sets visibility by the login user's type. Each AttachmentAdaptor renders one of those
 * lists. Students add up to three files, photos or gallery images, which arrive through
 * onActivityResult into answerList. Submitting uploads local files on a worker thread, joins the
 * results with getPath and posts the answer, and mHandler reports every outcome on the UI thread;
 * teachers can instead open status or edit screens or delete the assignment the same way.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.MyFileOnClickListener;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.Teacher_Class_GridView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, delete, edit, submit and title-bar buttons;
 * the attachment add buttons and the chat button use separate anonymous listeners set in
 * setListener.
 */
public class PreviewHomeworkActivity extends Activity implements OnClickListener{

	private static final String TAG = "PreviewHomeworkActivity";
	
	/**
	 * QUESTION and ANSWER select which list an AttachmentAdaptor or initAttsList works on; the
	 * student answer list uses STU_ANSWER.
	 */
	private static final int QUESTION = 1;
	private static final int ANSWER = 2;
	/**
	 * Extra key telling the picker screens how many answer attachments already exist.
	 */
	public static final String COUNT_SELECTED = "COUNT_SELECTED";
	
	private TextView mRightButton;
	private TextView mTitle;
	private TextView mSubmitTime;
	
	private TextView mQueDirections;
	private TextView mAnsDirections;
	
	private TextView mClasses;
	private TextView mCourse;
	private TextView mHomeworkTo;
	
	private Teacher_Class_GridView mQueGallery;
	private Teacher_Class_GridView mAnsGallery;
	private Teacher_Class_GridView mStuAnsGallery;
	private LinearLayout mLayoutAnsAtt;
	private RelativeLayout mLayoutAnsDes;
	private TextView mTitleTitle;
	private TextView mNormalScoreTitle;
	private AttachmentAdaptor mQueAdaptor;
	private AttachmentAdaptor mAnsAdaptor;
	private ImageButton btnBack;
	private Button delHomework,editHomework,btnSubmit,btnTTL;
	private LinearLayout answerLayout;//作业回传layout
	private ImageView mAnsCameraButton;								//拍照 图标
	private ImageView mAnsPicButton;									//选图 图标
	private ImageView mAnsFileButton;									//选择文件 图标
	/**
	 * Request codes for the answer camera and gallery picks; onActivityResult routes on these, and
	 * on ANSWER for the file manager.
	 */
	private final static int TAKE_PIC_ANS = 5;
	private final static int CHOSE_PIC_ANS = 6;
	private final static int TAKE_PIC_QUE = 3;
	private final static int CHOSE_PIC_QUE = 5;
	private RelativeLayout relStudentHomework,relStudentType,relteacherType,relanswer,releaseAnswerStudent,relanswerText,relexplain;
	
	
	private String mTaskId;
	private String mUserType;
	
	/**
	 * Set only in onCreate from the "workdata" extra; used by deleteData, addHomeWorkAnswer, the
	 * chat button and the adapter's delete-button check.
	 */
	HomeWorkBean homeWorkBean;
	private AttachmentAdaptor stuAnsAdaptor;
	
	/**
	 * Question and answer attachments hold server-relative paths parsed by initAttsList.
	 */
	private ArrayList<String> mQueAttachmentList = new ArrayList<String>();
	private ArrayList<String> mAnsAttachmentList = new ArrayList<String>();
	/**
	 * Student answer attachments: server-relative paths from the bean's answer URL plus local file
	 * paths added from the pickers, capped at three by the add buttons.
	 */
	private ArrayList<String> answerList = new ArrayList<String>();
	/**
	 * Filled by upload with one server path per uploaded or already-remote entry, in the order of
	 * answerList, and read by getPath.
	 */
	private ArrayList<String> mUpAnsAttachmentList = new ArrayList<String>();
	
	/**
	 * Checked before submitting; while true, both submit paths show a toast and return without
	 * sending.
	 */
	private boolean mUploading = false;
	private HashMap<String, Boolean> mUploadingSet = new HashMap<String, Boolean>();
	private ExecutorService mUploadService = Executors.newSingleThreadExecutor();
	int flag = 0;
	SysVars sysVars ;
	private AsyncImageLoaderThumbnails mAsyncImageLoader;
	private String currsSource;//记录该Activanity是哪里进来的 。 值都是写的所在的类 名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_homework);
		Log.e(TAG, "--------------onCreate----------------");		
		sysVars=(SysVars)getApplicationContext();
		
		// The bean must be present under "workdata", since its teacher id is read right away;
		// "source" decides which screen the delete result is addressed to.
		homeWorkBean=(HomeWorkBean)getIntent().getSerializableExtra("workdata");
		currsSource = getIntent().getStringExtra("source");
		// When the teacher is not in the shared teachers_Map, getUserInFo fetches the name on a
		// worker thread into teacherName for the chat button.
		if(sysVars.teachers_Map.get(homeWorkBean.getTeacherID())==null){//获取发布作业的老师名字
			getUserInFo(homeWorkBean.getTeacherID());			
		}
		processExtraData();
		
		// Runs after processExtraData because that is where delHomework is assigned; launch flags
		// equal to exactly 1 hide the delete button, any other value leaves it as laid out.
		int flag = getIntent().getFlags();
		switch(flag){
		case 1:
			delHomework.setVisibility(View.GONE);
			break;
		default:
			break;
		}
   }
    /**
     * Turns an HTML fragment into plain text by regex replacement in a fixed order: remove &nbsp;
     * entities, script blocks, style blocks, complete tags, then any leftover '<' run that never
     * reaches a '>'. For example "a<b>c</b>d<e" becomes "acd<e" after the tag pass and "acd" after
     * the last pass. Any exception, including the NullPointerException Pattern.matcher throws on a
     * null input, is logged and the empty string is returned.
     */
    public static String Html2Text(String inputString) {  
        String htmlStr = inputString; // 含html标签的字符串  
        String textStr ="";  
        java.util.regex.Pattern p_script;  
        java.util.regex.Matcher m_script;  
        java.util.regex.Pattern p_style;  
        java.util.regex.Matcher m_style;  
        java.util.regex.Pattern p_html;  
        java.util.regex.Matcher m_html;  
        java.util.regex.Pattern p_html1;  
        java.util.regex.Matcher m_html1;  
       
        java.util.regex.Pattern p_nbsp ; 
        java.util.regex.Matcher m_nbsp ;
       
        try {  
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式  
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式  
            String regNbsp = "&nbsp;";
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式  
            String regEx_html1 = "<[^>]+";
           
           
            p_nbsp  = Pattern.compile(regNbsp,Pattern.CASE_INSENSITIVE);
            m_nbsp  = p_nbsp .matcher(htmlStr);
            htmlStr = m_nbsp .replaceAll(""); // 过滤&nbsp;
            
            
            
            p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);  
            m_script = p_script.matcher(htmlStr);  
            htmlStr = m_script.replaceAll(""); // 过滤script标签   
            p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);  
            m_style = p_style.matcher(htmlStr);  
            htmlStr = m_style.replaceAll(""); // 过滤style标签   
            p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);  
            m_html = p_html.matcher(htmlStr);  
            htmlStr = m_html.replaceAll(""); // 过滤html标签   
           
            // Removes a tag cut off without its closing '>', such as a trailing "<img src=x",
            // which the complete-tag pattern cannot match.
            p_html1 = Pattern.compile(regEx_html1,Pattern.CASE_INSENSITIVE);  
            m_html1 = p_html1.matcher(htmlStr);  
            htmlStr = m_html1.replaceAll("");
           
            textStr = htmlStr;  
           
        } catch (Exception e) {  
            System.err.println("Html2Text: " + e.getMessage());  
        }  
        return textStr;
    }
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "--------------onNewIntent----------------");
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
		
		
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "--------------onRestart----------------");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "--------------onResume----------------");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "--------------onStart----------------");
		super.onStart();
	}
	/**
	 * Rebinds everything for the current intent: reads the user type that drives visibility,
	 * creates the thumbnail loader the adapters use, then calls initView.
	 */
	private void processExtraData(){
		mUserType = sysVars.loginUser.getType();
		Log.e(TAG, "type="+mUserType);

		// Must exist before any adapter's getView runs, since remote pictures are fetched through
		// loadBitmap on it.
		mAsyncImageLoader = new AsyncImageLoaderThumbnails(this);
		
		initView();
		
	}
	/**
	 * Only the teacher type shows the title-bar button that opens HomeworkStatusActivity; student
	 * and parent hide it, and any other type keeps the layout default.
	 */
	private void initTitle(){
		mRightButton = ((TextView)findViewById(R.id.title_bar_right));
		mRightButton.setOnClickListener(this);
		String userType = sysVars.loginUser.getType();
		if("老师".equals(userType)){
			mRightButton.setVisibility(View.VISIBLE);
		}else if("学生".equals(userType) || "家长".equals(userType)){
			mRightButton.setVisibility(View.GONE);
		}
	}
	private void initView(){
	
		mAnsCameraButton = (ImageView)findViewById(R.id.release_homework_add_attachment_answer_camera);
		mAnsPicButton = (ImageView)findViewById(R.id.release_homework_add_attachment_answer_pic);
		mAnsFileButton = (ImageView)findViewById(R.id.release_homework_add_attachment_answer_file);
		
		
		
		
		mTitle = (TextView)findViewById(R.id.preview_homework_title);
		mClasses= (TextView)findViewById(R.id.preview_homework_classes);
		mCourse = (TextView)findViewById(R.id.preview_homework_course);
		mSubmitTime = (TextView)findViewById(R.id.preview_homework_submit_time);
		mQueDirections = (TextView)findViewById(R.id.preview_homework_question_directions_textview);
		mAnsDirections = (TextView)findViewById(R.id.preview_homework_answer_directions_textview);
		mHomeworkTo = (TextView)findViewById(R.id.preview_homework_to);
		//作业附件 选择等操作  以及 显示
		mQueGallery = (Teacher_Class_GridView)findViewById(R.id.preview_homework_attachment_question);
		mAnsGallery = (Teacher_Class_GridView)findViewById(R.id.preview_homework_attachment_answer);
		mStuAnsGallery=(Teacher_Class_GridView)findViewById(R.id.release_homework_attachment_answer);
		mTitleTitle = (TextView)findViewById(R.id.preview_homework_title_title);
		
		btnBack=(ImageButton)findViewById(R.id.Back_button);
		delHomework=(Button)findViewById(R.id.btnDelete);
		editHomework=(Button)findViewById(R.id.btnEdit);
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		btnTTL=(Button) findViewById(R.id.btnTTL);
		
		
		btnBack.setOnClickListener(this);
		delHomework.setOnClickListener(this);
		editHomework.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		relStudentType=(RelativeLayout)findViewById(R.id.relStudentType);
		relteacherType=(RelativeLayout)findViewById(R.id.relteacherType);
		relStudentHomework=(RelativeLayout)findViewById(R.id.relStudentHomework);
		relanswer=(RelativeLayout)findViewById(R.id.relanswer);
		
		
		relanswerText=(RelativeLayout)findViewById(R.id.relanswerText);
		relexplain=(RelativeLayout)findViewById(R.id.relexplain);
		
		releaseAnswerStudent=(RelativeLayout)findViewById(R.id.release_homework_attachment_answer_student);
		
		
		// Parent and student roles, compared by role code rather than by type string, get the
		// button that opens a chat with the assigning teacher.
		if(sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_PARENT)||sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_STUDENT)){
			btnTTL.setVisibility(View.VISIBLE);
		}
		// The order matters: initViewByHomewokBean calls initAtt, which creates stuAnsAdaptor, so
		// the getCount check below would throw a NullPointerException if it ran earlier.
		initTitle();
		setListener();//有设置作业回传的监听事件
		initViewByHomewokBean();
		// A non-empty answer list at this point comes from the bean's answer URL, meaning answers
		// were already sent back, so adding and submitting are hidden.
		if(stuAnsAdaptor.getCount()>0){//如果已经有作业回传，则把发布图片和发布按钮去掉
			relStudentHomework.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Each add button refuses once answerList holds three entries; otherwise it starts the file
	 * manager, camera or gallery for list type STU_ANSWER, and the result returns through
	 * onActivityResult.
	 */
	void setListener(){//有设置作业回传的监听事件
		mAnsFileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(answerList.size() >= 3){
					Toast.makeText(PreviewHomeworkActivity.this, "附件已达到上限，请删除后再添加！", Toast.LENGTH_SHORT).show();
				}else{
					addAtts(STU_ANSWER);
				}
			}
		});
		
		mAnsCameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(answerList.size() >= 3){
					Toast.makeText(PreviewHomeworkActivity.this, "附件已达到上限，请删除后再添加！", Toast.LENGTH_SHORT).show();
				}else{
					takePicture(STU_ANSWER);
				}
			}
		});
		
		mAnsPicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(answerList.size() >= 3){
					Toast.makeText(PreviewHomeworkActivity.this, "附件已达到上限，请删除后再添加！", Toast.LENGTH_SHORT).show();
				}else{
					chosePicture(STU_ANSWER);
				}
			}
		});
		btnTTL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 与老师沟通
				 Intent intent = new Intent(PreviewHomeworkActivity.this, Communication_ChatRoom.class);
               
                 //传递老师的id和姓名
                 intent.putExtra("clickingId" , homeWorkBean.getTeacherID());
                 // Name lookup order: the shared teachers_Map, then teacherName filled by
                 // getUserInFo, and if that is still null or empty a label built from the teacher
                 // id; a map hit overwrites teacherName.
                 if(sysVars.teachers_Map.get(homeWorkBean.getTeacherID())!=null){
                	 teacherName=sysVars.teachers_Map.get(homeWorkBean.getTeacherID()).getMyName();//封装的老师名字
	              }else if(teacherName==null||teacherName.equals("")){
	            	  teacherName="老师（"+homeWorkBean.getTeacherID()+"）";//如果名字也为空，就自己写上，老师ID 
	              }
                 intent.putExtra("clickingName" , teacherName);
                 intent.putExtra("chatType", "pri");
                 PreviewHomeworkActivity.this.startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * Creates one adapter per list and attaches each to its grid; STU_ANSWER drives the student
	 * answer grid, and stuAnsAdaptor is later replaced by loadAnsAttachmentView whenever
	 * answerList changes.
	 */
	private void initAtt(){
		mQueAdaptor = new AttachmentAdaptor(QUESTION);
		mAnsAdaptor = new AttachmentAdaptor(ANSWER);
		stuAnsAdaptor=new AttachmentAdaptor(STU_ANSWER);
		mQueGallery.setAdapter(mQueAdaptor);
		mAnsGallery.setAdapter(mAnsAdaptor);
		mStuAnsGallery.setAdapter(stuAnsAdaptor);//这里才是 作业回传
	}
	/**
	 * Takes the question and answer lists from intent extras instead of parsing the bean, then
	 * builds the adapters.
	 */
	private void initViewByIntent(){
		Intent intent = getIntent();
		mQueAttachmentList = intent.getStringArrayListExtra("RELEASE_HOMEWORK_QUE_ATT");
		mAnsAttachmentList = intent.getStringArrayListExtra("RELEASE_HOMEWORK_ANS_ATT");
		initAtt();
	}
	private void refreshView(String titletitle, String normalScoreTitle){
		mTitleTitle.setText(titletitle);
		mNormalScoreTitle.setText(normalScoreTitle);
	}
	/**
	 * Rereads the bean from the current intent, so it follows onNewIntent. Each list is cleared
	 * before parsing, which keeps repeated calls from duplicating entries, and initAtt runs only
	 * after all three lists are filled so each adapter starts with the right count.
	 */
	public void initViewByHomewokBean(){
		Log.e(TAG, "-------initViewByHomewokBean--------");
		HomeWorkBean obj=(HomeWorkBean)getIntent().getSerializableExtra("workdata");
		
		mTaskId=obj.getTaskID();
		final String resTitle=obj.getTitle();//获取作业标题
		mTitle.setText(resTitle);
		mCourse.setText(obj.getCourName());
		Date date=new Date();
		// The server date is parsed and reformatted with the same pattern, so text after the
		// minutes is dropped; if parsing fails the label keeps its layout text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date=sdf.parse(obj.getDateSubmit());
			String timeStr = sdf.format(date);
			mSubmitTime.setText(timeStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		mQueDirections.setText(Html2Text(obj.getQdescribe()));
		mAnsDirections.setText(Html2Text(obj.getAdescribe()));
		mClasses.setText(obj.getClassName());
		// Prefix stripped from each stored path by initAttsList, leaving server-relative paths;
		// the adapter adds it back to build download URLs.
		String temp = "http://www.homework-host.example/";
		String path = obj.getHomeworkImg_path();
		Log.e(TAG, "问题附件：" + path);
		mQueAttachmentList.clear();
		initAttsList(path, temp, QUESTION);
		
		path = obj.getAnswerImg_path();
		Log.e(TAG, "答案附件：" + path);
		mAnsAttachmentList.clear();
		initAttsList(path, temp, ANSWER);
		
		//作業回傳
		path = obj.getAnswerURL();
		answerList.clear();
		initAttsList(path, temp, STU_ANSWER);
		initAtt();
		
		//根据不同用户，控制显示
		if(mUserType.equals("老师")){
			relStudentType.setVisibility(View.GONE);
			editHomework.setVisibility(View.GONE);
			
			relStudentHomework.setVisibility(View.GONE);
			
			relanswer.setVisibility(View.VISIBLE);
			relanswerText.setVisibility(View.VISIBLE);
			relexplain.setVisibility(View.VISIBLE);
		  }
		else if(mUserType.equals("学生")){
			relStudentType.setVisibility(View.VISIBLE);
			relteacherType.setVisibility(View.GONE);
			
			relStudentHomework.setVisibility(View.VISIBLE);
			releaseAnswerStudent.setVisibility(View.VISIBLE);
			
			if(obj.getAnswertostudent()==1){
				relanswer.setVisibility(View.VISIBLE);	
				relanswerText.setVisibility(View.GONE);	
				relexplain.setVisibility(View.VISIBLE);
			}else{
				relanswer.setVisibility(View.GONE);	
				relanswerText.setVisibility(View.GONE);	
				relexplain.setVisibility(View.GONE);
			}	
		   }
		else{
			relStudentType.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.GONE);
			relteacherType.setVisibility(View.GONE);
			relStudentHomework.setVisibility(View.GONE);
		
			releaseAnswerStudent.setVisibility(View.VISIBLE);
			
			if(obj.getAnswertoparent()==1){
				relanswer.setVisibility(View.VISIBLE);	
				relanswerText.setVisibility(View.GONE);	
				relexplain.setVisibility(View.VISIBLE);
			}else{
				relanswer.setVisibility(View.GONE);	
				relanswerText.setVisibility(View.GONE);	
				relexplain.setVisibility(View.GONE);
			}	
		   }
		// Lists the audiences whose flag is 1; with both set the label shows the parent word,
		// spaces, then the student word.
		String answerto ="";
		if(obj.getAnswertoparent() == 1){
			answerto = "家长    ";
		}
		if(obj.getAnswertostudent() == 1){
			answerto = answerto + "学生";
		}
		mHomeworkTo.setText(answerto);
		refreshAnswerView(obj);
	}
	/**
	 * Picks the flag matching the viewer, answertoparent for parents and answertostudent for
	 * students; teachers only get a log line.
	 */
	private void refreshAnswerView(HomeWorkBean obj ){
		if(mUserType.equals("家长")){
			refreshAnswerView(obj.getAnswertoparent() == 1 ? true : false);
		}else if(mUserType.equals("学生")){
			refreshAnswerView(obj.getAnswertostudent() == 1 ? true : false);
		}else if(mUserType.equals("老师")){
			Log.e(TAG, "老师");
		}
	}
	private void refreshAnswerView(boolean isToMe){
	}
	private void initAttsList(String path, String temp, int type){
		if(path != null){
			String[] queAtts = path.replace(temp, "").split("#");		
			if(queAtts != null && queAtts.length > 0){
				for(String str : queAtts){
					Log.e(TAG, str);
					if(str != null && !str.equals("") && str.contains("@|@")){
						if(type == QUESTION){
							mQueAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}else if(type==STU_ANSWER){
							//作業回傳
							answerList.add(str.split("\\@\\|\\@")[1]);
						}
						else{
							mAnsAttachmentList.add(str.split("\\@\\|\\@")[1]);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v){
		// Rereads the bean on each click so the assignment of the current intent is used.
		HomeWorkBean obj=(HomeWorkBean)getIntent().getSerializableExtra("workdata");
		switch(v.getId()){
		case R.id.title_bar_right:
			Intent intent = new Intent(this, HomeworkStatusActivity.class);
			intent.putExtra("classId", obj.getClassID());
			intent.putExtra("taskId", obj.getTaskID());
			startActivity(intent);
			break;
		case R.id.Back_button:
			finish();
			break;
		case R.id.btnEdit:
			Log.e(TAG, "----------------right------------");
			if(mUserType.equals("老师")){
				Intent intentRight = new Intent(this, HomeworkEditActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("HOMEWORK_EDIT_OBJECT", obj);
				intentRight.putExtras(b);
				startActivityForResult(intentRight, 4);
				finish();
			}else if(mUserType.equals("学生")){//作业回传
				if(mUploading){
					showMessage("附件上传中，请稍候再发布!");
					return;
				}
				DialogUtil.showProgressDialog(PreviewHomeworkActivity.this, "正在提交作业");
				addHomeWorkAnswer();
			}
			break;
			
		case R.id.btnDelete:
			Log.e(TAG, "--------------left--------------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("你确定要删除吗？");
			// Deleting happens only from the positive button; the negative button just dismisses.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					deleteData(mTaskId);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			builder.create().show();
			break;
			
		case R.id.btnSubmit:
			//作业回传
			if(mUploading){
				showMessage("附件上传中，请稍候再发布!");
				return;
			}
			DialogUtil.showProgressDialog(PreviewHomeworkActivity.this, "正在提交作业");
			addHomeWorkAnswer();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Shows a progress dialog and calls deleteHomeWork on a worker thread with the task id as an
	 * int; status "0" sends DELETE_CUSECC carrying the task id string, any other status sends
	 * DELETE_FAIL, and mHandler closes the dialog for either.
	 */
	private void deleteData(final String strTaskId){
		DialogUtil.showProgressDialog(this, "正在删除....");

		new Thread(new Runnable() {
			public void run() {
				Log.e(TAG, "-----deleteData--------");
				try{
					int taskid = Integer.parseInt(homeWorkBean.getTaskID());
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeWorkId", taskid);
					String Status = (String) WebServiceJava.getResponse(map, "deleteHomeWork").get("Status");
				
					if("0".equals(Status)){
						Message msg = new Message();
						msg.obj = homeWorkBean.getTaskID();
						msg.what = DELETE_CUSECC;
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(DELETE_FAIL);
					}
				}catch(Exception e){
					e.printStackTrace();
					mHandler.sendEmptyMessage(DELETE_FAIL);
				}
			}
		}).start();
		

	}
	/**
	 * These what codes, 0 and 1, share mHandler with the values 7 to 17 declared below and with
	 * ImageUtil.NET_IMAGE_FILE_NOT_FIND, so new codes must avoid all of them.
	 */
	protected static final int DELETE_CUSECC = 0;
	protected static final int DELETE_FAIL = 1;
	private void showMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		Log.e(TAG, "-------onDestroy----------");
		mUploadService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Holds the four views found in one attachment_item row.
	 */
	private class Holder{
		ImageView delete;
		ImageView upload;
		ImageView main;
		TextView name;
	}
	
	
	/**
	 * Serves one of the three attachment lists, picked by type: QUESTION, ANSWER or STU_ANSWER for the
	 * student answers; any other type reports zero items and null from getItem.
	 */
	class AttachmentAdaptor extends BaseAdapter{
		int type;
		public AttachmentAdaptor(int type) {
			this.type = type;

		}
		@Override
		public int getCount() {
			int lenth = 0;
			switch(type){
			case QUESTION:
				lenth = mQueAttachmentList.size();
				break;
			case ANSWER:
				lenth = mAnsAttachmentList.size();
				break;
			case STU_ANSWER:
				//作業回傳
				lenth=answerList.size();
				break;
			}
			return lenth;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			switch(type){
			case QUESTION:
				o = mQueAttachmentList.get(position);
				break;
			case ANSWER:
				o = mAnsAttachmentList.get(position);
				break;
			case STU_ANSWER:
				//作業回傳
				o = answerList.get(position);
				break;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(PreviewHomeworkActivity.this).inflate(R.layout.attachment_item, null);
				holder.upload = (ImageView)convertView.findViewById(R.id.attachment_item_upload);
				holder.delete = (ImageView)convertView.findViewById(R.id.attachment_item_delete);
				holder.main = (ImageView)convertView.findViewById(R.id.attachment_item_main);
				holder.name = (TextView)convertView.findViewById(R.id.attachment_item_name);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
				holder.main.setOnClickListener(null);
				String name = "";
				String temp = "";
				switch(type){
				case QUESTION:
					name = mQueAttachmentList.get(position);
					// Local cache directory for downloaded files of this list; the student answers
					// share the answer directory.
					temp = "/sdcard/.TTS/att/que/";
					break;
				case ANSWER:
					name = mAnsAttachmentList.get(position);
					temp = "/sdcard/.TTS/att/ans/";
					break;
				case STU_ANSWER:
					//作業回傳
					name = answerList.get(position);
					temp = "/sdcard/.TTS/att/ans/";
				break;
				}
				String str = FileUtil.getNameFromPath(name);
				// Long names are shortened for display: a 20-character name such as
				// "abcdefghijklmnop.jpg" becomes its first 16 characters plus "....".
				if(str.length() > 18){
					str = str.substring(0, 16) + "....";
				}
				final String tempDir = temp;
				// path is where a cached copy would be: the type's directory plus the image name
				// derived from the server path, with backslashes turned into slashes.
				temp += ImageUtil.getImageNameFromURL(name.replace("\\", "/"));//根据文件路径获取相应文件名
				Log.e(TAG, "name="+name + "   path="+temp);
				final String path = temp;
				// Student answers can be removed only while the bean's answer URL is empty, before
				// anything was sent back; the row's index is captured, and the grid is rebuilt
				// after removal so positions match the list again.
				if(type==STU_ANSWER){//作業回傳
					String answerURL = homeWorkBean.getAnswerURL();
					if(answerURL==null||answerURL.equals("")){
						final int index = position;
						holder.delete.setVisibility(View.VISIBLE);
						holder.delete.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								answerList.remove(index);
								refreshAttachmentList(STU_ANSWER);
							}
						});
					}else{
						holder.delete.setVisibility(View.GONE);
					}
				}else{
					holder.delete.setVisibility(View.GONE);
				}
				holder.name.setText(str);
				//根据路径找到对应文件的 小图标、预览等，并显示
				if(FileUtil.isPic(name)){
					if(new File(name).exists()){
						Bitmap bitmap = ImageLoader.getImageThumbnail(name, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);
					}else if(new File(path).exists()){
						Bitmap bitmap = ImageLoader.getImageThumbnail(path, 2, getApplicationContext());
						holder.main.setImageBitmap(bitmap);
						holder.main.setOnClickListener(new MyImgOnClickListener(path));
					}else{
						holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
						String imageUrl = "http://www.homework-host.example/" + name.replace("\\", "/");
						Log.e(TAG, "url="+imageUrl);
						final String temp2 = temp;
						Bitmap bitmap = mAsyncImageLoader.loadBitmap(imageUrl, tempDir, position, new AsyncImageLoaderThumbnails.ImageCallback() {
							public void imageLoaded(Object imageDrawable, String imageUrl, int position) {
								if (imageDrawable != null) {
									holder.main.setImageBitmap((Bitmap) imageDrawable);
									holder.main.setOnClickListener(new MyImgOnClickListener(temp2));
								}
							}
						}, mHandler);
						// loadBitmap may return a bitmap at once, shown here; otherwise the
						// callback above sets the image and click handler when loading ends, and
						// the icon stays until then.
						if(bitmap != null){
							holder.main.setImageBitmap(bitmap);
						}else{
							holder.main.setImageResource(FileUtil.getDrawableResourceId(name));

						}
					}
				}else{
					
					// Non-pictures open through MyFileOnClickListener with the local file, else
					// the cached copy, else an empty path when neither exists.
					String path2 = "";
					if(new File(name).exists()){
						path2 = name;
					}else if(new File(path).exists()){
						path2 = path;
					}
					
					holder.main.setOnClickListener(new MyFileOnClickListener(path2, PreviewHomeworkActivity.this));
					holder.main.setImageResource(FileUtil.getDrawableResourceId(name));
				}
				
				
				
				
			return convertView;
		}
	}
	/**
	 * what codes for mHandler; STU_ANSWER is also used as the student answer
	 * list type.
	 */
	private static final int RELEASE_SUCESS = 7;
	private static final int RELEASE_FAIL = 8;
	private static final int DELETE_SUCESS = 9;
	private static final int STU_ANSWER = 10;
	private static final int UPLOAD_SUCESS = 11;
	private static final int UPLOAD_FAIL = 12;
	private static final int EDIT_SECESS = 13;
	private static final int EDIT_FAIL = 14;
	private static final int RELEASE_FINISH = 15;
	private static final int UPLOAD_FILE_FAIL = 16;
	private static final int NULL_HOMEWORK = 17;
	
	/**
	 * Only STU_ANSWER starts anything: the file manager with the current count, using ANSWER both as
	 * intent flags and as request code; QUESTION and ANSWER do nothing.
	 */
	private void addAtts( int type){
		Intent intent = new Intent(this , FileManagerActivity.class);
		switch(type){
		case QUESTION:
			
			break;
		case ANSWER:
			
			break;
		case STU_ANSWER:
			//作業回傳
			intent.putExtra(COUNT_SELECTED, answerList.size()).setFlags(ANSWER);
			startActivityForResult(intent, ANSWER);
			break;
		}
	}
	/**
	 * Only STU_ANSWER starts the camera screen, passing the count and using TAKE_PIC_ANS as flags and
	 * request code; the result path arrives under "homework_path".
	 */
	private void takePicture( int type){
		Intent intent = new Intent(this, Photograph.class);
		intent.putExtra("className", "com.melritix.dyq.ReleaseHomeworkActivity");
		switch (type) {
		case STU_ANSWER:
			//作業回傳
			intent.putExtra("fileType", TAKE_PIC_ANS);
			intent.putExtra(COUNT_SELECTED, answerList.size());
			startActivityForResult(intent.setFlags(TAKE_PIC_ANS), TAKE_PIC_ANS);
		}

	}
	/**
	 * Only STU_ANSWER opens the system image picker; the chosen image comes back as a content Uri
	 * handled in onActivityResult.
	 */
	private void chosePicture( int type ){
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		

		switch(type){
		case QUESTION:
			
			break;
		case ANSWER:
			
			break;
		case STU_ANSWER:
			//作業回傳
			intent.putExtra(COUNT_SELECTED, answerList.size());
			startActivityForResult(intent.setFlags(CHOSE_PIC_ANS), CHOSE_PIC_ANS);
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// File manager and camera results are accepted only when the result code equals the
		// request code (2 and 5), not RESULT_OK. A gallery pick must be RESULT_OK with data; its
		// Uri is resolved through the MediaStore DATA column to a file path, and the string
		// overload gets matching codes so it always adds that path.
		switch(requestCode){
		
		case ANSWER:
			loadAnsAttachment(resultCode, ANSWER, data, "fujian");
			break;
		case TAKE_PIC_ANS:
			loadAnsAttachment(resultCode, TAKE_PIC_ANS, data, "homework_path");
			break;
		case CHOSE_PIC_ANS:
			if(requestCode == CHOSE_PIC_ANS){
				if(resultCode == RESULT_OK && null != data){
					Uri selectedANSImage = data.getData();
					String[] filePathANSColumns = { MediaStore.Images.Media.DATA };
					Cursor cANS = getContentResolver().query(selectedANSImage, filePathANSColumns,
							null, null, null);
					cANS.moveToFirst();
					int columnIndex = cANS.getColumnIndex(filePathANSColumns[0]);
					String picpathANS = cANS.getString(columnIndex);
					loadAnsAttachment(CHOSE_PIC_ANS, CHOSE_PIC_ANS, picpathANS, "fujian");
					cANS.close();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void loadAnsAttachment(int resultCode, int resultCode2,
			Intent data, String key){
		// Adds the path found in the extra under key and rebuilds the answer grid; any other
		// result code, such as a cancel, is ignored.
		if(resultCode == resultCode2){
			String path = data.getStringExtra(key);
			
			answerList.add(path);
			loadAnsAttachmentView();
		}
	}
	private void loadAnsAttachment(int resultCode, int resultCode2,
			String path, String key){
		if(resultCode == resultCode2){
			answerList.add(path);
			loadAnsAttachmentView();
		}
	}
	/**
	 * Replaces stuAnsAdaptor with a new STU_ANSWER adapter over answerList so the grid rebuilds its
	 * rows from the list's current contents.
	 */
	private void loadAnsAttachmentView(){
		Log.e(TAG,"--------loadAnsAttachmentView--------------");
		stuAnsAdaptor = new AttachmentAdaptor(STU_ANSWER);
		mStuAnsGallery.setAdapter(stuAnsAdaptor);
	}
	private void refreshAttachmentList( int type ){
		switch(type){
		case STU_ANSWER:
			//作業回傳
			loadAnsAttachmentView();
			break;
		
		}
	}
	//提交作业回传，根据服务器返回的状态发送 RELEASE_SUCESS 或 RELEASE_FAIL
		 void addHomeWorkAnswer(){
				// Runs on a worker thread: upload fills mUpAnsAttachmentList, and a false result
				// sends UPLOAD_FILE_FAIL and stops. The joined string goes to addHomeWorkAnswer
				// with the bean's answer and task ids and the login id as an int; an empty string
				// sends NULL_HOMEWORK, status 1 RELEASE_FAIL and any other status RELEASE_SUCESS.
				new Thread(new Runnable() {
					public void run() {
						try{
							boolean result = upload(answerList, STU_ANSWER);
							if(!result){
								mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
								return;
							}
							String byteAnswer =  getPath(answerList, mUpAnsAttachmentList);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("answerID", homeWorkBean.getAnswerID());
							map.put("taskID", homeWorkBean.getTaskID());
							map.put("studentID", Integer.parseInt(sysVars.loginUser.getLoginId()));
							map.put("answer", byteAnswer);
							String Status;
							
							if(!byteAnswer.equals("")){//作业回传图片，都不能为空
								String result1 = WebServiceJava.getAllResponse(map, "addHomeWorkAnswer");
								System.out.println(result1);
								JSONObject jObj1 = new JSONObject(result1);
								Status = jObj1.getInt("Status") + "";
								if(Status.equals("1")){
									mHandler.sendEmptyMessage(RELEASE_FAIL);
								}else{
									mHandler.sendEmptyMessage(RELEASE_SUCESS);
								}
							}else{
								mHandler.sendEmptyMessage(NULL_HOMEWORK);
							}
						}catch(Exception e){
							e.printStackTrace();
							mHandler.sendEmptyMessage(RELEASE_FAIL);
						}
					}
				}).start();
			}
		//按 文件名@|@上传路径 拼接，多个之间用#分隔
			private String getPath(List<String> listName,List<String> listUpPath){
				
				// Joins pairs as name@|@uploaded path separated by '#', then drops the final '#';
				// listUpPath must hold at least as many entries as listName, matched by index. A
				// local "/sdcard/x/a.jpg" uploaded as "up/a.jpg" yields the name
				// FileUtil.getNameFromPath returns followed by "@|@up/a.jpg". An empty listName
				// gives the empty string.
				Log.e(TAG,"附件本地路径count="+listName.size()+";附件上传路径count="+listUpPath.size());
				String temp = "";
				int len = listName.size();
				if(len==0)
					return temp;
				for(int i = 0; i < len; i++){
					String fileName = FileUtil.getNameFromPath(listName.get(i));
					Log.e(TAG,"fileName="+fileName+";  uppath="+listUpPath.get(i));
					temp += (fileName + "@|@"+listUpPath.get(i)+"#");
				}
				Log.e(TAG,"temp="+temp);
				temp = temp.substring(0, temp.length() - 1);
				return temp;
				
			}
			
			/**
			 * A path with no local file behind it counts as a server path, which is how entries
			 * parsed from the answer URL are told apart from newly picked files.
			 */
			private boolean isServerFilePath(String path){
				return !new File(path).exists();
			}
			
			/**
			 * Encodes the bitmap as JPEG at quality 80 and returns it as Base64; the DEFAULT flag
			 * wraps the output every 76 characters.
			 */
			public static String bitmapToString(Bitmap bm) {  
				ByteArrayOutputStream baos = new ByteArrayOutputStream();    
				bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);   
				byte[] b = baos.toByteArray();            
				return Base64.encodeToString(b, Base64.DEFAULT);  
			}
			//作业回传图片传递给服务器
			private boolean upload(ArrayList<String> list, int type){
				// Clears the upload result list first so a repeated submit does not keep paths
				// from the previous attempt.
				switch(type){
				case STU_ANSWER:
					
					mUpAnsAttachmentList.clear();
					break;
				default:
					break;
				}
				
				// Server paths are kept as they are; local files are shrunk to a thumbnail at
				// scale 5, Base64-encoded and sent, and a non-null returned path is appended. Any
				// exception while sending returns false at once, and the thumbnail is recycled in
				// finally either way.
				for(String path : list){
					if(isServerFilePath(path)){
						switch(type){
						case STU_ANSWER:
							mUpAnsAttachmentList.add(path);
							break;
						}
						continue;
					}
					String filename = FileUtil.getNameFromPath(path);
					Log.e(TAG, "---uploadFile--->" + path + "   filename)" + filename);
					Log.e(TAG, "---uploadFile--->" + filename);
					int scale = 5;
					Bitmap bitmap = ImageLoader.getImageThumbnail(path, scale, getApplicationContext());
					String content = bitmap != null ? bitmapToString(bitmap) : FileUtil.getBase64Content(path);//转换为Base64字符串
					
					try {
						String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content, 1);
						Log.e(TAG, " 附件：result="+result);
						if(result != null){
							switch(type){
							case STU_ANSWER:
								//作業回傳
								mUpAnsAttachmentList.add(result);
								break;
							}
						}else{
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					} finally{
						if (bitmap != null) {
							if (!bitmap.isRecycled()) {
								bitmap.recycle(); // 回收图片所占的内存
								bitmap = null;
							}
						}
					}
				}
				return true;
			}
		/**
		 * Created during field initialization on the main thread, so it uses the main looper and
		 * every message is handled on the UI thread; each message first closes the progress
		 * dialog.
		 */
		Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				
				DialogUtil.cancelProgressDialog();
				switch(msg.what){
				case DELETE_CUSECC:
					showMessage("删除成功");
					String taskid = (String)msg.obj;
					Intent intent;
					// The delete result carries the task id back with result code 50; the target
					// class only depends on whether source is "HomeworkHistory".
					if(currsSource!=null&& !"".equals(currsSource) && "HomeworkHistory".equals(currsSource)){
						intent = new Intent(PreviewHomeworkActivity.this , HomeworkHistory.class);
					}else{
						intent = new Intent(PreviewHomeworkActivity.this , HomeworkListActivity.class);	
					}
					intent.putExtra("taskid", taskid);
					setResult(50, intent);
					onBackPressed();
					break;
				case DELETE_FAIL:
					showMessage("删除失败");
					break;
				
				
				case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
					showMessage("网络文件未找到");
					break;
				case UPLOAD_FILE_FAIL:
					showMessage("附件上传失败！");
					break;
				case NULL_HOMEWORK:
					showMessage("必需选择作业回传图片！");
					break;
				case RELEASE_SUCESS:
					DialogUtil.cancelProgressDialog();
					showMessage("提交作业成功");
					// Result code 99 tells the caller the answer was submitted.
					setResult(99);
					finish();
					break;
				case RELEASE_FAIL:
					DialogUtil.cancelProgressDialog();
					showMessage("提交作业失败，请重试！");
					break;
				case UPLOAD_FAIL:
					showMessage("作业更新失败，请重试！");
					// arg1 names the list type to rebuild, for example STU_ANSWER for the student answers.
					refreshAttachmentList(msg.arg1);
					break;
				case UPLOAD_SUCESS:
					refreshAttachmentList(msg.arg1);
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		
		/**
		 * Opens SimpleSampleActivity with the given local image path under "imgPath".
		 */
		class MyImgOnClickListener implements OnClickListener{

			String path;
			public MyImgOnClickListener(String path){
				this.path = path;
			}
			@Override
			public void onClick(View v) {
				Log.e(TAG, "-------onClick----------");
				Intent intent = new Intent(PreviewHomeworkActivity.this, SimpleSampleActivity.class);
				intent.putExtra("imgPath", path);
				startActivity(intent);
			}
			
		}
	/**
	 * 根据UserId查询用户信息，取出老师名字
	 * 
	 * @param id
	 */
	void getUserInFo(final String id) {
	
		// Worker thread: on status 0 stores the first UserInFo entry's myName in teacherName,
		// without adding the teacher to teachers_Map. A non-numeric id and network or JSON errors
		// are printed and leave teacherName unchanged.
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("UserId", Integer.parseInt(id));
					String result1 = WebServiceJava.getResponse(map,"getUserInFo").toString();

					String Status;

					JSONObject jObj1 = new JSONObject(result1);
					Status = jObj1.getInt("Status") + "";
					if (Status.equals("0")) {
						JSONObject object =jObj1.getJSONArray("UserInFo").getJSONObject(0);
						teacherName=object.getString("myName");
					} else {
						System.out.println("====无数据=====");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Written by getUserInFo's worker thread and by the chat button, and read when that button is
	 * clicked.
	 */
	String teacherName;//作业回传界面，老师名字，要自己封装


}
