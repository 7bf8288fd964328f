/*
 * Turns a SeekBar upright by swapping width and height for measuring and sizing, and by rotating
 * the canvas before the bar draws itself. Touches are handled here rather than by SeekBar. Each
 * point's vertical position is mapped to a progress value, and the listener gets start and stop
 * calls around the drag.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直拖动条：SeekBar 逆时针旋转 90°，底部为 0，顶部为最大值（体检界面的身高）。
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Kept here as well, because the touch handling below reports start and stop itself.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The horizontal bar underneath is laid out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's limits are swapped, and then the result is swapped too, so the horizontal
		// bar's length becomes this view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees turns the drawing upward, and shifting by the height brings it
		// back inside the view, so the bar's start sits at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb position is worked out for the rotated size, so it is refreshed here.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * The top of the track is the maximum and the bottom is 0; a touch outside is clamped.
	 */
	private void trackTouch(MotionEvent event) {
		// The track length is the height less the left and right padding, because padding turns
		// with the bar.
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		// Distance up from the bottom end of the track. For example, height 300, padding 10 on
		// each side and a touch at y 60 give 230 of 280, about 82% of max.
		float y = getHeight() - getPaddingLeft() - event.getY();
		float scale = Math.max(0f, Math.min(1f, y / available));
		setProgress(Math.round(scale * getMax()));
	}
}
