/*
 * Runs a canteen meal-ordering screen. The user picks breakfast, lunch or dinner, selects up to
 * five dishes from three galleries of dish groups, chooses a pickup day and submits an order. A
 * second tab lists unfinished orders, and both tabs show the account's name, card number and
 * balance. Dish menus, the order list and user info are each loaded on a background thread, either
 * from the web service or from a per-user response cached in SharedPreferences, and results reach
 * the UI only as messages handled in handleMessage. The selection state (ids, price and each dish
 * map's isCheck flag) is kept in step by the gallery click listeners, and it is reset whenever a
 * menu reloads or an order succeeds.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.ImgAdapter;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebServiceJava;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点餐
 */
public class OrderingActivity extends Activity implements Handler.Callback {
	/**
	 * The ordering_item layout, inflated in findView and placed inside the pull-to-refresh scroll
	 * view.
	 */
	View view;
	PullToRefreshScrollView pullToRefreshScrollView; // 最外层ScrollView
	ScrollView scrollView; // 点餐中间的ScrollView
	LayoutInflater inflater;
	
	/**
	 * content1 is shown by the menu button and content2 by the list button; exactly one of them is
	 * visible after either click.
	 */
	LinearLayout content1,content2;

	Gallery gallery, gallery2, gallery3; // 荤菜图片中添加的Gallery, 素菜图片中添加的Gallery,
											// 其他图片中添加的Gallery

	Button breakfast, lunch, dinner, submit; // 早 中 晚 按钮 以及提交按钮

	/**
	 * Pickup day as yyyy-MM-dd, set only by the date picker after its range check. When it is null
	 * or empty, OrderAdd refuses to submit and shows a toast instead.
	 */
	String dateStr; // 预定时间

	ImgAdapter hcAdapter, scAdapter, qtAdapter; // 三个界面的适配器

	/**
	 * Selected dish ids from all three galleries together, so the five-dish limit is shared across
	 * the groups. It is kept in step with price and the isCheck flags of the maps.
	 */
	ArrayList<Integer> ids = new ArrayList<Integer>(); // 选中的菜ID
	/**
	 * Dish maps for the three galleries in order. Each map holds id, name, price, img, type and
	 * isCheck ("t" or "f"), and handleMessage replaces these lists wholesale on every menu load.
	 */
	List<HashMap<String, String>> hcList = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> scList = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> qtList = new ArrayList<HashMap<String, String>>();

	/**
	 * The what codes handled in handleMessage; DATE is used instead as the dialog id for
	 * showDialog and onCreateDialog.
	 */
	final int MSG_FOR_UPDATE_DATA = 1;
	final int DATE = 2;
	final int MSG_WHAT_FOR_CHANGE_DATE = 3;
	final int MSG_WHAT_FOR_ERROR_DATE = 4;
	final int MSG_WHAT_FOR_ERROR_COUNT = 5;
	final int MSG_WHAT_FOR_ORDER_SUCCESS = 6;
	final int MSG_WHAT_FOR_ORDER_FAIL = 7;
	final int NO_DATA = 10; // 无数据
	final int MSG_FOR_LOAD_FAIL = 11;
	/**
	 * Current meal: "1", "2" or "3" for the breakfast, lunch and dinner buttons. Pull-to-refresh
	 * uses it to pick the menu to reload, and OrderAdd sends it as DishType.
	 */
	String menuType = "1";

	Handler handler;

	/**
	 * Sum of the selected dishes' prices, changed through BigDecimal on each click and reset to 0
	 * when a menu loads or an order succeeds.
	 */
	double price = 0.00;
    /**
     * Cached JSON responses read in onCreate. An empty string means nothing is cached, and the
     * matching loader then queries the web service.
     */
    String userinfo_responseStr;
	String dishesValueStr1,dishesValueStr2,dishesValueStr3;
	
	
	SharedPreferences preferences;
	String order_list_responseStr;
	TextView txtname,txtcar,txtmoney;
	TextView txtname2,txtcar2,txtmoney2;
	
	Button menu,list;
	
	/**
	 * Rows of the order-list tab. OrDerAdapter is given this same object, so handleMessage clears
	 * and refills it in place rather than replacing it.
	 */
	List<HashMap<String, String>> OrderList = new ArrayList<HashMap<String, String>>();
	/**
	 * Latest user info under name, kahao and money. It stays empty until the first
	 * MSG_FOR_USERINFO, and while it is empty showUserInfo changes nothing.
	 */
	HashMap<String, String> maps =new HashMap<String, String>();
	ListView orderListView,orderGalleryListView;
	OrDerAdapter orDerAdapter;
	
	private SysVars sysVars;
	
	final int MSG_FOR_INIT = 8;
	final int MSG_FOR_USERINFO = 9;
	
	TextView tvDate;
	private ProgressDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordering);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		preferences = getSharedPreferences("web_schoolValue", Context.MODE_PRIVATE);

		// Every cache key ends with the login id, so each account on the device keeps its own
		// cached responses.
		order_list_responseStr = preferences.getString("order_formStr_100"+sysVars.loginUser.getLoginId(), "");
		userinfo_responseStr = preferences.getString("userinfo_formStr_100"+sysVars.loginUser.getLoginId(), "");
		
		dishesValueStr1 = preferences.getString("DishesValue1"+sysVars.loginUser.getLoginId(), "");
		dishesValueStr2 = preferences.getString("DishesValue2"+sysVars.loginUser.getLoginId(), "");
		dishesValueStr3 = preferences.getString("DishesValue3"+sysVars.loginUser.getLoginId(), "");
		
		
		findView();

		setListener();

		// The first loads pass false, so cached data is used when present. Breakfast is loaded
		// first to match the pressed breakfast button set in findView.
		getDishesValue(1,false); // 早餐

		getOrder(false);

		getUserInFo(false);

	}

	void findView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		scrollView = pullToRefreshScrollView.getRefreshableView();

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.ordering_item, null);
		// Attaching the inflated layout to the window's view hierarchy lets the Activity-level
		// findViewById calls below reach views inside it, so this must come before those lookups.
		scrollView.addView(view);
		
		content1 = (LinearLayout) findViewById(R.id.content1);
		content2 = (LinearLayout) findViewById(R.id.content2);

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery2 = (Gallery) findViewById(R.id.gallery2);
		gallery3 = (Gallery) findViewById(R.id.gallery3);

		tvDate = (TextView) findViewById(R.id.date);
		breakfast = (Button) findViewById(R.id.breakfast);
		lunch = (Button) findViewById(R.id.lunch);
		dinner = (Button) findViewById(R.id.dinner);
		submit = (Button) findViewById(R.id.submit);

		
		orderListView = (ListView) findViewById(R.id.orderlist);
		
		
		txtname = (TextView) findViewById(R.id.or_name);
		txtcar = (TextView) findViewById(R.id.or_car);
		txtmoney = (TextView) findViewById(R.id.or_money);
		
		
		txtname2 = (TextView) findViewById(R.id.or_name2);
		txtcar2 = (TextView) findViewById(R.id.or_car2);
		txtmoney2 = (TextView) findViewById(R.id.or_money2);
		
		
		menu = (Button) findViewById(R.id.menu);
		list = (Button) findViewById(R.id.list);
		
		
		breakfast.setBackgroundResource(R.drawable.breakfast_down);

	}

	void setListener() {
		/**
		 * 下拉刷新监听
		 */
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh reloads the current meal's menu (menuType parsed back to 1, 2 or
						// 3), the order list and user info, all with isUpdate true so the caches
						// are bypassed. handleMessage ends the refresh animation on whichever
						// message arrives.
						getDishesValue(Integer.parseInt(menuType), true);
						getOrder(true);
						getUserInFo(true);
					}
				});
		
		menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu.setBackgroundResource(R.drawable.ordering_button_down_left);
				list.setBackgroundColor(Color.parseColor("#00000000"));
				content1.setVisibility(View.VISIBLE);
				content2.setVisibility(View.GONE);
			}
		});
		list.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order list is fetched again from the service every time this tab is opened,
				// not read from the cache.
				getOrder(true);
				list.setBackgroundResource(R.drawable.ordering_button_down_right);
				menu.setBackgroundColor(Color.parseColor("#00000000"));
				content1.setVisibility(View.GONE);
				content2.setVisibility(View.VISIBLE);
			}
		});
		
		
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 已选中则取消选择并减去价格，否则在未满5个菜时选中并加上价格
				if (hcList.get(arg2).get("isCheck").equals("t")) {
					// BigDecimal on the string forms keeps the total exact. For example, 0.1 plus
					// "0.2" gives 0.3, while plain double addition gives 0.30000000000000004. A
					// price string that is not a decimal number throws here on the UI thread.
					price = new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(hcList.get(arg2).get("price"))).doubleValue();
					// Integer.valueOf makes this call ArrayList.remove(Object), so it removes the
					// id value and not the element at that index.
					ids.remove(Integer.valueOf(Integer.parseInt(hcList.get(arg2).get("id"))));
					hcList.get(arg2).put("isCheck", "f");
				} else if (ids.size() < 5) {
					price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(hcList.get(arg2).get("price"))).doubleValue();
					ids.add(Integer.parseInt(hcList.get(arg2).get("id")));
					hcList.get(arg2).put("isCheck", "t");
				} else {
					Toast.makeText(OrderingActivity.this, "最多只能选择5个菜", Toast.LENGTH_LONG)
							.show();
				}

				if(hcAdapter!=null){
					hcAdapter.notifyDataSetChanged();
				}
			}
		});
		gallery2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same toggle rules as the first gallery, applied to scList.
				if (scList.get(arg2).get("isCheck").equals("t")) {
					price = new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(scList.get(arg2).get("price"))).doubleValue();
					ids.remove(Integer.valueOf(Integer.parseInt(scList.get(arg2).get("id"))));
					scList.get(arg2).put("isCheck", "f");
				} else if (ids.size() < 5) {
					price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(scList.get(arg2).get("price"))).doubleValue();
					ids.add(Integer.parseInt(scList.get(arg2).get("id")));
					scList.get(arg2).put("isCheck", "t");
				} else {
					Toast.makeText(OrderingActivity.this, "最多只能选择5个菜", Toast.LENGTH_LONG)
							.show();
				}

				if(scAdapter!=null){
					scAdapter.notifyDataSetChanged();
				}
			}
		});
		gallery3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same toggle rules as the first gallery, applied to qtList.
				if (qtList.get(arg2).get("isCheck").equals("t")) {
					price = new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(qtList.get(arg2).get("price"))).doubleValue();
					ids.remove(Integer.valueOf(Integer.parseInt(qtList.get(arg2).get("id"))));
					qtList.get(arg2).put("isCheck", "f");
				} else if (ids.size() < 5) {
					price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(qtList.get(arg2).get("price"))).doubleValue();
					ids.add(Integer.parseInt(qtList.get(arg2).get("id")));
					qtList.get(arg2).put("isCheck", "t");
				} else {
					Toast.makeText(OrderingActivity.this, "最多只能选择5个菜", Toast.LENGTH_LONG)
							.show();
				}
				if(qtAdapter!=null){
					qtAdapter.notifyDataSetChanged();
				}
			}
		});

		breakfast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching meals reloads that meal's menu. When it arrives, handleMessage drops
				// the current selection and total, because the dish lists are replaced.
				menuType = "1";
				breakfast.setBackgroundResource(R.drawable.breakfast_down);
				lunch.setBackgroundResource(R.drawable.ordering_lunch_selector);
				dinner.setBackgroundResource(R.drawable.ordering_dinner_selector);
				getDishesValue(1, false);

			}
		});
		lunch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuType = "2";
				lunch.setBackgroundResource(R.drawable.lunch_down);
				dinner.setBackgroundResource(R.drawable.ordering_dinner_selector);
				breakfast.setBackgroundResource(R.drawable.ordering_breakfast_selector);
				getDishesValue(2, false);
			}
		});
		dinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuType = "3";
				dinner.setBackgroundResource(R.drawable.dinner_down);
				breakfast.setBackgroundResource(R.drawable.ordering_breakfast_selector);
				lunch.setBackgroundResource(R.drawable.ordering_lunch_selector);
				getDishesValue(3, false);
			}
		});
		tvDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Activity.showDialog calls onCreateDialog only the first time for an id and
				// reuses that dialog afterwards.
				showDialog(DATE);
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderAdd();

			}
		});
		orderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the order detail screen and passes the row's five fields as string extras
				// under the same keys the row maps use.
				startActivity(new Intent(OrderingActivity.this,
						OrderFormSelect_itemActivity.class)
						.putExtra("xtime", OrderList.get(arg2).get("xtime"))
						.putExtra("ytime", OrderList.get(arg2).get("ytime"))
						.putExtra("type", OrderList.get(arg2).get("type"))
						.putExtra("smoney", OrderList.get(arg2).get("smoney"))
						.putExtra("zming", OrderList.get(arg2).get("zming")));

			}
		});
	}
	void showUserInfo(){
		// Both tabs show the same account info, so each field is written to two labels, and the
		// balance gets a yuan suffix.
		if(maps.size()!=0){
			txtname.setText(maps.get("name").toString());
			txtcar.setText(maps.get("kahao").toString());
			txtmoney.setText(maps.get("money").toString()+ "元");
			txtname2.setText(maps.get("name").toString());
			txtcar2.setText(maps.get("kahao").toString());
			txtmoney2.setText(maps.get("money").toString()+ "元");
		}

	}
	void getOrder(final boolean isUpdate){ 
		// The progress dialog is shown on the UI thread before the worker starts. handleMessage
		// dismisses it when the next message arrives, and it is cancelable by the user.
		myDialog = ProgressDialog.show(OrderingActivity.this, "", "数据加载中...", true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 订单查询
					String responseStr = "";
					// The cached response is used unless it is empty or a refresh is forced.
					if(order_list_responseStr.equals("") || isUpdate){
						Map<String, Object> Params = new HashMap<String, Object>();
						Params.put("UserId", Integer.parseInt(sysVars.loginUser.getLoginId()));
						Params.put("StateValue", "未完成");
						responseStr = WebServiceJava.getAllResponse(Params, "OrderList");
					}else{
						responseStr = order_list_responseStr;
					}

					System.out.println("------获取请假数据------>"+responseStr);
					JSONObject temp_object = new JSONObject(responseStr);
					
					// Only a response with Status 0 is cached and turned into rows; other statuses
					// send no message. Exceptions such as malformed JSON or a network failure send
					// MSG_FOR_LOAD_FAIL.
					if(temp_object.getInt("Status")==0){
						Editor editor = preferences.edit();
						editor.putString("order_formStr_100"+sysVars.loginUser.getLoginId(), responseStr);
						editor.commit();
						JSONArray jsonArray = temp_object.getJSONArray("OrderList");
						List<HashMap<String, String>> transfers = new ArrayList<HashMap<String, String>>();
						String[] split = responseStr.split("\\!\\@");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							// Each order keeps five fields under short keys. OrDerAdapter and the
							// detail screen both read these keys.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("xtime", object.getString("Addtime"));
							map.put("ytime", object.getString("Deliverytime"));
							map.put("type",object.getString("DishType"));
							map.put("smoney",object.getString("OrderPrice"));
							map.put("zming",object.getString("DishName"));
							transfers.add(map);
						}	
						
						Message message = new Message();
						message.what = MSG_FOR_INIT;
						message.obj = transfers;
						handler.sendMessage(message);
					}else{
						System.out.println("====无数据=====");
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_LOAD_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Follows the same cache-or-fetch pattern as getOrder, but without a progress dialog. Only a
	 * Status of 0 produces MSG_FOR_USERINFO, built from the first entry of UserInFo; an exception
	 * is only printed.
	 */
	void getUserInFo(final boolean isUpdate){        //用户信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//用户信息查询
					String responseStr = "";
					if(userinfo_responseStr.equals("") || isUpdate){
						Map<String, Object> Params = new HashMap<String, Object>();
						Params.put("UserId", Integer.parseInt(sysVars.loginUser.getLoginId()));
						responseStr = WebServiceJava.getResponse(Params, "getUserInFo").toString();

					}else{
						responseStr = userinfo_responseStr;
					}
					
					System.out.println(responseStr);
					JSONObject object2 = new JSONObject(responseStr);
					if(object2.getInt("Status")==0){
						
						// Only index 0 is read, so an empty UserInFo array throws and goes to the
						// catch block.
						JSONArray jsonArray = new JSONObject(responseStr).getJSONArray("UserInFo");
						JSONObject object = jsonArray.getJSONObject(0);
						HashMap<String, String> userMap = new HashMap<String, String>();
						Editor editor = preferences.edit();
						editor.putString("userinfo_formStr_100"+sysVars.loginUser.getLoginId(), responseStr);
						editor.commit();
						
						userMap.put("name",object.getString("myName"));
						userMap.put("kahao",object.getString("userid"));
						userMap.put("money",object.getString("Accountbalance"));
						
						handler.sendMessage(handler.obtainMessage(MSG_FOR_USERINFO, userMap));
					}else{
						System.out.println("====无数据=====");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	void OrderAdd() {
		// The copy is taken on the UI thread, so the worker's padding and reads never touch the
		// live selection list that clicks keep changing.
		final ArrayList<Integer> dishIds = new ArrayList<Integer>(ids);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The date is checked before the dish count, so with neither set only the date
				// toast appears.
				if (dateStr == null || dateStr.equals("")) {
					handler.sendEmptyMessage(MSG_WHAT_FOR_ERROR_DATE);
					return;
				}
				if (dishIds.size() == 0) {
					handler.sendEmptyMessage(MSG_WHAT_FOR_ERROR_COUNT);
					return;
				}
				// Unused slots are filled with 0 so DishID1 to DishID5 always exist. For example,
				// ids [12, 7] are sent as [12, 7, 0, 0, 0].
				if (dishIds.size() < 5) {
					for (int i = dishIds.size(); i < 5; i++) {
						dishIds.add(0);
					}
				}
				try {
					Map<String, Object> Params = new HashMap<String, Object>();
					Params.put("userid", sysVars.loginUser.getLoginId());
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					// Addtime is today's date in the same yyyy-MM-dd form as dateStr.
					String date = formatter.format(new Date());
					Params.put("Addtime", date);
					Params.put("Deliverytime", dateStr);
					Params.put("Orderstatus", "2");
					// The total goes out as the double's string form, for example 12.5 becomes
					// "12.5".
					Params.put("OrderPrice", String.valueOf(price));
					Params.put("DishType", menuType);
					Params.put("Ordertype", "1");
					Params.put("DishID1", dishIds.get(0));
					Params.put("DishID2", dishIds.get(1));
					Params.put("DishID3", dishIds.get(2));
					Params.put("DishID4", dishIds.get(3));
					Params.put("DishID5", dishIds.get(4));
					JSONObject temp_object = WebServiceJava.getResponse(Params,
							"orderAdd");
					// Status 0 counts as success; any other status, or any exception, sends
					// MSG_WHAT_FOR_ORDER_FAIL.
					if (temp_object.getInt("Status") == 0) {
						handler.sendEmptyMessage(MSG_WHAT_FOR_ORDER_SUCCESS);
					} else {
						handler.sendEmptyMessage(MSG_WHAT_FOR_ORDER_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_WHAT_FOR_ORDER_FAIL);
				}
			}
		}).start();
	}

	
	/**
	 * Each meal type has its own cache string. It is used unless it is empty or isUpdate is true;
	 * otherwise DishesValue is queried with FoodNum set to the type and the user's school id.
	 * Failures are only printed, and no message is sent for them.
	 */
	void getDishesValue(final int type,final boolean isUpdate) { // 获取菜品数据
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String responseStr ="";
									
					if (type == 1 && (!dishesValueStr1.equals("")) && (!isUpdate)) {
						responseStr = dishesValueStr1;
					}else if(type == 2 && (!dishesValueStr2.equals("")) && (!isUpdate)){
						responseStr = dishesValueStr2;
					}else if(type == 3 && (!dishesValueStr3.equals("")) && (!isUpdate)){
						responseStr = dishesValueStr3;
					}else{
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("FoodNum", type);
						params.put("SchoolId", Integer.parseInt(sysVars.loginUser.getSchoolID()));
						responseStr = WebServiceJava.getAllResponse(params, "DishesValue");
					}
					System.out.println(responseStr);
					JSONObject temp_object = new JSONObject(responseStr);
						// Status 1 sends NO_DATA and caches nothing, so an empty menu is fetched
						// again on the next switch to that meal.
						if (temp_object.getInt("Status") == 1) {
							handler.sendEmptyMessage(NO_DATA);
							return;
						} else if (!responseStr.equals("")) {
							// Any other status is saved both to preferences and to the in-memory
							// string, so later switches to the same meal skip the network. A type
							// other than 1 or 2 is stored in the third slot.
							Editor editor = preferences.edit();
							if (type == 1) {
								editor.putString("DishesValue1"+sysVars.loginUser.getLoginId(), responseStr);
								dishesValueStr1 = responseStr;
							} else if (type == 2) {
								editor.putString("DishesValue2"+sysVars.loginUser.getLoginId(), responseStr);
								dishesValueStr2 = responseStr;
							} else {
								editor.putString("DishesValue3"+sysVars.loginUser.getLoginId(), responseStr);
								dishesValueStr3 = responseStr;
							}
							editor.commit();

							List<HashMap<String, String>> transfers1 = new ArrayList<HashMap<String, String>>();
							List<HashMap<String, String>> transfers2 = new ArrayList<HashMap<String, String>>();
							List<HashMap<String, String>> transfers3 = new ArrayList<HashMap<String, String>>();
							// Each of the three group arrays must be present, or getJSONArray
							// throws and nothing is shown. Every dish starts with isCheck "f", so
							// a reload never carries over an earlier selection.
							JSONArray jsonArray = temp_object.getJSONArray("荤菜");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								
								map.put("id", object.getString("id"));
								map.put("name", object.getString("DishName"));
								map.put("price", object.getString("Price"));
								// The img value is the fixed base address with the Pic path
								// appended.
								map.put("img", "http://www.canteen.example/"+ object.getString("Pic"));
								map.put("type", object.getString("FoodType"));
								map.put("isCheck", "f");
								transfers1.add(map);
							}
							jsonArray = temp_object.getJSONArray("素菜");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								
								map.put("id", object.getString("id"));
								map.put("name", object.getString("DishName"));
								map.put("price", object.getString("Price"));
								map.put("img", "http://www.canteen.example/"+ object.getString("Pic"));
								map.put("type", object.getString("FoodType"));
								map.put("isCheck", "f");
								
								transfers2.add(map);
							}
							jsonArray = temp_object.getJSONArray("其他");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();								
								map.put("id", object.getString("id"));
								map.put("name", object.getString("DishName"));
								map.put("price", object.getString("Price"));
								
								
								String url = "http://www.canteen.example/"+object.getString("Pic");
								map.put("img", url);
								map.put("type", object.getString("FoodType"));
								map.put("isCheck", "f");
								
								
								transfers3.add(map);
							}

							Message message = new Message();
							message.what = MSG_FOR_UPDATE_DATA;
							// The three lists are packed in gallery order (meat, vegetable,
							// other), and handleMessage unpacks them by index 0, 1 and 2.
							List<List<HashMap<String, String>>> transfers = new ArrayList<List<HashMap<String, String>>>();
							transfers.add(transfers1);
							transfers.add(transfers2);
							transfers.add(transfers3);
							message.obj = transfers;
							handler.sendMessage(message);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(myDialog!=null && myDialog.isShowing()){
			myDialog.dismiss();
		}
		pullToRefreshScrollView.onRefreshComplete();
		switch (msg.what) {
		case MSG_FOR_UPDATE_DATA:
			if (msg.obj != null) {
				// The new lists replace the old ones, so the held ids and price would point at
				// dishes no longer shown; both are cleared.
				hcList = ((List<List<HashMap<String, String>>>) msg.obj).get(0);
				scList = ((List<List<HashMap<String, String>>>) msg.obj).get(1);
				qtList = ((List<List<HashMap<String, String>>>) msg.obj).get(2);
				ids.clear();
				price = 0.00;
			}
			// Each adapter is created on the first load only, and later loads hand it the new list
			// through setList.
			if (hcAdapter == null) {
				hcAdapter = new ImgAdapter(this, hcList);
				gallery.setAdapter(hcAdapter);
			}
			hcAdapter.setList(hcList);
			hcAdapter.notifyDataSetChanged();
			gallery.setSelection(1);

			if (scAdapter == null) {
				scAdapter = new ImgAdapter(this, scList);
				gallery2.setAdapter(scAdapter);
			}
			scAdapter.setList(scList);
			scAdapter.notifyDataSetChanged();
			gallery2.setSelection(1);

			if (qtAdapter == null) {
				qtAdapter = new ImgAdapter(this, qtList);
				gallery3.setAdapter(qtAdapter);
			}
			qtAdapter.setList(qtList);
			qtAdapter.notifyDataSetChanged();
			gallery3.setSelection(1);
			
			break;
		case MSG_FOR_LOAD_FAIL:
			Toast.makeText(OrderingActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
			break;
		case NO_DATA:
			Toast.makeText(OrderingActivity.this, "食堂暂无提供数据", Toast.LENGTH_LONG).show();
			break;
			
		case MSG_FOR_USERINFO:
			if (msg.obj != null) {
				maps = (HashMap<String, String>) msg.obj;
			}
			showUserInfo();
			break;
			
		case MSG_FOR_INIT:
			List<HashMap<String, String>> transfers = (List<HashMap<String, String>>) msg.obj;
			// Refilled in place because orDerAdapter holds this same list object. A null obj
			// leaves the list empty.
			OrderList.clear();
			for (int i = 0; transfers != null && i < transfers.size(); i++) {
				OrderList.add(transfers.get(i));
			}
			System.out.println("OrderList:"+OrderList.size());
			
			
			if (orDerAdapter == null) {
				orDerAdapter  = new OrDerAdapter(this, OrderList);
				orderListView.setAdapter(orDerAdapter);
			}
			orDerAdapter.notifyDataSetChanged();
			
			break;
		case MSG_WHAT_FOR_CHANGE_DATE:
			tvDate.setText(dateStr);
			break;
		case MSG_WHAT_FOR_ERROR_DATE:
			Toast.makeText(OrderingActivity.this, "请选择预定日期", Toast.LENGTH_LONG).show();
			break;
		case MSG_WHAT_FOR_ERROR_COUNT:
			Toast.makeText(OrderingActivity.this, "请选择菜品", Toast.LENGTH_LONG).show();
			break;
		case MSG_WHAT_FOR_ORDER_SUCCESS:
			// After success the selection, total, date and every isCheck flag are cleared, and
			// user info is reloaded with the cache bypassed so the labels pick up the updated
			// account values.
			getUserInFo(true);
			ids.clear();
			price = 0.00;
			dateStr = "";
			
			for (int i = 0; i < hcList.size(); i++) {
				hcList.get(i).put("isCheck","f");
			}
			for (int i = 0; i < scList.size(); i++) {
				scList.get(i).put("isCheck","f");
			}
			for (int i = 0; i < qtList.size(); i++) {
				qtList.get(i).put("isCheck","f");
			}

			if(hcAdapter!=null)hcAdapter.notifyDataSetChanged();
			if(scAdapter!=null)scAdapter.notifyDataSetChanged();
			if(qtAdapter!=null)qtAdapter.notifyDataSetChanged();
			
			// Restores the label's prompt text, since dateStr is now empty again.
			tvDate.setText("取餐时间\n（三天内）");
			Toast.makeText(OrderingActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
			break;
		case MSG_WHAT_FOR_ORDER_FAIL:
			Toast.makeText(OrderingActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE:
			Date date = new Date();
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					onDateSetListener, date.getYear() + 1900, date.getMonth(),
					date.getDate());
			dialog = dateDialog;
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Date date = new Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			Date date2 = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 1);
			Date date3 = new Date();
			date3.setHours(0);
			date3.setMinutes(0);
			date3.setSeconds(0);
			// 1000*60*60*24*3 is 259,200,000 milliseconds, which fits in an int.
			date3.setTime(date3.getTime() + 1000 * 60 * 60 * 24 * 3);
			if (!date2.after(date) || !date2.before(date3)) {
				Toast.makeText(OrderingActivity.this,
						"只能选择未來3日內的時間", Toast.LENGTH_LONG).show();
				return;
			}
			// The month is shifted from 0-based and both parts are zero-padded. For example,
			// monthOfYear 2 and dayOfMonth 5 give the parts "03" and "05".
			dateStr = year
					+ "-"
					+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1))
					+ "-"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			Message message = new Message();
			message.what = MSG_WHAT_FOR_CHANGE_DATE;
			handler.sendMessage(message);

		}
	};
	/**
	 * Draws OrderList rows. It keeps the list reference passed in, so changes the activity makes
	 * to that list appear after notifyDataSetChanged.
	 */
	class OrDerAdapter extends BaseAdapter {
		private LayoutInflater layout;
		private List<HashMap<String, String>> OrderLists;
		public int index = 0;
		public OrDerAdapter(Context context,
				List<HashMap<String, String>> OrderLists) {
			layout = LayoutInflater.from(context);
			this.OrderLists = OrderLists;
		}

		@Override
		public int getCount() {
			return OrderLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The ViewHolder stored as the row's tag lets a recycled row skip all the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout.inflate(R.layout.order_form_item, null);
				holder.imagebg = (ImageView) convertView
						.findViewById(R.id.oo_image);
				holder.txt_zj = (TextView) convertView.findViewById(R.id.oozj);
				holder.txt_zm = (TextView) convertView.findViewById(R.id.oozp);
				holder.txt_xt = (TextView) convertView.findViewById(R.id.ooxd);
				holder.txt_yt = (TextView) convertView.findViewById(R.id.ooyz);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.o_name);
				holder.txt_zming = (TextView) convertView
						.findViewById(R.id.o_zming);
				holder.txt_xtime = (TextView) convertView
						.findViewById(R.id.o_xtime);
				holder.txt_ytime = (TextView) convertView
						.findViewById(R.id.o_ytime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Fills the amount with a yuan suffix, the dish names and both times. An exception
			// while filling is printed, and the row keeps whatever text it already had.
			if (OrderLists.size() != 0) {
				try {
					holder.txt_name.setText(OrderLists.get(position).get(
							"smoney")
							+ "元");
					holder.txt_zming.setText(OrderLists.get(position)
							.get("zming"));
					holder.txt_xtime.setText(OrderLists.get(position).get(
							"xtime"));
					holder.txt_ytime.setText(OrderLists.get(position).get(
							"ytime"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Rows at positions 0, 3, 6 and so on get the first background and text colour, 1, 4,
			// 7 the second, and the rest the third. Every branch sets all five views, so a
			// recycled row never keeps the colours of its previous position.
			if(position % 3 == 0){
				holder.imagebg.setBackgroundResource(R.drawable.or_dingdan_o);
				holder.txt_zj.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_zm.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_xt.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_yt.setTextColor(Color.parseColor("#77d57f"));
				index++;
			}else if(position % 3 == 1){
				holder.imagebg.setBackgroundResource(R.drawable.or_dingdan_os);
				holder.txt_zj.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_zm.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_xt.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_yt.setTextColor(Color.parseColor("#ffd101"));
				index++;
			}else{
				holder.imagebg.setBackgroundResource(R.drawable.or_dingdan_od);
				holder.txt_zj.setTextColor(Color.parseColor("#f39801"));
				holder.txt_zm.setTextColor(Color.parseColor("#f39801"));
				holder.txt_xt.setTextColor(Color.parseColor("#f39801"));
				holder.txt_yt.setTextColor(Color.parseColor("#f39801"));
				index = 0;
			}

			return convertView;
		}

		/**
		 * Caches one row's views after its first inflation.
		 */
		class ViewHolder {
			ImageView imagebg;
			TextView txt_name, txt_xt, txt_yt, txt_xtime, txt_ytime, txt_zj,
					txt_zm, txt_zming;

		}

	}
}
