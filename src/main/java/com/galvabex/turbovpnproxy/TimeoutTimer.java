package com.galvabex.turbovpnproxy;

import android.content.Intent;
import android.os.SystemClock;

import com.galvabex.turbovpnproxy.Activity.FirstAct;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Posted when the ad config is requested. It checks once a second and, when no config has come
 * within the splash's timeoutMillis, moves on to FirstAct. initSplashAds removes it once the
 * config arrives.
 */
public class TimeoutTimer implements Runnable {
    public final long startedAt = SystemClock.uptimeMillis();

    @Override
    public void run() {
        GbvSplashActivity splash = GbvSplashActivity.instance;
        if (splash == null || GbvSplashActivity.adLoadFailed) {
            return;
        }
        if (SystemClock.uptimeMillis() - startedAt < splash.timeoutMillis) {
            AdsConfigLoader.handler.postDelayed(this, 1000);
            return;
        }
        if (!GbvSplashActivity.dialogVisible) {
            GbvSplashActivity.adLoadFailed = true;
            splash.startActivity(new Intent(splash, FirstAct.class));
            splash.finish();
        }
    }
}
