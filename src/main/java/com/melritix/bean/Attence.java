package com.melritix.bean;

import java.io.Serializable;

/**
 * One attendance entry, made from the comma separated fields of an attendance record and the kind
 * of list (all or exceptions) it was read for; nothing reads them back, so it keeps neither.
 */
public class Attence implements Serializable {
	public Attence(String[] fields, int type) {
	}
}
