/*
 * First step: the user enters a mobile number, prefilled from the cached user's phone when
 * present, and Next asks the server to send a verification code to it. validate stores the trimmed
 * number in mPhone, which is read back through ChangePassword.getPhoneNumber. doNext then checks
 * the number with StringUtils.isMobileNum and sends the request, moving to the next page only from
 * the success callback. Cancel closes the whole activity, and the agreement button opens
 * WebViewActivity.
 */
package com.fendalin.aixue.stps.app.ui.user.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 输入手机号，区号，获取短信
 */
public class ChangeSetPhone extends ChangeStepBase implements View.OnClickListener{
    public EditText mEtPhone;
    private Button btnAgree;
    private CheckBox checkBoxAgree;

    private ImageView mBtnCancel;
    private ImageView mBtnNext;

    /**
     * The area code is prepended only for the matchPhone test in validate; the number stored in
     * mPhone and sent to the server has no prefix.
     */
    private String mAreaCode = "+86"; //默认"+86"中国
    private String mPhone;
    /**
     * Never cleared in this class, so ChangePassword.doNext always routes this step through its
     * own doNext and sends the code request on every Next.
     */
    private boolean mIsChange = true;

    public ChangeSetPhone(ChangePassword changePassword, View view) {
        super(changePassword, view);
        // The dialog is not cancelable, so it stays up until one of the request callbacks
        // dismisses it.
        loadView = DialogUtils.getDialog(mContext, "获取验证码...");
        loadView.setCancelable(false);
    }

    @Override
    public void initViews() {
        //手机号
        mEtPhone = (EditText) findViewById(R.id.edit_input_phone);

        //协议
        btnAgree = (Button) findViewById(R.id.btn_agree);
        checkBoxAgree = (CheckBox) findViewById(R.id.checkbox_agree);
        // Only the box's background follows its state (see onClick); neither validate nor doNext
        // reads it.
        checkBoxAgree.setChecked(true);

        //确定取消按钮
        mBtnNext = (ImageView) findViewById(R.id.dialog_btn_button1);
        mBtnCancel = (ImageView) findViewById(R.id.dialog_btn_button2);

        // Prefills only when a user bean is cached and its phone is not blank; otherwise the field
        // starts empty.
        AppContext app = AppContext.getInstance();
        if (app != null && app.getUserBean() != null){
            if (StringUtils.notBlank(app.getUserBean().getUphone())){
                mEtPhone.setText(app.getUserBean().getUphone());
            }
        }
    }

    @Override
    public void initEvents() {
        mBtnNext.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        checkBoxAgree.setOnClickListener(this);
    }

    @Override
    public String getPhoneNumber() {
        return mPhone;
    }

    @Override
    public void doNext() {
        super.doNext();
        String phone = mEtPhone.getText().toString().trim();
        //1、手机号输入为空，提示输入
        if (isNull(mEtPhone)) {
            T.showToast(mContext, "请填写手机号码");
            mEtPhone.requestFocus();
            return;
        } else {
            //2、输入不为空，判断手机号格式是否正确
            if (StringUtils.isMobileNum(phone)){
                loadView.show();//显示加载窗
                L.e("TAG", "phone:" + phone);
                // On success the listener moves to the verify-code page. On failure the response
                // body is shown and the user stays on this page. Both paths dismiss the loading
                // dialog.
                ApiClient.httpGetVerifyCode(phone, "101", new HttpHandler(mContext, new HttpCallBack() {
                    @Override
                    public void requestSuccess(String responseBody) {
                        loadView.dismiss();//隐藏加载窗
                        //进入下一个界面
                        mOnNextActionListener.next();
                    }

                    @Override
                    public void requestFailure(String responseBody) {
                        T.showToast(mContext, responseBody);
                        loadView.dismiss();//隐藏加载窗
                    }
                }));
            }else {
                T.showToast(mContext, "手机号码不符合规则！");
                mEtPhone.requestFocus();
                return;
            }
        }
    }

    @Override
    public boolean validate() {
        // Cleared first so that a failed check never leaves an older number behind for
        // getPhoneNumber. Input with surrounding spaces is trimmed and tested as mAreaCode plus
        // the digits, and only the digits are stored.
        mPhone = null;
        if (isNull(mEtPhone)) {
            T.showToast(mContext, "请填写手机号码");
            mEtPhone.requestFocus();
            return false;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (matchPhone(mAreaCode + phone)) {
            mPhone = phone;
            return true;
        } else
            T.showToast(mContext, "手机号码格式不正确");
        // Runs only on the failing branch, after the toast, because the else has no braces.
        mEtPhone.requestFocus();
        return false;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_button1:
                // A passing check leads into ChangePassword.doNext, which validates again and then
                // calls this step's doNext.
                if (validate()) {
                    mActivity.doNext();
                }
                break;
            case R.id.dialog_btn_button2:
                // Cancel ends the entire flow, not just this step.
                mActivity.finish();
                break;
            case R.id.btn_agree:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://static.example/pages/sso/protocol.html");
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.checkbox_agree:
                CheckBox ck = (CheckBox)v;
                if (ck.isChecked()) {
                    ck.setBackgroundResource(R.drawable.register_checkbox_press);
                } else {
                    ck.setBackgroundResource(R.drawable.register_checkbox_nor);
                }
                break;
        }
    }
}
