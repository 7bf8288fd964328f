/*
 * Follows the interest screen from the main screen and checks that module state, names and links
 * come from the server. Open modules show their lit image and closed ones a dimmed image and a
 * tip, while tabs switch between the subject panels. The first test follows one module into the
 * web view and fetches its page straight from the stub server. It then follows another into the
 * download of an app that is not installed, ending at the install intent. The second test covers
 * the closed-module tip and the failure tip when the server is down.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.Downloaded;
import com.fendalin.aixue.stps.app.ui.dialog.LoadAlert;
import com.fendalin.aixue.stps.app.ui.scene.interest.InterestFrament;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Interest learning: modules from the server, subject tabs, web tools, download of an absent app. */
public class InterestTest extends InfoTestBase {

	@Test
	public void modulesTabsToolsAndDownload() throws Exception {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_interest).performClick();
		InterestFrament interest = open(started(main), InterestFrament.class);
		// Lit from is_open: 1221 open, 1211 closed; math 1212 open.
		assertEquals(R.drawable.interest_chinese_item_02, imageRes(interest, R.id.iv_chinese_item_02));
		// The closed module gets the drawable with the extra n suffix instead of the plain one.
		assertEquals(R.drawable.interest_chinese_item_05n, imageRes(interest, R.id.iv_chinese_item_05));
		assertEquals(R.drawable.interest_math_item_03, imageRes(interest, R.id.iv_math_item_03));
		// A module's button carries the module's name from the server.
		assertEquals("古诗乐园", interest.findViewById(R.id.iv_chinese_item_04).getContentDescription().toString());

		interest.findViewById(R.id.iv_interest_type_math).performClick();
		assertEquals(View.VISIBLE, interest.findViewById(R.id.rl_interest_math).getVisibility());
		assertEquals(View.GONE, interest.findViewById(R.id.ll_interest_chinese).getVisibility());
		assertEquals(R.drawable.interest_type_math_pressed, imageRes(interest, R.id.iv_interest_type_math));
		// Switching back to the Chinese tab makes its panel visible again for the module clicks
		// that follow.
		interest.findViewById(R.id.iv_interest_type_chinese).performClick();

		// A web tool: its page on the server, for this user.
		interest.findViewById(R.id.iv_chinese_item_02).performClick();
		// No wait precedes this, so the web tool's intent is started within the click.
		Intent tool = nextStarted(interest);
		String url = tool.getStringExtra("url");
		// The URL is the server base, then the tool's path, then the logged-in user's uguid as a
		// query parameter.
		assertEquals(server.baseUrl() + "stps/toolweb/getChineseWords?uguid=" + XIAOMING, url);
		WebViewActivity web = open(tool, WebViewActivity.class);
		assertEquals("成语词典", text(web, R.id.iv_webview_title));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
		// Fetches the tool page directly with an extra query, URL-encoded as UTF-8, to check that
		// the server filters the page by it. The entry containing the query appears and another
		// entry does not.
		HttpURLConnection con = (HttpURLConnection) new URL(url + "&q=" + java.net.URLEncoder.encode("画蛇", "UTF-8")).openConnection();
		assertTrue(con.getContentType().startsWith("text/html"));
		try (InputStream in = con.getInputStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("画蛇添足"));
			assertFalse(page.contains("守株待兔"));
		}

		// 1222 is open but its app is not installed: the download prompt, then the download.
		interest.findViewById(R.id.iv_chinese_item_04).performClick();
		LoadAlert alert = dialog(LoadAlert.class);
		assertTrue(text(alert, R.id.dialog_alert_content).contains("古诗乐园"));
		// Button 1 accepts the download: the prompt closes and the progress dialog replaces it.
		alert.findViewById(R.id.dialog_btn_button1).performClick();
		assertFalse(alert.isShowing());
		Downloaded downloading = dialog(Downloaded.class);
		assertEquals("软件名称：古诗乐园", text(downloading, R.id.tv_soft_name));
		File apk = new File(PathUtils.getDownloadPath() + "AIXUE_POEM.apk");
		// Waiting for the install intent also waits for the download to finish, so the file length
		// and the closed dialog checked below are final.
		Intent install = started(interest);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The apk is handed over as a content URI under the app's provider authority rather than
		// as a file path.
		assertEquals("content", install.getData().getScheme());
		assertEquals("com.fendalin.aixue.stps.app.provider", install.getData().getAuthority());
		// Equal lengths show that the whole stub file was written under the app's download name.
		assertEquals(new File("stubs/data/files/AIXUE_POEM.apk").length(), apk.length());
		assertFalse(downloading.isShowing());
	}

	@Test
	public void closedModuleAndFailedEntryShowTips() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_interest).performClick();
		InterestFrament interest = open(started(main), InterestFrament.class);
		// Item 05 is closed, so the click only shows a tip and starts nothing.
		interest.findViewById(R.id.iv_chinese_item_05).performClick();
		assertEquals("敬请关注，更新中...", toastText());
		assertNull(nextStarted(interest));

		// From here the server base points at an endpoint the tests expect nothing to answer, so
		// entering the interest screen again fails.
		serverDown();
		main.findViewById(R.id.btn_main_interest).performClick();
		waitFor(() -> toastText().equals("进入趣味学习失败,请重新点击！"));
		// The tip carries the failure icon, read through toastIcon.
		assertEquals(R.drawable.tips_failure, toastIcon());
		assertNull(nextStarted(main));
	}
}
