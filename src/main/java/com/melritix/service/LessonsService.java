/*
 * Stores lesson rows (lesson id, class id, class name, teacher id) in the "lessons" table and
 * reads them back in three shapes. It can return the teacher ids, whole Lessons objects, or the
 * class id and name pairs with each class id kept once. Every method opens the per-person
 * database, runs one statement and closes it. The three ids are read as int and turned into
 * strings where a list of strings is returned.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.ClassIdAndName;
import com.melritix.bean.Lessons;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

public class LessonsService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public LessonsService(Context context, String personName) {
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null,3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * 插入课程信息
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
		initialValues.put(Lessons.FIELD_NAME_className, lessons.getClassName());
		initialValues.put(Lessons.FIELD_NAME_teacherID,
				lessons.getTeacherID());
		// Returns the new row id, or -1 on failure.
		long resultCode = db.insert("lessons", "id", initialValues);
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
		ArrayList<String> LessonsIdList = new ArrayList<String>();
		// Gives one entry per lesson row with duplicates kept, so a teacher with three lessons
		// appears three times.
		String sql = "select " + Lessons.FIELD_NAME_teacherID + " from lessons";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// The int is converted with String.valueOf, so teacher id 7 becomes "7".
			teacherID = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_teacherID));
			LessonsIdList.add(String.valueOf(teacherID));
		}
		close();
		cursor.close();
		return LessonsIdList;
	}

	/**
	 * 查询课程表所有信息
	 * 
	 * @return ArrayList<Lessons>
	 * @throws SQLException
	 */
	public ArrayList<Lessons> queryLessonsInfoList() throws SQLException {
		open();
		Lessons lesson;
		int teacherID, lessonID, classID;
		String className;
		ArrayList<Lessons> lessonsList = new ArrayList<Lessons>();
		String sql = "select * from lessons";
		Cursor cursor = db.rawQuery(sql, null);
		// A fresh Lessons object is built for each row. An empty table gives an empty list.
		while (cursor.moveToNext()) {
			lesson = new Lessons();
			teacherID = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_teacherID));
			lessonID = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_lessonsID));
			classID = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_classID));
			className = cursor.getString(cursor
					.getColumnIndex(Lessons.FIELD_NAME_className));
			lesson.setTeacherID(teacherID);
			lesson.setLessonsID(lessonID);
			lesson.setClassID(classID);
			lesson.setClassName(className);
			lessonsList.add(lesson);
		}
		close();
		cursor.close();
		return lessonsList;
	}

	/**
	 * 查询本地课表中的班级ID和班级名称
	 * 
	 * @return ArrayList<ClassIdAndName> classIdAndNameList
	 * @throws SQLException
	 */
	public ArrayList<ClassIdAndName> queryClassIdAndNameList()
			throws SQLException {
		open();
		int classId;
		String className;
		ArrayList<ClassIdAndName> classIdAndNameList = new ArrayList<ClassIdAndName>();
		String sql = "select " + Lessons.FIELD_NAME_classID + ","
				+ Lessons.FIELD_NAME_className + " from lessons";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			classId = cursor.getInt(cursor
					.getColumnIndex(Lessons.FIELD_NAME_classID));
			className = cursor.getString(cursor
					.getColumnIndex(Lessons.FIELD_NAME_className));
			ClassIdAndName classIdAndName = new ClassIdAndName();
			classIdAndName.setClassId(String.valueOf(classId));
			classIdAndName.setClassName(className);
			classIdAndNameList.add(classIdAndName);
			// 去掉之前已加入的相同班级ID，只保留刚加入的这一条
			for (int i = 0; i < classIdAndNameList.size() - 1; i++) {
				if (classIdAndNameList.get(i).getClassId()
						.equals(String.valueOf(classId))) {
					classIdAndNameList.remove(i);
				}
			}
		}
		close();
		cursor.close();
		return classIdAndNameList;
	}
}
