package com.galvabex.turbovpnproxy;

import android.content.DialogInterface;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Marks the offline dialog as no longer visible once it is dismissed.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final GbvSplashActivity activity;

    public DismissListener(GbvSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GbvSplashActivity.dialogVisible = false;
    }
}
