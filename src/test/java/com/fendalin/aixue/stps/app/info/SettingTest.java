/*
 * Opens the settings screen from the main screen and checks where each entry leads, then walks the
 * update check against the app_version record the stub server holds. Clicking update offers a
 * dialog, and accepting it starts a download dialog. The run ends with an install intent once the
 * file is complete. Two tests seed the version record before the check, one to reach the
 * missing-file failure and one to reach the already-latest tip.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.SystemSetting;
import com.fendalin.aixue.stps.app.ui.UserFeedBack;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.dialog.Downloaded;
import com.fendalin.aixue.stps.app.ui.dialog.SkinPeelerDialog;
import com.fendalin.aixue.stps.app.ui.dialog.UpdateDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.user.changepassword.ChangePassword;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;

import org.junit.Test;

import java.io.File;

/** Settings: its entries, and the update check with the download of the server's update. */
public class SettingTest extends InfoTestBase {

	private SystemSetting openSetting() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_setting).performClick();
		return open(started(main), SystemSetting.class);
	}

	@Test
	public void entriesOpenTheirScreens() {
		SystemSetting setting = openSetting();
		setting.findViewById(R.id.iv_account_login).performClick();
		// Each nextStarted takes the intent the click just started, so each click's target is
		// checked before the next click.
		assertEquals(UserLogin.class.getName(), nextStarted(setting).getComponent().getClassName());
		setting.findViewById(R.id.iv_update_pwd).performClick();
		assertEquals(ChangePassword.class.getName(), nextStarted(setting).getComponent().getClassName());
		setting.findViewById(R.id.iv_about).performClick();
		Intent about = nextStarted(setting);
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		WebViewActivity aboutPage = open(about, WebViewActivity.class);
		// The about page is a WebViewActivity with its bottom bar shown and the current-version
		// line filled in.
		assertEquals(View.VISIBLE, aboutPage.findViewById(R.id.app_bottom).getVisibility());
		assertTrue(text(aboutPage, R.id.tv_current_version).startsWith("当前版本："));
		setting.findViewById(R.id.iv_feedback).performClick();
		assertEquals(UserFeedBack.class.getName(), nextStarted(setting).getComponent().getClassName());
		setting.findViewById(R.id.iv_skin_peeler).performClick();
		SkinPeelerDialog skin = dialog(SkinPeelerDialog.class);
		skin.findViewById(R.id.dialog_btn_button1).performClick();
		assertFalse(skin.isShowing());
	}

	@Test
	public void updateCheckOffersAndDownloadsTheUpdate() {
		SystemSetting setting = openSetting();
		setting.findViewById(R.id.iv_check_up).performClick();
		UpdateDialog offer = dialog(UpdateDialog.class);
		assertTrue(text(offer, R.id.dialog_tv_message).contains("新增趣味学习模块"));
		offer.findViewById(R.id.dialog_btn_button1).performClick();
		Downloaded downloading = dialog(Downloaded.class);
		// Waiting for the install intent also waits for the download, so the progress text read
		// next is the final one and the file is complete.
		Intent install = started(setting);
		// The progress shows two sizes in megabytes, each with two decimals, for example
		// 0.48MB/0.48MB.
		assertTrue(text(downloading, R.id.tv_update_progress).matches("\\d+\\.\\d\\dMB/\\d+\\.\\d\\dMB"));
		// The saved name carries the update's version, 1.1 here, and its length must equal the
		// served stub file's.
		File apk = new File(PathUtils.getDownloadPath() + "AIXUE_ST_PS_1.1.apk");
		assertEquals(new File("stubs/data/files/aixue_stps_1.1.apk").length(), apk.length());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.fendalin.aixue.stps.app.provider", install.getData().getAuthority());
		// The read-permission flag lets the installer open the content URI. The test checks that
		// bit with a mask because other flags may be set too.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	// An update whose file is missing on the server tells the download failed and closes the download dialog.
	@Test
	public void missingUpdateFileReportsTheFailedDownload() {
		// Seeds version 1.2, with a download path that has no file behind it, before the screen
		// opens, so the check offers 1.2.
		server.store().seedObject("app_version").put("version", "1.2");
		server.store().seedObject("app_version").put("downurl", "files/aixue_stps_1.2.apk");
		SystemSetting setting = openSetting();
		setting.findViewById(R.id.iv_check_up).performClick();
		dialog(UpdateDialog.class).findViewById(R.id.dialog_btn_button1).performClick();
		Downloaded downloading = dialog(Downloaded.class);
		waitFor(() -> toastText().equals("下载失败!"));
		assertFalse(downloading.isShowing());
		// No file is left under the 1.2 name after the failure.
		assertFalse(new File(PathUtils.getDownloadPath() + "AIXUE_ST_PS_1.2.apk").exists());
	}

	@Test
	public void currentVersionIsReportedAsLatest() {
		// 1.0 is the version the app reports, the same value stored with sent feedback, so the
		// check finds nothing newer.
		server.store().seedObject("app_version").put("version", "1.0");
		SystemSetting setting = openSetting();
		setting.findViewById(R.id.iv_check_up).performClick();
		waitFor(() -> toastText().equals("当前已是最新版本"));
		// The latest dialog, if there is one, must not be an update offer.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}
}
