package com.galvabex.turbovpnproxy;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache-key part naming the night-mode bits of the UI mode, after the app version.
 */
public class UiModeSignature implements DigestUpdater {
    public final int uiMode;
    public final DigestUpdater version;

    public UiModeSignature(int uiMode, DigestUpdater version) {
        this.uiMode = uiMode;
        this.version = version;
    }

    @Override
    public void update(MessageDigest digest) {
        version.update(digest);
        digest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }
}
