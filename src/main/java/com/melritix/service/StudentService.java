/*
 * Writes student rows into the student table and reads them back either as full Student objects or
 * as lists of student IDs, optionally limited to one class. Each method opens the database held in
 * db, runs its statement and closes it before returning. IDs are read as integers but returned as
 * strings, so the ID lists hold decimal text such as "1024".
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
 * 【公共信息服务】 学生信息服务
 * 
 */
public class StudentService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Set by open and used by every query; close needs a prior open.
	 */
	private SQLiteDatabase db;

	public StudentService(Context context, String personalDatabaseName) {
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
	 * 公共表 插入学生信息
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
		// Returns the new row ID, or -1 on failure, as SQLiteDatabase.insert does.
		long resultCode = db.insert("student", "id", initialValues);
		this.close();
		return resultCode;
	}

	/**
	 * 公共表 查询所有同学的信息
	 * 
	 * @return
	 */
	public ArrayList<Student> queryClassMatesInfoList() throws SQLException {
		this.open();
		ArrayList<Student> classMates = new ArrayList<Student>();
		String sql = "select *  from student";
		// There is no WHERE clause, so every row of the table is returned in whatever order SQLite
		// yields; an empty table gives an empty list.
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int studentID = cursor.getInt(cursor.getColumnIndex("studentID"));
			int classID = cursor.getInt(cursor.getColumnIndex("classID"));
			// dateApply is read as a string, so the stored value comes back as it was inserted.
			String dateApply = cursor.getString(cursor.getColumnIndex("dateApply"));
			int schoolID = cursor.getInt(cursor.getColumnIndex("schoolID"));
			Student student = new Student();
			student.setStudentID(studentID);
			student.setClassID(classID);
			student.setDateApply(dateApply);
			student.setSchoolID(schoolID);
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
		// Selects only the studentID column, so the cursor carries a single column per row.
		String sql = "select studentID  from student";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int studentID = cursor.getInt(cursor.getColumnIndex("studentID"));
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
		String sql = "select studentID  from student where classID=?";
		// Class_id is bound as a string argument; only rows whose classID equals it are returned,
		// and an unknown class gives an empty list.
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
