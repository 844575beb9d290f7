package com.melritix.bean;

import java.io.Serializable;

/**
 * An item of a spinner or of a class check list: key is the text shown, value the id sent to the
 * server.
 */
public class ChoiceClass implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIsChoice(boolean isChoice) {
	}
}
