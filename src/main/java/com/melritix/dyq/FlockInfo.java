/*
 * Shows a group's name, slogan and ID in three text views. The values are read as strings from the
 * launching intent's extras, which must be present because the bundle is dereferenced directly.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

public class FlockInfo extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flock_info);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String flockName = bundle.getString("flockName");
		String flockSlogan = bundle.getString("flockSlogan");
		String flockID = bundle.getString("flockID");
		Log.i("InformationEdit",flockName);
		TextView flocknameTextView = (TextView)findViewById(R.id.flockName);
		TextView flocksloganTextView = (TextView)findViewById(R.id.flockSlogan);
		TextView flockIDTextView = (TextView)findViewById(R.id.flockID);
		// A missing key gives a null string, which is set on that text view.
		flockIDTextView.setText(flockID);
		flocknameTextView.setText(flockName);
		flocksloganTextView.setText(flockSlogan);
	}

}
