/*
 * Shows a layout that closes itself three seconds after opening, or sooner when its checkbox is
 * tapped. Tapping cancels any Dialog stored in the checkbox's tag, records in the default shared
 * preferences that the current user has seen it, and finishes.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.melritix.constant.SysVars;

public class ApplicationDialogActivity extends Activity {
	
	private SharedPreferences mPreferences;
	/**
	 * Runs on the thread that created the activity and finishes it for any message, whatever its
	 * what value.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			ApplicationDialogActivity.this.finish();
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.left_slip);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		CheckBox checkBox = (CheckBox) findViewById(R.id.application_checkbox);
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox tag may hold a Dialog; when it holds nothing, there is nothing to
				// cancel.
				Dialog d = (Dialog) v.getTag();
				if (d != null) {
					d.cancel();
				}
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("FIRST_LOGIN", true);
				// Stores the login id of the logged-in user kept on the application object,
				// alongside the flag.
				editor.putString("FIRST_LOGIN_USER", ((SysVars) getApplication()).loginUser.getLoginId());
				editor.commit();
				finish();
			}
		});
		
		// After 3000 ms, sends message 1 to mHandler, which then finishes the activity.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 3000);
		
		super.onCreate(savedInstanceState);
	}

}
