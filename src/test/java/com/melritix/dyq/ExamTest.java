/*
 * Exercises the exam and report-card screens under Robolectric against the Store. An exam is
 * published, its scores are entered and published, and a parent must see only the child's score.
 * Report cards are matched to exams, saved and released, and then a student sees theirs. Each case
 * is also checked with failing or partial server replies. Robolectric does not hand a finished
 * screen's result back by itself, so the tests call back() after each sub-screen with the request
 * code the caller used. Rows are found by adapter item rather than text, and the chart is read by
 * intercepting its drawText calls.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.melritix.bean.HomeWorkBean;
import com.melritix.bean.ScoreBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * A teacher publishes an exam, enters and publishes its scores, a parent sees them. A
 * class teacher builds a report card from an exam's scores and releases it to the class.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/** Taps the home menu item with this index; the screen it opened. */
	static Activity menu(Activity home, int index) throws Exception {
		// The first Host.next drops the activity already started at login, so the one returned
		// below is the screen opened by this tap.
		GridView g = ((ApplicationActivity) home).mainGridView;
		Host.next();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			// Grid items carry their menu index as the view tag; a tag equal to index marks the
			// icon to tap, and no match returns null.
			if (Integer.valueOf(index).equals(v.getTag())) {
				g.performItemClick(v, i, i);
				return Host.next();
			}
		}
		return null;
	}

	/** Hands the result of a finished screen back to the screen that started it for this request. */
	static void back(Activity caller, Activity callee, int request) {
		// Delivers the callee's result code and intent to the caller with the request code, as the
		// platform would after the callee finishes.
		shadowOf(caller).callOnActivityResult(request, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/**
	 * Waits use a limit of 20000 here because several steps chain server calls.
	 */
	static boolean waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		return Host.waitFor(c, 20000);
	}

	/** The position of the list row (header rows counted) whose item satisfies the text test. */
	static int row(ListView lv, String text) {
		// Positions come from the ListView's adapter, so header rows count; their items are not
		// HomeWorkBean and never match.
		Adapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (shows(a.getItem(i), text))
				return i;
		return -1;
	}

	static boolean shows(Object item, String text) {
		// Only HomeWorkBean items can match, by a substring of their title.
		return item instanceof HomeWorkBean && ((HomeWorkBean) item).getTitle().contains(text);
	}

	/** How many list rows show an item with this text. */
	static int count(ListView lv, String text) {
		// Counts matches so a test can detect the same exam listed twice.
		int n = 0;
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (shows(lv.getAdapter().getItem(i), text))
				n++;
		return n;
	}

	static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** The texts of all rows of a list, as the user reads them. */
	static List<String> rows(AdapterView<?> lv) {
		// Flattens the texts of every row, in order, into one list.
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			out.addAll(Host.texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	/** The texts the chart (ExamineMap) draws. */
	static List<String> chart(ViewGroup layout) {
		// Each ExamineMap is measured and laid out at an exact 600 by 500 before drawing, so it
		// draws at a known size. The drawing goes to a Canvas whose drawText only records the
		// string, while other drawing calls reach the plain Canvas.
		final List<String> out = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ExamineMap) {
				View map = layout.getChildAt(i);
				map.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
				map.layout(0, 0, 600, 500);
				map.draw(new Canvas() {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						out.add(text);
					}
				});
			}
		return out;
	}

	/** The server's record of this kind whose field has this value. */
	static JSONObject record(String kind, String field, String value) {
		// optString gives "" for a missing field, so a search for an empty value would match a
		// record lacking that field; the first match wins.
		for (JSONObject e : Store.get().records(kind))
			if (e.optString(field).equals(value))
				return e;
		return null;
	}

	static JSONObject score(String testId, String studentId) {
		for (JSONObject s : Store.get().records("examScores"))
			if (s.optString("testId").equals(testId) && s.optString("studentId").equals(studentId))
				return s;
		return null;
	}

	@Test
	public void theListTakesAReturnFromThePublishFormAfterItsLoadFailed() throws Exception {
		// Every exam-list load fails while this swap is in place.
		stubs.Soap.Op held = Host.swap(stubs.Soap.ASMX, "getC_Test", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			Activity list = menu(Host.login("wanglaoshi", "123456"), 3);
			assertTrue(waitFor(() -> ShadowToast.showedToast("数据加载失败或者网络异常,请检查！")));
			list.findViewById(R.id.title_bar_right).performClick();
			// Item 0 of the choice dialog opens the publish-exam form.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			Activity form = Host.next();
			form.finish();
			// The form's result arrives with request 100 after the failed load; the list screen
			// must stay open.
			back(list, form, 100);
			assertFalse(list.isFinishing());
		} finally {
			stubs.Soap.add(stubs.Soap.ASMX, "getC_Test", held);
		}
	}

	@Test
	public void teacherPublishesExamAndScoresAndAParentSeesHisChildsScore() throws Exception {
		final String text = "第二单元" + System.nanoTime();
		// wanglaoshi, class teacher: 考试 → 发布 → 发布考试
		Activity home = Host.login("wanglaoshi", "123456");
		final Activity list = menu(home, 3);
		list.findViewById(R.id.title_bar_right).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The choice dialog's second item is 发布成绩, the score entry used for report cards below.
		assertEquals("发布成绩", shadowOf(choice).getItems()[1]);
		shadowOf(choice).clickOnItem(0);
		final NewReleaseExamkActivity form = (NewReleaseExamkActivity) Host.next();
		// The form loads its exam types asynchronously; clicking before the spinner has an adapter
		// would act on an empty form.
		assertTrue(waitFor(() -> ((Spinner) form.findViewById(R.id.release_exam_type)).getAdapter() != null));
		// his two classes both have 语文: he picks 三年级一班
		form.findViewById(R.id.btnSelectClass).performClick();
		Activity classes = Host.next();
		ListView cl = (ListView) classes.findViewById(R.id.classlist);
		// Only the class whose checkbox text matches is ticked, so the exam goes to that one
		// class.
		for (int i = 0; i < cl.getAdapter().getCount(); i++) {
			CheckBox cb = (CheckBox) cl.getAdapter().getView(i, null, cl).findViewById(R.id.cbClassName);
			if (cb.getText().toString().equals("三年级一班"))
				cb.setChecked(true);
		}
		classes.findViewById(R.id.buttonConfirm).performClick();
		// The class picker's result is handed back with request 50 before the form is sent.
		back(form, classes, 50);
		((EditText) form.findViewById(R.id.release_homework_submit_full_score)).setText("120");
		((EditText) form.findViewById(R.id.release_homework_question_directions_edittext)).setText(text);
		form.findViewById(R.id.btnRelease).performClick();
		assertTrue(waitFor(() -> form.isFinishing()));
		final JSONObject exam = record("exams", "questionDescribe", text);
		// The stored exam carries the picked class's id "2001", examStatus "1" and the default
		// cycle 月考.
		assertEquals("2001", exam.getString("classId"));
		assertEquals("1", exam.getString("examStatus"));
		assertEquals("月考", exam.getString("examCycleStr"));
		// Returning to the list with request 100 makes it reload and show the new exam.
		back(list, form, 100);

		// the list shows it; the teacher opens it and enters the scores
		final ListView released = (ListView) list.findViewById(R.id.exam_editModeList);
		assertTrue(waitFor(() -> row(released, text) > 0));
		// Waits 2000 and expects the exam never to appear in more than one row.
		assertFalse(Host.waitFor(() -> count(released, text) > 1, 2000)); // listed once
		click(released, row(released, text));
		final Activity preview = Host.next();
		assertTrue(Host.texts(preview.getWindow().getDecorView()).contains("语文月考" + text));
		preview.findViewById(R.id.preview_exam_lu_sorce).performClick();
		final Activity entry = Host.next();
		final ListView sl = (ListView) entry.findViewById(R.id.release_score_listview);
		assertTrue(waitFor(() -> sl.getAdapter() != null));
		// The entry list has one row per student of the class, two here.
		assertEquals(2, sl.getAdapter().getCount());
		EditText liming = (EditText) sl.getAdapter().getView(0, null, sl).findViewById(R.id.release_score_item_score);
		liming.setText("108");
		// a score left out is named, and nothing is sent
		entry.findViewById(R.id.release_score_release_button).performClick();
		// Publishing with a blank score names the student left out and sends nothing, as the next
		// line checks.
		assertEquals("赵丽成绩没有录入", ShadowToast.getTextOfLatestToast());
		assertNull(score(exam.getString("id"), "100201"));
		EditText zhaoli = (EditText) sl.getAdapter().getView(1, null, sl).findViewById(R.id.release_score_item_score);
		// A typed 0 counts as entered, unlike a blank field.
		zhaoli.setText("0"); // a zero typed in is a score
		entry.findViewById(R.id.release_score_release_button).performClick();
		assertTrue(waitFor(() -> entry.isFinishing()));
		// The stored standard score is scaled to 100: 108 out of 120 gives 108 / 120 × 100 = 90,
		// and 0 stays 0.
		assertEquals("90", score(exam.getString("id"), "100201").getString("standardScore"));
		assertEquals("0", score(exam.getString("id"), "100202").getString("standardScore"));
		// Publishing scores moves the stored exam's status from "1" to "2".
		assertEquals("2", exam.getString("examStatus"));
		// The entry screen's result goes back to the preview with request 4.
		back(preview, entry, 4);

		// the score list and its chart: 90 is 优秀, 0 不及格, one each
		preview.findViewById(R.id.title_bar_right).performClick();
		Activity scores = Host.next();
		final ListView sc = (ListView) scores.findViewById(R.id.check_score_list);
		assertTrue(waitFor(() -> sc.getAdapter() != null));
		List<String> seen = rows(sc);
		assertTrue(seen.toString(), seen.contains("李明") && seen.contains("108") && seen.contains("0"));
		scores.findViewById(R.id.title_bar_right).performClick();
		final Activity count = Host.next();
		final ViewGroup bars = (ViewGroup) count.findViewById(R.id.configLayout);
		// The chart is added asynchronously as the last child of the layout.
		assertTrue(waitFor(() -> bars.getChildCount() > 0 && bars.getChildAt(bars.getChildCount() - 1) instanceof ExamineMap));
		List<String> drawn = chart(bars);
		// With 90 and 0 over two students, 优秀 holds one student (50%) and the empty bands show 0%
		// (0人).
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("优秀", "50%", "(1人)", "0%", "(0人)")));
		// The text drawn right after the 不及格 label is its share, 1 of 2 students, so 50%.
		assertEquals("50%", drawn.get(drawn.indexOf("不及格") + 1));

		// 李明's parent is told of the exam and of its scores, and sees only his child's score
		ShadowToast.reset();
		final Activity parentHome = Host.login("lijiazhang", "123456");
		final NotificationManager nm = (NotificationManager) parentHome.getSystemService(Context.NOTIFICATION_SERVICE);
		// The parent's login posts notifications with ids 21 and 29, and 21 carries the
		// score-publish title.
		assertTrue(waitFor(() -> shadowOf(nm).getNotification(21) != null));
		assertEquals("成绩发布!", shadowOf(shadowOf(nm).getNotification(21)).getContentTitle());
		assertNotNull(shadowOf(nm).getNotification(29));
		Activity plist = menu(parentHome, 3);
		final ListView pl = (ListView) plist.findViewById(R.id.exam_editModeList);
		assertTrue(waitFor(() -> row(pl, text) > 0));
		click(pl, row(pl, text));
		Activity ppreview = Host.next();
		ppreview.findViewById(R.id.title_bar_right).performClick();
		Activity detail = Host.next();
		final ListView dl = (ListView) detail.findViewById(R.id.check_score_list);
		assertTrue(waitFor(() -> dl.getAdapter() != null));
		seen = rows(dl);
		// The parent's score list holds the child's row and not the other student's.
		assertTrue(seen.toString(), seen.contains("李明") && seen.contains("108") && !seen.contains("赵丽"));
	}

	/** Picks a date in the date dialog the view opens. */
	static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so month 5 is June.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aReportCardWhoseRowsFailedToLoadOrWhoseScoresHaveDecimalsSaysSo() throws Exception {
		Activity home = Host.login("wanglaoshi", "123456");
		// The stubbed getScores reply has a status of 1 and no rows, and the stubbed exam list
		// holds one record whose score has a decimal.
		stubs.Soap.Op rows = Host.swap(stubs.Soap.JAVA, "getScores", c -> "{\"Status\":1}");
		stubs.Soap.Op tests = Host.swap(stubs.Soap.JAVA, "getStudentsTest", c -> "{\"Status\":0,\"getStudentsTest\":"
				+ "[{\"StudentID\":100201,\"myName\":\"李明\",\"ClassID\":2001,\"testRecord\":\"8101,a.jpg,85.5\"}]}");
		try {
			// The report-card screen is opened directly with all its extras, including report id
			// "0".
			final Activity card = Host.open(new android.content.Intent(home, ScoreReleaseActivity.class)
					.putExtra("title", "六月成绩单").putExtra("classStr", "三年级一班").putExtra("classId", "2001")
					.putExtra("examType", "月考").putExtra("beginDate", "2014-06-01").putExtra("endDate", "2014-06-30")
					.putExtra("reportID", "0"));
			// The empty score reply shows the load-failure toast.
			assertTrue(waitFor(() -> "考试信息加载失败!".equals(ShadowToast.getTextOfLatestToast())));
			// nothing loaded, nothing to save
			card.findViewById(R.id.save).performClick();
			// Saving with no rows loaded fails with a toast.
			assertTrue(waitFor(() -> "成绩单保存成失败!".equals(ShadowToast.getTextOfLatestToast())));
			// an exam scored 85.5 by another client
			card.findViewById(R.id.match).performClick();
			assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ShadowDialog.getLatestDialog().findViewById(R.id.exam_list) != null));
			AlertDialog match = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView exams = (ListView) match.findViewById(R.id.exam_list);
			((CheckBox) exams.getAdapter().getView(0, null, exams).findViewById(R.id.is_check)).setChecked(true);
			match.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Matching the exam whose score has decimals shows the same failure toast instead of
			// crashing.
			assertTrue(waitFor(() -> "考试信息加载失败!".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			stubs.Soap.add(stubs.Soap.JAVA, "getScores", rows);
			stubs.Soap.add(stubs.Soap.JAVA, "getStudentsTest", tests);
		}
	}

	@Test
	public void classTeacherReleasesAReportCardThatAStudentSees() throws Exception {
		final String title = "六月成绩单" + System.nanoTime();
		// the exam list caches the teacher's exams, among them 语文月考第一单元 of 2014-06-10 with
		// 李明 88 and 赵丽 76 (data.json)
		Activity home = Host.login("wanglaoshi", "123456");
		final Activity list = menu(home, 3);
		// The exam list saves the teacher's exams in the "exam_messages" preferences; the report
		// card's matching needs that cached list to be there.
		assertTrue(waitFor(() -> list.getSharedPreferences("exam_messages", 0).getString("EXAM_LIST_KEY", "")
				.contains("语文月考第一单元")));
		list.findViewById(R.id.title_bar_right).performClick();
		// Item 1 of the choice dialog opens a new report card.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		final Activity card = Host.next();
		final Spinner classes = (Spinner) card.findViewById(R.id.class_text);
		// Both spinners are filled asynchronously; a selection made before that would be lost.
		assertTrue(waitFor(() -> classes.getAdapter() != null && ((Spinner) card.findViewById(R.id.type)).getAdapter() != null));
		for (int i = 0; i < classes.getAdapter().getCount(); i++)
			if ("三年级一班".equals(classes.getAdapter().getItem(i)))
				classes.setSelection(i);
		((EditText) card.findViewById(R.id.title)).setText(title);
		// Because months start at 0, these two picks set the range from 2014-06-01 to 2014-06-30.
		pickDate(card, R.id.begin_date, 2014, 5, 1);
		pickDate(card, R.id.end_date, 2014, 5, 30);
		// releasing before saving is refused
		card.findViewById(R.id.title_bar_right).performClick();
		// A card that has not been saved cannot be released.
		assertEquals("请先保存成绩单", ShadowToast.getTextOfLatestToast());
		// 匹配 offers the exams of the class, type and dates; he takes the 语文 one
		card.findViewById(R.id.match).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.exam_list) != null));
		AlertDialog match = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView exams = (ListView) match.findViewById(R.id.exam_list);
		// Only one exam falls within the class, type and date range.
		assertEquals(1, exams.getAdapter().getCount());
		((CheckBox) exams.getAdapter().getView(0, null, exams).findViewById(R.id.is_check)).setChecked(true);
		match.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView students = (ListView) card.findViewById(R.id.student_list);
		assertTrue(waitFor(() -> students.getAdapter() != null));
		List<String> seen = rows(students);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("李明", "88", "赵丽", "76", "语文")));
		card.findViewById(R.id.save).performClick();
		assertTrue(waitFor(() -> "成绩单保存成功!".equals(ShadowToast.getTextOfLatestToast())));
		// 李明's card alone is released from its detail screen
		int li = 0;
		// Finds the row showing that student's name; a list without it runs past its end and the
		// adapter throws.
		while (!Host.texts(students.getAdapter().getView(li, null, students)).contains("李明"))
			li++;
		students.getAdapter().getView(li, null, students).findViewById(R.id.detail).performClick();
		// The detail screen's release publishes this one student's card only.
		Host.next().findViewById(R.id.release).performClick();
		assertTrue(waitFor(() -> "成绩单发布成功!".equals(ShadowToast.getTextOfLatestToast())));
		String saved = record("reports", "title", title).getString("id");
		for (JSONObject r : Store.get().records("reportScores"))
			if (r.getString("reportId").equals(saved))
				assertEquals(r.getString("studentId").equals("100201") ? 1 : 0, r.getInt("status"));
		ShadowToast.reset();
		// Releasing from the card itself publishes every row, as the checks below show.
		card.findViewById(R.id.title_bar_right).performClick();
		assertTrue(waitFor(() -> "成绩单发布成功!".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject rep = record("reports", "title", title);
		assertEquals(1, rep.getInt("status"));
		assertEquals("2001", rep.getString("classID"));
		int rows = 0;
		for (JSONObject r : Store.get().records("reportScores"))
			if (r.getString("reportId").equals(rep.getString("id"))) {
				rows++;
				assertEquals(1, r.getInt("status"));
				if (r.getString("studentId").equals("100201"))
					assertEquals("88", new JSONObject(r.getString("scores")).getString("语文"));
			}
		// The saved report has one row per student of the class, two here.
		assertEquals(2, rows);

		// 李明 sees his card among his scores and opens it
		ShadowToast.reset();
		Activity studentHome = Host.login("liming", "123456");
		final Activity slist = menu(studentHome, 3);
		// The score tab must be chosen before the score list fills.
		slist.findViewById(R.id.score_layout).performClick();
		final ListView sl = (ListView) slist.findViewById(R.id.score_editModeList);
		assertTrue(waitFor(() -> rows(sl).contains(title)));
		int p = 0;
		// Skips items that are not ScoreBean, such as header rows, until the report with this
		// title is found.
		while (!(sl.getAdapter().getItem(p) instanceof ScoreBean)
				|| !((ScoreBean) sl.getAdapter().getItem(p)).getTitle().equals(title))
			p++;
		sl.performItemClick(sl.getAdapter().getView(p, null, sl), p, p);
		Activity detail = Host.next();
		seen = Host.texts(detail.getWindow().getDecorView());
		// The student's detail screen shows the report title, the student's name, the subject and
		// the score.
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList(title, "李明", "语文", "88")));
	}
}
