/*
 * Parses a shopping cart response into a list of ShopGoodsBean: org.json reads the outer object
 * and its nested list object, and that object's own list text goes to fastjson as an array.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartList implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<ShopGoodsBean> goodsBeans = new ArrayList<ShopGoodsBean>();
	public List<ShopGoodsBean> getGoodsBeans() {
		return goodsBeans;
	}
	public void setGoodsBeans(List<ShopGoodsBean> goodsBeans) {
		this.goodsBeans = goodsBeans;
	}
	public static ShopCartList parseObject(String json){
		try {
			ShopCartList cl = new ShopCartList();
			JSONObject obj = new JSONObject(json);
			JSONObject list = obj.getJSONObject("list");
			// The goods array sits two levels deep, as in {"list":{"list":[...]}}; a missing key
			// throws JSONException.
			String goodslist = list.getString("list");
			cl.setGoodsBeans(JSON.parseArray(goodslist,ShopGoodsBean.class));
			return cl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers must handle null.
		return null;
	}
}
