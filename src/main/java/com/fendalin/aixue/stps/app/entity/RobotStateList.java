/*
 * Serializable holder for a list of RobotStateBean, filled by parseArray from a JSON array string
 * via fastjson. Unlike the ListEntity wrappers it exposes the list through getRobotStateBeans, and
 * parsing replaces the initial empty list.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RobotStateList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<RobotStateBean> robotStateBeans =new ArrayList<RobotStateBean>();
	public List<RobotStateBean> getRobotStateBeans() {
		return robotStateBeans;
	}
	public void setRobotStateBeans(List<RobotStateBean> robotStateBeans) {
		this.robotStateBeans = robotStateBeans;
	}
	
	public static RobotStateList parseArray (String json){
		RobotStateList rsl = new RobotStateList();
		rsl.setRobotStateBeans(JSON.parseArray(json, RobotStateBean.class));
		return rsl;
	}
	
	
}
