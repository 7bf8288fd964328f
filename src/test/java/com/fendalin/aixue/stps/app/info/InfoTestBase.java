/*
 * Adds to AppTestBase the waits and lookups these tests repeat: catching an activity's next start,
 * opening it with a class check, and catching the latest shown dialog. It also reads resource ids
 * from tip icons and image views through Robolectric shadows. The helpers that wait poll with the
 * base waitFor, so a test can click and then ask for the result. started and open are used
 * together to follow a screen from the one that launched it.
 */
package com.fendalin.aixue.stps.app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppTestBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the info-side tests: screens opened from the main screen, dialogs, the server down, tip icons, images. */
public abstract class InfoTestBase extends AppTestBase {

	/** Waits for the activity to start another one and returns that intent. */
	Intent started(Activity from) {
		// Peeking leaves the intent queued, so nextStarted can then take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	/** Starts the screen an intent names, checking its class. */
	<T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Waits for a dialog of this type to show and returns it. */
	<T extends Dialog> T dialog(Class<T> type) {
		// The latest dialog must both match the type and be showing, so a dismissed dialog of the
		// same type that is still the latest does not satisfy the wait.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** Pretends the server is unreachable until the next test (it resets the base URL). */
	void serverDown() {
		// The call must come before the action meant to fail, as in the interest test, which calls
		// it before clicking the entry again.
		System.setProperty("aixue.server", "http://127.0.0.1:1/");
	}

	/** The drawable resource of the last tip's icon, or 0. */
	static int toastIcon() {
		Toast t = ShadowToast.getLatestToast();
		// Each missing piece yields 0: no toast, no ImageView in the toast's view, or an icon
		// without a drawable.
		ImageView icon = t == null ? null : find(t.getView(), ImageView.class);
		return icon == null || icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Depth-first search that returns the view itself if it matches, otherwise the first match
	 * among its children in order. A null view matches nothing and yields null.
	 */
	static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * There are two overloads because View and Activity share no supertype that declares
	 * findViewById. Both read the resource the shown drawable was created from.
	 */
	static int imageRes(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int imageRes(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
