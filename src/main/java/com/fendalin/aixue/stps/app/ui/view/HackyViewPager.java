/*
 * A ViewPager in which only the interception step is guarded. onTouchEvent and paging itself are
 * left to ViewPager unchanged.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager：页面里的可缩放图片做多点触控时，ViewPager 拦截事件可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里把它吞掉，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves this event with the child, so the zoom gesture continues and
			// paging resumes on later events.
			return false;
		}
	}
}
