/*
 * Shows the stops of one school-bus line for the trip home and lets the user open one stop to see
 * its students. On a line's first visit, a worker thread calls four web-service methods and stores
 * stops, the first station id, riding students and bus details locally. It then reads the stops
 * back from local storage and hands them to a main-thread Handler. The Handler fills the adapter's
 * list and closes the loading dialog. A tap starts SiteStudentReturn with the line id and the stop
 * name.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class SitelinesReturn extends Activity {
	/**
	 * Line id from the launching Intent's "VehicleLineID" extra, 0 when absent; it keys both the
	 * downloads and the per-line first-visit flag.
	 */
	private int vehicleLineID;
	private List<LineSite> lineSites = null;
	Intent intent = new Intent();
	private Bundle bund = new Bundle();
	
	/**
	 * The "infonem" preferences supply "userid" for every local service, hold one first-visit flag
	 * per line and receive the "station" value written by getbusStation.
	 */
	private SharedPreferences mSharedPreferences = null;

	// Webservice url（url可以是wsdl文件的地址，也可以是去掉“?wsdl”的endpoint地址）
	public final static String site_bus = "http://webservice.example/read_school_car_station";
	// 与webservice通讯用的“方法名称”
	public final static String site_bus_method = "read_school_car_station";
	// Webservice url（url可以是wsdl文件的地址，也可以是去掉“?wsdl”的endpoint地址）
	public static final String station_bus = "http://webservice.example/create_school_car_newcar";
	// 与webservice通讯用的“方法名称”
	public final static String station_bus_method = "create_school_car_newcar";
	// Webservice url（url可以是wsdl文件的地址，也可以是去掉“?wsdl”的endpoint地址）
	public static final String seatStudent_bus = "http://webservice.example/read_school_car_student";
	// 与webservice通讯用的“方法名称”
	public final static String seatStudent_bus_method = "read_school_car_student";
	public static final String arrivein_bus = "http://webservice.example/read_school_car_arrivein";
	public final static String arrivein_bus_method = "read_school_car_arrivein";
	public static final String arriveout_bus = "http://webservice.example/read_school_car_arriveout";
	// 与webservice通讯用的“方法名称”
	public final static String arriveout_bus_method = "read_school_car_arriveout";
	// 当前车辆信息url
	public final static String station_data_bus = "http://webservice.example/read_school_car_station_data";
	// 与webservice通讯用的“方法名称”
	public final static String station__data_bus_method = "read_school_car_station_data";
	
	//加载框
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site);
		ListView listView = (ListView) findViewById(R.id.listView1);
		mSharedPreferences = getSharedPreferences("infonem", Context.MODE_PRIVATE);
		
		// Read before the worker thread starts, since the thread and the click listener both use
		// it.
		vehicleLineID = this.getIntent().getIntExtra("VehicleLineID", 0);
		
		//加载框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("初始化数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);// 获取进度条进度值是否可以更新，false可以更新，true不可以。
		progressDialog.setCancelable(false);// 表示点击对话框外的地方，对话框不消失
		// The dialog cannot be cancelled by the user, so it stays up until the handler's message 1
		// dismisses it.
		progressDialog.show();
					
		// The thread posts its result to the main queue, which runs only after onCreate returns,
		// so mListViewAdapter is already assigned when handleMessage calls notifyDataSetChanged.
		new Thread(new Runnable(){
			@Override
			public void run() {
				boolean SitelinesReturnFirst = mSharedPreferences
						.getBoolean("SitelinesReturnFirst" + vehicleLineID, true);
				// Downloads run only on the first visit of each line; the flag is kept per
				// VehicleLineID.
				if (SitelinesReturnFirst) {
					try {
						// The four downloads run in this order on the worker thread; any
						// IOException or XmlPullParserException skips the remaining calls.
						getbusSite(String.valueOf(vehicleLineID));
						getbusStation(vehicleLineID);
						getbusSiteStudents(vehicleLineID);
						getSchoolBusInfo(String.valueOf(vehicleLineID));
						// The flag is cleared only after all four calls return, so a failed
						// download leaves it true and all four run again on the next visit.
						mSharedPreferences.edit().putBoolean("SitelinesReturnFirst" + vehicleLineID, false).commit();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
				}

				// This local read runs on every visit, downloaded or not, so later visits show
				// only what earlier downloads stored.
				LineSiteService lineSiteService = new LineSiteService(
						SitelinesReturn.this, mSharedPreferences.getString(
								"userid", ""));
				// The list has to be set and refreshed through the handler because this code runs
				// on a worker thread, and views may only be touched on the main thread.
				mHandler.obtainMessage(1, lineSiteService.qurySiteTo(vehicleLineID)).sendToTarget();
			}
			
		}).start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A new local Intent is built per tap; the field of the same name is not used
				// here.
				Intent intent = new Intent(SitelinesReturn.this, SiteStudentReturn.class);
				// The shared bund is reused across taps, and each tap overwrites both keys before
				// they are copied into the Intent.
				bund.putInt("VehicleLineID", vehicleLineID);
				// arg2 is the tapped row's position, which indexes lineSites in the same order the
				// adapter shows it.
				bund.putString("stopName", lineSites.get(arg2).getStopName());
				intent.putExtras(bund);
				startActivity(intent);
			}
		});
			
		// 传递adapter，将数据绑定到界面
		mListViewAdapter = new listAdapter();
		listView.setAdapter(mListViewAdapter);
	}
	
	/**
	 * Message 1 carries the loaded lineSites. Until it arrives, getCount returns 0 because
	 * lineSites is still null, so the list stays empty and no row can be tapped.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj carries the list from qurySiteTo; lineSites is written here on the main
				// thread, the same thread the adapter reads it from.
				lineSites = (List<LineSite>) msg.obj;
				mListViewAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Downloads the stops of a line and inserts one LineSite per record. Records are separated by
	 * "$%^" and fields by "!@#".
	 */
	public void getbusSite(String vehiclelineID) throws IOException, XmlPullParserException {
		// 服务器返回数据
		String resultBusSite = "";
		resultBusSite = WebService_School_Car.readerSiteLine(site_bus, site_bus_method, vehiclelineID);
		// An empty reply or the text "anyType{}" counts as no data, and nothing is stored.
		if (!resultBusSite.equals("") && !resultBusSite.equals("anyType{}")) {

			Resources res = getResources();
			String[] PersonalRecord = res
					.getStringArray(R.array.PersonalRecord);
			PersonalRecord = resultBusSite.split("\\$\\%\\^");
			int recordNum = PersonalRecord.length;

			for (int i = 0; i < recordNum; i++) {
				Resources resField = getResources();
				String[] PersonalField = resField
						.getStringArray(R.array.PersonalField);
				String[] busSite = PersonalRecord[i].split("\\!\\@\\#");

				String stopid = busSite[0];
				String VehicleLineID = busSite[1];
				String stopName = busSite[2];
				String orders = busSite[6];
				
				LineSiteService lineSiteService = new LineSiteService(this,
						mSharedPreferences.getString("userid", ""));
				LineSite lineSite = new LineSite();
				// The id, line and order fields must be integer text, since they are parsed with
				// Integer.parseInt.
				int	StopID =  Integer.parseInt(stopid);
				lineSite.setStopid(StopID);
				int VehicleLineid =  Integer.parseInt(VehicleLineID);
				lineSite.setVehicleLineID(VehicleLineid);
				lineSite.setStopName(stopName);
				int Orders =  Integer.parseInt(orders);
				lineSite.setOrders(Orders);
				lineSiteService.insertLineSite(lineSite);
				
			}
		}
	}
	
	/**
	 * Keeps only the first field of the first record as the "station" preference; other records
	 * and fields are ignored.
	 */
	public void getbusStation(int vehiclelineID) throws IOException, XmlPullParserException {
		// 服务器返回数据
		String resultBusSite = "";
		resultBusSite = WebService_School_Car.getBusStation(station_bus, station_bus_method, vehiclelineID);
		if (!resultBusSite.equals("") && !resultBusSite.equals("anyType{}")) {

			Resources res = getResources();
			String[] PersonalRecord = res
					.getStringArray(R.array.PersonalRecord);
			PersonalRecord = resultBusSite.split("\\$\\%\\^");
			Resources resField = getResources();
			String[] PersonalField = resField.getStringArray(R.array.PersonalField);
			
			// For "7!@#x$%^9!@#y" the first record is "7!@#x", so "station" becomes "7".
			String[] newbusSite = PersonalRecord[0].split("\\!\\@\\#");
			String newVehicleStopID = newbusSite[0];
			mSharedPreferences.edit().putString("station", newVehicleStopID).commit();
		}
	}

	/**
	 * Downloads the students riding the line and inserts one CarStudent per record, with nine
	 * fields read by position.
	 */
	public void getbusSiteStudents(int vehiclelineID) throws IOException, XmlPullParserException {
		// 服务器返回数据
		String resultBusSite = "";
		resultBusSite = WebService_School_Car.getSeatStudent(seatStudent_bus, seatStudent_bus_method, vehiclelineID);
		if (!resultBusSite.equals("") && !resultBusSite.equals("anyType{}")) {

			Resources res = getResources();
			String[] PersonalRecord = res
					.getStringArray(R.array.PersonalRecord);
			PersonalRecord = resultBusSite.split("\\$\\%\\^");
			int recordNum = PersonalRecord.length;

			for (int i = 0; i < recordNum; i++) {
				Resources resField = getResources();
				String[] PersonalField = resField
						.getStringArray(R.array.PersonalField);
				// The -1 limit keeps trailing empty fields, so a blank card number still leaves
				// index 8 in place for the message type.
				String[] sqlteToStudent = PersonalRecord[i]
						.split("\\!\\@\\#", -1);

				String studentid = sqlteToStudent[0];
				String StopID = sqlteToStudent[1];
				String VehicleLineID = sqlteToStudent[2];
				String myName = sqlteToStudent[3];
				// Only a path arrives for the photo, so the site's base address is put in front of
				// it.
				String icon = "http://www.schoolbus.example/"+sqlteToStudent[4];
				String iflag = sqlteToStudent[5];
				String iflagName = sqlteToStudent[6];
				String cardNumber = sqlteToStudent[7];
				String msgType = sqlteToStudent[8];

				CarStudentsService carStudentsService = new CarStudentsService(this,
						mSharedPreferences.getString("userid", ""));
				CarStudent carStudents = new CarStudent();
				int studentID = Integer.parseInt(studentid);
				carStudents.setStudentid(studentID);
				int stopid =  Integer.parseInt(StopID);
				carStudents.setStopID(stopid);
				int vehicleLineid =  Integer.parseInt(VehicleLineID);
				carStudents.setVehicleLineID(vehicleLineid);
				carStudents.setMyName(myName);
				carStudents.setIcon(icon);
				// iflag is stored as an int and iflagName as its text, taken from the next field.
				carStudents.setIflag(Integer.parseInt(iflag));
				carStudents.setIflagName(iflagName);
				carStudents.setCardnumber(cardNumber);
				int type =  Integer.parseInt(msgType);
				carStudents.setMsgType(type);
				carStudentsService.insertCarStudents(carStudents);
			}
		}
	}
	
	/**
	 * Stores one SchoolBus record built from the first station-data record, with its image paths
	 * made absolute.
	 */
	public void getSchoolBusInfo(String vehiclelineID) throws IOException, XmlPullParserException {
		// 服务器返回数据
		String resultBusStationStart = "";
		resultBusStationStart = WebService_School_Car.getStationData(
				station_data_bus, station__data_bus_method, vehiclelineID);
		if (!resultBusStationStart.equals("")
				&& !resultBusStationStart.equals("anyType{}")) {

			Resources res = getResources();
			String[] PersonalRecord = res
					.getStringArray(R.array.PersonalRecord);
			PersonalRecord = resultBusStationStart.split("\\$\\%\\^");

			Resources resField = getResources();
			String[] PersonalField = resField
					.getStringArray(R.array.PersonalField);
			// Only the first record describes the bus, and it needs at least 9 fields. The split
			// keeps trailing empty strings, so blank trailing fields still count.
			String[] busStation = PersonalRecord[0].split("\\!\\@\\#", -1);

			String vehicleCarryNum = busStation[0];
			String vehicleSiteNum = busStation[1];
			String vehicleDriverName = busStation[2];
			// The driver photo and the bus icon at index 6 get the same base-address prefix as
			// student icons.
			String vehicleDriverImg = "http://www.schoolbus.example/"+busStation[3];
			String vehicleDrivermobile = busStation[4];
			String vehicleDriverTel = busStation[5];
			String icon = "http://www.schoolbus.example/"+busStation[6];
			String teacherName = busStation[7];
			String teacherMobile = busStation[8];

			SchoolBusService schoolBusService = new SchoolBusService(this,
					mSharedPreferences.getString("userid", ""));
			SchoolBus schoolBus = new SchoolBus();
			schoolBus.setVehicleCarryNum(vehicleCarryNum);
			schoolBus.setVehicleSiteNum(vehicleSiteNum);
			schoolBus.setVehicleDriverName(vehicleDriverName);
			schoolBus.setVehicleDriverImg(vehicleDriverImg);
			schoolBus.setVehicleDrivermobile(vehicleDrivermobile );
			schoolBus.setVehicleDriverTel(vehicleDriverTel);
			schoolBus.setIcon(icon);
			schoolBus.setTeacherName(teacherName);
			schoolBus.setTeacherMobile(teacherMobile);
			// The bus of a line home is marked with flag "2" (DetailsSchoolBusGo shows those; the
			// lines to school store "1", which DetailsSchoolBusSchool shows).
			String flag = "2";
			schoolBus.setFlag(flag);
			schoolBusService.insertStationBus(schoolBus);
		}
	}
	
	/**
	 * Assigned in onCreate before any message can reach the handler, so handleMessage can use it.
	 */
	private listAdapter mListViewAdapter;

	/**
	 * This adapter reads lineSites directly. It shows nothing until the handler has set the
	 * list and notifyDataSetChanged has been called.
	 */
	class listAdapter extends BaseAdapter {

		/**
		 * A new row is inflated on every call rather than reusing arg1; each row shows the stop's
		 * id and name from lineSites at position arg0.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = LayoutInflater.from(SitelinesReturn.this).inflate(
					R.layout.listview_item_sqite_student, null);
			TextView viewName = (TextView) view.findViewById(R.id.textView1);
			TextView viewID = (TextView) view.findViewById(R.id.textViews);
			
			viewID.setText((lineSites.get(arg0).getId()));
			viewName.setText((lineSites.get(arg0).getStopName()));
			viewName.setTextSize(15);
			viewName.setTextColor(getResources().getColor(R.color.black));
			return view;
		}

		@Override
		public long getItemId(int postion) {
			// The position doubles as the item id, since no separate row id is used.
			return postion;
		}

		@Override
		public Object getItem(int postion) {
			// Returns the LineSite at this position; it is called only after lineSites is set,
			// because until then getCount returns 0 and no row exists.
			return lineSites.get(postion);
		}

		@Override
		public int getCount() {
			return lineSites != null ? lineSites.size() : 0;
		}
	}

}
