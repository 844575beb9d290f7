/*
 * A vertical LinearLayout holding a pull-down refresh row over a refreshable view T, which the
 * subclass makes. When T is scrolled to its top, a downward drag is taken over from T; pulling
 * past the mark and letting go calls the listener's onRefresh, and onRefreshComplete folds the
 * row away again.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener {
		public void onRefresh();
	}

	private PullToRefreshHeader headView;
	private T mRefreshableView;
	private OnRefreshListener onRefreshListener;
	private int touchSlop;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = new PullToRefreshHeader(context, false);
		addView(headView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, mRefreshableView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top, so a downward drag pulls the row. */
	protected abstract boolean isReadyForPull();

	/** Puts the refreshable view under the row, filling the rest of the height. */
	protected void addRefreshableView(Context context, T refreshableView) {
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		headView.setState(PullToRefreshHeader.DONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
				&& onRefreshListener != null && isReadyForPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headView.onTouch(ev, onRefreshListener != null && isReadyForPull()))
			onRefreshListener.onRefresh();
		return true;
	}
}
