package com.galvabex.turbovpnproxy;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A drawable that plays frames; getBitmap gives the first.
 */
public abstract class AnimatedDrawable extends Drawable {
    public abstract Bitmap getBitmap();
}
