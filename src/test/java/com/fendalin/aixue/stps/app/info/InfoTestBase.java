package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the info-side tests: a seeded user logged in, screens opened from the main screen, toasts. */
public abstract class InfoTestBase extends AppTestBase {

	static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";

	/** Logs the seeded user in the way the app does on start (saved uguid); returns the main screen. */
	MainActivity login(String uguid) {
		Preference.saveStringPreferences(app, "uguid", uguid);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> AppContext.getInstance().getUserBean() != null
				&& uguid.equals(AppContext.getInstance().getUserBean().getUguid()));
		return main;
	}

	/** Waits for the activity to start another one and returns that intent. */
	Intent started(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	/** Starts the screen an intent names, checking its class. */
	<T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Waits for a dialog of this type to show and returns it. */
	<T extends Dialog> T dialog(Class<T> type) {
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** Pretends the server is unreachable until the next test (it resets the base URL). */
	void serverDown() {
		System.setProperty("aixue.server", "http://127.0.0.1:1/");
	}

	/** All the text of the last toast (the app's toasts and tips have their own views). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return t == null ? "" : texts(t.getView());
	}

	/** The drawable resource of the last tip's icon, or 0. */
	static int toastIcon() {
		Toast t = ShadowToast.getLatestToast();
		ImageView icon = t == null ? null : find(t.getView(), ImageView.class);
		return icon == null || icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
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

	static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int imageRes(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int imageRes(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
