/*
 * Stores and reads group chat messages in the flockMessage table of the database named by
 * personalDatabase, through PersonalDBOpenHelper at version 3. insertFlockMessage first saves the
 * message through a WebService_Flock_Chat call, and it inserts the row locally only when the reply
 * is the text true. The insert and query methods open db themselves and close it before they
 * return, so db is valid only inside one such call. Queries copy the five columns of each row into
 * a FlockMessage.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.FlockMessage;
import com.melritix.db.PersonalDBOpenHelper;
import com.melritix.dyq.util.DateUtil;
import com.melritix.dyq.util.WebService_Flock_Chat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParserException;

public class FlockMessageService {
	
	/**
	 * Created once in the constructor; open gets a writable database from it and assigns it to db
	 * on each call.
	 */
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	/**
	 * The method name and action that insertFlockMessage passes to the web service call.
	 */
	private final String methods_Insert_flock_Message="insert_u_Message";
	private final String soapAction_Insert_flock_Message="http://chatservice.example/insert_u_Message";

	public FlockMessageService(Context context, String personalDatabase) {
		dbOpenHelper = new PersonalDBOpenHelper(context, personalDatabase, null, 3); 
	}
	
	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}
	
	public void close() {
		// db starts as null, so calling close before open throws NullPointerException.
		db.close();
	}
	
	
	//通过Web服务保存群组消息，成功后插入SQLite数据库，返回Web服务调用耗时
	public long insertFlockMessage(String receiver_id,String sender_id,String flockID,String flockMessages,String dateSet) throws IOException, XmlPullParserException {
		
		// The returned time covers only the web service call, not the local insert. The row is
		// inserted only when res equals "true", so null or any other reply skips it.
		long startTime = System.currentTimeMillis();
		String res = WebService_Flock_Chat.InSertFlockChatMessage(methods_Insert_flock_Message, soapAction_Insert_flock_Message,sender_id,flockID,flockMessages,dateSet);
		long elapsed = System.currentTimeMillis() - startTime;
		if ("true".equals(res)) {
			FlockMessage flockMessage = new FlockMessage();
			flockMessage.setReceiverId(receiver_id);
			flockMessage.setSendId(sender_id);
			flockMessage.setFlockID(flockID);
			flockMessage.setFlockMessage(flockMessages);
			flockMessage.setDateSet(dateSet);
			insertFlock(flockMessage);
		}
		return elapsed;
	}
	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails; "id" is the null-column hack,
	 * which matters only when all values are null.
	 */
	public long insertFlock(FlockMessage flockMessage) throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
	
		initialValues.put("userIDByReceiver", flockMessage.getReceiverId());
		initialValues.put("userIDBySend", flockMessage.getSendId());
		initialValues.put("flockID", flockMessage.getFlockID());
		initialValues.put("flockMessage", flockMessage.getFlockMessage());
		initialValues.put("dateSet", flockMessage.getDateSet());
		
		long resultCode = db.insert("flockMessage", "id", initialValues);
		close();
		return resultCode;

	}
	
	//查询
	public ArrayList<FlockMessage> queryByReceiverAndSenderId(int flockid,String final_LoginTime) throws SQLException{
		
		open();
		String receiver_id;
		String sender_id;
		String flockID;
		String flockMesg;
		String dateSet;
		
		
		ArrayList<FlockMessage> flockMes = new ArrayList<FlockMessage>();
		Cursor cursor = db.rawQuery("select * from  flockMessage where  flockID=? and  dateSet>=?",new String[]{String.valueOf(flockid),final_LoginTime});
		
		while (cursor.moveToNext()) {
			receiver_id = cursor.getString(cursor.getColumnIndex("userIDByReceiver"));
			sender_id = cursor.getString(cursor.getColumnIndex("userIDBySend"));
			flockID = cursor.getString(cursor.getColumnIndex("flockID"));
			flockMesg = cursor.getString(cursor.getColumnIndex("flockMessage"));
			dateSet = cursor.getString(cursor.getColumnIndex("dateSet"));
			FlockMessage flockMessages = new FlockMessage();
			flockMessages.setReceiverId(receiver_id);
			flockMessages.setSendId(sender_id);
			flockMessages.setFlockID(flockID);
			flockMessages.setDateSet(dateSet);
			flockMessages.setFlockMessage(flockMesg);
			flockMes.add(flockMessages);
		}
		close();
		cursor.close();
		return flockMes;
	}

	
	/**
	 * Matches rows in flock flock_id that login_id did not send and that have dateSet >=
	 * LoginTime. Every matching row has the same flockID, so the list holds at most one entry.
	 */
	public ArrayList<String> queryGroupIdListFromSenderNewMessage(String login_id,int flock_id,String LoginTime) throws SQLException {
		open();
		String flockID ;
		ArrayList<String> groupIdListFromSender = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from  flockMessage where  userIDBySend!=? and flockID=? and  dateSet>=?",new String[]{login_id,String.valueOf(flock_id),LoginTime});
		
		while (cursor.moveToNext()) {
			flockID = cursor.getString(cursor.getColumnIndex("flockID"));
			if (groupIdListFromSender.contains(flockID)) {
				
			}else {
				groupIdListFromSender.add(flockID);
			}
		}
		
		close();
		cursor.close();
		return groupIdListFromSender;
		
	}
	
	/* *
	 * 按时间或聚聊列表的来得聊天记录
	 */
	public ArrayList<FlockMessage> queryFlockByTime(String flockID,String selectTime) throws SQLException {
		open();
		Cursor cursor = null;
		ArrayList<FlockMessage> mes = new ArrayList<FlockMessage>();
		String receiver_id;
		String sender_id;
		String flock_ID;
		String flockMesg;
		String dateSet;
		String startTime;
		String endTime;
		
		
		Calendar calendar = Calendar.getInstance();
		DateUtil dateUtil = DateUtil.getInstance();
		if ("今天".equals(selectTime)) {
			dateUtil.getDay(calendar, 0);
			startTime = dateUtil.getDayStartTime();
			cursor = db.rawQuery("select * from  flockMessage where dateSet >=?  and (userIDBySend=? or flockID=?) order by dateSet Desc"
					,new String[]{startTime,flockID,flockID});
		}else if("最近一周".equals(selectTime)){
			dateUtil.getWeek(calendar, 0);
			startTime = dateUtil.getWeekStartTime();
			endTime = dateUtil.getWeekEndTime();
			cursor = db.rawQuery("select * from  flockMessage where dateSet >=? and dateSet <=? and (userIDBySend =? or flockID =?) order by dateSet Desc"
					,new String[]{startTime,endTime,flockID,flockID});
		}else if("上一周".equals(selectTime)){
			// The offset -1 moves the window one week back from the week that offset 0 selects
			// above.
			dateUtil.getWeek(calendar, -1);
			startTime = dateUtil.getWeekStartTime();
			endTime = dateUtil.getWeekEndTime();
			cursor = db.rawQuery("select * from  flockMessage where dateSet >=? and dateSet <=? and (userIDBySend =? or flockID =?) order by dateSet Desc"
					,new String[]{startTime,endTime,flockID,flockID});
		}else if("全部".equals(selectTime)){
			cursor = db.rawQuery("select * from  flockMessage where userIDBySend=? or flockID=? order by dateSet Desc"
					,new String[]{flockID,flockID});
		}
		// Copies the same five columns that queryByReceiverAndSenderId reads, in the same way.
		while (cursor.moveToNext()) {
			receiver_id = cursor.getString(cursor.getColumnIndex("userIDByReceiver"));
			sender_id = cursor.getString(cursor.getColumnIndex("userIDBySend"));
			flock_ID = cursor.getString(cursor.getColumnIndex("flockID"));
			flockMesg = cursor.getString(cursor.getColumnIndex("flockMessage"));
			dateSet = cursor.getString(cursor.getColumnIndex("dateSet"));
			FlockMessage flockMessages = new FlockMessage();
			flockMessages.setReceiverId(receiver_id);
			flockMessages.setSendId(sender_id);
			flockMessages.setFlockID(flock_ID);
			flockMessages.setDateSet(dateSet);
			flockMessages.setFlockMessage(flockMesg);
			mes.add(flockMessages);
		}
		close();
		cursor.close();
		return mes;
	}
}
