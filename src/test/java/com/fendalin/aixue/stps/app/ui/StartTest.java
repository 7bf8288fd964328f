/*
 * Drives the app from the launcher with Robolectric against the stub server. splashThen runs the
 * splash and returns the intent it started. The tests check the guide's first_open flag, guest
 * login and its saved uguid, the retry dialog after a failed or unreadable login, and the session
 * ending when the main screen is destroyed. Expected state is read straight from the server's
 * store and the app's preferences.
 */
package com.fendalin.aixue.stps.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.server.StubServer;
import com.fendalin.aixue.stps.server.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Start from the launcher: splash, guide pages, main screen and its start-up against the server. */
public class StartTest extends AppTestBase {

	/**
	 * Idles three seconds of shadow time so the splash's delayed jump fires. The splash must then
	 * be finishing, and the intent it started is handed back.
	 */
	private Intent splashThen() {
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return nextStarted(splash);
	}

	@Test
	public void firstStartShowsGuideThenMainAndRemembersIt() {
		// With no first_open preference yet, the splash goes to the guide. The second splashThen
		// at the end of this test runs after the guide has saved the flag and goes straight to the
		// main screen.
		assertEquals(GuidePage.class.getName(), splashThen().getComponent().getClassName());

		GuidePage guide = start(GuidePage.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Three pages, so index 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		// The first page's tap does nothing; the last page's tap goes on.
		pager.setCurrentItem(2);
		guide.findViewById(R.id.guide_page_03).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		// The default is false, so a true result proves the guide wrote the flag.
		assertTrue(Preference.getBoolPreferences(guide, "first_open", false));

		assertEquals(MainActivity.class.getName(), splashThen().getComponent().getClassName());
	}

	@Test
	public void mainLogsInAsGuestThenByTheSavedUguid() {
		start(MainActivity.class, null);
		AppContext appContext = AppContext.getInstance();
		// Login runs asynchronously, so waitFor polls until the user bean is set.
		waitFor(() -> appContext.getUserBean() != null);
		UserBean guest = appContext.getUserBean();
		// The guest's uguid is saved as a preference, and the server keeps a user under that key.
		assertEquals(guest.getUguid(), Preference.getStringPreferences(app, "uguid", null));
		assertTrue(server.store().users.containsKey(guest.getUguid()));
		// App info from the server is held for every screen.
		waitFor(() -> appContext.getAppInfoBean().getParameterStringValue("DAILY_SGIN_HELP") != null);
		int users = server.store().users.size();

		// Clearing the bean makes the second main screen log in again. Because the uguid is saved,
		// it reuses the same account and the server's user count stays unchanged.
		appContext.setUserBean(null);
		MainActivity again = start(MainActivity.class, null);
		waitFor(() -> appContext.getUserBean() != null);
		assertEquals(guest.getUguid(), appContext.getUserBean().getUguid());
		assertEquals(users, server.store().users.size());
		assertTrue(((TextView) again.findViewById(R.id.tv_main_user)).getText().toString()
				.contains(guest.getNickname()));
	}

	@Test
	public void failedLoginOffersRetry() {
		// A saved uguid the server doesn't know makes the login fail.
		Preference.saveStringPreferences(app, "uguid", "no-such-user");
		start(MainActivity.class, null);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		// The dialog can't be cancelled, so its retry button is the only way on.
		assertFalse(shadowOf(retry).isCancelable());
		assertTrue(((TextView) retry.findViewById(R.id.dialog_tv_show_message)).getText().toString().contains("重试"));
		assertNull(AppContext.getInstance().getUserBean());

		// Retrying once the account exists on the server logs in.
		User user = server.store().users.values().iterator().next();
		user.uguid = "no-such-user";
		server.store().users.put(user.uguid, user);
		Button button = (Button) retry.findViewById(R.id.dialog_btn_button2);
		assertEquals("重试", button.getText().toString());
		button.performClick();
		waitFor(() -> AppContext.getInstance().getUserBean() != null);
	}

	/** A guest-login reply the app cannot read closes the loading dialog and offers the retry dialog. */
	@Test
	public void unreadableGuestLoginOffersRetry() {
		// Keeps the real handler so the finally block can restore it for later tests that share
		// the server.
		StubServer.Api deviceLogin = server.api("sso/user/userDeviceLogin");
		// Plain text in place of JSON makes the reply unreadable to the app.
		server.route("sso/user/userDeviceLogin", req -> "系统维护中");
		try {
			start(MainActivity.class, null);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
			Dialog retry = ShadowDialog.getLatestDialog();
			assertEquals("重试", ((Button) retry.findViewById(R.id.dialog_btn_button2)).getText().toString());
			// No dialog holding a loading_text view may still be showing.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing() && d.findViewById(R.id.loading_text) != null);
			}
			assertNull(AppContext.getInstance().getUserBean());
		} finally {
			server.route("sso/user/userDeviceLogin", deviceLogin);
		}
	}

	@Test
	public void leavingTheMainScreenEndsTheSession() {
		// With this uguid saved, the main screen logs in as XIAOMING, and the server opens a
		// session for that user.
		Preference.saveStringPreferences(app, "uguid", XIAOMING);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> AppContext.getInstance().getUserBean() != null
				&& XIAOMING.equals(AppContext.getInstance().getUserBean().getUguid()));
		assertTrue(server.store().sessions.containsKey(XIAOMING));
		// Finishing first and then driving the lifecycle down to destroy is what ends the session.
		// waitFor then polls until the server drops it.
		main.get().finish();
		main.pause().stop().destroy();
		waitFor(() -> !server.store().sessions.containsKey(XIAOMING));
	}
}
