/*
 * Binds the shared GlideManager to one context, so every load call produces a RequestBuilder for a
 * drawable whose model is the given string.
 */
package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Starts image requests for one context.
 */
public class ImageRequestManager {
    public final GlideManager glide;
    public final Context context;

    public ImageRequestManager(GlideManager glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    /**
     * Each call builds a new RequestBuilder with fresh default options, so options applied to one
     * load never carry over to the next.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder(glide, this, Drawable.class, context).loadModel(url);
    }
}
