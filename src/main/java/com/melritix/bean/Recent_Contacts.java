/*
 * Row model for the recentContacts table: TABLE_RECENTCONTACTS_CREATSTR builds its create
 * statement, the string constants name its columns, and friend_id and timeDate carry a row's
 * values as strings.
 */
package com.melritix.bean;

public class Recent_Contacts extends BaseBean {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "recentContacts";
    /*
    保持联系人Id
     */
    private int id;
    /*
    朋友列表中的好友id
     */
    private String friend_id;
    /*
    当前时间
     */
    private String timeDate;

    public String KEY_ID = "id";
    public final String FRIEND_ID = "friend_id";
    public final String TIMEDATE = "timeDate";
    /**
     * id is an autoincrement key that the database assigns; timeDate is declared with type Date,
     * while the bean holds it as a String.
     */
    public static final String TABLE_RECENTCONTACTS_CREATSTR = "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "friend_id TEXT,"
            + "timeDate Date)";

    public String getFriendId() {
        return friend_id;
    }

    public void setFriendId(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }
}
