/*
 * Shows a centered prompt with a message and up to two image buttons, whose text and actions the
 * caller supplies after construction. Taps on either button go through onClick to the
 * DialogInterface listener registered with setButton, passing 0 for the first button and 1 for the
 * second. Nothing in this class dismisses the dialog, so the listeners decide when it closes.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.ITextView;

/**
 * @description 更新对话
 */
public class UpdateDialog extends Dialog implements View.OnClickListener{
	private ITextView mUpdateText;
	private ImageView mUpdate, mLater;
	public UpdateDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_update_layout);
		this.getWindow().setGravity(Gravity.CENTER);
		initView();
		initEvent();
	}
	/**
	 * Null until setButton is called; a button whose listener is null does nothing when tapped.
	 */
	private DialogInterface.OnClickListener mOnClickListener1, mOnClickListener2;

	/**
	 * @description 初始化控件
	 *
	 */
	private void initView() {
		mUpdateText = (ITextView) findViewById(R.id.dialog_tv_message);
		mUpdate = (ImageView) findViewById(R.id.dialog_btn_button1);
		mLater = (ImageView) findViewById(R.id.dialog_btn_button2);
	}
	/**
	 * @description 初始化点击事件
	 *
	 */
	private void initEvent(){
		mUpdate.setOnClickListener(this);
		mLater.setOnClickListener(this);
	}

	/**
	 * 设置提示文本
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		mUpdateText.setText(message);
	}

	/**
	 * 设置弹出框的按钮
	 */
	public void setButton(DialogInterface.OnClickListener OnClickListener1,DialogInterface.OnClickListener OnClickListener2) {
		this.mOnClickListener1 = OnClickListener1;
		this.mOnClickListener2 = OnClickListener2;
	}
	/**
	 * 设置弹出框的按钮
	 */
	public void setButton(DialogInterface.OnClickListener OnClickListener1) {
		// The one-argument form hides the second button and leaves mOnClickListener2 unchanged.
		this.mOnClickListener1 = OnClickListener1;
		mLater.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_btn_button1:
				if (mOnClickListener1 != null) {
					// The which argument tells a listener shared by both buttons which one was
					// tapped: 0 here, 1 for the second.
					mOnClickListener1.onClick(UpdateDialog.this, 0);
				}
				break;
			case R.id.dialog_btn_button2:
				if (mOnClickListener2 != null) {
					mOnClickListener2.onClick(UpdateDialog.this, 1);
				}
				break;
			default:
				break;
		}
	}
}
