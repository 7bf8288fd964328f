/*
 * Stand-in for com.huewu.pla.lib.WaterFallListView (PLA waterfall list library, not on Maven
 * Central). A small replacement written from its callers (ui.scene.home.fun.ShareMainActivity);
 * only the called members.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A two-column list with a pull-to-refresh header and a load-more footer. Rows are placed in turn
 * into the left and the right column. Position 0 is the header, the adapter's rows follow from 1,
 * the footer comes last (count + 1).
 * <p>
 * Pulling down at the top past the header's height and letting go calls
 * {@link IXListViewListener#onRefresh()} until {@link #stopRefresh()}; pulling up at the bottom past
 * that height, or tapping the footer, calls {@link IXListViewListener#onLoadMore()} until
 * {@link #stopLoadMore()}.
 */
public class WaterFallListView extends PLA_AdapterView<ListAdapter> {

	/**
	 * Told when the user asks for fresh or more rows.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A pull moves the header by this fraction of the finger's way. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Height of the header while refreshing, and the pull needed to start, in dp. */
	private static final int PULL_HEIGHT_DP = 60;

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private final ScrollView mScrollView;
	private final TextView mHeaderView;
	private final LinearLayout[] mColumns = new LinearLayout[2];
	private final TextView mFooterView;
	private final int mPullHeight;
	private final int mTouchSlop;

	private ListAdapter mAdapter;
	private final List<View> mRowViews = new ArrayList<View>();
	private final List<Integer> mRowTypes = new ArrayList<Integer>();
	/** Rows whose click listener was set by this list. */
	private final Set<View> mClickRows = new HashSet<View>();
	private IXListViewListener mListener;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private int mPull = PULL_NONE;
	private float mDownY;
	private float mLastY;
	private float mFooterPull;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public WaterFallListView(Context context) {
		this(context, null);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterFallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mPullHeight = (int) (PULL_HEIGHT_DP * density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mScrollView = new ScrollView(context);
		mScrollView.setFillViewport(true);
		mScrollView.setVerticalScrollBarEnabled(false);
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		content.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mPullHeight);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		content.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterView.setVisibility(GONE);
		showFooterText(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mRowViews.clear();
		mRowTypes.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
		showFooterText(false);
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Ends a load: the footer can be used again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooterText(false);
		}
	}

	/**
	 * Builds the rows again from the adapter. Old row views are offered back to the adapter as
	 * convert views when their view type matches.
	 */
	private void fillRows() {
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		List<View> views = new ArrayList<View>(count);
		List<Integer> types = new ArrayList<Integer>(count);
		Set<View> clickRows = new HashSet<View>();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			if (i < mRowViews.size() && mRowTypes.get(i) == type) {
				convertView = mRowViews.get(i);
			}
			// PLA's waterfall lists put each next row into the column that currently ends highest,
			// while this stub alternates by index (even to the left, odd to the right), so the
			// columns can end at very different heights.
			LinearLayout column = mColumns[i % mColumns.length];
			View view = mAdapter.getView(i, convertView, column);
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			column.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Taps go to the item listener, if one is set; a row that handles its own taps keeps them.
			if (getOnItemClickListener() != null && (!view.hasOnClickListeners() || mClickRows.contains(view))) {
				view.setOnClickListener(new RowClick(i));
				clickRows.add(view);
			}
			views.add(view);
			types.add(type);
		}
		mRowViews.clear();
		mRowViews.addAll(views);
		mRowTypes.clear();
		mRowTypes.addAll(types);
		mClickRows.clear();
		mClickRows.addAll(clickRows);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
		fillRows();
	}

	private class RowClick implements OnClickListener {
		private final int mIndex;

		RowClick(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			// One header comes before the adapter's rows.
			performItemClick(v, mIndex + 1, mAdapter.getItemId(mIndex));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getRawY();
				mPull = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getRawY();
				float dy = y - mLastY;
				mLastY = y;
				if (mPull == PULL_NONE && Math.abs(y - mDownY) > mTouchSlop) {
					if (y > mDownY && mEnablePullRefresh && !mPullRefreshing
							&& !mScrollView.canScrollVertically(-1)) {
						mPull = PULL_HEADER;
					} else if (y < mDownY && mEnablePullLoad && !mPullLoading
							&& !mScrollView.canScrollVertically(1)) {
						mPull = PULL_FOOTER;
						mFooterPull = 0;
					}
					if (mPull != PULL_NONE) {
						// The rows lose this touch, so no tap fires.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (mPull == PULL_HEADER) {
					int height = Math.max(0, (int) (mHeaderView.getLayoutParams().height + dy / OFFSET_RADIO));
					setHeaderHeight(height);
					mHeaderView.setText(height > mPullHeight ? "松开刷新" : "下拉刷新");
					return true;
				}
				if (mPull == PULL_FOOTER) {
					mFooterPull = Math.max(0, mFooterPull - dy / OFFSET_RADIO);
					mFooterView.setText(mFooterPull > mPullHeight ? "松开载入更多" : "查看更多");
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPull == PULL_HEADER) {
					mPull = PULL_NONE;
					if (mHeaderView.getLayoutParams().height > mPullHeight
							&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					return true;
				}
				if (mPull == PULL_FOOTER) {
					mPull = PULL_NONE;
					if (mFooterPull > mPullHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startLoadMore();
					} else {
						showFooterText(false);
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mPullHeight);
		mHeaderView.setText("正在刷新…");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		showFooterText(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void showFooterText(boolean loading) {
		mFooterView.setText(loading ? "正在加载…" : "查看更多");
	}
}
