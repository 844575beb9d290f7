/*
 * Lets a logged-in student or parent edit and resubmit a leave request handed in through intent
 * extras. The user type on the SysVars application object decides which of the two reason boxes is
 * editable and which one the confirm button validates. addLeave shows a progress dialog and posts
 * the web call to a single background thread. The outcome comes back to mHandler as code 1 (status
 * 0), 3 (other status) or 2 (any exception), and each code dismisses the dialog and shows a toast.
 * onDestroy shuts the executor down.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StudentItmeLeaveActivity extends Activity
{
	private TextView txtStart;
	private TextView txtEnd;
	
	private EditText stueEText;
	private EditText preEText;
	
	private Button butOK,butClose;
	
	/**
	 * With a single thread, repeated confirm taps queue their submissions in order instead of
	 * running them concurrently.
	 */
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	
	private SysVars sysVars;
	
	String isPz;
	String time;
	/**
	 * studentId stays null unless the user type is "家长", because only that case reads the
	 * "studentid" extra.
	 */
	String yuangyin,type,hlid,studentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_leave);
		initView();
		
		// The cast requires the manifest's application class to be SysVars.
		sysVars=(SysVars)getApplication();
		
		isPz=getIntent().getStringExtra("isPz");
		time=getIntent().getStringExtra("time");
		yuangyin=getIntent().getStringExtra("yuangyin");
		type=getIntent().getStringExtra("type");
		hlid=getIntent().getStringExtra("hlid");
		if (sysVars.loginUser.getType().equals("家长"))
		studentId=getIntent().getStringExtra("studentid");
		
		// Type "学生" edits only the student box; every other type, "家长" included, edits only the
		// parent box.
		if (sysVars.loginUser.getType().equals("学生"))
		{
			preEText.setEnabled(false);
			preEText.setFocusable(false);
		}
		else
		{
			stueEText.setEnabled(false);
			stueEText.setFocusable(false);
		}
		// The reason is stored as "student part/#/parent part". For example, "ill/#/confirmed"
		// fills both boxes, while text without "/#/" goes only to the student box; the yuangyin
		// extra must be present.
		if(yuangyin.split("/#/").length>1)
		{
			stueEText.setText(yuangyin.split("/#/")[0]);
			preEText.setText(yuangyin.split("/#/")[1]);
		}
		else
		{
			stueEText.setText(yuangyin);	
		}
		
		// The time extra is split on "至". For "3-1至3-2", start gets "3-1至" (the separator is kept)
		// and end gets "3-2"; without "至", indexOf is -1, so start is "" and end is the whole
		// string.
		txtStart.setText(time.substring(0,time.indexOf("至")+1).toString());
		txtEnd.setText(time.substring(time.indexOf("至")+1).toString());
		
		butOK.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Only the box the user may edit is checked, and trimming makes whitespace-only
				// input count as empty.
				if (sysVars.loginUser.getType().equals("学生"))
				{
					if (!stueEText.getText().toString().trim().equals(""))
						addLeave();
					else
						Toast.makeText(StudentItmeLeaveActivity.this, "请假原因不能为空！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (!preEText.getText().toString().trim().equals(""))
						addLeave();
					else
						Toast.makeText(StudentItmeLeaveActivity.this, "家长补充不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		butClose.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	void addLeave() 
	{
		// The dialog opens on the UI thread before the work is queued; the handler cancels it on
		// every outcome.
		DialogUtil.showProgressDialog(StudentItmeLeaveActivity.this, "正在提交！请稍候....");
		mService.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					// For "家长", both parts are always joined with "/#/", even when the student
					// part is empty. For others, the parent part is appended only when non-empty,
					// and the login id is sent as the student.
					if (sysVars.loginUser.getType().equals("家长"))
					{
						paramsMap.put("studentID", studentId);
						paramsMap.put("reason", stueEText.getText().toString()+"/#/"+preEText.getText().toString());
					}
					else
					{
						paramsMap.put("studentID", sysVars.loginUser.getLoginId());
						if (preEText.getText().toString().trim().equals(""))
							paramsMap.put("reason", stueEText.getText().toString());
						else
							paramsMap.put("reason", stueEText.getText().toString()+"/#/"+preEText.getText().toString());
					}
						
					// The remaining fields are sent as 0 or empty strings, and HLID identifies
					// which record is updated.
					paramsMap.put("schoolID", 0);
					paramsMap.put("beginDate", "");
					paramsMap.put("endDate", "");
					paramsMap.put("pattern", 0);
					paramsMap.put("proposerID", 0);
					paramsMap.put("HLID", hlid);
					String result = WebServiceJava.getAllResponse(paramsMap, "insertLeave");
					// The reply must be a JSON object with an integer "Status". Non-JSON text or a
					// missing key throws, which lands in the catch and sends code 2.
					JSONObject itemobj = new JSONObject(result);
					if (itemobj.getInt("Status") == 0)
						mHandler.sendEmptyMessage(1);
					else 
						mHandler.sendEmptyMessage(3);
				} 
				catch (Exception e) 
				{
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} 
			}
		});
	}
	
	void initView()
	{
		txtStart=(TextView)findViewById(R.id.stu_begtime);
		txtEnd=(TextView)findViewById(R.id.stu_endtime);
		
		stueEText=(EditText)findViewById(R.id.stu_shoumeng);
		preEText=(EditText)findViewById(R.id.per_shoumeng);
		
		butOK=(Button)findViewById(R.id.stu_isOK);
		butClose=(Button)findViewById(R.id.stu_fhui);
	}
	
	/**
	 * Built with no Looper argument during construction, the handler runs its callback on the main
	 * thread, so touching dialogs and toasts there is allowed.
	 */
	private Handler mHandler = new Handler(new Callback() 
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			DialogUtil.cancelProgressDialog();
			switch (msg.what) 
			{
			case 1:
				// Code 1 closes the screen; the toast still shows because toasts outlive the
				// activity.
				finish();
				Toast.makeText(StudentItmeLeaveActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(StudentItmeLeaveActivity.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(StudentItmeLeaveActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// shutdown lets an already queued submission finish but accepts no new ones.
		mService.shutdown();
		super.onDestroy();
	}
}
