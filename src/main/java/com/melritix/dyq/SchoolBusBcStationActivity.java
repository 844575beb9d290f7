/*
 * Shows, for one school-bus route and one day, a timeline of the route's stops with their arrival
 * and departure times, and a grid of the route's students with photo and boarding status. onCreate
 * reads the last raw replies for this login from SharedPreferences, and initXl starts the chain.
 * It parses the route list, builds the route picker, picks a route and calls loadData. loadData
 * runs a Timer task that fetches stop times, stores them and posts a refresh, then starts
 * loadStudent, which fills the grid. Background threads reach the UI only through handler messages
 * or runOnUiThread. The isFrist flag lets the cached replies stand in for the web service until
 * the first student load.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback because handler is built with this activity, so every message posted
 * from the timer and worker threads lands in handleMessage on the main thread.
 */
public class SchoolBusBcStationActivity extends Activity implements Callback {
	ListView listView;
	ImageView handleImage;
	TextView tvXl, tvDate;
	SlidingDrawer slidingDrawer;
	LinearLayout btn2, btn3;
	ImageButton menu;
	Handler handler;
	Timer timer;
	/**
	 * Rows for the stop ListView, rebuilt by refresh from stationList. RecordRingtoneAdapter keeps
	 * this same list object, so clearing and refilling it keeps the adapter bound.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Shared with the grid Adapter through setList. Its contents are replaced only on the UI
	 * thread, in loadStudent's runOnUiThread block.
	 */
	ArrayList<HashMap<String, String>> studentList = new ArrayList<HashMap<String, String>>();
	/**
	 * Each entry holds three strings in fixed order: stop name, arrival time, departure time.
	 * refresh reads them by index 0, 1 and 2.
	 */
	ArrayList<ArrayList<String>> stationList = new ArrayList<ArrayList<String>>();
	Adapter adapterGridView;
	RecordRingtoneAdapter adapter;
	private ProgressDialog myDialog;
	private GridView gridView;
	private Builder bcDialog;
	private Builder xlDialog;
	SysVars sysVars;
	private String xlId;
	private List<String> idList = new ArrayList<String>();
	private List<String> bcList = new ArrayList<String>();
	/**
	 * xlIdList and xlList are parallel: index i holds a route id and its display name, and the
	 * picker's which index reads both.
	 */
	private List<String> xlIdList = new ArrayList<String>();
	private List<String> xlList = new ArrayList<String>();
	/**
	 * Raw replies read once in onCreate; a non-empty value means an earlier session saved that
	 * reply for this login.
	 */
	String xlStr, xlStationStr, xlStudentStr;
	/**
	 * True until loadStudent has fetched its first reply; while true and not assigned, the cached
	 * strings replace the web calls, and Adapter collects students that lack photos.
	 */
	private boolean isFrist = true;
	SharedPreferences preferences;

	final int MSG_FOR_LOAD_SUCCESS = 0x0001;
	final int MSG_FOR_STUDENT = 0x0002;
	final int MSG_FOR_DOWNLOAD_IMG = 0x0003;
	/**
	 * DATE is a dialog id for showDialog and onCreateDialog, not a handler message, though it
	 * shares the numbering.
	 */
	final int DATE = 0x0004;
	final int MSG_WHAT_FOR_CHANGE_DATE = 0x0005;
	final int MSG_WHAT_FOR_SHOW_DIALOG = 0x0006;
	final int MSG_WHAT_FOR_UNSHOW_DIALOG = 0x0007;
	final int MSG_WHAT_FOR_UNSHOW_DIALOG_ERROR = 0x0008;
	final int MSG_WHAT_FOR_NOT_DATA_ERROR = 0x0009;
	int listViewSelect = 0;
	/**
	 * Kept in yyyy-MM-dd form; it is sent to both web queries and compared with today's date to
	 * decide whether loadData polls.
	 */
	private String dateStr;
	/**
	 * Comes from the "assign" extra; when true the cache is skipped and the route and date are
	 * taken from the intent.
	 */
	private boolean isAssign = false;
	private String finalResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_bc_station);
		sysVars = (SysVars) this.getApplication();
		// Must exist before any worker thread starts, since every thread posts its results through
		// it.
		handler = new Handler(this);
		xlId = getIntent().getStringExtra("xlId");
		isAssign = getIntent().getBooleanExtra("assign", false);
		preferences = getSharedPreferences("schoolbusValue", MODE_PRIVATE);
		// Every cache key is a fixed prefix plus the login id, so a login id "u7" reads "xlu7",
		// "xlStationu7" and "xlStudentu7"; separate users never share cached replies.
		xlStr = preferences.getString("xl" + sysVars.loginUser.getLoginId(), "");
		xlStationStr = preferences.getString("xlStation"
				+ sysVars.loginUser.getLoginId(), "");
		xlStudentStr = preferences.getString("xlStudent"
				+ sysVars.loginUser.getLoginId(), "");
		// findView must come before setListener, which attaches listeners to the views it finds.
		// initXl then starts the chain that ends in loadData.
		findView();
		setListener();
		initXl();
		// Posted, not shown directly, so the dialog appears once onCreate returns. Later UNSHOW
		// messages from the loaders dismiss it.
		handler.sendEmptyMessage(MSG_WHAT_FOR_SHOW_DIALOG);

	}

	void findView() {
		listView = (ListView) findViewById(R.id.station_list);
		listView.setDivider(null);
		btn2 = (LinearLayout) findViewById(R.id.locus);
		btn3 = (LinearLayout) findViewById(R.id.location);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		handleImage = (ImageView) findViewById(R.id.handle_image);
		tvXl = (TextView) findViewById(R.id.xl);
		tvDate = (TextView) findViewById(R.id.bc);
		// Starts on today's date; dateStr is copied from the label so the two agree until a date
		// is picked or restored.
		tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		dateStr = tvDate.getText().toString();
		menu = (ImageButton) findViewById(R.id.menuBtn);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	void setListener() {
		// Opens the track screen in "isBc" mode with the current route and date, and closes this
		// screen.
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SchoolBusBcStationActivity.this,
						SchoolBusLocusActivity.class).putExtra("isBc", true)
						.putExtra("xlId", xlId).putExtra("date", dateStr));
				finish();
			}
		});

		// Opens the same screen with "isLocation" set as well; this screen is closed too.
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SchoolBusBcStationActivity.this,
						SchoolBusLocusActivity.class).putExtra("isBc", true)
						.putExtra("isLocation", true).putExtra("xlId", xlId)
						.putExtra("date", dateStr));
				finish();
			}
		});

		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				handleImage.setImageResource(R.drawable.lyrics_handle_expand);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				handleImage
						.setImageResource(R.drawable.lyrics_handle_shrinkdrawable);
			}
		});

		// xlDialog stays null until a route list has been parsed, so taps before then do nothing.
		tvXl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xlDialog != null) {
					xlDialog.show();
				}
			}
		});

		tvDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Activity-managed dialog: onCreateDialog builds the date picker on the first
				// call, and later calls reuse it.
				showDialog(DATE);
			}
		});

		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] items = new String[] { "线路详细", "运行报告", "乘车记录", "超速记录",
						"照片监控" };
				new AlertDialog.Builder(SchoolBusBcStationActivity.this)
						.setTitle("功能:")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// Each menu index 0 to 4 opens one screen. Any other index leaves
								// intent null, so nothing starts.
								switch (which) {
								case 0:
									intent = new Intent(
											SchoolBusBcStationActivity.this,
											SchoolBusNumberOfFlightsActivity.class);
									break;
								case 1:
									intent = new Intent(
											SchoolBusBcStationActivity.this,
											SchoolBusReportActivity.class);
									break;
								case 2:
									intent = new Intent(
											SchoolBusBcStationActivity.this,
											SchoolBusRecordsSearchAvtivity.class);
									break;
								case 3:
									intent = new Intent(
											SchoolBusBcStationActivity.this,
											SchoolBusOverdriveActivity.class);
									break;
								case 4:
									intent = new Intent(
											SchoolBusBcStationActivity.this,
											SchoolBusImagesActivity.class);
									break;

								default:
									break;
								}
								if (intent != null) {
									startActivity(intent);
								}
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
	}

	/**
	 * Cancels the previous timer first, so only one station-polling task runs at a time, even when
	 * route or date change quickly.
	 */
	void loadData() {
		if (timer != null) {
			timer.cancel();
		}
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				try {
					String result = "";
					// Uses the cached stop reply only on the first load of an unassigned visit;
					// every later run, including each 30-second repeat, calls the web service.
					if (!xlStationStr.equals("") && isFrist && !isAssign) {
						result = xlStationStr;
						System.err.println("local");
					} else {
						result = WebService.get_Stop_Name_Date(xlId, dateStr);

					}
					System.err.println("loadData:" + result);
					// A reply counts as valid only if non-empty and containing "$". Otherwise
					// stationList keeps its old rows, yet the success message below still redraws
					// them.
					if (!result.equals("") && result.contains("$")) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"xlStation" + sysVars.loginUser.getLoginId(),
								result);
						// Saves the date, route id and shown route name with the reply; initXl
						// reads these to restore the same view on the next launch.
						editor.putString(
								"xlStationDate"
										+ sysVars.loginUser.getLoginId(),
								dateStr);
						editor.putString(
								"xlStationId" + sysVars.loginUser.getLoginId(),
								xlId);
						editor.putString("xlStationName"
								+ sysVars.loginUser.getLoginId(), tvXl.getText()
								.toString());
						editor.commit();
						String[] temp = result
								.split("\\^\\@\\@\\^");
						stationList.clear();
						// The loop stops at length - 1, so the piece after the last "^@@^"
						// separator is dropped: "A^@@^B^@@^x" yields the two stops A and B.
						for (int i = 0; i < temp.length - 1; i++) {
							// Fields are comma-separated: index 1 is the stop name and index 2 a
							// "start---end" time pair; index 0 is not read. A shorter record
							// throws and ends in the error toast.
							String[] detail = temp[i]
									.split(",");
							ArrayList<String> tempList = new ArrayList<String>();
							tempList.add(detail[1]);
							String[] time = detail[2].split("---");
							// A date-time value keeps only the time after the space, cut before
							// its last colon: "d 08:15:30" becomes "08:15". A value without a
							// space is used unchanged.
							tempList.add(time[0].contains(" ") ? time[0]
									.split(" ")[1].substring(
											0,
											time[0].split(" ")[1]
													.lastIndexOf(":")) : time[0]);
							tempList.add(time[1].contains(" ") ? time[1]
									.split(" ")[1].substring(
											0,
											time[1].split(" ")[1]
													.lastIndexOf(":")) : time[1]);
							stationList.add(tempList);
						}
					}
					// The refresh is posted before the dismiss, so the list is filled when the
					// dialog closes. Students load again on every timer run.
					handler.sendEmptyMessage(MSG_FOR_LOAD_SUCCESS);
					handler.sendEmptyMessage(MSG_WHAT_FOR_UNSHOW_DIALOG);
					loadStudent();

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_WHAT_FOR_UNSHOW_DIALOG_ERROR);
				}
			}
		};
		// A new Timer is needed each time, because a cancelled Timer cannot schedule tasks again.
		timer = new Timer();
		// today's data is refreshed every 30 seconds, other days load once
		if (dateStr.equals(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()))
				&& xlId != null && !xlId.equals("")) {
			// Polls every 30000 ms only for today's date with a non-empty route id; any other date
			// loads once.
			timer.schedule(task, 0, 30000);
		} else {
			timer.schedule(task, 0);
		}
	}

	void loadStudent() {
		// Each call starts a new thread, so overlapping timer runs can fetch students at the same
		// time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					if (!xlStudentStr.equals("") && isFrist && !isAssign) {
						result = xlStudentStr;
						System.err.println("localStudent");
					} else {
						result = WebService.get_Student_IsDown(xlId, dateStr);

					}
					// Cleared only after a reply has been obtained, so a failed first fetch leaves
					// the cache in use. From here on Adapter no longer adds ids to noImgId.
					isFrist = false;
					System.err.println("loadStudent:" + result);
					// A reply that is empty or has no "$" empties the grid; a malformed record throws
					// and leaves the grid as it was. The list is swapped on the UI thread.
					final ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
					if (!result.equals("") && result.contains("$")) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"xlStudent" + sysVars.loginUser.getLoginId(),
								result);
						editor.commit();
						String[] temp = result
								.split("\\$\\%\\^");
						// Records are split on "$%^" and fields on "!@#". Field 0 is the id, 1 the
						// name, 2 the class and 3 the status text.
						for (int i = 0; i < temp.length; i++) {
							String[] detail = temp[i]
									.split("\\!\\@\\#");
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("id", detail[0]);
							hashMap.put("name", detail[1]);
							hashMap.put("status", detail[3]);
							hashMap.put("class", detail[2]);
							newList.add(hashMap);
						}
					}
					// The shared list is swapped on the UI thread before the grid is told to
					// redraw, so the adapter never reads a half-built list.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							studentList.clear();
							studentList.addAll(newList);
							handler.sendEmptyMessage(MSG_FOR_STUDENT);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void initXl() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Checked once at the start; nothing here interrupts the thread, so the check only
				// returns early if the thread was interrupted before run began.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				try {
					String result;
					// Same rule as loadData: the cached route list is used only on the first load
					// of an unassigned visit.
					if (!xlStr.equals("") && isFrist && !isAssign) {
						result = xlStr;
						System.err.println("localXL");
					} else {
						result = WebService
								.getFlockListT_VehicleLineInfo(sysVars.loginUser
										.getSchoolID());
					}
					System.err.println(result);
					if (!result.equals("") && result.contains("$")) {
						xlIdList.clear();
						xlList.clear();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"xl" + sysVars.loginUser.getLoginId(), result);
						editor.commit();
						// A valid reply yields at least one record, so xlIdList.get(0) below has
						// an entry. A record without a "!@#" field separator throws and ends in
						// the error toast.
						String[] temp = result
								.split("\\$\\%\\^");
						for (int i = 0; i < temp.length; i++) {
							String[] detail = temp[i]
									.split("\\!\\@\\#");
							xlIdList.add(detail[0]);
							xlList.add(detail[1]);
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The picker's items come from xlList at build time, and a click
								// reads both parallel lists by the same index.
								xlDialog = new AlertDialog.Builder(
										SchoolBusBcStationActivity.this)
										.setTitle("线路:")
										.setItems(
												xlList.toArray(new String[0]),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Picking a route changes the current id and label,
														// restarts loadData and its timer, and shows the
														// progress dialog.
														xlId = xlIdList
																.get(which);
														tvXl.setText(xlList
																.get(which));
														loadData();
														handler.sendEmptyMessage(MSG_WHAT_FOR_SHOW_DIALOG);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								// In assign mode the route from the intent is looked up by id, and
								// the date comes from the intent's "date" extra. If no id matches,
								// the label and dateStr are left as they were.
								if (isAssign) {
									for (int i = 0; i < xlIdList.size(); i++) {
										if (xlIdList.get(i).equals(xlId)) {
											tvXl.setText(xlList.get(i));
											dateStr = getIntent()
													.getStringExtra("date");
											tvDate.setText(dateStr);
											break;
										}
									}
								} else {
									// With no saved stops the first route is shown on today's
									// date. Otherwise the last route, name and date saved by
									// loadData are restored; a past date then loads once without
									// polling.
									if (xlStationStr.equals("")) {
										xlId = xlIdList.get(0);
										tvXl.setText(xlList.get(0));
									} else {
										xlId = preferences
												.getString(
														"xlStationId"
																+ sysVars.loginUser
																		.getLoginId(),
														"");
										tvXl.setText(preferences
												.getString(
														"xlStationName"
																+ sysVars.loginUser
																		.getLoginId(),
														""));
										dateStr = preferences
												.getString(
														"xlStationDate"
																+ sysVars.loginUser
																		.getLoginId(),
														"");
										tvDate.setText(dateStr);
									}
								}
								loadData();
							}
						});
					} else {
						// A reply with no "$" means the school has no bus data; the toast explains
						// this and the dialog is dismissed.
						handler.sendEmptyMessage(MSG_WHAT_FOR_NOT_DATA_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_WHAT_FOR_UNSHOW_DIALOG_ERROR);
				} finally {
					// Runs on every path, whether the list came from the cache, the web service or
					// failed, so a fresh route list is always requested afterwards.
					updateXl();
				}
			}
		}).start();
	}

	/**
	 * Always calls the web service and stores the reply. It rebuilds the route lists and the
	 * picker, but leaves xlId, the labels and the loaded data alone.
	 */
	void updateXl() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				try {
					String result = WebService
							.getFlockListT_VehicleLineInfo(sysVars.loginUser
									.getSchoolID());
					System.err.println("updateXl");
					System.err.println(result);
					if (!result.equals("") && result.contains("$")) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"xl" + sysVars.loginUser.getLoginId(), result);
						editor.commit();
						// Final so the UI-thread block can read it; the split happens here and the
						// field parsing on the UI thread.
						final String[] temp = result
								.split("\\$\\%\\^");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The lists are rebuilt on the UI thread, where initXl's
								// picker reads them.
								xlIdList.clear();
								xlList.clear();
								for (int i = 0; i < temp.length; i++) {
									String[] detail = temp[i]
											.split("\\!\\@\\#");
									xlIdList.add(detail[0]);
									xlList.add(detail[1]);
								}
								xlDialog = new AlertDialog.Builder(
										SchoolBusBcStationActivity.this)
										.setTitle("线路:")
										.setItems(
												xlList.toArray(new String[0]),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														xlId = xlIdList
																.get(which);
														tvXl.setText(xlList
																.get(which));
														loadData();
														handler.sendEmptyMessage(MSG_WHAT_FOR_SHOW_DIALOG);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_WHAT_FOR_UNSHOW_DIALOG_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Rebuilds the rows from stationList on the main thread. The status value cycles with the row:
	 * rows 0 to 4 get 1, 2, 3, 0, 1.
	 */
	void refresh() {
		list.clear();
		for (int i = 0; i < stationList.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("name", stationList.get(i).get(0));
			hashMap.put("in", stationList.get(i).get(1));
			hashMap.put("out", stationList.get(i).get(2));
			hashMap.put("status", String.valueOf((i + 1) % 4));
			list.add(hashMap);
		}
		// The adapter is created on the first refresh; later refreshes only notify it, since it
		// holds the same list.
		if (adapter == null) {
			adapter = new RecordRingtoneAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Scrolls to the last station that has a recorded time.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get("in").contains(":")
					|| list.get(i).get("out").contains(":")) {
				listView.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Ids of students with no local photo. Adapter.getView adds each id once while isFrist is
	 * true, and getImage reads them.
	 */
	List<String> noImgId = new ArrayList<String>();

	/**
	 * For each collected id it requests the person's record and passes field 0 and field 14 of
	 * each record to downLoadImgWeb. After a valid reply it clears the ids and redraws the grid.
	 * Any exception ends the loop silently.
	 */
	void getImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (String id : noImgId) {
						String result = WebService.getPersonal_Info(
								"read_u_user", "http://service.example/read_u_user",
								id);
						System.err.println(result);
						if (!result.equals("") && result.contains("$")) {
							String[] temp = result.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								String[] detail = temp[i].split("\\!\\@\\#");
								System.err.println(detail);
								ConstantsMethod.downLoadImgWeb(detail[0],
										"http://www.campus.example/" + detail[14]);
							}
							noImgId.clear();
							handler.sendEmptyMessage(MSG_FOR_STUDENT);
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	// returns a grayscale copy of the drawable's bitmap
	Bitmap changeBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// The drawable must be a BitmapDrawable or this cast throws; the grid's getView catches
		// that inside its try block.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap newBitmap = bd.getBitmap();
		int width = newBitmap.getWidth();
		int height = newBitmap.getHeight();
		bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// cm1 starts as the identity, and concatenating cm2, with saturation 0, makes it a pure
		// grayscale matrix. The copy keeps the source's width and height.
		ColorMatrix cm1 = new ColorMatrix();
		ColorMatrix cm2 = new ColorMatrix();
		ColorMatrix cm = new ColorMatrix();
		cm1.reset();
		cm2.reset();
		cm2.setSaturation(0);
		cm1.postConcat(cm2);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm1);
		paint.setColorFilter(filter);
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_FOR_SHOW_DIALOG:
			// Each SHOW message creates a new dialog and stores it in myDialog, and the dismiss
			// cases close whichever dialog was stored last.
			myDialog = ProgressDialog.show(this, "", "数据加载中...", true, true);
			myDialog.setCanceledOnTouchOutside(false);
			break;
		case MSG_FOR_LOAD_SUCCESS:
			refresh();
			break;
		case MSG_WHAT_FOR_CHANGE_DATE:
			// A picked date updates the label, then shows the dialog and reloads, which also
			// decides again whether to poll.
			tvDate.setText(dateStr);
			handler.sendEmptyMessage(MSG_WHAT_FOR_SHOW_DIALOG);
			loadData();
			break;
		case MSG_WHAT_FOR_UNSHOW_DIALOG:
			myDialog.dismiss();
			break;
		case MSG_WHAT_FOR_UNSHOW_DIALOG_ERROR:
			Toast.makeText(this, "网络异常，数据加载失败", Toast.LENGTH_LONG).show();
			myDialog.dismiss();
			break;
		case MSG_WHAT_FOR_NOT_DATA_ERROR:
			Toast.makeText(this, "贵学校目前没有校车数据", Toast.LENGTH_LONG).show();
			myDialog.dismiss();
			break;
		case MSG_FOR_STUDENT:
			// Adapter's constructor ignores its list argument, so setList must follow or the grid
			// stays empty. Once created, the adapter only needs a notify, because it holds
			// studentList itself.
			if (adapterGridView == null) {
				adapterGridView = new Adapter(this, studentList);
				gridView.setAdapter(adapterGridView);
				adapterGridView.setList(studentList);
			}
			adapterGridView.notifyDataSetChanged();
			break;
		case MSG_FOR_DOWNLOAD_IMG:
			// Posted by the grid after it binds its last cell, so photo fetching starts once the
			// visible students have been checked for local files.
			getImage();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops polling when the screen closes; threads that have already started still run to the
		// end.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog datePickerDialog = null;
		switch (id) {
		case DATE:
			// Date's getYear counts from 1900, and getMonth is zero-based like DatePickerDialog's
			// month, so the picker opens on today.
			Date date = new Date();
			datePickerDialog = new DatePickerDialog(SchoolBusBcStationActivity.this,
					onDateSetListener, date.getYear() + 1900, date.getMonth(),
					date.getDate());
			break;

		default:
			break;
		}
		return datePickerDialog;
	}

	OnDateSetListener onDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month is shifted to one-based and zero-padded along with the day: year y,
			// monthOfYear 2 and day 5 give "y-03-05".
			dateStr = year
					+ "-"
					+ ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1)) + "-"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			Message msg = new Message();
			msg.what = MSG_WHAT_FOR_CHANGE_DATE;
			// Sent through the handler so the reload runs in handleMessage with the other load
			// steps.
			handler.sendMessage(msg);
		}
	};

	/**
	 * Draws one timeline row per stop: its name, its times and a line-and-dot marker whose look
	 * depends on which times are recorded.
	 */
	public class RecordRingtoneAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;
		private Context context;

		public RecordRingtoneAdapter(Context context,
				List<HashMap<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; callers needing data must read the list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.schoolbus_bc_station_item, null);
				holder.tvStationName = (TextView) convertView
						.findViewById(R.id.station_name);
				holder.tvInTime = (TextView) convertView
						.findViewById(R.id.in_time);
				holder.tvOnTime = (TextView) convertView
						.findViewById(R.id.out_time);
				holder.drawLayout = (LinearLayout) convertView
						.findViewById(R.id.draw);
				holder.drawGreen = (LinearLayout) convertView
						.findViewById(R.id.draw_green);
				holder.inLayout = (LinearLayout) convertView
						.findViewById(R.id.in_layout);
				holder.outLayout = (LinearLayout) convertView
						.findViewById(R.id.out_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvStationName.setText(list.get(position).get("name"));
			holder.tvInTime.setText(list.get(position).get("in"));
			holder.tvOnTime.setText(list.get(position).get("out"));
			// The first stop hides the arrival area and the last hides the departure area. A
			// one-row list is handled as the first stop.
			if (position == 0) {
				holder.inLayout.setVisibility(View.GONE);
				holder.outLayout.setVisibility(View.VISIBLE);
			} else if (position == list.size() - 1) {
				holder.outLayout.setVisibility(View.GONE);
				holder.inLayout.setVisibility(View.VISIBLE);
			} else {
				holder.outLayout.setVisibility(View.VISIBLE);
				holder.inLayout.setVisibility(View.VISIBLE);
			}
			// Recycled rows still hold the previous marker, so it is removed before a new one is
			// added.
			if (holder.drawLayout.getChildCount() > 0) {
				holder.drawLayout.removeAllViews();
			}
			View line;
			// A time counts as recorded when it contains ":". The marker type is "0", "1" or "2"
			// for the first, middle or last stop, and picks which half of the line is drawn.
			if (!holder.tvOnTime.getText().toString().contains(":")) {// 判断离站时间是否有记录。
				if (!holder.tvInTime.getText().toString().contains(":")) {// 判断进站时间是否有记录。
					// With neither time recorded, the loop looks for any later stop with an
					// arrival. If one exists, the bus has passed this stop: status "5" is used and
					// the departure text is cleared. If not, the grey RedLine marks a stop not yet
					// reached.
					boolean isOver = false;
					for (int i = position + 1; i < list.size(); i++) {
						if (!list.get(i).get("in").contains(":")) {
							isOver = false;
						} else {
							isOver = true;
							break;
						}
					}
					if (isOver) {
						line = new GreenLine(
								context,
								position == 0 ? "0"
										: position == list.size() - 1 ? "2"
												: "1", "5");
						holder.tvOnTime.setText("");
					} else {
						line = new RedLine(context,
								position == 0 ? "0"
										: position == list.size() - 1 ? "2"
												: "1");
					}
				} else {
					// With only an arrival recorded, a later arrival means the bus has moved on,
					// so status "4" is used. Otherwise status "3" marks the stop where the bus is
					// now.
					boolean isOver = false;
					for (int i = position + 1; i < list.size(); i++) {
						if (!list.get(i).get("in").contains(":")) {
							isOver = false;
						} else {
							isOver = true;
							break;
						}
					}
					if (isOver) {
						line = new GreenLine(
								context,
								position == 0 ? "0"
										: position == list.size() - 1 ? "2"
												: "1", "4");
						holder.tvOnTime.setText("");
					} else {
						line = new GreenLine(
								context,
								position == 0 ? "0"
										: position == list.size() - 1 ? "2"
												: "1", "3");
					}
				}
			} else {// 离站绿色
				// A recorded departure always gets status "4", whatever the later stops show.
				line = new GreenLine(context,
						position == 0 ? "0"
								: position == list.size() - 1 ? "2" : "1", "4");
			}
			holder.drawLayout.addView(line);
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tvStationName, tvInTime, tvOnTime;
		public LinearLayout drawLayout, drawGreen;
		public LinearLayout inLayout, outLayout;
	}

	/**
	 * Student grid adapter. The list starts empty and is bound only through setList; getItem
	 * returns null.
	 */
	public class Adapter extends BaseAdapter {

		private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		private LayoutInflater inflater;
		private Context mContext;

		public Adapter(Context c, List<HashMap<String, String>> list) {
			this.mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public void setList(List<HashMap<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridHolder holder = null;
			if (convertView == null) {
				holder = new GridHolder();
				convertView = inflater.inflate(R.layout.schoolbus_student_item,
						null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.stu_img);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.stu_name);
				holder.tvClass = (TextView) convertView
						.findViewById(R.id.stu_class);
				holder.tvId = (TextView) convertView.findViewById(R.id.stu_id);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).get("name"));
			holder.tvClass.setText(list.get(position).get("class"));
			holder.tvId.setText(list.get(position).get("id"));
			try {
				holder.haveImg = false;
				// The first file in the holder's listing whose name contains the student id is
				// taken as the photo. The listing is the one made when the holder was created.
				for (File f : holder.files) {
					if (f.getName()
							.contains(list.get(position).get("id"))) {
						holder.drawable = Drawable.createFromPath(f
								.getAbsolutePath());
						holder.haveImg = true;
						break;
					} else {
						holder.haveImg = false;
					}
				}
				// Without a photo, one of two placeholders is chosen by whether the status text
				// contains either of the two phrases tested.
				if (!holder.haveImg) {
					if (list.get(position).get("status").contains("已经下车")
							|| list.get(position).get("status").contains("未上车")) {
						holder.drawable = getResources().getDrawable(
								R.drawable.tab1_over_offline);
					} else {
						holder.drawable = getResources().getDrawable(
								R.drawable.tab1_over);
					}
					holder.imageView.setImageDrawable(holder.drawable);
					// remember students without a local photo so getImage() can fetch them
					if (isFrist) {
						boolean isContain = false;
						for (String id : noImgId) {
							isContain = id.equals(list.get(position).get("id")) ? true
									: false;
							if (isContain) {
								break;
							}
						}
						if (!isContain) {
							noImgId.add(list.get(position).get("id"));
						}
					}
				} else {
					// A student with a photo whose status matches either phrase is shown as a
					// grayscale copy; any other status shows the photo unchanged.
					if (list.get(position).get("status").contains("已经下车")
							|| list.get(position).get("status").contains("未上车")) {
						if (!holder.haveImg) {
							holder.imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.tab1_over_offline));
						} else {
							holder.imageView.setImageBitmap(changeBitmap(holder.drawable));
						}
					} else {
						holder.imageView.setImageDrawable(holder.drawable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("position:" + position);
			}
			// Binding the last cell asks for a photo download; with noImgId empty, getImage makes
			// no calls.
			if (position == list.size() - 1) {
				handler.sendEmptyMessage(MSG_FOR_DOWNLOAD_IMG);
			}
			return convertView;
		}
	}

	class GridHolder {
		public ImageView imageView;
		public TextView tvName, tvClass, tvId;
		/**
		 * Photos are read from the .TTS folder on external storage; while it is missing there are
		 * none, and the placeholder image is shown.
		 */
		public String path = Environment.getExternalStorageDirectory()
				+ File.separator + ".TTS" + File.separator;
		public File file = new File(path);
		public File[] files = file.listFiles() == null ? new File[0] : file.listFiles();
		public boolean haveImg = false;
		public Drawable drawable = null;

	}

	/**
	 * Grey stop marker: a vertical segment plus three filled discs of radius 17, 14 and 11, grey,
	 * white and grey, which read as a ring.
	 */
	class RedLine extends View {
		String status;
		String type;
		Paint paint;
		Paint paintCircle;
		Paint paintSmallCircle;
		Paint paintMiddleCircle;

		public RedLine(Context context, String type) {
			super(context);
			status = status;
			this.type = type;
			paint = new Paint();
			paint.setColor(Color.parseColor("#dedede"));
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(6);
			paintCircle = new Paint();
			paintCircle.setColor(Color.parseColor("#dedede"));
			paintCircle.setStrokeJoin(Paint.Join.ROUND);
			paintCircle.setStrokeCap(Paint.Cap.ROUND);
			paintCircle.setStrokeWidth(5);
			paintSmallCircle = new Paint();
			paintSmallCircle.setColor(Color.parseColor("#dedede"));
			paintSmallCircle.setStrokeJoin(Paint.Join.ROUND);
			paintSmallCircle.setStrokeCap(Paint.Cap.ROUND);
			paintSmallCircle.setStrokeWidth(5);
			paintMiddleCircle = new Paint();
			paintMiddleCircle.setColor(Color.WHITE);
			paintMiddleCircle.setStrokeJoin(Paint.Join.ROUND);
			paintMiddleCircle.setStrokeCap(Paint.Cap.ROUND);
			paintMiddleCircle.setStrokeWidth(5);
			this.invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Type "0" draws from the centre down, "1" the full height and anything else from the
			// top to the centre, so the segments of adjacent rows meet.
			if (type.equals("0")) {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, getHeight() / 2.0f,
						getWidth() / 2.0f - 0.5f, getHeight(), paint);
			} else if (type.equals("1")) {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, 0, getWidth() / 2.0f - 0.5f,
						getHeight(), paint);
			} else {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, 0, getWidth() / 2.0f - 0.5f,
						getHeight() / 2.0f, paint);

			}
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 17, paintCircle);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 14,
					paintMiddleCircle);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 11,
					paintSmallCircle);
		}
	}

	/**
	 * Timeline marker for reached or passed stops. It draws the same grey base line as RedLine,
	 * then for statuses "3", "4" and "5" a second segment in a lighter tone over it, and a dot
	 * with a coloured centre.
	 */
	class GreenLine extends View {

		String status;
		String type;
		Paint paint;
		Paint paintCircle;
		Paint paintSmallCircle;
		Paint paintGreen;
		Paint paintMiddleCircle;

		public GreenLine(Context context, String type, String status) {
			super(context);
			this.status = status;
			this.type = type;
			paint = new Paint();
			paint.setColor(Color.parseColor("#dedede"));
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(6);
			paintCircle = new Paint();
			paintCircle.setStrokeJoin(Paint.Join.ROUND);
			paintCircle.setStrokeCap(Paint.Cap.ROUND);
			paintCircle.setStrokeWidth(1);
			paintSmallCircle = new Paint();
			paintSmallCircle.setStrokeJoin(Paint.Join.ROUND);
			paintSmallCircle.setStrokeCap(Paint.Cap.ROUND);
			paintSmallCircle.setStrokeWidth(5);
			paintGreen = new Paint();
			paintGreen.setColor(Color.parseColor("#efeff0"));
			paintGreen.setStrokeJoin(Paint.Join.ROUND);
			paintGreen.setStrokeCap(Paint.Cap.ROUND);
			paintGreen.setStrokeWidth(6);
			paintMiddleCircle = new Paint();
			paintMiddleCircle.setColor(Color.WHITE);
			paintMiddleCircle.setStrokeJoin(Paint.Join.ROUND);
			paintMiddleCircle.setStrokeCap(Paint.Cap.ROUND);
			paintMiddleCircle.setStrokeWidth(5);
			this.invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (type.equals("0")) {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, getHeight() / 2.0f,
						getWidth() / 2.0f - 0.5f, getHeight(), paint);
			} else if (type.equals("1")) {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, 0, getWidth() / 2.0f - 0.5f,
						getHeight(), paint);
			} else {
				canvas.drawLine(getWidth() / 2.0f - 0.5f, 0, getWidth() / 2.0f - 0.5f,
						getHeight() / 2.0f, paint);

			}
			// Status "3" shades only the upper half, from the previous stop to this one, and
			// nothing on the first stop. Statuses "4" and "5" shade the same span as the base
			// segment.
			if (status.equals("3")) {
				paintCircle.setColor(Color.parseColor("#dedede"));
				paintSmallCircle.setColor(Color.parseColor("#ff5335"));
				if (!type.equals("0")) {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, 0,
							getWidth() / 2.0f - 0.5f, getHeight() / 2.0f, paintGreen);
				}
			} else if (status.equals("4")) {
				paintCircle.setColor(Color.parseColor("#dedede"));
				paintSmallCircle.setColor(Color.parseColor("#ff5335"));
				if (type.equals("0")) {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, getHeight() / 2.0f,
							getWidth() / 2.0f - 0.5f, getHeight(), paintGreen);
				} else if (type.equals("1")) {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, 0,
							getWidth() / 2.0f - 0.5f, getHeight(), paintGreen);
				} else {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, 0,
							getWidth() / 2.0f - 0.5f, getHeight() / 2.0f, paintGreen);

				}
			} else if (status.equals("5")) {
				paintCircle.setColor(Color.parseColor("#dedede"));
				paintSmallCircle.setColor(Color.parseColor("#ff5335"));
				if (type.equals("0")) {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, getHeight() / 2.0f,
							getWidth() / 2.0f - 0.5f, getHeight(), paintGreen);
				} else if (type.equals("1")) {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, 0,
							getWidth() / 2.0f - 0.5f, getHeight(), paintGreen);
				} else {
					canvas.drawLine(getWidth() / 2.0f - 0.5f, 0,
							getWidth() / 2.0f - 0.5f, getHeight() / 2.0f, paintGreen);

				}
			}

			// The outer and inner disc colours are set in the status branches above. paintCircle
			// and paintSmallCircle get no colour in the constructor.
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 17, paintCircle);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 14,
					paintMiddleCircle);
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 11,
					paintSmallCircle);
		}
	}
}
