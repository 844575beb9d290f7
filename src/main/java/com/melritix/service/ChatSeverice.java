/*
 * Runs an Android service that keeps one MINA socket session to the chat server and writes
 * JSON-style text messages through it. Calling login starts a background thread that builds an NIO
 * connector with a UTF-8 line codec and a ChatClientHandler. A timer then retries the connection
 * every 30 s while the connector is inactive and reports each outcome by broadcast through the
 * SysVars application object. The connector, future and session are static, so every instance of
 * the service shares them; the sendMsg variants and sengLoginRequest write only when that session
 * exists and is connected. getMsg starts a repeating presence timer through friendOnline, and
 * logout sends two final messages, stops both timers and closes the session.
 */
package com.melritix.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.MsgVo;
import com.melritix.dyq.R;
import com.melritix.service.ttsmina.TTSMinaFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.RuntimeIoException;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSeverice extends Service {

	/**
	 * Action string that getIntent uses to build the Intent addressing this service.
	 */
	public final static String SERVICE_NAME = "com.melritix.service.ChatSevericeAction";
	private static final String TAG="ChatSeverice";
	/**
	 * Static, so the connection state is shared by every instance of the service; the timer task
	 * assigns future and session on each attempt.
	 */
	private static ConnectFuture future;
	private static IoConnector connector; 
	private static IoSession session;
	/**
	 * Assigned in onCreate from the application context; login does nothing while it is still
	 * null.
	 */
	private static SysVars sysVars;
	/**
	 * Set to null after unregistering, so logout and onDestroy never unregister the same receiver
	 * twice.
	 */
	ChatBroadcast broadcast;
	private Timer connectTimer;
	private Timer presenceTimer;
	
	/**
	 * Sent as the times extra of each com.melritix.reconnet broadcast before it is incremented, so
	 * the first failure reports 0 and the second reports 1.
	 */
	public int nTimes=0;
	public void onCreate() {
		super.onCreate();
		System.out.println("ChatSeverice启动："+this);
		// The application object must be a SysVars; otherwise this cast throws ClassCastException
		// and the service fails to start.
		sysVars = (SysVars)getApplicationContext();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melritix.chat.chat_msg");
		intentFilter.addAction("com.melritix.chat.sys_msg");
		broadcast=new ChatBroadcast();
		// The logout method or onDestroy unregisters this receiver.
		registerReceiver(broadcast, intentFilter);
		System.out.println("login1");
		
	}
	/**
	 * Connects only when sysVars.bConnected is false; the timer task sets that flag after a
	 * successful connect, and logout clears it.
	 */
	public void login(String loginId){
		if(sysVars!=null && !sysVars.bConnected)
			connet(loginId);
	}
	public void connet(final String loginId)
	{
		// The setup runs on a new thread; any exception thrown while building the connector is
		// printed and then dropped.
		new Thread(new Runnable() {
			public void run() {
				try {	
					System.out.println("ChatSeverice连接中...");
					// A new connector replaces the static one on every call, so the handler and
					// codec are always rebuilt with the current sysVars.
					connector = new NioSocketConnector();
					connector.getSessionConfig().setReadBufferSize(2048);
					
					TTSMinaFactory textLineCode=new TTSMinaFactory(Charset.forName("UTF-8"));
					textLineCode.setDecoderMaxLineLength(80000);// 设置解码时允许的最大字符长度
					textLineCode.setEncoderMaxLineLength(80000);// 设置编码时允许的最大字符长度
					connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(textLineCode));
						
					connector.setHandler(new ChatClientHandler(ChatSeverice.this,sysVars,sysVars.currentLogin));
					
					if(connectTimer!=null)
						connectTimer.cancel();
					connectTimer = new Timer();
					Timer timer = connectTimer;
					// Runs at once and then every 30 s. It only tries to connect while the
					// connector is not active. Each call to connet replaces the previous timer.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							// While the connector reports itself active, each tick does nothing,
							// so a live connection is never replaced.
							if(connector!=null && !connector.isActive()){
								try {
									String strIP;
									int nPort;
									// Chooses a preferred host and a fallback. On a 2G link that
									// is CNET, chat_serverice_host_cnet is preferred; in every
									// other case chat_serverice_host is preferred. The preferred
									// host gets a 3000 ms reachability check, and if that fails
									// the other resource is used without any check.
									if(sysVars.is2GConnect()){
										if(sysVars.isCNET()){
											strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host_cnet);
											boolean bReachAble=InetAddress.getByName(strIP).isReachable(3000);//不可达时改用另一台服务器
											if(!bReachAble){
												strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host);
											}
										}
										else{
											strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host);
											boolean bReachAble=InetAddress.getByName(strIP).isReachable(3000);//不可达时改用另一台服务器
											if(!bReachAble){
												strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host_cnet);
											}
										}
									}
									else{
										strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host);
										boolean bReachAble=InetAddress.getByName(strIP).isReachable(3000);//不可达时改用另一台服务器
										if(!bReachAble){
											strIP=sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_host_cnet);
										}
									}
									// The port comes from a string resource; a non-numeric value
									// throws NumberFormatException, which the generic catch below
									// reports as no network.
									nPort=Integer.parseInt(sysVars.getApplicationContext().getResources().getString(R.string.chat_serverice_port));
									future = connector.connect(new InetSocketAddress(strIP,nPort));
									// Waits at most 5000 ms. If the connect is still pending,
									// getSession returns null and the attempt counts as a failure.
									// If the connect failed, getSession throws RuntimeIoException.
									future.await(5000, TimeUnit.MILLISECONDS); 
									session = future.getSession();
									if(session==null)
									{
										Intent mIntent=new Intent();
										mIntent.putExtra("times", nTimes);
										mIntent.setAction("com.melritix.reconnet");
										sysVars.sendBroadcast(mIntent);
										// nTimes goes up on every failed attempt and is never
										// reset in this class. Receivers of com.melritix.reconnet see
										// the running count.
										nTimes++;
									}
									else{
										// A local address of :: is the unspecified IPv6 address;
										// it is reported with com.melritix.process.nonet, and
										// bConnected stays false.
										String address = ((InetSocketAddress)session.getLocalAddress()).getAddress().getHostAddress();
										if("::".equals(address))
										{
											Intent no_net=new Intent();
											no_net.setAction("com.melritix.process.nonet");
											sysVars.sendBroadcast(no_net);
										}
										else{
											// The connection is marked as established before the
											// broadcast is sent, so receivers of
											// com.melritix.connet already see bConnected true,
											// bCreateMina true and bLogin false.
											sysVars.bConnected=true;
											Intent connet=new Intent();
											connet.setAction("com.melritix.connet");
											sysVars.sendBroadcast(connet);
											sysVars.setbCreateMina(true);
											sysVars.setbLogin(false);
											System.out.println("ChatSeverice连接成功");
										}
							        }
								} catch (RuntimeIoException e) {
									e.printStackTrace();
									Intent mIntent=new Intent();
									mIntent.putExtra("times", nTimes);
									mIntent.setAction("com.melritix.reconnet");
									sysVars.sendBroadcast(mIntent);
									nTimes++;
								} catch (Exception e){
									Intent no_net=new Intent();
									no_net.setAction("com.melritix.process.nonet");
									sysVars.sendBroadcast(no_net);
								}
							}
						}
					}, 0, 30000);
					
	                
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Reads the static session without checking it, so a successful connect must come first;
	 * afterwards it starts the presence timer.
	 */
	public void getMsg(String user) {
		// user is inserted without quotes, so it must already be a valid value in this text
		// format, such as a number.
		session.write("{'userId':"+user+",'msgType':0,'userName':' '}");
		friendOnline();
	}

	//用户获得在线状态
    public void friendOnline(){
    	
      	if(presenceTimer!=null)
      		presenceTimer.cancel();
      	presenceTimer = new Timer();
      	Timer timer = presenceTimer;
    	// Sends presence every 30 s on a new timer. Each call replaces the previous timer.
    	timer.schedule(new TimerTask(){
			@Override
			public void run() {
				System.out.println("friendOnline()");
				// Each tick writes a type 0 message and then a type 3 message; ticks are skipped
				// while no connected session exists.
				if(session!=null && session.isConnected() ){
					System.out.println("MSG_FRIEND_ONLINE");
					
					session.write("{'userId':"+sysVars.loginUser.getLoginId()+",'msgType':0,'userName':"+quote(sysVars.loginUser.getNickName())+"}");
					// classId ends up as a comma-joined list of the login user's class ids without
					// duplicates, in first-seen order; ids [5, 7, 5] give classId '5,7', and a
					// null list gives ''.
					String str="{'userId':"+sysVars.loginUser.getLoginId()+",'msgType':3,'userName':"+quote(sysVars.loginUser.getNickName())+",'msgSize':5,'userType':"+sysVars.loginUser.getRoleCode()+",'classId':'";
					java.util.Set<Object> added=new java.util.HashSet<Object>();
					for(int i=0;sysVars.loginUser.getClassID_list()!=null && i<sysVars.loginUser.getClassID_list().size();i++){
						// A class id is skipped only if the same id was already added.
						if(added.add(sysVars.loginUser.getClassID_list().get(i))){
							// A size above 1 right after a successful add means an earlier id is
							// already in str, so a comma must come first.
							if(added.size()>1)
								str+=",";
							str+=sysVars.loginUser.getClassID_list().get(i);
						}
					}
					str+="'}";
					System.out.println("str:"+str);
					session.write(str);
				}
			}
			
		},0,30000);
	}
	
	/**
	 * 获得Intent
	 * @return
	 */
	public static Intent getIntent() {
		// Builds an implicit Intent carrying SERVICE_NAME as its action.
		return new Intent(SERVICE_NAME);
	}	

	private static String quote(String value) {
		// String.valueOf turns null into the text null, so a missing name is sent as the quoted
		// string "null" and not as JSON null.
		return JSONObject.quote(String.valueOf(value));
	}
	
	/**
	 * 发送消息
	 * @param context
	 * @param msgText  消息内容
	 * @param msgType  消息类型
	 * @return
	 */
	public boolean sendMsg(Context context,String sendUserId,String receviceUserId,String msgText,String msgType,String userName,String groupId) {
		// Writes a type 0 message naming the sender, then one message shaped by msgType. A type
		// that matches no branch sends only the first message. The method returns true whenever
		// the session is connected. The ids are inserted without quotes, and only text values pass
		// through quote.
		if(session!=null && session.isConnected()){
			String temp="{'userId':"+sendUserId+",'msgType':0,'userName':"+ quote(userName)+"}";
			session.write(temp);
			if(ConstantsMember.MSG_SEND.equals(msgType))
				{session.write("{'receviceUserId':"+receviceUserId+","+"'msgType':" + msgType + ",'msg':" + quote(msgText) + ",'msgSize':" + userName.length() + ",'userName':" + quote(userName)+ ",'sendUserId':"+ sendUserId + "}");}
			else if(ConstantsMember.MSG_GROUP.equals(msgType)){
				String groupMsg="{'groupId':"+groupId+",'msgType':" + msgType + ",'msg':" + quote(msgText) + ",'msgSize':" + userName.length() + ",'userName':" + quote(userName) + ",'userId':"+ sendUserId + "}";
				session.write(groupMsg);
				System.out.println(groupMsg);
			}
			else if(ConstantsMember.MSG_ADD_FRIEND.equals(msgType)){
				temp="{'userId':"+sendUserId+",'msgType':" + msgType + ",'msg':" + quote(msgText) + ",'msgSize':5,'friendName':"+quote(userName)+",'friendId':"+receviceUserId+",'userName':"+quote(userName)+",'friendIcon':"+quote(sysVars.loginUser.getIcon())+"}";
				System.out.println("add_friend:"+temp);
				session.write(temp);
			}else if(ConstantsMember.MSG_CONFIRM_FRIEND.equals(msgType)||ConstantsMember.MSG_REJECT_FRIEND.equals(msgType)){
				temp="{'userId':"+sendUserId+",'msgType':" + msgType + ",'msg':" + quote(msgText) + ",'msgSize':5,'friendName':"+quote(userName)+",'friendId':"+receviceUserId+",'userName':"+quote(userName)+"}";
				System.out.println("add_friend:"+temp);
				session.write(temp);
			}else if(ConstantsMember.MSG_JOIN_GROUP.equals(msgType))
				session.write("{'userId':"+sendUserId+",'msgType':" + msgType + ",'msg':'MSG_GROUP','msgSize':5,'groupId':"+receviceUserId+",'userName':"+quote(userName)+"}");
			else if(ConstantsMember.MSG_CONFIRM_GROUP_NEW.equals(msgType) || ConstantsMember.MSG_CONFIRM_GROUP.equals(msgType) || ConstantsMember.MSG_REJECT_GROUP.equals(msgType)){
					session.write("{'userId':"+sendUserId+",'msgType':" + msgType + ",'msg':'MSG_GROUP','msgSize':5,'groupId':"+groupId+",'userName':"+quote(userName)+",'receviceUserId':"+receviceUserId+"}");
			}else if(ConstantsMember.MSG_DISCUSS_MSG.equals(msgType)){
				session.write("{'sendUserId':"+sendUserId+",'msgType':" + msgType + ",'msg':" + quote(msgText) + ",'msgSize':1,'groupId':"+groupId+",'userName':"+quote(userName)+",'receviceUserId':"+receviceUserId+"}");
			}
			return true;
		}else return false;
	}

	/**
	 * Because JSONObject builds this message, every value is escaped. The method returns true only
	 * after writing to a connected session; any exception, or a missing session, gives false.
	 */
	public boolean sengLoginRequest(MsgVo msgVo) {
		try {
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("userId", msgVo.getUserId());
			jsonResult.put("msg", msgVo.getMsg());
			jsonResult.put("password", msgVo.getPassWord());
			jsonResult.put("bFirstLogin", msgVo.isbFirstLogin());
			jsonResult.put("msgType", msgVo.getMsgType());
			jsonResult.put("msgSize", msgVo.getMsgSize());
			jsonResult.put("userName", msgVo.getUserName());
			jsonResult.put("loginType", msgVo.getLoginType());
			// roleType is added only for MSG_CHANGE_ROLE.
			if(ConstantsMember.MSG_CHANGE_ROLE.equals(msgVo.getMsgType()+""))
				jsonResult.put("roleType", msgVo.getRoleType());
			if(session!=null && session.isConnected()){
				session.write(jsonResult.toString());
				return true;
			}
		
		} catch (Exception e) {
		
		}
		return false;
	}


	/**
	 * Passes its arguments unchanged to the six-argument sendMsg, exactly as sendMsgForExam does.
	 */
	public boolean sendMsgForHomework(String userId, int msgType, String msg,String msgSize, String userName, String classId) {
		
		return sendMsg(userId, msgType, msg, msgSize, userName, classId);
	}
	
	public boolean sendMsgForExam(String userId, int msgType, String msg,String msgSize, String userName, String classId) {
		
		return sendMsg(userId, msgType, msg, msgSize, userName, classId);
	}

	
	/**
	 * Builds the message with JSONObject, so every value is quoted and escaped. The result
	 * reflects only whether the session was connected at the check.
	 */
	public boolean sendMsg(String userId, int msgType, String msg,String msgSize, String userName, String classId) {
	
		if(session!=null && session.isConnected() ){
			JSONObject map = new JSONObject();
			try {
				map.put("userId", userId);
				map.put("msgType", msgType);
				map.put("msg", msg);
				map.put("msgSize", msgSize);
				map.put("userName", userName);
				map.put("classId", classId);
				Log.e(TAG, map.toString());
				session.write(map.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}else return false;
		
	}
	
	/**
	 * 传送JasonObject
	 * @param dateMap
	 * @return
	 */
	public boolean sendMsg(JSONObject dateMap) {
		Log.e(TAG, "--------sendMsg----------");
		// dateMap is used only when the session is connected, so a null argument returns false
		// when disconnected.
		if(session!=null && session.isConnected() ){
			String temp=dateMap.toString();
			Log.e(TAG, "通知请求="+temp);
			session.write(temp);
			return true;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients that call bindService get no binder for this service.
		return null;
	}

	@Override
	public void onDestroy() {
		if(broadcast!=null){
			unregisterReceiver(broadcast);
			broadcast=null;
		}
		super.onDestroy();
	}

	public void MyClient() {
	}

	/**
	 * Runs its steps in order inside one try; the first exception, for example from a null
	 * session, skips the remaining steps and leaves the timers and bConnected unchanged.
	 */
	public void logout(){
		try{
			session.write("{'userId':"+sysVars.loginUser.getLoginId()+",'msgType':0,'userName':"+quote(sysVars.loginUser.getNickName())+"}");
			session.write("{'userId':"+sysVars.loginUser.getLoginId()+",'msgType':2,'userName':"+quote(sysVars.loginUser.getNickName())+",'msgSize':5}");
			if(presenceTimer!=null)
				presenceTimer.cancel();
			if(broadcast!=null){
				unregisterReceiver(broadcast);
				broadcast=null;
			}
			// The reconnect timer stops, the session closes once the two messages are written,
			// and the next login connects again.
			if(connectTimer!=null)
				connectTimer.cancel();
			// Waits at most 3000 ms for the close to finish; the connector is disposed after that
			// even if the close is still pending.
			session.closeOnFlush().awaitUninterruptibly(3000);
			connector.dispose();
			sysVars.bConnected=false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sets the new-message flags on SysVars for the two actions registered in onCreate; this
	 * receiver never clears them.
	 */
	class ChatBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Gets SysVars from the receiving context instead of the static field; both come from
			// getApplicationContext.
			SysVars sysVars=(SysVars)arg0.getApplicationContext();
			String action=arg1.getAction();
			if(action.equals("com.melritix.chat.chat_msg")){
				sysVars.haveNewChatMsg = true;
				System.out.println("com.melritix.chat.chat_msg");
			}else if(action.equals("com.melritix.chat.sys_msg")){
				sysVars.haveNewSysMsg = true;
				System.out.println("com.melritix.chat.sys_msg");
			}
		}
		
	}
}
