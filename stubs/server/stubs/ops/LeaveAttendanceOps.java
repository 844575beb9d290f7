package stubs.ops;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ChatServer;
import stubs.Soap;
import stubs.Store;

/**
 * Leave requests (AddLeaveActivity, LeaveActivity_Select, LeaveItemActivity,
 * StudentLeaveActivity, StudentItmeLeaveActivity) and card attendance (AttenceActivit and its
 * detail, fill-card, statistics and item screens, AllClassAttenceActivity, Card_Record_Select).
 *
 * Records "leavePatterns": {id, name} (the leave types). Records "leaves": {id, studentId,
 * schoolId, proposerId, pattern (a type id), reason ("student part" or "student/#/parent note"),
 * beginDate, endDate (yyyy/MM/dd HH:mm), applyDate (yyyy/MM/dd HH:mm:ss), approve ("0" pending,
 * "1" approved, "2" refused), HLStatue ("1" once the parent note is added), remark (the teacher's
 * reply)}. Records "attendance", one per student and day: {id, studentId, date (yyyy-MM-dd),
 * inTime, outTime ("" or yyyy-MM-dd HH:mm:ss), inReason, outReason (why a time was filled in by
 * hand), otherReason (a note on the day), inPhoto, outPhoto (photo paths of the gate camera)}.
 *
 * A new leave request is pushed (27) to the class teacher, a card time filled in by hand (20,
 * 2301 arrived / 2302 left) to the student's parents.
 */
public class LeaveAttendanceOps {

	static final String PATTERNS = "leavePatterns", LEAVES = "leaves", ATTENDANCE = "attendance";
	/** the school's card rules: one entry and one exit a day, late after ENTRY_BY, early before EXIT_FROM */
	static final String ATTENDANCE_TYPE = "TwoTimes", ENTRY_BY = "08:00:00", EXIT_FROM = "16:00:00";

	public static void register() {
		Soap.add(Soap.ASMX, "GetPatternValue", LeaveAttendanceOps::patterns);
		Soap.add(Soap.JAVA, "insertLeaveNew", LeaveAttendanceOps::insertLeaveNew);
		Soap.add(Soap.JAVA, "insertLeave", LeaveAttendanceOps::insertLeave);
		Soap.add(Soap.JAVA, "getUserLeaveList", LeaveAttendanceOps::userLeaves);
		Soap.add(Soap.JAVA, "getStudentsLeaveList", LeaveAttendanceOps::studentsLeaves);
		Soap.add(Soap.JAVA, "updateLeaveStatus", LeaveAttendanceOps::updateStatus);
		Soap.add(Soap.JAVA, "getStudentsAttendanceNew", LeaveAttendanceOps::classAttendance);
		Soap.add(Soap.JAVA, "getChildAttendance", LeaveAttendanceOps::childAttendance);
		Soap.add(Soap.JAVA, "getEveryClassEveryDayAttendance", LeaveAttendanceOps::everyClass);
		Soap.add(Soap.JAVA, "getStudentAttendance", LeaveAttendanceOps::studentDay);
		Soap.add(Soap.JAVA, "addRecord", LeaveAttendanceOps::addRecord);
		Soap.add(Soap.JAVA, "getTheSchoolStatistics", LeaveAttendanceOps::statistics);
		Soap.add(Soap.ASMX, "GetUser_checkSuo_Leader", LeaveAttendanceOps::classTotals);
		Soap.add(Soap.ASMX, "getu_Card_Record_InOrOut_DateSet", LeaveAttendanceOps::cardRecords);
	}

	/** The parameter trimmed; "" when missing or nil. */
	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static JSONObject fail() throws Exception {
		return new JSONObject().put("Status", "1");
	}

	static JSONObject find(Store s, String kind, String id) {
		synchronized (s) {
			for (JSONObject o : s.records(kind))
				if (o.optString("id").equals(id))
					return o;
		}
		return null;
	}

	// ---------------------------------------------------------------- leave

	/** GetPatternValue(): the leave types as id!name#id!name. */
	static String patterns(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject t : c.store().records(PATTERNS))
			b.append(b.length() == 0 ? "" : "#").append(t.optString("id")).append('!').append(t.optString("name"));
		return b.toString();
	}

	/**
	 * insertLeaveNew {studentID, schoolID, reason, beginDate, endDate, pattern, proposerID, HLID,
	 * HLStatue}: HLID 0 files a new request (pending) and pushes it to the class teacher; another
	 * HLID replaces the reason of that request (the parent's note) and sets its HLStatue.
	 */
	static String insertLeaveNew(Soap.Call c) throws Exception {
		Store s = c.store();
		String hlid = p(c, "HLID");
		if (!hlid.equals("0") && hlid.length() > 0)
			return noteLeave(s, hlid, p(c, "reason"), p(c, "HLStatue"));
		Store.User student = s.user(p(c, "studentID"));
		Store.User proposer = s.user(p(c, "proposerID"));
		if (student == null || !student.isStudent() || proposer == null || p(c, "reason").length() == 0)
			return fail().toString();
		JSONObject l = new JSONObject();
		synchronized (s) {
			l.put("id", s.newId());
			l.put("studentId", student.id);
			l.put("schoolId", s.schoolIdOf(student));
			l.put("proposerId", proposer.id);
			l.put("pattern", p(c, "pattern"));
			l.put("reason", p(c, "reason"));
			l.put("beginDate", p(c, "beginDate"));
			l.put("endDate", p(c, "endDate"));
			l.put("applyDate", Store.now());
			l.put("approve", "0");
			l.put("HLStatue", p(c, "HLStatue").length() == 0 ? "0" : p(c, "HLStatue"));
			l.put("remark", "");
			s.records(LEAVES).add(l);
		}
		Store.User lead = s.classTeacherOf(student.classId);
		Store.SchoolClass k = s.schoolClass(student.classId);
		if (lead != null) {
			JSONObject msg = new JSONObject();
			msg.put("className", k == null ? "" : k.name);
			msg.put("StudentName", student.myName);
			msg.put("startDateSet", l.getString("beginDate"));
			msg.put("endDateSet", l.getString("endDate"));
			JSONObject m = new JSONObject();
			m.put("sendUserId", proposer.id);
			m.put("userName", proposer.myName);
			m.put("receviceUserId", lead.id);
			m.put("msg", msg.toString());
			ChatServer.serverPush(27, m);
		}
		return Fmt.ok().toString();
	}

	static String noteLeave(Store s, String hlid, String reason, String statue) throws Exception {
		JSONObject l = find(s, LEAVES, hlid);
		if (l == null)
			return fail().toString();
		synchronized (s) {
			l.put("reason", reason);
			if (statue.length() > 0)
				l.put("HLStatue", statue);
		}
		return Fmt.ok().toString();
	}

	/** insertLeave {studentID, reason, HLID, ...}: the older form of the note update. */
	static String insertLeave(Soap.Call c) throws Exception {
		return noteLeave(c.store(), p(c, "HLID"), p(c, "reason"), "1");
	}

	static String patternName(Store s, String id) {
		JSONObject t = find(s, PATTERNS, id);
		return t == null ? id : t.optString("name");
	}

	static String name(Store s, String userId) {
		Store.User u = s.user(userId);
		return u == null ? "" : u.myName;
	}

	/** The requests matching, newest first, paged by pageIndex (from 0) and pageSize. */
	static List<JSONObject> page(List<JSONObject> list, Soap.Call c) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("applyDate").compareTo(a.optString("applyDate"));
			}
		});
		int size = p(c, "pageSize").length() == 0 ? list.size() : Integer.parseInt(p(c, "pageSize"));
		int from = Math.min(list.size(), size * (p(c, "pageIndex").length() == 0 ? 0 : Integer.parseInt(p(c, "pageIndex"))));
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/**
	 * getUserLeaveList {studentID, pageIndex, pageSize}: the student's requests: ApplyDate, time
	 * (begin至end), pattern (the type's name), approve, Reason, HLID, HLStatue, myName (who filed
	 * it), Remark; Status 1 when there are none.
	 */
	static String userLeaves(Soap.Call c) throws Exception {
		Store s = c.store();
		String student = p(c, "studentID");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject l : s.records(LEAVES))
				if (l.optString("studentId").equals(student))
					mine.add(l);
		}
		JSONArray a = new JSONArray();
		for (JSONObject l : page(mine, c)) {
			JSONObject o = new JSONObject();
			o.put("ApplyDate", l.optString("applyDate"));
			o.put("time", l.optString("beginDate") + "至" + l.optString("endDate"));
			o.put("pattern", patternName(s, l.optString("pattern")));
			o.put("approve", l.optString("approve"));
			o.put("Reason", l.optString("reason"));
			o.put("HLID", l.optString("id"));
			o.put("HLStatue", l.optString("HLStatue"));
			o.put("myName", name(s, l.optString("proposerId")));
			o.put("Remark", l.optString("remark"));
			a.put(o);
		}
		if (a.length() == 0)
			return fail().toString();
		return Fmt.ok().put("getUserLeaveList", a).toString();
	}

	/** Whether the user is the head of the school (role or part 2801). */
	static boolean isHead(Store.User u) {
		return "2801".equals(u.role) || (u.part != null && u.part.contains("2801"));
	}

	/**
	 * getStudentsLeaveList {teacherID, schoolID, pageSize, pageIndex}: the requests for the classes
	 * the teacher leads (the head: the whole school): myName (the student), ApplyDate, pattern (the
	 * type id), approve, HLID, date (begin至end), Reason, Remark, Expr1 (who filed it), Icon and
	 * userID (the student's); Status 1 when there are none.
	 */
	static String studentsLeaves(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User t = s.user(p(c, "teacherID"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject l : s.records(LEAVES)) {
				Store.User st = s.user(l.optString("studentId"));
				if (t != null && st != null && (isHead(t) ? s.schoolIdOf(t).equals(s.schoolIdOf(st)) : s.isLead(t.id, st.classId)))
					list.add(l);
			}
		}
		JSONArray a = new JSONArray();
		for (JSONObject l : page(list, c)) {
			Store.User st = s.user(l.optString("studentId"));
			JSONObject o = new JSONObject();
			o.put("myName", st.myName);
			o.put("ApplyDate", l.optString("applyDate"));
			o.put("pattern", l.optString("pattern"));
			o.put("approve", l.optString("approve"));
			o.put("HLID", l.optString("id"));
			o.put("date", l.optString("beginDate") + "至" + l.optString("endDate"));
			o.put("Reason", l.optString("reason"));
			o.put("Remark", l.optString("remark"));
			o.put("Expr1", name(s, l.optString("proposerId")));
			o.put("Icon", Fmt.icon(st));
			o.put("userID", st.id);
			a.put(o);
		}
		if (a.length() == 0)
			return fail().toString();
		return Fmt.ok().put("getStudentsLeaveList", a).toString();
	}

	/** updateLeaveStatus {id, remark, approve (1 approved, 2 refused)}. */
	static String updateStatus(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject l = find(s, LEAVES, p(c, "id"));
		String approve = p(c, "approve");
		if (l == null || !(approve.equals("1") || approve.equals("2")))
			return fail().toString();
		synchronized (s) {
			l.put("approve", approve);
			l.put("remark", p(c, "remark"));
		}
		return Fmt.ok().toString();
	}

	// ---------------------------------------------------------------- attendance

	/** yyyy-M-d (also with a time after it) as yyyy-MM-dd; null when it is no date. */
	static String day(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(text.trim().split("\\s+")[0].replace('/', '-')));
		} catch (Exception e) {
			return null;
		}
	}

	/** A day and a time as the app writes them ("2024-03-05 8:5:00", "2024-03-05  08:05:00") as yyyy-MM-dd HH:mm:ss. */
	static String time(String text) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s");
		f.setLenient(false);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.parse(text.trim().replaceAll("\\s+", " ")));
	}

	/** The student's record of the day, or null. */
	static JSONObject record(Store s, String studentId, String day) {
		synchronized (s) {
			for (JSONObject r : s.records(ATTENDANCE))
				if (r.optString("studentId").equals(studentId) && r.optString("date").equals(day))
					return r;
		}
		return null;
	}

	/** A StudentAttence entry: inId, outId, TID (the day's record, 0 for none), StudentID, myName, inTime, outTime, OtherReason, inReason. */
	static JSONObject entry(Store s, Store.User u, String day) throws Exception {
		JSONObject r = record(s, u.id, day);
		int id = r == null ? 0 : Integer.parseInt(r.getString("id"));
		String in = r == null ? "" : r.optString("inTime"), out = r == null ? "" : r.optString("outTime");
		JSONObject o = new JSONObject();
		o.put("inId", in.length() > 0 ? id : 0);
		o.put("outId", out.length() > 0 ? id : 0);
		o.put("TID", id);
		o.put("StudentID", Integer.parseInt(u.id));
		o.put("myName", u.myName);
		o.put("inTime", in);
		o.put("outTime", out);
		o.put("OtherReason", r == null ? "" : r.optString("otherReason"));
		o.put("inReason", r == null ? "" : r.optString("inReason"));
		return o;
	}

	/**
	 * getStudentsAttendanceNew {schoolId, classId, dateTime, pageSize, pageIndex, type (0 all, 1 not
	 * arrived, 2 arrived), userId}: the class's students on the day (class 0: every class of the
	 * school), under the key getStudentsAttendance; Status 1 when none match.
	 */
	static String classAttendance(Soap.Call c) throws Exception {
		Store s = c.store();
		String day = day(p(c, "dateTime"));
		if (day == null)
			return fail().toString();
		List<Store.User> students = new ArrayList<Store.User>();
		if (p(c, "classId").equals("0")) {
			for (Store.SchoolClass k : s.classesOfSchool(p(c, "schoolId")))
				students.addAll(s.studentsOfClass(k.id));
		} else
			students.addAll(s.studentsOfClass(p(c, "classId")));
		String type = p(c, "type");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.User u : students) {
			JSONObject e = entry(s, u, day);
			boolean arrived = e.getString("inTime").length() > 0;
			if (type.equals("1") && arrived || type.equals("2") && !arrived)
				continue;
			rows.add(e);
		}
		int size = Integer.parseInt(p(c, "pageSize")), from = Math.min(rows.size(), size * Integer.parseInt(p(c, "pageIndex")));
		rows = rows.subList(from, Math.min(rows.size(), from + size));
		if (rows.isEmpty())
			return fail().toString();
		return Fmt.ok().put("getStudentsAttendance", new JSONArray(rows)).toString();
	}

	/** getChildAttendance {parentId, dateTime}: the parent's children on the day. */
	static String childAttendance(Soap.Call c) throws Exception {
		Store s = c.store();
		String day = day(p(c, "dateTime"));
		List<Store.User> children = s.childrenOf(p(c, "parentId"));
		if (day == null || children.isEmpty())
			return fail().toString();
		JSONArray a = new JSONArray();
		for (Store.User u : children)
			a.put(entry(s, u, day));
		return Fmt.ok().put("getChildAttendance", a).toString();
	}

	static String clock(String dateTime) {
		return dateTime.length() > 11 ? dateTime.substring(11) : "";
	}

	/**
	 * getEveryClassEveryDayAttendance {classID, schoolId, gradeID, currTime}: per class of the
	 * school on the day: entries, exits, late entries and early exits (one entry and one exit a
	 * day: the AM counts; PM and EV stay 0) and the number of students; attendanceType TwoTimes.
	 */
	static String everyClass(Soap.Call c) throws Exception {
		Store s = c.store();
		String day = day(p(c, "currTime"));
		List<Store.SchoolClass> classes = s.classesOfSchool(p(c, "schoolId"));
		if (day == null || classes.isEmpty())
			return fail().toString();
		JSONArray a = new JSONArray();
		for (Store.SchoolClass k : classes) {
			int in = 0, out = 0, late = 0, early = 0;
			List<Store.User> students = s.studentsOfClass(k.id);
			for (Store.User u : students) {
				JSONObject r = record(s, u.id, day);
				String ti = r == null ? "" : r.optString("inTime"), to = r == null ? "" : r.optString("outTime");
				if (ti.length() > 0) {
					in++;
					if (clock(ti).compareTo(ENTRY_BY) > 0)
						late++;
				}
				if (to.length() > 0) {
					out++;
					if (clock(to).compareTo(EXIT_FROM) < 0)
						early++;
				}
			}
			JSONObject o = new JSONObject();
			o.put("className", k.name);
			o.put("classId", Integer.parseInt(k.id));
			o.put("AMEntryCount", in);
			o.put("AMExitCount", out);
			o.put("AMLateCount", late);
			o.put("AMEarlyCount", early);
			for (String n : new String[] { "PMEntryCount", "PMExitCount", "PMLateCount", "PMEarlyCount",
					"EVEntryCount", "EVExitCount", "EVLateCount", "EVEarlyCount" })
				o.put(n, 0);
			o.put("studentCount", students.size());
			a.put(o);
		}
		return Fmt.ok().put("attendanceType", ATTENDANCE_TYPE).put("getEveryClassEveryDayAttendance", a).toString();
	}

	/**
	 * getStudentAttendance {userId, dateTime}: the student's day: prence [{inPhotoURL, outPhotoURL,
	 * inTime, outTime, outReason, inReason}] and absent [{OtherReason}] when the day has a note;
	 * Status 1 when the day has no record.
	 */
	static String studentDay(Soap.Call c) throws Exception {
		String day = day(p(c, "dateTime"));
		JSONObject r = day == null ? null : record(c.store(), p(c, "userId"), day);
		if (r == null)
			return fail().toString();
		JSONObject o = new JSONObject();
		o.put("inPhotoURL", r.optString("inPhoto"));
		o.put("outPhotoURL", r.optString("outPhoto"));
		o.put("inTime", r.optString("inTime"));
		o.put("outTime", r.optString("outTime"));
		o.put("outReason", r.optString("outReason"));
		o.put("inReason", r.optString("inReason"));
		JSONArray absent = new JSONArray();
		if (r.optString("otherReason").length() > 0)
			absent.put(new JSONObject().put("OtherReason", r.optString("otherReason")));
		return Fmt.ok().put("prence", new JSONArray().put(o)).put("absent", absent).toString();
	}

	/**
	 * addRecord {schoolID, userId, startTime, endTime, reason, type, TID}: type 0 fills in the
	 * missing entry (startTime) and exit (endTime, "" for none) of the day, with the reason, and
	 * pushes each to the parents (20); type 1 keeps the reason as the note of the day (startTime is
	 * then the day). Status 1 for an unknown student or a time that is none.
	 */
	static String addRecord(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(p(c, "userId"));
		String day = day(p(c, "startTime"));
		if (u == null || !u.isStudent() || day == null)
			return fail().toString();
		String in = "", out = "";
		if (p(c, "type").equals("0")) {
			try {
				in = time(p(c, "startTime"));
				out = p(c, "endTime").length() == 0 ? "" : time(p(c, "endTime"));
			} catch (ParseException e) {
				return fail().toString();
			}
		}
		List<String> pushes = new ArrayList<String>();
		synchronized (s) {
			JSONObject r = record(s, u.id, day);
			if (r == null) {
				r = new JSONObject().put("id", s.newId()).put("studentId", u.id).put("date", day).put("inTime", "")
						.put("outTime", "").put("inReason", "").put("outReason", "").put("otherReason", "")
						.put("inPhoto", "").put("outPhoto", "");
				s.records(ATTENDANCE).add(r);
			}
			if (!p(c, "type").equals("0"))
				r.put("otherReason", p(c, "reason"));
			if (in.length() > 0 && r.optString("inTime").length() == 0) {
				r.put("inTime", in).put("inReason", p(c, "reason"));
				pushes.add("2301");
			}
			if (out.length() > 0 && r.optString("outTime").length() == 0) {
				r.put("outTime", out).put("outReason", p(c, "reason"));
				pushes.add("2302");
			}
		}
		for (String code : pushes) {
			StringBuilder to = new StringBuilder();
			for (Store.User parent : s.parentsOf(u.id))
				to.append(to.length() == 0 ? "" : ",").append(parent.id);
			JSONObject m = new JSONObject();
			m.put("sendUserId", "0");
			m.put("userName", u.myName);
			m.put("receviceUserId", to.toString());
			m.put("msg", new JSONObject().put("cardInOut", code).toString());
			if (to.length() > 0)
				ChatServer.serverPush(20, m);
		}
		return Fmt.ok().toString();
	}

	/** The school days (Monday to Friday) from start to end, as yyyy-MM-dd. */
	static List<String> schoolDays(String start, String end) throws ParseException {
		List<String> days = new ArrayList<String>();
		Calendar d = Calendar.getInstance();
		d.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(start));
		Date last = new SimpleDateFormat("yyyy-MM-dd").parse(end);
		for (; !d.getTime().after(last); d.add(Calendar.DAY_OF_MONTH, 1))
			if (d.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && d.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				days.add(new SimpleDateFormat("yyyy-MM-dd").format(d.getTime()));
		return days;
	}

	/** The students of the class, or of the whole school for class "0". */
	static List<Store.User> studentsOf(Store s, String schoolId, String classId) {
		if (!classId.equals("0"))
			return s.studentsOfClass(classId);
		List<Store.User> r = new ArrayList<Store.User>();
		for (Store.SchoolClass k : s.classesOfSchool(schoolId))
			r.addAll(s.studentsOfClass(k.id));
		return r;
	}

	/**
	 * getTheSchoolStatistics {schoolID, classID ("0" the school), startTime, endTime}: total
	 * [{shouldInNumber, actualInNumber, shouldOutNumber, actualOutNumber}]: each student once in
	 * and once out on every school day of the period, against the entries and exits recorded.
	 */
	static String statistics(Soap.Call c) throws Exception {
		Store s = c.store();
		String start = day(p(c, "startTime")), end = day(p(c, "endTime"));
		if (start == null || end == null)
			return fail().toString();
		List<String> days = schoolDays(start, end);
		List<Store.User> students = studentsOf(s, p(c, "schoolID"), p(c, "classID"));
		int in = 0, out = 0;
		for (Store.User u : students)
			for (String d : days) {
				JSONObject r = record(s, u.id, d);
				if (r != null && r.optString("inTime").length() > 0)
					in++;
				if (r != null && r.optString("outTime").length() > 0)
					out++;
			}
		JSONObject t = new JSONObject();
		t.put("shouldInNumber", students.size() * days.size());
		t.put("actualInNumber", in);
		t.put("shouldOutNumber", students.size() * days.size());
		t.put("actualOutNumber", out);
		return Fmt.ok().put("total", new JSONArray().put(t)).toString();
	}

	/** Whether the student has an approved leave covering the day. */
	static boolean onLeave(Store s, String studentId, String day) {
		synchronized (s) {
			for (JSONObject l : s.records(LEAVES))
				if (l.optString("studentId").equals(studentId) && l.optString("approve").equals("1")
						&& day.compareTo(String.valueOf(day(l.optString("beginDate")))) >= 0
						&& day.compareTo(String.valueOf(day(l.optString("endDate")))) <= 0)
					return true;
		}
		return false;
	}

	/**
	 * GetUser_checkSuo_Leader(SchoolID, type (1 today, 2 this week, 3 this month, 4 this term),
	 * PageSize, PageIndex (from 1)): per class, classId^className^absent^earlyLeave^leave^late
	 * joined by &&, counted over the school days of the period up to today: a day without entry
	 * is on leave when an approved request covers it, else absent.
	 */
	static String classTotals(Soap.Call c) throws Exception {
		Store s = c.store();
		Calendar from = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
		switch (c.getInt("type")) {
		case 2:
			from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			break;
		case 3:
			from.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case 4:
			// the autumn term from 1 September (January and February belong to it), the spring term from 1 March
			int month = from.get(Calendar.MONTH);
			if (month < Calendar.MARCH)
				from.add(Calendar.YEAR, -1);
			from.set(Calendar.MONTH, month >= Calendar.MARCH && month < Calendar.SEPTEMBER ? Calendar.MARCH : Calendar.SEPTEMBER);
			from.set(Calendar.DAY_OF_MONTH, 1);
			break;
		default:
		}
		List<String> days = schoolDays(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()), today);
		List<Store.SchoolClass> classes = s.classesOfSchool(p(c, "SchoolID"));
		int size = c.getInt("PageSize"), first = size * (c.getInt("PageIndex") - 1);
		List<String> items = new ArrayList<String>();
		for (int i = Math.max(0, first); i < classes.size() && i < first + size; i++) {
			Store.SchoolClass k = classes.get(i);
			int absent = 0, early = 0, leave = 0, late = 0;
			for (Store.User u : s.studentsOfClass(k.id))
				for (String d : days) {
					JSONObject r = record(s, u.id, d);
					String ti = r == null ? "" : r.optString("inTime"), to = r == null ? "" : r.optString("outTime");
					if (ti.length() == 0) {
						if (onLeave(s, u.id, d))
							leave++;
						else
							absent++;
					} else if (clock(ti).compareTo(ENTRY_BY) > 0)
						late++;
					if (to.length() > 0 && clock(to).compareTo(EXIT_FROM) < 0)
						early++;
				}
			items.add(k.id + "^" + k.name + "^" + absent + "^" + early + "^" + leave + "^" + late);
		}
		return String.join("&&", items);
	}

	/**
	 * getu_Card_Record_InOrOut_DateSet(StudentID, DateSet, DateSet2): the student's card swipes
	 * of the days from DateSet to DateSet2, newest first: code (2301 in, 2302 out)!@#time.
	 */
	static String cardRecords(Soap.Call c) {
		Store s = c.store();
		String student = p(c, "StudentID"), from = day(p(c, "DateSet")), to = day(p(c, "DateSet2"));
		if (from == null || to == null)
			return "";
		List<String[]> swipes = new ArrayList<String[]>();
		synchronized (s) {
			for (JSONObject r : s.records(ATTENDANCE))
				if (r.optString("studentId").equals(student) && r.optString("date").compareTo(from) >= 0
						&& r.optString("date").compareTo(to) <= 0) {
					if (r.optString("inTime").length() > 0)
						swipes.add(new String[] { "2301", r.optString("inTime") });
					if (r.optString("outTime").length() > 0)
						swipes.add(new String[] { "2302", r.optString("outTime") });
				}
		}
		Collections.sort(swipes, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return b[1].compareTo(a[1]);
			}
		});
		StringBuilder b = new StringBuilder();
		for (String[] w : swipes)
			b.append(Fmt.rec(w));
		return b.toString();
	}
}
