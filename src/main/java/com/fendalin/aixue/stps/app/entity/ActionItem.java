/*
 * A plain holder for one popup menu entry. Both fields are public and are normally set through the
 * constructors.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 弹出菜单的一项 (CommPopupView): the text shown and an optional value the click listener reads
 * back, such as a grade or an edition code.
 */
public class ActionItem {

	/** 显示的文字 */
	public String mTitle;
	/** 附带的参数, may be null */
	public String param;

	/**
	 * The one-argument form leaves param null, so a listener must cope with a missing value.
	 */
	public ActionItem(String title) {
		this(title, null);
	}

	public ActionItem(String title, String param) {
		this.mTitle = title;
		this.param = param;
	}

}
