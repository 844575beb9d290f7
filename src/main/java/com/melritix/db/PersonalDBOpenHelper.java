/*
 * Builds and rebuilds a local SQLite schema. onCreate creates four tables from inline SQL and runs
 * eighteen more creation strings held by bean classes. onUpgrade drops tables by name and then
 * calls onCreate, so any version change wipes every stored row instead of migrating it. The
 * version comes from TTS_DBinfo and is shared with TTS_DBOpenHelper, so one constant controls when
 * both databases are rebuilt.
 */
package com.melritix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melritix.bean.*;

public class PersonalDBOpenHelper extends SQLiteOpenHelper {

    /**
     * The caller's factory and version arguments are ignored: the helper always uses the default
     * cursor factory and TTS_DBinfo.Database_Version, so only that constant can trigger onUpgrade;
     * the name argument still picks the database file.
     */
    public PersonalDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, TTS_DBinfo.Database_Version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CHAT_MESSAGE = "chatMessage";
        String LAST_TALK = "lastTalk";
        String USER_MESSAGE = "userMessage";
        // chatMessage and lastTalk get identical column lists; id is AUTOINCREMENT, so SQLite
        // never hands a deleted row's id to a new row in these tables.
        String chatMessageSql = "CREATE TABLE " + CHAT_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,userIDByReceiver TEXT,userIDBySend TEXT,chatMessage TEXT,dateSet Date,flockID TEXT,isRead BOOLEAN,isGroup BOOLEAN)";
        String lastTalkSql = "CREATE TABLE " + LAST_TALK + " (id INTEGER PRIMARY KEY AUTOINCREMENT,userIDByReceiver TEXT,userIDBySend TEXT,chatMessage TEXT,dateSet Date,flockID TEXT,isRead BOOLEAN,isGroup BOOLEAN)";
        String userMessageSql = "CREATE TABLE " + USER_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,friendID TEXT,userType TEXT,userTypeStr TEXT,dateset DATE,dateLast DATE," +
                "myName TEXT,nickName TEXT,signature TEXT,headImgUrl TEXT,headImgType TEXT,flag TEXT)";
        db.execSQL(chatMessageSql);
        db.execSQL(lastTalkSql);
        db.execSQL(userMessageSql);
        db.execSQL("CREATE TABLE homeWork (id INTEGER PRIMARY KEY AUTOINCREMENT,taskid TEXT,question TEXT,answer TEXT,lastmodify Date)");
        // These creation strings live in the bean classes; SQLiteOpenHelper runs onCreate inside a
        // transaction, so one failing statement rolls back every table created before it.
        db.execSQL(Flock.TABLE_USERMESSAGE_CREATSTR);
        db.execSQL(FlockVip.TABLE_FLOCKLIST_CREATSTR);
        db.execSQL(Lessons.TABLE_LESSONS_CREATSTR);
        db.execSQL(Lessons.Private_TABLE_LESSONS_CREATSTR);
        db.execSQL(Student.TABLE_STUDENT_CREATSTR);
        db.execSQL(Student.Private_TABLE_STUDENT_CREATSTR);
        db.execSQL(Teacher.TABLE_TEACHER_CREATSTR);
        db.execSQL(Parents.TABLE_USERMESSAGE_CREATSTR);
        db.execSQL(Parents.Private_TABLE_USERMESSAGE_CREATSTR);
        db.execSQL(UserFriends.TABLE_USERFRIENDS_CREATSTR);
        db.execSQL(Recent_Contacts.TABLE_RECENTCONTACTS_CREATSTR);
        db.execSQL(VehicLeLineInfo.TABLE_USERFRIENDS_CREATSTR);
        db.execSQL(LineSite.TABLE_USERFRIENDS_CREATSTR);
        db.execSQL(CarStudent.TABLE_USERFRIENDS_CREATSTR);
        db.execSQL(SchoolBus.TABLE_USERFRIENDS_CREATSTR);
        db.execSQL(FlockMessage.TABLE_CHATMESSAGE_CREATSTR);
        db.execSQL(SystemMsg.TABLE_SYSTEMMESSAGE_CREATSTR);
        db.execSQL(CardNumber.TABLE_USERFRIENDS_CREATSTR);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every drop uses IF EXISTS, so a name with no matching table is simply skipped; every
        // table onCreate makes must also be dropped here, since a plain CREATE TABLE fails while
        // its table still exists.
        db.execSQL("DROP TABLE IF EXISTS userFriends");
        db.execSQL("DROP TABLE IF EXISTS chatMessage");
        db.execSQL("DROP TABLE IF EXISTS lastTalk");
        db.execSQL("DROP TABLE IF EXISTS userMessage");
        db.execSQL("DROP TABLE IF EXISTS schoolNotice");
        db.execSQL("DROP TABLE IF EXISTS classNotice");

        db.execSQL("DROP TABLE IF EXISTS flockList");
        db.execSQL("DROP TABLE IF EXISTS flock");

        db.execSQL("DROP TABLE IF EXISTS lessons");
        db.execSQL("DROP TABLE IF EXISTS student");
        db.execSQL("DROP TABLE IF EXISTS parents");

        db.execSQL("DROP TABLE IF EXISTS private_lessons");
        db.execSQL("DROP TABLE IF EXISTS private_student");
        db.execSQL("DROP TABLE IF EXISTS private_parents");

        db.execSQL("DROP TABLE IF EXISTS flockMessage");

        db.execSQL("DROP TABLE IF EXISTS teacher");

        db.execSQL("DROP TABLE IF EXISTS recentContacts");

        db.execSQL("DROP TABLE IF EXISTS vehicLeLineInfo");
        db.execSQL("DROP TABLE IF EXISTS linesite");

        db.execSQL("DROP TABLE IF EXISTS carStudent");
        db.execSQL("DROP TABLE IF EXISTS schoolbus");
        db.execSQL("DROP TABLE IF EXISTS cardnumber");
        db.execSQL("DROP TABLE IF EXISTS system_msg");
        db.execSQL("DROP TABLE IF EXISTS homeWork");
        // Recreating through onCreate means an upgrade from any older version, such as 2 to 3,
        // ends with empty tables.
        onCreate(db);
    }

}
