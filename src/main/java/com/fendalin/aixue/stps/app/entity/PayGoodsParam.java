/*
 * Extends the mail info bean with a goods list, so one object carries both the address and the
 * items.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 购买商品参数: sent as JSON (Des3) to goods/shopGoods. The keys come from the getters: uguid,
 * usr_name, usr_phone, usr_addr and goods_list.
 */
public class PayGoodsParam extends UserMailInfo {

	private static final long serialVersionUID = 1L;

	/** 购买的商品 */
	private List<ShopGoodsBean> goods_list;

	/**
	 * The JSON writer takes keys from getters, so renaming this method changes the goods_list key
	 * the server receives.
	 */
	public List<ShopGoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ShopGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

}
