package com.galvabex.turbovpnproxy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Version signatures, one per package name.
 */
public class SignatureCache {
    public static final ConcurrentMap<String, DigestUpdater> signatures = new ConcurrentHashMap<>();
}
