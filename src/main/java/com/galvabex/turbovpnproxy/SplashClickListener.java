package com.galvabex.turbovpnproxy;

import android.view.View;
import android.widget.Toast;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * OK of the offline dialog: with the network back it closes the dialog and loads the app data.
 */
public class SplashClickListener implements View.OnClickListener {
    public final GbvSplashActivity activity;

    public SplashClickListener(GbvSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isNetworkConnected()) {
            activity.dismissOfflineDialog();
            activity.loadAppData();
        } else {
            Toast.makeText(activity, "Please connect Internet !!", Toast.LENGTH_SHORT).show();
        }
    }
}
