/*
 * A plain holder for one classroom resource tile: title, cover image, code and type. It is not
 * Serializable, so it cannot go into an Intent extra as it is.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 课堂学习资源Bean: one tile of the classroom grid. resource_type is the text "HTML", "READ" or
 * "VIDEO" and decides how the resource is opened.
 */
public class LearnResBean {

	/** 资源标题 */
	private String title;
	/** 封面图片地址 */
	private String cover_path;
	/** 资源编号 */
	private String resource_code;
	/** 资源类型 HTML/READ/VIDEO */
	private String resource_type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover_path() {
		return cover_path;
	}

	public void setCover_path(String cover_path) {
		this.cover_path = cover_path;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

	/**
	 * Stored exactly as received. Case and spelling are not normalised here.
	 */
	public String getResource_type() {
		return resource_type;
	}

	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}

}
