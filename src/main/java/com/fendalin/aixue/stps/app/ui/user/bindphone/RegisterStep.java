package com.fendalin.aixue.stps.app.ui.user.bindphone;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fendalin.aixue.stps.app.ui.base.StepBase;

import java.util.regex.Pattern;

/**
 * 绑定手机的步骤基类: the steps ask for a phone number, a verification code and a password.
 */
public abstract class RegisterStep extends StepBase<BindPhone> {

	/** 中国大陆手机号，带 +86 区号 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+861[0-9]{10}$");

	/** 加载提示框，由子类创建 */
	protected Dialog loadView;

	public RegisterStep(BindPhone activity, View view) {
		super(activity, view);
	}

	/**
	 * 输入框去掉首尾空白后是否为空
	 */
	protected boolean isNull(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * 是否为带 +86 区号的 11 位手机号
	 */
	protected boolean matchPhone(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * 用户输入的手机号码
	 */
	public String getPhoneNumber() {
		return mActivity.getPhoneNumber();
	}
}
