/*
 * Shows the skin dialog full screen from its layout, centred in the window, and closes it when
 * button1 is tapped; no skin setting is read or changed.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.fendalin.aixue.stps.app.R;

/**
 * 更换皮肤. The app ships a single skin, so the dialog only says so and closes.
 */
public class SkinPeelerDialog extends Dialog implements View.OnClickListener {

	public SkinPeelerDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_skin_peeler);
		this.getWindow().setGravity(Gravity.CENTER);
		// button1 is the only view wired to onClick, so it is the one in-layout way to close the
		// dialog.
		findViewById(R.id.dialog_btn_button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_btn_button1) {
			dismiss();
		}
	}
}
