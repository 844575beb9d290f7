package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ops.Fmt;

/**
 * The records of the chat server computed from the {@link Store}: the login answer (msgType 32)
 * as LoginActivity.parseData reads it, the contact lists pushed after a login (33 to 40, 51), the
 * flock and discussion-group messages, and the contacts whose online state a user sees.
 * A user logs in in one of his roles: his own, or parent (1102) when children are linked to him.
 */
class ChatRecords {

	static final String STUDENT = "1101", PARENT = "1102";

	private final Store s;

	ChatRecords(Store s) {
		this.s = s;
	}

	/** The role codes the user can log in as: his own, and parent when he has children but another role. */
	List<String> roles(Store.User u) {
		List<String> r = new ArrayList<String>();
		r.add(u.role);
		if (!u.isParent() && s.childrenOf(u.id).size() > 0)
			r.add(PARENT);
		return r;
	}

	private String typeName(Store.User u, String role) {
		return role.equals(u.role) ? u.typeName() : "家长";
	}

	private boolean isTeacher(Store.User u, String role) {
		return role.equals(u.role) && u.isTeacher();
	}

	/** The classes of the user in the role: a student's class, a parent's children's, a teacher's. */
	List<Store.SchoolClass> classes(Store.User u, String role) {
		if (PARENT.equals(role)) {
			List<Store.SchoolClass> r = new ArrayList<Store.SchoolClass>();
			for (Store.User child : s.childrenOf(u.id)) {
				Store.SchoolClass c = s.schoolClass(child.classId);
				if (c != null && !r.contains(c))
					r.add(c);
			}
			return r;
		}
		return s.classesOfUser(u);
	}

	/** A teacher's class: the one he leads, else his first; for the others their first class. */
	private String className(Store.User u, String role) {
		String name = "";
		for (Store.SchoolClass c : classes(u, role)) {
			if (name.length() == 0 || isTeacher(u, role) && s.isLead(u.id, c.id))
				name = c.name;
		}
		return name;
	}

	/** The refusal of a login: Status "1" and the text the login screen shows. */
	JSONObject loginRefused() throws Exception {
		JSONObject o = new JSONObject();
		o.put("msgType", 32);
		o.put("Status", "1");
		o.put("msg", "用户名或密码错误");
		return o;
	}

	/**
	 * The answer to a login: Status "0", User = [the user record], UserInfo = {role: his roles,
	 * plus classes for a student, childs for a parent, course and classes for a teacher}.
	 */
	JSONObject loginAnswer(Store.User u, String role) throws Exception {
		String schoolId = s.schoolIdOf(u);
		Store.School school = s.school(schoolId);
		JSONObject user = new JSONObject();
		user.put("userId", u.id);
		user.put("schoolId", schoolId);
		user.put("schoolname", school == null ? "" : school.name);
		user.put("signature", u.signature);
		user.put("classname", className(u, role));
		user.put("userType", role);
		user.put("partstr", u.partName);
		user.put("myName", u.myName);
		user.put("nickName", u.nickName);
		user.put("userTypeStr", typeName(u, role));
		user.put("part", u.part);
		user.put("smsstate", "0");
		user.put("applySms", u.applySms);
		user.put("versionNo", u.versionNo);
		user.put("icon", Fmt.icon(u));

		JSONObject info = new JSONObject();
		JSONArray roles = new JSONArray();
		for (String r : roles(u)) {
			JSONObject o = new JSONObject();
			o.put("typeName", typeName(u, r));
			o.put("userType", r);
			roles.put(o);
		}
		info.put("role", roles);
		if (STUDENT.equals(role)) {
			JSONArray a = new JSONArray();
			for (Store.SchoolClass c : classes(u, role)) {
				JSONObject o = new JSONObject();
				o.put("classId", c.id);
				o.put("className", c.name);
				a.put(o);
			}
			info.put("classes", a);
		} else if (PARENT.equals(role)) {
			JSONArray a = new JSONArray();
			for (Store.User child : s.childrenOf(u.id)) {
				JSONObject o = Fmt.personJson(child);
				o.remove("userId");
				o.put("studentId", child.id);
				o.put("classId", child.classId);
				a.put(o);
			}
			info.put("childs", a);
		} else {
			JSONArray course = new JSONArray();
			for (Store.Teaching t : s.teachingOf(u.id)) {
				Store.Course c = s.course(t.courseId);
				JSONObject o = new JSONObject();
				o.put("courseId", t.courseId);
				o.put("course", c == null ? "" : c.name);
				o.put("classid", t.classId);
				course.put(o);
			}
			info.put("course", course);
			JSONArray a = new JSONArray();
			for (Store.SchoolClass c : s.classesOfTeacher(u.id)) {
				JSONObject o = new JSONObject();
				o.put("classId", c.id);
				o.put("className", c.name);
				o.put("lead", s.isLead(u.id, c.id) ? 1 : 0);
				a.put(o);
			}
			info.put("classes", a);
		}

		JSONObject o = new JSONObject();
		o.put("msgType", 32);
		o.put("Status", "0");
		o.put("User", new JSONArray().put(user));
		o.put("UserInfo", info);
		return o;
	}

	private static JSONObject list(int type, String key, Object value) throws Exception {
		JSONObject o = new JSONObject();
		o.put("msgType", type);
		o.put("Status", "0");
		o.put(key, value);
		return o;
	}

	private List<Store.User> without(List<Store.User> users, Store.User u) {
		List<Store.User> r = new ArrayList<Store.User>(users);
		r.remove(u);
		return r;
	}

	/**
	 * The contact lists sent after a login: 33 friends for everyone; a student 34 classmates, 35
	 * his teachers, 36 his parents; a teacher 37 the parents and 38 the students of each of his
	 * classes; a parent 39 the teachers of each child; then 40 the flocks and one 51 per
	 * discussion group of the user.
	 */
	List<JSONObject> lists(Store.User u, String role) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		r.add(list(33, "friends", Fmt.personsJson(s.friendsOf(u.id))));
		if (STUDENT.equals(role)) {
			r.add(list(34, "classMate", Fmt.personsJson(without(s.studentsOfClass(u.classId), u))));
			r.add(list(35, "teachers", Fmt.personsJson(s.teachersOfClass(u.classId))));
			JSONArray parents = new JSONArray();
			for (Store.User p : s.parentsOf(u.id)) {
				JSONObject o = Fmt.personJson(p);
				o.remove("userId");
				o.put("parentsId", p.id);
				parents.put(o);
			}
			r.add(list(36, "parents", parents));
		} else if (PARENT.equals(role)) {
			JSONArray a = new JSONArray();
			for (Store.User child : s.childrenOf(u.id)) {
				JSONObject o = new JSONObject();
				o.put("studentId", child.id);
				o.put("teacher", Fmt.personsJson(s.teachersOfClass(child.classId)));
				a.put(o);
			}
			r.add(list(39, "classes", a));
		} else if (isTeacher(u, role)) {
			JSONArray parents = new JSONArray(), students = new JSONArray();
			for (Store.SchoolClass c : s.classesOfTeacher(u.id)) {
				JSONObject o = new JSONObject();
				o.put("classId", c.id);
				o.put("className", c.name);
				o.put("parents", Fmt.personsJson(s.parentsOfClass(c.id)));
				parents.put(o);
				o = new JSONObject();
				o.put("classId", c.id);
				o.put("students", Fmt.personsJson(s.studentsOfClass(c.id)));
				students.put(o);
			}
			r.add(list(37, "classes", parents));
			r.add(list(38, "classes", students));
		}
		r.add(flocks(s.flocksOf(u.id)));
		for (Store.Group g : s.groupsOf(u.id))
			r.add(group(51, g, g.creatorId));
		return r;
	}

	/** 40: the flocks with their owner and members. */
	JSONObject flocks(List<Store.Flock> flocks) throws Exception {
		JSONArray a = new JSONArray();
		for (Store.Flock f : flocks) {
			JSONObject o = new JSONObject();
			o.put("flockId", f.id);
			o.put("userId", f.ownerId);
			o.put("groupName", f.name);
			o.put("slogan", f.slogan);
			o.put("dateSet", f.dateSet);
			JSONArray users = new JSONArray();
			for (String id : f.members) {
				Store.User m = s.user(id);
				JSONObject mu = new JSONObject();
				mu.put("userId", id);
				mu.put("nickName", m == null ? "" : m.nickName);
				users.put(mu);
			}
			o.put("flockUser", users);
			a.put(o);
		}
		return list(40, "flocks", a);
	}

	/**
	 * 49 (to invited members) or 51 (to the creator, and at login): the discussion group with its
	 * creator (sendUserId), date and whole member list, as the text of a JSON array of
	 * {userId, userName, userIcon}; userName is the name of the user who acted.
	 */
	JSONObject group(int type, Store.Group g, String actorId) throws Exception {
		JSONArray members = new JSONArray();
		for (String id : g.members) {
			Store.User m = s.user(id);
			JSONObject o = new JSONObject();
			o.put("userId", id);
			o.put("userName", m == null ? "" : m.myName);
			o.put("userIcon", m == null ? "" : Fmt.icon(m));
			members.put(o);
		}
		Store.User actor = s.user(actorId);
		JSONObject o = new JSONObject();
		o.put("msgType", type);
		o.put("groupId", g.id);
		o.put("sendUserId", g.creatorId);
		o.put("groupName", g.name);
		o.put("currentDate", g.dateSet);
		o.put("msg", members.toString());
		o.put("userName", actor == null ? "" : actor.nickName);
		return o;
	}

	/** The members of a class: its students, their parents and its teachers. */
	List<String> classMembers(String classId) {
		List<String> r = new ArrayList<String>();
		List<Store.User> all = new ArrayList<Store.User>(s.studentsOfClass(classId));
		all.addAll(s.parentsOfClass(classId));
		all.addAll(s.teachersOfClass(classId));
		for (Store.User u : all)
			if (!r.contains(u.id))
				r.add(u.id);
		return r;
	}

	/** The members of a flock, or else of a discussion group, with this id (empty for neither). */
	List<String> chatMembers(String id) {
		Store.Flock f = s.flock(id);
		if (f != null)
			return new ArrayList<String>(f.members);
		Store.Group g = s.group(id);
		return g == null ? new ArrayList<String>() : new ArrayList<String>(g.members);
	}

	/**
	 * The users whose online state the user sees: the people of his contact lists (friends, and
	 * by role classmates, teachers, parents, children, the students and parents of his classes).
	 */
	List<String> contacts(Store.User u, String role) {
		List<Store.User> all = new ArrayList<Store.User>(s.friendsOf(u.id));
		if (STUDENT.equals(role)) {
			all.addAll(s.studentsOfClass(u.classId));
			all.addAll(s.teachersOfClass(u.classId));
			all.addAll(s.parentsOf(u.id));
		} else if (PARENT.equals(role)) {
			for (Store.User child : s.childrenOf(u.id)) {
				all.add(child);
				all.addAll(s.teachersOfClass(child.classId));
			}
		} else if (isTeacher(u, role)) {
			for (Store.SchoolClass c : s.classesOfTeacher(u.id)) {
				all.addAll(s.studentsOfClass(c.id));
				all.addAll(s.parentsOfClass(c.id));
			}
		}
		List<String> r = new ArrayList<String>();
		for (Store.User c : all)
			if (!c.id.equals(u.id) && !r.contains(c.id))
				r.add(c.id);
		return r;
	}
}
