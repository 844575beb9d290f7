/*
 * Shows the details of one bus run, which arrives as a serializable extra under
 * "busNumberOfFlights". onCreate binds the views and then copies the run's fields into them.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melritix.bean.SchoolBusNumberOfFlights;

public class SchoolBusNumberOfFlightsDetailActivity extends Activity {

	/**
	 * tvXs shows the speed limit, tvStation the stops and tvStudent the riders.
	 */
	private TextView tvBc, tvStart, tvTime, tvEnd, tvFX, tvDriver, tvTeacher, tvXs, tvStation, tvStudent;
	private SchoolBusNumberOfFlights numberOfFlights = null;
	private SchoolBus_Value value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_number_of_flights_detail);
		
		value = SchoolBus_Value.getInstance();
		// This is null when the activity starts without the extra.
		this.numberOfFlights = (SchoolBusNumberOfFlights) this.getIntent()
				.getSerializableExtra("busNumberOfFlights");

		// findView must come first, because initData writes to the views it looks up.
		findView();
		initData();
	}

	void findView() {
		tvBc = (TextView) findViewById(R.id.bc);
		tvStart = (TextView) findViewById(R.id.start);
		tvTime = (TextView) findViewById(R.id.time);
		tvEnd = (TextView) findViewById(R.id.end);
		tvFX = (TextView) findViewById(R.id.fx);
		tvDriver = (TextView) findViewById(R.id.driver);
		tvTeacher = (TextView) findViewById(R.id.teacher);
		tvXs = (TextView) findViewById(R.id.xs);
		tvStation = (TextView) findViewById(R.id.station);
		tvStudent = (TextView) findViewById(R.id.student);
		// initData never writes a time, so the time view is hidden.
		tvTime.setVisibility(View.GONE);
	}

	void initData() {
		// onCreate already runs on the UI thread, so this runnable runs at once.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no extra, every view keeps its text from the layout.
				if (numberOfFlights != null) {
					tvBc.setText(numberOfFlights.getNumberOfFlights());
					tvStart.setText(numberOfFlights.getStart());
					tvEnd.setText(numberOfFlights.getEnd());
					tvFX.setText(numberOfFlights.getDirection());
					tvDriver.setText(numberOfFlights.getDriver());
					tvTeacher.setText(numberOfFlights.getTeacher());
					tvXs.setText(numberOfFlights.getSpeedLimit());
					tvStation.setText(numberOfFlights.getStations());
					tvStudent.setText(numberOfFlights.getStudents());
				}
			}
		});
	}
}
