package com.fendalin.aixue.stps.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartGoesThroughGuideToMain() {
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = nextStarted(splash);
		assertEquals(GuidePage.class.getName(), next.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> AppContext.getInstance().getUserBean() != null);
	}
}
