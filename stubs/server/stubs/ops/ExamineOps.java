package stubs.ops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Assessments (考核): the teacher creates one for a class and course from a school
 * template (AddExamineActivity), grades each student per question (Check_Model_Show,
 * Check_Model_View), closes it and reads its statistics (Examine_DetailActivity,
 * ExamineCountActivity); parents and students read a child's results
 * (ExamineActivity_Select_Parents, Examine_Detail_Parents_Activity).
 *
 * Records "assessOptions": {id, typeId (37 assessment types, 38 assessment states), name}.
 * "assessModels": {id, schoolId, name, questions: [{id, name, position, options
 * ("optNo%text%score#..."), fraction (the question's full score)}]}.
 * "assessments": {id, schoolId, teacherId, teacherName, typeId, typeName, name, modelId,
 * modelName, classId, className, courseId, course, dateBegin, dateEnd (yyyy/MM/dd HH:mm:ss),
 * state (3801 open, 3803 ended)}.
 * "assessResults": {id, assessId, classId, studentId, studentName, courseId, course, teacherId,
 * teacherName, answer ("questionId%1=optNo%score#..."), score100, levelStr, comment (to the
 * parent), commentToStudent, state ("2" graded), date}.
 */
public class ExamineOps {

	static final String OPTIONS = "assessOptions", MODELS = "assessModels", ASSESSMENTS = "assessments",
			RESULTS = "assessResults";
	static final String OPEN = "3801", ENDED = "3803", GRADED = "2";

	public static void register() {
		Soap.add(Soap.JAVA, "getAssessType", ExamineOps::types);
		Soap.add(Soap.JAVA, "getMEAssessList", ExamineOps::models);
		Soap.add(Soap.JAVA, "addEAssess", ExamineOps::add);
		Soap.add(Soap.JAVA, "getEAssessList", ExamineOps::list);
		Soap.add(Soap.JAVA, "getToStudentList", ExamineOps::students);
		Soap.add(Soap.JAVA, "getEAssessQuestionList", ExamineOps::questions);
		Soap.add(Soap.JAVA, "insertUpdateStudent", ExamineOps::grade);
		Soap.add(Soap.JAVA, "getStudentInfo", ExamineOps::studentInfo);
		Soap.add(Soap.ASMX, "Get_u_AssessState", ExamineOps::end);
		Soap.add(Soap.ASMX, "Get_AssessToUserStatistics", ExamineOps::statistics);
		Soap.add(Soap.ASMX, "Get_StudentID_Course", ExamineOps::coursesOfStudent);
		Soap.add(Soap.ASMX, "Get_Student_E_AssessInfo", ExamineOps::resultsOfStudent);
		Soap.add(Soap.ASMX, "Get_StudentInfo", ExamineOps::answerText);
		Soap.add(Soap.ASMX, "Get_E_AssessQuestionList", ExamineOps::questionsText);
	}

	// ---------------------------------------------------------------- records

	/** A parameter's trimmed text, "" when missing or nil. */
	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list)
			if (o.optString(key).equals(value))
				return o;
		return null;
	}

	static String optionName(Store s, String id) {
		JSONObject o = find(s.records(OPTIONS), "id", id);
		return o == null ? "" : o.optString("name");
	}

	/** The template of an assessment id, or the template with that id (the preview of AddExamineActivity). */
	static JSONObject model(Store s, String id) {
		JSONObject a = find(s.records(ASSESSMENTS), "id", id);
		return find(s.records(MODELS), "id", a == null ? id : a.optString("modelId"));
	}

	static JSONObject result(Store s, String assessId, String studentId) {
		for (JSONObject r : s.records(RESULTS))
			if (r.optString("assessId").equals(assessId) && r.optString("studentId").equals(studentId))
				return r;
		return null;
	}

	static int fullScore(JSONObject model) {
		int full = 0;
		JSONArray q = model == null ? null : model.optJSONArray("questions");
		for (int i = 0; q != null && i < q.length(); i++)
			full += q.optJSONObject(i).optInt("fraction");
		return full;
	}

	// ---------------------------------------------------------------- the teacher (JSON)

	/** getAssessType {typeID}: getAssessType [{OptionID, optionName}] of the options of that type. */
	static String types(Soap.Call c) throws Exception {
		String type = p(c, "typeID");
		JSONArray a = new JSONArray();
		synchronized (c.store()) {
			for (JSONObject o : c.store().records(OPTIONS))
				if (o.optString("typeId").equals(type))
					a.put(new JSONObject().put("OptionID", o.optString("id")).put("optionName", o.optString("name")));
		}
		return Fmt.ok().put("getAssessType", a).toString();
	}

	/** getMEAssessList {schoolID, useID}: getMEAssessList [{AssessID, ModuleAssessName}], the school's templates. */
	static String models(Soap.Call c) throws Exception {
		String school = p(c, "schoolID");
		JSONArray a = new JSONArray();
		synchronized (c.store()) {
			for (JSONObject m : c.store().records(MODELS))
				if (m.optString("schoolId").equals(school))
					a.put(new JSONObject().put("AssessID", m.optString("id")).put("ModuleAssessName", m.optString("name")));
		}
		return Fmt.ok().put("getMEAssessList", a).toString();
	}

	/**
	 * addEAssess {schoolID, userID, assessType, assessTypeStr, assessName, moduleAssessName, score,
	 * isModule, assessObjectType, assessID (the template), classID, courseID, className, course,
	 * userName}: a new open assessment of the class and course on the template; {Status 0, AssessID}.
	 * An unknown template or class answers {} (the caller's failure).
	 */
	static String add(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject m = find(s.records(MODELS), "id", p(c, "assessID"));
			if (m == null || s.schoolClass(p(c, "classID")) == null)
				return "{}";
			JSONObject a = new JSONObject();
			a.put("id", s.newId());
			a.put("schoolId", p(c, "schoolID"));
			a.put("teacherId", p(c, "userID"));
			a.put("teacherName", p(c, "userName"));
			a.put("typeId", p(c, "assessType"));
			a.put("typeName", p(c, "assessTypeStr"));
			a.put("name", p(c, "assessName"));
			a.put("modelId", m.optString("id"));
			a.put("modelName", m.optString("name"));
			a.put("classId", p(c, "classID"));
			a.put("className", s.schoolClass(p(c, "classID")).name);
			a.put("courseId", p(c, "courseID"));
			a.put("course", p(c, "course"));
			a.put("dateBegin", Store.now());
			a.put("dateEnd", Store.now());
			a.put("state", OPEN);
			s.records(ASSESSMENTS).add(a);
			return Fmt.ok().put("AssessID", a.optString("id")).toString();
		}
	}

	/**
	 * getEAssessList {classID, courseID ("0" any), dateBegin, dateBeginTo (yyyy-MM-dd), teacherID}:
	 * getEAssessList, the teacher's assessments begun in the range, newest first.
	 */
	static String list(Soap.Call c) throws Exception {
		Store s = c.store();
		String classId = p(c, "classID"), courseId = p(c, "courseID"), teacher = p(c, "teacherID");
		String from = p(c, "dateBegin"), to = p(c, "dateBeginTo");
		JSONArray a = new JSONArray();
		synchronized (s) {
			List<JSONObject> all = s.records(ASSESSMENTS);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject e = all.get(i);
				String day = e.optString("dateBegin").replace('/', '-');
				day = day.length() > 10 ? day.substring(0, 10) : day;
				if (!e.optString("teacherId").equals(teacher) || day.compareTo(from) < 0 || day.compareTo(to) > 0
						|| !"0".equals(classId) && !e.optString("classId").equals(classId)
						|| !"0".equals(courseId) && !e.optString("courseId").equals(courseId))
					continue;
				JSONObject o = new JSONObject();
				o.put("AssessID", e.optString("id"));
				o.put("ClassID", e.optString("classId"));
				o.put("ClassName", e.optString("className"));
				o.put("CourseID", e.optString("courseId"));
				o.put("Course", e.optString("course"));
				o.put("AssessType", e.optString("typeId"));
				o.put("AssessTypeStr", e.optString("typeName"));
				o.put("AssessName", e.optString("name"));
				o.put("AssessState", e.optString("state"));
				o.put("AssessStateStr", optionName(s, e.optString("state")));
				o.put("DateBegin", e.optString("dateBegin"));
				o.put("DateBeginTo", e.optString("dateEnd"));
				a.put(o);
			}
		}
		return Fmt.ok().put("getEAssessList", a).toString();
	}

	/**
	 * getToStudentList {classID, assessID}: GetToStudentList [{userID, myName, Score100,
	 * AssessState ("0" not yet graded), Icon}], the class's students.
	 */
	static String students(Soap.Call c) throws Exception {
		Store s = c.store();
		String assessId = p(c, "assessID");
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (Store.User u : s.studentsOfClass(p(c, "classID"))) {
				JSONObject r = result(s, assessId, u.id);
				JSONObject o = new JSONObject();
				o.put("userID", u.id);
				o.put("myName", u.myName);
				o.put("Score100", r == null ? "0" : r.optString("score100"));
				o.put("AssessState", r == null ? "0" : r.optString("state"));
				o.put("Icon", Fmt.icon(u));
				a.put(o);
			}
		}
		return Fmt.ok().put("GetToStudentList", a).toString();
	}

	/**
	 * getEAssessQuestionList {assessID (an assessment or a template)}: GetEAssessQuestionList
	 * [{QuestionsID, QuestionsName, QuestionPosition, QuestionDescribeAnswer, Fraction}]; Status 1
	 * when there is no such template.
	 */
	static String questions(Soap.Call c) throws Exception {
		JSONArray a = new JSONArray();
		synchronized (c.store()) {
			JSONObject m = model(c.store(), p(c, "assessID"));
			if (m == null)
				return "{\"Status\":\"1\"}";
			JSONArray q = m.optJSONArray("questions");
			for (int i = 0; q != null && i < q.length(); i++) {
				JSONObject e = q.getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("QuestionsID", e.optString("id"));
				o.put("QuestionsName", e.optString("name"));
				o.put("QuestionPosition", e.optString("position"));
				o.put("QuestionDescribeAnswer", e.optString("options"));
				o.put("Fraction", e.optString("fraction"));
				a.put(o);
			}
		}
		return Fmt.ok().put("GetEAssessQuestionList", a).toString();
	}

	/**
	 * insertUpdateStudent {schoolID, assessID, classID, className, studentID, studentName, courseID,
	 * course, teacherID, teacherName, answer, score100, levelStr, comment, commentToStudent,
	 * assessState}: stores (or replaces) the student's grading; Status 1 for an unknown assessment.
	 */
	static String grade(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			String assessId = p(c, "assessID"), studentId = p(c, "studentID");
			if (find(s.records(ASSESSMENTS), "id", assessId) == null)
				return "{\"Status\":\"1\"}";
			JSONObject r = result(s, assessId, studentId);
			if (r == null) {
				r = new JSONObject().put("id", s.newId()).put("assessId", assessId).put("studentId", studentId);
				s.records(RESULTS).add(r);
			}
			r.put("classId", p(c, "classID"));
			r.put("studentName", p(c, "studentName"));
			r.put("courseId", p(c, "courseID"));
			r.put("course", p(c, "course"));
			r.put("teacherId", p(c, "teacherID"));
			r.put("teacherName", p(c, "teacherName"));
			r.put("answer", p(c, "answer"));
			r.put("score100", p(c, "score100"));
			r.put("levelStr", p(c, "levelStr"));
			r.put("comment", p(c, "comment"));
			r.put("commentToStudent", p(c, "commentToStudent"));
			r.put("state", p(c, "assessState"));
			r.put("date", Store.now());
			return Fmt.ok().toString();
		}
	}

	/** getStudentInfo {assessID, studentID}: getStudentInfo [{Answer, CommentToStudent}]; Status 1 when not graded. */
	static String studentInfo(Soap.Call c) throws Exception {
		synchronized (c.store()) {
			JSONObject r = result(c.store(), p(c, "assessID"), p(c, "studentID"));
			if (r == null)
				return "{\"Status\":\"1\"}";
			JSONObject o = new JSONObject().put("Answer", r.optString("answer"))
					.put("CommentToStudent", r.optString("commentToStudent"));
			return Fmt.ok().put("getStudentInfo", new JSONArray().put(o)).toString();
		}
	}

	// ---------------------------------------------------------------- the teacher (.asmx)

	/** Get_u_AssessState(AssessID): ends the assessment (state 3803, end date now); "true", or "false" when unknown. */
	static String end(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject a = find(s.records(ASSESSMENTS), "id", p(c, "AssessID"));
			if (a == null)
				return "false";
			try {
				a.put("state", ENDED);
				a.put("dateEnd", Store.now());
			} catch (Exception e) {
				return "false";
			}
			return "true";
		}
	}

	/**
	 * Get_AssessToUserStatistics(ClassID, AssessID): "graded,classSize,notGraded,优秀,良好,中等,合格,
	 * 不及格", the graded students of the class counted by their share of the full score (90, 80,
	 * 70, 60 %); "NULL" for an unknown assessment.
	 */
	static String statistics(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String assessId = p(c, "AssessID");
			if (find(s.records(ASSESSMENTS), "id", assessId) == null)
				return "NULL";
			int full = fullScore(model(s, assessId));
			List<Store.User> students = s.studentsOfClass(p(c, "ClassID"));
			int graded = 0;
			int[] bands = new int[5];
			for (Store.User u : students) {
				JSONObject r = result(s, assessId, u.id);
				if (r == null || !GRADED.equals(r.optString("state")))
					continue;
				graded++;
				int percent = full == 0 ? r.optInt("score100") : r.optInt("score100") * 100 / full;
				bands[percent >= 90 ? 0 : percent >= 80 ? 1 : percent >= 70 ? 2 : percent >= 60 ? 3 : 4]++;
			}
			return graded + "," + students.size() + "," + (students.size() - graded) + "," + bands[0] + ","
					+ bands[1] + "," + bands[2] + "," + bands[3] + "," + bands[4];
		}
	}

	// ---------------------------------------------------------------- parents and students (.asmx)

	/** Get_StudentID_Course(StudentID): "courseId,courseName$%^" per course taught in the student's class. */
	static String coursesOfStudent(Soap.Call c) {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		synchronized (s) {
			Store.User u = s.user(p(c, "StudentID"));
			List<String> seen = new ArrayList<String>();
			for (Store.Teaching t : u == null ? new ArrayList<Store.Teaching>() : s.teachingOfClass(u.classId)) {
				Store.Course k = s.course(t.courseId);
				if (k != null && !seen.contains(k.id)) {
					seen.add(k.id);
					b.append(k.id).append(',').append(k.name).append(Fmt.RECORD);
				}
			}
		}
		return b.toString();
	}

	/**
	 * Get_Student_E_AssessInfo(StudentID, CourseID ("0" any)): the student's graded assessments,
	 * "id,name,course,score,teacher,className,type,dateBegin,dateEnd$%^" each.
	 */
	static String resultsOfStudent(Soap.Call c) {
		Store s = c.store();
		String student = p(c, "StudentID"), course = p(c, "CourseID");
		StringBuilder b = new StringBuilder();
		synchronized (s) {
			for (JSONObject r : s.records(RESULTS)) {
				JSONObject a = find(s.records(ASSESSMENTS), "id", r.optString("assessId"));
				if (a == null || !r.optString("studentId").equals(student) || !GRADED.equals(r.optString("state"))
						|| !"0".equals(course) && !a.optString("courseId").equals(course))
					continue;
				b.append(a.optString("id")).append(',').append(a.optString("name")).append(',')
						.append(a.optString("course")).append(',').append(r.optString("score100")).append(',')
						.append(a.optString("teacherName")).append(',').append(a.optString("className")).append(',')
						.append(a.optString("typeName")).append(',').append(a.optString("dateBegin")).append(',')
						.append(a.optString("dateEnd")).append(Fmt.RECORD);
			}
		}
		return b.toString();
	}

	/**
	 * Get_StudentInfo(AssessID, StudentID): "answer&@commentToStudent", with "-PINGLUN-comment"
	 * added when there is a comment to the parent; "" when not graded.
	 */
	static String answerText(Soap.Call c) {
		synchronized (c.store()) {
			JSONObject r = result(c.store(), p(c, "AssessID"), p(c, "StudentID"));
			if (r == null)
				return "";
			String comment = r.optString("comment");
			return r.optString("answer") + "&@" + r.optString("commentToStudent")
					+ (comment.length() > 0 ? "-PINGLUN-" + comment : "");
		}
	}

	/**
	 * Get_E_AssessQuestionList(AssessID): "questionId,templateId,position,name,fraction,template,
	 * options$%^" per question; "NULL" when there is no such template.
	 */
	static String questionsText(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		synchronized (c.store()) {
			JSONObject m = model(c.store(), p(c, "AssessID"));
			JSONArray q = m == null ? null : m.optJSONArray("questions");
			for (int i = 0; q != null && i < q.length(); i++) {
				JSONObject e = q.optJSONObject(i);
				b.append(e.optString("id")).append(',').append(m.optString("id")).append(',')
						.append(e.optString("position")).append(',').append(e.optString("name")).append(',')
						.append(e.optString("fraction")).append(',').append(m.optString("name")).append(',')
						.append(e.optString("options")).append(Fmt.RECORD);
			}
		}
		return b.length() == 0 ? "NULL" : b.toString();
	}
}
