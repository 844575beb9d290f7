/*
 * Plain holder for one blog post's name, title, time and body text, each a String that stays null
 * until its setter is called; it travels between screens by Java serialization, so every field
 * must stay Serializable.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A class blog post, passed to WebClassThreeDetailActivity as the extra "blogbean".
 */
public class ClassBlog implements Serializable {
	private String c_name;
	private String c_title;
	private String c_time;
	/**
	 * c_context holds the post body as given, with no trimming or length check.
	 */
	private String c_context;

	public void setId(String id) {
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getC_context() {
		return c_context;
	}

	public void setC_context(String c_context) {
		this.c_context = c_context;
	}
}
