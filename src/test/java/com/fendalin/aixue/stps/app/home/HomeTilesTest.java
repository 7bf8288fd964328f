/*
 * Checks where each home tile leads. With no logged-in user, every tile in TILES, the back button
 * included, starts the login screen and home stays open. With XIAOMING logged in, each tile starts
 * its own screen. The syllabus tile instead shows a download dialog whose confirm fetches the APK
 * from the fake server and starts a view intent. Two tiles start nothing. click pairs a tap with
 * nextStarted; a null from it means the tap started nothing.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.LoadAlert;
import com.fendalin.aixue.stps.app.ui.scene.home.HomeFrament;
import com.fendalin.aixue.stps.app.ui.scene.home.classes.ClassesActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.ShareMainActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.homework.HomeWorkActivity;
import com.fendalin.aixue.stps.app.ui.scene.home.question.ProblemListActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class HomeTilesTest extends HomeTestBase {

	private static final int[] TILES = { R.id.iv_title_back, R.id.iv_home_section, R.id.iv_home_ask, R.id.iv_home_share,
			R.id.iv_home_explore, R.id.iv_home_wall_syllabus, R.id.iv_home_person, R.id.iv_home_classes };

	@Test
	public void withoutUserEveryTileOpensLogin() {
		// Started with a null intent and no login, which is what sends every tile to the login
		// screen.
		HomeFrament home = start(HomeFrament.class, null);
		for (int tile : TILES) {
			home.findViewById(tile).performClick();
			// nextStarted takes the intent off the queue, so each round sees only its own tile's
			// start.
			assertEquals(UserLogin.class.getName(), nextStarted(home).getComponent().getClassName());
		}
		assertFalse(home.isFinishing());
	}

	@Test
	public void withUserEachTileOpensItsScreen() {
		MainActivity main = login(XIAOMING);
		Intent intent = open(main, R.id.btn_main_home);
		assertEquals(HomeFrament.class.getName(), intent.getComponent().getClassName());
		HomeFrament home = start(HomeFrament.class, intent);

		assertEquals(HomeWorkActivity.class.getName(), click(home, R.id.iv_home_section).getComponent().getClassName());
		assertEquals(ProblemListActivity.class.getName(), click(home, R.id.iv_home_ask).getComponent().getClassName());
		assertEquals(ShareMainActivity.class.getName(), click(home, R.id.iv_home_share).getComponent().getClassName());
		Intent explore = click(home, R.id.iv_home_explore);
		assertEquals(WebViewActivity.class.getName(), explore.getComponent().getClassName());
		assertEquals("探索与发现", explore.getStringExtra("title"));
		// The explore address must carry the user's guid as a query parameter, followed by
		// sys_version.
		assertTrue(explore.getStringExtra("url"), explore.getStringExtra("url").contains("?uguid=" + XIAOMING + "&sys_version="));

		// The syllabus is another program; absent here, so the code offers its download from the server's file host.
		assertNull(click(home, R.id.iv_home_wall_syllabus));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadAlert);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_button1).performClick();
		// The download runs in the background, so the test waits until the view intent is queued
		// before taking it.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, nextStarted(home).getAction());
		// Compares file lengths only: the downloaded copy must be exactly as long as the fake
		// server's stub APK.
		assertEquals(new File("stubs/data/files/apks/last_version/CS_PS.apk").length(),
				new File(PathUtils.getDownloadPath() + "AIXUE_CS_PS.apk").length());

		// The classes and person tiles do nothing yet; back closes the screen.
		assertNull(click(home, R.id.iv_home_classes));
		assertNull(click(home, R.id.iv_home_person));
		click(home, R.id.iv_title_back);
		// Back finishes the screen instead of starting anything.
		assertTrue(home.isFinishing());
	}

	@Test
	public void classesOpensAndGoesBack() {
		MainActivity main = login(XIAOMING);
		Intent intent = open(main, R.id.btn_main_classes);
		assertEquals(ClassesActivity.class.getName(), intent.getComponent().getClassName());
		ClassesActivity classes = start(ClassesActivity.class, intent);
		assertNotNull(classes.findViewById(R.id.listview_classes));
		classes.findViewById(R.id.iv_actionbar_left).performClick();
		assertTrue(classes.isFinishing());
	}

	private Intent click(HomeFrament home, int tile) {
		home.findViewById(tile).performClick();
		return nextStarted(home);
	}
}
