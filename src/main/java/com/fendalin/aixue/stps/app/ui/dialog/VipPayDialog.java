/*
 * Full-screen, non-cancelable dialog that lets the user pick a VIP package and go on to payment.
 * The constructor inflates the layout, binds the views, wires the buttons and starts an
 * asynchronous category request. The request's callback fills mLists, builds the grid adapter and
 * selects item 0. Selecting an item, whether initially or by a tap, goes through setPrivilegeHint,
 * which shows the prices and stores the chosen code, name and price. The pay button checks that
 * stored price against the one-month price before it opens PayWayDialog and closes itself.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPayDialog extends Dialog implements View.OnClickListener {
	private TextView tv_pay_hint, tv_payvip_hint01, tv_payvip_hint02,
			tv_payvip_hint03, tv_pay_help;
	private Button btn_close, btn_dredge_vip;
	private GridView mGridView;
	private ProgressBar mProgressBar;
	private Context mContext;
	/**
	 * One map per package from the category response, with all values kept as strings; the adapter
	 * reads this same list by position.
	 */
	private List<Map<String, String>> mLists = new ArrayList<Map<String, String>>();
	private VipCategoryAdapter mVipAdapter = null;
	/**
	 * Price of the package whose month_num is 1, set in initData; it stays 0 until the response
	 * arrives, or if no such package exists.
	 */
	private int unit_price = 0;
	/**
	 * total_pay holds the selected package's price as text and starts as "0"; the name and code
	 * stay null until an item is selected.
	 */
	private String total_pay = "0", recharge_name = null, recharge_code = null, payvip_hint = null;
	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();

	public VipPayDialog(Context context, String flag) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		ViewGroup.LayoutParams t_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_viptime_layout, null);
		// The content view must be set before initUI, which looks up some views through the
		// dialog's own findViewById. initEvent needs the views that initUI binds, and initData
		// runs last because its callback fills those widgets.
		setContentView(view, t_params);
		setCancelable(false);
		initUI(view, flag);
		initEvent();
		initData();
	}

	// 点击GridView中的VIP套餐Item所做的响应
	private AdapterView.OnItemClickListener onItemCliskListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter exists only after the category response has been parsed, so taps before
			// that are ignored.
			if (mVipAdapter != null) {
				mVipAdapter.setSelect_position(position);
				// Redraws the grid so the newly selected cell is drawn disabled and the previous
				// one is enabled again.
				mVipAdapter.notifyDataSetChanged();
				// 显示特权提示内容
				setPrivilegeHint(position);
				recharge_name = mLists.get(position).get("recharge_name");
			}
		}
	};

	// 针对开通功能时的特权提示内容
	private void setPrivilegeHint(int position) {
		// The hint is hidden when it is blank or holds the literal text "null".
		if (StringUtils.notBlank(payvip_hint) && !payvip_hint.equals("null")) {
			tv_pay_hint.setVisibility(View.VISIBLE);
			tv_pay_hint.setText(payvip_hint);
		} else {
			tv_pay_hint.setVisibility(View.INVISIBLE);
		}
		recharge_name = mLists.get(position).get("recharge_name");
		recharge_code = mLists.get(position).get("recharge_code");
		String price = mLists.get(position).get("recharge_price");
		// Builds the HTML for the text after the struck-through price; for example, price "90"
		// gives a black "元，现在只需：", a red "90" and a black "元".
		StringBuffer buffer = new StringBuffer(
				"<font color=#000000>元，").append("现在只需：</font>").append(
						"<font color=#FF0000>" + price
								+ "</font><font color=#000000>元</font>");
		tv_payvip_hint01.setVisibility(View.VISIBLE);
		// setFlags replaces all paint flags with the strike-through flag, so the original price is
		// shown crossed out.
		tv_payvip_hint02.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);// 带有删除线的效果
		tv_payvip_hint02.setText(mLists.get(position).get(
				"recharge_should_price"));
		tv_payvip_hint03.setText(Html.fromHtml(buffer.toString()));
		// 该字符串用于校验用户冲值的价格与所选择vip套餐的价格比较
		total_pay = price;
	}

	// 初始化控件
	private void initUI(View view, String tv_hint) {
		mst.adjustView(findViewById(R.id.ll_dialog_payvip), true);
		tv_pay_help = (TextView) view.findViewById(R.id.tv_pay_help);
		tv_pay_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 带有下划线的效果
		tv_pay_help.setText(R.string.tv_pay_help);
		((TextView) view.findViewById(R.id.tv_alert_dialog_title))
				.setText(tv_hint);
		mGridView = (GridView) view.findViewById(R.id.gridview_category);
		mProgressBar = (ProgressBar) view.findViewById(R.id.load_progress);
		tv_pay_hint = (TextView) view.findViewById(R.id.tv_payvip_hint);

		tv_payvip_hint01 = (TextView) findViewById(R.id.tv_payvip_hint_01);
		tv_payvip_hint02 = (TextView) findViewById(R.id.tv_payvip_hint_02);
		tv_payvip_hint03 = (TextView) findViewById(R.id.tv_payvip_hint_03);
		btn_close = (Button) view.findViewById(R.id.common_alert_dialog_button1);
		btn_dredge_vip = (Button) view
				.findViewById(R.id.common_alert_dialog_button2);
		// The title decides the button text: the renewal title gets the renew label and any other
		// title gets the open label.
		if (tv_hint.equalsIgnoreCase("会员续费")) {
			btn_dredge_vip.setText("立即续费");
		} else {
			btn_dredge_vip.setText("立即开通");
		}
	}

	// 设置控件监听事件
	private void initEvent() {
		tv_pay_help.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_dredge_vip.setOnClickListener(this);
	}

	// 控件的点击操作
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_help:
			// 打开充值帮助页面
			Intent intent = new Intent(mContext, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "充值帮助");
			bundle.putString("url",
					"http://static.edu-pay.example/pages/axst/axst_pay_question.html?uguid="
							+ AppContext.getInstance().getUserBean().getUguid());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.common_alert_dialog_button1:
			this.dismiss();
			break;
		case R.id.common_alert_dialog_button2:
			// 校验：用户冲值费用<最低档次的费用，则不能立即开通
			if (Long.valueOf(total_pay) >= unit_price) {
				// 打开支付方式选择对话框
				PayWayDialog payway_dialog = new PayWayDialog(
						mContext != null ? mContext : this.getContext(),
						"4", recharge_code, recharge_name, total_pay);
				payway_dialog.show();
				this.dismiss();
			} else {
				T.showTips(mContext, R.drawable.tips_error, "你还未选择VIP时长！");
			}
			break;
		}
	}

	private void initData() {
		// 请求的用户类型
		String usr_type = "1";
		ApiClient.httpGetVipCategory(usr_type, new HttpHandler(mContext,
				new HttpCallBack() {
					@Override
					public void requestSuccess(String response) {
						L.d(getClass(), "Vip返回数据：" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = new JSONArray(jsonObject.getString("category"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.optJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									// month_num and recharge_price must be integer strings,
									// because Integer.valueOf throws NumberFormatException, which
									// the JSONException catch does not cover.
									int month_num = Integer.valueOf(object.getString("month_num"));
									int recharge_price =  Integer.valueOf(object.getString("recharge_price"));
									if(month_num == 1){
										// If several entries have month_num 1, the last one sets
										// unit_price.
										unit_price = recharge_price;
									}
									map.put("recharge_code",object.getString("recharge_code"));
									map.put("month_num", month_num + "");
									map.put("recharge_price",recharge_price+"");
									map.put("recharge_name",object.getString("recharge_name"));
									map.put("mm_pay_code",object.getString("mm_pay_code"));
									map.put("usr_type", object.getString("usr_type"));
									map.put("recharge_should_price",object.getString("recharge_should_price"));
									mLists.add(map);
								}

							// Read after the loop so the hint is ready before setPrivilegeHint(0)
							// runs below.
							payvip_hint = AppContext.getInstance().getAppInfoBean().getParameterStringValue("PAY_COMMENT_INFO");
							if (mLists.size() > 0) {
								// 显示GridView的数据
								mProgressBar.setVisibility(View.GONE);
								mGridView.setVisibility(View.VISIBLE);
								mVipAdapter = new VipCategoryAdapter(
										mContext, mLists);
								// Selection 0 is set before setAdapter so the first cell is drawn
								// disabled on the first layout.
								mVipAdapter.setSelect_position(0);
								mGridView.setAdapter(mVipAdapter);
								mGridView.setOnItemClickListener(onItemCliskListener);
								// 默认选中第0条
								setPrivilegeHint(0);
							} else {
								mProgressBar.setVisibility(View.GONE);
								mGridView.setVisibility(View.INVISIBLE);
								T.showTips(mContext,R.drawable.tips_error, "请求失败，关闭重试！");
							}
						} catch (JSONException e) {
							// On a parse error the stack trace is only printed; the progress bar
							// stays visible and the grid is left as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void requestFailure(String error) {
						// A failed request leaves the progress bar showing and only shows a tip.
						T.showTips(mContext, R.drawable.tips_error,
								"请求失败，关闭重试！");
					}
				}));
	}

	// VIP套餐的适配器
	protected class VipCategoryAdapter extends BaseAdapter {
		private Context context = null;
		private List<Map<String, String>> mListMaps = null;
		/**
		 * -1 means no cell is selected until setSelect_position is called.
		 */
		private int select_position = -1;

		public VipCategoryAdapter(Context context,
				List<Map<String, String>> mListMaps) {
			this.context = context;
			this.mListMaps = mListMaps;
		}

		public int getSelect_position() {
			return select_position;
		}

		public void setSelect_position(int select_position) {
			// Any index not below the list size falls back to 0; for example, with 3 items, 5
			// becomes 0 and 2 is kept.
			if (mListMaps.size() > select_position) {
				this.select_position = select_position;
			} else {
				this.select_position = 0;
			}
		}

		@Override
		public int getCount() {
			return mListMaps == null ? 0 : mListMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return mListMaps == null ? null : mListMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null
					|| convertView.getTag(2131165285 + position) == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_select_viptime_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(2131165285 + position);
			} else {
				holder = (ViewHolder) convertView.getTag(2131165285 + position);
			}
			// 选中的套餐设为不可用状态
			if (position == select_position) {
				// Only the selected position is disabled and every other cell is re-enabled, so a
				// reused view does not keep an old state.
				holder.tv_show_viptime.setEnabled(false);
			} else {
				holder.tv_show_viptime.setEnabled(true);
			}
			holder.tv_show_viptime.setText(mListMaps.get(position).get("recharge_name"));
			return convertView;
		}

		protected class ViewHolder {
			private TextView tv_show_viptime;

			public ViewHolder(View view) {
				tv_show_viptime = (TextView) view
						.findViewById(R.id.tv_show_viptime);
			}

		}
	}

}
