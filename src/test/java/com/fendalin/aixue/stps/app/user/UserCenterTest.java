package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.AppTestBase;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.user.usercenter.UserCenter;

import org.junit.Test;

public class UserCenterTest extends AppTestBase {

	static final String XIAOMING = "8d2f5c1e6b7a4e39a0c4d1f2b3e4a5c6";
	static final String DUODUO = "3b9e7a14c2d84f6e9b1a0c5d7e2f4a81";

	/** Logs the seeded user in the way the app does on start (saved uguid), returns the main screen. */
	MainActivity login(String uguid) {
		Preference.saveStringPreferences(app, "uguid", uguid);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> AppContext.getInstance().getUserBean() != null
				&& uguid.equals(AppContext.getInstance().getUserBean().getUguid()));
		return main;
	}

	/** Opens the screen behind a main-screen button. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(MainActivity main, int button, Class<T> type) {
		main.findViewById(button).performClick();
		Intent next = nextStarted(main);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownProfileShowsTheServersUser() {
		server.store().user(XIAOMING).credit = 77;
		UserCenter uc = open(login(XIAOMING), R.id.btn_main_user, UserCenter.class);
		GridView medals = (GridView) uc.findViewById(R.id.gridview_medal);
		waitFor(() -> medals.getAdapter() != null && "77".equals(text(uc, R.id.tv_credit_show)));
		assertEquals("小明同学", text(uc, R.id.tv_nick_show));
		assertEquals("100001", text(uc, R.id.tv_uid_show));
		assertEquals("13812345678", text(uc, R.id.tv_bind_phone_show));
		// integral 450 is level 3; the next level needs 600
		assertEquals(R.drawable.rank_icon_03, shadowOf(((ImageView) uc.findViewById(R.id.iv_rank_icon)).getDrawable()).getCreatedFromResId());
		assertTrue(text(uc, R.id.tv_show_upgrade_warn).contains("450") && text(uc, R.id.tv_show_upgrade_warn).contains("600"));
		assertEquals(6, medals.getAdapter().getCount());
	}
}
