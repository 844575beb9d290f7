/*
 * Saves and lists school bus records in the schoolbus table of an SQLite database managed by
 * PersonalDBOpenHelper. Every data method opens a writable connection into the shared db field,
 * runs one insert or one query, and closes the connection before returning, so callers don't call
 * open or close themselves. Rows are grouped by their flag column: insertStationBus stores it and
 * quryStationBus selects on it.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.SchoolBus;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

/**
 * 校车信息服务
 * 
 */
public class SchoolBusService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Connection shared by open, close and the data methods; it stays null until the first open,
	 * so calling close first throws a NullPointerException.
	 */
	private SQLiteDatabase db;

	public SchoolBusService(Context context, String personalDatabaseName) {
		// The helper is built once per service for the given database name, with no cursor factory
		// and version 3.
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
	 * 添加校车信息
	 * 
	 * @param schoolBus
	 * @return
	 */
	public long insertStationBus(SchoolBus schoolBus) throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues
				.put("vehicleCarryNum", schoolBus.getVehicleCarryNum());
		initialValues.put("vehicleSiteNum", schoolBus.getVehicleSiteNum());
		initialValues.put("vehicleDriverName",
				schoolBus.getVehicleDriverName());
		initialValues
				.put("vehicleDriverImg", schoolBus.getVehicleDriverImg());
		initialValues.put("vehicleDrivermobile",
				schoolBus.getVehicleDrivermobile());
		initialValues.put("vehicleDriverTel", schoolBus.getVehicleDriverTel());
		initialValues.put("icon", schoolBus.getIcon());
		initialValues.put("teacherName", schoolBus.getTeacherName());
		initialValues.put("teacherMobile", schoolBus.getTeacherMobile());
		initialValues.put("flag", schoolBus.getFlag());

		// insert returns the new row ID, or -1 when the row can't be written; "id" is the column
		// SQLite would set to NULL if the values were empty.
		long resultCode = db.insert("schoolbus", "id", initialValues);

		this.close();
		return resultCode;
	}

	/**
	 * 查询校车信息
	 * 
	 * @param flag 哪一个站的信息
	 * @return
	 */
	public ArrayList<SchoolBus> quryStationBus(String flag)
			throws SQLException {
		this.open();
		ArrayList<SchoolBus> schoolBus = new ArrayList<SchoolBus>();

		String sql = "select * from schoolbus where flag=?";
		// The flag is bound as a ? argument, not pasted into the SQL; when no row matches, the
		// loop never runs and an empty list is returned.
		Cursor cursor = db.rawQuery(sql, new String[] { flag });
		// 需要查询出的字段的值
		while (cursor.moveToNext()) {
			// flag is stored on insert but not read back here, so returned objects leave it
			// unset.
			String vehicleCarryNum = cursor.getString(cursor
					.getColumnIndex("vehicleCarryNum"));
			String vehicleSiteNum = cursor.getString(cursor
					.getColumnIndex("vehicleSiteNum"));
			String vehicleDriverName = cursor.getString(cursor
					.getColumnIndex("vehicleDriverName"));
			String vehicleDriverImg = cursor.getString(cursor
					.getColumnIndex("vehicleDriverImg"));
			String vehicleDrivermobile = cursor.getString(cursor
					.getColumnIndex("vehicleDrivermobile"));
			String vehicleDriverTel = cursor.getString(cursor
					.getColumnIndex("vehicleDriverTel"));

			String icon = cursor.getString(cursor.getColumnIndex("icon"));
			String teacherName = cursor.getString(cursor
					.getColumnIndex("teacherName"));
			String teacherMobile = cursor.getString(cursor
					.getColumnIndex("teacherMobile"));

			// Each row becomes a new SchoolBus with nine of the columns copied across.
			SchoolBus scBus = new SchoolBus();
			scBus.setVehicleCarryNum(vehicleCarryNum);
			scBus.setVehicleSiteNum(vehicleSiteNum);
			scBus.setVehicleDriverName(vehicleDriverName);
			scBus.setVehicleDriverImg(vehicleDriverImg);
			scBus.setVehicleDrivermobile(vehicleDrivermobile);
			scBus.setVehicleDriverTel(vehicleDriverTel);
			scBus.setIcon(icon);
			scBus.setTeacherName(teacherName);
			scBus.setTeacherMobile(teacherMobile);
			schoolBus.add(scBus);
		}
		this.close();
		cursor.close();
		return schoolBus;
	}
}
