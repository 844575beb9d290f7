/*
 * Network checks through ConnectivityManager: a static guard that throws when no usable network is
 * active, and an instance query for the type of a connected network.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.Setting;
import com.iflytek.speech.SpeechError;

public class NetworkUtils {
	private ConnectivityManager mConnectivityManager = null;

	public NetworkUtils(Context context) throws Exception {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 判断网络是否可用
	 * @param context
	 * @throws SpeechError 网络不可用时抛出
	 */
	public static void checkNetworkAvailable(Context context) throws SpeechError {
    	
    	// Skipped entirely when checking is turned off in Setting or no Context is given.
    	if (Setting.checkNetwork && null != context) {
    		ConnectivityManager connectivity = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo  networkInfo  = connectivity.getActiveNetworkInfo();
			if (null == networkInfo	|| !networkInfo.isAvailable()) {
				throw new SpeechError(1, 30000);
			}
    	}
    }
	
	public int getConnectedNetworkType()throws Exception {
		int networkType = -1;
		NetworkInfo[] networkInfoes = mConnectivityManager.getAllNetworkInfo();

		if (null == networkInfoes || networkInfoes.length <= 0) {
			return networkType;
		}

		int size = networkInfoes.length;
		for (int i = 0; i < size; i++) {
			if (networkInfoes[i].isConnected()) {
				// Once a connected Wi‑Fi entry is recorded, the scan stops at the next connected
				// entry, so Wi‑Fi wins when present. Otherwise the last connected entry's type is
				// kept, and -1 means none was connected.
				if (ConnectivityManager.TYPE_WIFI == networkType) {
					break;
				}
				networkType = networkInfoes[i].getType();
			}

		}
		return networkType;
	}
}
