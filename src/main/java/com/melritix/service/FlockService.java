/*
 * Stores and reads class-group rows in the "flock" table through a PersonalDBOpenHelper built for
 * one person. Each data method calls open() to get a writable handle into the shared db field,
 * runs one insert or query, and then calls close(). Callers therefore never need to call open() or
 * close() themselves. Queries copy the five text columns of each cursor row into a Flock object.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Flock;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

public class FlockService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	public FlockService(Context context,String personName){
		// The helper gets personName and version 3, the same arguments every service in this
		// package passes, so services built for one person share those settings.
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null, 3);
	}
	public void open(){
		// close() uses this field, so calling close() before open() has ever run throws a
		// NullPointerException.
		db = dbOpenHelper.getWritableDatabase();
	}
	public void close(){
		db.close();
	}
	/**
	 * 插入班级的信息
	 * @param flock 
	 * @return
	 * @throws SQLException
	 */
	public long insertFlock(Flock flock) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Flock.FIELD_NAME_flockID, flock.getFlockID());
		initialValues.put(Flock.FIELD_NAME_userID, flock.getUserID());
		initialValues.put(Flock.FIELD_NAME_flockName,flock.getFlockName());
		initialValues.put(Flock.FIELD_NAME_slogan, flock.getSlogan());
		initialValues.put(Flock.FIELD_NAME_dateSet, flock.getDateSet());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The "id"
		// argument is the null-column hack, which only matters when initialValues is empty.
		long resultCode = db.insert("flock", "id", initialValues);
		close();
		return resultCode;
	}
	/**
	 * 查询表中所有班级信息
	 * @return ArrayList<Flock>
	 * @throws SQLException
	 */
	public ArrayList<Flock> queryAllFlockInfo() throws SQLException {
		open();
		String flockID,userID,flockName,slogan,dateSet;
		ArrayList<Flock> AllFlockInfoList = new ArrayList<Flock>();
		String sql = "select * "
				+ " from flock";
		Cursor cursor = db.rawQuery(sql, null );
		// Each row becomes a new Flock. An empty table gives an empty list, not null.
		while (cursor.moveToNext()) {
			Flock flock=new Flock();
			// Columns are found by name with getColumnIndex, so their position in the table does
			// not matter.
			flockID = cursor.getString(cursor
					.getColumnIndex(flock.FIELD_NAME_flockID));
			userID = cursor.getString(cursor
					.getColumnIndex(flock.FIELD_NAME_userID));
			flockName = cursor.getString(cursor
					.getColumnIndex(flock.FIELD_NAME_flockName));
			slogan = cursor.getString(cursor
					.getColumnIndex(flock.FIELD_NAME_slogan));
			dateSet = cursor.getString(cursor
					.getColumnIndex(flock.FIELD_NAME_dateSet));
			flock.setFlockID(flockID);
			flock.setUserID(userID);
			flock.setFlockName(flockName);
			flock.setSlogan(slogan);
			flock.setDateSet(dateSet);
	    	AllFlockInfoList.add(flock);
		}
		close();
		cursor.close();
		return AllFlockInfoList;
	}
	/**
	 * 通过班级ID，查询班级信息
	 * @param flockID 班级ID
	 * @return 班级实体类
	 * @throws SQLException
	 */
	public Flock queryFlockInfoByID(String flockID) throws SQLException {
		open();
		// The Flock is created before the query and returned as it is when nothing matches. On a
		// miss, callers get an object with unset fields rather than null.
		Flock flock=new Flock();
		String sql = "select * "
				+ " from flock" + " where " +flock.FIELD_NAME_flockID+ "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { flockID } );
		// Only the first matching row is read. Any further rows with the same flockID are ignored.
		if (cursor.moveToFirst()) {
			flock.setFlockID(cursor.getString(cursor.getColumnIndex(flock.FIELD_NAME_flockID)));
			flock.setUserID(cursor.getString(cursor.getColumnIndex(flock.FIELD_NAME_userID)));
			flock.setFlockName(cursor.getString(cursor.getColumnIndex(flock.FIELD_NAME_flockName)));
			flock.setSlogan(cursor.getString(cursor.getColumnIndex(flock.FIELD_NAME_slogan)));
			flock.setDateSet(cursor.getString(cursor.getColumnIndex(flock.FIELD_NAME_dateSet)));
		}
		close();
		cursor.close();
		return flock;
	}
}
