package com.galvabex.turbovpnproxy.ExClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Network changes: with the network back while the splash's offline dialog shows, it does what the
 * dialog's OK does: closes the dialog and loads the app data.
 */
public class GbvMyInternetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GbvSplashActivity splash = GbvSplashActivity.instance;
        if (splash != null && splash.offlineDialog != null && splash.offlineDialog.isShowing() && splash.isNetworkConnected()) {
            splash.dismissOfflineDialog();
            splash.loadAppData();
        }
    }
}
