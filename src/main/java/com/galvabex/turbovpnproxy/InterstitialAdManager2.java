/*
 * Loads and shows one interstitial ad through static state shared by all callers. loadAd builds a
 * request carrying the configured maximum content rating; when it completes, it either stores the
 * ad and attaches a full-screen callback, or clears the ad and sets loadFailed. showAd displays
 * the stored ad if one exists; otherwise it reloads only when the last load failed and the network
 * is available. Each step reports an event to YandexMetrica.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

public class InterstitialAdManager2 {

    public static String TAG = "com.galvabex.turbovpnproxy.iy";
    public static InterstitialAd interstitialAd;
    /**
     * Starts false and is cleared on every successful load, so showAd never starts a load until
     * some loadAd call has failed.
     */
    public static boolean loadFailed = false;

    public static void loadAd(Activity activity){
        Log.d(TAG, "init");
        YandexMetrica.reportEvent("GInter_ex init");
        Bundle extras = new Bundle();
        // Sent as AdMob adapter network extras so the request asks only for ads within the
        // configured content rating.
        extras.putString("max_ad_content_rating", com.galvabex.turbovpnproxy.AdConfig.maxAdContentRating);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        InterstitialAd.load(activity, com.galvabex.turbovpnproxy.AdConfig.interstitialExtraId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d(TAG, "loaded");
                        YandexMetrica.reportEvent("GInter_ex AdLoaded");
                        loadFailed = false;
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new com.galvabex.turbovpnproxy.InterstitialCallback(this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        YandexMetrica.reportEvent("GInter_ex onAdFailed_"+loadAdError.getCode());
                        Log.d(TAG, loadAdError.getMessage());
                        interstitialAd = null;
                        loadFailed = true;
                    }
                });
    }

    public static void showAd(Activity activity){
        Log.d(TAG, "req");
        YandexMetrica.reportEvent("GInter_ex req");
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            Log.d(TAG, "show");
            YandexMetrica.reportEvent("GInter_ex show");
            // Sets the shared VMAppOpenAds.isShowingAd flag right after show is called on the
            // stored ad.
            VMAppOpenAds.isShowingAd = true;
        } else{
            YandexMetrica.reportEvent("Extra ADS show_else");
            // Reload only after a failed load while the network is available
            if(InterstitialAdManager.isNetworkAvailable(activity) && loadFailed) loadAd(activity);
        }
    }
}
