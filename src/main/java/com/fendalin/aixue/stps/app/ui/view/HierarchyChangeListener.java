/*
 * Keeps children that are added or removed later under a scaled ViewGroup in step with the
 * MultiScreenTool. An added child goes to adjustView, and a removed child goes to unRegisterView.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件增删监听：MultiScreenTool.adjustView 把它设到每个适配过的 ViewGroup 上，
 * 之后再加入的子控件（例如列表的条目）也按同一个适配工具缩放。
 */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

	/**
	 * May be null, in which case both callbacks do nothing.
	 */
	private MultiScreenTool mst;

	public HierarchyChangeListener(MultiScreenTool mst) {
		this.mst = mst;
	}

	/**
	 * A child added later is scaled like the rest of the tree; its tag keeps it from being scaled
	 * twice when it is added again.
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (mst != null && child != null) {
			mst.adjustView(child);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (mst != null && child != null) {
			// Mirrors onChildViewAdded: a removed child is passed to unRegisterView.
			mst.unRegisterView(child);
		}
	}
}
