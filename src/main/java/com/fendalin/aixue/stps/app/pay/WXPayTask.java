/*
 * doInBackground builds a JSON order from pay type, recharge code and price and returns the
 * service's code. onPostExecute runs on the main thread and compares that code with WX_CODE_PAID.
 * It then either broadcasts the user-info update action or calls T.showToast with a not-completed
 * message.
 */
package com.fendalin.aixue.stps.app.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;

import java.util.HashMap;
import java.util.Map;

import paystub.PayService;

/**
 * 微信支付: hands the order to the WeChat Pay service in the background. A paid order refreshes
 * the user info (as the Alipay path does); otherwise the user is told the payment did not
 * complete.
 */
public class WXPayTask extends AsyncTask<Void, Void, Integer> {

	private Context mContext;
	private String pay_type;
	private String recharge_code;
	private String total_pay;

	public WXPayTask(Context context, String pay_type, String recharge_code, String total_pay) {
		this.mContext = context;
		this.pay_type = pay_type;
		this.recharge_code = recharge_code;
		this.total_pay = total_pay;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("pay_type", pay_type);
		order.put("recharge_code", recharge_code);
		order.put("pay_price", total_pay);
		String orderInfo = JSON.toJSONString(order);
		L.d(WXPayTask.class, "微信订单：" + orderInfo);
		return PayService.wxPay(orderInfo);
	}

	@Override
	protected void onPostExecute(Integer errCode) {
		// The null check comes first so comparing the Integer with the constant cannot throw on
		// unboxing; null counts as not paid.
		if (errCode != null && errCode == PayService.WX_CODE_PAID) {
			// The action string must match the one the receiving screens register for; the
			// broadcast carries no extras.
			mContext.sendBroadcast(new Intent("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO"));
		} else {
			T.showToast(mContext, "支付未完成！");
		}
	}
}
