/*
 * Fetches a user's basic profile for CheckUserInfo and reports it to the given handler as
 * UPDATE_USER_INFO_MSG_ID. When online, it shows a loading dialog and calls ApiClient. A response
 * that parses to a UserBean is cached under the USER_ONLINE_INFO key for that uguid and then sent.
 * When offline, or when the request fails, it sends the cached bean instead, which can be null,
 * and shows an error tip.
 */
package com.fendalin.aixue.stps.app.ui.user.usercenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;

/** 
 * 个人信息
 */

public class CheckUserInfoControl extends BaseControl
{

	/**
	 * The type string is forwarded to ApiClient unchanged; CheckUserInfo passes "1".
	 */
	public static void getUserBasicInfo(final Context context, final String uguid, String type, final Handler handler)
	{
		// The offline branch never shows the loading dialog, so only the two network callbacks
		// call hideDialog.
		if (SystemInfo.isNetworkConnected())
		{
			baseControl.showloadDialog(context, "正在查找信息...");
			ApiClient.getUserBasicInfo(uguid, type, new HttpHandler(context, new HttpCallBack()
			{

				@Override
				public void requestSuccess(String response)
				{
					try
					{
						// The cache is refreshed only when the response parses to a bean. A null
						// parse falls back to the cached bean for this uguid, which may itself be
						// null.
						UserBean userInfo	=	JSON.parseObject(response, UserBean.class);
						if (userInfo != null)
						{
							AppCache.putObj(baseControl.getCacheKey(CacheKeys.USER_ONLINE_INFO, uguid), userInfo);
							baseControl.sendNotifyMessage(handler, CheckUserInfo.UPDATE_USER_INFO_MSG_ID, userInfo);
						} else
						{
							UserBean	cacheInfo	=	(UserBean) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_ONLINE_INFO, uguid));
							baseControl.sendNotifyMessage(handler, CheckUserInfo.UPDATE_USER_INFO_MSG_ID, cacheInfo);
						}
					} catch (Exception e)
					{

						e.printStackTrace();
					}
					// This call sits after the try block, so the dialog closes whether the parse
					// succeeded or threw.
					baseControl.hideDialog();
				}

				@Override
				public void requestFailure(String message)
				{
					// The cached fallback is sent before the tip appears; the failure message text
					// comes from HttpHandler.
					UserBean cacheInfo	=	(UserBean) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_ONLINE_INFO, uguid));
					baseControl.sendNotifyMessage(handler, CheckUserInfo.UPDATE_USER_INFO_MSG_ID, cacheInfo);
					T.showTips(context, R.drawable.tips_error, message);
					baseControl.hideDialog();
				}

			}));
		} else
		{
			UserBean	cacheInfo	=	(UserBean) AppCache.getObj(baseControl.getCacheKey(CacheKeys.USER_ONLINE_INFO, uguid));
			baseControl.sendNotifyMessage(handler, CheckUserInfo.UPDATE_USER_INFO_MSG_ID, cacheInfo);
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
		}
	}

}
