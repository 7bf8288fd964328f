/*
 * Fetches notice data for the message screens and posts the outcome to the caller's handler, with
 * the app cache as a fallback. getNoticeList handles one page of the notice list, cached as a
 * parsed MessageList per user and page. httpLookNotice handles one notice, cached as the raw
 * response string per notice id. A non-blank response is cached and then posted. A blank response,
 * a failed request or no connection posts the cached copy instead, which is null if nothing was
 * stored under that key.
 */
package com.fendalin.aixue.stps.app.ui.message;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.MessageList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
* 类描述：信息控制类
*/
public class ListMessageControl extends BaseControl {
	
	/**
	 * @描述：获取通知列表数据
	 * uguid：用户uguid
	 * pageindex：页码
	 * mState：加载状态
	 */
	public static void getNoticeList(final Context context,final String uguid, final int pageindex, final int mState, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetNoticeList(uguid, pageindex, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String response) {
					try {
						if (StringUtils.notBlank(response)) {
							MessageList list = MessageList.parse(response);
							// The page is cached before it is posted, so a later offline or failed
							// request for the same user and page can reuse it.
							AppCache.putObj(baseControl.getCacheKey(CacheKeys.NOTOCE_LIST,uguid,String.valueOf(pageindex)), list);
							// mState is handed back along with the list, but ListMessage.updateUI
							// reads only msg.what and msg.obj.
							baseControl.sendNotifyMessage(handler, ListMessage.NOTICE_LIST_MSG_ID,mState,list);
						}else{
								// A blank body falls back to the cached page; if that page was
								// never stored, ListMessage gets null and shows its error state.
								MessageList list = (MessageList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.NOTOCE_LIST , uguid,String.valueOf(pageindex)));
								baseControl.sendNotifyMessage(handler, ListMessage.NOTICE_LIST_MSG_ID ,mState, list);
						}
					} catch (Exception e) {
						// If parsing or caching throws, the exception is printed and no message is
						// sent to the handler.
						e.printStackTrace();
					}
				}
				
				@Override
				public void requestFailure(String response) {
					MessageList list = (MessageList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.NOTOCE_LIST , uguid,String.valueOf(pageindex)));
					baseControl.sendNotifyMessage(handler, ListMessage.NOTICE_LIST_MSG_ID ,mState, list);
				}
			}));
		}else{
			T.showTips(context, R.drawable.tips_error,context.getString(R.string.error_network_not_found));
			MessageList list = (MessageList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.NOTOCE_LIST , uguid,String.valueOf(pageindex)));
			baseControl.sendNotifyMessage(handler, ListMessage.NOTICE_LIST_MSG_ID ,mState, list);
		}
	}
	
	/**
	 * @描述：请求通知信息数据
	 * uguid：用户ID
	 * notice_uguid:通知信息UGUID
	 */
	public static void httpLookNotice(final Context context, final String uguid, final String notice_uguid, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpLookNotice(uguid, notice_uguid, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String response) {
					try {
						if (StringUtils.notBlank(response)) {
							// This cache key is built from the notice id alone, not the user id.
							AppCache.putStr(baseControl.getCacheKey(CacheKeys.NOTOCE_MESSAGE , notice_uguid), response);
							// Posted without a state argument; LookMessage parses the JSON string
							// itself.
							baseControl.sendNotifyMessage(handler, LookMessage.LOOK_MESSAGE_ID,response);
						}else{
								String str = AppCache.getStr(baseControl.getCacheKey(CacheKeys.NOTOCE_MESSAGE , notice_uguid));
								baseControl.sendNotifyMessage(handler, LookMessage.LOOK_MESSAGE_ID , str);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void requestFailure(String response) {
					String str = AppCache.getStr(baseControl.getCacheKey(CacheKeys.NOTOCE_MESSAGE , notice_uguid));
					baseControl.sendNotifyMessage(handler, LookMessage.LOOK_MESSAGE_ID , str);
				}
			}));
		}else{
			T.showTips(context, R.drawable.tips_error,context.getString(R.string.error_network_not_found));
			String str = AppCache.getStr(baseControl.getCacheKey(CacheKeys.NOTOCE_MESSAGE , notice_uguid));
			baseControl.sendNotifyMessage(handler, LookMessage.LOOK_MESSAGE_ID , str);
		}
	}
}
