/*
 * Holds one shop goods category: its title, code and sort order, all as Strings. ShopListBean
 * fills a list of these from the categorys array of the shop response. order_no is text, so
 * sorting by it numerically needs parsing first.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

public class ShopCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 商品分类名称*/
	private String category_title;
	/** 商品分类编号*/
	private String category_code;
	/** 商品分类排序*/
	private String order_no;
	
	public String getCategory_title() {
		return category_title;
	}
	public void setCategory_title(String category_title) {
		this.category_title = category_title;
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
	@Override
	public String toString() {
		return "ShopCategoryBean [category_title=" + category_title
				+ ", category_code=" + category_code + ", order_no=" + order_no
				+ "]";
	}

	
}
