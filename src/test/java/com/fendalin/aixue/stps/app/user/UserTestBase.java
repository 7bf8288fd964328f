package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user-centre tests: a seeded user logged in as the app does, the main screen's entries, toasts. */
@Config(shadows = FileImageDecoderShadow.class)
public abstract class UserTestBase extends AppTestBase {

	static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	static final String DUODUO = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

	/** Logs the seeded user in the way the app does on start (saved uguid), returns the main screen. */
	MainActivity login(String uguid) {
		Preference.saveStringPreferences(app, "uguid", uguid);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> AppContext.getInstance().getUserBean() != null
				&& uguid.equals(AppContext.getInstance().getUserBean().getUguid()));
		return main;
	}

	/** Opens the screen behind a main-screen button. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(MainActivity main, int button, Class<T> type) {
		main.findViewById(button).performClick();
		Intent next = nextStarted(main);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** All the text of the last toast (the app's toasts and tips have their own views). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : texts(t.getView());
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether any toast shown so far (the app's plain toasts make a new view each) says this. */
	boolean toastShown(String text) {
		for (Toast t : shadowOf(app).getShownToasts()) {
			if (texts(t.getView()).equals(text)) {
				return true;
			}
		}
		return false;
	}
}
