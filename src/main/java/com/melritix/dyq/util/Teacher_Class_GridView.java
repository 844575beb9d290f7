/*
 * A GridView that is as tall as all its rows, for grids placed inside a scrolling page or a list
 * row, where a GridView would otherwise show one row and scroll.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class Teacher_Class_GridView extends GridView {

	public Teacher_Class_GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
