/*
 * An ImageView that draws its picture clipped to a rectangle with rounded corners (10dp).
 */
package com.melritix.dyq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
	private float round;
	private Path path = new Path();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The corner radius is converted from dp to pixels; at a density of 2.0 it becomes 20 px.
		round = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw, so the clip follows any change in the view's size.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), round, round, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
