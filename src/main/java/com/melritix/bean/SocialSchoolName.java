/*
 * Serializable school entry parsed from a JSONObject, with plain getters and setters and a
 * debugging toString. Fields start as empty strings, so any value the constructor fails to read
 * stays empty rather than null.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SocialSchoolName implements Serializable{

	String schoolID = "";
	String schoolName = "";
	String schoolmaster = "";
	String schoolAddress = "";
	String schoolTypeStr = "";
	
	/**
	 * Lists each field twice, once raw and once through its getter, then appends the class,
	 * hashCode and Object's default toString.
	 */
	@Override
	public String toString() {
		return "SocialSchoolName [schoolID=" + schoolID + ", schoolName="
				+ schoolName + ", schoolmaster=" + schoolmaster
				+ ", schoolAddress=" + schoolAddress + ", schoolTypeStr="
				+ schoolTypeStr + ", getSchoolID()=" + getSchoolID()
				+ ", getSchoolName()=" + getSchoolName()
				+ ", getSchoolmaster()=" + getSchoolmaster()
				+ ", getSchoolAddress()=" + getSchoolAddress()
				+ ", getSchoolTypeStr()=" + getSchoolTypeStr() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	/**
	 * Each field is read with optString, so a value of any JSON type is converted to its string
	 * form and a missing key leaves only that field at its default. Any other exception is
	 * caught and printed.
	 */
	public SocialSchoolName(JSONObject obj) {
		try {
			schoolID = obj.optString("SchoolID", schoolID);
			schoolName = obj.optString("SchoolName", schoolName);
			schoolmaster = obj.optString("Schoolmaster", schoolmaster);
			schoolAddress = obj.optString("Address", schoolAddress);
			schoolTypeStr = obj.optString("SchoolTypeStr", schoolTypeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getSchoolID() {
		return schoolID;
	}
	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getSchoolmaster() {
		return schoolmaster;
	}
	public void setSchoolmaster(String schoolmaster) {
		this.schoolmaster = schoolmaster;
	}
	public String getSchoolAddress() {
		return schoolAddress;
	}
	public void setSchoolAddress(String schoolAddress) {
		this.schoolAddress = schoolAddress;
	}
	public String getSchoolTypeStr() {
		return schoolTypeStr;
	}
	public void setSchoolTypeStr(String schoolTypeStr) {
		this.schoolTypeStr = schoolTypeStr;
	}
}
