/*
 * Plain, non-serializable holder for one composition's code, title, resource code, image address
 * and HTML address. It has accessors and a toString.
 */
package com.fendalin.aixue.stps.app.entity;

public class CompositionInfo {
	private String composition_code;
	private String composition_title;
	private String resource_code;
	private String composition_img_url;
	private String composition_html_url;

	/**
	 * Accessor names keep the underscores, so under JavaBean naming each property name matches its
	 * field, for example getComposition_code and composition_code.
	 */
	public String getComposition_code() {
		return composition_code;
	}

	public void setComposition_code(String composition_code) {
		this.composition_code = composition_code;
	}

	public String getComposition_title() {
		return composition_title;
	}

	public void setComposition_title(String composition_title) {
		this.composition_title = composition_title;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

	public String getComposition_img_url() {
		return composition_img_url;
	}

	public void setComposition_img_url(String composition_img_url) {
		this.composition_img_url = composition_img_url;
	}

	public String getComposition_html_url() {
		return composition_html_url;
	}

	public void setComposition_html_url(String composition_html_url) {
		this.composition_html_url = composition_html_url;
	}

	/**
	 * Prints all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CompositionInfo [composition_code=" + composition_code
				+ ", composition_title=" + composition_title
				+ ", resource_code=" + resource_code
				+ ", composition_img_url=" + composition_img_url
				+ ", composition_html_url=" + composition_html_url + "]";
	}

}
