/*
 * An ExpandableListView with a pull-down refresh row as its first header, so flat list
 * positions start at 1. Pulling down from the top past the mark and letting go calls the
 * listener's onRefresh; onRefreshComplete folds the row away again.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private PullToRefreshHeader headView;
	private OnRefreshListener refreshListener;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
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
