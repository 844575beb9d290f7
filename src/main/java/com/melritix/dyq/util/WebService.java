/*
 * Wraps calls to several SOAP 1.1 web services behind static methods that each return the server's
 * first result value, mostly as a String and in a few cases as a boolean, Boolean or int. Each
 * request goes through the same steps, either inline or through callWS. A ksoap2 SoapObject is
 * built with a namespace and operation name, and named properties are added in a fixed order. It
 * is wrapped in a .NET-compatible envelope and posted through a new HttpTransportSE with a
 * per-call timeout, and the reply is read, nearly always as property 0 of bodyIn. No state is
 * shared between calls except the log tag, so methods may be called in any order, but each blocks
 * on network I/O and must run off Android's main thread. Empty-result handling differs per method:
 * some turn "anyType{}" into "", some turn the text "NULL" into "", one turns "false" into "", and
 * the rest return the raw text.
 */
package com.melritix.dyq.util;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebService相关公共类
 * 
 */
public final class WebService {

	/**
	 * Log tag for the Log.e calls in this class; a few methods log under the literal tags
	 * "webservice" or "test" instead, so filtering on this tag alone misses those lines.
	 */
	private static final String TAG = "WebService";

	/**
	 * 登入验证
	 * @param function
	 * @param soapAction
	 * @param id
	 * @param pwd
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getLogin(String function, String soapAction, String id, String pwd)
			throws IOException, XmlPullParserException {
		// Starts as "" so a reply with an empty body returns an empty string rather than null;
		// callers therefore cannot tell "no response body" apart from an empty result, and both
		// must be handled as the same case.
		String reStr = "";
		// The operation name comes from the caller in function and the SOAPAction header from
		// soapAction; the two are not checked against each other here, so a mismatch only shows up
		// as a server-side error or fault.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", function);
		// Property names and their order make up the request body, and the service binds them by
		// exact, case-sensitive element name, so renaming a string here compiles fine but the
		// server then sees the parameter as absent.
		SOAP.addProperty("userID", id);
		SOAP.addProperty("userPassword", pwd);
		// Builds a SOAP 1.1 envelope; the dotNet flag set next selects ksoap2's .NET-compatible
		// serialization, which is what the .asmx endpoints used throughout this class expect.
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// The timeout argument is in milliseconds, so 10000 gives the call ten seconds. A new
		// transport is created on every call, so no connection or cookie state carries over from
		// one method to another.
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		// debug = true makes the transport keep the raw request and response text in its
		// requestDump and responseDump fields; nothing in this class reads them, so the flag only
		// matters when inspecting the transport object in a debugger.
		ht.debug = true;
		// Blocking network round trip: it throws IOException on connection failure or timeout and
		// XmlPullParserException on an unparsable reply, and both pass straight to the caller
		// because this method catches nothing. Android rejects network I/O on the main thread, so
		// callers must use a worker thread.
		ht.call(soapAction, envelop);
		// getResponse() throws SoapFault, an IOException subtype, when the server answered with a
		// fault, and returns null when the body holds no result, in which case the method falls
		// through and returns "".
		if (envelop.getResponse() != null) {
			// Once getResponse() has returned without a fault, bodyIn is the parsed response
			// element; property 0 is the operation's single result and toString() flattens it to
			// text.
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// ksoap2 renders an empty result element as the text "anyType{}"; mapping it to ""
			// lets callers test for emptiness with one check instead of knowing the library's
			// rendering.
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取老师列表信息
	 * 
	 * @param classid
	 * @param pagesize
	 * @param pageindex
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getClassTeacher(int classid, int pagesize, int pageindex)
			throws IOException, XmlPullParserException {
		// Same request path as getLogin, but the operation and SOAPAction are fixed, so callers
		// pass only the class and paging values.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Teacher");
		// ClassID, PageSize and PageIndex go out as int properties, so ksoap2 writes them as
		// integer elements; changing a parameter to String would change what the server receives.
		SOAP.addProperty("ClassID", classid);
		SOAP.addProperty("PageSize", pagesize);
		SOAP.addProperty("PageIndex", pageindex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetClass_Teacher", envelop);
		// Empty body leaves reStr at "", the initial value.
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// Here the literal text "NULL" is the empty marker rather than "anyType{}", so an
			// empty result element still reaches the caller as "anyType{}" while a "NULL" reply
			// becomes "".
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 用户请假申请
	 * 
	 * @param schoolid
	 * @param studentid
	 * @param begindate
	 * @param enddate
	 * @param pattern
	 * @param proposerid
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String read_Pattern(String schoolid, String studentid, String begindate,
			String enddate, String pattern, String Reason, String proposerid)
			throws IOException, XmlPullParserException {
		// Returns "" when the body is empty or the reply is the text "NULL"; otherwise the
		// server's raw text.
		String reStr = "";
		// Operation read_u_user_Pattern receives all seven leave fields as strings, so begin and
		// end dates must already be formatted the way the server parses them; nothing here
		// validates or converts them.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_u_user_Pattern");
		SOAP.addProperty("SchoolID", schoolid);
		SOAP.addProperty("StudentID", studentid);
		SOAP.addProperty("BeginDate", begindate);
		SOAP.addProperty("EndDate", enddate);
		SOAP.addProperty("pattern", pattern);
		// Reason is added between pattern and ProposerID; the order matches the other property
		// additions but the server binds by name, so only the names must stay exact.
		SOAP.addProperty("Reason", Reason);
		SOAP.addProperty("ProposerID", proposerid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// This endpoint differs from the main service used by most methods; read_Pattern,
		// readPatternUpdateApprove, readTPatternList and readPatternList all post to this same
		// separate host, so moving one leave call means checking the others.
		HttpTransportSE ht = new HttpTransportSE("http://leave.example:2014/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/read_u_user_Pattern", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 请假审批
	 * @param hlID
	 * @param Remark
	 * @param start
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readPatternUpdateApprove(String hlID, String Remark, int start)
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply, otherwise the raw server text.
		String reStr = "";
		// Operation read_u_user_Pattern_Update_Approve on the leave host, under the same namespace
		// as the main service.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/","read_u_user_Pattern_Update_Approve");
		SOAP.addProperty("HLID", hlID);
		SOAP.addProperty("Remark", Remark);
		// The Java parameter start is sent under the property name "approve" as an int; the wire
		// name, not the Java name, is what the server matches.
		SOAP.addProperty("approve", start);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Posts to the separate leave host shared by the other leave operations, with the usual
		// ten-second timeout.
		HttpTransportSE ht = new HttpTransportSE("http://leave.example:2014/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/read_u_user_Pattern_Update_Approve", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * Queries the canteen service, whose namespace, endpoint and SOAPAction all differ from the
	 * school service; getUserInFos, DishesValue and OrderAdd use the same canteen settings. userid
	 * is sent as an int and StateValue as a string. Returns "" when the body is empty or the reply
	 * is "anyType{}".
	 */
	public static String getOrderList(int userid, String StateValue)
			throws IOException, XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://tempuri.org/", "OrderList");
		SOAP.addProperty("userid", userid);
		SOAP.addProperty("StateValue", StateValue);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// No debug flag is set on this transport, so no request or response dumps are kept for
		// this call.
		HttpTransportSE ht = new HttpTransportSE("http://canteen.example:2014/refectoryService.asmx", 10000);
		ht.call("http://tempuri.org/OrderList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// Canteen replies use the "anyType{}" empty marker, the same as getLogin.
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * Fetches the canteen profile for userid, sent as the int property "UserId" to the canteen
	 * operation UserInFo; empty and "anyType{}" replies both return "".
	 */
	public static String getUserInFos(int userid) throws IOException,
			XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://tempuri.org/", "UserInFo");
		SOAP.addProperty("UserId", userid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Canteen endpoint, the same one getOrderList uses.
		HttpTransportSE ht = new HttpTransportSE("http://canteen.example:2014/refectoryService.asmx", 10000);
		ht.call("http://tempuri.org/UserInFo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取请假列表
	 * 
	 * @param teacherID
	 * @param schoolID
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readTPatternList(String teacherID, String schoolID,
			int pageIndex, int pageSize) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation read_T_Pattern_List on the leave host; TeacherID and SchoolID travel as
		// strings while the paging values travel as ints.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/","read_T_Pattern_List");
		SOAP.addProperty("TeacherID", teacherID);
		SOAP.addProperty("SchoolID", schoolID);
		// PageIndex is added before PageSize here, the reverse of getClassTeacher; the server
		// binds by name, so the order only affects the XML layout, not the meaning.
		SOAP.addProperty("PageIndex", pageIndex);
		SOAP.addProperty("PageSize", pageSize);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Same separate leave host as read_Pattern.
		HttpTransportSE ht = new HttpTransportSE("http://leave.example:2014/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/read_T_Pattern_List", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 请假申请列表
	 * @param studentID
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readPatternList(String studentID,int pageIndex,
			int pageSize) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation read_u_user_Pattern_List on the leave host; StudentID is a string and the
		// paging values are ints.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/","read_u_user_Pattern_List");
		SOAP.addProperty("StudentID", studentID);
		SOAP.addProperty("PageIndex", pageIndex);
		SOAP.addProperty("PageSize", pageSize);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Leave host again, ten-second timeout.
		HttpTransportSE ht = new HttpTransportSE("http://leave.example:2014/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/read_u_user_Pattern_List", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取班级同学列表
	 * 
	 * @param userId
	 * @param pagesize
	 * @param pageindex
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getclassStudent(int userId, int pagesize, int pageindex)
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetClass_Student on the main service, paged by PageSize and PageIndex.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Student");
		// The parameter named userId is sent under the property name ClassID, the same wire name
		// getclassFamily uses for its first argument.
		SOAP.addProperty("ClassID", userId);
		SOAP.addProperty("PageSize", pagesize);
		SOAP.addProperty("PageIndex", pageindex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetClass_Student", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取班级家长列表
	 * 
	 * @param userId
	 * @param pagesize
	 * @param pageindex
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getclassFamily(int userId, int pagesize, int pageindex)
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetClass_Family; the request shape is identical to getclassStudent, only the
		// operation name and SOAPAction differ.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Family");
		// The first argument, named userId, goes out as ClassID.
		SOAP.addProperty("ClassID", userId);
		SOAP.addProperty("PageSize", pagesize);
		SOAP.addProperty("PageIndex", pageindex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetClass_Family", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取个人相册
	 * 
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getblogphotoSortAll(int UserId) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetUser_blogphotoSortAll takes a single int property, UserId, with no paging.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUser_blogphotoSortAll");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUser_blogphotoSortAll", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取用户发表的文章相关信息呢
	 * 
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getUserblogNum(int UserId) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_User_blogInfoNum, keyed by the int property UserId.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_User_blogInfoNum");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_User_blogInfoNum", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取最新照片动态
	 * 
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getblogNew(int UserId) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// The operation name GetUser_blogNewl must match the server's spelling exactly, and the
		// SOAPAction in the call below repeats it.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUser_blogNewl");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUser_blogNewl", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 对用户基本信息进行修改
	 * @param UserId
	 * @param myName
	 * @param Nickname
	 * @param Signature
	 * @param ICOName
	 * @param contxt
	 * @param postfix
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String updateUserDetailInfo(int UserId,String myName,String Nickname,String Signature,String ICOName, String contxt, String postfix) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Method and operation names cross over with updateUserInfo: this method calls
		// GetUpdateUserInfo, while updateUserInfo calls GetUpdateUserDetailInfo, so check the
		// operation, not the Java name, when tracing a profile update.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUpdateUserInfo");
		SOAP.addProperty("UserId", UserId);
		SOAP.addProperty("myName", myName);
		SOAP.addProperty("Nickname", Nickname);
		SOAP.addProperty("Signature", Signature);
		// ICOName, contxt and postfix are plain string properties; any encoding of their content
		// is up to the caller, as this method sends them unchanged.
		SOAP.addProperty("ICOName", ICOName);
		SOAP.addProperty("contxt", contxt);
		SOAP.addProperty("postfix", postfix);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUpdateUserInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取用户详细信息
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getUserDetailInfo(int UserId) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetUserDetailInfo, keyed by the int property UserId.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUserDetailInfo");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUserDetailInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 更新用户空间基本信息
	 * @param UserId
	 * @param Title
	 * @param MySlogan
	 * @param intro
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String updateUserBlogInfo(int UserId, String Title,String MySlogan, String intro) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetUpdateUser_blogInfo sends the int UserId plus three strings, Title,
		// MySlogan and intro.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUpdateUser_blogInfo");
		SOAP.addProperty("UserId", UserId);
		SOAP.addProperty("Title", Title);
		SOAP.addProperty("MySlogan", MySlogan);
		SOAP.addProperty("intro", intro);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUpdateUser_blogInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取用户空间基本信息
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getUserBlogInfo(int UserId) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetSelect_User_blogInfo, the read counterpart of updateUserBlogInfo, keyed by
		// UserId.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetSelect_User_blogInfo");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetSelect_User_blogInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 用户修改自己基本信息
	 * 
	 * @param UserId
	 * @param mobile
	 * @param Tel
	 * @param Email
	 * @param Birthday
	 * @param Hobby
	 * @param PersonalDesc
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String updateUserInfo(int UserId, String mobile, String Tel, String Email,
			String Birthday, String Hobby, String PersonalDesc)
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Calls GetUpdateUserDetailInfo; see updateUserDetailInfo for the crossed naming. Seven
		// properties, all strings except the int UserId.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUpdateUserDetailInfo");
		SOAP.addProperty("UserId", UserId);
		SOAP.addProperty("mobile", mobile);
		SOAP.addProperty("Tel", Tel);
		SOAP.addProperty("Email", Email);
		SOAP.addProperty("Birthday", Birthday);
		SOAP.addProperty("Hobby", Hobby);
		SOAP.addProperty("PersonalDesc", PersonalDesc);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUpdateUserDetailInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取用户基本信息
	 * @param UserId
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getUserInfo(int UserId) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation GetUserInfo, keyed by the int property UserId.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUserInfo");
		SOAP.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUserInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	// 获取班级相册动态信息
	public static String getClassBlogInfo(int classId, int pageSize,
			int pageIndex) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// GetClass_Blog_Info is also called by the method GetClass_Blog_Info further down, which
		// sends the same properties but returns the raw text without the "NULL" mapping and
		// without the debug flag.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Blog_Info");
		SOAP.addProperty("ClassID", classId);
		SOAP.addProperty("PageSize", pageSize);
		SOAP.addProperty("PageIndex", pageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetClass_Blog_Info", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}


	/**
	 * Pages through one user's entries via GetUser_BlogInfo. The id goes out as "UserID" with a
	 * capital D, while most user calls in this class send "UserId"; XML element names are
	 * case-sensitive, so the spelling must follow what this operation expects. Returns "" for an
	 * empty body or a "NULL" reply.
	 */
	public static String getblog(int UserId, int PageSize, int PageIndex)
			throws IOException, XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUser_BlogInfo");
		SOAP.addProperty("UserID", UserId);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUser_BlogInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;

	}

	/**
	 * Pages through replies via GetUser_BlogReply, sending "UserId" (lower-case d, unlike getblog)
	 * with PageSize and PageIndex as ints. Returns "" for an empty body or a "NULL" reply.
	 */
	public static String getpingl(int UserId, int PageSize, int PageIndex) throws IOException, XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUser_BlogReply");
		SOAP.addProperty("UserId", UserId);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUser_BlogReply", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取课程表
	 * 
	 * @param classID
	 * @param teacherID
	 * @param schoolID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getCourse(String classID, String teacherID, String schoolID) throws IOException,XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation get_School_ScheduleInfo takes all three ids as strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_School_ScheduleInfo");
		// The three inputs are logged at error level under TAG before the request is built, so
		// they appear in the log even when the call later fails.
		Log.e(TAG, "classID="+classID);
		Log.e(TAG, "teacherID="+teacherID);
		Log.e(TAG, "schoolID="+schoolID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("teacherID", teacherID);
		SOAP.addProperty("schoolID", schoolID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/get_School_ScheduleInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// This schedule call uses the "anyType{}" empty marker rather than "NULL".
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 验证邮箱
	 * @param function
	 * @param soapAction
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public static String CheckEmail(String function, String soapAction,
			String email) throws Exception {
		// Returns "" only when the body is empty; otherwise the raw reply, with no empty-marker
		// mapping.
		String reStr = "";
		// Caller supplies the operation name in function and the header in soapAction, as in
		// getLogin; the email is sent as the string property "email".
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", function);
		SOAP.addProperty("email", email);
		SoapSerializationEnvelope envelops = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelops.dotNet = true;
		envelops.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		// Exceptions from the transport propagate; the method declares the broad Exception type,
		// so callers must catch Exception.
		ht.call(soapAction, envelops);
		if (envelops.getResponse() != null) {
			SoapObject object = (SoapObject) envelops.bodyIn;
			reStr = object.getProperty(0).toString();
			// The raw reply goes to standard output, which Android routes to the log; "anyType{}"
			// is not mapped here and reaches the caller unchanged.
			System.out.println("--checkEmail-->>>" + reStr);
		}
		return reStr;
	}

	/**
	 * 考勤
	 * @param classID
	 * @param dateTime
	 * @return
	 * @throws Exception
	 */
	public static String getAttendanceList(String classID, String dateTime) throws Exception {
		// Builds "name##value" pairs for callWS, which sends every value as a string. With classID
		// "12" the first item is "ClassID##12"; a null classID becomes the text "ClassID##null"
		// through string concatenation and the server receives "null".
		String[] params = {"ClassID##"+classID, "DateSet##"+dateTime};
		// callWS posts to the main endpoint and forms the SOAPAction by joining the namespace and
		// operation name, so the namespace must carry its trailing separator.
		return callWS("http://schoolservice.example/", "get_u_Card_Record", params);
	}

	/**
	 * 用户注册功能
	 * @param userName
	 * @param Pwd
	 * @param checkPWD
	 * @param Emial
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String UserRegister(String userName, String Pwd,String checkPWD, String Emial) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation register_u_user takes four strings; the Java names differ from the wire names
		// for two of them, shown next.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "register_u_user");
		SOAP.addProperty("userName", userName);
		// Pwd is sent as "password" and Emial as "Email"; checkPWD goes out unchanged under its
		// own name, with no comparison against Pwd made here.
		SOAP.addProperty("password", Pwd);
		SOAP.addProperty("checkPWD", checkPWD);
		SOAP.addProperty("Email", Emial);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/register_u_user", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
			// Prints after the mapping, so an "anyType{}" reply prints as an empty value after the
			// arrow.
			System.out.println("--------->>" + reStr);
		}
		return reStr;
	}

	/**
	 * 获取单个考试结果信息
	 * @param AssessID
	 * @param ClassID
	 * @return
	 * @throws Exception
	 */
	public static String getIdExamine(String AssessID, String ClassID) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_ToStudentList, with AssessID and ClassID both sent as strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_ToStudentList");
		SOAP.addProperty("AssessID", AssessID);
		SOAP.addProperty("ClassID", ClassID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_ToStudentList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取考试问答信息
	 * @param AssessID
	 * @param StudentID
	 * @return
	 * @throws Exception
	 */
	public static String getExamineAnswer(String AssessID, String StudentID) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Same operation and properties as the Get_StudentInfo method further down; the difference
		// is that this one maps "NULL" to "" and sets the debug flag, while that one returns the
		// raw text.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_StudentInfo");
		SOAP.addProperty("AssessID", AssessID);
		SOAP.addProperty("StudentID", StudentID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_StudentInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 查看考试统计信息
	 * @param ClassID
	 * @param AssessID
	 * @return
	 * @throws Exception
	 */
	public static String getrStatistics(String ClassID, String AssessID) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_AssessToUserStatistics; ClassID is added before AssessID, the reverse of
		// getIdExamine's order, which the server ignores because it binds by name.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_AssessToUserStatistics");
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("AssessID", AssessID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_AssessToUserStatistics", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 添加考试
	 * @param AssessID
	 * @param ClassID
	 * @param ClassName
	 * @param StudentID
	 * @param StudentName
	 * @param CourseID
	 * @param Course
	 * @param TeacherID
	 * @param TeacherName
	 * @param Answer
	 * @param Score100
	 * @param LevelStr
	 * @param Comment
	 * @param CommentToStudent
	 * @param AssessState
	 * @return
	 * @throws Exception
	 */
	public static String addExamineModel(int AssessID,int ClassID,String ClassName,String StudentID,String StudentName,int CourseID,String Course,
										 int TeacherID,String TeacherName,String Answer,String Score100,String LevelStr,String Comment,String CommentToStudent,
										 int AssessState)
			throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_StudentInsert_Update sends fifteen properties. The ids are ints except
		// StudentID, which is a string, and Score100 and LevelStr are strings as well, so callers
		// format scores themselves.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_StudentInsert_Update");
		SOAP.addProperty("AssessID", AssessID);
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("ClassName", ClassName);
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("StudentName", StudentName);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("Course", Course);
		SOAP.addProperty("TeacherID", TeacherID);
		SOAP.addProperty("TeacherName", TeacherName);
		SOAP.addProperty("Answer", Answer);
		SOAP.addProperty("Score100", Score100);
		SOAP.addProperty("LevelStr", LevelStr);
		SOAP.addProperty("Comment", Comment);
		SOAP.addProperty("CommentToStudent", CommentToStudent);
		// AssessState is the last int property; its values are set by the caller and passed
		// through unchecked.
		SOAP.addProperty("AssessState", AssessState);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_StudentInsert_Update", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 结束考试
	 * @param AssessID
	 * @return
	 * @throws Exception
	 */
	public static String endExamine(String AssessID) throws Exception {
		// Returns "" for an empty body or a "false" reply, otherwise the raw text.
		String reStr = "";
		// Operation Get_u_AssessState, keyed by the string AssessID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_u_AssessState");
		SOAP.addProperty("AssessID", AssessID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_u_AssessState", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// Here the literal "false" is the empty marker: a "false" reply returns "" while
			// "true" or any other text passes through unchanged, so callers test for "" rather
			// than parse a boolean.
			if (reStr.equals("false")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取考核题目列表
	 * @param AssessID
	 * @return
	 * @throws Exception
	 */
	public static String getIdModel(String AssessID) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_E_AssessQuestionList, keyed by the string AssessID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_E_AssessQuestionList");
		SOAP.addProperty("AssessID", AssessID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_E_AssessQuestionList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * Creates an assessment through Set_AddE_Assess, sending the caller's values plus three fixed
	 * ones. Note the wire names classID and className start lower-case while ClassID is upper-case
	 * in other operations. Returns "" for an empty body or a "NULL" reply.
	 */
	public static String addExamine(int SchoolID, int UserID, int AssessType,
			String AssessTypeStr, String AssessName, String ModuleAssessName,
			String AssessID, String classID, int CourseID, String className, String Course, String UserName) throws Exception {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Set_AddE_Assess");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("UserID", UserID);
		SOAP.addProperty("AssessType", AssessType);
		SOAP.addProperty("AssessTypeStr", AssessTypeStr);
		SOAP.addProperty("AssessName", AssessName);
		SOAP.addProperty("ModuleAssessName", ModuleAssessName);
		// Score is fixed to the string "0", and IsModule and AssessObjectType to the int 0; this
		// method gives callers no way to set them.
		SOAP.addProperty("Score", "0");
		SOAP.addProperty("IsModule", 0);
		SOAP.addProperty("AssessObjectType", 0);
		SOAP.addProperty("AssessID", AssessID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("className", className);
		SOAP.addProperty("Course", Course);
		SOAP.addProperty("UserName", UserName);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Set_AddE_Assess", envelop);
		// The extra parentheses around getResponse() have no effect; the test is the same null
		// check as elsewhere.
		if ((envelop.getResponse()) != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取学校编号
	 * 
	 * @throws Exception
	 */
	public static String readSchoolID(String studentId) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation read_u_user_SchoolID looks up by the string StudentID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_u_user_SchoolID");
		SOAP.addProperty("StudentID", studentId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/read_u_user_SchoolID", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取请假类型
	 * @return
	 * @throws Exception
	 */
	public static String getPatternValue() throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// No properties are added: the request body carries only the empty GetPatternValue
		// element.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetPatternValue");
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetPatternValue", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取考核类型
	 * 
	 * @param typeID
	 * @return
	 * @throws Exception
	 */
	public static String getType(String typeID) throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation Get_AssessType, keyed by the string typeID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_AssessType");
		SOAP.addProperty("typeID", typeID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_AssessType", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 考核范本列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @return
	 * @throws Exception
	 */
	public static String getModel(String schoolid, String userid)
			throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_M_E_AssessList");
		SOAP.addProperty("SchoolID", schoolid);
		// The user id is sent under the property name "UseID"; the server matches that exact name,
		// so it must stay as written.
		SOAP.addProperty("UseID", userid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/Get_M_E_AssessList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取详细考试信息
	 * 
	 * @param TestID
	 * @return
	 * @throws Exception
	 */
	public static String getIdExam(String TestID) throws Exception {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation get_detail_C_Test, keyed by the string TestID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_detail_C_Test");
		SOAP.addProperty("TestID", TestID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/get_detail_C_Test", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 考试结果信息列表
	 * 
	 * @param ClassID
	 * @param CourseID
	 * @param DateBegin
	 * @param DateBeginTo
	 * @param TeacherID
	 * @param topNum
	 * @return
	 * @throws Exception
	 */
	public static String getExamine(String ClassID, String CourseID,String DateBegin, String DateBeginTo, String TeacherID,int topNum)throws Exception {
		// Returns "" for an empty body or a "NULL" reply.
		String reStr = "";
		// Operation get_E_AssessList filters by class, course, teacher and a date range given as
		// strings; topNum is the only int.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_E_AssessList");
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("DateBegin", DateBegin);
		SOAP.addProperty("DateBeginTo", DateBeginTo);
		SOAP.addProperty("TeacherID", TeacherID);
		SOAP.addProperty("topNum", topNum);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/get_E_AssessList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("NULL")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 考勤信息
	 * 
	 * @param StudentID
	 * @param DateSet
	 * @param DateSet2
	 * @return
	 * @throws Exception
	 */
	public static String getCardRecord(String StudentID, String DateSet,
			String DateSet2) throws Exception {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation getu_Card_Record_InOrOut_DateSet takes StudentID and two date strings, DateSet
		// and DateSet2, passed through unformatted.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getu_Card_Record_InOrOut_DateSet");
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("DateSet", DateSet);
		SOAP.addProperty("DateSet2", DateSet2);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/getu_Card_Record_InOrOut_DateSet", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 添加考试
	 * @param schoolID
	 * @param classIDList
	 * @param courseID
	 * @param teacherID
	 * @param title
	 * @param datePlan
	 * @param fullScroe
	 * @param examPower
	 * @param extQuestions
	 * @param extAnswer
	 * @param QuestionDescribe
	 * @param AnswerDescribe
	 * @param examType
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String submitExam(String schoolID, String classIDList, String courseID,
			String teacherID, String title, String datePlan, String fullScroe,
			String examPower, String extQuestions, String extAnswer,
			String QuestionDescribe, String AnswerDescribe,Integer examType) throws IOException, XmlPullParserException {
		// Every input is logged at error level before sending, which puts the whole request
		// content, including question and answer text, into the log.
		Log.e(TAG, "---------submitExam--------");
		Log.e(TAG, "schoolID="+schoolID);
		Log.e(TAG, "classIDList="+classIDList);
		Log.e(TAG, "courseID="+courseID);
		Log.e(TAG, "teacherID="+teacherID);
		Log.e(TAG, "title="+title);
		Log.e(TAG, "datePlan="+datePlan);
		Log.e(TAG, "examCycle="+examType);
		Log.e(TAG, "fullScroe="+fullScroe);
		Log.e(TAG, "examPower="+examPower);
		Log.e(TAG, "extQuestions="+extQuestions);
		Log.e(TAG, "extAnswer="+extAnswer);
		Log.e(TAG, "QuestionDescribe="+QuestionDescribe);
		Log.e(TAG, "AnswerDescribe="+AnswerDescribe);
		// Starts as "" so an empty body returns ""; a non-empty reply is returned raw with no
		// empty-marker mapping.
		String result = "";
		// Operation add_SchoolTestInfo, with all values sent as strings except examCycle.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "add_SchoolTestInfo");
		SOAP.addProperty("schoolID", schoolID);
		SOAP.addProperty("classIDList", classIDList);
		SOAP.addProperty("courseID", courseID);
		SOAP.addProperty("teacherID", teacherID);
		SOAP.addProperty("title", title);
		SOAP.addProperty("datePlan", datePlan);
		// examType is sent under the wire name "examCycle" as a boxed Integer, and the log line
		// above already prints it under that name.
		SOAP.addProperty("examCycle", examType);
		SOAP.addProperty("fullScroe", fullScroe);
		SOAP.addProperty("examPower", examPower);
		SOAP.addProperty("extQuestions", extQuestions);
		SOAP.addProperty("extAnswer", extAnswer);
		SOAP.addProperty("QuestionDescribe", QuestionDescribe);
		SOAP.addProperty("AnswerDescribe", AnswerDescribe);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Timeout of 300000 ms, five minutes instead of the usual ten seconds. The same long
		// timeout is used by update_SubmitExam, both submitJob overloads and readTask.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 300000);
		http.debug = true;
		http.call("http://schoolservice.example/add_SchoolTestInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// No mapping: "anyType{}" or "NULL" come back to the caller as literal text.
			result = object.getProperty(0).toString();
		}
		return result;
	}

	/**
	 * 编辑考试
	 * @param schoolID
	 * @param classID
	 * @param courseID
	 * @param teacherID
	 * @param title
	 * @param datePlan
	 * @param fullScroe
	 * @param examPower
	 * @param question
	 * @param extQuestions
	 * @param answer
	 * @param extAnswer
	 * @param testID
	 * @param QuestionDescribe
	 * @param AnswerDescribe
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String update_SubmitExam(String schoolID,String classID, String courseID,
			String teacherID, String title, String datePlan, String fullScroe,
			String examPower, String question, String extQuestions,String answer, String extAnswer,
			String testID, String QuestionDescribe, String AnswerDescribe)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String result = "";
		SoapObject SOAPS = new SoapObject("http://schoolservice.example/", "update_SchoolTestInfo");
		Log.e(TAG, "mUserSchoolId="+schoolID);
		Log.e(TAG, "classIds="+classID);
		Log.e(TAG, "mSelectCourseId="+courseID);
		Log.e(TAG, "mUserId="+teacherID);
		Log.e(TAG, "title="+title);
		Log.e(TAG, "time="+datePlan);
		// The logged examCycle is the same constant that is sent below, not an input.
		Log.e(TAG, "examCycle=3401");
		Log.e(TAG, "FullScore="+fullScroe);
		Log.e(TAG, "examPower="+examPower);
		Log.e(TAG, "question="+question);
		Log.e(TAG, "extQuestions="+extQuestions);
		Log.e(TAG, "answer="+answer);
		Log.e(TAG, "extAnswer="+extAnswer);
		Log.e(TAG, "testID="+testID);
		Log.e(TAG, "QuestionDescribe="+QuestionDescribe);
		Log.e(TAG, "AnswerDescribe="+AnswerDescribe);
		SOAPS.addProperty("schoolID", schoolID);
		SOAPS.addProperty("classID", classID);
		SOAPS.addProperty("courseID", courseID);
		SOAPS.addProperty("teacherID", teacherID);
		SOAPS.addProperty("title", title);
		SOAPS.addProperty("datePlan", datePlan);
		// examCycle is always 3401 here regardless of the caller, whereas submitExam takes it as
		// an argument; changing one does not change the other.
		SOAPS.addProperty("examCycle", 3401);
		SOAPS.addProperty("fullScroe", fullScroe);
		SOAPS.addProperty("examPower", examPower);
		// Unlike submitExam, this operation also carries question, answer and testID, so the
		// caller must identify the existing test by testID.
		SOAPS.addProperty("question", question);
		SOAPS.addProperty("extQuestions", extQuestions);
		SOAPS.addProperty("answer", answer);
		SOAPS.addProperty("extAnswer", extAnswer);
		SOAPS.addProperty("testID", testID);
		SOAPS.addProperty("QuestionDescribe", QuestionDescribe);
		SOAPS.addProperty("AnswerDescribe", AnswerDescribe);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAPS;
		// Five-minute timeout, matching submitExam.
		HttpTransportSE httpe = new HttpTransportSE("http://service.example/webservice.asmx", 300000);
		httpe.debug = true;
		httpe.call("http://schoolservice.example/update_SchoolTestInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			result = object.getProperty(0).toString();
			// The raw result is printed to standard output before it is returned.
			System.out.println("==update===>>>>" + result);
		}
		return result;
	}

	/**
	 * WebService提交作业方法 根据作业具体内容，实现上传
	 * 
	 * @param SchoolID
	 *            学校编号
	 * @param classID
	 *            班级编号
	 * @param CourseID
	 *            课程编号
	 * @param TeacherID
	 *            老师编号
	 * @param Title
	 *            作业名称
	 * @param byteQuestions
	 *            题目
	 * @param extQuestions
	 *            题目扩展名
	 * @param byteAnswer
	 *            答案
	 * @param extAnswer
	 *            答案扩展名
	 */
	public static String submitJob(String SchoolID, String classID,
			String CourseID, String TeacherID, String Title,
			String byteQuestions, String extQuestions,String byteAnswer,
			String extAnswer, String time, String QuestionDescribe, String AnswerDescribe, int FullScore, int StandardScore, int AnswerToStudent, int AnswerToParent)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String result = "";
		// teacher_operation_upload_new is also the operation used by the int-returning submitJob
		// overload further down, which sends fewer properties; Java picks the overload by argument
		// types.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_upload_new");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("TeacherID", TeacherID);
		SOAP.addProperty("Title", Title);
		// byteQuestions and byteAnswer are strings sent under the wire names "Questions" and
		// "Answer"; whatever encoding they carry is applied by the caller.
		SOAP.addProperty("Questions", byteQuestions);
		SOAP.addProperty("extQuestions", extQuestions);
		SOAP.addProperty("Answer", byteAnswer);
		SOAP.addProperty("extAnswer", extAnswer);
		// The time argument goes out as "datetime", lower-case.
		SOAP.addProperty("datetime", time);
		SOAP.addProperty("QuestionDescribe", QuestionDescribe);
		SOAP.addProperty("AnswerDescribe", AnswerDescribe);
		SOAP.addProperty("FullScore", FullScore);
		SOAP.addProperty("StandardScore", StandardScore);
		SOAP.addProperty("AnswerToStudent", AnswerToStudent);
		SOAP.addProperty("AnswerToParent", AnswerToParent);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Five-minute timeout for this upload.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 300000);
		http.debug = true;
		http.call("http://schoolservice.example/teacher_operation_upload_new", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			result = object.getProperty(0).toString();
		}
		return result;
	}

	/**
	 * 查看学校的公告
	 * 
	 * @return
	 */
	public static String scanningSchoolNews(String methods,
			String soapAction, int id) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String resultMs = "";
		// Caller supplies both the operation name in methods and the SOAPAction, as in getLogin;
		// the id is sent as the int "userID".
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", methods);
		SOAP.addProperty("userID", id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		// No debug flag on this transport.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call(soapAction, envelope);
		if (envelope.getResponse() != null) {
			SoapObject object = (SoapObject) envelope.bodyIn;
			resultMs = object.getProperty(0).toString();
			if (resultMs.equals("anyType{}")) {
				resultMs = "";
			}
		}
		return resultMs;
	}

	/**
	 * 回复学校的留言
	 */
	public static String replySchoolMessage(String methods,
			String soapAction, int userid, int schoolid) throws IOException, XmlPullParserException {
		// Starts as null, so an empty body returns null, unlike scanningSchoolNews, which returns
		// ""; callers must null-check.
		String Revalue = null;
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", methods);
		SOAP.addProperty("userID", userid);
		// schoolid is sent as the int property "SendSchoolID".
		SOAP.addProperty("SendSchoolID", schoolid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// No empty-marker mapping: an empty result element comes back as "anyType{}".
			Revalue = object.getProperty(0).toString();
		}
		return Revalue;
	}

	/**
	 * 查看自己班级的公告
	 * 
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static String scanningClassNews(String methods,
			String soapAction, int id) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply; the request shape is identical to
		// scanningSchoolNews, and only the caller's method and action select the class variant.
		String resultMs = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", methods);
		SOAP.addProperty("userID", id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call(soapAction, envelope);
		if (envelope.getResponse() != null) {
			SoapObject object = (SoapObject) envelope.bodyIn;
			resultMs = object.getProperty(0).toString();
			if (resultMs.equals("anyType{}")) {
				resultMs = "";
			}
		}
		return resultMs;
	}

	/**
	 * 回复班级留言
	 */
	public static String replyClassMessage(String methods, String soapAction,
			int userid, int schoolid) throws IOException, XmlPullParserException {
		// Returns the raw result text directly, or null when the body is empty.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", methods);
		SOAP.addProperty("userID", userid);
		// The parameter named schoolid is sent under "SendClassID", the class-level counterpart of
		// replySchoolMessage's SendSchoolID.
		SOAP.addProperty("SendClassID", schoolid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			return object.getProperty(0).toString();
		}
		return null;
	}

	/**
	 * 获取学校ID
	 */
	public static String getSchoolIdAndClassIdOfstudent(String student_id) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String revalue = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_u_user_Student");
		// student_id is sent as the string property "userID".
		SOAP.addProperty("userID", student_id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.call("http://schoolservice.example/read_u_user_Student", envelope);
		if (envelope.getResponse() != null) {
			SoapObject object = (SoapObject) envelope.bodyIn;
			revalue = object.getProperty(0).toString();
			if (revalue.equals("anyType{}")) {
				revalue = "";
			}
		}
		return revalue;
	}

	/**
	 * 更加老师ID获取学校ID
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getschoolid_teacher(String teacher_Id) throws IOException, XmlPullParserException {
		// Three numbered log markers bracket the request, so the log shows how far the call got
		// before any exception.
		Log.e(TAG, "---------getschoolid_teacher----1-----");
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_u_user_Teacher");
		SOAP.addProperty("TeacherID", teacher_Id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		Log.e(TAG, "---------getschoolid_teacher----2-----");
		http.call("http://schoolservice.example/read_u_user_Teacher", envelope);
		Log.e(TAG, "---------getschoolid_teacher-----3----");
		// Uses getResponse() instead of property 0 of bodyIn. ksoap2 returns the single result
		// when the body holds exactly one, and null when it holds none, giving "" here. No
		// "anyType{}" mapping is applied to the text.
		Object response = envelope.getResponse();
		Log.e(TAG, "result="+response);
		return response != null ? response.toString() : "";
	}

	/**
	 * 获取家长的孩子信息
	 */
	public static String getchildrenId_parents(String user_id) throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String revalue = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_ParentsID_StudentID");
		// user_id is sent under the property name "ParentsID".
		SOAP.addProperty("ParentsID", user_id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.call("http://schoolservice.example/read_ParentsID_StudentID", envelope);
		if (envelope.getResponse() != null) {
			SoapObject object = (SoapObject) envelope.bodyIn;
			revalue = object.getProperty(0).toString();
			if (revalue.equals("anyType{}")) {
				revalue = "";
			}
		}
		return revalue;
	}

	/**
	 * 获取人员详细信息
	 * 
	 * @param getSupport
	 * @param soapAction
	 * @param id
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getPersonal_Info(String getSupport, String soapAction,
			String id) throws IOException, XmlPullParserException {
		// Returns "" only when the body is empty; other replies, including "anyType{}", are
		// returned raw.
		String SResult = "";
		// The caller's getSupport string is the operation name and soapAction the header; the id
		// goes out as the string "userID".
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", getSupport);
		SOAP.addProperty("userID", id);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			SResult = object.getProperty(0).toString();
		}
		return SResult;
	}

	/**
	 * 检索新消息量
	 * 
	 * @return
	 * 
	 */
	public static String read_System_New_Msg(String userID)
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String resultMs = "";
		// Operation read_user_system_msg, keyed by the string userID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_user_system_msg");
		SOAP.addProperty("userID", userID);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/read_user_system_msg", envelope);
		if (envelope.getResponse() != null) {
			SoapObject object = (SoapObject) envelope.bodyIn;
			resultMs = object.getProperty(0).toString();
			if (resultMs.equals("anyType{}")) {
				resultMs = "";
			}
		}
		return resultMs;
	}

	/**
	 * 提交作业
	 * 
	 * @param SchoolID
	 * @param classID
	 * @param CourseID
	 * @param TeacherID
	 * @param Title
	 * @param Questions
	 * @param extQuestions
	 * @param Answer
	 * @param extAnswer
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static int submitJob(int SchoolID, int classID, int CourseID,
			int TeacherID, String Title, int FullScore, int StandardScore,
			String Questions, String extQuestions, String Answer,
			String extAnswer) throws IOException, XmlPullParserException {
		// Returns 0 when the body is empty, so 0 and an empty body look the same to the caller.
		int reStr = 0;
		// Same operation as the String-returning submitJob but with ints for the ids and scores
		// and no datetime, description or audience fields.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_upload_new");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("TeacherID", TeacherID);
		SOAP.addProperty("Title", Title);
		SOAP.addProperty("FullScore", FullScore);
		SOAP.addProperty("StandardScore", StandardScore);
		SOAP.addProperty("Questions", Questions);
		SOAP.addProperty("extQuestions", extQuestions);
		SOAP.addProperty("Answer", Answer);
		SOAP.addProperty("extAnswer", extAnswer);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Five-minute timeout.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 300000);
		http.call("http://schoolservice.example/teacher_operation_upload_new", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			String result = object.getProperty(0).toString();
			Log.i("提交作业返回值：", result);
			// Integer.parseInt throws NumberFormatException for any non-numeric reply: "12"
			// returns 12, but "anyType{}" or " 12" with a space throw, and the exception reaches
			// the caller unchecked by the throws clause.
			reStr = Integer.parseInt(result);
			Log.i("提交作业返回值转化：", "" + reStr);
		}
		return reStr;
	}

	/**
	 * 通过老师编号获取 老师发布的任务
	 * 
	 * @param teacherID
	 *            老师编号
	 * @return XML 任务信息
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String showJob(int teacherID, int classID, int dateType,
			String BeginDate, String endDate) throws IOException, XmlPullParserException {
		// Logs every filter value under the literal tag "webservice", not TAG.
		Log.e("webservice", "teacherID="+teacherID+";classid="+classID+";datetype="+dateType+";beginDate="+BeginDate+";endDate="+endDate);
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// This overload sends five properties; the seven-argument showJob further down adds
		// CourseID and topNum to the same operation.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_show_new");
		SOAP.addProperty("teacherID", teacherID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("dateType", dateType);
		SOAP.addProperty("BeginDate", BeginDate);
		SOAP.addProperty("endDate", endDate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/teacher_operation_show_new", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 读取指定编码的作业详细信息
	 * 
	 * @param TaskID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readTask(int TaskID) throws IOException,
			XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_read_taskid");
		// TaskID is an int property.
		SOAP.addProperty("TaskID", TaskID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Five-minute timeout, the longest used for any read here.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 300000);
		http.call("http://schoolservice.example/teacher_operation_read_taskid", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取老师的科目编号
	 * 
	 * @throws IOException
	 *             ,XmlPullParserException
	 */
	public static String readCourseID(String TeacherID) throws IOException,
			XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation teacher_operation_read_CourseID, keyed by the string TeacherID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_read_CourseID");
		SOAP.addProperty("TeacherID", TeacherID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.debug = true;
		http.call("http://schoolservice.example/teacher_operation_read_CourseID", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}

	/**
	 * 获取老师任课班级列表（编号）
	 * 
	 * @param TeacherID
	 *            老师编号
	 * @return string xml 班级编号信息列表
	 * @throws IOException
	 *             ,XmlPullParserException
	 */
	public static String readClassID(String TeacherID) throws IOException,XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String reStr = "";
		// Operation read_u_user_Teacher_classID, keyed by the string TeacherID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_u_user_Teacher_classID");
		SOAP.addProperty("TeacherID", TeacherID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/read_u_user_Teacher_classID", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}
	
	/**
	 * 发送在线状态
	 * @param function
	 * @param soapAction
	 * @param id
	 * @param status
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static Boolean getUserOnlineStatus(String function, String soapAction,int id, int status) throws IOException,
			XmlPullParserException {
		// Boxed Boolean starting as null, so an empty body returns null rather than false;
		// unboxing the result without a check would throw NullPointerException.
		Boolean reStr = null;
		Log.i("设置在线状态id:","sss" + id);
		Log.i("设置在线状态status:","sss" + status);
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", function);
		// Both values are ints, sent as "userid" and "status"; the caller's function and
		// soapAction pick the operation.
		SOAP.addProperty("userid", id);
		SOAP.addProperty("status", status);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// Boolean.parseBoolean is case-insensitive and returns true only for "true": "TRUE"
			// gives true, while "1" or "anyType{}" give false.
			reStr = Boolean.parseBoolean(object.getProperty(0).toString());
			Log.i("设置在线状态结果:","sss" + reStr);
		}
		return reStr;
	}
	/**
	 * 获取每辆车对应的站点名
	 * @param VehicleLineID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readStation(String VehicleLineID) throws IOException,XmlPullParserException{
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation read_school_car_station_data, keyed by the string VehicleLineID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_school_car_station_data");
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/read_school_car_station_data", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	/**
	 * 上传定位信息
	 * @param VehicleLineID
	 * @param longitude
	 * @param Latitude
	 * @param curRate
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static boolean uploadGPS(int VehicleLineID,String longitude,String Latitude,String curRate)
			throws IOException,XmlPullParserException{
		// Starts true and turns false only when the body is empty; an exception propagates instead
		// of returning false.
		boolean flag = true;
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "read_school_car_up_GPS");
		// VehicleLineID is an int, while longitude, Latitude and curRate are strings, so the
		// caller chooses the number formatting.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("longitude", longitude);
		SOAP.addProperty("Latitude", Latitude);
		SOAP.addProperty("curRate", curRate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/read_school_car_up_GPS", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// The reply text is read but not compared, so any non-empty body counts as success.
			object.getProperty(0).toString();
		}else{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Caller supplies the operation and SOAPAction, and the id goes as the string "userid".
	 * Returns "" for an empty body or an "anyType{}" reply.
	 */
	public static String getOnlineList(String function, String soapAction,String id) throws IOException, XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", function);
		SOAP.addProperty("userid", id);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}
	
	
	/**
	 * 防止方法不定，特开放此方法
	 * @param nameSpace：命名空间
	 * @param methodName：方法名
	 * @param params：参数值（每项为 键##值）
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String callWS(String nameSpace, String methodName, String params[]) 
			throws IOException, XmlPullParserException {
		// Returns "" for an empty body or an "anyType{}" reply.
		String revalue = "";
		SoapObject SOAP = new SoapObject(nameSpace, methodName);
		// Each params item must have the form name##value; the items are added in array order, so
		// the XML order follows the array.
		for(int i = 0; i < params.length; i++){
			// The limit -1 keeps trailing empty parts, so "DateSet##" gives ["DateSet", ""] and
			// sends an empty string. "a##b##c" gives three parts and only "b" is sent, and an item
			// without "##" has no second part, so the next line throws
			// ArrayIndexOutOfBoundsException.
			String[] params_Item = params[i].split("##", -1);
			// Every value is added as a String, so numbers arrive as text; getOpenCoverList's
			// topNum of 10 goes out as "10".
			SOAP.addProperty(params_Item[0], params_Item[1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		// The SOAPAction is the namespace followed directly by the method name, matching the
		// convention the fixed-operation methods spell out by hand.
		http.call(nameSpace + methodName, envelope);
		if (envelope.getResponse() != null) {
			SoapObject results = (SoapObject) envelope.bodyIn;
			revalue = results.getProperty(0).toString();
			if (revalue.equals("anyType{}")) {
				revalue = "";
			}
		}
		return revalue;
	}

	/**
	 * (作业)展示考试
	 */
	public static String showExam(String classID, String T_Id, String DatePlan,
			String DatePlan2, int topNum) throws IOException, XmlPullParserException {
		// Logs all filters in one line under TAG.
		Log.e(TAG, "classID="+classID+";T_Id="+T_Id+";DatePlan="+DatePlan+";DatePlan2="+DatePlan2+";topNum="+topNum);
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getC_Test filters by class, teacher and two date strings, with topNum as the
		// only int.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getC_Test");
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("T_Id", T_Id);
		SOAP.addProperty("DatePlan", DatePlan);
		SOAP.addProperty("DatePlan2", DatePlan2);
		SOAP.addProperty("topNum", topNum);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getC_Test", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	

	/**
	 * 老师获取作业列表（带科目ID）
	 */
	public static String showJob(int teacherID, int classID, int courseID,
			int dateType, String BeginDate, String endDate, int topNum)
			throws IOException, XmlPullParserException {
		// Logs all seven values under the literal tag "webservice"; topNum is appended without a
		// separator before it.
		Log.e("webservice", "teacherID="+teacherID+";classid="+classID+";courseID="+courseID+";datetype="+dateType+";beginDate="+BeginDate+";endDate="+endDate+"topNum="+topNum);
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_show_new");
		SOAP.addProperty("teacherID", teacherID);
		SOAP.addProperty("classID", classID);
		// CourseID and topNum are the two properties this overload adds to
		// teacher_operation_show_new; the five-argument showJob leaves them out.
		SOAP.addProperty("CourseID", courseID);
		SOAP.addProperty("dateType", dateType);
		SOAP.addProperty("BeginDate", BeginDate);
		SOAP.addProperty("endDate", endDate);
		SOAP.addProperty("topNum", topNum);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/teacher_operation_show_new", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 编辑作业
	 */
	public static boolean editJob(int SchoolID, int classID, int CourseID,
			String Title, int FullScore, int StandardScore, String Questions,
			String extQuestions, String Answer, String extAnswer, int Taskid) throws IOException, XmlPullParserException {
		// Starts false and turns true on any non-empty body.
		boolean reStr = false;
		// Operation teacher_operation_edit identifies the task by the int Taskid; the newer
		// editHomework calls teacher_operation_edit_New with string ids.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_edit");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("classID", classID);
		SOAP.addProperty("CourseID", CourseID);
		SOAP.addProperty("Title", Title);
		SOAP.addProperty("FullScore", FullScore);
		SOAP.addProperty("StandardScore", StandardScore);
		SOAP.addProperty("Questions", Questions);
		SOAP.addProperty("extQuestions", extQuestions);
		SOAP.addProperty("Answer", Answer);
		SOAP.addProperty("extAnswer", extAnswer);
		SOAP.addProperty("Taskid", Taskid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/teacher_operation_edit", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// The reply text is read but not compared, so any non-empty body returns true.
			object.getProperty(0).toString();
			reStr = true;
		}
		return reStr;
	}
	
	/**
	 * 删除作业(taskid 作业编号)
	 */
	public static boolean deleteJob(int taskid) throws IOException, XmlPullParserException{
		// Logs the task id under TAG before the request.
		Log.e(TAG, "taskid="+taskid);
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_delete");
		SOAP.addProperty("taskid", taskid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.debug = true;
		http.call("http://schoolservice.example/teacher_operation_delete", envelop);
		// Reads getResponse() straight into text without going through bodyIn.
		String result = envelop.getResponse().toString();
		Log.e(TAG, "result="+result);
		// The comparison is case-sensitive: "true" returns true, while "True" or any other text
		// returns false.
		return "true".equals(result);
	}
	
	/**
	 * 删除考试
	 */
	public static boolean deleteExam(int taskid) throws IOException,
			XmlPullParserException {
		// Starts false, so an empty body returns false.
		boolean reStr = false;
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_Delete_C_Test");
		// The argument named taskid is sent under the property name "TestID".
		SOAP.addProperty("TestID", taskid);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/get_Delete_C_Test", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			// parseBoolean makes "true" in any letter case true and every other reply false.
			reStr = Boolean.parseBoolean(object.getProperty(0).toString());
		}
		return reStr;
	}
	
	
	/**
	 * 获取制卡数据
	 */
	public static String getIsysCodeList(String school_ID, String dateTime)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getIsysCodeList takes school_ID and dateTime as strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getIsysCodeList");
		SOAP.addProperty("school_ID", school_ID);
		SOAP.addProperty("dateTime", dateTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getIsysCodeList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取车列表
	 */
	public static String getFlockListT_VehicleLineInfo(String school_ID)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getFlockListT_VehicleLineInfo");
		// school_ID is sent under the property name "SchoolId".
		SOAP.addProperty("SchoolId", school_ID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getFlockListT_VehicleLineInfo",
				envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 按线路编号获取车辆信息
	 */
	public static String getFlockListT_VehicleLineInfoNew(String VehicleLineID)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getFlockListT_VehicleLineInfoNew looks up by VehicleLineID, whereas
		// getFlockListT_VehicleLineInfo looks up by school.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getFlockListT_VehicleLineInfoNew");
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getFlockListT_VehicleLineInfoNew",
				envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取GPS记录，type固定为2
	 */
	public static String getGPSList(int VehicleLineID, String dateTime)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getGPSList");
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("dateTime", dateTime);
		// type is always the string "2", not an int, and callers cannot change it.
		SOAP.addProperty("type", "2");
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getGPSList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取车次列表
	 */
	public static String getVehicleLineTimesList(String school_ID,
			String dateTime) throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getVehicleLineTimesList takes school_ID and dateTime as strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getVehicleLineTimesList");
		SOAP.addProperty("school_ID", school_ID);
		SOAP.addProperty("dateTime", dateTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getVehicleLineTimesList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取学生列表
	 */
	public static String getStudentInfoList(String school_ID,
			String S_GradeId, String c_Class) throws IOException,
			XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getStudentInfoList filters by school, grade and class, all strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getStudentInfoList");
		SOAP.addProperty("school_ID", school_ID);
		SOAP.addProperty("S_GradeId", S_GradeId);
		SOAP.addProperty("c_Class", c_Class);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getStudentInfoList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取学生姓名
	 */
	public static String getStudentName(String StudentID, String dateTime)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getStudentName sends StudentID and dateTime as strings.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getStudentName");
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("dateTime", dateTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getStudentName", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;

	}

	/**
	 * 获取年级班级
	 */
	public static String getGradeClassInfoList(String school_ID)
			throws IOException, XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation getGradeClassInfoList, keyed by school_ID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getGradeClassInfoList");
		SOAP.addProperty("school_ID", school_ID);

		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getGradeClassInfoList", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;

	}

	/**
	 * 只提交学校编号，其余参数不发送
	 */
	public static String getOpenCover(String school_ID, String VehicleLineTimes,
			String dateTime, String IsSpeed) throws IOException,
			XmlPullParserException {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Shares the operation getOpenCover_New with the two-argument getOpenCover, which sends
		// different properties; Java picks the overload by argument count.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getOpenCover_New");
		SOAP.addProperty("school_ID", school_ID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getOpenCover_New", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	//校车司机上车数量
	public static String getOpenCoverList(String school_ID, String VehicleLineID,
			String dateTime, String IsSpeed,int topNum) throws Exception {
		// Packs the five values as name##value strings for callWS, so topNum goes as text: with 10
		// the last item is "topNum##10". A value containing "##" would be cut at that point by the
		// split in callWS.
		String[] params = {"SchoolId##"+school_ID, "VehicleLineID##"+VehicleLineID,"dateTime##"+dateTime,"IsSpeed##"+IsSpeed,"topNum##"+topNum};
		return callWS("http://schoolservice.example/", "getOpenCoverList", params);
	}

	/**
	 * Sends the four filters to getOpenSpeedCover, with topNum as an int and the rest as strings,
	 * and returns the raw text, or "" when the body is empty.
	 */
	public static String getOpenSpeedCover(String SchoolId, String dateTime,String VehicleLineID,int topNum)
			throws IOException, XmlPullParserException {
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getOpenSpeedCover");
		SOAP.addProperty("SchoolId", SchoolId);
		SOAP.addProperty("dateTime", dateTime);
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("topNum", topNum);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getOpenSpeedCover", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	//新版校车司机的上车人数
	public static String getOpenCover(String VehicleLineID, String dateTime)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "getOpenCover_New");
		// Unlike the four-argument overload, this one sends VehicleLineID and "datetime"
		// (lower-case t) instead of school_ID to the same operation.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("datetime", dateTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/getOpenCover_New", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取课程
	 */
	public static String get_Courseware(String TeacherID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation get_Courseware, keyed by the string TeacherID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_Courseware");
		SOAP.addProperty("TeacherID", TeacherID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/get_Courseware", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	/**
	 * 获取发车时间表
	 */
	public static String get_Stop_Name_Date(String VehicleLineID,
			String ArrivalTime) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// The operation carries the _New suffix while the Java method does not; the SOAPAction
		// below uses the same suffixed name.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				"get_Stop_Name_Date_New");
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("ArrivalTime", ArrivalTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/get_Stop_Name_Date_New", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}


	/**
	 * 获取经纬度，Type固定为2
	 */
	public static String get_tude(String SchoolId, String DataTime)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "get_tude");
		SOAP.addProperty("SchoolId", SchoolId);
		SOAP.addProperty("DataTime", DataTime);
		// Type is always the string "2", like getGPSList's type, and cannot be set by callers.
		SOAP.addProperty("Type", "2");
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/get_tude", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取学生下车情况
	 * 
	 * @param UpVehicleLineID
	 * @param DataTime
	 * @return
	 * @throws Exception
	 */
	public static String get_Student_IsDown(String UpVehicleLineID,
			String DataTime) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				"get_Student_IsDown");
		SOAP.addProperty("UpVehicleLineID ", UpVehicleLineID);
		// DataTime is sent as a string in whatever format the caller passes.
		SOAP.addProperty("DataTime", DataTime);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.call("http://schoolservice.example/get_Student_IsDown", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取学生考试结果信息
	 * 
	 * @throws Exception
	 */
	public static String Get_Student_E_AssessInfo(int StudentID, int CourseID)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				"Get_Student_E_AssessInfo");
		// StudentID and CourseID are ints here, whereas most exam calls send ids as strings.
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("CourseID", CourseID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/Get_Student_E_AssessInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 通过AssessID和StudentID获取学校编号 课程编号 班级编号
	 * 
	 * @throws Exception
	 */

	public static String Get_StudentInfo(String AssessID, String StudentID)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw, unlike
		// getExamineAnswer, which calls the same operation but maps "NULL" to "".
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_StudentInfo");
		SOAP.addProperty("AssessID", AssessID);
		SOAP.addProperty("StudentID", StudentID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/Get_StudentInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 通过StudentID获取课程
	 * 
	 * @throws Exception
	 */

	public static String Get_StudentID_Course(int StudentID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				"Get_StudentID_Course");
		// StudentID is an int property.
		SOAP.addProperty("StudentID", StudentID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/Get_StudentID_Course", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取校长留言记录
	 * 
	 * @throws Exception
	 */
	public static String GetHeadmasterMessage(int SchoolID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetHeadmasterMessage");
		// SchoolID is an int property.
		SOAP.addProperty("SchoolID", SchoolID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetHeadmasterMessage", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取消息列表
	 * 
	 * @throws Exception
	 */
	public static String GetMessage(int SchoolID, int Type, int PageSize,
			int PageIndex) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetMessage");
		SOAP.addProperty("SchoolID", SchoolID);
		// Type selects the message category on the server side; the value is passed through as an
		// int without checks.
		SOAP.addProperty("Type", Type);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetMessage", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;

	}

	/**
	 * 获取学校博客列表
	 * 
	 * @throws Exception
	 */
	public static String GetBlog(int SchoolID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// GetBlog pages by SchoolID, while getblog pages a single user's entries through a
		// different operation.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetBlog");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetBlog", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;

	}

	/**
	 * 获取校长寄语
	 * 
	 * @throws Exception
	 */
	public static String GetSchoolrMessage(int SchoolID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// The operation name GetSchoolrMessage must keep this exact spelling to match the server.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetSchoolrMessage");
		SOAP.addProperty("SchoolID", SchoolID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetSchoolrMessage", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取校园生活
	 * 
	 * @throws Exception
	 */
	public static String GetSchool_life(int SchoolID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetSchool_life, paged by PageSize and PageIndex as ints.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetSchool_life");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetSchool_life", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取教师风采
	 * 
	 * @throws Exception
	 */
	public static String GetTeacher_Elegant(int SchoolID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetTeacher_Elegant, paged like GetSchool_life.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetTeacher_Elegant");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetTeacher_Elegant", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	/**
	 * 获取教师动态
	 * 
	 * @throws Exception
	 */
	public static String GetTeacher_Dt(int SchoolID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetTeacher_Dt, paged like GetSchool_life.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetTeacher_Dt");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetTeacher_Dt", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 获取学校相册信息
	 * 
	 * @throws Exception
	 */
	public static String Get_FileUrl(int SchoolID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation Get_FileUrl, keyed by the int SchoolID.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_FileUrl");
		SOAP.addProperty("SchoolID", SchoolID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/Get_FileUrl", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 获取相册图片详情
	 * 
	 * @throws Exception
	 */
	public static String Get_FileUrlDetail(int XCID) throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "Get_FileUrlDetail");
		// XCID is sent as an int under that exact name.
		SOAP.addProperty("XCID", XCID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/Get_FileUrlDetail", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	
	/**
	 * 获取相册拍照动态
	 * 
	 * @throws Exception
	 */
	public static String GetClass_Blog_Info(int ClassID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Same operation as getClassBlogInfo; callers that need "NULL" turned into "" must use
		// that method instead.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Blog_Info");
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetClass_Blog_Info", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取班级最新动态图片列表
	 * 
	 * @throws Exception
	 */
	public static String GetClass_c_Message(int ClassID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetClass_c_Message, paged by PageSize and PageIndex.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_c_Message");
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetClass_c_Message", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取学校名称和班级图片
	 * 
	 * @throws Exception
	 */
	public static String GetSchoolNameAndClassPice(int SchoolID, String classID)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetSchoolNameAndClassPice");
		// SchoolID is an int while classID is a string, so the two ids arrive at the server with
		// different element types.
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("classID", classID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetSchoolNameAndClassPice", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取校长名字和照片
	 * 
	 * @throws Exception
	 */
	public static String GetHeadNameAndPice(int SchoolID)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// The operation name GetHeadNameAndPice must keep this exact spelling to match the server.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetHeadNameAndPice");
		SOAP.addProperty("SchoolID", SchoolID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetHeadNameAndPice", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 获取班级考勤信息
	 * 
	 * @throws Exception
	 */
	public static String getAttence(int userId, int classId,int type,int schoolId)
			throws Exception {
		// Logs the four inputs under the literal tag "test".
		Log.e("test", "userid="+userId+";  classid="+classId+";  type="+type+";   schoolid="+schoolId);
		String reStr = "";
		// The operation and SOAPAction start from the same base name and are suffixed together
		// below, so they always stay in step.
		String name = "GetUser_checkSuo";
		String soapAction = "http://schoolservice.example/GetUser_checkSuo";
		// Only type 1 switches the variant: with type 1 the operation becomes GetUser_checkSuoNew
		// and the header gets the same suffix, while any other type, including 0, uses
		// GetUser_checkSuo.
		if(type==1){
			name +="New";
			soapAction = soapAction + "New";
		}
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				name);
		SOAP.addProperty("userid", userId);
		SOAP.addProperty("ClassId", classId);
		// type is still sent as a property even though it also chose the operation, so both
		// variants receive it.
		SOAP.addProperty("type", type);
		SOAP.addProperty("CSchoolID", schoolId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// This endpoint differs from the main service; getAttence and getAttenceDetail are the
		// only methods that post to it.
		HttpTransportSE ht = new HttpTransportSE("http://service.example:2014/WebService.asmx", 10000);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
			// The mapped result is logged under TAG, so an "anyType{}" reply logs as an empty
			// string.
			Log.e(TAG, reStr);
		}
		return reStr;
	}
	
	/**
	 * 获取考勤详情
	 * 
	 * @throws Exception
	 */
	public static String getAttenceDetail(int studentId, String datetime,int schoolId)
			throws Exception {
		// Logs the inputs under the literal tag "test".
		Log.e("test", "考勤详情参数："+"studentId="+studentId+";  datetime="+datetime+";   schoolid="+schoolId);
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/",
				"GetUser_Stu");
		// studentId is sent under the property name "userid", and the date string goes as
		// "DataTime".
		SOAP.addProperty("userid", studentId);
		SOAP.addProperty("DataTime", datetime);
		SOAP.addProperty("CSchoolID", schoolId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Same separate attendance endpoint as getAttence.
		HttpTransportSE ht = new HttpTransportSE("http://service.example:2014/WebService.asmx", 10000);
		ht.debug = true;
		ht.call("http://schoolservice.example/GetUser_Stu", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			// Empty replies arrive as "anyType{}" and become "".
			if (reStr.equals("anyType{}")) {
				reStr = "";
			}
		}
		return reStr;
	}
	
	/**
	 * 获取班级相册
	 * 
	 * @throws Exception
	 */
	public static String GetClass_Blog_PhotoSort(int ClassID, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetClass_Blog_PhotoSort, paged by PageSize and PageIndex.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetClass_Blog_PhotoSort");
		SOAP.addProperty("ClassID", ClassID);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetClass_Blog_PhotoSort", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取校园大巴图片列表
	 * 
	 * @throws Exception
	 */
	public static String GetBusPhotoPaginationInfo(String VehicleLineID, String datetime, int SchoolId)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetBusPhotoPaginationInfo");
		// VehicleLineID and datetime are strings, and SchoolId is an int.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SOAP.addProperty("datetime", datetime);
		SOAP.addProperty("SchoolId", SchoolId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetBusPhotoPaginationInfo", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	/**
	 * 获取餐厅菜的图片
	 * 
	 * @throws Exception
	 */
	public static String DishesValue(int FoodType, int SchoolId)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		SoapObject SOAP = new SoapObject("http://tempuri.org/", "DishesValue");
		// The parameter FoodType is sent under the property name "FoodNum" on the canteen service.
		SOAP.addProperty("FoodNum", FoodType);
		SOAP.addProperty("SchoolId", SchoolId);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Canteen endpoint, shared with getOrderList, getUserInFos and OrderAdd.
		HttpTransportSE http = new HttpTransportSE("http://canteen.example:2014/refectoryService.asmx",
				10000);
		http.call("http://tempuri.org/DishesValue", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}

	
	/**
	 * 餐厅订单
	 * 
	 * @throws Exception
	 */
	public static boolean OrderAdd(int userid,String Addtime,String Deliverytime,String Orderstatus,String OrderPrice,
			String DishType,String Ordertype,int DishID1,int DishID2,int DishID3,int DishID4,int DishID5)
			throws Exception {
		// Starts false, so an empty body returns false.
		boolean reStr = false;
		// Canteen operation OrderAdd takes twelve properties; the five dish ids are ints and the
		// remaining fields strings, passed through as given.
		SoapObject SOAP = new SoapObject("http://tempuri.org/",
				"OrderAdd");
		SOAP.addProperty("userid", userid);
		SOAP.addProperty("Addtime", Addtime);
		SOAP.addProperty("Deliverytime", Deliverytime);
		SOAP.addProperty("Orderstatus", Orderstatus);
		SOAP.addProperty("OrderPrice", OrderPrice);
		SOAP.addProperty("DishType", DishType);
		SOAP.addProperty("Ordertype", Ordertype);
		SOAP.addProperty("DishID1", DishID1);
		SOAP.addProperty("DishID2", DishID2);
		SOAP.addProperty("DishID3", DishID3);
		SOAP.addProperty("DishID4", DishID4);
		SOAP.addProperty("DishID5", DishID5);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Canteen endpoint, with the usual ten-second timeout.
		HttpTransportSE http = new HttpTransportSE("http://canteen.example:2014/refectoryService.asmx",
				10000);
		http.call("http://tempuri.org/OrderAdd", envelop);
		if (envelop.getResponse() != null) {
			SoapObject  object = (SoapObject) envelop.bodyIn;
			// parseBoolean returns true only for "true" in any case; any other reply, including a
			// numeric order id, yields false.
			reStr = Boolean.parseBoolean(object.getProperty(0).toString());
		}
		return reStr;
	}
	
	
	/**
	 * 获取统计信息
	 * 
	 * @throws Exception
	 */
	public static String GetUser_checkSuo_Leader(int SchoolID, int type, int PageSize, int PageIndex)
			throws Exception {
		// Starts as "" so an empty body returns ""; replies are returned raw.
		String reStr = "";
		// Operation GetUser_checkSuo_Leader on the main service, unlike getAttence's separate
		// endpoint, paged by ints.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "GetUser_checkSuo_Leader");
		SOAP.addProperty("SchoolID", SchoolID);
		SOAP.addProperty("type", type);
		SOAP.addProperty("PageSize", PageSize);
		SOAP.addProperty("PageIndex", PageIndex);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx",
				10000);
		http.call("http://schoolservice.example/GetUser_checkSuo_Leader", envelop);
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 上传文件至服务器
	 * @param fileName: 文件名称
	 * @param content: 文件内容
	 * @param type: 文件类型
	 * @return String：服务器返回结果，无响应时为null
	 */
	public static String uploadFile(String fileName, String content, int type) throws Exception{
		// content is sent as the string property "FilesValue", so any encoding of the file bytes
		// is done by the caller.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operationUploadFiles");
		SOAP.addProperty("FilesName", fileName);
		SOAP.addProperty("FilesValue", content);
		// Type is an int passed through without checks.
		SOAP.addProperty("Type", type);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Ten-second timeout, even though this call carries file content; larger payloads may need
		// the five-minute value the other uploads use.
		HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
		http.debug = true;
		http.call("http://schoolservice.example/teacher_operationUploadFiles", envelop);
		// Declared after the call, starting as null, so an empty body returns null while transport
		// errors propagate as exceptions.
		String reStr = null;
		if (envelop.getResponse() != null) {
			SoapObject object = (SoapObject) envelop.bodyIn;
			reStr = object.getProperty(0).toString();
			Log.e(TAG, "result="+reStr);
		}
		return reStr;
	}
	
	/**
	 * 删除文件
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath){
		// Never throws for transport or parse errors: those are caught below and reported as
		// false.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "deleteFile");
		SOAP.addProperty("url", filePath);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// Only the network call and response reading sit inside the try; building the request
		// cannot throw these checked exceptions.
		try {
			HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
			http.debug = true;
			http.call("http://schoolservice.example/deleteFile", envelop);
			if (envelop.getResponse() != null) {
				SoapObject object = (SoapObject) envelop.bodyIn;
				String reStr = object.getProperty(0).toString();
				Log.e(TAG, "result="+reStr);
				// Exact, case-sensitive match: only the reply "true" returns true.
				if(reStr.equals("true")){
					return true;
				}else{
					return false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Reached on an empty body or after either caught exception, so false covers both "server
		// said no" and "call failed".
		return false;
	}
	
	/**
	 * 编辑作业(新)
	 * @return
	 */
	public static String editHomework(String SchoolID,String classID,String CourseID,String TeacherID,
			String Title,String Questions,String Answer,
			String datetime, String Taskid,String QuestionDescribe, String AnswerDescribe, int FullScore, int StandardScore, int AnswerToStudent, int AnswerToParent){
		// Operation teacher_operation_edit_New sends the ids as strings, unlike editJob's ints,
		// and adds datetime, descriptions and audience flags.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_edit_New");
		 SOAP.addProperty("SchoolID", SchoolID);
		 SOAP.addProperty("classID", classID);
		 SOAP.addProperty("CourseID", CourseID);
		 SOAP.addProperty("TeacherID", TeacherID);
		 SOAP.addProperty("Title", Title);
		 SOAP.addProperty("Questions", Questions);
		 SOAP.addProperty("Answer", Answer);
		 SOAP.addProperty("datetime", datetime);
		 SOAP.addProperty("Taskid", Taskid);
		 SOAP.addProperty("QuestionDescribe", QuestionDescribe);
		 SOAP.addProperty("AnswerDescribe", AnswerDescribe);
		 SOAP.addProperty("FullScore", FullScore);
		 SOAP.addProperty("StandardScore", StandardScore);
		 SOAP.addProperty("AnswerToStudent", AnswerToStudent);
		 SOAP.addProperty("AnswerToParent", AnswerToParent);
		 SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelop.dotNet = true;
		 envelop.bodyOut = SOAP;
		 // IOException and XmlPullParserException are printed and swallowed, so the method returns
		 // null instead of throwing.
		 try {
			 HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
			 http.debug = true;
			 http.call("http://schoolservice.example/teacher_operation_edit_New", envelop);
			 if (envelop.getResponse() != null) {
				 SoapObject object = (SoapObject) envelop.bodyIn;
				 String result = object.getProperty(0).toString();
				 Log.e(TAG, "result="+result);
				 // Returns the raw reply as soon as a non-empty body arrives; no empty-marker
				 // mapping is applied.
				 return result;
			 }
		 } catch (IOException e) {
			 e.printStackTrace();
		 } catch (XmlPullParserException e) {
			 e.printStackTrace();
		 }
		 // null covers both an empty body and a caught exception.
		 return null;
	}
	
	/**
	 * 发布说说
	 * @param userId
	 * @param content
	 * @param ImagesUrl
	 * @param typeId
	 * @return
	 */
	public static String releaseShuoShuo(String userId,String content,String ImagesUrl,String typeId){
		// All four values, including typeId, go out as string properties.
		SoapObject SOAP = new SoapObject("http://schoolservice.example/", "teacher_operation_edit_New");
		SOAP.addProperty("userId", userId);
        SOAP.addProperty("content", content);
        SOAP.addProperty("ImagesUrl", ImagesUrl);
        SOAP.addProperty("typeId", typeId);
        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// IOException and XmlPullParserException are printed and swallowed here, so callers never
		// see an exception from the transport.
		try {
			HttpTransportSE http = new HttpTransportSE("http://service.example/webservice.asmx", 10000);
			http.debug = true;
			http.call("http://schoolservice.example/deleteFile", envelop);
			if (envelop.getResponse() != null) {
				SoapObject object = (SoapObject) envelop.bodyIn;
				String result = object.getProperty(0).toString();
				Log.e(TAG, "result="+result);
				// Returns the raw reply text when the body is not empty.
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// "" is returned both for an empty body and after a caught exception, unlike editHomework,
		// which returns null in those cases.
		return "";
	}
	
	
}
