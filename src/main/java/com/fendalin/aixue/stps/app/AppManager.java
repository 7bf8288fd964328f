/*
 * Keeps one process-wide list of open Activities in the order they were opened, so screens can be
 * closed one at a time, by class, or all together on exit. Every list access goes through a
 * synchronized method on the single instance. An Activity that was never added is still finished
 * by finishActivity(Activity), but the by-class and exit paths never reach it.
 */
package com.fendalin.aixue.stps.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendalin.aixue.stps.app.system.service.BackgroundService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面管理类：记录打开的Activity，用于关闭界面和退出应用
 */
public class AppManager {

	private static AppManager instance;

	/** 打开的界面，按打开顺序 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加界面
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束并移除指定界面
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类的所有界面
	 */
	public synchronized void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// list is being walked.
				it.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 结束所有界面
	 */
	private synchronized void finishAllActivity() {
		// The list is copied and cleared before any finish call, so it is already empty when the
		// Activities start closing. Finishing runs from the end, newest screen first.
		List<Activity> all = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			Activity activity = all.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：结束所有界面并停止后台服务。The process itself is left to the system.
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			context.stopService(new Intent(context, BackgroundService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
