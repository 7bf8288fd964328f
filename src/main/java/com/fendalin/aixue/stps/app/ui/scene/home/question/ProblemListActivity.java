/*
 * Shows the question list in a grid and loads it one page at a time, filtered by answered state
 * (accept) and optionally by the current user's guid (uguid). Every load goes through
 * ProblemListControl.getProblemList, which posts a REQUEST_PROBLEM_LIST_SUCCESS message back;
 * updateUI then either merges the page into the adapter or shows an error view. mState keeps a
 * pull-refresh and a scroll load-more from overlapping. mCurrentPage holds the next page to
 * request. Changing a filter, receiving the data-change broadcast or deleting a question clears
 * the adapter and starts again at page 1.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.AnswerBean;
import com.fendalin.aixue.stps.app.entity.AnswerBeanList;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 问题列表
 */
public class ProblemListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private GridView mGridView;
    private ProblemGridAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so every instance of this screen shares it. STATE_REFRESH and STATE_LOADMORE mark a
     * request in flight; onScrollStateChanged and onRefresh return early while either is set. Only
     * STATE_NONE lets a scroll load the next page.
     */
    public static int mState = 0;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;
    private LoadView mLoadView;
    /**
     * The message code that ProblemListControl uses for every reply, whether it came from the
     * network or the cache, and whatever the outcome.
     */
    public static final int REQUEST_PROBLEM_LIST_SUCCESS = 0x65;
    private BaseDialog helpDialog = null;//帮助提示

    //筛选
    private CommPopupView mProblemStateFilter = null;
    private CommPopupView mProblemTypeFilter;
    /**
     * These labels show the title of the chosen filter item. The filter values themselves are kept
     * in accept ("0" unresolved, "1" resolved) and uguid (null for all questions, the user's guid
     * for only theirs).
     */
    private TextView tv_problem_state, tv_problem_type;
    // 筛选当前的页
    private int mCurrentPage = 1;
    //筛选回答条件
    private String accept = "0";
    //我的提问uguid
    private String uguid = null;

    @Override
    public void initRes() {
        // Registered here and unregistered in onDestroy. The action string must match the one
        // tested in myReceiver.onReceive.
        IntentFilter mFilter = new IntentFilter("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_DATA_CHANGE");
        this.registerReceiver(this.myReceiver, mFilter);
    }

    @Override
    public void findViewId() {
        tv_problem_state = (TextView) this.findViewById(R.id.tv_problem_state);
        tv_problem_type = (TextView) this.findViewById(R.id.tv_problem_type);
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        // 加载中
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        // Tapping the error or empty view retries from page 1 with the current filters. It sets
        // STATE_REFRESH so that scroll loads are blocked until the reply arrives.
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                ProblemListControl.getProblemList(ProblemListActivity.this, accept, uguid, String.valueOf(mCurrentPage), handler);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mGridView = (GridView) findViewById(R.id.problem_gridview);
        mAdapter = new ProblemGridAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mst.adjustView(findViewById(R.id.base_fragment), true);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_right).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_help).setOnClickListener(this);
        findViewById(R.id.iv_btn_ask).setOnClickListener(this);
        findViewById(R.id.relativeLayout_type_filter).setOnClickListener(this);
        findViewById(R.id.relativeLayout_state_filter).setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);

        mGridView.setOnScrollListener(this);
    }

    @Override
    public void initData() {
        // uguid is still null at this point, so passing null here is the same as passing uguid:
        // the first load shows all questions that match accept "0".
        ProblemListControl.getProblemList(this, accept, null, String.valueOf(mCurrentPage), handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;

            case R.id.iv_actionbar_right:
                onRefresh();
                break;

            case R.id.iv_actionbar_help:
                // The help text is read from the app's "QUESTION_HELP" parameter. The dialog is
                // made non-cancelable, so only its button, which calls dismiss, closes it.
                helpDialog = BaseDialog.getDialog(ProblemListActivity.this,
                        getString(R.string.dialog_warn_title),
                        appContext.getAppInfoBean().getParameterStringValue(
                                "QUESTION_HELP"),
                        getString(R.string.dialog_user_rankinfo_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (helpDialog != null) {
                                    helpDialog.dismiss();
                                }
                            }
                        });
                helpDialog.getWindow().setGravity(Gravity.CENTER);//设置dialog在布局中的位置
                helpDialog.setCancelable(false);
                helpDialog.show();
                break;

            case R.id.iv_btn_ask:
                Intent intent = new Intent(this, PublishProblem.class);
                intent.putExtra("type", "ask");
                startActivity(intent);
                break;
            case R.id.relativeLayout_state_filter:
                // The first call builds the popup. Later calls dismiss the existing one before
                // show is called again, so the popup is built only once.
                getStateFilter();
                mProblemStateFilter.show(v);
                break;

            case R.id.relativeLayout_type_filter:
                getTypeFilter();
                mProblemTypeFilter.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateUI(Message msg) {
        // Any other message code is ignored here.
        if (msg.what == REQUEST_PROBLEM_LIST_SUCCESS) {

            AnswerBeanList beanList = (AnswerBeanList) msg.obj;
            // A null list means neither the server nor the cache had this page.
            // executeOnLoadFinish is skipped, so mCurrentPage is left as it was.
            if (beanList != null) {
                List<AnswerBean> list = beanList.getList();
                executeOnLoadDataSuccess(list);
                executeOnLoadFinish();
            } else {
                // Loading has ended without data, so the swipe spinner is reset and mState is
                // released. The load view shows "no data" when the network is up and a network
                // error when it is down. Tapping it retries through the listener set in
                // findViewId.
                setSwipeRefreshLoadedState();
                mState = STATE_NONE;
                if (SystemInfo.isNetworkConnected()) {
                    mLoadView.setErrorType(LoadView.NODATA);
                } else {
                    mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                }
            }
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    /**
     * 获取筛选条件
     */
    private void getTypeFilter() {
        // The popup is built lazily on first use. After that it is only dismissed, and the caller
        // shows it again.
        if (mProblemTypeFilter != null) {
            mProblemTypeFilter.dismiss();
        } else {
            initTypeFilterData();
        }
    }

    /**
     * 初始化问题类型数据
     */
    private void initTypeFilterData() {
        mProblemTypeFilter = new CommPopupView(this, R.layout.common_filter_listview_layout, CommPopupView.LIST_POPUP_WINDOWN);
        mProblemTypeFilter.addAction(new ActionItem("全部问题", null));
        // The "mine" item carries the user's guid, read when the popup is first built. The "all"
        // item carries null, which clears the uguid filter.
        mProblemTypeFilter.addAction(new ActionItem("我的问题", appContext.getUserBean().getUguid()));

        mProblemTypeFilter.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                tv_problem_type.setText(item.mTitle);
                // Switching the type filter keeps accept. It resets to page 1 and clears the grid
                // so that the first page returned replaces the old results instead of being added
                // to them.
                uguid = item.param;
                mCurrentPage = 1;
                mState = STATE_NONE;
                mAdapter.clear();
                ProblemListControl.getProblemList(ProblemListActivity.this, accept, uguid, String.valueOf(mCurrentPage), handler);
            }
        });
    }

    /**
     * 获取筛选条件
     */
    private void getStateFilter() {
        if (mProblemStateFilter != null) {
            mProblemStateFilter.dismiss();
        } else {
            initStateFilterData();
        }
    }

    /**
     * 初始化问题状态数据
     */
    private void initStateFilterData() {
        mProblemStateFilter = new CommPopupView(this, R.layout.common_filter_listview_layout,
                CommPopupView.LIST_POPUP_WINDOWN);

        // These params become the accept value sent with every list request and are also part of
        // the cache key.
        mProblemStateFilter.addAction(new ActionItem("未解决", "0"));
        mProblemStateFilter.addAction(new ActionItem("已解决", "1"));

        mProblemStateFilter.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                tv_problem_state.setText(item.mTitle);
                // Keeps the current uguid, so both filters combine. For example, "已解决" with "我的问题"
                // requests accept "1" for the user's own guid.
                accept = item.param;
                mCurrentPage = 1;
                mState = STATE_NONE;
                mAdapter.clear();
                ProblemListControl.getProblemList(ProblemListActivity.this, accept, uguid, String.valueOf(mCurrentPage), handler);
            }
        });

    }

    /*
     * 滚动到底部时加载下一页
     *
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(
     * android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to page through when the grid is empty, and no second request while one is
        // already running.
        if (mAdapter == null || mAdapter.getCount() == 0 || mState == STATE_LOADMORE
                || mState == STATE_REFRESH) {
            return;
        }

        boolean scrollEnd = false;
        try {
            // The end of the list counts as reached only when the adapter's footer is the last
            // visible cell. If the footer cannot be located, the exception is treated as "not at
            // the end".
            if (view.getPositionForView(mAdapter.getFooterView()) == view
                    .getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (mState == STATE_NONE && scrollEnd) {
            // A load starts only while the adapter still expects more pages, or to retry after a
            // network error. STATE_NO_MORE and STATE_EMPTY_ITEM stop further paging.
            if ((mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mAdapter
                    .getState() == ListBaseAdapter.STATE_NETWORK_ERROR)) {
                mState = STATE_LOADMORE;
                // mCurrentPage already points at the next page, because executeOnLoadFinish
                // increments it after each page it receives.
                ProblemListControl.getProblemList(this, accept, uguid, String.valueOf(mCurrentPage), handler);
                mAdapter.setFooterViewLoading();
                return;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // Ignore pulls while a refresh or a load-more is in flight. Swiping also stays disabled
        // until setSwipeRefreshLoadedState.
        if (mState == STATE_REFRESH) {
            return;
        }
        // A pull during load-more is refused. The spinner that the pull started is turned off
        // again at once.
        if (mState == STATE_LOADMORE) {
            setSwipeRefreshLoadedState();
            return;
        }
        // Scrolls back to the top and reloads page 1. executeOnLoadDataSuccess clears the old rows
        // when that page arrives, not now, so the current rows stay visible until then.
        mGridView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        ProblemListControl.getProblemList(this, accept, uguid, String.valueOf(mCurrentPage), handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size belong to the footer cell, so clicks there are
        // ignored.
        if (mAdapter.getDataSize() > position) {
            AnswerBean item = mAdapter.getItem(position);
            if (item != null) {
                Intent intent = new Intent(this, AnswerQuestion.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }

    /**
     * 设置下拉刷新状态-正在加载
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 设置下拉刷新状态-加载完成
     */
    public void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * 接收加载ListView数据
     */
    protected void executeOnLoadDataSuccess(List<AnswerBean> data) {
        // Decides the footer state from the page size. With page 1 and 7 rows, fewer than 10 means
        // STATE_NO_MORE. With page 2 and 7 rows, the state stays STATE_LOAD_MORE, and only an
        // empty page 3 sets STATE_NO_MORE.
        int state = ListBaseAdapter.STATE_LOAD_MORE;
        if (data == null) {
            data = new ArrayList<AnswerBean>();
        }
        // The first page replaces whatever is shown, including rows left from an earlier filter or
        // refresh.
        if (mCurrentPage == 1 && mGridView != null) {
            mAdapter.clear();
        }

        // No rows at all, old or new: the grid container is hidden and the adapter shows its empty
        // item.
        if ((mAdapter.getCount() + data.size()) == 0) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            state = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (data.size() == 0
                || (data.size() < 10 && mCurrentPage == 1)) {
            // A null list was turned into an empty one above, so it also ends paging here.
            state = ListBaseAdapter.STATE_NO_MORE;
            mAdapter.notifyDataSetChanged();
        }

        mAdapter.setState(state);
        mAdapter.addData(data);
        if (mAdapter.getCount() == 1 && !needShowEmptyNoData()) {
            mAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 接受完成ListView数据 更新UI
     */
    protected void executeOnLoadFinish() {
        // Runs only after a non-null page. It releases the swipe gesture and mState, shows the
        // grid again (a filter change may have hidden it) and hides the loading view.
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // 隐藏加载布局
        mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
        // Moves mCurrentPage to the next page number. For example, after page 1 arrives it becomes
        // 2, which the next scroll to the end requests.
        mCurrentPage++;
    }

    /**
     * 刷新消息列表
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action makes the list reload from page 1 with the current
            // filters, for example after a question is published.
            if (intent.getAction().equals("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_DATA_CHANGE")) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mCurrentPage = 1;
                mState = STATE_NONE;
                mAdapter.clear();
                ProblemListControl.getProblemList(ProblemListActivity.this, accept, uguid, String.valueOf(mCurrentPage), handler);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ask_teacher_main;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initRes. Without it the receiver would leak after this
        // screen is destroyed.
        this.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * 删除问答
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                   long id) {
        // Deleting is offered only while the "my questions" filter is active, because uguid is
        // blank for all questions.
        if (StringUtils.notBlank(uguid)) {
            // 删除
            DialogUtils.deleteAlert(this, getString(R.string.dialog_alert_delete_question),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is captured when the long-press happens and read only
                            // when the delete is confirmed.
                            AnswerBean item = mAdapter.getData().get(position);
                            if (item != null) {
                                // 删除问答
                                ProblemListControl.deleteProblem(ProblemListActivity.this, uguid, item.getQguid(),
                                        new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                try {
                                                    DialogUtils.baseDialog.dismiss();

                                                    // mCurrentPage is one past the last page loaded. For
                                                    // example, after pages 1 and 2 it is 3, so pageIndex
                                                    // 2 names the last cached page.
                                                    int pageIndex = mCurrentPage - 1;
                                                    String str = Des3.decode(new String(responseBody));
                                                    ServerData object = JSON.parseObject(str, ServerData.class);

                                                    // 请求成功
                                                    if (object.isStatus()
                                                            && object.getCode() == 200) {
                                                        // 重新请求数据
                                                        ProblemListControl.clearQuestionCache(accept, uguid, String
                                                                .valueOf(pageIndex));

                                                        // Clears the grid and reloads page 1 from the
                                                        // server, so the deleted question is gone from the
                                                        // view.
                                                        mAdapter.clear();
                                                        mCurrentPage = 1;
                                                        ProblemListControl.getProblemList(ProblemListActivity.this, accept, uguid, String
                                                                .valueOf(mCurrentPage), handler);

                                                    } else {
                                                        T.showTips(
                                                                ProblemListActivity.this,
                                                                R.drawable.tips_failure,
                                                                "删除失败！");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    T.showTips(
                                                            ProblemListActivity.this,
                                                            R.drawable.tips_failure,
                                                            "解析Json错误！");
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers,
                                                                  byte[] responseBody, Throwable error) {
                                            }
                                        });
                            }
                        }
                    });
        }
        // Returns true so the long-press is consumed and does not also fire onItemClick, even when
        // delete is not offered.
        return true;
    }

}
