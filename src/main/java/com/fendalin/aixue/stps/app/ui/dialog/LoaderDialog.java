/*
 * Shows a centered dialog with two clickable platform panels; the panels are found once during
 * construction, and the caller wires both to one click listener through setButton.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

public class LoaderDialog extends Dialog {
	private MultiScreenTool  mst = MultiScreenTool.singleTonHolizontal();
	private LinearLayout share_platform1;
	private LinearLayout share_platform2;

	public LoaderDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_loader_software);
		// 设置window属性
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setAttributes(mLayoutParams);
		this.initView();
	}

	/** 初始化View */
	private void initView() {

		mst.adjustView(this.findViewById(R.id.rl_dialog_loadsoftware));

		share_platform1 = (LinearLayout) this.findViewById(R.id.share_platform1);
		share_platform2 = (LinearLayout) this.findViewById(R.id.share_platform2);
	}

	/**
	 * Both panels share the given listener, which must tell them apart by view id, share_platform1
	 * or share_platform2; passing null clears the listener on both.
	 */
	public void setButton(View.OnClickListener onClickListener) {
		share_platform1.setOnClickListener(onClickListener);
		share_platform2.setOnClickListener(onClickListener);
	}

}
