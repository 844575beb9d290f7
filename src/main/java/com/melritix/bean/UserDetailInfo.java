/*
 * Serializable holder of a user's contact and personal details: mobile and phone numbers,
 * birthday, email and two free-text fields. Every value, the birthday included, is a String passed
 * through unchanged, with no parsing, format check or default, so unset fields stay null.
 */
package com.melritix.bean;

import java.io.Serializable;

public class UserDetailInfo implements Serializable{

	/**
	 * UserDetailInfo 用户的详细信息
	 */
	private static final long serialVersionUID = 1L;
	//	Ext：用户手机
	private String d_shouji;
	//	Ext：用户电话
	private String d_phone;
	//	Ext：用户生日
	private String d_birthday;
	//	Ext：用户邮箱
	private String d_email;
	//	Ext：用户爱好
	private String d_aihao;
	//	Ext：用户说明
	private String d_shuoming;
	public String getD_shouji() {
		return d_shouji;
	}
	public void setD_shouji(String d_shouji) {
		this.d_shouji = d_shouji;
	}
	public String getD_phone() {
		return d_phone;
	}
	public void setD_phone(String d_phone) {
		this.d_phone = d_phone;
	}
	/**
	 * Birthday is kept as text in whatever format the caller supplied.
	 */
	public String getD_birthday() {
		return d_birthday;
	}
	public void setD_birthday(String d_birthday) {
		this.d_birthday = d_birthday;
	}
	public String getD_email() {
		return d_email;
	}
	public void setD_email(String d_email) {
		this.d_email = d_email;
	}
	public String getD_aihao() {
		return d_aihao;
	}
	public void setD_aihao(String d_aihao) {
		this.d_aihao = d_aihao;
	}
	public String getD_shuoming() {
		return d_shuoming;
	}
	public void setD_shuoming(String d_shuoming) {
		this.d_shuoming = d_shuoming;
	}
}
