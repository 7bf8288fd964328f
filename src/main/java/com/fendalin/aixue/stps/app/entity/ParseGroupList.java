/*
 * Keeps two separate lists of ParseGroupBean, one per term, each parsed from its own JSON array
 * string.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 精讲组列表实体Bean(上下期)
 * 
 */
public class ParseGroupList implements ListEntity<ParseGroupBean> {

	private static final long serialVersionUID = 1L;

	private List<ParseGroupBean> upTermGroups = new ArrayList<ParseGroupBean>();
	private List<ParseGroupBean> downTermGroups = new ArrayList<ParseGroupBean>();

	public List<ParseGroupBean> getUpTermGroups() {
		return upTermGroups;
	}

	public void setUpTermGroups(List<ParseGroupBean> upTermGroups) {
		this.upTermGroups = upTermGroups;
	}

	public List<ParseGroupBean> getDownTermGroups() {
		return downTermGroups;
	}

	public void setDownTermGroups(List<ParseGroupBean> downTermGroups) {
		this.downTermGroups = downTermGroups;
	}

	/**
	 * Takes the first-term array text first and the second-term text second, so swapping the
	 * arguments swaps the lists.
	 */
	public static ParseGroupList parse(String upDataString,
			String downDataString) {
		ParseGroupList groupList = new ParseGroupList();
		groupList.setUpTermGroups(JSON.parseArray(upDataString,
				ParseGroupBean.class));
		groupList.setDownTermGroups(JSON.parseArray(downDataString,
				ParseGroupBean.class));
		return groupList;
	}

	@Override
	public List<ParseGroupBean> getList() {
		// Returns null, so callers read the groups through getUpTermGroups and getDownTermGroups
		// instead.
		return null;
	}

}
