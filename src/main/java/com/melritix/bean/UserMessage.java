/*
 * Describes a contact entry stored in the userMessage table: column-name constants, the CREATE
 * TABLE text, and a bean that holds one row. The constructors write fields directly and fill only
 * display fields. The setters for head image URL and type substitute defaults when given empty
 * values. So an empty value set through those setters never stays empty, while one passed to a
 * constructor does.
 */
package com.melritix.bean;

public class UserMessage extends BaseBean {
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "userMessage";
	public static final String KEY_ID = "id";
	public static final String FRIENDID = "friendID";
	public static final String USERTYPE = "userType";
	public static final String USERTYPESTR = "userTypeStr";
	public static final String DATESET = "dateSet";
	public static final String DATELAST = "dateLast";
	public static final String MYNAME = "myName";
	public static final String NICKNAME = "nickName";
	public static final String SIGNATURE = "signature";
	public static final String HEADIMGURL = "headImgUrl";
	public static final String HEADIMGTYPE = "headImgType";
	public static final String FLAG = "flag";

	/**
	 * The date-set column is written as the literal dateset, not DATESET. SQLite matches column
	 * names without regard to case, so queries that use DATESET still reach it. Every column
	 * except id is TEXT or DATE and none is declared NOT NULL.
	 */
	public static final String TABLE_USERMESSAGE_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FRIENDID + " TEXT,"
			+ USERTYPE + " TEXT," + USERTYPESTR + " TEXT," + "dateset"
			+ " DATE," + DATELAST + " DATE," + MYNAME + " TEXT," + NICKNAME
			+ " TEXT," + SIGNATURE + " TEXT," + HEADIMGURL + " TEXT,"
			+ HEADIMGTYPE + " TEXT," + FLAG + " TEXT)";

	// Ext：驴友ID
	private String friendID;
	// Ext：驴友类型
	private String userType;
	// Ext：驴友类型汉字
	private String userTypeStr;
	// Ext:设置驴友的时间
	private String dateSet;
	// Ext:最后联系的时间
	private String dateLast;
	// Ext：驴友的姓名
	private String myName;
	// Ext：驴友的昵称
	private String nickName;
	// Ext：驴友的签名
	private String signature;
	// Ext：驴友的头像图片地址
	private String headImgUrl;
	// Ext：头像的后缀名
	private String headImgType;
	// Ext：驴友的标识
	private String flag;
	/**
	 * Row key; it stays 0 until set, and no constructor assigns it.
	 */
	private int id;

	public String getHeadImgType() {
		return headImgType;
	}

	/**
	 * An empty string becomes jpg and any other value is kept as given. A null argument throws
	 * NullPointerException, because equals is called on it.
	 */
	public void setHeadImgType(String headImgType) {
		this.headImgType = headImgType.equals("") ? "jpg" : headImgType;
	}

	/**
	 * Fills the display fields plus friendID and flag. userType, the dates, headImgType and id
	 * stay unset. headImgUrl is stored as passed, with no default-icon substitution.
	 */
	public UserMessage(String userTypeStr, String myName, String nickName,
			String signature, String headImgUrl, String friendID, String flag) {
		super();
		this.userTypeStr = userTypeStr;
		this.myName = myName;
		this.nickName = nickName;
		this.signature = signature;
		this.headImgUrl = headImgUrl;
		this.friendID = friendID;
		this.flag = flag;
	}

	/**
	 * Same as the longer constructor, except that friendID and flag are also left null.
	 */
	public UserMessage(String userTypeStr, String myName, String nickName,
			String signature, String headImgUrl) {
		super();
		this.userTypeStr = userTypeStr;
		this.myName = myName;
		this.nickName = nickName;
		this.signature = signature;
		this.headImgUrl = headImgUrl;
	}

	public UserMessage() {
	};

	public int getId() {
		return id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriendID() {
		return friendID;
	}

	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserTypeStr() {
		return userTypeStr;
	}

	public void setUserTypeStr(String userTypeStr) {
		this.userTypeStr = userTypeStr;
	}

	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

	public String getDateLast() {
		return dateLast;
	}

	public void setDateLast(String dateLast) {
		this.dateLast = dateLast;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	/**
	 * Removes every occurrence of the portal base prefix only to test what is left. If nothing
	 * remains, as with exactly the prefix or an empty string, the default icon address is stored.
	 * Otherwise the original argument, prefix included, is stored unchanged; for example, the
	 * prefix followed by p/a.jpg is kept whole. A null argument throws NullPointerException.
	 */
	public void setHeadImgUrl(String headImgUrl) {

		this.headImgUrl = headImgUrl.replace("http://www.school-portal.example/", "")
				.equals("") ? "http://www.school-portal.example/p/DefaultIcon.jpg"
				: headImgUrl;
	}

}
