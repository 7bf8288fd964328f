/*
 * Thin static wrappers over the app's default SharedPreferences. Every write uses commit, which
 * stores to disk synchronously, so each call blocks the calling thread until the value is written.
 */
package com.fendalin.aixue.stps.app.file.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 配置存取工具（应用默认的SharedPreferences）
 */
public class Preference {

	private static SharedPreferences getPreferences(Context context) {
		// The application context is used so every caller reaches the same preferences file.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * 读取布尔配置
	 */
	public static boolean getBoolPreferences(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * 保存布尔配置
	 */
	public static void saveBoolPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取字符串配置
	 */
	public static String getStringPreferences(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	/**
	 * 保存字符串配置
	 */
	public static void saveStringPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 删除配置
	 */
	public static boolean removeStringPreferences(Context context, String key) {
		// Returns commit's result, which is true once the removal is written; removing an absent
		// key also succeeds.
		return getPreferences(context).edit().remove(key).commit();
	}
}
