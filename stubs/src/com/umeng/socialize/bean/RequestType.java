/*
 * Stand-in for com.umeng.socialize.bean.RequestType (Umeng social SDK, not on Maven Central).
 * A small replacement written from its callers (ui.dialog.DialogUtils); only the called members.
 */
package com.umeng.socialize.bean;

/**
 * What a share service is asked for.
 */
public enum RequestType {
	/** Sharing to social platforms. */
	SOCIAL
}
