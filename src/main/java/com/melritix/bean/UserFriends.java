package com.melritix.bean;

import java.io.Serializable;

/**
 * A friend of the login user in a friend group, stored in the userFriends table.
 */
public class UserFriends implements Serializable {
	public static final String TABLE_NAME = "userFriends";
	public static final String KEY_ID = "id";
	public static final String GROUPID = "groupID";
	public static final String USERID = "userID";
	public static final String FRIENDID = "friendID";
	public static final String DATESET = "dateset";
	public static final String LASTOPENDIALOGTIME = "LastOpenDialogTime";
	public static final String FLAGS = "flags";
	/**
	 * 好友表SQL指令
	 */
	public static final String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + GROUPID + " TEXT,"
			+ USERID + " TEXT," + FRIENDID + " TEXT," + DATESET + " DATE,"
			+ LASTOPENDIALOGTIME + " DATE," + FLAGS + " TEXT" + ")";

	private String groupID;
	private String userID;
	private String friendID;
	private String dateSet;
	private String lastOpenDialogTime;
	private String flags;

	public String getGroupID() {
		return groupID;
	}

	public String getUserID() {
		return userID;
	}

	public String getFriendID() {
		return friendID;
	}

	public String getDateSet() {
		return dateSet;
	}

	public String getLastOpenDialogTime() {
		return lastOpenDialogTime;
	}

	public String getFlags() {
		return flags;
	}
}
