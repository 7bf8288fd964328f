/*
 * Shows a list of medals, each row with an icon, a nickname and, in one mode, a checked or
 * unchecked mark. The type given at construction picks the layout and styling: type 1 uses the _01
 * row layout with striped backgrounds and the check mark, and type 2 uses the _02 layout with a
 * transparent background and leaves the mark untouched. getView builds a ViewHolder for a new row,
 * and bindData fills it from the MedalModel at that position.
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

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalModel;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.L;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, kept by reference and possibly
	 * null; getCount and getItem treat null as empty.
	 */
	private List<MedalModel> mList = new ArrayList<MedalModel>();
	private LayoutInflater mInflater;
	private Imageloader mImageloader;
	private Context context;
	private int type =1;
	
	public ReceiveAdapter(Context context,List<MedalModel> mReadBeans,int type){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = mReadBeans;
		this.mImageloader = Imageloader.getInstance(context);
		this.type = type;
	}
    
	@Override
	public int getCount() {
		return this.mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList == null ? null :mList.get(position);
	}
	
	/**
	 * Appends to the current list without clearing it, and ignores null or empty input; it does
	 * not notify the view.
	 */
	public void addAll(List<MedalModel> mReadBeans) {
		if(null != mReadBeans && mReadBeans.size() >0){
			this.mList.addAll(mReadBeans);
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			if(convertView.getTag(R.id.relativeLayout_medal+position) != null){
				viewHolder = (ViewHolder) convertView.getTag(R.id.relativeLayout_medal+position);
				return bindData(position, convertView, viewHolder);
			}
		}
		if (type ==1) {
			convertView = mInflater.inflate(R.layout.item_user_look_medal_01, null);
		}else if (type ==2) {
			convertView = mInflater.inflate(R.layout.item_user_look_medal_02, null);
		}
		viewHolder = new ViewHolder(convertView);
		convertView.setTag(R.id.relativeLayout_medal+position);
		return bindData(position, convertView, viewHolder);
	}
	
	private View bindData(int position, View convertView, ViewHolder viewHolder) {
		MedalModel medal = mList.get(position);
		// Serializes the whole medal to JSON with fastjson and logs it on every bind.
		L.d(this.getClass(),"__------------------"+JSON.toJSONString(medal));
		// Stripes rows only in type 1: positions 0, 2 and 4 get item_medal_bg, and 1, 3 and 5 are
		// transparent. In type 2 every row is transparent.
		if (type==1&&position%2==0) {
			viewHolder.relativeLayout_medal.setBackgroundColor(context.getResources().getColor(R.color.item_medal_bg));
		}else{
			viewHolder.relativeLayout_medal.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		mImageloader.DisplayImage(medal.getMedal_url(), viewHolder.iv_medal_icon);
		viewHolder.tv_medal_name.setText(medal.getMedal_nickname());
		// Example: in type 1, a medal whose isIs_check is true shows iv_medal_check and one whose
		// flag is false shows iv_medal_no_check; in type 2 neither branch runs.
		if ((type==1)&&medal.isIs_check()) {
			viewHolder.iv_isCheck.setImageResource(R.drawable.iv_medal_check);
		}else if (type==1) {
			viewHolder.iv_isCheck.setImageResource(R.drawable.iv_medal_no_check);
		}
		return convertView;
	}
	
    private class ViewHolder {
		
    	private RelativeLayout relativeLayout_medal;
    	private ImageView iv_medal_icon;
    	private TextView tv_medal_name;
    	private ImageView iv_isCheck;

    	public ViewHolder(View view) {
			this.relativeLayout_medal = (RelativeLayout) view.findViewById(R.id.relativeLayout_medal);
			this.iv_medal_icon = (ImageView) view.findViewById(R.id.iv_medal_icon);
			this.tv_medal_name = (TextView) view.findViewById(R.id.tv_medal_name);
			this.iv_isCheck = (ImageView) view.findViewById(R.id.iv_isCheck);
		}
	}
}
