/*
 * Wraps a set of SOAP 1.1 calls to one school-bus web service, each a static method that takes its
 * operation name and arguments, posts one request and hands back the first value of the reply as a
 * string. Every method repeats the same steps: build a request object under the shared namespace,
 * add named properties, wrap it in a .NET-style envelope, send it over HTTP to the service
 * address, then read property 0 of the reply body. Except for the login call, the reply text
 * anyType{} is turned into an empty string, so an empty result and a missing reply both come back
 * as "". Network and XML parse failures are not caught and reach the caller as IOException or
 * XmlPullParserException. The class keeps no state between calls, and the shared constants are
 * never changed.
 */
package com.melritix.dyq.util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A holder for static calls only; instances carry no fields, so creating one serves no purpose
 * beyond the public constructor.
 */
public final class WebService_School_Car {
	public static final String url = "http://portal.example/";
	/**
	 * Every method sends its HTTP request to this address, so changing it moves all calls at once.
	 */
	public static final String serviceUrl = "http://schoolbus.example:6342/webservice.asmx";
	/**
	 * Each request object is created in this namespace, and the speeding query also uses it as the
	 * prefix of its SOAP action.
	 */
	public static final String namespace = "http://service-ns.example/";

	public WebService_School_Car() {
	}
	/**
	 * 教师登陆
	 * @param SOAP_ACTION
	 * @param spName
	 * @param UserID
	 * @param UserPW
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String  getLogin(String SOAP_ACTION,String spName, String UserID, String UserPW) 
			throws IOException, XmlPullParserException {
		// Stays empty when the envelope holds no response, so the caller gets "" rather than null.
		String reStr = "";
		// spName is the remote operation name and becomes the element that wraps the properties
		// added below.
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Property names must match the service's parameter names exactly, including case, or the
		// server will not bind them.
		SOAP.addProperty("userID", UserID);
		SOAP.addProperty("userPW", UserPW);
		// VER11 selects SOAP 1.1 for the envelope, and every method in this class uses that same
		// version.
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		// In ksoap2 this flag makes the envelope use the encoding style that .NET ASMX services
		// expect, such as namespace-qualified parameters.
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		// A new transport is built for every call, so no connection or header state carries over
		// between methods.
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		// Blocks until the reply is parsed, and fills envelop.bodyIn as a side effect; the checks
		// below depend on this having run first.
		ht.call(SOAP_ACTION, envelop);
		// Guards against an envelope without a result; only then is the body cast and read.
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			// Unlike the other methods, login returns the text as it is, so an empty reply comes
			// back as anyType{} and not as "".
			reStr = result.getProperty(0).toString();
		}
		return reStr;
	}
	
	
	/**
	 * 获取教师班车路线
	 * @param soapAction
	 * @param spName
	 * @param TeacherID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readerLine(String soapAction, String spName,
			int TeacherID) throws IOException, XmlPullParserException {
		String line = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// The teacher ID is sent as an int, so the service receives a number, for example
		// TeacherID 5, rather than the text "5".
		SOAP.addProperty("TeacherID", TeacherID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			line = result.getProperty(0).toString();
			// An empty reply prints as anyType{}; mapping it to "" lets callers test one empty
			// value for both a missing and an empty result.
			if (line.equals("anyType{}")) {
				line = "";
			}
		}
		return line;
	}
	
	/**
	 * 获取指定路线站点信息
	 * @param soapAction
	 * @param spName
	 * @param VehicleLineID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readerSiteLine(String soapAction, String spName,
			String VehicleLineID) throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Here the line ID is a String, while getBusStation and getSeatStudent send the same
		// property name as an int, so callers must pass the right type for each method.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(soapAction, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		
		return site;
	}

	/** 获取老师所有站点通讯录 */
	public static String getBusStation(String SOAP_AUTION, String spName,
			int VehicleLineID) throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Sent as an int under the same name that readerSiteLine sends as text.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}
	
	/* 
	 * 老师到校操作 */
	public static String ArriveInStation(String SOAP_AUTION, String spName,
			int StopID, String VehicleLineTimes, String curdate) 
			throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Arrival and departure send the same three properties, StopID, VehicleLineTimes and
		// curdate, and differ only in the operation name and SOAP action the caller supplies.
		SOAP.addProperty("StopID", StopID);
		// Both VehicleLineTimes and curdate are passed through as given, with no format check, so
		// the server alone decides whether they are valid.
		SOAP.addProperty("VehicleLineTimes", VehicleLineTimes);
		SOAP.addProperty("curdate", curdate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}
	
	/**
	 * 老师离校操作
	 * @param SOAP_AUTION
	 * @param spName
	 * @param StopID
	 * @param VehicleLineTimes
	 * @param curdate
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String  ArriveOffStation(String SOAP_AUTION, String spName,
			int StopID, String VehicleLineTimes, String curdate) 
			throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Builds the same request shape as ArriveInStation; spName alone decides which server
		// operation runs.
		SOAP.addProperty("StopID", StopID);
		SOAP.addProperty("VehicleLineTimes", VehicleLineTimes);
		SOAP.addProperty("curdate", curdate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}
	
	/**
	 * 老师刷上车卡
	 * @param SOAP_AUTION
	 * @param spName
	 * @param StudentID
	 * @param StopID
	 * @param VehicleLineTimes
	 * @param curdate
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getcardup(String SOAP_AUTION, String spName,
			int StudentID, int StopID, String VehicleLineTimes, String curdate) 
					throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// The student ID is added before the stop, following the same property order as
		// getcarddown.
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("StopID", StopID);
		SOAP.addProperty("VehicleLineTimes", VehicleLineTimes);
		SOAP.addProperty("curdate", curdate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}
	
	/**
	 * 老师刷下车卡
	 * @param SOAP_AUTION
	 * @param spName
	 * @param StudentID
	 * @param StopID
	 * @param VehicleLineTimes
	 * @param curdate
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getcarddown(String SOAP_AUTION, String spName,
			int StudentID, int StopID, String VehicleLineTimes, String curdate) 
					throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Boarding and leaving send the same four properties, so the remote operation is chosen
		// only by spName and the SOAP action.
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("StopID", StopID);
		SOAP.addProperty("VehicleLineTimes", VehicleLineTimes);
		SOAP.addProperty("curdate", curdate);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}

	/**
	 * 某路线学生人数
	 * @param SOAP_AUTION
	 * @param spName
	 * @param vehicleLineID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getSeatStudent(String SOAP_AUTION, String spName,
			int vehicleLineID) throws IOException, XmlPullParserException {
		String site = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// The parameter name is lower case here, but the property is still added as VehicleLineID
		// to match the service.
		SOAP.addProperty("VehicleLineID", vehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			site = result.getProperty(0).toString();
			if (site.equals("anyType{}")) {
				site = "";
			}
		}
		return site;
	}

	/**
	 * 获取老师班车路线对应总站点
	 * @param SOAP_AUTION
	 * @param spName
	 * @param VehicleLineID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String  getStationData(String SOAP_AUTION, String spName,
			 String VehicleLineID) throws IOException, XmlPullParserException {
		String station = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// Like readerSiteLine, this sends the line ID as a String.
		SOAP.addProperty("VehicleLineID", VehicleLineID);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			station = result.getProperty(0).toString();
			if (station.equals("anyType{}")) {
				station = "";
			}
		}
		return station;
	}
	
	
	/**
	 * 获取智能终端短信发送结果
	 * @param SOAP_AUTION
	 * @param spName
	 * @param MsgType
	 * @param StudentID
	 * @param CarTime
	 * @param Station
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String getSendSMS(String SOAP_AUTION, String spName,
			int MsgType, int StudentID, String CarTime, String Station) 
					throws IOException, XmlPullParserException {
		String station = "";
		SoapObject SOAP= new SoapObject(namespace, spName);
		// MsgType and StudentID are sent as ints and CarTime and Station as text, in the order the
		// service lists them.
		SOAP.addProperty("MsgType", MsgType);
		SOAP.addProperty("StudentID", StudentID);
		SOAP.addProperty("CarTime", CarTime);
		SOAP.addProperty("Station", Station);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		envelop.dotNet = true;
		envelop.bodyOut = SOAP;
		HttpTransportSE ht = new HttpTransportSE(serviceUrl);
		ht.debug = true;
		ht.call(SOAP_AUTION, envelop);
		if (envelop.getResponse() != null) {
			SoapObject result = (SoapObject) envelop.bodyIn;
			station = result.getProperty(0).toString();
			if (station.equals("anyType{}")) {
				station = "";
			}
		}
		return station;
	}
	/**
	 *  获取该老师派车站点所有超速信息
	 * @param overSpeed_date
	 * @param teacherID
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
    public static String getOverSpeed_Info(String overSpeed_date, String teacherID)
            throws IOException, XmlPullParserException {
        String overSpeed_Info = "";
        // Unlike the other methods, the operation name is fixed here rather than passed in by the
        // caller.
        SoapObject SOAP= new SoapObject(namespace, "read_school_car_speeding");
        // teacherID is parsed before any network call, so "12" is sent as 12, while "12a" or null
        // throws NumberFormatException and no request is made.
        SOAP.addProperty("TeacherID", Integer.parseInt(teacherID));
        SOAP.addProperty("OverSpeed_Date", overSpeed_date);
        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
        envelop.dotNet = true;
        envelop.bodyOut = SOAP;
        HttpTransportSE ht = new HttpTransportSE(serviceUrl);
        ht.debug = true;
        // The SOAP action is built as namespace plus operation name, the pattern .NET services
        // use, so the caller does not supply it.
        ht.call(namespace + SOAP.getName(), envelop);
        if (envelop.getResponse() != null) {
            SoapObject result = (SoapObject) envelop.bodyIn;
            overSpeed_Info = result.getProperty(0).toString();
            // Same empty-reply rule as the other queries: a result that prints as anyType{} comes
            // back as "".
            if (overSpeed_Info.equals("anyType{}")) {
                overSpeed_Info = "";
            }
        }
        return overSpeed_Info;
    }
}
