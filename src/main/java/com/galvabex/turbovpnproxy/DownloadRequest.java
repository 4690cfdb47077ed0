/*
 * A snapshot of a builder: the constructor copies url, filePath, retryCount and listener and gives
 * each request a process-wide unique id.
 */
package com.galvabex.turbovpnproxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to download: the URL, where to store it, its retries and its listener.
 */
public class DownloadRequest {
    /**
     * Atomic, so requests built on different threads never share an id. Ids start at 1 and rise by
     * one per request.
     */
    public static final AtomicInteger nextId = new AtomicInteger(1);
    public final int id = nextId.getAndIncrement();
    public final String url;
    public final String filePath;
    public final int retryCount;
    public final DownloadListener listener;
    public final Object tag;

    public DownloadRequest(DownloadRequestBuilder builder, Object tag) {
        url = builder.url;
        filePath = builder.filePath;
        retryCount = builder.retryCount;
        listener = builder.listener;
        this.tag = tag;
    }

    public static class DownloadRequestBuilder {
        public String url;
        public String filePath;
        public int maxConnections = 1;
        public long connectTimeoutMillis;
        public long readTimeoutMillis;
        public Priority priority = Priority.NORMAL;
        /**
         * A value of 0 or less lets FileDownloader use its own maxRetry instead.
         */
        public int retryCount;
        public DownloadListener listener;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Stored in milliseconds, so 30 with SECONDS gives 30000.
         */
        public void setConnectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMillis = unit.toMillis(timeout);
        }

        public void setReadTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(timeout);
        }
    }
}
