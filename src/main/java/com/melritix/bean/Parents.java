/*
 * Describes one parent's link to a class and a student, with work unit, post and work address. It
 * also provides CREATE TABLE statements for two SQLite tables, private_parents and parents, which
 * share the same columns.
 */
package com.melritix.bean;

public class Parents {
	public static final String KEY_ID = "id";
	public static final String PARENTSID = "parentsID";
	public static final String CLASSID = "classID";
	public static final String STUDENTID = "studentID";
	public static final String WORKUNIT = "workUnit";
	public static final String POST = "post";
	public static final String WORKADDR = "workAddr";

	/**
	 * The two table statements differ only in table name, so a column change has to be made in
	 * both to keep the tables alike.
	 */
	public static final String Private_TABLE_NAME = "private_parents";
	/**
	 * 私聊家长表SQL指令
	 */
	public static final String Private_TABLE_USERMESSAGE_CREATSTR = "CREATE TABLE "
			+ Private_TABLE_NAME
			+ " ("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ PARENTSID
			+ " REAL,"
			+ CLASSID
			+ " REAL,"
			+ STUDENTID
			+ " REAL,"
			+ WORKUNIT
			+ " TEXT,"
			+ POST
			+ " TEXT,"
			+ WORKADDR + " TEXT" + ")";

	public static final String TABLE_NAME = "parents";
	/**
	 * 家长表SQL指令
	 */
	public static final String TABLE_USERMESSAGE_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ PARENTSID
			+ " REAL,"
			+ CLASSID
			+ " REAL,"
			+ STUDENTID
			+ " REAL,"
			+ WORKUNIT
			+ " TEXT,"
			+ POST
			+ " TEXT,"
			+ WORKADDR + " TEXT" + ")";

	/**
	 * id mirrors the INTEGER PRIMARY KEY AUTOINCREMENT column and is 0 until set.
	 */
	private int id;
	/**
	 * The three ids are ints here while their columns are declared REAL, so SQLite applies REAL
	 * affinity and an id such as 12 reads back as 12.0.
	 */
	private int parentsID;
	private int classID;
	private int studentID;
	private String workUnit;
	private String post;
	private String workAddr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentsID() {
		return parentsID;
	}

	public void setParentsID(int parentsID) {
		this.parentsID = parentsID;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public int getStudentID() {
		return studentID;
	}

	public void setStudentID(int studentID) {
		this.studentID = studentID;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getWorkAddr() {
		return workAddr;
	}

	public void setWorkAddr(String workAddr) {
		this.workAddr = workAddr;
	}
}
