/*
 * Serializable morning-check attendance record for one student, filled from a JSONObject. The
 * constructor reads the ids, the name and the reasons, and cuts the in and out timestamps down to
 * their time part. date is never read from JSON; only setDate assigns it.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 学生晨检信息
 * 
 */
public class StudentAttence implements Serializable {
	private String date;
	private int inId;
	private int outId;
	private int TID;
	private int StudentID;
	private String myName;
	private String inTime;
	private String outTime;
	private String OtherReason;
	private String inReason;
	
	/**
	 * Any exception ends parsing at that key; fields assigned before it are kept, and the rest
	 * stay null or 0.
	 */
	public StudentAttence(JSONObject object){
		try{
			inId= object.getInt("inId");
			outId = object.getInt("outId");
			TID = object.getInt("TID");
			StudentID = object.getInt("StudentID");
			myName = object.getString("myName");
			// A non-empty value is cut from its first space up to its last colon, and the space is
			// kept: "x 08:30:15" gives " 08:30". Without a space, indexOf returns -1 and substring
			// throws; the catch absorbs this, so the out time and both reasons stay null.
			inTime = object.getString("inTime").equals("")? "" :object.getString("inTime").substring(object.getString("inTime").indexOf(" "), object.getString("inTime").lastIndexOf(":"));
			outTime = object.getString("outTime").equals("")?"":object.getString("outTime").substring(object.getString("outTime").indexOf(" "), object.getString("outTime").lastIndexOf(":"));
			OtherReason = object.getString("OtherReason");
			inReason = object.getString("inReason");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getInId() {
		return inId;
	}

	public void setInId(int inId) {
		this.inId = inId;
	}

	public int getOutId() {
		return outId;
	}

	public void setOutId(int outId) {
		this.outId = outId;
	}

	public int getTID() {
		return TID;
	}

	public void setTID(int tID) {
		TID = tID;
	}

	public int getStudentID() {
		return StudentID;
	}

	public void setStudentID(int studentID) {
		StudentID = studentID;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getOtherReason() {
		return OtherReason;
	}

	public void setOtherReason(String otherReason) {
		OtherReason = otherReason;
	}

	public String getInReason() {
		return inReason;
	}

	public void setInReason(String inReason) {
		this.inReason = inReason;
	}
	
	
}
