/*
 * Full-screen callback for the main interstitial. It keeps InterstitialAdManager's static flags in
 * step with what is on screen and reports each event to metrics. After a dismissal or a failed
 * show, it requests a replacement ad using the activity held by the load callback.
 */
package com.galvabex.turbovpnproxy;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

/**
 * The main interstitial on screen: a show is counted against the maximum (shownCount against
 * maxShowCount); once it is gone the state resets and a new ad loads.
 */
public class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialAdManager.LoadCallback loadCallback;

    public InterstitialContentCallback(InterstitialAdManager.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // These flags are set only when the SDK confirms the ad was shown, so shownCount counts
        // ads actually displayed, not show attempts.
        InterstitialAdManager.isShowing = true;
        InterstitialAdManager.firstShowDone = true;
        InterstitialAdManager.shownCount++;
        YandexMetrica.reportEvent("GInter onAdShowed");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The old ad is dropped and isShowing cleared before loadAd runs, so the static slot never
        // holds a dismissed ad while the next one loads.
        reset();
        YandexMetrica.reportEvent("GInter onAdDismissed");
        InterstitialAdManager.loadAd(loadCallback.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        reset();
        YandexMetrica.reportEvent("GInter onAdFailedToShow_" + adError.getCode());
        InterstitialAdManager.loadAd(loadCallback.activity);
    }

    public void reset() {
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.isShowing = false;
        VMAppOpenAds.isShowingAd = false;
    }
}
