/*
 * Serializable holder of seven blog values for one user. Every value is a String, even those that
 * hold counts, and each setter stores its argument unchanged with no checks. Unset fields stay
 * null, and callers that need numbers must parse them.
 */
package com.melritix.bean;

import java.io.Serializable;

public class UserBlogInfo implements Serializable{

	/**
	 *UserBlogInfo blog信息
	 */
	private static final long serialVersionUID = 1L;
	//	Ext：浏览数
	private String b_lls;
	//	Ext：博客数
	private String b_bks;
	//	Ext：相册数
	private String b_xbs;
	//	Ext：回访数
	private String b_hfs;
	//	Ext：博客名称
	private String b_name;
	//	Ext：开通时间
	private String b_kh;
	//	Ext：博客简介
	private String b_jianj;
	
	/**
	 * Accessor names keep the underscore of each field, so getB_lls pairs with b_lls.
	 */
	public String getB_lls() {
		return b_lls;
	}
	public void setB_lls(String b_lls) {
		this.b_lls = b_lls;
	}
	public String getB_bks() {
		return b_bks;
	}
	public void setB_bks(String b_bks) {
		this.b_bks = b_bks;
	}
	public String getB_xbs() {
		return b_xbs;
	}
	public void setB_xbs(String b_xbs) {
		this.b_xbs = b_xbs;
	}
	public String getB_hfs() {
		return b_hfs;
	}
	public void setB_hfs(String b_hfs) {
		this.b_hfs = b_hfs;
	}
	public String getB_name() {
		return b_name;
	}
	public void setB_name(String b_name) {
		this.b_name = b_name;
	}
	public String getB_kh() {
		return b_kh;
	}
	public void setB_kh(String b_kh) {
		this.b_kh = b_kh;
	}
	public String getB_jianj() {
		return b_jianj;
	}
	public void setB_jianj(String b_jianj) {
		this.b_jianj = b_jianj;
	}
	
	
}
