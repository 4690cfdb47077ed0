/*
 * Supplies a byte stream from an HTTP or HTTPS URL as a StreamSource. connect resets the redirect
 * budget, opens the connection (optionally starting at a byte offset) and keeps it for
 * getInputStream, getContentLength and close. getFileName opens its own short-lived connection
 * only to read headers. openConnection calls itself once per redirect and shares the redirectsLeft
 * counter across those calls, so connect or getFileName must set the counter before it runs.
 */
package com.galvabex.turbovpnproxy;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

public final class HttpStreamSource implements StreamSource {
    public HttpURLConnection connection;
    /**
     * Redirect budget shared by the recursive openConnection calls; connect and getFileName reset
     * it to 5.
     */
    public final AtomicInteger redirectsLeft = new AtomicInteger();

    @Override
    public StreamSource newInstance() {
        return new HttpStreamSource();
    }

    @Override
    public long getContentLength() {
        HttpURLConnection httpURLConnection = this.connection;
        String headerField = httpURLConnection.getHeaderField("Transfer-Encoding");
        // Content-Length is read only when Transfer-Encoding is absent or equals chunked, ignoring
        // case; any other encoding, or a missing Content-Length, yields -1.
        if (headerField == null || headerField.equalsIgnoreCase("chunked")) {
            return httpURLConnection.getHeaderFieldInt("Content-Length", -1);
        }
        return -1L;
    }

    public HttpURLConnection openConnection(Uri uri, long offset) throws IOException {
        HttpURLConnection httpURLConnection;
        URL url = new URL(uri.toString());
        if ("https".equals(uri.getScheme())) {
            // HTTPS connections keep the platform's default certificate validation
            httpURLConnection = (HttpsURLConnection) url.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        // HttpURLConnection follows redirects within one protocol by itself, so the switch below
        // sees only the redirects it leaves, such as a switch between http and https.
        httpURLConnection.setInstanceFollowRedirects(true);
        httpURLConnection.setUseCaches(false);
        // Identity encoding keeps the body uncompressed, so byte offsets and Content-Length refer
        // to the bytes actually read.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setReadTimeout(25000);
        // An offset of 1000 sends "Range: bytes=1000-", asking for everything from that byte on;
        // an offset of 0 or less sends no Range header.
        if (offset > 0) {
            httpURLConnection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        // getResponseCode sends the request and blocks until the headers arrive, or throws once a
        // timeout expires.
        int responseCode = httpURLConnection.getResponseCode();
        switch (responseCode) {
            case 301:
            case 302:
            case 303:
            case 307:
                break;
            // 308 and every other status return the connection to the caller unchanged.
            default:
                return httpURLConnection;
        }
        // With the budget at 5, five redirects decrement it to 4 through 0 and are followed; a
        // sixth gives -1 and throws.
        if (this.redirectsLeft.decrementAndGet() >= 0) {
            String headerField = httpURLConnection.getHeaderField("Location");
            httpURLConnection.disconnect();
            if (headerField == null) {
                throw new HttpStatusException(responseCode, "redirects got no `Location` header");
            }
            // The same offset is passed on, so the range request carries over to the new location.
            return openConnection(Uri.parse(headerField), offset);
        }
        httpURLConnection.disconnect();
        throw new HttpStatusException(responseCode, "redirects too many times");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public int connect(Uri uri, long offset) throws IOException {
        this.redirectsLeft.set(5);
        this.connection = openConnection(uri, offset);
        // Returns the status already fetched in openConnection; no second request is sent.
        return this.connection.getResponseCode();
    }

    @Override
    public String getFileName(Uri uri) throws IOException {
        this.redirectsLeft.set(5);
        HttpURLConnection openConnection = openConnection(uri, 0L);
        // getURL gives the address after any redirects that were followed; guessFileName receives
        // it together with the Content-Disposition header, which may be null.
        String url = openConnection.getURL().toString();
        String headerField = openConnection.getHeaderField("Content-Disposition");
        openConnection.disconnect();
        return AppShareUtil.guessFileName(url, headerField);
    }

    @Override
    public void close() {
        // Only the connection stored by connect is closed here; getFileName disconnects its own
        // connection before returning.
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
