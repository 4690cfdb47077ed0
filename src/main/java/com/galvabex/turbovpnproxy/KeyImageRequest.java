package com.galvabex.turbovpnproxy;

import android.graphics.Bitmap;

/**
 * A request to read the key hidden in an image.
 */
public class KeyImageRequest {
    public final String keyName;
    public final Bitmap image;

    public KeyImageRequest(String keyName, Bitmap image) {
        this.keyName = keyName;
        this.image = image;
    }
}
