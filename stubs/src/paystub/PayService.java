// Stand-in for the outside payment services (the Alipay and WeChat Pay client SDKs) that the
// project's com.fendalin.aixue.stps.app.pay classes hand an order to. Written from those callers;
// it is not the real service. No money moves: every order answers "unpaid" unless a test's own
// call to setPaid(true) says otherwise.
package paystub;

public final class PayService {

	/** Alipay result status of a paid order. */
	public static final String ALIPAY_STATUS_PAID = "9000";
	/** Alipay result status of an order the user did not pay. */
	public static final String ALIPAY_STATUS_UNPAID = "6001";

	/** WeChat errCode of a paid order. */
	public static final int WX_CODE_PAID = 0;
	/** WeChat errCode of an order the user did not pay. */
	public static final int WX_CODE_UNPAID = -2;

	private static volatile boolean paid = false;

	private PayService() {
	}

	/** For tests only: makes the following orders answer paid (true) or unpaid (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Alipay: blocks like the real call and answers with its result string,
	 * resultStatus={..};memo={..};result={..}.
	 */
	public static String aliPay(String orderInfo) {
		if (paid) {
			return "resultStatus={" + ALIPAY_STATUS_PAID + "};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={" + ALIPAY_STATUS_UNPAID + "};memo={unpaid};result={}";
	}

	/**
	 * WeChat Pay: answers with the errCode of the payment response.
	 */
	public static int wxPay(String orderInfo) {
		// This answers at once and reads no order. With the real WeChat SDK, errCode arrives later
		// in the app's WXPayEntryActivity response.
		return paid ? WX_CODE_PAID : WX_CODE_UNPAID;
	}
}
