/*
 * Pages through a fixed list of views that are created in advance. Each view is added to the
 * container when its page is needed and removed when it is destroyed, and it is reused the next
 * time the page comes back.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器：每一页是事先建好的一个视图。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public ViewPagerAdapter(List<View> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// Adds the same view object each time, so destroyItem must remove it before that page can
		// be instantiated again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
