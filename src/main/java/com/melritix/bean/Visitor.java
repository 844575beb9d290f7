package com.melritix.bean;

import java.io.Serializable;

/**
 * A row of the blog visitor log (fields 0..5 of a visitor record).
 */
public class Visitor implements Serializable {
	private String vtime;
	private String vtitle;
	private String vimage;
	private String vrenqi;
	private String vcontext;

	public void setId(String id) {
	}

	public String getVtime() {
		return vtime;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public String getVimage() {
		return vimage;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

	public String getVrenqi() {
		return vrenqi;
	}

	public void setVrenqi(String vrenqi) {
		this.vrenqi = vrenqi;
	}

	public String getVcontext() {
		return vcontext;
	}

	public void setVcontext(String vcontext) {
		this.vcontext = vcontext;
	}
}
