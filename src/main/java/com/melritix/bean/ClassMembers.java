/*
 * Class member parsed from JSON, holding name, StudentID, mobile, CheckState, isstudent and isbind
 * as strings, plus an int check_tag that starts at 0 and is not touched by the constructor.
 */
package com.melritix.bean;

import org.json.JSONObject;

/**
 * 作用：班级成员Bean
 *
 */
public class ClassMembers {
	//当前标签
	public int check_tag=0;
	public String isstudent;
	public String myName;
	public String StudentID;
	public String mobile;
	public String CheckState;
	public String isbind;
	
	/**
	 * Every value is converted to its String form, so numbers and booleans in the JSON are kept as text.
	 */
	public ClassMembers(JSONObject jsonObject){
		try {
			this.myName=String.valueOf(jsonObject.get("myName"));
			this.isstudent=String.valueOf(jsonObject.get("isstudent"));
			this.StudentID=String.valueOf(jsonObject.get("StudentID"));
			this.mobile =String.valueOf(jsonObject.get("mobile"));
			this.CheckState=String.valueOf(jsonObject.get("CheckState"));
			this.isbind=String.valueOf(jsonObject.get("isbind"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getCheck_tag() {
		return check_tag;
	}
	public void setCheck_tag(int check_tag) {
		this.check_tag = check_tag;
	}
	public String getIsstudent() {
		return isstudent;
	}
	public void setIsstudent(String isstudent) {
		this.isstudent = isstudent;
	}
	public String getMyName() {
		return myName;
	}
	public void setMyName(String myName) {
		this.myName = myName;
	}
	public String getStudentID() {
		return StudentID;
	}
	public void setStudentID(String studentID) {
		StudentID = studentID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCheckState() {
		return CheckState;
	}
	public void setCheckState(String checkState) {
		CheckState = checkState;
	}
	public String getIsbind() {
		return isbind;
	}
	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}
	

}
