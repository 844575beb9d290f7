/*
 * Plain holder for one bus shift, with nine String fields set and read only through their
 * accessors and sent to the detail screen by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A school bus shift (line), passed to SchoolBusNumberOfFlightsDetailActivity as the extra
 * "busNumberOfFlights".
 */
public class SchoolBusNumberOfFlights implements Serializable {
	private String numberOfFlights;
	private String start;
	private String end;
	/**
	 * direction is kept as the text given, with no fixed set of values checked here.
	 */
	private String direction;
	/**
	 * speedLimit is text, so a reader comparing speeds must parse it and deal with null or
	 * non-numeric values itself.
	 */
	private String speedLimit;
	private String driver;
	private String teacher;
	/**
	 * stations and students are each a single String rather than a list; any splitting into
	 * entries is left to the reader.
	 */
	private String stations;
	private String students;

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

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSpeedLimit() {
		return speedLimit;
	}

	public void setSpeedLimit(String speedLimit) {
		this.speedLimit = speedLimit;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getStations() {
		return stations;
	}

	public void setStations(String stations) {
		this.stations = stations;
	}

	public String getStudents() {
		return students;
	}

	public void setStudents(String students) {
		this.students = students;
	}
}
