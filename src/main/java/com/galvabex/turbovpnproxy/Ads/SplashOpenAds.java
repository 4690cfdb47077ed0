/*
 * Runs the app open ad for the splash screen: it shows a cached ad when one is fresh, and
 * otherwise sends the caller to its fallback and starts a load. The constructor registers the
 * object for every activity's lifecycle callbacks and as an observer of the process lifecycle
 * registry, so onMoveToForeground fires when the app comes to the foreground. All ad state is
 * static and shared with GbvSplashActivity's static flags: adLoadFailed stops later automatic
 * shows, and isSplashDone, which is true while an activity is paused, blocks the navigation that
 * follows a failed show. When the ad is dismissed or fails to show, the splash activity is
 * replaced by FirstAct.
 */
package com.galvabex.turbovpnproxy.Ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.AdsConfigLoader;
import com.galvabex.turbovpnproxy.Activity.FirstAct;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.galvabex.turbovpnproxy.ProcessLifecycleOwner;
import com.galvabex.turbovpnproxy.ShowCallbackAdapter;
import com.galvabex.turbovpnproxy.SplashAdLoadCallback;
import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

public class SplashOpenAds implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * The constructor, every activity creation and every foreground event reassign this, so it
     * always refers to the most recent object.
     */
    public static SplashOpenAds instance;
    /**
     * Set true only once ad content is on screen and set back to false only when showing fails;
     * while it is true, showAdIfAvailable returns at once.
     */
    public static boolean isShowingAd = false;
    public static AppOpenAd appOpenAd = null;
    /**
     * Set true when a request is sent, so a second call to showAdIfAvailable during a load does
     * not send a duplicate request.
     */
    public static boolean isLoadingAd = false;
    /**
     * Epoch milliseconds of the loaded ad, compared by isAdAvailable; at 0 the difference from the
     * current time is far above four hours, so no ad counts as fresh.
     */
    public static long adLoadTime = 0;
    public static Activity currentActivity;
    /**
     * Static, though the constructor assigns it through this; it is the context passed to
     * AppOpenAd.load, so the constructor must run before any load.
     */
    public static GbvMyApplication application;
    /**
     * onActivityPaused cancels delayedRunnable on this handler, but only when both are non-null.
     */
    public Handler handler = null;
    public Runnable delayedRunnable; // Reference to the delayed task

    public interface ShowFallback {
        void onFallback();
    }

    /**
     * Lifecycle registration happens here, so creating a second instance registers a second set of
     * callbacks and observers.
     */
    public SplashOpenAds(GbvMyApplication application) {
        instance = this;
        Log.e("SplashOpenAdManager----", "call splashscreen app open");

        YandexMetrica.reportEvent("SplashOpenAds call");
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.sInstance.mRegistry.addObserver(SplashOpenAds.this);
    }

    public static boolean isAdAvailable() {
        // 4 * 3600000 is 14,400,000 ms, which is four hours; an ad loaded three hours ago
        // (10,800,000 ms) counts as fresh, one loaded five hours ago does not.
        boolean dateDifference = (new Date().getTime() - adLoadTime) < (4 * 3600000);
        return appOpenAd != null && dateDifference;
    }

    /**
     * Takes one of two exits: with no fresh ad it calls the fallback and may start a load, and
     * with a fresh ad it attaches callbacks and shows the ad on activity.
     */
    public static void showAdIfAvailable(Activity activity, ShowFallback showFallback) {

        Log.e("SplashOpenAdManager----", "............showAdIfAvailable2........: " + isShowingAd);

        if (isShowingAd) {
            Log.e("SplashOpenAdManager----", "The app open ad is already showing.");
            return;
        }
        if (!isAdAvailable()) {
            Log.e("SplashOpenAdManager----", "............isShowingAd........: " + isShowingAd);
            Log.e("SplashOpenAdManager----", "The app open ad is not ready yet.");
            // The fallback runs before any load starts, so the caller continues without waiting
            // for the network.
            showFallback.onFallback();

            // A new request is made only when none is in flight; the result goes to
            // SplashAdLoadCallback rather than to this method.
            if (!isLoadingAd && !isAdAvailable()) {
                isLoadingAd = true;
                Log.e("SplashOpenAdManager----", "SPLASH_APPOPENADS.::" + AdConfig.appOpenAdsId);

                YandexMetrica.reportEvent("SplashOpenAds AdRequest");
                Bundle extras = new Bundle();
                // The content rating from AdConfig reaches AdMob as a network extra on this
                // request.
                extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);

                AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                AppOpenAd.load(
                        application, AdConfig.appOpenAdsId, request,
                        1, new SplashAdLoadCallback());


            }
            return;
        }

        Log.d("SplashOpenAdManager----", "Will show ad.");


        // The callback is attached before show() so that the shown, dismissed and failed events
        // all reach it.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        Log.e("SplashOpenAdManager----", "onAdDismissed.");

                        YandexMetrica.reportEvent("SplashOpenAds onAdDismissed");

                        // Clearing the ad makes isAdAvailable false, so the next call falls back
                        // and loads again instead of showing the used ad.
                        appOpenAd = null;
                        Handler handler = new Handler();
                        // Define a Runnable to execute after the delay
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Now, you can proceed to the next activity
                                GbvSplashActivity.adLoadFailed = true;
                                // Setting adLoadFailed also stops onMoveToForeground from showing
                                // another ad once the splash has handed off to FirstAct.
                                GbvSplashActivity.instance.startActivity(new Intent(GbvSplashActivity.instance, FirstAct.class));
                                GbvSplashActivity.instance.finish();
                            }
                        };

// Post the Runnable with a delay of 50 milliseconds
                        handler.postDelayed(runnable, 50);


                        Log.e("SplashOpenAdManager----", "............onShowAdComplete........: ");

                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("SplashOpenAdManager----", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                        YandexMetrica.reportEvent("SplashOpenAds onAdFailedToShow_" + adError.getCode());
                        appOpenAd = null;
                        isShowingAd = false;

                        // Navigation happens only if no activity is paused and adLoadFailed is
                        // still false; the flag is set before navigating, so a repeat failure
                        // cannot start FirstAct twice.
                        if (!GbvSplashActivity.isSplashDone) {
                            if (!GbvSplashActivity.adLoadFailed) {
                                GbvSplashActivity.adLoadFailed = true;
                                GbvSplashActivity.instance.startActivity(new Intent(GbvSplashActivity.instance, FirstAct.class));
                                GbvSplashActivity.instance.finish();
                            }
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        Log.e("SplashOpenAdManager----", "onAdShowedFullScreenContent.");
                        YandexMetrica.reportEvent("SplashOpenAds onAdShowed");
                        isShowingAd = true;
                    }
                });
        Log.e("SplashOpenAdManager----", ".......show....: ");

        YandexMetrica.reportEvent("SplashOpenAds show");
        appOpenAd.show(activity);


    }

    // -------------------------------------------------------------------------------------------
    //                                      Lifecycle Callbacks
    // -------------------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        instance = this;

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {

        Log.e(AdsConfigLoader.logTag, "onActivityPaused: " + delayedRunnable);

        YandexMetrica.reportEvent("SplashOpenAds onActivityPaused");

        // Any activity in the app pausing sets this, and onActivityResumed clears it, so it is
        // true only between a pause and the next resume.
        GbvSplashActivity.isSplashDone = true;

        Log.e(AdsConfigLoader.logTag, "onActivityPausedmHandler:::: " + handler);
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Tracks the last started or resumed activity; onActivityDestroyed clears it for any
        // destroyed activity, not just the current one.
        currentActivity = activity;
        GbvSplashActivity.isSplashDone = false;

        YandexMetrica.reportEvent("SplashOpenAds onResumed");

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

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        instance = this;

        // Once the splash has moved on or a show has failed, returning to the foreground no longer
        // shows the splash ad.
        if (!GbvSplashActivity.adLoadFailed) {
            showAdIfAvailableNow();
        }

    }
    /**
     * Always shows over GbvSplashActivity.instance and uses a ShowCallbackAdapter built on this
     * object as the fallback.
     */
    public final void showAdIfAvailableNow() {
        showAdIfAvailable(
                GbvSplashActivity.instance,
                new ShowCallbackAdapter(this)
        );
    }


}
