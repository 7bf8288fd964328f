/*
 * A plain View subclass with no drawing or touch code of its own. Its size, background and
 * listeners all come from the layout and the caller, so it behaves exactly like View.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 聊天界面底部菜单的点击区域（拍照、输入、录音），外观完全由背景图决定，
 * 点击和按住录音由界面设置的监听处理。
 */
public class AreaView extends View {

	public AreaView(Context context) {
		super(context);
	}

	public AreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
