/*
 * Click handler for the rate-now button: it reports the click to metrics, hands the context to
 * AppShareUtil.rateApp, then dismisses the dialog.
 */
package com.galvabex.turbovpnproxy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yandex.metrica.YandexMetrica;

/**
 * "Rate now": opens the app's store page and closes the dialog.
 */
public class RateNowClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public RateNowClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        YandexMetrica.reportEvent("RateDialog click_ratenow");
        AppShareUtil.rateApp(context);
        dialog.dismiss();
    }
}
