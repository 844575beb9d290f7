/*
 * Shows one class blog entry: its title, the qming text, an optional stuname plus isFam line, and
 * its images. The "Image" extra is a '#'-separated list whose first path is the top image. Each
 * image is looked up by file name in the ".TTS" folder of external storage; when it is missing,
 * getImage downloads it on a worker thread. Only the top image is ever shown; the others are just
 * downloaded into that folder.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.constant.ConstantsMethod;

import java.io.File;

public class WebClassDetailActivity extends Activity {
	TextView tvTitle;
	TextView tvStuname;
	ImageView topImage;
	TextView tvContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_classblog_items);
		initView();
		String title = getIntent().getStringExtra("name");
		String image = getIntent().getStringExtra("Image");
		String qming = getIntent().getStringExtra("qming");
		String stuname = getIntent().getStringExtra("stuname");
		String isFam = getIntent().getStringExtra("isFam");
		if (stuname != null && isFam != null) {
			tvStuname.setText(stuname + isFam);
			tvStuname.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(title);
		tvContext.setText(qming);

		// "Image" must be present. For "up/a.jpg#up/b.jpg" the top file is a.jpg, read from the
		// external storage's .TTS folder.
		String[] blogImage = image.split("#");
		String filePath = Environment.getExternalStorageDirectory()
				+ File.separator + ".TTS" + File.separator
				+ blogImage[0].substring(blogImage[0].lastIndexOf("/") + 1);
		File file = new File(filePath);
		if (file != null && file.exists()) {
			topImage.setImageDrawable(Drawable.createFromPath(file
					.getAbsolutePath()));
		} else {
			// getImage shows the top image once it has saved it.
			topImage.setTag(blogImage[0]);
			getImage(blogImage[0]);
		}
		
		// Prefetches every image after the first.
		getAnotherImage(blogImage);
	}
	
	void initView() {
		topImage = (ImageView) findViewById(R.id.cblog_iamges);
		tvTitle = (TextView) findViewById(R.id.web_cname);
		tvContext = (TextView) findViewById(R.id.web_ccontext);
		tvStuname = (TextView) findViewById(R.id.web_isname);
	}
	
	void getImage(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The first argument is the file name without its extension, "a" for
					// "up/a.jpg"; the second appends the relative url to a fixed server address.
					if (ConstantsMethod.downLoadImg((url.substring(
							url.lastIndexOf("/") + 1, url.lastIndexOf(".")))
							, "http://www.school-portal.example/" + url) && url.equals(topImage.getTag())) {
						final String path = Environment.getExternalStorageDirectory() + File.separator + ".TTS"
								+ File.separator + url.substring(url.lastIndexOf("/") + 1);
						// post moves the drawable change onto the UI thread.
						topImage.post(new Runnable() {
							public void run() {
								topImage.setImageDrawable(Drawable.createFromPath(path));
							}
						});
					}
				} catch (Exception e) {
					
				}
			}
		}).start();
	}

	void getAnotherImage(String[] blogImage) {
		// Starts at 1 because onCreate handles index 0; each missing file gets its own download
		// thread.
		for (int i = 1; i < blogImage.length; i++) {
			String filePath = Environment.getExternalStorageDirectory()
					+ File.separator + ".TTS" + File.separator
					+ blogImage[i].substring(blogImage[i].lastIndexOf("/") + 1);
			File file = new File(filePath);
			if (file == null || !file.exists()) {
				getImage(blogImage[i]);
			}
		}
	}
}
