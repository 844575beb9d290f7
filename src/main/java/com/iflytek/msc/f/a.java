/*
 * Runs one request of four kinds (login, upload, download or search), with the steps keyed on the
 * inherited state e_2. Each public overload records the listener and its arguments, sets the kind,
 * then calls g(). The a() override sends the request through the b client in the start state and
 * passes any returned bytes to the listener's onData. b() reports onEnd when d is false.
 */
package com.iflytek.msc.f;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.c.c;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

public class a extends c {
	private String keyword = "";
	private a_2 requestType = a_2.upload;
	private byte[] content = null;
	private String fileName = "";
	private String account = "";
	private String password = "";
	private b client = new b();
	private SpeechListener listener = null;

	public a(Context context) {
		super(context);
	}

	public void a(SpeechListener listener, String requestParam) {
		this.listener = listener;
		a(requestParam);
		requestType = a_2.download;

		g();
	}

	public void a(SpeechListener listener, String requestParam, String keyword) {
		this.listener = listener;
		a(requestParam);
		requestType = a_2.search;
		this.keyword = keyword;

		g();
	}

	public void a(SpeechListener listener, String account, String password, com.iflytek.b.b param) {
		this.account = account;
		this.password = password;
		this.listener = listener;
		// Unlike the other overloads, this one passes a com.iflytek.b.b object to a(...) instead
		// of a parameter string.
		requestType = a_2.login;
		a(param);
		
		g();
	}

	public void a(SpeechListener listener, String fileName, String requestParam, byte[] content) {
		this.listener = listener;
		a(requestParam);
		this.fileName = fileName;
		this.content = content;
		requestType = a_2.upload;
		
		g();
	}
	
	@Override
	protected void a() throws Exception {
		// In the init state nothing is sent and the state just moves to start; the request is sent
		// only in the start branch.
		if( e_2 == c.a.init ) {
			a(c.a.start);
		}else if( e_2 == c.a.start ) {
			byte[] buffer = null;
			// The login result is not kept, so buffer stays null, and the check below skips login
			// rather than failing it.
			if( requestType == a_2.login )
				b.a(c_2, account, password, f());
			else if( requestType == a_2.upload)  {
				if( content == null || content.length <= 0)
					throw new SpeechError(13, 30000);
				buffer = client.a(c_2, fileName, content, f());
			}else if( requestType == a_2.download)
				buffer = client.a(c_2, f());
			else if( requestType == a_2.search)  {
				if( TextUtils.isEmpty(keyword) )
					throw new SpeechError(13, 30000);
				buffer = client.a(c_2, f(), keyword);
			}
			
			if( requestType != a_2.login ) {
				if( buffer == null )
					throw new SpeechError(5, 30000);
				if( listener != null )
					listener.onData(buffer);
			}
			
			d();
		}
		
		super.a();
	}	

	@Override
	protected void b() {
		super.b();
		
		if( listener != null && !d) {
			listener.onEnd(h_2);
		}	
	}

	enum a_2 {
		login,
		upload,
		download,
		search
	}
}
