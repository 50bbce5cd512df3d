/*
 * A progress bar that draws the percentage as black text, centred over the bar after the platform
 * drawing, unless setTextIsDisplayable turns the text off.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 横向进度条，可在中间显示百分比文字
 */
public class ProgressBar extends android.widget.ProgressBar {
	private boolean textIsDisplayable = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressBar(Context context) {
		// Only this constructor applies the horizontal style; the others use whatever the
		// attributes and style give.
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (textIsDisplayable && getMax() > 0) {
			// The percentage is truncated: progress 37 of max 200 gives 3700 / 200 = 18%.
			String text = getProgress() * 100 / getMax() + "%";
			paint.setColor(Color.BLACK);
			paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
					(getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		}
	}
}
