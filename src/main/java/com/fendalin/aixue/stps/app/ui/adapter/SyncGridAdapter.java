/*
 * Feeds a grid of sync entries, each cell showing an item's title on a background chosen by its
 * position. Colors repeat every five cells in the order red, green, yellow, blue, orange. Content
 * changes through addAll and clear. addAll replaces the list contents and shows a tip when nothing
 * arrives; clear empties the list and redraws.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.SyncBean;
import com.fendalin.aixue.stps.app.system.T;

import java.util.List;

public class SyncGridAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is kept and changed in place by addAll and clear, so the
     * caller's list changes too.
     */
    private List<SyncBean> mSyncBeans;
    private Context context;

    public SyncGridAdapter(Context context, List<SyncBean> mSyncBeans) {
        this.context = context;
        this.mSyncBeans = mSyncBeans;
    }

    /**
     * 描述：加载到内存中显示
     *
     * @param mDatas 列表数据
     */
    public void addAll(List<SyncBean> mDatas) {
        // Cleared first, so addAll replaces rather than appends. On null or empty input the grid's
        // data ends up empty and the 暂无数据 tip is shown.
        mSyncBeans.clear();

        // Unlike clear, this method does not call notifyDataSetChanged, so the grid redraws only
        // when something else triggers it.
        if (mDatas != null && mDatas.size() > 0) {
            mSyncBeans.addAll(mDatas);
        } else {
            T.showTips(context, R.drawable.tips_failure, "暂无数据！");
        }
    }

    @Override
    public int getCount() {
        return mSyncBeans == null ? 0 : mSyncBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSyncBeans == null ? null : mSyncBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag(2131165285 + position) != null) {
            viewHolder = (ViewHolder) convertView.getTag(2131165285 + position);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sync_classroom_gridview, null);
            viewHolder = new ViewHolder(convertView);
        }

        // 分类背景颜色
        int relative_position = position % 5;
        // position % 5 cycles the color: cell 7 gives 2 and a yellow background, and cell 10 gives
        // 0 and a red one.
        if (relative_position == 0) {
            viewHolder.relativeLayout_bg.setBackgroundResource(R.drawable.shape_red_background); // 红色背景
        } else if (relative_position == 1) {
            viewHolder.relativeLayout_bg.setBackgroundResource(R.drawable.shape_green_background); // 绿色背景
        } else if (relative_position == 2) {
            viewHolder.relativeLayout_bg.setBackgroundResource(R.drawable.shape_yellow_background); // 黄色背景
        } else if (relative_position == 3) {
            viewHolder.relativeLayout_bg.setBackgroundResource(R.drawable.shape_blue_background); // 蓝色背景
        } else if (relative_position == 4) {
            viewHolder.relativeLayout_bg.setBackgroundResource(R.drawable.shape_orange_background); // 橙色背景
        }
        // Indexes mSyncBeans directly, so position must be within the list.
        viewHolder.tv_show_title.setText(mSyncBeans.get(position).getTitle());

        return convertView;
    }

    /**
     * 清除
     */
    public void clear() {
        // Empties the list object given at construction, then redraws so the grid shows no cells.
        mSyncBeans.clear();
        // 更新数据
        notifyDataSetChanged();

    }


    protected class ViewHolder {
        private RelativeLayout relativeLayout_bg;
        private TextView tv_show_title;

        public ViewHolder(View view) {
            relativeLayout_bg = (RelativeLayout) view.findViewById(R.id.relativeLayout_bg);
            tv_show_title = (TextView) view.findViewById(R.id.tv_show_sync_desc);
        }

    }

}
