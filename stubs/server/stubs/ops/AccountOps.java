package stubs.ops;

import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * Accounts: the legacy SOAP login of Login_Loading_database, registration (RegisterActivity),
 * the online flag (Other_Application) and the menu version choice (HomeMenuActivity).
 */
public class AccountOps {

	public static void register() {
		Soap.add(Soap.ASMX, "login_u_user_New", AccountOps::login);
		Soap.add(Soap.ASMX, "check_u_user_EmailIsExist", AccountOps::checkEmail);
		Soap.add(Soap.ASMX, "register_u_user", AccountOps::registerUser);
		Soap.add(Soap.ASMX, "online_UpdateUserOnlineStatus", AccountOps::onlineStatus);
		Soap.add(Soap.JAVA, "updateVersion", AccountOps::updateVersion);
	}

	/**
	 * login_u_user_New(userID, userPassword): "True$#$1$#$" + the 27 user fields joined by "!@#"
	 * (0 id, 1 login id, 2 password, 3 role code, 4 role name, 5/6 validity, 7 e-mail, 8 phone,
	 * 11 name, 12 nickname, 13 signature, 14 avatar, 23 school name, 24 class name, 25 school id,
	 * 26 menu version), or "False$#$0$#$message". The answer must not contain "$%^".
	 */
	static String login(Soap.Call c) {
		Store s = c.store();
		Store.User u = s.login(c.get("userID"), c.get("userPassword"));
		if (u == null)
			return "False$#$0$#$账号或密码错误";
		String schoolId = s.schoolIdOf(u);
		Store.School school = s.school(schoolId);
		String className = "";
		for (Store.SchoolClass k : s.classesOfUser(u)) {
			className = k.name;
			if (!u.isTeacher() || s.isLead(u.id, k.id))
				break;
		}
		String[] f = new String[27];
		java.util.Arrays.fill(f, "");
		System.arraycopy(HomeOps.userFields(u), 0, f, 0, 15);
		f[2] = u.password;
		f[23] = school == null ? "" : school.name;
		f[24] = className;
		f[25] = schoolId;
		f[26] = u.versionNo;
		return "True$#$1$#$" + String.join(Fmt.FIELD, f);
	}

	/** check_u_user_EmailIsExist(email): "True$#$userId" when an account has the address, else "False$#$". */
	static String checkEmail(Soap.Call c) {
		Store.User u = c.store().userByEmail(c.get("email").trim());
		return u == null ? "False$#$" : "True$#$" + u.id;
	}

	/**
	 * register_u_user(userName, password, checkPWD, Email): adds a user (role 1104, social person,
	 * named by userName, logging in with the new id) and answers "True$#$newId"; "False$#$reason"
	 * when the passwords differ, a field is empty or the e-mail is taken.
	 */
	static String registerUser(Soap.Call c) {
		Store s = c.store();
		String name = c.get("userName").trim(), pwd = c.get("password"), email = c.get("Email").trim();
		if (name.length() == 0 || pwd.length() == 0 || email.length() == 0)
			return "False$#$信息不完整";
		if (!pwd.equals(c.get("checkPWD")))
			return "False$#$两次密码不一致";
		synchronized (s) {
			if (s.userByEmail(email) != null)
				return "False$#$邮箱已注册";
			Store.User u = s.addUser(null, pwd, email, "1104");
			u.myName = name;
			u.nickName = name;
			return "True$#$" + u.id;
		}
	}

	/** online_UpdateUserOnlineStatus(userid, status): sets the online flag (1 online), "true"; "false" for an unknown user. */
	static String onlineStatus(Soap.Call c) {
		Store.User u = c.store().user(c.get("userid").trim());
		if (u == null)
			return "false";
		u.online = c.getInt("status") == 1;
		return "true";
	}

	/** updateVersion {userId, versionType}: stores the user's menu version; Status "0", "1" for an unknown user. */
	static String updateVersion(Soap.Call c) throws Exception {
		Store.User u = c.store().user(c.get("userId").trim());
		if (u == null) {
			JSONObject o = new JSONObject();
			o.put("Status", "1");
			return o.toString();
		}
		u.versionNo = c.get("versionType").trim();
		return Fmt.ok().toString();
	}
}
