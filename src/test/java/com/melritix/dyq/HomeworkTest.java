package com.melritix.dyq;

import static com.melritix.dyq.Host.waitFor;
import static com.melritix.dyq.Host.idle;
import static com.melritix.dyq.Host.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	/** A teacher releases homework with a picture to a class; a student gets the push, opens it and hands in an answer; the teacher sees it. */
	@Test
	public void releasedHomeworkIsAnsweredAndTheTeacherSeesTheAnswer() throws Exception {
		Activity list = menu(login("wanglaoshi"), 2);
		assertEquals(HomeworkListActivity.class, list.getClass());
		list.findViewById(R.id.title_bar_right).performClick();
		Activity form = Host.next();
		assertEquals(ReleaseHomeworkActivity.class, form.getClass());

		// the class, through the class list the form opens
		form.findViewById(R.id.btnSelectClass).performClick();
		Activity classes = Host.next();
		ListView classList = (ListView) classes.findViewById(R.id.classlist);
		idle();
		for (int i = 0; i < classList.getChildCount(); i++) {
			CheckBox box = (CheckBox) classList.getChildAt(i).findViewById(R.id.cbClassName);
			if ("三年级一班".equals(box.getText().toString()))
				box.setChecked(true);
		}
		classes.findViewById(R.id.buttonConfirm).performClick();
		handBack(form, classes);

		// a picture from the file manager, and the directions
		form.findViewById(R.id.release_homework_add_attachment_quetion_file).performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(FileManagerActivity.class.getName(), picker.getComponent().getClassName());
		String picture = picture("第一课.jpg");
		shadowOf(form).receiveResult(picker, 1, new Intent().putExtra("fujian", picture));
		setText(form, R.id.release_homework_question_directions_edittext, "抄写第一课生字");
		form.findViewById(R.id.btnRelease).performClick();
		waitFor(() -> form.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("的作业发布成功"));

		JSONObject task = last(Store.get().records("homework"));
		assertEquals("2001", task.getString("classId"));
		assertEquals("3001", task.getString("courseId"));
		assertEquals(1202, task.getInt("checkState"));
		assertTrue(task.getString("title").endsWith("抄写第一课生字"));
		String upload = task.getString("questions").split("@\\|@")[1];
		assertTrue(task.getString("questions").startsWith("第一课.jpg@|@"));
		assertNotNull(Store.get().file(upload));

		// the student logs in and gets the push; it opens the homework
		login("liming");
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(22) != null);
		Notification push = shadowOf(nm).getNotification(22);
		Activity preview = Host.open(shadowOf(push.contentIntent).getSavedIntent());
		assertEquals(PreviewHomeworkActivity.class, preview.getClass());
		assertTrue(Host.texts(preview.getWindow().getDecorView()).contains("抄写第一课生字"));

		preview.findViewById(R.id.release_homework_add_attachment_answer_file).performClick();
		picker = shadowOf(preview).getNextStartedActivity();
		shadowOf(preview).receiveResult(picker, 2, new Intent().putExtra("fujian", picture("答案.jpg")));
		preview.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> preview.isFinishing());
		assertEquals("提交作业成功", ShadowToast.getTextOfLatestToast());
		JSONObject answer = last(Store.get().records("homeworkAnswers"));
		assertEquals(task.getString("id"), answer.getString("taskId"));
		assertEquals("100201", answer.getString("studentId"));
		assertTrue(answer.getString("answer").startsWith("答案.jpg@|@"));
		String stored = answer.getString("answer").split("@\\|@")[1];
		assertNotNull(Store.get().file(stored));

		// the teacher opens the homework's details and its status list
		list = menu(login("wanglaoshi"), 2);
		ListView rows = (ListView) list.findViewById(R.id.editModeList);
		String shown = task.getString("title").substring(0, 15);
		waitFor(() -> row(rows, shown) != null);
		row(rows, shown).findViewById(R.id.btndelete).performClick();
		Activity details = Host.next();
		details.findViewById(R.id.title_bar_right).performClick();
		Activity status = Host.next();
		assertEquals(HomeworkStatusActivity.class, status.getClass());
		ListView answers = (ListView) status.findViewById(R.id.answer_list);
		waitFor(() -> row(answers, "李明") != null);
		assertTrue(Host.texts(row(answers, "李明")).contains(stored.substring(stored.lastIndexOf('/') + 1)));
		assertTrue(Host.texts(row(answers, "赵丽")).contains("未提交"));
		assertTrue(Host.texts(status.getWindow().getDecorView()).contains("已交：1人"));

		// and the class's history of the course (read over the list kept on the phone)
		row(rows, shown).findViewById(R.id.btnHistory).performClick();
		ListView history = (ListView) Host.next().findViewById(R.id.editModeList);
		waitFor(() -> row(history, shown) != null);

		// 李明's parent reads the same history: the homework his child was given
		ListView parentRows = (ListView) menu(login("lijiazhang"), 2).findViewById(R.id.editModeList);
		waitFor(() -> row(parentRows, shown) != null);
		row(parentRows, shown).findViewById(R.id.btnHistory).performClick();
		ListView parentHistory = (ListView) Host.next().findViewById(R.id.editModeList);
		waitFor(() -> row(parentHistory, shown) != null);
	}

	/** A head sees the number of homework each teacher released for each class and course. */
	@Test
	public void headSeesTheHomeworkCountOfAClass() throws Exception {
		Activity lead = menu(login("zhangxz"), 2);
		assertEquals(HomeWorkLeadActivity.class, lead.getClass());
		ListView rows = (ListView) lead.findViewById(R.id.hwork_hList);
		waitFor(() -> row(rows, "刘强") != null);
		// the data file's homework of 刘强 for 三年级一班 (数学)
		List<String> seen = Host.texts(row(rows, "刘强"));
		assertTrue(seen.toString(), seen.contains("三年级一班") && seen.contains("1"));
	}

	/** The release form refuses homework for no class. */
	@Test
	public void homeworkWithoutAClassIsRefused() throws Exception {
		Activity list = menu(login("wanglaoshi"), 2);
		list.findViewById(R.id.title_bar_right).performClick();
		Activity form = Host.next();
		int before = Store.get().records("homework").size();
		setText(form, R.id.release_homework_question_directions_edittext, "预习第二课");
		form.findViewById(R.id.btnRelease).performClick();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Store.get().records("homework").size());
		assertTrue(!form.isFinishing());
	}

	/** A history the server answers with an error page says so and leaves the kept list as it was. */
	@Test
	public void aHistoryAnsweredWithAnErrorPageSaysSoAndKeepsTheKeptList() throws Exception {
		Activity list = menu(login("liulaoshi"), 2);
		ListView rows = (ListView) list.findViewById(R.id.editModeList);
		String shown = "数学2014-09-02 18:00练习册第3页".substring(0, 15);
		waitFor(() -> row(rows, shown) != null);
		stubs.Soap.Op held = Host.swap(stubs.Soap.JAVA, "getHomeworkLieBiao", c -> "<html>503</html>");
		try {
			row(rows, shown).findViewById(R.id.btnHistory).performClick();
			Activity history = Host.next();
			waitFor(() -> "数据加载失败或者网络异常,请检查！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(history.getSharedPreferences("homework_messages", 0).getString("HOMEWORK_LIST_KEY", "")
					.contains("练习册第3页"));
		} finally {
			stubs.Soap.add(stubs.Soap.JAVA, "getHomeworkLieBiao", held);
		}
	}

	/** A kept homework whose publish the server refuses, or whose delete cannot reach it, says so. */
	@Test
	public void aFailedPublishOrDeleteOfAKeptHomeworkEndsTheWaitAndSaysSo() throws Exception {
		JSONObject kept = new JSONObject().put("id", Store.get().newId()).put("teacherId", "100101")
				.put("classId", "2001").put("courseId", "3001").put("title", "预习第三课").put("questions", "")
				.put("answer", "").put("qDescribe", "预习第三课").put("aDescribe", "").put("dateSet", "2014-09-03 17:00:00")
				.put("dateSubmit", "2014-09-04 18:00:00").put("fullScore", 100).put("standardScore", 0)
				.put("answerToStudent", 0).put("answerToParent", 0).put("checkState", 1203).put("students", "");
		synchronized (Store.get()) {
			Store.get().records("homework").add(kept);
		}
		stubs.Soap.Op update = Host.swap(stubs.Soap.JAVA, "updateHomeWorkNew", c -> "{\"Status\":\"1\"}");
		stubs.Soap.Op delete = Host.swap(stubs.Soap.ASMX, "teacher_operation_delete", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			Activity list = menu(login("wanglaoshi"), 2);
			list.findViewById(R.id.btnRelease).performClick();
			ListView rows = (ListView) list.findViewById(R.id.editModeList);
			waitFor(() -> row(rows, "预习第三课") != null);
			row(rows, "预习第三课").findViewById(R.id.btnpublish).performClick();
			waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			row(rows, "预习第三课").findViewById(R.id.btndelete).performClick();
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			assertEquals(1203, kept.getInt("checkState"));
		} finally {
			stubs.Soap.add(stubs.Soap.JAVA, "updateHomeWorkNew", update);
			stubs.Soap.add(stubs.Soap.ASMX, "teacher_operation_delete", delete);
			synchronized (Store.get()) {
				Store.get().records("homework").remove(kept);
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in from a new login screen, leaving aside what the screens before started. */
	static Activity login(String account) throws Exception {
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		return Host.login(account, "123456");
	}

	/** Clicks the home's menu item of the given number. */
	static Activity menu(Activity home, int item) throws Exception {
		AdapterView<?> grid = ((ApplicationActivity) home).mainGridView;
		// the home opens its first-login guide when it is created; that is not what the click opens
		idle();
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (Integer.valueOf(item).equals(v.getTag())) {
				grid.performItemClick(v, i, i);
				return Host.next();
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Gives the caller the result that the finished activity set. */
	static void handBack(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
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

	static void setText(Activity a, int id, String text) {
		((android.widget.TextView) a.findViewById(id)).setText(text);
	}

	/** A small JPEG picture in a new folder. */
	static String picture(String name) throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("hw").toFile();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return f.getPath();
	}



}
