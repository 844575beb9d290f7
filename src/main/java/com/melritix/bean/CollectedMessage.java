/*
 * Collected item parsed from one JSON object. Six keys are required and are read inside a single
 * outer try. The rest are optional, each in its own try, so a missing one leaves just that field
 * null.
 */
package com.melritix.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：收藏详情
 *
 */
public class CollectedMessage {
	public String icon_icq;
	public String icon;
	public String groupName;
	public String collectionId;
	public String CollectedContentID;
	public String CollectedDate;
	public String type;
	public String friendId;
	public String content;
	public String myName;
	public String userId;
	public String nickName;
	public String collectedUserId;
	public String groupid;

	public String classifyId;
	public String publishDate;
	public String classType;
	public String classifyName;

	/**
	 * pics, comments and loves are not set by the constructor and start null.
	 */
	public ArrayList<String> pics;
	public ArrayList<Comment> comments;
	public ArrayList<Love> loves;

	public CollectedMessage(JSONObject jsonObject) {
		// A failure among the six required keys, read in this order, ends the whole constructor,
		// so type and every optional field stay null.
		try {
			this.icon_icq = jsonObject.getString("icon_icq");
			this.icon = jsonObject.getString("icon");
			this.groupName = jsonObject.getString("GroupName");
			this.collectionId = jsonObject.getString("collectionId");
			this.CollectedContentID = jsonObject.getString("CollectedContentID");
			this.CollectedDate = jsonObject.getString("CollectedDate");
			// Reads "type", falling back to "Type" when that key is absent. Any non-empty value is
			// then replaced by the fixed text 收藏, and an empty one stays empty. If "Type" is
			// missing too, that JSONException escapes to the outer catch and every optional field
			// below is skipped.
			try {
				this.type = jsonObject.getString("type");
				if (!"".equals(type)) {
					this.type = "收藏";
				}
			} catch (Exception e) {
				this.type = jsonObject.getString("Type");
				if (!"".equals(type)) {
					this.type = "收藏";
				}
				e.printStackTrace();
			}
			try {
				this.friendId = jsonObject.getString("friendId");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.content = jsonObject.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.myName = jsonObject.getString("myName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.userId = jsonObject.getString("userId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.nickName = jsonObject.getString("nickName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.collectedUserId = jsonObject.getString("collectedUserId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.groupid = jsonObject.getString("groupid");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.classifyId = jsonObject.getString("classifyId");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Repeats the classifyId read above with the same key, so it yields the same value.
			try {
				this.classifyId = jsonObject.getString("classifyId");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.publishDate = jsonObject.getString("publishDate");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.classType = jsonObject.getString("classType");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.classifyName = jsonObject.getString("classifyName");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
