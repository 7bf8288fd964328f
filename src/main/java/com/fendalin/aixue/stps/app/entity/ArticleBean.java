/*
 * A Serializable holder for one article row: its title and its comment and praise counts.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 文章Bean: one article of the discovery list. The counts are text, as shown.
 */
public class ArticleBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 文章标题 */
	private String article_title;
	/** 评论数 */
	private String comment_num;
	/** 点赞数 */
	private String praise_num;

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	/**
	 * Kept as a String so it can be shown without conversion. It must be parsed before any
	 * arithmetic, and it is null if never set.
	 */
	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

}
