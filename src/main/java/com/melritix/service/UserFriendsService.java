/*
 * Keeps a user's friend list in the userFriends table: it inserts friend rows, checks whether a
 * friend ID is present, and lists friend IDs newest first. Each method opens the shared db
 * connection, runs its statement and closes it. deleteAllDatabase instead hands the open
 * connection to the helper's onUpgrade. insertUserFriends is synchronized on this service, so two
 * threads sharing one instance can't interleave its open and close.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.UserFriends;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

/**
 * 用户好友列表服务
 * 
 * 
 */
public class UserFriendsService {

	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public UserFriendsService(Context context, String personalDatabaseName) {
		dbOpenHelper = new PersonalDBOpenHelper(context, personalDatabaseName,
				null, 3);
	}

	// 打开Sqlite数据库
	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	// 关闭Sqlite数据库
	public void close() {
		db.close();
	}

	/**
	 * 删除当前所有表
	 */
	public void deleteAllDatabase() {
		this.open();
		// Calls the helper's onUpgrade directly, with both version numbers set to 0, on the
		// connection just opened; what is dropped or rebuilt is up to that helper.
		dbOpenHelper.onUpgrade(db, 0, 0);
		this.close();
	}

	/**
	 * 添加用户好友信息
	 * 
	 * @param userFriends
	 * @return
	 */
	public synchronized long insertUserFriends(UserFriends userFriends)
			throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("groupID", userFriends.getGroupID());
		initialValues.put("userID", userFriends.getUserID());
		initialValues.put("friendID", userFriends.getFriendID());
		initialValues.put("dateset", userFriends.getDateSet());
		initialValues
				.put("LastOpenDialogTime", userFriends.getLastOpenDialogTime());
		initialValues.put("flags", userFriends.getFlags());

		// Returns the new row ID, or -1 if the row isn't written.
		long resultCode = db.insert("userFriends", "id", initialValues);
		this.close();
		return resultCode;
	}

	/**
	 * 查询某人的信息是否存在
	 * 
	 * @param personId
	 * @return
	 * @throws SQLException
	 */
	public boolean personalInfoIsExist(int personId) throws SQLException {

		this.open();
		String sql = "select friendID from userFriends where friendID=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(personId) });
		// moveToFirst is true exactly when at least one row has this friendID, so duplicate rows
		// still count as present.
		boolean isPersonalInfoExist = cursor.moveToFirst();

		this.close();
		cursor.close();

		return isPersonalInfoExist;

	}

	/**
	 * 查询好友列表信息
	 * 
	 * @return
	 */
	public ArrayList<String> queryFriendsIdList() throws SQLException {

		this.open();
		ArrayList<String> loginFriendsIdList = new ArrayList<String>();

		// Sorted by dateset descending, so the largest dateset comes first; IDs are read as text.
		String sql = "select friendID from userFriends order by dateset desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String friendID = cursor.getString(cursor.getColumnIndex("friendID"));
			loginFriendsIdList.add(friendID);
		}

		this.close();
		cursor.close();

		return loginFriendsIdList;

	}

}
