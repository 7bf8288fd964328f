/*
 * Tests the credit shop end to end: category browsing with paged goods, goods detail, the cart and
 * its total, ordering and the purchase records. Cart contents are seeded straight into the server
 * store's shop_cart table with putInCart, and the screens are then opened along the app's own
 * route: main screen, shop, cart, order form. Per-unit prices follow from the totals: G0101 costs
 * 10, G0103 costs 8 and G0105 costs 6. A cart of 3, 1 and 2 of these gives 30 + 8 + 12 = 50.
 * layout is called before getChildAt, because list and grid children exist only after a layout
 * pass.
 */
package com.fendalin.aixue.stps.app.shop;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopCategoryBean;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.entity.ShopPayRecordBean;
import com.fendalin.aixue.stps.app.ui.adapter.ShopCartAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.ShopListAdapter;
import com.fendalin.aixue.stps.app.ui.adapter.ShopRecordAdapter;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.cart.CartActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodsdetail.GoodsDetail;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodslist.GoodsListActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.orderdetail.PayRecord;
import com.fendalin.aixue.stps.app.ui.user.bindphone.BindPhone;
import com.fendalin.aixue.stps.server.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The credit shop: browsing, goods detail, cart, order and purchase records. */
public class ShopTest extends ShopTestSupport {

	// ---- jobs

	@Test
	public void browseShowsCreditCategoriesAndMorePages() {
		GoodsListActivity shop = openShop(login(XIAOMING));
		// XIAOMING starts with 120 credit, the figure the ordering test reduces by 42 to 78.
		assertEquals("120", text(shop, R.id.tv_current_credit));
		ListView types = (ListView) shop.findViewById(R.id.listview_goods_type);
		assertEquals(3, types.getAdapter().getCount());
		assertEquals("文具", ((ShopCategoryBean) types.getAdapter().getItem(0)).getCategory_title());
		// The first category's first page holds 10 goods.
		assertEquals(10, goods(shop).size());
		layout(shop);
		ListView list = (ListView) shop.findViewById(R.id.listview_goods_info);
		assertEquals("10学分", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_price)).getText().toString());

		// Scrolled to the end: page 2 of the category.
		shop.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> goods(shop).size() == 12);
		assertEquals("笔袋", goods(shop).get(11).getGoods_title());

		// Another category.
		layout(shop);
		// Choosing category 1 replaces the goods with that category's two titles instead of
		// appending them.
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitFor(() -> titles(shop).equals(List.of("成语故事", "十万个为什么")));
	}

	@Test
	public void goodsDetailAddsToCart() {
		GoodsListActivity shop = openShop(login(XIAOMING));
		GoodsDetail detail = openDetail(shop, R.id.rl_shop_item_01);
		assertEquals("铅笔（10支装）", text(detail, R.id.tv_goods_name));
		// The count starts at 1, so two taps make 3 units at 10 credit each, shown as 30.
		detail.findViewById(R.id.iv_add_goods).performClick();
		detail.findViewById(R.id.iv_add_goods).performClick();
		waitFor(() -> text(detail, R.id.tv_current_number).equals("3"));
		assertEquals("30", text(detail, R.id.tv_spend_credit));

		detail.findViewById(R.id.tv_select_pay).performClick();
		waitFor(() -> toastText().contains("成功加入购物车"));
		// The cart row is checked in the store: one row for G0101 with the 3 units chosen on the
		// screen.
		JSONArray cart = server.store().table("shop_cart");
		assertEquals(1, cart.size());
		assertEquals("G0101", cart.getJSONObject(0).getString("goods_code"));
		assertEquals(3, cart.getJSONObject(0).getIntValue("goods_num"));
	}

	@Test
	public void cartListsDeletesAndGoesOnWithTheTotal() {
		putInCart(XIAOMING, "G0101", 3);
		putInCart(XIAOMING, "G0103", 1);
		putInCart(XIAOMING, "G0105", 2);
		CartActivity cart = openCart(openShop(login(XIAOMING)));
		waitFor(() -> cartItems(cart).size() == 3);
		assertEquals("50", text(cart, R.id.tv_spend_credit));

		layout(cart);
		GridView grid = (GridView) cart.findViewById(R.id.gridview_cart_goods_info);
		// The second cart cell is G0103 at 8 credit, so deleting it drops the total from 50 to 42
		// and the store to 2 rows.
		grid.getChildAt(1).findViewById(R.id.iv_delete_goods).performClick();
		waitFor(() -> cartItems(cart).size() == 2);
		assertEquals("42", text(cart, R.id.tv_spend_credit));
		assertEquals(2, server.store().table("shop_cart").size());

		// Confirming starts PayRecord with state 1, the total 42 and the 2 remaining items as a
		// serializable list.
		cart.findViewById(R.id.tv_sure_pay).performClick();
		Intent intent = nextStarted(cart);
		assertStarted(PayRecord.class, intent);
		assertEquals(1, intent.getIntExtra("state", 0));
		assertEquals(42, intent.getIntExtra("total_credit", 0));
		assertEquals(2, ((List<?>) intent.getSerializableExtra("record")).size());
	}

	@Test
	public void orderSpendsCreditAndShowsInRecords() {
		putInCart(XIAOMING, "G0101", 3);
		putInCart(XIAOMING, "G0105", 2);
		GoodsListActivity shop = openShop(login(XIAOMING));
		// Contact details are prefilled from the user; only the address is set before ordering.
		PayRecord pay = confirmCart(openCart(shop));
		assertEquals("王小明", text(pay, R.id.edittext_recipients_name));
		assertEquals("13812345678", text(pay, R.id.editText_contact_way));
		((EditText) pay.findViewById(R.id.editText_user_address)).setText("江苏省南京市鼓楼区中山北路12号");
		pay.findViewById(R.id.tv_sure_pay).performClick();
		// A successful order finishes the form; the shop's credit label then reads 120 − 42 = 78
		// and the cart table is emptied.
		waitFor(pay::isFinishing);
		assertTrue(toastText().contains("购买成功"));
		assertEquals(78, user(XIAOMING).credit);
		assertEquals("78", text(shop, R.id.tv_current_credit));
		assertEquals(0, server.store().table("shop_cart").size());

		shop.findViewById(R.id.iv_pay_record).performClick();
		Intent intent = nextStarted(shop);
		// The records button reuses CartActivity with state 2, which shows past orders instead of
		// the cart.
		assertEquals(2, intent.getIntExtra("state", 0));
		CartActivity records = start(CartActivity.class, intent);
		waitFor(() -> recordItems(records).size() == 2);
		assertEquals("铅笔（10支装）", recordItems(records).get(0).getGoods_title());

		layout(records);
		GridView grid = (GridView) records.findViewById(R.id.gridview_goods_info);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PayRecord detail = start(PayRecord.class, nextStarted(records));
		// The detail loads asynchronously, so the wait is for the order number label.
		waitFor(() -> text(detail, R.id.tv_order_number).startsWith("订单号：2"));
		assertEquals("江苏省南京市鼓楼区中山北路12号", text(detail, R.id.tv_show_user_address));
		// The order total 42 is 3 × 10 for G0101 plus 2 × 6 for G0105.
		assertEquals("42", text(detail, R.id.tv_spend_credit));
		assertEquals(2, ((ListView) detail.findViewById(R.id.pay_listview)).getAdapter().getCount());
	}

	// ---- faults

	@Test
	public void failedRefreshEndsTheSpinnerAndCanBeTriedAgain() {
		GoodsListActivity shop = openShop(login(XIAOMING));
		// The user is taken out of the server's store, so the next category request fails; the
		// removed object is kept to be put back later.
		User xm = server.store().users.remove(XIAOMING);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) shop.findViewById(R.id.swiperefreshlayout);
		ListView types = (ListView) shop.findViewById(R.id.listview_goods_type);
		layout(shop);
		// Choosing category 2 starts the spinner at once, and the failure must stop it and leave
		// the layout enabled.
		types.performItemClick(types.getChildAt(2), 2, 2);
		assertTrue(swipe.isRefreshing());
		waitFor(() -> !swipe.isRefreshing());
		assertTrue(swipe.isEnabled());

		server.store().users.put(XIAOMING, xm);
		// With the user back, the same category loads its single item.
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitFor(() -> titles(shop).equals(List.of("魔方")));
	}

	// A first category without any goods still opens the shop with its categories.
	@Test
	public void shopOpensWhenTheFirstCategoryHasNoGoods() {
		// Removing every SC01 goods row leaves the first category empty, while the categories and
		// credit still load.
		server.store().table("shop_goods").removeIf(g -> "SC01".equals(((JSONObject) g).getString("category_code")));
		GoodsListActivity shop = openShop(login(XIAOMING));
		assertEquals("120", text(shop, R.id.tv_current_credit));
		ListView types = (ListView) shop.findViewById(R.id.listview_goods_type);
		assertEquals(3, types.getAdapter().getCount());
		assertTrue(goods(shop).isEmpty());

		layout(shop);
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitFor(() -> titles(shop).equals(List.of("成语故事", "十万个为什么")));
	}

	@Test
	public void addToCartIsRefusedBeyondStock() {
		putInCart(XIAOMING, "G0102", 2);
		GoodsDetail detail = openDetail(openShop(login(XIAOMING)), R.id.rl_shop_item_02);
		assertEquals("橡皮擦", text(detail, R.id.tv_goods_name));
		// The screen's own check: 3 wanted, 2 left.
		detail.findViewById(R.id.iv_add_goods).performClick();
		detail.findViewById(R.id.iv_add_goods).performClick();
		detail.findViewById(R.id.tv_select_pay).performClick();
		assertEquals("物品库存剩余不足！", toastText());
		// The server's: the 2 left are in the cart already.
		detail.findViewById(R.id.iv_minus_goods).performClick();
		detail.findViewById(R.id.iv_minus_goods).performClick();
		detail.findViewById(R.id.tv_select_pay).performClick();
		waitFor(() -> toastText().equals("加入购物车失败!"));
		assertEquals(2, server.store().table("shop_cart").getJSONObject(0).getIntValue("goods_num"));
	}

	@Test
	public void cartConfirmNeedsThreeUnitsAndEnoughCredit() {
		putInCart(DUODUO, "G0103", 2);
		CartActivity cart = openCart(openShop(login(DUODUO)));
		waitFor(() -> cartItems(cart).size() == 1);
		// One item of 2 units is below the three-unit minimum, so only a toast appears.
		cart.findViewById(R.id.tv_sure_pay).performClick();
		assertEquals("一次必须购买三个及以上商品！", toastText());

		layout(cart);
		GridView grid = (GridView) cart.findViewById(R.id.gridview_cart_goods_info);
		// A third unit brings the total to 3 × 8 = 24, more than DUODUO's 3 credit, so confirming
		// shows a dialog and starts nothing.
		grid.getChildAt(0).findViewById(R.id.tv_add_goods_number).performClick();
		waitFor(() -> text(cart, R.id.tv_spend_credit).equals("24"));
		cart.findViewById(R.id.tv_sure_pay).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted(cart));
	}

	@Test
	public void cartScrolledToTheEndLoadsPageTwo() {
		// Twelve goods of 1 unit each: the cart's first page shows 10, and an idle scroll loads
		// the other 2.
		String[] codes = { "G0101", "G0102", "G0103", "G0104", "G0105", "G0106", "G0107", "G0108", "G0109", "G0110", "G0111", "G0201" };
		for (String code : codes) {
			putInCart(XIAOMING, code, 1);
		}
		CartActivity cart = openCart(openShop(login(XIAOMING)));
		waitFor(() -> cartItems(cart).size() == 10);
		layout(cart);
		cart.onScrollStateChanged((GridView) cart.findViewById(R.id.gridview_cart_goods_info), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> cartItems(cart).size() == 12);
		assertEquals("成语故事", cartItems(cart).get(11).getGoods_title());
		// The total covers every item in the cart, not only the last page loaded.
		assertEquals("170", text(cart, R.id.tv_spend_credit));
	}

	@Test
	public void userWithoutPhoneIsSentToBindPhone() {
		MainActivity main = login(null);
		// The guest's uguid comes from the app's user bean, because a guest has no fixed id in the
		// test.
		putInCart(AppContext.getInstance().getUserBean().getUguid(), "G0101", 3);
		CartActivity cart = openCart(openShop(main));
		waitFor(() -> cartItems(cart).size() == 1);
		// A guest without a phone is sent to BindPhone when confirming, instead of to the order
		// form.
		cart.findViewById(R.id.tv_sure_pay).performClick();
		assertStarted(BindPhone.class, nextStarted(cart));
	}

	@Test
	public void orderFormRefusesMissingPhoneAndBadAddress() {
		putInCart(XIAOMING, "G0101", 3);
		PayRecord pay = confirmCart(openCart(openShop(login(XIAOMING))));
		((EditText) pay.findViewById(R.id.editText_contact_way)).setText("");
		pay.findViewById(R.id.tv_sure_pay).performClick();
		assertEquals("联系方式不能为空！", toastText());
		((EditText) pay.findViewById(R.id.editText_contact_way)).setText("13812345678");
		((EditText) pay.findViewById(R.id.editText_user_address)).setText("南京市鼓楼区中山北路12号");
		pay.findViewById(R.id.tv_sure_pay).performClick();
		assertEquals("邮寄地址不合法！", toastText());
		assertTrue(server.store().table("shop_orders").isEmpty());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void serverRefusesOrderBeyondCredit() {
		putInCart(XIAOMING, "G0101", 3);
		PayRecord pay = confirmCart(openCart(openShop(login(XIAOMING))));
		// Set after the form opened, so the screen's own credit check has already passed and only
		// the server's check refuses the order.
		user(XIAOMING).credit = 20; // spent meanwhile on another device
		pay.findViewById(R.id.tv_sure_pay).performClick();
		// The refusal shows a toast and a dialog; the credit, the orders table and the one cart
		// row all stay as they were.
		waitFor(() -> toastText().contains("购买失败"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pay.isFinishing());
		assertEquals(20, user(XIAOMING).credit);
		assertTrue(server.store().table("shop_orders").isEmpty());
		assertEquals(1, server.store().table("shop_cart").size());
	}

	// ---- helpers

	private GoodsListActivity openShop(MainActivity main) {
		// The shop is reached through the main screen's button, so the intent carries whatever the
		// main screen adds.
		main.findViewById(R.id.btn_main_shop).performClick();
		Intent intent = nextStarted(main);
		assertStarted(GoodsListActivity.class, intent);
		GoodsListActivity shop = start(GoodsListActivity.class, intent);
		// The adapter is set only once the first page has loaded, so callers can read goods right
		// away.
		waitFor(() -> listAdapter(shop) != null);
		return shop;
	}

	private GoodsDetail openDetail(GoodsListActivity shop, int slot) {
		layout(shop);
		ListView list = (ListView) shop.findViewById(R.id.listview_goods_info);
		// Each list row holds several goods, and slot selects the cell within the first row.
		list.getChildAt(0).findViewById(slot).performClick();
		Intent intent = nextStarted(shop);
		assertStarted(GoodsDetail.class, intent);
		GoodsDetail detail = start(GoodsDetail.class, intent);
		waitFor(() -> text(detail, R.id.tv_goods_name).length() > 0);
		return detail;
	}

	/** The cart as the shop's cart button opens it. */
	private CartActivity openCart(GoodsListActivity shop) {
		shop.findViewById(R.id.iv_shopping_cart).performClick();
		Intent intent = nextStarted(shop);
		// The cart button starts CartActivity with state 1; the records button uses 2 for the same
		// activity.
		assertEquals(1, intent.getIntExtra("state", 0));
		return start(CartActivity.class, intent);
	}

	/** Confirms the loaded cart and opens the order confirmation with its address loaded. */
	private PayRecord confirmCart(CartActivity cart) {
		waitFor(() -> cartItems(cart).size() > 0);
		cart.findViewById(R.id.tv_sure_pay).performClick();
		PayRecord pay = start(PayRecord.class, nextStarted(cart));
		// The address field is filled once the user's saved address arrives, so callers get a
		// complete form.
		waitFor(() -> text(pay, R.id.editText_user_address).length() > 0);
		return pay;
	}

	/**
	 * Appends a cart row straight to the store, bypassing the app, and never merges it with an
	 * existing row for the same goods.
	 */
	private void putInCart(String uguid, String goodsCode, int num) {
		JSONObject row = new JSONObject();
		row.put("uguid", uguid);
		row.put("goods_code", goodsCode);
		row.put("goods_num", num);
		server.store().table("shop_cart").add(row);
	}

	private static ShopListAdapter listAdapter(GoodsListActivity shop) {
		return (ShopListAdapter) ((ListView) shop.findViewById(R.id.listview_goods_info)).getAdapter();
	}

	private static List<ShopGoodsBean> goods(GoodsListActivity shop) {
		// The adapter's data list, which grows as later pages are appended.
		return listAdapter(shop).getData();
	}

	private static List<String> titles(GoodsListActivity shop) {
		List<String> titles = new ArrayList<String>();
		for (ShopGoodsBean bean : goods(shop)) {
			titles.add(bean.getGoods_title());
		}
		return titles;
	}

	private static List<ShopGoodsBean> cartItems(CartActivity cart) {
		// Cart and records both use CartActivity, but through different grids and adapters, so the
		// right helper must match the state the screen was opened with.
		return ((ShopCartAdapter) ((GridView) cart.findViewById(R.id.gridview_cart_goods_info)).getAdapter()).getData();
	}

	private static List<ShopPayRecordBean> recordItems(CartActivity records) {
		return ((ShopRecordAdapter) ((GridView) records.findViewById(R.id.gridview_goods_info)).getAdapter()).getData();
	}
}
