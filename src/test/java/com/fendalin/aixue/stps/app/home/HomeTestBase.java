package com.fendalin.aixue.stps.app.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.robolectric.shadows.ShadowToast;

/** The home scene's tests: a seeded user logged in through MainActivity, as the app does it. */
public abstract class HomeTestBase extends AppTestBase {

	/** 小明: grade 3, math edition 0102, VIP; 朵朵 is in his family circle. */
	static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	/** 朵朵: grade 1, no VIP, no family circle of her own. */
	static final String DUODUO = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

	/** Saves the user's uguid as the app keeps it, starts MainActivity and waits for login and app info. */
	protected MainActivity login(String uguid) {
		Preference.saveStringPreferences(app, "uguid", uguid);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> {
			UserBean user = AppContext.getInstance().getUserBean();
			return user != null && uguid.equals(user.getUguid());
		});
		// The edition lists come from version/getAppInfo; the default bean has only one per subject.
		waitFor(() -> AppContext.getInstance().getAppInfoBean().getMathBookEditionLists().size() > 1);
		return main;
	}

	/** Clicks a MainActivity entry and returns the intent it started. */
	protected Intent open(MainActivity main, int entry) {
		main.findViewById(entry).performClick();
		return nextStarted(main);
	}

	/** The text of the latest toast; the app's toasts (T.showToast, T.showTips) carry their text in a view. */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView());
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = text(((ViewGroup) view).getChildAt(i));
				if (text != null && !text.isEmpty()) {
					return text;
				}
			}
		}
		return null;
	}
}
