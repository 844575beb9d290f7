/*
 * Adds teacher rows to the teacher table, storing the teacher ID and school ID; the single insert
 * method opens the shared db connection, inserts and closes it again, returning the new row ID or
 * -1 on failure.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Teacher;
import com.melritix.db.PersonalDBOpenHelper;

/**
 * 【公共信息服务】 老师信息服务
 * 
 */
public class TeacherService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	public TeacherService(Context context, String personalDatabaseName) {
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
	 * 公共表 插入老师信息
	 * 
	 * @param teacher
	 * @return
	 */
	public long insertStudent(Teacher teacher) throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("teacherID", teacher.getTeacherID());
		initialValues.put("schoolID", teacher.getSchoolID());
		long resultCode = db.insert("teacher", "id", initialValues);
		this.close();
		return resultCode;
	}

}
