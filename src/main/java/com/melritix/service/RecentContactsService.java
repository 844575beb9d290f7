/*
 * Keeps a history of contacted friends in the recentContacts table of a per-user database, one row
 * per friend id and timestamp. insertUserFriends adds rows, updateUserFriends rewrites the time on
 * existing rows, and queryRecentContacts returns distinct friend ids newest first. Each method
 * opens and closes its own connection.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.Recent_Contacts;
import com.melritix.db.PersonalDBOpenHelper;

import java.util.ArrayList;

/**
 * 最近联系人数据处理
 */
public class RecentContactsService {
	private PersonalDBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	public RecentContactsService(Context context, String personalDatabaseName) {
		dbOpenHelper = new PersonalDBOpenHelper(context,personalDatabaseName, null, 3);
	}
	//打开数据库
	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}
	//关闭数据库
	public void close() {
		db.close();
	}
	
	/**
	 * 添加最近联系人记录
	 * @param recent_Contacts  最近联系人实体类
	 * @return 新插入行的ID
	 * @throws SQLException
	 */
	public synchronized long insertUserFriends(Recent_Contacts recent_Contacts)throws SQLException {
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("friend_id", recent_Contacts.getFriendId());
		initialValues.put("timeDate", recent_Contacts.getTimeDate());
		// Returns the new row id, or -1 if the insert fails.
		long i=db.insert("recentContacts", recent_Contacts.KEY_ID, initialValues);
		close();
		return i;
	}
	
	/**
	 * 查询最近联系人数据，按时间倒序并去重
	 * @throws SQLException 
	 */
	public ArrayList<String> queryRecentContacts() throws SQLException{
			open();
			Recent_Contacts recent_Contacts=new Recent_Contacts();
			ArrayList<String> recent_ContactsIDList = new ArrayList<String>();
			 // Sorting newest first means the first row seen for each friend is its latest
			 // contact.
			 Cursor result = db.rawQuery("select * from recentContacts order by timeDate desc",null);//按时间排序
			 while (result.moveToNext()) {
				 String idC=result.getString(result.getColumnIndex("friend_id"));//好友Id
				 // Keeps only first occurrences, e.g. rows (a,3),(b,2),(a,1) yield [a, b]; each
				 // contains call scans the list linearly.
				 if (!recent_ContactsIDList.contains(idC)) {//联系人排重
					 recent_ContactsIDList.add(idC);
				 }
			}
			 close();
			 result.close();
			return recent_ContactsIDList;
		}
	/**
	 * 判断List<String>里是否有target
	 * @param recent_ContactsIDList
	 * @param tartget
	 * @return
	 */
	 static Boolean Contains(ArrayList<String> recent_ContactsIDList,String tartget){
			for (int i = 0; i < recent_ContactsIDList.size(); i++) {
				String rtIDC = recent_ContactsIDList.get(i);
				if (null != rtIDC && rtIDC.equals(tartget)) {
					return true;
				}
			}
			return false;
		}
	
	/**
	 * 
	 * 更新好友时间
	 * @param recent_Contacts
	 * @return 更新的行数
	 * @throws SQLException
	 */
	public long updateUserFriends(Recent_Contacts recent_Contacts) throws SQLException {
		open();
		String key = "friend_id";
		// Matches every row of that friend, so duplicates inserted earlier all get the new time.
		String where = key + "=?";
		String[] whereValue = { recent_Contacts.getFriendId() };
		ContentValues cv = new ContentValues();
		cv.put("friend_id", recent_Contacts.getFriendId());
		cv.put("timeDate", recent_Contacts.getTimeDate());
		// Returns the number of rows changed, 0 when the friend has no row yet.
		long i =db.update("recentContacts", cv, where, whereValue);
		close();
		return i;
	}
}
