package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The credit shop (STPS host): categories and goods, the cart, placing an order with credit,
 * purchase records, order details and the user's mail address; and the VIP packages and pay ways
 * (SSO host). Seed tables in stubs/data/shop.json: shop_categorys, shop_goods, shop_cart,
 * shop_orders, mail_info, vip_category, pay_interface.
 */
public class ShopRoutes {

	/** Goods per page of the shop and of the cart. */
	static final int GOODS_PAGE = 10;
	/** Purchase records per page. */
	static final int RECORD_PAGE = 12;

	public static void register(StubServer server) {
		server.route("stps/goods/getFindList146", ShopRoutes::getFindList);
		server.route("stps/goods/getGoodsInfo", ShopRoutes::getGoodsInfo);
		server.route("stps/goods/addGoodsCart", ShopRoutes::addGoodsCart);
		server.route("stps/goods/delGoodsCart", ShopRoutes::delGoodsCart);
		server.route("stps/goods/getGoodsCartList146", ShopRoutes::getGoodsCartList);
		server.route("stps/goods/shopGoods", ShopRoutes::shopGoods);
		server.route("stps/goods/getShopGoodsList146", ShopRoutes::getShopGoodsList);
		server.route("stps/goods/getOrdersDetails", ShopRoutes::getOrdersDetails);
		server.route("stps/userinfo/getUserAddr", ShopRoutes::getUserAddr);
		server.route("sso/pay/getVipRechargeCategory146", ShopRoutes::getVipRechargeCategory);
		server.route("sso/pay/getVipRechargeInterface146", ShopRoutes::getVipRechargeInterface);
	}

	/**
	 * The categories, the user's credit and one page of goods of a category (without
	 * category_code: the first category).
	 */
	static Object getFindList(Req req) {
		User user = req.user();
		JSONArray categorys = sorted(req.store.table("shop_categorys"));
		String category = req.str("category_code");
		if ((category == null || category.isEmpty()) && !categorys.isEmpty()) {
			category = categorys.getJSONObject(0).getString("category_code");
		}
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (Object o : sorted(req.store.table("shop_goods"))) {
			JSONObject g = (JSONObject) o;
			if (g.getString("category_code").equals(category)) {
				JSONObject item = new JSONObject(true);
				for (String key : new String[] { "goods_code", "goods_title", "goods_credit", "remaining_num", "images", "category_code" }) {
					item.put(key, g.get(key));
				}
				goods.add(item);
			}
		}
		JSONObject list = new JSONObject(true);
		list.put("pageSize", GOODS_PAGE);
		list.put("list", Req.page(goods, req.num("page", 1), GOODS_PAGE));
		JSONObject data = new JSONObject(true);
		data.put("categorys", categorys);
		data.put("usr_credit", String.valueOf(user.credit));
		data.put("goods", list);
		return data;
	}

	static Object getGoodsInfo(Req req) {
		req.user();
		return goods(req, req.need("goods_code"));
	}

	/** Adds goods to the user's cart; the cart may not hold more of one item than is in stock. */
	static Object addGoodsCart(Req req) {
		User user = req.user();
		JSONObject goods = goods(req, req.need("goods_code"));
		int num = req.num("goods_num", 0);
		if (num <= 0) {
			throw new ApiError(400, "商品数量不正确");
		}
		JSONObject row = cartRow(req, user.uguid, goods.getString("goods_code"));
		int inCart = row == null ? 0 : row.getIntValue("goods_num");
		if (inCart + num > goods.getIntValue("remaining_num")) {
			throw new ApiError(410, "商品库存不足");
		}
		if (row == null) {
			row = new JSONObject(true);
			row.put("uguid", user.uguid);
			row.put("goods_code", goods.getString("goods_code"));
			req.store.table("shop_cart").add(row);
		}
		row.put("goods_num", inCart + num);
		return null;
	}

	static Object delGoodsCart(Req req) {
		User user = req.user();
		JSONObject row = cartRow(req, user.uguid, req.need("goods_code"));
		if (row == null) {
			throw new ApiError(404, "购物车中没有该商品");
		}
		req.store.table("shop_cart").remove(row);
		return null;
	}

	/** One page of the user's cart, each row with the goods' current price and stock. */
	static Object getGoodsCartList(Req req) {
		User user = req.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.rows("shop_cart", "uguid", user.uguid)) {
			JSONObject goods = goods(req, row.getString("goods_code"));
			JSONObject item = new JSONObject(true);
			item.put("goods_code", goods.getString("goods_code"));
			item.put("goods_title", goods.getString("goods_title"));
			item.put("goods_credit", goods.getString("goods_credit"));
			item.put("goods_num", row.getIntValue("goods_num"));
			item.put("remaining_num", goods.getIntValue("remaining_num"));
			item.put("images", goods.getString("images"));
			rows.add(item);
		}
		JSONObject list = new JSONObject(true);
		list.put("pageSize", GOODS_PAGE);
		list.put("list", Req.page(rows, req.num("page", 1), GOODS_PAGE));
		JSONObject data = new JSONObject();
		data.put("list", list);
		return data;
	}

	/**
	 * Places an order (the app sends the PayGoodsParam bean alone): the goods must be in stock
	 * and the user's credit must cover the total at the server's prices (else 417). Credit and
	 * stock go down, the goods leave the cart, and the mail address is kept for the next order.
	 */
	static Object shopGoods(Req req) {
		User user = req.user();
		String name = req.need("usr_name");
		String phone = req.need("usr_phone");
		String addr = req.need("usr_addr");
		JSONArray list = req.params.getJSONArray("goods_list");
		if (list == null || list.isEmpty()) {
			throw new ApiError(400, "没有要购买的商品");
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		long total = 0;
		for (int i = 0; i < list.size(); i++) {
			JSONObject wanted = list.getJSONObject(i);
			JSONObject goods = goods(req, wanted.getString("goods_code"));
			int num = wanted.getIntValue("goods_num");
			if (num <= 0) {
				throw new ApiError(400, "商品数量不正确");
			}
			if (num > goods.getIntValue("remaining_num")) {
				throw new ApiError(410, goods.getString("goods_title") + "库存不足");
			}
			long credits = Long.parseLong(goods.getString("goods_credit")) * num;
			total += credits;
			JSONObject line = new JSONObject(true);
			line.put("goods_code", goods.getString("goods_code"));
			line.put("goods_num", num);
			line.put("buy_credits", String.valueOf(credits));
			lines.add(line);
		}
		if (user.credit < total) {
			throw new ApiError(417, "学分不足");
		}
		user.credit -= total;
		for (JSONObject line : lines) {
			JSONObject goods = goods(req, line.getString("goods_code"));
			goods.put("remaining_num", goods.getIntValue("remaining_num") - line.getIntValue("goods_num"));
			JSONObject row = cartRow(req, user.uguid, line.getString("goods_code"));
			if (row != null) {
				req.store.table("shop_cart").remove(row);
			}
		}
		JSONArray orders = req.store.table("shop_orders");
		JSONObject order = new JSONObject(true);
		order.put("orders_code", UUID.randomUUID().toString().replace("-", ""));
		order.put("orders_number", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
				+ String.format("%04d", orders.size() + 1));
		order.put("orders_operators", "");
		order.put("orders_state", "1");
		order.put("uguid", user.uguid);
		order.put("usr_name", name);
		order.put("usr_phone", phone);
		order.put("usr_addr", addr);
		order.put("goods", lines);
		orders.add(order);
		JSONObject mail = mailRow(req, user.uguid);
		if (mail == null) {
			mail = new JSONObject(true);
			mail.put("uguid", user.uguid);
			req.store.table("mail_info").add(mail);
		}
		mail.put("usr_name", name);
		mail.put("usr_phone", phone);
		mail.put("usr_addr", addr);
		return null;
	}

	/** One page of the user's purchase records, newest order first, one row per goods bought. */
	static Object getShopGoodsList(Req req) {
		User user = req.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray orders = req.store.table("shop_orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.getJSONObject(i);
			if (!user.uguid.equals(order.getString("uguid"))) {
				continue;
			}
			for (Object o : order.getJSONArray("goods")) {
				JSONObject line = (JSONObject) o;
				JSONObject goods = goods(req, line.getString("goods_code"));
				JSONObject row = new JSONObject(true);
				row.put("orders_code", order.getString("orders_code"));
				row.put("goods_code", goods.getString("goods_code"));
				row.put("goods_title", goods.getString("goods_title"));
				row.put("goods_num", String.valueOf(line.getIntValue("goods_num")));
				row.put("buy_credits", line.getString("buy_credits"));
				row.put("orders_state", order.getString("orders_state"));
				row.put("images", goods.getString("images"));
				row.put("goods_content", goods.getString("goods_content"));
				row.put("usr_name", order.getString("usr_name"));
				row.put("usr_phone", order.getString("usr_phone"));
				row.put("usr_addr", order.getString("usr_addr"));
				rows.add(row);
			}
		}
		JSONObject data = new JSONObject();
		data.put("list", Req.page(rows, req.num("page", 1), RECORD_PAGE));
		return data;
	}

	/** The goods of one order and where it goes. */
	static Object getOrdersDetails(Req req) {
		JSONObject order = req.store.find("shop_orders", "orders_code", req.need("orders_code"));
		if (order == null) {
			throw new ApiError(404, "订单不存在");
		}
		JSONArray list = new JSONArray();
		for (Object l : order.getJSONArray("goods")) {
			JSONObject line = (JSONObject) l;
			JSONObject item = new JSONObject(true);
			item.put("goods_code", line.getString("goods_code"));
			item.put("goods_title", goods(req, line.getString("goods_code")).getString("goods_title"));
			item.put("goods_num", line.getIntValue("goods_num"));
			item.put("buy_credits", line.getString("buy_credits"));
			list.add(item);
		}
		JSONObject orders = new JSONObject(true);
		for (String key : new String[] { "usr_name", "usr_phone", "usr_addr", "orders_number", "orders_operators" }) {
			orders.put(key, order.getString(key));
		}
		JSONObject data = new JSONObject(true);
		data.put("list", list);
		data.put("orders", orders);
		return data;
	}

	/**
	 * The address the user last sent an order to; before any order, the account's name, phone
	 * ("未绑定" without a bound phone) and address.
	 */
	static Object getUserAddr(Req req) {
		User user = req.user();
		JSONObject mail = mailRow(req, user.uguid);
		JSONObject data = new JSONObject(true);
		if (mail != null) {
			data.put("usr_name", mail.getString("usr_name"));
			data.put("usr_phone", mail.getString("usr_phone"));
			data.put("usr_addr", mail.getString("usr_addr"));
		} else {
			data.put("usr_name", user.uname == null ? "" : user.uname);
			data.put("usr_phone", user.bindPhone() ? user.uphone : "未绑定");
			data.put("usr_addr", user.addr == null ? "" : user.addr);
		}
		return data;
	}

	/** The VIP packages for a user type. */
	static Object getVipRechargeCategory(Req req) {
		String type = req.need("type");
		JSONObject data = new JSONObject();
		data.put("category", req.store.rows("vip_category", "usr_type", type));
		return data;
	}

	/** The payment channels. */
	static Object getVipRechargeInterface(Req req) {
		req.need("type");
		return req.store.table("pay_interface");
	}

	/** One goods item of the shop; error 404 when there is none. */
	private static JSONObject goods(Req req, String code) {
		JSONObject g = req.store.find("shop_goods", "goods_code", code);
		if (g == null) {
			throw new ApiError(404, "商品不存在");
		}
		return g;
	}

	private static JSONObject cartRow(Req req, String uguid, String goodsCode) {
		for (JSONObject row : req.store.rows("shop_cart", "uguid", uguid)) {
			if (goodsCode.equals(row.getString("goods_code"))) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject mailRow(Req req, String uguid) {
		return req.store.find("mail_info", "uguid", uguid);
	}

	/** The rows ordered by their order_no (a number as text). */
	private static JSONArray sorted(JSONArray rows) {
		JSONArray copy = new JSONArray(new ArrayList<Object>(rows));
		copy.sort((a, b) -> Integer.compare(((JSONObject) a).getIntValue("order_no"), ((JSONObject) b).getIntValue("order_no")));
		return copy;
	}
}
