/*
 * Click handler for the update dialog's button that passes every click to the splash activity's
 * redirectToPlayStore and ignores the clicked view.
 */
package com.galvabex.turbovpnproxy;

import android.view.View;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * The update dialog's button opens the store link.
 */
public class UpdateClickListener implements View.OnClickListener {
    public final GbvSplashActivity activity;

    public UpdateClickListener(GbvSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.redirectToPlayStore();
    }
}
