/*
 * Keeps one shared list of activities; screens register with addActivity, and exit finishes every
 * one not already finishing and then empties the list.
 */
package com.melritix.dyq.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序：记录打开的主界面，退出时全部关闭。服务由调用方在退出前自行停止
 * 
 */
public class ExitActivity {
	/**
	 * Holds strong references to the activities until exit clears them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitActivity instance;

	private ExitActivity() {
	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static synchronized ExitActivity getInstance() {
		if (instance == null) {
			instance = new ExitActivity();
		}
		return instance;
	}

	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有已添加的Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
