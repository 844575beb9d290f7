/*
 * Plain holder for one leave request with twelve String fields, each set and read only through its
 * own accessors; fields stay null until set, and the object crosses screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A leave request from the leave list (LeaveActivity_Select), passed to LeaveItemActivity as the
 * extra "leave". Every field keeps the server text as it came.
 */
public class Leaves implements Serializable {
	/**
	 * id and userid are two distinct values with separate setters; setting one does not fill the
	 * other.
	 */
	private String id;
	private String userid;
	private String name;
	/**
	 * icon is kept as the text given; nothing here loads or checks it.
	 */
	private String icon;
	private String type;
	private String times;
	private String stime;
	private String shuomeng;
	private String beizhu;
	/**
	 * isPz and hlStatue are Strings rather than booleans or numbers, so a reader compares them as
	 * text and must handle null when they were never set.
	 */
	private String isPz;
	private String hlStatue;
	private String lename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getShuomeng() {
		return shuomeng;
	}

	public void setShuomeng(String shuomeng) {
		this.shuomeng = shuomeng;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getIsPz() {
		return isPz;
	}

	public void setIsPz(String isPz) {
		this.isPz = isPz;
	}

	public String getHlStatue() {
		return hlStatue;
	}

	public void setHlStatue(String hlStatue) {
		this.hlStatue = hlStatue;
	}

	public String getLename() {
		return lename;
	}

	public void setLename(String lename) {
		this.lename = lename;
	}
}
