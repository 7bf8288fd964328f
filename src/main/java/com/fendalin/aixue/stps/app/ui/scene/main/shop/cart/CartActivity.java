/*
 * Shows either the user's shop cart or their purchase records in one grid, chosen by the "state"
 * extra (1 cart, 2 records) that initRes reads; findViewId depends on that value, so initRes has
 * to run before it. Pages are requested through CartActivityControl, whose replies come back to
 * updateUI by message id; each reply fills the adapter, sets its footer state, and then
 * executeOnLoadFinish clears mState and advances mCurrentPage. A pull-to-refresh resets the page
 * to 1, and scrolling to the footer requests the next page. In cart mode, totalCredit is kept in
 * step by page replies, item removals and credit broadcasts, and the pay button checks it against
 * the user's balance.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopCartList;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.entity.ShopPayRecordBean;
import com.fendalin.aixue.stps.app.entity.ShopPayRecordList;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.adapter.ShopCartAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.ShopRecordAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.orderdetail.PayRecord;
import com.fendalin.aixue.stps.app.ui.user.bindphone.BindPhone;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 查看购物车和已购买记录
 */
public class CartActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    /**
     * Message ids that updateUI switches on; CartActivityControl posts them with the loaded list
     * or the removal result.
     */
    public static final int NOTICE_PAYRECORDS_SUCCESS_ID = 101;
    public static final int NOTICE_GOODSCART_SUCCESS_ID = 102;
    public static final int NOTICE_REMOVE_GOODS_STATE_ID = 103;
    /**
     * Current load phase, one of the STATE_ values, read by onRefresh and onScrollStateChanged to
     * block overlapping requests. It is static, so it is shared by every instance of this class
     * within the process.
     */
    public static int mState;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;

    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;

    private ImageView iv_shop_title;
    private GridView mCommonGridView;
    private RelativeLayout rl_shop_cart, rl_shop_record;
    private ShopCartAdapter mCartAdapter;
    private ShopRecordAdapter mRecordAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_spend_credit, tv_sure_pay;

    /**
     * Display mode: 1 is the cart and 2 is the purchase records. It is overwritten in initRes from
     * the "state" extra.
     */
    private int mCurrentState = 1;
    /**
     * mCurrentPage is the next page to request; it is reset to 1 on refresh and raised after every
     * reply. mCurrGoodsNum is the summed item quantity, and totalCredit is the running cart cost.
     */
    private int mCurrentPage = 1, mCurrGoodsNum = 0, totalCredit = 0;

    /**
     * Only the state values 1 and 2 are handled by findViewId and initData.
     */
    public static void openGridView(Context context, int state) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_pay_fragment;
    }

    @Override
    public void initRes() {
        // getExtras() is not checked for null, so the activity must be started with the "state"
        // extra, as openGridView does.
        mCurrentState = getIntent().getExtras().getInt("state");
        // Paired with unregisterReceiver in onDestroy; the broadcast adjusts totalCredit while the
        // cart is open.
        registerReceiver(receiver, new IntentFilter("com.fendalin.aixue.stps.app.ui.shopping.ADD_MINUS_CREDIT"));
    }

    /**
     * Sums goods_num over the list. For example, quantities "2" and "1" give 3. A null list gives
     * 0, and any non-numeric quantity resets the whole count to 0.
     */
    private void initGoodsNum(List<ShopGoodsBean> beans) {
        try {
            mCurrGoodsNum = 0;
            if (beans != null) {
                for (int i = 0; i < beans.size(); i++) {
                    mCurrGoodsNum += Integer.valueOf(beans.get(i).getGoods_num());
                }
            } else {
                mCurrGoodsNum = 0;
            }
        } catch (NumberFormatException e) {
            mCurrGoodsNum = 0;
            e.printStackTrace();
        }
    }

    @Override
    public void findViewId() {
        iv_shop_title = (ImageView) findViewById(R.id.iv_title_payshop);

        // Only the chosen layout is made visible, and the shared grid and refresh fields point
        // into it.
        if (mCurrentState == 1) {
            rl_shop_cart = (RelativeLayout) findViewById(R.id.relativeLayout_cart_layout);
            rl_shop_cart.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rl_shop_cart.findViewById(R.id.swiperefreshlayout_02);
            mCommonGridView = (GridView) rl_shop_cart.findViewById(R.id.gridview_cart_goods_info);
        } else if (mCurrentState == 2) {
            rl_shop_record = (RelativeLayout) findViewById(R.id.relativeLayout_record_layout);
            rl_shop_record.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rl_shop_record.findViewById(R.id.swiperefreshlayout_01);
            mCommonGridView = (GridView) rl_shop_record.findViewById(R.id.gridview_goods_info);
        }

        tv_spend_credit = (TextView) findViewById(R.id.tv_spend_credit);
        tv_sure_pay = (TextView) findViewById(R.id.tv_sure_pay);

        // Only cart mode creates mCartAdapter and only record mode creates mRecordAdapter, so each
        // mode touches just its own adapter.
        if (mCurrentState == 1) {
            mCartAdapter = new ShopCartAdapter(this, handler);
            mCommonGridView.setAdapter(mCartAdapter);
        } else if (mCurrentState == 2) {
            // Record mode swaps the title image, hides the pay button and opens order details on
            // item taps.
            iv_shop_title.setImageResource(R.drawable.title_shop_pay_record);
            tv_sure_pay.setVisibility(View.GONE);
            mRecordAdapter = new ShopRecordAdapter(this);
            mCommonGridView.setAdapter(mRecordAdapter);
            mCommonGridView.setOnItemClickListener(onItemClickListener);
        }

        mst.adjustView(this.findViewById(R.id.rl_shop_pay), true);
    }

    @Override
    public void setListener() {
        // Uses the views found in findViewId, so it must run after it.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        findViewById(R.id.frameLayout_close).setOnClickListener(this);
        tv_sure_pay.setOnClickListener(this);
        mCommonGridView.setOnScrollListener(this);
    }

    @Override
    public void initData() {
        // Requests page 1 (mCurrentPage's initial value) for the current mode.
        if (mCurrentState == 1) {
            CartActivityControl.getGoodsCart(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
        } else if (mCurrentState == 2) {
            CartActivityControl.getPayRecords(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
        }
    }

    @Override
    protected void updateUI(Message msg) {
        switch (msg.what) {
            case NOTICE_GOODSCART_SUCCESS_ID:
                ShopCartList shopCartList = (ShopCartList) msg.obj;
                // A null reply or an empty goods list both go to the else branch.
                if (shopCartList != null && shopCartList.getGoodsBeans() != null && shopCartList.getGoodsBeans().size() > 0) {
                    List<ShopGoodsBean> cartList = shopCartList.getGoodsBeans();
                    // The cost is reset on the first page and this response's items are added to
                    // it, as credit times quantity per item. For example, 5×2 plus 10×1 gives 20.
                    if (mCurrentPage == 1) {
                        totalCredit = 0;
                    }
                    for (int i = 0; i < cartList.size(); i++) {
                        totalCredit += (Integer.valueOf(cartList.get(i).getGoods_credit()) * Integer.valueOf(cartList.get(i).getGoods_num()));
                    }
                    tv_spend_credit.setText(String.valueOf(totalCredit));
                    // initGoodsNum here counts only this reply's items; onClick recounts from the
                    // adapter's full data before paying.
                    executeOnLoadCartSuccess(shopCartList.getGoodsBeans());
                    initGoodsNum(shopCartList.getGoodsBeans());
                } else {
                    // An empty list still goes through the adapter so its footer state is updated.
                    // Only on the first page is the grid hidden and the empty-cart tip shown.
                    executeOnLoadCartSuccess(null);
                    if (mCurrentPage == 1) {
                        initGoodsNum(null);
                        mCommonGridView.setVisibility(View.GONE);
                        T.showTips(this, R.drawable.tips_error, "你的购物车空空的！");
                    }
                }
                // Runs for both outcomes, so the page number advances even after an empty reply.
                executeOnLoadFinish();
                break;
            case NOTICE_PAYRECORDS_SUCCESS_ID:
                ShopPayRecordList shopPayRecordList = (ShopPayRecordList) msg.obj;
                // Only a null reply takes the empty branch. A non-null reply with no records goes
                // to executeOnLoadRecordsSuccess, which marks the adapter as empty.
                if (shopPayRecordList != null) {
                    executeOnLoadRecordsSuccess(shopPayRecordList.getPayRecordBeans());
                } else {
                    executeOnLoadRecordsSuccess(null);
                    if (mCurrentPage == 1) {
                        mCommonGridView.setVisibility(View.GONE);
                        T.showTips(this, R.drawable.tips_error, "你还没买任何商品！");
                    }
                }
                executeOnLoadFinish();
                break;
            case NOTICE_REMOVE_GOODS_STATE_ID:
                // obj is 1 on success or 0 on failure, and arg1 is the item's adapter position, as
                // posted by httpDeteleGoodsCart.
                int isSuccess = (Integer) msg.obj;
                int position = msg.arg1;
                if (isSuccess == 0) {
                    T.showTips(this, R.drawable.tips_error, "删除商品失败！");
                } else if (isSuccess == 1) {
                    // The cost is subtracted before the item is removed, because both steps look
                    // the item up by position. For example, credit 5 times quantity 2 taken from
                    // 20 leaves 10.
                    totalCredit -= (Integer.valueOf(mCartAdapter.getData().get(position).getGoods_credit()) * Integer.valueOf(mCartAdapter.getData().get(position).getGoods_num()));
                    tv_spend_credit.setText(String.valueOf(totalCredit));
                    mCartAdapter.removeItem(mCartAdapter.getData().get(position));
                    T.showTips(this, R.drawable.tips_success, "删除商品成功！");
                }
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frameLayout_close) {
            finish();
        } else if (id == R.id.tv_sure_pay) { // 确认购物
            // Recount from the adapter's full list, because the count set in updateUI covers only
            // the last reply.
            initGoodsNum(mCartAdapter.getData());
            String uphone = appContext.getUserBean().getUphone();
            // The checks run in order: a valid bound phone number, then at least three units in
            // total, then a positive cost, then a balance of at least that cost. For example,
            // quantities 2 and 1 make 3 and pass the unit check.
            if (StringUtils.notBlank(uphone) && StringUtils.isMobileNum(uphone)) {
                if (mCurrGoodsNum >= 3) {
                    long credit = appContext.getUserBean().getCredit();
                    if (totalCredit > 0) {
                        if (credit >= totalCredit) {
                            // Passes the cart list, mode 1 and the total to PayRecord under
                            // request code 201.
                            Intent intent = new Intent(this, PayRecord.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("record", mCartAdapter.getData());
                            bundle.putInt("state", 1);
                            bundle.putInt("total_credit", totalCredit);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 201);
                            finish();
                        } else {
                            UIDataHelper.lackCredit(this);
                        }
                    } else {
                        T.showTips(this, R.drawable.tips_error, "暂时未发现你的选的物品！");
                    }
                } else {
                    T.showTips(this, R.drawable.tips_error, "一次必须购买三个及以上商品！");
                }
            } else {
                T.showTips(this, R.drawable.tips_error, "购买商品前，请先绑定手机号！");
                startActivity(new Intent(this, BindPhone.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 201 closes this screen when the pay screen reports RESULT_OK.
            case 201:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initRes before the base teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Both branches follow the same steps and differ only in the adapter used and the request
        // sent.
        if (mCurrentState == 1) {
            if (mCartAdapter == null) { // 数据为空的时候，不需要执行下列操作
                return;
            }
            if (mCartAdapter.getCount() == 0) { // 避免数据为空的时候，会显示“点击加载更多”
                return;
            }
            // 正在刷新或加载更多时不再触发
            if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
                return;
            }
            // The list counts as scrolled to the end when the footer view is the last visible
            // item. If looking up the footer's position throws, the list is treated as not at the
            // end.
            boolean isScrollEnd = false;
            try {
                // 最后一个是footerview
                if (absListView.getPositionForView(mCartAdapter.getFooterView()) == absListView.getLastVisiblePosition()) {
                    // footerview为最后可见项，判定为滑到底部
                    isScrollEnd = true;
                }
            } catch (Exception e) {
                isScrollEnd = false;
            }

            // The next page loads only when idle and when the footer shows "load more" or a
            // network error, so an error footer acts as a retry. mState is set first so that
            // further scrolls are ignored until executeOnLoadFinish.
            if (mState == STATE_NONE && isScrollEnd) {
                if (mCartAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mCartAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
                    mState = STATE_LOADMORE;
                    CartActivityControl.getGoodsCart(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
                    mCartAdapter.setFooterViewLoading();
                }
            }
        } else if (mCurrentState == 2) {
            if (mRecordAdapter == null) { // 数据为空的时候，不需要执行下列操作
                return;
            }
            if (mRecordAdapter.getCount() == 0) { // 避免数据为空的时候，会显示“点击加载更多”
                return;
            }
            // 正在刷新或加载更多时不再触发
            if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
                return;
            }
            boolean isScrollEnd = false;
            try {
                // 最后一个是footerview
                if (absListView.getPositionForView(mRecordAdapter.getFooterView()) == absListView.getLastVisiblePosition()) {
                    // footerview为最后可见项，判定为滑到底部
                    isScrollEnd = true;
                }
            } catch (Exception e) {
                isScrollEnd = false;
            }

            if (mState == STATE_NONE && isScrollEnd) {
                if (mRecordAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mRecordAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
                    mState = STATE_LOADMORE;
                    CartActivityControl.getPayRecords(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
                    mRecordAdapter.setFooterViewLoading();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while a refresh or a load-more is already in flight.
        if (mState == STATE_REFRESH) {
            return;
        }
        // During a load-more, the spinner that this pull started is stopped at once and no request
        // is made.
        if (mState == STATE_LOADMORE) {
            setSwipeRefreshLoadedState();
            return;
        }
        // 设置顶部正在刷新
        mCommonGridView.setSelection(0);
        setSwipeRefreshLoadingState();

        // Resetting to page 1 makes the reply clear the adapter and, in cart mode, restart
        // totalCredit.
        mCurrentPage = 1;
        mState = STATE_REFRESH;

        if (mCurrentState == 1) {
            CartActivityControl.getGoodsCart(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
        } else if (mCurrentState == 2) {
            CartActivityControl.getPayRecords(this, appContext.getUserBean().getUguid(), String.valueOf(mCurrentPage), handler);
        }
    }

    /**
     * Refreshing is shown and pulling is disabled until setSwipeRefreshLoadedState turns it back
     * on.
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

    /**
     * Picks the footer state from the new item count. No items at all gives EMPTY_ITEM. An empty
     * reply, or fewer than 10 items on page 1, gives NO_MORE; for example, 7 items on page 1 ends
     * paging. Anything else gives LOAD_MORE; for example, 10 items on page 1 allows another page.
     */
    protected void executeOnLoadCartSuccess(List<ShopGoodsBean> statusList) {
        if (statusList == null) {
            statusList = new ArrayList<ShopGoodsBean>();
        }
        // 如果是第一页，则清除已有数据
        if (mCurrentPage == 1 && mCommonGridView != null) {
            mCartAdapter.clear();
        }

        int adapterState;
        if ((mCartAdapter.getCount() + statusList.size()) == 0) {
            adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (statusList.size() == 0 || (statusList.size() < 10 && mCurrentPage == 1)) {
            adapterState = ListBaseAdapter.STATE_NO_MORE;
            mCartAdapter.notifyDataSetChanged();
        } else {
            adapterState = ListBaseAdapter.STATE_LOAD_MORE;
        }
        mCartAdapter.setState(adapterState);
        mCartAdapter.addData(statusList);

        // needShowEmptyNoData returns true in this class, so this block keeps the state set above
        // unless a subclass overrides it.
        if (mCartAdapter.getCount() == 1) {
            // 不进行进行ListView滚动到底部的时候就不会“加载更多...”了
            if (!needShowEmptyNoData()) {
                mCartAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
                mCartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as executeOnLoadCartSuccess for records, but a first page under 12 items ends paging.
     * For example, 11 items give NO_MORE and 12 give LOAD_MORE.
     */
    protected void executeOnLoadRecordsSuccess(List<ShopPayRecordBean> statusList) {
        if (statusList == null) {
            statusList = new ArrayList<ShopPayRecordBean>();
        }
        // 如果是第一页，则清除已有数据
        if (mCurrentPage == 1 && mCommonGridView != null) {
            mRecordAdapter.clear();
        }

        int adapterState;
        if ((mRecordAdapter.getCount() + statusList.size()) == 0) {
            adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (statusList.size() == 0 || (statusList.size() < 12 && mCurrentPage == 1)) {
            adapterState = ListBaseAdapter.STATE_NO_MORE;
            mRecordAdapter.notifyDataSetChanged();
        } else {
            adapterState = ListBaseAdapter.STATE_LOAD_MORE;
        }
        mRecordAdapter.setState(adapterState);
        mRecordAdapter.addData(statusList);

        if (mRecordAdapter.getCount() == 1) {
            // 不进行进行ListView滚动到底部的时候就不会“加载更多...”了
            if (!needShowEmptyNoData()) {
                mRecordAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
                mRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after every cart or records reply. It re-enables pulling, returns mState to idle and
     * moves to the next page.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        mCurrentPage++;
    }

    // 是否需要在当有0条数据的时候就显示“没有数据”的UI
    protected boolean needShowEmptyNoData() {
        return true;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Adds the "credit" extra to the running cost; a negative value lowers it. For
            // example, a total of 20 and a credit of -5 show 15.
            if (intent.getAction().equals("com.fendalin.aixue.stps.app.ui.shopping.ADD_MINUS_CREDIT")) {
                int credit = intent.getExtras().getInt("credit");
                totalCredit += credit;
                tv_spend_credit.setText(String.valueOf(totalCredit));
            }
        }

    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
            // Taps whose position is not below the data size are ignored. A tapped record opens
            // PayRecord in mode 2 with its order code.
            if (mRecordAdapter.getDataSize() > position) {
                ShopPayRecordBean recordBean = mRecordAdapter.getItem(position);
                if (recordBean != null) {
                    Intent intent = new Intent(CartActivity.this, PayRecord.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", 2);
                    bundle.putString("orders_code", recordBean.getOrders_code());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };
}
