/*
 * Thin wrappers over android.util.Log that write only when Constants.isDebug is true and silently
 * drop null messages. The String overloads take an explicit tag, while the Class overloads use the
 * class's fully qualified name as the tag.
 */
package com.fendalin.aixue.stps.app.system;

import android.util.Log;

import com.fendalin.aixue.stps.app.constants.Constants;

public class L {
	
	/**
	 * 记录调试日志信息
	 */
	public static void d(String TAG, String message) {
		// The null check comes before the debug flag, so a null message is ignored in any build.
		if (message == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.d(TAG,  message);
		}
	}
	
	/**
	 * 记录错误日志信息
	 */
	public static void e(String TAG, String message){
		if (message == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.e(TAG, message);
		}
	}

	/**
	 * 记录信息日志
	 */
	public static void i(Class<?> clazz,String data) {
		if (data == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.i(clazz.getName(), data);
		}
	
	}

	/**
	 * 记录调试日志
	 */
	public static void d(Class<?> clazz,String data) {
		if (data == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.d(clazz.getName(), data);
		}
	}
	
	/**
	 * 记录告警日志
	 */
	public static void w(Class<?> clazz,String data) {
		if (data == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.w(clazz.getName(), data);
		}
	}
	
	/**
	 * 记录错误日志
	 */
	public static void e(Class<?> clazz,String data){
		if (data == null) {
			return;
		}
		if (Constants.isDebug) {
		    Log.e(clazz.getName(), data);
		}
	}
	public static void v(Class<?> clazz,String data) {
		if (data == null) {
			return;
		}
		if (Constants.isDebug) {
			Log.v(clazz.getName(), data);
		}
	}
}
