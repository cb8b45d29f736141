/*
 * Stand-in for the Youmi SDK's points account (the SDK and its server can't be had here):
 * the player's points, kept on the device. They start at nothing; awardPoints is for tests.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.content.SharedPreferences;

public class YoumiPointsManager {

	private static SharedPreferences account(Context context) {
		return context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE);
	}

	public static int queryPoints(Context context) {
		return account(context).getInt("points", 0);
	}

	public static boolean spendPoints(Context context, int points) {
		int have = queryPoints(context);
		if (points <= 0 || points > have) {
			return false;
		}
		return account(context).edit().putInt("points", have - points).commit();
	}

	public static void awardPoints(Context context, int points) {
		account(context).edit().putInt("points", queryPoints(context) + points).commit();
	}
}
