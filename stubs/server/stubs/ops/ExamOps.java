package stubs.ops;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Exams (考试), their scores (成绩) and score reports (成绩单): ExamListActivity, NewReleaseExamkActivity,
 * ExamEditActivity, PreviewExamActivity, ReleaseScoreActivity, the score list and statistics screens,
 * AddScoreReleaseActivity, ScoreReleaseActivity and ScoreReleaseDetailActivity.
 * Records: "paramOptions" (parameter options by group; group 34 = exam types), "grades", "exams"
 * (examStatus "0" saved, "1" published, "2" scores published), "examScores" (one per student and
 * exam), "reports" and "reportScores" (one row per student and report; status 1 = released).
 */
public class ExamOps {

	public static void register() {
		Soap.add(Soap.ASMX, "getC_Test", ExamOps::showExam);
		Soap.add(Soap.ASMX, "get_Delete_C_Test", ExamOps::deleteExam);
		Soap.add(Soap.JAVA, "getParamGroupListByOption", ExamOps::options);
		Soap.add(Soap.JAVA, "addTestInfo", ExamOps::addTestInfo);
		Soap.add(Soap.JAVA, "updateTestInfo", ExamOps::updateTestInfo);
		Soap.add(Soap.JAVA, "getTestScoreList", ExamOps::testScoreList);
		Soap.add(Soap.JAVA, "addScore", ExamOps::addScore);
		Soap.add(Soap.JAVA, "updateScore", ExamOps::updateScore);
		Soap.add(Soap.JAVA, "delopyScore", ExamOps::deployScore);
		Soap.add(Soap.JAVA, "getCaluScore", ExamOps::caluScore);
		Soap.add(Soap.JAVA, "getScoreByStudentIdAndTestId", ExamOps::scoreOfStudent);
		Soap.add(Soap.JAVA, "getScoreByParentIdAndTestId", ExamOps::scoreOfParent);
		Soap.add(Soap.JAVA, "getGradeByClassID", ExamOps::gradesOfClasses);
		Soap.add(Soap.JAVA, "getStudentsTest", ExamOps::studentsTest);
		Soap.add(Soap.JAVA, "addReportList", ExamOps::addReport);
		Soap.add(Soap.JAVA, "addAllScores", ExamOps::addAllScores);
		Soap.add(Soap.JAVA, "getScores", ExamOps::reportRows);
		Soap.add(Soap.JAVA, "releaseAll", ExamOps::releaseAll);
		Soap.add(Soap.JAVA, "releaseStudentExam", ExamOps::releaseStudent);
		Soap.add(Soap.JAVA, "getExamSubjects", ExamOps::reportsOfTeacher);
		Soap.add(Soap.JAVA, "getScoresByStudentID", ExamOps::reportsOfStudent);
	}

	static JSONObject find(Store s, String kind, String id) {
		for (JSONObject o : s.records(kind))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	/** A parameter as stored: "" for a missing or nil one. */
	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static String name(Store s, String userId) {
		Store.User u = s.user(userId);
		return u == null ? "" : u.myName;
	}

	/** The date part of a stored date, as yyyy-MM-dd. */
	static String day(String date) {
		return date.split(" ")[0].replace('/', '-');
	}

	// ---------------------------------------------------------------- exams

	/** getParamGroupListByOption {optionId}: Group: [{optionId:int, optionName}] of the option group. */
	static String options(Soap.Call c) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : c.store().records("paramOptions"))
			if (o.optString("group").equals(p(c, "optionId"))) {
				JSONObject g = new JSONObject();
				g.put("optionId", Integer.parseInt(o.optString("id")));
				g.put("optionName", o.optString("name"));
				a.put(g);
			}
		JSONObject r = Fmt.ok();
		r.put("Group", a);
		return r.toString();
	}

	/** Sets the exam's fields from an addTestInfo/updateTestInfo call. */
	static void fill(JSONObject e, Soap.Call c) throws Exception {
		String[] keys = { "teacherId", "examCycle", "examCycleStr", "title", "datePlan", "courseId", "questions",
				"answer", "fullScore", "examStatus", "questionDescribe", "answerDescribe", "showStatPic", "students" };
		for (String k : keys)
			e.put(k, "null".equals(p(c, k)) ? "" : p(c, k));
	}

	/** addTestInfo {classIdList (one id or a comma list), teacherId, ...}: one exam per class; ids = the new ids. */
	static String addTestInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		List<String> ids = new ArrayList<String>();
		synchronized (s) {
			for (String classId : p(c, "classIdList").split(",")) {
				if (s.schoolClass(classId.trim()) == null)
					continue;
				JSONObject e = new JSONObject();
				e.put("id", s.newId());
				e.put("classId", classId.trim());
				e.put("dateSet", Store.now());
				fill(e, c);
				s.records("exams").add(e);
				ids.add(e.getString("id"));
			}
		}
		if (ids.isEmpty()) {
			JSONObject r = new JSONObject();
			r.put("Status", "1");
			return r.toString();
		}
		JSONObject r = Fmt.ok();
		r.put("ids", String.join(",", ids));
		return r.toString();
	}

	/** updateTestInfo {testID, classId, ...}: changes the exam. */
	static String updateTestInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject e = find(s, "exams", p(c, "testID"));
			JSONObject r = new JSONObject();
			if (e == null) {
				r.put("Status", "1");
				return r.toString();
			}
			fill(e, c);
			if (s.schoolClass(p(c, "classId")) != null)
				e.put("classId", p(c, "classId"));
			return Fmt.ok().toString();
		}
	}

	/** get_Delete_C_Test(TestID): removes the exam and its scores; "true". */
	static String deleteExam(Soap.Call c) {
		Store s = c.store();
		String id = p(c, "TestID");
		synchronized (s) {
			s.records("exams").remove(find(s, "exams", id));
			for (Iterator<JSONObject> i = s.records("examScores").iterator(); i.hasNext();)
				if (i.next().optString("testId").equals(id))
					i.remove();
		}
		return "true";
	}

	/**
	 * getC_Test(classID, T_Id, DatePlan, DatePlan2, topNum): the exams of the teacher T_Id (classID
	 * "0"), or the published exams of the class (T_Id "0"), set between the two dates, newest
	 * first, as 19-field records: title, classId, id, className, teacherId, datePlan, course name,
	 * courseId, questions, answer, question and answer descriptions, full score, weight, exam type,
	 * release type (examStatus), -, answer visibility (showStatPic), student ids. "NULL" for none.
	 */
	static String showExam(Soap.Call c) {
		Store s = c.store();
		String classId = p(c, "classID"), teacherId = p(c, "T_Id");
		String from = p(c, "DatePlan"), to = p(c, "DatePlan2");
		int top = p(c, "topNum").length() == 0 ? 100 : Integer.parseInt(p(c, "topNum"));
		StringBuilder b = new StringBuilder();
		synchronized (s) {
			List<JSONObject> exams = s.records("exams");
			int n = 0;
			for (int i = exams.size() - 1; i >= 0 && n < top; i--) {
				JSONObject e = exams.get(i);
				if (!"0".equals(teacherId) ? !e.optString("teacherId").equals(teacherId)
						: !e.optString("classId").equals(classId) || "0".equals(e.optString("examStatus")))
					continue;
				String set = day(e.optString("dateSet"));
				if (set.compareTo(from) < 0 || set.compareTo(to) > 0)
					continue;
				Store.SchoolClass k = s.schoolClass(e.optString("classId"));
				Store.Course course = s.course(e.optString("courseId"));
				b.append(Fmt.rec(e.optString("title"), e.optString("classId"), e.optString("id"),
						k == null ? "" : k.name, e.optString("teacherId"), e.optString("datePlan") + " 00:00:00",
						course == null ? "" : course.name, e.optString("courseId"), e.optString("questions"),
						e.optString("answer"), e.optString("questionDescribe"), e.optString("answerDescribe"),
						e.optString("fullScore"), "0", e.optString("examCycleStr"), e.optString("examStatus"), "",
						e.optString("showStatPic"), e.optString("students")));
				n++;
			}
		}
		return b.length() == 0 ? "NULL" : b.toString();
	}

	// ---------------------------------------------------------------- scores of an exam

	/** The students an exam is for: those it names, else its class. */
	static List<Store.User> studentsOf(Store s, JSONObject e) {
		List<Store.User> r = new ArrayList<Store.User>();
		for (Store.User u : s.studentsOfClass(e.optString("classId")))
			if (e.optString("students").length() == 0 || (","+ e.optString("students") + ",").contains("," + u.id + ","))
				r.add(u);
		return r;
	}

	static JSONObject scoreOf(Store s, String testId, String studentId) {
		for (JSONObject o : s.records("examScores"))
			if (o.optString("testId").equals(testId) && o.optString("studentId").equals(studentId))
				return o;
		return null;
	}

	/** One Score item: Comment, studentid, myname, Fraction, standardScore, answerid, ScoredAnswer. */
	static JSONObject scoreItem(Store.User u, JSONObject sc) throws Exception {
		JSONObject o = new JSONObject();
		o.put("Comment", sc == null ? "" : sc.optString("comment"));
		o.put("studentid", u.id);
		o.put("myname", u.myName);
		o.put("Fraction", sc == null ? "" : sc.optString("fraction"));
		o.put("standardScore", sc == null ? "" : sc.optString("standardScore"));
		o.put("answerid", sc == null ? "0" : sc.optString("id"));
		o.put("ScoredAnswer", sc == null ? "" : sc.optString("scoredAnswer"));
		return o;
	}

	/** getTestScoreList {testId, courseId, tearchId, classId}: Score: one item per student of the exam. */
	static String testScoreList(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			JSONObject e = find(s, "exams", p(c, "testId"));
			if (e != null)
				for (Store.User u : studentsOf(s, e))
					a.put(scoreItem(u, scoreOf(s, e.optString("id"), u.id)));
		}
		JSONObject r = Fmt.ok();
		r.put("Score", a);
		return r.toString();
	}

	static void putScore(JSONObject sc, Soap.Call c) throws Exception {
		sc.put("fraction", p(c, "fraction"));
		sc.put("standardScore", p(c, "standardScore"));
		sc.put("comment", "null".equals(p(c, "comment")) ? "" : p(c, "comment"));
		sc.put("scoredAnswer", p(c, "scoredAnswer"));
	}

	/** addScore {comment, scoredAnswer, fraction, standardScore, studentId, testId}: a student's score. */
	static String addScore(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			if (find(s, "exams", p(c, "testId")) == null || s.user(p(c, "studentId")) == null)
				return "{\"Status\":\"1\"}";
			JSONObject sc = scoreOf(s, p(c, "testId"), p(c, "studentId"));
			if (sc == null) {
				sc = new JSONObject();
				sc.put("id", s.newId());
				sc.put("testId", p(c, "testId"));
				sc.put("studentId", p(c, "studentId"));
				s.records("examScores").add(sc);
			}
			putScore(sc, c);
		}
		return Fmt.ok().toString();
	}

	/** updateScore {comment, scoredAnswer, fraction, standardScore, answerId}: corrects a score. */
	static String updateScore(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject sc = find(s, "examScores", p(c, "answerId"));
			if (sc == null)
				return "{\"Status\":\"1\"}";
			putScore(sc, c);
		}
		return Fmt.ok().toString();
	}

	/** delopyScore {testId}: publishes the exam's scores (examStatus "2"). */
	static String deployScore(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject e = find(s, "exams", p(c, "testId"));
			if (e == null)
				return "{\"Status\":\"1\"}";
			e.put("examStatus", "2");
		}
		return Fmt.ok().toString();
	}

	/**
	 * getCaluScore {testId}: Score: [{a5, a4, a3, a2, a1}], the number of scores by standard score:
	 * 优秀 90 and over, 良好 80-89, 中等 70-79, 合格 60-69, 不及格 below 60.
	 */
	static String caluScore(Soap.Call c) throws Exception {
		Store s = c.store();
		int[] n = new int[6];
		synchronized (s) {
			for (JSONObject sc : s.records("examScores"))
				if (sc.optString("testId").equals(p(c, "testId"))) {
					double v = Double.parseDouble(sc.optString("standardScore", "0").length() == 0 ? "0"
							: sc.optString("standardScore"));
					n[v >= 90 ? 5 : v >= 80 ? 4 : v >= 70 ? 3 : v >= 60 ? 2 : 1]++;
				}
		}
		JSONObject o = new JSONObject();
		for (int i = 1; i <= 5; i++)
			o.put("a" + i, n[i]);
		JSONObject r = Fmt.ok();
		r.put("Score", new JSONArray().put(o));
		return r.toString();
	}

	/** The Score items of these students in a published exam ([] before publication or with none). */
	static String scoresOf(Store s, String testId, List<Store.User> students) throws Exception {
		JSONArray a = new JSONArray();
		synchronized (s) {
			JSONObject e = find(s, "exams", testId);
			if (e != null && "2".equals(e.optString("examStatus")))
				for (Store.User u : students) {
					JSONObject sc = scoreOf(s, testId, u.id);
					if (sc != null) {
						JSONObject o = scoreItem(u, sc);
						o.remove("answerid");
						a.put(o);
					}
				}
		}
		JSONObject r = Fmt.ok();
		r.put("Score", a);
		return r.toString();
	}

	/** getScoreByStudentIdAndTestId {studentId, testId}: the student's own score. */
	static String scoreOfStudent(Soap.Call c) throws Exception {
		List<Store.User> l = new ArrayList<Store.User>();
		Store.User u = c.store().user(p(c, "studentId"));
		if (u != null)
			l.add(u);
		return scoresOf(c.store(), p(c, "testId"), l);
	}

	/** getScoreByParentIdAndTestId {parentId, testId}: the scores of the parent's children. */
	static String scoreOfParent(Soap.Call c) throws Exception {
		return scoresOf(c.store(), p(c, "testId"), c.store().childrenOf(p(c, "parentId")));
	}

	// ---------------------------------------------------------------- score reports

	/** getGradeByClassID {classIDS}: gradeandclass: [{gradeID, GradeStr, classid (its classes among those given)}]. */
	static String gradesOfClasses(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		for (JSONObject g : s.records("grades")) {
			List<String> ids = new ArrayList<String>();
			for (String id : p(c, "classIDS").split(",")) {
				Store.SchoolClass k = s.schoolClass(id.trim());
				if (k != null && k.schoolId.equals(g.optString("schoolId")) && k.grade.equals(g.optString("name")))
					ids.add(k.id);
			}
			if (ids.isEmpty())
				continue;
			JSONObject o = new JSONObject();
			o.put("gradeID", g.optString("id"));
			o.put("GradeStr", g.optString("name"));
			o.put("classid", String.join(",", ids));
			a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("gradeandclass", a);
		return r.toString();
	}

	/**
	 * getStudentsTest {classIDS, testIds}: getStudentsTest: [{StudentID:int, myName, ClassID:int,
	 * testRecord}] per student of the class, testRecord = "testId,scoredAnswer,score;" for each of
	 * the exams in which he has a score ("" for none).
	 */
	static String studentsTest(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (String classId : p(c, "classIDS").split(","))
				for (Store.User u : s.studentsOfClass(classId.trim())) {
					StringBuilder rec = new StringBuilder();
					for (String t : p(c, "testIds").split(",")) {
						JSONObject sc = scoreOf(s, t.trim(), u.id);
						if (sc != null)
							rec.append(t.trim()).append(',').append(sc.optString("scoredAnswer")).append(',')
									.append(sc.optString("fraction")).append(';');
					}
					JSONObject o = new JSONObject();
					o.put("StudentID", Integer.parseInt(u.id));
					o.put("myName", u.myName);
					o.put("ClassID", Integer.parseInt(u.classId));
					o.put("testRecord", rec.toString());
					a.put(o);
				}
		}
		JSONObject r = Fmt.ok();
		r.put("getStudentsTest", a);
		return r.toString();
	}

	/** addReportList {gradeID, classID, schoolID, beginDate, endDate, title, author, courseList, ExamCycleStr}: reportID. */
	static String addReport(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject rep = new JSONObject();
		synchronized (s) {
			if (s.schoolClass(p(c, "classID")) == null)
				return "{\"Status\":\"1\"}";
			rep.put("id", s.newId());
			for (String k : new String[] { "gradeID", "classID", "schoolID", "beginDate", "endDate", "title",
					"author", "courseList", "ExamCycleStr" })
				rep.put(k, p(c, k));
			rep.put("status", 0);
			rep.put("dateSet", Store.now());
			s.records("reports").add(rep);
		}
		JSONObject r = Fmt.ok();
		r.put("reportID", Integer.parseInt(rep.getString("id")));
		return r.toString();
	}

	static JSONObject rowOf(Store s, String reportId, String studentId) {
		for (JSONObject o : s.records("reportScores"))
			if (o.optString("reportId").equals(reportId) && o.optString("studentId").equals(studentId))
				return o;
		return null;
	}

	/**
	 * addAllScores {classId, examId (the report), reports: [{id, studentId, name, scores, totalScore,
	 * attachments, remark, status}]}: stores the rows (a student's row is replaced, one of a
	 * released row keeps it released).
	 */
	static String addAllScores(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray(p(c, "reports"));
		synchronized (s) {
			if (find(s, "reports", p(c, "examId")) == null)
				return "{\"Status\":\"1\"}";
			for (int i = 0; i < a.length(); i++) {
				JSONObject in = a.getJSONObject(i);
				String student = in.optString("studentId");
				JSONObject row = rowOf(s, p(c, "examId"), student);
				if (row == null) {
					row = new JSONObject();
					row.put("id", s.newId());
					row.put("reportId", p(c, "examId"));
					row.put("classId", p(c, "classId"));
					row.put("studentId", student);
					row.put("status", 0);
					s.records("reportScores").add(row);
				}
				for (String k : new String[] { "name", "scores", "totalScore", "attachments", "remark" })
					row.put(k, in.optString(k));
			}
		}
		return Fmt.ok().toString();
	}

	/** getScores {examId (the report), classID, pageSize, pageIndex}: SCORES: the report's rows. */
	static String reportRows(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		int size = p(c, "pageSize").length() == 0 ? 100 : Integer.parseInt(p(c, "pageSize"));
		int from = size * (p(c, "pageIndex").length() == 0 ? 0 : Integer.parseInt(p(c, "pageIndex")));
		synchronized (s) {
			int n = 0;
			for (JSONObject row : s.records("reportScores"))
				if (row.optString("reportId").equals(p(c, "examId")) && n++ >= from && a.length() < size) {
					JSONObject o = new JSONObject();
					o.put("id", Integer.parseInt(row.getString("id")));
					o.put("StudentID", Integer.parseInt(row.getString("studentId")));
					o.put("myName", name(s, row.getString("studentId")));
					o.put("totalScore", row.optString("totalScore"));
					o.put("status", row.optInt("status"));
					o.put("scores", row.optString("scores"));
					o.put("attachments", row.optString("attachments"));
					o.put("remark", row.optString("remark"));
					a.put(o);
				}
		}
		JSONObject r = Fmt.ok();
		r.put("SCORES", a);
		return r.toString();
	}

	/** releaseAll {examId, classId}: releases the report and all its rows. */
	static String releaseAll(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject rep = find(s, "reports", p(c, "examId"));
			if (rep == null)
				return "{\"Status\":\"1\"}";
			rep.put("status", 1);
			for (JSONObject row : s.records("reportScores"))
				if (row.optString("reportId").equals(rep.getString("id")))
					row.put("status", 1);
		}
		return Fmt.ok().toString();
	}

	/** releaseStudentExam {examId, classId, studentId}: releases one student's row. */
	static String releaseStudent(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject row = rowOf(s, p(c, "examId"), p(c, "studentId"));
			if (row == null)
				return "{\"Status\":\"1\"}";
			row.put("status", 1);
		}
		return Fmt.ok().toString();
	}

	/**
	 * getExamSubjects {teacherID, classID (0 = all), pageSize, pageIndex}: examSubjects: the
	 * teacher's reports, newest first: reportID, gradeID, classID, schoolID:int, beginDate, endDate,
	 * title, author, ahthorDate, status:int, courseList, ClassName, GradeStr, ExamCycleStr.
	 */
	static String reportsOfTeacher(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			List<JSONObject> reps = s.records("reports");
			for (int i = reps.size() - 1; i >= 0; i--) {
				JSONObject rep = reps.get(i);
				if (!rep.optString("author").equals(p(c, "teacherID"))
						|| !"0".equals(p(c, "classID")) && !rep.optString("classID").equals(p(c, "classID")))
					continue;
				Store.SchoolClass k = s.schoolClass(rep.optString("classID"));
				JSONObject o = new JSONObject();
				o.put("reportID", rep.getString("id"));
				o.put("gradeID", rep.optString("gradeID"));
				o.put("classID", rep.optString("classID"));
				o.put("schoolID", Integer.parseInt(k.schoolId));
				o.put("beginDate", rep.optString("beginDate"));
				o.put("endDate", rep.optString("endDate"));
				o.put("title", rep.optString("title"));
				o.put("author", rep.optString("author"));
				o.put("ahthorDate", rep.optString("dateSet"));
				o.put("status", rep.optInt("status"));
				o.put("courseList", rep.optString("courseList"));
				o.put("ClassName", k.name);
				o.put("GradeStr", k.grade);
				o.put("ExamCycleStr", rep.optString("ExamCycleStr"));
				a.put(o);
			}
		}
		JSONObject r = Fmt.ok();
		r.put("examSubjects", a);
		return r.toString();
	}

	/**
	 * getScoresByStudentID {studentId, classID, pageSize, pageIndex}: ScoresByStudentID: the
	 * student's released rows with their report: reportID, classID, beginDate, endDate, title,
	 * status:int, scores, name, totalScore, techerName, ClassName, author (teacher id), remark.
	 */
	static String reportsOfStudent(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (JSONObject row : s.records("reportScores")) {
				JSONObject rep = find(s, "reports", row.optString("reportId"));
				if (rep == null || !row.optString("studentId").equals(p(c, "studentId")) || row.optInt("status") != 1)
					continue;
				Store.SchoolClass k = s.schoolClass(rep.optString("classID"));
				JSONObject o = new JSONObject();
				o.put("reportID", rep.getString("id"));
				o.put("classID", rep.optString("classID"));
				o.put("beginDate", rep.optString("beginDate"));
				o.put("endDate", rep.optString("endDate"));
				o.put("title", rep.optString("title"));
				o.put("status", row.optInt("status"));
				o.put("scores", row.optString("scores"));
				o.put("name", name(s, row.optString("studentId")));
				o.put("totalScore", row.optString("totalScore"));
				o.put("techerName", name(s, rep.optString("author")));
				o.put("ClassName", k == null ? "" : k.name);
				o.put("author", rep.optString("author"));
				o.put("remark", row.optString("remark"));
				a.put(o);
			}
		}
		JSONObject r = Fmt.ok();
		r.put("ScoresByStudentID", a);
		return r.toString();
	}
}
