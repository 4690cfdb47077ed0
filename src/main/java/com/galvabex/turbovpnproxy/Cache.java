package com.galvabex.turbovpnproxy;

/**
 * Log output of a FileDownloader.
 */
public interface Cache {
    void log(String message);
}
