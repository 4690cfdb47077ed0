package com.galvabex.turbovpnproxy.ExClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Network changes: with the network back, the splash's offline dialog is closed.
 */
public class GbvMyInternetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GbvSplashActivity splash = GbvSplashActivity.instance;
        if (splash != null && splash.isNetworkConnected()) {
            splash.dismissOfflineDialog();
        }
    }
}
