/*
 * Handles a loaded native ad. It inflates the gbv_native_ad layout as a TextView showing the ad's
 * headline, swaps it into the frame, and makes add_lay visible.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.yandex.metrica.YandexMetrica;

/**
 * Fills a screen's native-ad frame with the loaded ad and shows the slot.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final Activity activity;
    public final FrameLayout frame;

    public NativeAdLoadedListener(Activity activity, FrameLayout frame) {
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after the screen began finishing is destroyed and nothing is shown.
        if (activity.isFinishing()) {
            nativeAd.destroy();
            return;
        }
        YandexMetrica.reportEvent(activity.getClass().getSimpleName() + " native_AdLoad");
        // Inflated with attachToRoot false so it takes the frame's layout params, then added after
        // the old content is removed. The cast requires the layout's root to be a TextView.
        TextView adView = (TextView) activity.getLayoutInflater().inflate(R.layout.gbv_native_ad, frame, false);
        adView.setText(nativeAd.getHeadline());
        frame.removeAllViews();
        frame.addView(adView);
        activity.findViewById(R.id.add_lay).setVisibility(View.VISIBLE);
    }
}
