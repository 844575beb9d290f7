package com.melritix.dyq;

import static com.melritix.dyq.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melritix.constant.SysVars;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** Announcements: publishing to a class, review by the head, reading. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	@Test
	public void teacherPublishesToHisClassHeadApprovesParentReads() throws Exception {
		String title = "秋游通知" + System.nanoTime();
		Activity release = openRelease();
		((EditText) release.findViewById(R.id.title)).setText(title);
		((EditText) release.findViewById(R.id.content)).setText("周五去植物园，请带好水。");
		release.findViewById(R.id.part).performClick();
		AlertDialog parts = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click((ListView) parts.findViewById(R.id.part_list), "三年级一班");
		parts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		release.findViewById(R.id.release).performClick();
		waitFor(() -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2001", notice(title).optString("classId"));
		assertEquals(0, notice(title).optInt("auditState"));

		Activity head = openFromHome("zhangxz", 25);
		ListView await = (ListView) head.findViewById(R.id.await_list);
		waitFor(() -> rows(await).contains(title));
		head.findViewById(R.id.await).performClick();
		assertEquals(View.VISIBLE, await.getVisibility());
		click(await, title);
		Activity review = Host.next();
		review.findViewById(R.id.pass).performClick();
		waitFor(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, notice(title).optInt("auditState"));

		Activity parent = openFromHome("lijiazhang", 25);
		NotificationManager bar = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(bar).getNotification(16) != null);
		assertEquals(View.GONE, parent.findViewById(R.id.release).getVisibility());
		ListView passed = (ListView) parent.findViewById(R.id.pass_list);
		waitFor(() -> rows(passed).contains(title));
		click(passed, title);
		List<String> seen = Host.texts(Host.next().getWindow().getDecorView());
		assertTrue(seen.toString(), seen.contains(title) && seen.contains("班级公告") && seen.contains("三年级一班")
				&& seen.toString().contains("周五去植物园，请带好水。") && !seen.contains("通过"));
	}

	@Test
	public void publishingWithoutChoosingWhereIsRefused() throws Exception {
		String title = "未选部门" + System.nanoTime();
		Activity release = openRelease();
		((EditText) release.findViewById(R.id.title)).setText(title);
		((EditText) release.findViewById(R.id.content)).setText("内容");
		release.findViewById(R.id.release).performClick();
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		assertNull(notice(title));
	}

	/** The head picks a department, then ticks the whole school and closes the dialog unconfirmed. */
	@Test
	public void anUnconfirmedWholeSchoolTickLeavesTheChosenDepartment() throws Exception {
		String title = "班会" + System.nanoTime();
		Activity list = openFromHome("zhangxz", 25);
		list.findViewById(R.id.release).performClick();
		Activity release = Host.next();
		((EditText) release.findViewById(R.id.title)).setText(title);
		((EditText) release.findViewById(R.id.content)).setText("周一开班会。");
		release.findViewById(R.id.part).performClick();
		AlertDialog parts = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		click((ListView) parts.findViewById(R.id.part_list), "教务处");
		parts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		release.findViewById(R.id.part).performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click((ListView) again.findViewById(R.id.part_list), "全校");
		again.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		release.findViewById(R.id.release).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4001 教务处", notice(title).optString("departmentId") + " " + notice(title).optString("departmentName"));
	}

	// ---------------------------------------------------------------- helpers

	/** The class teacher's release screen, reached from his announcement list. */
	private static Activity openRelease() throws Exception {
		Activity list = openFromHome("wanglaoshi", 25);
		SysVars sys = (SysVars) Host.app();
		waitFor(() -> sys.departmentIds.size() > 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.release).getVisibility());
		list.findViewById(R.id.release).performClick();
		return Host.next();
	}

	/** Logs in and taps the home's menu item with this index; returns the screen it opened. */
	static Activity openFromHome(String account, int item) throws Exception {
		Activity home = Host.login(account, "123456");
		assertNotNull(home);
		GridView grid = ((ApplicationActivity) home).mainGridView;
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Integer.valueOf(item).equals(grid.getAdapter().getItem(i)))
				pos = i;
		assertTrue(pos >= 0);
		Host.next();
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return Host.next();
	}

	/** The texts of the list's rows. */
	static List<String> rows(ListView list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			r.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
		return r;
	}

	/** Taps the row that shows the text. */
	static void click(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Host.texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	private static JSONObject notice(String title) {
		synchronized (Store.get()) {
			for (JSONObject n : Store.get().records("notices"))
				if (title.equals(n.optString("title")))
					return n;
		}
		return null;
	}

}
