/*
 * Stand-in for the grantor library's own headless permission activity (not on Maven Central).
 * A small replacement written from the callers of PermissionsUtil (ui.base.BaseActivity).
 * It must be declared in the app manifest with a translucent theme, e.g.
 * <activity android:name="com.github.dfqin.grantor.PermissionActivity"
 *     android:theme="@android:style/Theme.Translucent.NoTitleBar" android:exported="false" />
 */
package com.github.dfqin.grantor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the system permission request for the permissions in its intent and passes the answer to
 * {@link PermissionsUtil}, then closes. It has no views of its own.
 */
public class PermissionActivity extends Activity {

	static final String EXTRA_KEY = "grantor_key";
	static final String EXTRA_PERMISSIONS = "grantor_permissions";
	static final int REQUEST_CODE = 64;

	private String key;
	private String[] requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getStringExtra(EXTRA_KEY);
		requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// Nobody waits any more (e.g. the process was restarted): nothing to ask.
		if (requested == null || !PermissionsUtil.isWaiting(key)) {
			finish();
			return;
		}
		// After a re-creation the system request is still open and answers this new instance.
		if (savedInstanceState == null) {
			requestPermissions(requested, REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// The grantor library's own activity, when showTip was set, can first show a dialog after
		// a refusal that leads to the app settings; this stub always passes the answer straight to
		// PermissionsUtil.
		PermissionsUtil.onResult(key, requested, permissions, grantResults);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Closed for good without an answer: the request counts as refused, so the caller goes on.
		if (isFinishing() && requested != null && PermissionsUtil.isWaiting(key)) {
			PermissionsUtil.onResult(key, requested, new String[0], new int[0]);
		}
		super.onDestroy();
	}
}
