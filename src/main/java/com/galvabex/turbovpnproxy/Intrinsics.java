package com.galvabex.turbovpnproxy;

public class Intrinsics {
    /**
     * Throws when the value of the named expression is null.
     */
    public static void OooO0Oo(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
