/*
 * A registration step where the user enters the SMS verification code sent to the phone number,
 * checks it with the server and then moves on. Building the step starts a resend countdown in the
 * Handler, and the resend button stays disabled until it ends. The next button validates the input
 * before asking the activity to go forward. The user can also skip the code or go back to the
 * phone-entry step.
 */
package com.fendalin.aixue.stps.app.ui.user.bindphone;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 如果系统要求输入验证码，才跳转到该页面输入验证码 验证码输入的类
 */
public class ResSetVerifyCode extends RegisterStep implements
		android.view.View.OnClickListener {

	private EditText edit_verify_code; // 验证码
	private ImageView iv_resend;
	private ImageView iv_btn_next;// 下一步
	private ImageView iv_switch_phone;// 返回到输入手机号界面
	private ITextView htv_way;
	/**
	 * Stays true until the code is verified or skipped, then set to false.
	 */
	private boolean mIsChange = true;
	private String mVerifyCode; // 验证码字符串
	/**
	 * Drops by one each second and is reset to 60 once resending is allowed again.
	 */
	private int mReSendTime = 60; // 重新发送倒计时
	private boolean isReSend = false;//是否可以重新发送

	public ResSetVerifyCode(BindPhone activity, View view) {
		super(activity, view);
		// Starts the resend countdown as soon as the step is built.
		handler.sendEmptyMessage(0);
		loadView = DialogUtils.getDialog(mContext, "校对验证码...");
		// Not cancelable, so the user cannot close it while the check request is running.
		loadView.setCancelable(false);
	}

	@Override
	public void initViews() {
		edit_verify_code = (EditText) findViewById(R.id.edit_input_verify);
		htv_way = (ITextView) findViewById(R.id.reg_verify_htv_nocode);

		iv_resend = (ImageView) findViewById(R.id.dialog_btn_button1);
		iv_switch_phone = (ImageView) findViewById(R.id.dialog_btn_button2);
		iv_btn_next = (ImageView) findViewById(R.id.dialog_btn_button3);
		// 默认设置不可重新发送
		iv_resend.setEnabled(false);

	}

	@Override
	public void initEvents() {
		iv_resend.setOnClickListener(this);
		htv_way.setOnClickListener(this);
		iv_switch_phone.setOnClickListener(this);
		iv_btn_next.setOnClickListener(this);
	}

	@Override
	public boolean validate() {
		// 验证码
		if (isNull(edit_verify_code)) {
			T.showToast(mContext, "请输入验证码");
			edit_verify_code.requestFocus();
			return false;
		}
		// Saved here for doNext. Until validate succeeds, mVerifyCode is still null and doNext
		// shows the empty-code toast.
		this.mVerifyCode = edit_verify_code.getText().toString().trim();
		return true;
	}

	@Override
	public boolean isChange() {
		return mIsChange;
	}

	@Override
	public void doNext() {
		super.doNext();
		// 验证码校验
		if (StringUtils.notBlank(mVerifyCode)) {
			loadView.show();
			// On success the dialog closes, the step is marked unchanged and the listener
			// advances. On failure only a toast appears and the step stays open for another try.
			ApiClient.httpCheckVerifyCode(getPhoneNumber(),mVerifyCode, "1",
					new HttpHandler(mContext, new HttpCallBack() {
						@Override
						public void requestSuccess(String data) {
							// 验证码验证成功时
							loadView.dismiss();
							mIsChange = false;
							mOnNextActionListener.next();
						};

						@Override
						public void requestFailure(String result) {
							T.showToast(mContext, "操作超时或者没有该验证码!");
							loadView.dismiss();
						};
					}));

		} else {
			T.showToast(mContext, "验证码不能为空！");
			edit_verify_code.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新发送
		case R.id.dialog_btn_button1:
			ApiClient.httpGetVerifyCode(getPhoneNumber(), "1",
					new HttpHandler(mContext, new HttpCallBack() {
						@Override
						public void requestSuccess(String data) {
						}

						@Override
						public void requestFailure(String result) {
							T.showToast(mContext, "获取验证码失败！");
						}
					}));
			// Restarts the countdown, which disables the resend button again until it runs out.
			handler.sendEmptyMessage(0);
			break;
		// 跳过验证码，直接进入下一步
		case R.id.reg_verify_htv_nocode:
			mIsChange = false;
			mOnNextActionListener.next();
			break;

		// 返回到输入手机号界面
		case R.id.dialog_btn_button2:
			mActivity.doPrevious();
			break;

		// 下一步
		case R.id.dialog_btn_button3:
			// 输入验证码并验证
			if (validate()) {
				mActivity.doNext();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 重新发送倒计时
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Starting from 60, the first tick is immediate and gives 59, then one tick follows
			// each second. After 59 ticks the count reaches 1, so the next tick re-enables
			// resending, about 59 seconds after the start.
			if (mReSendTime > 1) {
				mReSendTime--;
				iv_resend.setEnabled(false);
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				//能重发
				isReSend = true;
				mReSendTime = 60;
				iv_resend.setEnabled(true);
			}
		}
	};

}
