package stubs.ops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The SOAP side of the messaging hub (WebService_Private_Chat, WebService_Flock_Chat and the
 * system messages of WebService): friend and flock requests and their answers, which the chat
 * socket carries too; the chat messages the app also writes through insert_u_Message; and the
 * scans of the legacy pollers. Records: "friendRequests" {id, userId, friendId, message,
 * dateSet}, "flockRequests" {id, userId, flockId, message, dateSet}, "chatMessages" {id, sender,
 * receiver, flock ("0" for private), message, dateSet}, "systemMessages" {id, userId (receiver),
 * senderId, senderName, type (-10 friend request, -20 flock request), extra, flockId, text,
 * dateSet, delivered}.
 */
public class ChatOps {

	public static void register() {
		Soap.add(Soap.PRIVATE, "friend_application", ChatOps::friendApplication);
		Soap.add(Soap.PRIVATE, "friend_agree_add_yes", ChatOps::friendAgreeYes);
		Soap.add(Soap.PRIVATE, "friend_agree_add_no", ChatOps::friendAgreeNo);
		Soap.add(Soap.PRIVATE, "friend_delete", ChatOps::friendDelete);
		Soap.add(Soap.PRIVATE, "insert_u_Message", ChatOps::insertMessage);
		Soap.add(Soap.PRIVATE, "read_u_Friends_u_Message_newmsg_New_2013", ChatOps::scanFriendMessages);
		// WebService_Flock_Chat: its own calls, and those it makes through WebService.callWS
		Soap.add(Soap.FLOCK, "insert_u_Message", ChatOps::insertMessage);
		Soap.add(Soap.FLOCK, "read_u_FlockList_u_Message_newmsg", ChatOps::scanFlockMessages);
		Soap.add(Soap.ASMX, "flock_application", ChatOps::flockApplication);
		Soap.add(Soap.ASMX, "flock_info", ChatOps::flockInfo);
		Soap.add(Soap.ASMX, "flock_agree_add_yes", ChatOps::flockAgreeYes);
		Soap.add(Soap.ASMX, "flock_agree_add_no", ChatOps::flockAgreeNo);
		Soap.add(Soap.ASMX, "flock_delete", ChatOps::flockDelete);
		Soap.add(Soap.ASMX, "read_user_system_msg", ChatOps::systemMessages);
		// the answers to the class-management requests of the chat socket (msgTypes 52, 43, 46)
		Soap.add(Soap.JAVA, "updateClassAdminChange", ChatOps::acceptClassAdmin);
		Soap.add(Soap.JAVA, "answerOfStudent", ChatOps::acceptParent);
		Soap.add(Soap.JAVA, "answerOfAdmin", ChatOps::acceptClassMember);
	}

	private static JSONObject find(List<JSONObject> list, String k1, String v1, String k2, String v2) {
		synchronized (Store.get()) {
			for (JSONObject o : list)
				if (o.optString(k1).equals(v1) && o.optString(k2).equals(v2))
					return o;
		}
		return null;
	}

	private static void systemMessage(Store s, String to, Store.User from, String type, String extra, String flockId,
			String text) throws Exception {
		JSONObject m = new JSONObject();
		m.put("id", s.newId());
		m.put("userId", to);
		m.put("senderId", from.id);
		m.put("senderName", from.myName);
		m.put("type", type);
		m.put("extra", extra);
		m.put("flockId", flockId);
		m.put("text", text);
		m.put("dateSet", Store.now());
		m.put("delivered", false);
		synchronized (s) {
			s.records("systemMessages").add(m);
		}
	}

	// ---------------------------------------------------------------- friends

	/**
	 * friend_application(userID, friendID, Flock -10, Message): the request is kept, and the
	 * friend finds it among his system messages; "true", or "false" for an unknown user, oneself
	 * or a friend already.
	 */
	static String friendApplication(Soap.Call c) throws Exception {
		Store s = c.store();
		String user = c.get("userID").trim(), friend = c.get("friendID").trim();
		Store.User u = s.user(user);
		if (u == null || s.user(friend) == null || user.equals(friend) || s.areFriends(user, friend))
			return "false";
		List<JSONObject> requests = s.records("friendRequests");
		if (find(requests, "userId", user, "friendId", friend) == null) {
			JSONObject r = new JSONObject();
			r.put("id", s.newId());
			r.put("userId", user);
			r.put("friendId", friend);
			r.put("message", c.get("Message"));
			r.put("dateSet", Store.now());
			synchronized (s) {
				requests.add(r);
			}
		}
		systemMessage(s, friend, u, "-10", "", "0", c.get("Message"));
		return "true";
	}

	/**
	 * friend_agree_add_yes(userID = the accepter, friendID = the applicant, Flock -11): the
	 * applicant's confirmation; they are friends then ("true"), unless no request of his was
	 * accepted.
	 */
	static String friendAgreeYes(Soap.Call c) {
		Store s = c.store();
		String accepter = c.get("userID").trim(), applicant = c.get("friendID").trim();
		JSONObject r = find(s.records("friendRequests"), "userId", applicant, "friendId", accepter);
		if (r == null && !s.areFriends(accepter, applicant))
			return "false";
		s.addFriends(accepter, applicant);
		synchronized (s) {
			s.records("friendRequests").remove(r);
		}
		return "true";
	}

	/** friend_agree_add_no(userID = the refuser, friendID = the applicant, Flock -12): the request is dropped; "true". */
	static String friendAgreeNo(Soap.Call c) {
		Store s = c.store();
		JSONObject r = find(s.records("friendRequests"), "userId", c.get("friendID").trim(), "friendId",
				c.get("userID").trim());
		synchronized (s) {
			s.records("friendRequests").remove(r);
		}
		return "true";
	}

	/** friend_delete(userID, friendID): "true" when they were friends and are no longer. */
	static String friendDelete(Soap.Call c) {
		Store s = c.store();
		String a = c.get("userID").trim(), b = c.get("friendID").trim();
		if (!s.areFriends(a, b))
			return "false";
		s.removeFriends(a, b);
		return "true";
	}

	// ---------------------------------------------------------------- flocks

	/**
	 * flock_application(userID, userIDByReceiver = the owner, BabyID = the flock, Flock -20,
	 * Message): "true" when the flock exists and the user is not in it yet; the owner finds the
	 * request among his system messages.
	 */
	static String flockApplication(Soap.Call c) throws Exception {
		Store s = c.store();
		String user = c.get("userID").trim(), flockId = c.get("BabyID").trim();
		Store.User u = s.user(user);
		Store.Flock f = s.flock(flockId);
		if (u == null || f == null || f.members.contains(user))
			return "false";
		List<JSONObject> requests = s.records("flockRequests");
		if (find(requests, "userId", user, "flockId", flockId) == null) {
			JSONObject r = new JSONObject();
			r.put("id", s.newId());
			r.put("userId", user);
			r.put("flockId", flockId);
			r.put("message", c.get("Message"));
			r.put("dateSet", Store.now());
			synchronized (s) {
				requests.add(r);
			}
		}
		systemMessage(s, f.ownerId, u, "-20", "", flockId, c.get("Message"));
		return "true";
	}

	/** flock_info(FlockID): FlockID!@#owner!@#name!@#slogan!@#dateSet, "" for no such flock. */
	static String flockInfo(Soap.Call c) {
		Store.Flock f = c.store().flock(c.get("FlockID").trim());
		return f == null ? "" : Fmt.rec(f.id, f.ownerId, f.name, f.slogan, f.dateSet);
	}

	/** flock_agree_add_yes(userID = the applicant, BabyID = the flock, Flock -21): he is a member; "true". */
	static String flockAgreeYes(Soap.Call c) {
		Store s = c.store();
		String user = c.get("userID").trim(), flockId = c.get("BabyID").trim();
		if (s.user(user) == null || s.flock(flockId) == null)
			return "false";
		s.addFlockMember(flockId, user);
		JSONObject r = find(s.records("flockRequests"), "userId", user, "flockId", flockId);
		synchronized (s) {
			s.records("flockRequests").remove(r);
		}
		return "true";
	}

	/** flock_agree_add_no(userID = the applicant, BabyID = the flock, Flock -22): the request is dropped; "true". */
	static String flockAgreeNo(Soap.Call c) {
		Store s = c.store();
		JSONObject r = find(s.records("flockRequests"), "userId", c.get("userID").trim(), "flockId",
				c.get("BabyID").trim());
		synchronized (s) {
			s.records("flockRequests").remove(r);
		}
		return "true";
	}

	/** flock_delete(userID, FlockID): the user leaves the flock; "true" when he was a member. */
	static String flockDelete(Soap.Call c) {
		Store s = c.store();
		Store.Flock f = s.flock(c.get("FlockID").trim());
		String user = c.get("userID").trim();
		if (f == null || !f.members.contains(user))
			return "false";
		s.removeFlockMember(f.id, user);
		return "true";
	}

	// ---------------------------------------------------------------- messages

	/**
	 * insert_u_Message(BabyID, userIDByReceiver, RoleIntro, userIDBySend, Flock, Message, DateSet):
	 * the message is kept ("true"); Flock is the flock's id, 0 for a private message.
	 */
	static String insertMessage(Soap.Call c) throws Exception {
		Store s = c.store();
		if (s.user(c.get("userIDBySend").trim()) == null)
			return "false";
		JSONObject m = new JSONObject();
		m.put("id", s.newId());
		m.put("sender", c.get("userIDBySend").trim());
		m.put("receiver", c.get("userIDByReceiver").trim());
		m.put("flock", c.get("Flock").trim());
		m.put("message", c.get("Message"));
		m.put("dateSet", c.get("DateSet"));
		synchronized (s) {
			s.records("chatMessages").add(m);
		}
		return "true";
	}

	/**
	 * read_u_Friends_u_Message_newmsg_New_2013(userIDByReceiver, userLastMIDListStr =
	 * "sender#lastId,..."): one record sender!@#count per listed sender with private messages to
	 * the user newer than his last id.
	 */
	static String scanFriendMessages(Soap.Call c) {
		Store s = c.store();
		String me = c.get("userIDByReceiver").trim();
		StringBuilder b = new StringBuilder();
		for (String entry : c.get("userLastMIDListStr").split(",")) {
			String[] p = entry.trim().split("#");
			if (p[0].length() == 0)
				continue;
			long last = p.length > 1 ? Long.parseLong(p[1].trim()) : 0;
			int n = 0;
			synchronized (s) {
				for (JSONObject m : s.records("chatMessages"))
					if (m.optString("flock").equals("0") && m.optString("receiver").equals(me)
							&& m.optString("sender").equals(p[0]) && Long.parseLong(m.optString("id")) > last)
						n++;
			}
			if (n > 0)
				b.append(Fmt.rec(p[0], String.valueOf(n)));
		}
		return b.toString();
	}

	/**
	 * read_u_FlockList_u_Message_newmsg(userIDByReceiver): one record count!@#user!@#flockId per
	 * flock of the user with messages from the other members.
	 */
	static String scanFlockMessages(Soap.Call c) {
		Store s = c.store();
		String me = c.get("userIDByReceiver").trim();
		StringBuilder b = new StringBuilder();
		for (Store.Flock f : s.flocksOf(me)) {
			int n = 0;
			synchronized (s) {
				for (JSONObject m : s.records("chatMessages"))
					if (m.optString("flock").equals(f.id) && !m.optString("sender").equals(me))
						n++;
			}
			if (n > 0)
				b.append(Fmt.rec(String.valueOf(n), me, f.id));
		}
		return b.toString();
	}

	/**
	 * read_user_system_msg(userID): the user's system messages not delivered yet (then they are),
	 * each senderId!@#senderName!@#dateSet!@#type!@#extra!@#flockId!@#text.
	 */
	static String systemMessages(Soap.Call c) throws Exception {
		Store s = c.store();
		String me = c.get("userID").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject m : s.records("systemMessages"))
				if (m.optString("userId").equals(me) && !m.optBoolean("delivered")) {
					m.put("delivered", true);
					out.add(m);
				}
		}
		StringBuilder b = new StringBuilder();
		for (JSONObject m : out)
			b.append(Fmt.rec(m.optString("senderId"), m.optString("senderName"), m.optString("dateSet"),
					m.optString("type"), m.optString("extra"), m.optString("flockId"), m.optString("text")));
		return b.toString();
	}

	// ---------------------------------------------------------------- class-management requests

	private static String status(String code) throws Exception {
		JSONObject o = new JSONObject();
		o.put("Status", code);
		return o.toString();
	}

	/**
	 * updateClassAdminChange {userID, changeID = the admin who hands over, classID, isAccept}: the
	 * user becomes the class's admin: Status "0"; "2" when changeID is no longer its admin (it was
	 * handed to someone already), "1" for an unknown user or class.
	 */
	static String acceptClassAdmin(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("userID").trim());
		Store.SchoolClass k = s.schoolClass(c.get("classID").trim());
		if (u == null || k == null)
			return status("1");
		synchronized (s) {
			if (!k.adminId.equals(c.get("changeID").trim()))
				return status("2");
			k.adminId = u.id;
		}
		return status("0");
	}

	/**
	 * answerOfStudent {classId, parentId, childId, part, isAgree, parentName}: the child accepts
	 * the parent's link: Status "0"; "2" when they are linked already, "1" for unknown users.
	 */
	static String acceptParent(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User parent = s.user(c.get("parentId").trim()), child = s.user(c.get("childId").trim());
		if (parent == null || child == null)
			return status("1");
		if (s.childrenOf(parent.id).contains(child))
			return status("2");
		s.linkParent(parent.id, child.id);
		return status("0");
	}

	/**
	 * answerOfAdmin {classId, schoolId, userId, isAgree, isStudent, userName}: the class admin takes
	 * the user into the class, as a student of it (isStudent 1, or without isStudent when he
	 * applied as a student) or as one of its teachers, and his applications to it are answered:
	 * Status "0", "1" for an unknown user or class.
	 */
	static String acceptClassMember(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("userId").trim());
		Store.SchoolClass k = s.schoolClass(c.get("classId").trim());
		if (u == null || k == null)
			return status("1");
		synchronized (s) {
			String applied = ClassOps.answerApplication(s, u.id, k.id);
			String isStudent = c.get("isStudent") == null ? applied : c.get("isStudent").trim();
			ClassOps.join(s, u, k, "1".equals(isStudent));
		}
		return status("0");
	}
}
