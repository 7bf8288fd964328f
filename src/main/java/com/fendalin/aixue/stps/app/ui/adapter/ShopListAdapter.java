/*
 * Lays out goods as a grid in which each adapter row holds up to three item slots, filled from
 * consecutive entries of mDatas. For a row position, the loop visits data indices position*columns
 * through position*columns+columns-1 and skips any past the end of the list. It picks the slot for
 * each index by taking the index modulo 3. Each slot shows the title, credit price, remaining
 * stock and an image. Tapping a slot opens GoodsDetail for the item at the matching index, passing
 * its goods code and remaining count.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.base.GridBaseAdapter;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.goodsdetail.GoodsDetail;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 描述：我学分的二级商品列表适配器
 */
public class ShopListAdapter extends GridBaseAdapter<ShopGoodsBean> {

    public ShopListAdapter(Context context) {
        // The second argument, 3, matches the three slots in the row layout and the i % 3 slot
        // choice below.
        super(context, 3);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag(2131165576 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165576 + position);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_goods_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2131165576 + position));
        }

        // Example: with columns 3, row 2 covers indices 6, 7 and 8. If mDatas holds 7 items, only
        // index 6 is bound, and this loop makes no data or visibility change to slots 2 and 3.
        for (int i = position * columns; i < position * columns + columns; i++) {
            if (i < mDatas.size()) {
                ShopGoodsBean bean = mDatas.get(i);
                // i % 3 gives the slot: index 6 goes to the first slot, 7 to the second, 8 to the
                // third. This matches the row's own range only while columns is 3.
                if (i % 3 == 0) {
                    // A slot is made visible only when it receives an item.
                    holder.rl_shop_item_01.setVisibility(View.VISIBLE);
                    // 商品名称
                    holder.tv_goods_name_01.setText(bean.getGoods_title());
                    // 商品价格
                    holder.tv_goods_price_01.setText(bean.getGoods_credit() + "学分");
                    // 商品剩余
                    holder.tv_goods_num_01.setText("剩余:" + bean.getRemaining_num());
                    String images = bean.getImages();
                    // 当图片路径有效时才去加载图片
                    if (StringUtils.notBlank(images) && images.startsWith("http://")) {
                        Imageloader.getInstance(mContext).DisplayImage(images, holder.iv_goods_img_01);
                    } else {
                        holder.iv_goods_img_01.setImageResource(R.drawable.app_icon);
                    }
                } else if (i % 3 == 1) {
                    holder.rl_shop_item_02.setVisibility(View.VISIBLE);
                    // 商品名称
                    holder.tv_goods_name_02.setText(bean.getGoods_title());
                    // 商品价格
                    holder.tv_goods_price_02.setText(bean.getGoods_credit() + "学分");
                    // 商品剩余
                    holder.tv_goods_num_02.setText("剩余:" + bean.getRemaining_num());
                    String images = bean.getImages();
                    // 当图片路径有效时才去加载图片
                    if (StringUtils.notBlank(images) && images.startsWith("http://")) {
                        Imageloader.getInstance(mContext).DisplayImage(images, holder.iv_goods_img_02);
                    } else {
                        holder.iv_goods_img_02.setImageResource(R.drawable.app_icon);
                    }

                } else if (i % 3 == 2) {
                    holder.rl_shop_item_03.setVisibility(View.VISIBLE);
                    // 商品名称
                    holder.tv_goods_name_03.setText(bean.getGoods_title());
                    // 商品价格
                    holder.tv_goods_price_03.setText(bean.getGoods_credit() + "学分");
                    // 商品剩余
                    holder.tv_goods_num_03.setText("剩余:" + bean.getRemaining_num());
                    String images = bean.getImages();
                    // 当图片路径有效时才去加载图片
                    if (StringUtils.notBlank(images) && images.startsWith("http://")) {
                        Imageloader.getInstance(mContext).DisplayImage(images, holder.iv_goods_img_03);
                    } else {
                        holder.iv_goods_img_03.setImageResource(R.drawable.app_icon);
                    }

                }
            }
        }

        // 点击商品，跳转到商品详情页面
        holder.rl_shop_item_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index position*columns is the first slot's item, e.g. 3 for row 1. The listener
                // is replaced on every bind, so it points at the current row's item.
                lookShopDetail(mDatas.get(position * columns));
            }
        });
        // 点击商品，跳转到商品详情页面
        holder.rl_shop_item_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second slot maps to one past the row's first index, e.g. 4 for row 1.
                lookShopDetail(mDatas.get((position * columns) + 1));
            }
        });
        // 点击商品，跳转到商品详情页面
        holder.rl_shop_item_03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The third slot maps to the row's first index plus 2, e.g. 5 for row 1.
                lookShopDetail(mDatas.get((position * columns) + 2));
            }
        });

        return convertView;
    }

    /**
     * 描述：查看商品详情
     *
     * @param bean 商品实体
     */
    private void lookShopDetail(ShopGoodsBean bean) {
        // Only goods_code and remaining_num reach GoodsDetail, as Bundle extras under these keys.
        Intent intent = new Intent(mContext, GoodsDetail.class);

        Bundle bundle = new Bundle();
        bundle.putString("goods_code", bean.getGoods_code());
        bundle.putInt("remaining_num", bean.getRemaining_num());

        intent.putExtras(bundle);

        // Launched from mContext, the Context given to the constructor.
        mContext.startActivity(intent);
    }

    /**
     * Holds the views of all three slots. Slot 1 uses the unsuffixed ids; slots 2 and 3 use the
     * goods2 and goods3 ids.
     */
    private class ViewHolder {
        private RelativeLayout rl_shop_item_01;
        private RelativeLayout rl_shop_item_02;
        private RelativeLayout rl_shop_item_03;

        private TextView tv_goods_name_01;
        private TextView tv_goods_price_01;
        private TextView tv_goods_num_01;
        private ImageView iv_goods_img_01;

        private TextView tv_goods_name_02;
        private TextView tv_goods_price_02;
        private TextView tv_goods_num_02;
        private ImageView iv_goods_img_02;

        private TextView tv_goods_name_03;
        private TextView tv_goods_price_03;
        private TextView tv_goods_num_03;
        private ImageView iv_goods_img_03;

        public ViewHolder(View view) {
            rl_shop_item_01 = (RelativeLayout) view.findViewById(R.id.rl_shop_item_01);
            rl_shop_item_02 = (RelativeLayout) view.findViewById(R.id.rl_shop_item_02);
            rl_shop_item_03 = (RelativeLayout) view.findViewById(R.id.rl_shop_item_03);

            tv_goods_name_01 = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_goods_price_01 = (TextView) view.findViewById(R.id.tv_goods_price);
            tv_goods_num_01 = (TextView) view.findViewById(R.id.tv_goods_num);
            iv_goods_img_01 = (ImageView) view.findViewById(R.id.iv_goods_icon);

            tv_goods_name_02 = (TextView) view.findViewById(R.id.tv_goods2_name);
            tv_goods_price_02 = (TextView) view.findViewById(R.id.tv_goods2_price);
            tv_goods_num_02 = (TextView) view.findViewById(R.id.tv_goods2_num);
            iv_goods_img_02 = (ImageView) view.findViewById(R.id.iv_goods2_icon);

            tv_goods_name_03 = (TextView) view.findViewById(R.id.tv_goods3_name);
            tv_goods_price_03 = (TextView) view.findViewById(R.id.tv_goods3_price);
            tv_goods_num_03 = (TextView) view.findViewById(R.id.tv_goods3_num);
            iv_goods_img_03 = (ImageView) view.findViewById(R.id.iv_goods3_icon);
        }

    }
}
