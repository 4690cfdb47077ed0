/*
 * Feeds the version text into a digest as UTF-8 bytes, so signatures with equal version strings
 * add identical bytes to the key.
 */
package com.galvabex.turbovpnproxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Cache-key part naming the app version.
 */
public class VersionSignature implements DigestUpdater {
    public final String version;

    public VersionSignature(String version) {
        this.version = version;
    }

    @Override
    public void update(MessageDigest digest) {
        digest.update(version.getBytes(StandardCharsets.UTF_8));
    }
}
