package com.melritix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melritix.vo.ScheduleVO;

import java.util.ArrayList;

/**
 * 日程表 schedule 的数据访问。calID 为日历类别（CalendarConstant.calid：0 个人日历，1 校历，2 班历）
 * 
 */
public class ScheduleDAO {
	private static final String DATABASE_NAME = "schedule";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "schedule";
	private static final String FIELD_NAME_scheduleID = "scheduleID";
	private static final String FIELD_NAME_scheduleTypeID = "scheduleTypeID";
	private static final String FIELD_NAME_scheduleDate = "scheduleDate";
	private static final String FIELD_NAME_scheduleTitle = "scheduleTitle";
	private static final String FIELD_NAME_scheduleContent = "scheduleContent";
	private static final String FIELD_NAME_calID = "calID";
	private static final String TABLE_SCHEDULE_CREATSTR = "CREATE TABLE schedule (scheduleID INTEGER PRIMARY KEY AUTOINCREMENT,scheduleTypeID INTEGER,scheduleDate TEXT,scheduleTitle TEXT,scheduleContent TEXT,calID INTEGER)";

	private ScheduleDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public ScheduleDAO(Context context) {
		dbOpenHelper = new ScheduleDBOpenHelper(context);
	}

	private void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	private void close() {
		db.close();
	}

	/**
	 * 查询一个类别的所有日程，按日期从新到旧
	 * 
	 * @param calID
	 *            日历类别
	 * @return 没有日程时为空表
	 * @throws SQLException
	 */
	public ArrayList<ScheduleVO> getAllSchedule(int calID) throws SQLException {
		open();
		ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
		String sql = "select * from " + TABLE_NAME + " where "
				+ FIELD_NAME_calID + "=? order by " + FIELD_NAME_scheduleDate
				+ " desc";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(calID) });
		while (cursor.moveToNext()) {
			ScheduleVO vo = new ScheduleVO();
			vo.setScheduleID(cursor.getInt(cursor
					.getColumnIndex(FIELD_NAME_scheduleID)));
			vo.setScheduleTypeID(cursor.getInt(cursor
					.getColumnIndex(FIELD_NAME_scheduleTypeID)));
			vo.setScheduleDate(cursor.getString(cursor
					.getColumnIndex(FIELD_NAME_scheduleDate)));
			vo.setScheduleTitle(cursor.getString(cursor
					.getColumnIndex(FIELD_NAME_scheduleTitle)));
			vo.setScheduleContent(cursor.getString(cursor
					.getColumnIndex(FIELD_NAME_scheduleContent)));
			list.add(vo);
		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * 删除一条日程
	 * 
	 * @param scheduleID
	 * @return 删除的行数
	 * @throws SQLException
	 */
	public int delete(int scheduleID) throws SQLException {
		open();
		int count = db.delete(TABLE_NAME, FIELD_NAME_scheduleID + "=?",
				new String[] { String.valueOf(scheduleID) });
		close();
		return count;
	}

	/**
	 * 日程数据库，只有 schedule 一张表
	 */
	private static class ScheduleDBOpenHelper extends SQLiteOpenHelper {

		public ScheduleDBOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_SCHEDULE_CREATSTR);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
