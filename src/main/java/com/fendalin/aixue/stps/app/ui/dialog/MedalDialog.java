/*
 * Shows a centered dialog with a message and a date; the views are found in the constructor, so
 * setText can be called any time afterward.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

public class MedalDialog extends Dialog {
	private MultiScreenTool  mst = MultiScreenTool.singleTonHolizontal();
	
	public MedalDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_medal_layout);

		// 设置window属性
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setAttributes(mLayoutParams);

		initView();
	}

	private void initView() {
		
		mst.adjustView(this.findViewById(R.id.ll_dialog_medal));
		
		mTvMedalMsg = (TextView) this.findViewById(R.id.tv_show_medaldesc);
		mTvDate = (TextView) this.findViewById(R.id.tv_show_date);

	}

	/**
	 * Assigned in initView, which the constructor calls, so both are set once construction ends.
	 */
	private TextView mTvMedalMsg;
	private TextView mTvDate;

	public void setText(String msg, String date) {
		// The message is parsed as HTML, so markup in msg is rendered as styled text, while the
		// date is shown exactly as given.
		mTvMedalMsg.setText(Html.fromHtml(msg));
		mTvDate.setText(date);
	}
}
