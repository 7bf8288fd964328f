/*
 * Tests on top of UserTestBase. checkUser opens CheckUserInfo for a uguid while signed in as
 * XIAOMING, and the tests read the profile fields once the server's reply fills them in. decodeQr
 * reads the QR dialog's bitmap with ZXing and compares the text with the uguid. The share test
 * follows the started share intent and the server's share_credits table.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.dialog.QrcodeDialog;
import com.fendalin.aixue.stps.app.ui.dialog.ShareDialog;
import com.fendalin.aixue.stps.app.ui.user.usercenter.CheckUserInfo;
import com.fendalin.aixue.stps.app.ui.user.usercenter.UserCenter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, the QR card and sharing. */
public class OtherUserAndShareTest extends UserTestBase {

	/** Opens another user's profile the way a user's name in the Q&A list does. */
	CheckUserInfo checkUser(String uguid) {
		// Every call signs in as XIAOMING again before starting the screen, so a test can open
		// several profiles in a row.
		login(XIAOMING);
		Intent intent = new Intent(app, CheckUserInfo.class);
		intent.putExtra("uguid", uguid);
		return start(CheckUserInfo.class, intent);
	}

	@Test
	public void anotherUsersProfileFromTheirUguid() {
		CheckUserInfo check = checkUser(DUODUO);
		GridView medals = (GridView) check.findViewById(R.id.gridview_medal);
		// Waits for both the medal adapter and the nickname, since both arrive from the server
		// asynchronously.
		waitFor(() -> medals.getAdapter() != null && "朵朵".equals(text(check, R.id.tv_nick_show)));
		assertEquals("100002", text(check, R.id.tv_uid_show));
		assertEquals("8", text(check, R.id.tv_credit_show));
		assertEquals("未开通VIP", text(check, R.id.tv_viptime_show));
		assertEquals(R.drawable.rank_icon_01, shadowOf(((ImageView) check.findViewById(R.id.iv_rank_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("1", ((com.fendalin.aixue.stps.app.entity.MedalBean) medals.getAdapter().getItem(3)).getMedal_state());
	}

	@Test
	public void aUserTheServerDoesNotKnowIsToldAndTheLastSeenProfileKept() {
		CheckUserInfo first = checkUser(DUODUO);
		waitFor(() -> "朵朵".equals(text(first, R.id.tv_nick_show)));
		// Removing the user makes the next lookup fail. The second screen must still show 朵朵, so
		// the app keeps the profile it last saw.
		server.store().users.remove(DUODUO);
		CheckUserInfo again = checkUser(DUODUO);
		waitFor(() -> "用户不存在".equals(toastText()));
		waitFor(() -> "朵朵".equals(text(again, R.id.tv_nick_show)));
	}

	static String decodeQr(Bitmap bitmap) throws Exception {
		// Copies the ARGB pixels row by row, with stride w, into RGBLuminanceSource.
		// HybridBinarizer turns them into black and white. decode throws if it finds no code,
		// which fails the test.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void qrCardShowsTheUsersUguid() throws Exception {
		UserCenter uc = open(login(XIAOMING), R.id.btn_main_user, UserCenter.class);
		uc.findViewById(R.id.ll_qrcode_container).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof QrcodeDialog && d.isShowing());
		Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		assertEquals(XIAOMING, decodeQr(qr));
		// The first button closes the QR dialog.
		d.findViewById(R.id.dialog_btn_button1).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void sharingGoesToTheShareServiceAndTheQrShareAddsCredit() {
		UserCenter uc = open(login(XIAOMING), R.id.btn_main_user, UserCenter.class);
		waitFor(() -> ((GridView) uc.findViewById(R.id.gridview_medal)).getAdapter() != null);
		// 晒奖状: to WeChat, with the count of earned medals
		uc.findViewById(R.id.iv_shape_medal).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog);
		// The started intent carries the real share intent under EXTRA_INTENT, as a chooser does.
		share.findViewById(R.id.share_platform4).performClick();
		Intent sent = nextStarted(uc).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("获取了3个奖状"));

		// invite by the download QR code: the code is shown and the server gives 5 credit
		long credit = server.store().user(XIAOMING).credit;
		uc.findViewById(R.id.iv_btn_invite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_platform3).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof QrcodeDialog);
		// Waits until the server has recorded exactly one share credit before comparing the
		// credit.
		waitFor(() -> server.store().table("share_credits").size() == 1);
		assertEquals(credit + 5, server.store().user(XIAOMING).credit);
	}
}
