/*
 * Plain holder for one overspeed event, with String fields read through getters and carried to the
 * detail screen by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * An overspeed event of a bus shift, passed to SchoolBusOverdriveDetailActivity as the extra
 * "overDrive"; speed already holds the unit.
 */
public class SchoolBusOverDrive implements Serializable {
	private String numberOfFlights;
	private String driver;
	/**
	 * date and time are kept in separate strings, with no parsing or check here.
	 */
	private String date;
	private String time;
	/**
	 * Since the unit is part of the text, speed cannot be compared as a number without stripping
	 * the unit first.
	 */
	private String speed;
	private String carNumber;

	public String getNumberOfFlights() {
		return numberOfFlights;
	}

	public void setNumberOfFlights(String numberOfFlights) {
		this.numberOfFlights = numberOfFlights;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCarNumber() {
		return carNumber;
	}
}
