/*
 * Stores contact profiles in the userMessage table and reads them back by friend ID, by a list of
 * IDs, as a bare ID list, or by a dateset range. Every method is synchronized on the service and
 * opens the shared db connection, runs its queries and closes it, so calls on one instance run one
 * at a time. The queries build UserMessage objects through different constructors, so which fields
 * a returned object carries depends on the method used.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.UserMessage;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息服务
 * 
 * 
 */
public class UserMessageService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Set by open inside each method; close needs a prior open.
	 */
	private SQLiteDatabase db;

	public UserMessageService(Context context, String personalDatabaseName) {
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
	 * 添加用户信息
	 * 
	 * @param userMessage
	 * @return
	 */
	public synchronized long insertUserMessage(UserMessage userMessage)
			throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("friendID", userMessage.getFriendID());
		initialValues.put("userType", userMessage.getUserType());
		initialValues.put("userTypeStr", userMessage.getUserTypeStr());
		initialValues.put("dateSet", userMessage.getDateSet());
		initialValues.put("dateLast", userMessage.getDateLast());
		initialValues.put("myName", userMessage.getMyName());
		initialValues.put("nickName", userMessage.getNickName());
		initialValues.put("signature", userMessage.getSignature());
		initialValues.put("headImgUrl", userMessage.getHeadImgUrl());
		initialValues.put("flag", userMessage.getFlag());

		// Returns the new row ID, or -1 on failure.
		long resultCode = db.insert("userMessage", "id", initialValues);
		this.close();
		return resultCode;
	}

	/**
	 * 根据好友的ID查询联系人的信息
	 * 
	 * @param personIdList
	 * @return
	 * @throws SQLException
	 */
	public synchronized ArrayList<UserMessage> queryPersonalMessageByIdList(
			ArrayList<String> personIdList) throws SQLException {
		this.open();
		ArrayList<UserMessage> PersonalMessageList = new ArrayList<UserMessage>();
		UserMessage userMessage = null;
		// Runs one query per ID on the same open connection; only the first matching row is used,
		// and IDs with no row are skipped. For input ["7", "9"] where only 7 is stored, the result
		// has one element, and results keep the input order.
		for (int i = 0; i < personIdList.size(); i++) {
			String sql = "select * from userMessage where friendID  =?";
			Cursor cursor = db.rawQuery(sql, new String[] { personIdList
					.get(i) });

			if (cursor.moveToFirst()) {
				String userTypeStr = cursor.getString(cursor
						.getColumnIndex("userTypeStr"));
				String myName = cursor
						.getString(cursor.getColumnIndex("myName"));
				String nickName = cursor.getString(cursor
						.getColumnIndex("nickName"));
				String sigNature = cursor.getString(cursor
						.getColumnIndex("signature"));
				String incon = cursor.getString(cursor
						.getColumnIndex("headImgUrl"));
				String friendID = cursor.getString(cursor
						.getColumnIndex("friendID"));
				String flag = cursor.getString(cursor.getColumnIndex("flag"));

				userMessage = new UserMessage(userTypeStr, myName, nickName,
						sigNature, incon, friendID, flag);
				PersonalMessageList.add(userMessage);
			}
			// Each per-ID cursor is closed inside the loop, before the next query runs.
			cursor.close();
		}
		this.close();

		return PersonalMessageList;

	}

	/**
	 * 查询联系人
	 * 
	 * @return
	 * @throws SQLException
	 */
	public synchronized ArrayList<String> queryFriendsId() throws SQLException {
		this.open();
		// Reads all columns but keeps only friendID, one entry per row, duplicates included.
		String sql = "select * from userMessage";
		ArrayList<String> friendsId = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String friend_id = cursor.getString(cursor
					.getColumnIndex("friendID"));
			// friendID is read as text, whatever type was stored.
			friendsId.add(friend_id);

		}

		this.close();
		cursor.close();
		return friendsId;
	}

	/**
	 * 查询好友信息
	 * 
	 * @return
	 */
	public synchronized UserMessage queryPersonalMessageById(int friendID)
			throws SQLException {

		UserMessage friendMessage = null;
		this.open();
		String sql = "select * from userMessage where friendID=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(friendID) });
		// Each row overwrites friendMessage, so when several rows share the ID the last one wins;
		// with no row the method returns null.
		while (cursor.moveToNext()) {
			String userTypeStr = cursor.getString(cursor
					.getColumnIndex("userTypeStr"));
			String myName = cursor.getString(cursor.getColumnIndex("myName"));
			String nickName = cursor.getString(cursor
					.getColumnIndex("nickName"));
			String sigNature = cursor.getString(cursor
					.getColumnIndex("signature"));
			String headImgUrl = cursor.getString(cursor
					.getColumnIndex("headImgUrl"));
			// Only five values are passed here; friendID and flag are not read from the row.
			friendMessage = new UserMessage(userTypeStr, myName, nickName,
					sigNature, headImgUrl);
		}

		this.close();
		cursor.close();
		return friendMessage;
	}



	/**
	 * 按日期范围查询好友信息
	 * @param dateset1
	 * @param dateset2
	 * @return
	 * @throws SQLException
	 */
	public synchronized List<UserMessage> queryContactsMessage(String dateset1,
			String dateset2) throws SQLException {
		this.open();
		ArrayList<UserMessage> contact = new ArrayList<UserMessage>();
		// Both bounds are inclusive and are bound as strings; the name dateset matches the dateSet
		// column written by insertUserMessage because SQLite column names ignore case.
		String sql = "select * from userMessage where dateset>=? and dateset <=?";
		Cursor cursor = db.rawQuery(sql, new String[] { dateset1, dateset2 });
		while (cursor.moveToNext()) {
			String userTypeStr = cursor.getString(cursor
					.getColumnIndex("userTypeStr"));
			String myName = cursor.getString(cursor.getColumnIndex("myName"));
			String nickName = cursor.getString(cursor
					.getColumnIndex("nickName"));
			String sigNature = cursor.getString(cursor
					.getColumnIndex("signature"));
			String headImgUrl = cursor.getString(cursor
					.getColumnIndex("headImgUrl"));
			// As in the single lookup, each object gets only the five profile fields; friendID and
			// flag are not read.
			UserMessage userMessage = new UserMessage(userTypeStr, myName,
					nickName, sigNature, headImgUrl);
			userMessage.setUserTypeStr(userTypeStr);
			userMessage.setMyName(myName);
			userMessage.setNickName(nickName);
			userMessage.setSignature(sigNature);
			userMessage.setHeadImgUrl(headImgUrl);

			contact.add(userMessage);
		}

		this.close();
		cursor.close();
		return contact;

	}
}
