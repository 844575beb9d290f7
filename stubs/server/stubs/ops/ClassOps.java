package stubs.ops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Schools and classes seen from the personal centre and by social users (Personal_centerActivity,
 * MemberManageActivity, Add_NewMemberActivity, PersonCentDeleteMember_Activity,
 * Request_to_verify_Activity, TransferClassActivity, Social_Application, SocialPersonActivity,
 * AddSocialSchoolUserActivity, CreateSchoolActvity, CreateClassActivity, AddClassActivity,
 * RelevanceChildActivity): school search, a class's members and applicants, adding and removing
 * members, handing a class over, applying to a class and creating schools and classes. A class's
 * members are its students, its teachers and its admin. Records: "classApplications" {id,
 * schoolId, classId ("0" for a child link), selfId, myName, phone, childName, childId, partId,
 * partStr, type (0 none, 1 teacher, 2 student, 3 parent), state ("pending", "answered"), dateSet};
 * "adminTransfers" {id, classId, fromId, toId, dateSet}; "createdSchools" {schoolId, the fields of
 * createSchool}; "regions" {code, name, parent ("" for a province)}; "fieldOptions" {field,
 * OptionID, optionName}.
 */
public class ClassOps {

	public static void register() {
		Soap.add(Soap.JAVA, "getUserClasses", ClassOps::userClasses);
		Soap.add(Soap.JAVA, "individualCenter", ClassOps::individualCenter);
		Soap.add(Soap.JAVA, "getSchoolInfoBySchoolName", ClassOps::schoolsByName);
		Soap.add(Soap.JAVA, "getClassStudentAndTeacher", ClassOps::classMembers);
		Soap.add(Soap.JAVA, "getUserInfoById", ClassOps::userInfoById);
		Soap.add(Soap.JAVA, "addToClass", ClassOps::addToClass);
		Soap.add(Soap.JAVA, "kickedOut", ClassOps::kickedOut);
		Soap.add(Soap.JAVA, "classAdminChange", ClassOps::adminChange);
		Soap.add(Soap.JAVA, "getClassInfoBySchoolName", ClassOps::classesOfSchool);
		Soap.add(Soap.JAVA, "insertApplicationToClass", ClassOps::apply);
		Soap.add(Soap.JAVA, "createSchool", ClassOps::createSchool);
		Soap.add(Soap.JAVA, "createClass", ClassOps::createClass);
		Soap.add(Soap.JAVA, "getProvince", c -> regions(c, "", "getProvince", "ProvinceCode", "Province"));
		Soap.add(Soap.JAVA, "getCity", c -> regions(c, "provinceID", "getCity", "CityCode", "CityName"));
		Soap.add(Soap.JAVA, "getArea", c -> regions(c, "cityID", "getArea", "AreaCode", "AreaName"));
		Soap.add(Soap.JAVA, "getOptionListByField", ClassOps::options);
		Soap.add(Soap.JAVA, "getUserInfoNew", ClassOps::studentInfo);
	}

	static String text(Soap.Call c, String name) {
		return ContactOps.text(c, name);
	}

	static String status(String code) throws Exception {
		return ContactOps.status(code);
	}

	static String list(String key, JSONArray a) throws Exception {
		JSONObject r = Fmt.ok();
		r.put(key, a);
		return r.toString();
	}

	static boolean isStudentOf(Store.User u, Store.SchoolClass k) {
		return u.isStudent() && u.classId.equals(k.id);
	}

	static boolean isMember(Store s, Store.User u, Store.SchoolClass k) {
		return isStudentOf(u, k) || k.adminId.equals(u.id) || s.teachersOfClass(k.id).contains(u);
	}

	/** The class's teachers (its admin first when he teaches none of it), then its students. */
	static List<Store.User> members(Store s, Store.SchoolClass k) {
		List<Store.User> r = new ArrayList<Store.User>();
		Store.User admin = s.user(k.adminId);
		if (admin != null && !isStudentOf(admin, k))
			r.add(admin);
		for (Store.User u : s.teachersOfClass(k.id))
			if (!r.contains(u))
				r.add(u);
		r.addAll(s.studentsOfClass(k.id));
		return r;
	}

	/** Takes the user into the class as a student of it, or as one of its teachers. */
	static void join(Store s, Store.User u, Store.SchoolClass k, boolean student) {
		u.schoolId = k.schoolId;
		if (student) {
			u.role = "1101";
			u.classId = k.id;
		} else {
			if (!u.isTeacher())
				u.role = "1103";
			Store.Teaching t = new Store.Teaching();
			t.teacherId = u.id;
			t.classId = k.id;
			t.courseId = "";
			s.teaching.add(t);
		}
	}

	/**
	 * Marks the user's pending applications to the class answered (answerOfAdmin); "1" when he
	 * applied as a student, "2" as a teacher, null when he has none.
	 */
	public static String answerApplication(Store s, String userId, String classId) throws Exception {
		String as = null;
		synchronized (s) {
			for (JSONObject o : s.records("classApplications"))
				if (o.optString("selfId").equals(userId) && o.optString("classId").equals(classId)
						&& o.optString("state").equals("pending")) {
					o.put("state", "answered");
					as = o.optString("type").equals("2") ? "1" : "2";
				}
		}
		return as;
	}

	// ---------------------------------------------------------------- personal centre

	/** getUserClasses {userId}: getUserClasses [{classID}] of the classes the user is a member of. */
	static String userClasses(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			Store.User u = s.user(text(c, "userId"));
			for (Store.SchoolClass k : s.classes)
				if (u != null && isMember(s, u, k))
					a.put(new JSONObject().put("classID", k.id));
		}
		return list("getUserClasses", a);
	}

	/**
	 * individualCenter {userID, classes (comma list)}: individualCenter [{AdminName, AdminID,
	 * Address, SchoolName, DateSet, ClassName, SchoolID, classID (a number)}] of those classes.
	 */
	static String individualCenter(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (String id : text(c, "classes").split(",")) {
				Store.SchoolClass k = s.schoolClass(id.trim());
				if (k == null)
					continue;
				Store.User admin = s.user(k.adminId);
				Store.School school = s.school(k.schoolId);
				JSONObject o = new JSONObject();
				o.put("AdminName", admin == null ? "" : admin.myName);
				o.put("AdminID", k.adminId);
				o.put("Address", school == null ? "" : school.address);
				o.put("SchoolName", school == null ? "" : school.name);
				o.put("DateSet", "");
				o.put("ClassName", k.name);
				o.put("SchoolID", k.schoolId);
				o.put("classID", Integer.parseInt(k.id));
				a.put(o);
			}
		}
		return list("individualCenter", a);
	}

	/**
	 * getSchoolInfoBySchoolName {schoolName, selfID, pageSize, pageIndex}: getSchoolInfo [{SchoolID,
	 * SchoolName, Schoolmaster, Address, SchoolTypeStr}] of the schools whose name holds the text.
	 */
	static String schoolsByName(Soap.Call c) throws Exception {
		Store s = c.store();
		List<Store.School> found = new ArrayList<Store.School>();
		synchronized (s) {
			for (Store.School k : s.schools)
				if (k.name.contains(text(c, "schoolName")))
					found.add(k);
		}
		int size = Integer.parseInt(text(c, "pageSize")), from = Integer.parseInt(text(c, "pageIndex")) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			Store.School k = found.get(i);
			JSONObject created = find(s, "createdSchools", "schoolId", k.id);
			JSONObject o = new JSONObject();
			o.put("SchoolID", k.id);
			o.put("SchoolName", k.name);
			o.put("Schoolmaster", k.master);
			o.put("Address", k.address);
			o.put("SchoolTypeStr", created == null ? "" : created.optString("schoolTypeStr"));
			a.put(o);
		}
		return list("getSchoolInfo", a);
	}

	static JSONObject find(Store s, String kind, String key, String value) {
		synchronized (s) {
			for (JSONObject o : s.records(kind))
				if (o.optString(key).equals(value))
					return o;
		}
		return null;
	}

	/**
	 * getClassStudentAndTeacher {classId, checkState (1202 members, 1201 applicants), pageSize,
	 * pageIndex}: getClassStudentAndTeacher [{myName, isstudent (1 student, 2 teacher), StudentID,
	 * mobile, CheckState, isbind (students: 3 with a parent linked, else 2; teachers 0), Icon}].
	 */
	static String classMembers(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray all = new JSONArray();
		synchronized (s) {
			Store.SchoolClass k = s.schoolClass(text(c, "classId"));
			if (k != null && text(c, "checkState").equals("1201")) {
				for (JSONObject p : s.records("classApplications"))
					if (p.optString("classId").equals(k.id) && p.optString("state").equals("pending")) {
						Store.User u = s.user(p.optString("selfId"));
						all.put(member(p.optString("myName"), p.optString("type").equals("2") ? "1" : "2",
								p.optString("selfId"), p.optString("phone"), "1201", "0", u == null ? Fmt.DEFAULT_ICON : Fmt.icon(u)));
					}
			} else if (k != null) {
				for (Store.User u : members(s, k)) {
					boolean student = isStudentOf(u, k);
					all.put(member(u.myName, student ? "1" : "2", u.id, u.phone, "1202",
							!student ? "0" : s.parentsOf(u.id).isEmpty() ? "2" : "3", Fmt.icon(u)));
				}
			}
		}
		int size = Integer.parseInt(text(c, "pageSize")), from = Integer.parseInt(text(c, "pageIndex")) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++)
			a.put(all.get(i));
		return list("getClassStudentAndTeacher", a);
	}

	static JSONObject member(String name, String isStudent, String id, String mobile, String state, String bind,
			String icon) throws Exception {
		JSONObject o = new JSONObject();
		o.put("myName", name);
		o.put("isstudent", isStudent);
		o.put("StudentID", id);
		o.put("mobile", mobile);
		o.put("CheckState", state);
		o.put("isbind", bind);
		o.put("Icon", icon);
		return o;
	}

	/** getUserInfoById {userId}: getUserInfoById [{userName, userId, mobile}], empty for an unknown user. */
	static String userInfoById(Soap.Call c) throws Exception {
		Store.User u = c.store().user(text(c, "userId"));
		JSONArray a = new JSONArray();
		if (u != null)
			a.put(new JSONObject().put("userName", u.myName).put("userId", u.id).put("mobile", u.phone));
		return list("getUserInfoById", a);
	}

	/**
	 * addToClass {classId, schoolId, usreId, pard, isStudent (1 student, 2 teacher), userName}: the
	 * admin adds the user: Status "0"; "2" when he is a member already, "1" for an unknown user or
	 * class.
	 */
	static String addToClass(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.User u = s.user(text(c, "usreId"));
			Store.SchoolClass k = s.schoolClass(text(c, "classId"));
			if (u == null || k == null)
				return status("1");
			if (isMember(s, u, k))
				return status("2");
			join(s, u, k, text(c, "isStudent").equals("1"));
			answerApplication(s, u.id, k.id);
		}
		return status("0");
	}

	/**
	 * kickedOut {userId (the admin), classId, deleteId, userType}: removes the member from the
	 * class: Status "0"; "1" when userId is not the class's admin, deleteId is the admin or no
	 * member.
	 */
	static String kickedOut(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.SchoolClass k = s.schoolClass(text(c, "classId"));
			Store.User u = s.user(text(c, "deleteId"));
			if (k == null || u == null || !k.adminId.equals(text(c, "userId")) || k.adminId.equals(u.id)
					|| !isMember(s, u, k))
				return status("1");
			if (isStudentOf(u, k))
				u.classId = "";
			for (int i = s.teaching.size() - 1; i >= 0; i--)
				if (s.teaching.get(i).teacherId.equals(u.id) && s.teaching.get(i).classId.equals(k.id))
					s.teaching.remove(i);
		}
		return status("0");
	}

	/**
	 * classAdminChange {transferID, transferName, receiverID, classID, className, schoolName,
	 * address}: keeps the admin's offer to hand the class over (the receiver accepts it through
	 * updateClassAdminChange): Status "0"; "1" when transferID is not the class's admin or the
	 * receiver is unknown.
	 */
	static String adminChange(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.SchoolClass k = s.schoolClass(text(c, "classID"));
			if (k == null || !k.adminId.equals(text(c, "transferID")) || s.user(text(c, "receiverID")) == null)
				return status("1");
			JSONObject o = new JSONObject();
			o.put("id", s.newId());
			o.put("classId", k.id);
			o.put("fromId", k.adminId);
			o.put("toId", text(c, "receiverID"));
			o.put("dateSet", Store.now());
			s.records("adminTransfers").add(o);
		}
		return status("0");
	}

	// ---------------------------------------------------------------- social users

	static Store.School schoolByName(Store s, String name) {
		for (Store.School k : s.schools)
			if (k.name.equals(name))
				return k;
		return null;
	}

	/** getClassInfoBySchoolName {schoolID, schoolName}: getUserInfo [{classID, ClassName, userID (the class's admin)}]. */
	static String classesOfSchool(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			Store.School school = s.school(text(c, "schoolID"));
			if (school == null)
				school = schoolByName(s, text(c, "schoolName"));
			for (Store.SchoolClass k : school == null ? new ArrayList<Store.SchoolClass>() : s.classesOfSchool(school.id))
				a.put(new JSONObject().put("classID", k.id).put("ClassName", k.name).put("userID", k.adminId));
		}
		return list("getUserInfo", a);
	}

	/**
	 * insertApplicationToClass {schoolID, classID, myName, phone, childName, childID, partID,
	 * partStr, selfID, applicationType}: keeps the application to join the class (type 3: to be
	 * linked to the child childID, classID 0): Status "0"; "2" when the user is a member (linked)
	 * already or has applied already; "1" for an unknown class or a child who is no student.
	 */
	static String apply(Soap.Call c) throws Exception {
		Store s = c.store();
		String self = text(c, "selfID"), type = text(c, "applicationType"), classId = text(c, "classID");
		synchronized (s) {
			Store.User u = s.user(self);
			if (u == null)
				return status("1");
			if (type.equals("3")) {
				Store.User child = s.user(text(c, "childID"));
				if (child == null || !child.isStudent())
					return status("1");
				if (s.childrenOf(self).contains(child))
					return status("2");
			} else {
				Store.SchoolClass k = s.schoolClass(classId);
				if (k == null)
					return status("1");
				if (isMember(s, u, k))
					return status("2");
			}
			for (JSONObject p : s.records("classApplications"))
				if (p.optString("selfId").equals(self) && p.optString("classId").equals(classId)
						&& p.optString("childId").equals(text(c, "childID")) && p.optString("state").equals("pending"))
					return status("2");
			JSONObject o = new JSONObject();
			o.put("id", s.newId());
			o.put("schoolId", text(c, "schoolID"));
			o.put("classId", classId);
			o.put("selfId", self);
			o.put("myName", text(c, "myName"));
			o.put("phone", text(c, "phone"));
			o.put("childName", text(c, "childName"));
			o.put("childId", text(c, "childID"));
			o.put("partId", text(c, "partID"));
			o.put("partStr", text(c, "partStr"));
			o.put("type", type);
			o.put("state", "pending");
			o.put("dateSet", Store.now());
			s.records("classApplications").add(o);
		}
		return status("0");
	}

	static Store.School addSchool(Store s, String name, String address, String master, String tel) {
		Store.School k = new Store.School();
		k.id = s.newId();
		k.name = name;
		k.address = address;
		k.master = master;
		k.tel = tel;
		k.logo = "";
		s.schools.add(k);
		return k;
	}

	/**
	 * createSchool {cityID, cityStr, provinceID, provinceStr, areaID, areaStr, schoolTypeID,
	 * schoolTypeStr, schoolName, schoolAddress, schoolMaster, application*}: adds the school:
	 * Status "0"; "2" when a school has that name.
	 */
	static String createSchool(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			if (schoolByName(s, text(c, "schoolName")) != null)
				return status("2");
			Store.School k = addSchool(s, text(c, "schoolName"), text(c, "schoolAddress"), text(c, "schoolMaster"),
					text(c, "applicationPhone"));
			JSONObject o = new JSONObject();
			o.put("schoolId", k.id);
			for (String p : c.params.keySet())
				o.put(p, text(c, p));
			s.records("createdSchools").add(o);
		}
		return status("0");
	}

	/**
	 * createClass {..., schoolID (0: by schoolName, which a new school gets when none has it),
	 * schoolName, gradeStr, userID, className, createClassType}: adds the class with userID as its
	 * admin: Status "0"; "2" when the school has a class of that name.
	 */
	static String createClass(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.School school = s.school(text(c, "schoolID"));
			if (school == null)
				school = schoolByName(s, text(c, "schoolName"));
			if (school == null)
				school = addSchool(s, text(c, "schoolName"), text(c, "areaStr"), "", "");
			for (Store.SchoolClass k : s.classesOfSchool(school.id))
				if (k.name.equals(text(c, "className")))
					return status("2");
			Store.SchoolClass k = new Store.SchoolClass();
			k.id = s.newId();
			k.schoolId = school.id;
			k.name = text(c, "className");
			k.grade = text(c, "gradeStr");
			k.adminId = text(c, "userID");
			s.classes.add(k);
		}
		return status("0");
	}

	/** getProvince {}, getCity {provinceID}, getArea {cityID}: the regions under the parent, as [{code key, name key}]. */
	static String regions(Soap.Call c, String parent, String key, String codeKey, String nameKey) throws Exception {
		Store s = c.store();
		String under = parent.length() == 0 ? "" : text(c, parent);
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (JSONObject o : s.records("regions"))
				if (o.optString("parent").equals(under))
					a.put(new JSONObject().put(codeKey, o.optString("code")).put(nameKey, o.optString("name")));
		}
		return list(key, a);
	}

	/** getOptionListByField {field}: getOptionListByField [{OptionID, optionName}] of the field. */
	static String options(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (JSONObject o : s.records("fieldOptions"))
				if (o.optString("field").equals(text(c, "field")))
					a.put(new JSONObject().put("OptionID", o.optString("OptionID")).put("optionName",
							o.optString("optionName")));
		}
		return list("getOptionListByField", a);
	}

	/** getUserInfoNew {userID}: getUserInfo [{myName, icon, phone, userID}] when the id is a student's, else empty. */
	static String studentInfo(Soap.Call c) throws Exception {
		Store.User u = c.store().user(text(c, "userID"));
		JSONArray a = new JSONArray();
		if (u != null && u.isStudent())
			a.put(new JSONObject().put("myName", u.myName).put("icon", Fmt.icon(u)).put("phone", u.phone).put("userID",
					u.id));
		return list("getUserInfo", a);
	}
}
