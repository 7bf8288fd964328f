/*
 * Draws two lines over a TosGallery wheel, marking the top and bottom of the centred row after the
 * rows themselves are drawn.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮选择器（生日对话框的日、月、年）：在 TosGallery 上画出中间选中行的上下两条线。
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLinePaint.setColor(Color.parseColor("#3399ff"));
		// The line is one dp wide but never thinner than one pixel.
		mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int itemHeight = getItemHeight();
		if (itemHeight <= 0) {
			return;
		}
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Uses the same centring as the wheel's layout with zero offset, so the lines frame the
		// selected row's resting place. For example, content 200 and row 40 put the lines at 80
		// and 120.
		float top = getPaddingTop() + (contentHeight - itemHeight) / 2;
		float bottom = top + itemHeight;
		canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mLinePaint);
		canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mLinePaint);
	}
}
