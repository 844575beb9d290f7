/*
 * Runs the boarding screen for one stop of a vehicle line. On creation it resolves the stop from
 * the intent extras, loads the students expected there into an unswiped list, and prepares a
 * Bluetooth session to a card reader that the user picks with the scan button. Reader bytes arrive
 * as handler messages and are joined as hex into a buffer. When a full frame is present, the card
 * number is decoded, matched to a student, uploaded as a boarding or alighting record, and both
 * list views are refreshed. Other buttons record arrival and departure at the stop or open the
 * announcement screen, and the "infonem" preferences carry the user id, station and last reader
 * between screens.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.CarStudent;
import com.melritix.bean.CardNumber;
import com.melritix.bean.LineSite;
import com.melritix.constant.ConstantsMethod;
import com.melritix.service.CarStudentsService;
import com.melritix.service.CardNumberService;
import com.melritix.service.LineSiteService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class SiteStudentTo extends Activity implements View.OnClickListener {
	/**
	 * MAC address of the card reader: restored from preferences in onCreate, replaced by the
	 * picker result, saved once the connection reaches state 3, and cleared on MESSAGE_TOAST.
	 */
	String Address;
	private int VehicleLineID;
	private StringBuffer mOutStringBuffer;
	private CardNumberService cardNumberService;
	private LineSiteService lineSiteService;
	private CarStudentsService carStudentsService;
	/**
	 * 到站上车学生集合
	 */
	private ArrayList<CarStudent> carStudentList;
	/**
	 * 到站上车已刷卡学生
	 */
	private ArrayList<CarStudent> carStudentSlotCardList;
	private ListView listViewNotSlotCardStudent;
	private ListView listViewHaveSlotCardStudent;
	/**
	 * 到站，离站，报站，读卡按钮
	 */
	private ImageButton daozhanButton, lizhanButton, baozhanButton, scan;
	private CarStudent notice;
	private String timeText;

	/**
	 * 接收消息次数
	 */
	int messageCount = 0;
	/**
	 * 接受阶段
	 */
	int readPhase = 0;
	/**
	 * 接受到的信息
	 */
	String receiveBuffer = "";
	private String cardnumber;

	/**
	 * Hex command sent to the reader as soon as the connection reaches state 3; sendAutoMessage
	 * turns it into bytes.
	 */
	private static final String AutoRead = "0200020F010C03";
	private static final String AutoReadNot = "0200020F020F03";
	String sendMsg;
	// 蓝牙连接
	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;// 更改api级连接状态
	public static final int MESSAGE_READ = 2;// 读API级
	public static final int MESSAGE_WRITE = 3; // 写api级
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;// 连接设备
	private static final int REQUEST_ENABLE_BT = 2;// 蓝牙设置

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	/**
	 * 值为1
	 */
	private int oncartags = 1;
	/**
	 * 站点ID
	 */
	private int stopid=0;
	private AdapterHaveSlotCardStudent adapterHaveSlotCardStudent;
	private AdapterNotSlotCardStudent adapterNotSlotCardStudent;
	/**
	 * 报站Term
	 */
	private int orders=0;
	private SharedPreferences mSharedPreferences=null;
	/**
	 * Shared by every announcement tap; each tap overwrites the same class and extras before
	 * starting the screen.
	 */
	Intent intent = new Intent(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg);
		 // The launching intent must carry extras with VehicleLineID and stopName, because the
		 // bundle is used without a null check.
		 Bundle bundle = getIntent().getExtras();
		 VehicleLineID = bundle.getInt("VehicleLineID");
		String stopName=bundle.getString("stopName");
		mSharedPreferences=getSharedPreferences("infonem",Context.MODE_PRIVATE);
		carStudentList = new ArrayList<CarStudent>();
		carStudentSlotCardList = new ArrayList<CarStudent>();
		
		daozhanButton = (ImageButton) findViewById(R.id.daozhan);
		lizhanButton = (ImageButton) findViewById(R.id.lizhan);
		baozhanButton = (ImageButton) findViewById(R.id.baozhan);
		scan=(ImageButton) findViewById(R.id.scan);
		listViewNotSlotCardStudent = (ListView) findViewById(R.id.listViewNotSlotCardStudent);
		listViewHaveSlotCardStudent = (ListView) findViewById(R.id.listViewHaveSlotCardStudent);
		lizhanButton.setOnClickListener(this);
		daozhanButton.setOnClickListener(this);
		baozhanButton.setOnClickListener(this);
		scan.setOnClickListener(this);
		
		daozhanButton.setClickable(true);
		lizhanButton.setClickable(true);
		cardNumberService = new CardNumberService(
				SiteStudentTo.this, mSharedPreferences.getString("userid", ""));
		lineSiteService = new LineSiteService(SiteStudentTo.this, mSharedPreferences.getString("userid", ""));
		// The stop name and line resolve to one LineSite; its stopid drives the student query and
		// the arrival, departure and card records, and orders is passed to the announcement
		// screen.
		LineSite linesite=lineSiteService.quryStopidTo(stopName, VehicleLineID);
		stopid=linesite.getStopid();
		orders=linesite.getOrders();
		carStudentsService = new CarStudentsService(SiteStudentTo.this, mSharedPreferences.getString("userid", ""));
		// Replaces the empty list made above with every student expected at this stop; entries are
		// removed as their cards are read.
		carStudentList = carStudentsService.quryCarStudentMes(stopid, VehicleLineID);
		adapterNotSlotCardStudent=new AdapterNotSlotCardStudent();
		listViewNotSlotCardStudent.setAdapter(adapterNotSlotCardStudent);
		
		adapterHaveSlotCardStudent=new AdapterHaveSlotCardStudent();
		listViewHaveSlotCardStudent.setAdapter(adapterHaveSlotCardStudent);
		
		// There are three outcomes: with no adapter the screen closes, with Bluetooth off the user
		// is asked and the session is set up in onActivityResult, otherwise the session is set up
		// now.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			
			Toast.makeText(this, "蓝牙不能连接", Toast.LENGTH_LONG).show();
			finish();
			return;
		}else if (!mBluetoothAdapter.isEnabled()) {
		
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		
		// 如果蓝牙没有开起则弹出一个对话框让用户选择是否开起蓝牙
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	} else {

		if (mChatService == null) {
			setupChat();
		}
	}
		// The finish path above returns before this point; connect itself is called only from
		// onActivityResult, after the user picks a reader.
		Address = mSharedPreferences.getString("address", "");
		mConnectedDeviceName=mSharedPreferences.getString("name", "");
		
	}
	
	
	
	
	/**
	 * Drops the message with a toast unless the service reports state 3 (connected); an empty
	 * string sends nothing, and otherwise the upper-cased hex text becomes raw bytes.
	 */
	private void sendAutoMessage(String Msg) throws UnsupportedEncodingException {
		// 3: 已连接
		if (mChatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (Msg.length() > 0) {
			byte[] send = CHexConver.hexStr2Bytes(Msg.toUpperCase());
			mChatService.write(send);
		}
	}

	/**
	 * Binds the service to mHandler, so every state change, read and toast from it comes back
	 * through the handler below.
	 */
	private void setupChat() {
		mChatService = new BluetoothChatService(this, mHandler);
		mOutStringBuffer = new StringBuffer("");
	

	}

	/**
	 * Converts the first Length bytes to two-digit upper-case hex, e.g. {0x02, 0x0A} with Length 2
	 * gives "020A"; masking with 0xFF makes byte -1 print as "FF", and Length must not exceed
	 * b.length.
	 */
	public static String byte2HexStr(byte[] b,int Length)
	{
		String stmp="";
		StringBuilder sb = new StringBuilder("");
		for (int n=0;n<Length;n++)
		{
			
			  stmp = Integer.toHexString(b[n] & 0xFF);  
			  sb.append((stmp.length()==1)? "0"+stmp : stmp);
			  
		}
		return sb.toString().toUpperCase().trim();
	}
	
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				// 3: 已连接
				case 3:
					try {
						readPhase=3;
						sendAutoMessage(AutoRead);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mSharedPreferences.edit().putString("address", Address).commit();
					mSharedPreferences.edit().putString("name", mConnectedDeviceName).commit();
					break;
				}
				break;
			case MESSAGE_READ:
				// arg1 is the number of valid bytes in the array, so only that many are converted.
				String readHex = SiteStudentTo.byte2HexStr((byte[]) msg.obj, msg.arg1);
				receiveBuffer += readHex;
				System.out.println("zzc"+receiveBuffer);
				System.out.println(readPhase);
				// Incoming bytes pile up in receiveBuffer across MESSAGE_READ calls. A frame is
				// handled only once the buffer starts with "02" and ends with "03". Until then the
				// fragments are kept and nothing is parsed. A buffer that does not start with "02" is dropped.
				if (receiveBuffer.substring(0, 2).equals("02")&&receiveBuffer.substring(receiveBuffer.length()-2, receiveBuffer.length()).equals("03")) {
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");      
					  Date curDate = new Date(System.currentTimeMillis());
					 
					  timeText = formatter.format(curDate);
					 // Hex characters 2–9 hold four bytes in reverse order: "0278563412…" is
					 // reordered to "12345678", which is parsed in base 16 and stored as the
					 // decimal string "305419896".
					 if(readPhase==0){
						  cardnumber=Long.valueOf(receiveBuffer.substring(8, 10)+receiveBuffer.substring(6, 8)+receiveBuffer.substring(4, 6)+receiveBuffer.substring(2, 4), 16).toString();
						  /**
						   * 一卡通编号
						   */
					  mSharedPreferences.edit().putString("ReaderID", cardnumber).commit();
						System.out.println("卡号"+cardnumber);
						
						mSharedPreferences.edit().putString("time", timeText).commit(); 
								// The new object is replaced at once by the lookup result; a
								// result whose card number or name is null counts as an invalid
								// card.
								CarStudent aStudent = new CarStudent();
									aStudent = carStudentsService.quryCarStudentByCardNumber
											(Long.valueOf(cardnumber));
									
									// notSlotted means the card is not yet in the swiped list;
									// notSlotCardStudentLine stays true only if the card is in
									// neither list. Example: a first swipe adds the student and
									// records boarding, a second swipe finds them and records
									// insertCarDdown instead, and both clear the second flag.
									boolean notSlotted = true;
									boolean notSlotCardStudentLine = true;
									if(aStudent.getCardnumber()!=null&&aStudent.getMyName()!=null){
									for (int i = 0; i < carStudentSlotCardList.size(); i++) {
										if (carStudentSlotCardList.get(i).getCardnumber().equals(cardnumber)) {
											notSlotted = false;
											notSlotCardStudentLine = false;
											try {
												carStudentsService.insertCarDdown(aStudent.getStudentid(), stopid, mSharedPreferences.getString("station", ""),timeText);
											} catch (IOException e) {
												e.printStackTrace();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											}
											break;
										}

									}if (notSlotted) {
										carStudentSlotCardList.add(aStudent);
										
								    // If the upload fails, the student stays in the swiped list
								    // and the local record below is still written.
								    try {
										carStudentsService.insertCardUp(aStudent.getStudentid(), stopid, mSharedPreferences.getString("station", ""),timeText);
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(SiteStudentTo.this, "上车记录上传失败", Toast.LENGTH_LONG).show();
							
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									Toast.makeText(SiteStudentTo.this, "上车记录上传失败", Toast.LENGTH_LONG).show();
									
								}
				           
										// The local record keeps the decimal card number, the
										// swipe time and oncartags, whatever the upload result.
										CardNumber cardRecord=new CardNumber();
										cardRecord.setCardnumber(cardnumber);
										cardRecord.setDatetime(timeText);
										cardRecord.setOncartags(oncartags);
										cardNumberService.insertCardNumber(cardRecord);
										
							}
								
									// A valid card missing from this stop's list has already been
									// added and uploaded above, but ends at the toast with no view
									// refresh.
									for (int i = 0; i < carStudentList.size(); i++) {
										if (carStudentList.get(i).getCardnumber().equals(cardnumber)) {
											notSlotCardStudentLine = false;
											carStudentList.remove(i);
											break;
										}
									}
									if (notSlotCardStudentLine) {	
										Toast.makeText(SiteStudentTo.this, "不是本站学生", Toast.LENGTH_LONG).show();
									} else {
										adapterNotSlotCardStudent.notifyDataSetChanged();
										adapterHaveSlotCardStudent.notifyDataSetChanged();
									}
									}else{
										Toast.makeText(SiteStudentTo.this, "无效身份卡", Toast.LENGTH_LONG).show();
									}
									
								} 
									// Reached after every complete frame, decoded or not, so the
									// next read starts a fresh frame in card-decoding phase.
									readPhase = 0;
									receiveBuffer = "";
									
				} else if (!receiveBuffer.startsWith("02")) {
					receiveBuffer = "";
				}
				messageCount++;
				break;
			// The name from the service is kept for the save done on state 3.
			case MESSAGE_DEVICE_NAME:
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"), Toast.LENGTH_SHORT)
						.show();
				// Besides showing the service's text, clears the remembered reader address and
				// name.
				Address="";
				mConnectedDeviceName="";
				break;
			}
		}

	};

	/*
	 * 连接
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		
		// 如果BluetoothChatService未开启 (0: 无状态)
		if (mChatService != null) {
			// mChatService is still null while the enable dialog is open; start runs only in state
			// 0, so a live session is left as it is.
			if (mChatService.getState() == 0) {
				mChatService.start();
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the screen closed before setupChat ran, for example with no adapter or with
		// Bluetooth refused.
		if (mChatService != null)
			mChatService.stop();
		super.onDestroy();
	}

	/*
	 * 扫描设备
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A cancelled picker does nothing; a connection result arrives later as
		// MESSAGE_STATE_CHANGE.
		case REQUEST_CONNECT_DEVICE:

			// 如果跳转回来时准备好了连接设备
			if (resultCode == Activity.RESULT_OK) {
				// 得到设备MAC地址
				 Address = data.getExtras().getString(
						BluetoothActivity.EXTRA_DEVICE_ADDRESS);
					// 得到BLuetoothDevice

				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(Address);
				// 尝试连接设备
				mChatService.connect(device);
			}
			break;
		// Refusing to enable Bluetooth closes the screen, since no session can exist without it.
		case REQUEST_ENABLE_BT:
			// 当从蓝牙开启设备跳转回来时如果开起就建立会话

			if (resultCode == Activity.RESULT_OK) {
				setupChat();
			} else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Arrival and departure times use dashes, while card swipes use slashes.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
		  Date curDate = new Date(System.currentTimeMillis());
		 
		String readertime = formatter.format(curDate);  
		switch(v.getId()){
		
		//到站
		case R.id.daozhan:
		
							try {
								String VehicleLineTimeTo=mSharedPreferences.getString("station", "");
								lineSiteService.insertArriveInStation(stopid, VehicleLineTimeTo, readertime);
								// Once recorded the button stays unclickable, so arrival is
								// recorded only once for each opening of this screen; a failed
								// insert can be tapped again.
								daozhanButton.setClickable(false);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
					break;
					//离站
		case R.id.lizhan:		
				try{
					String VehicleLineTimeFrom=mSharedPreferences.getString("station", "");
						lineSiteService.insertArriveOffStation(stopid, VehicleLineTimeFrom, readertime);
						// Departure follows the same record-once rule as arrival.
						lizhanButton.setClickable(false);
						}catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
			break;
			//报站
		case R.id.baozhan:
			// The announcement screen gets this stop's id and its orders value.
			intent .setClass(SiteStudentTo.this,SchoolCurrentStationTo.class);
			intent.putExtra("stopID", stopid);
			intent.putExtra("orders",orders);
			startActivity(intent);
			break;
			//读卡
		case R.id.scan:
			// The picker's result is handled by onActivityResult under REQUEST_CONNECT_DEVICE.
			Intent serverIntent = new Intent(this, BluetoothActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		}
	}
	

	/**
	 * Shows the swiped students in full colour; each getView inflates a new row, ignores
	 * convertView and loads the icon again.
	 */
	class AdapterHaveSlotCardStudent extends BaseAdapter {

		@Override
		public int getCount() {
			return carStudentSlotCardList.size();
		}

		@Override
		public Object getItem(int postion) {

			return carStudentSlotCardList.get(postion);
		}
				@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SiteStudentTo.this).inflate(R.layout.listview_item_student, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			image.setImageBitmap(ConstantsMethod.GetBitmapFromURL(carStudentSlotCardList.get(position).getIcon(), getApplicationContext()));
			textView1.setText(carStudentSlotCardList.get(position).getMyName());
			return view;
		}
	}

	/**
	 * Shows carStudentList with grayscale icons; because this is the same list the handler removes
	 * from, a swiped student leaves this view after notifyDataSetChanged.
	 */
	class AdapterNotSlotCardStudent extends BaseAdapter {

		@Override
		public int getCount() {
			return carStudentList.size();
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public Object getItem(int postion) {
			return carStudentList.get(postion);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SiteStudentTo.this).inflate(R.layout.listview_item_student, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			image.setImageBitmap(ConstantsMethod.GetGrayscaleBitmapFromURL(
					carStudentList.get(position).getIcon(), getApplicationContext()));
			textView1.setText(carStudentList.get(position).getMyName());
			return view;
		}

	}
}
