/*
 * Shows one student's scores for a report, lets a teacher edit each course score and the appraisal
 * text, and saves or releases the result through the web service. onCreate reads the bean, class
 * ID, report ID and status from the intent, then initView builds the score rows and wires the
 * buttons only when the report is not released. Each score field has a Watcher that adjusts the
 * bean's total and score list as the user types, so a save sends the edited values. saveScore and
 * releaseScore run the network call on a new thread and post a result code to handler, whose
 * handleMessage shows the outcome on the main thread.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ScoreReleaseBean;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback so the handler built with this activity routes its messages to
 * handleMessage.
 */
public class ScoreReleaseDetailActivity extends Activity implements Callback{
	
	TextView tvTitle;
	TextView tvClass;
	TextView tvName;
	TextView tvBeginDate;
	TextView tvEndDate;
	TextView tvId;
	TextView tvTotal;
	TextView appraisal;
	ImageButton ibContact;
	LinearLayout lyCourse;
	ScoreReleaseBean scoreReleaseBean;
	SysVars sysVars;
	
	/**
	 * Type codes passed to Watcher: update changes the total for TYPE_SCORE and the remark for
	 * TYPE_PINGYU.
	 */
	public static final int TYPE_SCORE = 0;
	public static final int TYPE_PINGYU = 1;
	
	private Handler handler;
	/**
	 * Message codes; handleMessage acts only on the save and release results 15 to 18, and any
	 * other code just closes the progress dialog.
	 */
	private final int LOAD_EXAM_TYPE_SUCESS = 1;
	private final int LOAD_EXAM_TYPE_FAIL = 2;
	private final int START_DATE = 3;
	private final int END_DATE = 4;
	private final int UPDATE_START_DATE = 5;
	private final int UPDATE_END_DATE = 6;
	private final int GRADE_LOAD_SUCCESS = 7;
	private final int GRADE_LOAD_FAIL = 8;
	private final int LOCAL = 9;
	private final int NET = 10;
	private final int SUCESS = 11;
	private final int FAIL = 12;
	
	private final int LOAD_EXAM_SCORE_SUCESS = 13;
	private final int LOAD_EXAM_SCORE_FAIL = 14;
	private final int SAVE_EXAM_SCORE_SUCESS = 15;
	private final int SAVE_EXAM_SCORE_FAIL = 16;
	private final int RELEASE_EXAM_SCORE_SUCESS = 17;
	private final int RELEASE_EXAM_SCORE_FAIL = 18;
	
	private Button btnSave;
	private Button btnRelease;
	private String classId;
	/**
	 * Status from the intent, 0 by default; a value of 1, like a bean status of 1, makes the page
	 * read-only.
	 */
	private int status;

	private String reportIDStr;
	/**
	 * Parsed from reportIDStr; stays null when the extra is missing, empty or the text "null", and
	 * saveScore and releaseScore refuse to run while it is null or 0.
	 */
	private Integer reportID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_release_detail);
		scoreReleaseBean = (ScoreReleaseBean) getIntent().getSerializableExtra("scoreBean");
		sysVars = (SysVars) getApplicationContext();
		classId = getIntent().getStringExtra("classId");
		// Built on the main thread, so messages posted from the worker threads are handled there.
		handler = new Handler(this);
		
		classId = getIntent().getStringExtra("classId");
		reportIDStr = getIntent().getStringExtra("reportID");
		// Integer.parseInt throws NumberFormatException for any other non-numeric text.
		if(reportIDStr != null && !reportIDStr.equals("") && !reportIDStr.equals("null"))
			reportID = Integer.parseInt(reportIDStr);

		status = getIntent().getIntExtra("status", 0);
		// Must follow the reads above, since initView uses scoreReleaseBean and status.
		initView();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
        backButton.setOnClickListener(new Button.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                    finish();
           }
     });
	}
	
	 private void initView(){
		 btnSave = (Button) findViewById(R.id.save);
		 btnRelease = (Button) findViewById(R.id.release);
		 tvTitle = (TextView)findViewById( R.id.title );
		 tvClass = (TextView)findViewById( R.id.class_text );
		 tvName = (TextView)findViewById( R.id.name );
		 tvBeginDate = (TextView)findViewById( R.id.begin_date );
		 tvEndDate = (TextView)findViewById( R.id.end_date );
		 tvId = (TextView)findViewById( R.id.stu_id );
		 tvTotal = (TextView)findViewById( R.id.total );
		 appraisal = (TextView)findViewById( R.id.appraisal );
		 	lyCourse = (LinearLayout)findViewById( R.id.courses );
		 	// When released, setListener is skipped, so neither button gets a click listener; save
		 	// also gets a different background and the appraisal cannot take focus.
		 	if(scoreReleaseBean.getStatus()==1||status==1){
		 		btnSave.setOnClickListener(null);
			 	btnSave.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sroce_save2_bg));
			 	appraisal.setFocusable(false);
		 	} else{
		 		setListener();
		 	}
		 	
			// Students and parents never see the save and release buttons, whatever the status.
			if (sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_STUDENT)
					|| sysVars.loginUser.getRoleCode().equals(ConstantsMember.ROLE_PARENT) ) {
				btnSave.setVisibility(View.GONE);
				btnRelease.setVisibility(View.GONE);
			}

		 	
		  	ArrayList<String> courses = scoreReleaseBean.getCourses();
		  	ArrayList<String> scores = scoreReleaseBean.getScores();
		  	// Lays out two course/score pairs per row: i steps by 2 and the second pair uses i+1
		  	// when present. For example, 5 courses give rows (0,1), (2,3) and (4). scores must
		  	// hold at least as many entries as courses, since each index is read from both lists.
		  	for(int i = 0; i < courses.size(); i = i + 2){

		  		LayoutParams  params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
		  		LinearLayout subLayout = new LinearLayout( this );
		  		subLayout.setOrientation( LinearLayout.HORIZONTAL);

				TextView course = new TextView( this );
				String strCourses = courses.get( i );
				// Any double quote in the value is stripped before display, including one at
				// position 0.
				if(strCourses.indexOf("\"")>=0){
					strCourses = strCourses.replaceAll("\"", "");
				}
		 		course.setText(  strCourses );
		 		course.setGravity( Gravity.CENTER );
		 		course.setTextColor( Color.parseColor("#282828"));
		 		course.setLayoutParams(params);
		 		
		 		EditText score = new EditText( this );
		 		score.setRawInputType( InputType.TYPE_CLASS_NUMBER );
		 		String strScores=scores.get(i);
				if(strScores.indexOf("\"")>=0){
					strScores = strScores.replaceAll("\"", "");
				}
		 		score.setText( strScores );
		 		score.setGravity( Gravity.CENTER );
		 		score.setHorizontallyScrolling( false );
		 		score.setSingleLine( true );
		 		// The watcher's index ties this field to position i of the bean's score list,
		 		// which update rewrites on each edit.
		 		score.addTextChangedListener( new Watcher(TYPE_SCORE,i,courses.get(i),tvTotal));
				if(scoreReleaseBean.getStatus()==1||status==1){
					score.setFocusable(false);
				}
		 		score.setTextColor( Color.parseColor("#282828"));
		 		score.setLayoutParams(params);
		 		
		 		subLayout.addView( course );
		 		subLayout.addView( score );
		 		
		 		if(i+1 < courses.size()){
		 			TextView course1 = new TextView( this );
			 		// The second course name is shown as given, without the quote stripping
			 		// applied to the first.
			 		course1.setText( courses.get(i+1) );
			 		course1.setGravity( Gravity.CENTER );
			 		course1.setTextColor( Color.parseColor("#282828"));
			 		course1.setLayoutParams(params);
			 		
			 		EditText score1 = new EditText( this );
			 		score1.setRawInputType( InputType.TYPE_CLASS_NUMBER );
					String strScores1 = scores.get( i+1 );
					if(strScores1.indexOf("\"")>=0){
						strScores1 = strScores1.replaceAll("\"", "");
					}
			 		score1.setText( strScores1 );
			 		score1.setGravity( Gravity.CENTER );
			 		score1.setHorizontallyScrolling( false );
			 		score1.setSingleLine( true );
			 		score1.addTextChangedListener( new Watcher(TYPE_SCORE,i+1,courses.get(i+1),tvTotal));
					if(scoreReleaseBean.getStatus()==1||status==1){
						score1.setFocusable(false);
					}
			 		score1.setLayoutParams(params);
			 		
			 		subLayout.addView( course1 );
			 		subLayout.addView( score1 );
		 		}
		 		
		 		lyCourse.addView( subLayout);
		 	}
		 	
		 	tvTitle.setText( scoreReleaseBean.getTitle() );
		 	tvBeginDate.setText( scoreReleaseBean.getBeginDate() );
		 	tvEndDate.setText( scoreReleaseBean.getEndDate() );
		 	tvName.setText( scoreReleaseBean.getName() );
		 	tvId.setText( ((Integer)scoreReleaseBean.getStudentId()).toString() );
		 	appraisal.setText( scoreReleaseBean.getRemark() );
		 	// The total is stored as text, parsed as a float and truncated toward zero for
		 	// display, so "185.5" shows 185; a non-numeric total throws NumberFormatException.
		 	tvTotal.setText( ((Integer)(int)Float.parseFloat(scoreReleaseBean.getTotalScore())).toString() );
	 }

    private void setListener() {
    	btnSave.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveScore();
			}
		});
    	btnRelease.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				releaseScore();
			}
		});
	}

    /**
     * 保存成绩
     */
    void saveScore(){
    	// Both guards return before the progress dialog opens, so a refused save leaves no dialog
    	// waiting for a reply.
    	if(scoreReleaseBean.getStatus()==1){
    		showMessage("您已经发布了");
    		return;
    	}
    	if(reportID == null || reportID == 0) {
    		showMessage("请先返回上一页保存成绩单");
    		return;
    	}
    	DialogUtil.showProgressDialog( this , "保存中，请稍候...");
    	// Copies the appraisal text into the bean on the main thread, before the worker thread
    	// reads it.
    	scoreReleaseBean.setRemark(appraisal.getText().toString());
    	new Thread( new Runnable() {
    		public void run() {
    			// The request carries a one-element array holding this student's record; if
    			// building the record throws, the array is sent empty.
    			JSONArray arr = new JSONArray();
    			JSONObject json = new JSONObject();
    			try {
					json.put("id",scoreReleaseBean.getId());
					json.put("studentId", scoreReleaseBean.getStudentId());
					json.put("name", scoreReleaseBean.getName());
					json.put("scores", scoreReleaseBean.getScore());
					json.put("totalScore", scoreReleaseBean.getTotalScore());
					json.put("attachments", scoreReleaseBean.getAttachments());
					json.put("remark", scoreReleaseBean.getRemark());
					json.put("status", scoreReleaseBean.getStatus());
					
					arr.put(json);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			
    			Map<String,Object> map = new HashMap<String,Object>();
    	        map.put("classId", classId);
    	        map.put("examId", reportID);
    	        map.put("reports", arr.toString());
    	        JSONObject response =WebServiceJava.getResponse(map, "addAllScores");
    	        try {
					// A Status of 0 is success; any other value, or a response without a Status
					// field, posts the failure code.
					if(response.getInt("Status")==0){
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_SUCESS);
					}else{
						handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SAVE_EXAM_SCORE_FAIL);
				}
    		}
    	}).start();
    }
    
    /**
     * 发布成绩
     */
    void releaseScore(){
    	// Checks the shown title, then the released flag, then the report ID. The release request
    	// sends only the exam, class and student IDs, so edits not yet saved are not part of it.
    	if(tvTitle.getText().toString().equals("")) {
    		showMessage("成绩单标题不能为空");
    		return;
    	}
    	if(scoreReleaseBean.getStatus()==1){
    		showMessage("您已经发布了");
    		return;
    	}
    	if(reportID == null || reportID == 0) {
    		showMessage("请先返回上一页保存成绩单");
    		return;
    	}
    	DialogUtil.showProgressDialog( this , "发布中，请稍候...");
    	
    	new Thread( new Runnable() {
    		public void run() {
    			Map<String,Object> map = new HashMap<String,Object>();
    	        map.put("examId", reportID);
    	        map.put("classId", classId);
    	        map.put("studentId", scoreReleaseBean.getStudentId());
    	        JSONObject json =WebServiceJava.getResponse(map, "releaseStudentExam");
    	        try {
					if(json.getInt("Status")==0){
						handler.sendEmptyMessage(RELEASE_EXAM_SCORE_SUCESS);
					}else{
						handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RELEASE_EXAM_SCORE_FAIL);
				}
    		}
    	}).start();
    }
    
	/**
	 * Keeps the bean's total and score list in step with one score field: onTextChanged stores the
	 * new text and afterTextChanged passes it to update.
	 */
	class Watcher implements TextWatcher{
		public Watcher(int type, int scoreIndex, String course, TextView tvTotal){
			this.type = type;
			this.scoreIndex = scoreIndex;
			this.course = course;
			this.tvTotal = tvTotal;
		}

		private CharSequence newText;
		private int type;
		private int scoreIndex;
		private String course;
		private TextView tvTotal;

		public void afterTextChanged(Editable s) {
			// newText is the text from onTextChanged, which Android always calls before
			// afterTextChanged, so it is set by then.
			update(type , newText.toString(), s);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			newText = s;
		}
		
		 public void update(int type , String content , Editable editable){
			 ScoreReleaseBean sr = scoreReleaseBean;
			 float score = 0;
			 switch (type) {
		        case TYPE_SCORE:
		            // An empty field leaves the total and stored score unchanged, so the next
		            // entry is measured against the last non-empty value: clearing 90 and typing 8
		            // takes 90 off and adds 8.
		            if(content!=null && !"".equals(content)){
		            	content = content.trim()+"";
		            	score = Float.parseFloat(sr.getTotalScore());
			            	// Subtracts the previous value from the list. For example, a total of
			            	// 180 with an old score of 90 and a new entry of 95 gives 185. A
			            	// non-numeric old score counts as 0.
			            	try{
			            		score -= Float.parseFloat(sr.getScores().get(scoreIndex).replaceAll("\"", ""));
			            	}catch (Exception e) {
			            		score -= 0;
			            	}
			            	try{
			            		score += Float.parseFloat(content);
			            	}catch (Exception e) {
			            		score += 0;
							}
			            sr.setTotalScore(score+"");
			            // Storing the new value makes it the old value for the next keystroke, so
			            // the next edit subtracts it rather than the original.
			            sr.getScores().set(scoreIndex, content);
			            tvTotal.setText(((Integer)(int)score).toString() );
		            } 
		            break;
		        case TYPE_PINGYU:
		            if(content!=null && content!="")
		            sr.setRemark(content);
		            	break;
			 }
		 }
	}
	
	 @Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is closed for every message, before the result is shown.
		DialogUtil.cancelProgressDialog();
		switch(msg.what){
       case SAVE_EXAM_SCORE_SUCESS:
    	   // Result code 99 goes back to the calling activity if it finishes through the back
    	   // button; status 0 marks the bean as saved but not released.
    	   this.setResult(99);
    	   scoreReleaseBean.setStatus(0);
			showMessage("成绩单保存成功!");
			break;
       case SAVE_EXAM_SCORE_FAIL:
			showMessage("成绩单保存成失败!");
			break;
       case RELEASE_EXAM_SCORE_SUCESS:
    	   this.setResult(99);
    	   // Status 1 makes later save and release calls stop at their released check.
    	   scoreReleaseBean.setStatus(1);
			showMessage("成绩单发布成功!");
			break;
       case RELEASE_EXAM_SCORE_FAIL:
			showMessage("成绩单发布成失败!");
			break;
	   }
		return false;
	}
	 
	 private void showMessage(String msg){
    		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	 }
	 
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		// On the back key the bean is returned with result 2 and status reset to 0, replacing any
		// 99 set earlier; the on-screen back button instead finishes with whatever result was last
		// set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(ScoreReleaseDetailActivity.this,
					ScoreReleaseActivity.class);
			scoreReleaseBean.setStatus(0);
			intent.putExtra("scoreBean", scoreReleaseBean);
			setResult(2, intent);
			finish();
		}
		return false;

	}
}
