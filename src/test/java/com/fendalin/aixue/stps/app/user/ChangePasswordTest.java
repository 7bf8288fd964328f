/*
 * Robolectric tests drive the three-page ChangePassword flipper (phone, captcha, new password) for
 * a signed-in user and check the server's stored user record and the toasts shown. Each step
 * clicks a button, then waits until the flipper's displayed child reaches the next index before
 * typing into that page. page() and shown() look the flipper up again on each call rather than
 * keeping a reference. The result is checked by signing in on UserLogin with the old and then the
 * new password.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.user.changepassword.ChangePassword;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChangePasswordTest extends AccountTestBase {

	private static final String PHONE = "13812345678";

	private ChangePassword open() {
		login(XIAOMING);
		return start(ChangePassword.class, null);
	}

	private static View page(ChangePassword change, int index) {
		return ((ViewFlipper) change.findViewById(R.id.register_viewflipper)).getChildAt(index);
	}

	private static int shown(ChangePassword change) {
		return ((ViewFlipper) change.findViewById(R.id.register_viewflipper)).getDisplayedChild();
	}

	/** Signs in on UserLogin with the phone; the screen if it closed signed in, else null. */
	private UserLogin signIn(String psw) {
		UserLogin login = start(UserLogin.class, null);
		View v = login.getWindow().getDecorView();
		type(v, R.id.edit_login_account, PHONE);
		type(v, R.id.edit_login_password, psw);
		// The toast count is taken before the click so the wait ends on a toast caused by this
		// attempt, not one left over from an earlier step.
		int toasts = ShadowToast.shownToastCount();
		click(v, R.id.iv_btn_cancel);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// A finishing UserLogin means the sign-in went through; any other outcome yields null.
		return login.isFinishing() ? login : null;
	}

	/** Job 5: phone (filled in from the user), captcha, new password; only the new one signs in. */
	@Test
	public void passwordIsChanged() {
		ChangePassword change = open();
		assertEquals(PHONE, ((EditText) page(change, 0).findViewById(R.id.edit_input_phone)).getText().toString());
		click(page(change, 0), R.id.dialog_btn_button1);
		waitFor(() -> shown(change) == 1);
		// Once the countdown is over, 重新获取 has the server send a new captcha.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(page(change, 1).findViewById(R.id.dialog_btn_button1).isEnabled());
		// Clearing the table first means captchaSentTo can only match the captcha from the resend,
		// so the wait below cannot pass on the first one.
		server.store().table("captcha").clear();
		click(page(change, 1), R.id.dialog_btn_button1);
		waitFor(() -> captchaSentTo(PHONE) != null);

		type(page(change, 1), R.id.edit_input_verify, captchaSentTo(PHONE));
		click(page(change, 1), R.id.dialog_btn_button3);
		waitFor(() -> shown(change) == 2);

		type(page(change, 2), R.id.edit_input_psw01, "newpass1");
		type(page(change, 2), R.id.edit_input_psw02, "newpass1");
		click(page(change, 2), R.id.dialog_btn_button1);
		waitFor(change::isFinishing);
		assertEquals("newpass1", user(XIAOMING).psw);

		// The old password must now be refused, with the wrong-password toast.
		assertNull(signIn("xm123456"));
		assertEquals("密码错误，请重新输入", toastText());
		assertNotNull(signIn("newpass1"));
	}

	/** A phone without an account gets the server's refusal; unequal passwords are refused by the screen. */
	@Test
	public void unknownPhoneAndUnequalPasswordsAreRefused() {
		ChangePassword change = open();
		type(page(change, 0), R.id.edit_input_phone, "13500009999");
		click(page(change, 0), R.id.dialog_btn_button1);
		// The server refuses the unregistered phone, so the flipper must stay on page 0.
		waitFor(() -> "该手机号还没有注册".equals(toastText()));
		assertEquals(0, shown(change));

		type(page(change, 0), R.id.edit_input_phone, PHONE);
		click(page(change, 0), R.id.dialog_btn_button1);
		waitFor(() -> shown(change) == 1);
		type(page(change, 1), R.id.edit_input_verify, captchaSentTo(PHONE));
		click(page(change, 1), R.id.dialog_btn_button3);
		waitFor(() -> shown(change) == 2);
		type(page(change, 2), R.id.edit_input_psw01, "newpass1");
		type(page(change, 2), R.id.edit_input_psw02, "newpass2");
		click(page(change, 2), R.id.dialog_btn_button1);
		// This is asserted with no waitFor, so the mismatch toast must appear synchronously on the
		// click, before any server round trip.
		assertEquals("两次输入的密码不一致", toastText());
		assertEquals("xm123456", user(XIAOMING).psw);
		assertFalse(change.isFinishing());
	}
}
