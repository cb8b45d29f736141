/*
 * Checks the two ad screens. The UMeng page loads a URL, goes back in its history, opens a dialog
 * and quits. The Youmi wall embeds Youmi's offers activity, and on leaving it turns any earned
 * points into coins through MyPointsManager. Each test starts the game first, asks AndroidApi to
 * open a screen, and runs the started intent with launch().
 */
package com.pelranor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelranor.GameTest;
import com.pelranor.common.AndroidApi;
import com.pelranor.youmi.YoumiActivity;

import net.youmi.android.appoffers.OffersActivity;
import net.youmi.android.appoffers.YoumiPointsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameTest {

	@Test
	public void umengPageLoadsGoesBackShowsRecommendationsAndQuits() throws Exception {
		start(new Intent());
		AndroidApi.OpenUMengView("猜你喜欢", "http://127.0.0.1/ad.html");
		Activity page = launch(nextStarted());
		// Tag 13 marks the container whose first child is the page's WebView.
		ViewGroup adView = page.getWindow().getDecorView().findViewWithTag(13);
		WebView webView = (WebView) adView.getChildAt(0);
		assertEquals("http://127.0.0.1/ad.html", shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).pushEntryToHistory("http://127.0.0.1/ad.html");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1/game.html");
		// With two history entries the WebView can go back, so tapping view 10 must call goBack
		// exactly once.
		tap(page.findViewById(10));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		// View 16 is expected to open a dialog, which the next assert checks is showing.
		page.findViewById(16).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Tapping view 14 must finish the page activity.
		tap(page.findViewById(14));
		assertTrue(page.isFinishing());
	}

	@Test
	public void youmiWallEmbedsOffersAndTurnsPointsIntoCoinsOnBack() throws Exception {
		start(new Intent());
		Application app = RuntimeEnvironment.getApplication();
		// ActivityGroup's embedded start takes the SDK sandbox path, which Robolectric can't run
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// Switching this flag off before the wall starts keeps the embedded start on the path
		// Robolectric can run.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		AndroidApi.OpenYoumiView("免费领金币", "appid1", "secret2");
		YoumiActivity wall = (YoumiActivity) launch(nextStarted());
		// The embedded offers activity is added through queued work, so the looper must run before
		// the views are checked.
		idle();
		TextView title = wall.getWindow().getDecorView().findViewWithTag(11);
		assertEquals("免费领金币", title.getText().toString());
		assertTrue(wall.getLocalActivityManager().getActivity("AD") instanceof OffersActivity);
		// The tag-13 container holds exactly one child, the embedded offers view.
		assertEquals(1, ((ViewGroup) wall.getWindow().getDecorView().findViewWithTag(13)).getChildCount());

		wall.findViewById(10).performClick();
		assertTrue(wall.isFinishing());
		// Leaving with a zero balance must not ask for coins, matching MyPointsManager.queryPoints
		// skipping zero.
		assertFalse(printed().contains("nativeSendAddCoinByAdScoreReq"));

		// With 30 points awarded, leaving the wall a second time must spend all 30 and request 30
		// coins.
		YoumiPointsManager.awardPoints(app, 30);
		AndroidApi.OpenYoumiView("免费领金币", "appid1", "secret2");
		launch(nextStarted()).findViewById(10).performClick();
		assertTrue(printed().contains("nativeSendAddCoinByAdScoreReq youmi 30"));
		assertEquals(0, YoumiPointsManager.queryPoints(app));
	}
}
