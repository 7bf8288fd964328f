/*
 * Holds one reading entry's id, resource code, volume, title, cover image link and read code as
 * plain String fields with getters and setters. Unlike most beans here it neither implements
 * Serializable nor extends a base class, so Java object serialization rejects it as it stands.
 */
package com.fendalin.aixue.stps.app.entity;

public class ReadBean {
	/** id*/
	private String id;
	/** resource_code*/
	private String resource_code;
	/** volume*/
	private String volume;
	/**read_title */
	private String read_title;
	/** read_img_url*/
	private String read_img_url;
	/** read_code*/
	private String read_code;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getRead_title() {
		return read_title;
	}
	public void setRead_title(String read_title) {
		this.read_title = read_title;
	}
	public String getRead_img_url() {
		return read_img_url;
	}
	public void setRead_img_url(String read_img_url) {
		this.read_img_url = read_img_url;
	}
	public String getRead_code() {
		return read_code;
	}
	public void setRead_code(String read_code) {
		this.read_code = read_code;
	}
	/**
	 * Prints all six fields in declaration order; nulls appear as the text null.
	 */
	@Override
	public String toString() {
		return "ReadBean [id=" + id + ", resource_code=" + resource_code
				+ ", volume=" + volume + ", read_title=" + read_title
				+ ", read_img_url=" + read_img_url + ", read_code=" + read_code
				+ "]";
	}
	
	
	
}
