/*
 * Shows the logged-in user's order list, for the status string passed to WebService.getOrderList,
 * above a header with name, card number and balance. onCreate loads cached replies from
 * SharedPreferences and then calls getOrder and getUserInFo. Each of these fetches from WebService
 * on a worker thread, parses the text reply, stores it back and posts a message. handleMessage
 * then runs on the main thread and fills the list adapter or the header TextViews. Order rows pass
 * through OrderList, which handleMessage and OrDerAdapter share, and user info passes through the
 * maps field. Tapping a row opens OrderFormSelect_itemActivity with that row's five fields as
 * extras.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderFormSelect_Activity extends Activity implements
		Callback {
	TextView txtname, txtcar, txtmoney;
	ListView orderListView;
	private Handler handler;

	/**
	 * The what codes that the two worker threads post and handleMessage switches on.
	 */
	final int MSG_FOR_INIT = 1;
	final int MSG_FOR_USERINFO = 2;
	private SysVars sysVars;

	OrDerAdapter orDerAdapter;
	/**
	 * Backing list of OrDerAdapter. It is changed only in handleMessage on the main thread, so the
	 * adapter never sees a list that is half filled.
	 */
	List<HashMap<String, String>> OrderList = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by the getUserInFo worker and read by showUserInfo on the main thread once
	 * MSG_FOR_USERINFO arrives.
	 */
	HashMap<String, String> maps = new HashMap<String, String>();
	SharedPreferences preferences;
	/**
	 * Cached raw replies from the last successful parse, or "" when nothing was stored for this
	 * login id.
	 */
	String order_list_responseStr;
	String userinfo_responseStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.order_form);
		// A Handler built here binds to the main looper, so messages sent from the worker threads
		// run handleMessage on the UI thread.
		handler = new Handler(this);
		// The cast requires the application object to be a SysVars. Its loginUser supplies the id
		// used for both the cache keys and the web calls.
		sysVars = (SysVars) this.getApplication();

		preferences = getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		// Cached replies are keyed per login id. The cached string is used only when the web
		// service cannot be reached, so later visits still show fresh data.
		order_list_responseStr = preferences.getString("order_formStr_100"
				+ sysVars.loginUser.getLoginId(), "");
		userinfo_responseStr = preferences.getString("userinfo_formStr_100"
				+ sysVars.loginUser.getLoginId(), "");

		// initView must come first. The click listener below and both message handlers use the
		// views it looks up.
		initView();
		getOrder();
		getUserInFo();

		orderListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row data is read straight from OrderList by position. The adapter's getItem
				// returns null, so nothing here goes through it.
				OrderFormSelect_Activity.this.startActivity(new Intent(
						OrderFormSelect_Activity.this,
						OrderFormSelect_itemActivity.class)
						.putExtra("xtime", OrderList.get(position).get("xtime"))
						.putExtra("ytime", OrderList.get(position).get("ytime"))
						.putExtra("type", OrderList.get(position).get("type"))
						.putExtra("smoney",
								OrderList.get(position).get("smoney"))
						.putExtra("zming", OrderList.get(position).get("zming")));
			}
		});
	}

	/**
	 * 显示用户信息
	 */
	void showUserInfo() {
		// With an empty map the header keeps what the layout shows.
		if (maps.size() == 0) {
		} else {
			// This runs only after MSG_FOR_USERINFO, and that message is sent only once name,
			// kahao and money have all been put.
			txtname.setText(maps.get("name").toString());
			txtcar.setText(maps.get("kahao").toString());
			txtmoney.setText(maps.get("money").toString() + "元");
		}
	}

	void initView() {
		orderListView = (ListView) findViewById(R.id.orderlist);
		txtname = (TextView) findViewById(R.id.or_name);
		txtcar = (TextView) findViewById(R.id.or_car);
		txtmoney = (TextView) findViewById(R.id.or_money);
	}

	/**
	 * 获取订单列表
	 */
	void getOrder() {
		// The reply is parsed on this thread into a new list, which the MSG_FOR_INIT message hands
		// to the main thread to replace OrderList's contents.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String responseStr;
					try {
						// The login id must parse as an int. Otherwise the stored reply is used.
						responseStr = WebService.getOrderList(Integer
								.parseInt(sysVars.loginUser.getLoginId()), "未完成");
					} catch (Exception e) {
						e.printStackTrace();
						responseStr = order_list_responseStr;
					}
					System.out.println("------获取请假数据------>" + responseStr);
					// An empty string, whether from the service or from an empty cache, ends the
					// thread with only a log line and no message.
					if (!responseStr.equals("")) {
						List<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
						// Records are separated by "!@" and fields by "!". Fields 0 and 3 are
						// skipped. A record with fewer than 7 fields throws, and the catch drops
						// the whole reply; the list shown stays as it was.
						String[] items = responseStr.split("\\!\\@");
						for (int i = 0; i < items.length; i++) {
							String[] fields = items[i].split("\\!");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("xtime", fields[1]);
							map.put("ytime", fields[2]);
							map.put("type", fields[4]);
							map.put("smoney", fields[5]);
							map.put("zming", fields[6]);
							loaded.add(map);
						}
						Editor editor = preferences.edit();
						// The reply is written back under the same key only after it parsed.
						editor.putString("order_formStr_100"
								+ sysVars.loginUser.getLoginId(), responseStr);
						editor.commit();
						// The parsed list travels as msg.obj, so OrderList itself is touched only
						// on the main thread.
						handler.sendMessage(handler.obtainMessage(MSG_FOR_INIT, loaded));
					} else
						System.out.println("====无数据=====");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取用户信息
	 */
	void getUserInFo() {
		// Same web-then-cache pattern as getOrder, but for a single "!"-separated record.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String responseStr;
					try {
						responseStr = WebService.getUserInFos(Integer
								.parseInt(sysVars.loginUser.getLoginId()));
					} catch (Exception e) {
						e.printStackTrace();
						responseStr = userinfo_responseStr;
					}
					// As in getOrder, an empty reply from both the service and the cache posts
					// nothing.
					if (!responseStr.equals("")) {
						maps.clear();
						// Fields 0, 2 and 3 become name, card number and balance, and field 1 is
						// skipped. A reply with fewer than 4 fields throws and leaves maps
						// cleared; only a reply that parsed is stored.
						String[] items = responseStr.split("\\!");
						maps.put("name", items[0]);
						maps.put("kahao", items[2]);
						maps.put("money", items[3]);
						Editor editor = preferences.edit();
						editor.putString("userinfo_formStr_100"
								+ sysVars.loginUser.getLoginId(), responseStr);
						editor.commit();
						// This message carries no data; showUserInfo reads the values from maps.
						handler.sendEmptyMessage(MSG_FOR_USERINFO);
					} else
						System.out.println("====无数据=====");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_INIT:
			// The list is cleared and refilled in place so that the adapter's reference to the
			// same list object stays valid.
			OrderList.clear();
			OrderList.addAll((List<HashMap<String, String>>) msg.obj);
			// The adapter is created on the first successful parse, so the ListView has no adapter
			// until a reply arrives.
			if (orDerAdapter == null) {
				orDerAdapter = new OrDerAdapter(this, OrderList);
				orderListView.setAdapter(orDerAdapter);
			}
			orDerAdapter.notifyDataSetChanged();
			break;
		case MSG_FOR_USERINFO:
			showUserInfo();
			break;
		default:
			break;
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	/**
	 * 订单列表 Adapter
	 *
	 */
	class OrDerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> OrderLists;

		public OrDerAdapter(Context context,
				List<HashMap<String, String>> OrderLists) {
			inflater = LayoutInflater.from(context);
			// The adapter keeps a reference, not a copy. handleMessage passes OrderList itself, so
			// its updates show after notifyDataSetChanged.
			this.OrderLists = OrderLists;
		}

		@Override
		public int getCount() {
			return OrderLists.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0. Row clicks read OrderList directly, so
			// nothing in this class relies on these two methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Set from the position on every getView call, so a row keeps its colour when it is
		 * rebound while scrolling.
		 */
		public int index = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each layout is inflated once. Its findViewById results are cached in a ViewHolder on
			// the tag so that recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_form_item, null);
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
			if (OrderLists.size() == 0) {
			} else {
				// Reads the outer OrderList, which is the same object as OrderLists. The smoney
				// amount is shown with a 元 suffix in the name field.
				holder.txt_name.setText(OrderList.get(position).get("smoney")
						+ "元");
				holder.txt_zming.setText(OrderList.get(position).get("zming"));
				holder.txt_xtime.setText(OrderList.get(position).get("xtime"));
				holder.txt_ytime.setText(OrderList.get(position).get("ytime"));
			}
			// Rows cycle through three backgrounds and text colours. Positions 0, 3 and 6 take the
			// first, 1, 4 and 7 the second, and 2, 5 and 8 the third. For example, position 7
			// gives 7 % 3 = 1.
			index = position % 3;
			if (index == 0) {
				holder.imagebg.setBackgroundResource(R.drawable.or_dingdan_o);

				holder.txt_zj.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_zm.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_xt.setTextColor(Color.parseColor("#77d57f"));
				holder.txt_yt.setTextColor(Color.parseColor("#77d57f"));

				index++;
			} else if (index == 1) {
				holder.imagebg.setBackgroundResource(R.drawable.or_dingdan_os);

				holder.txt_zj.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_zm.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_xt.setTextColor(Color.parseColor("#ffd101"));
				holder.txt_yt.setTextColor(Color.parseColor("#ffd101"));

				index++;
			} else {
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
		 * Only txt_zj to txt_yt and imagebg are recoloured per row. The last four TextViews
		 * receive the order text.
		 */
		class ViewHolder {
			ImageView imagebg;
			TextView txt_zj;
			TextView txt_zm;
			TextView txt_xt;
			TextView txt_yt;

			TextView txt_name;
			TextView txt_zming;
			TextView txt_xtime;
			TextView txt_ytime;
		}
	}

}
