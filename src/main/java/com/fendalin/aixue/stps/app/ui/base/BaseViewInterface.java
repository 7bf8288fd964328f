/*
 * Setup hooks the base activities call from onCreate after setting their layout.
 */
package com.fendalin.aixue.stps.app.ui.base;

public interface BaseViewInterface {

	/**
	 * 初始化资源，包括资源文件，常量
	 */
	void initRes();

	/**
	 * findViewById多添加view的id到成员变量
	 */
	void findViewId();

	/**
	 * 初始化所有监听
	 */
	void setListener();

	/**
	 * 初始化数据
	 */
	void initData();
}
