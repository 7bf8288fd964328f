/*
 * Lists purchased shop goods with the title, the quantity and the credits spent, using red-font
 * HTML for the numbers. The state given to the constructor decides how the spent credits are
 * found. State 1 multiplies goods_num by goods_credit, and state 2 shows buy_credits as stored.
 * Any other state leaves the row's texts unset. getView creates or reuses a row, and bindDate
 * fills it.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ShopGoodsBean> goodsBeans;
	/**
	 * Picks the branch in bindDate; it is set only in the constructor, so one adapter always uses
	 * one mode.
	 */
	private int state;

	public PayRecordAdapter(Context context, List<ShopGoodsBean> goodsBeans,
			int state) {
		this.context = context;
		this.goodsBeans = goodsBeans;
		this.state = state;
	}

	@Override
	public int getCount() {
		return goodsBeans == null ? 0 : goodsBeans.size();
	}

	public List<ShopGoodsBean> getData() {
		// Returns the held list itself, not a copy, or null when none was given.
		return goodsBeans == null ? null : goodsBeans;
	}

	@Override
	public Object getItem(int position) {
		return goodsBeans == null ? null : goodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// tag key for this position
		if (convertView == null
				|| convertView.getTag(2131165285 + position) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_paygoods_record, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(2131165285 + position));
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(2131165285 + position);
		}
		return bindDate(position, convertView, viewHolder);
	}

	private View bindDate(int position, View convertView, ViewHolder viewHolder) {
		ShopGoodsBean shopGoodsBean = goodsBeans.get(position);
		if (state == 1) {
			viewHolder.tv_goods_title.setText(shopGoodsBean.getGoods_title());
			viewHolder.tv_goods_num
					.setText(Html.fromHtml("数量"
							+ "<font color=#FF0000>"
							+ shopGoodsBean.getGoods_num()
							+ "</font>"
							+ "件"));
			// Both strings are parsed with Integer.valueOf, so a null or non-numeric value throws
			// NumberFormatException. For example, num "3" and credit "20" show 60.
			int credit = Integer.valueOf(shopGoodsBean.getGoods_num())
					* Integer.valueOf(shopGoodsBean.getGoods_credit());
			viewHolder.tv_paygoods_credit.setText(Html.fromHtml("花费" + "<font color=#FF0000>"
					+ credit + "</font>"
					+ "学分"));
		} else if (state == 2) {
			viewHolder.tv_goods_title.setText(shopGoodsBean.getGoods_title());
			viewHolder.tv_goods_num
					.setText(Html.fromHtml("数量"
							+ "<font color=#FF0000>"
							+ shopGoodsBean.getGoods_num()
							+ "</font>"
							+ "件"));
			// In this mode the total comes straight from buy_credits and is not worked out from
			// the quantity.
			viewHolder.tv_paygoods_credit.setText(Html.fromHtml("花费" + "<font color=#FF0000>"
					+ shopGoodsBean.getBuy_credits() + "</font>"
					+ "学分"));
		}

		// For a state other than 1 or 2, the row keeps whatever texts the inflated or reused view
		// already held.
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_goods_title;
		private TextView tv_goods_num;
		private TextView tv_paygoods_credit;

		public ViewHolder(View view) {
			tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
			tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
			tv_paygoods_credit = (TextView) view
					.findViewById(R.id.tv_paygoods_credit);
		}
	}

}
