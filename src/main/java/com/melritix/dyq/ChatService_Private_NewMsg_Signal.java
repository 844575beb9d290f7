/*
 * Polls WebService_Private_Chat every three seconds for senders of new private messages to the
 * logged-in user. It keeps their IDs for bound clients through MyBinder and signals with a sound
 * and a broadcast. loginID is read once in onCreate before the alertThread starts, and onDestroy
 * sets quit so the loop stops after its current pass.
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
import com.melritix.dyq.util.WebService_Private_Chat;

import java.util.ArrayList;

public class ChatService_Private_NewMsg_Signal extends Service
{
	private SysVars sysVars;	
	private String loginID;

	private SharedPreferences mSharedPreferences;
		
	private int soundId = 0;
	private String Result_MS_Latest = "";
	private volatile boolean quit = false;

	/**
	 * Swapped for a new list on each poll rather than edited, so readers see one whole list; an
	 * empty reply leaves it empty.
	 */
	private volatile ArrayList<String> privateIdList_NewMsg = new ArrayList<String>();// 有新消息的UseId列表

	private SoundPool soundPool;

	private MyBinder binder = new MyBinder();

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

		loginID = sysVars.loginUser.getLoginId();
		
		new alertThread().start();
	}	

	public class MyBinder extends Binder
	{
		public ArrayList<String> getPrivateIdList_NewMsg()
		{
			return privateIdList_NewMsg;
		}
	}

	class alertThread extends Thread
	{
		public void run()
		{
			while (!quit)
			{
				try
				{
					ArrayList<String> newList = new ArrayList<String>();
					
					String Result_MS = WebService_Private_Chat.ScanFriendNewChatMessage2013(loginID, "100144#0");
					
					System.out.println("ScanFriendNewChatMessage2013:" + Result_MS);

					if (!Result_MS.equals(""))
					{
						getResources().getStringArray(R.array.SendMsgUseIdRecord);

						String SendMsgUseIdRecord_Array[] = Result_MS.split("\\$\\%\\^");
						
						int recordNum = SendMsgUseIdRecord_Array.length;

						for (int i = 0; i < recordNum; ++i)
						{
							getResources().getStringArray(R.array.Field);
							String temp[] = SendMsgUseIdRecord_Array[i].split("\\!\\@\\#");

							// Field 0 of each "!@#"-split record is the sender's ID.
							String sendMsg_UseId = temp[0];

							newList.add(sendMsg_UseId);
						}
						privateIdList_NewMsg = newList;

						// The sound plays only when the reply differs from the last non-empty one;
						// the broadcast goes out on every non-empty poll, changed or not.
						if (!Result_MS.equals(Result_MS_Latest))
							soundPool.play(soundId, 1, 1, 0, 0, 1);
						Intent intent = new Intent();
						intent.setAction("android.intent.tts.private.chat.signal");
						sendBroadcast(intent);

						// Not reset on an empty reply, so the same senders coming back after a gap
						// play no sound.
						Result_MS_Latest = Result_MS;
					}
					// Runs even when the reply is empty, clearing the list in that case.
					privateIdList_NewMsg = newList;

					Thread.sleep(3000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A failed poll waits the same three seconds before retrying.
					try { Thread.sleep(3000); } catch (InterruptedException ie) { }
				}
			}
		}

	}
}
