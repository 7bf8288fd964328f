/*
 * Reads the screen size from the display metrics and converts dp values to pixels.
 */
package com.fendalin.aixue.stps.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class Utils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 按屏幕密度换算尺寸：val(dp) * density，得到像素值。
	 * The wheel adapters pass their item heights in dp and use the result as a pixel height.
	 */
	public static int dpToPixel(Context context, int val) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10dp at density 1.33 gives 13.3+0.5 =
		// 13.8, which becomes 13; 48dp at 1.5 gives 72.
		return (int) (val * density + 0.5f);
	}
}
