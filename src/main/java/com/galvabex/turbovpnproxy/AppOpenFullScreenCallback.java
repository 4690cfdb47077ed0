/*
 * Tracks a shown app-open ad through the static state in VMAppOpenAds. It raises isShowingAd when
 * the ad appears. On dismissal or a failed show it clears the stored ad and the flag before asking
 * the owner to load the next ad.
 */
package com.galvabex.turbovpnproxy;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

/**
 * The foreground app-open ad: once it is gone it is dropped and a new one is loaded.
 */
public class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final VMAppOpenAds appOpenAds;

    public AppOpenFullScreenCallback(VMAppOpenAds appOpenAds) {
        this.appOpenAds = appOpenAds;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        VMAppOpenAds.isShowingAd = true;
        YandexMetrica.reportEvent("appOpenAds onAdShowed");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The ad is dropped before loadAd, so the used ad is not kept while its replacement loads.
        VMAppOpenAds.appOpenAd = null;
        VMAppOpenAds.isShowingAd = false;
        YandexMetrica.reportEvent("appOpenAds onAdDismissed");
        appOpenAds.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        VMAppOpenAds.appOpenAd = null;
        VMAppOpenAds.isShowingAd = false;
        // The error code is appended to the event name, giving one event per code.
        YandexMetrica.reportEvent("appOpenAds onAdFailedToShow_" + adError.getCode());
        appOpenAds.loadAd();
    }
}
