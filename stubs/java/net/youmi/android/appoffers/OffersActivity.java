/* Stand-in for the Youmi offer wall's own activity: a plain page with the player's points. */
package net.youmi.android.appoffers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OffersActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("积分墙: 暂无任务\n当前积分 " + YoumiPointsManager.queryPoints(this));
		setContentView(view);
	}
}
