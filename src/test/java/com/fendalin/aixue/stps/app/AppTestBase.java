/*
 * Each test here first has the shared server reset to seed data, permissions granted and the
 * FileProvider cache emptied, and ends with pending requests cancelled. Subclasses then start
 * screens with start or login and act on their views. They call waitFor until a condition on the
 * UI or on server.store() holds, and assert on toasts, view texts and the server's user records.
 * waitFor is the only way answers reach the app, because it drives the main looper. State that
 * outlives a test in the JVM (the server and the FileProvider cache) is cleared here, not in the
 * tests.
 */
package com.fendalin.aixue.stps.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.network.HttpClient;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.server.StubServer;
import com.fendalin.aixue.stps.server.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the replacement server (one per run, as the app's fixed URLs are read
 * once) started again from its seed data for each test, the app's runtime permissions granted,
 * waiting for the server's answers on the main looper, and the helpers every area uses: logging a
 * seeded user in, reading toasts and texts, the server's record of a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Seeded user 王小明: grade 3, 人教版, math edition 0102, VIP, 120 credits, phone 13812345678
	 * (password xm123456); 李朵朵 is in his family circle.
	 */
	protected static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	/**
	 * Seeded user 李朵朵: grade 1, 苏教版, no VIP, 8 credits, phone 13987654321 (password dd654321),
	 * no family circle of her own.
	 */
	protected static final String DUODUO = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

	/**
	 * One server serves the whole run; reset() restores the seed data, so a test that edits a
	 * record, such as lowering a credit, does not affect the next test.
	 */
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = StubServer.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		// With these granted, the app's runtime permission checks pass without showing a request
		// dialog.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
	}

	/** The support FileProvider keeps its roots for the life of the JVM, but each test has its own app folders. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// Reflection reaches the private static cache; once it is cleared, the next FileProvider
		// lookup builds its roots again from the current test's folders.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** No reply of this test's requests may reach the next test. */
	@After
	public void cancelRequests() {
		HttpClient.cancelAll(true);
	}

	/** Runs the main looper (and its delayed messages) until the condition holds, for at most 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		// A wall-clock deadline of 10 s; running out raises AssertionError and fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each round runs the due main-looper messages, then sleeps 20 ms so work on other
			// threads can post more.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs what the last check's work posted, so views are up to date when the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Starts an activity up to resumed. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible.
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** The activity that the given one started last, or null. */
	protected Intent nextStarted(Activity from) {
		// Robolectric removes the intent it returns, so a second call gives a different one or
		// null.
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Enters the app the way it starts: with this uguid saved as the app keeps it (null: none, so
	 * MainActivity logs in as the device's guest), MainActivity started, until that user is logged in
	 * and the server's app info has replaced the default one.
	 */
	protected MainActivity login(String uguid) {
		if (uguid != null) {
			Preference.saveStringPreferences(app, "uguid", uguid);
		}
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> {
			UserBean bean = AppContext.getInstance().getUserBean();
			// An empty parameter map means the server's app info has not arrived yet.
			if (bean == null || AppContext.getInstance().getAppInfoBean().getParameterMap().isEmpty()) {
				return false;
			}
			// A guest login is finished once the server's record for the logged-in uguid has a
			// device id; otherwise the logged-in uguid must be the one saved.
			return uguid == null ? server.store().users.get(bean.getUguid()).deviceid != null
					: uguid.equals(bean.getUguid());
		});
		return main;
	}

	/** The server's record of a user (its credit, coins, ...). */
	protected User user(String uguid) {
		return server.store().user(uguid);
	}

	/**
	 * All the text of the latest toast, "" when none. The app's toasts and tips (T.showToast,
	 * T.showTips) carry their text in a view of their own; a plain text toast has no view.
	 */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		// A toast with no view is a plain text toast.
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : viewText(toast.getView());
	}

	/** The texts of all TextViews in a view tree, joined in order ("" for none). */
	protected static String viewText(View view) {
		// A TextView, including an EditText or a Button, gives its own text; groups join their
		// children depth-first in child order.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(viewText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The text of the TextView with this id on the screen. */
	protected static String text(Activity activity, int id) {
		// The id must exist and belong to a TextView, or this throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id under a view. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in a dialog. */
	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
