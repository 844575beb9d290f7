// Stand-in for the Baidu map SDK's BMapManager, written for this project: there is no map engine to start, so init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * Starts the map engine with the app key. No key check and no engine here, so it succeeds.
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}
}
