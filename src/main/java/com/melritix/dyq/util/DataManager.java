/*
 * Process-wide relay that hands a message code and an optional Bundle to whichever Handler a
 * screen has registered for system, chat or chat-room notices. Screens register through the
 * setters, and senders reach the single shared instance through getInstance.
 */
package com.melritix.dyq.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 通知管理
 * 
 * */

public class DataManager {

	private static DataManager dataManager;

	public Handler getHandler_talk_room() {
		return handler_talk_room;
	}

	public void setHandler_talk_room(Handler handler_talk_room) {
		this.handler_talk_room = handler_talk_room;
	}

	private Handler handler_sys = null;// 主要用于监听消息通知
	private Handler handler_talk = null;// 主要用于监听 聊天室消息通知
	private Handler handler_talk_room=null;

	public Handler getHandler_sys() {
		return handler_sys;
	}

	public Handler getHandler_talk() {
		return handler_talk;
	}

	public void setHandler_sys(Handler handler_sys) {
		this.handler_sys = handler_sys;
	}

	public void setHandler_talk(Handler handler_talk) {
		this.handler_talk = handler_talk;
	}

	/**
	 * Builds a fresh Message on each call. Any type ending in "sys" goes to the system handler,
	 * while "talk" and "talk_room" must match exactly. Any other type, or a type whose handler is
	 * unset, drops the message without notice.
	 */
	public void sentMessage(int what, Bundle bundle, String type) {
		Message msg = new Message();
		msg.what = what;
		if (bundle != null) {
			msg.setData(bundle);
		}
		if (type.endsWith("sys")) {
			if (this.handler_sys != null) {
				this.handler_sys.sendMessage(msg);
			}
		} else if (type.equals("talk")) {
			if (this.handler_talk != null) {
				this.handler_talk.sendMessage(msg);
			}
		}else if(type.equals("talk_room")){
				if(this.handler_talk_room!=null){
					this.handler_talk_room.sendMessage(msg);
				}
		}

	}

	/**
	 * Created on the first call and returned on every later one.
	 */
	public static DataManager getInstance() {
		if (dataManager == null) {
			dataManager = new DataManager();
		}
		return dataManager;
	}

}
