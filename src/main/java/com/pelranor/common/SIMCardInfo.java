/*
 * Names the mobile operator of the inserted SIM by looking at the start of its IMSI, read through
 * the TelephonyManager taken from the given context.
 */
package com.pelranor.common;

import android.content.Context;
import android.telephony.TelephonyManager;

// SIM卡信息
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 由IMSI号的前5位判断运营商
	public String getProvidersName() {
		String IMSI = telephonyManager.getSubscriberId();
		// getSubscriberId can return null, for example with no SIM, and that case gives an empty
		// name instead of an exception.
		if (IMSI == null) {
			return "";
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
			return "中国移动";
		} else if (IMSI.startsWith("46001")) {
			return "中国联通";
		} else if (IMSI.startsWith("46003")) {
			return "中国电信";
		}
		// Any other prefix, such as "310260123456789", also gives an empty string.
		return "";
	}
}
