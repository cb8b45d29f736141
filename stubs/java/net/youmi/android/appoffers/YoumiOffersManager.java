/*
 * Stand-in for the Youmi offer wall SDK (the SDK and its server can't be had here): the
 * status check passes for an app with an id and key, and the wall is a plain OffersActivity.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.content.Intent;

public class YoumiOffersManager {
	private static String appId = "";
	private static String appSecret = "";

	public static void init(Context context, String appId, String appSecret) {
		YoumiOffersManager.appId = appId;
		YoumiOffersManager.appSecret = appSecret;
	}

	public static void checkStatus(Context context, CheckStatusNotifier notifier) {
		notifier.onCheckStatusResponse(context, appId.length() == 0 || appSecret.length() == 0, false, false);
	}

	public static Intent showOffers_forTab(Context context, int tab, EarnedPointsNotifier notifier) {
		return new Intent(context, OffersActivity.class);
	}
}
