/*
 * Second step: the user enters the SMS code sent to the number from the phone step, and Next
 * checks it with the server before moving to the password page. A Handler drives a countdown that
 * keeps the resend button disabled for about a minute after the step is built and after each
 * resend. mIsChange records whether the code must be checked again: the success callback clears it
 * and any edit sets it back. This lets ChangePassword.doNext skip a repeat check of an unchanged
 * accepted code. The back button returns to the phone step through ChangePassword.doPrevious.
 */
package com.fendalin.aixue.stps.app.ui.user.changepassword;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 输入验证码
 */
public class ChangeSetVerifyCode extends ChangeStepBase implements View.OnClickListener, TextWatcher{
    private EditText mEtVerifyCode;
    private ITextView mHtvVerify;
    private ImageView mIvBtnForPhone, mIvBtnNext, mIvResend; //返回、下一步、重新获取

    private String mVerifyCode;

    private boolean mIsChange =true;
    /**
     * Ticks left in the countdown; reset to 60 each time it runs out.
     */
    private int mReSendTime = 60;
    private boolean isReSend = false;

    // 重新获取按钮的倒计时
    Handler handler = new Handler(){
        // Each message lowers mReSendTime by one and posts the next tick 1000 ms later, keeping
        // resend disabled. When the value has reached 1, the chain stops, the counter returns to
        // 60 and resend is enabled. Starting from 60 that takes 59 decrements, so the button
        // unlocks about 59 seconds after the first message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReSendTime > 1) {
                --mReSendTime;
                mIvResend.setEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                isReSend = true;
                mReSendTime = 60;
                mIvResend.setEnabled(true);
            }
        };
    };

    public ChangeSetVerifyCode(ChangePassword changePassword, View view) {
        super(changePassword, view);
        // The first tick is queued rather than run inline, so the handler processes it only after
        // construction has finished.
        handler.sendEmptyMessage(0);//倒计时开始
        loadView = DialogUtils.getDialog(mContext, "校对验证码...");
        loadView.setCancelable(false);
    }

    @Override
    public void initViews() {
        mEtVerifyCode = (EditText) findViewById(R.id.edit_input_verify);
        mHtvVerify = (ITextView)findViewById(R.id.reg_verify_htv_nocode);
        mIvResend = (ImageView)findViewById(R.id.dialog_btn_button1);
        mIvBtnForPhone = (ImageView) findViewById(R.id.dialog_btn_button2);
        mIvBtnNext = (ImageView) findViewById(R.id.dialog_btn_button3);
        // Starts disabled to match the countdown before its first tick is handled.
        mIvResend.setEnabled(false);
    }

    @Override
    public void initEvents() {
        mHtvVerify.setOnClickListener(this);
        mEtVerifyCode.addTextChangedListener(this);
        mIvResend.setOnClickListener(this);
        mIvBtnForPhone.setOnClickListener(this);
        mIvBtnNext.setOnClickListener(this);
    }

    @Override
    public boolean validate() {
        // Only emptiness is checked; the trimmed text is saved in mVerifyCode for doNext to send.
        if (isNull(mEtVerifyCode)) {
            T.showToast(mContext, "请输入验证码");
            mEtVerifyCode.requestFocus();
            return false;
        } else {
            mVerifyCode = mEtVerifyCode.getText().toString().trim();
        }
        return true;
    }

    @Override
    public void doNext() {
        super.doNext();
        //校验验证码
        if (StringUtils.notBlank(mVerifyCode)){
            loadView.show();//显示加载窗
            // Success clears mIsChange before advancing, so a later Next with the same text skips
            // this request. Failure shows a fixed message instead of the response body.
            ApiClient.httpCheckVerifyCode(getPhoneNumber(), mVerifyCode, "101", new HttpHandler(mContext, new HttpCallBack() {
                @Override
                public void requestSuccess(String responseBody) {
                    loadView.dismiss();//隐藏加载窗
                    mIsChange = false;
                    //进入下一个界面
                    mOnNextActionListener.next();
                }

                @Override
                public void requestFailure(String responseBody) {
                    loadView.dismiss();     //隐藏加载窗
                    T.showToast(mContext, "验证码错误或者操作超时!");
                }
            }));
        }else {
            T.showToast(mContext, "验证码不能为空！");
            mEtVerifyCode.requestFocus();
            return;
        }
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_verify_htv_nocode:
                final AppContext app = AppContext.getInstance();
                // Shows the help text stored under the RESET_PASSWORD_HELP parameter of the cached
                // app info. The dialog's button dismisses DialogUtils.baseDialog only when it is
                // set.
                DialogUtils.getVerifyFailure(mContext, app.getAppInfoBean().getParameterValue("RESET_PASSWORD_HELP"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogUtils.baseDialog != null)
                            DialogUtils.baseDialog.dismiss();
                    }
                });
                break;
            case R.id.dialog_btn_button1:
                //重新获取
                ApiClient.httpGetVerifyCode(getPhoneNumber(), "101", new HttpHandler(mContext, new HttpCallBack() {
                    @Override
                    public void requestSuccess(String responseBody) {
                    }

                    @Override
                    public void requestFailure(String responseBody) {
                        T.showToast(mContext, responseBody);
                    }
                }));
                handler.sendEmptyMessage(0);
                break;
            case R.id.dialog_btn_button2:
                // The phone step object is reused, so its number stays filled in.
                mActivity.doPrevious();
                break;
            case R.id.dialog_btn_button3:
                // Same pattern as the phone step: validate here, then ChangePassword.doNext
                // validates again and chooses by isChange.
                if (validate()) {
                    mActivity.doNext();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, even retyping the same code, marks the code as needing a new server check.
        mIsChange = true;
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
