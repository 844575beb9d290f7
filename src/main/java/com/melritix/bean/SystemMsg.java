/*
 * Holds one system message record: the column-name constants, the CREATE TABLE text for
 * system_msg, and a bean with one field per column. The DDL is built from the same constants that
 * name the columns. The bean's field names differ from the column names (receiverId against
 * userIDByReceiver, for example), so any code moving data between a row and this object must pair
 * them by hand.
 */
package com.melritix.bean;

/**
 * 功能 : 系统消息
 * 属性 : 接收者ID ： userIDByReceiver 发送者ID :userIDBySend 系统消息类型 ： systemMsgType
 *        系统消息 ： systemMessage 系统消息设置时间 ： dateSet
 */
public class SystemMsg extends BaseBean{
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "system_msg";
	public static final String KEY_ID = "id";
	public static final String USERIDBYRECEIVER = "userIDByReceiver";
	public static final String USERIDBYSEND = "userIDBySend";
	public static final String SYSTEMMSGTYPE = "systemMsgType";
	public static final String SYSTEMMESSAGE = "systemMessage";
	public static final String DATESET = "dateSet";

	/**
	 * Built from the constants above, so renaming a constant renames the column; id is an
	 * auto-increment integer key, and no column is declared NOT NULL.
	 */
	public static final String TABLE_SYSTEMMESSAGE_CREATSTR = "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + USERIDBYRECEIVER
            + " TEXT,"
            + USERIDBYSEND
            + " TEXT,"
            + SYSTEMMSGTYPE
            + " TEXT,"
            + SYSTEMMESSAGE
            + " TEXT,"
            + DATESET
            + " Date)";
	
	/**
	 * Row key; it stays 0 until set.
	 */
	private int id;
//	Ext：接收者ID
	private String receiverId;
//	Ext：发送者ID
	private String senderId;
//	Ext：系统消息类型
	private String systemMsgType;
//	Ext：系统消息内容
	private String systemMessage;
//	Ext：消息时间
	private String dateSet;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * Sender accessors are named SendId, not SenderId.
	 */
	public String getSendId() {
		return senderId;
	}

	public void setSendId(String senderId) {
		this.senderId = senderId;
	}

	/**
	 * The getter is getSystemType but the setter is setSystemMsgType; both act on systemMsgType.
	 */
	public String getSystemType() {
		return systemMsgType;
	}

	public void setSystemMsgType(String systemMsgType) {
		this.systemMsgType = systemMsgType;
	}

	public String getSystemMessage() {
		return systemMessage;
	}

	public void setSystemMessage(String systemMessage) {
		this.systemMessage = systemMessage;
	}

	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

}
