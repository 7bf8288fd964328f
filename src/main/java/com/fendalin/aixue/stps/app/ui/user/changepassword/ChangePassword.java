/*
 * Runs a three-step password change inside one ViewFlipper: phone number, SMS verification code,
 * then the new password. A 1-based step index picks both the flipper page (child index-1) and the
 * step object, and initStep also swaps the title image. Steps move forward through the shared next
 * listener, either from a step's request callback or directly from doNext. The verify-code step
 * moves back through doPrevious, which reuses the existing step object, so text already entered
 * stays in place.
 */
package com.fendalin.aixue.stps.app.ui.user.changepassword;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;

/**
 * 修改密码
 */
public class ChangePassword extends BaseActivity{
    private ChangeStepBase mCurrentStep;
    /**
     * Kept in step with the flipper: index n is shown on child n-1.
     */
    private int mCurrentStepIndex = 1;// 当前显示步骤，默认是1

    private ImageView mDialogTitle;//弹窗标题
    private ViewFlipper mViewFlipper;

    private ChangeSetPhone mStepPhone = null;
    private ChangeSetVerifyCode mSetVerifyCode = null;
    private ChangeSetPsword mStepSetPassword = null;

    /**
     * Shared by all steps. It raises the index before showNext so that the step object and the
     * visible page change together.
     */
    private ChangeStepBase.onNextActionListener nextActionListener = new ChangeStepBase.onNextActionListener() {
        @Override
        public void next() {
            mCurrentStepIndex++;
            mCurrentStep = initStep();
            mCurrentStep.setOnNextActionListener(nextActionListener);
            mViewFlipper.setInAnimation(ChangePassword.this, R.anim.push_left_in);
            mViewFlipper.setOutAnimation(ChangePassword.this, R.anim.push_left_out);
            mViewFlipper.showNext();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.change_main_layout;
    }

    @Override
    public void initData() {}

    @Override
    public void initRes() {}

    @Override
    public void findViewId() {
        mDialogTitle = (ImageView) findViewById(R.id.dialog_title);
        mViewFlipper = (ViewFlipper) findViewById(R.id.register_viewflipper);
        // Forces page 0 so the flipper matches the starting index of 1 before the first step is
        // built.
        mViewFlipper.setDisplayedChild(0);
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);
    }

    @Override
    public void setListener() {}

    @Override
    protected void updateUI(Message msg) {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    /**
     * Reached from a step's next button after that step has already validated, so validate runs a
     * second time here. When isChange is true, the step's own doNext sends its request and
     * advances only on success. When it is false, the flow advances at once.
     */
    public void doNext() {
        if (mCurrentStep.validate()) {
            if (mCurrentStep.isChange()){
                mCurrentStep.doNext();
            } else {
                nextActionListener.next();
            }
        }
    }

    /**
     * Mirror of next(): it lowers the index, rebinds the existing step and slides right, without
     * re-running any request.
     */
    public void doPrevious(){
        mCurrentStepIndex--;
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);
        mViewFlipper.setInAnimation(this, R.anim.push_right_in);
        mViewFlipper.setOutAnimation(this, R.anim.push_right_out);
        mViewFlipper.showPrevious();
    }

    /**
     * Index 1, 2 and 3 map to the phone, verify-code and password steps, and any other index
     * yields null. Each step is created only on first use.
     */
    private ChangeStepBase initStep(){
        switch (mCurrentStepIndex) {
            case 1:// 输入手机号，获取验证码
                if (mStepPhone == null) {
                    mStepPhone = new ChangeSetPhone(this, mViewFlipper.getChildAt(mCurrentStepIndex - 1));
                }
                mDialogTitle.setImageResource(R.drawable.dialog_change_psw_title);
                return mStepPhone;
            case 2:// 输入验证码
                if (mSetVerifyCode == null) {
                    mSetVerifyCode = new ChangeSetVerifyCode(this, mViewFlipper.getChildAt(mCurrentStepIndex - 1));
                }
                mDialogTitle.setImageResource(R.drawable.dialog_verify_title);
                return mSetVerifyCode;
            case 3:// 输入密码
                if (mStepSetPassword == null) {
                    mStepSetPassword = new ChangeSetPsword(this, mViewFlipper.getChildAt(mCurrentStepIndex - 1));
                }
                mDialogTitle.setImageResource(R.drawable.dialog_password_title);
                return mStepSetPassword;
            default:
                return null;
        }
    }

    /**
     * Returns an empty string until the phone step exists. After that it returns the number the
     * phone step last validated, or null if that validation failed.
     */
    public String getPhoneNumber(){
        return mStepPhone != null ? mStepPhone.getPhoneNumber() : "";
    }
}
