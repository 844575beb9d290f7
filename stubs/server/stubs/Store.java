package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The records of the stand-in servers, held in memory and loaded once from the data file
 * stubs/data.json (or the file named by the system property stubs.data). Every server of the
 * stubs (SOAP/HTTP, chat socket, FTP) reads and changes the same instance, so a change made
 * through one of them is seen by the next call on any of them. Ids are numeric strings, as the
 * app sends and parses them. All methods synchronize on the store.
 */
public class Store {

	public static class School {
		public String id, name, address, tel, logo, master;
	}

	public static class Course {
		public String id, name;
	}

	public static class SchoolClass {
		public String id, schoolId, name, grade;
		/** the class's admin (a teacher who manages its members) */
		public String adminId;
	}

	public static class User {
		public String id;
		/** the user name chosen at registration; login works with it or with the id */
		public String loginId;
		public String password;
		/** role code: 1101 student, 1102 parent, 1103 teacher, 1104 social person (registered,
		 * not yet linked to a school), 28xx school posts (2801 head) */
		public String role;
		/** position codes (comma list, e.g. 2801 head, 2814 class teacher), "" for none */
		public String part;
		/** the name of the position, e.g. 校长 */
		public String partName;
		public String myName, nickName, signature;
		/** avatar path relative to the file host, with extension, e.g. upload/Avatar/100101.jpg */
		public String icon;
		public String email, phone;
		/** teachers, students: their school ("" for parents, whose school is their child's) */
		public String schoolId;
		/** students: their class */
		public String classId;
		/** account validity, yyyy/MM/dd HH:mm:ss */
		public String dateSet, dateLast;
		/** the menu version the user chose (updateVersion) */
		public String versionNo;
		/** 1 when the teacher's notices go to review first (applySms of the login answer), else 0 */
		public int applySms;
		public boolean online;

		public boolean isStudent() {
			return "1101".equals(role);
		}

		public boolean isParent() {
			return "1102".equals(role);
		}

		/** teachers and school posts */
		public boolean isTeacher() {
			return "1103".equals(role) || role.startsWith("28");
		}

		/** the role's display name as the app's records carry it (学生/家长/老师/校长) */
		public String typeName() {
			if (isStudent())
				return "学生";
			if (isParent())
				return "家长";
			if ("2801".equals(role))
				return "校长";
			if ("1104".equals(role))
				return "社会人士";
			return "老师";
		}
	}

	/** a teacher teaching a course in a class; lead = the class teacher (班主任) of that class */
	public static class Teaching {
		public String teacherId, classId, courseId;
		public boolean lead;
	}

	/** a school department (教务处 ...) with its members; position "1" member, "2" head */
	public static class Department {
		public String id, schoolId, name;
		public Map<String, String> positions = new LinkedHashMap<String, String>();
	}

	/** a flock (QQ-style group, 群) */
	public static class Flock {
		public String id, ownerId, name, slogan, dateSet;
		public List<String> members = new ArrayList<String>();
	}

	/** a discussion group (讨论组) of the chat */
	public static class Group {
		public String id, creatorId, name, dateSet;
		public List<String> members = new ArrayList<String>();
	}

	private static Store instance;

	public final List<School> schools = new ArrayList<School>();
	public final List<Course> courses = new ArrayList<Course>();
	public final List<SchoolClass> classes = new ArrayList<SchoolClass>();
	public final List<User> users = new ArrayList<User>();
	public final List<Teaching> teaching = new ArrayList<Teaching>();
	public final List<Department> departments = new ArrayList<Department>();
	/** parent-child links: {parentId, studentId} */
	public final List<String[]> parentLinks = new ArrayList<String[]>();
	/** friendships, each pair once: {userId, userId} */
	public final List<String[]> friendPairs = new ArrayList<String[]>();
	public final List<Flock> flocks = new ArrayList<Flock>();
	public final List<Group> groups = new ArrayList<Group>();
	/** stored files (uploads, FTP) by their normalized path, see {@link #filePath} */
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private long lastId;
	/** the data file's other record kinds (homework, exams, leaves, ...), by their key */
	private JSONObject data = new JSONObject();
	private final Map<String, List<JSONObject>> records = new LinkedHashMap<String, List<JSONObject>>();

	/** The store of this JVM, loaded from the data file at the first call. */
	public static synchronized Store get() {
		if (instance == null) {
			instance = new Store();
			instance.load(dataFile());
		}
		return instance;
	}

	/** The data file: the system property stubs.data, else stubs/data.json under the project root. */
	public static File dataFile() {
		String p = System.getProperty("stubs.data");
		if (p != null && p.length() > 0)
			return new File(p);
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/data.json");
			if (f.isFile())
				return f;
			dir = dir.getParentFile();
		}
		return new File("stubs/data.json");
	}

	/** Replaces all records by the content of the given data file. */
	public synchronized void load(File file) {
		try {
			load(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException("cannot load " + file, e);
		}
	}

	public synchronized void load(JSONObject d) throws Exception {
		data = d;
		records.clear();
		schools.clear();
		courses.clear();
		classes.clear();
		users.clear();
		teaching.clear();
		departments.clear();
		parentLinks.clear();
		friendPairs.clear();
		flocks.clear();
		groups.clear();
		files.clear();
		lastId = 0;
		JSONArray a = d.optJSONArray("schools");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			School s = new School();
			s.id = o.getString("id");
			s.name = o.optString("name");
			s.address = o.optString("address");
			s.tel = o.optString("tel");
			s.logo = o.optString("logo");
			s.master = o.optString("master");
			schools.add(s);
			seen(s.id);
		}
		a = d.optJSONArray("courses");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Course c = new Course();
			c.id = o.getString("id");
			c.name = o.optString("name");
			courses.add(c);
			seen(c.id);
		}
		a = d.optJSONArray("classes");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			SchoolClass c = new SchoolClass();
			c.id = o.getString("id");
			c.schoolId = o.optString("schoolId");
			c.name = o.optString("name");
			c.grade = o.optString("grade");
			c.adminId = o.optString("adminId");
			classes.add(c);
			seen(c.id);
		}
		a = d.optJSONArray("users");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.loginId = o.optString("loginId", u.id);
			u.password = o.optString("password");
			u.role = o.optString("role");
			u.part = o.optString("part");
			u.partName = o.optString("partName");
			u.myName = o.optString("myName");
			u.nickName = o.optString("nickName", u.myName);
			u.signature = o.optString("signature");
			u.icon = o.optString("icon");
			u.email = o.optString("email");
			u.phone = o.optString("phone");
			u.schoolId = o.optString("schoolId");
			u.classId = o.optString("classId");
			u.dateSet = o.optString("dateSet", "2013/09/01 00:00:00");
			u.dateLast = o.optString("dateLast", "2099/12/31 00:00:00");
			u.versionNo = o.optString("versionNo", "1");
			u.applySms = o.optInt("applySms");
			users.add(u);
			seen(u.id);
		}
		a = d.optJSONArray("teaching");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Teaching t = new Teaching();
			t.teacherId = o.getString("teacherId");
			t.classId = o.getString("classId");
			t.courseId = o.getString("courseId");
			t.lead = o.optBoolean("lead");
			teaching.add(t);
		}
		a = d.optJSONArray("departments");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Department dep = new Department();
			dep.id = o.getString("id");
			dep.schoolId = o.optString("schoolId");
			dep.name = o.optString("name");
			JSONObject m = o.optJSONObject("positions");
			JSONArray names = m == null ? null : m.names();
			for (int j = 0; names != null && j < names.length(); j++)
				dep.positions.put(names.getString(j), m.getString(names.getString(j)));
			departments.add(dep);
			seen(dep.id);
		}
		a = d.optJSONArray("parents");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			parentLinks.add(new String[] { o.getString("parentId"), o.getString("studentId") });
		}
		a = d.optJSONArray("friends");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONArray p = a.getJSONArray(i);
			friendPairs.add(new String[] { p.getString(0), p.getString(1) });
		}
		a = d.optJSONArray("flocks");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Flock f = new Flock();
			f.id = o.getString("id");
			f.ownerId = o.optString("ownerId");
			f.name = o.optString("name");
			f.slogan = o.optString("slogan");
			f.dateSet = o.optString("dateSet", now());
			JSONArray m = o.optJSONArray("members");
			for (int j = 0; m != null && j < m.length(); j++)
				f.members.add(m.getString(j));
			if (!f.members.contains(f.ownerId))
				f.members.add(0, f.ownerId);
			flocks.add(f);
			seen(f.id);
		}
		a = d.optJSONArray("groups");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Group g = new Group();
			g.id = o.getString("id");
			g.creatorId = o.optString("creatorId");
			g.name = o.optString("name");
			g.dateSet = o.optString("dateSet", now());
			JSONArray m = o.optJSONArray("members");
			for (int j = 0; m != null && j < m.length(); j++)
				g.members.add(m.getString(j));
			groups.add(g);
			seen(g.id);
		}
		for (java.util.Iterator<String> k = d.keys(); k.hasNext();)
			records(k.next());
	}

	private void seen(String id) {
		try {
			lastId = Math.max(lastId, Long.parseLong(id));
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * The records of one kind, as the data file holds them under that key (empty when it holds
	 * none); the list is the store's own, so adding, changing or removing changes the store.
	 */
	public synchronized List<JSONObject> records(String kind) {
		List<JSONObject> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			JSONArray a = data.optJSONArray(kind);
			for (int i = 0; a != null && i < a.length(); i++) {
				if (a.optJSONObject(i) == null)
					continue;
				list.add(a.optJSONObject(i));
				seen(a.optJSONObject(i).optString("id"));
			}
			records.put(kind, list);
		}
		return list;
	}

	/** A new id, greater than every id in the store. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The current time as the app writes dates: yyyy/MM/dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- users

	public synchronized User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** The user whose id or login id is the given account name. */
	public synchronized User userByAccount(String account) {
		for (User u : users)
			if (u.id.equals(account))
				return u;
		for (User u : users)
			if (u.loginId.equals(account))
				return u;
		return null;
	}

	/** The user with this account (id or login id) and password, or null. */
	public synchronized User login(String account, String password) {
		User u = userByAccount(account);
		return u != null && u.password.equals(password) ? u : null;
	}

	public synchronized User userByEmail(String email) {
		for (User u : users)
			if (u.email.length() > 0 && u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	/** Adds a user with a new id (also his login id when loginId is null); the caller may change the other fields. */
	public synchronized User addUser(String loginId, String password, String email, String role) {
		User u = new User();
		u.id = newId();
		u.loginId = loginId == null ? u.id : loginId;
		u.password = password;
		u.email = email;
		u.role = role;
		u.part = "";
		u.partName = "";
		u.myName = loginId;
		u.nickName = loginId;
		u.signature = "";
		u.icon = "";
		u.phone = "";
		u.schoolId = "";
		u.classId = "";
		u.dateSet = now();
		u.dateLast = "2099/12/31 00:00:00";
		u.versionNo = "1";
		users.add(u);
		return u;
	}

	// ---------------------------------------------------------------- school, classes, courses

	public synchronized School school(String id) {
		for (School s : schools)
			if (s.id.equals(id))
				return s;
		return null;
	}

	/** The user's school: his own, or for a parent the school of his first child. */
	public synchronized String schoolIdOf(User u) {
		if (u.schoolId.length() > 0)
			return u.schoolId;
		if (u.isStudent()) {
			SchoolClass c = schoolClass(u.classId);
			if (c != null)
				return c.schoolId;
		}
		for (User child : childrenOf(u.id)) {
			String s = schoolIdOf(child);
			if (s.length() > 0)
				return s;
		}
		return "";
	}

	public synchronized SchoolClass schoolClass(String id) {
		for (SchoolClass c : classes)
			if (c.id.equals(id))
				return c;
		return null;
	}

	public synchronized Course course(String id) {
		for (Course c : courses)
			if (c.id.equals(id))
				return c;
		return null;
	}

	public synchronized List<SchoolClass> classesOfSchool(String schoolId) {
		List<SchoolClass> r = new ArrayList<SchoolClass>();
		for (SchoolClass c : classes)
			if (c.schoolId.equals(schoolId))
				r.add(c);
		return r;
	}

	public synchronized List<User> studentsOfClass(String classId) {
		List<User> r = new ArrayList<User>();
		for (User u : users)
			if (u.isStudent() && u.classId.equals(classId))
				r.add(u);
		return r;
	}

	/** The parents of the class's students, each once. */
	public synchronized List<User> parentsOfClass(String classId) {
		List<User> r = new ArrayList<User>();
		for (User s : studentsOfClass(classId))
			for (User p : parentsOf(s.id))
				if (!r.contains(p))
					r.add(p);
		return r;
	}

	/** The teachers teaching in the class, each once. */
	public synchronized List<User> teachersOfClass(String classId) {
		List<User> r = new ArrayList<User>();
		for (Teaching t : teaching)
			if (t.classId.equals(classId)) {
				User u = user(t.teacherId);
				if (u != null && !r.contains(u))
					r.add(u);
			}
		return r;
	}

	/** The class teacher (班主任) of the class, or null. */
	public synchronized User classTeacherOf(String classId) {
		for (Teaching t : teaching)
			if (t.classId.equals(classId) && t.lead)
				return user(t.teacherId);
		return null;
	}

	public synchronized List<Teaching> teachingOf(String teacherId) {
		List<Teaching> r = new ArrayList<Teaching>();
		for (Teaching t : teaching)
			if (t.teacherId.equals(teacherId))
				r.add(t);
		return r;
	}

	public synchronized List<Teaching> teachingOfClass(String classId) {
		List<Teaching> r = new ArrayList<Teaching>();
		for (Teaching t : teaching)
			if (t.classId.equals(classId))
				r.add(t);
		return r;
	}

	/** The classes the teacher teaches in, each once, in the order of the records. */
	public synchronized List<SchoolClass> classesOfTeacher(String teacherId) {
		List<SchoolClass> r = new ArrayList<SchoolClass>();
		for (Teaching t : teachingOf(teacherId)) {
			SchoolClass c = schoolClass(t.classId);
			if (c != null && !r.contains(c))
				r.add(c);
		}
		return r;
	}

	/** The courses the teacher teaches, each once. */
	public synchronized List<Course> coursesOfTeacher(String teacherId) {
		List<Course> r = new ArrayList<Course>();
		for (Teaching t : teachingOf(teacherId)) {
			Course c = course(t.courseId);
			if (c != null && !r.contains(c))
				r.add(c);
		}
		return r;
	}

	/** Whether the teacher is the class teacher of the class. */
	public synchronized boolean isLead(String teacherId, String classId) {
		for (Teaching t : teaching)
			if (t.teacherId.equals(teacherId) && t.classId.equals(classId) && t.lead)
				return true;
		return false;
	}

	/** The classes the user belongs to: a student's class, a parent's children's, a teacher's. */
	public synchronized List<SchoolClass> classesOfUser(User u) {
		List<SchoolClass> r = new ArrayList<SchoolClass>();
		if (u.isStudent()) {
			SchoolClass c = schoolClass(u.classId);
			if (c != null)
				r.add(c);
		} else if (u.isParent()) {
			for (User child : childrenOf(u.id)) {
				SchoolClass c = schoolClass(child.classId);
				if (c != null && !r.contains(c))
					r.add(c);
			}
		} else if (u.isTeacher()) {
			r.addAll(classesOfTeacher(u.id));
		}
		return r;
	}

	/** The teachers of the student's class. */
	public synchronized List<User> teachersOfStudent(String studentId) {
		User s = user(studentId);
		return s == null ? new ArrayList<User>() : teachersOfClass(s.classId);
	}

	public synchronized List<Department> departmentsOf(String userId) {
		List<Department> r = new ArrayList<Department>();
		for (Department d : departments)
			if (d.positions.containsKey(userId))
				r.add(d);
		return r;
	}

	// ---------------------------------------------------------------- parents and children

	public synchronized List<User> childrenOf(String parentId) {
		List<User> r = new ArrayList<User>();
		for (String[] l : parentLinks)
			if (l[0].equals(parentId)) {
				User u = user(l[1]);
				if (u != null)
					r.add(u);
			}
		return r;
	}

	public synchronized List<User> parentsOf(String studentId) {
		List<User> r = new ArrayList<User>();
		for (String[] l : parentLinks)
			if (l[1].equals(studentId)) {
				User u = user(l[0]);
				if (u != null)
					r.add(u);
			}
		return r;
	}

	public synchronized void linkParent(String parentId, String studentId) {
		for (String[] l : parentLinks)
			if (l[0].equals(parentId) && l[1].equals(studentId))
				return;
		parentLinks.add(new String[] { parentId, studentId });
	}

	// ---------------------------------------------------------------- friends

	public synchronized List<User> friendsOf(String userId) {
		List<User> r = new ArrayList<User>();
		for (String[] p : friendPairs) {
			String other = p[0].equals(userId) ? p[1] : p[1].equals(userId) ? p[0] : null;
			User u = other == null ? null : user(other);
			if (u != null && !r.contains(u))
				r.add(u);
		}
		return r;
	}

	public synchronized boolean areFriends(String a, String b) {
		for (String[] p : friendPairs)
			if (p[0].equals(a) && p[1].equals(b) || p[0].equals(b) && p[1].equals(a))
				return true;
		return false;
	}

	public synchronized void addFriends(String a, String b) {
		if (!a.equals(b) && !areFriends(a, b))
			friendPairs.add(new String[] { a, b });
	}

	public synchronized void removeFriends(String a, String b) {
		for (int i = friendPairs.size() - 1; i >= 0; i--) {
			String[] p = friendPairs.get(i);
			if (p[0].equals(a) && p[1].equals(b) || p[0].equals(b) && p[1].equals(a))
				friendPairs.remove(i);
		}
	}

	// ---------------------------------------------------------------- flocks and discussion groups

	public synchronized Flock flock(String id) {
		for (Flock f : flocks)
			if (f.id.equals(id))
				return f;
		return null;
	}

	public synchronized List<Flock> flocksOf(String userId) {
		List<Flock> r = new ArrayList<Flock>();
		for (Flock f : flocks)
			if (f.members.contains(userId))
				r.add(f);
		return r;
	}

	/** Creates a flock owned by ownerId with the owner and the given members. */
	public synchronized Flock addFlock(String ownerId, String name, String slogan, List<String> members) {
		Flock f = new Flock();
		f.id = newId();
		f.ownerId = ownerId;
		f.name = name;
		f.slogan = slogan;
		f.dateSet = now();
		f.members.add(ownerId);
		for (String m : members)
			if (!f.members.contains(m))
				f.members.add(m);
		flocks.add(f);
		return f;
	}

	public synchronized void addFlockMember(String flockId, String userId) {
		Flock f = flock(flockId);
		if (f != null && !f.members.contains(userId))
			f.members.add(userId);
	}

	public synchronized void removeFlockMember(String flockId, String userId) {
		Flock f = flock(flockId);
		if (f != null)
			f.members.remove(userId);
	}

	public synchronized void removeFlock(String flockId) {
		flocks.remove(flock(flockId));
	}

	public synchronized Group group(String id) {
		for (Group g : groups)
			if (g.id.equals(id))
				return g;
		return null;
	}

	public synchronized List<Group> groupsOf(String userId) {
		List<Group> r = new ArrayList<Group>();
		for (Group g : groups)
			if (g.members.contains(userId))
				r.add(g);
		return r;
	}

	/** Creates a discussion group by creatorId with the creator and the given members. */
	public synchronized Group addGroup(String creatorId, String name, List<String> members) {
		Group g = new Group();
		g.id = newId();
		g.creatorId = creatorId;
		g.name = name;
		g.dateSet = now();
		g.members.add(creatorId);
		for (String m : members)
			if (!g.members.contains(m))
				g.members.add(m);
		groups.add(g);
		return g;
	}

	public synchronized void addGroupMember(String groupId, String userId) {
		Group g = group(groupId);
		if (g != null && !g.members.contains(userId))
			g.members.add(userId);
	}

	public synchronized void removeGroupMember(String groupId, String userId) {
		Group g = group(groupId);
		if (g != null)
			g.members.remove(userId);
	}

	public synchronized void removeGroup(String groupId) {
		groups.remove(group(groupId));
	}

	// ---------------------------------------------------------------- files

	/** A file path as stored: URL path or relative path, '\\' as '/', without leading '/'. */
	public static String filePath(String path) {
		String p = path.replace('\\', '/');
		while (p.startsWith("/"))
			p = p.substring(1);
		return p;
	}

	public synchronized void putFile(String path, byte[] data) {
		files.put(filePath(path), data);
	}

	/** The stored file, or else the file of that path in the FTP server's home, or null. */
	public synchronized byte[] file(String path) {
		byte[] data = files.get(filePath(path));
		String root = System.getProperty(FtpServer.ROOT);
		if (data != null || root == null)
			return data;
		File f = new File(root, filePath(path));
		try {
			if (f.isFile() && f.getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator))
				return Files.readAllBytes(f.toPath());
		} catch (java.io.IOException e) {
		}
		return null;
	}

	public synchronized boolean removeFile(String path) {
		return files.remove(filePath(path)) != null;
	}

	public synchronized List<String> filePaths() {
		return new ArrayList<String>(files.keySet());
	}
}
