/*
 * Robolectric tests of the user-centre screens reached from the main screen: the UserCenter
 * profile and medal grid, the ReceiveAward exchange of medals for credit, and changing the avatar.
 * Each test signs in a seeded user with login(...) and opens a screen through a main-screen button
 * with open(...) from UserTestBase. It then waits for the server-backed views to fill and checks
 * both the views and the stub server's store, reached through server.store(). Some tests change
 * the store while a screen is open, so that only the server can refuse a step. chooseMedals is the
 * shared first step of the exchange tests, and writeJpeg makes the real image files that the
 * picker and crop steps hand back.
 */
package com.fendalin.aixue.stps.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.user.usercenter.UserCenter;

import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.ui.dialog.MedalDialog;
import com.fendalin.aixue.stps.app.ui.user.ReceiveAward;

import android.net.Uri;
import android.provider.MediaStore;

import com.fendalin.aixue.stps.app.ui.dialog.PhotoWay;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.server.Oss;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends UserTestBase {

	@Test
	public void ownProfileShowsTheServersUser() {
		// The credit is set in the server store before login, so a "77" on the screen shows that
		// the screen read the stored user.
		server.store().user(XIAOMING).credit = 77;
		UserCenter uc = open(login(XIAOMING), R.id.btn_main_user, UserCenter.class);
		GridView medals = (GridView) uc.findViewById(R.id.gridview_medal);
		// Both conditions are awaited because the assertions below read the medal grid and the
		// credit text alike.
		waitFor(() -> medals.getAdapter() != null && "77".equals(text(uc, R.id.tv_credit_show)));
		assertEquals("小明同学", text(uc, R.id.tv_nick_show));
		assertEquals("100001", text(uc, R.id.tv_uid_show));
		assertEquals("13812345678", text(uc, R.id.tv_bind_phone_show));
		// integral 450 is level 3; the next level needs 600
		assertEquals(R.drawable.rank_icon_03, shadowOf(((ImageView) uc.findViewById(R.id.iv_rank_icon)).getDrawable()).getCreatedFromResId());
		assertTrue(text(uc, R.id.tv_show_upgrade_warn).contains("450") && text(uc, R.id.tv_show_upgrade_warn).contains("600"));
		assertEquals(6, medals.getAdapter().getCount());
	}

	@Test
	public void earnedMedalShowsItsDialogAndAnOtherItsCondition() {
		UserCenter uc = open(login(XIAOMING), R.id.btn_main_user, UserCenter.class);
		GridView medals = (GridView) uc.findViewById(R.id.gridview_medal);
		waitFor(() -> medals.getAdapter() != null);
		// A null view is enough for the grid's listener here. Per the test name, position 1 is a
		// medal already earned, which opens a MedalDialog, while position 4 is one not earned,
		// which only shows its condition in a toast.
		medals.performItemClick(null, 1, 1);
		// Robolectric keeps the most recently shown dialog, so this is the one the click just
		// opened.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MedalDialog && d.isShowing());
		assertTrue(viewText(d.findViewById(R.id.tv_show_medaldesc)).contains("小明同学") );
		assertTrue(viewText(d.findViewById(R.id.tv_show_medaldesc)).contains("读完10篇课文"));
		assertEquals("2024-10-12", viewText(d.findViewById(R.id.tv_show_date)));
		medals.performItemClick(null, 4, 4);
		assertEquals("跟读英语课文20次就能获得这枚奖状哦！", toastText());
	}

	/** Step 1 of ReceiveAward, loaded, with the given rows chosen. */
	ReceiveAward chooseMedals(String uguid, int... rows) {
		ReceiveAward ra = open(login(uguid), R.id.btn_main_award, ReceiveAward.class);
		ListView list = (ListView) ra.findViewById(R.id.list_user_award);
		waitFor(() -> list.getAdapter() != null);
		for (int row : rows) {
			// A real row view is built from the adapter and passed in, unlike the null used for
			// the medal grid, so a listener that reads the clicked row has a view to read.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		return ra;
	}

	@Test
	public void exchangingMedalsSpendsCreditOnTheServer() {
		ReceiveAward ra = chooseMedals(XIAOMING, 0, 1);
		assertEquals("120", text(ra, R.id.tv_current_credit_show));
		ra.findViewById(R.id.iv_receive_award).performClick();
		ViewFlipper flipper = (ViewFlipper) ra.findViewById(R.id.viewflipper_receive_award);
		// With enough credit the flipper moves from the choosing page (child 0) to the order form
		// (child 1).
		assertEquals(1, flipper.getDisplayedChild());
		View page = flipper.getChildAt(1);
		// The form shows the total cost of the chosen rows.
		assertEquals("70", viewText(page.findViewById(R.id.tv_consume_credit)));
		((EditText) page.findViewById(R.id.editText_recipients)).setText("王小明");
		((EditText) page.findViewById(R.id.editText_user_address)).setText("浙江省杭州市西湖区文三路88号");
		page.findViewById(R.id.iv_pay).performClick();
		// A successful payment closes the screen, so finishing marks the end of the request.
		waitFor(ra::isFinishing);
		// The worked number is the 120 shown before, minus the 70 consumed, which leaves 50.
		assertEquals(50, server.store().user(XIAOMING).credit);
		// One order row is written for each chosen medal, so two rows chosen give two orders.
		assertEquals(2, server.store().table("medal_orders").size());
		JSONObject order = server.store().table("medal_orders").getJSONObject(0);
		assertEquals("M01", order.getString("medal_code"));
		// The phone in the order is the user's bound phone, which is not typed on the form.
		assertEquals("13812345678", order.getString("usr_phone"));
	}

	@Test
	public void notEnoughCreditIsToldAndTheServerRefusesIt() {
		// 朵朵 has 8 credit; her certificate costs 30: the screen says so and stays on step 1
		ReceiveAward ra = chooseMedals(DUODUO, 0);
		ra.findViewById(R.id.iv_receive_award).performClick();
		assertEquals("你的学分不够领取这些奖状！", toastText());
		assertEquals(0, ((ViewFlipper) ra.findViewById(R.id.viewflipper_receive_award)).getDisplayedChild());

		// the credit was spent meanwhile: the server refuses the order and keeps the credit
		ReceiveAward other = chooseMedals(XIAOMING, 2);
		other.findViewById(R.id.iv_receive_award).performClick();
		// The credit is lowered only after the form page opened, so the screen's own check (made
		// against the higher credit) has passed and only the server can refuse the payment.
		server.store().user(XIAOMING).credit = 20;
		View page = ((ViewFlipper) other.findViewById(R.id.viewflipper_receive_award)).getChildAt(1);
		((EditText) page.findViewById(R.id.editText_recipients)).setText("王小明");
		((EditText) page.findViewById(R.id.editText_user_address)).setText("文三路88号");
		page.findViewById(R.id.iv_pay).performClick();
		waitFor(() -> toastText().equals("兑换勋章失败！"));
		assertFalse(other.isFinishing());
		assertEquals(20, server.store().user(XIAOMING).credit);
		// Zero orders also relies on each test starting with a store that holds no medal orders.
		assertEquals(0, server.store().table("medal_orders").size());
	}

	/**
	 * Writes a 40×40 JPEG whose left 20 columns are rgb and right 20 are white, creating any
	 * missing parent folders. The avatar test passes different colours for the chosen and the
	 * cropped file, so the two files differ in bytes and the MD5 check can tell which one was
	 * uploaded.
	 */
	static void writeJpeg(File file, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, x < 20 ? rgb : 0xFFFFFF);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
	}

	@Test
	public void newAvatarIsCroppedUploadedAndShownFromTheObjectStore() throws Exception {
		MainActivity main = login(XIAOMING);
		main.findViewById(R.id.btn_main_user).performClick();
		UserCenter uc = start(UserCenter.class, nextStarted(main));
		uc.findViewById(R.id.user_face_icon).performClick();
		Dialog way = ShadowDialog.getLatestDialog();
		assertTrue(way instanceof PhotoWay && way.isShowing());
		// dialog_btn_button2 leads to the gallery pick, as the ACTION_PICK check below shows.
		way.findViewById(R.id.dialog_btn_button2).performClick();
		Intent pick = nextStarted(uc);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File chosen = new File(app.getCacheDir(), "chosen.jpg");
		writeJpeg(chosen, 0x3366CC);
		// receiveResult hands the picked file's URI to the activity's result handling, as a
		// gallery would.
		shadowOf(uc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent crop = nextStarted(uc);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the crop writes its result where it was told to
		File face = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(ImageUtils.getPicUri("iaixue_face.jpg").getPath(), face.getPath());
		// The test plays the crop activity by writing a second, different image to the path the
		// app chose.
		writeJpeg(face, 0xCC3366);
		// The crop result carries no data, so the app has to read the image back from the output
		// path.
		shadowOf(uc).receiveResult(crop, Activity.RESULT_OK, null);
		// The faceurl preference appears only once the upload has been handled, so the checks
		// below wait for it.
		waitFor(() -> Preference.getStringPreferences(app, "faceurl", null) != null);

		String appUrl = AppContext.getInstance().getUserBean().getFaceurl();
		// The object key is what follows the server's base URL and "oss/ax-sso-oss/". If the app
		// URL did not begin with that prefix, the key would be wrong and the next assertion would
		// fail.
		String key = appUrl.substring((server.baseUrl() + "oss/ax-sso-oss/").length());
		assertTrue(key.startsWith("userinfo/icon/") && key.endsWith("/" + XIAOMING + ".jpg"));
		Oss.Obj stored = server.store().objects.get("ax-sso-oss/" + key);
		// The MD5 of the cropped file is written as 32 upper-case hex digits, zero-padded by
		// %032X. Signum 1 keeps the BigInteger positive. Matching the stored object's etag shows
		// that the uploaded bytes are the cropped file and not the chosen one.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(face.toPath()))));
		assertEquals(md5, stored.etag);
		// The server's user record must hold the same URL as the app's user bean.
		assertEquals(appUrl, server.store().user(XIAOMING).faceurl);

		// the new face is fetched from the object store at once and kept in files/
		File kept = new File(app.getFilesDir(), XIAOMING + ".jpg");
		waitFor(kept::exists);
	}
}
