/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK, not on Maven
 * Central). A small replacement written from its callers (ui.dialog.DialogUtils and its share
 * dialog); only what they need.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * A share service: it keeps the content to share and sends it to a platform. Get one from
 * {@link UMServiceFactory}.
 */
public interface UMSocialService {

	/**
	 * @return the descriptor the service was got with
	 */
	String getDescriptor();

	/** Sets the text to share. */
	void setShareContent(String content);

	String getShareContent();

	/** Sets the title of the share. */
	void setShareTitle(String title);

	String getShareTitle();

	/** Sets the link the share points to. */
	void setTargetUrl(String url);

	String getTargetUrl();

	/**
	 * Sends the kept title, text and link to the platform through the system share sheet, and
	 * tells the listener (may be null) how it went.
	 */
	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
