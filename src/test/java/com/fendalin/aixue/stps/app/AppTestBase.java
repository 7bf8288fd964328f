package com.fendalin.aixue.stps.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.fendalin.aixue.stps.app.network.HttpClient;
import com.fendalin.aixue.stps.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the replacement server (one per run, as the app's fixed URLs are read
 * once) started again from its seed data for each test, the app's runtime permissions granted, and
 * waiting for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = StubServer.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
	}

	/** The support FileProvider keeps its roots for the life of the JVM, but each test has its own app folders. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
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
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Starts an activity up to resumed. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** The activity that the given one started last, or null. */
	protected Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
