/*
 * A TextView subclass with no added behaviour. Its three constructors only pass through, so it
 * inflates from layouts with or without a style.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件：布局中用来显示较长的说明文字（问题描述、消息内容、更新说明等）。
 */
public class ITextView extends TextView {

	public ITextView(Context context) {
		super(context);
	}

	public ITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ITextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
