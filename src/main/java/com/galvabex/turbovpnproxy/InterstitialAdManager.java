/*
 * Manages one shared interstitial ad through static state. loadAd requests an ad; LoadCallback
 * either stores it or records the failure and hands a single retry to InterstitialAdManager2. show
 * decides whether to display the stored ad. While firstShowDone is false, show displays any loaded
 * ad at once; otherwise it counts clicks and asks shouldShow, which with the default threshold
 * passes every third request. With no ad stored, display falls to InterstitialAdManager2.showAd,
 * and a new load starts only when the network is up and the last load failed. Usage counts are
 * reported as YandexMetrica events.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

public class InterstitialAdManager {
    /**
     * When shownCount equals this, loadAd returns early and shouldShow always answers false.
     */
    public static int maxShowCount = 4;
    public static InterstitialAd interstitialAd;
    public static String tag = "com.galvabex.turbovpnproxy.fy";
    /**
     * Set true by onAdFailedToLoad and false by onAdLoaded; show reads it to decide whether to
     * reload.
     */
    public static boolean loadFailed = false;
    /**
     * While true, shouldShow answers false whatever the click count.
     */
    public static boolean isShowing = false;
    public static int clickCount = 0;
    /**
     * show bumps clickCount before asking, so with 2 the third request passes and the count returns
     * to 0.
     */
    public static int showThreshold = 2;
    public static boolean firstShowDone = false;
    /**
     * Lets only the first load failure hand off to InterstitialAdManager2.loadAd; this class never
     * clears it.
     */
    public static boolean retryScheduled = false;
    public static int timeoutMs = 30000;
    public static int shownCount;
    public static int retryCount;
    public static boolean isLoading;
    public static int loadDelayMillis;

    public static class LoadCallback extends InterstitialAdLoadCallback {
        public final Activity activity;

        public LoadCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            InterstitialAdManager.loadFailed = false;
            Log.d(InterstitialAdManager.tag, "loaded");
            YandexMetrica.reportEvent("GInter AdLoaded");
            // A newly loaded ad replaces any earlier one, and its full-screen callback receives
            // this LoadCallback together with its activity.
            InterstitialAdManager.interstitialAd = interstitialAd;
            interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d(InterstitialAdManager.tag, "onAdFailedToLoad:::" + loadAdError.getMessage());
            YandexMetrica.reportEvent("GInter onAdFailed_" + loadAdError.getCode());
            // With the ad cleared, show falls back to InterstitialAdManager2 until a later load
            // succeeds.
            InterstitialAdManager.interstitialAd = null;
            InterstitialAdManager.loadFailed = true;
            if (InterstitialAdManager.retryScheduled) {
                return;
            }
            InterstitialAdManager.retryScheduled = true;
            InterstitialAdManager2.loadAd(this.activity);
        }
    }

    /**
     * Resets clickCount and reports the request only when it answers true.
     */
    public static boolean shouldShow(String placement) {
        if (!isShowing && clickCount > showThreshold && shownCount != maxShowCount) {
            clickCount = 0;
            YandexMetrica.reportEvent("GInter req_total");
            YandexMetrica.reportEvent("GInter req__" + placement);
            Log.e(tag, "...............true..........:");
            return true;
        }
        Log.e(tag, "...............false..........:");
        return false;
    }

    public static void loadAd(final Activity activity) {
        // Set before the cap check, so it is true even when no request is sent.
        AdConfig.interstitialInitStarted = true;
        if (shownCount == maxShowCount) {
            Log.d(tag, "return init");
            YandexMetrica.reportEvent("GInter return init");
            return;
        }
        Log.d(tag, "init");
        YandexMetrica.reportEvent("GInter init");
        Bundle bundle = new Bundle();
        // The rating limit goes to the AdMob adapter as a network extras bundle attached to the
        // request.
        bundle.putString("max_ad_content_rating", AdConfig.maxAdContentRating);
        InterstitialAd.load(activity, AdConfig.interstitialId, new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build(), new LoadCallback(activity));
    }

    public static void show(Activity activity, String placement) {
        Log.d(tag, "req" + placement);
        if (!firstShowDone) {
            Log.d(tag, "adclick_firsttime");
            YandexMetrica.reportEvent("GInter req_total");
            YandexMetrica.reportEvent("GInter req__" + placement);
            InterstitialAd loadedAd = interstitialAd;
            if (loadedAd != null) {
                loadedAd.show(activity);
                VMAppOpenAds.isShowingAd = true;
                YandexMetrica.reportEvent("GInter show_total");
                YandexMetrica.reportEvent("GInter show__" + placement);
                return;
            }
            YandexMetrica.reportEvent("GInter firsttime_else");
            Log.e(tag, "googleinter_show:::00::: ");
            InterstitialAdManager2.showAd(activity);
            // Reloads only when online and the previous load failed; otherwise returns without
            // starting a load.
            if (!isNetworkAvailable(activity) || !loadFailed) {
                return;
            }
        } else {
            // The click counts even when shouldShow rejects it afterwards.
            clickCount++;
            Log.d(tag, "adclick_---" + clickCount);
            if (interstitialAd != null) {
                if (!shouldShow(placement)) {
                    return;
                }
                interstitialAd.show(activity);
                VMAppOpenAds.isShowingAd = true;
                YandexMetrica.reportEvent("GInter show_total");
                YandexMetrica.reportEvent("GInter show__" + placement);
                return;
            }
            YandexMetrica.reportEvent("GInter Secondtime_else");
            // shouldShow also runs when no ad is stored, so an accepted request resets clickCount
            // even though InterstitialAdManager2 does the display.
            if (shouldShow(placement)) {
                Log.e(tag, "googleinter_show:::111::: ");
                InterstitialAdManager2.showAd(activity);
            }
            if (!isNetworkAvailable(activity) || !loadFailed) {
                return;
            }
        }
        // Reached from either branch only after the network and failure checks have passed.
        loadAd(activity);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // still connecting counts as unavailable.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }
}
