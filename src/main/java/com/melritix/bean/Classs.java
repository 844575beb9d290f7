/*
 * Groups a class's id and name with its attendance lists and counts.
 */
package com.melritix.bean;

import java.util.List;

public class Classs {
	public int id;
	public String name;
	public List<Attence> allAttenceList;// 所有考勤
	public List<Attence> exceptionAttenceList;// 异常考勤
	public AttenceCount attenceCount;// 考勤统计
}
