/*
 * Network side of the login screen. userLogin posts the credentials with ApiClient, parses the
 * reply into a UserBean, stores it in AppContext and the "uguid" preference, requests extended
 * user info, then posts the login-success and bind-push message ids, in that order, to the given
 * Handler. userBindingPush later reads the same AppContext user and the cached push client id to
 * bind the account to the push service, so it depends on userLogin having set the user first.
 */
package com.fendalin.aixue.stps.app.ui.user.userlogin;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class UserLoginControl extends BaseControl {

	/**
	 * 用户登陆
	 *
	 * @param pContext
	 * @param userphone
	 * @param password
	 * @param handler
	 */
	public static void userLogin(final Context pContext, String userphone, String password, final Handler handler) {
                baseControl.showloadDialog(pContext, "正在登录...");
		// The third argument "1" is passed to the login request as is.
		ApiClient.httpUserLogin(userphone, password, "1", new HttpHandler(pContext, new HttpCallBack() {
			@Override
			public void requestSuccess(String response) {
				if(StringUtils.notBlank(response))
				{
					UserBean userBean = null;
					try {
						// A parse exception is only printed; userBean stays null and the failure
						// toast below is shown.
						userBean = JSON.parseObject(response, UserBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != userBean) {
                                                 T.showToast(pContext, pContext.getString(R.string.user_login_success_hint));
                                                // The bean must be in AppContext before the
                                                // bind-push message is posted, since userBindingPush
                                                // reads the user from there.
                                                AppContext.getInstance().setUserBean(userBean);
						// The old uguid entry is removed before the new one is written.
						Preference.removeStringPreferences(pContext, "uguid");
						Preference.saveStringPreferences(pContext, "uguid", userBean.getUguid());
						UIDataHelper.getUserExtendsInfo(pContext, userBean.getUguid(), "1");
						baseControl.sendNotifyMessage(handler, UserLogin.UPDATE_USER_LOGIN_SUCCESS_MSG_ID, userBean);
						baseControl.sendNotifyMessage(handler, UserLogin.UPDATE_BIND_PUSH_MSG_ID, userBean);
					} else {
						T.showToast(pContext, pContext.getString(R.string.user_login_failure_hint));
					}
				}
                                  // The dialog is hidden after every success callback, including
                                  // one with a blank response, which shows no toast.
                                  baseControl.hideDialog();
			}

			@Override
			public void requestFailure(String failureMessage) {
                                 baseControl.hideDialog();
				T.showToast(pContext, failureMessage);
			}
		}));
	}
	
	/**
	 * 用户账号与推送服务进行绑定
	 *
	 * @param pContext
	 */
	public static void userBindingPush(final Context pContext, Handler handler) {
		// Binding happens only when a push client id has been cached; with a blank id the method
		// makes no request.
		String gt_client_id = AppCache.getStr(CacheKeys.GT_CLIENT_ID);
		if (StringUtils.notBlank(gt_client_id)) {
			ApiClient.httpBindPush(AppContext.getInstance().getUserBean().getUguid(), gt_client_id, new HttpHandler(
					pContext, new HttpCallBack() {
						@Override
						public void requestSuccess(String response) {

						}

						@Override
						public void requestFailure(String failureMessage) {
						}
					}));
		}
	}

}
