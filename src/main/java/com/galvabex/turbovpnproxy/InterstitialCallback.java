/*
 * Full-screen callback for the secondary interstitial. It reports the show, dismiss and
 * show-failure events to metrics. On dismiss or failure it clears the static ad slot in
 * InterstitialAdManager2 and the shared app-open showing flag.
 */
package com.galvabex.turbovpnproxy;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

/**
 * The extra interstitial on screen: once it is gone it is dropped and marked for reload, which
 * InterstitialAdManager2.showAd does on its next call.
 */
public class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialAdLoadCallback loadCallback;

    public InterstitialCallback(InterstitialAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        YandexMetrica.reportEvent("GInter_ex onAdShowed");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        reset();
        YandexMetrica.reportEvent("GInter_ex onAdDismissed");
    }

    /**
     * A failed show is handled the same way as a dismissal. The error code becomes part of the
     * event name, for example onAdFailedToShow_3.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        reset();
        YandexMetrica.reportEvent("GInter_ex onAdFailedToShow_" + adError.getCode());
    }

    /**
     * Sets loadFailed instead of starting a load here. It also clears VMAppOpenAds.isShowingAd, so
     * that shared flag does not stay set after the interstitial is gone.
     */
    public void reset() {
        InterstitialAdManager2.interstitialAd = null;
        InterstitialAdManager2.loadFailed = true;
        VMAppOpenAds.isShowingAd = false;
    }
}
