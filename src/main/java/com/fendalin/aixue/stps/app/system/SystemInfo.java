/*
 * Stateless static queries about the device, app version and network, each fetching the context
 * from AppContext at call time. Only getDeviceId keeps data of its own, in a private preferences
 * file.
 */
package com.fendalin.aixue.stps.app.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.constants.Constants;

import java.util.UUID;

/**
 * 系统信息类（设备、版本、网络），通过AppContext取得上下文
 */
public class SystemInfo {

	/** 没有ANDROID_ID时保存自生成设备号的文件与键 */
	private static final String DEVICE_PREFS = "device_info";
	private static final String DEVICE_KEY = "device_id";

	/**
	 * 设备唯一标识：Settings.Secure.ANDROID_ID。
	 * A device without one gets a random id, made once and kept in the app's preferences.
	 */
	public static String getDeviceId() {
		Context context = AppContext.getInstance();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A blank ANDROID_ID is treated like a missing one.
		if (id != null && id.trim().length() > 0) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		id = sp.getString(DEVICE_KEY, null);
		if (id == null) {
			// Example: a UUID's 36 characters lose their 4 dashes, leaving a 32-hex-digit id. It
			// is written once and reused afterwards, so it stays stable until app data is cleared.
			id = UUID.randomUUID().toString().replace("-", "");
			// apply writes in the background, but the value is already in memory, so a second call
			// in the same process reads the same id.
			sp.edit().putString(DEVICE_KEY, id).apply();
		}
		return id;
	}

	/**
	 * 设备信息：厂商 型号 Android版本(SDK)
	 */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
				+ "(" + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * 应用版本名；读不到时用Constants.VERSION
	 */
	public static String getVersionName() {
		Context context = AppContext.getInstance();
		try {
			// Flag 0 asks for no extra package details; only versionName is needed.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return Constants.VERSION;
	}

	/**
	 * 是否已安装指定包名的应用
	 */
	public static boolean isAppInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives false, and so does a network that exists but is still
		// connecting.
		return ni != null && ni.isConnected();
	}
}
