/*
 * Builds and runs one image load. The model and options set through the fluent methods feed a
 * SHA-256 cache key. into checks GlideManager's memory cache; on a miss it fetches the URL on the
 * shared executor, caches the decoded bitmap and posts it to the main thread. The view's tag holds
 * the key of its latest request, so a late result for a reused view is dropped.
 */
package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One image load: a drawable resource id is set at once; a URL is read from the memory cache or
 * downloaded and decoded in the background.
 */
public class RequestBuilder {
    public final GlideManager glide;
    public final ImageRequestManager requestManager;
    public final Class<?> resourceClass;
    public final Context context;
    /**
     * An Integer is taken as a drawable resource id and a String as a URL; into ignores any other
     * type.
     */
    public Object model;
    public RequestOptions options = new RequestOptions();

    public RequestBuilder(GlideManager glide, ImageRequestManager requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.resourceClass = resourceClass;
        this.context = context;
    }

    public RequestBuilder loadModel(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * The key is the lowercase hex SHA-256 of the model's string form followed by whatever bytes
     * the signature adds, always 64 characters. The same URL with a different signature gets a
     * different key.
     */
    public String cacheKey() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(String.valueOf(model).getBytes(StandardCharsets.UTF_8));
            options.signature.update(digest);
            StringBuilder key = new StringBuilder();
            for (byte b : digest.digest()) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            // Resource ids are set at once, with no cache lookup and no tag change.
            view.setImageResource((Integer) model);
            return;
        }
        // A null, empty or non-String model leaves the view unchanged.
        if (!(model instanceof String) || ((String) model).isEmpty()) {
            return;
        }
        String key = cacheKey();
        Bitmap cached = glide.memoryCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The tag is set before the fetch starts, so a later into call on the same view overwrites
        // it and this result is then ignored.
        view.setTag(key);
        String url = (String) model;
        glide.executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                Bitmap bitmap;
                // try-with-resources closes the stream, and finally disconnects the connection
                // even when decoding throws.
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
                // decodeStream returns null for data it cannot decode; nothing is cached or shown
                // in that case.
                if (bitmap == null) {
                    return;
                }
                // Put from the worker thread; LruCache is internally synchronized. Since sizeOf is
                // not overridden, each bitmap counts as 1, so the cache keeps up to 32 bitmaps.
                glide.memoryCache.put(key, bitmap);
                glide.mainHandler.post(() -> {
                    // Runs on the main thread, after any newer into call on this view has replaced
                    // the tag.
                    if (key.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                // Network and decode failures are only logged; the view keeps whatever it already
                // showed.
                Log.e("RequestBuilder", "image load failed: " + url, e);
            }
        });
    }
}
