/*
 * Feeds the medal wall grid. A medal whose state is "0" shows its gray image, and any other state
 * shows its colored image; both load through the shared Imageloader instance. The constructor also
 * counts the medals whose state is not "0", and getMedalCount reports that number as progress.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;

import java.util.List;

/**
 * 勋章展示墙的适配器
 *
 */

public class MedalAdapter extends BaseAdapter {

    private Context context;

    private Imageloader mImageloader;

    private List<MedalBean> medalBeans;

    /**
     * Computed once in the constructor, so later changes to the list do not update it.
     */
    private int medalCount = 0;

    public MedalAdapter(Context context, List<MedalBean> _medalBeans) {

        this.context = context;
        this.mImageloader = Imageloader.getInstance(context);
        this.medalBeans = _medalBeans;

        //计算勋章进度
        for (int i = 0; i < medalBeans.size(); i++) {
            // The list must be non-null here, and each medal_state must be non-null because equals
            // is called on it. For example, states "0", "1" and "2" give a count of 2.
            if (!medalBeans.get(i).getMedal_state().equals("0")) {
                //不等于0就是勋章计数
                medalCount++;
            }
        }
    }

    public int getMedalCount() {
        //获取勋章进度
        return medalCount;
    }

    public List<MedalBean> getDatas() {
        return medalBeans == null ? null : medalBeans;
    }

    @Override
    public int getCount() {

        return medalBeans == null ? 0 : medalBeans.size();
    }

    @Override
    public Object getItem(int position) {

        return medalBeans == null ? null : medalBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null
                && convertView.getTag(R.id.iv_medal + position) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.iv_medal + position);
        } else {
            // Inflates without a parent using the stored context, and ViewHolder looks up the
            // single image view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_medal, null);

            holder = new ViewHolder(convertView);
        }
        //绑定数据源
        if (medalBeans.get(position).getMedal_state().equals("0")) {
            //当勋章状态是0的时候
            mImageloader.DisplayImage(medalBeans.get(position).getMedal_gray_url(), holder.imageView);
        } else {
            mImageloader.DisplayImage(medalBeans.get(position).getMedal_url(), holder.imageView);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView; //初始化控件

        private ViewHolder(View view) {

            imageView = (ImageView) view.findViewById(R.id.iv_medal);
        }
    }
}
