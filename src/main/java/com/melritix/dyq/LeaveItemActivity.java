/*
 * Shows one leave request, passed in the intent as a Leaves object, and lets the logged-in user
 * act on it according to their user type. onCreate reads the user type from the application's
 * SysVars and binds views through initView. It then fills in and hides views for each user type
 * and approval state, and hands decided requests to ShowLeave. A teacher's approve and reject
 * buttons run submitButBZ, and a parent's submit button runs ButIsOK and then addLeave; both run a
 * web service call on a single-thread executor. The worker reports back through handler, and
 * handleMessage closes the progress dialog, shows a toast and, on success, sets a result and
 * finishes.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Leaves;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler built in onCreate passes each worker message
 * code to handleMessage on the main thread.
 */
public class LeaveItemActivity extends Activity  implements Handler.Callback{
	/**
	 * The leave request read from the "leave" extra; every branch of onCreate and ShowLeave
	 * dereferences it, so the extra must be present.
	 */
	Leaves l;
	private SysVars sysVars;
	Handler handler;
	/**
	 * id is set only in the teacher branch and is read by submitButBZ; studentId is set only in
	 * the other two branches and is sent by addLeave for parents.
	 */
	private String id,studentId,studentName,isType,type,beizhu,fileName,filePath;
	private TextView butBlack, txtname, txtpre, txtstu, txtsubtime,txtb_time, txtyuangyin, tRemark,txthfu,txtusername;
	private EditText preEText,stueEText, eRemark;
	private Button butBBZ, butBZ;
	LinearLayout hlayout;
	private ImageView ivIcon,ivRight;
	LinearLayout layout,playout;
	Bitmap bmap;
	AsyncImageLoader mAsyncImageLoader;
	int flage;
	ImageLoader imageLoader;
	private  final int MSG_FOR_LOAD_IMAGE =5;
	private  final int  MSG_FOR_LOAD_IMAGE_COMPLETE =6;
	/**
	 * Runs one network call at a time, in the order submitted; onDestroy shuts it down.
	 */
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.leave_items);
		 // Created on the main thread, so messages sent from the executor's worker are handled on
		 // the UI thread.
		 handler=new Handler(this);
		 sysVars = (SysVars)getApplication();
		 isType=sysVars.loginUser.getType();
		 // Directory that holds the teacher branch's cached avatar files, which are named by user
		 // id.
		 filePath=Environment.getExternalStorageDirectory().getPath()+"/.TTS/";
		 initView();
		 mAsyncImageLoader =new AsyncImageLoader(this);
		 // The extra must hold a serialized Leaves object under the key "leave".
		 l = (Leaves)getIntent().getSerializableExtra("leave");//得到对象
		 // Only "老师" and "家长" get their own branches; every other user type, including the "学生"
		 // type checked in ButIsOK, takes the last branch.
		 if(isType.equals("老师")){
			 id=l.getId();
			 String time=l.getStime();//开始时间
			 String sp_time=l.getTimes();//提交时间
			 String shoumeng=l.getShuomeng();
			
			 // "/#/" separates the student's reason from the parent's supplement, as addLeave
			 // joins them. "a/#/b" gives ["a","b"], and "/#/b" gives ["","b"], shown as "无".
			 // "a/#/" gives only ["a"] because split drops trailing empty strings, so it falls to
			 // the else branch.
			 if(shoumeng.split("/#/").length>1){//如果有家庭请假说明则拆分
				 if(shoumeng.split("/#/")[0].equals("")){
					 txtstu.setText("无");//请假原因为空
				 }else{
					 txtstu.setText(shoumeng.split("/#/")[0]);//请假原因
				 }
				 txtpre.setText(shoumeng.split("/#/")[1]);//家庭补充
			 }else{
				 // Covers the "a/#/" case, which shows "a" and hides the supplement row.
				 if(l.getShuomeng().contains("/#/")){
					 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明
				 }else{
					 txtstu.setText(l.getShuomeng());
				 }
				 playout.setVisibility(View.GONE);//隐藏家庭说明
			 }
			 stueEText.setVisibility(View.GONE);
			 preEText.setVisibility(View.GONE);
			 txtusername.setText(l.getLename());//请假人
			 txtsubtime.setText(sp_time);
			 txtname.setText(l.getName());//学生姓名
			 // Drops the first five characters and the five after "至": "abcdeFG至12345HI" becomes
			 // "FG至HI". "至" must be at index 4 or later, and at least five characters must follow
			 // it, or substring throws.
			 if(time.contains("至")){
				 txtb_time.setText(time.substring(5,time.indexOf("至")+1)+time.substring(time.indexOf("至")+6));//开始时间	 
			 }else{	 
			 txtb_time.setText(time);//开始时间	 
			 }
			 // Codes "2" and "3" map to sick and personal leave, and any other code shows "其他".
			 // The other branches show the raw type text.
			 if(l.getType().equals("2")){
				 txtyuangyin.setText("病假");
			 }else if(l.getType().equals("3")){
				 txtyuangyin.setText("事假");
			 }else if(l.getType().equals("4")){
				 txtyuangyin.setText("其他");
			 }else{
				 txtyuangyin.setText("其他");
			 }
			 // A pending request gets the approve and reject listeners, and the stored remark is
			 // hidden so that eRemark takes the teacher's reply.
			 if(l.getIsPz().equals("0")){//是否审批 0为未审批  1为已审批  2不审批
				 butBZ.setOnClickListener(ButBZListener);
				 butBBZ.setOnClickListener(ButBBZListener);
				 tRemark.setVisibility(View.GONE);
				ivRight.setBackgroundResource(R.drawable.l_daibz);
			 }else{
				 // A decided request shows its stored remark only when the remark is not blank,
				 // and hides the reply box and the button row.
				 if(l.getIsPz().equals("1")){//已同意
					if(!l.getBeizhu().equals("")){
						beizhu=l.getBeizhu();
						 if(!beizhu.trim().equals("")&&!beizhu.equals(null)){//非空
							 tRemark.setText( beizhu);
						 }
				    }
					eRemark.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
					ivRight.setBackgroundResource(R.drawable.l_yibz);
				 }else{//不同意
					 if(!l.getBeizhu().equals("")){//非空
						beizhu=l.getBeizhu();
						 if(!beizhu.trim().equals("")&&!beizhu.equals(null)){
							 tRemark.setText( beizhu);
						 }
					 }
					eRemark.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
					ivRight.setBackgroundResource(R.drawable.l_bubz);
				 }
			 }
			 if(l.equals(null)||l.equals("")){
				 
			 }else{
				 // Avatar lookup: the cached file named by user id is used first, and an empty
				 // icon gives the placeholder image.
				 fileName=filePath+l.getUserid()+".jpg";
				 if(l.getIcon().equals("")){
					 ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.l_timage_bg));
				 }else{
				 File file=new File( fileName);
				 if(!file.exists()){
					 // The fallback takes the icon's last path segment with its leading slash, so
					 // an icon ending "/x.jpg" gives ".../.TTS/DownloadPhoto/x.jpg".
					 String photoPath=Environment.getExternalStorageDirectory()+"/.TTS/DownloadPhoto"+l.getIcon().substring(l
	                       .getIcon().lastIndexOf("/"));
					 bmap = ImageLoader.getImageThumbnail(photoPath,4,getApplicationContext());
					 ivIcon.setImageBitmap(bmap);
				 }  else{
					 bmap = ImageLoader.getImageThumbnail(fileName,4,getApplicationContext());
					 ivIcon.setImageBitmap(bmap);
				 }
			}
			}
		 }else if(isType.equals("家长")){
			 txthfu.setText("老师回复:");
			 studentId=getIntent().getStringExtra("studentid");
			 studentName=getIntent().getStringExtra("studentName");
			 // The parent and other branches take the avatar by the student id passed in the
			 // intent.
			 fileName=ConstantsMember.ImgHeadFilePath+studentId+".jpg";
			 txtusername.setText(l.getName());//提交人
			 txtsubtime.setText(l.getTimes());//提交时间
			 txtname.setText(studentName);//学生姓名
			 // As in the teacher branch, text without "至" is shown unchanged.
			 txtb_time.setText(!l.getStime().contains("至") ? l.getStime() : l.getStime().substring(5,l.getStime().indexOf("至")+1)+l.getStime().substring(l.getStime().indexOf("至")+6));//开始时间
			 txtyuangyin.setText(l.getType()); 
			 if(l.getIsPz().equals("0")){//是否审批 0为未审批  1为已审批  2不审批
				    // The logged-in parent submitted this request, so only the reason is shown and
				    // all inputs and buttons are hidden.
				    if(l.getName().equals(sysVars.loginUser.getMyName())){
				       playout.setVisibility(View.GONE);
					   layout.setVisibility(View.GONE);
					   stueEText.setVisibility(View.GONE);
					   if(l.getShuomeng().contains("/#/")){
							 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明
						 }else{
							 txtstu.setText(l.getShuomeng());
						 }
				    }else if(l.getHlStatue().equals("0")){//填写家庭说明
					 butBZ.setText("提交");
					 butBBZ.setText("取消");
					
					 stueEText.setVisibility(View.GONE);
					 txtpre.setVisibility(View.GONE);
					 butBZ.setOnClickListener(ButIsOK);
					 butBBZ.setOnClickListener(ButClose);
					 butBBZ.setVisibility(View.GONE);
					 if(l.getShuomeng().contains("/#/")){
						 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明
					 }else{
						 txtstu.setText(l.getShuomeng());
					 }
				 }else{
					 if(l.getShuomeng().split("/#/").length>1){//如果有家庭请假说明则拆分
						 txtstu.setText(l.getShuomeng().split("/#/")[0]);//请假原因
						 txtpre.setText(l.getShuomeng().split("/#/")[1]);//家庭补充
					 }else{
						 if(l.getShuomeng().contains("/#/")){
							 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明
						 }else{
							 txtstu.setText(l.getShuomeng());
						 }
					 }
					 preEText.setVisibility(View.GONE);
					 layout.setVisibility(View.GONE);
				 }
				 // In all three pending cases, the student edit box and the reply area are hidden.
				 stueEText.setVisibility(View.GONE);
				 hlayout.setVisibility(View.GONE);
				 ivRight.setBackgroundResource(R.drawable.l_daibz);
			    }else{
				 // Any isPz other than "0" or "1", including "2", is shown as not approved.
				 if(l.getIsPz().equals("1")){//已同意
					 ShowLeave(2);
				 }else{//不同意
					 ShowLeave(1);	 
				 }
			 } 
			 bmap = ImageLoader.getImageThumbnail(fileName,4,getApplicationContext());
			 ivIcon.setImageBitmap(bmap);
		 }else{
			 txthfu.setText("老师回复:");
			 studentId=getIntent().getStringExtra("studentid");
			 studentName=getIntent().getStringExtra("studentName");
			 fileName=ConstantsMember.ImgHeadFilePath+studentId+".jpg";
			 txtusername.setText(l.getName());//提交人
			 txtsubtime.setText(l.getTimes());//提交时间
			 txtname.setText(studentName);//学生姓名
			 // Same trimming as the parent branch.
			 txtb_time.setText(!l.getStime().contains("至") ? l.getStime() : l.getStime().substring(5,l.getStime().indexOf("至")+1)+l.getStime().substring(l.getStime().indexOf("至")+6));//开始时间
			 txtyuangyin.setText(l.getType()); 
			 if(l.getIsPz().equals("0")){//是否审批 0为未审批  1为已审批  2不审批
				if(l.getShuomeng().split("/#/").length>1){//如果有家庭请假说明则拆分
					if(l.getShuomeng().split("/#/")[0].equals("")){
						 txtstu.setText("无");//请假原因为空
					 }else{
						 txtstu.setText(l.getShuomeng().split("/#/")[0]); 
					 }
					 txtpre.setText(l.getShuomeng().split("/#/")[1]);//家庭补充
				 }else{
					 if(l.getShuomeng().contains("/#/")){
						 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明
					 }else{
						 txtstu.setText(l.getShuomeng());//请假原因 
					 }
					 playout.setVisibility(View.GONE);//隐藏家庭说明
				 }
			    preEText.setVisibility(View.GONE);
				stueEText.setVisibility(View.GONE); //隐藏修改文本框
				layout.setVisibility(View.GONE);//回复按钮	
				hlayout.setVisibility(View.GONE);//回复框
				ivRight.setBackgroundResource(R.drawable.l_daibz);
			    }else{
				 if(l.getIsPz().equals("1")){//已同意
					 ShowLeave(2);
				 }else{//不同意
					 ShowLeave(1);	 
				 }
			 } 
			 bmap = ImageLoader.getImageThumbnail(fileName,4,getApplicationContext());
			 ivIcon.setImageBitmap(bmap);
		 }

		
		butBlack.setOnClickListener(ButClose);
	}
	//已被批准或不批准是的状态
	void ShowLeave(int isNo){
		  if(isNo==1){
			 ivRight.setBackgroundResource(R.drawable.l_bubz);
		  }else{
			 ivRight.setBackgroundResource(R.drawable.l_yibz);//已批准
		  }
		 if(l.getShuomeng().split("/#/").length>1){//如果有家庭请假说明则拆分
			 if(l.getShuomeng().split("/#/")[0].equals("")){
				 txtstu.setText("无");//请假原因为空
			 }else{
				 txtstu.setText(l.getShuomeng().split("/#/")[0]);//请假原因
			 }
			 txtpre.setText(l.getShuomeng().split("/#/")[1]);//家庭补充
		 }else{
			 if(l.getShuomeng().contains("/#/")){
				 txtstu.setText(l.getShuomeng().replace("/#/", ""));//去掉/#/只显示学院请假说明	 
			 }else{
				 txtstu.setText(l.getShuomeng());
			 }
			 playout.setVisibility(View.GONE);//隐藏家庭说明
		 }
		 stueEText.setVisibility(View.GONE);
		 preEText.setVisibility(View.GONE); 
		layout.setVisibility(View.GONE); 
		tRemark.setText(l.getBeizhu());
		eRemark.setVisibility(View.GONE);
	}
	/**
	 * Finishes without calling setResult here, so the caller gets RESULT_CANCELED unless a result
	 * was set earlier.
	 */
	View.OnClickListener ButClose=new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	    	 LeaveItemActivity.this.finish();
	    }
	};
	/**
	 * For "学生" it checks the displayed reason; for every other type it requires the parent's
	 * supplement text.
	 */
	View.OnClickListener ButIsOK=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(sysVars.loginUser.getType().equals("学生")){
				if(!txtstu.getText().toString().trim().equals("")){//请假原因不为空
		    			  addLeave();
				  }else{
				    	 Toast.makeText(LeaveItemActivity.this, "请假原因不能为空！", Toast.LENGTH_SHORT).show();
				  }
		    }else{//为家长
		    			
		    			if(!preEText.getText().toString().trim().equals("")){
		    				addLeave();
		    			}else{
				    		Toast.makeText(LeaveItemActivity.this, "家长补充不能为空！", Toast.LENGTH_SHORT).show();
				    	} 
		        }
	     } 
	 };
	/**
	 * 1 is the approve code and matches isPz "1".
	 */
	View.OnClickListener ButBZListener=new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	    	submitButBZ(1);
	    }
	};
	/**
	 * 2 is the reject code.
	 */
	View.OnClickListener ButBBZListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		   submitButBZ(2);	
		}
	};
	//提交数据到服务器
	void addLeave(){
		// The dialog stays up until handleMessage cancels it, which it does for every message.
		DialogUtil.showProgressDialog(this, "正在提交！请稍候....");
		mService.execute(new Runnable() {
            @Override
            public void run() {
            	try {
            		
            		Map<String,Object> map=new HashMap<String,Object>();
            		// Only parents send studentID and the reason joined as "reason/#/supplement",
            		// the form that onCreate and ShowLeave split.
            		if(sysVars.loginUser.getType().equals("家长")){
	            		map.put("studentID", studentId);
	            		map.put("reason", txtstu.getText().toString()+"/#/"+preEText.getText().toString());
            		}
            	    map.put("schoolID", 0);
            	    map.put("beginDate", "");
            	    map.put("endDate", "");
            	    map.put("pattern", 0);//模式
            	    map.put("proposerID", 0);//申请人
            	    // HLID names the request being updated; an HLStatue of 1 marks the supplement
            	    // as filled, which ends the HlStatue "0" input case in onCreate.
            	    map.put("HLID", l.getId());//请假主键
            	    map.put("HLStatue", 1);
            	    String result = WebServiceJava.getAllResponse(map,"insertLeaveNew");
            	    JSONObject json=new JSONObject(result); 
            	    // A Status of 0 sends message 1, which finishes with result 1. Any other
            	    // status sends 3, and any exception, including a JSON parse error, sends 2.
            	    if(json.getInt("Status")==0){		    	    	 
            	    	handler.sendEmptyMessage(1);
            	    }else{
            	    	handler.sendEmptyMessage(3);
            	    } 
				} catch (Exception e) {//连接服务器失败
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
            }
    });
	}
	//提交修改数据
	void submitButBZ(final int approveValue){
		DialogUtil.showProgressDialog(this, "正在提交！请稍候....");
		mService.execute(new Runnable() {
             @Override
             public void run() {
            	try {
            		Map<String,Object> map=new HashMap<String,Object>();
        			map.put("id", id);
       				map.put("remark", eRemark.getText().toString().trim());
            		// The approve value 1 or 2 matches the isPz codes read in onCreate, where 1
            		// means agreed and 2 means not agreed. Any other approveValue sends nothing and posts
            		// no message, so the progress dialog stays open.
            		if(approveValue==1){
            			map.put("approve", 1);
                		String result = WebServiceJava.getAllResponse(map,"updateLeaveStatus");
   		    	    	JSONObject json=new JSONObject(result); 
   		    	    	if(json.getInt("Status")==0){
   		    	    		handler.sendEmptyMessage(5);
   		    	    	}else{
   		    	    		handler.sendEmptyMessage(3);
   		    	    	}
                 	}else if(approveValue==2){
                		map.put("approve", 2);
                		String result = WebServiceJava.getAllResponse(map,"updateLeaveStatus");
                		JSONObject json=new JSONObject(result); 
    		    	    if(json.getInt("Status")==0){
    		    	    	handler.sendEmptyMessage(6);
    		    	    }else{
    		    	    	 handler.sendEmptyMessage(3);
    		    	    }	 
                 	}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} 
             }
     });
	  }
	/**
	 * Must run before onCreate touches any view; it is called right after setContentView.
	 */
	void initView(){
		ivRight=(ImageView)findViewById(R.id.l_iamgeright);
		stueEText=(EditText)findViewById(R.id.edit_shoumeng);
		preEText=(EditText)findViewById(R.id.edit_jshoumeng);
		txtstu=(TextView)findViewById(R.id.txt_shoumeng);
		txtpre=(TextView)findViewById(R.id.txt_jshoumeng);
		txthfu=(TextView)findViewById(R.id.l_thuifu);
		tRemark=(TextView)findViewById(R.id.les_tzshm);
		ivIcon=(ImageView)findViewById(R.id.l_iconimage);
		layout=(LinearLayout)findViewById(R.id.lean_layout);
		hlayout=(LinearLayout)findViewById(R.id.a_layout);
		playout=(LinearLayout)findViewById(R.id.playout);
		eRemark=(EditText)findViewById(R.id.les_zshm);
		txtusername=(TextView)findViewById(R.id.les_name);
		txtsubtime=(TextView)findViewById(R.id.les_sutime);
		txtname=(TextView)findViewById(R.id.les_stuname);
		txtb_time=(TextView)findViewById(R.id.select_time);//请假时间
		txtyuangyin=(TextView)findViewById(R.id.les_yuanyin);
		butBZ=(Button)findViewById(R.id.les_biz);//同意
		butBBZ=(Button)findViewById(R.id.bbzin);//不同意
		butBlack=(TextView)findViewById(R.id.back);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed first for every code, so even an unknown code closes the dialog.
		DialogUtil.cancelProgressDialog();  
		switch(msg.what){
		case 5:
			Toast.makeText(this, "已批准！", Toast.LENGTH_LONG).show();
		    // Result code 1 means approved and 2 means rejected, and both carry the remark under
		    // "beizhu". A parent's submission also returns 1, with no extra.
		    setResult(1,new Intent().putExtra("beizhu", eRemark.getText().toString().trim()));
		    finish();
			break;
		case 6:
			Toast.makeText(this, "不批准！", Toast.LENGTH_LONG).show();
			setResult(2,new Intent().putExtra("beizhu", eRemark.getText().toString().trim()));
			finish();
		    break;
		case 1:
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show(); 
			setResult(1,new Intent());
			finish();
			break;
		// Failure codes only show a toast and leave the screen open, so the user can submit again.
		case 2:
			Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_SHORT).show(); 
			break;
		case 3:
			Toast.makeText(this, "失败！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; the Handler here is
		// not subclassed, so it does nothing more.
		return false;
	}
	

	@Override
	protected void onDestroy() {
		// shutdown refuses new tasks but lets a running request finish, and that request still
		// posts its message to handler.
		mService.shutdown();
		super.onDestroy();
	}
}
