package com.galvabex.turbovpnproxy;

/**
 * Hands a FileDownloader a fresh HttpStreamSource per attempt.
 */
public class HttpClientAdapter {
    public final DownloadConfig config;
    public final StreamSource prototype = new HttpStreamSource();

    public HttpClientAdapter(DownloadConfig config) {
        this.config = config;
    }

    public StreamSource newSource() {
        return prototype.newInstance();
    }
}
