/*
 * Stand-in for com.umeng.socialize.controller.listener.SocializeListeners (Umeng social SDK, not on
 * Maven Central). A small replacement written from its callers (the share dialog of ui.dialog);
 * only the share listener.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Listeners of the share service.
 */
public class SocializeListeners {

	private SocializeListeners() {
	}

	/**
	 * Told when a share starts and how it ended.
	 */
	public interface SnsPostListener {
		void onStart();

		/**
		 * @param platform where the share went
		 * @param eCode    {@link com.umeng.socialize.bean.StatusCode#ST_CODE_SUCCESSED} or
		 *                 {@link com.umeng.socialize.bean.StatusCode#ST_CODE_ERROR}
		 */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
