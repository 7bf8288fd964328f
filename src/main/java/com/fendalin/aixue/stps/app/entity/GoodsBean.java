/*
 * Goods and order data built on EntityBase, so it also carries a user GUID. Every field is a
 * string, including counts, credits and order numbers.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

public class GoodsBean extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goods_content;
    private String goods_title;
    /**
     * Even though the name suggests a number, it is stored as a string and never parsed here.
     */
    private String goods_num;
    /**
     * Held as a single string rather than a list.
     */
    private String images;
    private String goods_code;
    private String category_code;
    /**
     * order_no and orders_code are separate strings with no link enforced between them.
     */
    private String order_no;
    /**
     * goods_credit and buy_credits are independent strings; nothing here derives one from the
     * other.
     */
    private String goods_credit;
    private String buy_credits;
    private String orders_code;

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

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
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

    public String getGoods_credit() {
        return goods_credit;
    }

    public void setGoods_credit(String goods_credit) {
        this.goods_credit = goods_credit;
    }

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
     * Covers the ten fields declared here but not the inherited uguid.
     */
    @Override
    public String toString() {
        return "GoodsBean [goods_content=" + goods_content + ", goods_title="
                + goods_title + ", goods_num=" + goods_num + ", images="
                + images + ", goods_code=" + goods_code + ", category_code="
                + category_code + ", order_no=" + order_no + ", goods_credit="
                + goods_credit + ", buy_credits=" + buy_credits
                + ", orders_code=" + orders_code + "]";
    }

}
