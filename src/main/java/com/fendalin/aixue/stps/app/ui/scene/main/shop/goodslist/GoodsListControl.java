/*
 * Fetches shop data for GoodsListActivity and hands it back as a ShopListBean through the given
 * handler. A non-blank reply is parsed, cached under a key built from the request's arguments and
 * posted. A blank reply, a failed request or no network instead posts whatever is cached for that
 * key, which may be null. getCategoryOrGoods posts NOTICE_INITLOAD_SHOPDATA_ID and wraps its
 * request in a loading dialog, while getGoodsList posts NOTICE_GOODSLIST_SUCCESS_ID and shows no
 * dialog.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.ShopListBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class GoodsListControl extends BaseControl {

	/**
	 * 查询分类列表或第一页数据列表
	 * @param context
	 * @param uguid
	 * @param currentPage
	 * @param handler
	 */
	public static void getCategoryOrGoods(final Context context, final String uguid, final String currentPage,
                                          final Handler handler) {
		// Offline, no request is made and no dialog is shown; the cached page is posted instead.
		if (SystemInfo.isNetworkConnected()) {
			baseControl.showloadDialog(context, "初始化商城数据...");
			ApiClient.httpGetCategoryOrGoods(uguid, currentPage, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String result) {
					if (StringUtils.notBlank(result)) {
						ShopListBean goodsBeans = ShopListBean.parseObject(result);
						// Cached by user and page, so a later start without network for the same
						// user and page can still show this data.
						AppCache.putObj(baseControl.getCacheKey(CacheKeys.CATEGORY_OR_GOODS, uguid, currentPage), goodsBeans);
						baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_INITLOAD_SHOPDATA_ID, goodsBeans);
					} else {
						// A blank body falls back to the copy from an earlier successful call, or
						// null if there is none.
						ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
								CacheKeys.CATEGORY_OR_GOODS, uguid, currentPage));
						baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_INITLOAD_SHOPDATA_ID, goodsBeans);
					}
					// Hidden after posting in both requestSuccess and requestFailure, so the
					// dialog shown above closes whichever callback runs.
					baseControl.hideDialog();
				}

				@Override
				public void requestFailure(String message) {
					ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
							CacheKeys.CATEGORY_OR_GOODS, uguid, currentPage));
					baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_INITLOAD_SHOPDATA_ID, goodsBeans);
					baseControl.hideDialog();
				}
			}));
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
					CacheKeys.CATEGORY_OR_GOODS, uguid, currentPage));
			baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_INITLOAD_SHOPDATA_ID, goodsBeans);
		}
	}
	
	/**
	 * 查询分类下商品列表
	 * @param context
	 * @param uguid
	 * @param category_code
	 * @param currentPage
	 * @param handler
	 */
	public static void getGoodsList(final Context context, final String uguid, final String category_code, final String currentPage,
                                    final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			// No dialog here: the activity shows its own refresh spinner or loading footer for
			// these requests.
			ApiClient.httpGetGoodsList(uguid, currentPage, category_code, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String result) {
					if (StringUtils.notBlank(result)) {
						ShopListBean goodsBeans = ShopListBean.parseObject(result);
						// The key is built from category_code and page rather than uguid.
						AppCache.putObj(baseControl.getCacheKey(CacheKeys.CATEGORY_GOODS_LIST, category_code, currentPage), goodsBeans);
						baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_GOODSLIST_SUCCESS_ID, goodsBeans);
					} else {
						ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
								CacheKeys.CATEGORY_GOODS_LIST, category_code, currentPage));
						baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_GOODSLIST_SUCCESS_ID, goodsBeans);
					}
				}

				@Override
				public void requestFailure(String message) {
					// On failure the cached page, or null, is still posted, so the activity gets a
					// reply and can leave STATE_LOADMORE or STATE_REFRESH.
					ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
							CacheKeys.CATEGORY_GOODS_LIST, category_code, currentPage));
					baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_GOODSLIST_SUCCESS_ID, goodsBeans);
				}
			}));
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			ShopListBean goodsBeans = (ShopListBean) AppCache.getObj(baseControl.getCacheKey(
					CacheKeys.CATEGORY_GOODS_LIST, category_code, currentPage));
			baseControl.sendNotifyMessage(handler, GoodsListActivity.NOTICE_GOODSLIST_SUCCESS_ID, goodsBeans);
		}
	}
}
