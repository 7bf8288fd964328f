/*
 * Maps each page number to the fragment class that shows that page. EKaoFragmentActivity reads an
 * int extra, resolves it here with getPageByValue and instantiates getClz reflectively. Each class
 * therefore needs a public no-argument constructor, and each value should stay unique.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao;

import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.CourseCatecory;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.EKaoDraftFragment;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.EkaoMainFragment;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.WebViewFragment;

/**
 * 易考的各个页面. The value travels in the intent under "BUNDLE_KEY_PAGE", and
 * EKaoFragmentActivity shows the fragment of the page it names.
 */
public enum EKaoBackPage {

	/** 我的智能考试 */
	EKAOMAIN(0, EkaoMainFragment.class),
	/** 课程种类 */
	COURSE_CATECORY(1, CourseCatecory.class),
	/** 易考练习网页 */
	EKAO_WEBVIEW(2, WebViewFragment.class),
	/** 手写草稿 */
	EKAO_DRAFT(3, EKaoDraftFragment.class);

	private int value;
	private Class<?> clz;

	EKaoBackPage(int value, Class<?> clz) {
		this.value = value;
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	public Class<?> getClz() {
		return clz;
	}

	/**
	 * null for an unknown value
	 */
	public static EKaoBackPage getPageByValue(int value) {
		// Linear search over the constants, where the first match wins, so a duplicate value would
		// hide the later page. Example: 2 gives EKAO_WEBVIEW, and -1 falls through to null.
		for (EKaoBackPage page : values()) {
			if (page.getValue() == value) {
				return page;
			}
		}
		return null;
	}
}
