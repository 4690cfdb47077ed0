package com.galvabex.turbovpnproxy;

import android.widget.RatingBar;

import com.yandex.metrica.YandexMetrica;

/**
 * Reports the stars given; four or more from the user open the store page.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        YandexMetrica.reportEvent("RateDialog rating_" + (int) rating);
        if (fromUser && rating >= 4) {
            AppShareUtil.rateApp(ratingBar.getContext());
        }
    }
}
