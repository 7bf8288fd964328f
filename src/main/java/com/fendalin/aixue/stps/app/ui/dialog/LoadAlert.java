/*
 * Shows a centered two-button alert whose message is set by the caller. Each image button forwards
 * its click to the matching DialogInterface listener registered through setButton, passing this
 * dialog and a fixed index; the dialog never closes on a click by itself, so listeners must
 * dismiss it.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

public class LoadAlert extends Dialog implements View.OnClickListener {

	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();

	private TextView tv_alert_context;
	private ImageView btnLoader;
	private ImageView btnLater;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public LoadAlert(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_loader_ekao);

		// 设置window属性
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setAttributes(mLayoutParams);
		// initView must run before initEvent, since initEvent attaches listeners to the buttons
		// that initView looks up.
		this.initView();
		this.initEvent();
	}

	private void initView() {

		mst.adjustView(this.findViewById(R.id.rl_dialog_alertload));

		tv_alert_context = (TextView) this.findViewById(R.id.dialog_alert_content);
		btnLoader = (ImageView) this.findViewById(R.id.dialog_btn_button1);
		btnLater = (ImageView) this.findViewById(R.id.dialog_btn_button2);
	}

	private void initEvent() {
		btnLoader.setOnClickListener(this);
		btnLater.setOnClickListener(this);
	}

	/** 设置Dialog内容 */
	public void setDialogContent(String content) {
		tv_alert_context.setText(content);
	}

	/**
	 * Either listener may be null, and a click on its button is then ignored; calling again
	 * replaces both.
	 */
	public void setButton(DialogInterface.OnClickListener onClickListener1,DialogInterface.OnClickListener onClickListener2) {
		this.mOnClickListener1 = onClickListener1;
		this.mOnClickListener2 = onClickListener2;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dialog_btn_button1 :
				if (mOnClickListener1 != null) {
					// The first button reports which 0 and the second which 1, so one shared
					// listener can tell them apart.
					mOnClickListener1.onClick(LoadAlert.this, 0);
				}
				break;
			case R.id.dialog_btn_button2 :
				if (mOnClickListener2 != null) {
					mOnClickListener2.onClick(LoadAlert.this, 1);
				}
				break;

			default :
				break;
		}
	}

}
