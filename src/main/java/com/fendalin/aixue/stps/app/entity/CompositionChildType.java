/*
 * A plain name and code pair for one composition sub category. Unlike the entity beans, it is not
 * Serializable.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 作文子分类: an entry under a CompositionType; type_code is what a selection reports.
 */
public class CompositionChildType {

	/** 子分类名称 */
	private String type_name;
	/** 子分类编号 */
	private String type_code;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_code() {
		return type_code;
	}

	public void setType_code(String type_code) {
		this.type_code = type_code;
	}

}
