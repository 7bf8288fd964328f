/*
 * Fetches one page of the race list for a filter state and, whatever the outcome, posts the result
 * to the caller's handler as an UPDATE_RACE_LIST_ID message. A non-blank server response is
 * parsed, cached under a key built from the filter state, and sent. A blank response, a request
 * failure or no network sends the last cached list for that state instead, which may be null.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.race;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.RaceList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class RaceActivityControl extends BaseControl {

    /**
     * start is the page number and goes only to ApiClient; it is not part of the cache key, so a
     * cache fallback returns the last list stored for that filter, whichever page was asked for.
     */
    public static void getRaceList(final Context context,int start,final String state,final Handler handler) {
        if (SystemInfo.isNetworkConnected()) {
            ApiClient.httpGetActivityList(start,state, new HttpHandler(context,
                    new HttpCallBack() {

                        @Override
                        public void requestSuccess(String resultStr) {
                            if (StringUtils.notBlank(resultStr)) {
                                RaceList activityList = RaceList.parse(resultStr);
                                // Each successful parse overwrites the cache entry for this
                                // filter.
                                AppCache.putObj(baseControl.getCacheKey(CacheKeys.RACE_LIST,state),activityList);
                                baseControl.sendNotifyMessage(handler,RaceActivity.UPDATE_RACE_LIST_ID,activityList);
                            } else {
                                RaceList activityList = (RaceList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.RACE_LIST,state));
                                baseControl.sendNotifyMessage(handler,RaceActivity.UPDATE_RACE_LIST_ID,activityList);
                            }
                        }

                        @Override
                        public void requestFailure(String reasonStr) {
                            RaceList activityList = (RaceList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.RACE_LIST,state));
                            baseControl.sendNotifyMessage(handler,RaceActivity.UPDATE_RACE_LIST_ID,activityList);
                        }
                    }));
        } else {
            // Without a connection the user sees an error tip, and the screen still gets a
            // message, so its loading state is resolved.
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
            RaceList activityList = (RaceList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.RACE_LIST,state));
            baseControl.sendNotifyMessage(handler,RaceActivity.UPDATE_RACE_LIST_ID,activityList);
        }
    }

}
