package stubs.ops;

import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/** About: the feedback a user sends from Feedback, kept as records of kind "feedback". */
public class AboutOps {

	public static void register() {
		Soap.add(Soap.JAVA, "feedback", AboutOps::feedback);
	}

	/** feedback {userId, context, phoneType}: stores {id, userId, context, phoneType, dateSet}; Status "0" (the app ignores the answer). */
	static String feedback(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONObject o = new JSONObject();
		o.put("id", s.newId());
		o.put("userId", c.get("userId").trim());
		o.put("context", c.get("context"));
		o.put("phoneType", c.get("phoneType"));
		o.put("dateSet", Store.now());
		synchronized (s) {
			s.records("feedback").add(o);
		}
		return Fmt.ok().toString();
	}
}
