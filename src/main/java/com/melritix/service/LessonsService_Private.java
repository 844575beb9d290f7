/*
 * Works like the lesson service but on the "private_lessons" table, which stores lesson, class and
 * teacher ids without a class name. It can insert a row, list every teacher id, or list the
 * distinct class ids. Each method opens and closes the database handle itself.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Lessons;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

public class LessonsService_Private {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public LessonsService_Private(Context context, String personName) {
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null,3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * 插入信息
	 * 
	 * @param lessons
	 * @return
	 * @throws SQLException
	 */
	public long insertLessons(Lessons lessons) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Lessons.FIELD_NAME_lessonsID, lessons.getLessonsID());
		initialValues.put(Lessons.FIELD_NAME_classID, lessons.getClassID());
		initialValues.put(Lessons.FIELD_NAME_teacherID,
				lessons.getTeacherID());
		// No class name is written here. Returns the new row id, or -1 on failure.
		long resultCode = db.insert("private_lessons","id", initialValues);
		close();
		return resultCode;
	}

	/**
	 * 查询课程表中的老师ID
	 * 
	 * @return ArrayList<String>
	 * @throws SQLException
	 */
	public ArrayList<String> queryLessonsIdList() throws SQLException {
		open();
		int teacherID;
		ArrayList<String> teacherIdList = new ArrayList<String>();
		// Gives one string per row with duplicates kept.
		String sql = "select " + Lessons.FIELD_NAME_teacherID + " from private_lessons";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			teacherID = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_teacherID));
			teacherIdList.add(String.valueOf(teacherID));
		}
		close();
		cursor.close();
		return teacherIdList;
	}
	
	/**
	 * 查询课表中所有不重复的班级ID
	 * 
	 * @return ArrayList<String> classIdList
	 * @throws SQLException
	 */
	public ArrayList<String> queryClassIdList()
			throws SQLException {
		open();
		int classId;
		ArrayList<String> classIdList = new ArrayList<String>();
		String sql = "select " + Lessons.FIELD_NAME_classID
				 + " from private_lessons";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			classId = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_classID));
			// Keeps the first time each id is seen and preserves that order. For example, class
			// ids 3, 1, 3 give ["3", "1"]. contains() scans the list, so the work grows with the
			// number of rows times the distinct ids.
			if (!classIdList.contains(String.valueOf(classId))){
				classIdList.add(String.valueOf(classId));
			}
		}
		close();
		cursor.close();
		return classIdList;
	}
	
}
