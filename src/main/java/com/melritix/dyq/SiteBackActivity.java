/*
 * Lists the vehicle lines stored for direction 1 and opens a detail screen from each row. onCreate
 * reads a user ID from the "infonem" preferences, asks VehicLeLineInfoService for the lines, and
 * binds them with an anonymous adapter that builds a fresh row for every position. Tapping a row
 * opens SitelinesReturn with that line's ID, and tapping a row's image opens DetailsSchoolBusGo.
 * Both paths reuse the single intent field.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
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

/**
 * 
 * 返程站点列表显示页面
 *
 */

public class SiteBackActivity extends Activity {
	/**
	 * One Intent is reused for every launch, so extras build up on it. After a row tap, its
	 * VehicleLineID extra is still attached when an image later opens DetailsSchoolBusGo.
	 */
	Intent intent = new Intent();
	/**
	 * This direction value is handed to the query in onCreate.
	 */
	private int vehicleLineDirection = 1;
	private SharedPreferences mSharedPreferences = null;
	private List<VehicLeLineInfo> vehicLeLineInfos;
	@Override
	public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.sitebus);
				ListView listView=(ListView) this.findViewById(R.id.listView1);
				mSharedPreferences = this.getSharedPreferences("infonem", Context.MODE_PRIVATE);
				// When the preferences have no userid entry, an empty string is passed as the user
				// ID.
				VehicLeLineInfoService vehicLeLineInfoService = new VehicLeLineInfoService(this, mSharedPreferences.getString("userid", ""));
				vehicLeLineInfos = vehicLeLineInfoService.queryVehicLeLineInfoByDirection(vehicleLineDirection);
				// The item listener reads vehicLeLineInfos, which is set just above, before any
				// click can arrive.
				listView.setOnItemClickListener(lineItemClickListener);
				listView.setAdapter(new BaseAdapter (){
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

					// convertView is ignored, so every call inflates a new row. Each row shows
					// "线路" plus the line code, then the start, "到" and the end, so code 5 from A
					// to B reads 线路5 and A 到 B. setTextSize takes scaled pixels.
					public View getView(int arg0, View arg1, ViewGroup arg2) {
						View view = LayoutInflater.from(SiteBackActivity.this)
							.inflate(R.layout.listview_item_sqite, null);
						TextView site = (TextView) view.findViewById(R.id.textView1);
						ImageView imView = (ImageView) view.findViewById(R.id.image);
						TextView vehicleLineStart = (TextView) view.findViewById(R.id.textView2);
						TextView vehicleLineEnd =  (TextView)view.findViewById(R.id.textView3);
						TextView daozhan = (TextView) view.findViewById(R.id.textViews);
						imView.setImageLevel(R.drawable.sqite);
						site.setText("线路"+vehicLeLineInfos.get(arg0).getVehicleLineCode());
						vehicleLineStart.setText(vehicLeLineInfos.get(arg0).getVehicleLineStart());
						daozhan.setText("到");
						vehicleLineEnd.setText(vehicLeLineInfos.get(arg0).getVehicleLineEnd());
						site.setTextSize(12);
						vehicleLineStart.setTextSize(13);
						daozhan.setTextSize(13);
						vehicleLineEnd.setTextSize(13);
						imView.setOnClickListener(new View.OnClickListener() {
							@Override
								public void onClick(View v) {
									intent.setClass(SiteBackActivity.this, DetailsSchoolBusGo.class);
									SiteBackActivity.this.startActivity(intent);
								}
						});
						return view;
					}
						
				});
				
				}
			private	AdapterView.OnItemClickListener lineItemClickListener=new AdapterView.OnItemClickListener(){
				 @Override
				 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					 // arg2 is the tapped position, which picks the line whose ID goes to
					 // SitelinesReturn.
					 intent.putExtra("VehicleLineID",vehicLeLineInfos.get(arg2).getVehicleLineID());
					 intent.setClass(SiteBackActivity.this, SitelinesReturn.class);
					 startActivity(intent);

				}
			};
}
