/*
 * Checks the class timetable and its notice, reached through AnnouncementTest.openFromHome with
 * index 0, and the refusal shown to a head who has no classes. A teacher first posts a change, and
 * then the student's screen must show both the lessons and that change. Failing loads are
 * simulated by swapping a SOAP operation through Host.swap; the previous operation is put back in
 * a finally block, so later tests get the normal replies.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The class timetable and the school calendar. */
@RunWith(RobolectricTestRunner.class)
public class ClassScheduleTest {

	@Test
	public void studentSeesClassTimetableAndTheTeachersChange() throws Exception {
		// The nanoTime suffix makes this notice distinct from changes posted by earlier runs
		// against the same Store.
		String change = "周一第二节改上语文" + System.nanoTime();
		Activity teacher = AnnouncementTest.openFromHome("wanglaoshi", 0);
		teacher.findViewById(R.id.noticeBtn).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edtInput)).setText(change);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity student = AnnouncementTest.openFromHome("liming", 0);
		// The student gets no notice button; only the teacher can post changes.
		assertEquals(View.GONE, student.findViewById(R.id.noticeBtn).getVisibility());
		ListView list = (ListView) student.findViewById(R.id.course_ModeList_);
		// Row 1 of the timetable list is taken once, and its texts are read again on each poll.
		View lessons = list.getAdapter().getView(1, null, list);
		// The week-one tab is clicked on every poll, because the timetable and notice arrive
		// asynchronously and are shown only once that tab is chosen.
		Host.waitFor(() -> {
			student.findViewById(R.id.class_schedu_week_one).performClick();
			// the notice shows every change kept for the student, one a line
			return Host.texts(lessons).contains("刘强") && Host.texts(lessons).toString().contains(change);
		});
		List<String> seen = Host.texts(lessons);
		// Each subject must be directly followed by its teacher, and the first subject's teacher
		// must come before the second subject.
		assertTrue(seen.toString(), seen.indexOf("语文") == seen.indexOf("王芳") - 1
				&& seen.indexOf("数学") == seen.indexOf("刘强") - 1 && seen.indexOf("王芳") < seen.indexOf("数学"));
	}

	@Test
	public void aPullAfterAFailedLoadShowsTheTimetable() throws Exception {
		// Host.swap returns the operation it replaced, which is restored below.
		stubs.Soap.Op held = Host.swap(stubs.Soap.ASMX, "get_School_ScheduleInfo", c -> {
			throw new java.io.IOException("offline");
		});
		Activity student;
		ListView list;
		try {
			student = AnnouncementTest.openFromHome("liming", 0);
			Host.waitFor(() -> ShadowToast.showedToast("课程表数据获取失败，请检查网络后，刷新"));
			// a pull that fails as well folds its refresh row away
			list = (ListView) student.findViewById(R.id.course_ModeList_);
			// A pull is made while the operation still fails, so its refresh row must appear and
			// then fold away.
			WebPagesTest.pull(list);
			assertTrue(Host.texts(list).contains("正在刷新..."));
			Host.waitFor(() -> !Host.texts(list).contains("正在刷新..."));
		} finally {
			stubs.Soap.add(stubs.Soap.ASMX, "get_School_ScheduleInfo", held);
		}
		// After the operation is restored, a fresh pull must load the timetable that failed
		// before.
		WebPagesTest.pull(list);
		View lessons = list.getAdapter().getView(1, null, list);
		Host.waitFor(() -> {
			student.findViewById(R.id.class_schedu_week_one).performClick();
			return Host.texts(lessons).contains("语文");
		});
	}

	@Test
	public void headWithoutClassesIsToldHeCannotOpenIt() throws Exception {
		Activity home = Host.login("zhangxz", "123456");
		GridView grid = ((ApplicationActivity) home).mainGridView;
		int pos = 0;
		// Finds the grid position whose item is the Integer 0; a grid without it runs past its end
		// and the adapter throws.
		while (!Integer.valueOf(0).equals(grid.getAdapter().getItem(pos)))
			pos++;
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		// The head sees the refusal as a dialog title instead of the screen opening.
		assertEquals("对不起，您目前不带班级,暂时不能进入该模块!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

}
