/*
 * Shows the fields of one SchoolBusOverDrive record, which the list screen passes as the
 * serializable "overDrive" extra; onCreate reads it, looks up five text views and fills them in
 * initData.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melritix.bean.SchoolBusOverDrive;

public class SchoolBusOverdriveDetailActivity extends Activity{

	private TextView tvBc;
	private TextView tvDate;
	private TextView tvTime;
	private TextView tvSpeed;
	private TextView tvDriver;
	private SchoolBusOverDrive overDrive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_overdrive_records_detail);
		overDrive = (SchoolBusOverDrive) getIntent().getSerializableExtra("overDrive");
		findView();
		initData();
	}

	void findView(){
		tvBc = (TextView) findViewById(R.id.bc);
		tvDriver = (TextView) findViewById(R.id.driver);
		tvDate = (TextView) findViewById(R.id.date);
		tvTime = (TextView) findViewById(R.id.time);
		tvSpeed = (TextView) findViewById(R.id.speed);
	}
	
	void initData(){
		// Called from onCreate on the UI thread, so runOnUiThread runs the block at once.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Without the extra the views keep the text from the layout.
				if(overDrive != null){
					tvBc.setText(overDrive.getNumberOfFlights());
					tvDriver.setText(overDrive.getDriver());
					tvDate.setText(overDrive.getDate());
					tvTime.setText(overDrive.getTime());
					tvSpeed.setText(overDrive.getSpeed());
				}
			}
		});
	}
	
}
