// Stand-in for the iFlytek speech SDK's SynthesizerPlayerListener, written for this project: the progress callbacks of one spoken text.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onBufferPercent(int percent, int beginPos, int endPos);

	void onEnd(SpeechError error);

	void onPlayBegin();

	void onPlayPaused();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onPlayResumed();
}
