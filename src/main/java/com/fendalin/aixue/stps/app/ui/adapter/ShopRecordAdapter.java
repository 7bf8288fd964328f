/*
 * Shows past purchases in the same row layout the cart uses, switched to a read-only form. It
 * shows the purchase count and order state, and hides the quantity controls and the delete button.
 * The credit shown is the bean's stored buy_credits, not a unit price times quantity. Order state
 * codes map to a label and a text color.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopPayRecordBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 描述：我学分的购买记录适配器
 */
public class ShopRecordAdapter extends ListBaseAdapter<ShopPayRecordBean> {

    /**
     * Obtained once in the constructor and reused for every row.
     */
    private Imageloader mImageloader = null; // 图片加载
    public ShopRecordAdapter(Context context) {
        super(context);
        mImageloader = Imageloader.getInstance(context);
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

        final ShopPayRecordBean bean = getData().get(position);
        // Set on every bind because ShopCartAdapter shares this layout and sets these visibilities
        // the other way round.
        holder.tv_paygoods_number.setVisibility(View.VISIBLE);
        holder.tv_goods_state.setVisibility(View.VISIBLE);

        // 隐藏数量增减布局以及删除购物车物品
        holder.relativeLayout_cart.setVisibility(View.GONE);
        holder.iv_delete_goods.setVisibility(View.GONE);

        String images = bean.getImages(); // 商品图片
        // 当图片路径有效时才去加载图片
        if (StringUtils.notBlank(images) && images.startsWith("http://")) {
            mImageloader.DisplayImage(images, holder.iv_goods_image);
        } else {
            holder.iv_goods_image.setImageResource(R.drawable.app_icon);
        }

        // 商品标题
        holder.tv_goods_title.setText(bean.getGoods_title());
        // 购买数量
        holder.tv_paygoods_number.setText("购买数量" + bean.getGoods_num() + "件");
        // 花费学分
        holder.tv_consume_credit.setText(Html.fromHtml("<font color=#FF0000>花费</font>" + bean.getBuy_credits() + "<font color=#FF0000>学分</font>"));
        // getOrders_state must be non-null because equals is called on it. "2" shows 发货中 in black
        // and "3" shows 已发货 in red; any other code falls through to 未发货 in gray.
        if (bean.getOrders_state().equals("2")) {
            holder.tv_goods_state.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_goods_state.setText("发货中");
        } else if (bean.getOrders_state().equals("3")) {
            holder.tv_goods_state.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_goods_state.setText("已发货");
        } else {
            holder.tv_goods_state.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.tv_goods_state.setText("未发货");
        }


        return convertView;
    }

    /**
     * Holds only the fields this adapter touches; the layout's quantity controls are hidden as a
     * group through relativeLayout_cart.
     */
    private class ViewHolder {
        private ImageView iv_delete_goods;
        private ImageView iv_goods_image;
        private TextView tv_goods_title;
        private TextView tv_consume_credit;
        private TextView tv_paygoods_number;
        private TextView tv_goods_state;
        private RelativeLayout relativeLayout_cart;

        public ViewHolder(View view) {
            iv_delete_goods = (ImageView) view.findViewById(R.id.iv_delete_goods);
            iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
            tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
            tv_consume_credit = (TextView) view.findViewById(R.id.tv_consume_credit);
            tv_paygoods_number = (TextView) view.findViewById(R.id.tv_paygoods_number);
            tv_goods_state = (TextView) view.findViewById(R.id.tv_goods_state);
            relativeLayout_cart = (RelativeLayout) view.findViewById(R.id.relativeLayout_cart);
        }

    }
}
