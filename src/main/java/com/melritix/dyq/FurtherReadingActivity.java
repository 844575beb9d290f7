package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

/**
 * "拓展阅读" page of the home menus (menu index 22). It has no back end; it only shows the
 * further_reading layout.
 */
public class FurtherReadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.further_reading);

		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
