/*
 * Holds one class record: head teacher name and id, school name, address and id, class id and
 * name, and a set date. These are public fields whose getters and setters add nothing beyond
 * direct access.
 */
package com.melritix.bean;

public class MyClasses {

	public String mAdminName;//班主任

	public String mAdminID;//班主任ID

	public String mAddress; //学校地址 

	public String mSchoolName;//学校名称 

	/**
	 * mClassID is the only int field and reads 0 until set; the rest are Strings that start null.
	 */
	public int mClassID;//班级ID

	public String mDateSet;//设定时间

	public String mClassName;//班级名

	public String mSchoolID;//学校ID

	public String getmAdminName() {
		return mAdminName;
	}

	public void setmAdminName(String mAdminName) {
		this.mAdminName = mAdminName;
	}

	public String getmAdminID() {
		return mAdminID;
	}

	public void setmAdminID(String mAdminID) {
		this.mAdminID = mAdminID;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmSchoolName() {
		return mSchoolName;
	}

	public void setmSchoolName(String mSchoolName) {
		this.mSchoolName = mSchoolName;
	}

	public int getmClassID() {
		return mClassID;
	}

	public void setmClassID(int mClassID) {
		this.mClassID = mClassID;
	}

	public String getmDateSet() {
		return mDateSet;
	}

	public void setmDateSet(String mDateSet) {
		this.mDateSet = mDateSet;
	}

	public String getmClassName() {
		return mClassName;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public String getmSchoolID() {
		return mSchoolID;
	}

	public void setmSchoolID(String mSchoolID) {
		this.mSchoolID = mSchoolID;
	}

	/**
	 * Lists every field in declaration order, e.g. "MyClasses [mAdminName=null, ..., mClassID=0,
	 * ...]" for a fresh object, with null fields printed as null.
	 */
	@Override
	public String toString() {
		return "MyClasses [mAdminName=" + mAdminName + ", mAdminID="
				+ mAdminID + ", mAddress=" + mAddress + ", mSchoolName="
				+ mSchoolName + ", mClassID=" + mClassID + ", mDateSet="
				+ mDateSet + ", mClassName=" + mClassName + ", mSchoolID="
				+ mSchoolID + "]";
	}

}
