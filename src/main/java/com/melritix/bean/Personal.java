/*
 * Builds one address-book contact from a JSON object, reading each field with optString so a
 * missing key yields an empty string instead of an exception. Most fields can later be changed
 * through setters, but id, TTSID, birthday and photoURl have only getters and keep the values read
 * in the constructor. The object is passed between screens by Java serialization.
 */
package com.melritix.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A contact of the user's personal address book, read from one element of the "Group" array of
 * the contact list; the keys are the ones addContactInfo stores.
 */
public class Personal implements Serializable {
	private String id;
	/**
	 * TTSID keeps its upper-case name, so its accessor is getTTSID.
	 */
	private String TTSID;
	private String contactName;
	private String nickName;
	private String roleName;
	private String sex;
	private String mobile;
	private String phone;
	private String fax;
	private String qq;
	private String email;
	private String weiblog;
	private String ttsblog;
	private String website;
	private String address;
	private String hobby;
	private String work;
	private String birthday;
	private String photoURl;

	/**
	 * Each key is matched exactly, including case; a key absent from obj leaves that field as a
	 * non-null empty string, so callers can test with isEmpty(). obj itself must not be null,
	 * since the first optString call would throw NullPointerException.
	 */
	public Personal(JSONObject obj) {
		this.id = obj.optString("id");
		this.TTSID = obj.optString("TTSID");
		this.contactName = obj.optString("contactName");
		this.nickName = obj.optString("nickName");
		this.roleName = obj.optString("roleName");
		this.sex = obj.optString("sex");
		this.mobile = obj.optString("mobile");
		this.phone = obj.optString("phone");
		this.fax = obj.optString("fax");
		this.qq = obj.optString("qq");
		this.email = obj.optString("email");
		this.weiblog = obj.optString("weiblog");
		this.ttsblog = obj.optString("ttsblog");
		// The JSON key is "webSite" with a capital S while the field and accessors use website;
		// changing the key to match the field would stop the value from being read.
		this.website = obj.optString("webSite");
		this.address = obj.optString("address");
		this.hobby = obj.optString("hobby");
		this.work = obj.optString("work");
		this.birthday = obj.optString("birthday");
		// photoURl is spelled with a lower-case l both as key and as field, and the key must stay
		// so to match the JSON.
		this.photoURl = obj.optString("photoURl");
	}

	public String getId() {
		return id;
	}

	public String getTTSID() {
		return TTSID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeiblog() {
		return weiblog;
	}

	public void setWeiblog(String weiblog) {
		this.weiblog = weiblog;
	}

	public String getTtsblog() {
		return ttsblog;
	}

	public void setTtsblog(String ttsblog) {
		this.ttsblog = ttsblog;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhotoURl() {
		return photoURl;
	}
}
