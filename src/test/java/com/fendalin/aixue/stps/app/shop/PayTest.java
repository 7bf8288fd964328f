/*
 * Covers the paid paths: buying VIP through the guide, package and pay-way dialogs, buying coins,
 * and the server answers that send the user to those dialogs. choosePackage and openVipGuide walk
 * the same route the main screen's VIP button takes, checking each dialog's text along the way.
 * Results are read from the latest dialog, the latest toast and the broadcast intents.
 * PayService.setPaid decides whether a payment reports success, and userInfoUpdated tells whether
 * the app broadcast its user refresh afterwards.
 */
package com.fendalin.aixue.stps.app.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.ui.dialog.BuyCoinDialog;
import com.fendalin.aixue.stps.app.ui.dialog.PayWayDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipGuideDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.utils.Des3;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import paystub.PayService;

/** Buying VIP and coins: the package and pay-way dialogs and the payment stand-in. */
public class PayTest extends ShopTestSupport {

	/**
	 * The broadcast action the app sends to refresh the user after a completed payment;
	 * userInfoUpdated searches for it.
	 */
	private static final String UPDATE_USER_INFO = "com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO";

	// ---- jobs

	@Test
	public void vipPurchaseListsPackagesAndPayWaysAndStaysUnpaid() {
		// Position 1 is the three-month package, priced at 28 yuan.
		PayWayDialog way = choosePackage(login(XIAOMING), 1);
		assertEquals("商品:爱学会员3个月", text(way, R.id.tv_payvip_hint));
		assertEquals("金额:28元", text(way, R.id.tv_payvip_hint_03));
		GridView ways = (GridView) way.findViewById(R.id.gridview_payway);
		assertEquals("支付宝", ((java.util.Map<?, ?>) ways.getAdapter().getItem(0)).get("interface_name"));

		// The first pay way is chosen while payment is not marked paid, so the dialog stays open
		// and no refresh is broadcast.
		ways.performItemClick(null, 0, 0);
		settle();
		assertTrue(way.isShowing());
		assertFalse(userInfoUpdated());
	}

	@Test
	public void buyCoinPicksAmountAndPaysUnpaid() {
		MainActivity main = login(XIAOMING);
		BuyCoinDialog coin = start(BuyCoinDialog.class, new Intent(main, BuyCoinDialog.class));
		coin.findViewById(R.id.tv_input_coin).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertEquals("100", text(coin, R.id.tv_input_coin));
		coin.findViewById(R.id.btn_next).performClick();
		// Next flips the ViewFlipper to child 1, the confirmation page.
		assertEquals(1, ((ViewFlipper) coin.findViewById(R.id.credit_viewflipper)).getDisplayedChild());
		assertEquals("10元", text(coin, R.id.tv_currency_show));
		assertEquals("100", text(coin, R.id.tv_credit_show));

		coin.findViewById(R.id.dialog_btn_button2).performClick();
		PayWayDialog way = (PayWayDialog) ShadowDialog.getLatestDialog();
		GridView ways = (GridView) way.findViewById(R.id.gridview_payway);
		waitFor(() -> ways.getAdapter() != null);
		assertEquals("商品:爱学学币", text(way, R.id.tv_payvip_hint));
		assertEquals("金额:10元", text(way, R.id.tv_payvip_hint_03));
		ways.performItemClick(null, 1, 1);
		// Choosing pay way 1 without a completed payment shows the not-finished toast and closes
		// the dialog, with no user refresh.
		waitFor(() -> toastText().equals("支付未完成！"));
		assertFalse(way.isShowing());
		assertFalse(userInfoUpdated());
	}

	// ---- faults

	@Test
	public void paidAlipayOrderClosesAndRefreshesTheUser() {
		PayWayDialog way = choosePackage(login(XIAOMING), 0);
		// Marked paid before the pay way is chosen, so the order completes, the dialog closes and
		// UPDATE_USER_INFO is broadcast.
		PayService.setPaid(true);
		((GridView) way.findViewById(R.id.gridview_payway)).performItemClick(null, 0, 0);
		waitFor(() -> !way.isShowing());
		assertTrue(userInfoUpdated());
	}

	@Test
	public void vipGuideOffersAnUpgradeToANonMemberAndCloses() {
		VipGuideDialog guide = openVipGuide(login(DUODUO));
		assertEquals("升级VIP", text(guide, R.id.common_alert_dialog_button2));
		// A non-member sees the upgrade label and no VIP date.
		assertEquals(View.GONE, guide.findViewById(R.id.tv_vip_date).getVisibility());
		guide.findViewById(R.id.common_alert_dialog_button1).performClick();
		assertFalse(guide.isShowing());
	}

	@Test
	public void coinAmountMustBeChosen() {
		MainActivity main = login(XIAOMING);
		BuyCoinDialog coin = start(BuyCoinDialog.class, new Intent(main, BuyCoinDialog.class));
		// Pressing next with no amount chosen shows a toast and keeps the flipper on child 0.
		coin.findViewById(R.id.btn_next).performClick();
		assertEquals("小朋友，至少要购买10学币以上哦！", toastText());
		assertEquals(0, ((ViewFlipper) coin.findViewById(R.id.credit_viewflipper)).getDisplayedChild());
	}

	@Test
	public void serverCodes420And422OpenVipAndCoinPurchase() throws Exception {
		MainActivity main = login(XIAOMING);
		List<String> failures = new ArrayList<String>();
		// requestSuccess must never run; each 420 or 422 answer must reach requestFailure with the
		// server's info text.
		HttpHandler handler = new HttpHandler(main, new HttpCallBack() {
			@Override
			public void requestSuccess(String result) {
				fail();
			}

			@Override
			public void requestFailure(String message) {
				failures.add(message);
			}
		});
		// HTTP 200 with a body code of 420 opens VipPayDialog, while 422 shows its info as a toast
		// and starts BuyCoinDialog.
		handler.onSuccess(200, null, reply(420, "请先开通会员"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof VipPayDialog);
		handler.onSuccess(200, null, reply(422, "学币不足"));
		assertEquals("学币不足", toastText());
		assertStarted(BuyCoinDialog.class, nextStarted(main));
		// The failures arrive in call order, one per reply.
		assertEquals(List.of("请先开通会员", "学币不足"), failures);
	}

	// ---- helpers

	/** The main screen's 开通会员 entry: the guide with the server's VIP text. */
	private VipGuideDialog openVipGuide(MainActivity main) {
		main.findViewById(R.id.btn_main_vip).performClick();
		VipGuideDialog guide = (VipGuideDialog) ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals("VIP会员看课文、做练习都不扣学分，还能补签。", text(guide, R.id.tv_vip_guide_text));
		return guide;
	}

	/** Opens VipPayDialog as the app does (through the guide), picks a package and goes on to the pay ways. */
	private PayWayDialog choosePackage(MainActivity main, int position) {
		VipGuideDialog guide = openVipGuide(main);
		// XIAOMING is a member, so the guide's second button is the renew label, and clicking it
		// replaces the guide with VipPayDialog.
		assertEquals("续费VIP", text(guide, R.id.common_alert_dialog_button2));
		guide.findViewById(R.id.common_alert_dialog_button2).performClick();
		assertFalse(guide.isShowing());
		VipPayDialog vip = (VipPayDialog) ShadowDialog.getLatestDialog();
		GridView packages = (GridView) vip.findViewById(R.id.gridview_category);
		waitFor(() -> packages.getAdapter() != null);
		assertEquals(3, packages.getAdapter().getCount());
		assertEquals("15", text(vip, R.id.tv_payvip_hint_02));
		// The package is selected before the confirm button, so PayWayDialog is opened for that
		// package; two pay ways are expected.
		packages.performItemClick(null, position, position);
		vip.findViewById(R.id.common_alert_dialog_button2).performClick();
		assertFalse(vip.isShowing());
		PayWayDialog way = (PayWayDialog) ShadowDialog.getLatestDialog();
		GridView ways = (GridView) way.findViewById(R.id.gridview_payway);
		waitFor(() -> ways.getAdapter() != null);
		assertEquals(2, ways.getAdapter().getCount());
		return way;
	}

	private boolean userInfoUpdated() {
		// Scans every broadcast since the test began, so any earlier refresh also counts.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (UPDATE_USER_INFO.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static byte[] reply(int code, String info) throws Exception {
		// The info text is inserted verbatim into the JSON, then the whole string is Des3-encoded
		// and sent as UTF-8 bytes as the handler's response body.
		String json = "{\"status\":true,\"code\":" + code + ",\"info\":\"" + info + "\",\"data\":null}";
		return Des3.encode(json).getBytes(StandardCharsets.UTF_8);
	}
}
