/*
 * Lets the user pick a payment channel for a purchase and starts that payment. The constructor
 * fills the product summary from pay_type, then requests the available channels from the server
 * and shows them in a grid once the reply parses, hiding the progress bar. A tap on a cell looks
 * up the channel's interface_code: ALIPAY hands an order map to AliPayProcessor, whose result
 * returns through mHandler, while WEIXIN starts a WXPayTask and closes at once. Back cannot cancel
 * the dialog; it closes only through the close button, the WEIXIN path or a confirming or
 * successful Alipay result.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.AlipayResult;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.pay.AliPayProcessor;
import com.fendalin.aixue.stps.app.pay.WXPayTask;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();
	private Context mContext;
	private GridView mGridView;
	private ProgressBar mProgressBar;
	private Button btn_close;

	/**
	 * Filled only by the server reply in initData; grid positions index straight into it, and the
	 * adapter is given this same list.
	 */
	private List<Map<String, String>> mLists = new ArrayList<Map<String, String>>();
	private VipPayWayAdapter mAdapter = null;

	private TextView tv_payvip_hint;
	private TextView tv_payvip_hint_01;
	private TextView tv_payvip_hint_02;
	private TextView tv_payvip_hint_03;
	private String pay_type = null;
	private String recharge_code = null;
	private String recharge_name = null;
	private String total_pay = null;

	/**
	 * Sets up nothing beyond the base Dialog: no layout, no context field and no channel request.
	 */
	public PayWayDialog(Context context) {
		super(context);
	}

	/**
	 * Differs from the five-argument form by docking the window to the top and leaving
	 * recharge_name null.
	 */
	public PayWayDialog(Context context, String pay_type, String recharge_code, String total_pay) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		this.pay_type = pay_type;
		this.recharge_code = recharge_code;
		this.total_pay = total_pay;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.TOP);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_vipway_layout, null);
		this.setContentView(view, params);
		this.setCancelable(false);
		initUI(view);
		initEvent();
		initData();
	}

	/**
	 * Centers the window and keeps recharge_name, which the pay_type "4" summary uses.
	 */
	public PayWayDialog(Context context, String pay_type, String recharge_code, String recharge_name, String total_pay) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		this.pay_type = pay_type;
		this.recharge_code = recharge_code;
		this.recharge_name = recharge_name;
		this.total_pay = total_pay;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_vipway_layout, null);
		this.setContentView(view, params);
		this.setCancelable(false);
		initUI(view);
		initEvent();
		initData();
	}

	private void initUI(View view) {

		mst.adjustView(this.findViewById(R.id.ll_dialog_payvip),true);

		tv_payvip_hint = (TextView) view.findViewById(R.id.tv_payvip_hint);
		tv_payvip_hint_01 = (TextView) view.findViewById(R.id.tv_payvip_hint_01);
		tv_payvip_hint_02 = (TextView) view.findViewById(R.id.tv_payvip_hint_02);
		tv_payvip_hint_03 = (TextView) view.findViewById(R.id.tv_payvip_hint_03);

		// pay_type picks the summary: "4" shows the membership name and price, "5" shows a coin
		// count, and any other value leaves the layout's own texts.
		if (pay_type.equals("4")) {

			tv_payvip_hint.setText("商品:爱学会员" + recharge_name);
			tv_payvip_hint_01.setText("购买:");
			tv_payvip_hint_01.setVisibility(View.VISIBLE);
			tv_payvip_hint_02.setText(recharge_name + "VIP会员" + "\t\t");
			tv_payvip_hint_03.setText("金额:" + total_pay + "元");

		} else if (pay_type.equals("5")) {
			tv_payvip_hint_01.setText("购买:");
			tv_payvip_hint_01.setVisibility(View.VISIBLE);
			// The coin count is ten times the price parsed as an integer: total_pay "6" shows 60,
			// while a value such as "6.5" makes Integer.valueOf throw NumberFormatException here.
			tv_payvip_hint_02.setText(Integer.valueOf(total_pay) * 10 + "学币" + "\t\t");
			tv_payvip_hint_03.setText("金额:" + total_pay + "元");
			tv_payvip_hint.setText("商品:爱学学币");
		}
		mGridView = (GridView) view.findViewById(R.id.gridview_payway);
		mProgressBar = (ProgressBar) view.findViewById(R.id.load_progress);
		btn_close = (Button) view.findViewById(R.id.common_alert_dialog_button1);
	}

	private void initEvent() {
		btn_close.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	private void initData() {
		String appIDs = "1";
		ApiClient.httpGetVipPayWay(appIDs, new HttpHandler(mContext, new HttpCallBack() {
					@Override
					public void requestSuccess(String body) {
						try {
							JSONArray jsonArray = new JSONArray(body);
							// Each element needs sys_code, interface_code and interface_name; a
							// missing key makes getString throw, the catch then skips creating the
							// adapter, and the progress bar is still hidden with an empty grid
							// shown.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("sys_code", json.getString("sys_code"));
								map.put("interface_code", json.getString("interface_code"));
								map.put("interface_name", json.getString("interface_name"));
								mLists.add(map);
							}

							mAdapter = new VipPayWayAdapter(mLists);
							mGridView.setAdapter(mAdapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						mProgressBar.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					}

					@Override
					public void requestFailure(String error) {
					}
				}));
	}

	/**
	 * Receives the Alipay result code in msg.what. Only the confirming and success codes act: they
	 * broadcast the user-info update action and close the dialog; any other code leaves it open
	 * for another choice.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			AlipayResult alipayResult = new AlipayResult(strRet);
			alipayResult.getResult();
			switch (msg.what) {
				case AliPayProcessor.RQF_PAY_CONFIRMING :
				case AliPayProcessor.RQF_PAY_SUCCESS : {
					Intent intent = new Intent("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO");
					mContext.sendBroadcast(intent);
					dismiss();
				}
					break;
				default :
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mLists directly, which matches the grid because the adapter holds the
		// same list.
		Map<String, String> map = mLists.get(position);
		if (map != null) {
			String payWay = map.get("interface_code");
			if (payWay.equalsIgnoreCase("ALIPAY")) {
				try {
					HashMap<String, String> rechargeinfo = new HashMap<String, String>();
					rechargeinfo.put("pay_type", pay_type);
					rechargeinfo.put("recharge_code", recharge_code);
					rechargeinfo.put("pay_price", total_pay);
					rechargeinfo.put("version", SystemInfo.getVersionName());
					rechargeinfo.put("pay_time", DateUtils.getCurrentTime());
					rechargeinfo.put("pay_deviceid", SystemInfo.getDeviceId());
					rechargeinfo.put("uguid", AppContext.getInstance().getUserBean().getUguid());
					L.d(this.getClass(), "---" + JSON.toJSONString(rechargeinfo));
					// total_pay enters the order map as text and, through Long.valueOf, as the
					// amount argument; a price that is not a whole number, such as "9.9", throws
					// NumberFormatException, caught below and shown as a parameter-error toast.
					AliPayProcessor.aliPay(mContext, rechargeinfo,Long.valueOf(total_pay), mHandler);
				} catch (Exception e) {
					e.printStackTrace();
					T.showToast(mContext, "支付传递参数错误！");
				}
			} else if (payWay.equalsIgnoreCase("WEIXIN")) {
				// Unlike the Alipay path, the dialog closes right after the task starts, without
				// waiting for any result.
				new WXPayTask(mContext, pay_type, recharge_code, total_pay).execute();
				dismiss();
			} else {
				T.showToast(mContext, "不支持此支付方式了！");
			}
		} else {
			T.showToast(mContext, "支付出错了哟！");
		}
	}

	/**
	 * Shows each channel's interface_name in a grid cell; cells are inflated from mContext, which
	 * only the longer constructors set.
	 */
	protected class VipPayWayAdapter extends BaseAdapter {

		private List<Map<String, String>> mLists = null;

		public VipPayWayAdapter(List<Map<String, String>> mLists) {
			this.mLists = mLists;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled cell is reused only if it holds a tag under this position's key;
			// otherwise a new cell and holder are made.
			if (convertview != null && convertview.getTag(R.id.dialog_title + position) != null) {
				holder = (ViewHolder) convertview.getTag(R.id.dialog_title + position);
			} else {
				convertview = LayoutInflater.from(mContext).inflate(R.layout.item_select_viptime_layout, null);
				holder = new ViewHolder(convertview);
				convertview.setTag(Integer.valueOf(R.id.dialog_title + position));
			}
			holder.tv_show_viptime.setText(mLists.get(position).get("interface_name"));
			return convertview;
		}

		@Override
		public int getCount() {
			return mLists == null ? 0 : mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists == null ? null : mLists.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		protected class ViewHolder {
			private TextView tv_show_viptime;

			public ViewHolder(View view) {
				tv_show_viptime = (TextView) view.findViewById(R.id.tv_show_viptime);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// initEvent attaches this listener only to the close button, which takes the first case.
		switch (v.getId()) {
			case R.id.common_alert_dialog_button1 :
				dismiss();
				break;
			default :
				T.showTips(mContext, R.drawable.tips_error,mContext.getString(R.string.error_net_found_respone_ids));
				break;
		}
	}
}
