/*
 * Stand-in for the Umeng ad SDK's recommendation view (the SDK and its server can't be had
 * here): addView opens a plain window with the recommendations, of which there are none.
 */
package com.umeng.xp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;

public class ExchangeViewManager {
	private final Context context;

	public ExchangeViewManager(Context context, ExchangeDataService dataService) {
		this.context = context;
	}

	// this stand-in shows no banner
	public void hideBanner() {
	}

	public void addView(int type, ViewGroup parent, Drawable[] icons) {
		TextView view = new TextView(context);
		view.setText("精彩推荐\n暂无推荐");
		Dialog dialog = new Dialog(context, ExchangeConstants.full_screen
				? android.R.style.Theme_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
		dialog.setContentView(view);
		dialog.show();
	}
}
