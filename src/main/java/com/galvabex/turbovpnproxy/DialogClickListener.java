package com.galvabex.turbovpnproxy;

import android.view.View;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Taps on the update dialog's body: the update is forced, so they do not close it.
 */
public class DialogClickListener implements View.OnClickListener {
    public final GbvSplashActivity activity;

    public DialogClickListener(GbvSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
