/*
 * Sends each map entry as a property of a SOAP 1.1 request named methodName to a per-method
 * endpoint, with a 10-second timeout. getResponse parses the reply text as JSON and returns an
 * empty JSONObject on I/O, XML or JSON errors. getAllResponse returns the raw text, or an empty
 * string after any exception. Both block on the network, so on Android they have to run off the
 * main thread.
 */
package com.melritix.dyq.util;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceJava {
	private static final String TAG = "WebServiceJava";

	public static JSONObject getResponse(Map<String, Object> map,String methodName) {
		SoapObject soapObject = new SoapObject("http://wwdog.org/", methodName);		
		Set<String> set = map.keySet();
		String temp = "";
		for (String key : set) {
			try {
				// A null value makes toString throw; the catch only skips the log text, and the
				// property is still added.
				temp += key + ":" + map.get(key).toString() + ";  ";
			} catch (Exception e) {
				e.printStackTrace();
			}
			soapObject.addProperty(key, map.get(key));
		}
		Log.e(TAG, methodName+":" + temp);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Plain SOAP encoding, without the .NET-specific options.
		envelop.dotNet = false;
		envelop.bodyOut = soapObject;		
		try {			
			HttpTransportSE http = new HttpTransportSE(getServerURL(methodName), 10000);
			http.call(envelop);
			// The reply's toString is taken as the JSON text.
			String result = envelop.getResponse().toString();
			Log.e(TAG, methodName+":result="+result);
			return new JSONObject(result);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a caught I/O, XML or JSON error; other runtime exceptions propagate
		// to the caller.
		return new JSONObject();
	
		
		
	}
	
	public static String getAllResponse(Map<String, Object> map, String methodName) {
		SoapObject soapObject = new SoapObject("http://wwdog.org/", methodName);		
		Set<String> set = map.keySet();
		String temp = "",result="";
		for (String key : set) {
			try {
				temp += key + ":" + map.get(key).toString() + ";  ";
			} catch (Exception e) {
				e.printStackTrace();
			}
			soapObject.addProperty(key, map.get(key));
		}
		Log.e(TAG, methodName+":" + temp);
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.dotNet = false;
		envelop.bodyOut = soapObject;		
		try {			
			HttpTransportSE http = new HttpTransportSE(getServerURL(methodName), 10000);
			http.call(envelop);			
			result = envelop.getResponse().toString();
			Log.e(TAG, methodName+":result="+result);
		
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
		
	
		
		
	}
	
	public static String getServerURL(String methodName){
		// Builds the endpoint by appending the method name and "?wsdl" to a fixed services base.
		return "http://www.school-app.example:48080/TTSWebService/services/" + methodName + "?wsdl";
	}


}
