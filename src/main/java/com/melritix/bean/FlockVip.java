/*
 * Holds one group member's details as Strings and supplies the flockList table name, its column
 * names and the CREATE TABLE statement built from them. Because the statement is concatenated from
 * the same constants, renaming a constant renames the column only in newly created tables; a
 * database created earlier keeps the old name.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * A member of a group (flock), stored in the flockList table of the personal database by
 * FlockVipService; the FIELD_NAME_ constants are the column names.
 */
public class FlockVip implements Serializable {
	public static final String TABLE_NAME = "flockList";
	/**
	 * KEY_ID is the autoincrement primary key of each row; the bean has no field for it, so a
	 * row's key is not carried in the object.
	 */
	public static final String KEY_ID = "id";
	public static final String FIELD_NAME_flockID = "flockID";
	public static final String FIELD_NAME_userID = "userID";
	public static final String FIELD_NAME_nickName = "nickName";
	public static final String FIELD_NAME_mobile = "mobile";
	public static final String FIELD_NAME_tel = "tel";
	public static final String FIELD_NAME_fax = "fax";
	public static final String FIELD_NAME_email = "email";
	/**
	 * dateSet is declared with DATE type in the table, yet the bean keeps it as a String, with no
	 * date parsing here.
	 */
	public static final String FIELD_NAME_dateSet = "dateSet";
	/**
	 * lastMessageID is a TEXT column like the other ids, so ids compare as strings in SQL: "10"
	 * sorts before "9".
	 */
	public static final String FIELD_NAME_lastMessageID = "lastMessageID";

	/**
	 * 群成员表SQL指令
	 */
	public static final String TABLE_FLOCKLIST_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_NAME_flockID
			+ " TEXT," + FIELD_NAME_userID + " TEXT," + FIELD_NAME_nickName
			+ " TEXT," + FIELD_NAME_mobile + " TEXT," + FIELD_NAME_tel
			+ " TEXT," + FIELD_NAME_fax + " TEXT," + FIELD_NAME_email
			+ " TEXT," + FIELD_NAME_dateSet + " DATE,"
			+ FIELD_NAME_lastMessageID + " TEXT" + ")";

	private String flockID;
	private String userID;
	private String nickName;
	private String mobile;
	private String tel;
	private String fax;
	private String email;
	private String dateSet;
	private String lastMessageID;

	public String getFlockID() {
		return flockID;
	}

	public void setFlockID(String flockID) {
		this.flockID = flockID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

	public String getLastMessageID() {
		return lastMessageID;
	}

	public void setLastMessageID(String lastMessageID) {
		this.lastMessageID = lastMessageID;
	}
}
