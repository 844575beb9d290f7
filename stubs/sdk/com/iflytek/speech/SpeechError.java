// Stand-in for the iFlytek speech SDK's SpeechError, written for this project: an exception carrying the SDK's error type and code.
package com.iflytek.speech;

public class SpeechError extends Exception {

	public SpeechError(int errorType, int errorCode) {
		super("speech error " + errorType + "/" + errorCode);
	}
}
