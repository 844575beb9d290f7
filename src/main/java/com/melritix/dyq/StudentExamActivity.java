/*
 * Shows the cz_stukh layout with no title bar, and its s_addresslist_top button opens
 * ClassCZActivity.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class StudentExamActivity extends Activity{
	Button butAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz_stukh);
		
		butAdd=(Button)findViewById(R.id.s_addresslist_top);
		butAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudentExamActivity.this, ClassCZActivity.class);
				startActivity(intent);
			}
		});
	}
	
}
