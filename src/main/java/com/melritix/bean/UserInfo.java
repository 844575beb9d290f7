/*
 * Serializable holder of a user's basic profile: id, image, name, nickname, signature and three
 * further fields. All are String, with plain getters and setters and no validation or defaults, so
 * unset values stay null.
 */
package com.melritix.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * 用户基本信息
	 */
	private static final long serialVersionUID = 1L;
//	Ext：用户id
	private String u_id;
//	Ext：用户图像
	private String u_image;
	/**
	 * These three fields have no description; they are stored and returned exactly as given.
	 */
	private String u_denglusize;
	private String u_zfen;
	private String u_time;
//	Ext：用户姓名 
	private String u_name;
//	Ext：用户昵称
	private String u_nicheng;
//	Ext：用户签名
	private String u_qming;
	
	/**
	 * The id is a String, not an int, so comparing it with numeric ids needs a conversion.
	 */
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getU_image() {
		return u_image;
	}
	public void setU_image(String u_image) {
		this.u_image = u_image;
	}
	public String getU_denglusize() {
		return u_denglusize;
	}
	public void setU_denglusize(String u_denglusize) {
		this.u_denglusize = u_denglusize;
	}
	public String getU_zfen() {
		return u_zfen;
	}
	public void setU_zfen(String u_zfen) {
		this.u_zfen = u_zfen;
	}
	public String getU_time() {
		return u_time;
	}
	public void setU_time(String u_time) {
		this.u_time = u_time;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getU_nicheng() {
		return u_nicheng;
	}
	public void setU_nicheng(String u_nicheng) {
		this.u_nicheng = u_nicheng;
	}
	public String getU_qming() {
		return u_qming;
	}
	public void setU_qming(String u_qming) {
		this.u_qming = u_qming;
	}
}
