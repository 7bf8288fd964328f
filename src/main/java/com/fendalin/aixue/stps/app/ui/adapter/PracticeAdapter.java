/*
 * Lists practice answer options, marking one chosen row with the "right" icon and leaving the
 * others unselected. setPosition stores the chosen index, and bindData compares each row's
 * position with it when getView builds or reuses the row. The caller must refresh the list after
 * setPosition for the change to show. The chosen row always shows btn_select_right, whatever was
 * picked.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;

import java.util.List;

public class PracticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> options;
	/**
	 * -1 matches no row, so nothing is marked until setPosition is called.
	 */
	private int clickPosition = -1;

	public PracticeAdapter(Context context, List<String> options) {
		this.mInflater = LayoutInflater.from(context);
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options == null ? null : options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; nothing is redrawn here.
	 */
	public void setPosition(int position) {
		this.clickPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165285 + position) == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_option_layout, null);
			viewHolder.rl_rbtn = (RelativeLayout) convertView
					.findViewById(R.id.rl_rbtn);
			viewHolder.itemImage = (ImageView) convertView
					.findViewById(R.id.iv_item_img);
			viewHolder.itemText = (TextView) convertView
					.findViewById(R.id.tv_item_text);
			convertView.setTag(Integer.valueOf(2131165285 + position));
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(2131165285 + position);
		}
		return bindData(position, convertView, viewHolder);
	}

	private View bindData(int position, View convertView, ViewHolder viewHolder) {
		viewHolder.itemText.setText(options.get(position));
		// For example, clickPosition 1 makes row 1 enabled with the right icon, and every other
		// row is disabled with btn_select_no.
		if (position == clickPosition) {
			viewHolder.rl_rbtn.setEnabled(true);
			viewHolder.itemImage.setImageResource(R.drawable.btn_select_right);
		} else {
			viewHolder.rl_rbtn.setEnabled(false);
			viewHolder.itemImage.setImageResource(R.drawable.btn_select_no);
		}
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rl_rbtn;
		private TextView itemText;
		private ImageView itemImage;
	}

}
