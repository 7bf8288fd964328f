/*
 * Builds one row per message for a list, filling in a date, a title, a type icon and an
 * alternating background from the data held by ListBaseAdapter. getRealView inflates or reuses a
 * row and passes it with its holder to bindData. bindData picks the icon by comparing the
 * message's usr_code with the signed-in user's uguid and by checking its read flag. setIsReader
 * marks one message as read and asks the list to redraw, so the next bind shows the read icon.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MessageBean;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.utils.DateUtils;

public class MessageAdapter extends ListBaseAdapter<MessageBean> {

	public MessageAdapter(Context context) {
		super(context);
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated when there is no view to reuse or when the reused view has nothing
		// under this position's tag key; otherwise the holder is read back from that key.
		ViewHolder viewholder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165285 + position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_message, null);
			viewholder = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2131165285 + position));
		} else {
			viewholder = (ViewHolder) convertView
					.getTag(2131165285 + position);
		}
		return bindData(position, convertView, viewholder);
	}

	/**
	 * 改变已读未读消息的提示
	 */
	public void setIsReader(int position) {
		// Positions at or past the data size are ignored, so a stale index changes nothing.
		if (position < getDataSize()) {
			// Stored as the string "true", which Boolean.valueOf in bindData reads back as read.
			getData().get(position).setIs_read("true");
			notifyDataSetChanged();
		}
	}

	private View bindData(int position, View convertView, ViewHolder viewholder) {
		MessageBean messageBean = getData().get(position);
		String date = DateUtils.getDate(messageBean.getCreate_time());
		viewholder.tv_message_date.setText(date);
		viewholder.tv_message_title.setText(messageBean.getTitle());
		// Only messages whose usr_code matches the current user's uguid (ignoring case) get the
		// read and unread icons. For example, is_read "true" gives message_type_02_reader, while
		// any other value, including null, gives message_type_02.
		if (messageBean.getUsr_code().equalsIgnoreCase(
				AppContext.getInstance().getUserBean().getUguid())) {
			if (!Boolean.valueOf(messageBean.getIs_read())) {
				viewholder.iv_message_type
						.setImageResource(R.drawable.message_type_02);
			} else if (Boolean.valueOf(messageBean.getIs_read())) {
				viewholder.iv_message_type
						.setImageResource(R.drawable.message_type_02_reader);
			}
		} else if (messageBean.getUsr_code().equals("1")) {
			viewholder.iv_message_type
					.setImageResource(R.drawable.message_type_01);
		} else {
			viewholder.iv_message_type
					.setImageResource(R.drawable.message_type_01);
		}
		// Even positions get bg_01 and odd ones get bg_02, so rows 0, 2 and 4 share one selector
		// and rows alternate.
		if (position % 2 == 0) {
			viewholder.rl_message_item
					.setBackgroundResource(R.drawable.selector_item_message_bg_01);
		} else {
			viewholder.rl_message_item
					.setBackgroundResource(R.drawable.selector_item_message_bg_02);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private RelativeLayout rl_message_item;
		private TextView tv_message_title;
		private TextView tv_message_date;
		private ImageView iv_message_type;

		public ViewHolder(View view) {
			rl_message_item = (RelativeLayout) view
					.findViewById(R.id.rl_message_item);
			iv_message_type = (ImageView) view
					.findViewById(R.id.iv_message_type);
			tv_message_title = (TextView) view
					.findViewById(R.id.tv_show_message_title);
			tv_message_date = (TextView) view
					.findViewById(R.id.tv_show_message_date);

		}
	}
}
