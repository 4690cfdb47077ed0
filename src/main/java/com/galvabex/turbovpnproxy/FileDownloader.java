/*
 * enqueue hands a request to a shared cached thread pool. download retries fetch until an attempt
 * succeeds or the tries run out, then reports completion or an error. fetch streams the response
 * into filePath plus ".part" and posts start, size and progress events as it goes. It renames the
 * file into place only after the whole body is written. All listener calls go through one
 * main-thread Handler, so they arrive on the UI thread in the order posted.
 */
package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files on a background thread through HttpStreamSource into a temporary file that is
 * renamed when complete. Failed attempts are retried; the listener hears on the main thread.
 */
public class FileDownloader {
    /**
     * Static, so all FileDownloader instances share these threads and the buffer pool. A cached
     * pool reuses idle threads and adds more when downloads run at the same time.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final BufferPool bufferPool = new BufferPool();
    public final Context context;
    public final HttpClientAdapter httpClient;
    public final int maxRetry;
    public final Cache logger;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader(FileDownloaderBuilder builder) {
        context = builder.context;
        httpClient = builder.httpClient;
        maxRetry = builder.maxRetry;
        logger = builder.logger;
    }

    public void enqueue(DownloadRequest request) {
        executor.execute(() -> download(request));
    }

    public void download(DownloadRequest request) {
        // A positive per-request count overrides maxRetry. Tries are retries plus one, so a
        // retryCount of 2 means up to 3 fetches.
        int retries = request.retryCount > 0 ? request.retryCount : maxRetry;
        IOException failure = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                // Each try starts over and rewrites the temp file, so the listener may hear
                // onStart and onTotalBytes once per try.
                fetch(request);
                mainHandler.post(() -> request.listener.onDownloadComplete(request.id, request.filePath));
                return;
            } catch (IOException | RuntimeException e) {
                failure = e instanceof IOException ? (IOException) e : new IOException(e);
                logger.log("download " + request.id + " attempt " + (attempt + 1) + " failed: " + e.getMessage());
            }
        }
        // A non-2xx status such as 404 is reported as its code; network and file errors give -1.
        int code = failure instanceof HttpStatusException ? ((HttpStatusException) failure).code : -1;
        String message = failure.getMessage();
        mainHandler.post(() -> request.listener.onError(request.id, code, message));
    }

    public void fetch(DownloadRequest request) throws IOException {
        StreamSource source = httpClient.newSource();
        try {
            logger.log("download " + request.id + " from " + request.url);
            mainHandler.post(() -> request.listener.onStart(request.id));
            int code = source.connect(Uri.parse(request.url), 0);
            // Only a 2xx answer proceeds; any other status becomes an HttpStatusException, which
            // is retried like other failures.
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code, "HTTP " + code);
            }
            long total = source.getContentLength();
            mainHandler.post(() -> request.listener.onTotalBytes(request.id, total));
            File target = new File(request.filePath);
            // The target name holds only finished files: /data/a.ovpn is first written as
            // /data/a.ovpn.part.
            File temp = new File(request.filePath + ".part");
            long done = 0;
            byte[] chunk = new byte[8192];
            // try-with-resources closes both streams before the rename below.
            try (InputStream in = source.getInputStream();
                 PooledBufferedOutputStream out = new PooledBufferedOutputStream(new FileOutputStream(temp), bufferPool)) {
                int read;
                while ((read = in.read(chunk)) != -1) {
                    out.write(chunk, 0, read);
                    done += read;
                    // An effectively final copy for the lambda, since done keeps changing.
                    long progress = done;
                    // Posts one progress event per read of up to 8192 bytes.
                    mainHandler.post(() -> request.listener.onProgress(request.id, total, progress));
                }
            }
            // renameTo reports failure by returning false, which becomes an IOException so the
            // attempt is retried.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            logger.log("download " + request.id + " saved " + done + " bytes to " + target);
        } finally {
            // Runs after every attempt, successful or not, so each new source is closed.
            source.close();
        }
    }

    public static class FileDownloaderBuilder {
        public Context context;
        public HttpClientAdapter httpClient;
        public int maxRetry;
        public Cache logger;
    }
}
