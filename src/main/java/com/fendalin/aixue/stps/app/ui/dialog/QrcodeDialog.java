/*
 * Shows a centred dialog with a title image, a QR code bitmap and one button. The button calls the
 * listener that was set, passing which = 0, or closes the dialog when no listener is set.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;

/**
 * 二维码展示框：标题图、二维码图和一个关闭按钮.
 */
public class QrcodeDialog extends Dialog implements View.OnClickListener {

	private ImageView mTitle;
	private ImageView mQrcode;
	private Button mBtnClose;

	/** Without a listener the button just closes the dialog. */
	private DialogInterface.OnClickListener mOnClickListener;

	public QrcodeDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_qrcode_layout);
		this.getWindow().setGravity(Gravity.CENTER);

		mTitle = (ImageView) findViewById(R.id.dialog_title);
		mQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		mBtnClose = (Button) findViewById(R.id.dialog_btn_button1);
		mBtnClose.setOnClickListener(this);
	}

	/**
	 * 设置标题图片和二维码
	 */
	public void setTitle(int drawableID, Bitmap bitmap) {
		// This is an overload, not an override: Dialog's own setTitle methods stay unchanged and
		// still target the window title.
		mTitle.setImageResource(drawableID);
		setBitmap(bitmap);
	}

	/**
	 * 设置二维码
	 */
	public void setBitmap(Bitmap bitmap) {
		// Passing null leaves the code area blank.
		mQrcode.setImageBitmap(bitmap);
	}

	public void setButton(DialogInterface.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_btn_button1) {
			if (mOnClickListener != null) {
				// The listener replaces the default close, so it must dismiss the dialog itself if
				// it should go away.
				mOnClickListener.onClick(this, 0);
			} else {
				dismiss();
			}
		}
	}
}
