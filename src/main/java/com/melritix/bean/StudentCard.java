/*
 * Serializable student card record built from a JSONObject, with getters and setters and an upload
 * flag that JSON never sets. The constructor maps JSON keys to fields, reading the photo from
 * selfPhoto and the type from cardType.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 宝宝实体类
 * 
 */
public class StudentCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String StudentID;
	private String StudentName;
	private String InOutCardNumber;
	private String StudyNo;
	private String Icon_ICQ;
	private String ClassID;
	/**
	 * Only 1 and 2 are described; other values pass through unchecked.
	 */
	private int type; // 1:二代证；2：校园卡
	
	/**
	 * Not read from JSON; every new card starts as false until setbUpload changes it.
	 */
	private boolean bUpload = false;

	public StudentCard(JSONObject obj) {
		try {
			// Each value is read with optString or optInt, so a value of any JSON type is kept as
			// text and a missing key leaves only that field empty (or 0).
			StudentID = obj.optString("StudentID");
			StudentName = obj.optString("StudentName");
			InOutCardNumber = obj.optString("InOutCardNumber");
			StudyNo = obj.optString("StudyNo");
			Icon_ICQ = obj.optString("selfPhoto");
			ClassID = obj.optString("ClassID");
			type = obj.optInt("cardType");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isbUpload() {
		return bUpload;
	}

	public void setbUpload(boolean bUpload) {
		this.bUpload = bUpload;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInOutCardNumber() {
		return InOutCardNumber;
	}

	public void setInOutCardNumber(String inOutCardNumber) {
		InOutCardNumber = inOutCardNumber;
	}

	public String getStudyNo() {
		return StudyNo;
	}

	public void setStudyNo(String studyNo) {
		StudyNo = studyNo;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getIcon_ICQ() {
		return Icon_ICQ;
	}

	public void setIcon_ICQ(String icon_ICQ) {
		Icon_ICQ = icon_ICQ;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getStudentID() {
		return StudentID;
	}

	public void setStudentID(String studentID) {
		StudentID = studentID;
	}

}
