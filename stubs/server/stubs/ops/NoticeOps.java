package stubs.ops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Announcements (AnnouncementActivity, AnnouncementDetailActivity, AnnouncementReleaseActivity)
 * and the class timetable (ClassScheduleActivity).
 * <p>
 * A notice (records "notices") is {id, schoolId, title, content, date, userId, userName, type (0
 * normal, 1 urgent), isCheck (as published: 0 to be reviewed, 1 not), auditState (0 awaiting, 1
 * passed, 2 rejected, 3 published without review), classId, className, departmentId,
 * departmentName, receiveUserId, receiveUserName}: a class notice has a classId, a department
 * notice a departmentId (and a receiveUserId when it is for one member), a school notice neither.
 * <p>
 * A lesson (records "timetable") is {id, classId, weekday (星期一 ... 星期日), period (1 ... 10),
 * courseId, teacherId}.
 */
public class NoticeOps {

	public static void register() {
		Soap.add(Soap.JAVA, "getNotice", NoticeOps::getNotice);
		Soap.add(Soap.JAVA, "updateNotice", NoticeOps::updateNotice);
		Soap.add(Soap.JAVA, "addNoticeByTeacher", NoticeOps::addByTeacher);
		Soap.add(Soap.JAVA, "addNoticeByManager", NoticeOps::addByManager);
		Soap.add(Soap.JAVA, "getTeacherByGroupID", NoticeOps::teachersOfGroups);
		Soap.add(Soap.ASMX, "get_School_ScheduleInfo", NoticeOps::timetable);
	}

	private static final String[] INT_FIELDS = { "isCheck", "userId", "type", "auditState", "classId",
			"receiveUserId", "departmentId" };

	static List<JSONObject> notices(Store s) {
		return s.records("notices");
	}

	/**
	 * getNotice {userId, schoolId, userType (1 head, 4 teacher, 2 parent, 3 student), pageSize,
	 * pageIndex}: the school's notices the user may see, newest first. A head sees them all; the
	 * others see the passed ones that reach them, and a teacher also his own in any state.
	 */
	static String getNotice(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = c.get("userId").trim(), schoolId = c.get("schoolId").trim();
		String userType = c.get("userType").trim();
		Store.User u = s.user(userId);
		List<String> classes = new ArrayList<String>();
		if (u != null)
			for (Store.SchoolClass k : s.classesOfUser(u))
				classes.add(k.id);
		List<String> departments = new ArrayList<String>();
		for (Store.Department d : s.departmentsOf(userId))
			departments.add(d.id);
		int size = c.get("pageSize").trim().length() == 0 ? 100 : c.getInt("pageSize");
		int index = c.get("pageIndex").trim().length() == 0 ? 1 : c.getInt("pageIndex");
		JSONArray a = new JSONArray();
		synchronized (s) {
			List<JSONObject> all = notices(s);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject n = all.get(i);
				if (!schoolId.equals(n.optString("schoolId")))
					continue;
				boolean mine = userId.equals(n.optString("userId"));
				int state = n.optInt("auditState");
				boolean passed = state == 1 || state == 3;
				boolean reaches;
				String classId = n.optString("classId", "0"), depId = n.optString("departmentId", "0");
				String receiver = n.optString("receiveUserId", "0");
				if (!"0".equals(classId))
					reaches = classes.contains(classId);
				else if (!"0".equals(depId))
					reaches = "0".equals(receiver) ? departments.contains(depId) : userId.equals(receiver);
				else
					reaches = true;
				boolean shown = "1".equals(userType) || ("4".equals(userType) && mine) || (passed && reaches);
				if (shown)
					a.put(out(n));
			}
		}
		JSONArray page = new JSONArray();
		for (int i = (index - 1) * size; i < a.length() && i < index * size; i++)
			page.put(a.get(i));
		JSONObject r = Fmt.ok();
		r.put("getNotice", page);
		return r.toString();
	}

	/** The notice as getNotice sends it: the numeric fields as numbers (the app reads them with getInt). */
	private static JSONObject out(JSONObject n) throws Exception {
		JSONObject o = new JSONObject(n.toString());
		o.remove("schoolId");
		for (String k : INT_FIELDS)
			o.put(k, Integer.parseInt(n.optString(k, "0")));
		return o;
	}

	/** updateNotice {id, isCheck (1 pass, 2 reject), type}: the notice's new audit state; Status "1" for an unknown id. */
	static String updateNotice(Soap.Call c) throws Exception {
		Store s = c.store();
		String id = c.get("id").trim();
		synchronized (s) {
			for (JSONObject n : notices(s))
				if (id.equals(n.optString("id"))) {
					n.put("auditState", c.get("isCheck").trim());
					return Fmt.ok().toString();
				}
		}
		return new JSONObject().put("Status", "1").toString();
	}

	private static JSONObject notice(Store s, Soap.Call c, String userKey, String nameKey) throws Exception {
		JSONObject n = new JSONObject();
		n.put("id", s.newId());
		n.put("schoolId", c.get("schoolId").trim());
		n.put("title", c.get("title"));
		n.put("content", c.get("content"));
		n.put("date", Store.now());
		n.put("userId", c.get(userKey).trim());
		n.put("userName", c.get(nameKey));
		n.put("type", c.get("type").trim());
		n.put("isCheck", c.get("isCheck").trim());
		n.put("auditState", "1".equals(c.get("isCheck").trim()) ? "3" : "0");
		n.put("classId", "0");
		n.put("className", "");
		n.put("departmentId", "0");
		n.put("departmentName", "");
		n.put("receiveUserId", "0");
		n.put("receiveUserName", "");
		return n;
	}

	/** addNoticeByTeacher {teacherId, teacherName, schoolId, classId, className, title, content, type, isCheck}: a class notice. */
	static String addByTeacher(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject n = notice(s, c, "teacherId", "teacherName");
			n.put("classId", c.get("classId").trim());
			n.put("className", c.get("className"));
			notices(s).add(n);
		}
		return Fmt.ok().toString();
	}

	/** The ids of a list "id(name),id(name)" (or bare ids), in order. */
	private static List<String> ids(String list) {
		List<String> r = new ArrayList<String>();
		for (String e : list.split(",")) {
			int p = e.indexOf('(');
			String id = (p < 0 ? e : e.substring(0, p)).trim();
			if (id.length() > 0 && !r.contains(id))
				r.add(id);
		}
		return r;
	}

	/**
	 * addNoticeByManager {managerId, managerName, schoolId, groupIds, classIds, userIds, title,
	 * content, type, isCheck}: one notice per class, one per department (or, when members are
	 * chosen, one per member, under his department), and one school notice when no target is given.
	 */
	static String addByManager(Soap.Call c) throws Exception {
		Store s = c.store();
		List<String> groups = ids(c.get("groupIds")), classes = ids(c.get("classIds")), users = ids(c.get("userIds"));
		synchronized (s) {
			List<JSONObject> made = new ArrayList<JSONObject>();
			for (String id : classes) {
				Store.SchoolClass k = s.schoolClass(id);
				JSONObject n = notice(s, c, "managerId", "managerName");
				n.put("classId", id);
				n.put("className", k == null ? "" : k.name);
				made.add(n);
			}
			for (String id : users.isEmpty() ? groups : users) {
				Store.Department d = null;
				for (Store.Department e : s.departments)
					if (users.isEmpty() ? e.id.equals(id) : groups.contains(e.id) && e.positions.containsKey(id))
						d = d == null ? e : d;
				JSONObject n = notice(s, c, "managerId", "managerName");
				n.put("departmentId", d == null ? (users.isEmpty() ? id : "0") : d.id);
				n.put("departmentName", d == null ? "" : d.name);
				if (!users.isEmpty()) {
					Store.User u = s.user(id);
					n.put("receiveUserId", id);
					n.put("receiveUserName", u == null ? "" : u.myName);
				}
				made.add(n);
			}
			if (made.isEmpty())
				made.add(notice(s, c, "managerId", "managerName"));
			notices(s).addAll(made);
		}
		return Fmt.ok().toString();
	}

	/** getTeacherByGroupID {groupIDs, schoolID}: the members of the departments, each once, as {userID, myName}. */
	static String teachersOfGroups(Soap.Call c) throws Exception {
		Store s = c.store();
		List<String> groups = ids(c.get("groupIDs"));
		JSONArray a = new JSONArray();
		List<String> seen = new ArrayList<String>();
		synchronized (s) {
			for (Store.Department d : s.departments)
				if (groups.contains(d.id))
					for (String id : d.positions.keySet()) {
						Store.User u = s.user(id);
						if (u != null && !seen.contains(id)) {
							seen.add(id);
							a.put(new JSONObject().put("userID", id).put("myName", u.myName));
						}
					}
		}
		JSONObject r = Fmt.ok();
		r.put("getTeacherByGroupID", a);
		return r.toString();
	}

	private static final String[] DAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * get_School_ScheduleInfo(classID, teacherID, schoolID): the lessons of a class (classID not
	 * "0") or of a teacher, by day and period, as "count$#$" followed by one record per lesson: id,
	 * className, classId, weekday, period, courseId, teacherId, courseName, schoolId, teacherName.
	 * "" when there are none.
	 */
	static String timetable(Soap.Call c) {
		Store s = c.store();
		String classId = c.get("classID").trim(), teacherId = c.get("teacherID").trim();
		List<JSONObject> lessons = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject l : s.records("timetable"))
				if ("0".equals(classId) ? teacherId.equals(l.optString("teacherId")) : classId.equals(l.optString("classId")))
					lessons.add(l);
		}
		lessons.sort((x, y) -> {
			int d = day(x) - day(y);
			return d != 0 ? d : x.optInt("period") - y.optInt("period");
		});
		StringBuilder b = new StringBuilder();
		for (JSONObject l : lessons) {
			Store.SchoolClass k = s.schoolClass(l.optString("classId"));
			Store.Course course = s.course(l.optString("courseId"));
			Store.User t = s.user(l.optString("teacherId"));
			b.append(Fmt.rec(l.optString("id"), k == null ? "" : k.name, l.optString("classId"), l.optString("weekday"),
					l.optString("period"), l.optString("courseId"), l.optString("teacherId"),
					course == null ? "" : course.name, k == null ? "" : k.schoolId, t == null ? "" : t.myName));
		}
		return lessons.isEmpty() ? "" : lessons.size() + "$#$" + b;
	}

	private static int day(JSONObject l) {
		for (int i = 0; i < DAYS.length; i++)
			if (DAYS[i].equals(l.optString("weekday")))
				return i;
		return DAYS.length;
	}
}
