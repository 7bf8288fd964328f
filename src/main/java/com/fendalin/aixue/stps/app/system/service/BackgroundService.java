/*
 * A started service with no work of its own. onStartCommand asks the system to recreate it after
 * it is killed, and onBind returns null, so nothing can bind to it.
 */
package com.fendalin.aixue.stps.app.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台常驻服务，由启动页开启（SplashActivity按完整类名检查其是否在运行）
 */
public class BackgroundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Restarted by the system if it is killed, so it stays in the background.
		return START_STICKY;
	}
}
