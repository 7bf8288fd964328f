/*
 * Shared helpers for the question and share tests, built on AppTestBase. fromHome starts the home
 * screen with no intent and follows a tile's launch; callers log in first. pickPicture answers the
 * gallery picker with a freshly written JPEG. record sends a press-hold-release gesture with an
 * optional drag. findText searches a view tree depth-first for exact text.
 */
package com.fendalin.aixue.stps.app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.ui.scene.home.HomeFrament;

import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Shared steps of the question and share tests: the home tiles, picking a picture, recording. */
public abstract class QuestionShareTestBase extends AppTestBase {

	/** Taps a home tile and starts the screen it asks for. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T fromHome(int tile, Class<T> type) {
		HomeFrament home = start(HomeFrament.class, null);
		home.findViewById(tile).performClick();
		Intent next = nextStarted(home);
		// A wrong destination fails here with the component named, before anything is started.
		if (!type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		return start(type, next);
	}

	/** Picks a picture from the gallery through the photo dialog that the given button opens. */
	protected void pickPicture(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		Dialog way = ShadowDialog.getLatestDialog();
		// Button 2 of the photo dialog is the gallery choice; its for-result intent is taken off
		// the queue so it can be answered below.
		way.findViewById(R.id.dialog_btn_button2).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		// nanoTime in the name keeps two picks in one test from writing over each other's file.
		File file = new File(PathUtils.getImagesPath(), "gallery_" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The answer is RESULT_OK with the picture's file URI as the data, which is what the
		// screen reads the picture from.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Holds the record button for a bit more than a second and lets go (dy = finger drag while held). */
	protected void record(View button, float dy) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// All events carry the down time t. A nonzero dy adds one move to y 100 + dy, and the
		// release happens at that same point; dy 0 sends only down and up at y 100.
		Thread.sleep(1300);
		if (dy != 0) {
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** The first view under root that is a TextView showing exactly this text, or null. */
	protected static View findText(View root, String text) {
		// Pre-order search with an exact match on the whole text; the first hit in child order
		// wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
