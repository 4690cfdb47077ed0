/*
 * Reacts to the three full-screen outcomes of an app open ad. Each outcome closes the holder's
 * dialog and reports an analytics event. Showing sets the shared VMAppOpenAds.isShowingAd flag and
 * dismissal clears it. Both failure and dismissal continue to the dashboard.
 */
package com.galvabex.turbovpnproxy;

import android.util.Log;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

public class AppOpenAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the dialog to close and, through owner.firstAct, the screen that opens the
     * dashboard.
     */
    public final AdDismissHolder adHolder;

    public AppOpenAdCallback(AdDismissHolder adHolder) {
        this.adHolder = adHolder;
    }

    /**
     * Called when fullscreen content failed to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent( AdError adError) {
        adHolder.dialog.dismiss();
        this.adHolder.owner.firstAct.openDashboard();
        YandexMetrica.reportEvent("FirstAct Ads_onAdFailedToShow");

    }

    /**
     * Called when fullscreen content is shown.
     */
    @Override
    public void onAdShowedFullScreenContent() {

        Log.d("TAG", "The ad was shown.");

        VMAppOpenAds.isShowingAd=true;
        adHolder.dialog.dismiss();
        YandexMetrica.reportEvent("FirstAct Ads_onAdShowed");
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        VMAppOpenAds.isShowingAd=false;
        adHolder.dialog.dismiss();
        YandexMetrica.reportEvent("FirstAct Ads_onAdDismissed");

        // The dashboard opens only once the ad closes, not when it is shown.
        this.adHolder.owner.firstAct.openDashboard();

    }
}
