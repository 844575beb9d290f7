/*
 * Holds one vehicle line record: line id and code, start and end, direction, vehicle id and a
 * separate row key, with the column constants and CREATE TABLE text for the vehicLeLineInfo table.
 * Setters store their arguments unchanged, and the two int fields default to 0 until set.
 */
package com.melritix.bean;

import java.io.Serializable;

public class VehicLeLineInfo implements Serializable{

	/**
	 * 线路信息
	 */
//	Ext：线路ID
	private int VehicleLineID;
//	Ext：线路编码
	private String VehicleLineCode;
//	Ext：起始站
	private String VehicleLineStart;
//	Ext：终点站
	private String VehicleLineEnd;
//	Ext；线路方向
	private String VehicleLineDirection;
//	Ext：车辆ID
	private int VehicleID;
	
	/**
	 * Auto-increment row key, kept apart from VehicleLineID; it is 0 until set.
	 */
	private int	id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVehicleLineID() {
		return VehicleLineID;
	}
	public void setVehicleLineID(int vehicleLineID) {
		VehicleLineID = vehicleLineID;
	}
	public String getVehicleLineCode() {
		return VehicleLineCode;
	}
	public void setVehicleLineCode(String vehicleLineCode) {
		VehicleLineCode = vehicleLineCode;
	}
	public String getVehicleLineStart() {
		return VehicleLineStart;
	}
	public void setVehicleLineStart(String vehicleLineStart) {
		VehicleLineStart = vehicleLineStart;
	}
	public String getVehicleLineEnd() {
		return VehicleLineEnd;
	}
	public void setVehicleLineEnd(String vehicleLineEnd) {
		VehicleLineEnd = vehicleLineEnd;
	}
	public String getVehicleLineDirection() {
		return VehicleLineDirection;
	}
	public void setVehicleLineDirection(String vehicleLineDirection) {
		VehicleLineDirection = vehicleLineDirection;
	}
	public int getVehicleID() {
		return VehicleID;
	}
	public void setVehicleID(int vehicleID) {
		VehicleID = vehicleID;
	}
	
	public static final String TABLE_NAME="vehicLeLineInfo";
	public static final String KEY_ID="id";
	/**
	 * The text of each constant equals the name of the matching field, capitals included.
	 */
	public static final String VEHICLELINEID = "VehicleLineID";
	public static final String VEHICLELINECODE = "VehicleLineCode";
	public static final String VEHICLELINESTART = "VehicleLineStart";
	public static final String VEHICLELINEEND = "VehicleLineEnd";
	public static final String VEHICLELINEDIRECTION = "VehicleLineDirection";
	public static final String VEHICLEID = "VehicleID";
	
	/**
	 * The table name is written as a literal equal to TABLE_NAME. Every column except id is
	 * declared TEXT, the two int fields included, and no column is NOT NULL.
	 */
	public static final String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
		+ "vehicLeLineInfo" + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ VEHICLELINEID + " TEXT," + VEHICLELINECODE + " TEXT,"
		+ VEHICLELINESTART + " TEXT," + VEHICLELINEEND
		+ " TEXT," + VEHICLELINEDIRECTION + " TEXT," + VEHICLEID
		+ " TEXT)";
	
}
