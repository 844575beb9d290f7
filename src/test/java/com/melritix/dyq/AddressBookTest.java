package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** A teacher's address book: a department's members, a contact taken from them, called, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	static JSONObject contact(String owner, String userId) {
		synchronized (Store.get()) {
			for (JSONObject o : Store.get().records("contacts"))
				if (owner.equals(o.optString("userId")) && userId.equals(o.optString("TTSID")))
					return o;
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void teacherAddsAColleagueFromADepartmentThenCallsEditsAndDeletesTheContact() throws Exception {
		ApplicationActivity home = HomeTest.home("wanglaoshi");
		HomeTest.tap(home.mainGridView, "adress");
		final Activity book = Host.next();
		assertEquals(SchoolAddressAllActivity.class, book.getClass());
		ListView departments = (ListView) book.findViewById(R.id.departmentList);
		assertEquals("[三年级一班]", Host.texts(departments.getAdapter().getView(0, null, departments)).toString());
		assertEquals("[三年级组]", Host.texts(departments.getAdapter().getView(1, null, departments)).toString());

		click(departments, 1);
		final Activity members = Host.next();
		final ListView list = (ListView) members.findViewById(R.id.schoolGroupList);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.per_name);
		assertEquals("刘强", name.getText().toString());
		// done with no one chosen
		members.findViewById(R.id.but_addtitle).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("请添加数据！"), 10000));
		click(list, 1);
		members.findViewById(R.id.but_addtitle).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("添加成功！"), 10000));
		assertTrue(members.isFinishing());
		assertEquals("刘强", contact("100101", "100102").getString("contactName"));
		assertEquals("13800000102", contact("100101", "100102").getString("mobile"));

		// back on the address book, the contact is listed
		new Instrumentation().callActivityOnResume(book);
		final ListView personal = (ListView) book.findViewById(R.id.personalList);
		assertTrue(Host.waitFor(() -> personal.getAdapter().getCount() == 1, 10000));
		assertEquals("[刘强, 任课老师, 100102, 13800000102]",
				Host.texts(personal.getAdapter().getView(0, null, personal)).toString());
		click(personal, 0);
		final Activity details = Host.next();
		assertTrue(Host.waitFor(() -> text(details, R.id.s_Name).equals("刘强"), 10000));
		assertEquals("13800000102", text(details, R.id.s_mobile));
		assertEquals("", text(details, R.id.s_br));

		// call and text the mobile
		details.findViewById(R.id.s_mobile_call).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000102", call.getDataString());
		details.findViewById(R.id.s_mobile_sms).performClick();
		assertEquals("sms:13800000102", shadowOf(details).getNextStartedActivity().getDataString());

		// edit: a new mobile and a hobby
		details.findViewById(R.id.school_update).performClick();
		Intent edit = shadowOf(details).peekNextStartedActivityForResult().intent;
		Activity editor = Host.next();
		assertEquals("刘强", ((EditText) editor.findViewById(R.id.s_e_myname)).getText().toString());
		((EditText) editor.findViewById(R.id.s_e_mobile)).setText("13900000999");
		((EditText) editor.findViewById(R.id.s_e_aihao)).setText("下棋");
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(details).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(Host.waitFor(() -> text(details, R.id.s_mobile).equals("13900000999"), 10000));
		assertEquals("下棋", text(details, R.id.s_aihao));
		assertEquals("13900000999", contact("100101", "100102").getString("mobile"));
		assertEquals("下棋", contact("100101", "100102").getString("hobby"));

		// delete
		details.findViewById(R.id.school_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("删除成功！"), 10000));
		assertNull(contact("100101", "100102"));
		new Instrumentation().callActivityOnResume(book);
		assertTrue(Host.waitFor(() -> personal.getAdapter().getCount() == 0, 10000));
	}
}
