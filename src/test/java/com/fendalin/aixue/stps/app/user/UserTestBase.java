/*
 * Base class of the user-centre tests. It adds the FileImageDecoderShadow to AppTestBase and two
 * helpers. open() clicks a main-screen button, checks which activity the started intent names and
 * starts that activity. toastShown() searches every toast shown so far, not only the latest one.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.robolectric.annotation.Config;

/** The user-centre tests: the main screen's entries, the toasts shown so far. */
@Config(shadows = FileImageDecoderShadow.class)
public abstract class UserTestBase extends AppTestBase {

	/** Opens the screen behind a main-screen button. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(MainActivity main, int button, Class<T> type) {
		main.findViewById(button).performClick();
		Intent next = nextStarted(main);
		// A wrong button fails here with the class names, instead of failing later in the cast to
		// T.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Whether any toast shown so far (the app's plain toasts make a new view each) says this. */
	boolean toastShown(String text) {
		// Scanning every toast still finds the text when another toast has followed it.
		for (Toast t : shadowOf(app).getShownToasts()) {
			if (viewText(t.getView()).equals(text)) {
				return true;
			}
		}
		return false;
	}
}
