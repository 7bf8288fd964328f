/*
 * Fetches a student's robot state list from the server and always reports a result to the caller's
 * Handler under NOTICE_ROBOTSTATE_SUCCESS_ID. A successful non-blank reply is parsed, cached under
 * a key built from the student ID, and sent. A blank reply, a request failure or having no network
 * sends whatever list was cached last instead. The loading dialog is shown and hidden only when
 * loadingText is not blank.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.checkup;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.RobotStateList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class UserCheckUpRoomControl extends BaseControl {

	/**
	 * 机器人状态
	 * 
	 * @param context
	 * @param uguid 学生ID
	 * @param loadingText  不为空时显示 loaddialog
	 * @param handler
	 */
	public static void getCheckState(Context context,final  String uguid, final String loadingText, final Handler handler) {
		// Only the online path can show the loading dialog. So only its callbacks hide it, and the
		// offline branch below has nothing to dismiss.
		if (SystemInfo.isNetworkConnected()) {
			if (StringUtils.notBlank(loadingText)) {
				baseControl.showloadDialog(context, loadingText);
			}
			ApiClient.httpGetCheckState(uguid,
					new HttpHandler(context, new HttpCallBack() {
						
						@Override
						public void requestSuccess(String data) {
							RobotStateList robotStateList = null;
							// A blank body is treated like a failure. It falls back to the cached
							// list and does not overwrite the cache.
							if (StringUtils.notBlank(data)) {
								robotStateList = RobotStateList
										.parseArray(data);
								//存入缓存
								AppCache.putObj(baseControl.getCacheKey(CacheKeys.ROBOT_STATE_LIST, uguid), robotStateList);
								
								// The cache is written before notifying, so the next offline or
								// failed call returns this same list.
								baseControl.sendNotifyMessage(handler,
										UserCheckUpRoom.NOTICE_ROBOTSTATE_SUCCESS_ID, robotStateList);
								if (StringUtils.notBlank(loadingText)) {
									baseControl.hideDialog();
								}
							} else {
								//获取本地缓存
								robotStateList = (RobotStateList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.ROBOT_STATE_LIST, uguid));
								// The cached value may be null if nothing was stored yet. It is
								// sent anyway, so the Handler must accept a null list under the
								// success ID.
								baseControl.sendNotifyMessage(handler,
										UserCheckUpRoom.NOTICE_ROBOTSTATE_SUCCESS_ID, robotStateList);
								
								if (StringUtils.notBlank(loadingText)) {
									baseControl.hideDialog();
								}
							}
						}
						
						// A network failure is reported with the same success message ID and the
						// cached list. The caller cannot tell fresh data from cached data.
						@Override
						public void requestFailure(String failure) {
							//获取本地缓存
							RobotStateList robotStateList = (RobotStateList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.ROBOT_STATE_LIST, uguid));
							baseControl.sendNotifyMessage(handler,
									UserCheckUpRoom.NOTICE_ROBOTSTATE_SUCCESS_ID, robotStateList);
							if (StringUtils.notBlank(loadingText)) {
								baseControl.hideDialog();
							}
						}
					}));
		} else {

			// Offline, the user sees an error tip, yet the Handler still gets the cached list,
			// which may be null.
			T.showTips(context,
					R.drawable.tips_error,
					context.getString(R.string.error_network_not_found));
			//获取本地缓存
			RobotStateList robotStateList = (RobotStateList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.ROBOT_STATE_LIST, uguid));
			baseControl.sendNotifyMessage(handler, UserCheckUpRoom.NOTICE_ROBOTSTATE_SUCCESS_ID, robotStateList);
		}

	}

}
