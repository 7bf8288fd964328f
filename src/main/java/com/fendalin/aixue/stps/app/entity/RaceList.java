/*
 * Wraps a list of RaceBean as a ListEntity; parse replaces the default empty list with whatever
 * fastjson builds from a JSON array string, and getList then returns that list.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class RaceList implements ListEntity<RaceBean> {
	private static final long serialVersionUID = 1L;

	private List<RaceBean> raceBeans = new ArrayList<RaceBean>();

	@Override
	public List<RaceBean> getList() {
		return raceBeans;
	}

	public void setRaceBeans(List<RaceBean> raceBeans) {
		this.raceBeans = raceBeans;
	}

	public static RaceList parse(String json) {
		RaceList raceList = new RaceList();
		raceList.setRaceBeans(JSON.parseArray(json, RaceBean.class));
		return raceList;
	}

}
