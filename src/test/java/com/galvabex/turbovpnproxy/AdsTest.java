/*
 * Robolectric tests of the ad flow: interstitial pacing and its fallback, app-open ads on
 * returning to the foreground, native ad slots, and malformed ad ids over the whole start. Each
 * test starts Host and sets up a BaseActivity, then sets AdConfig ids before it triggers loads. Ad
 * state lives in static fields of the managers, which the tests read and sometimes set directly.
 * Every ad call is followed by settle before its effects are asserted.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvDisconectedReportActivity;
import com.galvabex.turbovpnproxy.Activity.GbvServerActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    ActivityController<BaseActivity> screen;
    BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = screen.get();
    }

    /**
     * Waits with a condition that never holds, so loads and dismissals posted by the ad calls get
     * time to run before the next assertion.
     */
    static void settle() {
        Host.waitFor(() -> false, 100);
    }

    @Test
    public void interstitialShowsAtOnceFirstThenByCountUntilTheMaximum() {
        AdConfig.interstitialId = "ca-app-pub-1/3";
        InterstitialAdManager.loadAd(activity);
        settle();
        assertNotNull(InterstitialAdManager.interstitialAd);

        // The first request shows the ad at once. After settle the ad has been dismissed,
        // isShowing is reset and a replacement is loaded, as the three assertions check.
        InterstitialAdManager.show(activity, "first");
        settle();
        assertEquals("shown at once", 1, InterstitialAdManager.shownCount);
        assertFalse("dismissed and reset", InterstitialAdManager.isShowing);
        assertNotNull("a new ad loaded", InterstitialAdManager.interstitialAd);

        // Requests a and b fall inside the gap and are only counted. Request c is the third since
        // the last show, so it displays and shownCount reaches 2, and clickCount is back to 0
        // after that show.
        InterstitialAdManager.show(activity, "a");
        InterstitialAdManager.show(activity, "b");
        settle();
        assertEquals(1, InterstitialAdManager.shownCount);
        InterstitialAdManager.show(activity, "c");
        settle();
        assertEquals("third request passes the gap of 2", 2, InterstitialAdManager.shownCount);
        assertEquals(0, InterstitialAdManager.clickCount);

        // The blocks are set by hand. A showing ad refuses d even with clickCount at 9. A
        // maxShowCount of 2, equal to shownCount, refuses e and also keeps loadAd from fetching.
        InterstitialAdManager.isShowing = true;
        InterstitialAdManager.clickCount = 9;
        assertFalse("none while one shows", InterstitialAdManager.shouldShow("d"));
        InterstitialAdManager.isShowing = false;
        InterstitialAdManager.maxShowCount = 2;
        assertFalse("maximum reached", InterstitialAdManager.shouldShow("e"));
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.loadAd(activity);
        settle();
        assertNull("no load past the maximum", InterstitialAdManager.interstitialAd);
    }

    @Test
    public void failedInterstitialLoadHandsOverToTheExtraId() {
        // The primary id is malformed, so its failed load sets loadFailed and moves loading to
        // InterstitialAdManager2 with the extra id.
        AdConfig.interstitialId = "bad";
        AdConfig.interstitialExtraId = "ca-app-pub-1/4";
        InterstitialAdManager.loadAd(activity);
        settle();
        assertTrue(InterstitialAdManager.loadFailed);
        assertNotNull(InterstitialAdManager2.interstitialAd);

        // With the primary failed, show uses the second manager. VMAppOpenAds.isShowingAd is true
        // at once, before settle, and false again once that ad is dismissed and consumed.
        InterstitialAdManager.show(activity, "fallback");
        assertTrue(VMAppOpenAds.isShowingAd);
        settle();
        assertNull(InterstitialAdManager2.interstitialAd);
        assertFalse(VMAppOpenAds.isShowingAd);
        // Calling showAd with nothing loaded still leaves a loaded ad after settle.
        InterstitialAdManager2.showAd(activity);
        settle();
        assertNotNull("reloaded after the show", InterstitialAdManager2.interstitialAd);
    }

    @Test
    public void appOpenAdShowsEachTimeTheAppReturnsToTheForeground() {
        AdConfig.appOpenAdsId = "ca-app-pub-1/1";
        VMAppOpenAds appOpenAds = ((GbvMyApplication) Host.app()).appOpenAds;
        screen.pause().stop();
        screen.restart().resume();
        settle();
        // With none loaded, coming back only loads one.
        assertNotNull(VMAppOpenAds.appOpenAd);
        assertFalse(VMAppOpenAds.isShowingAd);
        // Keeping a reference to the first ad lets assertNotSame prove that the second return used
        // it and loaded a replacement, and loadTime above 0 shows that the load time was recorded.
        com.google.android.gms.ads.appopen.AppOpenAd loaded = VMAppOpenAds.appOpenAd;
        screen.pause().stop();
        screen.restart();
        settle();
        org.junit.Assert.assertNotSame(loaded, VMAppOpenAds.appOpenAd);
        assertFalse(VMAppOpenAds.isShowingAd);
        assertNotNull("shown, dismissed and reloaded", VMAppOpenAds.appOpenAd);
        assertTrue(appOpenAds.loadTime > 0);
    }

    @Test
    public void nativeAdsFillTheirFrameOrHideTheSlot() throws Exception {
        AdConfig.nativeBannerId = "ca-app-pub-1/9";
        // A server is added to serverList before the dashboard is built, and selectedServer is set
        // before the report screen is built.
        GbvSplashActivity.serverList.add(Host.server("Canada"));
        GbvDashbordActivity dashboard = Robolectric.buildActivity(GbvDashbordActivity.class).setup().get();
        GbvDashbordActivity.selectedServer = Host.server("Canada");
        GbvDisconectedReportActivity report = Robolectric.buildActivity(GbvDisconectedReportActivity.class,
                new Intent(Host.app(), GbvDisconectedReportActivity.class)).setup().get();
        settle();
        // Each screen must have exactly one child in R.id.frame, whose text names the banner id,
        // and must leave add_lay visible.
        for (android.app.Activity screen : new android.app.Activity[]{dashboard, report}) {
            FrameLayout frame = screen.findViewById(R.id.frame);
            assertEquals(1, frame.getChildCount());
            assertEquals("Ad ca-app-pub-1/9", ((TextView) frame.getChildAt(0)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.add_lay).getVisibility());
        }

        // With a malformed banner id the server screen's load fails, and its add_lay must end up
        // hidden.
        AdConfig.nativeBannerId = "broken id";
        GbvServerActivity servers = Robolectric.buildActivity(GbvServerActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, servers.findViewById(R.id.add_lay).getVisibility());
    }

    @Test
    public void malformedAdIdsTakeEveryFailureBranchAndTheAppStillWorks() throws Exception {
        // Every value in the backend's ad config for the package that starts with ca-app-pub-
        // becomes not-an-id- followed by its index, so each of those ad loads fails.
        JSONArray config = Host.backend.adConfigs.getJSONArray("com.galvabex.turbovpnproxy");
        for (int i = 0; i < config.length(); i++) {
            if (config.getJSONObject(i).getString("value").startsWith("ca-app-pub-")) {
                config.getJSONObject(i).put("value", "not-an-id-" + i);
            }
        }
        // The whole start from launch runs until the dashboard opens, within 15000. The flags show
        // that each fallback was taken, while the dashboard still names one of the three servers.
        ActivityController<GbvDashbordActivity> dashboard = Host.launchUntil(GbvDashbordActivity.class, 15000);
        settle();
        assertTrue(InterstitialAdManager.loadFailed);
        assertTrue(InterstitialAdManager2.loadFailed);
        assertTrue(GbvSplashActivity.adLoadFailed);
        assertEquals(View.GONE, dashboard.get().findViewById(R.id.add_lay).getVisibility());
        assertTrue(dashboard.get().selectedServerText.getText().toString().matches("Canada|Germany|Japan"));
    }
}
