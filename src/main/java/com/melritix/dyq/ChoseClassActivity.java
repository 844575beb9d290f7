/*
 * Activity that only inflates the chose_class layout when created and sets up no data or
 * listeners.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class ChoseClassActivity extends Activity {
	private EditText mSearchEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_class);
	}
	
}
