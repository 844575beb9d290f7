/*
 * Plain holder for one class assessment, filled through setters and read through getters with no
 * logic between them; each field stays null until set, and every field is a String so the object
 * can travel between screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * An assessment of a class (ExamineActivity_Select), passed on as the extras "homework" and
 * "workdata". The ids are kept as the strings the server sent.
 */
public class Examine implements Serializable {
	private String examineid;
	private String title;
	private String classid;
	private String classname;
	/**
	 * courseid and classid are compared as strings by whoever reads them, so "07" and "7" are
	 * different values here.
	 */
	private String courseid;
	private String coursename;
	/**
	 * begtime and endtime are not parsed here, so any ordering or date check has to be done by the
	 * code that reads them.
	 */
	private String begtime;
	private String endtime;
	/**
	 * startid and startname are a separate pair from the class and course pairs; setting one does
	 * not touch the others.
	 */
	private String startid;
	private String startname;
	private String typename;

	public String getExamineid() {
		return examineid;
	}

	public void setExamineid(String examineid) {
		this.examineid = examineid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getBegtime() {
		return begtime;
	}

	public void setBegtime(String begtime) {
		this.begtime = begtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStartid() {
		return startid;
	}

	public void setStartid(String startid) {
		this.startid = startid;
	}

	public String getStartname() {
		return startname;
	}

	public void setStartname(String startname) {
		this.startname = startname;
	}

	public void setTypeid(String typeid) {
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
