package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A class's card attendance for a day, a make-up card entry, the head's view of every class. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Test
	public void classTeacherSeesTheDayAndFillsInAMissingEntry() throws Exception {
		// the parent's chat session is this app's (not one an earlier test left open), so push 20 reaches it
		LeaveTest.login("zhaojiazhang");
		ApplicationActivity home = (ApplicationActivity) LeaveTest.login("wanglaoshi");
		LeaveTest.tap(home.gridview2, "attentance");
		final ListView rows = classDay(home, "[李明,  07:50,  16:35, 补卡]");
		assertEquals("[赵丽, 补卡]", Host.texts(rows.getAdapter().getView(1, null, rows)).toString());

		// 赵丽 came without her card: the teacher fills in her entry
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.atterce_item_msg).performClick();
		Activity fill = Host.next();
		fill.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择到校时间", LeaveTest.toast());
		assertNull(day("100202"));
		pick(fill, R.id.in_time, 8, 10);
		((EditText) fill.findViewById(R.id.reason)).setText("忘带卡");
		fill.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(() -> fill.isFinishing(), 10000));
		JSONObject stored = day("100202");
		assertEquals("2014-09-17 08:10:00 忘带卡", stored.getString("inTime") + " " + stored.getString("inReason"));

		shadowOf((Activity) rows.getContext()).receiveResult(fill.getIntent(), shadowOf(fill).getResultCode(), null);
		assertTrue(Host.waitFor(() -> Host.texts(rows.getAdapter().getView(1, null, rows)).contains(" 08:10"), 10000));

		// her parent hears that she arrived (push 20)
		LeaveTest.login("zhaojiazhang");
		assertTrue(Host.waitFor(() -> LeaveTest.notified("您的孩子赵丽已经到校!"), 10000));

		// she leaves without her card too: an out time before her in time is refused, a later one kept
		ListView again = classDay(LeaveTest.login("wanglaoshi"), "[李明,  07:50,  16:35, 补卡]");
		again.getAdapter().getView(1, null, again).findViewById(R.id.atterce_item_msg).performClick();
		Activity out = Host.next();
		ShadowToast.reset();
		pick(out, R.id.out_time, 7, 50);
		assertEquals("只能设置进校时间以后的时间", LeaveTest.toast());
		pick(out, R.id.out_time, 16, 35);
		out.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(() -> out.isFinishing(), 10000));
		assertEquals("2014-09-17 16:35:00", day("100202").getString("outTime"));
	}

	@Test
	public void headSeesEveryClassAndOpensOne() throws Exception {
		Activity attendance = LeaveTest.menu(LeaveTest.login("zhangxz"), "attentance");
		ListView rows = showDay(attendance, 1, "[三年级二班, 1, 1, 1, 1, 1, 全天]");
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Activity item = Host.next();
		assertEquals(AttenceItemActivity.class, item.getClass());
		assertEquals("三年级二班", ((TextView) item.findViewById(R.id.c_class)).getText().toString());
		assertEquals("1", ((TextView) item.findViewById(R.id.c_sdnumber)).getText().toString());
	}

	/** The attendance list of 三年级一班 on 2014-09-17, once its first row shows the texts. */
	static ListView classDay(Activity home, String texts) throws Exception {
		Activity attendance = LeaveTest.menu(home, "attentance");
		attendance.findViewById(R.id.attence_class_id).performClick();
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < classes.getListView().getAdapter().getCount(); i++)
			if ("三年级一班".equals(classes.getListView().getAdapter().getItem(i)))
				shadowOf(classes).clickOnItem(i);
		ListView rows = showDay(attendance, 0, texts);
		assertEquals("三年级一班", ((TextView) attendance.findViewById(R.id.attence_class_id)).getText().toString());
		return rows;
	}

	/** Sets a time in the time dialog that the fill-in screen's label opens. */
	static void pick(Activity fill, int label, int hour, int minute) {
		fill.findViewById(label).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks 2014-09-17 in the attendance screen's date dialog; its list, once the row shows the texts. */
	static ListView showDay(Activity attendance, final int row, final String texts) throws Exception {
		final ListView rows = (ListView) attendance.findViewById(R.id.exception_attence);
		Host.waitFor(() -> rows.getAdapter() != null, 10000);
		attendance.findViewById(R.id.attence_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2014, 8, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() > row
				&& Host.texts(rows.getAdapter().getView(row, null, rows)).toString().equals(texts), 10000));
		assertEquals("2014-09-17", ((TextView) attendance.findViewById(R.id.attence_date)).getText().toString());
		return rows;
	}

	/** The student's attendance record of 2014-09-17 on the server, or null. */
	static JSONObject day(String studentId) {
		for (JSONObject r : stubs.Store.get().records("attendance"))
			if (r.optString("studentId").equals(studentId) && r.optString("date").equals("2014-09-17"))
				return r;
		return null;
	}
}
