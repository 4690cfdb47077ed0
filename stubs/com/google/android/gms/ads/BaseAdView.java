/* Stand-in for Google's ads SDK (play-services-ads), which no registry serves: loads answer on the main looper,
 * a well-formed ad unit id ("ca-app-pub-<digits>/<digits>") gets a plain placeholder ad, any other fails. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A missing ad size here reaches the listener as a failed load and the request is ignored, whereas
 * Google's ads SDK throws IllegalStateException when loadAd runs before the size and ad unit id
 * are set.
 */
public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.load(adSize != null ? adUnitId : null, () -> {
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad " + adSize);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.rgb(255, 245, 157));
            placeholder.setTextColor(Color.rgb(33, 33, 33));
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
