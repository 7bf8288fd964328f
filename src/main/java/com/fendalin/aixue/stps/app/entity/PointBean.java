/*
 * Holds one key or difficult point as text: id, point and resource codes, page and image
 * addresses, a volume and a title. It neither extends EntityBase nor implements Serializable, so
 * it cannot be a ListEntity element. PointParentBean groups PointInfoBean items, not this type.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 重难点Bean
 * 
 */
public class PointBean {

	private String id;
	private String point_code;
	private String point_html_url;
	private String point_img_url;
	private String resource_code;
	/**
	 * Volume is kept as text, with no check on its values.
	 */
	private String volume;
	private String point_title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoint_code() {
		return point_code;
	}

	public void setPoint_code(String point_code) {
		this.point_code = point_code;
	}

	public String getPoint_html_url() {
		return point_html_url;
	}

	public void setPoint_html_url(String point_html_url) {
		this.point_html_url = point_html_url;
	}

	public String getPoint_img_url() {
		return point_img_url;
	}

	public void setPoint_img_url(String point_img_url) {
		this.point_img_url = point_img_url;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getPoint_title() {
		return point_title;
	}

	public void setPoint_title(String point_title) {
		this.point_title = point_title;
	}

	@Override
	public String toString() {
		// Lists every field, for logging.
		return "PointBean [id=" + id + ", point_code=" + point_code
				+ ", point_html_url=" + point_html_url + ", point_img_url="
				+ point_img_url + ", resource_code=" + resource_code
				+ ", volume=" + volume + ", point_title=" + point_title + "]";
	}

}
