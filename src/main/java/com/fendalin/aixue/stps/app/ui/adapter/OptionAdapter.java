/*
 * Shows a list of answer option strings, each with an icon that marks whether it is the chosen
 * option and whether that choice was right. setPosition records the picked index and its
 * correctness. It does not call notifyDataSetChanged, so the caller must refresh the list
 * afterwards. getView builds or reuses a row, and bindData sets its text, enabled state and icon.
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

public class OptionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> options;
	/**
	 * -1 matches no row, so until setPosition is called every option shows btn_select_no.
	 */
	private int clickPosition = -1;
	private boolean isRight = false;

	public OptionAdapter(Context context, List<String> options) {
		this.mInflater = LayoutInflater.from(context);
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
	 * Only stores the values; rows already on screen keep their old icons until the adapter is
	 * refreshed.
	 */
	public void setPosition(int position, boolean isRight) {
		this.clickPosition = position;
		this.isRight = isRight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165285 + position) == null) {
			// The holder is filled by hand here with the three views looked up from
			// item_option_layout.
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
		// Only the clicked row is enabled. For example, clickPosition 2 with isRight false shows
		// btn_select_error on row 2 and btn_select_no on every other row.
		if (position == clickPosition) {
			viewHolder.rl_rbtn.setEnabled(true);
			if (isRight) {
				viewHolder.itemImage.setImageResource(R.drawable.btn_select_right);
			} else {
				viewHolder.itemImage.setImageResource(R.drawable.btn_select_error);
			}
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
