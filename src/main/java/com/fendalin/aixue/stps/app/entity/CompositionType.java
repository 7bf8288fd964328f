/*
 * A named group that holds its sub categories. subType has no default, so it is null until set.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 作文分类: a group of the composition filter with its sub types.
 */
public class CompositionType {

	/** 分类名称 */
	private String type_name;
	/** 子分类 */
	private List<CompositionChildType> subType;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * Returns the list held by this object, not a copy, so changes made through it alter this
	 * group.
	 */
	public List<CompositionChildType> getSubType() {
		return subType;
	}

	public void setSubType(List<CompositionChildType> subType) {
		this.subType = subType;
	}

}
