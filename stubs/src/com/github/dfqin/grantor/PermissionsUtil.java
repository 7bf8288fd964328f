/*
 * Stand-in for com.github.dfqin.grantor.PermissionsUtil (grantor library, not on Maven Central).
 * A small replacement written from its callers (ui.base.BaseActivity); only the called members.
 */
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission checks and requests. A request for permissions that are not held yet is shown
 * by the headless {@link PermissionActivity}, which hands the user's answer back here; the listener
 * is called on the main thread when that answer arrives.
 */
public class PermissionsUtil {

	/** Listeners of the requests still waiting for an answer, by request key. */
	private static final Map<String, PermissionListener> listeners = new HashMap<String, PermissionListener>();

	private static int lastKey = 0;

	private PermissionsUtil() {
	}

	/**
	 * Texts of the explanation shown after a refusal. The callers pass none (showTip false), so the
	 * stand-in carries no fields and shows no tip.
	 */
	public static class TipInfo {
	}

	/**
	 * @return true when every one of the permissions is granted to the app
	 */
	public static boolean hasPermission(Context context, String[] permissions) {
		// Before Android 6 permissions are granted at install time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks the user for the permissions not held yet and calls the listener with the answer: with
	 * all of them already held the listener is called at once.
	 *
	 * @param showTip whether to explain a refusal; not used by the stand-in (callers pass false)
	 * @param tip     texts of that explanation; not used (callers pass null)
	 */
	public static void requestPermission(Context context, PermissionListener listener,
			String[] permissions, boolean showTip, TipInfo tip) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		if (missing.isEmpty()) {
			listener.permissionGranted(permissions);
			return;
		}

		String key = String.valueOf(++lastKey);
		listeners.put(key, listener);
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra(PermissionActivity.EXTRA_KEY, key);
		intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[missing.size()]));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * @return whether a request with this key still waits for its answer
	 */
	static boolean isWaiting(String key) {
		return key != null && listeners.containsKey(key);
	}

	/**
	 * Hands the answer of one request to its listener, once. A permission that has no result
	 * (an interrupted request answers with empty arrays) counts as refused.
	 */
	static void onResult(String key, String[] requested, String[] permissions, int[] grantResults) {
		PermissionListener listener = listeners.remove(key);
		if (listener == null) {
			return;
		}
		List<String> denied = new ArrayList<String>();
		for (String permission : requested) {
			boolean granted = false;
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (permission.equals(permissions[i])) {
					granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
					break;
				}
			}
			if (!granted) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.permissionGranted(requested);
		} else {
			listener.permissionDenied(denied.toArray(new String[denied.size()]));
		}
	}
}
