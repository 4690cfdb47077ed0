package com.galvabex.turbovpnproxy;

import java.io.IOException;

/**
 * An HTTP answer that a download cannot use, with its status code.
 */
public class HttpStatusException extends IOException {
    public final int code;

    public HttpStatusException(int code, String message) {
        super(message);
        this.code = code;
    }
}
