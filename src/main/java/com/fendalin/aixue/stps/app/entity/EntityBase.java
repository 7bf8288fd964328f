/*
 * Shared base entity that adds a user GUID to BeanBase, exposed through an accessor pair and a
 * toString.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 公共实体基类
 * 
 * 
 */
public class EntityBase extends BeanBase {
	private static final long serialVersionUID = 1L;
	private String uguid; // 用户GUID

	public String getUguid() {
		return uguid;
	}

	public void setUguid(String uguid) {
		this.uguid = uguid;
	}

	/**
	 * Prints only uguid, not any fields defined in BeanBase.
	 */
	public String toString() {
		return "Entity [uguid=" + uguid + "]";
	}
}
