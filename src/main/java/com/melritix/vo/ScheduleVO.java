package com.melritix.vo;

import java.io.Serializable;

/**
 * A schedule entry of the school calendar; scheduleTypeID indexes CalendarConstant.sch_type.
 */
public class ScheduleVO implements Serializable {
	private int scheduleID;
	private int scheduleTypeID;
	private String scheduleDate;
	private String scheduleTitle;
	private String scheduleContent;

	public int getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(int scheduleID) {
		this.scheduleID = scheduleID;
	}

	public int getScheduleTypeID() {
		return scheduleTypeID;
	}

	public void setScheduleTypeID(int scheduleTypeID) {
		this.scheduleTypeID = scheduleTypeID;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	public String getScheduleContent() {
		return scheduleContent;
	}

	public void setScheduleContent(String scheduleContent) {
		this.scheduleContent = scheduleContent;
	}
}
