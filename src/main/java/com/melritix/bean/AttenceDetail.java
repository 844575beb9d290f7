/*
 * Check-in and check-out detail for one record, with photo URLs, times and reasons, parsed from
 * JSON in the constructor.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 作用：考勤详情
 *
 */
public class AttenceDetail implements Serializable {
	private String inPic;
	private String outPic;
	private String inTime;
	private String outTime;
	private String inReason;
	private String outReason;

	public String getOutReason() {
		return outReason;
	}

	public void setOutReason(String outReason) {
		this.outReason = outReason;
	}

	public String getInReason() {
		return inReason;
	}

	public void setInReason(String inReason) {
		this.inReason = inReason;
	}

	public AttenceDetail(JSONObject jsonObject) {
		try {
			inPic = jsonObject.getString("inPhotoURL");
			outPic = jsonObject.getString("outPhotoURL");
			// A non-empty time is cut from the first space up to, but not including, the last
			// colon, so "day 08:15:30" becomes " 08:15" with its leading space kept. A time
			// without a space or colon throws here, and the catch below only prints it, leaving
			// this field and every later one null.
			inTime = jsonObject.getString("inTime").equals("") ? "" : jsonObject.getString("inTime").substring(jsonObject.getString("inTime").indexOf(" "), jsonObject.getString("inTime").lastIndexOf(":"));
			outTime = jsonObject.getString("outTime").equals("") ? "" : jsonObject.getString("outTime").substring(jsonObject.getString("outTime").indexOf(" "), jsonObject.getString("outTime").lastIndexOf(":"));
			outReason = jsonObject.getString("outReason");
			inReason = jsonObject.getString("inReason");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getInPic() {
		return inPic;
	}

	public void setInPic(String inPic) {
		this.inPic = inPic;
	}

	public String getOutPic() {
		return outPic;
	}

	public void setOutPic(String outPic) {
		this.outPic = outPic;
	}

}
