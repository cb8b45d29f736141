/* Stand-in for the Youmi offer wall SDK's status callback (the SDK can't be had here). */
package net.youmi.android.appoffers;

import android.content.Context;

public interface CheckStatusNotifier {
	void onCheckStatusConnectionFailed(Context context);

	void onCheckStatusResponse(Context context, boolean isAppInvalid, boolean isInTestMode, boolean isDeviceInvalid);
}
