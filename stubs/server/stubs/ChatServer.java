package stubs;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.SimpleIoProcessorPool;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioProcessor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in for the app's chat server (ChatSeverice / ChatClientHandler): one UTF-8 line of
 * JSON per message over MINA, on 127.0.0.1 at the port of the system property stubs.chatPort
 * (default 7005). Logins are checked against the users of the {@link Store}, and friendships,
 * flocks and discussion groups made here are stored there, so the SOAP side sees them. A message
 * for a user who is not connected is kept and sent to him as {"msgOffline":[...]} on the first
 * msgType 0 after his next login (the one LoginActivity sends through ChatSeverice.getMsg).
 */
public class ChatServer extends IoHandlerAdapter {

	private static final String USER = "userId", ROLE = "role";
	/** The client's decoder takes lines of at most 80000 bytes; offline batches stay below. */
	private static final int MAX_BATCH = 60000;

	private static NioSocketAcceptor acceptor;
	/** the handler of the running server, for the pushes the servers send themselves */
	private static ChatServer running;

	private final Store store;
	private final ChatRecords records;
	/** the logged-in users' sessions */
	private final Map<String, IoSession> online = new HashMap<String, IoSession>();
	/** the messages kept for users who were not connected */
	private final Map<String, List<JSONObject>> offline = new HashMap<String, List<JSONObject>>();

	ChatServer(Store store) {
		this.store = store;
		this.records = new ChatRecords(store);
	}

	public static int port() {
		return Integer.parseInt(System.getProperty("stubs.chatPort", "7005"));
	}

	/** Starts the chat server on the port of stubs.chatPort (once); returns when it listens. */
	public static void start() {
		start(port());
	}

	public static synchronized void start(int port) {
		if (acceptor != null)
			return;
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubs-chat");
				t.setDaemon(true);
				return t;
			}
		});
		@SuppressWarnings({ "rawtypes", "unchecked" })
		NioSocketAcceptor a = new NioSocketAcceptor(pool, new SimpleIoProcessorPool(NioProcessor.class, pool));
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
		codec.setDecoderMaxLineLength(80000);
		codec.setEncoderMaxLineLength(80000);
		a.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		running = new ChatServer(Store.get());
		a.setHandler(running);
		a.setReuseAddress(true);
		try {
			a.bind(new InetSocketAddress("127.0.0.1", port));
		} catch (Exception e) {
			throw new RuntimeException("cannot listen on 127.0.0.1:" + port, e);
		}
		acceptor = a;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		String line = message.toString().trim();
		if (line.length() == 0)
			return;
		JSONObject m;
		try {
			// org.json reads the app's hand-built lines too (single quotes, unquoted values).
			m = new JSONObject(line);
		} catch (JSONException e) {
			System.err.println("stubs-chat: not a JSON object: " + line);
			return;
		}
		synchronized (this) {
			try {
				handle(session, m.optInt("msgType", -1), m);
			} catch (Exception e) {
				System.err.println("stubs-chat: cannot handle " + line);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		synchronized (this) {
			String id = (String) session.getAttribute(USER);
			if (id != null && online.get(id) == session)
				goOffline(id);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		System.err.println("stubs-chat: " + cause);
	}

	private void handle(IoSession session, int type, JSONObject m) throws Exception {
		switch (type) {
		case 32:
		case 57:
			login(session, type, m);
			break;
		case 0:
			identify(session, m);
			break;
		case 2:
			if (m.optString("userId").equals(session.getAttribute(USER)))
				goOffline(m.optString("userId"));
			break;
		case 3:
			presence(session);
			break;
		case 1:
			deliver(m.optString("receviceUserId"), copy(m, 1, true));
			break;
		case 4:
			deliverAll(records.chatMembers(m.optString("groupId")), m.optString("userId"), copy(m, 4, true));
			break;
		case 50:
			deliverAll(records.chatMembers(m.optString("groupId")), m.optString("sendUserId"), copy(m, 50, true));
			break;
		case 6: {
			JSONObject o = copy(m, 6, true);
			Store.User sender = store.user(m.optString("userId"));
			if (sender != null)
				o.put("friendIcon", stubs.ops.Fmt.icon(sender));
			deliver(m.optString("friendId"), o);
			break;
		}
		case 8:
			deliver(m.optString("friendId"), copy(m, 8, false));
			break;
		case 9: {
			// the accepter (userId) and the applicant (friendId) become friends; the applicant's
			// client reads msg as the accepter's avatar
			String accepter = m.optString("userId"), applicant = m.optString("friendId");
			Store.User u = store.user(accepter);
			if (u == null || store.user(applicant) == null)
				break;
			store.addFriends(accepter, applicant);
			JSONObject o = copy(m, 9, false);
			o.put("msg", stubs.ops.Fmt.icon(u));
			deliver(applicant, o);
			break;
		}
		case 10: {
			Store.Flock f = store.flock(m.optString("groupId"));
			if (f != null)
				deliver(f.ownerId, copy(m, 10, true));
			break;
		}
		case 13:
			// the owner (userId) accepts the applicant (receviceUserId) into the flock
			if (store.user(m.optString("receviceUserId")) != null)
				store.addFlockMember(m.optString("groupId"), m.optString("receviceUserId"));
			deliver(m.optString("receviceUserId"), copy(m, 13, false));
			break;
		case 11:
		case 61:
			deliver(m.optString("receviceUserId"), copy(m, type, false));
			break;
		case 48:
			createGroup(m);
			break;
		case 49:
			addGroupMembers(m);
			break;
		case 60:
			createFlock(m);
			break;
		case 62:
			quit(m);
			break;
		case 15:
		case 16:
		case 58:
			notice(type, m);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 29:
			push(type, m);
			break;
		case 55:
			// a homework for one student: the app notifies only type 22
			push(22, m);
			break;
		case 56:
			// an exam for one student: the app notifies only type 29
			push(29, m);
			break;
		case 43:
		case 52:
			deliver(m.optString("receviceUserId"), copy(m, type, false));
			break;
		case 46: {
			// a link-to-class request goes to the class admin the app names, else to the admin
			// of the class in msg ("classId,schoolId,role")
			String to = id(m, "receviceUserId");
			if (to.length() == 0) {
				Store.SchoolClass c = store.schoolClass(m.optString("msg").split(",")[0].trim());
				if (c != null)
					to = c.adminId;
			}
			deliver(to, copy(m, 46, false));
			break;
		}
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- login, presence

	private void login(IoSession session, int type, JSONObject m) throws Exception {
		Store.User u = store.login(m.optString("userId").trim(), m.optString("password"));
		if (u == null) {
			session.write(records.loginRefused().toString());
			return;
		}
		String role = u.role;
		if (type == 57 && records.roles(u).contains(m.optString("roleType")))
			role = m.optString("roleType");
		String old = (String) session.getAttribute(USER);
		if (old != null && !old.equals(u.id) && online.get(old) == session)
			goOffline(old);
		IoSession previous = online.put(u.id, session);
		if (previous != null && previous != session)
			previous.removeAttribute(USER);
		session.setAttribute(USER, u.id);
		session.setAttribute(ROLE, role);
		u.online = true;
		session.write(records.loginAnswer(u, role).toString());
		for (JSONObject o : records.lists(u, role))
			session.write(o.toString());
		presenceChanged(u.id);
	}

	/** msgType 0 of the logged-in user: sends what was kept for him while he was away. */
	private void identify(IoSession session, JSONObject m) {
		String id = m.optString("userId");
		if (!id.equals(session.getAttribute(USER)))
			return;
		List<JSONObject> kept = offline.remove(id);
		if (kept == null)
			return;
		JSONArray batch = new JSONArray();
		int size = 0;
		for (JSONObject o : kept) {
			int n = o.toString().getBytes(StandardCharsets.UTF_8).length;
			if (batch.length() > 0 && size + n > MAX_BATCH) {
				writeOffline(session, batch);
				batch = new JSONArray();
				size = 0;
			}
			batch.put(o);
			size += n + 1;
		}
		writeOffline(session, batch);
	}

	private void writeOffline(IoSession session, JSONArray batch) {
		try {
			session.write(new JSONObject().put("msgOffline", batch).toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private void goOffline(String id) throws Exception {
		IoSession s = online.remove(id);
		if (s != null)
			s.removeAttribute(USER);
		Store.User u = store.user(id);
		if (u != null)
			u.online = false;
		presenceChanged(id);
	}

	/** msgType 3: the online contacts of the user, as {"friend":[{"friendId":id},...]} in msg. */
	private JSONObject onlineContacts(IoSession session) throws Exception {
		Store.User u = store.user((String) session.getAttribute(USER));
		JSONArray a = new JSONArray();
		if (u != null)
			for (String id : records.contacts(u, (String) session.getAttribute(ROLE)))
				if (online.containsKey(id))
					a.put(new JSONObject().put("friendId", id));
		JSONObject o = new JSONObject();
		o.put("msgType", 3);
		o.put("msg", new JSONObject().put("friend", a).toString());
		return o;
	}

	private void presence(IoSession session) throws Exception {
		if (session.getAttribute(USER) != null)
			session.write(onlineContacts(session).toString());
	}

	/** Sends the connected users who have the user among their contacts their new online list. */
	private void presenceChanged(String id) throws Exception {
		for (Map.Entry<String, IoSession> e : online.entrySet()) {
			Store.User v = store.user(e.getKey());
			if (v != null && !v.id.equals(id)
					&& records.contacts(v, (String) e.getValue().getAttribute(ROLE)).contains(id))
				presence(e.getValue());
		}
	}

	// ---------------------------------------------------------------- delivery

	/** The message as it goes out: msgType as a number, currentDate added when asked. */
	private static JSONObject copy(JSONObject m, int type, boolean date) throws JSONException {
		JSONObject o = new JSONObject(m.toString());
		o.put("msgType", type);
		if (date)
			o.put("currentDate", Store.now());
		return o;
	}

	/** A user id field, "" when missing or null. */
	private static String id(JSONObject m, String key) {
		return m.isNull(key) ? "" : m.optString(key).trim();
	}

	/** To the user now if he is connected, else kept for his next login; unknown users get nothing. */
	private void deliver(String userId, JSONObject o) {
		IoSession s = online.get(userId);
		if (s != null && s.isConnected()) {
			s.write(o.toString());
			return;
		}
		if (store.user(userId) == null)
			return;
		List<JSONObject> kept = offline.get(userId);
		if (kept == null) {
			kept = new ArrayList<JSONObject>();
			offline.put(userId, kept);
		}
		kept.add(o);
	}

	private void deliverAll(List<String> userIds, String except, JSONObject o) {
		for (String id : userIds)
			if (!id.equals(except))
				deliver(id, o);
	}

	// ---------------------------------------------------------------- flocks and discussion groups

	/** The user ids of a member array sent by FlockCreateAcivity (msg: text of [{userId,...}]). */
	private static List<String> memberIds(JSONObject m) throws JSONException {
		List<String> r = new ArrayList<String>();
		JSONArray a = new JSONArray(m.optString("msg", "[]"));
		for (int i = 0; i < a.length(); i++) {
			String id = a.getJSONObject(i).optString("userId");
			if (id.length() > 0 && !r.contains(id))
				r.add(id);
		}
		return r;
	}

	/** 48: a new discussion group; 51 to the creator, 49 to the members. */
	private void createGroup(JSONObject m) throws Exception {
		String creator = m.optString("sendUserId");
		if (store.user(creator) == null)
			return;
		Store.Group g = store.addGroup(creator, m.optString("groupName"), memberIds(m));
		deliver(creator, records.group(51, g, creator));
		deliverAll(g.members, creator, records.group(49, g, creator));
	}

	/** 49: new members of a discussion group; the whole group as 51 to the adder, 49 to the others. */
	private void addGroupMembers(JSONObject m) throws Exception {
		Store.Group g = store.group(m.optString("groupId"));
		String adder = m.optString("sendUserId");
		if (g == null)
			return;
		for (String id : memberIds(m))
			if (store.user(id) != null)
				store.addGroupMember(g.id, id);
		deliver(adder, records.group(51, g, adder));
		deliverAll(g.members, adder, records.group(49, g, adder));
	}

	/** 60: a new flock owned by the sender with the chosen members; 40 with it to all of them. */
	private void createFlock(JSONObject m) throws Exception {
		String owner = m.optString("userId");
		if (store.user(owner) == null)
			return;
		List<String> members = new ArrayList<String>();
		for (String id : memberIds(m))
			if (store.user(id) != null)
				members.add(id);
		Store.Flock f = store.addFlock(owner, m.optString("groupName"), "", members);
		List<Store.Flock> one = new ArrayList<Store.Flock>();
		one.add(f);
		deliverAll(f.members, null, records.flocks(one));
	}

	/**
	 * 62: the sender leaves the flock (or discussion group) and gets 62 back with himself as
	 * sendUserId; when the owner leaves a flock, it is dissolved and every member gets 62 with
	 * msg "1".
	 */
	private void quit(JSONObject m) throws Exception {
		String user = m.optString("userId"), id = m.optString("groupId");
		JSONObject o = new JSONObject();
		o.put("msgType", 62);
		o.put("groupId", id);
		o.put("sendUserId", user);
		o.put("userName", m.optString("userName"));
		Store.Flock f = store.flock(id);
		if (f != null && f.ownerId.equals(user)) {
			store.removeFlock(id);
			o.put("msg", "1");
			deliverAll(f.members, null, o);
			return;
		}
		if (f != null)
			store.removeFlockMember(id, user);
		else if (store.group(id) != null)
			store.removeGroupMember(id, user);
		o.put("msg", "");
		deliver(user, o);
	}

	// ---------------------------------------------------------------- notices and pushes

	/** 15 to the users of the school, 16 to the members of the class, 58 to the department (or the named users). */
	private void notice(int type, JSONObject m) throws Exception {
		List<String> to = new ArrayList<String>();
		if (type == 15) {
			String school = m.optString("schoolId");
			synchronized (store) {
				for (Store.User u : store.users)
					if (school.equals(store.schoolIdOf(u)))
						to.add(u.id);
			}
		} else if (type == 16) {
			to.addAll(records.classMembers(m.optString("classId")));
		} else {
			for (String id : id(m, "receviceUserId").split(","))
				if (id.trim().length() > 0)
					to.add(id.trim());
			if (to.isEmpty())
				for (Store.Department d : store.departments)
					if (d.id.equals(m.optString("groupId")))
						to.addAll(d.positions.keySet());
		}
		deliverAll(to, null, copy(m, type, false));
	}

	/**
	 * A push that a server sends itself (20 a card time, 27 a leave request), as {@link #push};
	 * nothing when the chat server is not running.
	 */
	public static void serverPush(int type, JSONObject m) throws Exception {
		ChatServer c = running;
		if (c != null)
			synchronized (c) {
				c.push(type, m);
			}
	}

	/**
	 * Pushes (20 to 29): to the users named in receviceUserId, else to the members of the classes
	 * in classId ("a,b"), except the sender. The sender is sendUserId, or userId for the homework
	 * and exam pushes, which go out with sendUserId set (the app reads it for 22).
	 */
	private void push(int type, JSONObject m) throws Exception {
		JSONObject o = copy(m, type, false);
		String sender = m.has("sendUserId") ? m.optString("sendUserId") : m.optString("userId");
		o.put("sendUserId", sender);
		List<String> to = new ArrayList<String>();
		for (String id : id(m, "receviceUserId").split(","))
			if (id.trim().length() > 0)
				to.add(id.trim());
		if (to.isEmpty())
			for (String c : m.optString("classId").split(","))
				if (c.trim().length() > 0)
					for (String id : records.classMembers(c.trim()))
						if (!to.contains(id))
							to.add(id);
		deliverAll(to, sender, o);
	}
}
