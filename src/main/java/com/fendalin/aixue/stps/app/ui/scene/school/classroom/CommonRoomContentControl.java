/*
 * Handles cloud classroom network work. getClassRoomRes loads a volume of resources for a grade,
 * subject and edition. It caches the volume under CLASSROOM_RESOURCE plus those three codes joined
 * together, and falls back to that cache when the reply is empty, the request fails or there is no
 * network. lookClassRoomRes asks the server to open a resource, which uses up credits. It turns
 * the server's status and code into a Handler message, a lack-of-credit prompt, a membership
 * dialog or a failure tip. Results reach the screen only through the Handler passed in.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.VolumeBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 云课堂业务逻辑
 */
public class CommonRoomContentControl extends BaseControl {

	/**
	 * 定制请求连接
	 * 
	 * @param url
	 * @param gradeCode
	 * @param subjectCode
	 * @param editionCode
	 * @return
	 */
	private static String getRequestUrl(String url, String gradeCode, String subjectCode, String editionCode) {
		// Appends the three codes as query parameters, as they are, without encoding. For example,
		// url "u" with subject "10000", grade "g1" and edition "e1" gives
		// "u?subjectcode=10000&gradecode=g1&editioncode=e1".
		StringBuilder sb = new StringBuilder(url);
		sb.append("?subjectcode=" + subjectCode);
		sb.append("&gradecode=" + gradeCode);
		sb.append("&editioncode=" + editionCode);
		return sb.toString();
	}

	/**
	 * 获取课堂资源
	 * 
	 * @param context
	 * @param url
	 * @param gradeCode
	 * @param subjectCode
	 * @param editionCode
	 * @param handler
	 */
	public static void getClassRoomRes(final Context context, String url, final String gradeCode, final String subjectCode, final String editionCode, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetListData(getRequestUrl(url, gradeCode, subjectCode, editionCode), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String results = new String(responseBody);
					// A null parse result here is treated like a failed request and served from
					// the cache.
					VolumeBean volumeBean = JSON.parseObject(results, VolumeBean.class);
					if (volumeBean != null) {

						// 缓存数据
						AppCache.putObj(CacheKeys.CLASSROOM_RESOURCE + gradeCode + subjectCode + editionCode, volumeBean);
						baseControl.sendNotifyMessage(handler, CommonRoomContent.UPDATE_CLASSROOM_RESOURCE_ID, volumeBean);

					} else {

						// The Handler is only notified when there is a volume to give. If there is
						// no reply and nothing cached, the caller receives no message at all.
						VolumeBean volume = (VolumeBean) AppCache.getObj(CacheKeys.CLASSROOM_RESOURCE + gradeCode + subjectCode + editionCode);
						if (volume != null) {
							baseControl.sendNotifyMessage(handler, CommonRoomContent.UPDATE_CLASSROOM_RESOURCE_ID, volume);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					VolumeBean volume = (VolumeBean) AppCache.getObj(CacheKeys.CLASSROOM_RESOURCE + gradeCode + subjectCode + editionCode);
					if (volume != null) {
						baseControl.sendNotifyMessage(handler, CommonRoomContent.UPDATE_CLASSROOM_RESOURCE_ID, volume);
					}
				}
			});
		} else {
			VolumeBean volume = (VolumeBean) AppCache.getObj(CacheKeys.CLASSROOM_RESOURCE + gradeCode + subjectCode + editionCode);
			if (volume != null) {
				baseControl.sendNotifyMessage(handler, CommonRoomContent.UPDATE_CLASSROOM_RESOURCE_ID, volume);
			}

		}
	}

	/**
	 * 查看资源文件 消耗学分
	 * 
	 * @param context
	 * @param resource_code
	 * @param type
	 * @param from
	 * @param handler
	 */
	public static void lookClassRoomRes(final Context context, final String resource_code, String type, final int from, final Handler handler) {
		// The loading dialog is only shown online, so every online callback path must hide it.
		if (SystemInfo.isNetworkConnected()) {
			baseControl.showloadDialog(context, "正在加载资源...");
			ApiClient.httpLookResource(resource_code, type, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// The dialog is hidden before parsing, so a parse error still leaves it
						// closed.
						baseControl.hideDialog();
						String data = new String(responseBody);
						ServerData serverData = JSON.parseObject(data, ServerData.class);
						L.d(getClass(), "----扣除学分返回数据：----"+JSON.toJSONString(serverData));
						// Only status true with code 200 notifies the Handler. The caller's from
						// value is passed back so it knows which entry point made the request.
						if (serverData.isStatus() && serverData.getCode() == 200) {
							// 请求成功
							baseControl.sendNotifyMessage(handler, CommonRoomContent.LOOK_RESOURCE_MSG_ID, from, 200);
						} else if ((serverData.isStatus() && serverData.getCode() == 417)||serverData.getCode()==403) {
							// 扣除学分中，学分不足
							UIDataHelper.lackCredit(context);
						}else if(serverData.isStatus() && serverData.getCode() == 420){
							// 提示开通会员
							VipPayDialog dialog = new VipPayDialog(context, "开通会员");
							dialog.show();
						}  else {
							// This is reached by any other code, or by 200, 417 or 420 when status
							// is false.
							T.showTips(context, R.drawable.tips_failure, "请求失败，请重新点击！");
						}

					} catch (Exception e) {
						// Any exception here, such as a null parse result, only dismisses the
						// dialog. The user gets no tip.
						e.printStackTrace();
						baseControl.hideDialog();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A transport failure closes the dialog and asks the user to tap again. The
					// Handler is not notified.
					baseControl.hideDialog();
					T.showTips(context, R.drawable.tips_failure, "请求失败，请重新点击！");
				}
			});
		} else {
			// Offline, no request is made and no dialog is shown, only the network error tip.
			T.showTips(context, R.drawable.tips_failure, context.getString(R.string.error_network_not_found));
		}
	}
}
