/*
 * Checks WebViewActivity against the test server. It covers the URL and title the screen is
 * started with, the action bar's refresh and back, which links stay in the view and which go to
 * the browser, and saving a picture by long press, including a download that fails. openPage logs
 * in and builds the start intent. savePicture fakes a hit on an image and calls the listener the
 * screen set, so the confirm dialog appears without a real touch. Saved pictures are looked for in
 * the PathUtils images folder under their file name.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.image.ImagePreview;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The web page screen: loading, back, refresh, and saving a long-pressed picture. */
public class WebViewTest extends InfoTestBase {

	private WebViewActivity openPage(String title) {
		login(XIAOMING);
		Intent intent = new Intent(app, WebViewActivity.class);
		intent.putExtra("title", title);
		// The URL carries XIAOMING's id as its uguid query, and the load check in the first test
		// compares against this exact string.
		intent.putExtra("url", server.baseUrl() + "stps/toolweb/getEnglishWord?uguid=" + XIAOMING);
		return start(WebViewActivity.class, intent);
	}

	/** Long-presses a picture of the page and confirms the download prompt. */
	private static void savePicture(WebViewActivity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		// An IMAGE_TYPE hit-test result carrying the picture's URL makes the long press look as if
		// it landed on that image.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		// The press itself goes through the view system; the listener is what the screen set.
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof BaseDialog && ask.isShowing());
		assertEquals("小朋友，你是否要下载这张图片？", text(ask, R.id.dialog_tv_show_message));
		// The second button of the second container is the confirm. The download then runs off the
		// click, and callers wait on the toast before checking the file.
		ask.findViewById(R.id.dialog_bottom_button_container_02).findViewById(R.id.dialog_btn_button2).performClick();
	}

	@Test
	public void loadsWithBackRefreshAndSavesAPicture() {
		WebViewActivity page = openPage("爱学姐姐");
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		assertEquals(server.baseUrl() + "stps/toolweb/getEnglishWord?uguid=" + XIAOMING, shadowOf(web).getLastLoadedUrl());
		assertEquals("爱学姐姐", text(page, R.id.iv_webview_title));

		page.findViewById(R.id.iv_actionbar_right).performClick();
		// The right action-bar button reloads exactly once and makes the progress bar visible
		// again.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, page.findViewById(R.id.pbar_loader).getVisibility());

		// While the view has history, the left button goes back in the page and leaves the screen
		// open. Once it has none, as further down, the same button finishes the screen.
		shadowOf(web).setCanGoBack(true);
		page.findViewById(R.id.iv_actionbar_left).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		savePicture(page, server.baseUrl() + "files/star.png");
		File saved = new File(PathUtils.getImagesPath() + "star.png");
		waitFor(() -> toastText().startsWith("图片已保存至："));
		// Equal lengths against the server's file show that the whole picture was written.
		assertEquals(new File("stubs/data/files/star.png").length(), saved.length());

		// The page's picture bridge opens the preview of that picture.
		((WebViewActivity.JavascriptImageInter) shadowOf(web).getJavascriptInterface("images"))
				.getImageUrls(server.baseUrl() + "files/star.png");
		// The main looper is idled so that anything the bridge call queued on the main thread has
		// run before the started activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ImagePreview preview = open(shadowOf(app).getNextStartedActivity(), ImagePreview.class);
		// 1/1 shows that the preview received a single picture, the one passed to the bridge.
		assertEquals("1/1", text(preview, R.id.tv_image_index));

		shadowOf(web).setCanGoBack(false);
		page.findViewById(R.id.iv_actionbar_left).performClick();
		assertTrue(page.isFinishing());
	}

	/** A link on the page's own host loads here; one to another site opens in the browser, away from the bridges. */
	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		WebViewActivity page = openPage("爱学姐姐");
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client returns true for a link on the page's own host and loads it into this view
		// itself, so no intent is started.
		assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "files/star.png"));
		assertEquals(server.baseUrl() + "files/star.png", shadowOf(web).getLastLoadedUrl());
		assertNull(nextStarted(page));

		// For another host it also returns true, but the view stays on the last URL and an
		// ACTION_VIEW intent carries the link out instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html"));
		assertEquals(server.baseUrl() + "files/star.png", shadowOf(web).getLastLoadedUrl());
		Intent browser = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/page.html", browser.getDataString());
	}

	@Test
	public void failedPictureDownloadLeavesNoFile() {
		WebViewActivity page = openPage("爱学姐姐");
		// The server has no moon.png yet, so this save fails.
		savePicture(page, server.baseUrl() + "files/moon.png");
		waitFor(() -> toastText().startsWith("保存失败！"));
		// A failed save must leave no file under the picture's name.
		assertFalse(new File(PathUtils.getImagesPath() + "moon.png").exists());

		// Once the server has the picture, saving it works (no stale empty file in the way).
		server.store().files.put("moon.png", new byte[] { 1, 2, 3 });
		// The same URL is tried once more after the server gains three bytes. A 3-byte file shows
		// that the earlier attempt left nothing to block or pad the new one.
		savePicture(page, server.baseUrl() + "files/moon.png");
		waitFor(() -> toastText().startsWith("图片已保存至："));
		assertEquals(3, new File(PathUtils.getImagesPath() + "moon.png").length());
	}
}
