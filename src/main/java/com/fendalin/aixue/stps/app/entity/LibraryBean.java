/*
 * Holds one library book entry as text: id, title, resource and book codes, and the image and page
 * addresses. LibraryList fills a list of these from the library section of a reply. It implements
 * Serializable directly rather than extending EntityBase, so it cannot be the element type of a
 * ListEntity.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 资料库实体bean
 * 
 */
public class LibraryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String book_title;
	private String resource_code;
	private String book_code;
	private String book_img_url;
	private String book_html_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBook_title() {
		return book_title;
	}

	public void setBook_title(String book_title) {
		this.book_title = book_title;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

	public String getBook_code() {
		return book_code;
	}

	public void setBook_code(String book_code) {
		this.book_code = book_code;
	}

	public String getBook_img_url() {
		return book_img_url;
	}

	public void setBook_img_url(String book_img_url) {
		this.book_img_url = book_img_url;
	}

	public String getBook_html_url() {
		return book_html_url;
	}

	public void setBook_html_url(String book_html_url) {
		this.book_html_url = book_html_url;
	}

	@Override
	public String toString() {
		// Lists every field, for logging and debugging.
		return "LibraryBean [id=" + id + ", book_title=" + book_title
				+ ", resource_code=" + resource_code + ", book_code="
				+ book_code + ", book_img_url=" + book_img_url
				+ ", book_html_url=" + book_html_url + "]";
	}

}
