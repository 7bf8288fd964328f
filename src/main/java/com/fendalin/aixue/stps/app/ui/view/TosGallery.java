/*
 * Lays out adapter rows as a vertical wheel around the selected row, which rests centred. Drags
 * feed scrollItems, which shifts mOffset and steps mSelectedPosition each time the offset passes
 * half a row, then rebuilds all children through layoutItems. On release, a Scroller fling or snap
 * is stepped in computeScroll. That ends by zeroing the offset and calling endFling. Rows come
 * from the adapter through obtainView and return to mRecycler on every layout.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择器：把 BaseAdapter 的条目一行一行排开，中间一行为选中项。
 * 可拖动、甩动，停下后自动对齐到最近的一行，然后通知 OnEndFlingListener。
 * setScrollCycle(true) 时首尾相接循环滚动。
 */
public class TosGallery extends ViewGroup {

	/**
	 * 滚动（拖动或甩动）停止、选中项对齐后回调
	 */
	public interface OnEndFlingListener {
		void onEndFling(TosGallery g);
	}

	/** 没有条目时按这个高度（dp）排版 */
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	/** 不指定高度时显示的行数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;

	/**
	 * Tells computeScroll which animation it is stepping. NONE does nothing, FLING ends in a snap,
	 * and SNAP ends in the listener call.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_SNAP = 2;

	private BaseAdapter mAdapter;
	/**
	 * Any data change re-clamps the selection before the next layout, so a shrunk list never
	 * leaves the selection past its end.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			checkSelection();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			checkSelection();
			requestLayout();
			invalidate();
		}
	};
	private final List<View> mRecycler = new ArrayList<View>();

	private int mSelectedPosition = 0;
	/** Pixels the rows are moved up from the resting place of the selected row. */
	private int mOffset = 0;
	/**
	 * Row height in pixels, set on each measure from the first item. It is zero before the first
	 * measure, and layout and scrolling do nothing while it is zero.
	 */
	private int mItemHeight = 0;
	private boolean mScrollCycle = false;
	private OnEndFlingListener mOnEndFlingListener;

	private final Scroller mScroller;
	private int mScrollMode = MODE_NONE;
	/**
	 * The Scroller reports positions starting from 0, so computeScroll keeps the last one and
	 * passes only the difference to scrollItems.
	 */
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionY;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Rows made for the previous adapter may not suit the new one's getView, so they are
		// dropped rather than reused.
		mRecycler.clear();
		removeAllViewsInLayout();
		mSelectedPosition = 0;
		mOffset = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		requestLayout();
		invalidate();
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 选中某一项（不回调 OnEndFlingListener）
	 */
	public void setSelection(int position) {
		// A running fling or snap would otherwise keep moving the selection after it is set.
		stopScrolling();
		mSelectedPosition = position;
		mOffset = 0;
		checkSelection();
		layoutItems();
		invalidate();
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/**
	 * 是否循环滚动
	 */
	public void setScrollCycle(boolean scrollCycle) {
		this.mScrollCycle = scrollCycle;
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		this.mOnEndFlingListener = listener;
	}

	protected int getItemHeight() {
		return mItemHeight;
	}

	private int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** Keeps the selection inside the data, e.g. day 31 after the list shrinks to 28 days. */
	private void checkSelection() {
		int count = getItemCount();
		if (mSelectedPosition >= count) {
			mSelectedPosition = count - 1;
		}
		if (mSelectedPosition < 0) {
			mSelectedPosition = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mItemHeight = measureItemHeight(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Shows five rows plus padding. For example, 48 px rows with 10 px padding at top and
			// bottom give 260 px; AT_MOST then caps this at the parent's limit.
			height = mItemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	/** The row height is the height of the first item. */
	private int measureItemHeight(int widthMeasureSpec) {
		if (getItemCount() > 0) {
			// The measured first item goes into the recycler, so the first layout reuses it
			// instead of making it again.
			View child = obtainView(0);
			measureItem(child, widthMeasureSpec);
			int h = child.getMeasuredHeight();
			mRecycler.add(child);
			if (h > 0) {
				return h;
			}
		}
		// Forty dp rounded to whole pixels, e.g. 60 px at density 1.5. It is used when there are
		// no items or the first row measures zero tall.
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void measureItem(View child, int widthMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int childHeightSpec = (lp != null && lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
				LayoutParams.MATCH_PARENT);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Places the rows around the selected one, which rests in the middle. Without the cycle the
	 * places before the first and after the last item stay empty.
	 */
	private void layoutItems() {
		// Every child goes back to the recycler, and the rows are rebuilt from scratch for the
		// current selection and offset.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			mRecycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = getItemCount();
		// Before the first layout the width is 0, so nothing is placed until the view has a size.
		if (count == 0 || mItemHeight <= 0 || getWidth() == 0) {
			return;
		}
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The selected row's top is centred in the content area, then moved up by mOffset. For
		// example, content 200, row 40, padding 0 and offset 10 give 80 - 10 = 70.
		int centerTop = getPaddingTop() + (contentHeight - mItemHeight) / 2 - mOffset;
		// Rows needed to cover each half of the area, plus two so rows sliding in at the edges
		// already exist. For example, 200 / 40 / 2 + 2 = 4, so rows -4 to 4 are placed.
		int rowsAround = contentHeight / mItemHeight / 2 + 2;
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int from = -rowsAround;
		int to = rowsAround;
		// For example, with 3 cycled items and 4 rows each side, the items would repeat down the
		// screen. Instead from = -1 and to = 1, so each item appears once.
		if (mScrollCycle && count < rowsAround * 2 + 1) {
			// A short cycled list is not shown twice on screen.
			from = -(count - 1) / 2;
			to = count / 2;
		}
		for (int i = from; i <= to; i++) {
			int position = mSelectedPosition + i;
			if (mScrollCycle) {
				// The double modulo keeps negative positions in range, e.g. -1 with 12 items
				// becomes 11.
				position = ((position % count) + count) % count;
			} else if (position < 0 || position >= count) {
				continue;
			}
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureItem(child, widthSpec);
			int top = centerTop + i * mItemHeight;
			child.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItemHeight);
		}
	}

	/**
	 * Gets a row from the adapter, giving it a recycled one to reuse. A row inflated without a
	 * parent gets layout params here, as TextView needs them when its text is set again.
	 */
	private View obtainView(int position) {
		View convertView = mRecycler.isEmpty() ? null : mRecycler.remove(mRecycler.size() - 1);
		View child = mAdapter.getView(position, convertView, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return child;
	}

	/**
	 * Moves the rows by dy pixels (positive scrolls to later items) and changes the selection
	 * each time a row passes the middle. Without the cycle the first and last rows cannot leave
	 * the middle.
	 */
	private void scrollItems(int dy) {
		int count = getItemCount();
		if (count == 0 || mItemHeight <= 0) {
			return;
		}
		int oldSelection = mSelectedPosition;
		// For example, with row 40 and offset 15, a dy of 10 makes the offset 25, which passes 20.
		// The selection then moves to the next item and the offset becomes -15, so the rows stay
		// where they were on screen.
		mOffset += dy;
		while (mOffset > mItemHeight / 2) {
			// At the last item without the cycle, the offset is held at half a row, so further
			// dragging has no effect.
			if (!mScrollCycle && mSelectedPosition >= count - 1) {
				mOffset = Math.min(mOffset, mItemHeight / 2);
				break;
			}
			mSelectedPosition = (mSelectedPosition + 1) % count;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2) {
			if (!mScrollCycle && mSelectedPosition <= 0) {
				mOffset = Math.max(mOffset, -mItemHeight / 2);
				break;
			}
			mSelectedPosition = (mSelectedPosition - 1 + count) % count;
			mOffset += mItemHeight;
		}
		if (oldSelection != mSelectedPosition) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		layoutItems();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The wheel takes every gesture, so dragging on a row never clicks it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			mLastMotionY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// A finger moving up gives a positive dy, which scrolls to later items. Only the whole
			// pixels used are taken off mLastMotionY, so fractions carry over to the next move.
			int dy = (int) (mLastMotionY - y);
			if (dy != 0) {
				mLastMotionY -= dy;
				scrollItems(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinimumVelocity) {
				// Negated because a finger moving up has negative velocity but must scroll to
				// later items.
				fling(-velocity);
			} else {
				snap();
			}
			break;
		}
		return true;
	}

	private void fling(int velocityY) {
		mScrollMode = MODE_FLING;
		mLastScrollerY = 0;
		// Bounds of half the int range let the fling run freely; scrollItems enforces the ends
		// instead.
		mScroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
		invalidate();
	}

	/** Scrolls the selected row back to the middle; the listener is called when it arrives. */
	private void snap() {
		if (mOffset == 0) {
			mScrollMode = MODE_NONE;
			endFling();
			return;
		}
		mScrollMode = MODE_SNAP;
		mLastScrollerY = 0;
		// Scrolls by -mOffset, e.g. an offset of 12 animates 12 px back, leaving the selected row
		// centred.
		mScroller.startScroll(0, 0, 0, -mOffset, SNAP_DURATION);
		invalidate();
	}

	private void stopScrolling() {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		mScrollMode = MODE_NONE;
	}

	@Override
	public void computeScroll() {
		if (mScrollMode == MODE_NONE) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollerY;
			mLastScrollerY = y;
			if (delta != 0) {
				int before = mSelectedPosition;
				int beforeOffset = mOffset;
				scrollItems(delta);
				// Without the cycle a fling stops at the first or last row.
				if (mScrollMode == MODE_FLING && before == mSelectedPosition && beforeOffset == mOffset) {
					mScroller.forceFinished(true);
				}
			}
			postInvalidate();
		} else if (mScrollMode == MODE_FLING) {
			// A spent fling ends in a snap, which aligns the nearest row and later reaches the
			// branch below.
			snap();
		} else {
			mScrollMode = MODE_NONE;
			// Cleared exactly, so rounding in the Scroller steps cannot leave the row off by a
			// pixel.
			mOffset = 0;
			layoutItems();
			endFling();
		}
	}

	private void endFling() {
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}
}
