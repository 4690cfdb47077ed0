/*
 * Decides on start whether to show an app-open ad before the dashboard. With the flag off or no
 * network it goes straight on. Otherwise it shows a progress dialog that cannot be cancelled and
 * starts an AdMob load. Its LoadCallback either shows the ad or, on failure, closes the dialog and
 * moves on. The dashboardOpened flag makes openDashboard a one-shot, so two paths reaching it
 * start only one dashboard.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.AdDismissHolder;
import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.galvabex.turbovpnproxy.AppOpenAdCallback;
import com.galvabex.turbovpnproxy.BaseActivity;
import com.galvabex.turbovpnproxy.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

/**
 * Between the splash and the dashboard: shows an app-open ad when the config asks for one
 * ("splash_appopen_show" is "yes"), then opens the dashboard.
 */
public class FirstAct extends BaseActivity {
    /**
     * The loading dialog is set only on the ad path, so it stays null when onCreate goes straight
     * to the dashboard.
     */
    public Dialog dialog;
    public boolean dashboardOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        YandexMetrica.reportEvent("FirstAct OnCreate");
        // Both conditions must hold to try an ad. A flag of "no", "" or anything but exactly "yes"
        // skips it, and so does an offline device.
        if (!"yes".equals(AdConfig.splashAppOpenShow) || !AdConfig.isOnline(this)) {
            openDashboard();
            return;
        }
        dialog = new ProgressDialog(this);
        ((ProgressDialog) dialog).setMessage("Loading ad…");
        dialog.setCancelable(false);
        dialog.show();
        Bundle extras = new Bundle();
        // Passes the configured content rating to AdMob as a network extra; an empty config value
        // is sent as is.
        extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);
        AppOpenAd.load(this, AdConfig.appOpenAdsId,
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(),
                1, new LoadCallback(this));
    }

    public void openDashboard() {
        // Guards against a second call, for example a failed load and a dismissal both arriving;
        // without it two dashboards would start.
        if (dashboardOpened) {
            return;
        }
        dashboardOpened = true;
        // Resets the shared static flag that marks an app-open ad as on screen.
        VMAppOpenAds.isShowingAd = false;
        startActivity(new Intent(this, GbvDashbordActivity.class));
        // finish removes this screen from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }

    /**
     * Shows the loaded ad through AppOpenAdCallback, or opens the dashboard when none loads.
     */
    public static class LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        public final FirstAct firstAct;

        public LoadCallback(FirstAct firstAct) {
            this.firstAct = firstAct;
        }

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            // The load may finish after the user has left. Showing on a finishing activity is then
            // skipped, and the dashboard is not opened from here either.
            if (firstAct.isFinishing()) {
                return;
            }
            // The dialog is not dismissed here; it and this callback are handed in an
            // AdDismissHolder to AppOpenAdCallback.
            appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(new AdDismissHolder(firstAct.dialog, this)));
            appOpenAd.show(firstAct);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            YandexMetrica.reportEvent("FirstAct Ads_onAdFailed_" + loadAdError.getCode());
            // dialog is non-null here because the load only starts after the dialog is created.
            firstAct.dialog.dismiss();
            firstAct.openDashboard();
        }
    }
}
