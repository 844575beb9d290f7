package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About (its pages, the update check, switching role) and the home's options menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** Opens About from a role home's options menu. */
	static Activity about(Activity home) throws Exception {
		shadowOf(home).clickMenuItem(Menu.FIRST);
		Activity about = Host.next();
		assertEquals(AboutAppActivity.class, about.getClass());
		return about;
	}

	/** Taps an About button and returns the page it opens with what the page shows. */
	static List<String> page(Activity about, int button, Class<?> expected) throws Exception {
		about.findViewById(button).performClick();
		Activity page = Host.next();
		assertEquals(expected, page.getClass());
		return Host.texts(page.getWindow().getDecorView());
	}

	static String title(AlertDialog d) {
		return d == null || shadowOf(d).getTitle() == null ? null : shadowOf(d).getTitle().toString();
	}

	@Test
	public void aboutPagesOpen() throws Exception {
		Activity about = about(HomeTest.home("liulaoshi"));
		assertEquals(View.GONE, about.findViewById(R.id.Change_sf).getVisibility());
		List<String> agreement = page(about, R.id.Protocol, ProtocolActivity.class);
		assertEquals("用户协议", agreement.get(0));
		assertTrue(agreement.get(1).contains("第一条"));
		assertEquals("系统通知", page(about, R.id.Notify, ProtocolActivity.class).get(0));
		assertEquals("产品介绍", page(about, R.id.Products, ProtocolActivity.class).get(0));
		assertEquals("公司介绍", page(about, R.id.AboutUs, ProtocolActivity.class).get(0));
		about.findViewById(R.id.Help).performClick();
		Activity feedback = Host.next();
		assertEquals(Feedback.class, feedback.getClass());
		((EditText) feedback.findViewById(R.id.backContent)).setText("希望增加作业提醒");
		feedback.findViewById(R.id.b_ok1).performClick();
		Host.waitFor(() -> feedback.isFinishing(), 10000);
		assertEquals("问题反馈成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = stubs.Store.get().records("feedback").get(stubs.Store.get().records("feedback").size() - 1);
		assertEquals("100102", sent.getString("userId"));
		assertEquals("希望增加作业提醒", sent.getString("context"));
		about.findViewById(R.id.Function).performClick();
		Activity functions = Host.next();
		assertEquals(FunctionListActivity.class, functions.getClass());
		assertEquals(19, ((ListView) functions.findViewById(R.id.listFunction)).getAdapter().getCount());
	}

	@Test
	public void updateCheckTellsANewerVersionFromTheCurrentOne() throws Exception {
		final Activity about = about(HomeTest.home("liulaoshi"));
		about.findViewById(R.id.Update).performClick();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		assertEquals("当前天天校讯为最新的版本！", ShadowToast.getTextOfLatestToast());

		File newer = File.createTempFile("update", ".properties");
		Files.write(newer.toPath(), "version=2\nurl=http://www.server.example/TTS.apk\ndescription=有新版本\n"
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubs.update", newer.getPath());
		try {
			about.findViewById(R.id.Update).performClick();
			Host.waitFor(() -> "版本升级".equals(title(ShadowAlertDialog.getLatestAlertDialog())), 10000);
			assertEquals("版本升级", title(ShadowAlertDialog.getLatestAlertDialog()));
			assertEquals("有新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// 确定 downloads the APK the file host serves; the app installs only its own package signed by its
			// key, which the placeholder is not, so it is refused and removed
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle();
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(Host.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertEquals(new File("stubs/TTS.apk").length(), pd.getProgress());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "TTS.apk").exists());
		} finally {
			System.clearProperty("stubs.update");
			newer.delete();
		}
	}

	@Test
	public void aTeacherWhoIsAParentSwitchesToTheParentHomeThenLogsOut() throws Exception {
		// 王老师 (100101) is also 赵刚's (100203) parent in the data
		Activity teacher = HomeTest.home("wanglaoshi");
		Activity about = about(teacher);
		assertEquals(View.VISIBLE, about.findViewById(R.id.Change_sf).getVisibility());
		about.findViewById(R.id.Change_sf).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Activity[] parent = new Activity[1];
		Host.waitFor(() -> (parent[0] = Host.next()) != null, 10000);
		assertEquals(Parents_Application.class, parent[0].getClass());
		assertTrue(teacher.isFinishing());

		shadowOf(parent[0]).clickMenuItem(Menu.FIRST + 4);
		assertEquals(Personal_centerActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		shadowOf(parent[0]).clickMenuItem(Menu.FIRST + 2);
		Host.waitFor(() -> !stubs.Store.get().user("100101").online, 10000);
		assertFalse(stubs.Store.get().user("100101").online);
		assertTrue(parent[0].isFinishing());
	}
}
