/*
 * Shows a screen with three tappable panels, and each panel opens TeacherExamDetialActivity with
 * no extras, so all three lead to the same detail screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class TeacherExamActivity extends Activity {

	LinearLayout layone,laytwo,laythree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cz_teakh);
		layone=(LinearLayout)findViewById(R.id.layout_one_kh);
		laytwo=(LinearLayout)findViewById(R.id.layout_two_kh);
		laythree=(LinearLayout)findViewById(R.id.layout_three_kh);
		// The three listeners are identical; the panels differ only in the layout ids they are
		// found by.
		layone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TeacherExamActivity.this,TeacherExamDetialActivity.class));
				
			}
		});
		laytwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TeacherExamActivity.this,TeacherExamDetialActivity.class));
				
			}
		});
		laythree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TeacherExamActivity.this,TeacherExamDetialActivity.class));
				
			}
		});
		
	}

}
