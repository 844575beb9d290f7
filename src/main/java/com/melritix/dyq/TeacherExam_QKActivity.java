package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Assessment situation page opened from TeacherExamDetialActivity. Like its sibling assessment
 * screens it has no back end and only shows its layout.
 */
public class TeacherExam_QKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_kh);
	}
}
