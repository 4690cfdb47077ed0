/*
 * Operations on a download's remote resource: a fresh copy via newInstance, a connection to a Uri
 * from a byte offset, then its length, stream and file name, and close.
 */
package com.galvabex.turbovpnproxy;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A readable remote resource of a download.
 */
public interface StreamSource {
    StreamSource newInstance();

    long getContentLength();

    InputStream getInputStream() throws IOException;

    int connect(Uri uri, long offset) throws IOException;

    String getFileName(Uri uri) throws IOException;

    void close();
}
