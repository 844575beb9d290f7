/*
 * Shows the teacher exam detail layout without a title bar, and its single button opens
 * TeacherExam_QKActivity.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

/**
 * 老师考核详细活动页面
 */
public class TeacherExamDetialActivity extends Activity {
	Button but_d;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_khdetial);
		but_d = (Button) findViewById(R.id.kh_examdetial);
		but_d.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TeacherExamDetialActivity.this,
						TeacherExam_QKActivity.class));
			}
		});
	}
}
