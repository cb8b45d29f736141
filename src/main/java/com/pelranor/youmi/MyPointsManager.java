/*
 * Turns points earned in the Youmi offer wall into game coins. A single shared instance asks Youmi
 * for the balance, spends all of it, and then asks the native side for the same number of coins.
 */
package com.pelranor.youmi;

import android.content.Context;

import com.pelranor.common.AndroidApi;

import net.youmi.android.appoffers.EarnedPointsNotifier;
import net.youmi.android.appoffers.YoumiPointsManager;

// 有米积分:把玩家赚到的积分换成游戏币
public class MyPointsManager implements EarnedPointsNotifier {
	private static MyPointsManager instance = null;

	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public static synchronized MyPointsManager getInstance() {
		if (instance == null) {
			instance = new MyPointsManager();
		}
		return instance;
	}

	// 查询积分,全部扣除后请求游戏加同样多的游戏币
	public void queryPoints(Context context) {
		int iPoints = YoumiPointsManager.queryPoints(context);
		// The coin request is sent only after the points were actually spent, so points are never
		// turned into coins twice. For example, 30 points lead to ("youmi", 30) and a balance of
		// 0, while a zero balance sends nothing.
		if (iPoints > 0 && YoumiPointsManager.spendPoints(context, iPoints)) {
			AndroidApi.nativeSendAddCoinByAdScoreReq("youmi", iPoints);
		}
	}
}
