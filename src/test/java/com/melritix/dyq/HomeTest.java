/*
 * Robolectric tests that log in to each role's home and inspect its icon grids. They also move
 * icons between grids and follow the safe-campus install prompt. The helpers work together: icons
 * turns each adapter item of a grid into an asset name, tap uses that list to find a cell and
 * click it, home logs in and finishes the hint the login opens, and saved reads the headmaster's
 * persisted menu list from shared preferences. The customisation test depends on the saved lists
 * being written before its second login.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.melritix.dyq.menu.MenuConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The role homes, their icon grids, the menu customisation and the home's own pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The icons (asset names) a grid shows, in order. */
	static List<String> icons(GridView g) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			out.add(MenuConstants.menuName[(Integer) g.getAdapter().getItem(i)].replace(".png", ""));
		return out;
	}

	/** Logs in to a role home and closes the one-time hint that the home opens over itself. */
	static ApplicationActivity home(String account) throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login(account, "123456");
		// Host.next returns null when the login started nothing, so the hint is finished only when
		// it exists.
		Activity hint = Host.next();
		if (hint != null)
			hint.finish();
		return home;
	}

	/** Taps the cell that shows an icon, as a finger on the grid does. */
	static void tap(GridView g, String icon) {
		int position = icons(g).indexOf(icon);
		// The assertion message lists the grid's icons, which shows what was there when the wanted
		// icon is missing.
		assertTrue(icon + " in " + icons(g), position >= 0);
		// A cell built with a null convertView stands in for the tapped view, and the position
		// doubles as the item id.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	@Test
	public void teacherLandsOnTheTeacherHomeWithTheTeacherIcons() throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login("wanglaoshi", "123456");
		assertEquals(Teacher_Application_2.class, home.getClass());
		assertEquals(Arrays.asList("xiaowang", "banji", "syllabus", "leavebg", "zuoye_", "kaoshi_", "adress", "chat",
				"boke", "announcement"), icons(home.mainGridView));
		assertEquals("老师应用", home.mTitleLeft.getText().toString());
		// The first activity the teacher's login starts is the hint dialog.
		assertEquals(ApplicationDialogActivity.class, Host.next().getClass());
	}

	@Test
	public void parentLandsOnTheParentHomeAndPaidModulesStayClosed() throws Exception {
		ApplicationActivity home = home("lijiazhang");
		assertEquals(Parents_Application.class, home.getClass());
		assertEquals(Arrays.asList("syllabus", "zuoye_", "leavebg", "adress", "chat", "banji", "kaoshi_",
				"announcement"), icons(home.mainGridView));
		// Modules in gridview3 are not open to this parent, so the tap starts DialogActivity
		// instead of the module.
		tap(home.gridview3, "safe");
		Activity closed = Host.next();
		assertEquals(DialogActivity.class, closed.getClass());
		assertTrue(Host.texts(closed.getWindow().getDecorView()).get(0).startsWith("此模块尚未开通"));
	}

	@Test
	public void studentLandsOnTheStudentHome() throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login("liming", "123456");
		assertEquals(Student_Application.class, home.getClass());
		assertEquals(Arrays.asList("syllabus", "home_work", "leavebg", "chat", "banji", "kaoshi_", "announcement"),
				icons(home.mainGridView));
	}

	/** The headmaster's saved menu list (DEFAULT or PREVIEW), as XML. */
	static String saved(String which) {
		// The preference file and its key share the same prefix; getString returns "" when nothing
		// was saved, so the later contains checks simply fail.
		String name = "VERSION_LIST_" + which + "_MENU";
		return Host.app().getSharedPreferences(name, 0).getString(name + "_100100_1103", "");
	}

	@Test
	public void iconsMovedBetweenTheGridsStayMovedAtTheNextLogin() throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login("zhangxz", "123456");
		// Ticking this box on the hint stops it opening at the next login, which the final
		// assertNull depends on.
		Host.next().findViewById(R.id.application_checkbox).performClick(); // 不再提示
		// Tapping a base module in gridview1 is refused with a toast and leaves the grid
		// unchanged.
		tap(home.gridview1, "xiaowang");
		assertEquals("基础模块，不能删除！", ShadowToast.getTextOfLatestToast());
		tap(home.gridview1, "kaohe");
		// An icon tapped in gridview2 is appended to the end of the main grid, as the expected
		// order shows with adress last.
		tap(home.gridview2, "adress");
		final List<String> moved = Arrays.asList("xiaowang", "syllabus", "zuoye_", "kaoshi_", "chat", "boke", "safe",
				"attentance", "announcement", "adress");
		assertEquals(moved, icons(home.mainGridView));
		assertTrue(icons(home.gridview2).contains("kaohe"));
		// The saved lists are polled for up to 5000 rather than read once, since the grids change
		// before both lists are written.
		Host.waitFor(() -> saved("DEFAULT").contains("<int>4</int>") && saved("PREVIEW").contains("<int>18</int>")
				&& !saved("PREVIEW").contains("<int>4</int>"), 5000);
		// Clears recorded toasts so that none from the first session carry over into the checks
		// after the second login.
		ShadowToast.reset();
		ApplicationActivity again = (ApplicationActivity) Host.login("zhangxz", "123456");
		assertEquals(moved, icons(again.mainGridView));
		assertTrue(icons(again.gridview2).contains("kaohe"));
		assertNull(Host.next());
	}

	@Test
	public void safeCampusCopiesTheBundledPlayerAndAsksToInstallIt() throws Exception {
		ApplicationActivity home = home("wanglaoshi");
		tap(home.gridview2, "safe");
		// The icon first has to be added from gridview2, because only a tap on the main grid opens
		// the module.
		tap(home.mainGridView, "safe");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("打开平安校园需要安装插件，是否要安装？", shadowOf(ask).getTitle().toString());
		// the app copies it into its own files, where no other app can replace it, readable by the installer
		File apk = home.getFileStreamPath("ipcplay.apk");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity waits for the install intent without taking it off the queue
		// that the next line reads.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000);
		Intent install = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The copy in the app's files must match the bundled asset byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/ipcplay.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// OTHERS_READ lets the package installer, a separate app, read the copied file.
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
	}

	@Test
	public void furtherReadingOpensFromItsIcon() throws Exception {
		ApplicationActivity home = home("liming");
		tap(home.gridview2, "furreading");
		tap(home.mainGridView, "furreading");
		Activity reading = Host.next();
		assertEquals(FurtherReadingActivity.class, reading.getClass());
	}

	@Test
	public void theHomesNoScreenStartsOpenForALoggedInUser() throws Exception {
		home("zhangxz");
		// Each of these homes must open visibly and not finish itself once a user is logged in.
		for (Class<?> c : Arrays.asList(SchoolMaster_Application.class, Social_Application.class, Other_Application.class)) {
			Activity other = Host.open(new Intent(Host.app(), c));
			assertTrue(c.getName(), other.getWindow().getDecorView().isShown() && !other.isFinishing());
		}
		ApplicationActivity master = (ApplicationActivity) Host.open(new Intent(Host.app(), SchoolMaster_Application.class));
		// Closes the hint that this home also starts, so that the next started activity comes from
		// the icon tap.
		Host.next().finish();
		tap(master.mainGridView, "kaohe");
		Activity chooser = Host.next();
		assertEquals(MenuChoseActivity.class, chooser.getClass());
		assertTrue(Host.texts(chooser.getWindow().getDecorView()).contains("请选择考核对象："));
	}
}
