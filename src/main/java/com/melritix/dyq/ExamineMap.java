/*
 * Draws a bar chart of how five counts split their total, one bar per grade band, with its
 * percentage and head count above it. init validates the counts once and derives the percents,
 * their labels and how many 10% grid steps the tallest bar needs. onMeasure turns the view size
 * into a grid of equal cells, and onDraw places gridlines, axis, bars and labels on that grid. For
 * counts {5,10,12,8,5} the sum is 40, the percents are 12.5, 25, 30, 20 and 12.5, and three steps
 * cover the 30% bar.
 */
package com.melritix.dyq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.FloatMath;
import android.view.View;

import java.text.DecimalFormat;

public class ExamineMap extends View {

	/**
	 * Percent covered by one grid step; a bar rises one baseHeight for every 10%.
	 */
	private static final int BASE_PERCENT = 10;
	private static final int HORIZONTAL_COUNT = 5;

	private static final int LINE_STROKE_WIDTH = 2;
	private static final int LINE_OFFSET = 10;
	private static final int TEXT_SIZE = 25;
	private static final int DRAW_REGTANGLE_COLOR = Color
			.parseColor("#ADD8E6");
	private static final int DRAW_LINE_COLOR = Color.parseColor("#ADD8E6");

	/**
	 * 从左到右 优秀 良好 中等 合格 不及格
	 */
	private String[] tags = { "优秀", "良好", "中等", "合格", "不及格" };
	public static final int NUMS_SIZE = 5;

	private int mWidth = 0;
	private int mHeight = 0;
	private int sum = 0;
	private int maxNum = 0;
	private float maxPercent = 0;
	private int verticalCount = 0;

	private int baseHeight = 0;
	private int baseWidth = 0;

	private Paint mPaint;
	private Paint mLinePaint;
	/**
	 * 长度为5 从左到右 优秀 良好 中等 合格 不及格
	 */
	private int[] nums;

	private float[] percents = new float[NUMS_SIZE];
	private String[] percentsStr = new String[NUMS_SIZE];

	/**
	 * Index of the first largest count; later equal counts do not replace it.
	 */
	private int maxIndex = 0;

	public ExamineMap(Context context, int[] nums) {
		super(context);
		this.nums = nums;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = this.getMeasuredWidth();
		mHeight = this.getMeasuredHeight();
		// The width holds six equal columns: column 0 carries the percent labels, and columns 1 to
		// 5 carry the bars.
		baseWidth = mWidth / (HORIZONTAL_COUNT + 1);
		// verticalCount+3 rows: the bottom row holds the band names, the gridlines sit on row
		// boundaries above it, and two rows are left above the top gridline. With three steps the
		// height splits into six rows.
		baseHeight = mHeight / (verticalCount + 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i <= verticalCount; i++) {
			canvas.drawLine(baseWidth - LINE_OFFSET, mHeight - baseHeight
					* (i + 1), mWidth, mHeight - baseHeight * (i + 1),
					mLinePaint);
			canvas.drawText(i * 10 + "%", baseWidth
					- mLinePaint.measureText("100%"), mHeight - baseHeight
					* (i + 1), mLinePaint);
		}
		if (sum > 0) {
			for (int i = 0; i < nums.length; i++) {
				// Each bar fills the middle half of its column and rises one row per 10%, so a 30%
				// bar is three rows tall.
				canvas.drawRect(baseWidth * (i + 1) + baseWidth / 4, mHeight
						- baseHeight - baseHeight * percents[i] / BASE_PERCENT,
						baseWidth * (i + 1) + baseWidth * 3 / 4, mHeight
								- baseHeight, mPaint);
				// Tick marks at the right edge of each bar column, drawn only when there is data.
				canvas.drawLine(baseWidth * (i + 2), mHeight - baseHeight,
						baseWidth * (i + 2), mHeight - baseHeight + LINE_OFFSET,
						mLinePaint);
			}
		}
		canvas.drawLine(baseWidth, baseHeight, baseWidth, mHeight - baseHeight
				+ LINE_OFFSET, mLinePaint);
		for (int i = 0; i < nums.length; i++) {
			canvas.drawText(
					tags[i],
					baseWidth * (i + 1)
							+ (baseWidth - mLinePaint.measureText(tags[i])) / 2,
					mHeight - (baseHeight - TEXT_SIZE) / 2, mLinePaint);
			String text = percentsStr[i] + "%";
			// The percent label is raised above the count label by half of its own measured width.
			canvas.drawText(text, baseWidth * (i + 1)
					+ (baseWidth - mLinePaint.measureText(text)) / 2, mHeight
					- baseHeight - baseHeight * percents[i] / BASE_PERCENT
					- 12 - mLinePaint.measureText(text) / 2,
					mLinePaint);
			text = "(" + nums[i] + "人)";
			canvas.drawText(text, baseWidth * (i + 1)
					+ (baseWidth - mLinePaint.measureText(text)) / 2, mHeight
					- baseHeight - baseHeight * percents[i] / BASE_PERCENT
					- 12, mLinePaint);
		}
	}

	private void init() {
		if (nums == null || nums.length != NUMS_SIZE) {
			throw new IllegalArgumentException(
					"the argument nums can't be null or the length of nums is not "
							+ NUMS_SIZE);
		}
		for (int i = 0; i < nums.length; i++) {
			if (nums[i] < 0) {
				throw new IllegalArgumentException(
						"the argument nums can't contain value below 0");
			}
			if (maxNum < nums[i]) {
				maxIndex = i;
				maxNum = nums[i];
			}
			sum += nums[i];
		}
		for (int i = 0; i < nums.length; i++) {
			// With a zero sum every percent is 0, so no bar is drawn and a single grid step is
			// kept.
			percents[i] = sum == 0 ? 0 : nums[i] * 100F / sum;
			percentsStr[i] = formatPercent(percents[i]);
		}
		maxPercent = percents[maxIndex];
		// For example, 30% gives ceil(3.0) = 3 steps and 31% gives 4.
		verticalCount = maxPercent == 0 ? 1 : (int) FloatMath.ceil(maxPercent
				/ BASE_PERCENT);

		mPaint = new Paint();
		mPaint.setColor(DRAW_REGTANGLE_COLOR);

		mLinePaint = new Paint();
		mLinePaint.setColor(DRAW_LINE_COLOR);
		mLinePaint.setStrokeWidth(LINE_STROKE_WIDTH);
		mLinePaint.setTextSize(TEXT_SIZE);
		mLinePaint.setTextAlign(Paint.Align.LEFT);
		mLinePaint.setAntiAlias(true);
	}

	private String formatPercent(float percent) {
		// At most two decimal places and no trailing zeros: 12.5 gives "12.5" and 100/3 gives
		// "33.33".
		return new DecimalFormat("###,###,###.##").format(percent);
	}
}
