/*
 * Attendance tallies kept as strings, filled either from a six-item array or from a four-item
 * array plus a class name and id.
 */
package com.melritix.bean;

import android.util.Log;

/**
 * 作用：存储考勤统计，可构造两种对象各自对应一个构造函数
 */
public class AttenceCount {
	public String className;//班级名称
	public String classId;//班级ID
	public String yingdao;
	public String shidao;
	public String qingjia;
	public String chidao;
	public String kuangke;
	public String zaotui;

	public AttenceCount(String[] msg) {
		this.yingdao = msg[0];
		this.shidao = msg[1];
		this.qingjia = msg[2];
		this.chidao = msg[3];
		this.kuangke = msg[4];
		this.zaotui = msg[5];
	}
	/**
	 * Reads indices 0 to 3 in the order kuangke, zaotui, qingjia, chidao, unlike the first
	 * constructor; yingdao and shidao stay null.
	 */
	public AttenceCount(String[] entryExit, String className, String classId) {
		this.qingjia = entryExit[2];
		this.chidao = entryExit[3];
		this.kuangke = entryExit[0];
		this.zaotui = entryExit[1];
		this.className = className;
		this.classId = classId;
	}

	@Override
	public String toString() {
		Log.e("AttenceCount-message", className + ":AttenceCount=" + yingdao
				+ ";" + kuangke + ";" + shidao + ";" + chidao + ";" + qingjia
				+ ":" + zaotui);
		return super.toString();
	}
}
