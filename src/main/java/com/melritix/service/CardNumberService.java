/*
 * Stores card-swipe records locally in a SQLite table named cardnumber and reads them back
 * filtered by on/off-bus flag, card number or student id. Each method opens the database, runs one
 * statement and closes it again, using the same pattern as CarStudentsService. The query methods
 * fill in only the columns they select and print the matched row count to standard output.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.CardNumber;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CardNumberService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public CardNumberService(Context context,String dbName){
		dbOpenHelper = new PersonalDBOpenHelper(context,dbName,null,3);
	}
	
	public void open(){
		// Reassigned on every open(). close() needs a prior open() or it dereferences null.
		db = dbOpenHelper.getWritableDatabase();
	}
	
	public void close(){
		db.close();
	}
	
	/**
	 * 插入刷卡记录
	 * @param cardNumber
	 * @return
	 * @throws SQLException
	 */
	public long insertCardNumber(CardNumber cardNumber) throws SQLException{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("cardnumber", cardNumber.getCardnumber());//卡号
		cv.put("datetime", cardNumber.getDatetime());//卡号时间
		cv.put("oncartags", cardNumber.getOncartags());//上下车标志
		// Returns the new row id, or -1 if SQLite rejected the insert.
		long resultCode = db.insert("cardnumber", "id", cv);
		this.close();
		return resultCode;
	}
	
	
	/**
	 * 根据上下车标志查询卡
	 * @param oncartags   
	 * @return
	 * @throws SQLException
	 */
	public List<CardNumber> queryCardNumber(int oncartags)throws SQLException{
		this.open();
		List<CardNumber> sn = new ArrayList<CardNumber>();
		
		// The int flag is bound as text. Each result gets cardnumber and datetime, while oncartags
		// is not copied into it.
		Cursor cursor = db.rawQuery("select * from cardnumber where oncartags=?",new String[]{String.valueOf(oncartags)});
		System.out.println(" ----------------- "+ cursor.getCount());
		while(cursor.moveToNext()){
			String cardNumber = cursor.getString(cursor.getColumnIndex("cardnumber"));
			String cardNumberTime = cursor.getString(cursor.getColumnIndex("datetime"));
			CardNumber caNumber = new CardNumber();
			caNumber.setCardnumber(cardNumber);
			caNumber.setDatetime(cardNumberTime);
			sn.add(caNumber);
		}
		this.close();
		cursor.close();
		
		return sn;
	}
	
	
	/**
	 * 根据卡号查看更新时间
	 * @param cardnumber
	 * @return
	 * @throws SQLException
	 */
	public List<CardNumber> queryCardNumberTime(String cardnumber)throws SQLException{
		this.open();
		List<CardNumber> sn = new ArrayList<CardNumber>();
		
		// One entry per stored swipe of this card, in query order. Only datetime is set on each
		// entry.
		Cursor cursor = db.rawQuery("select datetime from cardnumber where cardnumber=?",new String[]{cardnumber});
		System.out.println(" ----------------- "+ cursor.getCount());
		while(cursor.moveToNext()){
			String cardNumberTime = cursor.getString(cursor.getColumnIndex("datetime"));
			CardNumber caNumber = new CardNumber();
			caNumber.setDatetime(cardNumberTime);
			sn.add(caNumber);
		}
		this.close();
		cursor.close();
		
		return sn;
	}
	
	/**
	 * 根据学生id查询卡
	 * @param studentid
	 * @return
	 * @throws SQLException
	 */
	public List<CardNumber> queryCardNum(int studentid)throws SQLException{
		this.open();
		List<CardNumber> sn = new ArrayList<CardNumber>();
		
		// Filters on the studentid column, which insertCardNumber does not write. Only cardnumber
		// is set on each result.
		Cursor cursor = db.rawQuery("select cardnumber from cardnumber where studentid=?",new String[]{String.valueOf(studentid)});
		System.out.println(" ----------------- "+ cursor.getCount());
		while(cursor.moveToNext()){
			String cardNumber = cursor.getString(cursor.getColumnIndex("cardnumber"));
			CardNumber caNumber = new CardNumber();
			caNumber.setCardnumber(cardNumber);
			sn.add(caNumber);
		}
		this.close();
		cursor.close();
		
		return sn;
	}
}
