package com.fendalin.aixue.stps.app.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.cart.CartActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist.GoodsListActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import paystub.PayService;

/** List states, laying out lists and the payment stand-in for the shop and payment tests. */
@Config(qualifiers = "w480dp-h2400dp")
public abstract class ShopTestSupport extends AppTestBase {

	@Before
	public void resetListStates() {
		// Static in the app: a test that ends while a list loads would block the next one.
		GoodsListActivity.mState = GoodsListActivity.STATE_NONE;
		CartActivity.mState = CartActivity.STATE_NONE;
	}

	@After
	public void unpaid() {
		PayService.setPaid(false);
	}

	/** Lets the next frames run (measure and layout), so lists build their rows. */
	protected static void layout(Activity activity) {
		// Runs 100 ms of shadow time on the main looper, so the measure and layout passes posted
		// in that span run.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static void assertStarted(Class<?> type, android.content.Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** Lets the payment stand-in's worker thread answer and the main looper handle the answer. */
	protected void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of cutting the wait short without notice.
				throw new AssertionError(e);
			}
		}
	}
}
