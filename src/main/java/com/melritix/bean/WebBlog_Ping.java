package com.melritix.bean;

import java.io.Serializable;

/**
 * A comment on a blog post (fields 0..6 of a comment record); only the fields read back are kept.
 */
public class WebBlog_Ping implements Serializable {
	private String pname;
	private String ptime;
	private String ptitle;

	public void setPid(String pid) {
	}

	public void setPuserid(String puserid) {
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

	public void setPbowenid(String pbowenid) {
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public void setPimage(String pimage) {
	}
}
