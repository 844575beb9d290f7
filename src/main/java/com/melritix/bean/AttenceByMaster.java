/*
 * Per-class attendance summary built from one JSON object: class name and id, student count, and
 * entry, exit, late and early counts for each of the AM, PM and EV periods. The constructor copies
 * every field from fixed keys, the getters and setters then expose them unchanged, and
 * Serializable lets whole instances be passed along.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：考勤记录
 *
 */
public class AttenceByMaster implements Serializable {
	/**
	 * Twelve counters follow the pattern period plus event, with AM, PM and EV periods and Entry,
	 * Exit, Late and Early events; each maps to the JSON key of the same name.
	 */
	private int AMEntryCount;
	private int AMExitCount;
	private int AMLateCount;
	private int AMEarlyCount;
	private int PMEntryCount;
	private int PMExitCount;
	private int PMLateCount;
	private int PMEarlyCount;
	private int EVEntryCount;
	private int EVExitCount;
	private int EVLateCount;
	private int EVEarlyCount;
	/**
	 * Not part of the period grid; it is read last, so any earlier failed key leaves it at 0.
	 */
	private int studentCount;
	private String className;
	private int classId;

	/**
	 * Keys are read in the order below and must match exactly, including case. If a key is missing
	 * or not an int, the JSONException stops the copy there and is only printed. Fields already
	 * read keep their values and the rest stay 0 or null; for example, a missing PMExitCount
	 * leaves every later PM and EV count and studentCount at 0.
	 */
	public AttenceByMaster(JSONObject jsonObject) {

		try {
			
			className = jsonObject.getString("className");
			classId = jsonObject.getInt("classId");
			AMEntryCount = jsonObject.getInt("AMEntryCount");
			AMExitCount = jsonObject.getInt("AMExitCount");
			AMLateCount = jsonObject.getInt("AMLateCount");
			AMEarlyCount = jsonObject.getInt("AMEarlyCount");
			PMEntryCount = jsonObject.getInt("PMEntryCount");
			PMExitCount = jsonObject.getInt("PMExitCount");
			PMLateCount = jsonObject.getInt("PMLateCount");
			PMEarlyCount = jsonObject.getInt("PMEarlyCount");
			EVEntryCount = jsonObject.getInt("EVEntryCount");
			EVExitCount = jsonObject.getInt("EVExitCount");
			EVLateCount = jsonObject.getInt("EVLateCount");
			EVEarlyCount = jsonObject.getInt("EVEarlyCount");
			studentCount = jsonObject.getInt("studentCount");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public int getAMEntryCount() {
		return AMEntryCount;
	}

	public void setAMEntryCount(int aMEntryCount) {
		AMEntryCount = aMEntryCount;
	}

	public int getAMExitCount() {
		return AMExitCount;
	}

	public void setAMExitCount(int aMExitCount) {
		AMExitCount = aMExitCount;
	}

	public int getAMLateCount() {
		return AMLateCount;
	}

	public void setAMLateCount(int aMLateCount) {
		AMLateCount = aMLateCount;
	}

	public int getAMEarlyCount() {
		return AMEarlyCount;
	}

	public void setAMEarlyCount(int aMEarlyCount) {
		AMEarlyCount = aMEarlyCount;
	}

	public int getPMEntryCount() {
		return PMEntryCount;
	}

	public void setPMEntryCount(int pMEntryCount) {
		PMEntryCount = pMEntryCount;
	}

	public int getPMExitCount() {
		return PMExitCount;
	}

	public void setPMExitCount(int pMExitCount) {
		PMExitCount = pMExitCount;
	}

	public int getPMLateCount() {
		return PMLateCount;
	}

	public void setPMLateCount(int pMLateCount) {
		PMLateCount = pMLateCount;
	}

	public int getPMEarlyCount() {
		return PMEarlyCount;
	}

	public void setPMEarlyCount(int pMEarlyCount) {
		PMEarlyCount = pMEarlyCount;
	}

	public int getEVEntryCount() {
		return EVEntryCount;
	}

	public void setEVEntryCount(int eVEntryCount) {
		EVEntryCount = eVEntryCount;
	}

	public int getEVExitCount() {
		return EVExitCount;
	}

	public void setEVExitCount(int eVExitCount) {
		EVExitCount = eVExitCount;
	}

	public int getEVLateCount() {
		return EVLateCount;
	}

	public void setEVLateCount(int eVLateCount) {
		EVLateCount = eVLateCount;
	}

	public int getEVEarlyCount() {
		return EVEarlyCount;
	}

	public void setEVEarlyCount(int eVEarlyCount) {
		EVEarlyCount = eVEarlyCount;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	

}
