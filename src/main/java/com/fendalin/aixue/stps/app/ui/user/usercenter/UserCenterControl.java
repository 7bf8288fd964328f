/*
 * Static helpers that send user-centre requests through ApiClient and report results to a caller's
 * Handler through baseControl.sendNotifyMessage, using what code 103 for basic info, 101 for the
 * medal list and 102 for a successful share. getUserBasicInfo stores the parsed UserBean in the
 * AppContext singleton before notifying. getMedalList caches each good response under a key built
 * from the user id, and falls back to that cache when offline, when the body is blank or when the
 * request fails. shareMedal checks connectivity, then shows a loading dialog that both response
 * paths hide.
 */
package com.fendalin.aixue.stps.app.ui.user.usercenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.MedalList;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class UserCenterControl extends BaseControl {
	
	
	public static void getUserBasicInfo(Context context,String uguid,String token,final Handler handler){
		
		ApiClient.getUserBasicInfo(uguid,token, new HttpHandler(context,new HttpCallBack() {
			
			@Override
			public void requestSuccess(String response) {
				
				// Parse errors are only printed, and a null result sends nothing, so the handler
				// receives message 103 only after the AppContext user has been replaced.
				try {
					UserBean data = JSON.parseObject(response, UserBean.class);
					if(data != null){
						AppContext.getInstance().setUserBean(data);
						baseControl.sendNotifyMessage(handler, 103, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void requestFailure(String error) {
				
			}
		}));
		
	}
	
	/**
	 * The caller gets message 101 with a MedalList from the network or the cache; when neither
	 * yields a list, no message is sent at all.
	 */
	public static void getMedalList(Context context,final String uguid,final Handler handler){
		
		if(SystemInfo.isNetworkConnected()){
			ApiClient.httpGetMedalList(uguid, new HttpHandler(context, new HttpCallBack() {
				
				@Override
				public void requestSuccess(String response) {
					L.d(UserCenterControl.class, "奖状列表：" + response);
					if(StringUtils.notBlank(response)){
						MedalList medals = MedalList.parse(response);
						// The cache key joins CacheKeys.USER_MEDAL_LIST with uguid, so each user
						// keeps a separate cached list that the fallback branches below read back.
						AppCache.putObj(CacheKeys.USER_MEDAL_LIST + uguid, medals);
						baseControl.sendNotifyMessage(handler, 101, medals);
					}else{
						MedalList albumList = (MedalList) AppCache.getObj(CacheKeys.USER_MEDAL_LIST + uguid);
						if(albumList != null){
							baseControl.sendNotifyMessage(handler, 101, albumList);
						}
					}
					
				}
				
				@Override
				public void requestFailure(String error) {
					
					MedalList albumList = (MedalList) AppCache.getObj(CacheKeys.USER_MEDAL_LIST + uguid);
					if(albumList != null){
						baseControl.sendNotifyMessage(handler, 101, albumList);
					}
					
				}
			}));
		}else{
			MedalList albumList = (MedalList) AppCache.getObj(CacheKeys.USER_MEDAL_LIST + uguid);
			if(albumList != null){
				baseControl.sendNotifyMessage(handler, 101, albumList);
			}
		}
		
		
	}
	
	public static void shareMedal(final Context context,String funame,final Handler handler){
		
		if(!SystemInfo.isNetworkConnected()){
			T.showTips(context, R.drawable.tips_failure, "网络错误，亲！");
			return;
		}
		
		baseControl.showloadDialog(context, "正在嗮奖状...");
		
		ApiClient.httpShareMedal(funame, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				baseControl.hideDialog();
				
				try {
					// The raw body is passed through Des3.decode before it is parsed as ServerData
					// JSON; any exception here is printed and neither a message nor a tip follows.
					String result = new String(responseBody);
					result = Des3.decode(result);
					ServerData data = JSON.parseObject(result, ServerData.class);
					// Success needs both the status flag and code 200; server code 405 means the
					// award was already shared and 406 means the user has none yet, and every
					// other code gets the generic failure tip.
					if(data.isStatus() && data.getCode() == 200){
						baseControl.sendNotifyMessage(handler, 102, null);
					}else{
						if(data.getCode() == 405){
							T.showTips(context, R.drawable.tips_failure, "小朋友，不能重复晒奖状哦！");
						}else if(data.getCode() == 406){
							T.showTips(context, R.drawable.tips_failure, "小朋友，你目前还没获得奖状，继续加油哟！");
						}else{
							T.showTips(context, R.drawable.tips_failure, "嗮奖状失败!");
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				baseControl.hideDialog();
				T.showTips(context, R.drawable.tips_failure, "嗮奖状失败!");
			}
			
		} );
		
	}
	

	
}
