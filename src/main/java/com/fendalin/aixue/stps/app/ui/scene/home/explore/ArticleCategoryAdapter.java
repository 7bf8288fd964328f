/*
 * List adapter for article categories that highlights one selected row. The selected position is
 * kept in selectId, which starts at 0 so the first category is highlighted before any tap.
 * setSelectId stores a new position and calls notifyDataSetChanged, so getView redraws each row
 * with the pressed or normal background and the category title.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ArticleCategoryBean;

import java.util.List;

public class ArticleCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ArticleCategoryBean> categoryBeans = null;
    /**
     * Position of the highlighted row. It is not checked against getCount, so a value outside the
     * list highlights nothing.
     */
    private int selectId = 0;

    public ArticleCategoryAdapter(Context context,List<ArticleCategoryBean> categoryBeans){
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        this.categoryBeans = categoryBeans;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so a ListView given this adapter shows no rows until data
        // exists.
        return (categoryBeans == null) ? 0 : categoryBeans.size();
    }

    @Override
    public ArticleCategoryBean getItem(int position) {
        // Returns null only for a null list; an out-of-range position on a real list throws from
        // List.get.
        return (categoryBeans == null) ? null : categoryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // the holder is looked up under a key derived from the position
        if (convertView != null && convertView.getTag(2131165285 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165285 + position);
        } else {
            convertView = mInflater.inflate(R.layout.item_article_category, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2131165285 + position));
        }
        // Both branches set a background, so a row never keeps the highlight from an earlier
        // getView call.
        if(selectId == position){
            holder.rl_article_category.setBackgroundResource(R.drawable.shape_article_category_pressed);
        }else{
            holder.rl_article_category.setBackgroundResource(R.drawable.shape_article_category_normal);
        }
        // Reads the list directly; ListView asks only for positions below getCount, which is 0 for
        // a null list.
        holder.tv_show_category.setText(categoryBeans.get(position).getCategory_title());
        return convertView;
    }

    /**
     * Holds the row's background container and title view, found once at inflation.
     */
    private class ViewHolder{
        private RelativeLayout rl_article_category;
        private TextView tv_show_category;

        public ViewHolder(View view) {
            rl_article_category = (RelativeLayout) view.findViewById(R.id.rl_article_category);
            tv_show_category = (TextView) view.findViewById(R.id.tv_show_category);

        }

    }
}
