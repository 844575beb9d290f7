package stubs.ops;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Homework: the teacher's release, edit, publish and delete (ReleaseHomeworkActivity,
 * HomeworkEditActivity, HomeworkListActivity, PreviewHomeworkActivity), the students' answers
 * (PreviewHomeworkActivity), the lists of students, parents and heads (HomeworkListActivity,
 * HomeworkHistory, HomeworkStatusActivity, HomeWorkLeadActivity, HomeWorkActivity_Select). The
 * teacher's name that PreviewHomeworkActivity asks for (getUserInFo) is CanteenOps's, the files
 * are FileOps's.
 *
 * Records "homework": {id, teacherId, classId, courseId, title, questions, answer (attachment
 * strings name@|@path#...), qDescribe, aDescribe, dateSet, dateSubmit (yyyy-MM-dd HH:mm:ss),
 * fullScore, standardScore, answerToStudent, answerToParent (0/1), checkState (1202 released,
 * 1203 kept unreleased), students ("" the whole class, else "name(id);name(id)")}.
 * Records "homeworkAnswers": {id, taskId, studentId, answer (attachment string), dateSubmit}.
 */
public class HomeworkOps {

	static final String HOMEWORK = "homework", ANSWERS = "homeworkAnswers";
	static final int RELEASED = 1202, KEPT = 1203;

	public static void register() {
		Soap.add(Soap.JAVA, "addHomeWorkNew", HomeworkOps::add);
		Soap.add(Soap.JAVA, "updateHomeWorkNew", HomeworkOps::update);
		Soap.add(Soap.JAVA, "deleteHomeWork", HomeworkOps::deleteHomeWork);
		Soap.add(Soap.ASMX, "teacher_operation_delete", HomeworkOps::deleteJob);
		Soap.add(Soap.JAVA, "getHomework", HomeworkOps::getHomework);
		Soap.add(Soap.JAVA, "getUsers", HomeworkOps::getUsers);
		Soap.add(Soap.JAVA, "getStudentsHomeWorkByClassID", HomeworkOps::byClass);
		Soap.add(Soap.JAVA, "getStudentsHomeWorkByStudentID", HomeworkOps::byStudent);
		Soap.add(Soap.JAVA, "addHomeWorkAnswer", HomeworkOps::addAnswer);
		Soap.add(Soap.JAVA, "getHomeworkLieBiao", HomeworkOps::lieBiao);
		Soap.add(Soap.JAVA, "getHomeworkCourseMenuBys", HomeworkOps::courseMenu);
		Soap.add(Soap.JAVA, "getHomeworkBys", HomeworkOps::counts);
		Soap.add(Soap.ASMX, "teacher_operation_show_new", HomeworkOps::showJob);
	}

	// ---------------------------------------------------------------- records

	static List<JSONObject> homework(Store s) {
		return s.records(HOMEWORK);
	}

	static JSONObject task(Store s, String id) {
		synchronized (s) {
			for (JSONObject h : homework(s))
				if (h.optString("id").equals(id.trim()))
					return h;
		}
		return null;
	}

	static JSONObject answerOf(Store s, String taskId, String studentId) {
		synchronized (s) {
			for (JSONObject a : s.records(ANSWERS))
				if (a.optString("taskId").equals(taskId) && a.optString("studentId").equals(studentId))
					return a;
		}
		return null;
	}

	static boolean released(JSONObject h) {
		return h.optInt("checkState") == RELEASED;
	}

	/** Whether the homework is for the student: the whole class, or he is among its students. */
	static boolean isFor(JSONObject h, Store.User student) {
		if (!h.optString("classId").equals(student.classId))
			return false;
		String students = h.optString("students");
		return students.length() == 0 || students.contains("(" + student.id + ")");
	}

	/** The students a homework is for. */
	static List<Store.User> studentsOf(Store s, JSONObject h) {
		List<Store.User> r = new ArrayList<Store.User>();
		for (Store.User u : s.studentsOfClass(h.optString("classId")))
			if (isFor(h, u))
				r.add(u);
		return r;
	}

	static String className(Store s, String id) {
		Store.SchoolClass c = s.schoolClass(id);
		return c == null ? "" : c.name;
	}

	static String courseName(Store s, String id) {
		Store.Course c = s.course(id);
		return c == null ? "" : c.name;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A parameter as text, "" for a missing or nil one. */
	static String text(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static int number(Soap.Call c, String name) {
		String v = text(c, name);
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	static JSONObject status(String status) throws Exception {
		return new JSONObject().put("Status", status);
	}

	// ---------------------------------------------------------------- teacher: release, edit, delete

	/** The form's fields into a record (question and answer only when sent, as the publish button sends none). */
	static void fill(JSONObject h, Soap.Call c, String stateKey) throws Exception {
		h.put("teacherId", text(c, "teacherId"));
		h.put("classId", text(c, "classId"));
		h.put("courseId", text(c, "courseId"));
		h.put("title", text(c, "title"));
		if (c.get("question") != null)
			h.put("questions", text(c, "question"));
		if (c.get("answer") != null)
			h.put("answer", text(c, "answer"));
		h.put("qDescribe", text(c, "questionDesc"));
		h.put("aDescribe", text(c, "answerDesc"));
		h.put("dateSubmit", text(c, "dateSubmit"));
		h.put("fullScore", number(c, "fullScore"));
		h.put("standardScore", number(c, "standardScore"));
		h.put("answerToStudent", number(c, "answerToStudent"));
		h.put("answerToParent", number(c, "answerToParenet"));
		h.put("checkState", number(c, stateKey));
		h.put("students", text(c, "students"));
	}

	/** addHomeWorkNew: a new homework of one class; {Status, TaskId}. */
	static String add(Soap.Call c) throws Exception {
		Store s = c.store();
		if (s.schoolClass(text(c, "classId")) == null || s.course(text(c, "courseId")) == null)
			return status("1").put("TaskId", 0).toString();
		JSONObject h = new JSONObject();
		h.put("id", s.newId());
		fill(h, c, "checkState");
		h.put("questions", text(c, "question"));
		h.put("answer", text(c, "answer"));
		h.put("dateSet", now());
		synchronized (s) {
			homework(s).add(h);
		}
		return status("0").put("TaskId", Integer.parseInt(h.getString("id"))).toString();
	}

	/** updateHomeWorkNew: the edited (or published) homework; Status "1" for an unknown one. */
	static String update(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject h = task(s, text(c, "homeWorkId"));
		if (h == null)
			return status("1").toString();
		synchronized (s) {
			fill(h, c, "checkstate");
		}
		return status("0").toString();
	}

	static boolean remove(Store s, String taskId) {
		synchronized (s) {
			JSONObject h = task(s, taskId);
			if (h == null)
				return false;
			homework(s).remove(h);
			for (java.util.Iterator<JSONObject> i = s.records(ANSWERS).iterator(); i.hasNext();)
				if (i.next().optString("taskId").equals(h.optString("id")))
					i.remove();
			return true;
		}
	}

	/** deleteHomeWork {homeWorkId}. */
	static String deleteHomeWork(Soap.Call c) throws Exception {
		return status(remove(c.store(), text(c, "homeWorkId")) ? "0" : "1").toString();
	}

	/** teacher_operation_delete(taskid): "true" when it was deleted. */
	static String deleteJob(Soap.Call c) {
		return String.valueOf(remove(c.store(), text(c, "taskid")));
	}

	// ---------------------------------------------------------------- lists

	/** The JSON item of getHomework / getStudentsHomeWorkByStudentID (capitalised keys). */
	static JSONObject item(Store s, JSONObject h, String studentId, boolean byStudent) throws Exception {
		JSONObject a = studentId == null ? null : answerOf(s, h.optString("id"), studentId);
		JSONObject o = new JSONObject();
		o.put("TeacherID", h.optString("teacherId"));
		o.put("classID", h.optString("classId"));
		o.put("taskID", h.optString("id"));
		o.put("ClassName", className(s, h.optString("classId")));
		o.put("Title", h.optString("title"));
		o.put("DateSet", h.optString("dateSet"));
		o.put("DateSubmit", h.optString("dateSubmit"));
		o.put("CourseID", h.optString("courseId"));
		o.put("Course", courseName(s, h.optString("courseId")));
		o.put(byStudent ? "Questions" : "questions", h.optString("questions"));
		o.put("answer", h.optString("answer"));
		o.put(byStudent ? "QuestionDescribe" : "qDescribe", h.optString("qDescribe"));
		o.put(byStudent ? "AnswerDescribe" : "aDescribe", h.optString("aDescribe"));
		o.put("AnswerToStudent", h.optInt("answerToStudent"));
		o.put("AnswerToParent", h.optInt("answerToParent"));
		o.put("AnswerID", a == null ? 0 : Integer.parseInt(a.getString("id")));
		o.put("students", h.optString("students"));
		o.put("answerUrl", a == null ? "" : a.optString("answer"));
		return o;
	}

	/**
	 * getHomework {teacherID, classIDs, beginDate, studentID, isPublish}: a teacher's homework
	 * (teacherID not 0; isPublish 0 the released, 1 the unreleased), else the released homework
	 * of the class for the student, with his answer; set since beginDate, newest first.
	 */
	static String getHomework(Soap.Call c) throws Exception {
		Store s = c.store();
		String teacher = text(c, "teacherID"), begin = text(c, "beginDate");
		boolean unreleased = number(c, "isPublish") == 1;
		Store.User student = s.user(text(c, "studentID"));
		JSONArray a = new JSONArray();
		synchronized (s) {
			List<JSONObject> all = homework(s);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject h = all.get(i);
				if (h.optString("dateSet").compareTo(begin) < 0)
					continue;
				if (!"0".equals(teacher) && teacher.length() > 0) {
					if (h.optString("teacherId").equals(teacher) && released(h) != unreleased)
						a.put(item(s, h, null, false));
				} else if (student != null && released(h) && isFor(h, student)) {
					a.put(item(s, h, student.id, false));
				}
			}
		}
		return status("0").put("getHomework", a).toString();
	}

	/** getUsers {schoolID, gradeID, classID, userType (1 students)}: [{userID, myName}]. */
	static String getUsers(Soap.Call c) throws Exception {
		Store s = c.store();
		List<Store.User> users = number(c, "userType") == 1 ? s.studentsOfClass(text(c, "classID"))
				: s.parentsOfClass(text(c, "classID"));
		JSONArray a = new JSONArray();
		for (Store.User u : users)
			a.put(new JSONObject().put("userID", u.id).put("myName", u.myName));
		return status("0").put("getUsers", a).toString();
	}

	/**
	 * getStudentsHomeWorkByClassID {classId, taskID}: every student the homework is for, with his
	 * answer and its date ("" when he has not handed in); Status 1 when the homework is unknown.
	 */
	static String byClass(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject h = task(s, text(c, "taskID"));
		if (h == null)
			return status("1").toString();
		JSONArray a = new JSONArray();
		int handedIn = 0;
		List<Store.User> students = studentsOf(s, h);
		for (Store.User u : students) {
			JSONObject ans = answerOf(s, h.optString("id"), u.id);
			if (ans != null)
				handedIn++;
			a.put(new JSONObject().put("StudentID", u.id).put("myName", u.myName)
					.put("Answer", ans == null ? "" : ans.optString("answer"))
					.put("DateSubmit", ans == null ? "" : ans.optString("dateSubmit")));
		}
		return status("0").put("studentcount", students.size()).put("homeworkcount", handedIn)
				.put("studentsHomeWork", a).toString();
	}

	/** getStudentsHomeWorkByStudentID {classId, studentID, courseId}: the student's released homework of the course. */
	static String byStudent(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User student = s.user(text(c, "studentID"));
		// a parent asks with his own id and his child's class: the answer is his child's in that class
		if (student != null)
			for (Store.User child : s.childrenOf(student.id))
				if (child.classId.equals(text(c, "classId")))
					student = child;
		String course = text(c, "courseId");
		JSONArray a = new JSONArray();
		if (student != null)
			synchronized (s) {
				List<JSONObject> all = homework(s);
				for (int i = all.size() - 1; i >= 0; i--) {
					JSONObject h = all.get(i);
					if (released(h) && isFor(h, student) && ("0".equals(course) || h.optString("courseId").equals(course)))
						a.put(item(s, h, student.id, true));
				}
			}
		return status("0").put("getStudentsHomeWorkByStudentID", a).toString();
	}

	/** addHomeWorkAnswer {answerID, taskID, studentID, answer}: hands in or replaces the answer; Status 1 for an unknown homework. */
	static String addAnswer(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject h = task(s, text(c, "taskID"));
		String student = text(c, "studentID");
		if (h == null || s.user(student) == null)
			return status("1").toString();
		synchronized (s) {
			JSONObject a = answerOf(s, h.optString("id"), student);
			if (a == null) {
				a = new JSONObject().put("id", s.newId()).put("taskId", h.optString("id")).put("studentId", student);
				s.records(ANSWERS).add(a);
			}
			a.put("answer", text(c, "answer"));
			a.put("dateSubmit", now());
		}
		return status("0").toString();
	}

	/**
	 * getHomeworkLieBiao {teacherId, classId, courseId}: the released homework of a teacher
	 * (every teacher for "0") in a class and course, newest first.
	 */
	static String lieBiao(Soap.Call c) throws Exception {
		Store s = c.store();
		String teacher = text(c, "teacherId"), cls = text(c, "classId"), course = text(c, "courseId");
		JSONArray a = new JSONArray();
		synchronized (s) {
			List<JSONObject> all = homework(s);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject h = all.get(i);
				if (!released(h) || !h.optString("classId").equals(cls) || !h.optString("courseId").equals(course)
						|| !("0".equals(teacher) || h.optString("teacherId").equals(teacher)))
					continue;
				JSONObject o = new JSONObject();
				o.put("teacherId", h.optString("teacherId"));
				o.put("classId", h.optString("classId"));
				o.put("taskid", h.optString("id"));
				o.put("className", className(s, cls));
				o.put("title", h.optString("title"));
				o.put("dateset", h.optString("dateSet"));
				o.put("dateSubmit", h.optString("dateSubmit"));
				o.put("courseId", course);
				o.put("course", courseName(s, course));
				o.put("questions", h.optString("questions"));
				o.put("answer", h.optString("answer"));
				o.put("qDescribe", h.optString("qDescribe"));
				o.put("aDescribe", h.optString("aDescribe"));
				o.put("answerToStudent", h.optInt("answerToStudent"));
				o.put("answerToParent", h.optInt("answerToParent"));
				o.put("answerUrl", "");
				a.put(o);
			}
		}
		return new JSONObject().put("getHomeworkLieBiao", a).toString();
	}

	// ---------------------------------------------------------------- heads

	/** The school's grades (names) in class order; a grade's id is its position + 1. */
	static List<String> grades(Store s, String schoolId) {
		List<String> r = new ArrayList<String>();
		for (Store.SchoolClass k : s.classesOfSchool(schoolId))
			if (!r.contains(k.grade))
				r.add(k.grade);
		return r;
	}

	/** getHomeworkCourseMenuBys {userId, schoolId}: [{menu grade|class|course, name, id, parentId}]. */
	static String courseMenu(Soap.Call c) throws Exception {
		Store s = c.store();
		String school = text(c, "schoolId");
		List<String> grades = grades(s, school);
		JSONArray a = new JSONArray();
		for (int g = 0; g < grades.size(); g++)
			a.put(new JSONObject().put("menu", "grade").put("name", grades.get(g)).put("id", String.valueOf(g + 1))
					.put("parentId", "0"));
		for (Store.SchoolClass k : s.classesOfSchool(school)) {
			a.put(new JSONObject().put("menu", "class").put("name", k.name).put("id", k.id)
					.put("parentId", String.valueOf(grades.indexOf(k.grade) + 1)));
			List<String> seen = new ArrayList<String>();
			for (Store.Teaching t : s.teachingOfClass(k.id))
				if (!seen.contains(t.courseId)) {
					seen.add(t.courseId);
					a.put(new JSONObject().put("menu", "course").put("name", courseName(s, t.courseId))
							.put("id", t.courseId).put("parentId", k.id));
				}
		}
		return status("0").put("getHomeworkCourseMenuBys", a).toString();
	}

	/**
	 * getHomeworkBys {gradeId, classId, courseId, schoolId} (0 = any): one row per lesson of the
	 * school (class, course, teacher) with the number of homework the teacher released for it.
	 */
	static String counts(Soap.Call c) throws Exception {
		Store s = c.store();
		String school = text(c, "schoolId");
		int grade = number(c, "gradeId"), cls = number(c, "classId"), course = number(c, "courseId");
		List<String> grades = grades(s, school);
		JSONArray a = new JSONArray();
		for (Store.SchoolClass k : s.classesOfSchool(school)) {
			int gradeId = grades.indexOf(k.grade) + 1;
			if ((grade != 0 && grade != gradeId) || (cls != 0 && !String.valueOf(cls).equals(k.id)))
				continue;
			for (Store.Teaching t : s.teachingOfClass(k.id)) {
				if (course != 0 && !String.valueOf(course).equals(t.courseId))
					continue;
				int sum = 0;
				synchronized (s) {
					for (JSONObject h : homework(s))
						if (released(h) && h.optString("classId").equals(k.id)
								&& h.optString("courseId").equals(t.courseId)
								&& h.optString("teacherId").equals(t.teacherId))
							sum++;
				}
				Store.User teacher = s.user(t.teacherId);
				a.put(new JSONObject().put("classId", k.id).put("className", k.name)
						.put("course", courseName(s, t.courseId)).put("courseId", t.courseId)
						.put("gradeId", String.valueOf(gradeId)).put("gradeStr", k.grade)
						.put("teacherId", t.teacherId).put("teacherName", teacher == null ? "" : teacher.myName)
						.put("taskSum", String.valueOf(sum)));
			}
		}
		return status("0").put("getHomeworkBys", a).toString();
	}

	/**
	 * teacher_operation_show_new(teacherID, classID, CourseID, dateType, BeginDate, endDate, topNum):
	 * the teacher's released homework of the class and course set from BeginDate to endDate
	 * (yyyy-MM-dd, both days included), at most topNum, as 22-field records.
	 */
	static String showJob(Soap.Call c) {
		Store s = c.store();
		String teacher = text(c, "teacherID"), cls = text(c, "classID"), course = text(c, "CourseID");
		String begin = text(c, "BeginDate"), end = text(c, "endDate") + "~";
		int top = c.get("topNum") == null || text(c, "topNum").length() == 0 ? 100 : number(c, "topNum");
		StringBuilder b = new StringBuilder();
		int n = 0;
		synchronized (s) {
			for (JSONObject h : homework(s)) {
				String set = h.optString("dateSet");
				if (n >= top || !released(h) || !h.optString("teacherId").equals(teacher)
						|| !h.optString("classId").equals(cls) || !h.optString("courseId").equals(course)
						|| set.compareTo(begin) < 0 || set.compareTo(end) > 0)
					continue;
				n++;
				b.append(Fmt.rec(teacher, cls, h.optString("id"), className(s, cls), h.optString("title"),
						String.valueOf(h.optInt("fullScore")), String.valueOf(h.optInt("standardScore")), set,
						h.optString("dateSubmit"), "", "", course, courseName(s, course), h.optString("questions"),
						h.optString("answer"), h.optString("qDescribe"), h.optString("aDescribe"),
						String.valueOf(h.optInt("answerToStudent")), String.valueOf(h.optInt("answerToParent")), "0",
						"", ""));
			}
		}
		return b.toString();
	}
}
