/*
 * Backs a list or grid of reading items, each row showing a title and an image loaded through the
 * shared Imageloader. The adapter works on the list object passed to its constructor, so addAll
 * and clear change that same list. getView looks for a holder under a key made of the item_layout
 * id plus the position, inflates a new row when none is found, and bindDate fills the row from the
 * ReadBean at that position.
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
import com.fendalin.aixue.stps.app.entity.ReadBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.T;

import java.util.List;

public class ReadGridAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept by reference; getCount and getItem treat null as empty, while
	 * addAll, clear and bindDate need it to be non-null.
	 */
	private List<ReadBean> mReadBeans;
	private LayoutInflater mInflater;
	private Imageloader mImageloader;
	private Context context;
	
	public ReadGridAdapter(Context context,List<ReadBean> mReadBeans){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mReadBeans = mReadBeans;
		this.mImageloader = Imageloader.getInstance(context);
	}
    
	@Override
	public int getCount() {
		return this.mReadBeans == null ? 0 : mReadBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mReadBeans == null ? null :mReadBeans.get(position);
	}
	
	/**
	 * Replaces the contents rather than appending: a null or empty argument leaves the list empty
	 * and shows a "no data" tip. Unlike clear, it does not call notifyDataSetChanged.
	 */
	public void addAll(List<ReadBean> mReadBeans) {
		this.mReadBeans.clear();
		if(null != mReadBeans && mReadBeans.size() >0){
			this.mReadBeans.addAll(mReadBeans);
		}else{
			T.showTips(context,R.drawable.tips_failure, "暂无数据！");
		}
	}
	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id names a slot, not a particular ReadBean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			if(convertView.getTag(R.id.item_layout+position) != null){
				viewHolder = (ViewHolder) convertView.getTag(R.id.item_layout+position);
				return bindDate(position, convertView, viewHolder);
			}
		}
		viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_common_classroom, null);
		viewHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
		viewHolder.mVideoName = (TextView) convertView.findViewById(R.id.iv_video_name);
		return bindDate(position, convertView, viewHolder);
	}
	
	private View bindDate(int position, View convertView, ViewHolder viewHolder) {

		convertView.setTag(R.id.item_layout+position);
		ReadBean readBean = mReadBeans.get(position);
		viewHolder.mVideoName.setText(readBean.getRead_title());
		mImageloader.DisplayImage(readBean.getRead_img_url(), viewHolder.mVideoIcon);
		return convertView;
	}
	
    private class ViewHolder {
		
    	private ImageView mVideoIcon;
    	private TextView mVideoName;

	}
    
    public void clear() {
    	mReadBeans.clear();
    	notifyDataSetChanged();
    }

}
