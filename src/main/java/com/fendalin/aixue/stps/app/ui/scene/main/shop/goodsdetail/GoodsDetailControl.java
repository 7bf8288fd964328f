/*
 * Fetches an item's details and adds items to the cart, then reports each result to the screen as
 * handler messages. The detail fetch keeps a cached copy per item code. If there is no network, a
 * blank response or a failed request, it answers with that cached copy, which may be null. Every
 * detail path posts NOTICE_GOODSDETAIL_SUCCESS_ID, so the screen can tell a failure only by a null
 * object. Cart requests post NOTICE_ADDCART_STATE_ID with 1 or 0, and send nothing when offline.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.goodsdetail;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class GoodsDetailControl extends BaseControl {
    public static void getGoodsDetail(final Context mContext, String uguid, final String goods_code, final Handler handler) {
        // 判断是否有网络
        if (SystemInfo.isNetworkConnected()) {
            // The loading dialog is shown only on the network path; both callbacks hide it after
            // posting their message.
            baseControl.showloadDialog(mContext, "正在加载详情...");
            ApiClient.httpGetGoodsDetail(uguid, goods_code , new HttpHandler(mContext, new HttpCallBack() {
                @Override
                public void requestSuccess(String response) {
                    ShopGoodsBean detail;
                    if (StringUtils.notBlank(response)) {
                        // A successful parse replaces the cached copy for this item code, so later
                        // offline visits show the latest details.
                        detail = JSON.parseObject(response, ShopGoodsBean.class);
                        // 缓存数据
                        AppCache.putObj(baseControl.getCacheKey(
                                CacheKeys.SHOP_GOODS_DETAIL, goods_code),
                                detail);
                        baseControl.sendNotifyMessage(handler,
                                GoodsDetail.NOTICE_GOODSDETAIL_SUCCESS_ID, detail);
                    } else {
                        // 从缓存中读取
                        detail = (ShopGoodsBean) AppCache.getObj(baseControl
                                .getCacheKey(CacheKeys.SHOP_GOODS_DETAIL, goods_code));
                        baseControl.sendNotifyMessage(handler, GoodsDetail.NOTICE_GOODSDETAIL_SUCCESS_ID,
                                detail);
                    }
                    baseControl.hideDialog();
                }

                @Override
                public void requestFailure(String response) {
                    // 从缓存中读取
                    ShopGoodsBean detail = (ShopGoodsBean) AppCache.getObj(baseControl
                            .getCacheKey(CacheKeys.SHOP_GOODS_DETAIL, goods_code));
                    baseControl.sendNotifyMessage(handler, GoodsDetail.NOTICE_GOODSDETAIL_SUCCESS_ID,
                            detail);
                    baseControl.hideDialog();
                }
            }));
        } else {
            // 从缓存中获取数据
            T.showLongTips(mContext, R.drawable.tips_error,
                    mContext.getString(R.string.error_network_not_found));
            // When offline the user sees a tip and the cached copy, or null, with no loading
            // dialog.
            ShopGoodsBean detail = (ShopGoodsBean) AppCache
                    .getObj(baseControl.getCacheKey(CacheKeys.SHOP_GOODS_DETAIL, goods_code));
            baseControl.sendNotifyMessage(handler, GoodsDetail.NOTICE_GOODSDETAIL_SUCCESS_ID,
                    detail);
        }
    }

    public static void addGoodsCart(final Context mContext, String uguid, String goodsCode, String number, final Handler handler) {
        // 判断是否有网络
        if (SystemInfo.isNetworkConnected()) {
            baseControl.showloadDialog(mContext, "正在加入购物车...");
            ApiClient.httpAddGoodsCart(uguid, goodsCode, number , new HttpHandler(mContext, new HttpCallBack() {
                @Override
                public void requestSuccess(String response) {
                    // The response body is not read; any successful request counts as added to the
                    // cart.
                    baseControl.sendNotifyMessage(handler, GoodsDetail.NOTICE_ADDCART_STATE_ID, 1);
                    baseControl.hideDialog();
                }

                @Override
                public void requestFailure(String response) {
                    // 0 makes the screen show the failure tip.
                    baseControl.sendNotifyMessage(handler, GoodsDetail.NOTICE_ADDCART_STATE_ID, 0);
                    baseControl.hideDialog();
                }
            }));
        } else {
            // No message is posted when offline, so the screen gets no cart result; only this tip
            // is shown.
            T.showTips(mContext, R.drawable.tips_error,
                    mContext.getString(R.string.error_network_not_found));
        }
    }
}
