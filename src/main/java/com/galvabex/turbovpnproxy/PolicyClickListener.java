/*
 * Click handler for the dashboard drawer's policy entry; it also reports the click to metrics.
 */
package com.galvabex.turbovpnproxy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.yandex.metrica.YandexMetrica;

/**
 * Drawer "Privacy policy": closes the drawer and opens the policy page.
 */
public class PolicyClickListener implements View.OnClickListener {
    public final GbvDashbordActivity activity;

    public PolicyClickListener(GbvDashbordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        YandexMetrica.reportEvent("GbvDashbordActivity Click_Policy");
        // Opens the URL from gbv_privacy_policy_url with ACTION_VIEW. If no installed app can
        // handle it, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.gbv_privacy_policy_url))));
    }
}
