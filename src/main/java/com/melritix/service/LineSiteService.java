/*
 * Does two jobs. It forwards boarding and alighting card swipes to a remote school-bus web service
 * through WebService_School_Car. It also stores and queries route stops in the local "linesite"
 * table. A stop row carries stopid, VehicleLineID, stopName and orders, its place in the sequence.
 * Lookups list the stops of a line, find a stop's id and order by name, or find a stop name by id,
 * line and order. The two swipe methods never touch db; every other method opens and closes it per
 * call.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.LineSite;
import com.melritix.db.PersonalDBOpenHelper;
import com.melritix.dyq.util.WebService_School_Car;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class LineSiteService {
	/**
	 * The endpoint and method name for boarding, passed as a pair to ArriveInStation.
	 */
	public final static String cardup_bus = "http://schoolcar.example/read_school_car_arrivein "; /* 上车刷卡 */
	public final static String cardup_bus_method = "read_school_car_arrivein ";
	/**
	 * The matching pair for alighting, passed to ArriveOffStation.
	 */
	public final static String carddown_bus = "http://schoolcar.example/read_school_car_arriveout  "; /* 下车刷卡 */
	public final static String carddown_bus_method = "read_school_car_arriveout ";
	
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public LineSiteService(Context context, String personName) {
		this.dbOpenHelper = new PersonalDBOpenHelper(context, personName, null,3);
	}

	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * Function:上车打卡
	 * 
	 * @param stopID
	 * @param vehicleLineTimes
	 * @param curdate
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void insertArriveInStation(int stopID, String vehicleLineTimes,
			String curdate) throws IOException, XmlPullParserException {

		// Makes only the remote call; nothing is written to the local database. IOException and
		// XmlPullParserException from the call reach the caller unchanged.
		WebService_School_Car.ArriveInStation(cardup_bus, cardup_bus_method,
				stopID, vehicleLineTimes, curdate);
	}

	/**
	 * Function:下车打卡
	 * 
	 * @param stopID
	 * @param vehicleLineTimes
	 * @param curdate
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void insertArriveOffStation(int stopID, String vehicleLineTimes,
			String curdate) throws IOException, XmlPullParserException {

		// Mirrors insertArriveInStation with the alighting endpoint and method name.
		WebService_School_Car.ArriveOffStation(carddown_bus, carddown_bus_method,
				stopID, vehicleLineTimes, curdate);
	}

	/**
	 * 插入LineSite信息
	 * @param lineSite
	 * @return
	 * @throws SQLException
	 */
	public long insertLineSite(LineSite lineSite) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(LineSite.FIELD_NAME_stopid, lineSite.getStopid());
		initialValues.put(LineSite.FIELD_NAME_VehicleLineID, lineSite.getVehicleLineID());
		initialValues.put(LineSite.FIELD_NAME_stopName, lineSite.getStopName());
		initialValues.put(LineSite.FIELD_NAME_orders, lineSite.getOrders());
		// Returns the new row id, or -1 on failure.
		long resultCode = db.insert("linesite","id", initialValues);
		close();
		return resultCode;
	}
	
	/**
	 * 此方法获取的去程线路站点
	 * @return 返回线路上站点的id和站点name
	 * @throws SQLException 
	 */
	public List<LineSite> qurySiteTo(int VehicleLineID) throws SQLException {
		
		open();
		String id ,stopName;
		List<LineSite> lineSite = new ArrayList<LineSite>();
		// Uses the same filter as qurySiteReturn but also reads id. Other LineSite fields keep
		// their defaults. With no ORDER BY, the row order is not fixed.
		String sql = "select id,stopName from linesite where VehicleLineID=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(VehicleLineID)});
		while(cursor.moveToNext()) {
			
			id = cursor.getString(cursor.getColumnIndex(LineSite.FIELD_NAME_id));
			stopName = cursor.getString(cursor.getColumnIndex(LineSite.FIELD_NAME_stopName));
			
			LineSite linesite = new LineSite();
			linesite.setId(id);
			linesite.setStopName(stopName);
			
			lineSite.add(linesite);
		}
		
		close();
		cursor.close();
		return lineSite;
	}
	
	/**
	 * 此方法获取的回程线路站点
	 * @return 返回线路上站点的name
	 * @throws SQLException 
	 */
	public List<LineSite> qurySiteReturn(int vehicleLineID) throws SQLException {
		
		open();
		String stopName;
		List<LineSite> lineSite = new ArrayList<LineSite>();
		// Only stopName is set on each LineSite. The id, stopid and orders fields stay at their
		// defaults.
		String sql = "select stopName from linesite where VehicleLineID=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vehicleLineID)});
		
		while(cursor.moveToNext()) {			
			stopName = cursor.getString(cursor.getColumnIndex(LineSite.FIELD_NAME_stopName));
			LineSite linesite = new LineSite();
			linesite.setStopName(stopName);
			lineSite.add(linesite);
		}
		
		close();
		cursor.close();
		return lineSite;
	}
	
	/**
	 * 根据站点名称和车辆线路的ID，来搜索站点
	 * @return 返回 stopid 和 orders
	 * @throws SQLException 
	 */
	public LineSite quryStopidTo(String stopName, int VehicleLineID) throws SQLException {
		
		open();
		int stopid, orders ;
		String sql = "select stopid ,orders from linesite where stopName=? and VehicleLineID=?";
		Cursor cursor = db.rawQuery(sql,new String[]{stopName, String.valueOf(VehicleLineID)});
		
		// One LineSite is reused for every row, so if a stop name occurs twice on the line, the
		// last row's stopid and orders win. No match returns it with default values.
		LineSite linesite = new LineSite();
		while(cursor.moveToNext()) {
			
			stopid = cursor.getInt(cursor.getColumnIndex(LineSite.FIELD_NAME_stopid));
			orders = cursor.getInt(cursor.getColumnIndex(LineSite.FIELD_NAME_orders));
			
			linesite.setStopid(stopid);
			linesite.setOrders(orders);
		}
		
		close();
		cursor.close();
		
		
		return linesite;
	}
	
	/**
	 * 根据站点名称和车辆线路的ID，来搜索站点
	 * @return 返回 stopid
	 * @throws SQLException 
	 */
	public List<LineSite> quryStopidReturn(String stopName, int VehicleLineID) throws SQLException {
		
		open();
		int stopid;
		List<LineSite> lineSite = new ArrayList<LineSite>();
		String sql = "select stopid from linesite where stopName=? and VehicleLineID=?";
		// Gives one entry per matching row, so a stop name listed twice on the line yields two
		// stopids.
		Cursor cursor = db.rawQuery(sql,new String[]{stopName, String.valueOf(VehicleLineID)});
		
		
		while(cursor.moveToNext()) {
			
			stopid = cursor.getInt(cursor.getColumnIndex(LineSite.FIELD_NAME_stopid));			
			
			LineSite linesite = new LineSite();
			linesite.setStopid(stopid);
			
			lineSite.add(linesite);
		}
		
		close();
		cursor.close();
		return lineSite;
	}
	
	/**
	 * 条件：stopid、线路id=vehicleLineID、站序orders
	 * @return 返回 stopName
	 * @throws SQLException 
	 */
	public LineSite quryNextSite(int stopid, int vehicleLineID, int orders) throws SQLException {
		
		open();
		LineSite linesite = new LineSite();
		// All three conditions must match. SQLite column names ignore case, so vehicleLineID finds
		// the VehicleLineID column. If several rows match, the last stopName read is kept; no
		// match leaves stopName unset.
		String sql = "select stopName from linesite where stopid=? and vehicleLineID =? and orders=?";
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(stopid), String.valueOf(vehicleLineID),String.valueOf(orders)});
		
		while(cursor.moveToNext()) {
			
			String stopName = cursor.getString(cursor.getColumnIndex(LineSite.FIELD_NAME_stopName));			
			linesite.setStopName(stopName);
			
		}
		
		close();
		cursor.close();
		return linesite;
	}
	
}
