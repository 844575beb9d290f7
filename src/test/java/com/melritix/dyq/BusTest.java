/*
 * Drives the school-bus screens under Robolectric and checks what a parent or teacher sees against
 * records placed in Store. The run helper builds today's run of a line and files it in Store's
 * "busRuns" list. The other helpers read rows and icons from adapters, or tap cells, the way a
 * person would. Each test seeds Store, logs in through Host, opens a screen and waits for adapters
 * that fill asynchronously. It then compares the visible texts with the seeded times, riders and
 * speeds.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melritix.dyq.util.PullToRefreshGridView;

import stubs.Store;

/** Following the school bus, its reports, and the card reader on board. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

	/**
	 * Formatted once when the class loads, in the yyyy-MM-dd form. Run records, photo records and
	 * expected screen texts all share this one day string.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Logs in and lets the one-time hint that the home opens over itself go. */
	static Activity home(String account) throws Exception {
		// Host.login appears to return the home activity; the credentials are the same for every
		// account these tests use.
		Activity home = Host.login(account, "123456");
		// Drains every start that Robolectric recorded on the application. After this, later
		// started-activity checks see only the starts the test itself causes.
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		return home;
	}

	/** The texts of a list's or grid's rows, as a person reads them. */
	static List<String> rows(android.widget.AdapterView<?> list) {
		// Returns an empty list when the adapter is null. Otherwise each row is built fresh with a
		// null convertView, and its texts are joined by single spaces, so a row with texts "A" and
		// "B" reads "A B".
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(String.join(" ", Host.texts(list.getAdapter().getView(i, null, (android.view.ViewGroup) list))));
		return out;
	}

	/** Today's run of a bus line as the bus's own reports leave it on the server. */
	static JSONObject run(String lineId, String[][] stops, String[][] cards, String... speeds) throws Exception {
		// The id comes from Store, and the anArrivalThatCannotBeSentCanBeTappedAgain test hands it
		// to the app as the run being reported on.
		JSONObject run = new JSONObject().put("id", Store.get().newId()).put("lineId", lineId).put("date", TODAY);
		JSONArray a = new JSONArray();
		// Each stop is {stopId, arrival, departure?}. With only two elements, "out" stays empty,
		// as for the last stop {"9213", "07:35:00"}.
		for (String[] s : stops)
			a.put(new JSONObject().put("stopId", s[0]).put("in", TODAY + " " + s[1]).put("out",
					s.length > 2 ? TODAY + " " + s[2] : ""));
		run.put("stops", a);
		a = new JSONArray();
		// Each card has either three elements {studentId, boarding stop, boarding time} or five
		// elements with the stop and time of getting off. With three, the down fields stay empty,
		// so the rider still counts as on board.
		for (String[] c : cards)
			a.put(new JSONObject().put("studentId", c[0]).put("upStop", c[1]).put("up", TODAY + " " + c[2])
					.put("downStop", c.length > 3 ? c[3] : "").put("down", c.length > 3 ? TODAY + " " + c[4] : ""));
		run.put("cards", a);
		a = new JSONArray();
		// One GPS point per speed, timed a minute apart by appending the index to "07:1": speeds
		// "0", "38", "0" give 07:10, 07:11 and 07:12. The minute only stays valid for up to ten
		// speeds.
		for (int i = 0; i < speeds.length; i++)
			a.put(new JSONObject().put("time", TODAY + " 07:1" + i + ":00").put("lng", "116.38" + i).put("lat", "39.90" + i)
					.put("speed", speeds[i]));
		run.put("gps", a);
		// The list from records is changed in place, so the app's server side sees the new run
		// directly.
		List<JSONObject> runs = Store.get().records("busRuns");
		// Removal and insertion happen under Store's lock, so a reader sees either the old run or
		// the new one. At most one run per line and day remains, even when a test seeds the same
		// line twice.
		synchronized (Store.get()) {
			runs.removeIf(r -> r.optString("lineId").equals(lineId) && r.optString("date").equals(TODAY));
			runs.add(run);
		}
		return run;
	}

	@Test
	public void parentSeesTheChildsLineItsStopsAndThatTheChildGotOff() throws Exception {
		run("9201", new String[][] { { "9211", "07:10:00", "07:12:00" }, { "9212", "07:20:00", "07:21:00" },
				{ "9213", "07:35:00" } }, new String[][] { { "100201", "9211", "07:11:00", "9213", "07:36:00" },
						{ "100202", "9212", "07:20:30" } }, "0", "38", "0");
		Activity home = home("lijiazhang");
		// the parent home's item 17 (school bus) does this; on the basic version it sits in the
		// pay-for grid, which only says the module is not open yet
		final SchoolBusBcStationActivity bus = (SchoolBusBcStationActivity) Host
				.open(new Intent(home, SchoolBusBcStationActivity.class));
		final ListView stations = (ListView) bus.findViewById(R.id.station_list);
		final GridView students = (GridView) bus.findViewById(R.id.gridview);
		// Waits up to 10000 ms for both adapters and for at least one rider.
		assertTrue(Host.waitFor(() -> stations.getAdapter() != null && students.getAdapter() != null
				&& students.getAdapter().getCount() > 0, 10000));
		assertEquals("1号线上学", ((TextView) bus.findViewById(R.id.xl)).getText().toString());
		assertEquals(TODAY, ((TextView) bus.findViewById(R.id.bc)).getText().toString());
		// The stop list can fill later than the rider grid, hence a second wait for exactly the
		// three seeded stops.
		assertTrue(Host.waitFor(() -> stations.getAdapter().getCount() == 3, 10000));
		// The first stop shows only its departure, the middle one both times and the last only its
		// arrival. Times are cut to hours and minutes, so 07:12:00 shows as 07:12.
		assertEquals("[阳光小区 离站: 07:12, 花园路口 到站: 07:20 离站: 07:21, 阳光实验小学 到站: 07:35]",
				rows(stations).toString());
		((SlidingDrawer) bus.findViewById(R.id.slidingdrawer)).open();
		// Riders are read only after the drawer holding the grid is opened.
		assertEquals("[李明 三年级一班 100201, 赵丽 三年级一班 100202]", rows(students).toString());
		// got off (or not on board): the grey figure; on board: the coloured one
		assertEquals(R.drawable.tab1_over_offline, icon(students, 0));
		assertEquals(R.drawable.tab1_over, icon(students, 1));
	}

	@Test
	public void theLineListShowsTodaysLinesOfTheSchoolEvenALineWithoutStops() throws Exception {
		// a new line with no stops or riders yet: its record ends after the teacher's name
		synchronized (Store.get()) {
			// Added under Store's lock like every other change to shared records, for school 1001,
			// with no stops or riders.
			Store.get().records("busLines").add(new JSONObject().put("id", "9203").put("schoolId", "1001")
					.put("name", "2号线上学").put("start", "阳光小区").put("end", "阳光实验小学").put("direction", "0")
					.put("speedLimit", "40").put("driver", "陈建军").put("teacherId", "100102"));
		}
		Activity home = home("lijiazhang");
		// what an earlier day's visit left behind
		home.getSharedPreferences("schoolbusValue", 0).edit()
				.putString("numberOfFlights", "9209!@#旧线路!@#a!@#b!@#上学!@#40km/h!@#c!@#d!@#e$%^").commit();
		// The line list has to come from the server, not from the cached preference, so the stale
		// entry 旧线路 must not show.
		Activity list = Host.open(new Intent(home, SchoolBusNumberOfFlightsActivity.class));
		ListView lines = (ListView) list.findViewById(R.id.schoolbus_list);
		// Waits for the newly added line first; only then are the two seeded lines expected and
		// the cached one rejected.
		assertTrue(Host.waitFor(() -> lines.getAdapter() != null && rows(lines).toString().contains("2号线上学"), 10000));
		String shown = rows(lines).toString();
		assertTrue(shown, shown.contains("1号线上学") && shown.contains("1号线放学") && !shown.contains("旧线路"));
	}

	@Test
	public void anArrivalThatCannotBeSentCanBeTappedAgain() throws Exception {
		// An empty run, whose id the stop screen reports arrivals against.
		JSONObject run = run("9201", new String[0][], new String[0][]);
		Activity home = home("wanglaoshi");
		home.getSharedPreferences("infonem", 0).edit().putString("userid", "100101").putString("station", run.getString("id"))
				.commit();
		Activity stop = Host.open(new Intent(home, SiteStudentTo.class).putExtra("VehicleLineID", 9201)
				.putExtra("stopName", "阳光小区"));
		// Host.swap puts a failing operation in place of the arrival report and returns the one it
		// displaced.
		stubs.Soap.Op held = Host.swap(stubs.Soap.BUS, "read_school_car_arrivein", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			stop.findViewById(R.id.daozhan).performClick();
		} finally {
			// Restoring it in finally keeps the failing operation from outliving this tap even if
			// the click throws.
			stubs.Soap.add(stubs.Soap.BUS, "read_school_car_arrivein", held);
		}
		// The failed report recorded no stop and left the button tappable. Here run is the same
		// object Store holds, so the server's writes show up on it.
		assertEquals(0, run.getJSONArray("stops").length());
		assertTrue(stop.findViewById(R.id.daozhan).isClickable());
		stop.findViewById(R.id.daozhan).performClick();
		// The second tap reaches the server and records exactly one stop. The button then stops
		// taking taps, so the arrival cannot be reported twice.
		assertEquals(1, run.getJSONArray("stops").length());
		assertTrue(!stop.findViewById(R.id.daozhan).isClickable());
	}

	static int icon(GridView grid, int i) {
		// The cell is built fresh, and Robolectric's shadow gives the drawable resource the image
		// was created from, for comparison with R.drawable ids.
		ImageView v = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.stu_img);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void tap(android.widget.AdapterView<?> list, int i) {
		// Passes a freshly built row as the clicked view, with the position used both as position
		// and as id.
		list.performItemClick(list.getAdapter().getView(i, null, (android.view.ViewGroup) list), i, i);
	}

	/** Taps the grid cell of a menu item (its index in MenuConstants.menuName, 17 = xiaoche, the bus). */
	static void tapItem(GridView g, int item) {
		// Adapter items are compared with the autoboxed Integer item, so a grid whose items are
		// not Integers never matches and the AssertionError names the missing item.
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (g.getAdapter().getItem(i).equals(item)) {
				tap(g, i);
				return;
			}
		throw new AssertionError("no item " + item);
	}

	@Test
	public void theSpeedReportListsTheRunsOverTheLimit() throws Exception {
		run("9201", new String[0][], new String[0][], "0", "52", "30"); // limit 40
		run("9202", new String[0][], new String[0][], "0", "38", "20");
		// Cast to reach the two grids that the home exposes as fields.
		ApplicationActivity home = (ApplicationActivity) home("wanglaoshi");
		tapItem(home.gridview2, 17); // the teacher takes the bus icon onto the home
		// The bus item is tapped again in the main grid, where it now sits, and opens the bus
		// screen.
		tapItem(home.mainGridView, 17);
		Activity bus = Host.next();
		bus.findViewById(R.id.menuBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 超速记录
		final ListView list = (ListView) Host.next().findViewById(R.id.overdrive_list);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null, 10000));
		// Only the 9201 run is listed, with its line name, date and driver, followed by a further
		// fixed row; the 9202 run is absent.
		assertEquals("[1号线上学 " + TODAY + " 陈建军, 上一周]", rows(list).toString());
	}

	@Test
	public void busPhotosOfTheChosenLineOpenFullSizeAndADayWithoutPhotosShowsNone() throws Exception {
		MessagingTest.sdcard();
		// The file name is the run date without dashes followed by 071500.
		String path = "upload/bus/9201/" + TODAY.replace("-", "") + "071500.jpg";
		JSONObject photo = new JSONObject().put("lineId", "9201").put("date", TODAY).put("path", path);
		synchronized (Store.get()) {
			Store.get().records("busPhotos").add(photo);
		}
		// The cached copy is expected under /sdcard/.tts, named after the last path segment.
		final File saved = new File("/sdcard/.tts", path.substring(path.lastIndexOf('/') + 1));
		try {
			Activity home = home("lijiazhang");
			Activity bus = Host.open(new Intent(home, SchoolBusBcStationActivity.class));
			bus.findViewById(R.id.menuBtn).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 照片监控
			Activity images = Host.next();
			final GridView grid = ((PullToRefreshGridView) images.findViewById(R.id.gridview)).getRefreshableView();
			assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
			// Building the only cell starts the image load that saves the file; the wait below
			// depends on it.
			grid.getAdapter().getView(0, null, grid);
			assertTrue(Host.waitFor(() -> saved.exists(), 10000));
			tap(grid, 0);
			Activity viewer = Host.next();
			// The viewer receives the path of the cached copy, not the server path.
			assertEquals(saved.getPath(), viewer.getIntent().getStringExtra("imgPath"));
			assertTrue(((ImageView) viewer.findViewById(R.id.show)).getDrawable() != null);

			images.findViewById(R.id.xl).performClick(); // the line label offers the school's lines
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 1号线放学: no photos today
			// Switching to the second line reloads the grid, which must become empty because only
			// 9201 has a photo today.
			assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 0, 10000));
			assertEquals("1号线放学", ((TextView) images.findViewById(R.id.xl)).getText().toString());
		} finally {
			// Removes the photo record and the cached file even on failure, so other tests start
			// without them.
			synchronized (Store.get()) {
				Store.get().records("busPhotos").remove(photo);
			}
			saved.delete();
		}
	}
}
