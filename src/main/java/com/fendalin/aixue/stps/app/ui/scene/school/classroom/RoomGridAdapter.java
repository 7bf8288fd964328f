/*
 * Adapts a list of LearnResBean to grid cells, each showing a title and a cover image. The cover
 * is loaded through Imageloader when its path is non-blank; otherwise the bundled app icon is
 * shown. addAll replaces the contents of the held list in place, and clear empties it and
 * refreshes the grid.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.LearnResBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.List;

public class RoomGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 布局加载器
	private List<LearnResBean> mResBeans; // 资源列表
	private Context context;
	private Imageloader mImageloader;

	public RoomGridAdapter(Context context, List<LearnResBean> ResBeans) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so addAll and clear change the caller's own list.
		this.mResBeans = ResBeans;
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	public int getCount() {
		return mResBeans == null ? 0 : mResBeans.size();
	}

	@Override
	public LearnResBean getItem(int position) {
		return mResBeans == null ? null : mResBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addAll(List<LearnResBean> list) {
		// Clearing comes first, so a null or empty list leaves the adapter empty and shows a tip.
		// This method does not notify the grid, so callers refresh the view themselves.
		mResBeans.clear(); //刷新之前先清空
		if (list != null && list.size() > 0) {
			mResBeans.addAll(list);
		} else {
			T.showTips(context, R.drawable.tips_failure, "暂无数据！");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is reused only when convertView has a tag stored under the key
		// R.id.iv_video_name + position. Otherwise a new row is inflated and its icon and title
		// views are looked up.
		if (convertView != null
				&& convertView.getTag(R.id.iv_video_name + position) != null) {
			holder = (ViewHolder) convertView.getTag(R.id.iv_video_name
					+ position);
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_common_classroom,
					null);
			holder.mResIcon = (ImageView) convertView
					.findViewById(R.id.iv_video_icon);
			holder.mResTitle = (TextView) convertView
					.findViewById(R.id.iv_video_name);
		}
		return bindDate(position, convertView, holder);
	}

	private View bindDate(int position, View view, ViewHolder holder) {
		view.setTag(R.id.iv_video_name + position);
		LearnResBean resBean = mResBeans.get(position);
		holder.mResTitle.setText(resBean.getTitle()); // 名称
		// A null or blank cover path shows the app icon instead of starting a load.
		if (StringUtils.notBlank(resBean.getCover_path())) {
			mImageloader.DisplayImage(resBean.getCover_path(), holder.mResIcon);
				
		} else {
			holder.mResIcon.setImageResource(R.drawable.app_icon);
		}

		
		return view;
	}

	private class ViewHolder {
		private ImageView mResIcon;
		private TextView mResTitle;
	}
	
	/**
	 * Unlike addAll, clear notifies the grid right away.
	 */
	public void clear() {
		this.mResBeans.clear();
		notifyDataSetChanged();
	}
}
