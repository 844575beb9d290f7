/*
 * Runs a per-stop boarding screen. It finds the stop from the line ID and stop name passed in,
 * lists the students still expected there and those who have swiped, and records swipes read from
 * a Bluetooth card reader. BluetoothChatService reports through mHandler, which gathers hex
 * frames, turns each complete frame into a card number and records a boarding or an alighting. The
 * two adapters draw carStudentList and carStudentSlotCardList, which the handler edits before
 * notifying them. Buttons post arrival and departure, open the announcement screen, or pick a
 * reader device, whose result returns in onActivityResult.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

public class SiteStudentReturn extends Activity implements View.OnClickListener {
	String Address;
	private int StudentID;
	private ListView listViewNotSlotCardStudent, listViewHaveSlotCardStudent;
	private AdapterHaveSlotCardStudent adapterHaveSlotCardStudent;
	private AdapterNotSlotCardStudent adapterNotSlotCardStudent;
	private ArrayList<CarStudent> carStudentList;// 没刷卡学生
	private ArrayList<CarStudent> carStudentSlotCardList;// 刷卡学生
	private CarStudent notice;
	private CardNumberService cardNumberService;
	private LineSiteService lineSiteService;
	private String currentTime;
	private int msgTypeS;
	private CarStudentsService carStudentsService;
	private ImageButton daozhanButton, lizhanButton, baozhanButton, scan;
	/**
	 * Counts MESSAGE_READ events; it is only ever incremented.
	 */
	int receivedCount = 0;
	/**
	 * At 0, a complete frame is parsed as a card read. It is set to 3 when the connection is made,
	 * so the next complete frame is dropped without a lookup. After every complete frame it goes
	 * back to 0.
	 */
	int readState = 0;

	String sendMsg;
	/**
	 * Gathers uppercase hex across MESSAGE_READ chunks until it both starts with 02 and ends with
	 * 03. It is cleared after each complete frame, or as soon as it starts with anything else.
	 */
	String receivedHex = "";
	/**
	 * Decimal string of the card number parsed from the last complete frame.
	 */
	private String cardnumber;// 读卡

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	// 上车（刷卡）
	private int oncartags = 1;
	private int VehicleLineID = 3;
	// 站点ID
	private int stopid = 0;
	/**
	 * Order of the stop on the line, taken from the line-site lookup and passed with stopid to the
	 * announcement screen.
	 */
	private int orders = 0;
	private String stopName = "";

	Intent intent = new Intent();
	private SharedPreferences mSharedPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msg);
		Bundle bundle = getIntent().getExtras();
		// The bundle is used without a null check, so this screen must be started with these
		// extras. The line ID and stop name only feed the stop lookup and the student query below.
		int VehicleLineID = bundle.getInt("VehicleLineID");
		String stopName = bundle.getString("stopName");
		mSharedPreferences = getSharedPreferences("infonem",
				Activity.MODE_PRIVATE);

		carStudentList = new ArrayList<CarStudent>();
		carStudentSlotCardList = new ArrayList<CarStudent>();
		daozhanButton = (ImageButton) findViewById(R.id.daozhan);
		lizhanButton = (ImageButton) findViewById(R.id.lizhan);
		baozhanButton = (ImageButton) findViewById(R.id.baozhan);
		scan = (ImageButton) findViewById(R.id.scan);

		listViewNotSlotCardStudent = (ListView) findViewById(R.id.listViewNotSlotCardStudent);
		listViewHaveSlotCardStudent = (ListView) findViewById(R.id.listViewHaveSlotCardStudent);

		lizhanButton.setOnClickListener(this);
		daozhanButton.setOnClickListener(this);
		baozhanButton.setOnClickListener(this);
		scan.setOnClickListener(this);

		daozhanButton.setClickable(true);
		lizhanButton.setClickable(true);
		cardNumberService = new CardNumberService(this,
				mSharedPreferences.getString("userid", ""));
		lineSiteService = new LineSiteService(this,
				mSharedPreferences.getString("userid", ""));
		// Finds this stop's ID and order on the line from its name. Both are kept in fields for
		// the swipe records and the button posts.
		LineSite linesite = lineSiteService.quryStopidTo(stopName,
				VehicleLineID);
		stopid = linesite.getStopid();
		orders = linesite.getOrders();
		carStudentsService = new CarStudentsService(this,
				mSharedPreferences.getString("userid", ""));
		/**
		 * 查当前车未刷卡的学生
		 */
		carStudentList = carStudentsService.quryCarStudentMes(stopid,
				VehicleLineID);
		lineSiteService = new LineSiteService(this,
				mSharedPreferences.getString("userid", ""));

		// The adapters read the two list fields directly, so the handler only edits the lists and
		// then calls notifyDataSetChanged.
		adapterNotSlotCardStudent = new AdapterNotSlotCardStudent();
		listViewNotSlotCardStudent.setAdapter(adapterNotSlotCardStudent);
		adapterHaveSlotCardStudent = new AdapterHaveSlotCardStudent();
		listViewHaveSlotCardStudent.setAdapter(adapterHaveSlotCardStudent);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter on the device, the screen closes at once.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "??????", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// 打开蓝牙
			if (!mBluetoothAdapter.isEnabled()) {
				// In this case setupChat runs in onActivityResult once the user accepts; declining
				// finishes the screen.
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

			} else if (mChatService == null)
				setupChat();
			// Reloads the reader address and name saved at the last connection; the handler writes
			// them back when the state reaches 3.
			Address = mSharedPreferences.getString("address", "");
			mConnectedDeviceName = mSharedPreferences.getString("name", "");
		}

	}

	/**
	 * Set up the UI and background operations for chat.
	 */
	private void setupChat() {
		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

	}

	private StringBuffer mOutStringBuffer;

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A hex string to send.
	 * @throws UnsupportedEncodingException
	 */

	private void sendAutoMessage(String message)
			throws UnsupportedEncodingException {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != 3) {
			// In any state but 3, the message is dropped with a toast rather than queued.
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();

		}
		// Check that there's actually something to send
		else if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			byte[] send = CHexConver.hexStr2Bytes(message.toUpperCase());
			mChatService.write(send);
		}
	}

	private static final String AutoRead = "0200020F010C03";
	private static final String AutoReadNot = "0200020F020F03";

	/**
	 * Converts the first length bytes to two-digit uppercase hex. Masking with 0xFF maps negative
	 * bytes to 80 through FF. For example, {0x02, (byte)0xAB} with length 2 gives "02AB". length
	 * must not exceed b.length.
	 */
	public static String byte2HexStr(byte[] b, int length) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		return sb.toString().toUpperCase().trim();
	}

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 0:
				case 1:
					mConnectedDeviceName.length();
					break;
				case 3:
					// 连接成功后开启自动读卡
					try {
						// readState is set before sending, so the next complete frame after this
						// command is cleared without being looked up as a card.
						readState = 3;
						sendAutoMessage(AutoRead);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The reader's address and name are saved only when the state reaches 3, so
					// onCreate can reload them next time.
					mSharedPreferences.edit().putString("address", Address)
							.commit();
					mSharedPreferences.edit()
							.putString("name", mConnectedDeviceName).commit();
					break;
				}
				break;
				/**
				 * 接受到的消息
				 */
			case MESSAGE_READ:

				byte[] readBuf = (byte[]) msg.obj;
				// msg.arg1 is the number of valid bytes in the buffer, and only those are
				// converted.
				String readHex = byte2HexStr(readBuf, msg.arg1);
				String readMessage = new StringBuilder(String.valueOf(readHex))
						.toString();
				receivedHex += readMessage;

				System.out.println("zzc" + receivedHex);
				System.out.println(readState);
				// A frame counts as complete when the buffer starts with 02 and ends with 03;
				// shorter chunks keep piling up.
				if ((receivedHex.substring(0, 2).equals("02"))
						&& receivedHex.substring(receivedHex.length() - 2,
								receivedHex.length()).equals("03")) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					currentTime = formatter.format(curDate);

					// The card number is the four bytes at hex positions 2 to 10, read in reverse
					// order. For example, a frame "0278563412…03" gives 12,34,56,78, so hex
					// 12345678 becomes "305419896".
					if (readState == 0) {
						/**
						 * 读卡成功后保存数据至数据库
						 */
						cardnumber = new StringBuilder(String.valueOf(Long
								.valueOf(
										receivedHex.substring(8, 10)
												+ receivedHex
														.substring(6, 8)
												+ receivedHex
														.substring(4, 6)
												+ receivedHex
														.substring(2, 4),
										16))).toString();
						// The last card read and its time are saved in preferences for every
						// parsed frame, even for cards that match no student.
						mSharedPreferences.edit().putString("ReaderID", cardnumber)
						.commit();
						System.out.println("cardnumber" + cardnumber);
						mSharedPreferences.edit().putString("time", currentTime)
						.commit();
						// NotSlotted stays true while the card is not in the swiped list.
						// notStationStudent stays true only if the card is in neither list.
						boolean NotSlotted = true;
						boolean notStationStudent = true;
						CarStudent cardStudent = new CarStudent();
						cardStudent = carStudentsService
								.quryCarStudentByCardNumber(Long
										.valueOf(cardnumber));
						// A lookup that returns no card number or no name counts as an invalid
						// card, and nothing is recorded.
						if (cardStudent.getCardnumber() != null
								&& cardStudent.getMyName() != null) {
							// A second swipe of a card already in the swiped list records an
							// alighting at this stop instead of a boarding. The student stays in
							// the swiped list.
							for (int i = 0; i < carStudentSlotCardList.size(); i++) {
								if (carStudentSlotCardList.get(i).getCardnumber()
										.equals(cardnumber)) {
									NotSlotted = false;
									notStationStudent = false;
									/**
									 * 下车刷卡记录
									 */
									try {
										carStudentsService.insertCarDdown(
												cardStudent.getStudentid(), stopid,
												mSharedPreferences.getString(
														"station", ""), currentTime);
									} catch (IOException e) {
										e.printStackTrace();
										// Upload failures only show a toast; the lists are not
										// changed back.
										Toast.makeText(SiteStudentReturn.this, "下车记录上传失败",
												Toast.LENGTH_LONG).show();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										Toast.makeText(SiteStudentReturn.this, "下车记录上传失败",
												Toast.LENGTH_LONG).show();
									}
									break;
								}
							}
							// On a first swipe the student joins the swiped list before the
							// upload, so the name shows even if the upload fails.
							if (NotSlotted) {
								/**
								 * 刷卡了的学生
								 */
								carStudentSlotCardList.add(cardStudent);
								try {
									carStudentsService.insertCardUp(
											cardStudent.getStudentid(), stopid,
											mSharedPreferences.getString("station",
													""), currentTime);
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(SiteStudentReturn.this, "上车记录上传失败",
											Toast.LENGTH_LONG).show();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									Toast.makeText(SiteStudentReturn.this, "上车记录上传失败",
											Toast.LENGTH_LONG).show();
								}
								/**
								 * 刷卡了卡号记录
								 */
								CardNumber cardNumber = new CardNumber();
								// A local CardNumber row is stored for boarding swipes only,
								// tagged with oncartags.
								cardNumber.setCardnumber(cardnumber);
								cardNumber.setDatetime(currentTime);
								cardNumber.setOncartags(oncartags);
								cardNumberService.insertCardNumber(cardNumber);
							}

							// Only cards in this stop's not-swiped list count as this station's
							// students; the swiped list is refreshed on both branches.
							for (int j = 0; j < carStudentList.size(); j++) {
								if (carStudentList.get(j).getCardnumber()
										.equals(cardnumber)) {
									notStationStudent = false;
									carStudentList.remove(j);
									break;
								}
							}
							// A card not expected at this stop still gets its boarding record and
							// stays in the swiped list; the toast only warns.
							if (notStationStudent) {
								Toast.makeText(SiteStudentReturn.this, "不是本站学生",
										Toast.LENGTH_LONG).show();
								adapterHaveSlotCardStudent.notifyDataSetChanged();
							} else {
								adapterNotSlotCardStudent.notifyDataSetChanged();
								adapterHaveSlotCardStudent.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(SiteStudentReturn.this, "无效身份卡",
									Toast.LENGTH_SHORT).show();
						}

					}
					// Buffer and read state are reset after every complete frame, whether it was
					// parsed or skipped.
					readState = 0;
					receivedHex = "";
				} else if (!receivedHex.startsWith("02")) {
					receivedHex = "";
				}
				receivedCount++;
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				// A toast message from the service blanks the in-memory address and name. The
				// saved preferences keep their old values until the next save at state 3.
				Address = "";
				mConnectedDeviceName = "";
				break;
			}
		}
	};

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == 0) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the service ends the reader connection along with the screen.
		if (mChatService != null)
			mChatService.stop();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When BluetoothActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				Address = data.getExtras().getString(
						BluetoothActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(Address);
				// Attempt to connect to the device
				mChatService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	class AdapterHaveSlotCardStudent extends BaseAdapter {

		@Override
		public int getCount() {
			return carStudentSlotCardList.size();
		}

		@Override
		public Object getItem(int position) {
			return carStudentSlotCardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Swiped students get a normal bitmap made from their icon, while the not-swiped list
			// uses a grayscale one. A new row is inflated on every call.
			View view = LayoutInflater.from(SiteStudentReturn.this).inflate(
					R.layout.listview_item_student, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			TextView nameView = (TextView) view.findViewById(R.id.textView1);
			imageView.setImageBitmap(ConstantsMethod.GetBitmapFromURL(
					carStudentSlotCardList.get(position).getIcon(),
					getApplicationContext()));
			nameView.setText(carStudentSlotCardList.get(position).getMyName());
			return view;
		}

	}

	class AdapterNotSlotCardStudent extends BaseAdapter {

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public Object getItem(int postion) {
			return carStudentList.get(postion);
		}

		@Override
		public int getCount() {
			return carStudentList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SiteStudentReturn.this).inflate(
					R.layout.listview_item_student, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			TextView nameView = (TextView) view.findViewById(R.id.textView1);
			imageView.setImageBitmap(ConstantsMethod.GetGrayscaleBitmapFromURL(
					carStudentList.get(position).getIcon(),
					getApplicationContext()));
			nameView.setText(carStudentList.get(position).getMyName());
			return view;
		}

	}

	/**
	 * 到站、离站、报站与扫描蓝牙设备
	 */
	@Override
	public void onClick(View v) {
		// Button posts use a dash date format, unlike the slash format stored with card swipes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String readertime = formatter.format(curDate);
		switch (v.getId()) {
		case R.id.daozhan:

			try {

				// Arrival is posted with the stop ID, the saved station preference and the time of
				// the press.
				String VehicleLineTimeTo = mSharedPreferences.getString(
						"station", "");
				lineSiteService.insertArriveInStation(stopid, VehicleLineTimeTo,
						readertime);
				// Arrival can be sent once per screen: the button is disabled once it is
				// recorded.
				daozhanButton.setClickable(false);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			break;
		case R.id.lizhan:
			try {
				String VehicleLineTimeFrom = mSharedPreferences.getString(
						"station", "");
				lineSiteService.insertArriveOffStation(stopid,
						VehicleLineTimeFrom, readertime);
				// Departure also disables its button only after the post returns without an
				// exception, so a failed post can be tried again.
				lizhanButton.setClickable(false);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			break;
		case R.id.baozhan:
			intent.setClass(SiteStudentReturn.this,
					SchoolCurrentStationReturn.class);
			// The shared intent keeps earlier extras. Here it carries the stop ID and order to the
			// announcement screen.
			intent.putExtra("stopID", stopid);
			intent.putExtra("orders", orders);
			startActivity(intent);
			break;
		case R.id.scan:
			// The chosen device's address comes back in onActivityResult under
			// REQUEST_CONNECT_DEVICE, and the connection is made there.
			Intent serverIntent = new Intent(this, BluetoothActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		default:
			break;
		}

	}

}
