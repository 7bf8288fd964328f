/*
 * Draws the view's content description as centred bold text over the image button after the normal
 * drawing, and widens a wrap_content button so the text fits. The text colour comes from colorOf,
 * which samples the image first. The background is sampled instead when the image is mostly
 * transparent.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 带字的图片按钮：在按钮的图片（没有图片时是底色）上居中写出布局给它的 android:contentDescription，
 * 字色按字下的颜色取白或深灰；字是按钮自己画的，所以按钮隐藏、换图时字跟着变。
 * 宽度为 wrap_content 时，按钮至少宽到放得下这个字。
 */
public class WordImageButton extends ImageButton {

	private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context) {
		super(context);
		initWordPaint();
	}

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWordPaint();
	}

	public WordImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWordPaint();
	}

	private void initWordPaint() {
		// Fourteen sp, converted to pixels for the current font scale.
		mWordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		mWordPaint.setTextAlign(Paint.Align.CENTER);
		mWordPaint.setFakeBoldText(true);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		CharSequence word = getContentDescription();
		if (TextUtils.isEmpty(word)) {
			return super.getSuggestedMinimumWidth();
		}
		// half a character of room on either side of the word
		int wordWidth = (int) Math.ceil(mWordPaint.measureText(word.toString()) + mWordPaint.getTextSize())
				+ getPaddingLeft() + getPaddingRight();
		// For example, 60 px of text at a 21 px size with 8 px padding on each side needs ceil(81)
		// + 16 = 97 px.
		return Math.max(super.getSuggestedMinimumWidth(), wordWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (TextUtils.isEmpty(word)) {
			return;
		}
		int under = colorOf(getDrawable());
		// An image less than half opaque at its centre does not decide the colour, so the
		// background is sampled instead.
		if (Color.alpha(under) < 128) {
			under = colorOf(getBackground());
		}
		// light text on a dark colour, dark text on a light (or see-through) one
		boolean dark = Color.alpha(under) >= 128
				&& Color.red(under) * 299 + Color.green(under) * 587 + Color.blue(under) * 114 < 128000;
		// For example, pure opaque blue gives 255 * 114 = 29070, which is below 128000, so the
		// text is white.
		mWordPaint.setColor(dark ? Color.WHITE : 0xFF222222);
		float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		// The baseline is lowered by half of ascent plus descent, so the text's middle sits at the
		// centre of the padded area.
		float y = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f
				- (mWordPaint.ascent() + mWordPaint.descent()) / 2f;
		canvas.drawText(word.toString(), x, y, mWordPaint);
	}

	/** The colour in the middle of a plain colour or picture, transparent for any other drawable. */
	private static int colorOf(Drawable drawable) {
		Drawable shown = drawable == null ? null : drawable.getCurrent();
		if (shown instanceof ColorDrawable) {
			return ((ColorDrawable) shown).getColor();
		}
		if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
			// Only the centre pixel is read, so a picture is judged by that one point whatever
			// colours it has elsewhere.
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
		return Color.TRANSPARENT;
	}
}
