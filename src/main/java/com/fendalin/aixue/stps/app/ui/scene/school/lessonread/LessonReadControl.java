/*
 * Fetches the lesson reading list from the given URL and sends it to the handler as a ReadItem
 * under LessonRead.UPDATE_LESSON_LIST_ID. When the device is offline or the request fails, it
 * sends a cached copy instead. A good reply is cached under the decimal string of url.hashCode(),
 * and every fallback path reads that same key, so the storing call and the reading call must pass
 * the exact same URL.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.lessonread;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ReadItem;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class LessonReadControl extends BaseControl{

    public static void getLessonListData(final Context context,
                                         final String url, final Handler handler) {
        if (SystemInfo.isNetworkConnected()) {
            // The loading dialog opened here is closed in both callbacks, while the offline branch
            // never opens it.
            baseControl.showloadDialog(context, "正在加载数据...");
            ApiClient.httpGetListData(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    ServerData serverData = null;
                    try {
                        serverData = JSON.parseObject(new String(responseBody), ServerData.class);
                        // Only a true status, code 200 and non-blank data refresh the cache and
                        // notify with the new value; any other parsed reply notifies with the
                        // cached value. An empty body or an exception while parsing sends nothing
                        // and only closes the dialog.
                        if (serverData != null) {
                            if (serverData.isStatus() && (serverData.getCode() == 200)
                                    && StringUtils.notBlank(serverData.getData())) {
                                ReadItem items = JSON.parseObject(
                                        serverData.getData(),
                                        ReadItem.class);
                                // The value is cached before the handler is notified, so a later
                                // offline or failed call with this URL gets the same object back.
                                AppCache.putObj(String.valueOf(url.hashCode()), items);
                                baseControl.sendNotifyMessage(handler, LessonRead.UPDATE_LESSON_LIST_ID, items);
                            } else {
                                ReadItem items = (ReadItem) AppCache.getObj(String
                                        .valueOf(url.hashCode()));
                                baseControl.sendNotifyMessage(handler, LessonRead.UPDATE_LESSON_LIST_ID, items);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs even when parsing throws, so the dialog is closed whenever any
                        // reply arrives.
                        baseControl.hideDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // On a transport failure the cached value is sent, which is null if this URL
                    // was never cached, so the receiver has to accept a null item.
                    baseControl.hideDialog();
                    ReadItem items = (ReadItem) AppCache.getObj(String
                            .valueOf(url.hashCode()));
                    baseControl.sendNotifyMessage(handler, LessonRead.UPDATE_LESSON_LIST_ID, items);
                }
            });
        } else {
            // When offline, a tip is shown and the cache is read with no request and no dialog.
            T.showTips(context,
                    R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            ReadItem items = (ReadItem) AppCache.getObj(String
                    .valueOf(url.hashCode()));
            baseControl.sendNotifyMessage(handler, LessonRead.UPDATE_LESSON_LIST_ID, items);
        }
    }
}
