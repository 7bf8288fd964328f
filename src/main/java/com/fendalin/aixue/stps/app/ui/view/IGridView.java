/*
 * A GridView that always measures to the full height of all its rows and ignores the parent's
 * height limit, so an outer scrolling container does the scrolling.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：按全部条目的高度测量，用在可以滚动的页面里（发布、作品详情的图片网格）。
 */
public class IGridView extends GridView {

	public IGridView(Context context) {
		super(context);
	}

	public IGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * AT_MOST with the largest size the spec can carry makes GridView measure every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size it can carry without spilling into the mode. The incoming height spec is
		// discarded, so the grid can grow taller than its parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
