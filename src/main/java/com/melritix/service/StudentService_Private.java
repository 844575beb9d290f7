/*
 * Offers the same student operations as the public student service, but against the
 * private_student table of the same helper-managed database. Each method opens the shared db
 * connection, runs one statement and closes it. Inserts store studentID, schoolID, classID and
 * dateApply, while the full-list query reads back only studentID and classID; the two ID queries
 * return IDs as decimal strings.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Student;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

/**
 * 【私有信息服务】 学生信息服务
 * 
 */
public class StudentService_Private {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Null until open runs; each data method sets it through open first.
	 */
	private SQLiteDatabase db;

	public StudentService_Private(Context context, String personalDatabaseName) {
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
	 * 私有表 插入学生信息
	 * 
	 * @param student
	 * @return
	 */
	public long insertStudent(Student student) throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("studentID", student.getStudentID());
		initialValues.put("schoolID", student.getSchoolID());
		initialValues.put("classID", student.getClassID());
		initialValues.put("dateApply", student.getDateApply());
		// Returns the new row ID, or -1 if SQLite rejects the row.
		long resultCode = db.insert("private_student", "id", initialValues);
		this.close();
		return resultCode;
	}

	/**
	 * 私有表 查询所有学生的信息
	 * 
	 * @return
	 */
	public ArrayList<Student> queryClassMatesInfoList() throws SQLException {
		this.open();
		ArrayList<Student> classMates = new ArrayList<Student>();
		// Only two columns are selected, so schoolID and dateApply are never set on the returned
		// Student objects.
		String sql = "select studentID,classID  from private_student";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int studentID = cursor.getInt(cursor.getColumnIndex("studentID"));
			int classID = cursor.getInt(cursor.getColumnIndex("classID"));
			Student student = new Student();
			student.setStudentID(studentID);
			student.setClassID(classID);
			classMates.add(student);
		}
		this.close();
		cursor.close();
		return classMates;
	}

	/**
	 * 查询所有同学的学生号
	 * 
	 * @return
	 */
	public ArrayList<String> queryClassMatesIdList() throws SQLException {
		this.open();
		ArrayList<String> classMatesIdList = new ArrayList<String>();
		// Reads every row of the table, one ID per row.
		String sql = "select studentID  from private_student";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int studentID = cursor.getInt(cursor.getColumnIndex("studentID"));
			// String.valueOf turns the stored integer into text, so 42 is returned as "42".
			classMatesIdList.add(String.valueOf(studentID));
		}
		this.close();
		cursor.close();
		return classMatesIdList;
	}

	/**
	 * 根据classId查询同班同学的ID
	 * 
	 * @return
	 */
	public ArrayList<String> queryClassMatesIdListFromClassId(String Class_id)
			throws SQLException {
		this.open();
		ArrayList<String> classMatesIdList = new ArrayList<String>();
		String sql = "select studentID  from private_student where classID=?";
		// Only students whose classID equals the bound Class_id are listed; no match yields an
		// empty list.
		Cursor cursor = db.rawQuery(sql, new String[] { Class_id });
		while (cursor.moveToNext()) {
			int studentID = cursor.getInt(cursor.getColumnIndex("studentID"));
			classMatesIdList.add(String.valueOf(studentID));
		}
		this.close();
		cursor.close();
		return classMatesIdList;
	}

}
