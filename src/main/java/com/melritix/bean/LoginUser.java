/*
 * Holds the signed-in user's account data and school-related details. It also carries column
 * constants and a CREATE TABLE statement for a local SQLite table named loginUser. Only ten
 * columns are declared, while the bean has many more fields, such as role, class lists, school and
 * SMS settings, which the table cannot hold. Setters store what they are given; only getType
 * changes a value on read.
 */
package com.melritix.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginUser extends BaseBean {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "loginUser";

	public static final String KEY_ID = "id";
	public static final String USER = "user";
	public static final String OTHERLOGIN = "otherlogin";
	public static final String PASSWORD = "password";
	public static final String MYNAME = "myName";
	public static final String NICKNAME = "nickName";
	public static final String SIGNATURE = "signature";
	public static final String ICON = "icon";
	public static final String REATE = "reate";
	public static final String TYPE = "type";

	// 登录用户表建表语句
	public static final String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
			+ TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + USER + " TEXT,"
			+ OTHERLOGIN + " TEXT," + PASSWORD + " TEXT," + MYNAME + " TEXT,"
			+ NICKNAME + " TEXT," + SIGNATURE + " TEXT," + ICON + " TEXT,"
			+ REATE + " REAL,"
			+ TYPE + " TEXT"  + ")";
	
	
	/**
	 * id is a String while the id column is INTEGER PRIMARY KEY AUTOINCREMENT, and reate is an int
	 * while its column is REAL.
	 */
	private String id;
	private String loginId;
	private String otherLoginId;
	private String password;
	private String myName;
	private String nickName;
	private String signature;
	private String icon;
	private String iconType;
	private int reate;
	private String type;
	private String className;
	private String schoolName;
	private String schoolMaster;
	private String roleCode;
	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	/**
	 * lead starts false and changes only through setlead; leadClassId and leadClassName are null
	 * until set.
	 */
	private boolean lead=false;
	private String leadClassId;
	private String leadClassName;
	/**
	 * The list fields have no initializer, so their getters return null until a setter runs. The
	 * setters keep the caller's list itself, so later changes by the caller show here.
	 */
	private ArrayList<String> children_list;
	
	public String getLeadClassId() {
		return leadClassId;
	}

	public void setLeadClassId(String leadClassId) {
		this.leadClassId = leadClassId;
	}

	public String getLeadClassName() {
		return leadClassName;
	}

	public void setLeadClassName(String leadClassName) {
		this.leadClassName = leadClassName;
	}

	public boolean islead() {
		return lead;
	}

	public void setlead(boolean islead) {
		this.lead = islead;
	}

	private ArrayList<String> parentsID_list;
	private ArrayList<String> classID_list;
	
	public int getApplySms() {
		return applySms;
	}
	public void setApplySms(int applySms) {
		this.applySms = applySms;
	}

	private String schoolID;
	/**
	 * applySms is an int that reads 0 until set; smsState is kept separately as a String.
	 */
	private int applySms;
	
	/**
	 * getRoleMap hands back the map itself, which starts empty, so callers can add roles straight
	 * into it. setRoleMap swaps the reference, and passing null makes this getter return null.
	 */
	public HashMap<String, String> getRoleMap() {
		return roleMap;
	}

	public void setRoleMap(HashMap<String, String> roleMap) {
		this.roleMap = roleMap;
	}

	/**
	 * 个人的角色信息
	 */
	private HashMap<String,String> roleMap = new HashMap<String, String>();

	private String smsState;
	public String getSmsState() {
		return smsState;
	}

	public void setSmsState(String smsState) {
		this.smsState = smsState;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	private String part;
	
	public String getSchoolMaster() {
		return schoolMaster;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	private String versionNo;
	public void setSchoolMaster(String schoolMaster) {
		this.schoolMaster = schoolMaster;
	}

	/**
	 * @return the schoolName
	 */
	public String getSchoolName() {
		return schoolName;
	}

	/**
	 * @param schoolName
	 *            the schoolName to set
	 */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the iconType
	 */
	public String getIconType() {
		return iconType;
	}

	/**
	 * @param iconType
	 *            the iconType to set
	 */
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public ArrayList<String> getChildren_list() {
		return children_list;
	}

	public void setChildren_list(ArrayList<String> children_list) {
		this.children_list = children_list;
	}

	public ArrayList<String> getParentsID_list() {
		return parentsID_list;
	}

	public void setParentsID_list(ArrayList<String> parentsID_list) {
		this.parentsID_list = parentsID_list;
	}

	public ArrayList<String> getClassID_list() {
		return classID_list;
	}

	public void setClassID_list(ArrayList<String> classID_list) {
		this.classID_list = classID_list;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	/**
	 * The getters from here return stored values unchanged; none of them supplies a default except
	 * getType below.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getOtherLoginId() {
		return otherLoginId;
	}

	public void setOtherLoginId(String otherLoginId) {
		this.otherLoginId = otherLoginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getReate() {
		return reate;
	}

	/**
	 * setReate accepts any int, including negatives; no range is enforced.
	 */
	public void setReate(int reate) {
		this.reate = reate;
	}

	public String getType() {
		// Turns a null type into an empty string and stores it, so the getter never returns null:
		// after setType(null), getType() returns "" and the field itself becomes "".
		if(type==null){
			type = "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
