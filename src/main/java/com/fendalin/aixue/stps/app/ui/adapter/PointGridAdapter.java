/*
 * Feeds a grid of knowledge points, where each cell shows a title and an image loaded through
 * Imageloader. addAll replaces the contents of the list given at construction and shows a "no
 * data" tip when the new list is null or empty. addAll does not redraw, so callers must refresh
 * afterwards, while clear empties the list and redraws at once. getView creates or reuses a cell,
 * and bindDate tags the cell and fills it.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.PointBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.T;

import java.util.List;

/**
 * 知识点GridView的适配器
 */
public class PointGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PointBean> mPointBeans;
	private Context context;
	/**
	 * Obtained once in the constructor through Imageloader.getInstance with the given context.
	 */
	private Imageloader mImageloader;

	public PointGridAdapter(Context context, List<PointBean> mPointBeans) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mPointBeans = mPointBeans;
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	public int getCount() {
		return mPointBeans == null ? 0 : mPointBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mPointBeans == null ? null : mPointBeans.get(position);
	}

	/**
	 * 设置数据
	 */
	public void addAll(List<PointBean> list) {
		// Empties the list given at construction, so that list must be non-null and modifiable, or
		// this call throws.
		mPointBeans.clear();
		if (list != null && list.size() > 0) {
			mPointBeans.addAll(list);
		} else {
			T.showTips(context, R.drawable.tips_failure, "暂无数据！");
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165285 + position) == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_common_classroom, null);
			viewHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
			viewHolder.mVideoName = (TextView) convertView.findViewById(R.id.iv_video_name);
			// New cells return here directly; because bindDate sets the tag itself, both paths tag
			// the view the same way.
			return bindDate(position, convertView, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(2131165285 + position);
		}
		return bindDate(position, convertView, viewHolder);
	}

	private View bindDate(int position, View convertView, ViewHolder viewHolder) {
		// The tag is set on every bind, including for reused views.
		convertView.setTag(Integer.valueOf(2131165285 + position));
		PointBean bean = mPointBeans.get(position);
		viewHolder.mVideoName.setText(bean.getPoint_title());
		// Image fetching and display are handed to Imageloader with the URL and the target view.
		mImageloader.DisplayImage(bean.getPoint_img_url(), viewHolder.mVideoIcon);
		return convertView;
	}

	/**
	 * Empties the shared list and redraws right away, unlike addAll.
	 */
	public void clear() {
		mPointBeans.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView mVideoIcon;
		private TextView mVideoName;
	}

}
