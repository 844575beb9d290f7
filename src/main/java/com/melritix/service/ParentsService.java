/*
 * Stores and reads guardian rows in the parents table of a per-user database whose name the caller
 * supplies. Each method opens a writable connection and closes it before returning, so no separate
 * open() call is needed.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Parents;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

public class ParentsService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public ParentsService(Context context, String personalDatabaseName) {
		dbOpenHelper = new PersonalDBOpenHelper(context,personalDatabaseName, null, 3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}
	
	// 保存家长(监护人)数据
	public long insertParents(Parents p) throws SQLException{
		 open();
		 ContentValues init=new ContentValues();
		 init.put("parentsID", p.getParentsID());
		 init.put("classID", p.getClassID());
		 init.put("studentID",p.getStudentID());
		 init.put("workUnit",p.getWorkUnit());
		 init.put("post", p.getPost());
		 init.put("workAddr", p.getWorkAddr());
		 // Returns the new row id, or -1 when SQLite rejects the insert.
		 long i=db.insert("parents", "id", init);
		 close();
		 return i;
		
	}
	
	// 根据登录用户id查询所有的监护人parents,查询数据 
	public ArrayList<String> queryParentsIdListFromLoginId(String login_id) {
		open();
		// Stays empty when the student has no guardian rows; duplicate parentsID values are kept
		// as separate entries.
		ArrayList<String> myParentsIdList = new ArrayList<String>();
		Cursor result = db.rawQuery(
				"select parentsID  from parents where studentID =?",
				new String[] { login_id });
		while (result.moveToNext()) {
			// The id is read as an int and turned back into text, so the list holds decimal
			// strings such as "12".
			int ParentsID = result.getInt(result.getColumnIndex("parentsID"));// 家长ID
			myParentsIdList.add(String.valueOf(ParentsID));

		}
		close();
		result.close();
		return myParentsIdList;
	}

}
