/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng social SDK, not on Maven
 * Central). A small replacement written from its callers (ui.dialog.DialogUtils); only the called
 * members. The stand-in has no platform SDKs: a share goes out through Android's share sheet.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out share services, one per descriptor, so callers that ask with the same descriptor share
 * the same content.
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new SocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	private static class SocialService implements UMSocialService {
		private final String mDescriptor;
		private String mContent;
		private String mTitle;
		private String mTargetUrl;

		SocialService(String descriptor) {
			mDescriptor = descriptor;
		}

		@Override
		public String getDescriptor() {
			return mDescriptor;
		}

		@Override
		public void setShareContent(String content) {
			mContent = content;
		}

		@Override
		public String getShareContent() {
			return mContent;
		}

		@Override
		public void setShareTitle(String title) {
			mTitle = title;
		}

		@Override
		public String getShareTitle() {
			return mTitle;
		}

		@Override
		public void setTargetUrl(String url) {
			mTargetUrl = url;
		}

		@Override
		public String getTargetUrl() {
			return mTargetUrl;
		}

		@Override
		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			if (listener != null) {
				listener.onStart();
			}
			StringBuilder text = new StringBuilder();
			if (mContent != null) {
				text.append(mContent);
			}
			if (mTargetUrl != null) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(mTargetUrl);
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			if (mTitle != null) {
				send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			}
			send.putExtra(Intent.EXTRA_TEXT, text.toString());
			Intent chooser = Intent.createChooser(send, platform.getShowWord());
			if (!(context instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Success is reported as soon as the chooser opens, whether or not the user finishes a
			// share. The platform only titles the chooser, so any app may be picked. The real SDK
			// posts to the chosen platform itself.
			int code = StatusCode.ST_CODE_SUCCESSED;
			try {
				context.startActivity(chooser);
			} catch (ActivityNotFoundException e) {
				code = StatusCode.ST_CODE_ERROR;
			}
			if (listener != null) {
				listener.onComplete(platform, code);
			}
		}
	}
}
