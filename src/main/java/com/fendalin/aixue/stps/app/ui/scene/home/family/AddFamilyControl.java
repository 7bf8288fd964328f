/*
 * Links the signed-in user to another account, given its id and a nickname, through a network
 * call. It checks connectivity first, shows a loading dialog while the request runs, and hides the
 * dialog in both outcomes. On success it closes the calling screen with result 201; on failure it
 * shows a fixed tip.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.family;

import android.app.Activity;
import android.content.Context;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;

public class AddFamilyControl extends BaseControl {
	
	/**
	 * The context must be an Activity, because the success path casts it to set the result and
	 * finish it.
	 */
	public static void relation(final Context context,String fuguid,String nickname){
		if (!SystemInfo.isNetworkConnected()) {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			return;
		}
		baseControl.showloadDialog(context, "正在添加家长...");
		ApiClient.httpAddFamily(AppContext.getInstance().getUserBean().getUguid(), fuguid, nickname,new HttpHandler(context, new HttpCallBack() {
			@Override
			public void requestSuccess(String json) {
				baseControl.hideDialog();
				((Activity) context).setResult(201);
				((Activity) context).finish();
			}
			@Override
			public void requestFailure(String message) {
				baseControl.hideDialog();
				// The server's failure message is ignored, and the same tip is shown for every
				// failure.
				T.showTips(context, R.drawable.tips_failure, "关联失败,此号已被关联或不存在！");
			}
		}));
	}
}
