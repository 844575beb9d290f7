/*
 * Holds one lesson row and supplies the names and CREATE TABLE statements of two tables built from
 * the same column constants, so the two layouts stay identical as long as both statements keep
 * using them.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A lesson (a course a teacher gives in a class), stored in the lessons table and, for the
 * private chat side, in private_lessons; both tables have the same layout.
 */
public class Lessons implements Serializable {
	/**
	 * KEY_ID is an autoincrement row key separate from lessonsID; the bean has no field for it.
	 */
	public static final String KEY_ID = "id";
	public static final String FIELD_NAME_lessonsID = "lessonsID";
	public static final String FIELD_NAME_classID = "classID";
	public static final String FIELD_NAME_className = "className";
	public static final String FIELD_NAME_teacherID = "teacherID";

	public static final String TABLE_NAME = "lessons";
	/**
	 * 课程表SQL指令
	 */
	public static final String TABLE_LESSONS_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_NAME_lessonsID
			+ " INTEGER," + FIELD_NAME_classID + " INTEGER,"
			+ FIELD_NAME_className + " TEXT," + FIELD_NAME_teacherID
			+ " INTEGER" + ")";

	/**
	 * The private table differs only in this name; a column added to one statement must be added
	 * to the other to keep them alike.
	 */
	public static final String Private_TABLE_NAME = "private_lessons";
	/**
	 * 私聊课程表SQL指令
	 */
	public static final String Private_TABLE_LESSONS_CREATSTR = "CREATE TABLE "
			+ Private_TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_NAME_lessonsID
			+ " INTEGER," + FIELD_NAME_classID + " INTEGER,"
			+ FIELD_NAME_className + " TEXT," + FIELD_NAME_teacherID
			+ " INTEGER" + ")";

	/**
	 * lessonsID, classID and teacherID are ints matching the INTEGER columns and default to 0 when
	 * unset, so 0 cannot be told apart from "not set".
	 */
	private int lessonsID;
	private int classID;
	private String className;
	private int teacherID;

	public int getLessonsID() {
		return lessonsID;
	}

	public void setLessonsID(int lessonsID) {
		this.lessonsID = lessonsID;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(int teacherID) {
		this.teacherID = teacherID;
	}
}
