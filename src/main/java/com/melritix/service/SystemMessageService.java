/*
 * Records system messages in the system_msg table: insertSystemMsg maps a SystemMsg's receiver,
 * sender, type, text and set date onto columns, opening the shared db connection before the insert
 * and closing it after.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.SystemMsg;
import com.melritix.db.PersonalDBOpenHelper;

/**
 * 【公共信息服务】 系统消息信息服务
 * 
 */
public class SystemMessageService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Assigned by open; close relies on it having been opened.
	 */
	private SQLiteDatabase db;

	public SystemMessageService(Context context, String personalDatabaseName) {
		dbOpenHelper = new PersonalDBOpenHelper(context, personalDatabaseName,
				null, 3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * 设置系统信息
	 * 
	 * @param systemMessage
	 * @return
	 */
	public long insertSystemMsg(SystemMsg systemMessage) throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		// Bean getters and column names differ: getReceiverId fills userIDByReceiver and getSendId
		// fills userIDBySend.
		initialValues.put("userIDByReceiver", systemMessage.getReceiverId());
		initialValues.put("userIDBySend", systemMessage.getSendId());
		initialValues.put("systemMsgType", systemMessage.getSystemType());
		initialValues.put("systemMessage", systemMessage.getSystemMessage());
		initialValues.put("dateSet", systemMessage.getDateSet());

		// Returns the new row ID, or -1 if the insert fails.
		long resultCode = db.insert("system_msg", "id", initialValues);
		this.close();
		return resultCode;
	}

}
