/*
 * Polls the web service for new system messages on a background thread started in onCreate,
 * looping until onDestroy sets quit. Each reply is split into records and then into fields. Every
 * record with enough fields is stored through SystemMessageService. The application's login user
 * must already be set when the service is created, because its login id is read in onCreate and on
 * every poll.
 */
package com.melritix.dyq;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.melritix.bean.SystemMsg;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;
import com.melritix.service.SystemMessageService;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/** 信息更新服务——系统信息 */
public class NewMsg_System_Service extends Service {

	 private SharedPreferences mSharedPreferences;
	 private SysVars sysVars;
	 /**
	  * Written by onDestroy on the main thread and read by the polling thread; volatile makes
	  * the change visible to the thread.
	  */
	 private volatile boolean quit = false; //判断service是否停止

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		quit = true; 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast requires the application object to be a SysVars.
		sysVars = (SysVars) getApplication();
		mSharedPreferences = getSharedPreferences("infonem", MODE_PRIVATE);
		// Built once, declared final so the anonymous Runnable can capture it, and shared by all
		// polls.
		final SystemMessageService systemMsgService= new SystemMessageService(this, sysVars.loginUser.getLoginId());
		// 创建线程，执行实时监听全局信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				// quit is checked once per pass, so a request that is already running finishes
				// before the thread exits.
				while (!quit) { 
					try {
						// 获取传递来的信息
						String Result_MS_System = WebService.read_System_New_Msg(sysVars.loginUser.getLoginId()); // 获取系统信息
						// 线程内处理消息

						if (!Result_MS_System.equals("")) {
							// 对传递来的信息进行处理
							String[] FieldsName_MS = getResources().getStringArray(R.array.System_Msg); // 字段名
							// The record delimiter is escaped because $ and ^ are regex
							// metacharacters in split. A reply holding two records gives recordNum
							// 2.
							String[] SendSystemMsgRecord = Result_MS_System.split("\\$\\%\\^"); // 按记录分割
							int recordNum = SendSystemMsgRecord.length;
							for (int i = 0; i < recordNum; i++) {
								SystemMsg systemMessage =new SystemMsg();
								String[] Fields = getResources().getStringArray( R.array.Field);
								// Within a record, the fields are receiver id, sender id, message
								// type and text, in that order.
								String[] SystemFields = SendSystemMsgRecord[i].split("\\!\\@\\#"); // 按关键字分割
								// Each record must have at least four fields; a shorter one is
								// skipped.
								if (SystemFields.length < 4) continue;
								String receiveId = SystemFields[0];
								String friendId = SystemFields[1];
								String systemType =SystemFields[2];
								String Message = SystemFields[3];
								systemMessage.setReceiverId(receiveId);
								systemMessage.setSendId(friendId);
								systemMessage.setSystemMsgType(systemType);
								systemMessage.setSystemMessage(Message);
								
								Log.v("===NewMsg_System_Service=userId=friendId=Flock=Message", receiveId + "^" + friendId + "^" +systemType+"^"+Message);
								
								// One insert per record, so a reply with three valid records
								// stores three messages.
								systemMsgService.insertSystemMsg(systemMessage);
								
								
							}
							
						}
					} catch (NumberFormatException e) {
						// After a caught error the loop carries on and polls again.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
