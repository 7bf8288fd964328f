/*
 * Builds an order's detail view from one JSON reply. The goods list comes from the top-level list
 * array. The recipient name, phone and address, the order number and the operator come from the
 * nested orders object, and the recipient fields are stored through setters inherited from
 * UserMailInfo.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情实体Bean
 * 
 */
public class OrdersDetails extends UserMailInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * No initializer, so this stays null until parseObject or setLists runs.
	 */
	private List<ShopGoodsBean> lists;
	private String orders_number;
	private String orders_operators;

	public List<ShopGoodsBean> getLists() {
		return lists;
	}

	public void setLists(List<ShopGoodsBean> lists) {
		this.lists = lists;
	}

	public String getOrders_number() {
		return orders_number;
	}

	public void setOrders_number(String orders_number) {
		this.orders_number = orders_number;
	}

	public String getOrders_operators() {
		return orders_operators;
	}

	public void setOrders_operators(String orders_operators) {
		this.orders_operators = orders_operators;
	}

	public static OrdersDetails parseObject(String json) {
		try {
			OrdersDetails details = new OrdersDetails();
			JSONObject jsonObject = new JSONObject(json);
			details.setLists(JSON.parseArray(jsonObject.getString("list"),
					ShopGoodsBean.class));
			// Every key read below must be present. A single missing key throws, and the
			// half-filled object is dropped in favour of null.
			JSONObject mailObject = jsonObject.getJSONObject("orders");
			details.setUsr_name(mailObject.getString("usr_name"));
			details.setUsr_phone(mailObject.getString("usr_phone"));
			details.setUsr_addr(mailObject.getString("usr_addr"));
			details.setOrders_number(mailObject.getString("orders_number"));
			details.setOrders_operators(mailObject
					.getString("orders_operators"));
			return details;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
