/*
 * Exposes constant defaultValue, which the static helper below sets to 0.
 */
package com.galvabex.turbovpnproxy;

public interface IntDefaults {

    int defaultValue = begin$defaultValue();

    static int begin$defaultValue() {
        return 0;
    }

}
