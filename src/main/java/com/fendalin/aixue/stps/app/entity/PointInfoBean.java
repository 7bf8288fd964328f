/*
 * An empty Serializable type with a fixed version UID and no state of its own.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 重难点子项Bean. Only held in PointParentBean.subPoint; no property of it is read anywhere, so it
 * declares none.
 */
public class PointInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
