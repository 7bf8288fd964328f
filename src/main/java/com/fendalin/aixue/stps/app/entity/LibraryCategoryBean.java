/*
 * A Serializable code and name pair for one library category.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 图书馆分类Bean. Held by the cached LibraryList, so it is Serializable.
 */
public class LibraryCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类编号 */
	private String category_code;
	/** 分类名称 */
	private String category_name;

	/**
	 * Both fields start null and are set only through the setters.
	 */
	public String getCategory_code() {
		return category_code;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

}
