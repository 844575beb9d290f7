/*
 * Holds one like on a feed post: the liker's icon data, name, user id and a comment id, built
 * either from direct values or from a JSON object.
 */
package com.melritix.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Love {
	String icon_icq; // 点赞人头像ICQ

	String icon; // 点赞人头像地址

	String myname; // 点赞人姓名 

	/**
	 * commentUserId and commentId are boxed Integers, so they stay null when JSON parsing stops
	 * before them.
	 */
	Integer commentUserId; // 点赞人ID

	Integer commentId; 

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Love(String icon_icq, String icon, String myname,
			Integer commentUserId, String content, Integer commentId) {
		super();

		this.icon_icq = icon_icq;
		this.icon = icon;
		this.myname = myname;
		this.commentUserId = commentUserId;
		this.commentId = commentId;

	}

	/**
	 * Reads keys in the order icon_icq, icon, commentUserId, myname, commentId. The first missing
	 * key throws JSONException, which is printed, leaving earlier fields set and later ones null.
	 * getInt also accepts numeric strings such as "42".
	 */
	public Love(JSONObject obj) {
		try {
			this.icon_icq = (String) obj.get("icon_icq");
			this.icon = (String) obj.get("icon");
			this.commentUserId = obj.getInt("commentUserId");
			this.myname = (String) obj.get("myname");
			this.commentId = obj.getInt("commentId");
			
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

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

	public Integer getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(Integer commentUserId) {
		this.commentUserId = commentUserId;
	}

}
