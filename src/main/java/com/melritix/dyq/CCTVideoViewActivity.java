package com.melritix.dyq;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Player for video resources of the courseware library, opened from CCTDetailedActivity. The
 * video is the intent's data Uri; without one the player stays empty.
 */
public class CCTVideoViewActivity extends Activity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cct_videoview);

		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mVideoView.setMediaController(new MediaController(this));

		Uri uri = getIntent().getData();
		if (uri != null) {
			mVideoView.setVideoURI(uri);
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
