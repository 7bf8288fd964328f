/*
 * Binds a list of ActionItem to option rows, showing each item's mTitle. The same adapter serves
 * both the list style and the grid style of the popup. The list is held by reference and is not
 * copied.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;

import java.util.ArrayList;

/**
 * 公用弹窗（CommPopupView）的选项适配器，列表和网格两种样式共用：每项显示 ActionItem 的标题。
 */
public class PopupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ActionItem> mActionItems;

	public PopupAdapter(Context context, ArrayList<ActionItem> actionItems) {
		this.mInflater = LayoutInflater.from(context);
		this.mActionItems = actionItems;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never reached for it.
		return mActionItems == null ? 0 : mActionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionItems == null ? null : mActionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only for a new view and kept as the view's tag. A recycled row
		// therefore skips the lookup by id.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_popup_action, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_popup_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title field is read directly, with no null check on the item.
		ActionItem item = mActionItems.get(position);
		holder.title.setText(item.mTitle);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
