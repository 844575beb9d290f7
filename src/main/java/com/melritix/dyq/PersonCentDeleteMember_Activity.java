/*
 * Shows one class member's role, name, ID and class name, all taken from the launching intent, and
 * lets the user remove that member from the class after confirming. onCreate reads the extras into
 * fields and fills the labels. The delete button's onClick refuses when the member is the admin;
 * otherwise it opens a yes/no dialog whose yes branch calls kickOut. kickOut sends the admin,
 * class, member and user-type values to the kickedOut web-service call and reports the outcome
 * with a toast. The cancel and back buttons only finish the activity.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCentDeleteMember_Activity extends Activity implements Handler.Callback{
	Button cancleButton;
	Button deleteMember_butn; 
	TextView isStudentTv,MynameTv,memberIDTv,classNameTv;
	private String currentclassID;
	private String adminId;
	private String memberID;	
	private String className;
	private String Myname;
	private String[] imageUrls;
	private String isStudent;
	
	
	private Thread mDataThread;
	protected static final int MSG_CONTECT_LIST = 0;
	protected static final int INIT_CONTECT_FAIL = 1;
	protected Handler mMembermanageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletemember);
		isStudentTv = (TextView) findViewById(R.id.pc_delIsstud);
		MynameTv=(TextView) findViewById(R.id.PC_dele_myname);
		memberIDTv=(TextView) findViewById(R.id.PC_TTSID);
		classNameTv=(TextView) findViewById(R.id.pc_delClassName);
		deleteMember_butn=(Button) findViewById(R.id.deleteMember_pct);
		cancleButton=(Button) findViewById(R.id.cancleAddButton);
		
		
		Intent intent = getIntent();		
		// All six extras are read once here; isStudent, AdminID and currentclassID are later
		// parsed as integers in kickOut, so they must hold decimal digits.
		currentclassID = intent.getStringExtra("currentclassID");
		adminId = intent.getStringExtra("AdminID");		
		isStudent = intent.getStringExtra("isStudent");
		Myname=intent.getStringExtra("Myname");
		memberID=intent.getStringExtra("memberID");
		className=intent.getStringExtra("className");
				
		Log.i("0423DEBUG",(isStudent)+ Myname +memberID+className );
		
		
		mMembermanageHandler = new Handler(this);

		// isStudent must be present, since equals is called on it; "1" labels the member a
		// student, "2" a teacher, and any other value leaves the label as the layout set it.
		if(isStudent.equals("1"))
		{
			isStudentTv.setText("学生");
		}
		else if(isStudent.equals("2"))
		{
			isStudentTv.setText("老师");
		}
		MynameTv.setText(Myname);
		memberIDTv.setText(memberID);
		classNameTv.setText(className);
		
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				finish();
			}
		});
		
		// 返回按钮
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}
	
	
	public void onClick(View v)
	{

		//删除按钮 
		
		if (memberID.equalsIgnoreCase(adminId)) {

			Toast.makeText(getApplicationContext(), "不能删除管理员", Toast.LENGTH_SHORT)
			.show();			
		}
		
		else
		{
			
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	 		
	 		alertDialog.setTitle("确认删除...");
	 
	 		// Setting Dialog Message
	 		alertDialog.setMessage("确认删除该成员？");
	 
	 		// On pressing confirm button
	 		alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
	 			public void onClick(DialogInterface dialog,int which) {
	 			Toast.makeText(PersonCentDeleteMember_Activity.this,	"确认删除，请稍后...",Toast.LENGTH_SHORT).show();
				// kickOut is called directly inside the dialog callback, so its result toast
				// follows the "please wait" toast.
				kickOut();
	 			}
	 		});		
	 		
	 		// on pressing cancel button
	 		alertDialog.setNegativeButton("否",new DialogInterface.OnClickListener() {
	 			public void onClick(DialogInterface dialog, int which) {
	 			Toast.makeText(PersonCentDeleteMember_Activity.this, "取消删除", Toast.LENGTH_SHORT).show();
	 			dialog.cancel();
	 			}
	 		});
	 
	 		// Showing Alert Message
	 		alertDialog.show();
			
			
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		ArrayList<String> listdata = (ArrayList<String>)msg.obj;
		
		return false;
	}
//删除成员信息
	public void kickOut(){
		Map<String,Object> params= new HashMap<String,Object>(); 	
		JSONObject jsonObject = null;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric value such as
		// "12a"; deleteId alone is sent as the raw string.
		params.put("userId", Integer.parseInt(adminId));
		params.put("classId",Integer.parseInt(currentclassID));
		params.put("deleteId",memberID);
		params.put("userType",Integer.parseInt(isStudent));
		String response = WebServiceJava.getAllResponse(params, "kickedOut");
		Log.i("CXJ0415AM", response);
		System.err.println("==删除成员========>"+ response );
		
		
		try {
			jsonObject = new JSONObject(response);
			// Any JSONException here, from unparsable text or a missing kickedOut array, is only
			// printed. jsonObject stays non-null whenever the text itself parsed, so the
			// missing-array case still reaches the Status check.
			jsonObject.getJSONArray("kickedOut");
						
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(jsonObject != null){
			
			try {
				// Only Status "0" gives the success toast; any other status shows nothing, and a
				// missing Status key only prints the exception.
				if(jsonObject.getString("Status").equalsIgnoreCase("0")){
					
					
					Toast.makeText(PersonCentDeleteMember_Activity.this,	"删除成员成功",
									Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		else
		{
			// The failure toast appears only when the response could not be parsed as JSON at all.
			Toast.makeText(PersonCentDeleteMember_Activity.this,	"删除成员失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}
}
