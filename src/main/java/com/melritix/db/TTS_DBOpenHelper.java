/*
 * Opens the tts SQLite database, which holds a single loginUser table; the constructor ignores its
 * name, factory and version arguments, and any change to TTS_DBinfo.Database_Version drops and
 * recreates that table, losing saved logins.
 */
package com.melritix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TTS_DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Same SQL as TTS_DB_Constant.loginUser's creation string; keep the two equal.
     */
    private static final String LOGIN_USER_CREATSTR = "CREATE TABLE loginUser (id INTEGER PRIMARY KEY AUTOINCREMENT,user TEXT,otherlogin TEXT,password TEXT,myName TEXT,nickName TEXT,signature TEXT,icon TEXT,reate REAL,type TEXT)";

    public TTS_DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TTS_DBinfo.DATABASE_NAME, null, TTS_DBinfo.Database_Version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LOGIN_USER_CREATSTR);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS loginUser");
        onCreate(db);
    }

}
