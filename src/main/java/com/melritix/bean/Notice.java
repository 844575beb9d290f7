/*
 * Plain holder for one announcement: id, title, content, date and names are Strings, while type,
 * review state and the class and department ids are ints that default to 0 when unset. It is built
 * through setters and sent between screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * An announcement of the school, a department or a class, passed between AnnouncementActivity and
 * AnnouncementDetailActivity as the extra "notice". chassId is the class id (0 when the notice
 * is not for a class), auditState is the review state.
 */
public class Notice implements Serializable {
	private String id;
	private String title;
	private String content;
	private String date;
	private String userName;
	/**
	 * type is a plain int with no range check; its meaning is decided by the code that sets and
	 * reads it.
	 */
	private int type;
	private int auditState;
	private int chassId;
	/**
	 * departmentId, like chassId, is 0 until set, so a reader cannot tell "no department" from
	 * "never set".
	 */
	private int departmentId;
	private String className;
	/**
	 * className and departmentName are stored apart from the ids; setting an id does not fill its
	 * name.
	 */
	private String departmentName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIsCheck(int isCheck) {
	}

	public void setUserId(int userId) {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAuditState() {
		return auditState;
	}

	public void setAuditState(int auditState) {
		this.auditState = auditState;
	}

	public int getChassId() {
		return chassId;
	}

	public void setChassId(int chassId) {
		this.chassId = chassId;
	}

	public void setReceiveUserId(int receiveUserId) {
	}

	public void setReceiveUserName(String receiveUserName) {
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
