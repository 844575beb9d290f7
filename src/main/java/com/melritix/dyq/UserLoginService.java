package com.melritix.dyq;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.melritix.dyq.util.WebService;

/**
 * Started by Other_Application when the user opens it: marks the user (the "userid" of the
 * "infonem" preferences) online (status 1). Other_Application stops it on exit and then sets the
 * status back to 0 itself. Binding is not supported.
 */
public class UserLoginService extends Service {

	private static final String TAG = "UserLoginService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);
		final String Login_Id = mSharedPreferences.getString("userid", null);
		// The web service call must not run on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					Boolean result = WebService.getUserOnlineStatus("online_UpdateUserOnlineStatus",
							"http://webservice.example/online_UpdateUserOnlineStatus",
							Integer.parseInt(Login_Id), 1);
					Log.i(TAG, "online:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
}
