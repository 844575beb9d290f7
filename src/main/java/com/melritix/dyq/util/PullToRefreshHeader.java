/*
 * The refresh row of the pull-to-refresh views, built in code: a small spinner and a tip. The
 * owning view passes its touches to onTouch, which answers true on the release that starts a
 * refresh. A head row has no height while idle; a foot row stays as a "点击加载更多" row.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class PullToRefreshHeader extends LinearLayout {
	static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private boolean isFoot;
	private int threshold;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private int state;
	private float startY = -1;

	PullToRefreshHeader(Context context, boolean isFoot) {
		super(context);
		this.isFoot = isFoot;
		// The pull (half the finger's travel) must pass about 60dp before a release refreshes.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipsTextview = new TextView(context);
		tipsTextview.setPadding(10, 15, 10, 15);
		addView(progressBar);
		addView(tipsTextview);
		setState(DONE);
	}

	void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		tipsTextview.setVisibility(state != DONE || isFoot ? VISIBLE : GONE);
		if (state == REFRESHING)
			tipsTextview.setText(isFoot ? "正在加载..." : "正在刷新...");
		else if (state == RELEASE)
			tipsTextview.setText(isFoot ? "松开加载更多" : "松开刷新");
		else
			tipsTextview.setText(isFoot ? (state == DONE ? "点击加载更多" : "上拉加载更多") : "下拉刷新");
		if (state == DONE || state == REFRESHING)
			setPadding(0, 0, 0, 0);
	}

	/** Starts a refresh unless one is running; answers whether it started. */
	boolean refresh() {
		if (state == REFRESHING)
			return false;
		setState(REFRESHING);
		return true;
	}

	/**
	 * Follows one touch event. atEdge tells whether the owner is scrolled to the end this row
	 * sits at (the top for a head row, the bottom for a foot row).
	 */
	boolean onTouch(MotionEvent ev, boolean atEdge) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atEdge ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING)
				break;
			if (startY < 0 && atEdge)
				startY = ev.getY();
			if (startY >= 0) {
				int distance = (int) ((isFoot ? startY - ev.getY() : ev.getY() - startY) / 2);
				setState(distance <= 0 ? DONE : distance < threshold ? PULL : RELEASE);
				if (state != DONE)
					setPadding(0, isFoot ? 0 : distance / 2, 0, isFoot ? distance / 2 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP)
				return refresh();
			if (state != REFRESHING)
				setState(DONE);
			break;
		}
		return false;
	}
}
