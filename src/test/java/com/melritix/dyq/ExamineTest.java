package com.melritix.dyq;

import static com.melritix.dyq.Host.waitFor;
import static com.melritix.dyq.Host.idle;
import static com.melritix.dyq.Host.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class ExamineTest {

	/**
	 * A teacher creates an assessment for his class from the school's template, grades a student
	 * per question, reads the statistics and closes it; the student's parent sees the result.
	 */
	@Test
	public void teacherGradesAStudentAndTheParentSeesTheResult() throws Exception {
		Activity select = menu(Host.login("wanglaoshi", "123456"), 13);
		assertEquals(ExamineActivity_Select.class, select.getClass());
		select.findViewById(R.id.add_examine).performClick();
		Activity add = Host.next();
		Spinner klass = (Spinner) add.findViewById(R.id.addexamine_spinner_class);
		Spinner model = (Spinner) add.findViewById(R.id.addexamine_s_model);
		waitFor(() -> klass.getCount() > 0 && model.getCount() > 0
				&& ((Spinner) add.findViewById(R.id.addexamine_spinner_leixing)).getCount() > 0);
		assertEquals("学习习惯考核", model.getSelectedItem());
		for (int i = 0; i < klass.getCount(); i++)
			if ("三年级一班".equals(klass.getItemAtPosition(i)))
				klass.setSelection(i);
		((TextView) add.findViewById(R.id.addexamine_name)).setText("十月学习习惯");
		idle();
		add.findViewById(R.id.addexamine_submint).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("考核发布成功！", ShadowToast.getTextOfLatestToast());
		JSONObject assessment = last(Store.get().records("assessments"));
		assertEquals("十月学习习惯", assessment.getString("name"));
		assertEquals("2001", assessment.getString("classId"));
		assertEquals("3001", assessment.getString("courseId"));
		assertEquals("6001", assessment.getString("modelId"));

		// the list shows it as still to be graded; it opens the class's students
		handBack(select, add);
		ListView list = (ListView) select.findViewById(R.id.examine_editModeList);
		waitFor(() -> row(list, "待考核") != null);
		Activity detail = click(list, row(list, "待考核"));
		assertEquals(Examine_DetailActivity.class, detail.getClass());
		ListView students = (ListView) detail.findViewById(R.id.examine_detail_editModeList);
		waitFor(() -> row(students, "李明") != null);
		Activity grade = click(students, row(students, "李明"));
		assertEquals(Check_Model_Show.class, grade.getClass());
		ViewGroup form = (ViewGroup) grade.findViewById(R.id.check_model_layout);
		waitFor(() -> form.getChildCount() > 0);

		// an unanswered question is refused; then both are answered
		choose(form, "总是按时");
		grade.findViewById(R.id.check_model_dijiao).performClick();
		assertEquals("第2题没有选择", ShadowToast.getTextOfLatestToast());
		choose(form, "一般");
		((TextView) grade.findViewById(R.id.dtcomment)).setText("作业认真");
		grade.findViewById(R.id.check_model_dijiao).performClick();
		waitFor(() -> grade.isFinishing());
		JSONObject result = last(Store.get().records("assessResults"));
		assertEquals(assessment.getString("id"), result.getString("assessId"));
		assertEquals("100201", result.getString("studentId"));
		assertEquals("6101%1=1%50#6102%1=2%30#", result.getString("answer"));
		assertEquals("80", result.getString("score100"));
		assertEquals("作业认真", result.getString("commentToStudent"));

		handBack(detail, grade);
		waitFor(() -> row(students, "考核得分:") != null);
		assertTrue(Host.texts(row(students, "李明")).contains("80"));

		// the statistics count the graded student
		detail.findViewById(R.id.class_qing).performClick();
		List<String> counts = Host.texts(Host.next().getWindow().getDecorView());
		assertTrue(counts.toString(), counts.contains("本次考核总人数：1人") && counts.contains("及格人数：1人"));

		// closing it
		detail.findViewById(R.id.examine_detail_end).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("考核成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("3803", assessment.getString("state"));

		// the parent opens his child's results as Parents_Application's item 18 does (his menu
		// offers that item only among the paid ones, which open DialogActivity)
		Activity home = Host.login("lijiazhang", "123456");
		Activity results = Host.open(new Intent(home, ExamineActivity_Select_Parents.class));
		ListView rows = (ListView) results.findViewById(R.id.examine_editModeList);
		waitFor(() -> row(rows, "十月学习习惯") != null);
		Activity seen = click(rows, row(rows, "十月学习习惯"));
		assertEquals(Examine_Detail_Parents_Activity.class, seen.getClass());
		ViewGroup answers = (ViewGroup) seen.findViewById(R.id.attribute_item_layout);
		waitFor(() -> Host.texts(answers).contains("作业认真"));
		List<String> texts = Host.texts(seen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("80") && texts.contains("李明") && texts.contains("1.按时完成作业"));
		assertEquals(Color.rgb(243, 152, 0), ((TextView) find(answers, "一般")).getCurrentTextColor());
		assertNotEquals(Color.rgb(243, 152, 0), ((TextView) find(answers, "认真")).getCurrentTextColor());
	}

	/** A parent switches to his other child, who has no results yet: the first child's go. */
	@Test
	public void aParentsOtherChildShowsNoneOfTheFirstChildsResults() throws Exception {
		Activity home = Host.login("zhaojiazhang", "123456");
		Activity results = Host.open(new Intent(home, ExamineActivity_Select_Parents.class));
		ListView rows = (ListView) results.findViewById(R.id.examine_editModeList);
		waitFor(() -> row(rows, "九月学习习惯") != null);
		Spinner children = (Spinner) results.findViewById(R.id.examine_spinner_name);
		assertEquals("赵刚", children.getItemAtPosition(1));
		children.setSelection(1);
		waitFor(() -> row(rows, "九月学习习惯") == null);
	}

	/** An ended assessment shows its end time and is not ended again. */
	@Test
	public void anEndedAssessmentIsNotEndedAgain() throws Exception {
		Activity select = menu(Host.login("wanglaoshi", "123456"), 13);
		ListView list = (ListView) select.findViewById(R.id.examine_editModeList);
		waitFor(() -> row(list, "已结束") != null && !((ExamineActivity_Select) select).homeWorkBeans.isEmpty());
		Activity detail = click(list, row(list, "已结束"));
		List<String> texts = Host.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("已结束") && !texts.contains("考核未结束"));
		detail.findViewById(R.id.examine_detail_end).performClick();
		assertEquals("本班考核已经结束！", ShadowToast.getTextOfLatestToast());
	}

	/** The master's assessment menu opens the student and the teacher assessment pages. */
	@Test
	public void theMastersMenuOpensTheAssessmentPages() throws Exception {
		Intent which = new Intent(Host.app(), MenuChoseActivity.class).putExtra("which", MenuChoseActivity.EXAMINE);
		Activity menu = Host.open(which);
		assertTrue(Host.texts(menu.getWindow().getDecorView()).contains("请选择考核对象："));
		menu.findViewById(R.id.menu_chose_one).performClick();
		Activity students = Host.next();
		assertEquals(StudentExamActivity.class, students.getClass());
		students.findViewById(R.id.s_addresslist_top).performClick();
		assertEquals(ClassCZActivity.class, Host.next().getClass());

		menu = Host.open(which);
		menu.findViewById(R.id.menu_chose_two).performClick();
		Activity teachers = Host.next();
		assertEquals(TeacherExamActivity.class, teachers.getClass());
		teachers.findViewById(R.id.layout_two_kh).performClick();
		Activity detail = Host.next();
		assertEquals(TeacherExamDetialActivity.class, detail.getClass());
		detail.findViewById(R.id.kh_examdetial).performClick();
		assertEquals(TeacherExam_QKActivity.class, Host.next().getClass());
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks the home's menu item, first taking it from the second page's extra items when it is there. */
	static Activity menu(Activity home, int item) throws Exception {
		ApplicationActivity a = (ApplicationActivity) home;
		drop();
		tapItem(a.gridview2, item);
		if (!tapItem(a.mainGridView, item))
			throw new AssertionError("no menu item " + item);
		return Host.next();
	}

	static boolean tapItem(AdapterView<?> grid, int item) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (Integer.valueOf(item).equals(v.getTag())) {
				grid.performItemClick(v, i, i);
				return true;
			}
		}
		return false;
	}

	/** Drops the pending starts (Host.next opens the oldest one), such as the home's first-login dialog. */
	static void drop() {
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
	}

	/** Clicks a shown row of a list and opens what it started. */
	static Activity click(ListView list, View row) throws Exception {
		drop();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return Host.next();
	}

	/** The first shown row of a list whose texts contain the text. */
	static View row(ListView list, String text) {
		idle();
		for (int i = 0; i < list.getChildCount(); i++)
			for (String t : Host.texts(list.getChildAt(i)))
				if (t.contains(text))
					return list.getChildAt(i);
		return null;
	}

	/** The text view showing exactly this text. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Taps the option row of the grading form that shows this text. */
	static void choose(ViewGroup form, String option) {
		View text = find(form, option);
		((View) text.getParent()).performClick();
	}

	static void handBack(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}



}
