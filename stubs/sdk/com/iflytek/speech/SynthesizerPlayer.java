// Stand-in for the iFlytek speech SDK's SynthesizerPlayer, written for this project: takes the voice settings and reports each text as played to the end, without sound.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SynthesizerPlayer {
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private SynthesizerPlayer(String params) {
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(params);
	}

	public void setVoiceName(String voiceName) {
	}

	public void setSpeed(int speed) {
	}

	public void setVolume(int volume) {
	}

	public void setBackgroundSound(String backgroundSound) {
	}

	/**
	 * Takes the text and, on the main thread as the SDK does, reports one finished utterance:
	 * begin, buffered and played to 100% of the text, then onEnd with no error.
	 */
	public void playText(String text, String params, final SynthesizerPlayerListener listener) {
		final int end = text.length();
		mHandler.post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				listener.onPlayBegin();
				listener.onBufferPercent(100, 0, end);
				listener.onPlayPercent(100, 0, end);
				listener.onEnd(null);
			}
		});
	}
}
