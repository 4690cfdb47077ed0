/*
 * The process-wide Application publishes itself through a static field when it is created, starts
 * lifecycle tracking, and then builds the app-open ad helper with itself as the context.
 */
package com.galvabex.turbovpnproxy.Usebleclass;

import android.app.Application;

import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.galvabex.turbovpnproxy.ProcessLifecycleOwner;

public class GbvMyApplication extends Application {
    public static GbvMyApplication instance;
    public VMAppOpenAds appOpenAds;

    public static GbvMyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, instance is null and getInstance returns null.
        instance = this;
        ProcessLifecycleOwner.init(this);
        appOpenAds = new VMAppOpenAds(this);
    }
}
