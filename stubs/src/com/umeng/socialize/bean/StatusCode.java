/*
 * Stand-in for com.umeng.socialize.bean.StatusCode (Umeng social SDK, not on Maven Central).
 * A small replacement written from its callers (the share dialog of ui.dialog); only the codes a
 * share answers with.
 */
package com.umeng.socialize.bean;

/**
 * Codes handed to SocializeListeners.SnsPostListener#onComplete.
 */
public class StatusCode {

	/** The share was handed over. */
	public static final int ST_CODE_SUCCESSED = 200;

	/** Nothing on the device could take the share. */
	public static final int ST_CODE_ERROR = 40000;

	private StatusCode() {
	}
}
