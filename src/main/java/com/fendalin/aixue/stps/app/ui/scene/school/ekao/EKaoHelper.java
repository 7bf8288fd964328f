/*
 * Starts EKaoFragmentActivity on the page named by an EKaoBackPage, passing page.getValue() under
 * "BUNDLE_KEY_PAGE". Variants that take a Bundle also attach it under "BUNDLE_KEY_ARGS". The
 * convenience methods only choose which page constant to pass.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EKaoHelper {
	
	public static void showEkaoMain(Context context) {
		showEkaoBack(context,EKaoBackPage.EKAOMAIN);
	}
	
	public static void showCourseCatecory(Context context,Bundle args) {
		showEkaoBack(context,EKaoBackPage.COURSE_CATECORY,args);
	}
	
	public static void showEKaoWebView(Context context,Bundle args) {
		showEkaoBack(context,EKaoBackPage.EKAO_WEBVIEW,args);
	}
	
	public static void showEKaoDraft(Context context) {
		showEkaoBack(context,EKaoBackPage.EKAO_DRAFT);
	}
	
	public static void showEkaoBack(Context context,EKaoBackPage page) {
		Intent intent = new Intent(context,
				EKaoFragmentActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE"  ,page.getValue());
		context.startActivity(intent);
	}
	
	/**
	 * Both extras go on the same Intent, so the started activity receives the page id together
	 * with its arguments.
	 */
	public static void showEkaoBack(Context context,EKaoBackPage page,Bundle args) {
		Intent intent = new Intent(context,
				EKaoFragmentActivity.class);
		intent.putExtra("BUNDLE_KEY_ARGS",args);
		intent.putExtra("BUNDLE_KEY_PAGE" , page.getValue());
		context.startActivity(intent);
	}
	
}
