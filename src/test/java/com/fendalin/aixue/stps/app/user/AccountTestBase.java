package com.fendalin.aixue.stps.app.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the account tests: entering the app the way it starts (MainActivity logs in with the
 * saved uguid, or as the device's guest), typing, the text of the last toast, and the captcha the
 * server sent to a phone.
 */
abstract class AccountTestBase extends AppTestBase {

	/** Seeded user 王小明 (phone 13812345678, password xm123456). */
	static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	/** Seeded user 李朵朵 (phone 13987654321, password dd654321). */
	static final String DUODUO = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

	/** Starts the app with the saved uguid (null: as the device's guest) until user and app info are in. */
	MainActivity enterApp(String uguid) {
		if (uguid != null) {
			Preference.saveStringPreferences(app, "uguid", uguid);
		}
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> AppContext.getInstance().getUserBean() != null
				&& (uguid == null || uguid.equals(AppContext.getInstance().getUserBean().getUguid()))
				&& AppContext.getInstance().getAppInfoBean().getParameterBoolValue("REGISTER_NEED_PHONE"));
		return main;
	}

	/** The intent with which the activity started the given screen (earlier starts are passed over); null when none. */
	Intent started(Activity from, Class<?> screen) {
		for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
			if (screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** All text of the last toast shown (T.showToast and T.showTips use views of their own). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView());
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The captcha the server last sent to the phone, from its store; null when none. */
	String captchaSentTo(String phone) {
		for (Object o : server.store().table("captcha")) {
			if (phone.equals(((JSONObject) o).getString("phone"))) {
				return ((JSONObject) o).getString("captcha");
			}
		}
		return null;
	}
}
