package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.melritix.constant.ConstantsMember;


/** The shared photo, file and image screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/** A teacher adds a photo from the camera screen and a file from the file manager to new homework. */
	@Test
	public void photoAndFileReturnToTheHomeworkForm() throws Exception {
		Activity list = HomeworkTest.menu(HomeworkTest.login("wanglaoshi"), 2);
		list.findViewById(R.id.title_bar_right).performClick();
		Activity form = Host.next();

		// the camera screen: the preview surface opens the camera, the snapshot item shoots, 保存 keeps it
		form.findViewById(R.id.release_homework_add_attachment_quetion_camera).performClick();
		Activity camera = Host.next();
		assertEquals(Photograph.class, camera.getClass());
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.sView);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// the user leaves the screen and comes back: the surface goes and comes, the camera opens again
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(preview.getHolder());
			c.surfaceCreated(preview.getHolder());
		}
		shadowOf(camera).clickMenuItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(camera.isFinishing());
		HomeworkTest.handBack(form, camera);

		// the file manager lists the card; a folder opens; a file over 1000 KB is refused
		File folder = new File(Environment.getExternalStorageDirectory(), "课件");
		folder.mkdirs();
		Files.write(new File(folder, "第二课.txt").toPath(), "生字".getBytes("UTF-8"));
		try (RandomAccessFile big = new RandomAccessFile(new File(folder, "录像.mp4"), "rw")) {
			big.setLength(1001 * 1024);
		}
		form.findViewById(R.id.release_homework_add_attachment_quetion_file).performClick();
		Activity files = Host.next();
		files.findViewById(R.id.file_manager_right_button).performClick();
		assertEquals("您还未选择附件，请选择附件！", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) files.findViewById(R.id.file_manager_listview);
		rows.performItemClick(HomeworkTest.row(rows, "课件"), rows.getPositionForView(HomeworkTest.row(rows, "课件")), 0);
		HomeworkTest.row(rows, "录像.mp4").findViewById(R.id.file_manager_item_checkbox).performClick();
		Host.idle();
		assertEquals("对不起，您选的文件太大，不能添加此附件！", ShadowToast.getTextOfLatestToast());
		HomeworkTest.row(rows, "第二课.txt").findViewById(R.id.file_manager_item_checkbox).performClick();
		files.findViewById(R.id.file_manager_right_button).performClick();
		assertTrue(files.isFinishing());
		HomeworkTest.handBack(form, files);

		// the form's question attachments: the new photo, then the file
		Adapter added = ((android.widget.AdapterView<?>) form.findViewById(R.id.release_homework_attachment_question)).getAdapter();
		assertEquals(2, added.getCount());
		// (Photograph saves under ConstantsMember.SDCardPath, fixed when that class loads; the host gives each test a new card folder)
		String photo = new File((String) added.getItem(0)).getName();
		assertTrue(photo, photo.startsWith("homework-") && new File(ConstantsMember.SDCardPath + "DCIM/Camera/" + photo).length() > 0);
		assertTrue(Host.texts(added.getView(0, null, null)).contains(photo.substring(0, 16) + "...."));
		assertEquals(new File(folder, "第二课.txt").getPath(), added.getItem(1));
		assertTrue(Host.texts(added.getView(1, null, null)).contains("第二课.txt"));
	}

}
