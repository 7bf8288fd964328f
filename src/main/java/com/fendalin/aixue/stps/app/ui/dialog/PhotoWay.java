/*
 * Shows a centred, full-screen-themed dialog with a title image and three buttons. Each click is
 * routed to the listener set for that button, with which = 0 for camera, 1 for gallery and 2 for
 * cancel. A button with no listener just closes the dialog. setButton can be called at any time
 * before a click, because onClick reads the fields when the click happens.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;

/**
 * 图片选择方式：拍照、相册、取消. The caller supplies what each button does (DialogUtils.photoWay).
 */
public class PhotoWay extends Dialog implements View.OnClickListener {

	private ImageView mTitle;
	private Button mBtnCamera, mBtnGallery, mBtnCancel;

	/**
	 * A button without a listener only closes the dialog.
	 */
	private DialogInterface.OnClickListener mCameraListener, mGalleryListener, mCancelListener;

	public PhotoWay(Activity context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_photo_way);
		this.getWindow().setGravity(Gravity.CENTER);

		mTitle = (ImageView) findViewById(R.id.dialog_title);
		mBtnCamera = (Button) findViewById(R.id.dialog_btn_button1);
		mBtnGallery = (Button) findViewById(R.id.dialog_btn_button2);
		mBtnCancel = (Button) findViewById(R.id.dialog_btn_button3);

		// The dialog itself handles all three clicks, so the routing lives in onClick.
		mBtnCamera.setOnClickListener(this);
		mBtnGallery.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * Overrides Dialog.setTitle(int) so the resource is shown as the title image, not as title
	 * text.
	 */
	@Override
	public void setTitle(int drawableID) {
		mTitle.setImageResource(drawableID);
	}

	/**
	 * 设置拍照、相册、取消三个按钮
	 */
	public void setButton(DialogInterface.OnClickListener camera,
			DialogInterface.OnClickListener gallery,
			DialogInterface.OnClickListener cancel) {
		this.mCameraListener = camera;
		this.mGalleryListener = gallery;
		this.mCancelListener = cancel;
	}

	@Override
	public void onClick(View v) {
		DialogInterface.OnClickListener listener = null;
		int which = 0;
		switch (v.getId()) {
			case R.id.dialog_btn_button1:
				listener = mCameraListener;
				which = 0;
				break;
			case R.id.dialog_btn_button2:
				listener = mGalleryListener;
				which = 1;
				break;
			case R.id.dialog_btn_button3:
				listener = mCancelListener;
				which = 2;
				break;
			default:
				// Ignores clicks from any other view.
				return;
		}
		if (listener != null) {
			// With a listener set, the dialog does not close itself, so the listener must call
			// dismiss when it wants to.
			listener.onClick(this, which);
		} else {
			dismiss();
		}
	}
}
