/*
 * Handles the load result of the splash app open ad by updating shared SplashOpenAds state. On
 * success it stores the ad and its load time, then shows it at once if the splash screen is still
 * active. On failure it schedules a 3.5-second check. That check moves from the splash screen to
 * FirstAct when nothing else has ended the splash and no dialog is visible.
 */
package com.galvabex.turbovpnproxy;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.galvabex.turbovpnproxy.Activity.FirstAct;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

public class SplashAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        // Called when an app open ad has loaded.
        Log.e("SplashOpenAdManager----", "onAdLoaded.");
        YandexMetrica.reportEvent("SplashOpenAds AdLoad");
        SplashOpenAds.appOpenAd = appOpenAd;
        SplashOpenAds.isLoadingAd = false;
        // Records the load moment in epoch milliseconds alongside the stored ad.
        SplashOpenAds.adLoadTime = (new Date()).getTime();
        // Shows immediately only if the splash has not given up, the skip flag is not exactly
        // "yes", and the splash activity exists and is not done.
        if(!GbvSplashActivity.adLoadFailed && !AdConfig.splashSkipFlag.matches("yes")){
        if(GbvSplashActivity.instance!=null && SplashOpenAds.isAdAvailable() && !GbvSplashActivity.isSplashDone) {
            SplashOpenAds.showAdIfAvailable(GbvSplashActivity.instance, new SplashOpenAds.ShowFallback() {
                @Override
                public void onFallback() {
                    // Nothing to do once the ad has finished.
                }
            });
        }
        }

    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Called when an app open ad has failed to load.
        Log.e("SplashOpenAdManager----", "onAdFailedToLoad: "+loadAdError.getMessage());
        YandexMetrica.reportEvent("SplashOpenAds onAdFailed_"+loadAdError.getCode());
        SplashOpenAds.isLoadingAd = false;
        Log.e("TAG", "onAdFailedToLoad::: "+SplashOpenAds.instance.handler );

        // The Handler and Runnable are kept on the shared SplashOpenAds.instance rather than
        // locally, so the pending task is reachable through that object.
        SplashOpenAds.instance.handler=new Handler();
            // After a delay, move on to FirstAct unless the splash was already left
            SplashOpenAds.instance.delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    // Conditions are checked again when the delay ends, because the splash may
                    // have finished or been skipped during the 3500 ms.
                    if(!GbvSplashActivity.adLoadFailed && !GbvSplashActivity.isSplashDone &&  !AdConfig.splashSkipFlag.matches("yes") && GbvSplashActivity.instance!=null){
                        Log.e("TAG", "onAdFailedToLoad::isnetwork_no: "+GbvSplashActivity.dialogVisible );

                        GbvSplashActivity.adLoadFailed = true;
                        // While a dialog is visible the splash stays open. adLoadFailed is already
                        // true, so neither this runnable nor the success path will navigate later.
                        if(!GbvSplashActivity.dialogVisible) {
                            GbvSplashActivity.adLoadFailed = true;
                            GbvSplashActivity.instance.startActivity(new Intent(GbvSplashActivity.instance, FirstAct.class));
                            GbvSplashActivity.instance.finish();
                        }
                    }
                    }
            };
            SplashOpenAds.instance.handler.postDelayed(SplashOpenAds.instance.delayedRunnable, 3500);

    }
}
