package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader: decoded images in a memory cache keyed by model and signature, loads on a
 * background thread, results on the main thread.
 */
public class GlideManager {
    public static GlideManager instance;
    public final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageRequestManager with(Context context) {
        if (instance == null) {
            instance = new GlideManager();
        }
        return new ImageRequestManager(instance, context);
    }
}
