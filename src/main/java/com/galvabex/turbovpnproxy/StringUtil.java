/*
 * One float formula; for example to 10, from 2, fraction 0.5 and offset 2 give 8 * 0.5 + 2 = 6.
 */
package com.galvabex.turbovpnproxy;

public class StringUtil {
    /**
     * (to - from) * fraction + offset.
     */
    public static float interpolate(float to, float from, float fraction, float offset) {
        return (to - from) * fraction + offset;
    }
}
