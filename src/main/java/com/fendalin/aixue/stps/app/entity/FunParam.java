/*
 * Request parameters for the fun and message feature: content text, comment text, image list, page
 * number, record, code, type and visibility. The class inherits the user GUID from EntityBase.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

public class FunParam extends EntityBase {

	private static final long serialVersionUID = 1L;

	// 留言内容
	private String fun_content;

	/**
	 * Accessible through getComment_content and setComment_content, but it is left out of
	 * toString.
	 */
	private String comment_content;

	// 留言图片
	private List<String> images;
	// 页码
	private int page;
	/**
	 * A string, unlike the numeric page field.
	 */
	private String record;
	private String fun_code;

	private String type;
	
	/**
	 * 谁可见
	 */
	private String fun_private;

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getFun_content() {
		return fun_content;
	}

	public void setFun_content(String fun_content) {
		this.fun_content = fun_content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getFun_code() {
		return fun_code;
	}

	public void setFun_code(String fun_code) {
		this.fun_code = fun_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public String getFun_private() {
		return fun_private;
	}

	public void setFun_private(String fun_private) {
		this.fun_private = fun_private;
	}

	/**
	 * Omits comment_content and the inherited uguid.
	 */
	@Override
	public String toString() {
		return "FunParam [fun_content=" + fun_content + ", images=" + images
				+ ", record=" + record + ", fun_code=" + fun_code + ", page="
				+ page + ", type=" + type + ", fun_private=" + fun_private
				+ "]";
	}

}
