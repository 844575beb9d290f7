/*
 * Plain holder for one class-and-course homework row, every field a String that is null until its
 * setter runs and carried between screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * Homework summary of one class and course for the principal (HomeWorkLeadActivity); taskSum is
 * the number of homework tasks given.
 */
public class HomeWorkLead implements Serializable {
	private String classId;
	private String className;
	private String course;
	private String courseId;
	private String gradeId;
	/**
	 * taskSum is text; a reader wanting the count must parse it, and a null or non-numeric value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	private String taskSum;
	private String teacherId;
	/**
	 * teacherId and teacherName have separate setters with no link, so updating one leaves the
	 * other as it was.
	 */
	private String teacherName;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeStr(String gradeStr) {
	}

	public String getTaskSum() {
		return taskSum;
	}

	public void setTaskSum(String taskSum) {
		this.taskSum = taskSum;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
