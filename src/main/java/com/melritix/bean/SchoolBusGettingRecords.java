/*
 * Plain holder for one boarding record, every field a String that stays null until its setter
 * runs; the object is carried between screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A student's boarding record on a bus shift: where and when the student got on (start) and off
 * (end).
 */
public class SchoolBusGettingRecords implements Serializable {
	private String name;
	private String date;
	private String numberOfFlights;
	/**
	 * start with start_time pairs the boarding place with its time, and end with end_time the
	 * leaving place with its time; the pairs are set independently, so one may be present without
	 * the other.
	 */
	private String start;
	private String start_time;
	private String end;
	private String end_time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumberOfFlights() {
		return numberOfFlights;
	}

	public void setNumberOfFlights(String numberOfFlights) {
		this.numberOfFlights = numberOfFlights;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
