package com.iflytek.msc.f;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.c.c;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

public class a extends c {
	private String i = "";
	private a_2 j = a_2.upload;
	private byte[] k = null;
	private String l = "";
	private String m = "";
	private String n = "";
	private b o = new b();
	private SpeechListener p = null;

	public a(Context context) {
		super(context);
	}

	public void a(SpeechListener listener, String requestParam) {
		this.p = listener;
		a(requestParam);
		j = a_2.download;

		g();
	}

	public void a(SpeechListener listener, String requestParam, String keyword) {
		this.p = listener;
		a(requestParam);
		j = a_2.search;
		this.i = keyword;

		g();
	}

	public void a(SpeechListener listener, String account, String password, com.iflytek.b.b param) {
		this.m = account;
		this.n = password;
		this.p = listener;
		j = a_2.login;
		a(param);
		
		g();
	}

	public void a(SpeechListener listener, String fileName, String requestParam, byte[] content) {
		this.p = listener;
		a(requestParam);
		this.l = fileName;
		this.k = content;
		j = a_2.upload;
		
		g();
	}
	
	@Override
	protected void a() throws Exception {
		if( e_2 == c.a.init ) {
			a(c.a.start);
		}else if( e_2 == c.a.start ) {
			byte[] buffer = null;
			if( j == a_2.login )
				b.a(c_2, m, n, f());
			else if( j == a_2.upload)  {
				if( k == null || k.length <= 0)
					throw new SpeechError(13, 30000);
				buffer = o.a(c_2, l, k, f());
			}else if( j == a_2.download)
				buffer = o.a(c_2, f());
			else if( j == a_2.search)  {
				if( TextUtils.isEmpty(i) )
					throw new SpeechError(13, 30000);
				buffer = o.a(c_2, f(), i);
			}
			
			if( j != a_2.login ) {
				if( buffer == null )
					throw new SpeechError(5, 30000);
				if( p != null )
					p.onData(buffer);
			}
			
			d();
		}
		
		super.a();
	}	

	@Override
	protected void b() {
		super.b();
		
		if( p != null && !d) {
			p.onEnd(h_2);
		}	
	}

	enum a_2 {
		login,
		upload,
		download,
		search
	}
}
