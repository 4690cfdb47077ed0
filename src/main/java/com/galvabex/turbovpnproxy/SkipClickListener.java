package com.galvabex.turbovpnproxy;

import android.content.Intent;
import android.view.View;

import com.galvabex.turbovpnproxy.Activity.FirstAct;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Skip of the offline dialog: goes on to FirstAct. adLoadFailed keeps the ad callbacks from
 * navigating a second time.
 */
public class SkipClickListener implements View.OnClickListener {
    public final GbvSplashActivity activity;

    public SkipClickListener(GbvSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GbvSplashActivity.adLoadFailed = true;
        activity.dismissOfflineDialog();
        activity.startActivity(new Intent(activity, FirstAct.class));
        activity.finish();
    }
}
