/*
 * Static request helpers for the order screen. Each one checks connectivity, calls the matching
 * ApiClient request and turns the outcome into a handler message that PayRecord.updateUI reads.
 * The two lookups cache a parsed reply under a key built from the cache type and the user or order
 * id. They fall back to that cache when the reply is blank, the request fails or the device is
 * offline, so they post null only when nothing was cached. The purchase call posts 1 or 0 and
 * sends nothing when offline. Calls that show a loading dialog hide it after posting.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.orderdetail;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.OrdersDetails;
import com.fendalin.aixue.stps.app.entity.PayGoodsParam;
import com.fendalin.aixue.stps.app.entity.UserMailInfo;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class PayRecordControl extends BaseControl {

	/**
	 * 查询用户收货地址信息
	 * **/
	public static void checkPayAddress(final Context context,final String uguid,final Handler handler){
		// When offline, the cached address is still posted after the error tip, so the form can be
		// pre-filled.
		if(SystemInfo.isNetworkConnected()){
			ApiClient.httpGetUserAddress(uguid,	new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String result) {
					UserMailInfo mailInfo;
					// A blank body is handled like a failure: nothing new is cached, and the
					// earlier cached info, possibly null, is posted.
					if(StringUtils.notBlank(result)){
						mailInfo = JSON.parseObject(result, UserMailInfo.class);
						// The reply is cached before posting so that a later offline or failed
						// lookup can reuse it.
						AppCache.putObj(baseControl.getCacheKey(CacheKeys.USER_MAILINFO, uguid),mailInfo);
						baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_MAILINFO_SUCCESS_ID, mailInfo);
					}else{
						mailInfo = (UserMailInfo) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_MAILINFO, uguid));
						baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_MAILINFO_SUCCESS_ID, mailInfo);
					}
				}
				@Override
				public void requestFailure(String result) {
					UserMailInfo mailInfo = (UserMailInfo) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_MAILINFO, uguid));
					baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_MAILINFO_SUCCESS_ID, mailInfo);
				}
			}));
		}else{
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			UserMailInfo mailInfo = (UserMailInfo) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_MAILINFO, uguid));
			baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_MAILINFO_SUCCESS_ID, mailInfo);
		}

	}
	/**
	 * 查询邮寄的订单详情
	 * */
	public static void httpGetOrdersDetails(final Context context,final String ocode,final Handler handler){
		if(SystemInfo.isNetworkConnected()){
			// The dialog is shown only on the network path, because the offline branch posts at
			// once and never opens it.
			baseControl.showloadDialog(context, "正在查询订单详情...");
			ApiClient.httpGetOrdersDetails(ocode,	new HttpHandler(context, new HttpCallBack() {

				@Override
				public void requestSuccess(String result) {
					OrdersDetails mDetails;
					if(StringUtils.notBlank(result)){
						// The reply is parsed with OrdersDetails.parseObject and cached under the
						// order code.
						mDetails = OrdersDetails.parseObject(result);
						AppCache.putObj(baseControl.getCacheKey(CacheKeys.ORDER_DETAILS, ocode), mDetails);
						baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_ORDERINFO_SUCCESS_ID, mDetails);
					}else{
						mDetails = (OrdersDetails) AppCache.getObj(baseControl.getCacheKey(CacheKeys.ORDER_DETAILS, ocode));
						baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_ORDERINFO_SUCCESS_ID, mDetails);
					}
					baseControl.hideDialog();
				}

				@Override
				public void requestFailure(String result) {
					OrdersDetails mDetails = (OrdersDetails) AppCache.getObj(baseControl.getCacheKey(CacheKeys.ORDER_DETAILS, ocode));
					baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_ORDERINFO_SUCCESS_ID, mDetails);
					baseControl.hideDialog();
				}
			}));
		}else{
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			OrdersDetails mDetails = (OrdersDetails) AppCache.getObj(baseControl.getCacheKey(CacheKeys.ORDER_DETAILS, ocode));
			baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_ORDERINFO_SUCCESS_ID, mDetails);
		}
	}

	/**
	 * 购买商品【购买商品的所需参数】
	 * */
	public static void httpPayShoping(final Context context,PayGoodsParam goodsParam,final Handler handler){
		// The purchase has no cache fallback. When offline it shows only the tip and posts no
		// message, so PayRecord stays open with the form unchanged.
		if(SystemInfo.isNetworkConnected()){
			baseControl.showloadDialog(context, "正在购买商品...");
			ApiClient.httpPayShoping(goodsParam, new HttpHandler(context, new HttpCallBack() {

				@Override
				public void requestSuccess(String result) {
					//购买成功
					baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_PAYGOODS_SUCCESS_ID,1);	//1-成功
					baseControl.hideDialog();
				}

				@Override
				public void requestFailure(String result) {
					//购买失败
					baseControl.sendNotifyMessage(handler, PayRecord.NOTICE_PAYGOODS_SUCCESS_ID,0);	//0-失败
					baseControl.hideDialog();
				}
			}));
		}else{
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
		}
	}
}
