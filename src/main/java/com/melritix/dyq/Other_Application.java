/*
 * Shows a grid of extra functions and handles leaving the app. onCreate reads the saved user id
 * and registers the activity with ExitActivity. It sizes Other_GridView_Adapter from the screen
 * width and a column count chosen by orientation, and starts UserLoginService from a background
 * thread. Grid position 0 opens the URL from ConstantsMethod.Get_Other_BoKe_URL and position 1
 * opens TTS_Main. Back asks for confirmation, then stops services, reports online status 0 through
 * WebService and calls ExitActivity.exit.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.util.ExitActivity;
import com.melritix.dyq.util.Other_GridView_Adapter;
import com.melritix.dyq.util.WebService;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Other_Application extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		super.setContentView(R.layout.other_application);								
		mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE); 
		// If no userid is stored, Login_Id is null. The exit dialog's Integer.parseInt then throws
		// NumberFormatException, which is caught, so the exit still goes ahead.
		Login_Id = mSharedPreferences.getString("userid", null);	
			
		ExitActivity.getInstance().addActivity(this);
		gridview = (GridView)findViewById(R.id.gridView04);
	
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		// Portrait gets 3 columns and anything else gets 5. screenIsOrientation is true for
		// landscape and is what onConfigurationChanged flips.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			screenIsOrientation = false;
			columCount = 3;
		}else{
			screenIsOrientation = true;
			columCount = 5;
		}			
		other_GridView_Adapter = new Other_GridView_Adapter(this,screenWidth,columCount);
		gridview.setNumColumns(columCount);
		gridview.setAdapter(other_GridView_Adapter);
		gridview.setOnItemClickListener(new GridviewClick());					
		
		new Thread(new Runnable() {
			public void run(){
				// The Intent is kept in a field so the exit dialog can stop the same service.
				intent = new Intent(Other_Application.this,UserLoginService.class);
				startService(intent);	
				Log.i("ssss","msg");
			}
		}).start();	
	}

	private GridView gridview;
	private Intent it = new Intent();
	private Bundle bund = new Bundle();
	private DisplayMetrics metric;
	private int screenWidth = 0;
	private boolean screenIsOrientation = false;
	private int columCount = 0;
	private Other_GridView_Adapter other_GridView_Adapter = null;
	private SharedPreferences mSharedPreferences;
	private String Login_Id = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你确定要退出吗");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopService(it);
							stopService(intent);
							try{
								Boolean st = WebService.getUserOnlineStatus("online_UpdateUserOnlineStatus",
										"http://webservice.example/online_UpdateUserOnlineStatus",
										Integer.parseInt(Login_Id),
										0);
								Log.i("aaaaaaaa","msg"+st);
							}catch (NumberFormatException e) {
							
								e.printStackTrace();
							}catch (IOException e) {
								
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								
								e.printStackTrace();
							}				
							ExitActivity.getInstance().exit();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
			// Returning true consumes Back. The activity only closes through ExitActivity.exit
			// after the user confirms.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	class GridviewClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
		    case 0:	
		    	Uri uri = Uri.parse(ConstantsMethod.Get_Other_BoKe_URL(Login_Id));
		    	startActivity(new Intent(Intent.ACTION_VIEW,uri));  	    	
		    	break;
		    case 1:		           
		 	    it.setClass(Other_Application.this, TTS_Main.class);
		        startActivity(it);
		 	    break;
		    default:
			   break;
			}		
		}	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The flag is flipped instead of reading newConfig, so each call counts as a switch
		// between portrait and landscape. For example, a width of 720 becomes 1080 with 5 columns,
		// then 720 again with 3. With int truncation, 721 becomes 1081 and then 720.
		screenIsOrientation = !screenIsOrientation;
		if (screenIsOrientation) {
			screenWidth = (int) (screenWidth * 1.5);
			columCount = 5;
		}else{
			screenWidth = (int) (screenWidth / 1.5);
			columCount = 3;
		}
		gridview.setNumColumns(columCount);
		// Setting the same adapter again makes the grid rebuild its item views for the new column
		// count.
		gridview.setAdapter(other_GridView_Adapter);
		super.onConfigurationChanged(newConfig);
	}
	
	private Intent intent;
}
