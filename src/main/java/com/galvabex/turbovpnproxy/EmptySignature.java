/*
 * A shared singleton DigestUpdater whose update feeds no bytes, leaving any digest it is given
 * unchanged.
 */
package com.galvabex.turbovpnproxy;

import java.security.MessageDigest;

public final class EmptySignature implements DigestUpdater {

    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void update(MessageDigest digest) {
    }
    @Override
    public String toString() {
        return "EmptySignature";
    }

}
