/*
 * Hosts exactly one e-kao page. initRes reads the page number and the argument bundle from the
 * launching intent. initData then turns the number into a fragment and places it in the container,
 * and it relies on initRes having run first because it reads mPage. An unknown or missing number,
 * or a class that cannot be instantiated, closes the activity instead of leaving an empty screen.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.base.BaseFragmentActivity;

/**
 * 易考页面容器: shows the fragment of the EKaoBackPage named by the "BUNDLE_KEY_PAGE" extra,
 * with the "BUNDLE_KEY_ARGS" bundle (if any) as its arguments. See EKaoHelper.
 */
public class EKaoFragmentActivity extends BaseFragmentActivity {

	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	private EKaoBackPage mPage;
	private Bundle mArgs;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_ekao_fragment;
	}

	@Override
	public void initRes() {
		// -1 is the default when the extra is absent. No page has that value, so getPageByValue
		// returns null and initData finishes the activity.
		mPage = EKaoBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1));
		mArgs = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
	}

	@Override
	public void findViewId() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		if (mPage == null) {
			L.d(getClass(), "未知的易考页面");
			finish();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		// After a re-creation the fragment manager has already restored the page.
		if (fm.findFragmentById(R.id.fl_ekao_container) != null) {
			return;
		}
		try {
			// newInstance needs a public no-argument constructor on the page class. A reflective
			// failure, or a class that is not a support Fragment (ClassCastException), lands in
			// the catch below and closes the activity.
			Fragment fragment = (Fragment) mPage.getClz().newInstance();
			if (mArgs != null) {
				fragment.setArguments(mArgs);
			}
			// replace rather than add, so the container never holds more than this one page.
			fm.beginTransaction().replace(R.id.fl_ekao_container, fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void updateUI(Message msg) {
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
}
