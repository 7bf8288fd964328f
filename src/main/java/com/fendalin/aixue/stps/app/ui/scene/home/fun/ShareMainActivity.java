/*
 * Shows a waterfall list of shared posts fetched page by page from the server, with
 * pull-to-refresh, load-more, an all/mine filter, a help dialog and a button to publish a new
 * post. Every reload path ends in loadShareData with the current page and type: first load,
 * pull-down, retry tap, refresh button, filter change, update broadcast and return from
 * publishing. The flags isFresh and isLoadMore are set by the caller before the request. They tell
 * the shared callback whether to clear the old items first and which list spinner to stop. page
 * and type are shared state: page goes back to 1 for every full reload and moves forward only on
 * load-more.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.fun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.FunBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.huewu.pla.lib.WaterFallListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：分享主界面
 */
public class ShareMainActivity extends BaseActivity implements View.OnClickListener,
		WaterFallListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
	private RelativeLayout mainLayout;
	private ImageView iv_title_back; // 返回
	private ImageView iv_title_refresh; // 刷新
	private ImageView iv_bottom_write; // 分享
	private TextView tv_show_type; // 显示类型
	private RelativeLayout rl_filter_view; // 弹出框
	private RelativeLayout rl_help_view; // 帮助
	private WaterFallListView mXListView; // 视图
	private ShareAdapter mShareAdapter;
	private List<FunBean> funBeans = new ArrayList<>();
	/**
	 * Next page to request, starting at 1; load-more increments it before the request and a failed
	 * load-more puts it back, so a retry asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Filter sent to the server as flag; the filter popup sets it to position + 1, so the first
	 * entry gives 1 and the second gives 2.
	 */
	private int type = 1;

	/**
	 * 数据加载控件
	 */
	private LoadView mLoadView;

	/**
	 * Set before a reload so that the next non-empty success clears the old items before adding
	 * the new ones and stops the pull-down spinner.
	 */
	private boolean isFresh = false;

	// 标致是否在加载更多
	private boolean isLoadMore = false;

	private CommPopupView mFilterView; // 过滤View

	// 广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When this action arrives, page 1 of the current type is reloaded and, through
			// isFresh, replaces the items shown.
			if (intent.getAction().equalsIgnoreCase(
					"com.fendalin.aixue.stps.app.ui.scene.home.fun.ACTION_UPDATE_FUN")) {
				// 列表已被清空（删除分享），按当前类型刷新列表
				isFresh = true; // 刷新
				page = 1;
				loadShareData(appContext.getUserBean().getUguid(),
						page, type);
			}
		}
	};

	private BaseDialog helpDialog = null; // 弹出框

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_share_main;
	}

	@Override
	protected void updateUI(Message msg) {

	}

	@Override
	public void initRes() {
		// 注册广播
		IntentFilter mfilter = new IntentFilter(
				"com.fendalin.aixue.stps.app.ui.scene.home.fun.ACTION_UPDATE_FUN");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(this.mReceiver, mfilter);
	}

	@Override
	public void findViewId() {
		mainLayout = (RelativeLayout) findViewById(R.id.rl_share_main);
		iv_title_back = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_title_refresh = (ImageView) findViewById(R.id.iv_actionbar_right);
		iv_bottom_write = (ImageView) findViewById(R.id.iv_write_fun);
		tv_show_type = (TextView) findViewById(R.id.tv_actionbar_type);
		rl_filter_view = (RelativeLayout) findViewById(R.id.rl_actionbar_type);
		rl_help_view = (RelativeLayout) findViewById(R.id.rl_actionbar_help);
		mLoadView = (LoadView) findViewById(R.id.load_view);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		// Tapping the error or no-data layout retries from page 1 and, through isFresh, replaces
		// the list.
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				isFresh = true;
				page = 1;
				loadShareData(appContext.getUserBean()
						.getUguid(), page,
						type);
			}
		});

		mXListView = (WaterFallListView) findViewById(R.id.xlistview);
		mXListView.setPullLoadEnable(true); // 允许上拉加载更多
		mXListView.setPullRefreshEnable(true); // 允许下拉刷新
		// The adapter is given funBeans, and the load callback edits that same field and then
		// calls notifyDataSetChanged.
		mShareAdapter = new ShareAdapter(this, this.funBeans);
		mXListView.setAdapter(mShareAdapter);
		// 设置listview的监听事件
		mXListView.setXListViewListener(this);

		mst.adjustView(mainLayout, false);
	}

	@Override
	public void setListener() {
		iv_title_back.setOnClickListener(this);
		iv_title_refresh.setOnClickListener(this);
		iv_bottom_write.setOnClickListener(this);
		rl_filter_view.setOnClickListener(this);
		rl_help_view.setOnClickListener(this);
	}

	/**
	 * Requests page 1 of type 1; the callback touches mXListView and mLoadView, so findViewId must
	 * have run before this.
	 */
	@Override
	public void initData() {
		// 加载网络数据
		loadShareData(appContext.getUserBean().getUguid(), page, type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_left: // 返回即可
				finish();
				break;
			case R.id.iv_actionbar_right: // 清空数据，重新加载
				page = 1;
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				// The adapter is emptied and the list hidden before page 1 is requested; isFresh
				// is not set here, so the callback only appends the new items.
				mShareAdapter.clear();
				mXListView.setVisibility(View.GONE);
				loadShareData(appContext.getUserBean().getUguid(),
						page, type);
				break;
			case R.id.iv_write_fun: // 发表帖子
				// Request code 103 is checked in onActivityResult to refresh the list after
				// posting.
				startActivityForResult(new Intent(this,
						PublishShare.class), 103);
				break;
			case R.id.rl_actionbar_help: // 弹出框
				// The dialog is kept in helpDialog so its button listener can dismiss it; with
				// setCancelable(false), that button is the only way to close it.
				helpDialog = BaseDialog.getDialog(this,
						getString(R.string.iaixue_shape_title),
						getString(R.string.iaixue_shape_explain_hint),
						getString(R.string.dialog_user_rankinfo_btn),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (helpDialog != null) {
									helpDialog.dismiss();
								}
							}
						});
				helpDialog.getWindow().setGravity(Gravity.CENTER);
				helpDialog.setCancelable(false);
				helpDialog.show();
				break;
			case R.id.rl_actionbar_type:
				// Builds the popup on first use; when it already exists it is dismissed before
				// show is called again.
				getFilterView();
				mFilterView.show(v);
				break;
			default:
				T.showToast(this,
						getString(R.string.error_net_found_respone_ids));
				break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	/**
	 * 显示过滤器
	 */
	private void getFilterView() {
		if (mFilterView != null) {
			mFilterView.dismiss();
		} else {
			initFilterView();
		}
	}

	/**
	 * 构建过滤View
	 */
	private void initFilterView() {
		mFilterView = new CommPopupView(this,
				R.layout.common_filter_listview_layout,
				CommPopupView.LIST_POPUP_WINDOWN);

		mFilterView.addAction(new ActionItem("全部分享"));
		mFilterView.addAction(new ActionItem("我的分享"));
		mFilterView
				.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {

					@Override
					public void onItemClick(ActionItem item, int position) {
						tv_show_type.setText(item.mTitle);
						page = 1; // 重新加载，刷新
						// Popup positions start at 0 while the server type starts at 1: tapping
						// the second entry (position 1) gives type 2.
						type = position + 1;
						mShareAdapter.clear();
						funBeans.clear();
						mXListView.setVisibility(View.GONE);
						mLoadView.setErrorType(LoadView.NETWORK_LOADING);
						loadShareData(appContext.getUserBean()
								.getUguid(), page, type);
					}
				});
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
							long id) {
		// Positions are offset by one from funBeans: position 1 opens index 0, and position
		// funBeans.size() + 1, just past the last item, is ignored. With 10 items, position 11
		// returns and position 10 opens index 9.
		if (funBeans.size() + 1 == position) {
			return;
		} else {
			Intent intent = new Intent(this, ShareDetail.class);
			intent.putExtra("topic", funBeans.get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		isFresh = true;
		page = 1;
		loadShareData(appContext.getUserBean().getUguid(), page, type);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// Moved forward before the request; requestFailure decrements it again while isLoadMore is
		// still set.
		page++;
		loadShareData(appContext.getUserBean().getUguid(), page, type);
	}

	/**
	 * 加载Share数据
	 */
	private void loadShareData(String uguid, int page, int flag) {
		// The callback parses the response as a JSON array of FunBean. A non-empty page shows the
		// list, clears old items first when isFresh is set, stops the active spinner and appends.
		// A blank or empty response during load-more only stops the footer spinner; otherwise it
		// hides the list and shows the no-data layout.
		ApiClient.httpGetShareList(uguid, page, flag, new HttpHandler(this,
				new HttpCallBack() {

					@Override
					public void requestSuccess(String jsonStr) {
						if (StringUtils.notBlank(jsonStr)) {
							List<FunBean> funBeans = JSON.parseArray(jsonStr,
									FunBean.class);
							if ((funBeans != null) && (funBeans.size() > 0)) {
								mXListView.setVisibility(View.VISIBLE);
								if (isFresh) {
									ShareMainActivity.this.funBeans.clear();
									isFresh = false;
									mShareAdapter.notifyDataSetChanged();
									mXListView.stopRefresh();
								}
								// 判断加载更多前 停止加载更多
								if (isLoadMore) {
									isLoadMore = false;
									mXListView.stopLoadMore();
								}
								mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
								// Qualified with ShareMainActivity.this because the parsed local
								// list has the same name; the field is the list the adapter shows.
								ShareMainActivity.this.funBeans.addAll(funBeans);
								mShareAdapter.notifyDataSetChanged();
							} else {
								// An empty page during load-more only stops the footer spinner;
								// the items already shown stay.
								if (isLoadMore) {
									isLoadMore = false;
									mXListView.stopLoadMore();
								} else {
									mXListView.setVisibility(View.GONE);
									// 没有数据
									mLoadView.setErrorType(LoadView.NODATA);
								}
							}
						} else {
							if (isLoadMore) {
								isLoadMore = false;
								mXListView.stopLoadMore();
							} else {
								mXListView.setVisibility(View.GONE);
								// 没有数据
								mLoadView.setErrorType(LoadView.NODATA);
							}
						}
					}

					@Override
					public void requestFailure(String content) {
						// On failure, the active spinner is stopped and the error layout is shown,
						// while items already loaded are kept.
						if (isFresh) {
							isFresh = false;
							mXListView.stopRefresh();
						}
						if (isLoadMore) {
							isLoadMore = false;
							mXListView.stopLoadMore();
							// Undoes the increment from onLoadMore: a failed request for page 3
							// sets page back to 2, so the next load-more asks for page 3 again.
							ShareMainActivity.this.page--;
						}
						mLoadView.setErrorType(LoadView.NETWORK_ERROR);
					}
				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表分享成功（PublishShare 返回 200）后刷新列表
		if (requestCode == 103 && resultCode == 200) {
			// Takes the same path as pull-down: page 1 with isFresh set, so the list is replaced
			// and includes the new post.
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
