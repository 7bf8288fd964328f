/*
 * Loads the homework screen's data at three levels: lesson groups for a gcode/ecode pair, the
 * child items of one chapter, and one lesson's detail. It also runs ApiClient.httpCheckVipUser
 * before lesson resources are opened. Each loader follows the same path. When connected, it calls
 * ApiClient, parses a non-blank reply, stores the parsed object in AppCache and posts it to the
 * caller's Handler under a HomeWorkActivity message id. On a blank reply, an HTTP failure or no
 * network, it posts the cached copy instead, and posts nothing if the cache is empty. All posting
 * goes through the static baseControl inherited from BaseControl.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.homework;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.LessonList;
import com.fendalin.aixue.stps.app.entity.ParseChildList;
import com.fendalin.aixue.stps.app.entity.ParseGroupList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkControl extends BaseControl {

	/**
	 * The cache key is AFTER_PARSE_GROUP followed by gcode and ecode with no separator, e.g. gcode
	 * 3 and ecode "B1" give the prefix plus "3B1". The same key is used to write and to read, so a
	 * later offline call for the same pair replays the last good reply.
	 */
	public static void initLoadData(final Context context, int gcode, String ecode, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetGroundData(gcode, ecode, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String result = new String(responseBody);
						L.d(getClass(), "服务器返回数据：" + result);
						if (StringUtils.notBlank(result)) {
							JSONObject jobj = new JSONObject(result);
							// The reply must be a JSON object with string fields "uplesson" and
							// "downlesson". If either is missing, getString throws JSONException,
							// which lands in the catch below.
							ParseGroupList list = ParseGroupList.parse(jobj.getString("uplesson"), jobj.getString("downlesson"));
							AppCache.putObj(CacheKeys.AFTER_PARSE_GROUP + gcode + ecode, list);
							baseControl.sendNotifyMessage(handler, HomeWorkActivity.GROUP_DATA_MSG_ID, list);
						} else {
							ParseGroupList list = (ParseGroupList) AppCache.getObj(CacheKeys.AFTER_PARSE_GROUP + gcode + ecode);
							if (list != null)
								baseControl.sendNotifyMessage(handler, HomeWorkActivity.GROUP_DATA_MSG_ID, list);
						}
					} catch (JSONException e) {
						// A malformed reply only prints the stack trace: neither fresh nor cached
						// data is posted, so the screen keeps whatever it already showed.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ParseGroupList list = (ParseGroupList) AppCache.getObj(CacheKeys.AFTER_PARSE_GROUP + gcode + ecode);
					if (list != null) {
						baseControl.sendNotifyMessage(handler, HomeWorkActivity.GROUP_DATA_MSG_ID, list);
					}
				}
			});
		} else {
			// Offline, the error tip is shown first, and the cached groups, if any, are still
			// posted so the screen can fill from the last download.
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			ParseGroupList list = (ParseGroupList) AppCache.getObj(CacheKeys.AFTER_PARSE_GROUP + gcode + ecode);
			// The logged count covers only the up-term groups and is 0 when nothing is cached.
			int sizeall = list != null ? list.getUpTermGroups().size() : 0;
			L.d(HomeWorkControl.class, "读缓存数据：" + sizeall);
			if (list != null) {
				baseControl.sendNotifyMessage(handler, HomeWorkActivity.GROUP_DATA_MSG_ID, list);
			}
		}
	}

	/**
	 * position is part of the cache key and is sent back as the message's extra argument, so the
	 * handler knows which group the children belong to. For position 2 and chapter "C7" the key is
	 * AFTER_PARSE_CHILD plus "2C7".
	 */
	public static void loadChildDate(final Context context, final int position, final String chapter_code, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetChildData(chapter_code, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (StringUtils.notBlank(result)) {
						ParseChildList list = ParseChildList.parse(result);
						AppCache.putObj(CacheKeys.AFTER_PARSE_CHILD + position + chapter_code, list);
						baseControl.sendNotifyMessage(handler, HomeWorkActivity.CHILDE_DATA_MSG_ID, position, list);
					} else {
						// Unlike the other loaders, a blank reply here also shows a failure toast
						// before falling back to the cache.
						T.showToast(context, "获取数据失败！");
						ParseChildList list = (ParseChildList) AppCache.getObj(CacheKeys.AFTER_PARSE_CHILD + position + chapter_code);
						if (list != null) {
							baseControl.sendNotifyMessage(handler, HomeWorkActivity.CHILDE_DATA_MSG_ID, position, list);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ParseChildList list = (ParseChildList) AppCache.getObj(CacheKeys.AFTER_PARSE_CHILD + position + chapter_code);
					if (list != null) {
						baseControl.sendNotifyMessage(handler, HomeWorkActivity.CHILDE_DATA_MSG_ID, position, list);
					}
				}
			});
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			ParseChildList list = (ParseChildList) AppCache.getObj(CacheKeys.AFTER_PARSE_CHILD + position + chapter_code);
			if (list != null) {
				baseControl.sendNotifyMessage(handler, HomeWorkActivity.CHILDE_DATA_MSG_ID, position, list);
			}
		}
	}

	/**
	 * Uses the same fetch, cache and fallback pattern, keyed by AFTER_PARSE_LESSON plus lcode and
	 * posted under LESSON_DATA_MSG_ID.
	 */
	public static void loadLessonDetail(final Context context, final String lcode, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetLessonDetail(lcode, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (StringUtils.notBlank(result)) {
						LessonList list = LessonList.parse(result);
						AppCache.putObj(CacheKeys.AFTER_PARSE_LESSON + lcode, list);
						baseControl.sendNotifyMessage(handler, HomeWorkActivity.LESSON_DATA_MSG_ID, list);
					} else {
						LessonList list = (LessonList) AppCache.getObj(CacheKeys.AFTER_PARSE_LESSON + lcode);
						if (list != null) {
							baseControl.sendNotifyMessage(handler, HomeWorkActivity.LESSON_DATA_MSG_ID, list);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LessonList list = (LessonList) AppCache.getObj(CacheKeys.AFTER_PARSE_LESSON + lcode);
					if (list != null) {
						baseControl.sendNotifyMessage(handler, HomeWorkActivity.LESSON_DATA_MSG_ID, list);
					}
				}
			});
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			LessonList list = (LessonList) AppCache.getObj(CacheKeys.AFTER_PARSE_LESSON + lcode);
			if (list != null) {
				baseControl.sendNotifyMessage(handler, HomeWorkActivity.LESSON_DATA_MSG_ID, list);
			}
		}
	}

	/**
	 * Without a network connection this returns at once, showing no tip and posting nothing.
	 * Otherwise a loading dialog is shown, which each outcome below hides.
	 */
	public static void lookLessonRes(final Context context, String param, final int position, final Handler handler) {
		if (!SystemInfo.isNetworkConnected())
			return;
		baseControl.showloadDialog(context, "加载资源...");
		ApiClient.httpCheckVipUser(param, new HttpHandler(context, new HttpCallBack() {
			@Override
			public void requestSuccess(String json) {
				try {
					baseControl.hideDialog();
					// The raw JSON reply is forwarded together with position, and the handler
					// decides what to do with it; this method does not parse it.
					baseControl.sendNotifyMessage(handler, HomeWorkActivity.LOOK_LESSON_RES_ID, position, json);
				} catch (Exception e) {
					// If hiding the dialog or posting the message throws, the VIP purchase dialog
					// is shown and the loading dialog is hidden again.
					e.printStackTrace();
					new VipPayDialog(context, "开通会员").show();
					baseControl.hideDialog();
				}
			}

			@Override
			public void requestFailure(String errorMsg) {
				// On failure the dialog is hidden and the error text passed in by HttpHandler is
				// shown as a tip.
				baseControl.hideDialog();
				T.showTips(context, R.drawable.tips_error, errorMsg);
			}
		}));
	}
}
