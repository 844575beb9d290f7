/*
 * Renders the first screen the app launches into, using Robolectric's native graphics, prints its
 * class and visible texts, and writes a PNG screenshot for a person to look at; nothing is
 * asserted.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher screen in Robolectric, prints its texts and saves a screenshot.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Host.launch();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : Host.texts(root))
			System.out.println("  " + text);
		// The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The start.screenshot system property overrides the output path, and mkdirs creates its
		// folder when absent.
		File file = new File(System.getProperty("start.screenshot", "target/start/login.png"));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
