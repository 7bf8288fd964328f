/*
 * Tests of UserEntrance, the two-page form that both enrols a new guest and, with handle_state
 * "editinfo", edits an existing profile. The tests type into the decor view's fields and choose
 * grade and edition with pick(). They move to page two with iv_register_next and submit with
 * iv_register_sure02. They then compare the stub server's User record and AppContext's user bean
 * with what was entered. Refusals are checked both from the form itself, with the toast asserted
 * at once, and from the server, where the test waits for the toast.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.user.userentrance.UserEntrance;
import com.fendalin.aixue.stps.server.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserEntranceTest extends AccountTestBase {

	/** Picks an item of the CommPopupView the click on the view opened. */
	private void pick(View v, int id, int position) {
		click(v, id);
		// The popup is taken as the latest PopupWindow the application saw, so each pick must
		// follow its own click.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, position, position);
	}

	/** The UserEntrance that MainActivity opens for a guest who has not entered yet. */
	private UserEntrance entranceOfNewGuest() {
		// login(null) leaves no signed-in account, so MainActivity is expected to start
		// UserEntrance by itself; started returns that intent, which must not be null.
		MainActivity main = login(null);
		Intent intent = started(main, UserEntrance.class);
		assertNotNull(intent);
		return start(UserEntrance.class, intent);
	}

	/** Job 2: a new guest fills in both pages of the form and enters the school. */
	@Test
	public void newGuestEntersTheSchool() {
		UserEntrance entrance = entranceOfNewGuest();
		// The guest's uguid is read before submitting so the server record can be looked up by it
		// afterwards.
		String uguid = AppContext.getInstance().getUserBean().getUguid();
		View v = entrance.getWindow().getDecorView();
		type(v, R.id.edit_user_phone, "13700001111");
		type(v, R.id.edit_user_nick, "小新");
		type(v, R.id.edit_user_psw01, "xx123456");
		type(v, R.id.edit_user_psw02, "xx123456");
		// Picking grade position 2 is later stored as gcode 3. The edit test picks position 1 and
		// gets gcode 2, so position p becomes gcode p + 1.
		pick(v, R.id.tv_user_grade, 2);
		pick(v, R.id.tv_math_version, 1);
		assertEquals("三年级", text(v, R.id.tv_user_grade));
		assertEquals("北师大版", text(v, R.id.tv_math_version));
		click(v, R.id.iv_register_next);
		assertTrue(v.findViewById(R.id.user_register_view02).isShown());

		type(v, R.id.edit_user_name, "王小新");
		click(v, R.id.iv_sex_girl);
		click(v, R.id.tv_user_birthday);
		// The date dialog is accepted without changing anything, so the birthday asserted below is
		// its preset value.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_button2).performClick();
		type(v, R.id.edit_user_school, "杭州市文三路小学");
		click(v, R.id.iv_register_sure02);
		// isEntrance turns true on the app's bean only after the server's reply is handled.
		waitFor(() -> AppContext.getInstance().getUserBean().isEntrance());

		User user = user(uguid);
		assertTrue(user.entrance);
		assertEquals("13700001111", user.uphone);
		assertEquals("xx123456", user.psw);
		assertEquals(3, user.gcode);
		assertEquals("0105", user.math_code);
		assertEquals(1, user.sex);
		assertEquals("2007-01-01", user.birthday);
		assertEquals("小新", AppContext.getInstance().getUserBean().getNickname());
		assertEquals("恭喜你,入学成功！", toastText());
		assertTrue(entrance.isFinishing());
	}

	/** The form's own check sends a missing password back to page one; a phone of another account is refused. */
	@Test
	public void missingPasswordAndTakenPhoneAreRefused() {
		UserEntrance entrance = entranceOfNewGuest();
		String uguid = AppContext.getInstance().getUserBean().getUguid();
		View v = entrance.getWindow().getDecorView();
		type(v, R.id.edit_user_phone, "13812345678");
		type(v, R.id.edit_user_nick, "小新");
		// The password fields are left empty, and the second page is submitted straight away.
		click(v, R.id.iv_register_next);
		click(v, R.id.iv_register_sure02);
		// The form's own check sends the user back to page one rather than sending a request.
		waitFor(() -> v.findViewById(R.id.user_register_view01).isShown());
		assertEquals("昵称，密码是必须填写的！", toastText());

		type(v, R.id.edit_user_psw01, "xx123456");
		type(v, R.id.edit_user_psw02, "xx123456");
		click(v, R.id.iv_register_next);
		click(v, R.id.iv_register_sure02);
		// The phone belongs to another seeded account, so this time the server refuses and the
		// entrance flag stays false.
		waitFor(() -> "该手机号已经注册过".equals(toastText()));
		assertFalse(user(uguid).entrance);
		assertFalse(entrance.isFinishing());
	}

	/** A height that is not a plain number gets the tip and the profile is not saved. */
	@Test
	public void heightThatIsNotANumberGetsTheTip() {
		login(DUODUO);
		Intent edit = new Intent(app, UserEntrance.class).putExtra("handle_state", "editinfo");
		UserEntrance entrance = start(UserEntrance.class, edit);
		View v = entrance.getWindow().getDecorView();
		// The height field is on the second page, so the test moves there first.
		click(v, R.id.iv_register_next);
		type(v, R.id.edit_user_height, "1米2");
		click(v, R.id.iv_register_sure02);
		// The tip is asserted with no wait, which shows the screen checks the height before any
		// request.
		assertEquals("小朋友，你的身高或体重填写的不真实哟！", toastText());
		assertFalse(entrance.isFinishing());
		assertNotEquals("1米2", user(DUODUO).height);
	}

	/** Job 3: in "editinfo" mode the profile is shown, the changes are saved and shown again. */
	@Test
	public void editedProfileIsSavedAndShownAgain() {
		login(DUODUO);
		Intent edit = new Intent(app, UserEntrance.class).putExtra("handle_state", "editinfo");
		UserEntrance entrance = start(UserEntrance.class, edit);
		View v = entrance.getWindow().getDecorView();
		// In editinfo mode the form opens filled from the signed-in user.
		assertEquals("朵朵", text(v, R.id.edit_user_nick));
		assertEquals("苏教版", text(v, R.id.tv_chinese_version));
		type(v, R.id.edit_user_nick, "朵朵同学");
		pick(v, R.id.tv_user_grade, 1);
		click(v, R.id.iv_register_next);
		type(v, R.id.edit_user_school, "南京市第一小学");
		click(v, R.id.iv_register_sure02);
		waitFor(entrance::isFinishing);

		User user = user(DUODUO);
		assertEquals("朵朵同学", user.nickname);
		assertEquals(2, user.gcode);
		assertEquals("南京市第一小学", user.school);
		// Saving the profile leaves the stored password as it was.
		assertEquals("dd654321", user.psw);

		// Signing in again reloads the user bean from the server; the reopened form must then show
		// the saved values.
		login(DUODUO);
		waitFor(() -> "朵朵同学".equals(AppContext.getInstance().getUserBean().getNickname()));
		View again = start(UserEntrance.class, edit).getWindow().getDecorView();
		assertEquals("朵朵同学", text(again, R.id.edit_user_nick));
		assertEquals("二年级", text(again, R.id.tv_user_grade));
		assertEquals("南京市第一小学", text(again, R.id.edit_user_school));
	}
}
