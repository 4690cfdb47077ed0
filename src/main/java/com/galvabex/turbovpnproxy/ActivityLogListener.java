/*
 * Sends each message to Android's debug log, tagged with the simple class name of the given
 * activity, for example "FirstAct".
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.util.Log;

/**
 * Writes a FileDownloader's log under the activity's name.
 */
public class ActivityLogListener implements Cache {
    public final Activity activity;

    public ActivityLogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void log(String message) {
        Log.d(activity.getClass().getSimpleName(), message);
    }
}
