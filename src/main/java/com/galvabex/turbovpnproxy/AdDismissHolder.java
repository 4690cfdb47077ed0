package com.galvabex.turbovpnproxy;

import android.app.Dialog;

import com.galvabex.turbovpnproxy.Activity.FirstAct;

/**
 * What AppOpenAdCallback needs: FirstAct's loading dialog and the load callback of its ad.
 */
public class AdDismissHolder {
    public final Dialog dialog;
    public final FirstAct.LoadCallback owner;

    public AdDismissHolder(Dialog dialog, FirstAct.LoadCallback owner) {
        this.dialog = dialog;
        this.owner = owner;
    }
}
