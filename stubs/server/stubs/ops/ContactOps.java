package stubs.ops;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The school address book (SchoolAddressAllActivity, SchoolAddresslist_BMActivity,
 * PersonalAddresslistDetailsActivity, Add_Update_AddresslistActivity): the members of a
 * department or class, and each user's own contacts. Records "contacts" {id, userId (the owner),
 * TTSID (the contact's user id), contactName, nickName, roleName, sex, mobile, phone, fax, qq,
 * email, weiblog, ttsblog, webSite, address, hobby, work, birthday, photoURl}: the keys the app's
 * Personal bean reads.
 */
public class ContactOps {

	/** the fields of a contact that addContactInfo and updateContactInfo write */
	static final String[] FIELDS = { "TTSID", "contactName", "nickName", "roleName", "sex", "mobile", "phone", "fax",
			"qq", "email", "weiblog", "ttsblog", "webSite", "address", "hobby", "work", "birthday", "photoURl" };

	/** the .NET date the callers show as "no birthday" */
	static final String NO_DATE = "1900-01-01 0:00:00";

	public static void register() {
		Soap.add(Soap.JAVA, "getGroupContact", ContactOps::groupContact);
		Soap.add(Soap.JAVA, "getContactInfo", ContactOps::contacts);
		Soap.add(Soap.JAVA, "addContactInfo", ContactOps::addContact);
		Soap.add(Soap.JAVA, "updateContactInfo", ContactOps::updateContact);
		Soap.add(Soap.JAVA, "deleteContactInfo", ContactOps::deleteContact);
	}

	static String status(String code) throws Exception {
		return new JSONObject().put("Status", code).toString();
	}

	static String text(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	/**
	 * getGroupContact {schoolId, departmentId (a department, or a class the user leads), pageSize,
	 * pageIndex}: Group [{userId, myname, nickName, sex, sexstr, titleStr, mobile, tel, fax, email,
	 * qq, webSite, address, birthday, hobby, icon}] of the department's members (a class: its
	 * teachers, then its students); Status "1" with no Group entries for an unknown one.
	 */
	static String groupContact(Soap.Call c) throws Exception {
		Store s = c.store();
		String id = text(c, "departmentId");
		List<Store.User> members = new ArrayList<Store.User>();
		boolean known = false;
		synchronized (s) {
			for (Store.Department d : s.departments)
				if (d.id.equals(id)) {
					known = true;
					for (String u : d.positions.keySet())
						if (s.user(u) != null)
							members.add(s.user(u));
				}
			if (!known && s.schoolClass(id) != null) {
				known = true;
				members.addAll(s.teachersOfClass(id));
				members.addAll(s.studentsOfClass(id));
			}
		}
		int size = Integer.parseInt(text(c, "pageSize")), from = Integer.parseInt(text(c, "pageIndex")) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < members.size() && i < from + size; i++) {
			Store.User u = members.get(i);
			JSONObject o = new JSONObject();
			o.put("userId", u.id);
			o.put("myname", u.myName);
			o.put("nickName", u.nickName);
			o.put("sex", "");
			o.put("sexstr", "");
			o.put("titleStr", u.partName.length() > 0 ? u.partName : u.typeName());
			o.put("mobile", u.phone);
			o.put("tel", "");
			o.put("fax", "");
			o.put("email", u.email);
			o.put("qq", "");
			o.put("webSite", "");
			o.put("address", "");
			o.put("birthday", NO_DATE);
			o.put("hobby", "");
			o.put("icon", Fmt.icon(u));
			a.put(o);
		}
		JSONObject r = new JSONObject().put("Status", known ? "0" : "1");
		r.put("Group", a);
		return r.toString();
	}

	/** getContactInfo {userId}: Status "0" and Group [contact] of the user's own contacts. */
	static String contacts(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		synchronized (s) {
			for (JSONObject o : s.records("contacts"))
				if (o.optString("userId").equals(text(c, "userId")))
					a.put(o);
		}
		JSONObject r = Fmt.ok();
		r.put("Group", a);
		return r.toString();
	}

	/** addContactInfo {userId, and the contact's fields}: stores a contact of the user: Status "0"; "1" for an unknown user. */
	static String addContact(Soap.Call c) throws Exception {
		Store s = c.store();
		if (s.user(text(c, "userId")) == null)
			return status("1");
		JSONObject o = new JSONObject();
		o.put("id", s.newId());
		o.put("userId", text(c, "userId"));
		for (String f : FIELDS)
			o.put(f, text(c, f));
		if (o.getString("birthday").length() == 0)
			o.put("birthday", NO_DATE);
		synchronized (s) {
			s.records("contacts").add(o);
		}
		return status("0");
	}

	static JSONObject contact(Store s, String id) {
		for (JSONObject o : s.records("contacts"))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	/** updateContactInfo {contactId, and the fields to change}: Status "0"; "1" for an unknown contact. */
	static String updateContact(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject o = contact(s, text(c, "contactId"));
			if (o == null)
				return status("1");
			for (String f : FIELDS)
				if (c.params.containsKey(f))
					o.put(f, text(c, f));
		}
		return status("0");
	}

	/** deleteContactInfo {contactId}: removes the contact: Status "0"; "1" for an unknown one. */
	static String deleteContact(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			for (Iterator<JSONObject> i = s.records("contacts").iterator(); i.hasNext();)
				if (i.next().optString("id").equals(text(c, "contactId"))) {
					i.remove();
					return status("0");
				}
		}
		return status("1");
	}
}
