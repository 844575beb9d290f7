/*
 * Chat message model holding receiver and sender ids, the text, a date, a group id, and read and
 * group flags. It also carries the column names and CREATE TABLE statements for two SQLite tables,
 * chatMessage and lastTalk, which share one schema.
 */
package com.melritix.bean;

/**
 * 作用：聊天记录
 */
public class ChatMessages extends BaseBean {
   private static final long serialVersionUID = 1L;
    /**var 创建消息表结构，创建表*/
   public final String KEY_ID = "id";
   public final String USERIDBYRECEIVER = "userIDByReceiver";
   public final String USERIDBYSEND = "userIDBySend";
   public final String CHATMESSAGE = "chatMessage";
   public final String DATESET = "dateSet";
   public final String FLOCKID = "flockID";
   public final String ISREAD = "isRead";
   public final String ISGROUP = "isGroup";


   /**
    * Starts false until setRead is called; isGroup also starts false.
    */
   private boolean isRead = false;
   public boolean isRead() {
       return isRead;
   }

   public void setRead(boolean isRead) {
       this.isRead = isRead;
   }

   private boolean isGroup;
   
   public boolean isGroup() {
    return isGroup;
}

public void setGroup(boolean isGroup) {
    this.isGroup = isGroup;
}

private String flockID;
   public String getFlockID() {
        return flockID;
    }

    public void setFlockID(String flockID) {
        this.flockID = flockID;
    }

private int id;
   /*接受者的UserID*/
   private String receiverId;
   /*发送者的UserID*/
   private String senderId;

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
     * These accessors are named SendId but read and write senderId.
     */
    public String getSendId() {
        return senderId;
    }

    public void setSendId(String senderId) {
        this.senderId = senderId;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getDateSet() {
        return dateSet;
    }

    public void setDateSet(String dateSet) {
        this.dateSet = dateSet;
    }

private String chatMessage;

private String dateSet;
   /**var 用于创建消息表的table*/
   public final static String TABLE_NAME_CHATMESSAGE = "chatMessage";
   public final static String TABLE_NAME_LASTTALK = "lastTalk";
   public final static String TABLE_CHATMESSAGE_CREATSTR = "CREATE TABLE chatMessage (id INTEGER PRIMARY KEY AUTOINCREMENT,userIDByReceiver TEXT,userIDBySend TEXT,chatMessage TEXT,dateSet Date,flockID TEXT,isRead BOOLEAN,isGroup BOOLEAN)";

   /**
    * Same columns as chatMessage. dateSet is declared Date and the flags BOOLEAN, which SQLite
    * maps by type affinity rather than treating as distinct types.
    */
   public final static String TABLE_LASTTALK_CREATSTR = "CREATE TABLE lastTalk (id INTEGER PRIMARY KEY AUTOINCREMENT,userIDByReceiver TEXT,userIDBySend TEXT,chatMessage TEXT,dateSet Date,flockID TEXT,isRead BOOLEAN,isGroup BOOLEAN)";
}
