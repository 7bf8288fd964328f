/*
 * Wraps ParseChildBean items that fastjson parses from a bare JSON array, and exposes them through
 * ListEntity.getList.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库实像列表实体对象
 * 
 */
public class ParseChildList implements ListEntity<ParseChildBean> {

	private static final long serialVersionUID = 1L;
	/**
	 * Empty by default, so getList has a list before parse or setChildBeans is called.
	 */
	private List<ParseChildBean> childBeans = new ArrayList<ParseChildBean>();

	@Override
	public List<ParseChildBean> getList() {
		return childBeans;
	}

	public void setChildBeans(List<ParseChildBean> childBeans) {
		this.childBeans = childBeans;
	}

	public static ParseChildList parse(String json) {
		ParseChildList childList = new ParseChildList();
		childList.setChildBeans(JSON.parseArray(json, ParseChildBean.class));
		return childList;
	}

}
