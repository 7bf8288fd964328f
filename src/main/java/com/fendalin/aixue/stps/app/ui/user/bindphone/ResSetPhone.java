/*
 * First step: reads a phone number, requires the agreement checkbox, and then either requests a
 * verification code or advances straight away, depending on BIND_PHONE_NEED_VERIFY_CODE. The next
 * button runs validate and then BindPhone.doNext. Because isChange is always true here, that call
 * comes back into this class's doNext, and the wizard advances only through the listener. The
 * other buttons close the activity, open the agreement page, restyle the checkbox, or switch to
 * login. The validated number is kept in mPhone for later steps.
 */
package com.fendalin.aixue.stps.app.ui.user.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class ResSetPhone extends RegisterStep implements View.OnClickListener {

	private TextView mTvHint;
	public EditText mEtPhone;
	private Button btnAgree;
	private CheckBox checkBoxAgree;
	private String mPhone;
	/**
	 * Never set to false in this class, so BindPhone.doNext always hands control to doNext here.
	 */
	private boolean mIsChange = true;
	/**
	 * Prefixed to the typed number only for the matchPhone check; mPhone stores the number without
	 * it.
	 */
	private String mAreaCode = "+86";
	private ImageView mBtnNext; // 获取验证码
	private ImageView mBtnCancel, mBtnSwitch; // 切换手机登陆

	public ResSetPhone(BindPhone activity, View view) {
		super(activity, view);
		loadView = DialogUtils.getDialog(mContext, "获取验证码...");
		loadView.setCancelable(false);
	}

	@Override
	public void initViews() {
		// 提示框（下面提示语）
		mTvHint = (TextView) findViewById(R.id.tv_donate_hint);
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setText("提示:绑定手机号赠送50学分，并获得更好的服务!");
		mEtPhone = (EditText) findViewById(R.id.edit_input_phone);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		checkBoxAgree = (CheckBox) findViewById(R.id.checkbox_agree);
		// Ticked by default, so the agreement check passes unless the user unticks it.
		checkBoxAgree.setChecked(true);

		mBtnNext = (ImageView) findViewById(R.id.dialog_btn_button1);
		mBtnCancel = (ImageView) findViewById(R.id.dialog_btn_button2);
		mBtnSwitch = (ImageView) findViewById(R.id.dialog_btn_button3);
		mBtnSwitch.setVisibility(View.VISIBLE);
	}

	@Override
	public void initEvents() {
		mBtnNext.setOnClickListener(this);
		mBtnSwitch.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		checkBoxAgree.setOnClickListener(this);
	}

	@Override
	public boolean validate() {
		// Cleared first so that a failed validation leaves getPhoneNumber returning null instead
		// of an earlier number.
		mPhone = null;
		// 手机号
		if (isNull(mEtPhone)) {
			T.showToast(mContext, "请填写手机号码");
			mEtPhone.requestFocus();
			return false;
		}
		String phoneNumBer = mEtPhone.getText().toString().trim();
		// Example: typing "13800000000" checks "+8613800000000", and on a match stores
		// "13800000000".
		if (matchPhone(mAreaCode + phoneNumBer)) {
			mPhone = phoneNumBer;
		} else {
			T.showToast(mContext, "手机号码格式不正确");
			mEtPhone.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	public boolean isChange() {
		return mIsChange;
	}

	/*
	 * 返回用户输入的手机号码
	 */
	@Override
	public String getPhoneNumber() {
		return mPhone;
	}

	@Override
	public void doNext() {
		super.doNext();
		// The agreement is checked here rather than in validate, so with the box unticked validate
		// still passes but no request is sent and the step does not advance.
		if (checkBoxAgree.isChecked()) {
			String phoneNumber = mEtPhone.getText().toString().trim();
			if (isNull(mEtPhone)) {
				T.showToast(mContext, "请填写手机号码");
				mEtPhone.requestFocus();
			}
			else if (StringUtils.isMobileNum(phoneNumber)) {
				// * 绑定手机需要验证吗
				if (AppContext.getInstance().getAppInfoBean()
						.getParameterBoolValue("BIND_PHONE_NEED_VERIFY_CODE")) {
					// 1、发送请求，获取验证码
					loadView.show();
					// The next step is entered only from the success callback, so a failed request
					// leaves the user on this page.
					ApiClient.httpGetVerifyCode(phoneNumber, "1",
							new HttpHandler(mContext, new HttpCallBack() {
								@Override
								public void requestSuccess(String data) {
									L.d(ResSetPhone.class, data);
									loadView.dismiss();
									mOnNextActionListener.next();
								}

								@Override
								public void requestFailure(String result) {
									loadView.dismiss();
									T
											.showToast(mContext, "获取验证码失败！");
								};
							}));
				} else {
					// 不需要验证码
					mOnNextActionListener.next();
				}

			} else {
				T.showToast(mContext, "手机号码不符合规则！");
				mEtPhone.requestFocus();
			}
		} else {
			T.showToast(mContext, "请勾选用户服务协议方可注册！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 下一步
			case R.id.dialog_btn_button1: {
				if (validate()) {
					mActivity.doNext();
				}
			}
				break;
			// 关闭
			case R.id.dialog_btn_button2:
				mActivity.finish();
				break;
			case R.id.btn_agree:
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://static.example/pages/protocol.html");
				bundle.putString("title", "用户协议");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			case R.id.checkbox_agree:
				CheckBox checkBox = (CheckBox) v;
				// Android toggles the checked state before onClick runs, so isChecked already
				// reflects the new state.
				if (checkBox.isChecked()) {
					checkBox.setBackgroundResource(R.drawable.register_checkbox_press);
				} else {
					checkBox.setBackgroundResource(R.drawable.register_checkbox_nor);
				}
				break;
			// 切换登陆
			case R.id.dialog_btn_button3:
				Intent intent1 = new Intent(mContext, UserLogin.class);
				mContext.startActivity(intent1);
				// Finishing after starting login means the binding screen is not left in the back
				// stack.
				mActivity.finish();
				break;
		}
	}
}
