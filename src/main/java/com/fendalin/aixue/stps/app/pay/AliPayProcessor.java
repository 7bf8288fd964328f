/*
 * Copies the caller's order map, adds total_fee, serialises the map to JSON and passes it to
 * PayService.aliPay on a new thread. The result string is mapped to a code by reading its
 * resultStatus={...} part.
 */
package com.fendalin.aixue.stps.app.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.system.L;

import java.util.HashMap;

import paystub.PayService;

/**
 * 支付宝支付: hands the order to the Alipay service on a worker thread and reports the result to
 * the caller's handler. msg.obj is the raw result string (see entity.AlipayResult); msg.what is
 * RQF_PAY_SUCCESS (1) for a paid order, RQF_PAY_CONFIRMING (2) while the payment is still being
 * confirmed, and RQF_PAY_FAILURE (0) for anything else, e.g. an order the user did not pay.
 */
public class AliPayProcessor {

	public static final int RQF_PAY_FAILURE = 0;
	public static final int RQF_PAY_SUCCESS = 1;
	public static final int RQF_PAY_CONFIRMING = 2;

	/**
	 * @param rechargeinfo 订单信息（pay_type, recharge_code, pay_price, version, pay_time, pay_deviceid, uguid）
	 * @param totalFee 金额（元）
	 * @param handler 接收支付结果
	 */
	public static void aliPay(Context context, HashMap<String, String> rechargeinfo, long totalFee,
			final Handler handler) {
		// The map is copied so that adding total_fee does not change the caller's map.
		HashMap<String, String> order = new HashMap<String, String>(rechargeinfo);
		// Example: 30 gives total_fee "30"; since totalFee is a long, the amount is always a whole
		// number.
		order.put("total_fee", String.valueOf(totalFee));
		final String orderInfo = JSON.toJSONString(order);
		L.d(AliPayProcessor.class, "支付宝订单：" + orderInfo);

		// The pay call blocks until the service answers, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = PayService.aliPay(orderInfo);
				Message msg = handler.obtainMessage();
				// The message is delivered on the handler's own thread, so the caller's callback
				// runs there, not on this worker.
				msg.what = getResultCode(result);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 9000 = paid, 8000 = being confirmed, anything else = not paid.
	 */
	private static int getResultCode(String result) {
		String status = getResultStatus(result);
		if ("9000".equals(status)) {
			return RQF_PAY_SUCCESS;
		} else if ("8000".equals(status)) {
			return RQF_PAY_CONFIRMING;
		}
		return RQF_PAY_FAILURE;
	}

	/**
	 * The text inside resultStatus={...}, or null.
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Example: a result containing resultStatus={9000};memo={} gives 9000, which getResultCode
		// turns into RQF_PAY_SUCCESS. A result without the prefix or the closing brace gives null,
		// and so RQF_PAY_FAILURE.
		String prefix = "resultStatus={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = result.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return result.substring(start, end);
	}
}
