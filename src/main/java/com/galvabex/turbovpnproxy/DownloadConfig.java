/*
 * Turns a Builder's three timeouts into an OkHttpClient, built once in the constructor.
 */
package com.galvabex.turbovpnproxy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP client settings: connect, read and write timeouts in milliseconds.
 */
public class DownloadConfig {
    public final OkHttpClient client;

    public DownloadConfig(Builder builder) {
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static class Builder {
        /**
         * The defaults are 10000 ms, that is 10 seconds each; in OkHttp a value of 0 means no
         * timeout.
         */
        public long connectTimeout = 10000;
        public long readTimeout = 10000;
        public long writeTimeout = 10000;
    }

    /**
     * Adds nothing to Builder.
     */
    public static class HttpClientConfigBuilder extends Builder {
    }
}
