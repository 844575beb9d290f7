/*
 * Builds display strings for a day, week or month shifted from a given Calendar. It also stores
 * the matching start and end timestamps, "yyyy/MM/dd 00:00:00" and "yyyy/MM/dd 23:59:59", in the
 * singleton's fields. Each get method moves the Calendar it is given, so reusing one Calendar
 * carries the shift into the next call. The getters return whatever the most recent call stored,
 * and null before any call.
 */
package com.melritix.dyq.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final DateUtil instance = new DateUtil();

	private DateUtil() {
	}

	public static DateUtil getInstance() {
		return instance;
	}
	/**
	 * 时间计算  currentDate=-1表示上一天 =0 表示当天  
	 */
	public String getDay(Calendar calendar, int currentDate) {
		// 今天
		calendar.add(Calendar.DATE, currentDate);
		// The returned day string is also the prefix of both stored timestamps.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date nowTime = calendar.getTime(); // 当前格式化时间
		String currDay = sdf.format(nowTime);
		dayStartTime=currDay+dayStart;
		dayEndTime=currDay+dayEnd;
		this.setDayStartTime(dayStartTime);
		this.setDayEndTime(dayEndTime);
		return currDay;
	}

	/**
	 * 计算一周时间 currentDate=-1 上周 =0 本周 =1 下周
	 */
	public String getWeek(Calendar calendar, int currentDate) {
		calendar.add(Calendar.WEEK_OF_MONTH, currentDate);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);// 当前星期几
		// DAY_OF_WEEK counts Sunday as 1 whatever setFirstDayOfWeek says. A Wednesday (4)
		// steps back 2 days to Monday, a Sunday (1) 6 days, and adding 6 reaches Sunday.
		calendar.add(Calendar.DAY_OF_YEAR, -((dayOfWeek + 5) % 7));
		Date firstOfWeek = calendar.getTime(); // 本周第一天
		calendar.add(Calendar.DAY_OF_YEAR, 6);
		Date lastOfWeek = calendar.getTime(); // 本周第七天
		String startDayOfWeek = sdf.format(firstOfWeek); // 周第一天
		String endDayOfWeek = sdf.format(lastOfWeek); // 周第7天
		weekStartTime=startDayOfWeek+dayStart;
		weekEndTime=endDayOfWeek+dayEnd;
		this.setWeekStartTime(weekStartTime);
		this.setWeekEndTime(weekEndTime);
		// substring(8) keeps only the day digits of the end date, giving "yyyy/MM/dd--dd".
		String currentWeek = startDayOfWeek + "--"
				+ endDayOfWeek.substring(8);
		return currentWeek;
	}

	/**
	 * 计算月份的天数 currentDate=-1表示上个月 =0 表示本月 =1表示当前下个月
	 */
	public String getMonth(Calendar calendar, int currentDate) {
		// currentDate=-1表示上个月 =0 表示本月 =1表示当前下个月
		calendar.add(Calendar.MONTH, currentDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		int currDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // 当前日
		// Steps back to day 1 of the shifted month; for example, day 15 steps back 14 days.
		calendar.add(Calendar.DAY_OF_YEAR, -(currDayOfMonth - 1));
		Date firstOfMonth = calendar.getTime();// 月第一天
		int currMonOfYear = calendar.get(Calendar.MONTH);// 获取当前月
		int currYear = calendar.get(Calendar.YEAR);// 获取当前年
		// Jumps to the first of the following month, then back one day to reach the last day. A
		// month value of 12 rolls over into January of the next year, because Calendar is lenient
		// by default.
		calendar.set(currYear, currMonOfYear + 1, 1);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		Date lastOfMonth = calendar.getTime();// 月最后一天
		String startDayOfMonth = sdf.format(firstOfMonth); // 月第一天
		String endDayOfMonth = sdf.format(lastOfMonth); // 月最终天
		// Written straight to the fields that the month getters read.
		monthStartTime=startDayOfMonth+dayStart;
		monthEndTime=endDayOfMonth+dayEnd;
		String month = startDayOfMonth + "--"
				+ endDayOfMonth.substring(8);
		return month;
	}

	private String dayStartTime;
	private String dayEndTime;
	private String weekStartTime;
	private String weekEndTime;
	private String monthStartTime;
	private String monthEndTime;
	String dayStart=" 00:00:00";
	String dayEnd=" 23:59:59";

	public String getDayStartTime() {
		return dayStartTime;
	}

	public void setDayStartTime(String dayStartTime) {
		this.dayStartTime = dayStartTime;
	}

	public String getDayEndTime() {
		return dayEndTime;
	}

	public void setDayEndTime(String dayEndTime) {
		this.dayEndTime = dayEndTime;
	}

	public String getWeekStartTime() {
		return weekStartTime;
	}

	public void setWeekStartTime(String weekStartTime) {
		this.weekStartTime = weekStartTime;
	}

	public String getWeekEndTime() {
		return weekEndTime;
	}

	public void setWeekEndTime(String weekEndTime) {
		this.weekEndTime = weekEndTime;
	}

	public String getMonthStartTime() {
		return monthStartTime;
	}

	public void setMonthStartTime(String monthStartTime) {
		this.monthStartTime = monthStartTime;
	}

	public String getMonthEndTime() {
		return monthEndTime;
	}

	public void setMonthEndTime(String monthEndTime) {
		this.monthEndTime = monthEndTime;
	}
	

}
