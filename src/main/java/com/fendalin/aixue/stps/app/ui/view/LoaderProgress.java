/*
 * A progress bar drawn by hand. onDraw paints a grey rounded track over the padded area, then a
 * green rounded bar whose width is currentCount/maxCount of that track. The setters store a value
 * and call postInvalidate, which allows them to be called from a worker thread.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：圆角横条，已完成部分按 当前值/最大值 填充。
 */
public class LoaderProgress extends View {

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	/** 最大值 */
	private float maxCount = 100f;
	/** 当前值 */
	private float currentCount = 0f;

	public LoaderProgress(Context context) {
		super(context);
		init();
	}

	public LoaderProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoaderProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTrackPaint.setColor(Color.parseColor("#dddddd"));
		mProgressPaint.setColor(Color.parseColor("#4cb848"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// A view with no room left after padding draws nothing.
		if (right <= left || bottom <= top) {
			return;
		}
		// A radius of half the height makes both ends of the track and the bar semicircles.
		float radius = (bottom - top) / 2f;
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

		// A maxCount of 0 or less would divide by zero, so it yields an empty bar. The clamp then
		// keeps the fraction within 0–1 for negative counts or a maximum lowered after
		// setCurrentCount. Example: 30 of 120 gives 0.25, so a 200-pixel track fills 50 pixels.
		float section = maxCount > 0 ? currentCount / maxCount : 0f;
		section = Math.max(0f, Math.min(1f, section));
		if (section > 0f) {
			mRect.set(left, top, left + (right - left) * section, bottom);
			canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
		}
	}

	/**
	 * 设置最大值。下载线程里也会调用，所以用 postInvalidate 重绘。
	 */
	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		postInvalidate();
	}

	/**
	 * 设置当前值，超过最大值时按最大值显示。
	 */
	public void setCurrentCount(float currentCount) {
		// The cap uses whatever maxCount is set at the time of the call, so set the maximum first.
		// Example: with the default of 100, setCurrentCount(150) stores 100, and a later
		// setMaxCount(200) then shows only half.
		this.currentCount = currentCount > maxCount ? maxCount : currentCount;
		postInvalidate();
	}
}
