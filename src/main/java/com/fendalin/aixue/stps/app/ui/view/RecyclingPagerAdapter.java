/*
 * Recycles ViewPager pages: destroyItem detaches a page and pushes it onto a scrap list, and
 * instantiateItem pops the most recently scrapped page. It passes that page to the subclass's
 * getView as convertView, so a subclass only has to rebind data. The page views are themselves the
 * keys the pager tracks, and isViewFromObject matches them by identity.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面的 PagerAdapter：移出 ViewPager 的页面放进回收列表，下一次 getView 作为
 * convertView 传回，用法和 ListView 的 BaseAdapter 一样。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** Pages taken out of the pager, handed back as convertView. */
	private final List<View> mScrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Taking from the end of the list needs no shifting. The value is null until some page has
		// been scrapped.
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, so changed data shows on the pages
	 * already in the pager; the old pages go to the recycle list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 取得某一页的视图
	 *
	 * @param position    页码
	 * @param convertView 可复用的旧页面，可能为 null
	 * @param container   ViewPager
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
