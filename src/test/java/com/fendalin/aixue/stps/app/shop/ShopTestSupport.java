package com.fendalin.aixue.stps.app.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.cart.CartActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist.GoodsListActivity;
import com.fendalin.aixue.stps.server.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import paystub.PayService;

/** Logging in, laying out lists and reading toasts for the shop and payment tests. */
@Config(qualifiers = "w480dp-h2400dp")
public abstract class ShopTestSupport extends AppTestBase {

	/** 王小明: 120 credit, phone bound. */
	static final String XM = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	/** 李朵朵: 8 credit, phone bound. */
	static final String DD = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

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

	/** Logs in as a seeded user the way the app does: the saved uguid and MainActivity. */
	protected MainActivity login(String uguid) {
		Preference.saveStringPreferences(app, "uguid", uguid);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> {
			UserBean bean = AppContext.getInstance().getUserBean();
			return bean != null && uguid.equals(bean.getUguid());
		});
		return main;
	}

	/** Enters as the device's guest (no saved uguid): a user without a bound phone. */
	protected MainActivity loginGuest() {
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> {
			UserBean bean = AppContext.getInstance().getUserBean();
			User user = bean == null ? null : server.store().users.get(bean.getUguid());
			return user != null && user.deviceid != null;
		});
		return main;
	}

	/** Lets the next frames run (measure and layout), so lists build their rows. */
	protected static void layout(Activity activity) {
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** All texts of the latest toast (the app's toasts have their own views). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		texts(toast.getView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	protected User user(String uguid) {
		return server.store().users.get(uguid);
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
				throw new AssertionError(e);
			}
		}
	}
}
