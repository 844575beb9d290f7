package com.melritix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TTS_DBOpenHelper extends SQLiteOpenHelper {

    private static final String USER_FRIENDS_CREATSTR = "CREATE TABLE loginUser (id INTEGER PRIMARY KEY AUTOINCREMENT,user TEXT,otherlogin TEXT,password TEXT,myName TEXT,nickName TEXT,signature TEXT,icon TEXT,reate REAL,type TEXT)";

    public TTS_DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TTS_DBinfo.DATABASE_NAME, null, TTS_DBinfo.Database_Version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = USER_FRIENDS_CREATSTR;
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS loginUser";
        db.execSQL(sql);
        onCreate(db);
    }

}
