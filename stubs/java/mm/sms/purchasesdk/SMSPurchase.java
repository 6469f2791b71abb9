/*
 * Stand-in for the SMS billing SDK: no billing service is here, and no purchase passes by itself.
 * Every order is answered unpaid (ORDER_UNPAID, which getReason explains). Only a test's own call
 * to answerPaid(true) makes it answer paid: ORDER_OK with the order's Paycode and a TradeID.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1002;

	private static SMSPurchase instance;

	private String appId;
	private int trades;
	private boolean paid;

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("TradeID", appId + "-" + (++trades));
		listener.onBillingFinish(ORDER_OK, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "order paid";
		case ORDER_UNPAID:
			return "order not paid: no billing service here";
		default:
			return "unknown code " + code;
		}
	}

	/** For tests only: makes the next orders answer paid (true) or unpaid (false). */
	public void answerPaid(boolean paid) {
		this.paid = paid;
	}
}
