/*
 * Stores and reads chat messages through a local SQLite database with a chatMessage table of
 * single messages and a lastTalk table of latest conversation entries, and also sends messages to
 * a web service. Every local operation calls open() to get a writable database and calls close()
 * before returning, so the db field is usable only inside one call and no connection is kept
 * between calls. Query methods turn each cursor row into a ChatMessages bean, and the chat-list
 * queries then prune those rows in Java. Private conversations are matched in both directions of
 * sender and receiver, while group rows carry a non-null flockID.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melritix.bean.ChatMessages;
import com.melritix.db.PersonalDBOpenHelper;
import com.melritix.dyq.util.DateUtil;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.dyq.util.WebService_Private_Chat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParserException;

public class ChatMessagesService {
	/**
	 * Valid only between open() and close(); every method opens it itself, so callers never call
	 * open() first.
	 */
	private SQLiteDatabase db;
	private PersonalDBOpenHelper dbOpenHelper;

	public ChatMessagesService(Context context, String databaseName) {
		// The version 3 given here must match the version that open() checks and sets.
		dbOpenHelper = new PersonalDBOpenHelper(context, databaseName, null, 3);
	}

	/**
	 * If the opened database reports any version other than 3, the helper's upgrade runs directly
	 * from that version to 3 and the version is then stamped, so every query below can rely on the
	 * version-3 schema.
	 */
	public void open() {
		db = dbOpenHelper.getWritableDatabase();
		if (db.getVersion() != 3) {
			dbOpenHelper.onUpgrade(db, db.getVersion(), 3);
			db.setVersion(3);
		}
	}

	/* 关闭数据库 */
	public void close() {
		// Runs at the end of every method; db must not be used again until open() runs.
		db.close();
	}

	/* 插入一条数据 */
	public void insert(String toUserID, String fromUserID, String message,
			String date) {
		try {
			// Both IDs go through Integer.valueOf, so a non-numeric ID throws
			// NumberFormatException, which is not caught here; network and XML parse failures are
			// only printed and nothing is returned.
			WebService_Private_Chat.InSertChatMessage("insert_u_Message",
					"http://wwdog.org/insert_u_Message",
					Integer.valueOf(toUserID), Integer.valueOf(fromUserID),
					message, date);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports success only when the reply is exactly the string "true"; any exception, a null
	 * reply or any other text gives false.
	 */
	public boolean insert(String receiverID, String sendID, String falagID,
			String message, String date) {

		boolean flag = false;

		String result = null;
		try {
			result = WebService_Flock_Chat.InSertFlockChatMessage(
					"insert_u_Message", "http://wwdog.org/insert_u_Message",
					sendID, falagID, message, date);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if ("true".equals(result)) {
			flag = true;
		}
		return flag;
	}

	// 添加聊天记录记录
	public long insert(ChatMessages chatMessages) throws SQLException {
		// Returns the new row ID, or -1 if SQLite rejects the row. The boolean flags are stored as
		// 1 or 0, which is what quaryAllLastTalk compares against when it reads them back.
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("userIDByReceiver", chatMessages.getReceiverId());
		initialValues.put("userIDBySend", chatMessages.getSendId());
		initialValues.put("chatMessage", chatMessages.getChatMessage());
		initialValues.put("dateSet", chatMessages.getDateSet());
		initialValues.put("flockID", chatMessages.getFlockID());
		initialValues.put("isRead", chatMessages.isRead());
		initialValues.put("isGroup", chatMessages.isGroup());
		// The "id" null-column hack matters only for empty values, which cannot happen here
		// because seven columns are always set.
		long r = db.insert("chatMessage", "id", initialValues);
		close();
		return r;
	}

	// 查询与接收者和发送者id有关的所有聊天记录
	public ArrayList<ChatMessages> queryByReceiverAndSenderId(
			String userIDByReceiver, String USER_ID_BY_SEND)
			throws SQLException {
		open();

		ArrayList<ChatMessages> mes = new ArrayList<ChatMessages>();

		// Both directions of the pair are matched, newest dateSet first; only receiver, sender,
		// text and date are copied into each bean, so id and flockID are not set by this query.
		Cursor cursor = db
				.rawQuery(
						"select * from  chatMessage where ( userIDByReceiver=? and userIDBySend=? ) or (userIDByReceiver=? and userIDBySend=?) order by dateSet Desc",
						new String[] { userIDByReceiver, USER_ID_BY_SEND,
								USER_ID_BY_SEND, userIDByReceiver });

		// No match gives an empty list, never null.
		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));

			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			mes.add(chatMessages);
		}
		close();

		cursor.close();
		return mes;
	}

	/**
	 * loginID and userId are matched in both directions of the conversation.
	 * timeSelect picks the range: 今天 has only a lower bound, the two week options have both
	 * bounds, and 全部 has none.
	 */
	public ArrayList<ChatMessages> queryByTime(String loginID, String userId,
			String timeSelect) throws SQLException {

		open();

		ArrayList<ChatMessages> mes = new ArrayList<ChatMessages>();
		String sql = null;
		String dateSet1 = null, dateSet2 = null;
		Cursor cursor = null;
		Calendar c = Calendar.getInstance();
		DateUtil du = DateUtil.getInstance();

		// Callers must pass one of the four labels, because no other branch creates a cursor for
		// the loop below.
		if ("今天".equals(timeSelect)) {
			du.getDay(c, 0);// -1： 前一天 0：今天 1：明天
			// The range strings are read from du after getDay or getWeek has been given the
			// calendar; this branch binds only the lower bound, so dateSet2 stays null and is
			// logged that way.
			dateSet1 = du.getDayStartTime();
			dateSet2 = null;
			sql = "select * from  chatMessage where dateSet >=?  and ((userIDByReceiver=? and userIDBySend=?) or (userIDByReceiver=? and userIDBySend=?)) order by id";

			cursor = db.rawQuery(sql, new String[] { dateSet1, loginID, userId,
					userId, loginID });

			Log.i("InformationEdit", "今天" + cursor.getCount());
			Log.i("InformationEdit", dateSet1 + "—" + dateSet2);

		} else if ("最近一周".equals(timeSelect)) {
			// 最近一周 and 上一周 differ only in the offset passed to getWeek, 0 versus -1; both bounds
			// are inclusive.
			du.getWeek(c, 0);
			dateSet1 = du.getWeekStartTime();
			dateSet2 = du.getWeekEndTime();
			sql = "select * from  chatMessage where dateSet >=? and dateSet <=? and ((userIDByReceiver=? and userIDBySend=?) or (userIDByReceiver=? and userIDBySend=?)) order by id";

			cursor = db.rawQuery(sql, new String[] { dateSet1, dateSet2, loginID,
					userId, userId, loginID });

			Log.i("InformationEdit", "最近一周" + cursor.getCount());

		} else if ("上一周".equals(timeSelect)) {
			du.getWeek(c, -1);
			dateSet1 = du.getWeekStartTime();
			dateSet2 = du.getWeekEndTime();
			sql = "select * from  chatMessage where dateSet >=? and dateSet <=? and ((userIDByReceiver=? and userIDBySend=?) or (userIDByReceiver=? and userIDBySend=?)) order by id";

			cursor = db.rawQuery(sql, new String[] { dateSet1, dateSet2, loginID,
					userId, userId, loginID });

			Log.i("InformationEdit", "上一周" + cursor.getCount());

		} else if ("全部".equals(timeSelect)) {
			sql = "select * from  chatMessage where ( userIDByReceiver=? and userIDBySend=? ) or (userIDByReceiver=? and userIDBySend=?) order by id";

			cursor = db.rawQuery(sql, new String[] { loginID, userId, userId,
					loginID });
			Log.i("InformationEdit", "全部" + cursor.getCount());
		}

		// Unlike queryByReceiverAndSenderId, rows here come in ascending id order, so the earliest
		// insert comes first.
		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));

			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			mes.add(chatMessages);
		}
		close();

		cursor.close();
		return mes;
	}

	// 查询某一时间段接收id为loginID的发送者(主要用于查询两点之间有无新消息)
	public ArrayList<String> querySenderListOfNewMessage(String dateset1,
			String dateset2, int loginID) throws SQLException {

		open();

		ArrayList<String> contactChat = new ArrayList<String>();

		// 将数据库数据取出
		Cursor cursor = db.rawQuery("select userIDBySend from chatMessage where dateSet>=? and  dateSet<=? and userIDByReceiver=?",
				new String[] { dateset1, dateset2, String.valueOf(loginID) });

		// Both date bounds are inclusive and loginID is bound as its decimal string. Each sender
		// is kept once, in first-seen order; rows sent by 5, 8 and 5 give [5, 8].
		while (cursor.moveToNext()) {
			String userIdSend = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			if (!contactChat.contains(userIdSend))
				contactChat.add(userIdSend);
		}
		close();
		cursor.close();
		return contactChat;
	}

	// 查找与某人的最近一次聊天记录(查询以此人为发送ID与接收ID的数据)生成聊天列表
	public ArrayList<ChatMessages> queryChatList(String loginID)
			throws SQLException {
		ArrayList<ChatMessages> chatlist = new ArrayList<ChatMessages>();

		open();

		// Rows with a flockID are excluded. GROUP BY on the other party (the receiver when loginID
		// sent the row, otherwise the sender) leaves one row per private partner, and the partners
		// are listed by the id of that row, highest first.
		Cursor cursor = db
				.rawQuery(
						" SELECT *FROM (SELECT * from chatMessage ORDER BY id ASC) where (userIDByReceiver=? or userIDBySend=?) and flockID IS NULL GROUP BY CASE WHEN userIDBySend=? THEN userIDByReceiver ELSE userIDBySend END ORDER BY id DESC",
						new String[] { loginID, loginID, loginID });

		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));
			String flock = cursor.getString(cursor
					.getColumnIndex("flockID"));
			String id = cursor.getString(cursor.getColumnIndex("id"));

			// id is read as text and parsed, so it must be a non-null number.
			chatMessages.setId(Integer.parseInt(id));
			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			chatMessages.setFlockID(flock);
			chatlist.add(chatMessages);

		}
		close();

		cursor.close();

		// 删除相同发送者中时间较小的
		for (int i = 0; i < chatlist.size(); i++) {
			// For each entry sent by loginID, any entry whose sender is that entry's receiver is
			// compared by id, and the lower id is removed; entries id 9 (loginID to 5) and id 7 (5
			// to loginID) keep only id 9.
			ChatMessages sourceCM = chatlist.get(i);
			if (sourceCM.getSendId().equals(loginID)) {
				String receiveID = sourceCM.getReceiverId();
				int r1 = sourceCM.getId();
				for (int j = 0; j < chatlist.size(); j++) {
					ChatMessages jCM = chatlist.get(j);
					if (jCM.getSendId().equals(receiveID)) {
						int r2 = jCM.getId();
						if (r1 > r2) {
							chatlist.remove(j);
						} else {
							chatlist.remove(i);
						}
					}
				}
			}
		}
		return chatlist;
	}
	
	/**
	 * Removes every chatMessage row of the given group and returns how many rows went; lastTalk is
	 * not touched.
	 */
	public int deleteFlockChatMessage(String flock){
		open();
		String[] whereargs = {flock};
		int r = this.db.delete("chatMessage", "flockID=?", whereargs);
		close();
		return r;
		
	}

	public ArrayList<ChatMessages> queryChatFlockList(String loginID)
			throws SQLException {
		ArrayList<ChatMessages> chatlist = new ArrayList<ChatMessages>();

		open();

		// Only group rows are read, one per flockID, listed by the id of the row kept, highest
		// first.
		Cursor cursor = db
				.rawQuery(
						" SELECT *FROM (SELECT * from chatMessage ORDER BY id ASC) where (userIDByReceiver=? or userIDBySend=?) and flockID IS NOT NULL GROUP BY flockID ORDER BY id DESC",
						new String[] { loginID, loginID });

		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));
			String flock = cursor.getString(cursor
					.getColumnIndex("flockID"));
			String id = cursor.getString(cursor.getColumnIndex("id"));

			chatMessages.setId(Integer.parseInt(id));
			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			chatMessages.setFlockID(flock);
			chatlist.add(chatMessages);

		}
		close();

		cursor.close();

		// 删除相同发送者中时间较小的
		for (int i = 0; i < chatlist.size(); i++) {
			ChatMessages sourceCM = chatlist.get(i);
			if (sourceCM.getSendId().equals(loginID)) {
				String receiveID = sourceCM.getReceiverId();
				int r1 = sourceCM.getId();
				for (int j = 0; j < chatlist.size(); j++) {
					ChatMessages jCM = chatlist.get(j);
					if (jCM.getSendId().equals(receiveID)) {
						int r2 = jCM.getId();
						if (r1 > r2) {
							// After removing j, j-- makes the element that slid into slot j get
							// checked, and i-- keeps i on the same entry when the removed slot was
							// before it; with [id 4 from 5, id 8 from loginID to 5] and i=1, id 4
							// is removed and i becomes 0.
							chatlist.remove(j);
							if (j < i) {
								i--;
							}
							j--;
						} else {
							// Removing entry i ends the inner scan; i-- makes the outer loop visit
							// the element that moved into slot i.
							chatlist.remove(i);
							i--;
							break;
						}
					}
				}
			}
		}
		return chatlist;
	}

	public ArrayList<ChatMessages> quaryChatMessage_sinceLogin(String flagID,
			String type, int lastLoginID) {

		ArrayList<ChatMessages> chat_list = new ArrayList<ChatMessages>();

		open();

		Cursor cursor = null;

		// type must be "pri" or "flock", since no other value creates a cursor. A row qualifies
		// when it is still unread or its id is at least lastLoginID, and rows come in ascending id
		// order.
		if ("pri".equals(type)) {
			cursor = db
					.rawQuery(
							"SELECT * from chatMessage where ( userIDBySend = ? or userIDByReceiver = ? ) and flockID IS NULL and ( isRead = 0 or id >= ? ) ORDER BY id ASC",
							new String[] { flagID, flagID, lastLoginID + "" });
		} else if ("flock".equals(type)) {
			// For a group only flockID is matched, whoever sent or received the row.
			cursor = db
					.rawQuery(
							"SELECT * from chatMessage where flockID = ? and ( isRead = 0 or id >= ? ) ORDER BY id ASC",
							new String[] { flagID, lastLoginID + "" });
		}

		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));
			String flock = cursor.getString(cursor
					.getColumnIndex("flockID"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			chatMessages.setId(Integer.parseInt(id));
			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			chatMessages.setFlockID(flock);
			chat_list.add(chatMessages);
		}
		close();

		cursor.close();

		return chat_list;
	}

	/* 将查询表所在的记录中的id最大值 */
	public int getMaxID() {
		open();

		int result = 0;
		// An aggregate without GROUP BY returns exactly one row, so moveToFirst finds a row even
		// when the table is empty.
		Cursor cursor = db.rawQuery("SELECT max(id) FROM  chatMessage", null);
		cursor.moveToFirst();
		result = cursor.getInt(0);

		close();
		cursor.close();
		return result;
	}

	public void deletePersonalChatMessage(String loginID, String sendID) {
		open();
		// Deletes both directions of the conversation; no flockID condition is applied, so group
		// rows between the two IDs are removed as well.
		String sql = "delete FROM chatMessage WHERE (userIDByReceiver = ? and userIDBySend = ?) or (userIDByReceiver = ? and userIDBySend =?)";
		db.execSQL(sql,new String[]{loginID,sendID,sendID,loginID});
		close();
	}

	// 插入最新一条聊天数据(如果没有)
	public long insertLastTalk(ChatMessages chatMessages) {

		// Writes to lastTalk rather than chatMessage and stamps dateSet with the current time in
		// milliseconds in place of the bean's date; returns the new row ID or -1.
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("userIDByReceiver", chatMessages.getReceiverId());
		initialValues.put("userIDBySend", chatMessages.getSendId());
		initialValues.put("chatMessage", chatMessages.getChatMessage());
		initialValues.put("dateSet", System.currentTimeMillis());
		initialValues.put("flockID", chatMessages.getFlockID());
		initialValues.put("isGroup", chatMessages.isGroup());
		initialValues.put("isRead", chatMessages.isRead());
		long r = db.insert("lastTalk", "id", initialValues);
		close();
		return r;
		
	}	

	// 更改是否已读属性
	public void updataRead(String id) {
		// Sets isRead to true, stored as 1, on the chatMessage row with this id; nothing changes
		// if no row has it.
		open();
		ContentValues values = new ContentValues();
		values.put("isRead", true);
		String whereArgs[] = { id };
		this.db.update("chatMessage", values, "id=?", whereArgs);
		close();
	}

	// 根据发送人ID和接受人ID更改最新聊天时间,如果查询不到则添加
	public void updataLastTalk_pri(ChatMessages chatMessages) {
		// receiver and sender must be non-null, because Android's rawQuery rejects null bind
		// arguments.
		open();
		String receiver = chatMessages.getReceiverId();
		String sender = chatMessages.getSendId();
		String[] args = { receiver, sender, sender, receiver };
		// Either direction of the conversation matches, limited to rows without a flockID.
		Cursor cursor = this.db.rawQuery("SELECT id FROM lastTalk WHERE ((userIDByReceiver = ? and userIDBySend =?) or (userIDByReceiver = ? and userIDBySend =?))  and flockID IS NULL ", args);
		// Only the first matching lastTalk row is updated. The "dateset" key still writes the
		// dateSet column, because SQLite column names are case-insensitive.
		if (cursor.moveToNext()) {
			String taskID = cursor.getString(cursor
					.getColumnIndex("id"));
			ContentValues values = new ContentValues();
			values.put("chatMessage",
					chatMessages.getChatMessage());
			values.put("dateset", System.currentTimeMillis());
			String whereArgs[] = { taskID };
			this.db.update("lastTalk", values, "id=?", whereArgs);

		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put("userIDByReceiver",
					chatMessages.getReceiverId());
			initialValues.put("userIDBySend", chatMessages.getSendId());
			initialValues.put("chatMessage",
					chatMessages.getChatMessage());
			// Like the update branch and the group variant, a new row takes the current time.
			initialValues.put("dateSet", System.currentTimeMillis());
			initialValues.put("flockID", chatMessages.getFlockID());
			initialValues.put("isGroup", chatMessages.isGroup());
			initialValues.put("isRead", chatMessages.isRead());
			this.db.insert("lastTalk", "id", initialValues);
		}
		cursor.close();
		close();

	}

	// 根据发送人ID和接受人ID和flock更改最新聊天时间,如果查询不到则添加
	public void updataLastTalk_flock(ChatMessages chatMessages) {

		open();
		String receiver = chatMessages.getReceiverId();
		String sender = chatMessages.getSendId();
		String flock = chatMessages.getFlockID();
		String args[] = { receiver, sender, flock, sender, receiver, flock };
		// Matches the pair in either direction inside the same flock; flockID, like both IDs, must
		// be non-null to be bound.
		Cursor cursor = this.db.rawQuery("SELECT id FROM lastTalk WHERE (userIDByReceiver = ? and userIDBySend =? and flockID =?) or (userIDByReceiver = ? and userIDBySend =? and flockID =?)", args);
		// Same update-or-insert rule as updataLastTalk_pri, keyed on the flock as well as the
		// pair.
		if (cursor.moveToNext()) {
			String taskID = cursor.getString(cursor
					.getColumnIndex("id"));
			ContentValues values = new ContentValues();
			values.put("chatMessage",
					chatMessages.getChatMessage());
			values.put("dateset", System.currentTimeMillis());
			String whereArgs[] = { taskID };
			this.db.update("lastTalk", values, "id=?", whereArgs);

		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put("userIDByReceiver",
					chatMessages.getReceiverId());
			initialValues.put("userIDBySend", chatMessages.getSendId());
			initialValues.put("chatMessage",
					chatMessages.getChatMessage());
			initialValues.put("dateSet",
					System.currentTimeMillis());
			initialValues.put("flockID", chatMessages.getFlockID());
			initialValues.put("isGroup", chatMessages.isGroup());
			initialValues.put("isRead", chatMessages.isRead());
			this.db.insert("lastTalk", "id", initialValues);
		}
		cursor.close();
		close();
	}

	// 查询聊天列表
	public ArrayList<ChatMessages> quaryAllLastTalk() {

		ArrayList<ChatMessages> reslist = new ArrayList<ChatMessages>();
		open();
		// Newest dateSet first, so the loop below keeps the most recent row of each group.
		String sql = " select * from lastTalk ORDER BY dateSet DESC";
		Cursor cursor = this.db.rawQuery(sql, new String[]{});

		while (cursor.moveToNext()) {

			ChatMessages chatMessages = new ChatMessages();

			String receiver_id = cursor.getString(cursor
					.getColumnIndex("userIDByReceiver"));
			String sender_id = cursor.getString(cursor
					.getColumnIndex("userIDBySend"));
			String chatMes = cursor.getString(cursor
					.getColumnIndex("chatMessage"));
			String dateSet = cursor.getString(cursor
					.getColumnIndex("dateSet"));
			String flock = cursor.getString(cursor
					.getColumnIndex("flockID"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String isGroup = cursor.getString(cursor
					.getColumnIndex("isGroup"));
			String isRead = cursor.getString(cursor
					.getColumnIndex("isRead"));
			chatMessages.setId(Integer.parseInt(id));
			chatMessages.setReceiverId(receiver_id);
			chatMessages.setSendId(sender_id);
			chatMessages.setDateSet(dateSet);
			chatMessages.setChatMessage(chatMes);
			chatMessages.setFlockID(flock);
			// Both flags come back as text, and only "1" counts as true.
			chatMessages.setGroup(isGroup.equals("1") ? true : false);
			chatMessages.setRead(isRead.equals("1") ? true : false);

			// Rows with a non-null flockID are kept once per flockID; rows with a null flockID
			// never match and are all kept. Rows flock 7 at time 200, private at 150 and flock 7
			// at 100 give the first two.
			boolean isHas = false;
			for (int i = 0; i < reslist.size(); i++) {
				if (reslist.get(i).getFlockID() != null
						&& reslist.get(i).getFlockID()
								.equals(chatMessages.getFlockID())) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				reslist.add(chatMessages);
			}
		}
		
		cursor.close();
		close();
		return reslist;
	}

	// 根据id删除lastTalk
	public int deleteLastTalk(ChatMessages chatMessage) {
		// Deletes the lastTalk row with the bean's id and returns the number of rows removed.
		open();
		String[] whereArgs = { String.valueOf(chatMessage.getId()) };
		int flag = this.db.delete("lastTalk", "id=?", whereArgs);
		close();
		return flag;
	}
}
