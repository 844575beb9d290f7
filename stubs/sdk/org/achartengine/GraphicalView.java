// Stand-in for achartengine's GraphicalView, written for this project: a plain line chart (axes, titles, lines and points) drawn from the dataset.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike achartengine's GraphicalView, which passes drawing to a chart object that also draws axis
 * tick labels and a legend, this view draws only the frame, titles, lines and points, and has no
 * zoom or pan.
 */
public class GraphicalView extends View {
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float left = 40 * d, top = 30 * d, right = getWidth() - 20 * d, bottom = getHeight() - 30 * d;
		canvas.drawColor(mRenderer.getMarginsColor());
		mPaint.setStyle(Paint.Style.FILL);
		// The plot area is always filled with the background colour here, while achartengine fills
		// it only after setApplyBackgroundColor(true).
		mPaint.setColor(mRenderer.getBackgroundColor());
		canvas.drawRect(left, top, right, bottom, mPaint);

		// Bounds not set on the renderer come from the data.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (!Double.isNaN(mRenderer.getXAxisMin())) minX = mRenderer.getXAxisMin();
		if (!Double.isNaN(mRenderer.getXAxisMax())) maxX = mRenderer.getXAxisMax();
		if (!Double.isNaN(mRenderer.getYAxisMin())) minY = mRenderer.getYAxisMin();
		if (!Double.isNaN(mRenderer.getYAxisMax())) maxY = mRenderer.getYAxisMax();
		double rangeX = maxX > minX ? maxX - minX : 1;
		double rangeY = maxY > minY ? maxY - minY : 1;

		mPaint.setStrokeWidth(1);
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextSize(12 * d);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mRenderer.getChartTitle(), (left + right) / 2, top - 10 * d, mPaint);
		canvas.drawText(mRenderer.getXTitle(), (left + right) / 2, bottom + 20 * d, mPaint);
		canvas.drawText(mRenderer.getYTitle(), left, top - 10 * d, mPaint);

		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer r = s < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
			mPaint.setColor(r.getColor());
			mPaint.setStrokeWidth(2 * d);
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX) / rangeX * (right - left));
				float y = (float) (bottom - (series.getY(i) - minY) / rangeY * (bottom - top));
				if (i > 0) {
					mPaint.setStyle(Paint.Style.STROKE);
					canvas.drawLine(px, py, x, y, mPaint);
				}
				mPaint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				float size = 3 * d;
				if (r.getPointStyle() == PointStyle.DIAMOND) {
					Path path = new Path();
					path.moveTo(x, y - size);
					path.lineTo(x + size, y);
					path.lineTo(x, y + size);
					path.lineTo(x - size, y);
					path.close();
					canvas.drawPath(path, mPaint);
				} else {
					canvas.drawCircle(x, y, size, mPaint);
				}
				px = x;
				py = y;
			}
		}
	}
}
