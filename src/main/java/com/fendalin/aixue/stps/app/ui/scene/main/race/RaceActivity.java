/*
 * Shows a paged race list with pull-to-refresh, load-on-scroll and a three-way filter popup, and
 * opens a detail screen when a row is tapped. Each fetch goes through
 * RaceActivityControl.getRaceList with the current page and filter state. The result returns
 * through the handler to updateUI, which either appends the page (executeOnLoadDataSuccess, then
 * executeOnLoadFinish) or ends paging or shows the no-data view. The static mState is set to
 * refresh or load-more before those requests and reset to none when a result arrives, which keeps
 * them from overlapping.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.race;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.RaceBean;
import com.fendalin.aixue.stps.app.entity.RaceList;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.adapter.RaceListAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for the back and filter buttons, row taps, pull-to-refresh and
 * scroll state changes.
 */
public class RaceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    private ImageView iv_activity_back;
    private TextView tv_activity_filter;
    private View mViewLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private LoadView mLoadView;
    protected RaceListAdapter mListAdapter;
    public final static int UPDATE_RACE_LIST_ID = 101;
    /**
     * Filter value sent to the server, one of "1", "2" or "3" as set by the filter popup;
     * executeOnLoadDataSuccess parses it back to an int for the adapter.
     */
    private String currentState = "1";
    /**
     * Numeric twin of currentState, passed to the adapter and forwarded to the detail screen as
     * activity_state.
     */
    private int mRaceState = 1;

    /**
     * Request-tracking states for this screen, kept apart from the footer states ListBaseAdapter
     * defines.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_REFRESH = 1;
    public final static int STATE_LOADMORE = 2;
    public final static int STATE_NOMORE = 3;
    public final static int STATE_PRESSNONE = 4;
    /**
     * Static, so one value is shared by all instances of this activity and outlives any one of
     * them; onScrollStateChanged and onRefresh read it before starting a request.
     */
    public static int mState = STATE_NONE;

    /**
     * Next page to request, counted from 1; executeOnLoadFinish increments it and onRefresh and
     * the filter popup reset it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Built on the first filter tap and reused afterwards.
     */
    private CommPopupView mFilterView;

    @Override
    protected int getLayoutResId() {
        return R.layout.learn_activity_main;
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_activity_main), true);
        iv_activity_back = (ImageView) findViewById(R.id.iv_activity_back);
        tv_activity_filter = (TextView) findViewById(R.id.tv_activity_filter);
        mViewLayout = findViewById(R.id.fragment_01);
        mViewLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.listview_activity);
        mListAdapter = new RaceListAdapter(this, mRaceState);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.detail_error_layout);
        // Shows the loading state until the first result reaches updateUI, which either hides it
        // or switches it to no data.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the load view retries the same page and filter.
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                RaceActivityControl.getRaceList(RaceActivity.this,mCurrentPage,currentState,handler);
            }
        });
    }

    @Override
    public void setListener() {
        iv_activity_back.setOnClickListener(this);
        tv_activity_filter.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void initRes() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Does nothing when the list is empty, when the adapter has been nulled in onDestroy, or
        // while a refresh or load-more is still pending.
        if (mListAdapter != null && mListAdapter.getCount() != 0
                && mState != STATE_LOADMORE && mState != STATE_REFRESH) {

            // 判断是否滚动到底部
            boolean scrollEnd = false;
            try {
                // The end is reached when the adapter's footer row is the last visible position;
                // any exception from the lookup counts as not at the end.
                if (view.getPositionForView(mListAdapter.getFooterView()) == view
                        .getLastVisiblePosition())
                    scrollEnd = true;
            } catch (Exception e) {
                scrollEnd = false;
            }

            // Loads the next page only if the footer is offering more or showing a network error,
            // so a footer in the no-more or empty state never triggers a request.
            if (mState == STATE_NONE
                    && scrollEnd
                    && (mListAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mListAdapter
                    .getState() == ListBaseAdapter.STATE_NETWORK_ERROR)) {
                // Set before the request so later scroll events are ignored until updateUI resets
                // it to STATE_NONE.
                mState = STATE_LOADMORE;
                RaceActivityControl.getRaceList(this,mCurrentPage,currentState,handler);
                mListAdapter.setFooterViewLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // A pull while a refresh or a load-more is running is ignored.
        if (mState == STATE_REFRESH) {
            return;
        } else if (mState == STATE_LOADMORE) {
            // During a load-more, a pull only stops the spinner; the pending page request carries
            // on.
            setSwipeRefreshLoadedState();
        } else {
            // A real refresh jumps to the top, locks the swipe layout and restarts from page 1;
            // executeOnLoadDataSuccess clears the old rows when page 1 arrives.
            mListView.setSelection(0);
            setSwipeRefreshLoadingState();
            mCurrentPage = 1;
            mState = STATE_REFRESH;
            RaceActivityControl.getRaceList(this,mCurrentPage,currentState,handler);
        }
    }

    @Override
    public void initData() {
        RaceActivityControl.getRaceList(this,mCurrentPage,currentState,handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.tv_activity_filter:
                getFilterInstance();
                mFilterView.show(v);
                break;
        }
    }

    /**
     * Dismisses the popup if it already exists, otherwise builds it; onClick calls show on it
     * either way.
     */
    private void getFilterInstance() {
        if (mFilterView != null) {
            mFilterView.dismiss();
        } else {
            initFilterView();
        }
    }

    private void initFilterView() {
        mFilterView = new CommPopupView(this, R.layout.view_activity_filter,
                CommPopupView.LIST_POPUP_WINDOWN);
        mFilterView.addAction(new ActionItem(
                getString(R.string.activity_filter_text_01)));
        mFilterView.addAction(new ActionItem(
                getString(R.string.activity_filter_text_02)));
        mFilterView.addAction(new ActionItem(
                getString(R.string.activity_filter_text_03)));
        mFilterView
                .setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {

                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        tv_activity_filter.setText(item.mTitle);
                        mListView.setVisibility(View.GONE);
                        // Each position sets the matching filter "1", "2" or "3", restarts from
                        // page 1 and clears the old rows before requesting; the list stays hidden
                        // until updateUI receives a non-empty page.
                        if (position == 0) {
                            currentState = "1";
                            mCurrentPage = 1;
                            mRaceState = 1;
                            mListAdapter.setState(mRaceState);
                            mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                            mListAdapter.clear();
                            RaceActivityControl.getRaceList(RaceActivity.this,mCurrentPage,currentState,handler);
                        } else if (position == 1) {
                            currentState = "2";
                            mCurrentPage = 1;
                            mRaceState = 2;
                            mListAdapter.setState(mRaceState);
                            mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                            mListAdapter.clear();
                            RaceActivityControl.getRaceList(RaceActivity.this,mCurrentPage,currentState,handler);
                        }else if (position == 2) {
                            currentState = "3";
                            mCurrentPage = 1;
                            mRaceState = 3;
                            mListAdapter.setState(mRaceState);
                            mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                            mListAdapter.clear();
                            RaceActivityControl.getRaceList(RaceActivity.this,mCurrentPage,currentState,handler);
                        }
                    }
                });
    }

    @Override
    protected void updateUI(Message msg) {
        switch (msg.what) {
            case UPDATE_RACE_LIST_ID:
                RaceList activityList = (RaceList) msg.obj;
                // A null or empty first page hides the list and switches the load view to error
                // type 3; an empty later page ends paging. The page number is left untouched.
                if (activityList != null && activityList.getList() != null && activityList.getList().size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    executeOnLoadDataSuccess(activityList.getList());
                    executeOnLoadFinish();
                } else {
                    setSwipeRefreshLoadedState();
                    mState = STATE_NONE;
                    // mCurrentPage is above 1 only after at least one non-empty page, so an empty
                    // result here means the end of the list; on page 1 it means there is nothing
                    // to show.
                    if (mCurrentPage > 1) {
                        mListAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mLoadView.setErrorType(LoadView.NODATA);
                    }
                }
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    protected void executeOnLoadDataSuccess(List<RaceBean> data) {
        // Refreshes the adapter's filter state from currentState, e.g. "2" becomes 2.
        mListAdapter.setCurrentState(Integer.valueOf(currentState));
        // updateUI passes only non-empty lists, but a null list is replaced by an empty one so the
        // size checks below cannot fail.
        if (data == null) {
            data = new ArrayList<RaceBean>();
        }
        // Page 1 replaces the list instead of appending, which is how a refresh or a filter change
        // drops the old rows.
        if (mCurrentPage == 1) {
            if (mListView != null) {
                mListAdapter.clear();
            }
        }
        int state;
        // Picks the footer state. A total of zero rows gives empty; an empty page, or a first page
        // under 10 items, gives no-more; anything else keeps load-more on. A first page of 7 rows
        // ends paging. A first page of 10 rows, or a later page of 3, keeps load-more on, and the
        // next empty page ends paging in updateUI.
        if (mListAdapter.getCount() + data.size() == 0) {
            state = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (data.size() == 0
                || (data.size() < 10 && mCurrentPage == 1)) {
            state = ListBaseAdapter.STATE_NO_MORE;
            mListAdapter.notifyDataSetChanged();
        } else {
            state = ListBaseAdapter.STATE_LOAD_MORE;
        }
        mListAdapter.setState(state);
        mListAdapter.addData(data);
        // 只剩一项时按需隐藏无数据布局
        if (mListAdapter.getCount() == 1) {
            if (!needShowEmptyNoData()) {
                mListAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
                mListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hook for subclasses; returning false makes a single-row list switch to the empty-item footer
     * state.
     */
    protected boolean needShowEmptyNoData() {
        return true;
    }

    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
        // Each non-empty page, including one served from the cache, moves the next request on by
        // one, e.g. after page 1 the next scroll asks for page 2.
        mCurrentPage +=1;
    }

    /**
     * Shows the spinner and disables the swipe gesture while a refresh runs;
     * setSwipeRefreshLoadedState undoes both.
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    public void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions at or past the data size, such as the footer row, are ignored, as are null
        // items.
        if (mListAdapter.getDataSize() > position) {
            RaceBean item = mListAdapter.getData().get(position);
            if (item != null) {
                Intent intent = new Intent(this, RaceDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("activity_code", item.getActivity_code());
                bundle.putString("activity_icon", item.getImages());
                // Sends the numeric filter state along with the item's activity code and images.
                bundle.putInt("activity_state", mRaceState);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Nulled so a scroll event arriving after destruction is stopped by the null check in
        // onScrollStateChanged.
        mListAdapter = null;
        super.onDestroy();
    }
}
