/*
 * Opens the local picture preview on picture files it creates, then pages through them and deletes
 * them through the screen's confirm dialog. Each deletion shows up as a broadcast with the
 * DELETE_IMAGE action, whose index extra names the deleted page. deletions collects these from
 * everything the application sent. The preview stays open while pictures remain and finishes once
 * the last one is gone.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Local picture preview: paging through the pictures and deleting them. */
public class NativeImagePreviewTest extends InfoTestBase {

	/**
	 * Must equal the action the preview broadcasts on delete, since deletions matches on it
	 * exactly.
	 */
	private static final String DELETE_IMAGE = "com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE";

	/** Opens the preview the way the publishing screens do, on pictures saved in the images folder. */
	private NativeImagePreview preview(int count, int index) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			File file = new File(PathUtils.getImagesPath() + "photo" + i + ".png");
			// Files.copy without a replace option throws if the target exists, so the images
			// folder must not already hold these names. Each picture is a copy of the same stub
			// file.
			Files.copy(Paths.get("stubs/data/files/star.png"), file.toPath());
			paths.add(file.getPath());
		}
		// A bare, fully set-up activity acts as the launcher, so its next started intent is the
		// preview's.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		NativeImagePreview.showNativePrivew(from, index, paths);
		return open(nextStarted(from), NativeImagePreview.class);
	}

	private static Dialog askDelete(NativeImagePreview preview) {
		preview.findViewById(R.id.common_photo_tv_delete).performClick();
		// The delete confirm is taken as the latest dialog without waiting, so it must be shown
		// within the click.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("小朋友，你确定删除这张图片？", text(ask, R.id.dialog_tv_show_message));
		return ask;
	}

	private static void press(Dialog ask, int button) {
		// The button is looked up inside container 02 because the same button id may appear in
		// more than one container, and findViewById returns the first match.
		ask.findViewById(R.id.dialog_bottom_button_container_02).findViewById(button).performClick();
	}

	private List<Intent> deletions() {
		List<Intent> sent = new ArrayList<Intent>();
		// Re-reads every broadcast on each call, so the result is cumulative over the whole test.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (DELETE_IMAGE.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	@Test
	public void pagesAndDeletesOne() throws Exception {
		NativeImagePreview preview = preview(3, 1);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Page 2 is the current page when deleting, which is why the broadcast's index is 2. Three
		// pictures less the deleted one leaves two.
		pager.setCurrentItem(2);

		press(askDelete(preview), R.id.dialog_btn_button1);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, deletions().size());
		assertEquals(2, deletions().get(0).getIntExtra("index", -1));
		assertFalse(preview.isFinishing());
	}

	@Test
	public void cancelKeepsAndDeletingTheOnlyPictureCloses() throws Exception {
		NativeImagePreview preview = preview(1, 0);
		Dialog ask = askDelete(preview);
		// Button 2 is cancel: the dialog closes and no deletion is broadcast.
		press(ask, R.id.dialog_btn_button2);
		assertFalse(ask.isShowing());
		assertTrue(deletions().isEmpty());

		press(askDelete(preview), R.id.dialog_btn_button1);
		assertEquals(0, deletions().get(0).getIntExtra("index", -1));
		// Deleting the only picture, at index 0, leaves nothing to show, so the preview finishes.
		assertTrue(preview.isFinishing());
	}
}
