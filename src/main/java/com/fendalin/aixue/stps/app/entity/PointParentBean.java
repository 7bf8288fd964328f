/*
 * Groups points under a parent name and code, holding the children as a list of PointInfoBean.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.ArrayList;

/**
 * 重难点父级Bean
 * 
 */
public class PointParentBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 父级名字 */
	private String point_name;
	/** 父级编码*/
	private String point_code;
	/** 重难点集合*/
	private ArrayList<PointInfoBean> subPoint;

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public String getPoint_code() {
		return point_code;
	}

	public void setPoint_code(String point_code) {
		this.point_code = point_code;
	}

	/**
	 * Returns the stored list itself, which is null until setSubPoint runs.
	 */
	public ArrayList<PointInfoBean> getSubPoint() {
		return subPoint;
	}

	public void setSubPoint(ArrayList<PointInfoBean> subPoint) {
		this.subPoint = subPoint;
	}

	@Override
	public String toString() {
		// Includes subPoint through the list's own toString, so each child's text appears inline.
		return "PointParentBean [point_name=" + point_name + ", point_code="
				+ point_code + ", subPoint=" + subPoint + "]";
	}

}
