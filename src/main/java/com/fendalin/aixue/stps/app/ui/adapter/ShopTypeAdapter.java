/*
 * Lists first-level shop categories and marks one of them as selected. The selected index lives in
 * click_position, which starts at 0, so the first category is highlighted until setClickPosition
 * is called. setClickPosition stores the new index and redraws every row. The selected row gets
 * the deep-yellow background with white, disabled text; every other row gets the light-yellow
 * background and the normal font color.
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
import com.fendalin.aixue.stps.app.entity.ShopCategoryBean;

import java.util.List;

/**
 * 描述：我学分一级分类适配器
 */
public class ShopTypeAdapter extends BaseAdapter {

    private List<ShopCategoryBean> cateLits;// 分类列表
    private Context context; // 上下文
    private int click_position = 0; // 点击的分类位置

    public ShopTypeAdapter(Context context, List<ShopCategoryBean> cateLits) {
        this.context = context;
        this.cateLits = cateLits;
    }

    @Override
    public int getCount() {
        return cateLits == null ? 0 : cateLits.size();
    }

    public List<ShopCategoryBean> getDatas() {
        // Returns the very list the adapter reads, not a copy, so changes made through it show on
        // the next redraw.
        return cateLits == null ? null : cateLits;
    }

    @Override
    public ShopCategoryBean getItem(int position) {
        // Returns null only when no list was given; a position outside the list throws
        // IndexOutOfBoundsException.
        return cateLits == null ? null : cateLits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClickPosition(int position) {
        this.click_position =  position;
        // The redraw is needed because only getView applies the selected styling.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout_category_bg = null;
        TextView tv_category;
        if (convertView != null && convertView.getTag(2131165576 + position) != null) {
            tv_category = (TextView) convertView.getTag(2131165576 + position);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_category_layout, null);
            tv_category = (TextView) convertView.findViewById(R.id.tv_category); // 商品分类名称
            relativeLayout_category_bg = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_category_bg); // 分类背景
            convertView.setTag(Integer.valueOf(2131165576 + position));
        }

        if (position == click_position) {
            relativeLayout_category_bg.setBackgroundResource(R.drawable.shape_shop_deep_yellow_bg); // 设置标题背景
            tv_category.setTextColor(context.getResources().getColor(R.color.white)); // 设置文字颜色
            // Only the selected row's text is disabled, and the else branch re-enables all others,
            // so one row stays disabled after a full redraw.
            tv_category.setEnabled(false);

        } else {
            relativeLayout_category_bg.setBackgroundResource(R.drawable.shape_shop_light_yellow_bg); // 设置标题背景
            tv_category.setTextColor(context.getResources().getColor(R.color.shop_category_font_normal)); // 设置文字颜色
            tv_category.setEnabled(true);
        }

        // 商品分类名称
        tv_category.setText(cateLits.get(position).getCategory_title());

        return convertView;
    }
}
