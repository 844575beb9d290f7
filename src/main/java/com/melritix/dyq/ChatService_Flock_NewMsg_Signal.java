/*
 * Background service that polls WebService_Flock_Chat every two seconds for the logged-in user's
 * group chats with new messages. It keeps their group IDs for bound clients and broadcasts when
 * the reply changes. onCreate starts the loop, onDestroy sets quit so it ends after its current
 * pass, and MyBinder hands out the latest ID list.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Flock_Chat;

import java.util.ArrayList;

public class ChatService_Flock_NewMsg_Signal extends Service
{
	private int soundId = 0;
	private String Result_MS_Flock_Latest = "";
	private volatile boolean quit = false;

	/**
	 * Replaced whole by the polling thread rather than edited, so a reader through MyBinder gets
	 * one complete list; it stays as it was when the reply is empty.
	 */
	private volatile ArrayList<String> flockIdList_NewMsg = new ArrayList<String>();// 有新消息的FlockId列表

	private SoundPool soundPool;

	private MyBinder binder = new MyBinder();
	private SysVars sysVars;
		
	private SharedPreferences mSharedPreferences;
	
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		quit = true;
		soundPool.release();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		sysVars = (SysVars) getApplication();
		
		mSharedPreferences = getSharedPreferences("infonem", Activity.MODE_PRIVATE);
		
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(this, R.raw.message, 1);

		new Thread(new Runnable()
		{
			public void run()
			{
				while (!quit)
				{
					try
					{
						String Result_MS_Flock = WebService_Flock_Chat.ScanFlockNewChatMessage(sysVars.loginUser.getLoginId());

						if (!Result_MS_Flock.equals(""))
						{
							ArrayList<String> newFlockIdList = new ArrayList<String>();

							getResources().getStringArray(R.array.SendMsgUseIdRecord);

							String SendFlockMsgRecord[] = Result_MS_Flock.split("\\$\\%\\^");

							int recordNum = SendFlockMsgRecord.length;

							for (int i = 0; i < recordNum; ++i)
							{
								getResources().getStringArray(R.array.Field);
								String temp[] = SendFlockMsgRecord[i].split("\\!\\@\\#");

								// Field 2 of each "!@#"-split record is the group ID.
								String sendMsg_FlockId = temp[2];

								newFlockIdList.add(sendMsg_FlockId);
							}

							flockIdList_NewMsg = newFlockIdList;

							if (!Result_MS_Flock.equals(Result_MS_Flock_Latest))
							{
								// The sound only plays when the reply is longer than the previous
								// one, while any change, shorter ones too, sends the broadcast.
								if(Result_MS_Flock.length()>Result_MS_Flock_Latest.length())
									//如果有新的信息
									soundPool.play(soundId, 1, 1, 0, 0, 1);
								
								Intent intent = new Intent();
								intent.setAction("android.intent.tts.flock.chat.signal");
								sendBroadcast(intent);
							}

							// Only non-empty replies are remembered, so an empty poll doesn't
							// count as a change.
							Result_MS_Flock_Latest = Result_MS_Flock;
						}

						Thread.sleep(2000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// A failed poll also waits before retrying, so repeated errors don't spin
						// the loop.
						try { Thread.sleep(2000); } catch (InterruptedException ie) { }
					}
				}
			}
		}).start();
	}

	public class MyBinder extends Binder
	{
		public ArrayList<String> getFlockIdList_NewMsg()
		{
			return flockIdList_NewMsg;
		}
	}
}
