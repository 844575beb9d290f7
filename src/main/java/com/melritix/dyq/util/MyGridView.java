/*
 * The full-height GridView of Teacher_Class_GridView, under the name the circle-friend and
 * feedback rows use.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.util.AttributeSet;

public class MyGridView extends Teacher_Class_GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
