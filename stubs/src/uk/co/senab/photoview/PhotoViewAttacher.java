/*
 * Stand-in for uk.co.senab.photoview.PhotoViewAttacher (PhotoView library). A small replacement
 * written from the callers of PhotoView (ui.scene.school.lessonread.LessonRead: mAttacher.update());
 * only the called members and what PhotoView needs.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Keeps the matrices of one {@link PhotoView}: the base matrix fits the picture into the view by
 * the scale type, the display matrix is applied after it.
 */
public class PhotoViewAttacher {

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private ScaleType mScaleType = ScaleType.FIT_CENTER;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
	}

	ScaleType getScaleType() {
		return mScaleType;
	}

	void setScaleType(ScaleType scaleType) {
		if (scaleType != null && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	boolean setDisplayMatrix(Matrix finalMatrix) {
		if (finalMatrix == null) {
			throw new IllegalArgumentException("Matrix cannot be null");
		}
		mSuppMatrix.set(finalMatrix);
		return update();
	}

	/**
	 * Fits the current picture to the current size of the view again and shows it with the display
	 * matrix on top. Call it after the picture, the size or the matrix changed.
	 *
	 * @return false when the view has no picture or no size yet
	 */
	public boolean update() {
		Drawable d = mImageView.getDrawable();
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		int drawableWidth = d == null ? 0 : d.getIntrinsicWidth();
		int drawableHeight = d == null ? 0 : d.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
			return false;
		}

		mBaseMatrix.reset();
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		switch (mScaleType) {
			// MATRIX is accepted here as a fitting, unlike the library's attacher, which rejects
			// it with an IllegalArgumentException.
			case MATRIX:
				// As a fitting, MATRIX leaves the picture at its own size in the top left corner.
				break;
			case CENTER:
				mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
				break;
			case CENTER_CROP: {
				float scale = Math.max(widthScale, heightScale);
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
						(viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			case CENTER_INSIDE: {
				float scale = Math.min(1f, Math.min(widthScale, heightScale));
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
						(viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			default: {
				RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
				RectF dst = new RectF(0, 0, viewWidth, viewHeight);
				Matrix.ScaleToFit fit;
				if (mScaleType == ScaleType.FIT_START) {
					fit = Matrix.ScaleToFit.START;
				} else if (mScaleType == ScaleType.FIT_END) {
					fit = Matrix.ScaleToFit.END;
				} else if (mScaleType == ScaleType.FIT_XY) {
					fit = Matrix.ScaleToFit.FILL;
				} else {
					fit = Matrix.ScaleToFit.CENTER;
				}
				mBaseMatrix.setRectToRect(src, dst, fit);
				break;
			}
		}

		// The display matrix is kept across updates and never clamped to the view's bounds, unlike
		// the library's attacher, which resets it when it refits the picture and keeps the picture
		// within the view.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
		return true;
	}
}
