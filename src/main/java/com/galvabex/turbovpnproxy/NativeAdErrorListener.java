/*
 * On a failed native-ad load, logs the message under the activity's simple class name, reports the
 * error code to metrics and collapses the add_lay container.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.metrica.YandexMetrica;

/**
 * Hides a screen's native-ad slot when no ad loads.
 */
public class NativeAdErrorListener extends AdListener {
    public final Activity activity;

    public NativeAdErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e(activity.getClass().getSimpleName(), "Google_native_banner failed: " + loadAdError.getMessage());
        YandexMetrica.reportEvent(activity.getClass().getSimpleName() + " native_AdFail_" + loadAdError.getCode());
        // GONE rather than INVISIBLE, so the empty slot takes no layout space.
        activity.findViewById(R.id.add_lay).setVisibility(View.GONE);
    }
}
