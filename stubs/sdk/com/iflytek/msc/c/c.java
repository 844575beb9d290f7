// Stand-in for the iFlytek speech SDK's internal session base com.iflytek.msc.c.c, written for this project: runs a subclass's steps on a worker thread until it reaches the exit state, then ends the session.
package com.iflytek.msc.c;

import android.content.Context;

import com.iflytek.speech.SpeechError;

public abstract class c {
	/** Session parameters. */
	protected String c_2 = "";
	/** Current state. */
	protected volatile a e_2 = a.init;
	/** The error that ended the session, or null. */
	protected SpeechError h_2 = null;
	/** Set when the session was cancelled; no end is reported then. */
	protected volatile boolean d = false;

	public enum a {
		init, start, exit
	}

	public c(Context context) {
	}

	protected void a(String params) {
		c_2 = params;
	}

	protected void a(com.iflytek.b.b param) {
	}

	protected void a(a state) {
		e_2 = state;
	}

	/** One step of the session; subclasses do their work here and call super. */
	protected void a() throws Exception {
	}

	/** Called once when the session has ended. */
	protected void b() {
	}

	/** Marks the work as done. */
	protected void d() {
		a(a.exit);
	}

	/** Network timeout in milliseconds. */
	protected int f() {
		return 20000;
	}

	/** Starts the session on a worker thread. */
	protected void g() {
		new Thread(new Runnable() {
			public void run() {
				try {
					while (e_2 != a.exit && !d)
						a();
				} catch (SpeechError e) {
					h_2 = e;
				} catch (Exception e) {
					h_2 = new SpeechError(0, 30000);
				}
				b();
			}
		}).start();
	}
}
