/*
 * Describes one module with these fields: package name and download address, system and subject
 * codes, the page to skip to, an open flag, software and apk names, and a hint shown while
 * loading. All values but id and is_open are text. It implements Serializable directly instead of
 * extending EntityBase, so it is not a ListEntity element.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 异校模块bean
 * 
 */
public class ModuleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Numeric id, which reads 0 until set.
	 */
	private int id;
	private String package_name;
	private String download_url;
	private String sys_code;
	private String sys_name;
	private String subject_code;
	private String skip_page;
	/**
	 * Defaults to false until setIs_open is called.
	 */
	private boolean is_open;
	private String soft_name;
	private String apk_name;
	private String load_hint_content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getSys_code() {
		return sys_code;
	}

	public void setSys_code(String sys_code) {
		this.sys_code = sys_code;
	}

	public String getSys_name() {
		return sys_name;
	}

	public void setSys_name(String sys_name) {
		this.sys_name = sys_name;
	}

	public String getSubject_code() {
		return subject_code;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public String getSkip_page() {
		return skip_page;
	}

	public void setSkip_page(String skip_page) {
		this.skip_page = skip_page;
	}

	/**
	 * The boolean getter uses the get prefix, so callers must call getIs_open rather than an
	 * is-prefixed name.
	 */
	public boolean getIs_open() {
		return is_open;
	}

	public void setIs_open(boolean is_open) {
		this.is_open = is_open;
	}

	public String getSoft_name() {
		return soft_name;
	}

	public void setSoft_name(String soft_name) {
		this.soft_name = soft_name;
	}

	public String getApk_name() {
		return apk_name;
	}

	public void setApk_name(String apk_name) {
		this.apk_name = apk_name;
	}

	public String getLoad_hint_content() {
		return load_hint_content;
	}

	public void setLoad_hint_content(String load_hint_content) {
		this.load_hint_content = load_hint_content;
	}

	@Override
	public String toString() {
		// Prints every field, including id and the open flag, for logging.
		return "ModuleBean [id=" + id + ", package_name=" + package_name
				+ ", download_url=" + download_url + ", sys_code=" + sys_code
				+ ", sys_name=" + sys_name + ", subject_code=" + subject_code
				+ ", skip_page=" + skip_page + ", is_open=" + is_open
				+ ", soft_name=" + soft_name + ", apk_name=" + apk_name
				+ ", load_hint_content=" + load_hint_content + "]";
	}

}
