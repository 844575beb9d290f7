/*
 * Constructing this object only builds a PersonalDBOpenHelper for the given database name at
 * version 3 and then discards it.
 */
package com.melritix.service;

import android.content.Context;

import com.melritix.db.PersonalDBOpenHelper;

public class CreatePersonalDatabase {

	public CreatePersonalDatabase(Context context, String personalDatabase) {
		//初始化数据库帮助类
		PersonalDBOpenHelper dbOpenHelper = new PersonalDBOpenHelper(context, personalDatabase, null, 3); 
	}
	
}
