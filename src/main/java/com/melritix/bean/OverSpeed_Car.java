package com.melritix.bean;

/**
 * Overspeed record for a line; every value, including speed and duration, is kept as a string.
 */
public class OverSpeed_Car {

public String lineNo;// 线路编号

public String teacherName; // 老师姓名

public String topSpeed; //超速时的最高速度

public String overSpeed_time;//超速时间时长
}
