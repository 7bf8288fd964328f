/*
 * Static helpers that send requests through ApiClient and turn the replies into shared state on
 * AppContext. getAppInfo parses the configuration reply into an AppInfoBean, or loads a cached one
 * when the reply is blank. The two login paths (device and UGUID) follow the same steps. Each
 * shows a loading dialog, stores the returned UserBean and saves its uguid in preferences. Each
 * then notifies the caller's Handler with codes 103 and 101, opens UserEntrance when needed, and
 * chains getUserExtendsInfo, which copies the sign-in state onto the stored user. On failure a
 * dialog offers a retry that re-runs the same login, or an exit.
 */
package com.fendalin.aixue.stps.app.ui.scene.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppManager;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.entity.AppInfoBean;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.user.userentrance.UserEntrance;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**视图控制类**/
public class MainActivityControl extends BaseControl{

    /**
     * 登录失败提示框
     * @param context
     * @param listener
     */
    private static void loginFailure(final Context context, View.OnClickListener listener){
        // The first listener handed to DialogUtils exits the app through AppManager; the caller's
        // listener goes second and, in this class, always re-runs the login that failed.
        DialogUtils.loginFailure(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().AppExit(context);
            }
        }, listener);
    }

    /**获取应用信息**/
    public static void getAppInfo(final Context context){
        // Only a successful reply changes AppContext; requestFailure is empty, so after a network
        // failure whatever AppInfoBean AppContext already held stays in place.
        ApiClient.httpGetAppInfo(new HttpHandler(context, new HttpCallBack() {

            // These collections belong to this callback instance, so each getAppInfo call starts
            // from empty maps and lists that are then handed to the bean.
            Map<String, String> parameterMap = new HashMap<String, String>();    //自定义参数
            ArrayList<Map<String,String>> chineseBookEditionLists = new ArrayList<Map<String,String>>();    //语文版本
            ArrayList<Map<String,String>> mathBookEditionLists = new ArrayList<Map<String,String>>();    //数学版本
            ArrayList<Map<String,String>> englishBookEditionLists = new ArrayList<Map<String,String>>();    //英语版本
            ArrayList<Map<String,String>> chineseClassroomCategoryLists = new ArrayList<Map<String,String>>();// 语文课堂视频科目
            ArrayList<Map<String, String>> mathClassroomCategoryLists = new ArrayList<Map<String, String>>();// 数学课堂视频科目
            ArrayList<Map<String, String>> englishClassroomCategoryLists = new ArrayList<Map<String, String>>();// 英语课堂视频科目

            @Override
            public void requestSuccess(String result) {
                if(StringUtils.notBlank(result)){
                    AppInfoBean appInfoBean = new AppInfoBean();
                    try {
                        // The seven sections are read in a fixed order with getJSONArray and
                        // getString, which throw when a key is missing; one missing key skips
                        // every later section and the setAppInfoBean call, so the half-filled bean
                        // is discarded.
                        JSONObject object = new JSONObject(result);

                        // 应用参数列表
                        JSONArray parameterArray = object.getJSONArray("parameter");
                        for(int i=0; i<parameterArray.length(); i++){
                            JSONObject jsonObject = parameterArray.optJSONObject(i);
                            // Parameters are keyed by parameter_name in a HashMap, so a repeated
                            // name keeps the last value: entries X=1 then X=2 leave X mapped to 2.
                            parameterMap.put(jsonObject.getString("parameter_name"), jsonObject.getString("parameter_value"));
                        }
                        appInfoBean.setParameterMap(parameterMap);

                        // 语文版本列表
                        JSONArray chineseBookEditionArray = object.getJSONArray("chinese_book_edition");
                        for(int i=0; i<chineseBookEditionArray.length(); i++){
                            JSONObject jsonObject = chineseBookEditionArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            // Each edition entry is flattened into a map with exactly three string
                            // keys, kept in reply order.
                            map.put("edition_code", jsonObject.getString("edition_code"));
                            map.put("edition_name", jsonObject.getString("edition_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            chineseBookEditionLists.add(map);
                        }
                        appInfoBean.setChineseBookEditionLists(chineseBookEditionLists);

                        // 数学版本列表
                        JSONArray mathBookEditionArray = object.getJSONArray("math_book_edition");
                        for(int i=0; i<mathBookEditionArray.length(); i++){
                            JSONObject jsonObject = mathBookEditionArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("edition_code", jsonObject.getString("edition_code"));
                            map.put("edition_name", jsonObject.getString("edition_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            mathBookEditionLists.add(map);
                        }
                        appInfoBean.setMathBookEditionLists(mathBookEditionLists);

                        // 英语版本列表
                        JSONArray englishBookEditionArray = object.getJSONArray("english_book_edition");
                        for(int i=0; i<englishBookEditionArray.length(); i++){
                            JSONObject jsonObject = englishBookEditionArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("edition_code", jsonObject.getString("edition_code"));
                            map.put("edition_name", jsonObject.getString("edition_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            englishBookEditionLists.add(map);
                        }
                        appInfoBean.setEnglishBookEditionLists(englishBookEditionLists);

                        // 语文课堂视频科目列表
                        JSONArray chineseClassroomCategoryArray = object.getJSONArray("chinese_category");
                        for (int i = 0; i < chineseClassroomCategoryArray.length(); i++) {
                            JSONObject jsonObject = chineseClassroomCategoryArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            // Category entries keep six keys; order_no stays a string and the list
                            // is not sorted here, so it keeps the reply order.
                            map.put("category_code", jsonObject.getString("category_code"));
                            map.put("category_name", jsonObject.getString("category_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            map.put("list_interface_url", jsonObject.getString("list_interface_url"));
                            map.put("item_interface_url", jsonObject.getString("item_interface_url"));
                            map.put("order_no", jsonObject.getString("order_no"));
                            chineseClassroomCategoryLists.add(map);
                        }
                        appInfoBean.setChineseClassroomCategoryLists(chineseClassroomCategoryLists);

                        // 数学课堂视频科目列表
                        JSONArray mathClassroomCategoryArray = object.getJSONArray("math_category");
                        for (int i = 0; i < mathClassroomCategoryArray.length(); i++) {
                            JSONObject jsonObject = mathClassroomCategoryArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("category_code", jsonObject.getString("category_code"));
                            map.put("category_name", jsonObject.getString("category_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            map.put("list_interface_url", jsonObject.getString("list_interface_url"));
                            map.put("item_interface_url", jsonObject.getString("item_interface_url"));
                            map.put("order_no", jsonObject.getString("order_no"));
                            mathClassroomCategoryLists.add(map);
                        }
                        appInfoBean.setMathClassroomCategoryLists(mathClassroomCategoryLists);

                        // 英语课堂视频科目列表
                        JSONArray englishClassroomCategoryArray = object.getJSONArray("english_category");
                        for (int i = 0; i < englishClassroomCategoryArray.length(); i++) {
                            JSONObject jsonObject = englishClassroomCategoryArray.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("category_code", jsonObject.getString("category_code"));
                            map.put("category_name", jsonObject.getString("category_name"));
                            map.put("subject_code", jsonObject.getString("subject_code"));
                            map.put("list_interface_url", jsonObject.getString("list_interface_url"));
                            map.put("item_interface_url", jsonObject.getString("item_interface_url"));
                            map.put("order_no", jsonObject.getString("order_no"));
                            englishClassroomCategoryLists.add(map);
                        }
                        appInfoBean.setEnglishClassroomCategoryLists(englishClassroomCategoryLists);

                        // The bean is published only after all seven sections parsed without
                        // error.
                        AppContext.getInstance().setAppInfoBean(appInfoBean);

                    } catch (JSONException e) {
                        // A parse error is only printed; nothing is shown to the user and the
                        // cache is not consulted.
                        e.printStackTrace();
                    }
                }else{
                    // A blank reply falls back to the bean stored under CacheKeys.APP_INFO_BEAN; a
                    // null cache entry leaves AppContext unchanged, and any read or cast error is
                    // swallowed. This method reads that cache but never writes it.
                    try{
                        AppInfoBean appInfoBean = (AppInfoBean) AppCache.getObj(CacheKeys.APP_INFO_BEAN);
                        if(appInfoBean != null){
                            AppContext.getInstance().setAppInfoBean(appInfoBean);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // No cache fallback here: only a blank successful reply uses the cached bean.
            @Override
            public void requestFailure(String errorMsg) {
            }
        }));
    }

    /**游客登录**/
    public static void userDeviceLogin(final Context pContext, final Handler handler){
        // Every path ends by hiding this loading dialog: the success body at its end, and
        // requestFailure before it shows the retry dialog.
        baseControl.showloadDialog(pContext, "正在进入爱学小学...");
        ApiClient.httpUserDeviceLogin("1", new HttpHandler(pContext, new HttpCallBack() {

            @Override
            public void requestSuccess(String result) {
                if(StringUtils.notBlank(result)){
                    UserBean userBean;
                    try {
                        // fastjson maps the reply onto UserBean; a parse exception goes to
                        // requestFailure through the existing branch below.
                        userBean = JSON.parseObject(result,UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable reply takes the failure path, with its retry.
                        requestFailure(pContext.getString(R.string.error_parse_json_failure));
                        return;
                    }
                    // If parsing yields null, nothing is stored or sent to the Handler and no
                    // failure dialog appears; only the loading dialog is hidden.
                    if(userBean != null){
                        AppContext.getInstance().setUserBean(userBean);
                        // The uguid saved is the one the server returned, stored under the
                        // preference key "uguid".
                        Preference.saveStringPreferences(pContext, "uguid", userBean.getUguid());
                        String jsonStr = userBean.getUsr_message();
                        // Code 103 carries usr_message as it came back, even blank or null. Code
                        // 101 carries the same text, or "0" when it is blank. For example,
                        // usr_message "" sends "" with 103 and "0" with 101.
                        baseControl.sendNotifyMessage(handler, 103, jsonStr);
                        String repeatLoginFlag = "0";
                        if(StringUtils.notBlank(jsonStr)){
                            repeatLoginFlag = jsonStr;
                            baseControl.sendNotifyMessage(handler, 101, repeatLoginFlag);
                        }else{
                            baseControl.sendNotifyMessage(handler, 101, repeatLoginFlag);
                        }

                        // Users without the entrance flag are sent to UserEntrance, but the method
                        // goes on and still requests the extended info.
                        if (!userBean.isEntrance()) {
                            pContext.startActivity(new Intent(pContext, UserEntrance.class));
                        }

                        // This must run after setUserBean, because getUserExtendsInfo writes into
                        // AppContext's current user bean.
                        getUserExtendsInfo(pContext, userBean.getUguid(), "1");
                    }
                }else{
                    loginFailure(pContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry starts a whole new login, with its own loading dialog and
                            // request, and only then dismisses the failure dialog.
                            userDeviceLogin(pContext, handler);
                            if(DialogUtils.baseDialog != null){
                                DialogUtils.baseDialog.dismiss();
                            }
                        }
                    });
                }
                baseControl.hideDialog();
            }

            @Override
            public void requestFailure(String errorMsg) {
                // Failure logs the message, shows it as a toast, hides the loading dialog and then
                // opens the retry/exit dialog.
                L.d(this.getClass(), "临时账号登录失败信息:" + errorMsg);
                T.showToast(pContext, errorMsg);
                baseControl.hideDialog();
                loginFailure(pContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userDeviceLogin(pContext, handler);
                        if(DialogUtils.baseDialog != null){
                            DialogUtils.baseDialog.dismiss();
                        }
                    }
                });
            }
        }));

    }

    /**用户UGUID登录**/
    public static void userLoginByUguid(final Context pContext, final String uguid,final Handler handler){
        // Same flow as userDeviceLogin but for a known uguid. Here the preference is written only
        // after the Handler messages and the entrance check.
        baseControl.showloadDialog(pContext, "正在进入爱学小学...");
        ApiClient.httpUserLoginByUguid(uguid, "1", new HttpHandler(pContext, new HttpCallBack() {

            @Override
            public void requestSuccess(String result) {
                if(StringUtils.notBlank(result)){
                    UserBean userBean;
                    try {
                        // An exception here is caught and routed to requestFailure by the existing
                        // branch below.
                        userBean = JSON.parseObject(result,UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable reply takes the failure path, with its retry.
                        requestFailure(pContext.getString(R.string.error_parse_json_failure));
                        return;
                    }
                    // A null parse result does nothing except hide the loading dialog below.
                    if(userBean != null){
                        AppContext.getInstance().setUserBean(userBean);
                        String jsonStr = userBean.getUsr_message();
                        baseControl.sendNotifyMessage(handler, 103, jsonStr);
                        String repeatLoginFlag = "0";
                        if(StringUtils.notBlank(jsonStr)){
                            repeatLoginFlag = jsonStr;
                            baseControl.sendNotifyMessage(handler, 101, repeatLoginFlag);
                        }else{
                            baseControl.sendNotifyMessage(handler, 101, repeatLoginFlag);
                        }

                        if (!userBean.isEntrance()) {
                            pContext.startActivity(new Intent(pContext, UserEntrance.class));
                        }

                        // The server's uguid is saved, which can differ from the uguid argument.
                        Preference.saveStringPreferences(pContext, "uguid", userBean.getUguid());

                        getUserExtendsInfo(pContext, userBean.getUguid(), "1");
                    }
                }else{
                    loginFailure(pContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry reuses the uguid argument captured by this call, not the
                            // value saved in preferences.
                            userLoginByUguid(pContext, uguid, handler);
                            if(DialogUtils.baseDialog != null){
                                DialogUtils.baseDialog.dismiss();
                            }
                        }
                    });
                }
                baseControl.hideDialog();
            }

            @Override
            public void requestFailure(String errorMsg) {
                // Same order as device login: log, toast, hide the loading dialog, then offer
                // retry or exit.
                L.d(this.getClass(), "UGUID登录失败信息:" + errorMsg);
                T.showToast(pContext, errorMsg);
                baseControl.hideDialog();

                loginFailure(pContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userLoginByUguid(pContext, uguid, handler);
                        if(DialogUtils.baseDialog != null){
                            DialogUtils.baseDialog.dismiss();
                        }
                    }
                });
            }
        }));
    }

    // 登出请求
    public static void userLoginOut(Context context, String uguid, Handler handler){
        // Sends the logout request with app code "1" and ignores both outcomes; no local user
        // state or preference is cleared here.
        ApiClient.httpUserLogOut(uguid, "1", new HttpHandler(context, new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(String errString) {
            }
        }));
    }

    /**获取用户的基本信息**/
    public static void getUserBasicInfo(final Context pContext, String uguid, String appCode){
        // Unlike getUserExtendsInfo, this replaces AppContext's whole user bean with the reply and
        // may open UserEntrance; a network failure is silent.
        ApiClient.getUserBasicInfo(uguid, appCode, new HttpHandler(pContext, new HttpCallBack() {

            @Override
            public void requestSuccess(String result) {
                try{
                    UserBean userBean = JSON.parseObject(result,UserBean.class);
                    if(userBean != null){
                        AppContext.getInstance().setUserBean(userBean);
                        if (!userBean.isEntrance()) {
                            pContext.startActivity(new Intent(pContext, UserEntrance.class));
                        }
                    }else{
                        // A null parse result shows the failure toast, and AppContext keeps its
                        // previous user.
                        T.showToast(pContext, pContext.getString(R.string.error_get_userinfo_failure));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showToast(pContext, pContext.getString(R.string.error_parse_json_failure));
                }
            }

            @Override
            public void requestFailure(String errorMsg) {
            }
        }));
    }

    /**用户完整信息**/
    public static void getUserExtendsInfo(final Context pContext, final String uguid, final String appCode){
        // Precondition: AppContext must already hold a user bean, since only todaysign is copied
        // into it and the rest of the reply is dropped. String.valueOf turns a null appCode into
        // the text "null".
        ApiClient.httpGetUserExtendInfo(uguid, String.valueOf(appCode), new HttpHandler(pContext, new HttpCallBack() {

            @Override
            public void requestSuccess(String result) {
                try {
                    UserBean userBean = JSON.parseObject(result,UserBean.class);
                    if(userBean != null){
                        // Only the sign-in flag is merged, so the profile fields stored at login
                        // stay as they were.
                        AppContext.getInstance().getUserBean().setTodaysign(userBean.getTodaysign());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showToast(pContext, pContext.getString(R.string.error_parse_json_failure));
                }
            }

            @Override
            public void requestFailure(String errorMsg) {
            }
        }));
    }

    /**绑定推送通道**/
    public static void userBindingPush(Context context,Handler handler){
        // Binding runs only when a push client id is cached under GT_CLIENT_ID; a blank id sends
        // nothing. It also needs a user on AppContext for the uguid.
        String clientId = AppCache.getStr(CacheKeys.GT_CLIENT_ID);
        if(StringUtils.notBlank(clientId)){
            ApiClient.httpBindPush(AppContext.getInstance().getUserBean().getUguid(), clientId, new HttpHandler(context, new HttpCallBack() {

                @Override
                public void requestSuccess(String result) {
                }

                @Override
                public void requestFailure(String errorMsg) {
                }
            }));
        }

    }

}
