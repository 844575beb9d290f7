/*
 * Holds one student row and supplies the names and CREATE TABLE statements of the student and
 * private_student tables, both concatenated from the same column constants. The int ids default to
 * 0 when unset.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A student record, stored in the student table and, for the private chat side, in
 * private_student; both tables have the same layout.
 */
public class Student implements Serializable {
	/**
	 * KEY_ID is an autoincrement row key kept apart from studentID; the bean holds no value for
	 * it.
	 */
	public static final String KEY_ID = "id";
	public static final String STUDENTID = "studentID";
	public static final String SCHOOLID = "schoolID";
	public static final String CLASSID = "classID";
	public static final String DATEAPPLY = "dateApply";

	public static final String TABLE_NAME = "student";
	/**
	 * 学生表SQL指令
	 */
	public static final String TABLE_STUDENT_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + STUDENTID + " INTEGER,"
			+ SCHOOLID + " INTEGER," + CLASSID + " INTEGER," + DATEAPPLY
			+ " TEXT" + ")";

	/**
	 * A column added to one statement must be added to the other too, or the two tables stop
	 * matching.
	 */
	public static final String Private_TABLE_NAME = "private_student";
	/**
	 * 私聊学生表SQL指令
	 */
	public static final String Private_TABLE_STUDENT_CREATSTR = "CREATE TABLE "
			+ Private_TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + STUDENTID + " INTEGER,"
			+ SCHOOLID + " INTEGER," + CLASSID + " INTEGER," + DATEAPPLY
			+ " TEXT" + ")";

	private int studentID;
	private int schoolID;
	private int classID;
	/**
	 * dateApply is a TEXT column and a String here; no date format is enforced, so ordering by it
	 * in SQL compares text.
	 */
	private String dateApply;

	public int getStudentID() {
		return studentID;
	}

	public void setStudentID(int studentID) {
		this.studentID = studentID;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public String getDateApply() {
		return dateApply;
	}

	public void setDateApply(String dateApply) {
		this.dateApply = dateApply;
	}
}
