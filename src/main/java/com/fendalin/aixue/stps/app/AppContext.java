/*
 * Holds process-wide state: the Application singleton, the logged-in user and the app settings. It
 * also sets up the shared image loader when the process starts. getInstance returns null until
 * onCreate has run, so code that runs before the Application is created must not use it.
 * isServiceRunning and getNotificationManager are thin wrappers over Android system services and
 * keep no state.
 */
package com.fendalin.aixue.stps.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.fendalin.aixue.stps.app.entity.AppInfoBean;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 全局应用程序类：保存当前用户与应用基本设置
 */
public class AppContext extends Application {

	/** 应用实例，onCreate之后有效 */
	private static AppContext instance = null;

	/** 当前登录用户，登录前为null */
	private UserBean userBean = null;

	/** 应用基本设置，从不为null：先用默认值，取得服务器设置后替换 */
	private AppInfoBean appInfoBean = new AppInfoBean();

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before initImageLoader so that anything reached during startup can already get
		// the instance.
		instance = this;
		initImageLoader(this);
	}

	/**
	 * 获取应用实例
	 */
	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * 初始化图片加载器（默认配置）
	 */
	private static void initImageLoader(Context context) {
		// The guard makes a repeated call keep the existing loader configuration instead of
		// initialising it again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public AppInfoBean getAppInfoBean() {
		return appInfoBean;
	}

	/**
	 * A null bean is ignored, so getAppInfoBean never returns null.
	 */
	public void setAppInfoBean(AppInfoBean appInfoBean) {
		if (appInfoBean != null) {
			this.appInfoBean = appInfoBean;
		}
	}

	/**
	 * 判断服务是否在运行
	 * @param context 上下文
	 * @param className 服务的完整类名
	 */
	public boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Integer.MAX_VALUE puts no cap on the list. The loop compares full class names, so
		// className must be fully qualified, e.g. "com.a.b.SomeService" and not "SomeService".
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service != null && info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通知管理器
	 */
	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
