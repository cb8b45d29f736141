/*
 * Stand-in for China Unicom's VAC billing SDK (billing can't be had here): it takes the order
 * and answers unpaid; only a test's own call to setAnswerPaid makes it answer paid.
 */
package com.unicom.vac;

import android.content.Context;

public class VacBilling {
	private static boolean answerPaid = false;

	// the last order taken: money, coin, consume code, callback URL, key, order id
	public static String[] lastOrder = null;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static boolean pay(Context context, String money, String coin, String consumeCode,
			String callBackUrl, String key, String orderId) {
		lastOrder = new String[] { money, coin, consumeCode, callBackUrl, key, orderId };
		return answerPaid;
	}
}
