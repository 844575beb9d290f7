package stubs.ops;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Student ID cards (card.StudentCardActivity, card.StudentItemActivity): the school's card
 * header, the cards of a class and the photo and type of a card. Records "studentCards"
 * {studentId, inOutCardNumber, studyNo, selfPhoto (stored path, "" = none), cardType}; a student
 * without a record has a card with no photo and type 1.
 */
public class StudentCardOps {

	public static void register() {
		Soap.add(Soap.JAVA, "getSchoolInfo", StudentCardOps::schoolInfo);
		Soap.add(Soap.JAVA, "getStudentsInfo", StudentCardOps::studentsInfo);
		Soap.add(Soap.JAVA, "addStudentPhotograph", StudentCardOps::addPhotograph);
	}

	static JSONObject card(Store s, String studentId) {
		for (JSONObject o : s.records("studentCards"))
			if (studentId.equals(o.optString("studentId")))
				return o;
		return null;
	}

	/** getSchoolInfo {schoolID}: schoolInfo [{SchoolName, Address, SchoolTel, Logo}], empty for an unknown school. */
	static String schoolInfo(Soap.Call c) throws Exception {
		Store.School k = c.store().school(c.get("schoolID").trim());
		JSONArray a = new JSONArray();
		if (k != null) {
			JSONObject o = new JSONObject();
			o.put("SchoolName", k.name);
			o.put("Address", k.address);
			o.put("SchoolTel", k.tel);
			o.put("Logo", k.logo);
			a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("schoolInfo", a);
		return r.toString();
	}

	/**
	 * getStudentsInfo {schoolID, classID}: "status" 0 with studentInfo [{StudentID, StudentName,
	 * InOutCardNumber, StudyNo, selfPhoto, ClassID, cardType (a number)}] of the class's
	 * students; "status" 1 when the class is not one of the school's.
	 */
	static String studentsInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.SchoolClass k = s.schoolClass(c.get("classID").trim());
		if (k == null || !k.schoolId.equals(c.get("schoolID").trim()))
			return "{\"status\":\"1\"}";
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (Store.User u : s.studentsOfClass(k.id)) {
				JSONObject card = card(s, u.id);
				JSONObject o = new JSONObject();
				o.put("StudentID", u.id);
				o.put("StudentName", u.myName);
				o.put("InOutCardNumber", card == null ? "" : card.optString("inOutCardNumber"));
				o.put("StudyNo", card == null ? "" : card.optString("studyNo"));
				o.put("selfPhoto", card == null ? "" : card.optString("selfPhoto"));
				o.put("ClassID", k.id);
				o.put("cardType", card == null ? 1 : card.optInt("cardType", 1));
				a.put(o);
			}
		}
		JSONObject r = new JSONObject();
		r.put("status", "0");
		r.put("studentInfo", a);
		return r.toString();
	}

	/**
	 * addStudentPhotograph {studentID, photoPath, type}: sets the card's photo (when a path is
	 * given) and type; Status 1 when the id is not a student's.
	 */
	static String addPhotograph(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("studentID").trim());
		if (u == null || !u.isStudent())
			return "{\"Status\":\"1\"}";
		synchronized (s) {
			JSONObject card = card(s, u.id);
			if (card == null) {
				card = new JSONObject();
				card.put("studentId", u.id);
				card.put("selfPhoto", "");
				card.put("cardType", 1);
				s.records("studentCards").add(card);
			}
			String path = c.get("photoPath");
			if (path != null && path.trim().length() > 0)
				card.put("selfPhoto", path.trim());
			String type = c.get("type");
			if (type != null && type.trim().length() > 0)
				card.put("cardType", Integer.parseInt(type.trim()));
		}
		return Fmt.ok().toString();
	}
}
