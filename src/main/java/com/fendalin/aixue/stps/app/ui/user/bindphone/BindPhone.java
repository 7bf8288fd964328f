/*
 * Runs a phone-binding wizard in which each page of a ViewFlipper is driven by a RegisterStep
 * object that is created lazily over that page. The app parameter BIND_PHONE_NEED_VERIFY_CODE
 * picks both the layout and the order of steps: with the flag set the order is phone, verify code,
 * then password, and without it the order is phone, then password. Every move updates
 * mCurrentStepIndex, resolves the step again through initStep, rebinds the shared listener and
 * flips the view, so the index and the displayed child must always change together. Later steps
 * read the validated number through getPhoneNumber.
 */
package com.fendalin.aixue.stps.app.ui.user.bindphone;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;

/**
 * 绑定手机页面
 */
public class BindPhone extends BaseActivity {

    // 判断当前的步骤数
    private int mCurrentStepIndex = 1;
    private ImageView mDialogTitle;
    private ViewFlipper mViewFlipper;
    /**
     * The step whose validate, isChange and doNext drive doNext; it is replaced on every forward
     * or backward move.
     */
    private RegisterStep mCurrentStep;
    /**
     * Each step object is cached once it is built, so moving back and forth reuses the same
     * instance and the text already typed into its page; each stays null until its step is first
     * reached.
     */
    private ResSetPhone mStepPhone = null;
    private ResSetVerifyCode mSetVerifyCode = null;
    private ResSetPassword mStepSetPassword = null;

    @Override
    protected int getLayoutResId() {
        // Must read the same flag that initStep uses: with the flag set, initStep indexes three
        // pages (children 0 to 2), and without it only two.
        if (appContext.getAppInfoBean().getParameterBoolValue("BIND_PHONE_NEED_VERIFY_CODE")) {
            return R.layout.bind_main_layout_01;
        } else {
            return R.layout.bind_main_layout_02;
        }

    }

    @Override
    public void findViewId() {
        // 初始化对话框界面的各种控件(除去依赖UI的)
        mDialogTitle = (ImageView) findViewById(R.id.dialog_title);
        mViewFlipper = (ViewFlipper) findViewById(R.id.register_viewflipper);
        // Starts on child 0 so the displayed page matches mCurrentStepIndex = 1.
        mViewFlipper.setDisplayedChild(0);
        // Has to run after both views are found, because initStep sets mDialogTitle's image and
        // reads mViewFlipper's children.
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    public void initRes() {

    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    /**
     * 步骤跳转管理
     */
    private RegisterStep.onNextActionListener nextActionListener = new RegisterStep.onNextActionListener() {
        @Override
        public void next() {
            // Example: on the phone step with the verify flag set, the index goes from 1 to 2,
            // initStep returns ResSetVerifyCode built over child 1, and showNext then displays
            // child 1.
            mCurrentStepIndex++;
            mCurrentStep = initStep();
            // Passes this listener instance itself, so every step calls back into the same object.
            mCurrentStep.setOnNextActionListener(this);

            mViewFlipper.setInAnimation(BindPhone.this, R.anim.push_left_in);
            mViewFlipper.setOutAnimation(BindPhone.this, R.anim.push_left_out);
            mViewFlipper.showNext();
        }
    };

    public void doNext() {
        // Stops on invalid input; validate has already shown a toast and moved focus.
        if (!mCurrentStep.validate())
            return;

        // 根据当前实际情况跳转
        if (mCurrentStep.isChange()) {
            mCurrentStep.doNext();
        } else {
            nextActionListener.next();
        }
    }

    public void doPrevious() {
        // 只提供对至上一步骤的操作
        mCurrentStepIndex--;
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);
        mViewFlipper.setInAnimation(BindPhone.this, R.anim.push_right_in);
        mViewFlipper.setOutAnimation(BindPhone.this, R.anim.push_right_out);
        mViewFlipper.showPrevious();
    }

    /**
     * 初始化步骤及视图显示
     */
    private RegisterStep initStep() {
        // Any index not covered below, and index 3 without the verify flag, gives null.
        switch (mCurrentStepIndex) {
            case 1:
                if (mStepPhone == null)
                    mStepPhone = new ResSetPhone(this, mViewFlipper
                            .getChildAt(0));
                mDialogTitle.setImageResource(R.drawable.dialog_bphone_title);
                return mStepPhone;
            case 2:
                // With the flag set, child 1 is the verify-code page; without it, child 1 is the
                // password page.
                if (appContext.getAppInfoBean().getParameterBoolValue("BIND_PHONE_NEED_VERIFY_CODE")) {
                    if (mSetVerifyCode == null)
                        mSetVerifyCode = new ResSetVerifyCode(this, mViewFlipper
                                .getChildAt(1));
                    mDialogTitle.setImageResource(R.drawable.dialog_verify_title);
                    return mSetVerifyCode;
                } else {
                    if (mStepSetPassword == null)
                        mStepSetPassword = new ResSetPassword(this, mViewFlipper
                                .getChildAt(1));
                    mDialogTitle.setImageResource(R.drawable.dialog_password_title);
                    return mStepSetPassword;
                }

            case 3:
                if (appContext.getAppInfoBean().getParameterBoolValue("BIND_PHONE_NEED_VERIFY_CODE")) {
                    if (mStepSetPassword == null)
                        mStepSetPassword = new ResSetPassword(this, mViewFlipper
                                .getChildAt(2));
                    mDialogTitle.setImageResource(R.drawable.dialog_password_title);
                    return mStepSetPassword;
                } else {
                    return null;
                }

        }
        return null;
    }

    /*
     * 返回用户输入正确的手机号码
     */
    public String getPhoneNumber() {
        // Returns "" before the phone step exists. After that it returns ResSetPhone's stored
        // number, which is null after a failed validate.
        if (mStepPhone != null) {
            return mStepPhone.getPhoneNumber();
        } else {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
