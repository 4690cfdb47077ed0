/*
 * Responds to a server download for the dashboard screen. Start, progress, total-size and error
 * callbacks only write to the log. On completion it makes the task the selected server, updates
 * the flag and country shown on screen, and starts or restarts the VPN through the activity.
 */
package com.galvabex.turbovpnproxy;

import android.os.Handler;
import android.util.Log;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;

import java.io.File;

public class VpnDownloadListener extends DownloadListener {
    public final GbvDashbordActivity activity;
    public final DownloadTask task;

    public VpnDownloadListener(GbvDashbordActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onError(int downloadId, int errCode, String errMsg) {
        Log.i("vpn1---", "errMsg-" + errMsg);
    }

    @Override
    public void onStart(int downloadId) {
        Log.i("vpn1---", "downloadId-" + downloadId);
    }

    @Override
    public void onProgress(int downloadId, long totalBytes, long downloadedBytes) {
        Log.i("vpn1---", "onProgress-" + downloadedBytes);
    }

    @Override
    public void onTotalBytes(int downloadId, long totalBytes) {
        Log.i("vpn1---", "totalBytes-" + totalBytes);
    }

    @Override
    public void onDownloadComplete(int downloadId, String filePath) {
        Log.i("vpn1---", "filePath-" + filePath);
        File file = new File(filePath);
        // The file's existence is only logged; the steps below run whether or not it is there.
        Log.i("vpn1--", "file--" + file.exists());
        // Stored in a static field, so every user of GbvDashbordActivity.selectedServer sees this
        // task.
        GbvDashbordActivity.selectedServer = task;
        activity.loadServerFlag(task.flag);
        activity.selectedServerText.setText(task.country);

        // Restart the VPN with the new server when already connected
        if (activity.isConnected) {
            activity.stopVpn();
            // startVpn runs 500 ms after stopVpn and is posted to the Looper of the thread running
            // this callback. new Handler() needs that thread to have a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startVpn();
                }
            }, 500);
        } else {
            activity.startVpn();
        }
    }
}
