/*
 * Parses the shop front page response into the user's remaining credit, the category list and the
 * goods list. parseObject reads the outer object with org.json and hands the two array texts to
 * fastjson, so both libraries must accept the input for a result.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**用户的剩余积分 */
	private String usr_credit;
	/**商品的分类 */
	private List<ShopCategoryBean> categoryBeans = new ArrayList<ShopCategoryBean>();
	/**具体的商品列表 */
	private List<ShopGoodsBean> goodsBeans = new ArrayList<ShopGoodsBean>();
	
	
	public String getUsr_credit() {
		return usr_credit;
	}
	public void setUsr_credit(String usr_credit) {
		this.usr_credit = usr_credit;
	}
	public List<ShopCategoryBean> getCategoryBeans() {
		return categoryBeans;
	}
	public void setCategoryBeans(List<ShopCategoryBean> categoryBeans) {
		this.categoryBeans = categoryBeans;
	}
	public List<ShopGoodsBean> getGoodsBeans() {
		return goodsBeans;
	}
	public void setGoodsBeans(List<ShopGoodsBean> goodsBeans) {
		this.goodsBeans = goodsBeans;
	}
	
	public static ShopListBean parseObject(String json) {
		try {
			ShopListBean slb = new ShopListBean();
			JSONObject jsonObj = new JSONObject(json);
			// categorys is read as text and parsed as an array of ShopCategoryBean; the key
			// spelling must match the server's JSON exactly.
			slb.setCategoryBeans(JSON.parseArray(jsonObj.getString("categorys"),ShopCategoryBean.class));
			slb.setUsr_credit(jsonObj.getString("usr_credit"));
			// Goods sit one level deeper than categories, as in
			// {"usr_credit":"..","categorys":[..],"goods":{"list":[..]}}.
			JSONObject obj = jsonObj.getJSONObject("goods");
			String goods = obj.getString("list");
			slb.setGoodsBeans(JSON.parseArray(goods,ShopGoodsBean.class));
			return slb;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned when any org.json lookup fails, such as a missing key; values already set on
		// the partial object are discarded.
		return null;
	}
	
}
