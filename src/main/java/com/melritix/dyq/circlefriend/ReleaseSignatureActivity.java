/*
 * Edits the signed-in user's personal signature. A counter beside the text field tracks the text,
 * and the done button sends the trimmed text with the login ID to the updateUserSignature service
 * on a worker thread. The Handler dismisses the progress dialog and reports the result: on success
 * the cached login user's signature is replaced and the screen closes, and on failure it stays
 * open for another try.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.EditTextWatcher;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseSignatureActivity extends Activity implements
		View.OnClickListener {
	private TextView mLeft, mRight, mTitle;
	private EditText mEditText;
	private TextView mNumTextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.release_signature);

		mLeft = (TextView) findViewById(R.id.title_bar_left);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mTitle = (TextView) findViewById(R.id.title_bar_title);

		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		mLeft.setText("设置");
		mRight.setText("完成");
		mTitle.setText("个性签名");

		mEditText = (EditText) findViewById(R.id.circle_friend_shuoshuo_release_textview);
		mNumTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_release_num);
		/* 字数显示监听 */
		mEditText
				.addTextChangedListener(new EditTextWatcher(this, mEditText, 150) {
					@Override
					public void updateNum(int num) {
						Log.e(TAG, "-------num--------" + num);
						mNumTextview.setText(num + "");
					}
				});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			releaseSignature();
			break;
		}
	}

	/**
	 * Built as the activity is constructed on the main thread, so results posted from the worker
	 * thread are handled there.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SUCESS:
				Toast.makeText(ReleaseSignatureActivity.this, "个性签名修改成功！",
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; on failure the typed text stays for another
				// attempt.
				finish();
				break;
			case FAIL:
				Toast.makeText(ReleaseSignatureActivity.this, "个性签名修改失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	private void releaseSignature() {
		DialogUtil.showProgressDialog(this, "正在更新个性签名，请稍候...");
		// The service call blocks, so it runs on its own thread; the dialog shown first is
		// dismissed by mHandler for any result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				SysVars sysVars = ((SysVars) getApplication());
				String loginId = sysVars.loginUser.getLoginId();
				map.put("userId", loginId);
				String signature = mEditText.getText().toString().trim();
				map.put("signature", signature);

				JSONObject response = WebServiceJava.getResponse(map,
						"updateUserSignature");

				try {
					// Only Status 0 counts as success; any other value, or a Status that can't be
					// read as an int, is a failure.
					if (response.getInt("Status") == 0) {
						mHandler.sendEmptyMessage(SUCESS);
						// The in-memory login user is updated only on success, so it keeps
						// matching what the server accepted.
						sysVars.loginUser.setSignature(signature);
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAIL);
					e.printStackTrace();
				}

			}
		}).start();
	}

	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	protected static final String TAG = "ReleaseSignatureActivity";

}
