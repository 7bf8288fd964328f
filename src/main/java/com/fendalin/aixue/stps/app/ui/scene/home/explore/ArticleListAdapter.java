/*
 * Grid-style adapter that shows articles two to a row by extending GridBaseAdapter, which supplies
 * mContext, mDatas and columns. getRealView maps each row position to the data indices it covers
 * and fills a first and second slot with each article's title, comment count and praise count. The
 * ViewHolder keeps the views of both slots. Paging state, the footer view and data storage come
 * from GridBaseAdapter and are driven by ExploreFindActivity.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ArticleBean;
import com.fendalin.aixue.stps.app.ui.base.GridBaseAdapter;

public class ArticleListAdapter extends GridBaseAdapter<ArticleBean> {
    public ArticleListAdapter(Context context) {
        super(context,2);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // the holder is looked up under a key derived from the position
        if (convertView != null && convertView.getTag(2131165576 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165576 + position);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2131165576 + position));
        }
        // Row position covers indices columns*position through columns*position+columns-1,
        // stopping at mDatas.size(). With two columns, row 3 covers indices 6 and 7; if mDatas has
        // 7 items, only index 6 is drawn.
        for (int i = columns * position; i < columns * position + columns && i < mDatas.size(); i++) {
            ArticleBean article = mDatas.get(i);
            // Even indices fill the first slot and odd ones the second. This pairing matches two
            // columns, because each row then starts at an even index.
            switch (i % 2) {
                case 0:{
                    holder.ll_article_01.setVisibility(View.VISIBLE);
                    holder.tv_article_title.setText(article.getArticle_title());
                    holder.tv_reply_num.setText(article.getComment_num());
                    holder.tv_praise_num.setText(article.getPraise_num());
                    break;
                }

                case 1: {
                    holder.ll_article_02.setVisibility(View.VISIBLE);
                    holder.tv_article_title_02.setText(article.getArticle_title());
                    holder.tv_reply_num_02.setText(article.getComment_num());
                    holder.tv_praise_num_02.setText(article.getPraise_num());
                    break;
                }
            }
        }

        holder.ll_article_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleBean bean = mDatas.get(position);
            }
        });
        holder.ll_article_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Views of one row's two article slots, found once when the row is inflated. Each slot has a
     * container, icon, title, comment count and praise count.
     */
    private class ViewHolder {
        private LinearLayout ll_article_01;
        private ImageView iv_article_icon;
        private TextView tv_article_title;
        private TextView tv_praise_num;
        private TextView tv_reply_num;

        private LinearLayout ll_article_02;
        private ImageView iv_article_icon_02;
        private TextView tv_article_title_02;
        private TextView tv_reply_num_02;
        private TextView tv_praise_num_02;

        public ViewHolder(View view) {
            ll_article_01 = (LinearLayout) view.findViewById(R.id.ll_article_01);
            ll_article_02 = (LinearLayout) view.findViewById(R.id.ll_article_02);
            tv_praise_num = (TextView) view.findViewById(R.id.textview_praise_num);
            tv_praise_num_02 = (TextView) view.findViewById(R.id.textview_praise_num2);

            tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
            tv_reply_num_02 = (TextView) view.findViewById(R.id.tv_reply_num_02);

            tv_article_title = (TextView) view.findViewById(R.id.tv_article_title);
            tv_article_title_02 = (TextView) view.findViewById(R.id.tv_article_title_02);

            iv_article_icon = (ImageView) view.findViewById(R.id.iv_article_icon);
            iv_article_icon_02 = (ImageView) view.findViewById(R.id.iv_article_icon_02);

        }
    }
}
