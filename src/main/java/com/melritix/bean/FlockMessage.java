/*
 * Holds one group-chat message as plain fields (receiver id, sender id, group id, text, creation
 * time). It also carries the column-name constants and the CREATE TABLE statement for a local
 * SQLite table named flockMessage. The class itself does not bind fields to columns; the getters
 * and setters only store and return values.
 */
package com.melritix.bean;

public class FlockMessage extends BaseBean {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "flockMessage";

	public static final String KEY_ID = "id";
	public static final String USERIDBYRECEIVER = "userIDByReceiver";
	public static final String USERIDBYSEND = "userIDBySend";
	public static final String FLOCKID = "flockID";
	public static final String FLOCKMESSAGE = "flockMessage";
	public static final String DATESET = "dateSet";

	// 群聊消息表建表语句
	public static final String TABLE_CHATMESSAGE_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + USERIDBYRECEIVER
			+ " TEXT," + USERIDBYSEND + " TEXT," + FLOCKID + " TEXT,"
			+ FLOCKMESSAGE + " TEXT," + DATESET + " Date" + ")";

	/**
	 * The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert when no
	 * value is supplied; the field stays 0 until set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getReceiverId() {
		return receiverId;
	}
	public String getFlockID() {
		return flockID;
	}
	public void setFlockID(String flockID) {
		this.flockID = flockID;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSendId() {
		return senderId;
	}

	public void setSendId(String senderId) {
		this.senderId = senderId;
	}

	public String getFlockMessage() {
		return flockMessage;
	}

	public void setFlockMessage(String flockMessage) {
		this.flockMessage = flockMessage;
	}

	/**
	 * The table declares this column with type Date, while the bean holds the value as a String
	 * with no format check.
	 */
	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

	private int id;// 数据库自加长度
	private String receiverId;// 消息接收方的id
	private String flockID;// 消息的群号
	private String senderId;// 消息发送方的id
	private String flockMessage;// 消息内容
	private String dateSet;// 生成消息的时间
}
