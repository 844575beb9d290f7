/*
 * Paints a one-pixel frame in the attence_pad colour around the text.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melritix.dyq.R;

public class BorderTextView extends TextView {
	/**
	 * 在文字外绘制上、左、右及底部边框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.attence_pad));
		// Coordinates stop at width-1 and height-1 so the lines fall on the view's last pixel
		// column and row. Drawing after super.onDraw puts them above the text.
		canvas.drawLine(0, 0, getWidth() - 1, 0, mPaint);			//上边框
		canvas.drawLine(0, 0, 0, getHeight() - 1, mPaint);			//左边框
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, mPaint);	//右边框
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), mPaint);
	}
	public BorderTextView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
}
