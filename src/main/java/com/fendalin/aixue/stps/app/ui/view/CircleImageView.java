/*
 * Draws the drawable as a centre-cropped circle. onDraw gets a bitmap through
 * getBitmapFromDrawable and builds a BitmapShader once per distinct bitmap. Every frame it then
 * sets a matrix that scales and centres the bitmap inside the padded area. super.onDraw is never
 * called, so ImageView's own drawing, and with it scaleType, plays no part. The cached fields let
 * repeated draws reuse the shader and any rendered bitmap.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按居中裁剪画进控件内最大的圆里。
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/** The bitmap the current shader was built from, so the shader is rebuilt only on change. */
	private Bitmap mShaderBitmap;
	/** The last non-bitmap drawable and its rendering, kept so it is not redrawn every frame. */
	private Drawable mLastDrawable;
	private Bitmap mLastBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A missing bitmap or a content area with no room draws nothing.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		// The check compares references: only a different Bitmap object causes the shader to be
		// rebuilt.
		if (bitmap != mShaderBitmap) {
			mShaderBitmap = bitmap;
			mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}

		// Centre crop: the shorter side of the bitmap fills the circle's diameter.
		float diameter = Math.min(width, height);
		// Taking the larger ratio makes the bitmap cover the whole circle. Example: a 100×50
		// bitmap in an 80×120 area gives diameter 80 and scale max(0.8, 1.6) = 1.6. The bitmap
		// becomes 160×80, so its height exactly fills the circle and the sides are cropped.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mShaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on (cx, cy). In the example with no padding, cx = 40 and cy =
		// 60, so the offsets are 40 - 80 = -40 and 60 - 40 = 20.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// getShader is never null here, because the block above sets a shader before any bitmap is
		// first drawn.
		mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);

		canvas.drawCircle(cx, cy, diameter / 2f, mBitmapPaint);
	}

	/**
	 * Bitmap drawables give their bitmap directly; any other drawable is drawn into a new bitmap
	 * of its intrinsic size (or of the view size when it has none, e.g. a colour).
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache applies only to non-bitmap drawables and is keyed by object identity. A
		// drawable that changes its state without being replaced keeps showing the old rendering.
		if (drawable == mLastDrawable && mLastBitmap != null) {
			return mLastBitmap;
		}
		// A drawable without intrinsic size (a colour reports -1) is drawn at the full view size,
		// padding included. Before layout that size is 0, so null is returned, nothing is cached
		// and the next draw tries again.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		mLastDrawable = drawable;
		mLastBitmap = bitmap;
		return bitmap;
	}
}
