package com.melritix.bean;

import java.io.Serializable;

/**
 * A personal blog post (fields 0..6 of a blog record), passed on as the extra "blogbean";
 * liusize and pingsize are the message and comment counts.
 */
public class WebBlog implements Serializable {
	private String type;
	private String title;
	private String context;
	private String liusize;
	private String pingsize;
	private String time;

	public void setId(String id) {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getLiusize() {
		return liusize;
	}

	public void setLiusize(String liusize) {
		this.liusize = liusize;
	}

	public String getPingsize() {
		return pingsize;
	}

	public void setPingsize(String pingsize) {
		this.pingsize = pingsize;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
