// Stands in for ksoap2-android's org.ksoap2.transport.HttpTransportSE, written for this project.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP envelope to a URL over HttpURLConnection and reads the answer back into it.
 */
public class HttpTransportSE {
	/** ksoap2's default timeout when none is given. */
	private static final int DEFAULT_TIMEOUT = 20000;

	/** Set by the callers as in ksoap2; this stand-in keeps no request/response dumps. */
	public boolean debug;

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Sends with an empty SOAPAction. */
	public void call(SoapEnvelope envelope) throws IOException, XmlPullParserException {
		call(null, envelope);
	}

	/**
	 * POSTs the envelope (text/xml; charset=utf-8, SOAPAction = the quoted action) and parses the
	 * answer into envelope.bodyIn. A 500 answer is read too, since a soap:Fault comes with it.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction",
					"\"" + (soapAction == null ? "" : soapAction) + "\"");
			OutputStream out = connection.getOutputStream();
			envelope.write(out);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR
					? connection.getErrorStream() : status < 300 ? connection.getInputStream() : null;
			if (in == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
