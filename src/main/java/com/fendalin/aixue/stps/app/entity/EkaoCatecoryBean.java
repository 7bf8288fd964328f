package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * Serializable description of one exam category: subject code, name, cover image, question total,
 * resource type, open and free flags, and list and item interface addresses. Only getTotal adds
 * formatting.
 */
public class EkaoCatecoryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subject_code;
    private String category_name;
    private String cover_img;
    /**
     * Kept as a string, so it is never parsed or checked as a number here.
     */
    private String total;
    private String resource_type;
    /**
     * The boolean getters are named isIs_open and isIs_free, which keeps the bean property names
     * is_open and is_free.
     */
    private boolean is_open;
    private boolean is_free;
    private String list_interface_url;
    private String item_interface_url;

    public String getSubject_code() {
        return subject_code;
    }

    public void setSubject_code(String subject_code) {
        this.subject_code = subject_code;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    /**
     * Prepends a fixed Chinese label meaning "total questions:" to the raw value. An unset total
     * therefore reads as the label followed by "null".
     */
    public String getTotal() {
        return "总题数：" + total;
    }

    /**
     * Stores the raw value without the label, so passing a getTotal result back in would double
     * the label.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public String getList_interface_url() {
        return list_interface_url;
    }

    public void setList_interface_url(String list_interface_url) {
        this.list_interface_url = list_interface_url;
    }

    public String getItem_interface_url() {
        return item_interface_url;
    }

    public void setItem_interface_url(String item_interface_url) {
        this.item_interface_url = item_interface_url;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    /**
     * Prints the raw total field, not the labelled getTotal text.
     */
    @Override
    public String toString() {
        return "EkaoCatecoryBean [subject_code=" + subject_code
                + ", category_name=" + category_name + ", cover_img="
                + cover_img + ", total=" + total + ", resource_type="
                + resource_type + ", is_open=" + is_open + ", is_free="
                + is_free + ", list_interface_url=" + list_interface_url
                + ", item_interface_url=" + item_interface_url + "]";
    }
}
