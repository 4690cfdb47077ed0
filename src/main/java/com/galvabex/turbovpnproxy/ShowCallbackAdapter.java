package com.galvabex.turbovpnproxy;

import android.util.Log;

import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;

/**
 * Fallback of a foreground splash-ad request with no ad ready: the load it starts decides where
 * the splash goes, so nothing more is done here.
 */
public class ShowCallbackAdapter implements SplashOpenAds.ShowFallback {
    public final SplashOpenAds splashOpenAds;

    public ShowCallbackAdapter(SplashOpenAds splashOpenAds) {
        this.splashOpenAds = splashOpenAds;
    }

    @Override
    public void onFallback() {
        Log.e("SplashOpenAdManager----", "no splash ad ready, loading one");
    }
}
