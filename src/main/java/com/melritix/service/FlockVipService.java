/*
 * Reads and writes group-member rows in the "flockList" table of the per-person database. Each row
 * holds nine text values: the group and user ids, contact details, a set date and a last message
 * id. Every data method opens the handle, runs one statement and closes it again. Inserts copy
 * FlockVip getters into columns. Queries rebuild FlockVip objects by group id or by user id, or
 * list every user id.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.FlockVip;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

public class FlockVipService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public FlockVipService(Context context, String personName) {
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null,3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * 插入班级成员信息
	 * 
	 * @param flockVip
	 * @return
	 * @throws SQLException
	 */
	public long insertflockVip(FlockVip flockVip) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(FlockVip.FIELD_NAME_flockID, flockVip.getFlockID());
		initialValues.put(FlockVip.FIELD_NAME_userID, flockVip.getUserID());
		initialValues.put(FlockVip.FIELD_NAME_nickName,flockVip.getNickName());
		initialValues.put(FlockVip.FIELD_NAME_mobile, flockVip.getMobile());
		initialValues.put(FlockVip.FIELD_NAME_tel, flockVip.getTel());
		initialValues.put(FlockVip.FIELD_NAME_fax, flockVip.getFax());
		initialValues.put(FlockVip.FIELD_NAME_email, flockVip.getEmail());
		initialValues.put(FlockVip.FIELD_NAME_dateSet, flockVip.getDateSet());
		initialValues.put(FlockVip.FIELD_NAME_lastMessageID, flockVip.getLastMessageID());
		// Returns the new row id, or -1 if the insert fails.
		long resultCode = db.insert("flockList", "id", initialValues);
		close();
		return resultCode;
	}

	/**
	 * 通过班级ID查班级中所有成员的信息
	 * 
	 * @param flockid
	 * @return flockList
	 * @throws SQLException
	 */
	public ArrayList<FlockVip> queryFlockVipBYFlockID(String flockid)
			throws SQLException {
		open();
		String flockID, userID, nickName, mobile, tel, fax, email, dateset, lastmessageID;
		ArrayList<FlockVip> flockList = new ArrayList<FlockVip>();
		// The group id is bound through the ? placeholder, so its text is passed as a value and
		// not parsed as SQL.
		String sql = "select * from flockList where flockID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { flockid });
		// One FlockVip is built per member row of the group. A group with no rows gives an empty
		// list.
		while (cursor.moveToNext()) {
			FlockVip flockVip = new FlockVip();
			flockID = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_flockID));
			userID = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_userID));
			nickName = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_nickName));
			mobile = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_mobile));
			tel = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_tel));
			fax = cursor.getString(cursor.getColumnIndex(flockVip.FIELD_NAME_fax));
			email = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_email));
			dateset = cursor
					.getString(cursor.getColumnIndex(flockVip.FIELD_NAME_dateSet));
			lastmessageID = cursor.getString(cursor.getColumnIndex(flockVip.FIELD_NAME_lastMessageID));
			flockVip.setFlockID(flockID);
			flockVip.setUserID(userID);
			flockVip.setNickName(nickName);
			flockVip.setMobile(mobile);
			flockVip.setTel(tel);
			flockVip.setFax(fax);
			flockVip.setEmail(email);
			flockVip.setDateSet(dateset);
			flockVip.setLastMessageID(lastmessageID);
			flockList.add(flockVip);
		}
		close();
		cursor.close();
		return flockList;
	}

	/**
	 * 查询所有成员的ID
	 * 
	 * @return ArrayList vipIdList
	 * @throws SQLException
	 */
	public ArrayList<String> queryAllFlockVipId() throws SQLException {
		open();
		String userID;
		ArrayList<String> allVipIdList = new ArrayList<String>();
		// Every column is selected but only userID is read. There is one entry per row and
		// duplicates are kept: rows (g1,u5) and (g2,u5) give [u5, u5].
		String sql = "select * from flockList";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			userID = cursor.getString(cursor
					.getColumnIndex(FlockVip.FIELD_NAME_userID));
			allVipIdList.add(userID);
		}
		close();
		cursor.close();
		return allVipIdList;
	}

	/**
	 * 通过人的ID查人的信息
	 * 
	 * @param vipId
	 * @return FlockVip
	 * @throws SQLException
	 */
	public FlockVip queryFlockVipInfoBYVipID(String vipId) throws SQLException {
		open();
		String userID, nickName, mobile, tel, fax, email, dateset, lastmessageID,flockID;
		// Returned unfilled when no row has this userID, so a miss gives empty fields rather than
		// null.
		FlockVip flockVip = new FlockVip();
		String sql = "select * from flockList where userID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { vipId });
		// A user listed in several groups has several rows. Only the first row the cursor returns
		// is read, and with no ORDER BY which row comes first is not fixed, so flockID and the
		// contact fields come from that row alone.
		if (cursor.moveToFirst()) {
			flockID = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_flockID));
			userID = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_userID));
			nickName = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_nickName));
			mobile = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_mobile));
			tel = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_tel));
			fax = cursor
					.getString(cursor.getColumnIndex(flockVip.FIELD_NAME_fax));
			email = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_email));
			dateset = cursor.getString(cursor
					.getColumnIndex(flockVip.FIELD_NAME_dateSet));
			lastmessageID = cursor.getString(cursor.getColumnIndex(flockVip.FIELD_NAME_lastMessageID));
			flockVip.setFlockID(flockID);
			flockVip.setUserID(userID);
			flockVip.setNickName(nickName);
			flockVip.setMobile(mobile);
			flockVip.setTel(tel);
			flockVip.setFax(fax);
			flockVip.setEmail(email);
			flockVip.setDateSet(dateset);
			flockVip.setLastMessageID(lastmessageID);
		}
		close();
		cursor.close();
		return flockVip;
	}

	
}
