/*
 * Shows a centered, non-cancelable dialog with a text field for a verification message and two
 * buttons. The caller registers one click listener for both buttons through setListener and reads
 * the typed text through getVerifyInfo.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fendalin.aixue.stps.app.R;

public class AddFriendVerify extends Dialog{
	/**	输入验证信息的输入框	 */
	private EditText edit_verify_info;
	/**	取消按钮	 */
	private Button btn_cancel;
	/**	发出好友申请按钮	 */
	private Button btn_send_request;

	public AddFriendVerify(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the last gravity set on the window applies, so the CENTER call after setContentView
		// replaces this TOP setting.
		getWindow().setGravity(Gravity.TOP);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_addfriend_verify_layout, null);
		setContentView(view, params); // 设置dialog显示布局
		getWindow().setGravity(Gravity.CENTER);// 设置显示在正中央
		// With cancelable off, the back key does not close the dialog, so the caller's listener
		// must dismiss it.
		setCancelable(false);
		initUI(view);
	}

	/**
	 * 初始化UI，查找控件id<br>
	 * 该方法在setContentView()后调用
	 *
	 * @param v
	 */
	private void initUI(View v) {
		// The views are looked up in the inflated root passed in, so this must run after
		// inflation, as the constructor does.
		edit_verify_info = (EditText) v.findViewById(R.id.edit_verify_info);
		btn_cancel = (Button) v.findViewById(R.id.common_alert_dialog_button1);
		btn_send_request = (Button) v.findViewById(R.id.common_alert_dialog_button2);
	}

	/**
	 *	设置监听
	 * @param listener	控件点击事件
	 */
	public void setListener(View.OnClickListener listener) {
		// Both buttons share one listener, so the listener has to tell cancel from send by the
		// clicked view's id.
		btn_cancel.setOnClickListener(listener);
		btn_send_request.setOnClickListener(listener);
	}

	/**
	 * 获取EditText中输入的验证信息
	 * @return
	 */
	public String getVerifyInfo() {
		// An empty field gives an empty string here, not null.
		return edit_verify_info.getText().toString();
	}


}
