/*
 * Binds each shopping-cart item to a row of the shared goods layout, showing its image, title,
 * quantity and total credit cost, and wires the delete, plus and minus controls. Plus and minus
 * change the bean's goods_num in place, then call notifyDataSetChanged, so the redraw recomputes
 * the cost from the changed data. Before changing the count, each broadcasts the signed per-unit
 * credit change under one fixed action. Delete forwards the user's id, the goods code, the row
 * position and the Handler given at construction to CartActivityControl.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.cart.CartActivityControl;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 描述：我学分的购物车适配器
 */
public class ShopCartAdapter extends ListBaseAdapter<ShopGoodsBean> {

    /**
     * Handed unchanged to the delete request; this adapter never posts to it itself.
     */
    private Handler handler;
    private Imageloader mImageloader = null; // 图片加载
    public ShopCartAdapter(Context context, Handler handler) {
        super(context);
        // Fetched once here and reused for every row's image.
        mImageloader = Imageloader.getInstance(context);
        this.handler = handler;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag(2131165285 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165285 + position);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_goods_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2131165285 + position));
        }

        final ShopGoodsBean goodsBean = getData().get(position);
        String goods_img = goodsBean.getImages(); // 商品图片
        // 当图片路径有效时才去加载图片
        if (StringUtils.notBlank(goods_img) && goods_img.startsWith("http://")) {
            mImageloader.DisplayImage(goods_img, holder.iv_goods_image);
        } else {
            holder.iv_goods_image.setImageResource(R.drawable.app_icon);
        }

        // The purchase-record adapter uses the same layout, shows these two fields and hides the
        // cart controls, so each bind sets all three visibilities explicitly.
        holder.tv_paygoods_number.setVisibility(View.GONE);
        holder.tv_goods_state.setVisibility(View.GONE);
        holder.relativeLayout_cart.setVisibility(View.VISIBLE);

        // 商品标题
        holder.tv_goods_title.setText(goodsBean.getGoods_title());
        // 购买数量
        holder.tv_goods_number.setText(String.valueOf(goodsBean.getGoods_num()));
        // 花费学分
        int goods_money = Integer.valueOf(goodsBean.getGoods_credit()) * Integer.valueOf(goodsBean.getGoods_num());
        // Cost is unit credit times quantity: 30 credits × 2 items gives 60. It is recomputed on
        // every bind, so plus and minus taps update it through notifyDataSetChanged. Only the two
        // words sit inside the red font tags; the number keeps the default color.
        holder.tv_consume_credit.setText(Html.fromHtml("<font color=#FF0000>花费</font>" + goods_money + "<font color=#FF0000>学分</font>"));


        /**
         * 删除按钮
         */
        holder.iv_delete_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row position and the constructor's Handler travel with the request; this
                // listener does not remove the bean from the list itself.
                CartActivityControl.httpDeteleGoodsCart(mContext, AppContext.getInstance().getUserBean().getUguid(), goodsBean.getGoods_code(), position, handler);
            }
        });

        /**
         * 增加商品数量按钮
         */
        holder.tv_add_goods_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the whole bean as JSON at error level before each add attempt.
                L.e("TAG", "=======>" + JSON.toJSONString(goodsBean));
                // 添加商品数量时，判断增加后的商品数量是否超过商品库存，未超过才做操作
                if (goodsBean.getGoods_num() < goodsBean.getRemaining_num()) {
                    // Reached only while goods_num is below remaining_num. With a count of 4 and 5
                    // remaining, one tap raises the count to 5, and the next tap shows the stock
                    // tip instead.
                    Intent intent = new Intent("com.fendalin.aixue.stps.app.ui.shopping.ADD_MINUS_CREDIT");
                    // The extra is the positive per-unit credit; the minus button sends the same
                    // action with the value negated.
                    intent.putExtra("credit", Integer.valueOf(goodsBean.getGoods_credit()));
                    mContext.sendBroadcast(intent);

                    // 更新商品数量
                    goodsBean.setGoods_num(goodsBean.getGoods_num() + 1);
                    // Redraws the rows so the new count and recomputed cost appear; the bean was
                    // changed in place, so no data is reloaded.
                    notifyDataSetChanged();

                } else {
                    T.showTips(mContext, R.drawable.tips_error, "物品库存剩余不足！");
                }
            }
        });

        /**
         * 减少商品数量按钮
         */
        holder.tv_minus_goods_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int goodNum = goodsBean.getGoods_num();
                // 购买商品时至少购买一个
                if (goodNum > 1) {
                    // Runs only while the count is above 1, so a row never drops below one item;
                    // at 1 the tip below is shown and nothing is broadcast.
                    Intent intent = new Intent("com.fendalin.aixue.stps.app.ui.shopping.ADD_MINUS_CREDIT");
                    // Negated unit credit, so receivers of this action see a decrease of exactly
                    // one item's cost.
                    intent.putExtra("credit", -Integer.valueOf(goodsBean.getGoods_credit()));
                    mContext.sendBroadcast(intent);

                    // 更新商品数量
                    goodsBean.setGoods_num((goodNum - 1));
                    notifyDataSetChanged();
                } else {
                    T.showTips(mContext, R.drawable.tips_error, "至少购买一个商品！");
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the views of item_common_goods_layout, including the quantity controls that only this
     * adapter wires.
     */
    private class ViewHolder {
        private ImageView iv_delete_goods;
        private ImageView iv_goods_image;
        private TextView tv_goods_title;
        private TextView tv_consume_credit;
        private TextView tv_paygoods_number;
        private TextView tv_goods_state;
        private RelativeLayout relativeLayout_cart;

        private TextView tv_add_goods_number;
        private TextView tv_goods_number;
        private TextView tv_minus_goods_number;

        public ViewHolder(View view) {
            iv_delete_goods = (ImageView) view.findViewById(R.id.iv_delete_goods);
            iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
            tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
            tv_consume_credit = (TextView) view.findViewById(R.id.tv_consume_credit);
            tv_paygoods_number = (TextView) view.findViewById(R.id.tv_paygoods_number);
            tv_goods_state = (TextView) view.findViewById(R.id.tv_goods_state);
            relativeLayout_cart = (RelativeLayout) view.findViewById(R.id.relativeLayout_cart);
            tv_add_goods_number = (TextView) view.findViewById(R.id.tv_add_goods_number);
            tv_goods_number = (TextView) view.findViewById(R.id.tv_goods_number);
            tv_minus_goods_number = (TextView) view.findViewById(R.id.tv_minus_goods_number);
        }

    }
}
