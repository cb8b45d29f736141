/* Stand-in for the Youmi offer wall SDK's points notifier type, which showOffers_forTab takes. */
package net.youmi.android.appoffers;

public interface EarnedPointsNotifier {
}
