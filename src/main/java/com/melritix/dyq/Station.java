/*
 * Loads the logged-in user's school-bus route lines from a web service and saves them into local
 * storage. On creation it reads login ids from the "infonem" preferences. It takes the last known
 * GPS fix to fill the position fields and registers a listener that keeps the newest fix. It then
 * fetches the route lines for the user id. Each record is split into fields, a station lookup runs
 * for its line, and the line is inserted through VehicLeLineInfoService. A second pass over the
 * same response computes a distance that is then dropped. All web calls run synchronously inside
 * onCreate, and onDestroy unregisters the listener.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.VehicLeLineInfo;
import com.melritix.dyq.util.WebService_School_Car;
import com.melritix.service.VehicLeLineInfoService;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Station extends Activity {

	private Uri mvoiceUri;
	private TextView mTextView;
	private ImageButton mStartImageButton;
	private ImageButton mStopImageButton;
	private ImageButton mPauseImageButton;
	
	private SharedPreferences mSharedPreferences;
	
	private GpsStatus.Listener statusListener;
	
	/**
	 * Only non-null fixes replace stLocation, so it always holds the most recent real fix; the
	 * position fields below come from getLastKnownLocation instead.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				stLocation = location;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("onProviderDisabled", provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	private Location stLocation;
	
	/**
	 * These defaults remain whenever no cached fix exists; only the branch after
	 * getLastKnownLocation overwrites them.
	 */
	private double mLat = 22.55929;//定义纬度
	private double mLon = 113.94621;//定义经度
	private double mAlt = 0.0;//定义高度
	private double mSpd = 0.0;//定义速度
	private long mTime = 0;//定义时间
	/**
	 * The "" start values are replaced in onCreate by preference values, which are null when a key
	 * was never saved.
	 */
	private String Login_Id = "";
	private String Login_School_Id = "";
	private String Login_Class_Id = "";

	// WebService of School Car method
	private String response = "";
	
	/**
	 * Each URL and its method name are passed as a pair to WebService_School_Car, so they must be
	 * changed together.
	 */
	public static final String school_bus = "http://schoolbus.example/read_school_car_line";
	public static final String school_bus_method = "read_school_car_line";
	
	public static final String station_bus = "http://schoolbus.example/create_school_car_newcar";
	public static final String station_bus_method = "create_school_car_newcar";
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvoice);
		
		mStopImageButton = (ImageButton)findViewById(R.id.StopImageButton);
		mStartImageButton = (ImageButton)findViewById(R.id.StartImageButton);
		mPauseImageButton = (ImageButton)findViewById(R.id.PauseImageButton);
		
		// Missing keys yield null, so a user who never logged in reaches the parse below with a
		// null Login_Id.
		mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);
		Login_Id =mSharedPreferences.getString("userid",null);
		Login_School_Id =mSharedPreferences.getString("schoolid",null);
		Login_Class_Id =mSharedPreferences.getString("classid",null);
		mTextView = (TextView)findViewById(R.id.TextView01);
		//获得定位服务
		LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		String provider = locationManager.getBestProvider(criteria,true);
		
		provider = "gps";
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		
        String imsi = mTelephonyMgr.getSubscriberId();

        String imei = mTelephonyMgr.getDeviceId();
		
		// Reads the cached fix from the "gps" provider; this is null when that provider has none
		// yet, which the branch below handles.
		Location location = locationManager.getLastKnownLocation(provider);
		
		// Failures while registering, such as a SecurityException when location permission is
		// absent, are only printed, so creation carries on without live updates; the interval is
		// 1000 ms with no minimum distance.
		try
		{
		//注册位置监听器，并设置更新间隔和距离条件
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, (long)1000, (float)0.0,locationListener);
		//注册GPS状态监听器
		locationManager.addGpsStatusListener(statusListener);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		//获取坐标数据
		if (location != null) {
		String latLongInfo="Lat: " + location.getLatitude()
		+ "\nLong: " + location.getLongitude();
		mLat = location.getLatitude();
		mLon = location.getLongitude();
		mAlt = location.getAltitude();
		mSpd = location.getSpeed();
		// Location.getTime() is in milliseconds since the epoch.
		mTime = location.getTime();
		Log.i("你的位置是", latLongInfo);
		} else {
		Log.i("找不到你的位置", "oooo");
		}
		
		 /**
		  * 务必要转化为string类型 查询学校车行路线表XML
		  */
		
		try {
			// A null or non-numeric userid makes parseInt throw NumberFormatException. That
			// exception, like the IO and XML ones, shows a toast and leaves response as "", so the
			// check below returns early.
			response =WebService_School_Car.readerLine(school_bus,school_bus_method,Integer.parseInt(Login_Id));
		} catch (NumberFormatException e) {
			Toast.makeText(this, "数字格式错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this, "IO错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Toast.makeText(this, "xml解析错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		// Returning here also skips the second pass, so nothing at all is stored or computed
		// without data.
		if (response.equals("")||response.equals("anyType{}"))
		{
			return;
		}
		else
		{
			/**
			 * vehicle 车行路线表提取数据 部分
			 */
			String []PerswonalRecord = getResources().getStringArray(R.array.PersonalRecord);
			// Records are separated by "$%^" and fields by "!@#", and only the split results are
			// used. For example, "5!@#L2!@#A!@#B!@#1!@#9" yields one record whose fields give line
			// id 5, code "L2", start "A", end "B", direction "1" and vehicle 9.
			PerswonalRecord = response.split("\\$\\%\\^");//首先分割每条记录
			int recordNum = PerswonalRecord.length;//记录的个数
			for(int i = 0;i<recordNum;i++)
			{
				String [] PersonalField = getResources().getStringArray(R.array.PersonalField);//定义每天记录的字段数
				PersonalField = PerswonalRecord[i].split("\\!\\@\\#");//分割每天记录，形成每个字段
				// Each record must hold at least six fields, and fields 0 and 5 must be integer
				// strings; this loop catches no exception from those reads or parses.
				String VehicleLineID = PersonalField[0];
				String VehicleLineCode = PersonalField[1];
				String VehicleLineStart = PersonalField[2];
				String VehicleLineEnd = PersonalField[3];
				String VehicleLineDirection = PersonalField[4];
				String VehicleID = PersonalField[5];
				// A fresh service instance is created for every record, bound to this activity and
				// the login id.
				VehicLeLineInfoService vehicLeLineInfoService = new VehicLeLineInfoService(Station.this,Login_Id);
				VehicLeLineInfo vehicLeLineInfo = new VehicLeLineInfo();
				int vehicleLineID = Integer.parseInt(VehicleLineID);//路线编号
				String resultBusSite = "";
				/**
				 * 查询新车编号的通信数据
				 */
				try {
					// If the lookup throws, resultBusSite stays "" and the station preference is
					// left untouched, but the line is still saved below.
					resultBusSite =WebService_School_Car.getBusStation(station_bus,station_bus_method,vehicleLineID);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				
				if(resultBusSite.equals("")||resultBusSite.equals("anyType{}"))
				{
				}
				else
				{
					String []PerswonalRecord1 = getResources().getStringArray(R.array.PersonalRecord);
					// Only the first field of the first returned record is kept. Because each line
					// writes the same "station" key, after the loop it holds the value from the
					// last line whose lookup returned data.
					PerswonalRecord1 = resultBusSite.split("\\$\\%\\^");//首先分割每条记录
					
					PersonalField = getResources().getStringArray(R.array.PersonalField);//定义每天记录的字段数
					PersonalField = PerswonalRecord1[0].split("\\!\\@\\#");//分割每天记录，形成每个字段
					String newbusSite = PersonalField[0];
					//保存站点
					mSharedPreferences.edit().putString("station",newbusSite).commit();
					
				}
				
				// The bean is filled from the first pass's parsed strings and saved whether or not
				// a station was found.
				vehicLeLineInfo.setVehicleLineID(vehicleLineID);
				vehicLeLineInfo.setVehicleLineCode(VehicleLineCode);
				vehicLeLineInfo.setVehicleLineStart(VehicleLineStart);
				vehicLeLineInfo.setVehicleLineEnd(VehicleLineEnd);
				vehicLeLineInfo.setVehicleLineDirection(VehicleLineDirection);
				int vehicleID = Integer.parseInt(VehicleID);
				vehicLeLineInfo.setVehicleID(vehicleID);
				
				vehicLeLineInfoService.insertVehicLeLineInfo(vehicLeLineInfo);
			}
		}
		// Runs on the same response as the line parsing.
		if(response==""||!response.contains("$"))
		{
			return;
		}
		else
		{
			/**
			 * 提取信息
			 */
			String []JobRecord = getResources().getStringArray(R.array.JobRecord);
			// The same split is reused here: jobId, jobType and jobTime read the positions the
			// first pass stored as id, code and start, while lat and lng read end and direction,
			// so each record needs at least five fields.
			JobRecord = response.split("\\$\\%\\^");//首先分割每条记录
			int recordNum = JobRecord.length;//记录的个数
			for(int i = 0;i<recordNum;i++)
			{
				String [] JobField = getResources().getStringArray(R.array.JobField);//定义每天记录的字段数
				JobField = JobRecord[i].split("\\!\\@\\#");//分割每天记录，形成每个字段
				String jobId = JobField[0];
				String jobType = JobField[1];
				String jobTime = JobField[2];
				String lat = JobField[3];
				String lng = JobField[4];
				
				
				int latitude = 0;
				int longitude = 0;
				
				// Distance is measured against 0,0, and the result is not used afterwards; a line
				// whose fourth and fifth fields are not numbers (its end is a stop name) has none.
				try {
				// Integer.parseInt also rejects decimal strings such as "22.5", so only
				// whole-number fields reach GetDistance; for example lat "1" and lng "0" gives
				// about 111319.4908 m.
				double distance = GetDistance(Integer.parseInt(lat),Integer.parseInt(lng),latitude,longitude);
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Removing the same listener instance that was registered in onCreate stops the one-second
		// GPS updates once the activity is gone.
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * The radius is in metres, so GetDistance returns metres.
	 */
	private final double EARTH_RADIUS  = 6378137.0;
	
	/**
	 * Takes degrees and returns the great-circle distance. For example, (1,0) to (0,0) gives a =
	 * 0.0174533 rad and b = 0, so s = 2·asin(sin(a/2)) = 0.0174533, which times the radius is
	 * 111319.4908.
	 */
	private double GetDistance(double lat_a,double lng_a,double lat_b,double lng_b)
	{
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		
		double a = radLat1 - radLat2;	
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// This is the haversine form: a is the latitude difference and b the longitude difference,
		// both in radians.
		double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s*EARTH_RADIUS;
		// Multiplying by 10000, rounding to a long and dividing by 10000.0 keeps four decimal
		// places of metres.
		s = Math.round(s*10000)/10000.0;
		return s;
	}
	
	
	private boolean bIsReleased = false ;//是否已经释放过了。
	private boolean bIsPaused = false;
	private boolean bIsPlaying = false;
	
}
