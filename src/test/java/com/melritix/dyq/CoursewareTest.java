package com.melritix.dyq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.melritix.dyq.menu.MenuConstants;
import com.melritix.dyq.util.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * A teacher publishes a resource with a file, which goes to the FTP server; the school's
 * reviewer approves it, finds it by search and downloads it over FTP; a draft edited from 暂存库
 * gets its added file onto the FTP server. A parent downloads a courseware file over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursewareTest {

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static boolean waitFor(Callable<Boolean> c) throws Exception {
		return Host.waitFor(c, 20000);
	}

	/** Drops the screens the app asked for so far (the home's hint). */
	static void drain() {
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
	}

	/** Opens the screen the app starts after a reply from the server. */
	static Activity await() throws Exception {
		assertTrue(waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null));
		return Host.next();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps a home grid's icon (menu index) as a finger does. */
	static void tap(GridView g, int index) {
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (MenuConstants.menuName[(Integer) g.getAdapter().getItem(i)].equals(MenuConstants.menuName[index])) {
				g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
				return;
			}
		throw new AssertionError("no icon " + index);
	}

	/** A teacher logs in and opens 教学资源 (it is on his second page first). */
	static CCTMainListActivity library(String account) throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login(account, "123456");
		drain();
		tap(home.gridview2, 11);
		tap(home.mainGridView, 11);
		return (CCTMainListActivity) Host.next();
	}

	/** The position of the first list row that shows this text, or -1. */
	static int row(ListView lv, String text) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (Host.texts(lv.getAdapter().getView(i, null, lv)).contains(text))
				return i;
		return -1;
	}

	static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Opens a drop-down of the form and picks the entry with this label once it is there. */
	static void pick(Activity form, int selector, String label) throws Exception {
		assertTrue(label, waitFor(() -> {
			form.findViewById(selector).performClick();
			PopupWindow pop = (PopupWindow) field(form, "mSpinerPopWindow");
			ListView lv = (ListView) pop.getContentView().findViewById(R.id.listview);
			int i = row(lv, label);
			if (i < 0)
				pop.dismiss();
			else
				click(lv, i);
			return i >= 0;
		}));
		assertEquals(label, ((TextView) form.findViewById(selector)).getText().toString());
	}

	/** 添加附件 on a resource form: in the picker, into the card's 教案, tick the file, 导入. */
	static void attach(Activity form, String name) throws Exception {
		form.findViewById(R.id.tvuploadresource).performClick();
		FileManagerActivity picker = (FileManagerActivity) Host.next();
		ListView files = (ListView) picker.findViewById(R.id.file_manager_listview);
		click(files, row(files, "教案"));
		((CheckBox) files.getAdapter().getView(row(files, name), null, files)
				.findViewById(R.id.file_manager_item_checkbox)).setChecked(true);
		picker.findViewById(R.id.file_manager_right_button).performClick();
		shadowOf(form).callOnActivityResult(20, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ListView attached = (ListView) form.findViewById(R.id.listResource);
		assertTrue(row(attached, name + "(" + new File(new File(Environment.getExternalStorageDirectory(), "教案"), name)
				.length() + ".00B)") >= 0);
	}

	/** A file in the card's 教案 folder. */
	static byte[] card(String name, String text) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "教案");
		dir.mkdirs();
		byte[] content = text.getBytes(StandardCharsets.UTF_8);
		Files.write(new File(dir, name).toPath(), content);
		return content;
	}

	/** The FTP path of a file the teacher uploads today. */
	static String remote(String userId, String name) {
		return "/CCT_TEACHING_RESOURCE/" + userId + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + name;
	}

	/** A new resource's form (教学资源 → 发布), filled in up to its files. */
	static CCTReleaseResource form(CCTMainListActivity lib, String title) throws Exception {
		lib.findViewById(R.id.title_bar_right).performClick();
		CCTReleaseResource form = (CCTReleaseResource) Host.next();
		((EditText) form.findViewById(R.id.edtitle)).setText(title);
		pick(form, R.id.tvgrade, "三年级");
		pick(form, R.id.tvcourse, "语文");
		pick(form, R.id.tvversion, "人教版");
		pick(form, R.id.tvisOrigin, "原创");
		pick(form, R.id.tvauthority, "全校公开");
		return form;
	}

	static JSONObject resource(String title) {
		for (JSONObject r : Store.get().records("cctResources"))
			if (r.optString("title").equals(title))
				return r;
		return null;
	}

	@Test
	public void aTeacherPublishesAFileTheReviewerApprovesItFindsItAndDownloadsTheSameFile() throws Exception {
		final String title = "秋天教案" + System.nanoTime();
		byte[] content = card("秋天.doc", "第一课《秋天》教学设计 " + title);

		// liulaoshi: 教学资源 → 发布
		CCTMainListActivity lib = library("liulaoshi");
		int before = Store.get().records("cctResources").size();
		lib.findViewById(R.id.title_bar_right).performClick();
		Activity empty = Host.next();
		empty.findViewById(R.id.btnRelease).performClick();
		assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Store.get().records("cctResources").size());
		empty.finish();
		CCTReleaseResource form = form(lib, title);
		// 添加附件: the picker opens on the card; he goes into 教案 and takes 秋天.doc
		attach(form, "秋天.doc");
		form.findViewById(R.id.btnRelease).performClick();
		final String remote = remote("100102", "秋天.doc");
		assertTrue(waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast())
				&& Arrays.equals(content, Store.get().file(remote))));
		JSONObject r = resource(title);
		assertEquals("未审核", r.getString("status"));
		assertEquals(remote, r.getJSONArray("files").getJSONObject(0).getString("newFile"));

		// wanglaoshi reviews the school's resources: not listed before he approves it
		final CCTMainListActivity lib2 = library("wanglaoshi");
		final ListView list = (ListView) lib2.findViewById(R.id.sourceList);
		assertTrue(waitFor(() -> row(list, "《秋天》朗读视频（网址）") > 0));
		assertEquals(-1, row(list, title));
		lib2.findViewById(R.id.lybtnmenu).performClick();
		assertTrue(waitFor(() -> field(lib2, "pop") != null));
		View menu = ((PopupWindow) field(lib2, "pop")).getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.verify_layout).getVisibility());
		menu.findViewById(R.id.verify_resource).performClick();
		Activity review = Host.next();
		assertEquals("审核资源", ((TextView) review.findViewById(R.id.tvtitle)).getText().toString());
		final ListView pending = (ListView) review.findViewById(R.id.sourceList);
		assertTrue(waitFor(() -> row(pending, title) > 0));
		pending.getAdapter().getView(row(pending, title), null, pending).findViewById(R.id.ivDetial).performClick();
		Activity detail = await();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.admin).getVisibility());
		detail.findViewById(R.id.verify).performClick();
		assertTrue(waitFor(() -> "审核已通过".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("已通过", resource(title).getString("status"));

		// ... and now finds it by search and downloads it
		lib2.findViewById(R.id.linearlySearch).performClick();
		Activity search = Host.next();
		((EditText) search.findViewById(R.id.etsearchkeyword)).setText("秋天教案");
		search.findViewById(R.id.ivbtnSearch).performClick();
		final ListView found = (ListView) search.findViewById(R.id.sourceList);
		assertTrue(waitFor(() -> row(found, title) > 0));
		assertTrue(Host.texts(found.getAdapter().getView(row(found, title), null, found)).contains("上传：刘强"));
		click(found, row(found, title));
		final Activity shown = await();
		assertTrue(Host.texts(shown.findViewById(R.id.tbResourceUploadify)).contains("秋天.doc(" + content.length + ".00B)"));
		Host.settle("CCTDetailedActivity"); // the view the page records on opening has come back
		shown.findViewById(R.id.relFiledownload).performClick();
		assertTrue(waitFor(() -> "下载成功!".equals(ShadowToast.getTextOfLatestToast())
				&& "1".equals(((TextView) shown.findViewById(R.id.tvFiledownload)).getText().toString())));
		assertArrayEquals(content, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "秋天.doc").toPath()));
		assertEquals("100101", resource(title).getJSONArray("downloadedBy").getString(0));
	}

	@Test
	public void theVideoIconPlaysTheResourcesVideo() throws Exception {
		final ListView list = (ListView) library("wanglaoshi").findViewById(R.id.sourceList);
		assertTrue(waitFor(() -> row(list, "《秋天》朗读视频（网址）") > 0));
		click(list, row(list, "《秋天》朗读视频（网址）"));
		final View icon = await().findViewById(R.id.imgFile);
		assertTrue(waitFor(() -> icon.hasOnClickListeners()));
		icon.performClick();
		VideoView player = (VideoView) Host.next().findViewById(R.id.videoView1);
		assertEquals("http://203.0.113.10:8081//CCT_TEACHING_RESOURCE/100101/20140910/秋天朗读.mp4",
				shadowOf(player).getVideoURIString());
	}

	@Test
	public void aDraftEditedFromTheDraftsGetsItsNewFileOntoTheFtpServerAndGoesToReview() throws Exception {
		final String title = "乘法练习" + System.nanoTime();
		card("练习一.doc", "两位数乘法 练习一");
		byte[] second = card("练习二.doc", "两位数乘法 练习二 " + title);
		CCTMainListActivity lib = library("liulaoshi");
		CCTReleaseResource form = form(lib, title);
		attach(form, "练习一.doc");
		form.findViewById(R.id.btntemporary).performClick();
		assertTrue(waitFor(() -> "暂存成功!".equals(ShadowToast.getTextOfLatestToast())
				&& Store.get().file(remote("100102", "练习一.doc")) != null));
		assertEquals("暂存", resource(title).getString("status"));

		// 菜单 (no 审核资源 for him) → 暂存库 → 编辑: he adds 练习二.doc and publishes
		lib.findViewById(R.id.lybtnmenu).performClick();
		assertTrue(waitFor(() -> field(lib, "pop") != null));
		View menu = ((PopupWindow) field(lib, "pop")).getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.verify_layout).getVisibility());
		menu.findViewById(R.id.relatemporaryresource).performClick();
		Activity drafts = Host.next();
		final ListView list = (ListView) drafts.findViewById(R.id.sourceList);
		assertTrue(waitFor(() -> row(list, title) > 0));
		list.getAdapter().getView(row(list, title), null, list).findViewById(R.id.btnEdit).performClick();
		final Activity edit = await();
		assertEquals(CCTEditResourceActivity.class, edit.getClass());
		final ListView files = (ListView) edit.findViewById(R.id.listResource);
		assertTrue(waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1));
		attach(edit, "练习二.doc");
		edit.findViewById(R.id.btnRelease).performClick();
		assertTrue(waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast())
				&& Arrays.equals(second, Store.get().file(remote("100102", "练习二.doc")))));
		JSONObject r = resource(title);
		assertEquals("未审核", r.getString("status"));
		assertEquals(2, r.getJSONArray("files").length());
	}

	/** The platform's TabActivity, whose TabHost is the one in its content view (Robolectric's is a bare one). */
	@Implements(TabActivity.class)
	public static class PlatformTabActivity extends ShadowActivityGroup {
	}

	@Test
	@Config(shadows = PlatformTabActivity.class)
	public void aParentDownloadsCoursewareOverHttpAndFindsItAmongTheLocalOnes() throws Exception {
		// opened as Parents_Application opens it (menu 11, which none of the parent's grids offers)
		Host.login("lijiazhang", "123456");
		drain();
		final CoursewareActivity cw = (CoursewareActivity) Host.open(new Intent(Host.app(), CoursewareActivity.class));
		final ListView online = (ListView) cw.findViewById(R.id.net);
		assertTrue(waitFor(() -> row(online, "三年级数学乘法.doc") > 0));
		// pulled down, the list loads again and its files are still fetched from where they lie
		final Object shown = field(cw, "onlineList");
		((PullToRefreshListView.OnRefreshListener) field(online, "refreshListener")).onRefresh();
		assertTrue(waitFor(() -> field(cw, "onlineList") != shown));
		online.getAdapter().getView(row(online, "三年级语文第一课.ppt"), null, online).findViewById(R.id.button).performClick();
		assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, cw.getTabHost().getCurrentTab());
		ListView local = (ListView) cw.findViewById(R.id.local);
		assertTrue(row(local, "三年级语文第一课.ppt") >= 0);
		File f = new File(Environment.getExternalStorageDirectory(), ".TTS/Courseware/三年级语文第一课.ppt");
		assertEquals("三年级语文 第一课《秋天》 课件", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
}
