/*
 * Lists activities with an icon, a title, a requirement text, a participant count and, depending
 * on the stage, a time window. One currentState applies to every row. bindHolder colours
 * alternating backgrounds, then sends the row to bindUnderWay (1), bindTheReview (2) or
 * bindComplete (3). Any other value, including the default 0 from the one-argument constructor,
 * leaves the row's content unbound. setCurrentState changes the stage for later binds, and callers
 * must refresh for rows to redraw.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.RaceBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class RaceListAdapter extends ListBaseAdapter<RaceBean> {
	
	/**
	 * Stage codes compared with currentState in bindHolder's switch.
	 */
	public static final int IN_COMPLETE = 3;
	public static final int IN_THE_REVIEW =2;
	public static final int UNDER_WAY =1;
	
	/**
	 * 0 matches no stage constant, so until a stage is set, rows only get their background colour.
	 */
	private int currentState = 0;
	private Imageloader mImageloader;
	public RaceListAdapter(Context context) {
		super(context);
		mImageloader = Imageloader.getInstance(context);
	}
	
	public RaceListAdapter(Context context,int currentState) {
		super(context);
		mImageloader = Imageloader.getInstance(context);
		this.currentState = currentState;
	}
	
	/**
	 * Only stores the stage; rows already shown keep their old content until the list is
	 * refreshed.
	 */
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165576 + position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_iaixue_activity_notice, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2131165576 + position));
		} else {
			holder = (ViewHolder) convertView
					.getTag(2131165576 + position);
		}
		return bindHolder(position, convertView, holder);
	}

	/**
	 * 根据状态绑定不同的holder
	 */
	private View bindHolder(int position, View convertView, ViewHolder holder) {
		// Read once, so the log line and the switch for this row see the same stage.
		int state = this.currentState;
		L.d(RaceListAdapter.class, "活动当前状态："+state);
		// Even indexes get item_activity_bg_01 and odd ones get bg_02; this runs before the
		// switch, so it happens for every state.
		if(position%2 == 0){
			holder.relativeLayout_item.setBackgroundColor(mContext.getResources().getColor(R.color.item_activity_bg_01));
		}else{
			holder.relativeLayout_item.setBackgroundColor(mContext.getResources().getColor(R.color.item_activity_bg_02));
		}
		switch (state) {
		case UNDER_WAY:
			return bindUnderWay(position, convertView, holder);
		case IN_THE_REVIEW:
			return bindTheReview(position, convertView, holder);
		case IN_COMPLETE:
			return bindComplete(position, convertView, holder);
		}
		// Reached only for a state outside 1 to 3, with only the background set.
		return convertView;
	}

	private View bindComplete(int position, View convertView, ViewHolder holder) {
		int size = getDataSize();
		// Binding is skipped when the data is empty; position itself is not checked against the
		// size.
		if(size > 0){
			RaceBean bean = getData().get(position);
			// Only this stage sets tv_activity_state visible; the other two binders never touch
			// its visibility, so a reused row keeps whatever it had.
			holder.tv_activity_state.setVisibility(View.VISIBLE);
			if (StringUtils.notBlank(bean.getImages())
					&& bean.getImages().startsWith("http://")) {
				mImageloader.DisplayImage(bean.getImages(), holder.iv_notice_icon);
			} else {
				holder.iv_notice_icon.setImageResource(R.drawable.app_icon);
			}
			// The title is red here and yellow in review; the under-way binder sets no title
			// colour.
			holder.tv_notice_title.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.tv_notice_title.setText(mContext.getString(R.string.activity_hint_text) + bean.getActivity_title());
			holder.tv_notice_require.setText(mContext.getString(R.string.activity_require_text) + bean.getActivity_content());
			// The issue window reads as the start date from getNormDate, then "--", then the end
			// date from getMDDate.
			holder.tv_notice_time.setText(mContext.getString(R.string.activity_prize_issue_time_text) +
					DateUtils.getNormDate(bean.getIssue_start_time())+ "--"+
					DateUtils.getMDDate(bean.getIssue_end_time()));
			// The people count is wrapped by StringUtils.getRedFont and then rendered as HTML.
			holder.tv_activity_population.setText(Html.fromHtml(StringUtils.getRedFont(mContext, bean.getPeople_num())));
		}
		return convertView;
	}
	
	private View bindTheReview(int position, View convertView, ViewHolder holder) {
		int size = getDataSize();
		if(size > 0){
			RaceBean bean = getData().get(position);
			if (StringUtils.notBlank(bean.getImages())
					&& bean.getImages().startsWith("http://")) {
				mImageloader.DisplayImage(bean.getImages(), holder.iv_notice_icon);
			} else {
				holder.iv_notice_icon.setImageResource(R.drawable.app_icon);
			}
			holder.tv_notice_title.setTextColor(mContext.getResources().getColor(R.color.yellow));
			holder.tv_notice_title.setText(mContext.getString(R.string.activity_hint_text) + bean.getActivity_title());
			holder.tv_notice_require.setText(mContext.getString(R.string.activity_require_text) + bean.getActivity_content());
			// Same layout as the issue window, but built from the review start and end times.
			holder.tv_notice_time.setText(mContext.getString(R.string.activity_review_time_text) + DateUtils.getNormDate(bean.getReview_start_time())+ "--"+
					DateUtils.getMDDate(bean.getReview_end_time()));
			holder.tv_activity_population.setText(Html.fromHtml(StringUtils.getRedFont(mContext, bean.getPeople_num())));
		}
		return convertView;
	}
	
	private View bindUnderWay(int position, View convertView, ViewHolder holder) {
		int size = getDataSize();
		if(size > 0){
			RaceBean bean = getData().get(position);
			// The whole bean is logged on every bind of an under-way row.
			String str = bean.toString();
			L.e(RaceListAdapter.class, "爱学活动详情："+str);
			if (StringUtils.notBlank(bean.getImages())
					&& bean.getImages().startsWith("http://")) {
				mImageloader.DisplayImage(bean.getImages(), holder.iv_notice_icon);
			} else {
				holder.iv_notice_icon.setImageResource(R.drawable.app_icon);
			}
			// This stage sets no time text and no title colour, so a reused row keeps the values
			// from its earlier bind.
			holder.tv_notice_title.setText(mContext.getString(R.string.activity_hint_text) + bean.getActivity_title());
			holder.tv_notice_require.setText(mContext.getString(R.string.activity_require_text) + bean.getActivity_content());
			holder.tv_activity_population.setText(Html.fromHtml(StringUtils.getRedFont(mContext, bean.getPeople_num())));
		}
		return convertView;
	}
	
	private class ViewHolder {
		private RelativeLayout relativeLayout_item;
		private TextView tv_activity_state;
		private ImageView iv_notice_icon;
		private TextView tv_notice_title;
		private TextView tv_notice_time;
		private TextView tv_notice_require;
		private TextView tv_activity_population;
		
		/**
		 * Looks up all seven views once per inflated row, so later binds reuse them without
		 * searching again.
		 */
		public ViewHolder(View view) {
			relativeLayout_item = (RelativeLayout)view.findViewById(R.id.relativeLayout_item);
			tv_activity_state = (TextView) view.findViewById(R.id.tv_activity_state);
			iv_notice_icon = (ImageView) view.findViewById(R.id.iv_activity_notice);
			tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
			tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
			tv_notice_require = (TextView) view.findViewById(R.id.tv_notice_require);
			tv_activity_population = (TextView) view.findViewById(R.id.tv_activity_population);
		}
	}

}
