/*
 * Collects a user's written feedback and submits it without blocking the UI thread. The confirm
 * button rejects text longer than 120 characters; otherwise it shows a progress dialog and queues
 * a request on a single background thread. That request sends the user id, the trimmed text and a
 * phone type to the "feedback" service call. The outcome returns to the main thread through
 * mHandler, which closes the dialog, shows a toast and, on success, finishes with result code 2.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Feedback extends Activity {
	private SysVars sysVars = null;
	protected static final int SUCESS = 0;
	protected static final int RELEASE_SUCESS = 2;
	protected static final int RELEASE_FAIL = 3;
	protected static final int FAIL = 1;
	/**
	 * One worker thread, so several submissions run one after another in click order.
	 */
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	private final static String TAG = "Feedback";
	private EditText mEditText;
	/**
	 * Written on the UI thread when confirm is clicked and read later by the worker thread when
	 * its task runs.
	 */
	private String backContext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_other);
	    Button ok = (Button)findViewById(R.id.b_ok1);
	    ImageButton imBack = (ImageButton)findViewById(R.id.b_back2);
		sysVars = (SysVars) getApplication();
	    mEditText = (EditText)findViewById(R.id.backContent);
	    ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				backContext = mEditText.getText().toString();
				// The length check counts characters before trimming. A 121-character entry is
				// rejected even if it is 100 characters once leading and trailing spaces are
				// removed.
				if(backContext.length()>120){
					Toast.makeText(Feedback.this,"建议反馈内容超过120个字符，请重新输入！",Toast.LENGTH_SHORT ).show();
				}
				else{
					Question_edit();
				}
			}
	    });
	    
	    imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Feedback.this.finish();
			}
		});
	}
	
	private void Question_edit() {
		DialogUtil.showProgressDialog(this, "正在问题反馈....");
		mService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, Object> requestHastMap = new HashMap<String, Object>();
					requestHastMap.put("userId", sysVars.loginUser.getLoginId());
					requestHastMap.put("context", backContext.trim());
					// The phone type is always sent as 0.
					requestHastMap.put("phoneType", 0);
					JSONObject result = WebServiceJava.getResponse(requestHastMap, "feedback");
					Log.e(TAG, "result=" + result.toString());
					// Sets the application-wide refresh flag before the success message is posted.
					sysVars.setbRefresh(true);
					mHandler.sendEmptyMessage(RELEASE_SUCESS);
				} catch (Exception e) {
					// Any exception in the request ends here. That includes a null result failing
					// at the log call.
					mHandler.sendEmptyMessage(RELEASE_FAIL);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This field is initialised while the activity is constructed on the main thread, so the
	 * handler is bound to the main looper and its callback can touch the dialog and toasts.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Log.e(TAG, "------------handleMessage---msg.what=" + msg.what);
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case RELEASE_SUCESS:
				Toast.makeText(Feedback.this, "问题反馈成功", Toast.LENGTH_SHORT).show();
				// The caller receives result code 2 only on success; on failure the screen stays
				// open so the user can try again.
				Feedback.this.setResult(2);
				Feedback.this.finish();
				break;
			case RELEASE_FAIL:
				Toast.makeText(Feedback.this, "问题反馈失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e(TAG, "-----default---msg.what=" + msg.what);
				break;
			}
			// Returning false passes the message on to the Handler's own handleMessage, which does
			// nothing here.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// shutdown refuses new tasks but lets a queued or running submission finish.
		mService.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added.
		return true;
	}

}
