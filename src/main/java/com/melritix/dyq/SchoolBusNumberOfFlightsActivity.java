package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.melritix.bean.SchoolBusNumberOfFlights;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.SchoolBusNumberOfFlightsAdapter;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists today's bus runs for the logged-in user's school. Rows are keyed by run number, and
 * tapping a row opens the detail screen for that run.
 */
public class SchoolBusNumberOfFlightsActivity extends Activity {

	private PullToRefreshListView listView;

	private SchoolBusNumberOfFlightsAdapter numberOfFlightsAdapter;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	private HashMap<String, String> detailMap;
	/**
	 * Keyed by run number (field 1 of each record). A later record with the same number replaces
	 * the earlier one, so duplicates show once.
	 */
	private HashMap<String, SchoolBusNumberOfFlights> numberOfFlights = new HashMap<String, SchoolBusNumberOfFlights>();

	private SysVars sysVars;
	private SharedPreferences preferences;
	String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_number_of_flights);

		sysVars = (SysVars) this.getApplication();
		preferences = getSharedPreferences("schoolbusValue", Context.MODE_PRIVATE);
		// Server queries use today's date, fixed when the screen is created. A screen left open
		// past midnight keeps asking for the old day.
		dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		findView();
		setListener();
		getData();
	}

	void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.schoolbus_list);

	}

	void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SchoolBusNumberOfFlightsActivity.this,
						SchoolBusNumberOfFlightsDetailActivity.class);
				TextView tvBc = (TextView) view.findViewById(R.id.bc);
				// The row's "bc" text is used as the map key. This works only because the adapter
				// shows the run number there. If that text changes, the lookup returns null, and
				// the detail screen shows nothing.
				intent.putExtra("busNumberOfFlights", numberOfFlights.get(tvBc.getText()));
				startActivity(intent);
			}

		});
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The web call runs in the background step. The reply is parsed in
				// onPostExecute, on the UI thread.
				new AsyncTask<String, String, String>() {
					protected String doInBackground(String... params) {
						try {
							return WebService.getVehicleLineTimesList(sysVars.loginUser.getSchoolID(), dateStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String resultStr) {
						try {
							System.err.println("online");
							System.err.println(resultStr);
							// A reply is used only if it contains "$". Otherwise the cache and map
							// are left untouched and the old rows stay.
							if (resultStr != null && !resultStr.equals("") && resultStr.contains("$")) {
								Editor editor = preferences.edit();
								editor.putString("numberOfFlights", resultStr);
								editor.putString("numberOfFlightsKey", sysVars.loginUser.getSchoolID() + "|" + dateStr);
								editor.commit();
								synchronized (numberOfFlights) {
									numberOfFlights.clear();
								}
								// Records are separated by "$%^" and fields by "!@#". Field 0 is
								// not read.
								String[] temp = resultStr.split("\\$\\%\\^");
								for (int i = 0; i < temp.length; i++) {
									String[] detail = temp[i].split("\\!\\@\\#");
									// A line without stops or riders ends after field 7, so field 8
									// is read only when present.
									if (detail.length >= 8) {
										SchoolBusNumberOfFlights busNumberOfFlights = new SchoolBusNumberOfFlights();
										busNumberOfFlights.setNumberOfFlights(detail[1]);
										busNumberOfFlights.setStart(detail[2]);
										busNumberOfFlights.setEnd(detail[3]);
										busNumberOfFlights.setDirection(detail[4]);
										busNumberOfFlights.setDriver(detail[6]);
										busNumberOfFlights.setTeacher(detail[7]);
										busNumberOfFlights.setSpeedLimit(detail[5]);
										busNumberOfFlights.setStations(detail.length > 8 ? detail[8] : "");
										try {
											// A record with only 9 fields has no student list. It
											// shows the fixed "no students on this line" text
											// instead.
											busNumberOfFlights.setStudents(detail[9]);
										} catch (Exception e) {
											busNumberOfFlights.setStudents("该线路还没有学生");
										}
										synchronized (numberOfFlights) {
											numberOfFlights.put(detail[1], busNumberOfFlights);
										}
									}
								}
								refresh();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The list is rebuilt after refresh() because refresh posts its own
						// rebuild to run later. If the first load never created the adapter,
						// there is nothing to notify here.
						fillList();
						if (numberOfFlightsAdapter != null) {
							numberOfFlightsAdapter.notifyDataSetChanged();
						}
						// This always runs, even after a failed call, so the pull indicator is
						// always cleared.
						listView.onRefreshComplete();
					}
				}.execute("");
			}
		});
	}

	void getData() {
		// A cached reply is preferred. The server is called only when nothing was saved for this
		// school and day, so reopening the screen that day shows the cached data until the user
		// pulls to refresh.
		final String numberOfFlightsStr = preferences.getString("numberOfFlights", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a plain thread. The numberOfFlights map is filled here and read on
					// the UI thread in refresh(), locked on the map for each access.
					if (!Thread.currentThread().isInterrupted()) {
						String resultStr;
						String cacheKey = sysVars.loginUser.getSchoolID() + "|" + dateStr;
						if (numberOfFlightsStr.equals("") || !cacheKey.equals(preferences.getString("numberOfFlightsKey", ""))) {
							System.err.println("online");
							resultStr = WebService.getVehicleLineTimesList(sysVars.loginUser.getSchoolID(), dateStr);
						} else {
							resultStr = numberOfFlightsStr;
						}
						System.err.println(resultStr);
						if (!resultStr.equals("") && resultStr.contains("$")) {
							Editor editor = preferences.edit();
							editor.putString("numberOfFlights", resultStr);
							editor.putString("numberOfFlightsKey", cacheKey);
							// Writing back a cached string is harmless. It just stores the same
							// value again.
							editor.commit();
							String[] temp = resultStr.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								String[] detail = temp[i].split("\\!\\@\\#");
								if (detail.length >= 8) {
									SchoolBusNumberOfFlights busNumberOfFlights = new SchoolBusNumberOfFlights();
									busNumberOfFlights.setNumberOfFlights(detail[1]);
									busNumberOfFlights.setStart(detail[2]);
									busNumberOfFlights.setEnd(detail[3]);
									busNumberOfFlights.setDirection(detail[4]);
									busNumberOfFlights.setDriver(detail[6]);
									busNumberOfFlights.setTeacher(detail[7]);
									busNumberOfFlights.setSpeedLimit(detail[5]);
									busNumberOfFlights.setStations(detail.length > 8 ? detail[8] : "");
									try {
										busNumberOfFlights.setStudents(detail[9]);
									} catch (Exception e) {
										busNumberOfFlights.setStudents("该线路还没有学生");
									}
									synchronized (numberOfFlights) {
										numberOfFlights.put(detail[1], busNumberOfFlights);
									}
								}
							}
							refresh();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/** Rebuilds the rows from the map, on the UI thread; the map is locked while it is read. */
	void fillList() {
		list.clear();
		synchronized (numberOfFlights) {
			Iterator<String> it = numberOfFlights.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				SchoolBusNumberOfFlights busNumberOfFlights = numberOfFlights.get(key);
				detailMap = new HashMap<String, String>();
				detailMap.put("bc", busNumberOfFlights.getNumberOfFlights());
				detailMap.put("start", busNumberOfFlights.getStart());
				detailMap.put("end", busNumberOfFlights.getEnd());
				detailMap.put("teacher", busNumberOfFlights.getTeacher());
				list.add(detailMap);
			}
		}
	}

	/**
	 * The row list is rebuilt from the map each time. The adapter is created only on the first
	 * call and keeps the same list object, which later calls refill.
	 */
	void refresh() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				fillList();
				if (numberOfFlightsAdapter == null) {
					numberOfFlightsAdapter = new SchoolBusNumberOfFlightsAdapter(SchoolBusNumberOfFlightsActivity.this,
							list);
					listView.setAdapter(numberOfFlightsAdapter);
				}
				numberOfFlightsAdapter.notifyDataSetChanged();
			}
		});
	}
}
