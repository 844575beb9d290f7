/*
 * Comment with the author's icons, user id and name plus the text, built either from explicit
 * values or from a JSON object.
 */
package com.melritix.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：评论
 *
 */
public class Comment {
	String icon_icq;
	String icon;
	Integer commentUserId;
	String myname;
	String content;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Comment(String icon_icq, String icon, Integer commentUserId,
			String myname, String content) {
		super();
		this.icon_icq = icon_icq;
		this.icon = icon;
		this.commentUserId = commentUserId;
		this.myname = myname;
		this.content = content;
	}
	
	/**
	 * icon_icq, icon, myname and content are cast straight to String, so each must be a JSON
	 * string. A number or JSON null there throws ClassCastException, which is not a JSONException
	 * and reaches the caller. A missing key throws a JSONException, which is printed, leaving
	 * later fields null.
	 */
	public Comment(JSONObject jsonObject){
		try {
			this.icon_icq = (String) jsonObject.get("icon_icq");
			this.icon=(String)jsonObject.get("icon");
			this.commentUserId=jsonObject.getInt("commentUserId");
			this.myname=(String) jsonObject.get("myname");
			this.content=(String) jsonObject.get("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIcon_icq() {
		return icon_icq;
	}

	public void setIcon_icq(String icon_icq) {
		this.icon_icq = icon_icq;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(Integer commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

}
