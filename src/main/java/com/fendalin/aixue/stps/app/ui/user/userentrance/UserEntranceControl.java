/*
 * Validates the registration and profile forms of the UserEntrance screen and sends them to the
 * server. The check methods each return false after showing a tip or toast for the first problem
 * found, and true when the input passes. userRegister and submitUserInfo first check the network,
 * show a loading dialog, call ApiClient, and hide the dialog in both callbacks; on success they
 * post UserEntrance.SAVE_USER_INFO_ID to the caller's Handler. userRegister and getUserBasicInfo
 * also store the returned UserBean in the shared AppContext singleton.
 */
package com.fendalin.aixue.stps.app.ui.user.userentrance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.Map;

/**
 * @描述 用户入学填写资料试图以下组相关操作
 */
public class UserEntranceControl extends BaseControl {

    /**
     * 校验注册时必须填写的信息（手机号、昵称、密码）
     * @param appContext
     * @param context
     * @param phone
     * @param name
     * @param pwd
     * @param confirmPwd
     * @param handler
     */
    public static boolean isCheckNoFullInfo(AppContext appContext, Context context, String phone, String name, String pwd,
                              String confirmPwd, Handler handler) {
        // A phone number is required only when the app parameter REGISTER_NEED_PHONE is true;
        // otherwise a blank phone is accepted and only a non-blank one is checked for format
        // further down.
        if (appContext.getAppInfoBean().getParameterBoolValue("REGISTER_NEED_PHONE")) {
            if (!StringUtils.notBlank(phone)) {
                // Only these first two failures post REGISTER_ERROR_ID to the handler; the later
                // checks just show a toast and return false.
                baseControl.sendNotifyMessage(handler, UserEntrance.REGISTER_ERROR_ID, null);
                T.showTips(context, R.drawable.tips_error, "手机号是必须填写的！");
                return false;
            }
        }

        if (!StringUtils.notBlank(name) || !StringUtils.notBlank(pwd)) {
            baseControl.sendNotifyMessage(handler, UserEntrance.REGISTER_ERROR_ID, null);
            T.showTips(context, R.drawable.tips_error, "昵称，密码是必须填写的！");
            return false;
        }

        // A phone that is present must still be a valid number even when it is not required.
        if (StringUtils.notBlank(phone) && !StringUtils.isPhoneNum(phone)) {
            T.showToast(context, "手机号码不合法！");
            return false;
        }
        // isLegal is given the context, so any message for a rejected nickname comes from that
        // helper, not from here.
        if (!StringUtils.isLegal(context, name)) {
            return false;
        }
        // pwd is already known to be non-blank from the check above, so this branch is in effect a
        // check on confirmPwd.
        if (!StringUtils.notBlank(pwd) || !StringUtils.notBlank(confirmPwd)) {
            T.showToast(context, "密码不能为空！");
            return false;
        }else {
            // Both entries need at least 6 characters: "12345" is rejected here as too short,
            // while "123456" with confirm "123457" passes the length test and is then rejected as
            // not matching.
            if (pwd.length() < 6 || confirmPwd.length() < 6){
                T.showToast(context, "密码不能太短！");
                return false;
            }else if (!pwd.equals(confirmPwd)) {
                T.showToast(context, "输入密码与确认密码不一致！");
                return false;
            }
        }
        return true;
    }

    /**
     * 验证其他资料是否填写正确
     * @param context
     * @param birth
     * @param email
     * @return
     */
    public static boolean isCheckInfo( Context context, String birth, String email) {
        // When both fields are blank the method skips every check and returns true, so both fields
        // are optional.
        if(StringUtils.notBlank(birth) || StringUtils.notBlank(email)) {
            // 只填写了生日
            if (StringUtils.notBlank(birth) && !StringUtils.notBlank(email))
            {
                // Only the birth date is checked in this branch; the example in the message shows
                // the yyyy-MM-dd form.
                if(!StringUtils.isDate(birth))
                {
                    T.showTips(context, R.drawable.tips_error, "生日格式不正确，例如：2000-01-01");
                    return false;
                }
            }
            // 只填写了邮箱
            else if (!StringUtils.notBlank(birth) && StringUtils.notBlank(email))
            {
                if(!StringUtils.checkEmail(email))
                {
                    T.showTips(context, R.drawable.tips_error, "邮箱不合法，例如：***@**.com");
                    return false;
                }
            }
            // 生日和邮箱都填写了
            else if (StringUtils.notBlank(birth) && StringUtils.notBlank(email))
            {
                // With both fields filled, the birth date is checked first, so when both are bad
                // only the birth date error is shown.
                if (StringUtils.isDate(birth))
                {
                    if(!StringUtils.checkEmail(email))
                    {
                        T.showTips(context, R.drawable.tips_error, "邮箱不合法，例如：***@**.com");
                        return false;
                    }
                }else{
                    T.showTips(context, R.drawable.tips_error, "生日格式不正确，例如：2000-01-01");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 验证身高体重
     * @param context
     * @param height
     * @param weight
     * @return
     */
    public static boolean checkHeightWeight( Context context, String height, String weight) {
        // Both fields are optional; blank values skip all checks and return true.
        if(StringUtils.notBlank(height) || StringUtils.notBlank(weight)) {
            // Float.valueOf throws NumberFormatException for text such as "abc", which the catch
            // below turns into the combined height-or-weight message.
            try {
            // 只填写了身高
            if (StringUtils.notBlank(height) && !StringUtils.notBlank(weight)) {
                // Only an upper bound is enforced: 2000 itself passes and 2000.5 fails; there is
                // no lower bound, so negative values pass.
                if (Float.valueOf(height) > 2000) {
                    T.showTips(context, R.drawable.tips_error, "小朋友，你的身高填写的不真实哟！");
                    return false;
                }
            }
            // 只填写了体重
            else if (!StringUtils.notBlank(height) && StringUtils.notBlank(weight)) {
                if (Float.valueOf(weight) > 100){
                    T.showTips(context, R.drawable.tips_error, "小朋友，你的体重填写的不真实哟！");
                    return false;
                }
            }
            // 身高和体重都填写了
            else if (StringUtils.notBlank(height) && StringUtils.notBlank(weight)){
                // Example: height "1500" with weight "120" passes the height limit but fails the
                // weight limit of 100, and the shared message names both fields.
                if(Float.valueOf(height) > 2000 || Float.valueOf(weight) > 100){
                    T.showTips(context, R.drawable.tips_error, "小朋友，你的身高或体重填写的不真实哟！");
                    return false;
                }
            }
            } catch (NumberFormatException e) {
                T.showTips(context, R.drawable.tips_error, "小朋友，你的身高或体重填写的不真实哟！");
                return false;
            }
        }
        return true;
    }

    /**
     *  用户注册
     *
     * @param context
     * @param paramMap
     * @param handler
     */
    public static void userRegister(final Context context, final Map<String, String> paramMap, final Handler handler) {
        // With no network, only the tip is shown and no dialog is opened, so there is nothing to
        // hide.
        if (SystemInfo.isNetworkConnected()) {
            baseControl.showloadDialog(context, "正在注册...");
            ApiClient.httpUpdateUserInfo(paramMap,
                    new HttpHandler(context, new HttpCallBack() {
                        @Override
                        public void requestSuccess(String response) {
                            baseControl.hideDialog();
                            // A blank or unparsable reply leaves the current AppContext user
                            // unchanged, but SAVE_USER_INFO_ID is still posted below.
                            if (StringUtils.notBlank(response)) {
                                UserBean userBean = JSON.parseObject(response, UserBean.class);
                                if (null != userBean) {
                                    AppContext.getInstance().setUserBean(userBean);
                                }
                            }
                            // The submitted paramMap goes back to the handler as the message
                            // object.
                            baseControl.sendNotifyMessage(handler, UserEntrance.SAVE_USER_INFO_ID, paramMap);
                        }

                        @Override
                        public void requestFailure(String failureMessage) {
                            baseControl.hideDialog();
                            T.showTips(context, R.drawable.tips_error, failureMessage);
                        }
                    }));
        } else {
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
        }
    }

    /**
     * 获取更新完成后的用户基本信息
     * @param pContext
     * @param uguid
     * @param type
     */
    public static void getUserBasicInfo(final Context pContext, String uguid, String type) {
        // Unlike the other requests this call has no network check and no loading dialog.
        ApiClient.getUserBasicInfo(uguid, type, new HttpHandler(pContext, new HttpCallBack() {
            @Override
            public void requestSuccess(String response) {
                try {
                    // Parse errors are caught below and reported as a JSON parse failure instead
                    // of crashing the callback.
                    UserBean userBean = JSON.parseObject(response, UserBean.class);
                    if (null != userBean) {
                        AppContext.getInstance().setUserBean(userBean);
                        // A user whose bean says the entrance step is not done is sent to the
                        // UserEntrance screen to complete it.
                        if(!userBean.isEntrance()) {
                            pContext.startActivity(new Intent(pContext, UserEntrance.class));
                        }
                    } else {
                        T.showToast(pContext,
                                pContext.getString(R.string.error_get_userinfo_failure));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showToast(pContext, pContext.getString(R.string.error_parse_json_failure));
                }
            }

            @Override
            public void requestFailure(String failureMessage) {

            }
        }));
    }

    /**
     * 修改用户（体检）信息
     *
     * @param context
     * @param uguid
     * @param nickName
     * @param birth
     * @param uemail
     * @param uphone
     * @param height
     * @param weight
     * @param address
     * @param occupation
     * @param sex
     * @param schoolname
     * @param classname
     * @param studentno
     * @param parentname
     * @param parentphone
     * @param memo
     * @param handler
     */
    public static void submitUserInfo(final Context context, String uguid, String nickName, String birth, String uemail, String uphone, String height,
                                String weight, String address, String occupation, int sex, String schoolname, String classname,
                                String studentno, String parentname, String parentphone, String memo, final Handler handler) {
        // The same network check and dialog handling as in userRegister apply here.
        if (SystemInfo.isNetworkConnected()) {
            baseControl.showloadDialog(context, "正在修改资料...");
            ApiClient.httpEntranceVerify(uguid, nickName, birth, uemail, uphone, height, weight, address, occupation, sex, schoolname,
                    classname, studentno, parentname, parentphone, memo, new HttpHandler(context, new HttpCallBack() {
                        @Override
                        public void requestSuccess(String response) {
                            // The response body is not read; success is decided only by which
                            // callback the HttpHandler calls.
                            T.showTips(context, R.drawable.tips_success, "修改资料成功!");
                            // Unlike userRegister, the message carries no object.
                            baseControl.sendNotifyMessage(handler, UserEntrance.SAVE_USER_INFO_ID, null);
                            baseControl.hideDialog();
                        }

                        @Override
                        public void requestFailure(String failureMessage) {
                            T.showTips(context, R.drawable.tips_failure, "修改资料失败(可能是手机号码已经注册过!");
                            baseControl.hideDialog();
                        }
                    }));
        } else {
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
        }
    }

}
