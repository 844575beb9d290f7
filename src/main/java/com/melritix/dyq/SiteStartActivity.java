/*
 * Shows the vehicle lines for direction 0, loaded for the user ID saved in preferences, and sends
 * taps on them to other screens. onCreate loads the list once into vehicLeLineInfos, and both the
 * inline adapter and lineItemClickListener read it by position. Tapping a row passes that line's
 * ID to SitelinesTo. Tapping a row's image opens DetailsSchoolBusGo. Both paths go through the one
 * shared intent field.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.VehicLeLineInfo;
import com.melritix.service.VehicLeLineInfoService;

import java.util.List;

public class SiteStartActivity extends Activity {

	/**
	 * Loaded once in onCreate and never reassigned, so adapter positions and click positions point
	 * to the same entries.
	 */
	private List<VehicLeLineInfo> vehicLeLineInfos;
	/**
	 * Shared by both click paths, so extras put on it by a row tap stay on it; a later image tap
	 * also carries the last VehicleLineID.
	 */
	Intent intent = new Intent();
	/**
	 * Only direction 0 is queried, because nothing in this class changes this value.
	 */
	private int vehicleLineDirection = 0;
	private SharedPreferences mSharedPreferences = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitebus);		
		ListView listView = (ListView) findViewById(R.id.listView1);
		mSharedPreferences = getSharedPreferences("infonem", Activity.MODE_PRIVATE);
		// The service is built with the stored user ID, or an empty string if none was saved.
		VehicLeLineInfoService vehicLeLineInfoService = 
			new VehicLeLineInfoService(this,mSharedPreferences.getString("userid", ""));
		vehicLeLineInfos = vehicLeLineInfoService.queryVehicLeLineInfoByDirection(vehicleLineDirection);
		listView.setOnItemClickListener(lineItemClickListener);
		listView.setAdapter(new BaseAdapter()
		{
			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public Object getItem(int postion) {
				return vehicLeLineInfos.get(postion);
			}

			@Override
			public int getCount() {
				return vehicLeLineInfos.size();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated on every call; convertView is never reused.
				View view = LayoutInflater.from(SiteStartActivity.this).inflate(R.layout.listview_item_sqite, null);
				TextView site = (TextView)view.findViewById(R.id.textView1);
				ImageView imView =(ImageView)view.findViewById(R.id.image);
				TextView vehicleLineStart =(TextView)view.findViewById(R.id.textView2);
				TextView vehicleLineEnd =(TextView)view.findViewById(R.id.textView3);
				TextView daozhan =(TextView)view.findViewById(R.id.textViews);
				imView.setImageLevel(R.drawable.sqite);
				site.setText("线路"+vehicLeLineInfos.get(position).getVehicleLineCode());
				vehicleLineStart.setText(vehicLeLineInfos.get(position).getVehicleLineStart());
				daozhan.setText("到");
				vehicleLineEnd.setText(vehicLeLineInfos.get(position).getVehicleLineEnd());
				site.setTextSize(12);
				vehicleLineStart.setTextSize(13);
				daozhan.setTextSize(13);
				vehicleLineEnd.setTextSize(13);
				imView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						intent.setClass(SiteStartActivity.this, DetailsSchoolBusGo.class);
						startActivity(intent);						
					}					
				});
				return view;
			}
		});
	}
	private AdapterView.OnItemClickListener lineItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes vehicLeLineInfos directly, matching getItemId, which returns
			// the position itself.
			intent.putExtra("VehicleLineID", vehicLeLineInfos.get(position).getVehicleLineID());
			intent.setClass(SiteStartActivity.this, SitelinesTo.class);
			startActivity(intent);
		}		
	};

}
