/*
 * Wraps a social sharing controller in a bottom-anchored panel. The constructor sets the title and
 * content on the controller and clears any old link. The invite constructor then sets the app
 * download link. setListener wires the six platform views to one caller listener, which tells them
 * apart by id and calls one of the doShare methods. Each share is posted through the controller,
 * and only failures are reported, by a toast.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.T;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享面板: six platform buttons (share_platform1..6) that all report to the caller's listener,
 * which calls one of the doShare methods. The share itself goes through the social service.
 */
public class ShareDialog extends Dialog {

	/** 邀请好友时分享的链接：学生端下载地址 */
	private static final String APK_DOWNLOAD_URL = "http://downloads.example/apks/last_version/student.apk";

	/**
	 * The order matches share_platform1..6 in the layout. setListener looks each of them up, so
	 * all six must exist in that layout.
	 */
	private static final int[] PLATFORM_IDS = new int[] { R.id.share_platform1,
			R.id.share_platform2, R.id.share_platform3, R.id.share_platform4,
			R.id.share_platform5, R.id.share_platform6 };

	private Context mContext;
	private UMSocialService mController;

	/**
	 * 邀请好友：分享应用本身
	 */
	public ShareDialog(Context context, UMSocialService socialService) {
		// The link is set only after the delegated constructor runs, because that constructor
		// clears it.
		this(context, socialService, context.getString(R.string.app_name),
				"我在" + context.getString(R.string.app_name) + "学习，快来和我一起学吧！");
		setTargetUrl(APK_DOWNLOAD_URL);
	}

	/**
	 * 分享指定的标题和内容. The service is shared by every caller with the same descriptor, so
	 * title, content and link are all set anew here.
	 */
	public ShareDialog(Context context, UMSocialService socialService, String title, String content) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		this.mController = socialService;
		mController.setShareTitle(title);
		mController.setShareContent(content);
		// Removes the link left by an earlier caller of the same service, so a plain share carries
		// no link unless setTargetUrl is called.
		mController.setTargetUrl(null);
		this.setContentView(R.layout.dialog_share_layout);
		this.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 设置分享链接
	 */
	public void setTargetUrl(String targetUrl) {
		mController.setTargetUrl(targetUrl);
	}

	/**
	 * The listener receives the clicked platform view and tells them apart by id.
	 */
	public void setListener(View.OnClickListener listener) {
		for (int id : PLATFORM_IDS) {
			// The views exist only after setContentView, which the constructor has already called.
			findViewById(id).setOnClickListener(listener);
		}
	}

	/** 分享到QQ好友 */
	public void doShareQQ() {
		mController.postShare(mContext, SHARE_MEDIA.QQ, mSnsPostListener);
	}

	/** 分享到QQ空间 */
	public void doShareQzone() {
		mController.postShare(mContext, SHARE_MEDIA.QZONE, mSnsPostListener);
	}

	/** 分享到微信好友 */
	public void doShareWeix() {
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN, mSnsPostListener);
	}

	/** 分享到微信朋友圈 */
	public void doShareWxCircle() {
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
	}

	/**
	 * Shared by all four share methods. A successful share shows nothing.
	 */
	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode) {
			if (eCode != StatusCode.ST_CODE_SUCCESSED) {
				// The platform's display word names the failed target in the message.
				T.showToast(mContext, "分享到" + platform.getShowWord() + "失败！");
			}
		}
	};
}
