/*
 * A ListView with a pull-down refresh row as its first header (adapter rows start at position 1)
 * and a load-more row as its footer. Pulling down from the top calls the head listener; pulling
 * up from the bottom, or tapping the footer, calls the foot listener. onRefreshComplete resets
 * both rows.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView_Both extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private PullToRefreshHeader headView, footView;
	private OnRefreshListener headListener, footListener;

	public PullToRefreshListView_Both(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new PullToRefreshHeader(context, false);
		footView = new PullToRefreshHeader(context, true);
		addHeaderView(headView, null, false);
		addFooterView(footView, null, false);
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (footListener != null && footView.refresh())
					footListener.onRefresh();
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener headListener, OnRefreshListener footListener) {
		this.headListener = headListener;
		this.footListener = footListener;
	}

	public void onRefreshComplete() {
		headView.setState(PullToRefreshHeader.DONE);
		footView.setState(PullToRefreshHeader.DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getChildCount();
		boolean atTop = getFirstVisiblePosition() == 0 && (count == 0 || getChildAt(0).getTop() >= 0);
		boolean atBottom = getLastVisiblePosition() == getCount() - 1
				&& (count == 0 || getChildAt(count - 1).getBottom() <= getHeight());
		if (headView.onTouch(ev, headListener != null && atTop))
			headListener.onRefresh();
		if (footView.onTouch(ev, footListener != null && atBottom))
			footListener.onRefresh();
		return super.onTouchEvent(ev);
	}
}
