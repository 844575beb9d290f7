// Stand-in for the iFlytek speech SDK's SpeechListener, written for this project: receives a request's data and its end.
package com.iflytek.speech;

public interface SpeechListener {
	void onData(byte[] data);

	void onEnd(SpeechError error);
}
