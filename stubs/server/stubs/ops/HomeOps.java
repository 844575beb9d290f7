package stubs.ops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The reads of the start and of the role homes (Teacher_Application_2, Parents_Application,
 * Student_Application and the other homes, their flock/* helpers, ConstantsMethod) and of the
 * legacy loader Login_Loading_database: who the user is, his school, classes, courses, children,
 * class rosters, friends and flocks.
 */
public class HomeOps {

	public static void register() {
		Soap.add(Soap.ASMX, "read_u_user", HomeOps::readUser);
		Soap.add(Soap.ASMX, "read_u_user_Student", HomeOps::studentSchoolAndClass);
		Soap.add(Soap.ASMX, "read_u_user_Teacher", HomeOps::teacherSchool);
		Soap.add(Soap.ASMX, "read_ParentsID_StudentID", HomeOps::childrenOfParent);
		Soap.add(Soap.ASMX, "read_u_user_SchoolID", HomeOps::schoolIdOfUser);
		Soap.add(Soap.ASMX, "read_u_user_Teacher_classID", HomeOps::classesOfTeacher);
		Soap.add(Soap.ASMX, "teacher_operation_read_CourseID", HomeOps::coursesOfTeacher);
		// WebService.callWS from flock/*LoginFlockService (namespace http://soap-ns.example/)
		Soap.add(Soap.ASMX, "read_SchoolID_ClassID_StudentID", HomeOps::studentsOfClass);
		Soap.add(Soap.ASMX, "read_StudentID_TeacherID", HomeOps::teachersOfStudent);
		Soap.add(Soap.ASMX, "read_StudentID_ParentsID", HomeOps::parentsOfStudent);
		Soap.add(Soap.ASMX, "read_ClassID_ParentsID", HomeOps::parentsOfClass);
		Soap.add(Soap.ASMX, "read_ParentsID_TeacherID", HomeOps::teachersOfParent);
		// WebService_Flock_Chat.quary_Flock_user (callWS, namespace http://flockchat.example/)
		Soap.add(Soap.ASMX, "getFlockListNew", HomeOps::flockMembers);
		Soap.add(Soap.FLOCK, "read_u_FlockList_Flock", HomeOps::flocksOfUser);
		Soap.add(Soap.FLOCK, "read_u_Flock", HomeOps::flockProfile);
		Soap.add(Soap.FLOCK, "read_u_user_ParentsID", HomeOps::parentIdsOfStudent);
		Soap.add(Soap.FLOCK, "read_c_lessons_all_TeacherID", HomeOps::lessonsOfClass);
		Soap.add(Soap.PRIVATE, "read_userID_Friends", HomeOps::friends);
		Soap.add(Soap.JAVA, "getSendDepNotices", HomeOps::sendDepNotices);
		Soap.add(Soap.JAVA, "getStudentListByTeacherID", HomeOps::studentListByTeacher);
		Soap.add(Soap.JAVA, "getParentListByTeacherID", HomeOps::parentListByTeacher);
	}

	/**
	 * The user record of read_u_user and login_u_user_New, fields 0..14: id, login id, (password:
	 * "" here), role code, role name, validity from, validity to, e-mail, phone, -, -, name,
	 * nickname, signature, avatar path.
	 */
	static String[] userFields(Store.User u) {
		return new String[] { u.id, u.loginId, "", u.role, u.typeName(), u.dateSet, u.dateLast, u.email,
				u.phone, "", "", u.myName, u.nickName, u.signature, Fmt.icon(u) };
	}

	/** read_u_user(userID): the user's record; "" (read as anyType{}) for an unknown id. */
	static String readUser(Soap.Call c) {
		Store.User u = c.store().user(c.get("userID").trim());
		return u == null ? "" : Fmt.rec(userFields(u));
	}

	/** read_u_user_Student(userID): studentId!@#schoolId!@#classId. */
	static String studentSchoolAndClass(Soap.Call c) {
		Store s = c.store();
		Store.User u = s.user(c.get("userID").trim());
		if (u == null || !u.isStudent())
			return "";
		return Fmt.rec(u.id, s.schoolIdOf(u), u.classId);
	}

	/** read_u_user_Teacher(TeacherID): teacherId!@#schoolId. */
	static String teacherSchool(Soap.Call c) {
		Store s = c.store();
		Store.User u = s.user(c.get("TeacherID").trim());
		if (u == null)
			return "";
		return Fmt.rec(u.id, s.schoolIdOf(u));
	}

	/** read_ParentsID_StudentID(ParentsID): one record per child: id, name, nickname, signature, avatar, classId. */
	static String childrenOfParent(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (Store.User ch : c.store().childrenOf(c.get("ParentsID").trim()))
			b.append(Fmt.rec(ch.id, ch.myName, ch.nickName, ch.signature, Fmt.icon(ch), ch.classId));
		return b.toString();
	}

	/** read_u_user_SchoolID(StudentID): the bare school id of the user; "NULL" when there is none. */
	static String schoolIdOfUser(Soap.Call c) {
		Store s = c.store();
		Store.User u = s.user(c.get("StudentID").trim());
		String id = u == null ? "" : s.schoolIdOf(u);
		return id.length() == 0 ? "NULL" : id;
	}

	/** read_u_user_Teacher_classID(TeacherID): classId!@#className per class taught. */
	static String classesOfTeacher(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (Store.SchoolClass k : c.store().classesOfTeacher(c.get("TeacherID").trim()))
			b.append(Fmt.rec(k.id, k.name));
		return b.toString();
	}

	/** teacher_operation_read_CourseID(TeacherID): courseId!@#courseName per course taught. */
	static String coursesOfTeacher(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (Store.Course k : c.store().coursesOfTeacher(c.get("TeacherID").trim()))
			b.append(Fmt.rec(k.id, k.name));
		return b.toString();
	}

	/** read_SchoolID_ClassID_StudentID(SchoolID, ClassID): the class's students, 5-field records. */
	static String studentsOfClass(Soap.Call c) {
		return Fmt.persons(c.store().studentsOfClass(c.get("ClassID").trim()));
	}

	/** read_StudentID_TeacherID(StudentID): the teachers of the student's class, 5-field records. */
	static String teachersOfStudent(Soap.Call c) {
		return Fmt.persons(c.store().teachersOfStudent(c.get("StudentID").trim()));
	}

	/** parentId!@#studentId!@#name!@#nickname!@#signature!@#avatar */
	private static String parentRecord(Store.User p, Store.User child) {
		return Fmt.rec(p.id, child.id, p.myName, p.nickName, p.signature, Fmt.icon(p));
	}

	/** read_StudentID_ParentsID(StudentID): the student's parents, 6-field parent records. */
	static String parentsOfStudent(Soap.Call c) {
		Store s = c.store();
		Store.User child = s.user(c.get("StudentID").trim());
		if (child == null)
			return "";
		StringBuilder b = new StringBuilder();
		for (Store.User p : s.parentsOf(child.id))
			b.append(parentRecord(p, child));
		return b.toString();
	}

	/** read_ClassID_ParentsID(ClassID): the parents of the class's students, 6-field parent records, each parent once. */
	static String parentsOfClass(Soap.Call c) {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		List<String> seen = new ArrayList<String>();
		for (Store.User child : s.studentsOfClass(c.get("ClassID").trim()))
			for (Store.User p : s.parentsOf(child.id))
				if (!seen.contains(p.id)) {
					seen.add(p.id);
					b.append(parentRecord(p, child));
				}
		return b.toString();
	}

	/** read_ParentsID_TeacherID(ParentsID): the teachers of the parent's children's classes, 5-field records. */
	static String teachersOfParent(Soap.Call c) {
		Store s = c.store();
		List<Store.User> teachers = new ArrayList<Store.User>();
		for (Store.User child : s.childrenOf(c.get("ParentsID").trim()))
			for (Store.User t : s.teachersOfClass(child.classId))
				if (!teachers.contains(t))
					teachers.add(t);
		return Fmt.persons(teachers);
	}

	/** getFlockListNew(Flock): userId!@#flockId!@#nickName per member. */
	static String flockMembers(Soap.Call c) {
		Store s = c.store();
		Store.Flock f = s.flock(c.get("Flock").trim());
		if (f == null)
			return "";
		StringBuilder b = new StringBuilder();
		for (String id : f.members) {
			Store.User u = s.user(id);
			if (u != null)
				b.append(Fmt.rec(u.id, f.id, u.nickName));
		}
		return b.toString();
	}

	/** read_u_FlockList_Flock(userID): the ids of the user's flocks, bare records. */
	static String flocksOfUser(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (Store.Flock f : c.store().flocksOf(c.get("userID").trim()))
			b.append(Fmt.rec(f.id));
		return b.toString();
	}

	/** read_u_Flock(FlockID): FlockID!@#owner!@#name!@#slogan!@#dateSet. */
	static String flockProfile(Soap.Call c) {
		Store.Flock f = c.store().flock(c.get("FlockID").trim());
		return f == null ? "" : Fmt.rec(f.id, f.ownerId, f.name, f.slogan, f.dateSet);
	}

	/** read_u_user_ParentsID(StudentID): parentId!@#studentId per parent of the student. */
	static String parentIdsOfStudent(Soap.Call c) {
		String student = c.get("StudentID").trim();
		StringBuilder b = new StringBuilder();
		for (Store.User p : c.store().parentsOf(student))
			b.append(Fmt.rec(p.id, student));
		return b.toString();
	}

	/** read_c_lessons_all_TeacherID(ClassID): classId!@#courseId!@#teacherId per lesson of the class. */
	static String lessonsOfClass(Soap.Call c) {
		String classId = c.get("ClassID").trim();
		StringBuilder b = new StringBuilder();
		for (Store.Teaching t : c.store().teachingOfClass(classId))
			b.append(Fmt.rec(t.classId, t.courseId, t.teacherId));
		return b.toString();
	}

	/** read_userID_Friends(userID): friendId!@#name!@#nickname!@#signature!@#avatar!@#role name. */
	static String friends(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (Store.User u : c.store().friendsOf(c.get("userID").trim()))
			b.append(Fmt.rec(u.id, u.myName, u.nickName, u.signature, Fmt.icon(u), u.typeName()));
		return b.toString();
	}

	/**
	 * getSendDepNotices {userID, schoolID, userType}: where the teacher may post notices: each class
	 * he leads as {DepType "2", DepID, DepName}, each department of the school he belongs to as
	 * {DepID, DepName, CurrentPosition} ("1" member, "2" head; the app keeps only heads).
	 */
	static String sendDepNotices(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = c.get("userID").trim();
		JSONArray a = new JSONArray();
		for (Store.SchoolClass k : s.classesOfTeacher(userId))
			if (s.isLead(userId, k.id)) {
				JSONObject o = new JSONObject();
				o.put("DepType", "2");
				o.put("DepID", k.id);
				o.put("DepName", k.name);
				o.put("CurrentPosition", "2");
				a.put(o);
			}
		for (Store.Department d : s.departmentsOf(userId)) {
			JSONObject o = new JSONObject();
			o.put("DepID", d.id);
			o.put("DepName", d.name);
			o.put("CurrentPosition", d.positions.get(userId));
			a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("getSendDepNotices", a);
		return r.toString();
	}

	/** getStudentListByTeacherID {teacherID}: classes:[{classId, students:[person]}] of the teacher's classes. */
	static String studentListByTeacher(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		for (Store.SchoolClass k : s.classesOfTeacher(c.get("teacherID").trim())) {
			JSONObject o = new JSONObject();
			o.put("classId", k.id);
			o.put("students", Fmt.personsJson(s.studentsOfClass(k.id)));
			a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("classes", a);
		return r.toString();
	}

	/** getParentListByTeacherID {teacherID}: classes:[{classId, parents:[person]}] of the teacher's classes. */
	static String parentListByTeacher(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		for (Store.SchoolClass k : s.classesOfTeacher(c.get("teacherID").trim())) {
			JSONObject o = new JSONObject();
			o.put("classId", k.id);
			o.put("parents", Fmt.personsJson(s.parentsOfClass(k.id)));
			a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("classes", a);
		return r.toString();
	}
}
