/*
 * Two-list article browser: one ListView holds categories, the other holds articles paged in from
 * the server through ExploreFindControl. initData asks for categories, and their reply, handled in
 * updateUI, requests page mCurrPage of the first category and installs the category adapter. Each
 * article reply is appended by executeOnLoadDataSuccess, and executeOnLoadFinish then advances
 * mCurrPage. Scrolling to the footer requests the next page, while a category tap or refresh
 * starts again at page 1. setListener uses mListViewType, so findViewId must run first.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.explore;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ArticleBean;
import com.fendalin.aixue.stps.app.entity.ArticleBeanList;
import com.fendalin.aixue.stps.app.entity.ArticleCategoryBean;
import com.fendalin.aixue.stps.app.entity.ArticleCategoryList;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.GridBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExploreFindActivity extends BaseActivity implements AbsListView.OnScrollListener {
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;
	/**
	 * Static, so shared by every instance of this activity. STATE_LOADMORE blocks further page
	 * requests until a reply to the article request resets it to STATE_NONE.
	 */
	public static int mState = STATE_NONE;
	/**
	 * Message codes that ExploreFindControl posts to handler and updateUI switches on. Both are
	 * also sent for cache fallbacks, so obj may be null.
	 */
	public static final int REQUEST_CATEGORY_LIST_SUCCESS = 101;
	public static final int REQUEST_ARTICLE_LIST_SUCCESS = 102;
	private ListView mListViewType;
	private ListView mListViewArticle;
	private ArticleListAdapter mAdapter;
	private ArticleCategoryAdapter mCategoryAdapter;
	/**
	 * 1-based number of the next page to request. It is reset to 1 for a new category or refresh,
	 * and incremented after each reply with a non-null list.
	 */
	private int mCurrPage = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_left:
				finish();
				break;
			case R.id.iv_actionbar_refresh:
				// Refresh restarts at page 1 for the selected category. It needs mCategoryAdapter,
				// which exists only after categories have arrived; until then it asks for them again.
				if (mCategoryAdapter == null) {
					initData();
					break;
				}
				mCurrPage = 1;
				mAdapter.clear();
				ExploreFindControl.getArticleList(this, String.valueOf(mCurrPage), "10000",mCategoryAdapter.getItem(mCategoryAdapter.getSelectId()).getCategory_code(), handler);
				break;
		}
	}

	@Override
	public void findViewId(){
		mListViewType = (ListView)findViewById(R.id.listView_type);
		mListViewArticle = (ListView)findViewById(R.id.listView_article);

		// The article adapter exists from findViewId on, unlike mCategoryAdapter, which waits for
		// the category reply.
		mAdapter = new ArticleListAdapter(this);
		mListViewArticle.setAdapter(mAdapter);
		mListViewArticle.setOnScrollListener(this);
	}

	@Override
	public void setListener(){
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		findViewById(R.id.iv_actionbar_refresh).setOnClickListener(this);
		mListViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null only when the category list is null. Otherwise the articles
				// are cleared, paging restarts at 1 and the tapped row is highlighted before its
				// articles are requested.
				ArticleCategoryBean categoryBean = mCategoryAdapter.getItem(position);
				if(categoryBean!=null){
					mAdapter.clear();
					mCurrPage = 1;
					mCategoryAdapter.setSelectId(position);
					ExploreFindControl.getArticleList(ExploreFindActivity.this,String.valueOf(mCurrPage), "10000",categoryBean.getCategory_code(), handler);
				}
			}
		});
	}

	@Override
	public void initRes(){}

	@Override
	public void initData(){
		ExploreFindControl.getArticleCategory(this, "10000", handler);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_explore_find;
	}

	@Override
	protected void addAppUserOperation() {}

	@Override
	protected void updateUI(Message message) {
		switch (message.what) {
			case REQUEST_CATEGORY_LIST_SUCCESS:{
				ArticleCategoryList categoryList = (ArticleCategoryList)message.obj;
				if (categoryList != null && !categoryList.getList().isEmpty()) {
					// Requests the first category's articles, matching the adapter's default
					// selectId of 0. An empty category list is skipped.
					ExploreFindControl.getArticleList(ExploreFindActivity.this,String.valueOf(mCurrPage), "10000",categoryList.getList().get(0).getCategory_code(), handler);
					// From here on, refresh and scroll paging take the category code from the
					// adapter's selected row, which starts at 0, the same category just requested.
					mCategoryAdapter =new ArticleCategoryAdapter(this,categoryList.getList());
					mListViewType.setAdapter(mCategoryAdapter);
				}
				break;
			}
			case REQUEST_ARTICLE_LIST_SUCCESS:{
				ArticleBeanList articleList = (ArticleBeanList) message.obj;
				// A null list, which ExploreFindControl sends when nothing is cached, leaves the
				// articles and mCurrPage unchanged. mState is still reset, so scrolling can
				// request again.
				if (articleList != null) {
					executeOnLoadDataSuccess(articleList.getList());
					executeOnLoadFinish();
				}
				mState = STATE_NONE;
				break;
			}
		}
	}

	/**
	 * 是否需要显示加载数据为空的提示
	 */
	protected boolean needShowEmptyNoData() {
		return true;
	}

	/**
	 * Chooses the footer state before appending, and page 1 first clears old rows. With 0 rows and
	 * 0 new items the state is STATE_EMPTY_ITEM. No new items, or fewer than 10 on page 1 (say 4),
	 * gives STATE_NO_MORE. Otherwise the state is STATE_LOAD_MORE, for example with 10 items on
	 * page 1 or 3 on page 2, and that lets onScrollStateChanged ask for the next page.
	 */
	protected void executeOnLoadDataSuccess(List<ArticleBean> datas) {

		if (datas == null) {
			datas = new ArrayList<>();
		}
		if (mCurrPage == 1 && mListViewArticle != null) {
			mAdapter.clear();
		}
		int adapterState;
		if ((mAdapter.getCount() + datas.size()) == 0) {
			adapterState = GridBaseAdapter.STATE_EMPTY_ITEM;
		} else if (datas.size() == 0 || (datas.size() < 10 && mCurrPage == 1)) {
			adapterState = GridBaseAdapter.STATE_NO_MORE;
			mAdapter.notifyDataSetChanged();
		} else {
			adapterState = GridBaseAdapter.STATE_LOAD_MORE;
		}
		mAdapter.setState(adapterState);
		mAdapter.addData(datas);
		// Runs only if a subclass overrides needShowEmptyNoData to return false, since this class
		// returns true.
		if (mAdapter.getCount() == 1 && !needShowEmptyNoData()) {
			mAdapter.setState(GridBaseAdapter.STATE_EMPTY_ITEM);
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void executeOnLoadFinish() {
		// mCurrPage advances even when the reply held no items.
		mState = STATE_NONE;
		mCurrPage++;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing is requested while the adapter has no rows, or while a request is marked in
		// flight by STATE_LOADMORE or STATE_REFRESH.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return;
		}
		boolean scrollEnd = false;
		// The end counts as reached when the footer's list position equals the last visible
		// position; any exception from the lookup counts as not at the end.
		try {
			if (view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition()){
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}

		// A page is requested only when the adapter's state allows more: STATE_LOAD_MORE, or a
		// retry after STATE_NETWORK_ERROR. mState is set first, so further scroll events wait for
		// the reply.
		if (mState == STATE_NONE && scrollEnd && (mAdapter.getState() == GridBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == GridBaseAdapter.STATE_NETWORK_ERROR)) {
			mState = STATE_LOADMORE;
			ExploreFindControl.getArticleList(ExploreFindActivity.this,String.valueOf(mCurrPage), "10000",mCategoryAdapter.getItem(mCategoryAdapter.getSelectId()).getCategory_code(), handler);
			mAdapter.setFooterViewLoading();
		}
	}
}
