package com.melritix.bean;

import java.io.Serializable;

/**
 * A class id with its class name, as read from the teacher's lessons.
 */
public class ClassIdAndName implements Serializable {
	private String classId;
	private String className;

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
}
