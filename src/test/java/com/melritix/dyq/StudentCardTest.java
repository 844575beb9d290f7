/*
 * Walks a class teacher through the student-card screens: logging in, choosing a class, opening a
 * card, taking a photo through the camera screen, saving, uploading and paging to the next card.
 * Each step is checked against both the screen and the studentCards records in stubs.Store, which
 * card reads. Server failures are made with Host.swap and undone in finally blocks, so later tests
 * find the operations in place. The helpers tap, row and shown turn grid cells, list rows and
 * image views into values the assertions compare.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.dyq.card.StudentCardActivity;
import com.melritix.dyq.card.StudentItemActivity;
import com.melritix.dyq.card.Student_PhotoActivity;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** A class teacher's student ID cards, and a new card photo taken and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class StudentCardTest {

	/** Taps the grid cell of a menu item (its index in MenuConstants.menuName, 6 = student_cards). */
	static void tap(GridView g, int item) {
		// The adapter's items are menu indexes, not positions, so the loop searches for the
		// position whose item equals the index; when none matches, the test fails instead of
		// clicking nothing.
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (g.getAdapter().getItem(i).equals(item)) {
				// performItemClick needs a row view, so the adapter builds a fresh one for that
				// position.
				g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
				return;
			}
		throw new AssertionError("no item " + item);
	}

	static boolean waitFor(Callable<Boolean> c) throws Exception {
		// The boolean is returned so callers can assert on it.
		return Host.waitFor(c, 10000);
	}

	/** The rows of the card list as a person reads them: id, name, upload state, photo. */
	static String row(ListView list, int i) {
		// Adapter position 0 is not a student, so student i sits at i + 1; this is also why the
		// clicks below use position 1 for the first student.
		return Host.texts(list.getAdapter().getView(i + 1, null, list)).toString();
	}

	static JSONObject card(String studentId) {
		// Returns the first record with that studentId, or null when there is none, so reading a
		// field from a missing card fails at once.
		for (JSONObject o : Store.get().records("studentCards"))
			if (studentId.equals(o.optString("studentId")))
				return o;
		return null;
	}

	@Test
	public void teacherSeesTheClassCardsAndANewPhotoIsStoredAndShown() throws Exception {
		// External storage is marked mounted so that paths under it, such as the photo path
		// checked below, can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ApplicationActivity home = (ApplicationActivity) Host.login("wanglaoshi", "123456");
		// The login also starts a dialog screen; taking it off the queue lets the following
		// Host.next() return the card screen.
		assertEquals(ApplicationDialogActivity.class, Host.next().getClass());
		tap(home.gridview2, 6);
		tap(home.mainGridView, 6);
		final StudentCardActivity cards = (StudentCardActivity) Host.next();
		final Spinner classes = (Spinner) cards.findViewById(R.id.examine_spinner_class);
		final ListView list = (ListView) cards.findViewById(R.id.studentList);
		// the first class's cards are in before another class is chosen
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return classes.getAdapter() != null && classes.getAdapter().getCount() == 2 && list.getAdapter() != null;
			}
		}));
		// The class is picked by its name rather than by a fixed position in the spinner.
		for (int i = 0; i < 2; i++)
			if (classes.getAdapter().getItem(i).equals("三年级一班"))
				classes.setSelection(i);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 3 is the extra first row plus the class's two students, 李明 and 赵丽.
				return "三年级一班".equals(classes.getSelectedItem()) && list.getAdapter() != null
						&& list.getAdapter().getCount() == 3;
			}
		}));
		// Rows read id, name, upload state and photo: 李明's card already has an uploaded photo and
		// 赵丽's has none.
		assertEquals("[100201, 李明, 已上传, 有]", row(list, 0));
		assertEquals("[100202, 赵丽, 未上传, 无]", row(list, 1));
		// The old path is kept to prove later that the upload replaced it.
		String oldPhoto = card("100201").getString("selfPhoto");

		// 李明's card: take a new photo and keep it
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		StudentItemActivity item = (StudentItemActivity) Host.next();
		assertEquals("李明", ((TextView) item.findViewById(R.id.name)).getText().toString());
		item.findViewById(R.id.student_img).performClick();
		// The camera screen is started for a result, and its intent is kept so the result can be
		// handed back to the card below.
		Intent shoot = shadowOf(item).peekNextStartedActivityForResult().intent;
		Student_PhotoActivity camera = (Student_PhotoActivity) Host.next();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Robolectric never creates the surface, so each registered callback is given
		// surfaceCreated, as a real surface would trigger.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		// The photo button is pressed twice, and only after the second press must the camera
		// screen be finishing.
		camera.findViewById(R.id.stu_p_photo).performClick();
		camera.findViewById(R.id.stu_p_photo).performClick();
		assertTrue(camera.isFinishing());
		// the platform returns to the card: the result, then onResume
		shadowOf(item).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Robolectric does not resume the card by itself, so onResume is called after the result,
		// in the platform's order.
		new Instrumentation().callActivityOnResume(item);
		// The path joins the student id 100201 with stuCard.jpg under .TTS/DownloadPhoto in
		// external storage.
		String photo = Environment.getExternalStorageDirectory().getPath() + "/.TTS/DownloadPhoto/100201stuCard.jpg";
		assertEquals(photo, shown((ImageView) item.findViewById(R.id.student_img)));
		item.findViewById(R.id.card_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // the third type
		item.findViewById(R.id.done).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("保存成功");
			}
		}));

		// back on the list: an upload that can't reach the server is told as failed
		stubs.Soap.Op held = Host.swap(stubs.Soap.ASMX, "teacher_operationUploadFiles", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			cards.findViewById(R.id.but_s_simage).performClick();
			assertTrue(waitFor(() -> ShadowToast.showedToast("上传失败！")));
		} finally {
			stubs.Soap.add(stubs.Soap.ASMX, "teacher_operationUploadFiles", held);
		}
		// then uploads the new photo
		cards.findViewById(R.id.but_s_simage).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("上传成功！");
			}
		}));
		String stored = card("100201").getString("selfPhoto");
		// The stored path must differ from oldPhoto and start with upload/image/.
		assertTrue(stored, !stored.equals(oldPhoto) && stored.startsWith("upload/image/"));
		byte[] file = Store.get().file(stored);
		// The stored bytes must decode to an image with a positive width, so an empty or broken
		// upload fails here.
		assertTrue(ImageIO.read(new ByteArrayInputStream(file)).getWidth() > 0);
		assertEquals(3, card("100201").getInt("cardType")); // the upload keeps the type chosen on the card
		assertEquals("[100201, 李明, 已上传, 有]", row(list, 0));

		// the card shows the photo when opened again
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		StudentItemActivity again = (StudentItemActivity) Host.next();
		// The reopened card must show the very file the camera screen wrote.
		assertEquals(photo, shown((ImageView) again.findViewById(R.id.student_img)));

		// "next" saves the card shown (here a new type for 李明), then shows 赵丽's
		again.findViewById(R.id.card_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		again.findViewById(R.id.next).performClick();
		assertEquals("赵丽", ((TextView) again.findViewById(R.id.name)).getText().toString());
		// in the colours of 赵丽's card type (1), not those of the type just chosen for 李明
		Host.idle();
		assertEquals(again.getResources().getColor(R.color.title_layouts_s),
				((ColorDrawable) again.findViewById(R.id.layout_s_titlebg).getBackground()).getColor());
		// The save of 李明's card is polled for: clickOnItem(1) picks the second type, stored as 2,
		// just as item 2 was stored as 3 above.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card("100201").optInt("cardType") == 2;
			}
		}));
		// Paging to 赵丽's card leaves her record as it was: type 1 and an empty photo.
		assertEquals(1, card("100202").getInt("cardType"));
		assertEquals("", card("100202").getString("selfPhoto"));
	}

	@Test
	public void anErrorReplyForTheSchoolIsNotKeptSoTheNextOpenShowsTheSchool() throws Exception {
		ApplicationActivity home = (ApplicationActivity) Host.login("wanglaoshi", "123456");
		Host.next();
		// getSchoolInfo answers with Status 1, which the screen reports as a failed fetch through
		// the toast checked below.
		stubs.Soap.Op held = Host.swap(stubs.Soap.JAVA, "getSchoolInfo", c -> "{\"Status\":1}");
		try {
			tap(home.gridview2, 6);
			tap(home.mainGridView, 6);
			// The card screen opened during the error reply is finished at once, and only its
			// toast is checked.
			Host.next().finish();
			assertTrue(waitFor(() -> ShadowToast.showedToast("获取服务器数据失败,请检查网络！")));
		} finally {
			stubs.Soap.add(stubs.Soap.JAVA, "getSchoolInfo", held);
		}
		tap(home.mainGridView, 6);
		final StudentCardActivity cards = (StudentCardActivity) Host.next();
		// schoolName is private, so reflection reads it; it must hold the school's name, proving
		// the error reply was not kept and the name was fetched again.
		final java.lang.reflect.Field school = StudentCardActivity.class.getDeclaredField("schoolName");
		school.setAccessible(true);
		final ListView list = (ListView) cards.findViewById(R.id.studentList);
		assertTrue(waitFor(() -> "阳光实验小学".equals(school.get(cards)) && list.getAdapter() != null
				&& list.getAdapter().getCount() > 1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("阳光实验小学", ((TextView) Host.next().findViewById(R.id.school_name)).getText().toString());
	}

	/** The file the picture an ImageView shows was decoded from. */
	static String shown(ImageView v) {
		// getCreatedFromPath gives the file the bitmap was decoded from, and a drawable that is
		// not a BitmapDrawable fails the cast.
		return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath();
	}
}
