// Stands in for ksoap2-android's org.ksoap2.SoapEnvelope, written for this project.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP envelope: the request body to send (bodyOut) and the answer's body once it has been read
 * (bodyIn). HttpTransportSE writes and reads it through write and parse.
 */
public abstract class SoapEnvelope {
	/** SOAP 1.1, the only version this project uses. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}

	/** Writes the whole envelope around bodyOut as UTF-8 XML. */
	public abstract void write(OutputStream out) throws IOException;

	/** Reads an answer envelope and puts its body (or its fault) into bodyIn. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
