/*
 * Reads the phone's own number and names the operator from the SIM's subscriber id, using the
 * telephony service fetched once in the constructor.
 */
package com.xz;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xz.billing.BillingManager;

/**
 * SIM卡信息: 本机号码与运营商
 */
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}

	// 运营商由IMSI前缀得出
	public String getProvidersName() {
		// A null id, or one that none of the three BillingManager checks accepts, falls through to
		// "未知"; the checks run in order, so the first match wins.
		String imsi = telephonyManager.getSubscriberId();
		if (imsi != null) {
			if (BillingManager.isMobile(imsi)) {
				return "中国移动";
			} else if (BillingManager.isUnicom(imsi)) {
				return "中国联通";
			} else if (BillingManager.isTelecom(imsi)) {
				return "中国电信";
			}
		}
		return "未知";
	}
}
