package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows the rate dialog unless its screen is already closing.
 */
public class ShowRateDialogTask implements Runnable {
    public final Activity activity;
    public final Dialog dialog;

    public ShowRateDialogTask(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
