package com.melritix.bean;

import java.io.Serializable;

/**
 * Version information read from the update XML (tags version, url and description).
 */
public class UpdataInfo implements Serializable {
	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
