package com.melritix.dyq.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melritix.dyq.R;

/**
 * The "语音播报" tab of SchoolTabActivity: start, pause and stop buttons for the voice prompt the
 * app ships (res/raw/message); the text line shows the player state.
 */
public class PlayVoice extends Activity {

	private MediaPlayer mMediaPlayer;
	private TextView mTextView;
	private ImageButton mStartImageButton;
	private ImageButton mStopImageButton;
	private ImageButton mPauseImageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvoice);

		mStopImageButton = (ImageButton) findViewById(R.id.StopImageButton);
		mStartImageButton = (ImageButton) findViewById(R.id.StartImageButton);
		mPauseImageButton = (ImageButton) findViewById(R.id.PauseImageButton);
		mTextView = (TextView) findViewById(R.id.TextView01);

		mStartImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stopped player is released, so a new one is made for the next start.
				if (mMediaPlayer == null) {
					mMediaPlayer = MediaPlayer.create(PlayVoice.this, R.raw.message);
				}
				mMediaPlayer.start();
				mTextView.setText("正在播放");
			}
		});

		mPauseImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mTextView.setText("暂停播放");
				}
			}
		});

		mStopImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				releasePlayer();
				mTextView.setText("停止播放");
			}
		});
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}
}
