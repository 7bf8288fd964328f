/*
 * Static helpers that load cart pages and purchase-record pages for a user and post the result to
 * the activity's handler, and also delete a cart item. A non-blank response is parsed, cached
 * under a key built from the list type, user id and page, and posted. A blank response, a failed
 * request or a missing network falls back to the cached object for that same key and posts it
 * under the same message id, so updateUI and its paging run in every case. A deletion posts its
 * position together with 1 for success or 0 for failure.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.cart;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.ShopCartList;
import com.fendalin.aixue.stps.app.entity.ShopPayRecordList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 描述: CartActivity控制器
 */
public class CartActivityControl extends BaseControl {

    // 获取商城购物车(网络不可用或请求失败时读缓存)
    public static void getGoodsCart(final Context context, final String uguid, final String pageIndex, final Handler handler) {
        // When there is a network, the request goes through an HttpHandler that calls one of the
        // two callbacks below.
        if (SystemInfo.isNetworkConnected()) {
            ApiClient.httpGetGoodsCart(uguid, pageIndex, new HttpHandler(context, new HttpCallBack() {
                @Override
                public void requestSuccess(String res) {
                    // Only a non-blank response is parsed, and the parsed list is stored before it
                    // is posted, so a later offline or failed load of the same page can show it.
                    if (StringUtils.notBlank(res)) {
                        ShopCartList cartList = ShopCartList.parseObject(res);
                        AppCache.putObj(baseControl.getCacheKey(CacheKeys.SHOP_CART_LIST, uguid, pageIndex), cartList);
                        baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_GOODSCART_SUCCESS_ID, cartList);
                    } else {
                        // A blank response is handled like a failure, and the cached page is sent
                        // instead. updateUI treats a null list as an empty cart.
                        ShopCartList cartList = (ShopCartList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_CART_LIST, uguid, pageIndex));
                        baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_GOODSCART_SUCCESS_ID, cartList);
                    }
                }

                @Override
                public void requestFailure(String res) {
                    ShopCartList cartList = (ShopCartList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_CART_LIST, uguid, pageIndex));
                    baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_GOODSCART_SUCCESS_ID, cartList);
                }
            }));
        } else {
            // Offline, a tip is shown and the cached page is still posted with the cart message
            // id, so the activity finishes its load cycle.
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            ShopCartList cartList = (ShopCartList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_CART_LIST, uguid, pageIndex));
            baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_GOODSCART_SUCCESS_ID, cartList);
        }
    }

    // 获取商城已购买的商品记录(网络不可用或请求失败时读缓存)
    public static void getPayRecords(final Context context, final String uguid, final String pageIndex, final Handler handler) {
        // Same flow as getGoodsCart, using the records cache key and the records message id.
        if (SystemInfo.isNetworkConnected()) {
            ApiClient.httpGetPayRecords(uguid, pageIndex, new HttpHandler(context, new HttpCallBack() {
                @Override
                public void requestSuccess(String res) {
                    if (StringUtils.notBlank(res)) {
                        ShopPayRecordList shopList = ShopPayRecordList.parseObject(res);
                        // Cached per user and page, so page 2 of one user never replaces page 1 or
                        // another user's list.
                        AppCache.putObj(baseControl.getCacheKey(CacheKeys.SHOP_PAYRECORDS_LIST, uguid, pageIndex), shopList);
                        baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_PAYRECORDS_SUCCESS_ID, shopList);
                    } else {
                        ShopPayRecordList shopList = (ShopPayRecordList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_PAYRECORDS_LIST, uguid, pageIndex));
                        baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_PAYRECORDS_SUCCESS_ID, shopList);
                    }
                }

                @Override
                public void requestFailure(String res) {
                    ShopPayRecordList shopList = (ShopPayRecordList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_PAYRECORDS_LIST, uguid, pageIndex));
                    baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_PAYRECORDS_SUCCESS_ID, shopList);
                }
            }));
        } else {
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            // A null result here makes updateUI hide the grid and show the no-purchases tip on
            // page 1.
            ShopPayRecordList shopList = (ShopPayRecordList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.SHOP_PAYRECORDS_LIST, uguid, pageIndex));
            baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_PAYRECORDS_SUCCESS_ID, shopList);
        }
    }

    // 删除商城购物车中的一个商品
    public static void httpDeteleGoodsCart(final Context context, final String uguid, final String goodsCode,
                                           final int position, final Handler handler) {
        // A progress dialog covers the request and is hidden in both callbacks. The given position
        // is passed back unchanged, so the activity can find the item again.
        if (SystemInfo.isNetworkConnected()) {
            baseControl.showloadDialog(context, "正在删除商品...");
            ApiClient.httpDeteleGoodsCart(uguid, goodsCode, new HttpHandler(context, new HttpCallBack() {
                @Override
                public void requestSuccess(String res) {
                    // The response body is not inspected; any success callback counts as a
                    // successful deletion.
                    baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_REMOVE_GOODS_STATE_ID, position, 1);
                    baseControl.hideDialog();
                }

                @Override
                public void requestFailure(String res) {
                    baseControl.sendNotifyMessage(handler, CartActivity.NOTICE_REMOVE_GOODS_STATE_ID, position, 0);
                    baseControl.hideDialog();
                }
            }));
        } else {
            // Offline, only a tip is shown and no message is posted, so the activity's cart and
            // total stay unchanged.
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            baseControl.hideDialog();
        }
    }
}
