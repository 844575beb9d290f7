/*
 * Looks up overspeed records for a date the user types in. The select button starts a
 * GetOverSpeed_info AsyncTask with the stored user id and that date. The task calls
 * WebService_School_Car off the main thread while a progress dialog shows, then posts the reply
 * string to mUIhandler as message 0. On the main thread, initListView parses the reply into
 * OverSpeed_Car objects and sets a fresh OverSpeed_ListAdpter. A null reply finishes the activity
 * instead.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.OverSpeed_Car;
import com.melritix.dyq.util.WebService_School_Car;

import java.util.ArrayList;

/**
 * 超速报警信息
 *
 */
public class OverSpeed_Activity extends Activity 
{	
	/**
	 * Holds the last non-null reply that was handed to initListView.
	 */
	public String mData;
	private EditText overspeed_date_inputEditText;
	private Button overspeed_selectButton;
	private ListView overspeed_info_listListView;
	private ArrayList<OverSpeed_Car> carlist;
	private GetOverSpeed_info task;
	private Handler mUIhandler;
	private SharedPreferences mSharedPreferences;

	private String TAG = "OverSpeed_Activity";
	
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.overspeed_select:
				String overSpeed_date = overspeed_date_inputEditText.getText().toString();
				// A new task is needed for each tap because an AsyncTask runs only once.
				// setHandler must come before execute, since onPostExecute posts through mHandler.
				task = new GetOverSpeed_info(OverSpeed_Activity.this);
				task.setHandler(mUIhandler);
				// The id comes from the infonem preferences and is "" when none is stored.
				task.execute(mSharedPreferences.getString("userid",""),overSpeed_date);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overspeed_info);
		mUIhandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Only what 0 is handled. onPostExecute always sends that code.
				if (msg.what == 0) 
				{
					String data = (String)msg.obj;
					if (data != null) 
					{
						Log.v(TAG, data.toString());
						mData = data;
						initListView(mData);
					}
					else
					{
						finish();
					}
				}
			}
		};
		initOverSpeed();
	}

	//获得控件
	private void initOverSpeed() 
	{
		overspeed_date_inputEditText = (EditText)findViewById(R.id.overspeed_date);
		overspeed_selectButton = (Button)findViewById(R.id.overspeed_select);
		overspeed_info_listListView = (ListView)findViewById(R.id.overspeed_info);
		overspeed_selectButton.setOnClickListener(clickListener);
		/** 获取sharedPreferences*/
		mSharedPreferences = getSharedPreferences("infonem",MODE_PRIVATE);
	}

	/** 获得listView中的数据*/
	public void initListView(String data) 
	{
		// An empty reply shows a toast and leaves the list that was already shown in place.
		if (!data.equals("")) 
		{
			carlist = new ArrayList<OverSpeed_Car>();
			// Records are separated by "$%^" and fields by "!@#".
			String[] result = data.split("\\$\\%\\^");
			for (int i = 0; i < result.length; i++) 
			{
				OverSpeed_Car os_car = new OverSpeed_Car();
				String[] os_Car_Info = result[i].split("\\!\\@\\#");
				// A record with fewer than four fields throws ArrayIndexOutOfBoundsException here,
				// and nothing in this method catches it.
				os_car.lineNo = os_Car_Info[0];
				os_car.topSpeed = os_Car_Info[1];
				os_car.teacherName = os_Car_Info[2];
				os_car.overSpeed_time = os_Car_Info[3];
				carlist.add(os_car);
			}
			// A new adapter is set on every load instead of calling notifyDataSetChanged on an
			// existing one.
			overspeed_info_listListView.setAdapter(new OverSpeed_ListAdpter());
		} 
		else
		{
			Toast.makeText(this, "查无数据！", Toast.LENGTH_SHORT).show();
		}
	}

	class GetOverSpeed_info extends AsyncTask<String, String, String>
	{
		private Context mContext;
		private Handler mHandler;
		private ProgressDialog dialog;

		public GetOverSpeed_info(Context context) 
		{
			mContext = context;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String teacherID = params[1];
			String date = params[0];
			// Any exception from the service is swallowed, so res stays "" and the user sees the
			// no-data toast.
			String res = "";
			try 
			{
				res = WebService_School_Car.getOverSpeed_Info(teacherID,date);
			}
			catch (Exception e) 
			{
			}
			return res;
		}

		@Override
		protected void onPreExecute() 
		{
			// The dialog is built in the constructor, shown here on the main thread and dismissed
			// in onPostExecute before the reply is posted.
			dialog.setMessage("数据加载中……");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String res) 
		{
			dialog.dismiss();
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = res;
			mHandler.sendMessage(msg);
		}

		public void setHandler(Handler _handler) 
		{
			mHandler = _handler;
		}
	}

	class OverSpeed_ListAdpter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// Reads the activity's carlist field, which initListView replaces before setting this
			// adapter.
			return carlist.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return carlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A fresh view is inflated on every call and convertView is ignored, so no holder or
			// tag is needed.
			View view = LayoutInflater.from(OverSpeed_Activity.this).inflate(R.layout.overspeed_info_item, null);
			
			TextView lineNo_txView = (TextView)view.findViewById(R.id.lineNo);
			TextView speed_txView = (TextView)view.findViewById(R.id.speed);
			TextView teacher_txView = (TextView)view.findViewById(R.id.teacher); 
			TextView overspeed_time_txView = (TextView)view.findViewById(R.id.overspeed_time);
			
			lineNo_txView.setText(carlist.get(position).lineNo);
			speed_txView.setText(carlist.get(position).topSpeed);
			teacher_txView.setText(carlist.get(position).teacherName);
			overspeed_time_txView.setText(carlist.get(position).overSpeed_time);
			
			return view;
		}
	}
}
