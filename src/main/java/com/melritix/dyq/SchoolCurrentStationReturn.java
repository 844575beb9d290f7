/*
 * Shows a stop's name and its student count, using the stop id and order passed as the "stopID"
 * and "orders" extras, each defaulting to 1. Both services are built with the "userid" string from
 * the "infonem" preferences, or an empty string if none is stored. The stop is looked up on the
 * fixed route id held in vehicleLineID.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.melritix.bean.LineSite;
import com.melritix.service.CarStudentsService;
import com.melritix.service.LineSiteService;

public class SchoolCurrentStationReturn extends Activity {
	private LineSiteService lineSiteService;
	private int orders=0;
	private int stopid=0;
	private int vehicleLineID=2;
	private LineSite nextSite;
	private String stopName="";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schoolcurrent);
        Intent intent=getIntent();
        stopid=intent.getIntExtra("stopID", 1);
        orders=intent.getIntExtra("orders", 1);
        // mSharedPreferences is declared below this method, but its null initializer runs at
        // construction, before onCreate, so this assignment stands.
        mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);//用户信息
        lineSiteService =new LineSiteService(this, mSharedPreferences.getString("userid", "") );
    	nextSite=lineSiteService.quryNextSite(stopid, vehicleLineID,orders);
    	stopName=nextSite.getStopName();
    	CarStudentsService carStudentsService=new CarStudentsService(this, mSharedPreferences.getString("userid", ""));
    	int studentNum=carStudentsService.qurySqiteCount(stopid);//获取到站人数
    	TextView textViewcount=(TextView)findViewById(R.id.count);
    	TextView textView=(TextView)findViewById(R.id.text);
    	textView.setText("当前站点:"+stopName);
    	textView.setTextColor(getResources().getColor(R.color.black));
    	textView.setTextSize(15);
    	textViewcount.setText("当前站点人数:"+String.valueOf(studentNum));
    	textViewcount.setTextColor(getResources().getColor(R.color.black));
    	textViewcount.setTextSize(15);
    	
    }
	private SharedPreferences mSharedPreferences=null;
}
