/*
 * Gives the activities that extend it a shared options menu with About, personal center and exit
 * entries. It sends each selection to the matching action: start an activity, end the chat session
 * and service, or post a version change to a web service. Every branch ends by returning the
 * superclass handler's result.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;

public class HomeMenuActivity extends ApplicationActivity {
	public static final String TAG = "HomeMenuActivity";
	/**
	 * 菜单Item的ID
	 */
	
	protected final int mMenuAbout = Menu.FIRST;
	/**
	 * Each id is Menu.FIRST plus its own offset. Being final with constant initializers, they are
	 * compile-time constants, which the switch case labels require.
	 */
	protected final int mMenuProtocol = Menu.FIRST+1;
	protected final int mMenuExit = Menu.FIRST+2;
	protected final int mMenuUpdate = Menu.FIRST+3;
	protected final int mMenuMe = Menu.FIRST+4;
	
	/**
	 * 创建选项菜单：关于、个人中心、退出。
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // 实现该方法
		// The submenus are added with null titles, so only their icons tell them apart. The order
		// arguments 1 to 3 place About, personal center and exit in that sequence.
		menu.addSubMenu(0, mMenuAbout, 1, null).setIcon(R.drawable.menuicon_about).setHeaderIcon(R.drawable.head_big_2);
		menu.addSubMenu(0, mMenuMe, 2, null).setIcon(R.drawable.menuicon_me);
		menu.addSubMenu(0, mMenuExit, 3, null).setIcon(R.drawable.menuicon_exit);
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 当某个菜单Item被点击时，该方法将被调用。分别根据菜单Item的ID进行不同的操作。
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.e(TAG, "id:"+item.getItemId());
		switch (item.getItemId()) {
		case mMenuAbout: {// 关于
			Log.e(TAG, "mMenuAbout");
			Intent mIntent  = new Intent(HomeMenuActivity.this,AboutAppActivity.class);
			startActivity(mIntent);
			break;
		}
		case mMenuProtocol: {
			Log.e(TAG, "mMenuProtocol");
			Intent mIntent  = new Intent(HomeMenuActivity.this,ProtocolActivity.class);
			startActivity(mIntent);
			break;
		}
		case mMenuExit: { //退出
			SysVars sysVars = (SysVars) this.getApplicationContext();
			// Logout is skipped when no chat service exists, but the service is stopped and this
			// activity finished either way.
			if(sysVars.chatSeverice!=null){
				sysVars.chatSeverice.logout();
			}
			sysVars.stopService();
			finish();
			break;
		}
		case mMenuUpdate:{ //切换版本
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeMenuActivity.this);
			builder.setTitle("请输入要切换的版本：");
			builder.setMessage("普及版：1"+"\n"+"标准版：2"+"\n"+"增强版：3");
			final EditText textEntryView = new EditText(HomeMenuActivity.this);
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	// The typed text is read here on the UI thread and held in a final local so
			    	// the worker thread can use it.
			    	final String type = textEntryView.getText().toString();
			    	// The web call runs on a new thread so the UI is not blocked, and its response
			    	// is not used.
			    	new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, Object> map = new HashMap<String, Object>();
					    	map.put("userId", Login_Id);
					    	map.put("versionType", type);
					    	WebServiceJava.getResponse(map,"updateVersion");
						}
					}).start();
			    }
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    @Override 
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.create().show();
			break;
		}
		case mMenuMe:
			Log.e(TAG, "mMenuMe");
			Intent mIntent  = new Intent(HomeMenuActivity.this,Personal_centerActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
