package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** The school pages, a class's blog and the blog's admin page, against the web-page records. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Shows a tab: the host's TabHost keeps only the specs, so the tab's activity opens from its intent. */
	static Activity tab(TabActivity host, int index) throws Exception {
		host.getTabHost().setCurrentTab(index);
		return Host.open(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		assertTrue(Host.waitFor(c, 15000));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The titles of the records of a kind whose key holds the value, newest first. */
	static List<String> titles(String kind, String key, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : Store.get().records(kind))
			if (value.equals(o.optString(key)))
				r.add(o);
		r.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		List<String> out = new ArrayList<String>();
		for (JSONObject o : r)
			out.add(o.optString("title"));
		return out;
	}

	/** The texts of a list's rows (its adapter's views, without the refresh rows). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(String.join("|", Host.texts(list.getAdapter().getView(i, null, list))));
		return out;
	}

	@Test
	public void parentReadsTheHeadmastersMessageAndTheNews() throws Exception {
		ApplicationActivity home = HomeTest.home("lijiazhang");
		HomeTest.tap(home.gridview2, "xiaowang");
		HomeTest.tap(home.mainGridView, "xiaowang");
		TabActivity school = (TabActivity) Host.next();
		assertEquals(WebSchoolMainActivity.class, school.getClass());
		waitFor(() -> text(school, R.id.schoolname).equals("阳光实验小学"));

		Activity index = tab(school, 0);
		ListView news = (ListView) index.findViewById(R.id.news_list);
		waitFor(() -> news.getAdapter() != null && text(index, R.id.text_content).length() > 0);
		assertEquals("欢迎各位家长和同学来到阳光实验小学。\n\n我们坚持快乐学习、全面发展。",
				text(index, R.id.text_content).trim());
		List<String> held = titles("articles", "type", "142");
		assertEquals(2, held.size());
		assertEquals(held, rows(news));

		news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
		Activity detail = Host.next();
		assertEquals(held.get(0), text(detail, R.id.title));
		assertTrue(text(detail, R.id.content).startsWith("我校代表队获得团体第一名。"));
		// the picture the article's page names is fetched from the file host
		File picture = new File(Environment.getExternalStorageDirectory(), ".TTS/sports1001.jpg");
		waitFor(() -> picture.length() > 0);
	}

	/** Pulls a view down far and lets go, as a finger does. */
	static void pull(android.view.View v) {
		v.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		v.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 1000, 0));
		v.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	@Test
	public void aPullOnTheSchoolProfileEndsWhenOnlyTheHeadmastersMessageHasText() throws Exception {
		stubs.Soap.Op profile = Host.swap(stubs.Soap.ASMX, "GetSchoolrMessage", c -> "NULL"); // no profile written yet
		// and a message whose picture is not a jpg
		stubs.Soap.Op message = Host.swap(stubs.Soap.ASMX, "GetHeadmasterMessage",
				c -> "upload/h.png!@#<p><img src=\"/upload/h.png\"/>欢迎新同学</p>");
		try {
			ApplicationActivity home = HomeTest.home("lijiazhang");
			HomeTest.tap(home.gridview2, "xiaowang");
			HomeTest.tap(home.mainGridView, "xiaowang");
			Activity page = tab((TabActivity) Host.next(), 1);
			android.view.View scroll = page.findViewById(R.id.pull_refresh_scrollview);
			waitFor(() -> ShadowToast.showedToast("学校简介无数据"));
			pull(scroll);
			assertTrue(Host.texts(scroll).contains("正在刷新..."));
			waitFor(() -> !Host.texts(scroll).contains("正在刷新..."));
			assertTrue(Host.texts(scroll).toString().contains("欢迎新同学"));
			// a pull that cannot reach the server ends as well
			Host.swap(stubs.Soap.ASMX, "GetSchoolrMessage", c -> {
				throw new java.io.IOException("offline");
			});
			pull(scroll);
			assertTrue(Host.texts(scroll).contains("正在刷新..."));
			waitFor(() -> !Host.texts(scroll).contains("正在刷新..."));
		} finally {
			stubs.Soap.add(stubs.Soap.ASMX, "GetSchoolrMessage", profile);
			stubs.Soap.add(stubs.Soap.ASMX, "GetHeadmasterMessage", message);
		}
	}

	@Test
	public void aPostOfTheClassBlogOpensInDetail() throws Exception {
		ApplicationActivity home = HomeTest.home("lijiazhang");
		HomeTest.tap(home.mainGridView, "banji");
		assertEquals(WebClassChooseClassActivity.class, Host.next().getClass()); // one child: goes on to the class
		TabActivity klass = (TabActivity) Host.next();
		waitFor(() -> text(klass, R.id.class_name).equals("三年级一班"));
		assertEquals("阳光实验小学", text(klass, R.id.school_name));

		Activity blog = tab(klass, 2);
		ListView posts = (ListView) blog.findViewById(R.id.classblog_list);
		waitFor(() -> posts.getAdapter() != null && rows(posts).size() == 3);
		List<String> held = titles("blogs", "classId", "2001");
		assertEquals("[王芳|《" + held.get(0) + "》|2014/10/21, 李明|《" + held.get(1) + "》|2014/10/11, 王芳|《"
				+ held.get(2) + "》|2014/10/08]", rows(posts).toString());

		posts.performItemClick(posts.getAdapter().getView(2, null, posts), 2, 2);
		Activity detail = Host.next();
		assertEquals("[我的秋游, 植物园里有很多菊花。, 2014/10/11 20:00:00]",
				Host.texts(detail.getWindow().getDecorView()).toString().replace("\n", ""));
	}

	@Test
	public void aStudentWithoutASignatureIsListedAmongTheClassMembersWithTheDefaultOne() throws Exception {
		ApplicationActivity home = HomeTest.home("zhaojiazhang");
		HomeTest.tap(home.mainGridView, "banji");
		Host.next(); // two children in two classes: the parent chooses 赵刚's
		AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(children).clickOnItem(Arrays.asList(shadowOf(children).getItems()).indexOf("赵刚"));
		TabActivity klass = (TabActivity) Host.next();
		Activity members = tab(klass, 3);
		ListView students = (ListView) members.findViewById(R.id.class_four_stulist);
		waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() > 0);
		assertTrue(Host.texts(students.getAdapter().getView(0, null, students)).containsAll(Arrays.asList("赵刚", "ta暂时没有签名")));
		// his page: the picture, fetched when the card lacks it, is shown once it is saved (the
		// list's downloads of it end before the page reads it, so that none is rewriting it then)
		Host.settle("downLoadImg");
		new File(Environment.getExternalStorageDirectory(), ".TTS/100203.jpg").delete();
		students.performItemClick(null, 0, 0);
		Activity page = Host.next();
		assertEquals(WebClassDetailActivity.class, page.getClass());
		Host.settle("downLoadImg");
		waitFor(() -> ((ImageView) page.findViewById(R.id.cblog_iamges)).getDrawable() != null);

		// the class has no posts yet: its blog says so
		tab(klass, 2);
		waitFor(() -> "博文无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in and opens the blog from its icon, brought to the home page first. */
	static TabActivity blog(String account) throws Exception {
		ApplicationActivity home = HomeTest.home(account);
		HomeTest.tap(home.gridview2, "boke");
		HomeTest.tap(home.mainGridView, "boke");
		TabActivity blog = (TabActivity) Host.next();
		assertEquals(Blog_TabhostActivity.class, blog.getClass());
		return blog;
	}

	@Test
	public void aNewVisitorIsListedAfterAPullOnTheVisitorsTab() throws Exception {
		Activity visitors = tab(blog("zhaojiazhang"), 2);
		ListView list = (ListView) visitors.findViewById(R.id.visitorlist);
		waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
		// 李明 looks at the space
		JSONObject visit = new JSONObject().put("id", Store.get().newId()).put("userId", "100302")
				.put("visitorId", "100201").put("date", "2014/10/07 09:00:00");
		Store.get().records("blogVisits").add(visit);
		try {
			pull(list);
			waitFor(() -> rows(list).size() == 2 && rows(list).toString().contains("李明"));
		} finally {
			Store.get().records("blogVisits").remove(visit);
		}
	}

	/** The blog's admin tab (管理), once it shows the user's name. */
	static Activity admin(TabActivity blog, String name) throws Exception {
		Activity admin = tab(blog, 3);
		waitFor(() -> text(admin, R.id.gadmin_name).equals(name));
		return admin;
	}

	@Test
	public void userEditsTheProfileOnTheBlogsAdminPage() throws Exception {
		Store.User u = Store.get().user("100302");
		String nick = u.nickName, signature = u.signature;
		try {
			TabActivity blog = blog("zhaojiazhang");
			Activity admin = admin(blog, "孙红");
			assertEquals("赵丽妈妈", text(admin, R.id.gadmin_nz));
			((EditText) admin.findViewById(R.id.gadmin_nz)).setText("两个孩子的妈妈");
			((EditText) admin.findViewById(R.id.gadmin_jm)).setText("陪伴是最好的教育");
			admin.findViewById(R.id.admin_sumbit).performClick();
			assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
			assertEquals("孙红", u.myName);
			assertEquals("两个孩子的妈妈", u.nickName);
			assertEquals("陪伴是最好的教育", u.signature);

			// the page reloads the profile from the server; opened again, it shows the change
			waitFor(() -> Host.app().getSharedPreferences("homeworkValue", 0)
					.getString("adminbokes_list_response_str100302", "").contains("两个孩子的妈妈"));
			Activity again = admin(blog, "孙红");
			assertEquals("两个孩子的妈妈", text(again, R.id.gadmin_nz));
			assertEquals("陪伴是最好的教育", text(again, R.id.gadmin_jm));
		} finally {
			u.nickName = nick;
			u.signature = signature;
		}
	}

	@Test
	public void aMobileNumberOfNoCarrierIsRefused() throws Exception {
		Activity admin = admin(blog("zhaojiazhang"), "孙红");
		admin.findViewById(R.id.admin_detial_but).performClick();
		waitFor(() -> text(admin, R.id.d_shuoji).equals("13900000302"));
		((EditText) admin.findViewById(R.id.d_shuoji)).setText("12345678901");
		admin.findViewById(R.id.admin_sumbit).performClick();
		assertEquals("请输入正确手机号!", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000302", Store.get().user("100302").phone);
	}
}
