/*
 * Plain holder for one assessment shown to a parent: every field is a String set only by its
 * setter, null until then, and carried to the detail screen by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * An assessment as a parent sees it, filled from one "!@#" record of the parent's assessment
 * list and passed to Examine_Detail_Parents_Activity as the extra "examine".
 */
public class Examine_Parents implements Serializable {
	private String id;
	private String name;
	private String course;
	/**
	 * score is kept as text, so a missing or non-numeric score does not fail here; parsing it is
	 * left to the reader.
	 */
	private String score;
	private String teacher;
	private String classStr;
	private String type;
	/**
	 * date and endDate are separate strings with no check that one comes before the other.
	 */
	private String date;
	private String endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getClassStr() {
		return classStr;
	}

	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
