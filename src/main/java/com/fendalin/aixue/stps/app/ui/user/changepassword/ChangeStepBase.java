/*
 * Base for the password-change step screens. Steps ask the shared ChangePassword activity for the
 * phone number on every call instead of storing it.
 */
package com.fendalin.aixue.stps.app.ui.user.changepassword;

import android.view.View;

import com.fendalin.aixue.stps.app.ui.base.StepBase;

/**
 * 修改密码的步骤基类: the steps ask for a phone number, a verification code and a password.
 */
public abstract class ChangeStepBase extends StepBase<ChangePassword> {

	public ChangeStepBase(ChangePassword activity, View view) {
		super(activity, view);
	}

	/**
	 * 用户输入的手机号码
	 */
	public String getPhoneNumber() {
		return mActivity.getPhoneNumber();
	}
}
