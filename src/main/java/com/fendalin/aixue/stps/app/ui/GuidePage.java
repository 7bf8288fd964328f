/*
 * Shows a swipeable guide of three full-screen images and leaves it for MainActivity once the user
 * is done with the last page. Leaving happens either by tapping the third image while it is the
 * current page or by a drag on the last page that ends without the pager settling. Both paths
 * store "first_open" as true, which SplashActivity reads to skip the guide on later launches, then
 * finish this activity so Back does not return to it.
 */
package com.fendalin.aixue.stps.app.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.adapter.ViewPagerAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends BaseActivity {

	private ViewPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * False during a drag and true once the pager settles or goes idle; idle on the last page
	 * while it is still false means the drag moved no page.
	 */
	private boolean misScrolled = false;

	@Override
	public void initRes() {

	}

	@Override
	public void findViewId() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void setListener() {
		List<View> listPages = new ArrayList<View>();
		listPages.add(getImageView(R.id.guide_page_01, R.drawable.explain_page_01));
		listPages.add(getImageView(R.id.guide_page_02, R.drawable.explain_page_02));
		listPages.add(getImageView(R.id.guide_page_03, R.drawable.explain_page_03));
		mPagerAdapter = new ViewPagerAdapter(listPages);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new OnPageChangeImpl());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.guide_page_03:
			// With three pages this is index 2; a tap on the image is ignored unless that page is
			// the one shown.
			if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
				Preference.saveBoolPreferences(this, "first_open", true);
				startActivity(new Intent(this, MainActivity.class));
				this.finish();
			}
			break;
		}
	}

	@Override
	public void initData() {
	}

	// 绘制ViewPager内容
	private ImageView getImageView(int id, int resId) {
		ImageView iv = new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The id lets onClick tell the third page apart from the others.
		iv.setId(id);
		iv.setBackgroundResource(resId);
		iv.setOnClickListener(this);
		return iv;
	}

	protected class OnPageChangeImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING: // 用于维持一次有效的滚动操作
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING: // 只有在松开后最后的一次有效松开操作才有此状态
				misScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// Example: on page index 2 a leftward drag has no next page, so the state goes
				// from dragging straight to idle and the guide closes; a swipe back to page 1
				// settles first and does not close it.
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !misScrolled) {
					Preference.saveBoolPreferences(GuidePage.this, "first_open", true);
					startActivity(new Intent(GuidePage.this, MainActivity.class));
					GuidePage.this.finish();
				}
				// Set after every idle, so a later idle event without a new drag cannot open the
				// main screen again.
				misScrolled = true;
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_explain_page;
	}

	@Override
	protected void updateUI(Message msg) {

	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}
}
