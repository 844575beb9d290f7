package stubs.ops;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The school and class web pages and the personal blog, on WebService.java's endpoint.
 * Records: "schoolWeb" (per school: englishName, banner, headmasterPhoto, headmasterMessage,
 * profilePhoto, profile), "articles" (schoolId, type 143 notice / 142 news / life / teacher, title,
 * content, date, userId), "blogs" (userId, classId: "" or the class blog it is posted to, type,
 * title, content, views, date), "blogComments" (blogId, userId, content, date), "blogVisits"
 * (userId visited by visitorId, date), "blogSpaces" (per user: title, slogan, intro, tel,
 * birthday, hobby, description, logins, score, visits, since), "classMessages" (classId, userId,
 * content, date) and "albums" (schoolId, classId or userId; name; photos: paths). Lists are newest
 * first and paged by PageSize and PageIndex (from 1). An empty list is "NULL", as the callers take
 * it for no data. Pictures are paths on the file host (HttpFiles draws one for any image path).
 */
public class WebPagesOps {

	public static void register() {
		Soap.add(Soap.ASMX, "GetHeadNameAndPice", WebPagesOps::schoolBanner);
		Soap.add(Soap.ASMX, "GetHeadmasterMessage", c -> schoolText(c, "headmasterPhoto", "headmasterMessage"));
		Soap.add(Soap.ASMX, "GetSchoolrMessage", c -> schoolText(c, "profilePhoto", "profile"));
		Soap.add(Soap.ASMX, "GetMessage", WebPagesOps::messages);
		Soap.add(Soap.ASMX, "GetSchool_life", WebPagesOps::schoolLife);
		Soap.add(Soap.ASMX, "GetTeacher_Dt", WebPagesOps::teacherCorner);
		Soap.add(Soap.ASMX, "GetBlog", WebPagesOps::hotBlogs);
		Soap.add(Soap.ASMX, "GetTeacher_Elegant", WebPagesOps::teacherShowcase);
		Soap.add(Soap.ASMX, "Get_FileUrl", WebPagesOps::schoolAlbums);
		Soap.add(Soap.ASMX, "GetSchoolNameAndClassPice", WebPagesOps::classBanner);
		Soap.add(Soap.ASMX, "GetClass_Blog_Info", WebPagesOps::classBlogs);
		Soap.add(Soap.ASMX, "GetClass_c_Message", WebPagesOps::classMessages);
		Soap.add(Soap.ASMX, "GetClass_Blog_PhotoSort", WebPagesOps::classAlbums);
		Soap.add(Soap.ASMX, "GetClass_Teacher", c -> members(c, c.store().teachersOfClass(c.get("ClassID").trim())));
		Soap.add(Soap.ASMX, "GetClass_Student", c -> members(c, c.store().studentsOfClass(c.get("ClassID").trim())));
		Soap.add(Soap.ASMX, "GetClass_Family", WebPagesOps::families);
		Soap.add(Soap.ASMX, "GetUser_BlogInfo", WebPagesOps::userBlogs);
		Soap.add(Soap.ASMX, "GetUser_BlogReply", WebPagesOps::userComments);
		Soap.add(Soap.ASMX, "GetUser_blogNewl", WebPagesOps::visitors);
		Soap.add(Soap.ASMX, "GetUser_blogphotoSortAll", WebPagesOps::userAlbums);
		Soap.add(Soap.ASMX, "Get_User_blogInfoNum", WebPagesOps::spaceHeader);
		Soap.add(Soap.ASMX, "GetUserInfo", WebPagesOps::userInfo);
		Soap.add(Soap.ASMX, "GetUserDetailInfo", WebPagesOps::userDetail);
		Soap.add(Soap.ASMX, "GetSelect_User_blogInfo", WebPagesOps::spaceInfo);
		Soap.add(Soap.ASMX, "GetUpdateUserInfo", WebPagesOps::updateUser);
		Soap.add(Soap.ASMX, "GetUpdateUserDetailInfo", WebPagesOps::updateDetail);
		Soap.add(Soap.ASMX, "GetUpdateUser_blogInfo", WebPagesOps::updateSpace);
	}

	// ---------------------------------------------------------------- helpers

	/** The records of a kind whose key holds the value, newest first. */
	static List<JSONObject> where(Store s, String kind, String key, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject o : s.records(kind))
				if (value.equals(o.optString(key)))
					r.add(o);
		}
		Collections.sort(r, Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
		return r;
	}

	/** The page PageIndex (from 1) of PageSize items. */
	static <T> List<T> page(Soap.Call c, List<T> all) {
		int size = c.getInt("PageSize"), index = c.getInt("PageIndex");
		int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static String join(StringBuilder b) {
		return b.length() == 0 ? "NULL" : b.toString();
	}

	static String name(Store s, String userId) {
		Store.User u = s.user(userId);
		return u == null ? "" : u.myName;
	}

	static JSONObject schoolWeb(Store s, String schoolId) {
		List<JSONObject> r = where(s, "schoolWeb", "schoolId", schoolId);
		return r.isEmpty() ? null : r.get(0);
	}

	/** The user's blog space; a user without one gets a new one (not stored until it is written). */
	static JSONObject space(Store s, Store.User u) throws Exception {
		synchronized (s) {
			for (JSONObject o : s.records("blogSpaces"))
				if (u.id.equals(o.optString("userId")))
					return o;
		}
		JSONObject o = new JSONObject();
		o.put("userId", u.id);
		o.put("title", u.myName + "的博客");
		o.put("since", u.dateSet == null || u.dateSet.length() == 0 ? Store.now() : u.dateSet);
		return o;
	}

	static void keep(Store s, JSONObject space) {
		synchronized (s) {
			if (!s.records("blogSpaces").contains(space))
				s.records("blogSpaces").add(space);
		}
	}

	// ---------------------------------------------------------------- school pages

	/** GetHeadNameAndPice(SchoolID): name!englishName!headmaster!banner (split on "!"). */
	static String schoolBanner(Soap.Call c) {
		Store s = c.store();
		Store.School school = s.school(c.get("SchoolID").trim());
		if (school == null)
			return "NULL";
		JSONObject w = schoolWeb(s, school.id);
		return school.name + "!" + (w == null ? "" : w.optString("englishName")) + "!" + school.master + "!"
				+ (w == null ? school.logo : w.optString("banner"));
	}

	/** GetHeadmasterMessage / GetSchoolrMessage(SchoolID): photo!@#HTML. */
	static String schoolText(Soap.Call c, String photo, String html) {
		JSONObject w = schoolWeb(c.store(), c.get("SchoolID").trim());
		if (w == null || w.optString(html).length() == 0)
			return "NULL";
		return w.optString(photo) + Fmt.FIELD + w.optString(html);
	}

	/** GetMessage(SchoolID, Type 143 notices / 142 news, PageSize, PageIndex): id!@#title!@#content!@#date. */
	static String messages(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, articles(c, c.get("Type").trim())))
			b.append(Fmt.rec(o.optString("id"), o.optString("title"), o.optString("content"), o.optString("date")));
		return join(b);
	}

	static List<JSONObject> articles(Soap.Call c, String type) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : where(c.store(), "articles", "schoolId", c.get("SchoolID").trim()))
			if (type.equals(o.optString("type")))
				r.add(o);
		return r;
	}

	/** GetSchool_life(SchoolID, PageSize, PageIndex): id!@#title!@#date!@#content. */
	static String schoolLife(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, articles(c, "life")))
			b.append(Fmt.rec(o.optString("id"), o.optString("title"), o.optString("date"), o.optString("content")));
		return join(b);
	}

	/** GetTeacher_Dt(SchoolID, PageSize, PageIndex): id!@#title!@#date!@#author!@#content. */
	static String teacherCorner(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, articles(c, "teacher")))
			b.append(Fmt.rec(o.optString("id"), o.optString("title"), o.optString("date"),
					name(c.store(), o.optString("userId")), o.optString("content")));
		return join(b);
	}

	/** GetBlog(SchoolID, PageSize, PageIndex): the school's users' posts, most viewed first: id!@#title!@#content!@#author!@#date. */
	static String hotBlogs(Soap.Call c) {
		Store s = c.store();
		String schoolId = c.get("SchoolID").trim();
		List<JSONObject> all = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject o : s.records("blogs")) {
				Store.User u = s.user(o.optString("userId"));
				if (u != null && schoolId.equals(s.schoolIdOf(u)))
					all.add(o);
			}
		}
		Collections.sort(all, Comparator.comparing((JSONObject o) -> o.optInt("views")).reversed());
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, all))
			b.append(Fmt.rec(o.optString("id"), o.optString("title"), o.optString("content"),
					name(s, o.optString("userId")), o.optString("date")));
		return join(b);
	}

	/** GetTeacher_Elegant(SchoolID, PageSize, PageIndex): the school's teachers: id!@#name!@#post!@#signature!@#photo. */
	static String teacherShowcase(Soap.Call c) {
		Store s = c.store();
		List<Store.User> all = new ArrayList<Store.User>();
		synchronized (s) {
			for (Store.User u : s.users)
				if (u.isTeacher() && u.schoolId.equals(c.get("SchoolID").trim()))
					all.add(u);
		}
		StringBuilder b = new StringBuilder();
		for (Store.User u : page(c, all))
			b.append(Fmt.rec(u.id, u.myName, u.partName, u.signature, Fmt.icon(u)));
		return join(b);
	}

	/**
	 * Get_FileUrl(SchoolID): per album id!name!photo#cover@$photo#thumb$... with "$%^" after each;
	 * the caller shows the part after "#" of the cover and opens the part before "#" of each photo.
	 */
	static String schoolAlbums(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject a : where(c.store(), "albums", "schoolId", c.get("SchoolID").trim())) {
			JSONArray p = a.optJSONArray("photos");
			b.append(a.optString("id")).append('!').append(a.optString("name"));
			if (p != null && p.length() > 0)
				b.append('!').append(p.optString(0)).append('#').append(p.optString(0));
			b.append('@');
			for (int i = 0; p != null && i < p.length(); i++)
				b.append('$').append(p.optString(i)).append('#').append(p.optString(i));
			b.append(Fmt.RECORD);
		}
		return join(b);
	}

	// ---------------------------------------------------------------- class pages

	/** GetSchoolNameAndClassPice(SchoolID, classID): schoolName!classPhoto!className. */
	static String classBanner(Soap.Call c) {
		Store s = c.store();
		Store.School school = s.school(c.get("SchoolID").trim());
		Store.SchoolClass k = s.schoolClass(c.get("classID").trim());
		if (school == null || k == null)
			return "NULL";
		return school.name + "!upload/class/" + k.id + ".jpg!" + k.name;
	}

	/** GetClass_Blog_Info(ClassID, PageSize, PageIndex): the posts on the class blog: id!@#author!@#title!@#date!@#content. */
	static String classBlogs(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, where(c.store(), "blogs", "classId", c.get("ClassID").trim())))
			b.append(Fmt.rec(o.optString("id"), name(c.store(), o.optString("userId")), o.optString("title"),
					o.optString("date"), o.optString("content")));
		return join(b);
	}

	/** GetClass_c_Message(ClassID, PageSize, PageIndex): the message board: id!@#author!@#content!@#authorIcon!@#date. */
	static String classMessages(Soap.Call c) {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, where(s, "classMessages", "classId", c.get("ClassID").trim()))) {
			Store.User u = s.user(o.optString("userId"));
			b.append(Fmt.rec(o.optString("id"), u == null ? "" : u.myName, o.optString("content"),
					u == null ? Fmt.DEFAULT_ICON : Fmt.icon(u), o.optString("date")));
		}
		return join(b);
	}

	/** GetClass_Blog_PhotoSort(ClassID, PageSize, PageIndex): per album id!cover!name@!photo^n!photo^n... and "^$". */
	static String classAlbums(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject a : page(c, where(c.store(), "albums", "classId", c.get("ClassID").trim()))) {
			JSONArray p = a.optJSONArray("photos");
			b.append(a.optString("id")).append('!').append(p != null && p.length() > 0 ? p.optString(0) : "photo5")
					.append('!').append(a.optString("name")).append('@');
			for (int i = 0; p != null && i < p.length(); i++)
				b.append('!').append(p.optString(i)).append('^').append(i + 1);
			b.append("^$");
		}
		return join(b);
	}

	/** GetClass_Teacher / GetClass_Student(ClassID, PageSize, PageIndex): id!@#name!@#icon!@#signature. */
	static String members(Soap.Call c, List<Store.User> users) {
		StringBuilder b = new StringBuilder();
		for (Store.User u : page(c, users))
			b.append(Fmt.rec(u.id, u.myName, Fmt.icon(u), u.signature));
		return join(b);
	}

	/** GetClass_Family(ClassID, PageSize, PageIndex): per parent and child in the class: id!@#的家长!@#name!@#childName!@#icon!@#signature. */
	static String families(Soap.Call c) {
		Store s = c.store();
		List<String[]> all = new ArrayList<String[]>();
		for (Store.User child : s.studentsOfClass(c.get("ClassID").trim()))
			for (Store.User p : s.parentsOf(child.id))
				all.add(new String[] { p.id, "的家长", p.myName, child.myName, Fmt.icon(p), p.signature });
		StringBuilder b = new StringBuilder();
		for (String[] f : page(c, all))
			b.append(Fmt.rec(f));
		return join(b);
	}

	// ---------------------------------------------------------------- personal blog

	static int comments(Store s, String blogId) {
		return where(s, "blogComments", "blogId", blogId).size();
	}

	/** GetUser_BlogInfo(UserID, PageSize, PageIndex): id!@#type!@#title!@#content!@#comments!@#views!@#date. */
	static String userBlogs(Soap.Call c) {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, where(s, "blogs", "userId", c.get("UserID").trim())))
			b.append(Fmt.rec(o.optString("id"), o.optString("type"), o.optString("title"), o.optString("content"),
					String.valueOf(comments(s, o.optString("id"))), o.optString("views", "0"), o.optString("date")));
		return join(b);
	}

	/** GetUser_BlogReply(UserId, PageSize, PageIndex): comments on the user's posts: id!@#userId!@#name!@#date!@#blogId!@#comment!@#icon. */
	static String userComments(Soap.Call c) {
		Store s = c.store();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject post : where(s, "blogs", "userId", c.get("UserId").trim()))
			all.addAll(where(s, "blogComments", "blogId", post.optString("id")));
		Collections.sort(all, Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
		StringBuilder b = new StringBuilder();
		for (JSONObject o : page(c, all)) {
			Store.User u = s.user(o.optString("userId"));
			b.append(Fmt.rec(o.optString("id"), o.optString("userId"), u == null ? "" : u.myName, o.optString("date"),
					o.optString("blogId"), o.optString("content"), u == null ? Fmt.DEFAULT_ICON : Fmt.icon(u)));
		}
		return join(b);
	}

	/** GetUser_blogNewl(UserId): the latest visitors: id!@#date!@#name!@#icon!@#their space's visits!@#their space's title. */
	static String visitors(Soap.Call c) throws Exception {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		for (JSONObject o : where(s, "blogVisits", "userId", c.get("UserId").trim())) {
			Store.User u = s.user(o.optString("visitorId"));
			if (u == null)
				continue;
			JSONObject sp = space(s, u);
			b.append(Fmt.rec(o.optString("id"), o.optString("date"), u.myName, Fmt.icon(u), sp.optString("visits", "0"),
					sp.optString("title")));
		}
		return join(b);
	}

	/** GetUser_blogphotoSortAll(UserId): per album id!name!count!cover@$photo$photo... and "$^$%^". */
	static String userAlbums(Soap.Call c) {
		StringBuilder b = new StringBuilder();
		for (JSONObject a : where(c.store(), "albums", "userId", c.get("UserId").trim())) {
			JSONArray p = a.optJSONArray("photos");
			int n = p == null ? 0 : p.length();
			b.append(a.optString("id")).append('!').append(a.optString("name")).append('!').append(n);
			if (n > 0)
				b.append('!').append(p.optString(0));
			b.append('@');
			for (int i = 0; i < n; i++)
				b.append('$').append(p.optString(i));
			b.append("$^$%^");
		}
		return join(b);
	}

	/** Get_User_blogInfoNum(UserId): title!visits!age of the space (e.g. 2年3月). */
	static String spaceHeader(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		if (u == null)
			return "NULL";
		JSONObject sp = space(s, u);
		Calendar since = Calendar.getInstance(), now = Calendar.getInstance();
		since.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(sp.optString("since")));
		int months = (now.get(Calendar.YEAR) - since.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
				- since.get(Calendar.MONTH);
		return sp.optString("title") + "!" + sp.optString("visits", "0") + "!" + months / 12 + "年" + months % 12 + "月";
	}

	/** GetUserInfo(UserId): id!@#since!@#logins!@#score!@#name!@#nickname!@#signature!@#icon. */
	static String userInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		if (u == null)
			return "NULL";
		JSONObject sp = space(s, u);
		return String.join(Fmt.FIELD, u.id, sp.optString("since"), sp.optString("logins", "0"), sp.optString("score", "0"),
				u.myName, u.nickName, u.signature, Fmt.icon(u));
	}

	/** GetUserDetailInfo(UserId): mobile!@#tel!@#email!@#birthday!@#hobby!@#description. */
	static String userDetail(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		if (u == null)
			return "NULL";
		JSONObject sp = space(s, u);
		return String.join(Fmt.FIELD, u.phone, sp.optString("tel"), u.email, sp.optString("birthday"),
				sp.optString("hobby"), sp.optString("description"));
	}

	/** GetSelect_User_blogInfo(UserId): title!@#slogan!@#visits!@#posts!@#albums!@#comments!@#intro. */
	static String spaceInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		if (u == null)
			return "NULL";
		JSONObject sp = space(s, u);
		List<JSONObject> posts = where(s, "blogs", "userId", u.id);
		int replies = 0;
		for (JSONObject p : posts)
			replies += comments(s, p.optString("id"));
		return String.join(Fmt.FIELD, sp.optString("title"), sp.optString("slogan"), sp.optString("visits", "0"),
				String.valueOf(posts.size()), String.valueOf(where(s, "albums", "userId", u.id).size()),
				String.valueOf(replies), sp.optString("intro"));
	}

	/**
	 * GetUpdateUserInfo(UserId, myName, Nickname, Signature, ICOName, contxt = Base64 picture or
	 * nil, postfix): sets the names and signature, and the avatar upload/Avatar/<id>.<postfix>
	 * when a picture came; "true", or "false" for an unknown user.
	 */
	static String updateUser(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			Store.User u = s.user(c.get("UserId").trim());
			if (u == null)
				return "false";
			u.myName = c.get("myName");
			u.nickName = c.get("Nickname");
			u.signature = c.get("Signature");
			String picture = c.params.get("contxt");
			if (picture != null && picture.trim().length() > 0) {
				u.icon = "upload/Avatar/" + u.id + "." + c.get("postfix").trim();
				s.putFile(u.icon, Base64.getMimeDecoder().decode(picture));
			}
		}
		return "true";
	}

	/**
	 * GetUpdateUserDetailInfo(UserId, mobile, Tel, Email, Birthday (y-M-d with - / or .), Hobby,
	 * PersonalDesc): "true", or "false" for an unknown user or a date that is none.
	 */
	static String updateDetail(Soap.Call c) throws Exception {
		Store s = c.store();
		Date birthday;
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			birthday = in.parse(c.get("Birthday").trim().replaceAll("[/.]", "-"));
		} catch (java.text.ParseException e) {
			return "false";
		}
		synchronized (s) {
			Store.User u = s.user(c.get("UserId").trim());
			if (u == null)
				return "false";
			JSONObject sp = space(s, u);
			u.phone = c.get("mobile");
			u.email = c.get("Email");
			sp.put("tel", c.get("Tel"));
			sp.put("birthday", new SimpleDateFormat("yyyy/M/d 0:00:00").format(birthday));
			sp.put("hobby", c.get("Hobby"));
			sp.put("description", c.get("PersonalDesc"));
			keep(s, sp);
		}
		return "true";
	}

	/** GetUpdateUser_blogInfo(UserId, Title, MySlogan, intro): "true", or "false" for an unknown user. */
	static String updateSpace(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.User u = s.user(c.get("UserId").trim());
			if (u == null)
				return "false";
			JSONObject sp = space(s, u);
			sp.put("title", c.get("Title"));
			sp.put("slogan", c.get("MySlogan"));
			sp.put("intro", c.get("intro"));
			keep(s, sp);
		}
		return "true";
	}
}
