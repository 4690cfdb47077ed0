/*
 * Pairs a converted body with the status code and message of the raw response.
 */
package com.galvabex.turbovpnproxy;

/**
 * A converted response body together with the raw status line.
 */
public class ApiResponse<T> {
    public final T body;
    public final Raw raw;

    public ApiResponse(T body, Raw raw) {
        this.body = body;
        this.raw = raw;
    }

    public boolean isSuccessful() {
        // Codes 200 through 299 count as success: 204 passes, while 304 and 404 do not.
        return raw.code >= 200 && raw.code < 300;
    }

    public static class Raw {
        public final int code;
        public final String message;

        public Raw(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
