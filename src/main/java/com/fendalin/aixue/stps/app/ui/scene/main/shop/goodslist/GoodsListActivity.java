/*
 * Shows the shop's category list, a paged goods list and the user's credit. initData asks
 * GoodsListControl for categories plus page 1, and every reply comes back through the handler into
 * updateUI, which either builds both adapters or adds a page. Pull-to-refresh, a category tap and
 * scrolling to the goods footer each request a page by category_code and mCurrentPage. mState
 * blocks overlapping requests until executeOnLoadFinish or a null reply sets it back to
 * STATE_NONE, and a broadcast receiver recomputes the shown credit.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.entity.ShopListBean;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.ShopListAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.ShopTypeAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.GridBaseAdapter;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.cart.CartActivity;

import java.util.ArrayList;
import java.util.List;

/**  
 * @title: GoodsListActivity
 * @package: com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist
 * @description: 商城
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	/**
	 * Message ids that GoodsListControl posts to the handler and updateUI switches on: the first
	 * for the initial categories-plus-goods load, the second for every later goods page.
	 */
	public static final int NOTICE_INITLOAD_SHOPDATA_ID = 101;
	public static final int NOTICE_GOODSLIST_SUCCESS_ID = 102;
	private ListView mListView;
	private ShopTypeAdapter mCategoryAdapter;
	private ListView listview_goods_info;
	private ShopListAdapter mGridAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView iv_pay_record;
	private TextView tv_current_credit;
	/**
	 * Page to request next, counting from 1; it is reset to 1 before a first load or refresh and
	 * raised by one in executeOnLoadFinish after each page that arrives.
	 */
	private int mCurrentPage = 1;
	/**
	 * Category sent with every goods-page request; it stays null until the first load brings
	 * goods, then follows the first goods item or the tapped category.
	 */
	private String category_code = null;
	// 状态：无，刷新，加载更多，无更多结果，未加载
	public static int mState = GoodsListActivity.STATE_NONE;
	/**
	 * Because mState is static, every instance of this activity shares it; this class moves it
	 * only among STATE_NONE, STATE_REFRESH and STATE_LOADMORE.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;// 正在点击尚未出现结果，防止过快点击事件发生

	@Override
	public void findViewId() {
		iv_pay_record = (ImageView) findViewById(R.id.iv_pay_record);
		tv_current_credit = (TextView) findViewById(R.id.tv_current_credit);
		mListView = (ListView) findViewById(R.id.listview_goods_type);
		listview_goods_info = (ListView) findViewById(R.id.listview_goods_info);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		// 根据屏幕尺寸以及密度自适应
		mst.adjustView(findViewById(R.id.ll_shop_main), true);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shop_main;
	}

	@Override
	public void initRes() {
		//注册广播接收器
		IntentFilter filter = new IntentFilter("com.fendalin.aixue.stps.app.ui.shopping.UPDATE_USER_CREDIT");
		// onDestroy unregisters this same receiver object, so the two calls stay paired.
		registerReceiver(updateCredit, filter);
	}
	
	@Override
	public void setListener() {
		// view
		findViewById(R.id.iv_shopping_cart).setOnClickListener(this);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		iv_pay_record.setOnClickListener(this);
		// swiperefresh
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		listview_goods_info.setOnScrollListener(this);
		mListView.setOnItemClickListener(onItemTypeClick);
	}

	@Override
	public void initData() {
		mCurrentPage = 1;
		GoodsListControl.getCategoryOrGoods(this, appContext.getUserBean().getUguid(),
				String.valueOf(mCurrentPage), handler);
	}

	@Override
	protected void updateUI(Message handlerMsg) {
		switch (handlerMsg.what) {
		case NOTICE_INITLOAD_SHOPDATA_ID: // 初始化商城分类数据
			// A null bean, from a blank or failed reply with nothing cached, leaves both lists
			// without adapters.
			ShopListBean goodsBeans = (ShopListBean) handlerMsg.obj;
			if (goodsBeans != null) {
				tv_current_credit.setText(goodsBeans.getUsr_credit());
				//商城分类
				mCategoryAdapter = new ShopTypeAdapter(GoodsListActivity.this, goodsBeans.getCategoryBeans());
				mListView.setAdapter(mCategoryAdapter);
				//商品列表
				mGridAdapter = new ShopListAdapter(GoodsListActivity.this);
				// Page 1 of the first category: set the list state and page like any other page,
				// so that scrolling to the end loads page 2.
				executeOnLoadDataSuccess(goodsBeans.getGoodsBeans());
				listview_goods_info.setAdapter(mGridAdapter);
				// The first goods item decides which category later refreshes and load-more
				// requests ask for; with no goods, category_code keeps its old value.
				List<ShopGoodsBean> firstGoods = goodsBeans.getGoodsBeans();
				if (firstGoods != null && !firstGoods.isEmpty())
					category_code = firstGoods.get(0).getCategory_code();
				// Page 1 is done, so mCurrentPage becomes 2.
				executeOnLoadFinish();
			}
			break;
		case NOTICE_GOODSLIST_SUCCESS_ID: // 查询到商品列表成功数据
			ShopListBean ret0 = (ShopListBean) handlerMsg.obj;
			// Only a non-null result advances the page; a null one (no reply and no cache) still
			// ends the refresh or load, so the next pull or scroll can try again.
			if (ret0 != null) {
				// mCurrentPage is still the page just requested, so page 1 after a refresh
				// replaces the list and later pages are added to it.
				executeOnLoadDataSuccess(ret0.getGoodsBeans());
				executeOnLoadFinish();
			} else {
				setSwipeRefreshLoadedState();
				mState = STATE_NONE;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_shopping_cart:
				CartActivity.openGridView(this, 1);
				break;
			case R.id.iv_pay_record:			
				CartActivity.openGridView(this, 2);
				break;
			case R.id.iv_title_back:
				finish();
				break;
			default:
				T.showToast(this, getString(R.string.error_net_found_respone_ids));
				break;
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(updateCredit);
		super.onDestroy();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mGridAdapter == null || mGridAdapter.getCount() == 0)
			return;
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH)
			return;
		boolean scrollEnd = false;
		try {
			// The list is at its end when the footer view's position equals the last visible
			// position, e.g. footer at position 20 and last visible position 20.
			if (view.getPositionForView(mGridAdapter.getFooterView()) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}
		if (mState == STATE_NONE && scrollEnd) {
			// 底部可加载更多或上次加载失败时继续加载
			if (mGridAdapter.getState() == GridBaseAdapter.STATE_LOAD_MORE || mGridAdapter.getState() == GridBaseAdapter.STATE_NETWORK_ERROR) { 
				// Set before the request so further scroll events, refreshes and category taps are
				// ignored until the reply arrives.
				mState = STATE_LOADMORE;
				GoodsListControl.getGoodsList(this, appContext.getUserBean().getUguid(),
						category_code, String.valueOf(mCurrentPage), handler);
				mGridAdapter.setFooterViewLoading();
			} 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onRefresh() {
		if (mState == STATE_REFRESH || mState == STATE_LOADMORE)
			return;
		// 设置顶部正在刷新
		listview_goods_info.setSelection(0);
		setSwipeRefreshLoadingState();
		// Refresh restarts at page 1, so the reply replaces the list instead of adding to it.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		GoodsListControl.getGoodsList(this, appContext.getUserBean().getUguid(),
				category_code, String.valueOf(mCurrentPage), handler);
	}

	/**
	 * 设置顶部加载中标志
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 设置顶部加载完毕标志
	 */
	public void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/** 用户积分更新接收器 */
	private BroadcastReceiver updateCredit = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.fendalin.aixue.stps.app.ui.shopping.UPDATE_USER_CREDIT".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				String user_credit = bundle.getString("user_credit");
				int usedCredit;
				try {
					// A missing extra reaches parseInt as null and, like non-numeric text, throws
					// NumberFormatException, leaving the shown credit unchanged.
					usedCredit = Integer.parseInt(user_credit);
				} catch (NumberFormatException e) {
					return;
				}
				// The extra is the credit spent, taken from the user bean's credit: a credit of
				// 500 and user_credit "120" show 380.
				String currentCredit = String.valueOf(appContext.getUserBean().getCredit() - usedCredit);
				tv_current_credit.setText(currentCredit);
			}
		}
	};

	/** 商城分类列表选择事件 */
	private AdapterView.OnItemClickListener onItemTypeClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap while a load-more is running is ignored, so the late page is not shown under
			// the new category.
			if (mState == STATE_LOADMORE)
				return;
			// 解决分类listview单选效果
			mCategoryAdapter.setClickPosition(position);
			// onRefresh fetches page 1 of this category; if a refresh is already running it
			// returns, though the selection and category_code have already changed.
			category_code = mCategoryAdapter.getItem(position).getCategory_code();
			onRefresh();
		}
	};

	/**
	 * 商品列表数据加载成功后更新列表及底部状态
	 */
	protected void executeOnLoadDataSuccess(List<ShopGoodsBean> data) {
		if (data == null)
			data = new ArrayList<ShopGoodsBean>();

		// Page 1 starts a fresh list: old goods are cleared, or the adapter is created if the
		// first load never built it.
		if (mCurrentPage == 1 && listview_goods_info != null) {
			if (mGridAdapter != null) {
				mGridAdapter.clear();
			} else {
				mGridAdapter = new ShopListAdapter(GoodsListActivity.this);
			}
		}
		int adapterState;
		// Nothing at all gives STATE_EMPTY_ITEM; an empty page, or fewer than 10 goods on page 1,
		// gives STATE_NO_MORE; otherwise STATE_LOAD_MORE. Page 1 with 7 goods ends paging, page 1
		// with 10 allows page 2, and page 2 with 3 still allows page 3.
		if ((mGridAdapter.getCount() + data.size()) == 0) { //无数据
			adapterState = GridBaseAdapter.STATE_EMPTY_ITEM;
		} else if (data.size() == 0 || (data.size() < 10 && mCurrentPage == 1)) {	
			// 无更多数据
			adapterState = GridBaseAdapter.STATE_NO_MORE;
			mGridAdapter.notifyDataSetChanged();
		} else {	// 加载更多
			adapterState = GridBaseAdapter.STATE_LOAD_MORE;
		}

		mGridAdapter.setState(adapterState);
		mGridAdapter.addData(data);
		// needShowEmptyNoData returns true here, so this branch runs only in a subclass that
		// overrides it to return false.
		if (mGridAdapter.getCount() == 1 && !needShowEmptyNoData()) {
			mGridAdapter.setState(GridBaseAdapter.STATE_EMPTY_ITEM);
			mGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收尾工作
	 */
	protected void executeOnLoadFinish() {
		// Re-enables pull-to-refresh, clears mState so new requests may start, and moves on to the
		// next page.
		setSwipeRefreshLoadedState();
		mState = STATE_NONE;
		mCurrentPage++;
	}

	protected boolean needShowEmptyNoData() {
		return true;
	}

}
