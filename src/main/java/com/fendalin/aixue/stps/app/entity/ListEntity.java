/*
 * Contract for list wrappers whose elements must extend EntityBase.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取列表应该实现的接口
 * 
 */
public interface ListEntity<T extends EntityBase> extends Serializable {

	public List<T> getList();

}
