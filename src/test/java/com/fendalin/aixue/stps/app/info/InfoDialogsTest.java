/*
 * Drives the main screen's knowledge, app-list and loader buttons against the test server's store
 * and checks what each dialog shows and starts. The first test picks the saying expected for today
 * from the server's celebrities table, then goes through the app grid, the download prompt of an
 * app that is not installed, and the exam client's download. The second test registers an
 * installed package so that a tap on the grid starts it. It then empties the sayings table to
 * reach the text shown when there is no knowledge. Both tests log in as XIAOMING first, because
 * the buttons sit on the MainActivity that login returns.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.LoadAlert;
import com.fendalin.aixue.stps.app.ui.dialog.LoaderDialog;
import com.fendalin.aixue.stps.app.ui.dialog.SoftWareDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.time.LocalDate;

/** The daily knowledge dialog and the dialogs of the company's other apps. */
public class InfoDialogsTest extends InfoTestBase {

	/**
	 * The grid is looked up again on each call instead of being kept, so every check reads
	 * whatever adapter the dialog has set by then. That adapter can still be null before the list
	 * arrives, which is why the tests wait on it.
	 */
	private static GridView grid(SoftWareDialog dialog) {
		return (GridView) dialog.findViewById(R.id.gridview_software);
	}

	@Test
	public void knowledgeAndAppListShowWhatTheServerGives() {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_knowledge).performClick();
		BaseDialog knowledge = dialog(BaseDialog.class);
		JSONArray sayings = server.store().table("celebrities");
		// The test expects today's saying to be the epoch day count modulo the number of sayings.
		// For example, day 20000 with 7 sayings gives index 20000 % 7 = 1. The result is always
		// below the table size, so the int cast loses nothing.
		JSONObject today = sayings.getJSONObject((int) (LocalDate.now().toEpochDay() % sayings.size()));
		waitFor(() -> text(knowledge, R.id.dialog_tv_show_message).contains(today.getString("content")));
		assertTrue(text(knowledge, R.id.dialog_tv_show_message).contains("解析：" + today.getString("detailed")));
		assertEquals("每日知识", text(knowledge, R.id.dialog_tv_show_title));
		// The close button is looked up inside the first bottom container, so the button with that
		// id in that container is the one pressed.
		knowledge.findViewById(R.id.dialog_bottom_button_container_01).findViewById(R.id.dialog_btn_button1).performClick();
		assertFalse(knowledge.isShowing());

		main.findViewById(R.id.btn_main_software).performClick();
		SoftWareDialog apps = dialog(SoftWareDialog.class);
		waitFor(() -> grid(apps).getAdapter() != null);
		assertEquals(2, grid(apps).getAdapter().getCount());
		// Position 1 is the second app in the server's list. A fresh row view is built from the
		// adapter so its name can be read.
		assertEquals("爱学家长", text(grid(apps).getAdapter().getView(1, null, grid(apps)), R.id.app_name));
		// Not installed: the download prompt with the server's hint.
		grid(apps).performItemClick(null, 1, 1);
		// Tapping an app that is not installed closes the list and leaves a LoadAlert as the
		// latest dialog.
		assertFalse(apps.isShowing());
		LoadAlert prompt = dialog(LoadAlert.class);
		assertTrue(text(prompt, R.id.dialog_alert_content).contains("爸爸妈妈用爱学家长"));
		// The second button closes the prompt, and the check below confirms it is gone.
		prompt.findViewById(R.id.dialog_btn_button2).performClick();
		assertFalse(prompt.isShowing());

		main.findViewById(R.id.btn_main_loader).performClick();
		LoaderDialog loader = dialog(LoaderDialog.class);
		loader.findViewById(R.id.share_platform1).performClick();
		assertFalse(loader.isShowing());
		LoadAlert ekao = dialog(LoadAlert.class);
		assertTrue(text(ekao, R.id.dialog_alert_content).contains("爱学易考"));
		// The exam client comes from the server's file host and is installed.
		ekao.findViewById(R.id.dialog_btn_button1).performClick();
		// Confirming the exam client's prompt ends in an ACTION_VIEW intent from the main screen.
		assertEquals(Intent.ACTION_VIEW, started(main).getAction());
		// Equal lengths show that the whole file on the server's file host reached the download
		// folder under the name the screen gives it.
		assertEquals(new File("stubs/data/files/apks/last_version/EX_PS.apk").length(),
				new File(PathUtils.getDownloadPath() + "AIXUE_EX_PS.apk").length());
	}

	@Test
	public void installedAppOpensAndMissingKnowledgeIsSaid() {
		// A PackageInfo holding only the package name is enough for Robolectric's package manager
		// to report the app as installed. The grid's tap then launches the app instead of
		// prompting.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.fendalin.aixue.exps.app";
		shadowOf(app.getPackageManager()).installPackage(installed);
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_software).performClick();
		SoftWareDialog apps = dialog(SoftWareDialog.class);
		waitFor(() -> grid(apps).getAdapter() != null);
		grid(apps).performItemClick(null, 0, 0);
		Intent opened = nextStarted(main);
		assertEquals("com.fendalin.aixue.exps.app", opened.getComponent().getPackageName());
		assertEquals("com.fendalin.aixue.exps.app.ui.SplashActivity", opened.getComponent().getClassName());
		// The launched app gets the logged-in user as a serializable extra under userbean.
		assertEquals(XIAOMING, ((com.fendalin.aixue.stps.app.entity.UserBean) opened.getSerializableExtra("userbean")).getUguid());

		// With the sayings table cleared there is nothing to pick, so the dialog falls back to its
		// fixed message.
		server.store().table("celebrities").clear();
		main.findViewById(R.id.btn_main_knowledge).performClick();
		BaseDialog knowledge = dialog(BaseDialog.class);
		waitFor(() -> text(knowledge, R.id.dialog_tv_show_message).equals("今天的知识还没有准备好，明天再来看看吧！"));
	}
}
