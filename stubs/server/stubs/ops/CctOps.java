package stubs.ops;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The courseware library (CCT* screens) and courseware viewing (CoursewareActivity).
 * Records: "cctTree" (the grade / course / textbook-version rows of getCOMMONSP as the app reads
 * them; a course row also has its colour), "cctAdmins" ({userId, schoolId}: who reviews the
 * resources of a school), "cctResources" (a resource: title, description, mediaUrl, isOrigin,
 * author, userId, createDate, authority, courseId, versionId, gradeId, schoolId, status 未审核 /
 * 已通过 / 未通过 / 暂存, counters favorites, reading, downloads, plays, integral, files [{id,
 * originFile, newFile = the FTP path, size}], downloadedBy and favoritedBy [userIds]) and
 * "courseware" ({schoolId, path, name, text}: a file served over HTTP at path + name).
 * The resources' files themselves are on the FTP server (stubs.FtpServer).
 */
public class CctOps {

	public static void register() {
		Soap.add(Soap.JAVA, "getCOMMONSP", CctOps::tree);
		Soap.add(Soap.JAVA, "isAdminByUserIdSchoolId", CctOps::isAdmin);
		Soap.add(Soap.JAVA, "searchResource", CctOps::search);
		Soap.add(Soap.JAVA, "getPersonalResource", CctOps::personal);
		Soap.add(Soap.JAVA, "getApplyResourceList", CctOps::applyList);
		Soap.add(Soap.JAVA, "getResourceByID", CctOps::files);
		Soap.add(Soap.JAVA, "addResource", CctOps::add);
		Soap.add(Soap.JAVA, "updateResourceById", CctOps::update);
		Soap.add(Soap.JAVA, "deleteResource", CctOps::delete);
		Soap.add(Soap.JAVA, "operationResource", CctOps::operation);
		Soap.add(Soap.JAVA, "verifyResource", CctOps::verify);
		Soap.add(Soap.ASMX, "get_Courseware", CctOps::courseware);
		Store s = Store.get();
		for (JSONObject o : s.records("courseware"))
			s.putFile(o.optString("path") + o.optString("name"), o.optString("text").getBytes(StandardCharsets.UTF_8));
	}

	static final String[] AUTHORITIES = { "全校公开", "全区公开", "全市公开", "全省公开", "云级公开" };

	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	static int num(Soap.Call c, String name, int empty) {
		String v = p(c, name);
		return v.length() == 0 ? empty : Integer.parseInt(v);
	}

	static JSONObject status(String status) throws Exception {
		JSONObject r = new JSONObject();
		r.put("Status", status);
		return r;
	}

	static JSONObject resource(Store s, String id) {
		for (JSONObject o : s.records("cctResources"))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	static JSONObject treeRow(Store s, String treeId) {
		for (JSONObject o : s.records("cctTree"))
			if (o.optString("TreeID").equals(treeId))
				return o;
		return new JSONObject();
	}

	static boolean isAdmin(Store s, String userId, String schoolId) {
		for (JSONObject o : s.records("cctAdmins"))
			if (o.optString("userId").equals(userId) && o.optString("schoolId").equals(schoolId))
				return true;
		return false;
	}

	/** 1 file, 2 image, 3 video, by the name's extension. */
	static int fileType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".mp4") || n.endsWith(".3gp") || n.endsWith(".swf"))
			return 3;
		if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".bmp") || n.endsWith(".gif"))
			return 2;
		return 1;
	}

	/** A resource's type: video if it has a video, else image if it has an image, else file. */
	static int fileType(JSONObject r) {
		int type = 1;
		JSONArray files = r.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			int t = fileType(files.optJSONObject(i).optString("originFile"));
			if (t == 3 || (t == 2 && type == 1))
				type = t;
		}
		return type;
	}

	/** A resource as the lists carry it (ResourceInfo keys, every value a string). */
	static JSONObject info(Store s, JSONObject r) throws Exception {
		JSONObject o = new JSONObject();
		Store.User u = s.user(r.optString("userId"));
		Store.School school = s.school(r.optString("schoolId"));
		JSONObject course = treeRow(s, r.optString("courseId"));
		String authority = r.optString("authority");
		int a = authority.length() == 7 ? authority.charAt(6) - '1' : -1;
		o.put("TeachingResourceID", r.optString("id"));
		o.put("TRCaption", r.optString("title"));
		o.put("TRDescription", r.optString("description"));
		o.put("MediaUrl", r.optString("mediaUrl"));
		o.put("IsOrigin", r.optString("isOrigin", "0"));
		o.put("OriginAuthor", r.optString("author"));
		o.put("UserID", r.optString("userId"));
		o.put("Creator", u == null ? "" : u.myName);
		o.put("CreateDate", r.optString("createDate"));
		o.put("AuthorityID", authority);
		o.put("AuthorityName", a >= 0 && a < AUTHORITIES.length ? AUTHORITIES[a] : "");
		o.put("FileType", String.valueOf(fileType(r)));
		o.put("CourseID", r.optString("courseId"));
		o.put("BVersionID", r.optString("versionId"));
		o.put("GradeID", r.optString("gradeId"));
		o.put("CourseColour", course.optString("colour", "green"));
		o.put("CourseName", course.optString("NameCHS"));
		o.put("BVersionName", treeRow(s, r.optString("versionId")).optString("NameCHS"));
		o.put("GradeName", treeRow(s, r.optString("gradeId")).optString("NameCHS"));
		o.put("SchoolID", r.optString("schoolId"));
		o.put("AreaCode", "");
		o.put("CityCode", "");
		o.put("ProvinceCode", "");
		o.put("UserUnit", school == null ? "" : school.name);
		o.put("TotalFavorites", String.valueOf(r.optInt("favorites")));
		o.put("TotalReading", String.valueOf(r.optInt("reading")));
		o.put("TotalDownload", String.valueOf(r.optInt("downloads")));
		o.put("TotalOnlinePlay", String.valueOf(r.optInt("plays")));
		o.put("Integral", String.valueOf(r.optInt("integral")));
		o.put("Status", r.optString("status"));
		return o;
	}

	static boolean has(JSONObject r, String listKey, String userId) {
		JSONArray a = r.optJSONArray(listKey);
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optString(i).equals(userId))
				return true;
		return false;
	}

	/** Does the id filter (-1 or "" = all) let this value through? */
	static boolean match(String filter, String value) {
		return filter.length() == 0 || filter.equals("-1") || filter.equals(value);
	}

	/** Does the keyword ("", "-1" or nil = all; several joined by ",") occur in the title? */
	static boolean keyword(String keyword, String title) {
		if (keyword.length() == 0 || keyword.equals("-1"))
			return true;
		for (String k : keyword.split(","))
			if (k.trim().length() > 0 && title.contains(k.trim()))
				return true;
		return false;
	}

	/** "grade~course~version" filter of the personal and review lists. */
	static boolean options(String list, JSONObject r) {
		String[] o = (list + "~~").split("~");
		return match(o[0], r.optString("gradeId")) && match(o[1], r.optString("courseId"))
				&& match(o[2], r.optString("versionId"));
	}

	/** Is the resource's day (yyyy/MM/dd of createDate) within [from, to] (yyyy-MM-dd, "" = open)? */
	static boolean within(JSONObject r, String from, String to) {
		String day = r.optString("createDate").split(" ")[0].replace('/', '-');
		return (from.length() == 0 || day.compareTo(from) >= 0) && (to.length() == 0 || day.compareTo(to) <= 0);
	}

	/** One page of rows plus the count row {Total}, under the given key. */
	static String page(Store s, List<JSONObject> found, Soap.Call c, String key) throws Exception {
		int size = Math.max(1, num(c, "pageSize", 10)), index = Math.max(1, num(c, "pageIndex", 1));
		JSONArray a = new JSONArray();
		for (int i = (index - 1) * size; i < found.size() && i < index * size; i++)
			a.put(info(s, found.get(i)));
		JSONObject total = new JSONObject();
		total.put("Total", String.valueOf(found.size()));
		a.put(total);
		JSONObject r = Fmt.ok();
		r.put(key, a);
		return r.toString();
	}

	// ---------------------------------------------------------------- operations

	/** getCOMMONSP {userId, schoolId}: the tree rows under "deleteResource" (sic). */
	static String tree(Soap.Call c) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : c.store().records("cctTree")) {
			JSONObject row = new JSONObject(o.toString());
			row.remove("colour");
			a.put(row);
		}
		JSONObject r = Fmt.ok();
		r.put("deleteResource", a);
		return r.toString();
	}

	/** isAdminByUserIdSchoolId {userId, schoolId}: isAdmin "0" when the user reviews that school's resources, else "1". */
	static String isAdmin(Soap.Call c) throws Exception {
		JSONObject r = Fmt.ok();
		r.put("isAdmin", isAdmin(c.store(), p(c, "userId"), p(c, "schoolId")) ? "0" : "1");
		return r.toString();
	}

	/**
	 * searchResource {userId, courseId, versionId, gradeId, title, pageSize, pageIndex, schoolId,
	 * userType, statusFlag}: the approved resources that match the filters and that the user may
	 * see (全校公开 only in its own school); statusFlag 4: only those the user downloaded.
	 */
	static String search(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = p(c, "userId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject r : s.records("cctResources")) {
				if (!"已通过".equals(r.optString("status")) || !match(p(c, "courseId"), r.optString("courseId"))
						|| !match(p(c, "versionId"), r.optString("versionId"))
						|| !match(p(c, "gradeId"), r.optString("gradeId")) || !keyword(p(c, "title"), r.optString("title")))
					continue;
				if ("A001001".equals(r.optString("authority")) && !r.optString("schoolId").equals(p(c, "schoolId")))
					continue;
				if ("4".equals(p(c, "statusFlag")) && !has(r, "downloadedBy", userId))
					continue;
				found.add(r);
			}
			return page(s, found, c, "searchResource");
		}
	}

	/**
	 * getPersonalResource {userID, dateB, dateE, statusFlag, optionIDList, areaCodeList, keyword,
	 * pageSize, pageIndex}: the user's resources by status (1 已通过, 2 未通过, 3 未审核, 6 暂存) or,
	 * for 7, those he keeps as favourites; under "searchResource".
	 */
	static String personal(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = p(c, "userID"), flag = p(c, "statusFlag");
		String status = flag.equals("1") ? "已通过" : flag.equals("2") ? "未通过" : flag.equals("3") ? "未审核"
				: flag.equals("6") ? "暂存" : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject r : s.records("cctResources")) {
				boolean mine = flag.equals("7") ? has(r, "favoritedBy", userId)
						: status != null && status.equals(r.optString("status")) && userId.equals(r.optString("userId"));
				if (mine && within(r, p(c, "dateB"), p(c, "dateE")) && options(p(c, "optionIDList"), r)
						&& keyword(p(c, "keyword"), r.optString("title")))
					found.add(r);
			}
			return page(s, found, c, "searchResource");
		}
	}

	/**
	 * getApplyResourceList {userId, OptionList, beginDate, endDate, keyWord, pageSize, pageIndex,
	 * statusFlag (1 已通过, 2 未通过, 3 未审核)}: for a reviewer, the resources of his schools in
	 * that state; Status "1" for anyone else.
	 */
	static String applyList(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = p(c, "userId"), flag = p(c, "statusFlag");
		String status = flag.equals("1") ? "已通过" : flag.equals("2") ? "未通过" : "未审核";
		List<JSONObject> found = new ArrayList<JSONObject>();
		boolean admin = false;
		synchronized (s) {
			for (JSONObject r : s.records("cctResources")) {
				if (!isAdmin(s, userId, r.optString("schoolId")))
					continue;
				admin = true;
				if (status.equals(r.optString("status")) && within(r, p(c, "beginDate"), p(c, "endDate"))
						&& options(p(c, "OptionList"), r) && keyword(p(c, "keyWord"), r.optString("title")))
					found.add(r);
			}
			for (JSONObject o : s.records("cctAdmins"))
				admin |= o.optString("userId").equals(userId);
			return admin ? page(s, found, c, "getApplyResourceList") : status("1").toString();
		}
	}

	/** getResourceByID {resourceId}: the resource's files under "searchResource"; Status "1" for an unknown id. */
	static String files(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject r = resource(s, p(c, "resourceId"));
			if (r == null)
				return status("1").toString();
			JSONArray a = new JSONArray();
			JSONArray files = r.optJSONArray("files");
			for (int i = 0; files != null && i < files.length(); i++) {
				JSONObject f = files.getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("TeachingResourceID", r.optString("id"));
				o.put("UploadifyID", f.optString("id"));
				o.put("OriginFile", f.optString("originFile"));
				o.put("NewFile", f.optString("newFile"));
				o.put("FileSize", f.optString("size"));
				o.put("FileType", String.valueOf(fileType(f.optString("originFile"))));
				o.put("Integral", String.valueOf(r.optInt("integral")));
				o.put("TotalDownload", String.valueOf(r.optInt("downloads")));
				o.put("TotalOnlinePlay", String.valueOf(r.optInt("plays")));
				a.put(o);
			}
			JSONObject out = Fmt.ok();
			out.put("searchResource", a);
			return out.toString();
		}
	}

	/**
	 * The file records of a fileList ("originName;newName;size#..."), each at filePath + newName;
	 * a file the resource already has under that original name keeps its record.
	 */
	static JSONArray fileList(Store s, String list, String filePath, JSONArray old) throws Exception {
		JSONArray a = new JSONArray();
		for (String entry : list.split("#")) {
			String[] f = entry.split(";");
			if (f[0].trim().length() == 0)
				continue;
			JSONObject kept = null;
			for (int i = 0; old != null && i < old.length(); i++)
				if (old.getJSONObject(i).optString("originFile").equals(f[0]))
					kept = old.getJSONObject(i);
			if (kept == null) {
				kept = new JSONObject();
				kept.put("id", s.newId());
				kept.put("originFile", f[0]);
				kept.put("newFile", filePath + (f.length > 1 ? f[1] : f[0]));
				kept.put("size", f.length > 2 ? f[2] : "");
			}
			a.put(kept);
		}
		return a;
	}

	/**
	 * addResource {courseId, versionId, gradeId, schoolId, title, isOrigin, author, userID, creator,
	 * remark, authority, webAddress, fileList, filePath, score, isTempStore}: a new resource, 未审核
	 * (暂存 for isTempStore 1); Status "1" for an unknown user.
	 */
	static String add(Soap.Call c) throws Exception {
		Store s = c.store();
		if (s.user(p(c, "userID")) == null)
			return status("1").toString();
		JSONObject r = new JSONObject();
		synchronized (s) {
			r.put("id", s.newId());
			r.put("title", p(c, "title"));
			r.put("description", p(c, "remark"));
			r.put("mediaUrl", p(c, "webAddress"));
			r.put("isOrigin", p(c, "isOrigin"));
			r.put("author", p(c, "author"));
			r.put("userId", p(c, "userID"));
			r.put("createDate", Store.now());
			r.put("authority", p(c, "authority"));
			r.put("courseId", p(c, "courseId"));
			r.put("versionId", p(c, "versionId"));
			r.put("gradeId", p(c, "gradeId"));
			r.put("schoolId", p(c, "schoolId"));
			r.put("status", "1".equals(p(c, "isTempStore")) ? "暂存" : "未审核");
			r.put("integral", num(c, "score", 0));
			r.put("files", fileList(s, p(c, "fileList"), p(c, "filePath"), null));
			s.records("cctResources").add(r);
		}
		return Fmt.ok().toString();
	}

	/**
	 * updateResourceById {teachingResourceID, tRCaption, tRDescription, mediaUrl, isOrigin,
	 * originAuthor, modifier, userID, optionIDList, authorityID, schoolid, fileList, filePath,
	 * integral, isTempStore}: the owner's changes; the resource goes back to review (未审核) or to
	 * 暂存. Status "1" when the resource is not the user's.
	 */
	static String update(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject r = resource(s, p(c, "teachingResourceID"));
			if (r == null || !r.optString("userId").equals(p(c, "userID")))
				return status("1").toString();
			r.put("description", p(c, "tRDescription"));
			r.put("mediaUrl", p(c, "mediaUrl"));
			r.put("authority", p(c, "authorityID"));
			r.put("integral", num(c, "integral", 0));
			r.put("files", fileList(s, p(c, "fileList"), p(c, "filePath"), r.optJSONArray("files")));
			r.put("status", "1".equals(p(c, "isTempStore")) ? "暂存" : "未审核");
		}
		return Fmt.ok().toString();
	}

	/** deleteResource {resourceId}: Status "0" when removed, "1" for an unknown id. */
	static String delete(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			return status(s.records("cctResources").remove(resource(s, p(c, "resourceId"))) ? "0" : "1").toString();
		}
	}

	/**
	 * operationResource {resourceId, userId, uploadifyID, type}: counts a view (4), a download (2;
	 * the resource joins the user's downloads) or, 3, a play of a video or a favourite of another
	 * resource (once a user); operationResource [{result: the counter}].
	 */
	static String operation(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject r = resource(s, p(c, "resourceId"));
			if (r == null)
				return status("1").toString();
			String userId = p(c, "userId"), type = p(c, "type"), counter;
			if (type.equals("4")) {
				counter = "reading";
			} else if (type.equals("2")) {
				counter = "downloads";
				if (!has(r, "downloadedBy", userId))
					r.append("downloadedBy", userId);
			} else if (fileType(r) == 3) {
				counter = "plays";
			} else {
				counter = "favorites";
				if (has(r, "favoritedBy", userId))
					counter = null;
				else
					r.append("favoritedBy", userId);
			}
			if (counter != null)
				r.put(counter, r.optInt(counter) + 1);
			JSONObject result = new JSONObject();
			result.put("result", r.optInt(counter == null ? "favorites" : counter));
			JSONObject out = Fmt.ok();
			out.put("operationResource", new JSONArray().put(result));
			return out.toString();
		}
	}

	/**
	 * verifyResource {userID, resourceId, type (3 approve, 4 refuse)}: a reviewer of the resource's
	 * school decides on a resource under review; verifyResource [{result: 1 done, 0 not}].
	 */
	static String verify(Soap.Call c) throws Exception {
		Store s = c.store();
		int done = 0;
		synchronized (s) {
			JSONObject r = resource(s, p(c, "resourceId"));
			String type = p(c, "type");
			if (r != null && "未审核".equals(r.optString("status")) && isAdmin(s, p(c, "userID"), r.optString("schoolId"))
					&& (type.equals("3") || type.equals("4"))) {
				r.put("status", type.equals("3") ? "已通过" : "未通过");
				r.put("verifier", p(c, "userID"));
				done = 1;
			}
		}
		JSONObject result = new JSONObject();
		result.put("result", done);
		JSONObject out = Fmt.ok();
		out.put("verifyResource", new JSONArray().put(result));
		return out.toString();
	}

	/**
	 * get_Courseware {TeacherID}: the courseware of the user's school, "path^@@^name,name^@@" (the
	 * app drops the last 3 characters); "" when there is none.
	 */
	static String courseware(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(p(c, "TeacherID"));
		String school = u == null ? null : s.schoolIdOf(u);
		String path = null;
		List<String> names = new ArrayList<String>();
		for (JSONObject o : s.records("courseware"))
			if (o.optString("schoolId").equals(school)) {
				if (path == null)
					path = o.optString("path");
				names.add(o.optString("name"));
			}
		return path == null ? "" : path + "^@@^" + String.join(",", names) + "^@@";
	}
}
