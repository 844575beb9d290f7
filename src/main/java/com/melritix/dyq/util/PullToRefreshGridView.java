/*
 * A GridView under a pull-down refresh row (see PullToRefreshBase). The grid takes the layout's
 * GridView attributes (numColumns, spacing) and sits in a FrameLayout, so callers give it
 * FrameLayout.LayoutParams.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The attributes carry this view's id; the inner grid must not answer to it too.
		gridView.setId(View.NO_ID);
		return gridView;
	}

	@Override
	protected void addRefreshableView(Context context, GridView refreshableView) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(refreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gridView = getRefreshableView();
		return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}
}
