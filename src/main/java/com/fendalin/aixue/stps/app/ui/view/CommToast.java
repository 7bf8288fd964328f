/*
 * Builds the toast view in code once: a horizontal LinearLayout holding a hidden icon and a text
 * view, attached to a single Toast. show, cancel, setIcon and setText then all act on that same
 * Toast and views. The icon and text can therefore change between showings or while the toast is
 * on screen. The views are created on the application context when one is available.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示：居中的半透明圆角框，左边图标，右边文字。视图在代码里创建。
 * 同一个对象可以反复 show，并随时换图标和文字。
 */
public class CommToast {

	private Toast mToast;
	private ImageView mIcon;
	private TextView mText;

	private CommToast(Context context, String text, int duration) {
		// Falls back to the given context when getApplicationContext returns null.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		int padding = dip(appContext, 12);

		LinearLayout layout = new LinearLayout(appContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// Black with alpha 0xcc gives the translucent dark box behind the white text.
		background.setColor(Color.parseColor("#cc000000"));
		background.setCornerRadius(dip(appContext, 8));
		layout.setBackground(background);

		mIcon = new ImageView(appContext);
		// Starts GONE, so a toast without setIcon shows text only. LinearLayout skips gone
		// children, so the icon's 8dp right margin takes no space either.
		mIcon.setVisibility(ImageView.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.rightMargin = dip(appContext, 8);
		layout.addView(mIcon, iconParams);

		mText = new TextView(appContext);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mText.setText(text);
		layout.addView(mText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mToast = new Toast(appContext);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(duration);
		mToast.setView(layout);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static CommToast makeText(Context context, String text, int duration) {
		return new CommToast(context, text, duration);
	}

	public void show() {
		mToast.show();
	}

	public void cancel() {
		mToast.cancel();
	}

	/**
	 * 设置图标，0 表示不显示图标
	 */
	public void setIcon(int resId) {
		// 0 is never a valid Android resource id, so it serves as the "no icon" value and
		// collapses the icon again.
		if (resId == 0) {
			mIcon.setVisibility(ImageView.GONE);
		} else {
			mIcon.setImageResource(resId);
			mIcon.setVisibility(ImageView.VISIBLE);
		}
	}

	public void setText(String text) {
		mText.setText(text);
	}

	private static int dip(Context context, float value) {
		// applyDimension returns a float and the cast truncates it. Example: 12dp at density 1.5
		// is exactly 18, while 8dp at density 1.33 is 10.64 and becomes 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
