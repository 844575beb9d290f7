/*
 * Row model for a student at a stop on a vehicle line, paired with constants that name the columns
 * of the carStudent SQLite table and a CREATE TABLE statement built from those constants. Because
 * the statement is assembled from the same constants, renaming a constant renames its column as
 * well.
 */
package com.melritix.bean;

import java.io.Serializable;

public class CarStudent implements Serializable {
	/**var 存入车站点学生详情消息*/
	public final static String TABLE_NAME = "carStudent";
	/**
	 * Every column except id is declared TEXT, including those backed here by int fields such as
	 * studentid, StopID, VehicleLineID, iflag and msgType. SQLite's TEXT affinity therefore stores
	 * those numbers as text, and reads give them back as strings.
	 */
	public static final String KEY_ID = "id";

	/**当前学生ID**/
	public static final String STUDENTID = "studentid";
	/**学生选择站点**/
	public static final String STOPID = "StopID";
	/**当前线路ID**/
	public static final String VEHICLELINEID = "VehicleLineID";
	/**当前学生姓名**/
	public static final String MYNAME = "myName";
	/**当前学生照片**/
	public static final String ICON = "icon";
	/**当前学生是否点到**/
	public static final String IFLAG = "iflag";
	/**点到信息字符串**/
	public static final String IFLAGNAME = "iflagName";
	/**刷卡卡号**/
	public static final String CARDNUMBER = "cardnumber";
	/**消息类型**/
	public static final String MSGTYPE = "msgType";
	/**
	 * id maps to the autoincrement key; stopName, VehicleLineTimes and curdate have no column in
	 * the table.
	 */
	private int id;
	private int studentid;
	private int StopID;
	private String stopName;
	private int VehicleLineID;
	private String myName;
	private String icon;
	private int iflag;
	private String VehicleLineTimes;
	private String curdate;
	private String Cardnumber;
	private String iflagName;
	private int msgType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStudentid() {
		return studentid;
	}

	public void setStudentid(int studentid) {
		this.studentid = studentid;
	}

	public int getStopID() {
		return StopID;
	}

	public void setStopID(int stopID) {
		StopID = stopID;
	}

	public int getVehicleLineID() {
		return VehicleLineID;
	}

	public void setVehicleLineID(int vehicleLineID) {
		VehicleLineID = vehicleLineID;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIflag() {
		return iflag;
	}

	public void setIflag(int iflag) {
		this.iflag = iflag;
	}

	public String getVehicleLineTimes() {
		return VehicleLineTimes;
	}

	public void setVehicleLineTimes(String vehicleLineTimes) {
		VehicleLineTimes = vehicleLineTimes;
	}

	public String getCurdate() {
		return curdate;

	}

	public void setCurdate(String curdate) {
		this.curdate = curdate;
	}

	public String getCardnumber() {
		return Cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		Cardnumber = cardnumber;
	}

	public String getIflagName() {
		return iflagName;
	}

	public void setIflagName(String iflagName) {
		this.iflagName = iflagName;
	}

	

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	/**var 用于创建车站点学生表的table*/
	public final static String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ STUDENTID
			+ " TEXT,"
			+ STOPID
			+ " TEXT,"
			+ VEHICLELINEID
			+ " TEXT,"
			+ MYNAME
			+ " TEXT,"
			+ ICON
			+ " TEXT,"
			+ IFLAG
			+ " TEXT,"
			+ IFLAGNAME
			+ " TEXT,"
			+ CARDNUMBER + " TEXT, " + MSGTYPE + " TEXT)";

}
