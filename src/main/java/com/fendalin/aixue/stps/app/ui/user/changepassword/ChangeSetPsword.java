/*
 * Final step: the user types a new password twice, and the button submits it together with the
 * phone number and the current user's uguid. validate requires a first entry of at least 6
 * characters after trimming and an identical second entry. Only after that does onClick call
 * doNext. Success shows a tip and closes the activity; failure shows a tip and keeps the page open
 * for another try.
 */
package com.fendalin.aixue.stps.app.ui.user.changepassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;

/**
 * 输入密码
 */
public class ChangeSetPsword extends ChangeStepBase implements View.OnClickListener{
    private EditText edit_psw;
    private EditText edit_repsw;
    private ImageView iv_finish_change;

    public ChangeSetPsword(ChangePassword changePassword, View view) {
        super(changePassword, view);
        // Non-cancelable, so the user cannot leave while the change request is pending; both
        // callbacks dismiss it.
        loadView = DialogUtils.getDialog(mContext, "正在修改密码...");
        loadView.setCancelable(false);
    }

    @Override
    public void initViews() {
        edit_psw = (EditText) findViewById(R.id.edit_input_psw01);
        edit_repsw = (EditText) findViewById(R.id.edit_input_psw02);
        iv_finish_change = (ImageView) findViewById(R.id.dialog_btn_button1);
    }

    @Override
    public void initEvents() {
        iv_finish_change.setOnClickListener(this);
    }

    @Override
    public void doNext() {
        loadView.show();//显示加载窗
        // Assumes AppContext already holds a user bean. The trimmed first field is the password
        // sent; the repeat field is used only by validate.
        ApiClient.httpEditPassword150(getPhoneNumber(), edit_psw.getText().toString().trim(),
                AppContext.getInstance().getUserBean().getUguid(), new HttpHandler(mContext, new HttpCallBack() {
            @Override
            public void requestSuccess(String responseBody) {
                loadView.dismiss();//隐藏加载窗
                T.showTips(mContext, R.drawable.tips_success, "修改密码成功！");
                mActivity.finish();
            }

            @Override
            public void requestFailure(String responseBody) {
                loadView.dismiss();//隐藏加载窗
                T.showTips(mContext, R.drawable.tips_success, "修改密码失败！");
            }
        }));
    }

    @Override
    public boolean validate() {
        //1、输入密码1
        if (isNull(edit_psw)){
            T.showToast(mContext, "请输入密码");
            edit_psw.requestFocus();
            return false;
        }else {
            String psw = edit_psw.getText().toString().trim();
            // The length is measured on the trimmed text, so leading or trailing spaces do not
            // count toward the 6.
            if (psw.length() < 6){
                T.showToast(mContext, "密码不能小于6位");
                edit_psw.requestFocus();
                return false;
            }else {
                //2、密码2
                if (isNull(edit_repsw)){
                    T.showToast(mContext, "请重复输入一次密码");
                    edit_repsw.requestFocus();
                    return false;
                }else {
                    String repsw = edit_repsw.getText().toString().trim();
                    if (psw.equals(repsw)){
                        return true;
                    }else {
                        T.showToast(mContext, "两次输入的密码不一致");
                        edit_repsw.requestFocus();
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_btn_button1:
                // Calls this step's own doNext directly rather than ChangePassword.doNext, so
                // isChange plays no part on this path.
                if (validate()) {
                    doNext();
                }
                break;
        }
    }

    @Override
    public boolean isChange() {
        return false;
    }
}
