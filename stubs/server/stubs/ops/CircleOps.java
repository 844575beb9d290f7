package stubs.ops;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The circle of friends (朋友圈): posts, their likes and comments, forwards, collections with their
 * folders, and circles (圈子, the friend groups a post is published to). Callers: CircleFriendAcitvity,
 * CircleFriendIndexActivity, ShuoShuoRelease/ForwardActivity, CollectionKindManagerActivity,
 * QuanZiList/Create/UpdateActivity, ReleaseSignatureActivity, FeedbackHelp and Feedback_Help.
 * Records: "circlePosts" {id, userId, content, contentPic (comma list), groupId, publishDate, type
 * ("" or 转发), forwardContent, sourceContentId, sourceUserId, comments: [{id, userId, content,
 * date}], loves: [{id, userId}]}; "circles" {id, userId (owner), groupName, position, all (true for
 * the owner's 我的好友 circle, whose members are his friends), members: [{friendId, friendName,
 * remarkName}]}; "collections" {id, userId, contentId, collectedUserId, groupId, content, classifyId
 * ("0" = none), date}; "collectionFolders" {id, userId, classifyName, position, classifyType,
 * classifyPassword}. A post is seen by its author and by the members of its circle.
 */
public class CircleOps {

	public static final String DEFAULT_CIRCLE = "我的好友";

	public static void register() {
		Soap.add(Soap.JAVA, "getMyFriendMsgList", CircleOps::feed);
		Soap.add(Soap.JAVA, "getMyContent", CircleOps::myContent);
		Soap.add(Soap.JAVA, "getRelaMine", CircleOps::relaMine);
		Soap.add(Soap.JAVA, "publishMsg", CircleOps::publish);
		Soap.add(Soap.JAVA, "forwardMsg", CircleOps::forward);
		Soap.add(Soap.JAVA, "commentMsg", CircleOps::comment);
		Soap.add(Soap.JAVA, "loveMsg", CircleOps::love);
		Soap.add(Soap.JAVA, "cancelLoveMsg", CircleOps::cancelLove);
		Soap.add(Soap.JAVA, "collectionMsg", CircleOps::collect);
		Soap.add(Soap.JAVA, "getMyCollectionList", CircleOps::collections);
		Soap.add(Soap.JAVA, "getMyCollectionListByClassify", CircleOps::collectionsOfFolder);
		Soap.add(Soap.JAVA, "getClassifyList", CircleOps::folders);
		Soap.add(Soap.JAVA, "addClassify", CircleOps::addFolder);
		Soap.add(Soap.JAVA, "deleteClassify", CircleOps::deleteFolder);
		Soap.add(Soap.JAVA, "cutCollection", CircleOps::cutCollection);
		Soap.add(Soap.JAVA, "copyCollection", CircleOps::copyCollection);
		Soap.add(Soap.JAVA, "cancelCollection", CircleOps::cancelCollection);
		Soap.add(Soap.JAVA, "getGroupName", CircleOps::circleNames);
		Soap.add(Soap.JAVA, "getGroupMember", CircleOps::circleMembers);
		Soap.add(Soap.JAVA, "buildGroup", CircleOps::buildCircle);
		Soap.add(Soap.JAVA, "deleteGroup", CircleOps::deleteCircle);
		Soap.add(Soap.JAVA, "exitGroup", CircleOps::exitCircle);
		Soap.add(Soap.JAVA, "updateUserSignature", CircleOps::signature);
	}

	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static JSONObject find(Store s, String kind, String id) {
		for (JSONObject o : s.records(kind))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	static String fail() throws Exception {
		JSONObject o = new JSONObject();
		o.put("Status", "1");
		return o.toString();
	}

	/** The records of a page: pageIndex counts pages of pageSize, from 0. */
	static <T> List<T> page(Soap.Call c, List<T> all) {
		int size = p(c, "pageSize").length() == 0 ? all.size() : Integer.parseInt(p(c, "pageSize"));
		int from = p(c, "pageIndex").length() == 0 ? 0 : Integer.parseInt(p(c, "pageIndex")) * size;
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	// ---------------------------------------------------------------- circles

	/** The user's circles, his 我的好友 circle first (made at the first call). */
	static List<JSONObject> circlesOf(Store s, String userId) throws Exception {
		synchronized (s) {
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject o : s.records("circles"))
				if (o.optString("userId").equals(userId))
					r.add(o);
			for (JSONObject o : r)
				if (o.optBoolean("all"))
					return r;
			JSONObject d = new JSONObject();
			d.put("id", s.newId());
			d.put("userId", userId);
			d.put("groupName", DEFAULT_CIRCLE);
			d.put("position", "0");
			d.put("all", true);
			d.put("members", new JSONArray());
			s.records("circles").add(d);
			r.add(0, d);
			return r;
		}
	}

	/** The ids of a circle's members (the owner's friends for his 我的好友 circle). */
	static List<String> members(Store s, JSONObject circle) {
		List<String> r = new ArrayList<String>();
		if (circle.optBoolean("all")) {
			for (Store.User u : s.friendsOf(circle.optString("userId")))
				r.add(u.id);
			return r;
		}
		JSONArray a = circle.optJSONArray("members");
		for (int i = 0; a != null && i < a.length(); i++)
			r.add(a.optJSONObject(i).optString("friendId"));
		return r;
	}

	/** getGroupName {userId}: Friends: [{groupId, groupName}], the circles he can publish to. */
	static String circleNames(Soap.Call c) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : circlesOf(c.store(), p(c, "userId"))) {
			JSONObject g = new JSONObject();
			g.put("groupId", o.optString("id"));
			g.put("groupName", o.optString("groupName"));
			a.put(g);
		}
		return Fmt.ok().put("Friends", a).toString();
	}

	/**
	 * getGroupMember {userId}: Msg: [{position, groupId, groupName, userid (owner), Total, Friends:
	 * [{groupId, remarkName, userId, friendName, friendId}]}], his circles and the circles of others
	 * he is a member of.
	 */
	static String circleMembers(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = p(c, "userId");
		List<JSONObject> list = circlesOf(s, userId);
		for (JSONObject o : s.records("circles"))
			if (!o.optBoolean("all") && !list.contains(o) && members(s, o).contains(userId))
				list.add(o);
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			JSONArray friends = new JSONArray();
			for (String id : members(s, o)) {
				Store.User u = s.user(id);
				JSONObject f = new JSONObject();
				f.put("groupId", o.optString("id"));
				f.put("remarkName", u == null ? "" : u.nickName);
				f.put("userId", o.optString("userId"));
				f.put("friendName", u == null ? "" : u.myName);
				f.put("friendId", id);
				friends.put(f);
			}
			JSONObject g = new JSONObject();
			g.put("position", o.optString("position"));
			g.put("groupId", o.optString("id"));
			g.put("groupName", o.optString("groupName"));
			g.put("userid", o.optString("userId"));
			g.put("Total", String.valueOf(friends.length()));
			g.put("Friends", friends);
			a.put(g);
		}
		return Fmt.ok().put("Msg", a).toString();
	}

	/**
	 * buildGroup {userId, groupName, position, groupId (0 = new), "friendInfo": JSON array text of
	 * {friendId, friendName, remarkName}}: creates the circle or replaces its name and members.
	 */
	static String buildCircle(Soap.Call c) throws Exception {
		Store s = c.store();
		String groupName = p(c, "groupName");
		if (groupName.length() == 0)
			return fail();
		JSONArray members = new JSONArray(p(c, "friendInfo").length() == 0 ? "[]" : p(c, "friendInfo"));
		String groupId = p(c, "groupId");
		JSONObject circle;
		if (groupId.length() == 0 || "0".equals(groupId)) {
			circle = new JSONObject();
			circle.put("id", s.newId());
			circle.put("userId", p(c, "userId"));
			circle.put("position", p(c, "position"));
			s.records("circles").add(circle);
		} else if ((circle = find(s, "circles", groupId)) == null)
			return fail();
		circle.put("groupName", groupName);
		circle.put("members", members);
		circle.remove("all");
		return Fmt.ok().put("groupId", circle.optString("id")).toString();
	}

	/** deleteGroup {groupId}: removes the circle. */
	static String deleteCircle(Soap.Call c) throws Exception {
		JSONObject circle = find(c.store(), "circles", p(c, "groupId"));
		if (circle == null)
			return fail();
		c.store().records("circles").remove(circle);
		return Fmt.ok().toString();
	}

	/** exitGroup {groupId, userId}: takes the user out of the circle's members. */
	static String exitCircle(Soap.Call c) throws Exception {
		JSONObject circle = find(c.store(), "circles", p(c, "groupId"));
		if (circle == null)
			return fail();
		JSONArray a = circle.optJSONArray("members");
		for (int i = a == null ? -1 : a.length() - 1; i >= 0; i--)
			if (a.optJSONObject(i).optString("friendId").equals(p(c, "userId")))
				a.remove(i);
		return Fmt.ok().toString();
	}

	/** updateUserSignature {userId, signature}. */
	static String signature(Soap.Call c) throws Exception {
		Store.User u = c.store().user(p(c, "userId"));
		if (u == null)
			return fail();
		u.signature = p(c, "signature");
		return Fmt.ok().toString();
	}

	// ---------------------------------------------------------------- posts

	/** Whether the user sees the post: he wrote it or is a member of its circle. */
	static boolean sees(Store s, String userId, JSONObject post) {
		if (post.optString("userId").equals(userId))
			return true;
		JSONObject circle = find(s, "circles", post.optString("groupId"));
		return circle != null && members(s, circle).contains(userId);
	}

	/** Posts newest first. */
	static List<JSONObject> posts(Store s) {
		List<JSONObject> r = new ArrayList<JSONObject>(s.records("circlePosts"));
		java.util.Collections.reverse(r);
		return r;
	}

	/** A post as FriendMessage reads it, for the viewer userId. */
	static JSONObject message(Store s, JSONObject post, String userId) throws Exception {
		Store.User author = s.user(post.optString("userId"));
		JSONObject circle = find(s, "circles", post.optString("groupId"));
		JSONObject m = new JSONObject();
		m.put("icon_icq", "");
		m.put("icon", author == null ? Fmt.DEFAULT_ICON : Fmt.icon(author));
		m.put("groupId", post.optString("groupId"));
		m.put("groupName", circle == null ? "" : circle.optString("groupName"));
		m.put("remarkName", author == null ? "" : author.nickName);
		m.put("myname", author == null ? "" : author.myName);
		m.put("forwardContent", post.optString("forwardContent"));
		m.put("Type", post.optString("type"));
		m.put("sourceUserId", post.optString("sourceUserId"));
		m.put("userId", userId);
		m.put("publishDate", post.optString("publishDate"));
		m.put("contentId", post.optString("id"));
		m.put("friendName", author == null ? "" : author.myName);
		m.put("friendId", post.optString("userId"));
		m.put("content", post.optString("content"));
		JSONArray comments = new JSONArray();
		JSONArray a = post.optJSONArray("comments");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Store.User u = s.user(o.optString("userId"));
			JSONObject r = new JSONObject();
			r.put("icon_icq", "");
			r.put("icon", u == null ? Fmt.DEFAULT_ICON : Fmt.icon(u));
			r.put("commentUserId", Integer.parseInt(o.optString("userId")));
			r.put("myname", u == null ? "" : u.myName);
			r.put("content", o.optString("content"));
			comments.put(r);
		}
		m.put("Comment", comments);
		JSONArray loves = new JSONArray();
		a = post.optJSONArray("loves");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Store.User u = s.user(o.optString("userId"));
			JSONObject r = new JSONObject();
			r.put("icon_icq", "");
			r.put("icon", u == null ? Fmt.DEFAULT_ICON : Fmt.icon(u));
			r.put("commentUserId", Integer.parseInt(o.optString("userId")));
			r.put("myname", u == null ? "" : u.myName);
			r.put("commentId", Integer.parseInt(o.optString("id")));
			loves.put(r);
		}
		m.put("Love", loves);
		m.put("contentPic", post.optString("contentPic"));
		return m;
	}

	static String messages(Soap.Call c, String key, List<JSONObject> posts) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject post : page(c, posts))
			a.put(message(c.store(), post, p(c, "userId")));
		return Fmt.ok().put(key, a).toString();
	}

	/** getMyFriendMsgList {userId, pageSize, pageIndex}: Msg: the posts he sees, newest first. */
	static String feed(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject post : posts(s))
				if (sees(s, p(c, "userId"), post))
					r.add(post);
			return messages(c, "Msg", r);
		}
	}

	/** getMyContent {userId, pageSize, pageIndex}: Collection: his own posts. */
	static String myContent(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject post : posts(s))
				if (post.optString("userId").equals(p(c, "userId")))
					r.add(post);
			return messages(c, "Collection", r);
		}
	}

	/**
	 * getRelaMine {userId, pageSize, pageIndex}: Collection: the posts about him, his posts that
	 * others liked or commented on and the posts he liked or commented on.
	 */
	static String relaMine(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = p(c, "userId");
		synchronized (s) {
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject post : posts(s)) {
				boolean mine = post.optString("userId").equals(userId);
				boolean related = false;
				for (String kind : new String[] { "comments", "loves" }) {
					JSONArray a = post.optJSONArray(kind);
					for (int i = 0; a != null && i < a.length(); i++) {
						String who = a.getJSONObject(i).optString("userId");
						if (mine ? !who.equals(userId) : who.equals(userId))
							related = true;
					}
				}
				if (related && sees(s, userId, post))
					r.add(post);
			}
			return messages(c, "Collection", r);
		}
	}

	static JSONObject newPost(Soap.Call c, String content) throws Exception {
		Store s = c.store();
		JSONObject post = new JSONObject();
		post.put("id", s.newId());
		post.put("userId", p(c, "userId"));
		post.put("content", content);
		post.put("contentPic", p(c, "picPath"));
		post.put("groupId", p(c, "groupId"));
		post.put("publishDate", Store.now());
		post.put("type", "");
		post.put("comments", new JSONArray());
		post.put("loves", new JSONArray());
		return post;
	}

	/** publishMsg {userId, context, picPath (comma list of uploaded paths), groupId}. */
	static String publish(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject circle = find(s, "circles", p(c, "groupId"));
		if (circle == null || !circle.optString("userId").equals(p(c, "userId")))
			return fail();
		JSONObject post = newPost(c, p(c, "context"));
		s.records("circlePosts").add(post);
		return Fmt.ok().put("contentId", post.optString("id")).toString();
	}

	/**
	 * forwardMsg {userId, context (his words), picPath, sourceContentId, sourceUserId, groupId}: a
	 * post of type 转发 that carries the source post's text.
	 */
	static String forward(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject source = find(s, "circlePosts", p(c, "sourceContentId"));
		JSONObject circle = find(s, "circles", p(c, "groupId"));
		if (source == null || circle == null || !circle.optString("userId").equals(p(c, "userId")))
			return fail();
		JSONObject post = newPost(c, p(c, "context"));
		post.put("type", "转发");
		post.put("forwardContent", source.optString("content"));
		post.put("sourceContentId", source.optString("id"));
		post.put("sourceUserId", source.optString("userId"));
		if (p(c, "picPath").length() == 0)
			post.put("contentPic", source.optString("contentPic"));
		s.records("circlePosts").add(post);
		return Fmt.ok().put("contentId", post.optString("id")).toString();
	}

	/** commentMsg {userId, contentId, groupId, context, commentUserId}: a comment by commentUserId. */
	static String comment(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject post = find(s, "circlePosts", p(c, "contentId"));
		if (post == null || p(c, "context").length() == 0 || !sees(s, p(c, "commentUserId"), post))
			return fail();
		JSONObject o = new JSONObject();
		o.put("id", s.newId());
		o.put("userId", p(c, "commentUserId"));
		o.put("content", p(c, "context"));
		o.put("date", Store.now());
		synchronized (s) {
			post.getJSONArray("comments").put(o);
		}
		return Fmt.ok().toString();
	}

	/**
	 * loveMsg {userId (the post's author), contentId, groupId, commentUserId}: a like by
	 * commentUserId; CommentId (int) is the like's id, the one he already has when he liked it before.
	 */
	static String love(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject post = find(s, "circlePosts", p(c, "contentId"));
		if (post == null || !sees(s, p(c, "commentUserId"), post))
			return fail();
		synchronized (s) {
			JSONArray a = post.getJSONArray("loves");
			for (int i = 0; i < a.length(); i++)
				if (a.getJSONObject(i).optString("userId").equals(p(c, "commentUserId")))
					return Fmt.ok().put("CommentId", Integer.parseInt(a.getJSONObject(i).optString("id"))).toString();
			JSONObject o = new JSONObject();
			o.put("id", s.newId());
			o.put("userId", p(c, "commentUserId"));
			a.put(o);
			return Fmt.ok().put("CommentId", Integer.parseInt(o.optString("id"))).toString();
		}
	}

	/** cancelLoveMsg {userId, contentId, commentId}: removes his like of that id. */
	static String cancelLove(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject post = find(s, "circlePosts", p(c, "contentId"));
		if (post == null)
			return fail();
		synchronized (s) {
			JSONArray a = post.getJSONArray("loves");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				if (o.optString("id").equals(p(c, "commentId")) && o.optString("userId").equals(p(c, "userId"))) {
					a.remove(i);
					return Fmt.ok().toString();
				}
			}
		}
		return fail();
	}

	// ---------------------------------------------------------------- collections

	/**
	 * collectionMsg {userId, groupId, content, collectedUserId, collectedContentId}: collects the
	 * post, outside any folder.
	 */
	static String collect(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject post = find(s, "circlePosts", p(c, "collectedContentId"));
		if (post == null || !sees(s, p(c, "userId"), post))
			return fail();
		JSONObject o = new JSONObject();
		o.put("id", s.newId());
		o.put("userId", p(c, "userId"));
		o.put("contentId", post.optString("id"));
		o.put("collectedUserId", post.optString("userId"));
		o.put("groupId", post.optString("groupId"));
		o.put("content", p(c, "content"));
		o.put("classifyId", "0");
		o.put("date", Store.now());
		s.records("collections").add(o);
		return Fmt.ok().put("collectionId", o.optString("id")).toString();
	}

	/** A collection as CollectedMessage reads it; an empty text stands for the post's own text. */
	static JSONObject collected(Store s, JSONObject o) throws Exception {
		JSONObject post = find(s, "circlePosts", o.optString("contentId"));
		Store.User author = s.user(o.optString("collectedUserId"));
		JSONObject circle = find(s, "circles", o.optString("groupId"));
		JSONObject folder = find(s, "collectionFolders", o.optString("classifyId"));
		String content = o.optString("content");
		if (content.length() == 0 && post != null)
			content = post.optString("content");
		JSONObject m = new JSONObject();
		m.put("icon_icq", "");
		m.put("icon", author == null ? Fmt.DEFAULT_ICON : Fmt.icon(author));
		m.put("GroupName", circle == null ? "" : circle.optString("groupName"));
		m.put("collectionId", o.optString("id"));
		m.put("CollectedContentID", o.optString("contentId"));
		m.put("CollectedDate", o.optString("date"));
		m.put("type", "1");
		m.put("friendId", o.optString("collectedUserId"));
		m.put("content", content);
		m.put("myName", author == null ? "" : author.myName);
		m.put("userId", o.optString("userId"));
		m.put("nickName", author == null ? "" : author.myName);
		m.put("collectedUserId", o.optString("collectedUserId"));
		m.put("groupid", o.optString("groupId"));
		m.put("classifyId", o.optString("classifyId"));
		m.put("publishDate", post == null ? "" : post.optString("publishDate"));
		if (folder != null) {
			m.put("classType", folder.optString("classifyName"));
			m.put("classifyName", folder.optString("classifyName"));
		}
		return m;
	}

	static String collectionList(Soap.Call c, String classifyId) throws Exception {
		Store s = c.store();
		synchronized (s) {
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject o : s.records("collections"))
				if (o.optString("userId").equals(p(c, "userId"))
						&& (classifyId == null || o.optString("classifyId").equals(classifyId)))
					r.add(0, o);
			JSONArray a = new JSONArray();
			for (JSONObject o : page(c, r))
				a.put(collected(s, o));
			return Fmt.ok().put("Collection", a).toString();
		}
	}

	/** getMyCollectionList {userId, pageSize, pageIndex}: Collection: his collections, newest first. */
	static String collections(Soap.Call c) throws Exception {
		return collectionList(c, null);
	}

	/** getMyCollectionListByClassify {userId, classifyId, pageSize, pageIndex}: those in a folder ("0": none). */
	static String collectionsOfFolder(Soap.Call c) throws Exception {
		return collectionList(c, p(c, "classifyId"));
	}

	static JSONObject folderJson(JSONObject f) throws Exception {
		JSONObject g = new JSONObject();
		g.put("position", f.optString("position"));
		g.put("classifyId", f.optString("id"));
		g.put("classifyType", f.optString("classifyType"));
		g.put("classifyPassword", f.optString("classifyPassword"));
		g.put("classifyName", f.optString("classifyName"));
		return g;
	}

	/** getClassifyList {userId, pageSize, pageIndex}: Classify: his folders. */
	static String folders(Soap.Call c) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject f : c.store().records("collectionFolders"))
			if (f.optString("userId").equals(p(c, "userId")))
				r.add(f);
		JSONArray a = new JSONArray();
		for (JSONObject f : page(c, r))
			a.put(folderJson(f));
		return Fmt.ok().put("Classify", a).toString();
	}

	/**
	 * addClassify {userId, classifyName, position, classifyType, passWord}: a new folder, answered
	 * at the top level with its fields.
	 */
	static String addFolder(Soap.Call c) throws Exception {
		Store s = c.store();
		if (p(c, "classifyName").length() == 0)
			return fail();
		JSONObject f = new JSONObject();
		f.put("id", s.newId());
		f.put("userId", p(c, "userId"));
		f.put("classifyName", p(c, "classifyName"));
		f.put("position", p(c, "position"));
		f.put("classifyType", p(c, "classifyType"));
		f.put("classifyPassword", p(c, "passWord"));
		s.records("collectionFolders").add(f);
		JSONObject r = folderJson(f);
		r.put("Status", "0");
		return r.toString();
	}

	/** deleteClassify {classifyId}: removes the folder; its collections go back outside any folder. */
	static String deleteFolder(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject f = find(s, "collectionFolders", p(c, "classifyId"));
		if (f == null)
			return fail();
		synchronized (s) {
			s.records("collectionFolders").remove(f);
			for (JSONObject o : s.records("collections"))
				if (o.optString("classifyId").equals(f.optString("id")))
					o.put("classifyId", "0");
		}
		return Fmt.ok().toString();
	}

	/**
	 * The user's collection named by collectedContentId: both callers (moveTo, copyTo) send the
	 * collection's id under that name.
	 */
	static JSONObject ownCollection(Soap.Call c) {
		JSONObject o = find(c.store(), "collections", p(c, "collectedContentId"));
		return o != null && o.optString("userId").equals(p(c, "userId")) ? o : null;
	}

	static JSONObject ownFolder(Soap.Call c) {
		JSONObject f = find(c.store(), "collectionFolders", p(c, "classifyId"));
		return f != null && f.optString("userId").equals(p(c, "userId")) ? f : null;
	}

	/** cutCollection {userId, classifyId, collectedContentId (the collection), ...}: moves it into the folder. */
	static String cutCollection(Soap.Call c) throws Exception {
		JSONObject o = ownCollection(c), f = ownFolder(c);
		if (o == null || f == null)
			return fail();
		o.put("classifyId", f.optString("id"));
		return Fmt.ok().toString();
	}

	/** copyCollection {userId, classifyId, collectedContentId (the collection), content, ...}: a copy in the folder. */
	static String copyCollection(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject o = ownCollection(c), f = ownFolder(c);
		if (o == null || f == null)
			return fail();
		JSONObject copy = new JSONObject(o.toString());
		copy.put("id", s.newId());
		copy.put("classifyId", f.optString("id"));
		copy.put("content", p(c, "content"));
		copy.put("date", Store.now());
		s.records("collections").add(copy);
		return Fmt.ok().toString();
	}

	/** cancelCollection {collectionId}: removes the collection. */
	static String cancelCollection(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			for (Iterator<JSONObject> i = s.records("collections").iterator(); i.hasNext();)
				if (i.next().optString("id").equals(p(c, "collectionId"))) {
					i.remove();
					return Fmt.ok().toString();
				}
		}
		return fail();
	}
}
