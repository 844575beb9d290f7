package com.melritix.bean;

import java.io.Serializable;

/**
 * A comment on a blog post (fields 0..6 of a comment record); pbowenid is the id of the post.
 */
public class WebBlog_Ping implements Serializable {
	private String pid;
	private String puserid;
	private String pname;
	private String ptime;
	private String pbowenid;
	private String ptitle;
	private String pimage;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPuserid() {
		return puserid;
	}

	public void setPuserid(String puserid) {
		this.puserid = puserid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getPbowenid() {
		return pbowenid;
	}

	public void setPbowenid(String pbowenid) {
		this.pbowenid = pbowenid;
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public String getPimage() {
		return pimage;
	}

	public void setPimage(String pimage) {
		this.pimage = pimage;
	}
}
