/*
 * Lets one finger drag and two fingers pinch an ImageView's picture by editing a Matrix. Each
 * gesture starts from savedMatrix, so moves apply from the gesture's start rather than piling up,
 * and on release checkScale clamps the zoom and center moves the picture into place.
 */
package com.melritix.dyq.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片多点触摸：单指拖动，双指缩放。松手后图片小于屏幕的方向居中，大于屏幕的方向不留空白
 * 
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * 最大放大倍数
	 */
	private static final float MAX_SCALE = 4f;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private DisplayMetrics dm;
	/**
	 * 第一次触摸时图片的缩放值，缩小不能低于它
	 */
	private float minScale = 0f;

	public MulitPointTouchListener(DisplayMetrics dm) {
		this.dm = dm;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		if (view.getDrawable() == null) {
			return false;
		}
		// Runs only on the very first touch: switching to MATRIX after copying the view's current
		// image matrix keeps the picture where it was, and its scale becomes the zoom floor.
		if (mode == NONE && minScale == 0f) {
			// 第一次触摸时改为矩阵方式显示，保持当前的显示效果
			view.setScaleType(ImageView.ScaleType.MATRIX);
			matrix.set(view.getImageMatrix());
			minScale = getScale(matrix);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels are ignored, which also keeps the later divisor away
			// from zero.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger ends the gesture; a finger still down does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			checkScale();
			center(view);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 100 apart at the start and 150 now give 1.5 times the saved
					// scale, centered on the starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * 缩放值限制在 minScale 到 MAX_SCALE 之间
	 */
	private void checkScale() {
		float scale = getScale(matrix);
		if (scale < minScale) {
			// postScale here scales about the origin, so the position is off until center runs
			// right after. Example: floor 0.5 and scale 0.4 give a factor of 1.25.
			matrix.postScale(minScale / scale, minScale / scale);
		} else if (scale > MAX_SCALE) {
			matrix.postScale(MAX_SCALE / scale, MAX_SCALE / scale);
		}
	}

	/**
	 * 横向、纵向居中，图片大于屏幕时不留空白
	 */
	private void center(ImageView view) {
		Drawable d = view.getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float width = rect.width();
		float height = rect.height();
		int screenWidth = view.getWidth() > 0 ? view.getWidth()
				: dm.widthPixels;
		int screenHeight = view.getHeight() > 0 ? view.getHeight()
				: dm.heightPixels;
		float deltaX = 0, deltaY = 0;
		if (width < screenWidth) {
			// Example: a 540-wide picture on a 1080-wide view with left edge 100 moves by 270 -
			// 100 = 170, centering it; a wider picture only closes a gap at its left or right
			// edge.
			deltaX = (screenWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < screenWidth) {
			deltaX = screenWidth - rect.right;
		}
		if (height < screenHeight) {
			deltaY = (screenHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < screenHeight) {
			deltaY = screenHeight - rect.bottom;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	private float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Reads only the x scale, which serves as the zoom because this listener applies only
		// equal x and y scales and translations.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 两指间的距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两指的中点
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
