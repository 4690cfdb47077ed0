/*
 * Loads and shows the regular app open ad each time the process comes to the foreground. onStart
 * shows the cached ad if it is fresh and nothing is already showing, and otherwise calls loadAd,
 * so an ad loaded now is only shown on a later return to the foreground. The load callback stores
 * the ad in the static field and stamps this instance's loadTime. The activity lifecycle callbacks
 * keep track of currentActivity, the activity the ad is shown over.
 */
package com.galvabex.turbovpnproxy.Ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.AppOpenFullScreenCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.galvabex.turbovpnproxy.ProcessLifecycleOwner;
import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

/**
 * Handles the regular app open ad slot (AdConfig.appOpenAdsId), separate from the splash slot. The ad
 * and the showing flag are static, but loadTime belongs to the instance.
 */
public class VMAppOpenAds implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static AppOpenAd appOpenAd = null;
    /**
     * Replaced with a new callback on every loadAd call that passes the freshness check.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Set on each activity start and resume and cleared when any activity is destroyed, so it can
     * be null until the next start or resume.
     */
    public Activity currentActivity;
    public GbvMyApplication application;
    public static boolean isShowingAd = false;

    /**
     * Epoch milliseconds of the last successful load; while it is 0, isAdAvailable is false.
     */
    public long loadTime = 0;

    public VMAppOpenAds(GbvMyApplication myApplication) {

        Log.d("appopen----", "callll");

        this.application = myApplication;

        myApplication.registerActivityLifecycleCallbacks(this);

        ProcessLifecycleOwner.sInstance.mRegistry.addObserver(this);

    }

    public boolean isAdAvailable() {
        // Same four-hour window as the splash slot: 14,400,000 ms, so an ad loaded 3 hours ago is
        // fresh and one loaded 5 hours ago is not.
        boolean dateDifference = (new Date().getTime() - loadTime) < (4 * 3600000);
        return appOpenAd != null && dateDifference;
    }

    public void loadAd() {

        YandexMetrica.reportEvent("appOpenAds call");

        // A fresh cached ad means there is no need for a request; a stale or missing ad falls
        // through to a new load.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.

                        YandexMetrica.reportEvent("appOpenAds onAdLoaded");
                        // Written to the static field, so every instance sees this ad, while the
                        // timestamp below goes only to this instance.
                        VMAppOpenAds.appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    // On failure nothing is stored, so appOpenAd keeps its old value and the next
                    // onStart tries loadAd again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.

                        YandexMetrica.reportEvent("appOpenAds onAdFailed_" + loadAdError.getCode());
                    }
                };

        Bundle extras = new Bundle();
        // The content rating from AdConfig reaches AdMob as a network extra on the request.
        extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                .build();
        AppOpenAd.load(
                application, AdConfig.appOpenAdsId, request,
                1,
                loadCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // Show the ad (if available) when the app moves to foreground.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("appopen----", "Will show ad.");
            AppOpenFullScreenCallback fullScreenContentCallback = new AppOpenFullScreenCallback(this);
            // The ad is shown over currentActivity, the last started or resumed activity.
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

        } else {
            Log.d("appopen----", "Can not show ad.");
            // This load only fills the cache; showing waits for a later ON_START.
            loadAd();
        }


        Log.d("appopen----", "onStart");
    }

    // -------------------------------------------------------------------------------------------
    //                                      Lifecycle Callbacks
    // -------------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
