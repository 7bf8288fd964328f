/*
 * Fetches a page of questions and falls back to a locally cached copy of the same page. Results
 * are posted as REQUEST_PROBLEM_LIST_SUCCESS messages to the caller's Handler. The cache key is
 * built from guid, uguid and page, so clearQuestionCache must get the same three values to remove
 * an entry. A delete request is sent only when the network is up.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.AnswerBeanList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ProblemListControl extends BaseControl {

    /**
     * guid here is the caller's accept filter. ApiClient.httpGetQuesList receives it after uguid.
     * A message is posted on every path, but it can carry null when no cached copy exists.
     */
    public static void getProblemList(Context context, String guid, String uguid, String page, final Handler handler) {
        // 有网络
        if (SystemInfo.isNetworkConnected()) {
            ApiClient.httpGetQuesList(uguid, guid, page, new HttpHandler(context, new HttpCallBack() {
                @Override
                public void requestSuccess(String t) {
                    // 请求成功了
                    if (StringUtils.notBlank(t)) {
                        AnswerBeanList beanList = AnswerBeanList.parseObject(t);
                        // Each page received from the server is cached under its own key, so it
                        // can be shown later without a connection.
                        AppCache.putObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST, guid, uguid, page), beanList);
                        baseControl.sendNotifyMessage(handler, ProblemListActivity.REQUEST_PROBLEM_LIST_SUCCESS, beanList);
                    }
                    // 请求数据为空
                    else {
                        // A blank reply counts as no data from the server, so the cached copy of
                        // this page is posted instead.
                        AnswerBeanList beanList = (AnswerBeanList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST, guid, uguid, page));
                        baseControl.sendNotifyMessage(handler, ProblemListActivity.REQUEST_PROBLEM_LIST_SUCCESS, beanList);
                    }
                }

                // Request failure also falls back to the cache. A null result makes the activity
                // show its no-data or network-error view.
                @Override
                public void requestFailure(String t) {
                    // 通过缓存获取
                    AnswerBeanList beanList = (AnswerBeanList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST, guid, uguid, page));
                    baseControl.sendNotifyMessage(handler, ProblemListActivity.REQUEST_PROBLEM_LIST_SUCCESS, beanList);
                }
            }));
        } else {
            // Offline, the user gets a tip and the message is posted right away from the cache,
            // without any request.
            T.showLongTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            // 通过缓存获取
            AnswerBeanList beanList = (AnswerBeanList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST, guid, uguid, page));
            baseControl.sendNotifyMessage(handler, ProblemListActivity.REQUEST_PROBLEM_LIST_SUCCESS, beanList);
        }
    }

    /**
     * 删除问答(httpHandler)
     *
     * @param context
     * @param uguid   用户guid
     * @param qguid   问题guid
     * @param handler
     */
    public static void deleteProblem(Context context, String uguid, String qguid, AsyncHttpResponseHandler handler) {

        // 有网络
        if (SystemInfo.isNetworkConnected()) {
            // The caller's handler receives the server reply. Offline, only a tip is shown, and
            // the handler is never called.
            ApiClient.httpPostDelete(uguid, qguid, handler);
        } else {
            T.showLongTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
        }
    }

    public static void clearQuestionCache(String guid, String uguid, String page) {
        // Removes only the one page whose key matches these values. Other cached pages for the
        // same filters remain.
        AppCache.remove(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST, guid, uguid, page));
    }
}
