/*
 * A ListView that always measures to the full height of all its rows and ignores the parent's
 * height limit, so the enclosing list or scroller scrolls it.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表：按全部条目的高度测量，可以放进另一个列表的头部（分享详情的评论列表）。
 */
public class IListView extends ListView {

	public IListView(Context context) {
		super(context);
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * AT_MOST with the largest size the spec can carry makes ListView measure every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, which leaves Integer.MAX_VALUE >> 2 as
		// the biggest representable size. The parent's height spec is replaced, so the list may
		// end up taller than the space it was given.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
