/*
 * Stand-in for uk.co.senab.photoview.PhotoView (PhotoView library). A small replacement written
 * from its callers (ui.scene.school.lessonread.LessonRead), which reach the attacher through the
 * field mAttacher; only the called members. The library's R in this package is the first commit's.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture through a matrix kept by {@link PhotoViewAttacher}: the
 * picture is first fitted by the scale type, then the display matrix is applied on top of that.
 */
public class PhotoView extends ImageView {

	/** Keeps the matrices; {@link PhotoViewAttacher#update()} applies them again. */
	public final PhotoViewAttacher mAttacher;

	/** A scale type set by ImageView's constructor (from XML), before the attacher exists. */
	private ScaleType mPendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		// No touch listener is installed, so the picture never zooms or pans by gestures, unlike
		// the library's view; only setDisplayMatrix changes it.
		mAttacher = new PhotoViewAttacher(this);
		if (mPendingScaleType != null) {
			mAttacher.setScaleType(mPendingScaleType);
			mPendingScaleType = null;
		}
	}

	/**
	 * Sets how the picture is fitted into the view; the view itself keeps drawing through its matrix.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// ImageView's constructor calls this before the attacher exists.
		if (mAttacher == null) {
			mPendingScaleType = scaleType;
			return;
		}
		// MATRIX is passed on and accepted here, while the library's attacher throws
		// IllegalArgumentException for it.
		mAttacher.setScaleType(scaleType);
	}

	@Override
	public ScaleType getScaleType() {
		return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
	}

	/**
	 * Sets the matrix applied on top of the fitted picture (e.g. a zoom) and shows it.
	 *
	 * @return false when there is no picture to apply it to yet
	 */
	public boolean setDisplayMatrix(Matrix finalMatrix) {
		return mAttacher.setDisplayMatrix(finalMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed && mAttacher != null) {
			mAttacher.update();
		}
		return changed;
	}
}
