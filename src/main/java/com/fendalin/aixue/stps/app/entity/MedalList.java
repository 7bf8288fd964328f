/*
 * Wraps a list of MedalBean that fastjson parses from a JSON array.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章列表实体Bean
 * 
 */
public class MedalList implements ListEntity<MedalBean> {

	private static final long serialVersionUID = 1L;

	private List<MedalBean> medallist = new ArrayList<MedalBean>();

	public List<MedalBean> getMedallist() {
		return medallist;
	}

	public void setMedallist(List<MedalBean> medallist) {
		this.medallist = medallist;
	}

	@Override
	public List<MedalBean> getList() {
		// Returns the same list as getMedallist, so changes made through either are shared.
		return medallist;
	}

	public static MedalList parse(String json) {
		MedalList medalList = new MedalList();
		// Input must be a bare JSON array, and nothing is caught here.
		medalList.setMedallist(JSON.parseArray(json, MedalBean.class));
		return medalList;
	}

}
