/*
 * Model of one card-swipe record, with the column names and CREATE TABLE statement for the
 * cardnumber SQLite table; id is the autoincrement key and the other three columns are TEXT.
 */
package com.melritix.bean;

import java.io.Serializable;

public class CardNumber implements Serializable {
	/**var 用户卡刷卡返回数据的构建表*/
	public final static String TABLE_NAME = "cardnumber";
    public final static String KEY_ID = "id";
    /**
     * Same text as the table name, so the table and this column are both called cardnumber.
     */
    public final static String CARDNUMBER = "cardnumber";
    public final static String DATETIME = "datetime";
    public final static String ONCARTAGS = "oncartags";
    /**var 用于创建刷卡表的table*/
    public final static String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CARDNUMBER
            + " TEXT,"
            + DATETIME
            + " TEXT,"
            + ONCARTAGS
            + " TEXT)";
    
    /**
     * oncartags is an int here, but its column is TEXT, so values read back from SQLite come as
     * text and need parsing.
     */
    private int id;

    /**刷卡卡号**/
    private String cardnumber;

    /**刷卡时间**/
    private String datetime;

    /**刷卡状态**/
    private int oncartags;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCardnumber() {
        return cardnumber;
    }
    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }
    public String getDatetime() {
        return datetime;
    }
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    public int getOncartags() {
        return oncartags;
    }
    public void setOncartags(int oncartags) {
        this.oncartags = oncartags;
    }
    

}
