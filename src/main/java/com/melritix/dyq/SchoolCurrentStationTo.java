/*
 * Looks up a stop on a fixed route and shows its name and the number of students counted for it.
 * The stop id and order come from the "stopID" and "orders" extras, each defaulting to 1. Both
 * service objects are created with the "userid" string read from the "infonem" preferences, or an
 * empty string when none is stored.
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

public class SchoolCurrentStationTo extends Activity {
	private LineSiteService lineSiteService;
	private int orders=0;
	private int stopid=0;
	/**
	 * Fixed route id passed to quryNextSite; nothing in this activity changes it.
	 */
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
        // The field's null initializer below runs at construction, before onCreate, so this
        // assignment is what later lines read.
        mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);//用户信息
        lineSiteService =new LineSiteService(this, mSharedPreferences.getString("userid", "") );
    	nextSite=lineSiteService.quryNextSite(stopid, vehicleLineID,orders);
    	stopName=nextSite.getStopName();
    	CarStudentsService carStudentsService=new CarStudentsService(this, mSharedPreferences.getString("userid", ""));
    	// The name and the count are both for the stop passed in: quryNextSite reads that stop's row.
    	int studentNum=carStudentsService.qurySqiteCount(stopid);//获取当前站点人数
    	TextView textView=(TextView)findViewById(R.id.text);
    	TextView textViewcount=(TextView)findViewById(R.id.count);
    	textView.setText("当前站点:"+stopName);
    	textView.setTextColor(getResources().getColor(R.color.black));
    	textView.setTextSize(15);
    	textViewcount.setText("当前站点人数:"+String.valueOf(studentNum));
    	textViewcount.setTextColor(getResources().getColor(R.color.black));
    	textViewcount.setTextSize(15);
    }
	private SharedPreferences mSharedPreferences=null;
}
