package com.galvabex.turbovpnproxy;

import java.security.MessageDigest;

/**
 * A part of an image's cache key.
 */
public interface DigestUpdater {
    void update(MessageDigest digest);
}
