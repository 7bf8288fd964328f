/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK, not on Maven Central).
 * A small replacement written from its callers (the share dialog of ui.dialog); only the platforms
 * that dialog offers.
 */
package com.umeng.socialize.bean;

/**
 * The platforms a share can go to.
 */
public enum SHARE_MEDIA {
	QQ("QQ"),
	QZONE("QQ空间"),
	WEIXIN("微信"),
	WEIXIN_CIRCLE("朋友圈");

	private final String mShowWord;

	SHARE_MEDIA(String showWord) {
		mShowWord = showWord;
	}

	/**
	 * @return the platform's name as shown to the user
	 */
	public String getShowWord() {
		return mShowWord;
	}
}
