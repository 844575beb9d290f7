/*
 * Drives the class-admin and social-application screens under Robolectric against the shared
 * in-memory Store, checking both what the screens show and what the Store records. The static
 * helpers seed users, a school and its class into the Store while holding its lock, and each test
 * seeds before it logs in, so the server side finds them on the first request. Screens are reached
 * by clicking and then taking the started activity from Host.next. Asynchronous replies are
 * awaited with Host.waitFor. The admin's and applicant's later logins are checked through the
 * class-management messages the app keeps in its SysVars list.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.constant.SysVars;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * A class admin's personal centre and class administration; a social user who finds a
 * school and applies to one of its classes. Each test makes a school of its own, so that the
 * classes of the data file stay as the other tests expect them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassAdminTest {

	/**
	 * Adds a user with password "123456" and fills in the name, phone and school while holding the
	 * Store's monitor, so any code that also locks the Store sees the user complete.
	 */
	static Store.User user(String login, String name, String role, String schoolId) {
		Store s = Store.get();
		synchronized (s) {
			Store.User u = s.addUser(login, "123456", "", role);
			u.myName = name;
			// The phone is "1380000" plus the last four characters of the new id, so an id
			// "100205" gives "13800000205"; the id must have at least four characters or substring
			// throws.
			u.phone = "1380000" + u.id.substring(u.id.length() - 4);
			u.schoolId = schoolId;
			return u;
		}
	}

	/** A new school with one class, whose admin is a new teacher. */
	static Store.SchoolClass schoolClass(String school, String name, String adminLogin, String adminName) {
		// The whole school-and-class setup runs under one lock, and the nested user() call takes
		// the same monitor again, which Java allows because monitors are reentrant.
		Store s = Store.get();
		synchronized (s) {
			Store.School k = new Store.School();
			k.id = s.newId();
			k.name = school;
			// The address is derived from the school name, and the tests assert it as school name
			// plus "路8号" on the detail and search screens.
			k.address = school + "路8号";
			k.master = "钱校长";
			k.tel = k.logo = "";
			s.schools.add(k);
			Store.SchoolClass c = new Store.SchoolClass();
			c.id = s.newId();
			c.schoolId = k.id;
			c.name = name;
			c.grade = "";
			// The admin is a new user with role "1103" tied to the new school's id; the class
			// keeps only that user's id.
			c.adminId = user(adminLogin, adminName, "1103", k.id).id;
			s.classes.add(c);
			return c;
		}
	}

	/**
	 * Renders row i fresh, without a recycled view, and joins its texts in List.toString form,
	 * e.g. "[a, b, c]", which the tests compare as a single string.
	 */
	static String row(ListView list, int i) {
		return Host.texts(list.getAdapter().getView(i, null, list)).toString();
	}

	/**
	 * Polls with a limit of 10000 until the list has an adapter holding exactly count rows; a list
	 * that never reaches that count makes it return false.
	 */
	static boolean listed(final ListView list, final int count) throws Exception {
		return Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000);
	}

	/**
	 * The button must start an activity; Host.next returns the one the app started after the
	 * click.
	 */
	static Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return Host.next();
	}

	@Test
	public void adminAddsAMemberApprovesARequestAndHandsTheClassOver() throws Exception {
		Store.SchoolClass k = schoolClass("育才小学", "一年级一班", "zhoulaoshi", "周敏");
		Store.User chen = user("chenxin", "陈新", "1104", "");
		Store.User sun = user("sunli", "孙丽", "1104", "");
		// A pending join request of type "1" is stored directly, so the verify screen has exactly
		// one request to show; the test keeps this same object to read its state after approval.
		JSONObject request = new JSONObject().put("id", Store.get().newId()).put("schoolId", k.schoolId)
				.put("classId", k.id).put("selfId", sun.id).put("myName", "孙丽").put("phone", "13912345678")
				.put("type", "1").put("state", "pending");
		// Records are added under the Store's lock, as the helpers do.
		synchronized (Store.get()) {
			Store.get().records("classApplications").add(request);
		}

		ApplicationActivity home = HomeTest.home("zhoulaoshi");
		// The centre is opened through the home's options menu item Menu.FIRST + 4.
		shadowOf(home).clickMenuItem(Menu.FIRST + 4);
		Activity centre = Host.next();
		assertEquals(Personal_centerActivity.class, centre.getClass());
		ListView classes = (ListView) centre.findViewById(R.id.myzoneList1);
		assertTrue(listed(classes, 1));
		// The class row shows class name, the admin label and school name in that order.
		assertEquals("[一年级一班, 管理员, 育才小学]", row(classes, 0));
		classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
		Activity detail = Host.next();
		// The detail screen's first five texts are school, address, class, admin id and admin
		// name.
		assertEquals("[育才小学, 育才小学路8号, 一年级一班, " + k.adminId + ", 周敏]",
				Host.texts(detail.findViewById(android.R.id.content)).subList(0, 5).toString());

		// add 陈新 as a student
		Activity manage = open(detail, R.id.member_manage);
		final ListView members = (ListView) manage.findViewById(R.id.memberManageList);
		assertTrue(listed(members, 1));
		final Activity add = open(manage, R.id.addNew);
		// Adding with the id field still empty must only toast and add no one.
		add.findViewById(R.id.personCenter_addNew).performClick();
		assertEquals("请输入天天号!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addnewEdit)).setText(chen.id);
		add.findViewById(R.id.searchbutton).performClick();
		// The search reply is asynchronous, so the test waits until the found user's name is shown
		// before ticking the box.
		assertTrue(Host.waitFor(() -> AddressBookTest.text(add, R.id.PC_userName).equals("陈新"), 10000));
		((CheckBox) add.findViewById(R.id.checkBox_isStu)).setChecked(true);
		add.findViewById(R.id.personCenter_addNew).performClick();
		assertEquals("添加成员成功", ShadowToast.getTextOfLatestToast());
		// The add updates the Store's user object itself: its class id becomes the class and its
		// role becomes "1101".
		assertEquals(k.id, chen.classId);
		assertEquals("1101", chen.role);

		// approve 孙丽's request to join as a teacher
		Activity verify = open(manage, R.id.requesttoverify);
		ListView requests = (ListView) verify.findViewById(R.id.request_to_verify);
		assertTrue(listed(requests, 1));
		// The row text is the failure message, so a mismatch shows what the row actually held.
		assertTrue(row(requests, 0), row(requests, 0).startsWith("[孙丽, " + sun.id + ", 13912345678"));
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.verify_button).performClick();
		// Verifying asks for confirmation; only the positive button sends the approval.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已审核通过"), 10000));
		// The request object added above is the Store's own record, so its state reads "answered"
		// once the server handles the approval.
		assertEquals("answered", request.getString("state"));
		assertTrue(Store.get().teachersOfClass(k.id).contains(sun));

		// hand the class over to 孙丽
		Activity transfer = open(detail, R.id.transferClassbtn);
		ListView candidates = (ListView) transfer.findViewById(R.id.class_makeoverList);
		// The hand-over list must hold three candidates before any selection is checked.
		assertTrue(listed(candidates, 3));
		transfer.findViewById(R.id.dotransfer).performClick();
		// Handing over with nothing selected is refused with a toast.
		assertEquals("请选择转让对象", ShadowToast.getTextOfLatestToast());
		assertTrue(row(candidates, 1), row(candidates, 1).startsWith("[孙丽, " + sun.id));
		candidates.performItemClick(candidates.getAdapter().getView(1, null, candidates), 1, 1);
		transfer.findViewById(R.id.dotransfer).performClick();
		assertEquals("班级转让消息已发送，等待对方确认", ShadowToast.getTextOfLatestToast());
		JSONObject offer = last("adminTransfers");
		// The three fields are compared as one comma-joined string so a failure shows all of them
		// together.
		assertEquals(k.id + "," + k.adminId + "," + sun.id,
				offer.getString("classId") + "," + offer.getString("fromId") + "," + offer.getString("toId"));

		// 孙丽 is told at her next login
		HomeTest.home("sunli");
		// The new admin's login must fetch a class-management message of type 52 whose first comma
		// field is this class's id.
		assertTrue(Host.waitFor(() -> received(52, k.id), 10000));
	}

	/**
	 * Returns the newest record of a kind; an empty kind makes get(-1) throw.
	 */
	static JSONObject last(String kind) {
		synchronized (Store.get()) {
			return Store.get().records(kind).get(Store.get().records(kind).size() - 1);
		}
	}

	/** Whether the app's class-management messages hold one of the type about the class. */
	static boolean received(int type, String classId) throws Exception {
		// Each entry is a JSON string whose "msg" starts with the class id followed by a comma; a
		// message of another type or class is skipped.
		for (String m : ((SysVars) Host.app()).ClassManageMessageList) {
			JSONObject o = new JSONObject(m);
			if (o.getInt("msgType") == type && o.getString("msg").split(",")[0].equals(classId))
				return true;
		}
		return false;
	}

	@Test
	public void socialUserFindsASchoolAndAppliesToAClassWhoseAdminIsTold() throws Exception {
		final Store.SchoolClass k = schoolClass("明德小学", "二年级三班", "zhenglaoshi", "郑华");
		Store.User wu = user("wuxia", "吴霞", "1104", "");
		HomeTest.home("wuxia");
		// The social application screen is opened straight by intent after the user's home has
		// loaded.
		Activity social = Host.open(new Intent(Host.app(), Social_Application.class));
		social.findViewById(R.id.society_but).performClick();
		// An empty school name is refused before any search is sent.
		assertEquals("学校名称不能为空，请输入！", ShadowToast.getTextOfLatestToast());
		((EditText) social.findViewById(R.id.s_school_name)).setText("明德");
		social.findViewById(R.id.society_but).performClick();
		ListView schools = (ListView) social.findViewById(R.id.societyList);
		assertTrue(listed(schools, 1));
		// The search row shows address, the school-user label and then the name.
		assertEquals("[明德小学路8号, 学校用户, 明德小学]", row(schools, 0));

		schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
		final Activity apply = Host.next();
		assertEquals(AddSocialSchoolUserActivity.class, apply.getClass());
		final Spinner classes = (Spinner) apply.findViewById(R.id.spinner_class);
		// The apply screen loads the school's classes asynchronously; the single class is selected
		// by default.
		assertTrue(Host.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1, 10000));
		assertEquals("二年级三班", classes.getSelectedItem());
		((Spinner) apply.findViewById(R.id.spinner_shenfen)).setSelection(1);
		((EditText) apply.findViewById(R.id.s_e_myname)).setText("吴霞");
		((EditText) apply.findViewById(R.id.s_e_phone)).setText("13912345678");
		apply.findViewById(R.id.s_but_jl).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("关联消息已发送，等待对方确认"), 10000));
		JSONObject request = last("classApplications");
		// All six fields are compared as one comma-joined string, ending with type "2" and state
		// "pending".
		assertEquals(k.id + "," + wu.id + ",吴霞,13912345678,2,pending", request.getString("classId") + ","
				+ request.getString("selfId") + "," + request.getString("myName") + "," + request.getString("phone")
				+ "," + request.getString("type") + "," + request.getString("state"));
		// the dialog's message is posted right after the toast's
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		// the same request again: refused, and the admin is not told again
		ShadowToast.reset();
		apply.findViewById(R.id.s_but_jl).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已绑定，无需重复绑定！"), 10000));
		// The repeated request must not show the sent message again, since it is refused as
		// already bound.
		assertFalse(ShadowToast.showedToast("关联消息已发送，等待对方确认"));

		// he may create a class instead: a year written in characters is refused, not a crash
		apply.findViewById(R.id.t_create_class).performClick();
		final Activity create = Host.next();
		assertEquals(AddClassActivity.class, create.getClass());
		// The create-class form is filled in only after its student spinner has a selection.
		assertTrue(Host.waitFor(() -> ((Spinner) create.findViewById(R.id.s_sp_stu)).getSelectedItem() != null, 10000));
		((EditText) create.findViewById(R.id.s_e_phone)).setText("13912345678");
		((EditText) create.findViewById(R.id.e_classname)).setText("二年级四班");
		((EditText) create.findViewById(R.id.e_tname)).setText("吴霞");
		((EditText) create.findViewById(R.id.e_year)).setText("二〇一三");
		create.findViewById(R.id.but_class).performClick();
		assertEquals("请输入正确年份！", ShadowToast.getTextOfLatestToast());

		// the class admin is told at his next login
		HomeTest.home("zhenglaoshi");
		// The class admin's login must fetch a message of type 46 about the applied-for class.
		assertTrue(Host.waitFor(() -> received(46, k.id), 10000));
	}
}
