/*
 * Static request helpers that fetch article categories and paged article lists and post the
 * results to a Handler as messages for ExploreFindActivity.updateUI. Each call checks the network
 * and then issues an ApiClient request wrapped in an HttpHandler. A non-blank response is parsed,
 * cached in AppCache and posted. A blank response or a failure instead posts whatever AppCache
 * holds under the same key, which may be null. The category cache key is built from type_code, and
 * the article key from page, type_code and category_code.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.explore;

import android.content.Context;
import android.os.Handler;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.ArticleBeanList;
import com.fendalin.aixue.stps.app.entity.ArticleCategoryList;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class ExploreFindControl extends BaseControl {
    /**
     * 获取文章类别
     */
    public static void getArticleCategory(final Context context, final String type_code, final Handler handler){
        // Offline, the category request is not sent: the cached list, possibly null, is posted at
        // once and an error tip is shown.
        if(!SystemInfo.isNetworkConnected()){
            ArticleCategoryList categoryList = (ArticleCategoryList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,type_code));
            baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_CATEGORY_LIST_SUCCESS,categoryList);
            T.showTips(context, R.drawable.tips_error,context.getString(R.string.error_network_not_found));
            return;
        }
        ApiClient.httpGetArticleCategory(type_code, new HttpHandler(context,new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                if(StringUtils.notBlank(result)){
                    ArticleCategoryList categoryBeanList = ArticleCategoryList.parseObject(result);
                    AppCache.putObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,type_code), categoryBeanList);
                    baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_CATEGORY_LIST_SUCCESS,categoryBeanList);
                }else{
                    // A blank response is handled like a failure: it falls back to the cache
                    // without overwriting it.
                    ArticleCategoryList cachedCategoryList = (ArticleCategoryList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,type_code));
                    baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_CATEGORY_LIST_SUCCESS,cachedCategoryList);
                }
            }

            @Override
            public void requestFailure(String errorMsg) {
                ArticleCategoryList categoryList = (ArticleCategoryList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,type_code));
                baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_CATEGORY_LIST_SUCCESS,categoryList);
            }
        }));
    }
    /**
     * 获取文章列表
     */
    public static void getArticleList(final Context context,final String page,final String type_code,final String category_code,final Handler handler){
        // Offline, the article request shows only the error tip and posts no message for this
        // call.
        if(!SystemInfo.isNetworkConnected()){
            T.showTips(context, R.drawable.tips_error,context.getString(R.string.error_network_not_found));
            return;
        }
        // The loading dialog opens only once the request is going out, and both callbacks close it
        // after posting their message.
        baseControl.showloadDialog(context,"正在加载数据");
        ApiClient.httpGetArticleList(page,type_code,category_code,new HttpHandler(context,new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                if(StringUtils.notBlank(result)){
                    ArticleBeanList articleBeanList = ArticleBeanList.parseObject(result);
                    // The page is part of the key, so page 2 of a category never overwrites page
                    // 1.
                    AppCache.putObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,page,type_code,category_code), articleBeanList);
                    baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_ARTICLE_LIST_SUCCESS,articleBeanList);
                }else{
                    ArticleBeanList articleList = (ArticleBeanList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,page,type_code,category_code));
                    baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_ARTICLE_LIST_SUCCESS,articleList);
                }
                baseControl.hideDialog();
            }

            @Override
            public void requestFailure(String errorMsg) {
                ArticleBeanList articleList = (ArticleBeanList)AppCache.getObj(baseControl.getCacheKey(CacheKeys.PROBLEM_LIST,page,type_code,category_code));
                baseControl.sendNotifyMessage(handler,ExploreFindActivity.REQUEST_ARTICLE_LIST_SUCCESS,articleList);
                baseControl.hideDialog();
            }
        }));
    }

}
