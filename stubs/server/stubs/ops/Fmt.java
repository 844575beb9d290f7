package stubs.ops;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Store;

/**
 * The answer formats the app's callers parse: delimited records (fields joined by "!@#", every
 * record ended by "$%^", so that a one-record answer still contains "$") and JSON objects whose
 * scalars are strings ("Status":"0").
 */
public class Fmt {

	public static final String FIELD = "!@#", RECORD = "$%^";

	/** Avatar of users without one; its path has the "Avatar" segment the app's 404 fallback expects. */
	public static final String DEFAULT_ICON = "upload/Avatar/DefaultIcon.jpg";

	/** One record with its trailing record separator. */
	public static String rec(String... fields) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				b.append(FIELD);
			b.append(fields[i] == null ? "" : fields[i]);
		}
		return b.append(RECORD).toString();
	}

	/** The user's avatar path (relative, with extension: the callers cut the type after the last "."). */
	public static String icon(Store.User u) {
		return u.icon == null || u.icon.length() == 0 ? DEFAULT_ICON : u.icon;
	}

	/** 5-field person record: id, myName, nickName, signature, icon. */
	public static String person(Store.User u) {
		return rec(u.id, u.myName, u.nickName, u.signature, icon(u));
	}

	public static String persons(List<Store.User> users) {
		StringBuilder b = new StringBuilder();
		for (Store.User u : users)
			b.append(person(u));
		return b.toString();
	}

	/** {"Status":"0"} plus the given key/value pairs. */
	public static JSONObject ok() throws Exception {
		JSONObject o = new JSONObject();
		o.put("Status", "0");
		return o;
	}

	/** {userId, myName, nickName, signature, icon} as the JSON rosters carry a person. */
	public static JSONObject personJson(Store.User u) throws Exception {
		JSONObject o = new JSONObject();
		o.put("userId", u.id);
		o.put("myName", u.myName);
		o.put("nickName", u.nickName);
		o.put("signature", u.signature);
		o.put("icon", icon(u));
		return o;
	}

	public static JSONArray personsJson(List<Store.User> users) throws Exception {
		JSONArray a = new JSONArray();
		for (Store.User u : users)
			a.put(personJson(u));
		return a;
	}
}
