/*
 * Turns one friend-feed post from a JSON object into fields, lists of Comment and Love objects and
 * a list of picture URLs, and marks whether a given user has liked it. All parsing happens in the
 * constructor inside one outer try. Required keys use getString, so the first missing one stops
 * parsing and leaves every later field at its default. Optional keys sit in their own inner try
 * and only log when absent.
 */
package com.melritix.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessage {
	private static final String TAG = "FriendMessage";

	String icon_icq;

	String icon;

	String groupId;

	String groupName;

	String remarkName;

	public String myName;

	public String forwardContent;

	/**
	 * loveId and isLove are set only by the constructor's like scan; if the given user has no
	 * like, they stay 0 and false.
	 */
	public int loveId;

	public boolean isLove = false;

	String Type;

	String sourceUserId;

	String userId;

	String publishDate;

	String contentId;

	String friendName;

	String friendId;

	String content;

	public static int count = 5;// 默认显示的评论数

	ArrayList<Comment> comments = new ArrayList<Comment>();

	List<Love> loves = new ArrayList<Love>();

	public String picPath;

	ArrayList<String> pics = new ArrayList<String>();

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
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

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(String sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> mComments) {
		this.comments = mComments;
	}

	public List<Love> getLoves() {
		return loves;
	}

	public void setLoves(List<Love> mLoves) {
		this.loves = mLoves;
	}

	/**
	 * logid is the viewer's id as text and must parse as a decimal int whenever the post has
	 * likes, because Integer.parseInt throws NumberFormatException, which the outer catch does not
	 * handle.
	 */
	public FriendMessage(JSONObject obj, String logid) {
		super();
		try {

			this.icon_icq = obj.getString("icon_icq");
			this.icon = obj.getString("icon");

			// 判断返回数据的Json标签是否正确，防扩展
			try {
				// Reads groupId, falling back to the lower-case key groupid; if both are missing,
				// the fallback's JSONException leaves this inner catch and ends parsing at the
				// outer one.
				this.groupId = obj.getString("groupId");
			}catch(Exception e){
				this.groupId = obj.getString("groupid");
				Log.v(TAG, e.getMessage());
			}

			try {
				this.groupName = obj.getString("groupName");
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}

			try {
				this.remarkName = obj.getString("remarkName");
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}

			try {
				this.myName = obj.getString("myname");
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}

			try {
				this.forwardContent = obj.getString("forwardContent");
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}

			this.Type = obj.getString("Type");
			this.sourceUserId = obj.getString("sourceUserId");
			this.userId = obj.getString("userId");
			this.publishDate = obj.getString("publishDate");
			this.contentId = obj.getString("contentId");
			this.friendName = obj.getString("friendName");
			this.friendId = obj.getString("friendId");
			this.content = obj.getString("content");
			// /////////////Comments/////////////////////
			if (!obj.getString("Comment").equals("[]")) {
				JSONArray Comments = obj.getJSONArray("Comment");

				for (int i = 0; i < Comments.length(); i++) {

					JSONObject object = Comments.getJSONObject(i);
					Comment mComment = new Comment(object);
					comments.add(mComment);

				}
			}

			if (!obj.getString("Love").equals("[]")) {
				JSONArray Loves = obj.getJSONArray("Love");

				for (int i = 0; i < Loves.length(); i++) {

					JSONObject object = Loves.getJSONObject(i);
					// Love(JSONObject) catches its own JSONException, so an entry missing a key is
					// still added with some fields null.
					Love mLove = new Love(object);

					loves.add(mLove);

				}
			}
			
			// contentPic is required, and getString gives "null" for a JSON null. A value like
			// "a.jpg,b.jpg" splits into pics [a.jpg, b.jpg]; an empty string or "null" leaves pics
			// empty.
			picPath = obj.getString("contentPic");
			if (picPath != null) {
				if (!picPath.equals("") && !picPath.equals("null")) {
					String[] picPaths = picPath.split(",");
					if (picPaths != null && picPaths.length > 0) {
						for (String mUrl : picPaths) {
							pics.add(mUrl);
						}
					}
				}
			}

			// Stops at the first like whose commentUserId equals logid. With logid "42" and likes
			// from users 7 and 42, loveId takes the second like's commentId and isLove becomes
			// true.
			for (Love love : loves) {
				if (love.getCommentUserId() == Integer.parseInt(logid)) {
					this.loveId = love.getCommentId();
					this.isLove = true;
					break;
				}
			}
		} catch (JSONException e) {
			Log.v(TAG, e.getMessage());
		}

	}

}
