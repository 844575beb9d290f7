package com.melritix.bean;

import java.io.Serializable;

/**
 * A teacher of the school, stored in the teacher table.
 */
public class Teacher implements Serializable {
	public static final String TABLE_NAME = "teacher";
	public static final String KEY_ID = "id";
	public static final String TEACHERID = "teacherID";
	public static final String SCHOOLID = "schoolID";
	/**
	 * 老师表SQL指令
	 */
	public static final String TABLE_TEACHER_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + TEACHERID + " INTEGER,"
			+ SCHOOLID + " INTEGER" + ")";

	private int teacherID;
	private int schoolID;

	public int getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(int teacherID) {
		this.teacherID = teacherID;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}
}
