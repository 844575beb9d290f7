package com.melritix.bean;

import java.io.Serializable;

/**
 * One attendance entry: the comma separated fields of an attendance record and the kind of list
 * (all or exceptions) it was read for.
 */
public class Attence implements Serializable {
	private String[] fields;
	private int type;

	public Attence(String[] fields, int type) {
		this.fields = fields;
		this.type = type;
	}

	public String[] getFields() {
		return fields;
	}

	public int getType() {
		return type;
	}
}
