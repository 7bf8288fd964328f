/*
 * Shows the signed-in user's notices as a paged list, with pull-to-refresh and load-more on
 * scroll. Every fetch goes through ListMessageControl.getNoticeList with the page number and
 * mState. The result comes back as a NOTICE_LIST_MSG_ID message to updateUI. A non-null page is
 * merged into the adapter and mCurrentPage advances; a null page resets the swipe layout and shows
 * an error in the load view. mState guards against overlapping requests: onRefresh and
 * onScrollStateChanged set it before sending, and updateUI sets it back to STATE_NONE.
 */
package com.fendalin.aixue.stps.app.ui.message;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MessageBean;
import com.fendalin.aixue.stps.app.entity.MessageList;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.ui.adapter.MessageAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.util.ArrayList;
import java.util.List;

/**
* 类描述：信息列表界面
*/
public class ListMessage extends BaseActivity implements
																						AdapterView.OnItemClickListener,
																						SwipeRefreshLayout.OnRefreshListener,
																						AbsListView.OnScrollListener,
																						View.OnClickListener{

	public static final int NOTICE_LIST_MSG_ID = 101;

	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;
	
	/**
	 * Static, so every instance of this screen shares one value. It is set to STATE_REFRESH or
	 * STATE_LOADMORE when a request is sent, and back to STATE_NONE when updateUI gets the result.
	 */
	public static int mState = STATE_NONE;
	/**
	 * Next page to request. A refresh resets it to 1 and each loaded page increments it, so once
	 * page 1 has arrived a load-more asks for page 2.
	 */
	private int mCurrentPage = 1;

	private ListView mListView;
	private LoadView mLoadView;
	private ImageView iv_close;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected MessageAdapter mListAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_list_message;
	}

	@Override
	public void initRes() {
	}

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.rl_listmessage),true);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		mLoadView = (LoadView) findViewById(R.id.error_layout);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		// Tapping the load view retries from page 1 as a refresh.
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				ListMessageControl.getNoticeList(ListMessage.this,appContext.getUserBean().getUguid(), mCurrentPage, mState, handler);
			}
		});
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mListView = (ListView) findViewById(R.id.listview);
		mListAdapter = new MessageAdapter(this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void setListener() {
		iv_close.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
																	R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mListView.setOnScrollListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		// mCurrentPage starts at 1, so the first request is for the first page.
		ListMessageControl.getNoticeList(this,appContext.getUserBean().getUguid(), mCurrentPage, mState, handler);
	}
	
	@Override
	protected void updateUI(Message msg) {
		if (msg.what == NOTICE_LIST_MSG_ID) {
			MessageList list = (MessageList) msg.obj;
			// A null list means neither the server nor the cache had this page. The load view
			// changes, the swipe layout and mState are reset, and mCurrentPage keeps its value.
			if (list != null) {
				executeOnLoadDataSuccess(list.getList());
				executeOnLoadFinish();//在数据加载完成之后，置为可再次加载数据
			}else {
				setSwipeRefreshLoadedState();
				mState = STATE_NONE;
				// With a connection, the null page is shown as no data; without one, it is shown
				// as a network error.
				if (SystemInfo.isNetworkConnected()) {
					mLoadView.setErrorType(LoadView.NODATA);
				}else {
					mLoadView.setErrorType(LoadView.NETWORK_ERROR);
				}
			}
		}
	}
	
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows at or past the data size, such as the footer row, do nothing.
		if (mListAdapter.getDataSize()>position) {
			MessageBean bean = mListAdapter.getData().get(position);
			if (bean!=null) {
				// The row is marked as read before LookMessage opens. The code is passed under the
				// key msg_code, the same key LookMessage reads in initRes.
				mListAdapter.setIsReader(position);
				Intent intent = new Intent(this,LookMessage.class);
				intent.putExtra("msg_code", bean.getMsg_code());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// Ignores the gesture while a refresh or a load-more is already in flight.
		if (mState == STATE_REFRESH)
			return;
		// A pull during a load-more only stops the spinner the gesture started; the load-more
		// carries on.
		if (mState == STATE_LOADMORE) {
			setSwipeRefreshLoadedState();
			return;
		}
		// 设置顶部正在刷新
		mListView.setSelection(0);
		setSwipeRefreshLoadingState();
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		
		//请求通知列表
		ListMessageControl.getNoticeList(this, appContext.getUserBean().getUguid(), mCurrentPage, mState, handler);
	}
	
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

	protected boolean needShowEmptyNoData() {
		return true;
	}

	protected void executeOnLoadDataSuccess(List<MessageBean> data) {
		if (data == null) {
			data = new ArrayList<MessageBean>();
		}

		// A first page replaces whatever the adapter holds, so a refresh drops the pages loaded
		// earlier.
		if (mCurrentPage == 1 && mListView!=null) {
			mListAdapter.clear();
		}
		
		// 适配器状态：0 空，1 可加载更多，2 没有更多
		int adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
		// The adapter state is chosen from the new rows. No rows at all gives the empty state; an
		// empty page, or a first page under 10 rows, gives no-more; anything else gives load-more.
		// For example, a first page of 7 gives no-more and one of 10 gives load-more. A later page
		// of 3 still gives load-more, so the next scroll asks once more, and an empty reply then
		// ends the list.
		if ((mListAdapter.getCount() + data.size()) == 0) {
			adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
		} else if (data.size() == 0 || (data.size() < 10 && mCurrentPage == 1)) {
			adapterState = ListBaseAdapter.STATE_NO_MORE;
			mListAdapter.notifyDataSetChanged();
		} else {
			adapterState = ListBaseAdapter.STATE_LOAD_MORE;
		}
		mListAdapter.setState(adapterState);
		mListAdapter.addData(data);
		// needShowEmptyNoData returns true here, so this branch runs only in a subclass that
		// overrides it to return false.
		if (mListAdapter.getCount() == 1 && !needShowEmptyNoData()) {
			mListAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = STATE_NONE;
		mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
		mCurrentPage++;
	}

	/**
	 * A load-more starts only when idle, the footer is the last visible row, and the adapter state
	 * is 1 or 5. mState is set before the request, so further scroll events are ignored until
	 * the result arrives.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListAdapter == null || mListAdapter.getCount() == 0) {
			return;
		}
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return;
		}
		// 判断是否滚动到底部
		boolean scrollEnd = false;
		try {
			// The footer counts as reached when its position equals the last visible position. Any
			// exception from this lookup counts as not reached, so no request starts.
			if (view.getPositionForView(mListAdapter.getFooterView()) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}
		if (mState == STATE_NONE && scrollEnd) {
			if (mListAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mListAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
				mState = STATE_LOADMORE;
				ListMessageControl.getNoticeList(this,appContext.getUserBean().getUguid(), mCurrentPage, mState, handler);
				mListAdapter.setFooterViewLoading();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
