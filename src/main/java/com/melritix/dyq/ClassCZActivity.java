package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Class assessment page opened from StudentExamActivity. Like its sibling assessment screens it
 * has no back end and only shows its layout.
 */
public class ClassCZActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_class);
	}
}
