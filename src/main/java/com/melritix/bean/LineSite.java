/*
 * Describes one stop on a vehicle line: stop id and name, line id, position in the line, a
 * direction flag and date strings. It also carries column constants and a CREATE TABLE statement
 * for a local SQLite table named linesite.
 */
package com.melritix.bean;

import java.io.Serializable;

public class LineSite implements Serializable {

	public static final String TABLE_NAME = "linesite";

	public static final String KEY_ID = "id";
	public static final String STOPID = "stopid";
	public static final String VEHICLELINEID = "VehicleLineID";
	public static final String STOPNAME = "stopName";
	public static final String ORDERS = "orders";
	/**
	 * The FIELD_NAME_ constants hold the same strings as the column constants above, so either
	 * name refers to the same column.
	 */
	public static final String FIELD_NAME_id = KEY_ID, FIELD_NAME_stopid = STOPID, FIELD_NAME_VehicleLineID = VEHICLELINEID,
			FIELD_NAME_stopName = STOPNAME, FIELD_NAME_orders = ORDERS;

	// 线路站点表建表语句
	public static final String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + STOPID + " TEXT,"
			+ VEHICLELINEID + " TEXT," + STOPNAME + " TEXT," + ORDERS + " TEXT" + ")";

	/**
	 * The table types differ from the fields: id is INTEGER there but a String here, and stopid,
	 * VehicleLineID and orders are TEXT columns but int fields. VehicleLineTimes, flag and curdate
	 * have no column, so they exist only on the object.
	 */
	private String id;
	private int stopid; // 站点编号    
	private int VehicleLineID;// 线路编号
	private String VehicleLineTimes;// 线路班次（日期）
	private String stopName;// 站点名称
	private int orders;// 线路站点次序*
	private int flag;//0*****上行 1*****下行
	
	private String curdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStopid() {
		return stopid;
	}

	public void setStopid(int stopid) {
		this.stopid = stopid;
	}

	public int getVehicleLineID() {
		return VehicleLineID;
	}

	public void setVehicleLineID(int vehicleLineID) {
		VehicleLineID = vehicleLineID;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public String getVehicleLineTimes() {
		return VehicleLineTimes;
	}

	public void setVehicleLineTimes(String vehicleLineTimes) {
		VehicleLineTimes = vehicleLineTimes;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public String getCurdate() {
		return curdate;
	}

	public void setCurdate(String curdate) {
		this.curdate = curdate;
	}

	
}
