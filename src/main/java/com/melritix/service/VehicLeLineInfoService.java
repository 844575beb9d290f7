/*
 * Saves bus line records in the vehicLeLineInfo table, reads them back by direction, and counts
 * the stops stored for a line in the linesite table. Each method opens the shared db connection,
 * runs one statement and closes it before returning. qurySqiteCount filters linesite on a
 * VehicleLineID column, the same column name the insert writes here.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.VehicLeLineInfo;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class VehicLeLineInfoService {

	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Null until open runs; every method calls open first.
	 */
	private SQLiteDatabase db;

	public VehicLeLineInfoService(Context context, String personalDatabaseName) {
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
	 * 添加线路信息
	 * 
	 * @param vehicLeLineInfo
	 * @return
	 */
	public long insertVehicLeLineInfo(VehicLeLineInfo vehicLeLineInfo)
			throws SQLException {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("VehicleLineID", vehicLeLineInfo.getVehicleLineID());
		initialValues.put("VehicleLineCode",
				vehicLeLineInfo.getVehicleLineCode());
		initialValues.put("VehicleLineStart",
				vehicLeLineInfo.getVehicleLineStart());
		initialValues.put("VehicleLineEnd", vehicLeLineInfo.getVehicleLineEnd());
		initialValues.put("VehicleLineDirection",
				vehicLeLineInfo.getVehicleLineDirection());
		initialValues.put("VehicleID", vehicLeLineInfo.getVehicleID());

		// Returns the new row ID, or -1 if the insert fails.
		long resultCode = db.insert("vehicLeLineInfo", "id", initialValues);
		this.close();
		return resultCode;
	}

	/**
	 * 查询线路信息（路线编号、起点、终点 、方向、ID）
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<VehicLeLineInfo> queryVehicLeLineInfoByDirection(int direction)
			throws SQLException {

		this.open();
		List<VehicLeLineInfo> vehicLeLineInfos = new ArrayList<VehicLeLineInfo>();
		String sql = "select * from vehicLeLineInfo where VehicleLineDirection=?";
		// The direction is passed as its decimal text, so 1 becomes "1"; no matching row gives an
		// empty list.
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(direction) });
		while (cursor.moveToNext()) {
			int vehicleLineID = cursor.getInt(cursor
					.getColumnIndex("VehicleLineID"));
			String vehicleLineCode = cursor.getString(cursor
					.getColumnIndex("VehicleLineCode"));
			String VehicleLineStart = cursor.getString(cursor
					.getColumnIndex("VehicleLineStart"));
			String VehicleLineEnd = cursor.getString(cursor
					.getColumnIndex("VehicleLineEnd"));
			// VehicleLineDirection isn't read back, so the returned objects leave it unset, even
			// though every row matched the requested direction.
			int vehicleID = cursor.getInt(cursor.getColumnIndex("VehicleID"));
			VehicLeLineInfo vehicLeLineInfo = new VehicLeLineInfo();
			vehicLeLineInfo.setVehicleLineID(vehicleLineID);
			vehicLeLineInfo.setVehicleLineCode(vehicleLineCode);
			vehicLeLineInfo.setVehicleLineStart(VehicleLineStart);
			vehicLeLineInfo.setVehicleLineEnd(VehicleLineEnd);
			vehicLeLineInfo.setVehicleID(vehicleID);
			vehicLeLineInfos.add(vehicLeLineInfo);
		}
		this.close();
		cursor.close();
		return vehicLeLineInfos;
	}

	/**
	 * 查询线路的站点数量
	 * 
	 * @return
	 */
	public long qurySqiteCount(int vehicLeLineId) throws SQLException {
		this.open();
		this.open();
		// count(stopName) counts only rows with a non-null stopName; for a line with 5 stop rows,
		// one of them without a name, it returns 4.
		String sql = "select count(stopName) as s from linesite where VehicleLineID=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(vehicLeLineId) });
		// An aggregate always yields exactly one row, so moveToFirst succeeds even when the line
		// has no stops, and the count is then 0.
		cursor.moveToFirst();
		long num = cursor.getLong(0);
		this.close();
		cursor.close();
		return num;
	}

}
