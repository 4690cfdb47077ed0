/*
 * Handles a click in the rate dialog by reporting a metrics event, fading in the clicked view,
 * closing the dialog and recording the dismissal both in a static flag and in the default shared
 * preferences.
 */
package com.galvabex.turbovpnproxy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yandex.metrica.YandexMetrica;

public class RateDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public RateDialogClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        YandexMetrica.reportEvent("RateDialog click_naver");
        YoYo.with(Techniques.FadeIn)
                .duration(10)
                .repeat(0)
                .playOn(v);

        dialog.dismiss();
        // This static flag records the dismissal for the rest of the process, while the preference
        // below stores it.
        RateDialogViews.rateDismissed = true;
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        prefsEditor.putBoolean("FiftyFlag", false);
        // commit writes synchronously, so FiftyFlag is already stored as false when onClick
        // returns.
        prefsEditor.commit();
    }
}
