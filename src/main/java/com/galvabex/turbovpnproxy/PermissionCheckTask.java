/*
 * Reports the current grant state of a set of permissions to an activity without prompting the
 * user. run checks each permission for the app's own package through the PackageManager, then
 * passes the results to the activity's onRequestPermissionsResult with the stored request code.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionCheckTask implements Runnable {
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionCheckTask(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] results = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int length = this.permissions.length;
        for (int index = 0; index < length; index++) {
            results[index] = packageManager.checkPermission(this.permissions[index], packageName);
        }
        ((ActivityCompat.OnRequestPermissionsResultCallback) this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, results);
    }
}
