/*
 * Static helpers that screens call to fetch and apply user data, launch other screens or apps,
 * gate a resource on credit, load avatars and open the interest-learning screen. Several methods
 * send a request through ApiClient or HttpClient and act in its callback: they store results in
 * AppCache, Preference or the AppContext singleton's user bean, show toasts or tips, or start an
 * activity. Two static dialog fields carry a loading dialog from the call that shows it to the
 * callback that dismisses it. The mDialog field is shared by deductCredit and lackCredit, so a
 * later call replaces the reference an earlier one will dismiss. Avatar loading checks a file in
 * the app's files directory before it downloads on a background thread.
 */
package com.fendalin.aixue.stps.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.entity.ModuleBean;
import com.fendalin.aixue.stps.app.entity.SerializableMap;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpClient;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.LoadAlert;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.image.ImagePreview;
import com.fendalin.aixue.stps.app.ui.scene.interest.InterestFrament;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.updater.DownloadManager;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI数据帮助类
 *
 */
public class UIDataHelper {

    /**
     * Loading dialog of initInterestDate, kept in a field so its response callbacks can dismiss
     * it; each call replaces it.
     */
    private static Dialog loadDialog;

    /**
     * 获取用户的基本信息
     *
     * @param uguid 用户的uguid
     * @param token 用户token
     */
    public static void getUserBasicInfo(final Context pContext, String uguid,
                                        String token) {
        // The response is parsed as a UserBean. On success it is cached under CacheKeys.USER_BEAN
        // and made the app's current user, and a user whose bean reports no bound phone is sent to
        // UserLogin. A null parse result shows the user-info failure toast, and any exception in
        // the callback shows the JSON-parse failure toast.
        ApiClient.getUserBasicInfo(uguid, token, new HttpHandler(pContext,
                new HttpCallBack() {

                    @Override
                    public void requestSuccess(String response) {


                        try {

                            UserBean mUserBean = JSON.parseObject(response,
                                    UserBean.class);

                            if (mUserBean != null) {
                                //用户信息获取成功，缓存结果；未绑定手机时跳转到登录界面
                                AppCache.putObj(
                                        CacheKeys.USER_BEAN, mUserBean);
                                AppContext.getInstance().setUserBean(mUserBean);
                                // The phone check reads the bean back from AppContext, so it tests
                                // the bean just stored.
                                if (!(AppContext.getInstance().getUserBean().isBindPhone())) {

                                    pContext.startActivity(new Intent(pContext, UserLogin.class));
                                }

                            } else {

                                T.showToast(pContext, pContext.getString(R.string.error_get_userinfo_failure));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showToast(pContext, pContext.getString(R.string.error_parse_json_failure));
                        }

                    }

                    @Override
                    public void requestFailure(String reason) {

                    }
                }));
    }

    /**
     * 获取用户的扩展信息
     *
     * @param pContext
     * @param uguid
     * @param userId
     */
    public static void getUserExtendsInfo(final Context pContext, String uguid,
                                          String userId) {
        // Only the todaysign value of the returned bean is copied onto the user bean AppContext
        // already holds; the other fields of the response are dropped. That bean must already
        // exist, otherwise the resulting NullPointerException is caught and reported with the
        // JSON-parse failure toast.
        ApiClient.httpGetUserExtendInfo(uguid, String.valueOf(userId), new HttpHandler(pContext,
                new HttpCallBack() {

                    @Override
                    public void requestSuccess(String response) {

                        try {

                            UserBean mUserBean = JSON.parseObject(response,
                                    UserBean.class);

                            if (mUserBean != null) {

                                AppContext.getInstance().getUserBean().setTodaysign(mUserBean.getTodaysign());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showToast(pContext, pContext.getString(R.string.error_parse_json_failure));
                        }

                    }

                    @Override
                    public void requestFailure(String reason) {


                    }
                }));
    }

    /**
     * 启动指定应用的主页面
     *
     * @param context
     * @param packageName
     * @param className
     */
    public static void spikMainView(Context context, String packageName, String className) {

        // Explicit component intent that carries the current user bean as the userbean extra to
        // the launched activity. If the named component cannot be resolved, startActivity throws
        // and the exception reaches the caller, since nothing here catches it.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("userbean", AppContext.getInstance().getUserBean());
        context.startActivity(intent);

    }

    /**
     * Asks whether to download a missing app: the first button opens the DownloadManager dialog
     * for apk and apk_name and closes the alert, and the second only closes it.
     */
    public static void warnNotFound(Context context, String content, String apk, String apk_name) {

        final LoadAlert loadAlert = new LoadAlert(context);

        loadAlert.setDialogContent(content);
        loadAlert.setButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                new DownloadManager(context, apk, apk_name).showDownloadDialog();
                loadAlert.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                loadAlert.dismiss();

            }

        });
        loadAlert.show();

    }

    public static void warnNotFound(Context context, String content, String apk, String apk_name, String soft_name) {

        final LoadAlert loadAlert = new LoadAlert(context);

        // Same prompt as the four-argument overload, but the text is indented by two tabs and
        // soft_name is also passed to DownloadManager.
        loadAlert.setDialogContent("\t\t" + content);
        loadAlert.setButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                new DownloadManager(context, apk, apk_name, soft_name).showDownloadDialog();
                loadAlert.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                loadAlert.dismiss();

            }

        });
        loadAlert.show();

    }

    /**
     * native进入预览图片
     *
     * @param context
     * @param index
     * @param data
     */
    public static void showImagePreview(Context context, int index,
                                        List<FileBean> data) {
        ImagePreview.showImagePrivew(context, index, data);
    }

    /**
     * Dialog shared by deductCredit and lackCredit: deductCredit stores its loading dialog here,
     * and lackCredit overwrites it with the low-credit dialog, whose buttons dismiss whatever this
     * field holds at the moment they are clicked.
     */
    static Dialog mDialog;

    /**
     * 扣除学分
     *
     * @param context    上下文
     * @param resourceId 请求的id
     * @param uguid      uguid
     * @param httpCallBack 响应接口
     */
    public static void deductCredit(final Context context, String resourceId,
                                    String uguid, final HttpCallBack httpCallBack) {

        // The loading dialog is shown before the request and hidden on every response path,
        // including the catch block and onFailure.
        mDialog = DialogUtils.getDialog(context, "正在加载资源...");
        mDialog.show();
        ApiClient.httpLookResource(resourceId, uguid,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {

                            // The body is decoded with the platform default charset.
                            String response = new String(responseBody);
                            ServerData mServerData = JSON.parseObject(response,
                                    ServerData.class);

                            L.d(getClass(), "----扣除学分返回数据：----" + JSON.toJSONString(mServerData));

                            // Outcome by server code: status true with 200 calls
                            // requestSuccess("200"); 417 with status true, or 403 whatever the
                            // status, opens the low-credit dialog; 420 with status true opens the
                            // membership dialog and passes the server info to requestFailure;
                            // anything else, such as status false with 200, shows a retry tip.
                            // Only the 200 and 420 paths call back to httpCallBack.
                            if ((mServerData.isStatus())
                                    && (mServerData.getCode() == 200)) {

                                hideDialog(mDialog);
                                httpCallBack.requestSuccess("200");
                            } else if (((mServerData.isStatus())
                                    && (mServerData.getCode() == 417)) || mServerData.getCode() == 403) {

                                // The loading dialog is hidden before lackCredit runs, because
                                // lackCredit reassigns mDialog, and hiding it afterwards would
                                // close the new low-credit dialog instead.
                                hideDialog(mDialog);
                                lackCredit(context);
                            } else if ((mServerData.isStatus())
                                    && (mServerData.getCode() == 420)) {

                                VipPayDialog mVipPayDialog = new VipPayDialog(context, "开通会员");
                                mVipPayDialog.show();
                                hideDialog(mDialog);
                                httpCallBack.requestFailure(mServerData.getInfo());
                            } else {

                                hideDialog(mDialog);
                                T.showTips(context,
                                        R.drawable.tips_failure, "请求失败，请重新点击！");
                            }
                        } catch (Exception e) {

                            // A parse failure or a null ServerData ends here: the dialog is
                            // hidden, and neither the caller's callback nor a tip is invoked.
                            e.printStackTrace();
                            hideDialog(mDialog);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        hideDialog(mDialog);
                        T.showTips(context, R.drawable.tips_error,
                                "网络错误！");
                    }
                });
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a null dialog or a second call does
     * nothing.
     */
    private static void hideDialog(Dialog mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 学分不足提示
     *
     * @param context
     */
    public static void lackCredit(final Context context) {

        // Two-button dialog stored in mDialog: the first button opens WebViewActivity on the page
        // about earning credit, and the second opens UserLogin so another account can sign in.
        // Each button then dismisses the dialog through the shared field.
        mDialog = BaseDialog.getDialog(context, "学分不足", "\t\t小朋友,你的学分不足。无法查看此内容！", "去赚学分", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, WebViewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets this start work when context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://static.learning-app.example/webpages/how_to_get_point.html");
                bundle.putString("title", "赚取学分途径");
                intent.putExtras(bundle);
                context.startActivity(intent);
                mDialog.dismiss();
            }
        }, "换个账号", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, UserLogin.class);
                context.startActivity(mIntent);
                mDialog.dismiss();
            }
        });
        DialogUtils.setWindowGravity(mDialog);
        mDialog.show();
    }

    /**
     * 更换用户头像
     *
     * @param mContext
     * @param params
     */
    public static void uploadNewPhoto(final AppContext mContext, final Map<String, String> params,
                                      final CircleImageView mUserFace) {

        // Posts the new avatar params to the SSO user/update endpoint. On success, the full avatar
        // URL is saved in preferences under faceurl, set on the current user bean and shown in
        // mUserFace. Failure only shows a tip.
        String url = HttpUrls.getSsoHostUrl("user/update");
        ApiClient.httpChangeUserFace(url, params, new HttpHandler(mContext.getApplicationContext(), new HttpCallBack() {

            @Override
            public void requestSuccess(String response) {

                L.d(getClass(), "修正头像成功！");
                // Deletes the file kept in the files directory under the name derived from the
                // uploaded faceurl, if one exists, so an older image saved under that name is not
                // reused.
                String cache = FileUtils.getFileName(StringUtils.makeFaceKey(params.get("faceurl")));
                String file_path = mContext.getFilesDir() + File.separator + cache;

                File file = new File(file_path);

                if (file.exists()) {

                    file.delete();
                }

                // The URL is the OSS host followed by /ax-sso-oss/ and the faceurl param; for
                // example, host H and faceurl "a/b.jpg" give H + "/ax-sso-oss/a/b.jpg".
                String faceUrl = HttpUrls.getOssHostUrl() + "/ax-sso-oss/" + params.get("faceurl");

                L.d(getClass(), "用户头像：" + faceUrl);

                Preference.saveStringPreferences(
                        mContext.getApplicationContext(), "faceurl", faceUrl);
                mContext.getUserBean().setFaceurl(faceUrl);
                UIDataHelper.showUserFace(mUserFace, faceUrl);
            }

            @Override
            public void requestFailure(String reason) {

                T.showTips(mContext.getApplicationContext(),
                        R.drawable.tips_failure, "修正头像失败！");
            }
        }));

    }

    /**
     * 显示用户的头像
     *
     * @param imgFace  imageView
     */
    public static void showUserFace(ImageView imgFace, String faceUrl) {

        showLoadImage(imgFace, faceUrl, imgFace.getContext().getString(R.string.msg_load_userface_fail));

    }

    /**
     * Shows the default face for the literal "null", a blank URL or a URL ending in portrait.gif.
     * Otherwise it reads the file named after the URL from the files directory if present, and
     * only when that file is absent does it download the bitmap on a new thread.
     */
    private static void showLoadImage(final ImageView imgView, final String faceUrl,
                                      final String errMsg) {

        // faceUrl must not be null, since equals is called on it before the blank check.
        if (faceUrl.equals("null") || (!StringUtils.notBlank(faceUrl)) || (faceUrl.endsWith("portrait.gif"))) {
            imgView.setImageResource(R.drawable.default_user_face_girl);
            return;
        }

        final String filename = FileUtils.getFileName(faceUrl);
        String filePath = imgView.getContext().getFilesDir() + File.separator + filename;

        File imgFile = new File(filePath);

        if (imgFile.exists()) {

            imgView.setImageBitmap(ImageUtils.getBitmap(imgView.getContext(), filename));
            return;
        }
        // The Handler is bound to the calling thread's Looper, so that thread needs one; the
        // download thread posts its result here, and the ImageView is updated and the file is
        // saved on the calling thread.
        @SuppressLint("HandlerLeak")
        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Only a successful, non-null download is applied; an error message (what -1) is
                // dropped, and the view keeps its current image.
                if (msg.what == 1 && msg.obj != null) {

                    imgView.setImageBitmap((Bitmap) msg.obj);
                    try {
                        // Saved under the same file name checked above, so the next call for this
                        // URL reads the image from disk.
                        ImageUtils.saveImage(imgView.getContext(), filename, (Bitmap) msg.obj);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

        };

        // The network fetch runs off the calling thread; an exception is sent as what -1 with the
        // exception as obj.
        new Thread() {

            public void run() {

                Message msg = new Message();
                try {

                    Bitmap bmp = ApiClient.httpGetNetBitmap(faceUrl);
                    msg.what = 1;
                    msg.obj = bmp;
                } catch (Exception e) {
                    msg.what = -1;
                    e.printStackTrace();
                    msg.obj = e;
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 进入趣味学习的页面
     *
     * @param context
     */
    public static void initInterestDate(final Context context) {

        // The dialog cannot be cancelled, so it stays up until the request succeeds or fails.
        loadDialog = DialogUtils.getDialog(context, "正在进入趣味学习...");
        loadDialog.setCancelable(false);
        loadDialog.show();

        HttpClient.get(HttpUrls.getDcHostUrl("version/getModuleVersion"), new HttpHandler(context, new HttpCallBack() {

            @Override
            public void requestSuccess(String response) {

                try {

                    // Builds a map from subject name to a map from sys_code to ModuleBean, using
                    // the chinese, math and english arrays. For example,
                    // {"math":[{"sys_code":"m1"}]} yields map.get("math").get("m1"). A repeated
                    // sys_code keeps the later entry, and a missing subject key throws
                    // JSONException, so no screen opens.
                    Map<String, Map<String, ModuleBean>> map = new HashMap<String, Map<String, ModuleBean>>();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("chinese"));
                    Map<String, ModuleBean> chinese = new HashMap<String, ModuleBean>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ModuleBean moduleBean = JSON.parseObject(jsonArray.getString(i), ModuleBean.class);
                        chinese.put(moduleBean.getSys_code(), moduleBean);
                    }
                    map.put("chinese", chinese);

                    JSONArray jsonArray2 = new JSONArray(jsonObject.getString("math"));
                    Map<String, ModuleBean> math = new HashMap<String, ModuleBean>();

                    for (int i = 0; i < jsonArray2.length(); i++) {
                        ModuleBean moduleBean = JSON.parseObject(jsonArray2.getString(i), ModuleBean.class);
                        math.put(moduleBean.getSys_code(), moduleBean);
                    }
                    map.put("math", math);

                    JSONArray jsonArray3 = new JSONArray(jsonObject.getString("english"));
                    Map<String, ModuleBean> english = new HashMap<String, ModuleBean>();

                    for (int i = 0; i < jsonArray3.length(); i++) {
                        ModuleBean moduleBean = JSON.parseObject(jsonArray3.getString(i), ModuleBean.class);
                        english.put(moduleBean.getSys_code(), moduleBean);
                    }
                    map.put("english", english);

                    // The nested map travels to InterestFrament wrapped in a SerializableMap under
                    // the bundle key module.
                    Intent intent = new Intent(context, InterestFrament.class);

                    SerializableMap maps = new SerializableMap();
                    maps.setMapLists(map);

                    Bundle bundle = new Bundle();

                    bundle.putSerializable("module", maps);
                    intent.putExtras(bundle);

                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally, so the dialog closes whether parsing succeeded or
                    // threw.
                    loadDialog.dismiss();
                }
            }

            @Override
            public void requestFailure(String reason) {
                loadDialog.dismiss();
                T.showTips(context, R.drawable.tips_failure, "进入趣味学习失败,请重新点击！");
            }
        }));
    }

    /**
     * A link on the host of the page a web view started from loads in that view, where the page's
     * script bridges are; a link to any other site opens in the browser instead.
     */
    public static void followLink(WebView webView, String startUrl, String url) {
        // Hosts are compared case-insensitively; for example, start host a.example and link host
        // A.EXAMPLE load in the view. A link with no host, or a start URL with no host, opens
        // outside the view; if no activity handles it, the exception is printed and nothing opens.
        Uri link = Uri.parse(url);
        if (link.getHost() != null && link.getHost().equalsIgnoreCase(Uri.parse(startUrl).getHost())) {
            webView.loadUrl(url);
        } else {
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addCredit(Context context, String code) {

        // Reports code for the current user only when a user bean is set and the network is up;
        // the response is not acted on.
        if (AppContext.getInstance().getUserBean() != null && SystemInfo.isNetworkConnected()) {
            ApiClient.httpAddCredit(AppContext.getInstance().getUserBean().getUguid(), code, new HttpHandler(context, new HttpCallBack() {
                @Override
                public void requestSuccess(String result) {

                }

                @Override
                public void requestFailure(String reason) {

                }
            }));
        }
    }
}
