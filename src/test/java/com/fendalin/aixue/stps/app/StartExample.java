/*
 * Runs the app the way a user meets it: the splash screen, then the guide pages, then the main
 * screen once a user is logged in. It prints where each screen leads, every visible text on the
 * main screen, and saves a picture of it. Robolectric does not launch the activities that a screen
 * starts, so each next screen is started by hand. Native graphics mode is on so that drawing
 * produces real pixels.
 */
package com.fendalin.aixue.stps.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.ui.GuidePage;
import com.fendalin.aixue.stps.app.ui.SplashActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start example of the README (not part of the test run): starts the replacement server, launches
 * the app from its launcher screen with Robolectric as the host, goes on to the main screen, prints
 * the texts on it and writes a picture of it to target/main-screen.png.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("server: " + server.baseUrl());
		SplashActivity splash = start(SplashActivity.class, null);
		// Runs 3 s of delayed messages so that the splash screen's timed move to the next screen
		// fires.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		System.out.println("splash -> " + nextStarted(splash).getComponent().getShortClassName());
		GuidePage guide = start(GuidePage.class, null);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		guide.findViewById(R.id.guide_page_03).performClick();
		System.out.println("guide -> " + nextStarted(guide).getComponent().getShortClassName());

		MainActivity main = start(MainActivity.class, null);
		// Only a logged-in user is awaited here, not the server's app info that login() also waits
		// for.
		waitFor(() -> AppContext.getInstance().getUserBean() != null);
		View root = main.getWindow().getDecorView();
		printTexts(root);

		// The window has no real size in the test, so the view tree is measured and laid out at
		// exactly 480x900 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 900);
		Bitmap bitmap = Bitmap.createBitmap(480, 900, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	/**
	 * Only TextViews that are visible themselves are printed; a parent's visibility is not
	 * checked.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
