/*
 * Final step: reads the password twice, checks it, then sends it to the server with the phone
 * number and the current user's uguid. On success it writes the phone into the cached user bean,
 * returns the number with result code 202 under the "phone" extra, and closes the activity. Its
 * finish button calls validate and doNext directly. isChange returns false, so BindPhone.doNext
 * would only flip the page instead of submitting.
 */
package com.fendalin.aixue.stps.app.ui.user.bindphone;

import android.content.Intent;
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
 * 设置密码类
 *
 */
public class ResSetPassword extends RegisterStep implements View.OnClickListener {

	private EditText mEtPwd;
	private EditText mEtRePwd;
	private ImageView mIvBindFinish;

	public ResSetPassword(BindPhone activity, View view) {
		super(activity, view);
		// A blocking progress dialog that cannot be cancelled, so the user cannot dismiss it while
		// the request is running.
		loadView = DialogUtils.getDialog(mContext, "设置密码...");
		loadView.setCancelable(false);

	}

	@Override
	public void initViews() {

		mEtPwd = (EditText) findViewById(R.id.edit_input_psw01);
		mEtRePwd = (EditText) findViewById(R.id.edit_input_psw02);
		mIvBindFinish = (ImageView) findViewById(R.id.dialog_btn_button1);

	}

	@Override
	public void initEvents() {
		mIvBindFinish.setOnClickListener(this);
	}

	@Override
	public boolean validate() {
		// 登录密码
		if (isNull(mEtPwd)) {
			T.showToast(mContext, "请输入密码");
			mEtPwd.requestFocus();
			return false;
		}
		String pwd = mEtPwd.getText().toString().trim();
		// Example: "  abc12 " trims to "abc12", which has length 5 and is rejected.
		if (pwd.length() < 6) {
			T.showToast(mContext, "密码不能小于6位");
			mEtPwd.requestFocus();
			return false;
		}
		// 确认密码
		if (isNull(mEtRePwd)) {
			T.showToast(mContext, "请重复输入一次密码");
			mEtRePwd.requestFocus();
			return false;
		}
		String rePwd = mEtRePwd.getText().toString().trim();
		// Both values are trimmed, so differences only in leading or trailing spaces do not count
		// as a mismatch.
		if (!pwd.equals(rePwd)) {
			T.showToast(mContext, "两次输入的密码不一致");
			mEtRePwd.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public boolean isChange() {
		return false;
	}

	@Override
	public void doNext() {
		loadView.show();
		// The password is trimmed again here, so the value sent is the same one that validate
		// checked.
		ApiClient.httpSetPassword(getPhoneNumber(), mEtPwd.getText().toString()
				.trim(), AppContext.getInstance().getUserBean().getUguid(),
				new HttpHandler(mContext, new HttpCallBack() {
					@Override
					public void requestSuccess(String data) {
						// The dialog is dismissed in both callbacks, so it closes whether the
						// request succeeds or fails.
						loadView.dismiss();
						T.showTips(mContext, R.drawable.tips_success,
								"绑定手机成功！");
						AppContext.getInstance().getUserBean()
								.setUphone(getPhoneNumber());
						Intent intent = new Intent();
						intent.putExtra("phone", mActivity.getPhoneNumber());
						// A calling activity reads result code 202 and the "phone" extra to learn
						// the newly bound number.
						mActivity.setResult(202,
								intent);
						mActivity.finish();
					}

					@Override
					public void requestFailure(String result) {
						loadView.dismiss();
						T.showTips(mContext, R.drawable.tips_success,
								"绑定手机失败！(请确认该手机号未被绑定过)");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 完成绑定
			case R.id.dialog_btn_button1:
				if (validate()) {
					doNext();
				}
				break;
		}
	}
}
