/*
 * Shows short on-screen messages. showToast inflates a fresh view from common_frame_toast for each
 * call and shows it 80 px above the bottom. showTips and showLongTips share one CommToast, created
 * on first use, and set its icon and text each time.
 */
package com.fendalin.aixue.stps.app.system;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.CommToast;

/**
 * 消息提示类
 */
public class T {
    // 单一实例
    private static CommToast commToast;
    public static void showToast(Context context, String msg) {
    	View v = LayoutInflater.from(context).inflate(R.layout.common_frame_toast, null);
		TextView mToastMsg=(TextView) v.findViewById(R.id.tv_toast_message);
		mToastMsg.setText(msg);
		Toast newToast = new Toast(context);
		newToast.setGravity(Gravity.BOTTOM, 0,80);
		newToast.setDuration(Toast.LENGTH_SHORT);
		newToast.setView(v);
		newToast.show();
    }
    public static void showTips(Context context,int icon, String text) {
		// 只有一个Toast对象，这意味着你连续点击的话，不会等待，而是会直接显示内容
		if (commToast != null) {
			// Below API level 14 the shared toast is cancelled before it is shown again.
			if (Build.VERSION.SDK_INT < 14) {
				commToast.cancel();
			}
		} else {
			// Context and duration are fixed at creation, so later calls, including showLongTips
			// after showTips, keep the first call's duration.
			commToast =CommToast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		commToast.show();
		commToast.setIcon(icon);
		commToast.setText(text);
	}
	public static void showLongTips(Context context, int icon, String text) {
		// 只有一个Toast对象，这意味着你连续点击的话，不会等待，而是会直接显示内容
		if (commToast != null) {
			if (Build.VERSION.SDK_INT < 14) {
				commToast.cancel();
			}
		} else {
			commToast = CommToast.makeText(context, text,Toast.LENGTH_LONG);
		}
		commToast.show();
		commToast.setIcon(icon);
		commToast.setText(text);
	}
}
