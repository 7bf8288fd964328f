/*
 * Receiver whose only work is passing each received action to L.d. NOTIFY_ID is plain mutable
 * static state, so it starts again at 0 whenever the process restarts.
 */
package com.fendalin.aixue.stps.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendalin.aixue.stps.app.system.L;

/**
 * 推送消息接收器
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * 当前聊天通知的编号；聊天与分享详情界面打开时取消该通知并清零
	 */
	public static int NOTIFY_ID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// No push SDK is part of this build, so nothing else sends here.
		L.d(PushReceiver.class, "onReceive: " + intent.getAction());
	}
}
