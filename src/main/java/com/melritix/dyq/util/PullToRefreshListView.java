/*
 * A ListView with a pull-down refresh row as its first header, so adapter rows start at
 * position 1. Pulling down from the top past the mark and letting go calls the listener's
 * onRefresh; onRefreshComplete folds the row away again.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private PullToRefreshHeader headView;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new PullToRefreshHeader(context, false);
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		headView.setState(PullToRefreshHeader.DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean atTop = getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
		if (headView.onTouch(ev, refreshListener != null && atTop))
			refreshListener.onRefresh();
		return super.onTouchEvent(ev);
	}
}
