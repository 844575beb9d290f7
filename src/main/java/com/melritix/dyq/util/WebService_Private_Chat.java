/*
 * Wraps calls to a single SOAP web service that handles friend lists, chat messages and friend
 * requests, and returns each reply as a plain string. Every method except checkFriendsNewMessage
 * follows the same steps. It builds a request object named after a service operation, adds named
 * parameters, and wraps it in a SOAP 1.1 envelope. It posts that envelope to the fixed endpoint
 * with a 10000 ms timeout, then reads the first property of the reply body. Most of these methods
 * turn an empty reply into "". checkFriendsNewMessage hands its work to WebService.callWS instead.
 */
package com.melritix.dyq.util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has only static methods and no fields, so calls share no state and can be made in any order.
 * Each call creates its own envelope and transport and blocks until the service answers, the
 * timeout passes or an exception is thrown.
 */
public class WebService_Private_Chat {

	/**
	 * 获取属于某人的好友
	 */
	public static String getFriendsId(String getSupport,String soapAction,String id) throws IOException, XmlPullParserException{
		// Stays "" when the envelope's response is null, so callers get an empty string rather
		// than null in that case.
		String SResult ="";

		// getSupport is used as the operation name and soapAction is passed to call unchanged, so
		// the caller must keep the two matched to the same operation.
		SoapObject SOAP = new SoapObject("http://ns.example/", getSupport);
		SOAP.addProperty("userID", id);

		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet switches ksoap2 to the parameter encoding that an ASP.NET .asmx service expects;
		// without it the service may not see the named parameters.
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// The second argument is the timeout in milliseconds, so a service that does not answer
		// within 10 seconds surfaces as an IOException from call.
		HttpTransportSE ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		// Network failures surface here as IOException, and a reply that is not well-formed XML as
		// XmlPullParserException; both reach the caller.
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) { 
			SoapObject result = (SoapObject) envelop.bodyIn;
			SResult=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			// ksoap2 renders an empty complex element as the text "anyType{}", so an empty reply
			// such as <Result/> comes back to the caller as "" instead of that marker.
			if(SResult.equals("anyType{}")){SResult="";} 

		}
		return SResult;
	}


	/**
	 * Polls the operation read_u_Friends_u_Message_newmsg for the given receiver and returns its
	 * first result property as a string.
	 */
	public static String ScanFriendNewChatMessage(String id) throws IOException, XmlPullParserException{
		String SResult ="";

		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Friends_u_Message_newmsg");
		// The id is parsed to an int before any network work, so a value such as "12a" throws
		// NumberFormatException and no request is sent.
		SOAP.addProperty("userIDByReceiver", Integer.parseInt(id));
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Friends_u_Message_newmsg", envelop);
		if (envelop.getResponse() != null) { 
			SoapObject result = (SoapObject) envelop.bodyIn;
			SResult=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(SResult.equals("anyType{}")){SResult="";} 

		}
		return SResult;
	}
	
	/**
	 * Same as ScanFriendNewChatMessage, but it calls the operation
	 * read_u_Friends_u_Message_newmsg_New_2013. It also sends userLastMIDListStr unchanged as a
	 * second, string-typed parameter.
	 */
	public static String ScanFriendNewChatMessage2013(String id, String userLastMIDListStr) throws IOException, XmlPullParserException{
		String SResult ="";

		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Friends_u_Message_newmsg_New_2013");
		SOAP.addProperty("userIDByReceiver", Integer.parseInt(id));
		SOAP.addProperty("userLastMIDListStr", userLastMIDListStr);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Friends_u_Message_newmsg_New_2013", envelop);
		if (envelop.getResponse() != null) { 
			SoapObject result = (SoapObject) envelop.bodyIn;
			SResult=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(SResult.equals("anyType{}")){SResult="";} 

		}
		return SResult;
	}

	

	/**
	 * Same request shape as ScanFriendNewChatMessage, aimed at the operation
	 * read_u_Baisheng_u_Message_newmsg. The id must parse as an int here too.
	 */
	public static String ScanStrangerNewChatMessage(String id) throws IOException, XmlPullParserException{
		String SResult ="";

		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Baisheng_u_Message_newmsg");
		SOAP.addProperty("userIDByReceiver", Integer.parseInt(id));
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Baisheng_u_Message_newmsg", envelop);
		if (envelop.getResponse() != null) { 
			SoapObject result = (SoapObject) envelop.bodyIn;
			SResult=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(SResult.equals("anyType{}")){SResult="";} 

		}
		return SResult;
	}
	
	
	/*
	 * 读取与某好友的所有聊天信息
	 */
	public static String ReadFriendChatMessage(String use_id,String send_id) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Friends_u_Message_all");		
		// Unlike the Scan methods, both ids are sent as strings without parsing, so a non-numeric
		// id reaches the service instead of failing locally.
		SOAP.addProperty("userIDByReceiver", use_id);
		SOAP.addProperty("userIDBySend", send_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		
		
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Friends_u_Message_all", envelope);
		

		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";}

		}


		return resultMs;
	}
	
	
	/**
	 * Adds two parameters to the ReadFriendChatMessage request: n, serialized as an int, and
	 * lastMessageID, passed through as a string. It calls the operation
	 * read_u_Friends_u_Message_all_new_2013.
	 */
	public static String ReadFriendChatMessage2013(String use_id,String send_id, int n, String lastMessageID) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Friends_u_Message_all_new_2013");		
		SOAP.addProperty("userIDByReceiver", use_id);
		SOAP.addProperty("userIDBySend", send_id);
		SOAP.addProperty("n", n);
		SOAP.addProperty("lastMessageID", lastMessageID);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		
		
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Friends_u_Message_all_new_2013", envelope);
		

		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";}

		}


		return resultMs;
	}



	/**
	 * Mirrors ReadFriendChatMessage against the operation read_u_Baisheng_u_Message_all, with both
	 * ids sent as strings.
	 */
	public static String ReadStrangerChatMessage(String use_id,String send_id) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "read_u_Baisheng_u_Message_all");
		SOAP.addProperty("userIDByReceiver", use_id);
		SOAP.addProperty("userIDBySend", send_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/read_u_Baisheng_u_Message_all", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";}

		}


		return resultMs;
	}

	/*
	 * 插入聊天信息
	 */
	public static String InSertChatMessage(String methods,String soapAction,int receiver_id,int sender_id,String Msg_Content,String dateSet) throws IOException, XmlPullParserException{
		String resultMs="";
		// As in getFriendsId, the operation name and SOAP action both come from the caller and
		// must refer to the same operation.
		SoapObject SOAP = new SoapObject("http://ns.example/", methods);		
		// BabyID 1, RoleIntro "" and Flock 0 are fixed and sent on every call whatever the
		// arguments. Only the receiver, sender, message text and dateSet vary.
		SOAP.addProperty("BabyID", 1);
		SOAP.addProperty("userIDByReceiver", receiver_id);
		SOAP.addProperty("RoleIntro", "");
		SOAP.addProperty("userIDBySend", sender_id);
		SOAP.addProperty("Flock", 0);
		SOAP.addProperty("Message", Msg_Content);
		SOAP.addProperty("DateSet", dateSet);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	 http = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		http.call( soapAction, envelope);
		// Unlike the other methods, this one does not map "anyType{}" to "", so an empty reply
		// reaches the caller as that literal text.
		if (envelope.getResponse() != null) { 
			SoapObject results = (SoapObject) envelope.bodyIn;
			resultMs=results.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
		}


		return resultMs;
	}
	
	/*
	 * 申请加好友
	 */
	public static String ask_For_Adding_Friend(String userID, String friendID, int Flock, String Message) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_application");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		// Flock is an int here but a String in the agree and show methods below, so ksoap2 sends
		// it with a different type in each case.
		SOAP.addProperty("Flock", Flock);
		SOAP.addProperty("Message", Message);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_application", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}

	/**
	 * Calls the operation friend_agree_yes with the same four parameters as ask_For_Adding_Friend,
	 * all sent as strings.
	 */
	public static String ask_For_Adding_Friend_Agree_Yes(String userID, String friendID, String Flock, String Message) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_agree_yes");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		SOAP.addProperty("Flock", Flock);
		SOAP.addProperty("Message", Message);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_agree_yes", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}

	/**
	 * Identical to ask_For_Adding_Friend_Agree_Yes except that it calls the operation
	 * friend_agree_no.
	 */
	public static String ask_For_Adding_Friend_Agree_No(String userID, String friendID, String Flock, String Message) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_agree_no");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		SOAP.addProperty("Flock", Flock);
		SOAP.addProperty("Message", Message);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_agree_no", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}


	/**
	 * Calls the operation friend_agree_add_yes with the user, the friend and Flock, and sends no
	 * message text.
	 */
	public static String ask_For_Adding_Friend_Agree_Show_Yes(String userID, String friendID, String Flock) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_agree_add_yes");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		SOAP.addProperty("Flock", Flock);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_agree_add_yes", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}

	/**
	 * Identical to ask_For_Adding_Friend_Agree_Show_Yes except that it calls the operation
	 * friend_agree_add_no.
	 */
	public static String ask_For_Adding_Friend_Agree_Show_No(String userID, String friendID, String Flock) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_agree_add_no");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		SOAP.addProperty("Flock", Flock);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_agree_add_no", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}

	/**
	 * Calls the operation friend_delete with only the two ids and returns the service's first
	 * result property, or "" when the reply is empty.
	 */
	public static String delete_Friend(String userID, String friendID) throws IOException, XmlPullParserException{
		String resultMs="";
		SoapObject SOAP = new SoapObject("http://ns.example/", "friend_delete");
		SOAP.addProperty("userID",userID);
		SOAP.addProperty("friendID", friendID);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut =  SOAP;
		HttpTransportSE	ht = new HttpTransportSE("http://soap.example/webservice.asmx" , 10000);
		ht.call("http://ns.example/friend_delete", envelope);
		if (envelope.getResponse() != null) { 
			SoapObject result = (SoapObject) envelope.bodyIn;
			resultMs=result.getProperty(0).toString();//相当于webservice找中找WebServices元素,即XML字符串
			if(resultMs.equals("anyType{}")){resultMs="";} 
		}
		return resultMs;
	}
	
	/**
	 * Targets the same operation as ScanFriendNewChatMessage but goes through WebService.callWS,
	 * and it declares the broad Exception instead of the two specific exceptions.
	 */
	public static String checkFriendsNewMessage(String loginID) throws Exception{
		// The parameter is packed as a single "name##value" string. A loginID of "42" becomes
		// "userIDByReceiver##42", and the id is not parsed to an int here.
		String[] params = {"userIDByReceiver##"+ loginID};
		return WebService.callWS("http://ns.example/", "read_u_Friends_u_Message_newmsg", params);
	}
	
}
