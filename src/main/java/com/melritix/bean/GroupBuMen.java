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
	private boolean bCheckBox;
	private boolean bOldData;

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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSexstr() {
		return sexstr;
	}

	public void setSexstr(String sexstr) {
		this.sexstr = sexstr;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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
