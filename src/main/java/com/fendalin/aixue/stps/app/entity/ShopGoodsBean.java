/*
 * Describes one shop item and, in cart or order use, the quantity bought and the credits paid.
 * Price, credits, codes and order number are Strings, while purchase count and remaining stock are
 * ints, so those two stay 0 when the JSON omits them. ShopCartList and ShopListBean build lists of
 * it from JSON through fastjson; it extends EntityBase and holds no logic.
 */
package com.fendalin.aixue.stps.app.entity;

public class ShopGoodsBean extends EntityBase{
	
	private static final long serialVersionUID = 1L;
	
	/** 商品介绍*/
	private String goods_content;
	/** 商品名称*/
	private String goods_title;
	/** 商品编号*/
	private String goods_code;
	/** 商品图片 images*/
	private String images;
	/** 商品所属类型 category_code*/
	private String category_code;
	/** 商品排序*/
	private String order_no;
	/** 商品价格，小红花支付*/
	private String goods_credit;
	/** 购买数量*/
	private int goods_num;
	/** 支付的小红花数量*/
	private String buy_credits;
	/** 订单号*/
	private String orders_code;
	/** 剩余商品数量*/
	private int remaining_num;
	
	
	/**
	 * Stock left, as an int; nothing rejects negative values or compares it with goods_num.
	 */
	public int getRemaining_num() {
		return remaining_num;
	}
	public void setRemaining_num(int remaining_num) {
		this.remaining_num = remaining_num;
	}
	public String getGoods_content() {
		return goods_content;
	}
	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getCategory_code() {
		return category_code;
	}
	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	/**
	 * Price is text, so multiplying it by goods_num for a total requires parsing it first.
	 */
	public String getGoods_credit() {
		return goods_credit;
	}
	public void setGoods_credit(String goods_credit) {
		this.goods_credit = goods_credit;
	}
	public int getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}
	/**
	 * The paid amount is stored apart from goods_credit, and nothing here keeps it equal to price
	 * times quantity.
	 */
	public String getBuy_credits() {
		return buy_credits;
	}
	public void setBuy_credits(String buy_credits) {
		this.buy_credits = buy_credits;
	}
	public String getOrders_code() {
		return orders_code;
	}
	public void setOrders_code(String orders_code) {
		this.orders_code = orders_code;
	}
	/**
	 * Omits remaining_num and anything held by EntityBase; the other ten fields print in
	 * declaration order.
	 */
	@Override
	public String toString() {
		return "ShopGoodsBean [goods_content=" + goods_content
				+ ", goods_title=" + goods_title + ", goods_code=" + goods_code
				+ ", images=" + images + ", category_code=" + category_code
				+ ", order_no=" + order_no + ", goods_credit=" + goods_credit
				+ ", goods_num=" + goods_num + ", buy_credits=" + buy_credits
				+ ", orders_code=" + orders_code + "]";
	}

	
}
