/*
 * Gives every entity bean a shared Serializable supertype with a fixed version UID and no fields
 * of its own.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 实体根类: makes every bean below it Serializable, so it can be cached or passed in an Intent.
 * It declares no property on purpose: a getter here would become an extra key in every request
 * bean that fastjson writes.
 */
public class BeanBase implements Serializable {

	private static final long serialVersionUID = 1L;

}
