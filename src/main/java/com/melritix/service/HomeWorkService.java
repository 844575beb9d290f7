/*
 * Keeps local homework entries in the "homeWork" table, looked up by taskid, each with a question,
 * an answer and a last-modified value. insert adds a row, updata rewrites those three values on
 * the rows whose taskid matches, and quaryLoaclImgPath returns the question and answer joined by
 * "##". Each method opens and closes the database handle itself.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.HomeWork_Local;
import com.melritix.db.PersonalDBOpenHelper;

public class HomeWorkService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public HomeWorkService(Context context, String personName) {
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null,
				3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * 插入我提交的作业
	 * 
	 * @param homeWork_Local
	 * @return
	 * @throws SQLException
	 */
	public long insert(HomeWork_Local homeWork_Local) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(HomeWork_Local.FIELD_NAME_taskid,
				homeWork_Local.getTaskid());
		initialValues.put(HomeWork_Local.FIELD_NAME_answer,
				homeWork_Local.getAnswer());
		initialValues.put(HomeWork_Local.FIELD_NAME_question,
				homeWork_Local.getQuestion());
		initialValues.put(HomeWork_Local.FIELD_NAME_lastmodify,
				homeWork_Local.getLastmodify());
		// Returns the new row id, or -1 on failure. Nothing here stops a second row with the same
		// taskid.
		long resultCode = db
				.insert("homeWork", "id", initialValues);
		close();
		return resultCode;
	}

	/**
	 * 跟新本地作业
	 * 
	 * @param homeWork_Local
	 * @throws SQLException
	 */
	public void updata(HomeWork_Local homeWork_Local) throws SQLException {
		open();
		// The bind array below must follow the placeholder order: question, answer, lastmodify,
		// then taskid.
		String str = "update "+ "homeWork" +" set "+ HomeWork_Local.FIELD_NAME_question +" = ?,"
				+ HomeWork_Local.FIELD_NAME_answer +" = ?,"
				+ HomeWork_Local.FIELD_NAME_lastmodify+" = ? where " +HomeWork_Local.FIELD_NAME_taskid+" = ?"
				;
		// execSQL returns nothing, so the caller cannot tell whether any row matched. An unknown
		// taskid changes nothing and raises no error.
		db.execSQL(
				str,
				new Object[] {homeWork_Local.getQuestion(),homeWork_Local.getAnswer(),homeWork_Local.getLastmodify(),homeWork_Local.getTaskid()});
		close();
	}

	/**
	 * 查询本地作业的问题和答案，以##连接
	 * 
	 * @param taskid
	 * @return
	 * @throws SQLException
	 */
	public String quaryLoaclImgPath(String taskid) throws SQLException {
		// Stays "" when no row matches, which is how callers can detect a miss.
		String res = "";
		String question_name, answer_name;
		open();
		String sql = "SELECT question,answer from homeWork where taskid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { taskid } );
		while (cursor.moveToNext()) {
			question_name = cursor.getString(cursor
					.getColumnIndex(HomeWork_Local.FIELD_NAME_question));
			answer_name = cursor.getString(cursor
					.getColumnIndex(HomeWork_Local.FIELD_NAME_answer));
			// Each row overwrites res, so if several rows share a taskid, the last one read wins.
			// For example, question "q1" and answer "a1" give "q1##a1". A null column is
			// concatenated as the text "null".
			res = question_name + "##" + answer_name;
		}
		cursor.close();
		close();
		return res;
	}
}
