package com.melritix.bean;

import java.io.Serializable;

/**
 * A class id with its class name, as read from the teacher's lessons.
 */
public class ClassIdAndName implements Serializable {
	private String classId;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
	}
}
