/*
 * Receives each reply of an asynchronous request: onFailure reports a fixed network message and
 * cancels all requests, while onSuccess decrypts and parses the body, picks a UI reaction from the
 * status flag and code, calls the callback, and then cancels the request for this context.
 */
package com.fendalin.aixue.stps.app.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.dialog.BuyCoinDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Decrypts each reply, maps the server code to a UI action, and always reports to the callback
 * except on a JSON parse error.
 */
public class HttpHandler extends AsyncHttpResponseHandler {

    /**
     * When a caller sets this to a non-blank key, successful data is also stored in AppCache under
     * it; null leaves caching off.
     */
    protected String cacheKey = null;
    protected HttpCallBack callBack;
    private Context context;

    public HttpHandler(Context context, HttpCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        callBack.requestFailure(context.getString(R.string.error_network_not_found));
        HttpClient.cancelAll(true);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        ServerData serverData = null;
        try {
            // The body is read as a Des3-encoded string in the platform default charset; the
            // decoded text must be JSON matching ServerData.
            serverData = JSON.parseObject(Des3.decode(new String(responseBody)), ServerData.class);
            L.e("HttpClient", "网络交互返回数据：" + Des3.decode(new String(responseBody)));
            Log.e("TAG", "网络交互返回数据："+Des3.decode(new String(responseBody)));
            // Each special code is honoured only when the status flag is true; a false flag sends
            // any code, even 200, to the final branch.
            if (serverData.isStatus() && serverData.getCode() == 200) {
                if (StringUtils.notBlank(cacheKey)) {
                    // AppCache.putStr turns null data into an empty string, so a cached success
                    // never holds null.
                    AppCache.putStr(cacheKey, serverData.getData());
                }
                callBack.requestSuccess(serverData.getData());
            } else if(serverData.isStatus() && serverData.getCode() == 417){
            	UIDataHelper.lackCredit(context);
            	callBack.requestFailure(serverData.getInfo());
            }else if(serverData.isStatus() && serverData.getCode() == 420){
            	new VipPayDialog(context, "开通会员").show();
            	callBack.requestFailure(serverData.getInfo());
            }else if(serverData.isStatus() && serverData.getCode() == 422){
            	T.showToast(context, "学币不足");
            	// Code 422 shows a toast and starts BuyCoinDialog through an Intent before
            	// reporting the server's message.
            	context.startActivity(new Intent(context,BuyCoinDialog.class));
            	callBack.requestFailure(serverData.getInfo());
            	
            }else if(serverData.isStatus() && serverData.getCode() == 409){
            	// Code 409 reports a fixed message instead of the server's info text.
            	callBack.requestFailure("重复操作！");
            
            } else{
            	callBack.requestFailure(serverData.getInfo());
            } 

        } catch (JSONException e) {
            T.showToast(context, context.getString(R.string.error_parse_json_failure));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Only a reply that could not be read reports here; a throw from a callback does not
            // report a second time.
            if (serverData == null) {
                callBack.requestFailure(context.getString(R.string.error_parse_json_failure));
            }

        } finally {
            // Runs after every outcome of onSuccess, including parse errors and exceptions thrown
            // by the callback.
            HttpClient.cancelRequest(context, true);
        }

    }

}
