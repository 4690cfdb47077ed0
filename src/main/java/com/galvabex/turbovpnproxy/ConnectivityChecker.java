package com.galvabex.turbovpnproxy;

import android.content.Context;

/**
 * Asks whether a network is up.
 */
public class ConnectivityChecker {
    public boolean isConnected(Context context) {
        return AdConfig.isOnline(context);
    }
}
