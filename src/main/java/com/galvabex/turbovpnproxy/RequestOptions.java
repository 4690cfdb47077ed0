package com.galvabex.turbovpnproxy;

/**
 * Options of an image load: the signature that is part of its cache key.
 */
public class RequestOptions {
    public DigestUpdater signature = EmptySignature.INSTANCE;

    public RequestOptions signature(DigestUpdater signature) {
        this.signature = signature;
        return this;
    }
}
