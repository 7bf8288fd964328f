/*
 * Login screen: reads account and password, hands them to UserLoginControl.userLogin with this
 * activity's handler, and reacts in updateUI to the two message ids that the control posts back. A
 * successful login broadcasts an account-switch action, saves the uguid preference, stores the
 * UserBean in appContext and returns it to the caller as result data before finishing; the
 * bind-push message then calls UserLoginControl.userBindingPush. When the current user already has
 * a phone number, the register button is hidden and gets no click listener.
 */
package com.fendalin.aixue.stps.app.ui.user.userlogin;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.user.changepassword.ChangePassword;
import com.fendalin.aixue.stps.app.ui.user.userentrance.UserEntrance;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 登陆界面
 */
public class UserLogin extends BaseActivity implements View.OnClickListener {
    /**
     * Message ids posted by UserLoginControl.userLogin and handled in updateUI.
     */
    public static final int UPDATE_USER_LOGIN_SUCCESS_MSG_ID = 101;
    public static final int UPDATE_BIND_PUSH_MSG_ID = 102;
    private EditText edit_account;
    private EditText edit_password;
    private ImageView btn_login;
    private ImageView btn_register;
    private ImageView iv_forget_psw;
    private ImageView iv_close_dialog;

    /**
     * Phone of the user already held in appContext; it decides whether registering is offered.
     */
    String uphone = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    public void initRes() {
    }

    @Override
    public void findViewId() {
        // HomeFrament opens this screen when no user is signed in yet, so the bean may be null.
        uphone = appContext.getUserBean() == null ? null : appContext.getUserBean().getUphone();
        mst.adjustView(findViewById(R.id.rl_user_login), true);
        edit_account = (EditText) findViewById(R.id.edit_login_account);
        edit_password = (EditText) findViewById(R.id.edit_login_password);
        // The login button is the view with id iv_btn_cancel, and the register button is the view
        // with id iv_btn_login; onClick switches on these ids.
        btn_login = (ImageView) findViewById(R.id.iv_btn_cancel);
        btn_register = (ImageView) findViewById(R.id.iv_btn_login);
        iv_forget_psw = (ImageView) findViewById(R.id.tv_forget_password);
        if (StringUtils.notBlank(uphone)) {
            btn_register.setVisibility(View.GONE);
        }
        iv_close_dialog = (ImageView)findViewById(R.id.iv_close_dialog);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        btn_login.setOnClickListener(this);
        // The listener is set only under the same condition that keeps the button visible.
        if(!StringUtils.notBlank(uphone))
        {
            btn_register.setOnClickListener(this);
        }
        iv_forget_psw.setOnClickListener(this);
        iv_close_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_cancel:
                String user = edit_account.getText().toString();
                String pwd = edit_password.getText().toString();
                // Blank account or password is rejected locally before any network request.
                if (!StringUtils.notBlank(user)) {
                    T.showToast(view.getContext(), getString(R.string.msg_login_account_null));
                    return;
                }
                if (!StringUtils.notBlank(pwd)) {
                    T.showToast(view.getContext(), getString(R.string.msg_login_pwd_null));
                    return;
                }
                if (SystemInfo.isNetworkConnected()) {
                    UserLoginControl.userLogin(this, user, pwd, handler);
                }else
                {
                    T.showToast(this, getString(R.string.error_network_not_found)
                    );
                }
                break;
            case R.id.iv_btn_login:
                startActivity(new Intent(this, UserEntrance.class));
                // Leaving for registration or password change closes this screen rather than
                // keeping it on the back stack.
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ChangePassword.class));
                finish();
                break;
            case R.id.iv_close_dialog:
                finish();
                break;
            default:
                T.showToast(view.getContext(), getString(R.string.error_net_found_respone_ids
                ));
                break;
        }
    }

    @Override
    protected void updateUI(Message message) {
        L.d(this.getClass(), "updateUI：" + message.what);
        switch (message.what) {
            case UPDATE_USER_LOGIN_SUCCESS_MSG_ID:
                UserBean userBean = (UserBean)message.obj;
                // The account-switch broadcast goes out before the new uguid and bean are stored.
                sendBroadcast(new Intent("com.fendalin.aixue.stps.app.ui.user.action.SWITCH_ACCOUT"));
                Preference.saveStringPreferences(this, "uguid", userBean.getUguid());
                appContext.setUserBean(userBean);
                Intent userResult = new Intent();
                userResult.putExtra("userbean", userBean);
                // Result code 402 carries the logged-in bean under the extra key "userbean" for
                // the activity that opened this screen.
                setResult(402, userResult);
                finish();
                break;
            case UPDATE_BIND_PUSH_MSG_ID:
                // This message arrives after the login-success message because userLogin posts
                // them in that order.
                UserLoginControl.userBindingPush(this, handler);
                break;
        }
    }
}
