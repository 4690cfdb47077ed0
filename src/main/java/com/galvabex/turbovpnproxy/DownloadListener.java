package com.galvabex.turbovpnproxy;

/**
 * Progress and outcome of a download, reported on the main thread.
 */
public abstract class DownloadListener {
    public void onStart(int downloadId) {
    }

    public void onTotalBytes(int downloadId, long totalBytes) {
    }

    public void onProgress(int downloadId, long totalBytes, long downloadedBytes) {
    }

    public abstract void onDownloadComplete(int downloadId, String filePath);

    public abstract void onError(int downloadId, int errorCode, String errMsg);
}
