/*
 * Tests of UserLogin started with no intent and no signed-in user. The right password sets
 * AppContext's user bean, stores the "uguid" preference and opens a server session, and then the
 * screen finishes. A wrong password or a blank account leaves all three unset. The form is
 * submitted with the view iv_btn_cancel.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;

import android.view.View;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;

import org.junit.Test;

public class UserLoginTest extends AccountTestBase {

	/** Job 1: opened with no user signed in (as HomeFrament does), the right password signs in. */
	@Test
	public void rightPasswordSignsIn() {
		UserLogin login = start(UserLogin.class, null);
		View v = login.getWindow().getDecorView();
		type(v, R.id.edit_login_account, "13812345678");
		type(v, R.id.edit_login_password, "xm123456");
		click(v, R.id.iv_btn_cancel);
		// The bean is set only after the server replies, so the test waits for it.
		waitFor(() -> AppContext.getInstance().getUserBean() != null);

		assertEquals(XIAOMING, AppContext.getInstance().getUserBean().getUguid());
		assertEquals(XIAOMING, Preference.getStringPreferences(app, "uguid", null));
		assertTrue(server.store().sessions.containsKey(XIAOMING));
		assertTrue(login.isFinishing());
	}

	/** A wrong password shows the server's message; an empty account is refused before any request. */
	@Test
	public void wrongPasswordAndEmptyAccountAreRefused() {
		UserLogin login = start(UserLogin.class, null);
		View v = login.getWindow().getDecorView();
		type(v, R.id.edit_login_account, "13812345678");
		type(v, R.id.edit_login_password, "wrong-1");
		click(v, R.id.iv_btn_cancel);
		waitFor(() -> "密码错误，请重新输入".equals(toastText()));
		assertNull(AppContext.getInstance().getUserBean());
		assertFalse(login.isFinishing());

		// An account of one space is refused at once, so the screen trims the account before
		// checking that it is empty.
		type(v, R.id.edit_login_account, " ");
		click(v, R.id.iv_btn_cancel);
		assertEquals(login.getString(R.string.msg_login_account_null), toastText());
		// No session exists at all, since neither the wrong password nor the blank account opened
		// one.
		assertTrue(server.store().sessions.isEmpty());
	}
}
