/*
 * Click handler for a rating dialog's share button: it records an analytics event, plays a quick
 * animation on the tapped view, closes the dialog and then starts app sharing.
 */
package com.galvabex.turbovpnproxy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yandex.metrica.YandexMetrica;

public class RateDialogClickListener2 implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;

    public RateDialogClickListener2(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        YandexMetrica.reportEvent("RateDialog click_share");


        // A 10 ms fade-in with no repeat gives the tapped view brief visual feedback before the
        // dialog is dismissed.
        YoYo.with(Techniques.FadeIn)
                .duration(10)
                .repeat(0)
                .playOn(view);
        dialog.dismiss();

        // Runs after dismiss, so the share step begins with the dialog already closed.
        AppShareUtil.shareApp(context);
    }
}
