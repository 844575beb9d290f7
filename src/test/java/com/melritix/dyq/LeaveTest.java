package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.bean.Leaves;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** A parent applies for leave for a child, the class teacher approves it, the parent sees it. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	@Test
	public void parentAppliesTeacherApprovesParentSeesItApproved() throws Exception {
		// the teacher's chat session is this app's (not one an earlier test left open), so push 27 reaches it
		login("wanglaoshi");
		// the parent of two children picks 赵丽 and fills in the request
		Activity add = leaveForm();
		EditText reason = (EditText) add.findViewById(R.id.leave_yyin);
		int before = leavesOf("100202").size();
		add.findViewById(R.id.leave_sumbit).performClick();
		assertEquals("时间或原因说明不能为空！", toast());
		assertEquals(before, leavesOf("100202").size());

		Spinner type = (Spinner) add.findViewById(R.id.levae_shiyou);
		type.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		add.findViewById(R.id.leave_endtime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String begin = ((TextView) add.findViewById(R.id.leave_begintime)).getText().toString();
		String end = ((TextView) add.findViewById(R.id.leave_endtime)).getText().toString();
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(tomorrow.getTime()), end.substring(0, 10));
		reason.setText("感冒发烧");
		add.findViewById(R.id.leave_sumbit).performClick();
		assertEquals("请假申请成功,请等待审核!", toast());
		List<JSONObject> filed = leavesOf("100202");
		assertEquals(before + 1, filed.size());
		JSONObject leave = filed.get(before);
		assertEquals("[3, 感冒发烧, " + begin + ", " + end + ", 0, 100302]", "[" + leave.get("pattern") + ", "
				+ leave.get("reason") + ", " + leave.get("beginDate") + ", " + leave.get("endDate") + ", "
				+ leave.get("approve") + ", " + leave.get("proposerId") + "]");

		// the class teacher is told (push 27), opens the pending requests and approves it
		Activity teacherHome = login("wanglaoshi");
		final String told = "三年级一班的赵丽请假了(" + begin + "-" + end + ")。";
		assertTrue(Host.waitFor(() -> notified(told), 10000));
		Activity list = menu(teacherHome, "leavebg");
		ListView pending = (ListView) list.findViewById(R.id.dpz_editModeList);
		int row = waitForRow(pending, leave.getString("id"));
		assertEquals("[赵丽, " + begin + "至" + end + ", 事假]",
				Host.texts(pending.getAdapter().getView(row, null, pending)).toString());
		pending.performItemClick(null, row, row);
		Activity item = Host.next();
		((EditText) item.findViewById(R.id.les_zshm)).setText("好好休息");
		item.findViewById(R.id.les_biz).performClick();
		assertEquals("已批准！", toast());
		assertEquals("1", leave.getString("approve"));
		assertEquals("好好休息", leave.getString("remark"));

		// the parent opens the child's requests from the leave form: it is there, approved, with the reply
		Activity again = leaveForm();
		again.findViewById(R.id.leaves_but).performClick();
		Activity mine = Host.next();
		ListView shown = (ListView) mine.findViewById(R.id.ypz_editModeList1);
		row = waitForRow(shown, leave.getString("id"));
		assertEquals(View.VISIBLE, ((View) shown.getParent()).getVisibility());
		shown.performItemClick(null, row, row);
		Activity seen = Host.next();
		assertEquals("好好休息", ((TextView) seen.findViewById(R.id.les_tzshm)).getText().toString());
		assertEquals(R.drawable.l_yibz,
				shadowOf(seen.findViewById(R.id.l_iamgeright).getBackground()).getCreatedFromResId());
	}

	/** The parent files for one child, then for the other, whose school is another: each form has its child's school. */
	@Test
	public void eachChildsRequestGoesWithThatChildsSchool() throws Exception {
		Store.User gang = Store.get().user("100203");
		String school = gang.schoolId;
		gang.schoolId = "1002";
		try {
			AddLeaveActivity li = (AddLeaveActivity) leaveForm();
			Host.waitFor(() -> li.SchoolId != null);
			assertEquals("1001", li.SchoolId);
			menu(login("zhaojiazhang"), "leavebg");
			AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("赵刚", children.getListView().getAdapter().getItem(1));
			shadowOf(children).clickOnItem(1);
			AddLeaveActivity gangs = (AddLeaveActivity) Host.next();
			Host.waitFor(() -> gangs.SchoolId != null);
			assertEquals("1002", gangs.SchoolId);
		} finally {
			gang.schoolId = school;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** zhaojiazhang logs in, taps the leave icon, picks 赵丽 of his two children: the leave form, loaded. */
	static Activity leaveForm() throws Exception {
		Activity dialog = menu(login("zhaojiazhang"), "leavebg");
		assertEquals(LeaveDialogActivity.class, dialog.getClass());
		AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("赵丽", children.getListView().getAdapter().getItem(0));
		shadowOf(children).clickOnItem(0);
		final Activity add = Host.next();
		assertEquals("赵丽", ((TextView) add.findViewById(R.id.leave_stuname)).getText().toString());
		Host.waitFor(() -> ((Spinner) add.findViewById(R.id.levae_shiyou)).getAdapter() != null, 10000);
		return add;
	}

	static Activity login(String account) throws Exception {
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		ShadowToast.reset();
		Activity home = Host.login(account, "123456");
		// the home's first-login notice (ApplicationDialogActivity) is left aside
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		return home;
	}

	/** Taps the home icon (asset name) on the first page of the home; the screen it opened. */
	static Activity menu(Activity home, String icon) throws Exception {
		tap(((ApplicationActivity) home).mainGridView, icon);
		return Host.next();
	}

	/** Taps the cell of a home grid that shows the icon. */
	static void tap(GridView g, String icon) {
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (com.melritix.dyq.menu.MenuConstants.menuName[(Integer) g.getAdapter().getItem(i)].equals(icon + ".png")) {
				g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
				return;
			}
		throw new AssertionError("no icon " + icon);
	}

	/** The toast shown since the last one read, waited for. */
	static String toast() throws Exception {
		Host.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** The list position of the leave request with this id, waited for. */
	static int waitForRow(final ListView list, final String id) throws Exception {
		final int[] row = { -1 };
		Host.waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof Leaves && id.equals(((Leaves) list.getAdapter().getItem(i)).getId()))
					row[0] = i;
			return row[0] >= 0;
		}, 10000);
		assertTrue("no row " + id, row[0] >= 0);
		return row[0];
	}

	static boolean notified(String text) {
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
				return true;
		return false;
	}

	static List<JSONObject> leavesOf(String studentId) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject l : stubs.Store.get().records("leaves"))
			if (l.optString("studentId").equals(studentId))
				r.add(l);
		return r;
	}
}
