/*
 * Header and footer hint views are built in init. The header is hidden by a negative top padding,
 * and onTouchEvent moves it through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING as
 * the finger moves, calling onRefresh when it is released past the header height. The footer shows
 * a load-more hint whenever loading is allowed and a listener is set. startLoadMore is reached by
 * tapping the footer or when scrolling stops with the footer visible. Each action stays busy until
 * the caller reports completion through onRefreshComplete or onLoadMoreComplete, and load-more
 * never starts during a refresh.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。头部和底部的提示视图在代码里创建。
 * 刷新或加载结束后由界面调用 onRefreshComplete / onLoadMoreComplete。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 头部状态：完成（隐藏）、下拉中、松开可刷新、刷新中 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 下拉距离与头部露出距离的比例，手指拉 3 像素头部露出 1 像素 */
	private static final int RATIO = 3;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新…";
	private static final String TEXT_MORE = "点击加载更多";

	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadText;
	/**
	 * Measured once in init. It serves both as the hidden offset and as the pull distance at which
	 * the header switches to release-to-refresh.
	 */
	private int mHeadHeight;

	private LinearLayout mFootView;
	private LinearLayout mFootContent;
	private ProgressBar mFootProgress;
	private TextView mFootText;

	private int mHeadState = DONE;
	/**
	 * True while a gesture that reached the top of the list has a start point in mStartY.
	 */
	private boolean mIsRecorded;
	private float mStartY;

	/**
	 * Together with a set listener, this decides whether the footer shows at all.
	 */
	private boolean mCanLoadMore = true;
	private boolean mIsLoadingMore;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = dip(10);

		// 头部：进度圈 + 文字，平时用负的上边距藏起来
		mHeadView = new LinearLayout(context);
		mHeadView.setOrientation(LinearLayout.HORIZONTAL);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadView.setPadding(0, padding, 0, padding);
		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadView.addView(mHeadProgress);
		mHeadText = newHintText(context);
		mHeadText.setText(TEXT_PULL);
		mHeadView.addView(mHeadText);
		// Measured before the header is attached, so its height, including the 10dp padding above
		// and below, is known at once.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Example at density 1 with 20px of content: mHeadHeight is 40, and setHeadTop(-40) gives
		// a top padding of -30. The total height becomes -30 + 20 + 10 = 0, so the header is
		// invisible.
		setHeadTop(-mHeadHeight);
		mHeadProgress.setVisibility(View.GONE);
		// Added as a non-selectable header, so it is position 0. getFirstVisiblePosition() == 0
		// then means the header row is at the top.
		addHeaderView(mHeadView, null, false);

		// 底部：进度圈 + 文字，点击也可以加载。ListView 不会收起 GONE 的底部视图，
		// 所以隐藏的是里面的内容，外层高度随之变成 0。
		mFootView = new LinearLayout(context);
		mFootContent = new LinearLayout(context);
		mFootContent.setOrientation(LinearLayout.HORIZONTAL);
		mFootContent.setGravity(Gravity.CENTER);
		mFootContent.setPadding(0, padding, 0, padding);
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootContent.addView(mFootProgress);
		mFootText = newHintText(context);
		mFootContent.addView(mFootText);
		mFootContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFootView.addView(mFootContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(mFootView, null, false);
		// Before a load listener is set, this hides the footer content.
		updateFooter();

		// The list listens to its own scrolling. A caller's setOnScrollListener would replace this
		// and stop the automatic loading.
		super.setOnScrollListener(this);
	}

	private TextView newHintText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setPadding(dip(8), 0, 0, 0);
		return tv;
	}

	/**
	 * 设置下拉刷新监听
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mRefreshListener = listener;
	}

	/**
	 * 设置加载更多监听
	 */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.mLoadMoreListener = listener;
		updateFooter();
	}

	/**
	 * 是否可以加载更多；为 false 时不显示底部
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.mCanLoadMore = canLoadMore;
		// Turning loading off also clears the busy flag, so turning it back on allows a new load
		// without onLoadMoreComplete.
		if (!canLoadMore) {
			mIsLoadingMore = false;
		}
		updateFooter();
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		mHeadState = DONE;
		updateHeader();
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, or during a refresh, every touch goes straight to ListView.
		if (mRefreshListener != null && mHeadState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press at the top starts tracking. Otherwise a later MOVE can start it once the
				// list has scrolled back to the top, using that event's Y as the start.
				if (getFirstVisiblePosition() == 0) {
					mIsRecorded = true;
					mStartY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsRecorded && getFirstVisiblePosition() == 0) {
					mIsRecorded = true;
					mStartY = ev.getY();
				}
				if (mIsRecorded) {
					// Example with header height 40: a 90-pixel pull gives offset 30, which is
					// PULL_TO_REFRESH with 30px of header showing. A 150-pixel pull gives 50 ≥ 40,
					// which is RELEASE_TO_REFRESH.
					int offset = (int) ((ev.getY() - mStartY) / RATIO);
					if (offset > 0) {
						if (mHeadState == DONE) {
							// The list's own tap and long press end when the pull begins.
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							// Sent only on the first frame of a pull, while the state is still
							// DONE.
							super.onTouchEvent(cancel);
							cancel.recycle();
						}
						mHeadState = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						setHeadTop(offset - mHeadHeight);
						updateHeadText();
						// Keeps the header row pinned at the top while it grows.
						setSelection(0);
						// The pull is handled here; the list itself does not scroll.
						return true;
					} else if (mHeadState != DONE) {
						// Pulling back above the start point collapses the header, and later moves
						// reach the list as normal scrolling.
						mHeadState = DONE;
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsRecorded = false;
				// Only a real ACTION_UP past the threshold starts a refresh. A cancelled gesture
				// just collapses the header.
				if (mHeadState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					mHeadState = REFRESHING;
					updateHeader();
					mRefreshListener.onRefresh();
				} else if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
					mHeadState = DONE;
					updateHeader();
				}
				break;
			}
		}
		// Events the pull does not consume, including the UP that ends a pull, still reach
		// ListView.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts when the user's scroll stops with the footer on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// A repeated scroll stop or footer tap while loading, while disabled, without a listener,
		// or during a refresh is ignored.
		if (mCanLoadMore && mLoadMoreListener != null && !mIsLoadingMore && mHeadState != REFRESHING) {
			mIsLoadingMore = true;
			updateFooter();
			mLoadMoreListener.onLoadMore();
		}
	}

	private void updateHeader() {
		// PULL_TO_REFRESH and RELEASE_TO_REFRESH leave the header position to onTouchEvent, and
		// only the text is refreshed here.
		if (mHeadState == REFRESHING) {
			setHeadTop(0);
			mHeadProgress.setVisibility(View.VISIBLE);
		} else if (mHeadState == DONE) {
			setHeadTop(-mHeadHeight);
			mHeadProgress.setVisibility(View.GONE);
		}
		updateHeadText();
	}

	private void updateHeadText() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mHeadText.setText(TEXT_RELEASE);
			break;
		case REFRESHING:
			mHeadText.setText(TEXT_REFRESHING);
			break;
		default:
			mHeadText.setText(TEXT_PULL);
			break;
		}
	}

	private void updateFooter() {
		// When loading is not allowed or no listener is set, only the inner content is hidden, so
		// the footer row collapses to zero height.
		if (mCanLoadMore && mLoadMoreListener != null) {
			mFootContent.setVisibility(View.VISIBLE);
			mFootProgress.setVisibility(mIsLoadingMore ? View.VISIBLE : View.GONE);
			if (mIsLoadingMore) {
				mFootText.setText(R.string.prefresh_doing_end_refresh);
			} else {
				mFootText.setText(TEXT_MORE);
			}
		} else {
			mFootContent.setVisibility(View.GONE);
		}
	}

	private void setHeadTop(int top) {
		// top is relative to the base 10dp padding. setHeadTop(0) shows the header at its natural
		// height, and -mHeadHeight collapses it to zero.
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top + dip(10), mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
