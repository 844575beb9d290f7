/*
 * Builds one department contact from a JSON object in the constructor and then exposes it
 * read-only, except for two list flags that the screen toggles. Each text field comes from
 * optString, so a key missing from the JSON gives an empty string rather than an exception, and
 * numbers arrive in their text form.
 */
package com.melritix.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A contact of a school department, read from one element of the "Group" array that
 * getGroupContact returns. bCheckBox marks the contact as chosen in the list, bOldData marks one
 * that is already in the user's address book.
 */
public class GroupBuMen implements Serializable {
	private String userId;
	private String myname;
	private String nickName;
	private String sex;
	private String sexstr;
	private String titleStr;
	private String mobile;
	private String tel;
	private String fax;
	private String email;
	private String qq;
	private String webSite;
	private String address;
	private String birthday;
	private String hobby;
	private String icon;
	/**
	 * Both flags start false for every newly built contact; only setbCheckBox and setbOldData
	 * change them, the JSON never does.
	 */
	private boolean bCheckBox;
	private boolean bOldData;

	/**
	 * Keys are read by exact name; a key spelled differently in the JSON (for example "userid"
	 * instead of "userId") leaves that field empty without any error.
	 */
	public GroupBuMen(JSONObject obj) {
		this.userId = obj.optString("userId");
		this.myname = obj.optString("myname");
		this.nickName = obj.optString("nickName");
		this.sex = obj.optString("sex");
		this.sexstr = obj.optString("sexstr");
		this.titleStr = obj.optString("titleStr");
		this.mobile = obj.optString("mobile");
		this.tel = obj.optString("tel");
		this.fax = obj.optString("fax");
		this.email = obj.optString("email");
		this.qq = obj.optString("qq");
		this.webSite = obj.optString("webSite");
		this.address = obj.optString("address");
		this.birthday = obj.optString("birthday");
		this.hobby = obj.optString("hobby");
		this.icon = obj.optString("icon");
	}

	public String getUserId() {
		return userId;
	}

	public String getMyname() {
		return myname;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getSexstr() {
		return sexstr;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWebSite() {
		return webSite;
	}

	public String getAddress() {
		return address;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * The b prefix is part of the property names, so the accessors are isbCheckBox and
	 * setbCheckBox.
	 */
	public boolean isbCheckBox() {
		return bCheckBox;
	}

	public void setbCheckBox(boolean bCheckBox) {
		this.bCheckBox = bCheckBox;
	}

	public boolean isbOldData() {
		return bOldData;
	}

	public void setbOldData(boolean bOldData) {
		this.bOldData = bOldData;
	}
}
