/*
 * Wraps the SOAP 1.1 operations of one ASMX endpoint for class (flock) chat. They cover classmate,
 * teacher, parent and class ID lookups, flock profiles, new-message scans, message reads and
 * posting, and the join, agree and quit exchange. Most methods build the request by hand with
 * ksoap2: a SoapObject named after the operation, its properties, a dotNet envelope, and an
 * HttpTransportSE with a 10000 ms timeout, returning the first property of the response body as
 * text. The join/quit group instead hands "name##value" strings to WebService.callWS under the
 * same namespace. No fields are shared, and each hand-built call creates its own transport and
 * blocks until the server answers or ht.call throws.
 */
package com.melritix.dyq.util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/*
 *班级聊天相关Web服务连接
 *
 */

public class WebService_Flock_Chat {	
		
	
	//获得某个学生的所有同学的ID字符串
	public static String Get_Classmate_ID(String SchoolID, String ClassID) throws IOException, XmlPullParserException{
		// Starting from "" means a null response yields an empty string rather than null, and
		// callers get the same "" for "no data" as for an empty result.
		String resultMs = "";
		String methods = "read_u_user_Student_all_StudentID";
		// The SOAPAction header is the namespace followed by the operation name, so it must change
		// together with methods or the ASMX service will not dispatch the call.
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		SOAP.addProperty("SchoolID",SchoolID);
		SOAP.addProperty("ClassID",ClassID);
		
		// The envelope uses SOAP 1.1, and dotNet = true makes ksoap2 write the parameters in the
		// qualified form that .NET web services read.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		// The second argument is the timeout in milliseconds. A stalled connection surfaces as an
		// IOException from ht.call, which is passed straight to the caller.
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			// Property 0 of bodyIn is the single result element of the operation, converted with
			// toString, so whatever list format the server uses comes back as one raw string for
			// the caller to split.
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    // ksoap2 prints an empty or nil result element as "anyType{}". For example, a class
		    // with no other students returns "anyType{}", which is mapped to "" here.
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
		    }
		}
		return resultMs;
	}
	//获得所有班级的老师的ID
	public static String GetAllClassTeacherID(String ClassID) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_c_lessons_all_TeacherID";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// Only the class ID is sent. The reply is the same single raw string as in
		// Get_Classmate_ID, with "anyType{}" turned into "".
		SOAP.addProperty("ClassID",ClassID);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
		    }
		}
		return resultMs;
	}
	
	
	
	
	//根据学生ID获得其家长的ID字符串
	public static String Get_ParentsofClassmate_Id(String StudentID) throws IOException, XmlPullParserException{
		String resultMs = "";
		String methods = "read_u_user_ParentsID";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// The student ID is forwarded unchanged as a string property, and the steps after it are
		// the same as in the methods above.
		SOAP.addProperty("StudentID",StudentID);	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
		    }
		}
		return resultMs;
	}
	
	//获得所有该老师所在班级ID
	public static String GetAllClassID_Teacher(int Teacher_Id) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_c_lessons_all_ClassID";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// Teacher_Id is an int, so ksoap2 sends it as an integer property, unlike the String IDs
		// used by the other lookups.
		SOAP.addProperty("TeacherID",Teacher_Id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
		    }
		}
		return resultMs;
	}
		
	
	
	
	
	//获取自己所有班级聊天：Flock ID
	public static String Get_flockIdlist(int userId) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_u_FlockList_Flock";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// The user ID goes out as an int under the lower-case name userID. The name has to match
		// the server's parameter spelling exactly.
		SOAP.addProperty("userID", userId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
			}
		}
		return resultMs;
	}
	
	//获取班级的具体资料信息
	public static String  Get_flock_Profile(String flockIdStr) throws IOException, XmlPullParserException {

		String resultMs = "";
		String methods = "read_u_Flock";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// The flock ID is sent as a string under FlockID. The profile comes back as one raw
		// string, or "" when empty.
		SOAP.addProperty("FlockID", flockIdStr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs ="";
		    }
		}
		return resultMs;
	}
	//服务器扫描：班级聊天是否有新消息
	public static String ScanFlockNewChatMessage(String login_Id_int) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_u_FlockList_u_Message_newmsg";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// Although named like an int, login_Id_int is a String and is sent as text under
		// userIDByReceiver.
		SOAP.addProperty("userIDByReceiver", login_Id_int);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs = "";
			}
		}
		return resultMs;
	}
	
	//根据各班级最后的消息ID和自己的用户ID扫描新消息
	public static String ScanFlockNewChatMessage2013(String login_Id_int,String flockLastMIDListStr) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_u_FlockList_u_Message_newmsg_new_2013";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		SOAP.addProperty("userIDByReceiver", login_Id_int);
		// The per-flock last-message-ID list is passed through exactly as the caller built it, and
		// this method does no parsing or checking of it.
		SOAP.addProperty("flockLastMIDListStr", flockLastMIDListStr);	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs = "";
			}
		}
		return resultMs;
	}
	
	// 调用web服务，把班级聊天消息从服务器取回来
	public static String ReadFlockChatMessage(String use_id,String flock_id) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_u_FlockList_u_Message_all";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		SOAP.addProperty("userIDByReceiver", use_id);
		// The flock ID is sent under the property name Flock, not FlockID as in Get_flock_Profile.
		// Each operation has its own parameter names.
		SOAP.addProperty("Flock", flock_id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs = "";
			}
		}
		return resultMs;
	}
	// 调用web服务，把班级聊天消息从服务器取回来
	public static String ReadFlockChatMessage2013(String use_id,String flock_id,int n,String lastMessageIDParameter) throws IOException, XmlPullParserException {
		String resultMs = "";
		String methods = "read_u_FlockList_u_Message_all_new_2013";
		String soapAction = "http://flockchat.example/" + methods;
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		SOAP.addProperty("userIDByReceiver", use_id);
		SOAP.addProperty("Flock", flock_id);
		// n is sent as an integer and lastMessageIDParameter as text, both as given. How they
		// limit the messages returned is decided by the server.
		SOAP.addProperty("n", n);
		SOAP.addProperty("lastMessageIDParameter", lastMessageIDParameter);		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		ht.call(soapAction, envelope);
		if(envelope.getResponse() != null){
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		    if(resultMs.equals("anyType{}")){
			   resultMs = "";
			}
		}
		return resultMs;
	}
	
	//发送班级聊天信息：具体的班级ID和要发送的内容
	public static String InSertFlockChatMessage(
			String methods,String soapAction,String sender_id,String flock_id,String Msg_Content,String DateSet) 
					throws IOException,XmlPullParserException{
		String resultMs = "";		
		
		// The operation name and SOAPAction come from the caller rather than being built here, so
		// the caller must pass a pair where soapAction is the namespace followed by methods.
		SoapObject SOAP = new SoapObject("http://flockchat.example/", methods);
		// BabyID, userIDByReceiver and RoleIntro always go out with the fixed values 0, 0 and "".
		// Only sender, flock, message text and DateSet vary.
		SOAP.addProperty("BabyID", 0);
		SOAP.addProperty("userIDByReceiver", 0);
		SOAP.addProperty("RoleIntro", "");
		SOAP.addProperty("userIDBySend", sender_id);
		SOAP.addProperty("Flock", flock_id);
		SOAP.addProperty("Message", Msg_Content);	
		// DateSet is forwarded as the caller formatted it, and no date conversion happens here.
		SOAP.addProperty("DateSet", DateSet);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://webservice.flockchat.example/webservice.asmx",10000);
		long time = System.currentTimeMillis();
		ht.call(soapAction, envelope);
		// Unlike the read methods, there is no "anyType{}" check here. An empty result comes back
		// as that literal text, and a null response returns "".
		if(envelope.getResponse() != null){
			long time2 = System.currentTimeMillis() - time;
			resultMs = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		}
		return resultMs;
	}
	//申请加入Flock
	public static String AddFlock(String userID,String flock_hostID,String flockID,String command,String message)
			throws Exception {
		String methods = "flock_application";
		// Each entry is "name##value" for WebService.callWS. The flock host goes in
		// userIDByReceiver, flockID in BabyID and command in Flock, so the server's field names do
		// not match the argument names.
		String paramsStr[] = {"userID##"+userID,"userIDByReceiver##"+flock_hostID,"BabyID##"+flockID,"Flock##"+command,"Message##"+message};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	//验证FlockID是否存在
	public static String checkFlockExist(String FlockID)
			throws Exception {
		String methods = "flock_info";
		// A single FlockID pair is sent. The reply is whatever text WebService.callWS returns for
		// flock_info.
		String paramsStr[] = {"FlockID##"+FlockID};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	/**
	 * Sends the flock_agree_yes operation: userID, the other user's ID under BabyID, the flock
	 * under Flock and a message.
	 */
	public static String addFlock_reply_agree(String userID,String backToUserID,String flockID,String msg)
			throws Exception {
		String methods = "flock_agree_yes";
		String paramsStr[] = {"userID##"+userID,"BabyID##"+backToUserID,"Flock##"+flockID,"Message##"+msg};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	/**
	 * Sends the same four parameters as addFlock_reply_agree, but to the flock_agree_no operation.
	 */
	public static String addFlock_reply_disagree(String userID,String backToUserID,String flockID,String msg)
			throws Exception {
		String methods = "flock_agree_no";
		String paramsStr[] = {"userID##"+userID,"BabyID##"+backToUserID,"Flock##"+flockID,"Message##"+msg};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	
	/**
	 * Sends the flock_agree_add_yes operation with userID, the other user's ID under BabyID and
	 * the flock under Flock. Unlike the reply methods, it has no Message parameter.
	 */
	public static String addFlock_confirm_agree(String userID,String backToUserID,String flockID)
			throws Exception {
		String methods = "flock_agree_add_yes";
		String paramsStr[] = {"userID##"+userID,"BabyID##"+backToUserID,"Flock##"+flockID};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	
	/**
	 * Sends the flock_agree_add_no operation with the same three parameters as
	 * addFlock_confirm_agree.
	 */
	public static String addFlock_confirm_disagree(String userID,String backToUserID,String flockID)
			throws Exception {
		String methods = "flock_agree_add_no";
		String paramsStr[] = {"userID##"+userID,"BabyID##"+backToUserID,"Flock##"+flockID};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	
	public static String quary_Flock_user(String flockID)
			throws Exception {
		String methods = "getFlockListNew";
		// The flock ID goes under Flock to the getFlockListNew operation, and the returned member
		// listing is passed back unparsed.
		String paramsStr[] = {"Flock##"+flockID};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	
	public static String quitFlock(String userID,String flockID)
			throws Exception {
		String methods = "flock_delete";
		// Sends userID and FlockID to flock_delete. Here the flock uses the name FlockID, whereas
		// the agree methods call it Flock.
		String paramsStr[] = {"userID##"+userID,"FlockID##"+flockID};		
		return WebService.callWS("http://flockchat.example/", methods, paramsStr);
	}
	
}
