package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.user.bindphone.BindPhone;
import com.fendalin.aixue.stps.server.User;

import org.junit.Test;

import java.time.Duration;

public class BindPhoneTest extends AccountTestBase {

	private static final String PHONE = "13600002222";

	/** BindPhone as the shop opens it, for the signed-in guest; the app info asks for a captcha. */
	private ViewFlipper openForGuest() {
		login(null);
		BindPhone bind = start(BindPhone.class, null);
		return (ViewFlipper) bind.findViewById(R.id.register_viewflipper);
	}

	private static View page(ViewFlipper flipper, int index) {
		return flipper.getChildAt(index);
	}

	/** Job 4: phone, the captcha the server sent, password; the user bean carries the phone. */
	@Test
	public void guestBindsPhone() {
		ViewFlipper flipper = openForGuest();
		User user = user(AppContext.getInstance().getUserBean().getUguid());
		long credit = user.credit;
		type(page(flipper, 0), R.id.edit_input_phone, PHONE);
		click(page(flipper, 0), R.id.dialog_btn_button1);
		waitFor(() -> flipper.getDisplayedChild() == 1);
		// Once the countdown is over, 重新发送 has the server send a new captcha.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(page(flipper, 1).findViewById(R.id.dialog_btn_button1).isEnabled());
		server.store().table("captcha").clear();
		click(page(flipper, 1), R.id.dialog_btn_button1);
		waitFor(() -> captchaSentTo(PHONE) != null);

		type(page(flipper, 1), R.id.edit_input_verify, captchaSentTo(PHONE));
		click(page(flipper, 1), R.id.dialog_btn_button3);
		waitFor(() -> flipper.getDisplayedChild() == 2);

		type(page(flipper, 2), R.id.edit_input_psw01, "bind1234");
		type(page(flipper, 2), R.id.edit_input_psw02, "bind1234");
		click(page(flipper, 2), R.id.dialog_btn_button1);
		waitFor(() -> PHONE.equals(AppContext.getInstance().getUserBean().getUphone()));

		assertEquals(PHONE, user.uphone);
		assertEquals("bind1234", user.psw);
		assertEquals(credit + 50, user.credit);
		assertEquals("绑定手机成功！", toastText());
	}

	/** A phone bound to another account gets no captcha; a wrong captcha keeps the user on its page. */
	@Test
	public void takenPhoneAndWrongCaptchaAreRefused() {
		ViewFlipper flipper = openForGuest();
		type(page(flipper, 0), R.id.edit_input_phone, "13812345678");
		click(page(flipper, 0), R.id.dialog_btn_button1);
		waitFor(() -> "获取验证码失败！".equals(toastText()));
		assertNull(captchaSentTo("13812345678"));
		assertEquals(0, flipper.getDisplayedChild());

		type(page(flipper, 0), R.id.edit_input_phone, PHONE);
		click(page(flipper, 0), R.id.dialog_btn_button1);
		waitFor(() -> flipper.getDisplayedChild() == 1);
		String wrong = captchaSentTo(PHONE).equals("000000") ? "111111" : "000000";
		type(page(flipper, 1), R.id.edit_input_verify, wrong);
		click(page(flipper, 1), R.id.dialog_btn_button3);
		waitFor(() -> "操作超时或者没有该验证码!".equals(toastText()));
		assertEquals(1, flipper.getDisplayedChild());
		assertNull(AppContext.getInstance().getUserBean().getUphone());
	}
}
