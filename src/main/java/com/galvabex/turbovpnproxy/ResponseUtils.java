package com.galvabex.turbovpnproxy;

import java.util.concurrent.TimeUnit;

public class ResponseUtils {
    /**
     * Converts a timeout to milliseconds; negative or overlong values are refused, and a non-zero
     * value below one millisecond is refused too.
     */
    public static long checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return millis;
    }
}
