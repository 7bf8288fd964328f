/*
 * Keeps one non-cancelable loading dialog shared through the static baseControl instance and
 * offers small helpers for posting Handler messages and building cache keys.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;

public class BaseControl {

	protected Dialog loadView = null;

	/**
	 * 共享实例
	 */
	public static BaseControl baseControl = new BaseControl();

	public BaseControl() {

	}

	
	public void showloadDialog(Context ctx, String msg) {
		if (loadView == null) {
			// The dialog is built only on the first show; later calls reuse it and just replace
			// its text, keeping the first context.
			loadView = DialogUtils.getDialog(ctx, msg);
			loadView.setCancelable(false);
		} else {
			TextView txtView = (TextView) loadView.findViewById(R.id.loading_text);
			txtView.setText(msg);
		}
		loadView.show();
	}

	public void hideDialog() {
		if (loadView != null && loadView.isShowing()) {
			loadView.dismiss();
			// Dropping the reference makes the next show build a new dialog with the caller's
			// context.
			loadView = null;
		}
	}

	public void sendNotifyMessage(Handler mHandler, int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	public void sendNotifyMessage(Handler mHandler, int what,
									 int arg, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg;
		mHandler.sendMessage(msg);
	}

	/**
	 * Each value is followed by an underscore: prefix "list" with values "3" and "a" gives
	 * "list3_a_".
	 */
	public String getCacheKey(String prefixKey, String... paramsValue) {
		StringBuilder cacheKey = new StringBuilder(prefixKey);
		for (String value : paramsValue) {
			cacheKey.append(value);
			cacheKey.append("_");
		}
		return cacheKey.toString();
	}
}
