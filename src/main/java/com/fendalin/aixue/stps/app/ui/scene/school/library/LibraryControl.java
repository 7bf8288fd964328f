/*
 * Fetches the library resource list for a category and opens single library resources.
 * getLibraryListData requests page 1 of the list; a good reply is parsed, stored in AppCache under
 * a key built from the category code and posted to the handler as UPDATE_LIBRARY_RESOURCE, while a
 * rejected or empty reply, a failed request or no network posts the cached list for that key
 * instead. lookLibraryResource asks the server to open a resource for the current user behind a
 * loading dialog, then opens it in WebViewActivity or shows a credit, membership or failure
 * prompt, chosen by response code.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.LibraryList;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class LibraryControl extends BaseControl {

	/**
	 * 图书库资源
	 */
	private static String getLibraryUrl(int page, String category_code) {
		/** 拼装Url */
		StringBuffer libraryUrl = new StringBuffer(HttpUrls.getDcHostUrl("book/libraryInfo"));
		// 若传入category_code,则是按书籍分类查询，拼接分类Id
		if (StringUtils.notBlank(category_code)) {
			// Example: category code A1 and page 1 give the query ?category_code=A1&page=1; with a
			// blank code only ?page=1 is added.
			libraryUrl.append("?category_code=" + category_code).append("&page=" + page);
		} else {
			libraryUrl.append("?page=" + page);
		}

		return libraryUrl.toString().trim();
	}

	/**
	 * Each path that runs to its end, including the offline one, posts one UPDATE_LIBRARY_RESOURCE
	 * message, carrying either fresh data or whatever AppCache holds for this category, so the
	 * receiver must handle the case where nothing was cached.
	 */
	public static void getLibraryListData(final Context context,
			final String category_code, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			// Only the first page is requested here, although getLibraryUrl accepts any page.
			ApiClient.httpGetListData(getLibraryUrl(1, category_code),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							ServerData data = JSON.parseObject(new String(responseBody), ServerData.class);

							// The body is used only when both the status flag and code 200 are
							// set; anything else falls back to the cache.
							if (data.isStatus() && data.getCode() == 200){
								if(StringUtils.notBlank(data.getData())) {
									LibraryList libraryList = LibraryList.parse(data.getData());
									// The key combines the constant with the category code, so
									// each category keeps its own cached list and the fallbacks
									// read the matching one.
									AppCache.putObj(baseControl.getCacheKey(CacheKeys.LIBRARY_RESOURCE, category_code), libraryList);
									baseControl.sendNotifyMessage(handler, LibraryActivity.UPDATE_LIBRARY_RESOURCE,libraryList);
								} else {
									// A successful reply with blank data leaves the cache
									// untouched and sends the previous list again.
									LibraryList libraryList = (LibraryList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.LIBRARY_RESOURCE, category_code));
									baseControl.sendNotifyMessage(handler, LibraryActivity.UPDATE_LIBRARY_RESOURCE,libraryList);
								}
							} else {//缓存
								LibraryList libraryList = (LibraryList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.LIBRARY_RESOURCE, category_code));
								baseControl.sendNotifyMessage(handler, LibraryActivity.UPDATE_LIBRARY_RESOURCE,libraryList);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							//缓存
							LibraryList libraryList = (LibraryList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.LIBRARY_RESOURCE, category_code));
							baseControl.sendNotifyMessage(handler, LibraryActivity.UPDATE_LIBRARY_RESOURCE,libraryList);
						}
					});
		} else {
			/** 提示用户网络无法连接 */
			T.showTips(context, R.drawable.tips_error,
					context.getString(R.string.error_network_not_found));
			//缓存
			LibraryList libraryList = (LibraryList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.LIBRARY_RESOURCE, category_code));
			baseControl.sendNotifyMessage(handler, LibraryActivity.UPDATE_LIBRARY_RESOURCE,libraryList);
		}
	}
	
	/**
	 * 查看图书库资源
	 * @param context
	 * @param res_code	资源编码
	 * @param htmurl	跳转页面html
	 * @param res_id		跳转资源id
	 * @param res_title		跳转页面title
	 */
	public static void lookLibraryResource(final Context context,String res_code,final String htmurl,final String res_id,final String res_title){
		// Without a network connection nothing is requested and no prompt is shown.
		if (SystemInfo.isNetworkConnected()) {
			baseControl.showloadDialog(context,"正在加载资源...");
			// The request carries the current user's id and the resource code; the reply is logged
			// as the credit deduction result.
			ApiClient.httpLookResource(AppContext.getInstance().getUserBean().getUguid(), res_code, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						ServerData data = JSON.parseObject(new String(responseBody), ServerData.class);
						L.d(getClass(), "----扣除学分返回数据：----" + JSON.toJSONString(data));
						if (data.isStatus() && data.getCode() == 200) {
							Intent intent = new Intent(context,WebViewActivity.class);
	            	  		intent.putExtra("url","http://static.library-host.example/webpages/tsg/"+htmurl+"?id="+res_id);
	            	  		intent.putExtra("title", res_title);
	            	  		context.startActivity(intent);
						} else if (data.isStatus() && data.getCode() == 417 || data.getCode() ==403) {
							//学分不足
							UIDataHelper.lackCredit(context);
						} else if (data.isStatus() && data.getCode() == 420) {
							//提示开通会员
							new VipPayDialog(context, "开通会员").show();
						} else {
							T.showTips(context, R.drawable.tips_failure, "请求失败，请重新点击！");
						}
						// The dialog opened above is closed on every outcome: after any handled
						// code, in the catch for parse errors, and in onFailure.
						baseControl.hideDialog();
					} catch (Exception e) {
						e.printStackTrace();
						baseControl.hideDialog();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					baseControl.hideDialog();
				}
			});
		}
	}

}
