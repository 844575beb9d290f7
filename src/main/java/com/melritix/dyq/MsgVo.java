/*
 * Plain serializable bean with a getter and a setter for each field and no logic of its own.
 */
package com.melritix.dyq;

import java.io.Serializable;

/**
 * The login request sent to the chat server (ChatSeverice.sengLoginRequest); msgType 32 is a
 * plain login and 57 a login that also carries roleType.
 */
public class MsgVo implements Serializable {
	private int loginType;
	private String msg;
	private String msgSize;
	/**
	 * msgType is boxed, so it is null until set, while loginType defaults to 0.
	 */
	private Integer msgType;
	private String passWord;
	private String roleType;
	private String userId;
	private String userName;
	private boolean bFirstLogin;

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgSize() {
		return msgSize;
	}

	public void setMsgSize(String msgSize) {
		this.msgSize = msgSize;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The accessor names are derived from the field name bFirstLogin, which gives isbFirstLogin
	 * and setbFirstLogin.
	 */
	public boolean isbFirstLogin() {
		return bFirstLogin;
	}

	public void setbFirstLogin(boolean bFirstLogin) {
		this.bFirstLogin = bFirstLogin;
	}
}
