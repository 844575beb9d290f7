/*
 * Shows the stops of one bus line in a list and opens SiteStudentTo for the stop that is tapped.
 * The first time a given line is opened, a background thread reads the line's stops, a station
 * value, the seat roster and the bus and staff details from the web service. It stores them
 * locally through the service classes, then clears a per-line flag so later visits read only local
 * data. Either way the thread then queries the stops and posts them to the handler, which fills
 * the list and closes the progress dialog. Service replies separate records with "$%^" and fields
 * with "!@#".
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.CarStudent;
import com.melritix.bean.LineSite;
import com.melritix.bean.SchoolBus;
import com.melritix.dyq.util.WebService_School_Car;
import com.melritix.service.CarStudentsService;
import com.melritix.service.LineSiteService;
import com.melritix.service.SchoolBusService;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SitelinesTo extends Activity {
	// 获取线路站点
	public static final String site_bus = "http://schoolbus.example/read_school_car_station";
	public static final String site_bus_method = "read_school_car_station";
	// 获得车上搭乘点名册
	public static final String seatStudent_bus = "http://schoolbus.example/read_school_car_student";
	public static final String seatStudent_bus_method = "read_school_car_student";
	// 生成新的班车
	public static final String station_bus = "http://schoolbus.example/create_school_car_newcar";
	public static final String station_bus_method = "create_school_car_newcar";
	// 获取班车到站情况
	public static final String station_data_bus = "http://schoolbus.example/read_school_car_station_data";
	public static final String station__data_bus_method = "read_school_car_station_data";
	// 获取班车到站
	public static final String arrivein_bus = "http://schoolbus.example/read_school_car_arrivein";
	public static final String arrivein_bus_method = "read_school_car_arrivein";
	// 获取班车离开站
	public static final String arriveout_bus = "http://schoolbus.example/read_school_car_arriveout";
	public static final String arriveout_bus_method = "read_school_car_arriveout";

	/**
	 * Line id from the "VehicleLineID" extra, or 0 when the extra is missing. It is both the
	 * suffix of the first-load flag key and the argument of every fetch and query.
	 */
	private int vehicleLineID;
	private ProgressDialog progressDialog;

	/**
	 * The same Intent and Bundle are reused on every tap, so each tap overwrites the
	 * "VehicleLineID" and "stopName" keys rather than adding new ones.
	 */
	Intent intent = new Intent();
	private Bundle bund = new Bundle();
	private ListView mListView;
	private listAdapter mListViewAdapter;

	/**
	 * Preferences file "infonem": it supplies "userid" for every service and holds the per-line
	 * first-load flags and the "station" value.
	 */
	private SharedPreferences mSharedPreferences = null;
	private List<LineSite> lineSites;
	/**
	 * Runs on the main thread. Message 1 carries the loaded list, which is set on lineSites here
	 * just before the refresh.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				lineSites = (List<LineSite>) msg.obj;
				mListViewAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.site);
		mListView = (ListView) findViewById(R.id.listView1);
		mSharedPreferences = getSharedPreferences("infonem",
				Activity.MODE_PRIVATE);

		vehicleLineID = getIntent().getIntExtra("VehicleLineID", 0);
		progressDialog = new ProgressDialog(SitelinesTo.this); // （上下文）
		progressDialog.setMessage("初始化数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条是否为不明确
		progressDialog.setIndeterminate(false);
		// The dialog cannot be cancelled by the user; it closes only when the handler receives
		// message 1.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// 开线程从服务器取到站下车数据 ，并且缓存到sqlite
		new Thread(new Runnable() {
			public void run() {
				// 首次加载标志
				boolean SitelinesToFirst = mSharedPreferences.getBoolean(
						"SitelinesToFirst" + vehicleLineID, true);
				if (SitelinesToFirst) {
					try {
						getbusSite(String.valueOf(vehicleLineID));
						getbusStation(vehicleLineID);
						getbusSiteStudents(vehicleLineID);

						getSchoolBusInfo(String.valueOf(vehicleLineID));
						// Reached only when all four fetches return without an IOException or
						// XmlPullParserException; if one throws, the flag stays true and the next
						// visit runs all four again.
						mSharedPreferences.edit()
								.putBoolean("SitelinesToFirst" + vehicleLineID, false).commit();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not a fetch happened, so the list always comes from local
				// storage; userid falls back to "".
				LineSiteService lineSiteService = new LineSiteService(
						SitelinesTo.this, mSharedPreferences.getString(
								"userid", ""));
				// The loaded list is handed to the main thread in message 1, where lineSites is
				// set.
				List<LineSite> sites = lineSiteService.qurySiteTo(vehicleLineID);
				mHandler.obtainMessage(1, sites).sendToTarget();
			}

		}).start();

		// The adapter is attached after the thread starts; while lineSites is still null, getCount
		// returns 0 and the list is empty until message 1 arrives.
		mListViewAdapter = new listAdapter();
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.setClass(SitelinesTo.this, SiteStudentTo.class);
				bund.putInt("VehicleLineID", vehicleLineID);
				// position indexes lineSites, the same list the adapter draws, so the tapped row's
				// stop name is the one passed on.
				bund.putString("stopName", lineSites.get(position)
						.getStopName());
				intent.putExtras(bund);
				startActivity(intent);
			}
		});

	}

	/**
	 * Row adapter over lineSites; getItemId simply returns the position.
	 */
	class listAdapter extends BaseAdapter {
		public int getCount() {
			return lineSites != null ? lineSites.size() : 0;
		}

		public Object getItem(int postion) {
			return lineSites.get(postion);
		}

		public long getItemId(int postion) {
			return postion;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused.
			View rowView = LayoutInflater.from(SitelinesTo.this).inflate(
					R.layout.listview_item_sqite_student, null);
			LineSite lineSie = lineSites.get(position);
			String title = lineSie.getStopName();
			TextView viewName = (TextView) rowView.findViewById(R.id.textView1);
			TextView viewID = (TextView) rowView.findViewById(R.id.textViews);
			viewID.setText(lineSites.get(position).getId());
			viewName.setText(title);
			viewName.setTextSize(15);
			viewName.setTextColor(getResources().getColor(R.color.black));
			return rowView;
		}
	}

	public void getbusSite(String vehiclelineID) throws IOException,
			XmlPullParserException {

		String resultBusSite = "";

		resultBusSite = WebService_School_Car.readerSiteLine(site_bus,
				site_bus_method, vehiclelineID);

		// An empty reply or the SOAP empty marker "anyType{}" means there is no data, and nothing
		// is stored.
		if (resultBusSite.equals("") || resultBusSite.equals("anyType{}")) {

		} else {

			getResources().getStringArray(R.array.PersonalRecord);
			// "$" and "^" are regex metacharacters, so each delimiter character is escaped.
			String[] PerswonalRecord = resultBusSite.split("\\$\\%\\^");
			int recordNum = PerswonalRecord.length;

			for (int i = 0; i < recordNum; i++) {
				getResources().getStringArray(R.array.PersonalField);
				String[] busSite = PerswonalRecord[i].split("\\!\\@\\#");
				String stopid = busSite[0];
				String VehicleLineID = busSite[1];
				String stopName = busSite[2];
				String orders = busSite[6];

				LineSiteService lineSiteService = new LineSiteService(this,
						mSharedPreferences.getString("userid", ""));
				LineSite lineSite = new LineSite();
				lineSite.setStopid(Integer.parseInt(stopid));
				lineSite
						.setVehicleLineID(Integer.parseInt(VehicleLineID));
				lineSite.setStopName(stopName);
				lineSite.setOrders(Integer.parseInt(orders));

				lineSiteService.insertLineSite(lineSite);
			}
		}
	}

	/**
	 * Calls the create-new-car method and keeps only the first field of the first record, saving
	 * it as the "station" preference.
	 */
	public void getbusStation(int vehiclelineID) throws IOException,
			XmlPullParserException {
		String resultBusSite = "";

		resultBusSite = WebService_School_Car.getBusStation(station_bus,
				station_bus_method, vehiclelineID);

		if (resultBusSite.equals("") || resultBusSite.equals("anyType{}")) {

		} else {

			getResources().getStringArray(R.array.PersonalRecord);
			String[] PerswonalRecord = resultBusSite.split("\\$\\%\\^");

			getResources().getStringArray(R.array.PersonalField);
			String[] newbusSite = PerswonalRecord[0].split("\\!\\@\\#");

			mSharedPreferences.edit().putString("station", newbusSite[0])
					.commit();

		}
	}

	/**
	 * Fetches the seat roster and inserts one CarStudent per record, nine fields each, in the
	 * order read below.
	 */
	public void getbusSiteStudents(int vehiclelineID) throws IOException,
			XmlPullParserException {
		String resultBusSite = "";
		resultBusSite = WebService_School_Car.getSeatStudent(
				seatStudent_bus, seatStudent_bus_method, vehiclelineID);
		// 获取表信息
		if (resultBusSite.equals("") || resultBusSite.equals("anyType{}")) {
		} else {
			getResources().getStringArray(R.array.PersonalRecord);
			String[] PerswonalRecord = resultBusSite.split("\\$\\%\\^");
			int recordNum = PerswonalRecord.length;

			for (int i = 0; i < recordNum; i++) {
				getResources().getStringArray(R.array.PersonalField);
				String[] sqlteToStudent = PerswonalRecord[i].split(
						"\\!\\@\\#", -1);
				String studentid = sqlteToStudent[0];
				String StopID = sqlteToStudent[1];
				String VehicleLineID = sqlteToStudent[2];
				String myName = sqlteToStudent[3];
				// The service returns a relative path, which is prefixed with the campus base URL;
				// the driver and teacher images below are built the same way.
				String icon = "http://www.campus.example/" + sqlteToStudent[4];
				String iflag = sqlteToStudent[5];
				String iflagName = sqlteToStudent[6];
				String cardNumber = sqlteToStudent[7];
				String msgType = sqlteToStudent[8];

				CarStudentsService carStudentsService = new CarStudentsService(
						this, mSharedPreferences.getString("userid", ""));
				CarStudent carStudents = new CarStudent();
				carStudents.setStudentid(Integer.parseInt(studentid));
				carStudents.setStopID(Integer.parseInt(StopID));
				carStudents.setVehicleLineID(Integer
						.parseInt(VehicleLineID));
				carStudents.setMyName(myName);
				carStudents.setIcon(icon);
				carStudents.setIflag(Integer.parseInt(iflag));
				carStudents.setIflagName(iflagName);
				carStudents.setCardnumber(cardNumber);
				carStudents.setMsgType(Integer.parseInt(msgType));

				carStudentsService.insertCarStudents(carStudents);

			}

		}

	}

	// 读取班车信息
	public void getSchoolBusInfo(String vehiclelineID) throws IOException,
			XmlPullParserException {

		// Reads the bus details for the line: seat counts, driver, phone numbers and teacher.
		String resultBusStationStart = WebService_School_Car.getStationData(
				station_data_bus, station__data_bus_method, vehiclelineID);

		if (resultBusStationStart.equals("")
				|| resultBusStationStart.equals("anyType{}")) {

		} else {

			String vehicleCarryNum = "";
			String vehicleSiteNum = "";
			String vehicleDriverName = "";
			String vehicleDriverImg = "";
			String vehicleDrivermobile = "";
			String vehicleDriverTel = "";
			String icon = "";
			String teacherName = "";
			String teacherMobile = "";

			getResources().getStringArray(R.array.PersonalRecord);
			String[] PerswonalRecord = resultBusStationStart.split("\\$\\%\\^");
			getResources().getStringArray(R.array.PersonalField);
			// Only the first record is used; the -1 limit keeps blank trailing fields so
			// busStation[8] exists.
			String[] busStation = PerswonalRecord[0].split("\\!\\@\\#", -1);
			vehicleCarryNum = busStation[0];
			vehicleSiteNum = busStation[1];

			vehicleDriverName = busStation[2];
			vehicleDriverImg = "http://www.campus.example/" + busStation[3];
			vehicleDrivermobile = busStation[4];
			vehicleDriverTel = busStation[5];
			icon = "http://www.campus.example/" + busStation[6];
			teacherName = busStation[7];
			teacherMobile = busStation[8];

			SchoolBusService schoolBusService = new SchoolBusService(this,
					mSharedPreferences.getString("userid", ""));
			SchoolBus schoolBus = new SchoolBus();
			schoolBus.setVehicleCarryNum(vehicleCarryNum);
			schoolBus.setVehicleSiteNum(vehicleSiteNum);
			schoolBus.setVehicleDriverName(vehicleDriverName);
			schoolBus.setVehicleDriverImg(vehicleDriverImg);
			schoolBus.setVehicleDrivermobile(vehicleDrivermobile);
			schoolBus.setVehicleDriverTel(vehicleDriverTel);
			schoolBus.setIcon(icon);
			schoolBus.setTeacherName(teacherName);
			schoolBus.setTeacherMobile(teacherMobile);
			// Every bus record stored here is given flag "1".
			schoolBus.setFlag("1");
			schoolBusService.insertStationBus(schoolBus);
		}
	}
}
