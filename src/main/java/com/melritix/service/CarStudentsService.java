/*
 * Keeps school bus rider records in a local SQLite table named carStudent and forwards boarding,
 * drop-off and parent-notice events to a remote web service through WebService_School_Car. Every
 * database method calls open() itself, runs one insert or query, and closes the database before
 * returning, so callers never open or close it. The db field is reassigned on each open(), and
 * close() works only after an open(). The web-service methods touch no local table; each passes
 * its arguments along with one of the endpoint and method-name constant pairs.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.CarStudent;
import com.melritix.db.PersonalDBOpenHelper;
import com.melritix.dyq.util.WebService_School_Car;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CarStudentsService {
	/**
	 * Created once per service and asked for a writable database on every open().
	 */
	private PersonalDBOpenHelper dbOpenHelper;
	/**
	 * Replaced on each open(), so close() throws NullPointerException if open() has never run.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Each endpoint constant is paired with the method-name constant below it, and both are passed
	 * together in one web-service call.
	 */
	public static final String cardup_bus="http://service.example/read_school_car_cardup";//车接
	public static final String cardup_bus_method="read_school_car_cardup";//接车的方法名
	
	public static final String carddown_bus="http://service.example/read_school_car_carddown";//车送
	public static final String carddown_bus_method="read_school_car_carddown";//送车的方法名
	
	public static final String nitice_parents="http://service.example/read_school_car_sendmsg";//定时发送短信 推送
	public static final String nitice_parents_method="read_school_car_sendmsg";//短信方法名
	
	public CarStudentsService(Context context,String dbName){
		// Schema version 3 with a null cursor factory, so SQLite uses its default cursors.
		dbOpenHelper = new PersonalDBOpenHelper(context,dbName,null,3);
	}
	
	public void open(){
		db = dbOpenHelper.getWritableDatabase();
	}
	
	public void close(){
		db.close();
	}
	
	/**
	 * 走webservice 服务器端 数据库 添加车送记录
	 * @param StudentID 学生id
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public void insertCarDdown(int StudentID,int StopID,String VehicleLineTimes,String curdate) throws IOException, XmlPullParserException{
		// Passes the drop-off event to the server with the carddown endpoint pair. IOException and
		// XmlPullParserException from the call reach the caller unchanged.
		WebService_School_Car.getcarddown(carddown_bus, carddown_bus_method, StudentID, StopID, VehicleLineTimes, curdate);
	}
	
	/**
	 * 走webservice 服务器端 数据库 添加 车接 记录
	 * @param StudentID 学生id
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public void insertCardUp(int StudentID,int StopID,String VehicleLineTimes,String curdate) throws IOException, XmlPullParserException{
		// Same arguments as the drop-off call, but uses the cardup endpoint pair to record a
		// boarding.
		WebService_School_Car.getcardup(cardup_bus, cardup_bus_method, StudentID, StopID, VehicleLineTimes, curdate);
	}
	
	public void insertNotice(int MsgType,int StudentID,String  CarTime,String Station) throws IOException, XmlPullParserException{
		CarStudent cs=new CarStudent();
		cs.setMsgType(MsgType);
		cs.setStudentid(StudentID);
		cs.setCurdate(CarTime);
		cs.setStopName(Station);
		// Only the four arguments go to the server. CarTime is sent as the time and Station as the
		// stop name.
		WebService_School_Car.getSendSMS(nitice_parents, nitice_parents_method, MsgType, StudentID, CarTime, Station);
	}
	public long insertCarStudents(CarStudent carStudents) throws SQLException{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("studentid", carStudents.getStudentid());//学生id
		cv.put("StopID", carStudents.getStopID());//站点id
		cv.put("VehicleLineID", carStudents.getVehicleLineID());//校车线路id
		cv.put("myName", carStudents.getMyName());//学生姓名
		cv.put("icon", carStudents.getIcon());//学生照片
		cv.put("iflag", carStudents.getIflag());//学生与我的关系
		cv.put("iflagName", carStudents.getIflagName());//关系名称
		cv.put("cardnumber", carStudents.getCardnumber());
		cv.put("msgType", carStudents.getMsgType());
	// The "id" null-column hack lets SQLite insert a row even if cv were empty. The result is the
	// new row id, or -1 if the insert failed.
	long resultCode = db.insert("carStudent", "id", cv);
	this.close();
	return resultCode;
}
	/**
	 * 返回我的孩子id的集合
	 * @throws SQLException
	 */
	public ArrayList<CarStudent> queryReturnTo(int VehicleLineID, int stopID,String cardnumber)throws SQLException{
		this.open();
		ArrayList<CarStudent> al = new ArrayList<CarStudent>();
		
		// All three filters must match. The ints are turned into strings for binding, and
		// cardnumber is bound as given.
		Cursor cursor = db.rawQuery("select studentid from carStudent where VehicleLineID=? and StopID=? and cardnumber=?",
				new String[]{String.valueOf(VehicleLineID),String.valueOf(stopID),cardnumber});
		while(cursor.moveToNext()){
			int studentid = cursor.getInt(cursor.getColumnIndex("studentid"));//学生id
			// Each returned object carries only studentid. Its other fields keep their constructor
			// values.
			CarStudent carStudents = new CarStudent();
			carStudents.setStudentid(studentid);
			al.add(carStudents);
		}
		this.close();
		cursor.close();
		
		return al;
	}
	
	/**
	 * 返回学生id
	 * @throws SQLException
	 */
	public CarStudent queryReturnNoticeTo(int VehicleLineID, int stopID)throws SQLException{
		this.open();
		CarStudent carStudents = new CarStudent();
		
		Cursor cursor = db.rawQuery("select studentid from carStudent where VehicleLineID=? and StopID=?",
				new String[]{String.valueOf(VehicleLineID),String.valueOf(stopID)});
		// Each row overwrites the same object, so the last matching row's studentid wins. If there
		// are no rows, the object is returned as constructed.
		while(cursor.moveToNext()){
			int studentid = cursor.getInt(cursor.getColumnIndex("studentid"));//学生id
			carStudents.setStudentid(studentid);
		}
		this.close();
		cursor.close();
		
		return carStudents;
	}
	
	/**
	 * 根据站点id  车次id 返回
	 * @throws SQLException 
	 */
	public ArrayList<CarStudent> quryCarStudentMes(int stopid,int VehicleLineID) throws SQLException{
		this.open();
		ArrayList<CarStudent> al = new ArrayList<CarStudent>();
		
		// Fetches the five display columns for every student at this stop on this line, one object
		// per row, or an empty list.
		Cursor cursor = db.rawQuery("select studentid,VehicleLineID,myName,icon,cardnumber from carStudent where StopID=? and VehicleLineID=?",
				new String[]{String.valueOf(stopid),String.valueOf(VehicleLineID)});
		while(cursor.moveToNext()){
			int studentid = cursor.getInt(cursor.getColumnIndex("studentid"));//学生id
			int vehicleLineID = cursor.getInt(cursor.getColumnIndex("VehicleLineID"));//车次id
			String myName = cursor.getString(cursor.getColumnIndex("myName"));//学生姓名
			String icon = cursor.getString(cursor.getColumnIndex("icon"));//照片
			String cardnumber = cursor.getString(cursor.getColumnIndex("cardnumber"));//卡号
			CarStudent carStudents = new CarStudent();
			carStudents.setStudentid(studentid);
			carStudents.setVehicleLineID(vehicleLineID);
			carStudents.setMyName(myName);
			carStudents.setIcon(icon);
			carStudents.setCardnumber(cardnumber);
			al.add(carStudents);
		}
		this.close();
		cursor.close();
		return al;
	}
	
          /**
           * 根据卡号查找当前学生
           * @param cardNumber
           * @return
           * @throws SQLException
           */
          public CarStudent quryCarStudentByCardNumber(long cardNumber)throws SQLException{
                  this.open();
                  CarStudent  carStudent = new CarStudent();
                  // The long card number is bound as text, e.g. 12345L becomes "12345", and
                  // compared with the cardnumber column.
                  Cursor cursor = this.db.rawQuery("select * from carStudent where cardnumber=?",new String[]{String.valueOf(cardNumber)});
                  // Only the first matching row is read. If no row matches, a blank CarStudent is
                  // returned, never null.
                  if(cursor.moveToFirst()){
                          int studentid = cursor.getInt(cursor.getColumnIndex("studentid"));//学生id
                          int vehicleLineID = cursor.getInt(cursor.getColumnIndex("VehicleLineID"));//车次id
                          String myName = cursor.getString(cursor.getColumnIndex("myName"));//学生姓名
                          String icon = cursor.getString(cursor.getColumnIndex("icon"));//照片
                          String cardnumber = cursor.getString(cursor.getColumnIndex("cardnumber"));//卡号
  
                          carStudent.setStudentid(studentid);
                          carStudent.setVehicleLineID(vehicleLineID);
                          carStudent.setMyName(myName);
                          carStudent.setIcon(icon);
                          carStudent.setCardnumber(cardnumber);
                  }
                  this.close();
                  cursor.close();
                  return carStudent;
          }
          
          
          public List<String> quryCarIDList(int stopid) throws SQLException{	
        	  this.open();
  			 List<String> carIdList= new ArrayList<String>();
  			// Five columns are selected but only cardnumber is read. Rows are listed in query
  			// order, and duplicates and null card numbers are kept.
  			Cursor cursor = db.rawQuery("select studentid,VehicleLineID,myName,icon,cardnumber from carStudent where StopID=?",
  					new String[]{String.valueOf(stopid)});
  			while(cursor.moveToNext()){
  				String cardId = cursor.getString(cursor.getColumnIndex("cardnumber"));//卡号
  				carIdList.add(cardId);
  			}
  			this.close();
  			cursor.close();
  			return carIdList;
          }
	
	/**
	 * 根据车次  站点 获取学生姓名和照片
	 */
	public ArrayList<CarStudent> quryStudentMessageDownAndUp(int VehicleLineID,int stopID) throws SQLException{
		this.open();
		ArrayList<CarStudent> al = new ArrayList<CarStudent>();
		
		Cursor cursor = db.rawQuery("select myName,icon from carStudent where VehicleLineID=? and StopID=?",
				new String[]{String.valueOf(VehicleLineID),String.valueOf(stopID)});
		// Only name and photo are filled in, for display on both boarding and drop-off.
		while(cursor.moveToNext()){
			String myName = cursor.getString(cursor.getColumnIndex("myName"));
			String icon = cursor.getString(cursor.getColumnIndex("icon"));
			CarStudent carStudents = new CarStudent();
			carStudents.setMyName(myName);
			carStudents.setIcon(icon);
			al.add(carStudents);
		}
		this.close();
		cursor.close();
		return al;
	}
	
	
	/**
	 * 返回通知方式  是短信还是推送
	 */
	public CarStudent quryNotice(int stopID) throws SQLException{
		open();
		CarStudent cs=new CarStudent();
		Cursor cursor = db.rawQuery("select msgType from carStudent where StopID=?",
				new String[]{String.valueOf(stopID)});
		// Like queryReturnNoticeTo, the loop keeps the msgType of the last row at the stop. If no
		// row matches, cs keeps its constructed value.
		while(cursor.moveToNext()){
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			cs.setMsgType(msgType);
		}
		this.close();
		cursor.close();
		return cs;
	}
	
	//根据站点ID 查询这个站点的多少个学生
	public int qurySqiteCount(int StopID) throws SQLException{
		this.open();
		int num=0;
		Cursor cursor = db.rawQuery("select count(studentid) as s from carStudent where StopID=?",
				new String[]{String.valueOf(StopID)});
		// An aggregate count always yields exactly one row, so moveToFirst succeeds even when the
		// stop has no students.
		cursor.moveToFirst();
		// num is still 0 here, so this reads column 0, the count alias s. For example, three rows
		// with StopID 7 and non-null studentid give 3.
		num=cursor.getInt(num);
		this.close();
		cursor.close();
		return num;
	}
	
}
