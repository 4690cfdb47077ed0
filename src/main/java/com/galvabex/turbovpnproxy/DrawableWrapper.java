/*
 * Wraps a required non-null Drawable as a resource. get hands out a fresh copy built from the
 * drawable's constant state when it has one, or the shared instance otherwise. initialize prepares
 * the backing bitmap ahead of drawing.
 */
package com.galvabex.turbovpnproxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * A {@link Resource} wrapping an {@link Drawable}.
 * @param <T> The type of the wrapped {@link Drawable}.
 */
public abstract class DrawableWrapper<T extends Drawable> implements Resource, Initializable {
    public final T drawable;

    @SuppressWarnings("WeakerAccess")
    public DrawableWrapper(T drawable) {
        this.drawable = Objects.requireNonNull(drawable,"Argument must not be null");
    }

    @Override
    public Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            // Each call yields a new Drawable sharing the same constant state, so a caller
            // changing bounds or alpha leaves other copies unaffected.
            return constantState.newDrawable();
        } else {
            return drawable;
        }
    }
    @Override
    public void initialize() {
        Drawable drawable = this.drawable;
        final Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof AnimatedDrawable) {
            bitmap = ((AnimatedDrawable) drawable).getBitmap();
        } else {
            // Other drawable types expose no bitmap here, so there is nothing to prepare.
            return;
        }
        bitmap.prepareToDraw();
    }
}
