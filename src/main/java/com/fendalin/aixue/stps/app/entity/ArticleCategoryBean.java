/*
 * A Serializable pair of a category's display title and its code.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 文章分类Bean.
 */
public class ArticleCategoryBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 分类名称 */
	private String category_title;
	/** 分类编号 */
	private String category_code;

	public String getCategory_title() {
		return category_title;
	}

	public void setCategory_title(String category_title) {
		this.category_title = category_title;
	}

	/**
	 * Both fields start null and are filled only through the setters.
	 */
	public String getCategory_code() {
		return category_code;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

}
