/*
 * Shows every field of one boarding record that the records list passes in under the "record"
 * extra. onCreate must call findView before initData, because initData writes into those views. If
 * the extra is missing, the views keep their layout text.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melritix.bean.SchoolBusGettingRecords;

public class SchoolBusRecordsDetailActivity extends Activity {
	private TextView tvName;
	private TextView tvBc;
	private TextView tvDate;
	private TextView tvStart;
	private TextView tvStartTime;
	private TextView tvEnd;
	private TextView tvEndTime;
	private SchoolBusGettingRecords records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_getting_records_detail);
		records = (SchoolBusGettingRecords) getIntent().getSerializableExtra(
				"record");
		findView();
		initData();

	}

	void findView() {
		tvName = (TextView) findViewById(R.id.name);
		tvBc = (TextView) findViewById(R.id.bc);
		tvDate = (TextView) findViewById(R.id.date);
		tvStart = (TextView) findViewById(R.id.start);
		tvStartTime = (TextView) findViewById(R.id.start_time);
		tvEnd = (TextView) findViewById(R.id.end);
		tvEndTime = (TextView) findViewById(R.id.end_time);
	}

	void initData() {
		// initData is called from onCreate on the UI thread, so this runnable runs at once rather
		// than being queued.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (records != null) {
					tvName.setText(records.getName());
					tvBc.setText(records.getNumberOfFlights());
					tvDate.setText(records.getDate());
					tvStart.setText(records.getStart());
					tvStartTime.setText(records.getStart_time());
					// End and end time are blank for a trip with no arrival, and a null value is
					// also shown as empty text.
					tvEnd.setText(records.getEnd() == null ? "" : records
							.getEnd());
					tvEndTime
							.setText(records.getEnd_time() == null ? "" : records
									.getEnd_time());
				}
			}
		});
	}
}
