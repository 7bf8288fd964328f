/*
 * Records one shop order as shown in purchase history: item code, title, content and image,
 * quantity, credits paid, order number and state, plus the buyer's name, address and phone. Unlike
 * ShopGoodsBean, goods_num is a String here, so the same JSON key maps to different Java types in
 * the two beans. It extends EntityBase and has only getters and setters.
 */
package com.fendalin.aixue.stps.app.entity;

public class ShopPayRecordBean extends EntityBase{
	
	private static final long serialVersionUID = 1L;
	/** 商品代码*/
	private String goods_code;
	/** 购买积分*/
	private String buy_credits;
	/** 购买者姓名*/
	private String usr_name;
	/** 订单的详细内容*/
	private String goods_content;
	/** 购买地址*/
	private String usr_addr;
	/** 订单号*/
	private String orders_code;
	/** 购买者手机号码*/
	private String usr_phone;
	/** 订单数量*/
	private String goods_num;
	/** 商品标题*/
	private String goods_title;
	/** 订单状态*/
	private String orders_state;
	/** 订单展示图片*/
	private String images;
	
	
	public String getGoods_content() {
		return goods_content;
	}
	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}
	public String getUsr_addr() {
		return usr_addr;
	}
	public void setUsr_addr(String usr_addr) {
		this.usr_addr = usr_addr;
	}
	public String getOrders_code() {
		return orders_code;
	}
	public void setOrders_code(String orders_code) {
		this.orders_code = orders_code;
	}
	public String getUsr_phone() {
		return usr_phone;
	}
	public void setUsr_phone(String usr_phone) {
		this.usr_phone = usr_phone;
	}
	/**
	 * Quantity is text rather than int, so arithmetic needs parsing; nothing checks that it is
	 * numeric.
	 */
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	/**
	 * State is kept as raw text; no set of allowed values is enforced here.
	 */
	public String getOrders_state() {
		return orders_state;
	}
	public void setOrders_state(String orders_state) {
		this.orders_state = orders_state;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	/**
	 * Credits paid for the whole order, as text; nothing relates it to goods_num.
	 */
	public String getBuy_credits() {
		return buy_credits;
	}
	public void setBuy_credits(String buy_credits) {
		this.buy_credits = buy_credits;
	}
	public String getUsr_name() {
		return usr_name;
	}
	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}
	/**
	 * Prints all eleven declared fields, in a different order from the declarations starting with
	 * goods_content; EntityBase fields are not included.
	 */
	@Override
	public String toString() {
		return "ShopPayRecordBean [goods_content=" + goods_content
				+ ", usr_addr=" + usr_addr + ", orders_code=" + orders_code
				+ ", usr_phone=" + usr_phone + ", goods_num=" + goods_num
				+ ", goods_title=" + goods_title + ", orders_state="
				+ orders_state + ", images=" + images + ", goods_code="
				+ goods_code + ", buy_credits=" + buy_credits + ", usr_name="
				+ usr_name + "]";
	}

	

}
