/*
 * Fetches classroom data and posts the results to a Handler using async HTTP callbacks, so every
 * result arrives later as a message rather than a return value. The volume request caches each
 * parsed VolumeBean under a key built from the URL's hash plus grade, subject and edition. It
 * reuses that cached copy when the data parses to null or the network call fails. The
 * lesson-resource request shows a loading dialog and sends the result to the handler under an id
 * chosen by resource type. A 420 reply opens a membership payment dialog instead.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.entity.ResourceResultBean;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.VolumeBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FragmentRoomControl extends BaseControl {

	/**
	 * Parameters are concatenated without encoding, and "?" is always added, so url must not
	 * already carry a query string. For example, url "X", grade "3", subject "2" and edition "1"
	 * give
	 * "X?uguid=<uguid>&subjectcode=2&editioncode=1&gradecode=3&syscode=1000&version=<VERSION>".
	 */
	private static String getRequestUrl(String url, String gradeID, String subjectID, String editionId) {
		StringBuilder sb = new StringBuilder(url);
		sb.append("?uguid=" + AppContext.getInstance().getUserBean().getUguid());
		sb.append("&subjectcode="+subjectID);
		sb.append("&editioncode="+editionId);
		sb.append("&gradecode="+gradeID);
		sb.append("&syscode="+"1000");
		sb.append("&version="+ Constants.VERSION);
		Log.d("TAG", "課堂请求地址："+sb.toString());
		return sb.toString();
	}
	
	/*
	 * 拉取课堂数据
	 */
	public static void getGridLessonResource(final Context context,String url, String subject,String grades, String editionId,
			final Handler handler) {
		// Arguments are reordered here to match getRequestUrl's (url, gradeID, subjectID,
		// editionId) signature.
		String requestUrl = getRequestUrl(url, grades, subject, editionId);
		ApiClient.httpGetListData(requestUrl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.d("Bin", "获取课堂信息："+new String(arg2));
				try {
					ServerData requestDate = JSON.parseObject(new String(arg2),
							ServerData.class);
					// A reply without a true status and code 200 is dropped silently, with no
					// cache fallback and no message to the handler.
					if (requestDate.isStatus() && requestDate.getCode() == 200) {
						if (StringUtils
								.notBlank(requestDate.getData())) {
							VolumeBean requestObj = JSON.parseObject(
									requestDate.getData(),
									VolumeBean.class);
							if (requestObj != null) {
								//添加缓存
								AppCache.putObj(CacheKeys.CLASSROOM_RESOURCE+url.hashCode()+grades+subject+editionId, requestObj);
								baseControl.sendNotifyMessage(handler,
										FragmentRoom.REQUEST_RESOURCE_SUCCESS_ID, requestObj);
							} else {
								// Reached only when the data string parses to null; the last
								// cached volume for the same key is sent instead.
								requestObj = (VolumeBean) AppCache.getObj(CacheKeys.CLASSROOM_RESOURCE+url.hashCode()+grades+subject+editionId);
								if (requestObj != null) {
									baseControl.sendNotifyMessage(handler,
											FragmentRoom.REQUEST_RESOURCE_SUCCESS_ID, requestObj);
								}
							}
						} else {
							Log.e("TAG", "控制层已经显示没数据了！");
						}
					} 
				} catch (Exception e) {
					// Parse errors are only printed, and the handler receives nothing.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				T.showToast(context, "课程加载失败");
				// After the toast, a cached volume is sent with the same success id, so the
				// fragment cannot tell cached data from fresh data.
				VolumeBean requestObj = (VolumeBean) AppCache.getObj(CacheKeys.CLASSROOM_RESOURCE+url.hashCode()+grades+subject+editionId);
				if (requestObj != null) {
					baseControl.sendNotifyMessage(handler,
							FragmentRoom.REQUEST_RESOURCE_SUCCESS_ID, requestObj);
				}
			}
		});
	}

	public static void lookLessonResource(final Context context, String lesson_id,
			String subjectCode, String editionCode, String evolutionCode,
			final String resource_type, final Handler handler) {
		// When offline, no request or dialog is made; only an error tip appears.
		if (SystemInfo.isNetworkConnected()) {
			baseControl.showloadDialog(context,
					"正在加载资源");
			ApiClient.httpLookLessonResource(lesson_id, subjectCode,
					editionCode, evolutionCode, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								ServerData requestDate = JSON.parseObject(
										new String(arg2), ServerData.class);
								if (requestDate.isStatus()
										&& requestDate.getCode() == 200) {
									if (StringUtils.notBlank(requestDate
											.getData())) {
										ResourceResultBean requestObj = JSON
												.parseObject(
														requestDate.getData(),
														ResourceResultBean.class);
										// The type is compared case-insensitively, so "html" and
										// "HTML" both take the HTML route.
										if (StringUtils.notBlank(resource_type)) {
											if (resource_type
													.equalsIgnoreCase("HTML")) {
												baseControl.sendNotifyMessage(
														handler, FragmentRoom.REQUEST_RESULT_HTML_ID,
														requestObj);
											} else if (resource_type
													.equalsIgnoreCase("READ")) {
												baseControl.sendNotifyMessage(
														handler, FragmentRoom.REQUEST_RESULT_READ_ID,
														requestObj);
											} else if (resource_type
													.equalsIgnoreCase("VIDEO")) {
												baseControl.sendNotifyMessage(
														handler, FragmentRoom.REQUEST_RESULT_VIDEO_ID,
														requestObj);
											} else {
												T
														.showTips(
																context,
																R.drawable.tips_error,
																"此版本暂不支持此功能！请关注新版本！");
											}
										} else {
											T.showTips(context,
													R.drawable.tips_error,
													"资源类型为空！" + resource_type);
										}
									}
								} else if (requestDate.getCode() == 420) {
									VipPayDialog vipPayDialog = new VipPayDialog(
											context, "开通会员");
									vipPayDialog.show();
								} else {
									T.showTips(context,
											R.drawable.tips_error, "请求失败！");
								}
								// The dialog is hidden after every branch and again in the catch,
								// so it closes even on a parse error. onFailure also closes it,
								// but without any tip.
								baseControl.hideDialog();
							} catch (Exception e) {
								e.printStackTrace();
								baseControl.hideDialog();
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							baseControl.hideDialog();
						}
					});
		} else {
			T.showTips(context, R.drawable.tips_error,
					context.getString(R.string.error_network_not_found));
		}
	}
}
