// Stand-in for the iFlytek speech SDK's internal server client com.iflytek.msc.f.b, written for this project: there is no speech server, so login does nothing and every request returns no data.
package com.iflytek.msc.f;

public class b {

	/** Logs in with the session parameters, account and password. */
	public static void a(String params, String account, String password, int timeout) {
	}

	/** Uploads a named file; returns the server's reply. */
	public byte[] a(String params, String fileName, byte[] content, int timeout) {
		return null;
	}

	/** Downloads the data named by the session parameters. */
	public byte[] a(String params, int timeout) {
		return null;
	}

	/** Searches for a keyword. */
	public byte[] a(String params, int timeout, String keyword) {
		return null;
	}
}
